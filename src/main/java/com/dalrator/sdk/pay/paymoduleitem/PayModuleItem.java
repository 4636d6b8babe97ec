package com.dalrator.sdk.pay.paymoduleitem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One option row of the checkout, from the order UI JSON's "interfaceArray":
 * {"title", "rowType": "choose" | "input" | "pushVC", "mustWrite", "save2Options",
 * "options": [{"showName"}]}.
 */
public class PayModuleItem {
    /** The order UI JSON the app was given; null: the asset order_ui.json. */
    public static JSONObject orderSubmitJson;

    public String title;
    public String rowType;
    public List<ChooseOption> options = new ArrayList<ChooseOption>();
    private boolean mustWrite, save2Options;

    public static List getPayModuleItems(JSONObject orderUi) {
        List<PayModuleItem> items = new ArrayList<PayModuleItem>();
        JSONArray rows = orderUi.optJSONArray("interfaceArray");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            PayModuleItem item = new PayModuleItem();
            item.title = row.optString("title");
            item.rowType = row.optString("rowType");
            item.mustWrite = row.optBoolean("mustWrite");
            item.save2Options = row.optBoolean("save2Options");
            JSONArray options = row.optJSONArray("options");
            for (int k = 0; options != null && k < options.length(); k++) {
                ChooseOption option = new ChooseOption();
                option.showName = options.optJSONObject(k).optString("showName");
                item.options.add(option);
            }
            items.add(item);
        }
        return items;
    }

    /** The row's value goes into the order's options. */
    public boolean save2Options() {
        return save2Options;
    }

    /** The row must be filled in before buying. */
    public boolean mustWrite() {
        return mustWrite;
    }

    public ChooseOption getFirstChooseOption() {
        return options.isEmpty() ? null : options.get(0);
    }
}
