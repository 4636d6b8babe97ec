package com.dalrator.sdk.tools;

/** One throttle for all guarded taps: a tap too soon after the last accepted one is refused. */
public class AvoidDoubleClick {
    private static final long WINDOW_MS = 500;
    // Real elapsed time (not the wall clock, which can jump); the first tap is always accepted.
    private static long lastAccepted = now() - WINDOW_MS;

    private static long now() {
        return System.nanoTime() / 1000000;
    }

    public static boolean clickAble() {
        long now = now();
        if (now - lastAccepted < WINDOW_MS) {
            return false;
        }
        lastAccepted = now;
        return true;
    }
}
