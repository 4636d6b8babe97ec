package com.dalrator.sdk.tools.merchants;

import org.json.JSONObject;

/** A group price: the price each when more than qtyAbove are bought. */
public class MerchantsGroupPricing {
    public int id;
    public int qtyAbove;
    public double groupPrice;

    MerchantsGroupPricing(JSONObject json) {
        id = json.optInt("id");
        qtyAbove = json.optInt("qtyAbove");
        groupPrice = json.optDouble("groupPrice", 0);
    }
}
