package com.dalrator.sdk.ui.module.userinfo;

public class UserInfoModule {
    /** A screen shows its login UI. */
    public static boolean isLogining;
}
