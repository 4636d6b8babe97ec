package com.dalrator.sdk.tools.collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A saved collection as the server lists it: its kind and its value. */
public class ColItem {
    final String type;
    final String value;

    ColItem(JSONObject json) {
        type = json.optString("type");
        value = json.optString("value");
    }

    /** The collections of the server's answer {"collections": [...]}, newest first. */
    static List<ColItem> getColItems(String answer) throws JSONException {
        JSONArray array = new JSONObject(answer).getJSONArray("collections");
        List<ColItem> items = new ArrayList<ColItem>();
        for (int i = 0; i < array.length(); i++)
            items.add(new ColItem(array.getJSONObject(i)));
        return items;
    }
}
