/*
 * Reads one attribute set of a product's stock from JSON. Inventory builds one for each element of
 * its "attributesList", and each keeps its id, its own stock count and its attributes parsed into
 * MerchantsAttribute.
 */
package com.dalrator.sdk.tools.merchants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One attribute set of a product (say, red and 1 kg): its attributes and its own stock. */
public class MerchantsAttributes {
    private final long valueSetId;
    private final int quantity;
    private final List<MerchantsAttribute> attributeList = new ArrayList<MerchantsAttribute>();

    MerchantsAttributes(JSONObject json) {
        valueSetId = json.optLong("valueSetId");
        // A missing "quantity" reads as 0 through optInt.
        quantity = json.optInt("quantity");
        JSONArray attrs = json.optJSONArray("attributeList");
        // A missing or non-array "attributeList" leaves the list empty.
        for (int i = 0; attrs != null && i < attrs.length(); i++)
            attributeList.add(new MerchantsAttribute(attrs.optJSONObject(i)));
    }

    public long getValueSetId() {
        return valueSetId;
    }

    public int getQuantity() {
        return quantity;
    }

    public List<MerchantsAttribute> getAttributeList() {
        return attributeList;
    }
}
