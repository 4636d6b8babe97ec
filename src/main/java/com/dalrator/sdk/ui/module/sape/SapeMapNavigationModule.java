/*
 * Shows a titled screen with one text view, which setAddress fills with a MerchantsAddress's
 * street address and contact phone; SapeBaiduMapNavigationModule builds it and calls setAddress
 * with the address from its intent.
 */
package com.dalrator.sdk.ui.module.sape;

import android.content.Context;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.tools.merchants.MerchantsAddress;
import com.dalrator.sdk.ui.module.base.SpotliveModule;

/** The way to a shop: the destination of the navigation, its address and phone. */
public class SapeMapNavigationModule extends SpotliveModule {
    private final TextView destination;

    public SapeMapNavigationModule(Context context) {
        super(context);
        setTitle("地图导航");
        destination = new TextView(context);
        destination.setTextColor(ThemeColors.TEXT_COLOR);
        destination.setTextSize(currentTxtSize);
        destination.setPadding(24, 24, 24, 24);
        currentLayout.addView(destination, params);
    }

    public void setAddress(MerchantsAddress address) {
        // Each call replaces the text, so the last address set is the one shown.
        destination.setText("目的地: " + address.streetAddress + "\n商家电话: " + address.contactTelephone);
    }
}
