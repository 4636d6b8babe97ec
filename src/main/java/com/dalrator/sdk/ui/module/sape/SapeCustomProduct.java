package com.dalrator.sdk.ui.module.sape;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the buyer of a made-to-measure garment asks for: a label, a description, the measures
 * (label: value) and the names of the style pictures sent with the order, in the order sent.
 */
public class SapeCustomProduct {
    private final JSONObject json = new JSONObject();

    private void set(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setLabel(String label) {
        set("label", label);
    }

    public void setDescription(String description) {
        set("description", description);
    }

    public void setOptions(JSONObject options) {
        set("options", options);
    }

    public void setImageList(JSONArray names) {
        set("imageList", names);
    }

    public JSONObject toJson() {
        return json;
    }
}
