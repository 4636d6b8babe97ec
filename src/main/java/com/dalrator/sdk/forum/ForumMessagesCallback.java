package com.dalrator.sdk.forum;

import com.dalrator.sdk.ui.module.task.BaseTask;

/** A message list request's answer: the list's JSON, or null when the request failed. */
public abstract class ForumMessagesCallback implements BaseTask.ResponseListener {
    public abstract void getForumMessages(String json);

    @Override
    public void onSuccess(String body) {
        getForumMessages(body);
    }

    @Override
    public void onFailed(String message) {
        getForumMessages(null);
    }
}
