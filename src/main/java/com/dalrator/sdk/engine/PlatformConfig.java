package com.dalrator.sdk.engine;

/** The kinds of things the platform opens. */
public class PlatformConfig {
    public static final int PRODUCT = 1;
}
