/*
 * Builds the address form from the ay_address layout, fills its three fields with the stored
 * values, and on save stores the trimmed text under the same keys and leaves the page. The layout
 * and its view ids are looked up by name at run time through ResourceLookup.
 */
package com.dalrator.sdk.tools.customaddress;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalrator.myapp.AppNavigator;
import com.dalrator.sdk.engine.GlobalConfig;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.view.AyButton;

/**
 * The delivery address screen: who takes the goods, the phone and the address, kept in
 * SpotLiveEngine.userInfo (address_username, address_phone, address_address), where
 * ShoppingPeople.getAddressInfoFromShared reads them. Saving closes it, and the screen below reads
 * the address again as it resumes.
 */
public class AyAddress extends SpotliveModule {
    private final EditText name, phone, address;

    /**
     * Builds a new form on each call, so it always shows the values stored at that moment.
     */
    public static void showAddressUi(Context context) {
        AyAddress screen = new AyAddress(context);
        GlobalConfig.getMainActivity().push(screen, screen);
    }

    public AyAddress(Context context) {
        super(context);
        setTitle("收货地址");
        LinearLayout layout = (LinearLayout) View.inflate(context, ResourceLookup.getResourceId("R.layout.ay_address"), null);
        currentLayout.addView(layout, params);
        name = (EditText) layout.findViewById(ResourceLookup.getResourceId("R.id.ay_address_name"));
        phone = (EditText) layout.findViewById(ResourceLookup.getResourceId("R.id.ay_address_phone"));
        address = (EditText) layout.findViewById(ResourceLookup.getResourceId("R.id.ay_address_address"));
        // A missing key shows as an empty field; unlike ShoppingPeople, this reads userInfo
        // without a null check, so it must already be set.
        name.setText(SpotLiveEngine.userInfo.getString("address_username", ""));
        phone.setText(SpotLiveEngine.userInfo.getString("address_phone", ""));
        address.setText(SpotLiveEngine.userInfo.getString("address_address", ""));
        AyButton save = (AyButton) layout.findViewById(ResourceLookup.getResourceId("R.id.ay_address_save"));
        save.setDefaultView(context);
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A field of only spaces is stored as "", yet address_phone is then present, so
                // getAddressInfoFromShared returns an address with an empty phone, not null; apply
                // updates the in-memory values at once, so the screen below sees them as it
                // resumes.
                SpotLiveEngine.userInfo.edit().putString("address_username", name.getText().toString().trim())
                        .putString("address_phone", phone.getText().toString().trim())
                        .putString("address_address", address.getText().toString().trim()).apply();
                AppNavigator.finishPage();
            }
        });
    }
}
