/*
 * Lists the addresses saved in the "sapeAddress" preferences, rebuilding the rows each time the
 * screen resumes, so an address added on SapeAddressAddModule shows on return. Tapping a row
 * copies its name, phone and address into SpotLiveEngine.userInfo and closes the screen. The
 * static userInfo is only assigned by the constructor, so getAddresses, which the add screen also
 * calls, relies on an instance of this screen having been built first.
 */
package com.dalrator.sdk.ui.module.sape;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.myapp.AppNavigator;
import com.dalrator.sdk.engine.GlobalConfig;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.base.SpotliveModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's addresses (100146), kept in userInfo; a tap chooses one for the forms, which read it
 * with ShoppingPeople.getAddressInfoFromShared, and closes the screen; "新增" adds one.
 */
public class SapeAddressModule extends SpotliveModule {
    /** Where the addresses are kept: "addresses", a JSON array of {username, phone, address}. */
    public static SharedPreferences userInfo;

    public SapeAddressModule(Context context) {
        super(context);
        // Reassigned on each construction; static so the add screen and choose can reach it
        // without an instance.
        userInfo = context.getSharedPreferences("sapeAddress", Context.MODE_PRIVATE);
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
        super.setAndStart(transaction);
        showSlidelayout();
        title_right_btn.setVisibility(VISIBLE);
        title_right_btn.setText("新增");
        title_right_btn.setTranBgBtn(context);
        title_right_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add screen is started at once with no transaction and then pushed onto the
                // main activity.
                SapeAddressAddModule add = new SapeAddressAddModule(context);
                add.setAndStart(null);
                GlobalConfig.getMainActivity().push(add, add);
            }
        });
    }

    @Override
    public void spotliveOnResume() {
        super.spotliveOnResume();
        // Cleared first so each resume shows the list once, instead of adding it below the rows of
        // the previous visit.
        hasSlideCurrentLayout.removeAllViews();
        JSONArray addresses = getAddresses();
        for (int i = 0; i < addresses.length(); i++) {
            // Final so each row's click listener keeps its own address.
            final JSONObject address = addresses.optJSONObject(i);
            TextView row = new TextView(context);
            row.setText(address.optString("username") + "  " + address.optString("phone") + "\n"
                    + address.optString("address"));
            row.setTextColor(ThemeColors.TEXT_COLOR);
            row.setTextSize(currentTxtSize);
            row.setBackgroundColor(ThemeColors.ITEM_BACKGROUND);
            row.setPadding(24, 24, 24, 24);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(address);
                    AppNavigator.finishPage();
                }
            });
            hasSlideCurrentLayout.addView(row);
            // A 2-pixel-high empty view after each row acts as a divider.
            hasSlideCurrentLayout.addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, 2));
        }
        setNodataDesc("暂无地址，请点\"新增\"");
        // With no saved addresses, the no-data layout carrying the prompt set above is shown
        // instead of rows.
        if (addresses.length() == 0)
            showNodataLayout();
        else
            hideNodataLayout();
    }

    /**
     * Reads the saved array afresh on each call: a missing key gives "[]", and text that is not a
     * JSON array gives an empty array, so callers always get an array, never null.
     */
    static JSONArray getAddresses() {
        try {
            return new JSONArray(userInfo.getString("addresses", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** Makes the address the one the forms use; no form waits for one any more. */
    static void choose(JSONObject address) {
        // Cleared here, so a later save on the add screen closes only itself unless a form sets
        // typeKey again.
        SapeAddressAddModule.typeKey = null;
        SpotLiveEngine.userInfo.edit().putString("address_username", address.optString("username"))
                .putString("address_phone", address.optString("phone"))
                .putString("address_address", address.optString("address")).apply();
    }
}
