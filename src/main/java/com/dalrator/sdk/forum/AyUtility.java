package com.dalrator.sdk.forum;

import android.os.Handler;
import android.os.Looper;

public class AyUtility {
    /** Runs the work on the UI thread, after what it is doing now. */
    public static void runOnUIThread(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }
}
