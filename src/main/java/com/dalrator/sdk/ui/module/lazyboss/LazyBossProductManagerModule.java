/*
 * Builds a list of every product in currentBooth's categories, in category order, in details mode
 * with no cart icons. A tap opens the product's detail screen. The booth comes from a static field
 * that must be set before setAndStart runs.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsCategory;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.product.ProductDetailFactory;

import java.util.ArrayList;
import java.util.List;

/** All the products of a booth (currentBooth, set before it opens), by category: a tap opens one. */
public class LazyBossProductManagerModule extends SpotliveModule {
    /**
     * Static, so it is shared by every instance and survives after this module closes. When it is
     * null the list is empty and the no-data layout shows.
     */
    public static Merchants currentBooth;

    public LazyBossProductManagerModule(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction t) {
        super.setAndStart(t);
        final List products = new ArrayList();
        if (currentBooth != null) {
            setTitle(currentBooth.getName());
            // Each category must be a MerchantsCategory; their products are appended in category
            // order.
            for (Object cate : currentBooth.getCategories())
                products.addAll(((MerchantsCategory) cate).getFrontProducts(Integer.MAX_VALUE));
        }
        // The no-data layout is shown, but the empty list is still added below.
        if (products.isEmpty())
            showNodataLayout();
        LazyBossProductAdapter adapter = new LazyBossProductAdapter(context);
        adapter.setProducts(products);
        // Details mode hides the cart icons, so no ShoppingCatListener is set here.
        adapter.showProductDetailsAndHideEditNum();
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // products is final and is the same list the adapter shows, so positions match.
                ProductDetailFactory.goToProductDetail((MerchantsProduct) products.get(position));
            }
        });
        currentLayout.addView(listView, params);
    }
}
