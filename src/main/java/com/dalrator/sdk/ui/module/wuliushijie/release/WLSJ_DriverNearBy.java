package com.dalrator.sdk.ui.module.wuliushijie.release;

import com.dalrator.sdk.helpers.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A user near the asker, from the server's answer {"friends": [{"user": {...}}]}, nearest first. */
public class WLSJ_DriverNearBy {
    public UserInfo user;

    /** The users of the answer; none when it holds none or is not one. */
    public static List<WLSJ_DriverNearBy> getFriendsNearBy(String json) {
        List<WLSJ_DriverNearBy> friends = new ArrayList<WLSJ_DriverNearBy>();
        try {
            JSONArray array = new JSONObject(json).getJSONArray("friends");
            for (int i = 0; i < array.length(); i++) {
                WLSJ_DriverNearBy friend = new WLSJ_DriverNearBy();
                friend.user = new UserInfo(array.getJSONObject(i).getJSONObject("user"));
                friends.add(friend);
            }
        } catch (Exception e) {
            // not a list of friends: none
        }
        return friends;
    }
}
