/*
 * Builds the body of an SMS-code request: processHttpParams puts the phone given to the
 * constructor into a JSON object and sets it on the POST as a UTF-8 JSON entity. The params
 * argument is not read.
 */
package com.dalrator.sdk.engine.broker.requestprocessor;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/** The request for an SMS code: the phone number as a JSON body. */
public class Req_Tel_Login {
    private final String phone;

    public Req_Tel_Login(String phone) {
        this.phone = phone;
    }

    public void processHttpParams(HttpPost request, Object params) {
        try {
            StringEntity entity = new StringEntity(new JSONObject().put("phone", phone).toString(), "UTF-8");
            entity.setContentType("application/json; charset=utf-8");
            request.setEntity(entity);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
