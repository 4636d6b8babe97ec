package com.dalrator.sdk.forum;

import com.dalrator.sdk.ui.module.task.BaseTask;

/** A forum request's answer: its body on success; onFailed() for a refusal or no connection. */
public abstract class ForumToolsListener implements BaseTask.ResponseListener {
    public abstract void onFailed();

    @Override
    public void onFailed(String message) {
        onFailed();
    }
}
