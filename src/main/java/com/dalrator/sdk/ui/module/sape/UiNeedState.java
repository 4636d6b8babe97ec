package com.dalrator.sdk.ui.module.sape;

/**
 * The mark a screen leaves on its transaction before it opens the address screen: its form
 * waits for the address that will be chosen there.
 */
public class UiNeedState {
    private static final UiNeedState instance = new UiNeedState();

    public static UiNeedState getInstance() {
        return instance;
    }
}
