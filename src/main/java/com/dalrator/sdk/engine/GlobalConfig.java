/*
 * Keeps the running main activity in one static field; getMainActivity returns what
 * setMainActivity last stored.
 */
package com.dalrator.sdk.engine;

import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

/** The running main activity. */
public class GlobalConfig {
    private static SpotliveTabBarRootActivity mainActivity;

    public static void setMainActivity(SpotliveTabBarRootActivity activity) {
        mainActivity = activity;
    }

    public static SpotliveTabBarRootActivity getMainActivity() {
        // Null before any setMainActivity call, yet AppNavigator and MousekeTools use the result
        // without checking.
        return mainActivity;
    }
}
