package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;

/** A JSON POST to a URL. */
public class Task_Body_JsonEntity extends BaseTask {
    private String url;
    private JSONObject body;

    public Task_Body_JsonEntity(Context context) {
        super(context);
    }

    /** The URL and the JSON body; a null body sends none. */
    public void setRequestUrl(String url, JSONObject body) {
        this.url = url;
        this.body = body;
    }

    @Override
    protected String request() throws IOException {
        return send(url, "application/json; charset=utf-8", body == null ? null : body.toString().getBytes("UTF-8"));
    }
}
