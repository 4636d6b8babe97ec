package com.dalrator.sdk.tools.merchants;

import org.json.JSONObject;

/** The tags that link a product to others: the services sold with it. */
public class MechantsLinkedTags {
    public String upSellsTags;

    MechantsLinkedTags(JSONObject json) {
        upSellsTags = json.optString("upSellsTags");
    }
}
