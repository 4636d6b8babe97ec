package com.dalrator.sdk.tools.merchants;

import org.json.JSONObject;

/**
 * One attribute: its label, its value and the value's name, a unit or note (description), and
 * its type ("60": the price of the set; "1050": chosen from the names in valueName, comma
 * separated).
 */
public class MerchantsAttribute {
    public String attrId;
    public String type;
    public String label;
    public String value;
    public String valueName;
    public String description;

    MerchantsAttribute(JSONObject json) {
        attrId = json.optString("attrId");
        type = json.optString("type");
        label = json.optString("label");
        value = json.optString("value");
        valueName = json.optString("valueName");
        description = json.optString("description");
    }

    /** The names to choose from. */
    public String[] getValueNameArray() {
        return valueName.split(",");
    }
}
