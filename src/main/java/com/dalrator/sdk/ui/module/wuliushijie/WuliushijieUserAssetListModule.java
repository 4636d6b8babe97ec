/*
 * Lists the user's released trips through the base asset-list module, with AssetAdapter drawing
 * each row. setAndStart sets the adapter and loads the assets. spotliveOnResume loads them again
 * once whenever refreshBids is set, and loginSuccess reloads after a login. Each row reads its
 * time and its two place names from the product's ORDERINFO attribute set by code. A tap stores
 * the product in SanjinxingPayProductOfPassengersModule.currentProduct before opening the pay
 * screen.
 */
package com.dalrator.sdk.ui.module.wuliushijie;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.merchants.BaseUserAssetListViewAdapter;
import com.dalrator.sdk.ui.module.base.merchants.BaseUserAssetListViewModule;
import com.dalrator.sdk.ui.module.sanjinxing.SanjinxingPayProductOfPassengersModule;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;

/**
 * The logged-in user's released products (trips): the time and the two places of each. A tap
 * opens paying for the trip (item 100121), which the server prices by the drivers' bids.
 * refreshBids: a trip was paid for, so the list loads again when it is shown next.
 */
public class WuliushijieUserAssetListModule extends BaseUserAssetListViewModule {
    public static boolean refreshBids;

    public WuliushijieUserAssetListModule(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
        super.setAndStart(transaction);
        mustLogin = true;
        setUserAssetListAdapter(new AssetAdapter());
        getUserAssets(false, null);
    }

    @Override
    public void spotliveOnResume() {
        super.spotliveOnResume();
        if (refreshBids) {
            // Clearing the flag before loading means one reload per paid trip, not one on every
            // resume.
            refreshBids = false;
            getUserAssets(false, null);
        }
    }

    @Override
    public void loginSuccess() {
        getUserAssets(false, null);
    }

    class AssetAdapter extends BaseUserAssetListViewAdapter {
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is reused as it is; every text and the click listener below are set
            // again, so nothing of the earlier product stays.
            if (view == null)
                view = View.inflate(context, ResourceLookup.getResourceId("R.layout.sanjinxing_asset_item"), null);
            final MerchantsProduct product = (MerchantsProduct) getItem(position);
            // codes[i] fills ids[i]: TIME goes to the time view, STARTPOINTNAME to the start
            // address and ENDPOINTNAME to the end address.
            String[] codes = {"TIME", "STARTPOINTNAME", "ENDPOINTNAME"};
            String[] ids = {"R.id.sjx_asset_item_time", "R.id.sjx_asset_address_start", "R.id.sjx_asset_address_end"};
            for (int i = 0; i < codes.length; i++) {
                TextView text = (TextView) view.findViewById(ResourceLookup.getResourceId(ids[i]));
                text.setTextSize(currentTxtSize);
                text.setTextColor(ThemeColors.TEXT_COLOR);
                // getResultOfAttr gives null when the set, the code or the value is missing, which
                // leaves the text view empty.
                text.setText(WuliushijieTools.getResultOfAttr(product, "ORDERINFO", codes[i]));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AvoidDoubleClick.clickAble()) {
                        // The product reaches the pay screen only through this static field, so it
                        // has to be set before displayNextUi opens item 100121.
                        SanjinxingPayProductOfPassengersModule.currentProduct = product;
                        MousekeTools.displayNextUi(null, null, 100121, "", null, SpotLiveEngine.userInfo, context);
                    }
                }
            });
            return view;
        }
    }
}
