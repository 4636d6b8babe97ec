package com.dalrator.sdk.forum;

import com.dalrator.sdk.helpers.UserInfo;

/** Receives the logged-in user, or null when none is. */
public interface LoginCallBack {
    void callback(UserInfo user);
}
