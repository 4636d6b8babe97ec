package com.dalrator.sdk.ui.module.xing;

/** The task listener under the name this package's screens use. */
public interface ResponseListener extends com.dalrator.sdk.ui.module.task.ResponseListener {
}
