package com.dalrator.sdk.tools;

import android.os.Message;

/** Handles each message an UpdateUiHander receives, on the UI thread. */
public interface UpdateUiHanlder {
    /** The message that asks for the main view to be drawn again. */
    int updateMainUi = 1;

    void updateUiHandle(Message message);
}
