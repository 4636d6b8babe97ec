package com.dalrator.myapp;

import com.dalrator.sdk.engine.GlobalConfig;

/** Closes screens of the main activity's stack. */
public class AppNavigator {
    /** Closes the screen on top. */
    public static void finishPage() {
        GlobalConfig.getMainActivity().pop();
    }

    /** Called before a screen opens the next one; nothing to prepare here. */
    public static void beforeDisplayNextUi() {
    }
}
