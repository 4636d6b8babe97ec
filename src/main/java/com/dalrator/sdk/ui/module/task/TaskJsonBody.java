package com.dalrator.sdk.ui.module.task;

import org.json.JSONException;
import org.json.JSONObject;

/** The JSON bodies of requests. */
public class TaskJsonBody {

    /** One page of the products that a filter such as "categoryIds=[1,2]" names. */
    public static JSONObject json_GetProductWithCategoryIds(String filter, int page) {
        return body("filter", filter, "page", page);
    }

    /** Asks for the payment number of an order's down payment. */
    public static JSONObject makeSapeDownPaymentJson(String orderSerialNumber) {
        return body("orderSerialNumber", orderSerialNumber);
    }

    /** Ties the user to the owner of a recommend code. */
    public static JSONObject makeYuemeiRecommend(String code) {
        return body("code", code);
    }

    /** One page of a user's clients; of the logged-in user when userId is null. */
    public static JSONObject makeYuemeiGetMyClients(int page, String userId) {
        return body("page", page, "userId", userId);
    }

    /** A JSON object of the keys and values in turn; a null value leaves its key out. */
    private static JSONObject body(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2)
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }
}
