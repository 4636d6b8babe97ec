package com.dalrator.sdk.ui.module.task;

/** Messages for requests that fail. */
public class ResponseError {
    public static final String NET_DISCONNECT = "网络连接失败，请检查网络后重试";
}
