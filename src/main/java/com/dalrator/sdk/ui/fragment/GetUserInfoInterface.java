package com.dalrator.sdk.ui.fragment;

/** A screen that waits for the logged-in user's info (the user's JSON). */
public interface GetUserInfoInterface {
    void afterGetUserInfo(String userInfo);
}
