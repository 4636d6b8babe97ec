/*
 * Writes a debug line to the Android log; a null message shows as "null".
 */
package com.dalrator.sdk.tools;

import android.util.Log;

public class AyLog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
