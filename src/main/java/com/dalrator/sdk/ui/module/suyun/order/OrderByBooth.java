package com.dalrator.sdk.ui.module.suyun.order;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The part of an order that one booth serves: the booth's id and the ids of its products. */
public class OrderByBooth {
    public long boothId;
    public List boothProducts = new ArrayList();

    OrderByBooth(JSONObject json) {
        boothId = json.optLong("boothId");
        JSONArray ids = json.optJSONArray("boothProducts");
        for (int i = 0; ids != null && i < ids.length(); i++)
            boothProducts.add(ids.optLong(i));
    }
}
