package com.dalrator.sdk.ui.module.task;

import com.dalrator.sdk.tools.AyResponseTool;

import org.json.JSONObject;

import java.util.List;

/**
 * A task listener in the other shapes that screens implement: onSuccess(code, body, list) /
 * onFail(code, message), successResponse(body) / failResponse(error, code), succeed(body) /
 * failed(). A task's answer reaches all of them: success with code 0 and no list; failure with
 * the server's error (its {"code", "message"} object, or null) and its code (-1 for none).
 */
public interface ResponseListener extends BaseTask.ResponseListener {
    @Override
    default void onSuccess(String body) {
        onSuccess(0, body, null);
        successResponse(body);
        succeed(body);
    }

    @Override
    default void onFailed(String message) {
        int code = AyResponseTool.getErrorCode(message);
        JSONObject error = null;
        try {
            error = new JSONObject(message).optJSONObject("error");
        } catch (Exception e) {
            // not a server error: no connection
        }
        onFail(code, AyResponseTool.getErrorMessage(message));
        failResponse(error, code);
        failed();
    }

    default void onSuccess(int code, String responseStr, List list) {
    }

    default void onFail(int what, String msg) {
    }

    default void successResponse(String result) {
    }

    default void failResponse(JSONObject error, int netCode) {
    }

    default void succeed(String response) {
    }

    default void failed() {
    }
}
