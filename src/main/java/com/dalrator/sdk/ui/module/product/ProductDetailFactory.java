/*
 * Opens the product details screen in two ways: directly from a MerchantsProduct already in hand,
 * or from a plain Product whose id is first looked up through a MerchantsTask, whose listener then
 * calls the first form. The product reaches the details screen through the static
 * MerchantsGoodsDetailsModule.currentProduct, so it has to be set before the screen is displayed.
 */
package com.dalrator.sdk.ui.module.product;

import android.support.v4.app.FragmentActivity;

import com.dalrator.sdk.beans.Product;
import com.dalrator.sdk.engine.GlobalConfig;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.module.task.MerchantsTask;

import java.util.List;

/** Opens a product's details (MerchantsGoodsDetailsModule, item 100106). */
public class ProductDetailFactory {

    /** Opens the details of the product. */
    public static void goToProductDetail(MerchantsProduct product) {
        // Set before displayNextUi so the details screen finds this product when it starts.
        MerchantsGoodsDetailsModule.currentProduct = product;
        MousekeTools.displayNextUi(null, null, 100106, "", null, SpotLiveEngine.userInfo, GlobalConfig.getMainActivity());
    }

    /** Fetches the product of the id, then opens its details; nothing when there is none. */
    public static void goToProductDetail(Product product, FragmentActivity activity) {
        // The id goes in twice: as a string, and inside the query, so id 42 gives
        // "productIds=[42]"; 7 and -1 are passed as they stand.
        MerchantsTask task = new MerchantsTask(activity, "" + product.getProductId(), 7,
                "productIds=[" + product.getProductId() + "]", -1);
        task.setMerchantsDataListener(new MerchantsTask.MerchantsDataListener() {
            @Override
            public void processMerchantsData(int type, List data) {
                // Only the first product of the answer is opened; an empty answer opens nothing.
                if (!data.isEmpty())
                    goToProductDetail((MerchantsProduct) data.get(0));
            }
        });
        // The details open later, from the listener, once the task's answer arrives.
        task.execute();
    }
}
