package com.dalrator.sdk.adapter;

import android.content.Context;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user: kept in SpotLiveEngine.userInfo as the server sent it, with the session id
 * that every request carries.
 */
public class DalratorLoginAdapter {
    private static final String LOGIN_USER = "loginUser";
    private static final String SSID = "ssid";

    /** The session id of the logged-in user, or null. */
    public static String dalrator_credential_value;

    /** Reads the session of the user kept from an earlier run. */
    public static void init() {
        dalrator_credential_value = SpotLiveEngine.userInfo.getString(SSID, null);
    }

    public static boolean hasLogin() {
        return getUserInfoFromLocal() != null;
    }

    /** True when the screen must have a user and none is logged in. */
    public static boolean needLogin(AyTransaction t, SpotliveModule module, boolean mustLogin) {
        return mustLogin && !hasLogin();
    }

    /** The kept logged-in user, or null. */
    public static UserInfo getUserInfoFromLocal() {
        String json = SpotLiveEngine.userInfo.getString(LOGIN_USER, null);
        try {
            return json == null ? null : new UserInfo(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Logs in with a phone number and the SMS code sent to it. On success the user and the
     * session are kept and the listener hears onSuccess; else onFailed with the server's answer.
     */
    public static void login(Context context, String phone, String code, final BaseTask.ResponseListener listener) {
        Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
        try {
            task.setRequestUrl(DalratorConfSetting.CR_Tel_Login, new JSONObject().put("phone", phone).put("code", code));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        task.setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject answer = new JSONObject(body);
                    dalrator_credential_value = answer.getString(SSID);
                    SpotLiveEngine.userInfo.edit().putString(SSID, dalrator_credential_value)
                            .putString(LOGIN_USER, answer.getJSONObject("user").toString()).commit();
                } catch (JSONException e) {
                    listener.onFailed(body);
                    return;
                }
                listener.onSuccess(body);
            }

            @Override
            public void onFailed(String message) {
                listener.onFailed(message);
            }
        });
        task.execute();
    }
}
