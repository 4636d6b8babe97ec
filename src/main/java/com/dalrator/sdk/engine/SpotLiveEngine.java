package com.dalrator.sdk.engine;

/**
 * The engine's shared state. SecretKey chooses the app flavour (see CurrentApp); the start sets it.
 */
public class SpotLiveEngine {
    public static String SecretKey;
}
