/*
 * Parses the cloud shop's set-up JSON into a list of AyfoCategorie and a list of AyfoAttribute,
 * each set holding its AyfoAttr pool, all in the order the arrays give them. Both lists are raw,
 * so readers such as WuliushijieTools cast their items.
 */
package com.dalrator.sdk.ui.module.wuliushijie.release;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud shop's set-up that released products follow (assets/ayfo_cloud.json): its categories
 * and its attribute sets, each attribute with its code and id.
 */
public class AyfoCloud {
    public List categories = new ArrayList();
    public List attributeSet = new ArrayList();

    public AyfoCloud(String json) {
        try {
            JSONObject cloud = new JSONObject(json);
            // getJSONArray, getLong and getString throw on any missing or mistyped key, so one bad
            // entry fails the whole set-up.
            JSONArray cs = cloud.getJSONArray("categories");
            for (int i = 0; i < cs.length(); i++) {
                AyfoCategorie c = new AyfoCategorie();
                c.id = cs.getJSONObject(i).getLong("id");
                categories.add(c);
            }
            JSONArray sets = cloud.getJSONArray("attributeSet");
            for (int i = 0; i < sets.length(); i++) {
                JSONObject s = sets.getJSONObject(i);
                AyfoAttribute set = new AyfoAttribute();
                set.setid = s.getLong("setid");
                set.name = s.getString("name");
                JSONArray pool = s.getJSONArray("pool");
                for (int j = 0; j < pool.length(); j++) {
                    AyfoAttr attr = new AyfoAttr();
                    attr.code = pool.getJSONObject(j).getString("code");
                    attr.id = pool.getJSONObject(j).getLong("id");
                    set.pool.add(attr);
                }
                attributeSet.add(set);
            }
        } catch (JSONException e) {
            // Any parse error becomes an unchecked exception naming the asset, so callers need not
            // catch JSONException.
            throw new IllegalArgumentException("ayfo_cloud.json", e);
        }
    }
}
