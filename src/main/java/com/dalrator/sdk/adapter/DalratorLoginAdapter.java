package com.dalrator.sdk.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.forum.LoginCallBack;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.AyDialog;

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

    /**
     * Marks the kept user as changed, to be read again. The kept user is read afresh on every
     * getUserInfoFromLocal, so there is nothing to mark.
     */
    public static void tagEditUserInfo() {
    }

    /** Hands the kept logged-in user (or null) to the callback. fromServer: not used, the kept user is the latest. */
    public static void saveUserInfo(Context context, LoginCallBack callBack, boolean fromServer) {
        callBack.callback(getUserInfoFromLocal());
    }

    /** Keeps the logged-in user as the server sent him again (after an edit). */
    public static void keepUserInfo(String userJson) {
        SpotLiveEngine.userInfo.edit().putString(LOGIN_USER, userJson).commit();
    }

    /** Tells that there is no user to edit. */
    public static void editNullAlert(Context context) {
        AyDialog.showSimpleMsgOnlyOk(context, "请先登录");
    }

    /** Gives the alert a button that opens the profile editor. */
    public static void displayEdit(AlertDialog alert, Object o, boolean cancelable, final Context context) {
        alert.setCancelable(cancelable);
        alert.setButton(DialogInterface.BUTTON_POSITIVE, "去填写", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editUserInfo(context);
            }
        });
    }

    /** Opens the profile editor: the personal data item, 100029. */
    public static void editUserInfo(Context context) {
        MousekeTools.displayNextUi(null, null, 100029, "", null, SpotLiveEngine.userInfo, context);
    }

    /** Hands the kept logged-in user's JSON (null when none) to the callback; it is the one the server sent. */
    public static void saveUserInfo(Context context, GetUserInfoInterface callback, boolean fromServer) {
        callback.afterGetUserInfo(SpotLiveEngine.userInfo.getString(LOGIN_USER, null));
    }
}
