package com.dalrator.sdk.helpers;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;

import org.json.JSONObject;

/** A user as the server describes it. */
public class UserInfo {
    public String userId;
    public String phone;
    private final JSONObject json;

    public UserInfo(JSONObject json) {
        this.json = json;
        userId = json.optString("userId");
        phone = json.optString("phone");
    }

    /** The logged-in user, or null. */
    public static UserInfo getLoginUser() {
        return DalratorLoginAdapter.getUserInfoFromLocal();
    }

    /** The user as the server sent it, to be kept. */
    public String toJsonString() {
        return json.toString();
    }

    public String getUserId() {
        return userId;
    }
}
