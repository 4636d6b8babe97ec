package com.dalrator.sdk.forum;

import android.content.Context;

import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;

/** A forum request: a JSON POST whose answer is a message list. */
public class ForumTask extends Task_Body_JsonEntity {
    public ForumTask(Context context) {
        super(context);
    }
}
