package com.dalrator.sdk.tools.ayfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A search key of the shop (assets/booth_keys.json): the title of its tab and the keyword it searches. */
public class AyfoBoothKeys {
    public String showTitle;
    public String keys;

    /** The keys of a JSON array [{"showTitle", "keys"}]; none when the text is not such an array. */
    public static List<AyfoBoothKeys> getBoothKeysList(String json) {
        List<AyfoBoothKeys> list = new ArrayList<AyfoBoothKeys>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                AyfoBoothKeys key = new AyfoBoothKeys();
                key.showTitle = o.optString("showTitle");
                key.keys = o.optString("keys");
                list.add(key);
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }
}
