package com.dalrator.sdk.engine;

public class Constant {
    /** Intent extra of SpotliveTabBarRootActivity: an Intent to start once the activity is up. */
    public static final String startModule = "startModule";
}
