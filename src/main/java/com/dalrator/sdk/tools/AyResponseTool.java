package com.dalrator.sdk.tools;

import org.json.JSONObject;

/**
 * Reads the server's error answers: {"error": {"code": n, "message": "..."}}.
 */
public class AyResponseTool {
    private static JSONObject error(String body) {
        try {
            return new JSONObject(body).optJSONObject("error");
        } catch (Exception e) {
            return null;
        }
    }

    /** True when the body carries an error. */
    public static boolean hasError(String body) {
        return error(body) != null;
    }

    /** The error's code, or -1 when the body carries none. */
    public static int getErrorCode(String body) {
        JSONObject e = error(body);
        return e == null ? -1 : e.optInt("code", -1);
    }

    /** The error's message, or the body itself when it carries none. */
    public static String getErrorMessage(String body) {
        JSONObject e = error(body);
        return e == null ? String.valueOf(body) : e.optString("message");
    }
}
