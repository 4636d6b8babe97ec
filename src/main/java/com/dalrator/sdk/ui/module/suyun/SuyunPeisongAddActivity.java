/*
 * Shows, in one themed text view, the number of an order just placed and, from the delivery JSON
 * passed with it, the first address's contact and street and the order's total.
 */
package com.dalrator.sdk.ui.module.suyun;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The delivery of an order just placed: its number (extra "orderNum"), and from the extra
 * "orderSubmitItem" (OrderSubmitItem.toJsonString4Delilvery) where it goes and its total.
 */
public class SuyunPeisongAddActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder("订单编号: " + getIntent().getStringExtra("orderNum"));
        try {
            JSONObject delivery = new JSONObject(getIntent().getStringExtra("orderSubmitItem"));
            // Only the first address is shown; an empty array gives null here and the address line
            // is left out, while a missing "addresses" array throws and ends in the error line.
            JSONObject to = delivery.getJSONArray("addresses").optJSONObject(0);
            if (to != null)
                text.append("\n配送至: ").append(to.optString("lastname")).append(" ").append(to.optString("phone"))
                        .append(" ").append(to.optString("street2"));
            // getDouble throws when "total" is missing, so the text keeps the number and any
            // address already appended, and the error line follows them.
            text.append("\n合计: ¥").append(delivery.getDouble("total"));
        } catch (JSONException e) {
            text.append("\n配送信息有误");
        }
        TextView view = new TextView(this);
        view.setTextColor(ThemeColors.TEXT_COLOR);
        view.setPadding(24, 24, 24, 24);
        view.setText(text);
        setContentView(view);
    }
}
