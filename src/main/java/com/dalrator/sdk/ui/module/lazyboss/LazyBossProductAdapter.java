/*
 * Binds MerchantsProduct rows from an inflated layout, with a picture thumbnail, name, price and
 * either a cart icon or the description. A tap on the icon wraps the product's id in a new Product
 * and passes it to the listener. Details mode is a one-way switch that replaces the icon with the
 * description.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrator.sdk.beans.Product;
import com.dalrator.sdk.engine.PlatformConfig;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.merchants.BaseUserAssetListViewAdapter;

/**
 * Product rows (MerchantsProduct): picture, name, price and a cart icon that hands the product to
 * the ShoppingCatListener; or, after showProductDetailsAndHideEditNum, the description in place of
 * the icon.
 */
public class LazyBossProductAdapter extends BaseUserAssetListViewAdapter {

    public interface ShoppingCatListener {
        void shoppingCatImgClick(Product p);
    }

    private final Context context;
    /**
     * Starts false; only showProductDetailsAndHideEditNum sets it, and nothing sets it back.
     */
    private boolean showDetails;
    /**
     * May stay null; cart taps are then ignored.
     */
    private ShoppingCatListener listener;

    public LazyBossProductAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does not redraw; call it before the list is shown, or follow it with notifyDataSetChanged.
     */
    public void showProductDetailsAndHideEditNum() {
        showDetails = true;
    }

    public void setShoppingCatListener(ShoppingCatListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null)
            view = View.inflate(context, ResourceLookup.getResourceId("R.layout.lazyboss_product_item"), null);
        // The list given to setProducts must hold MerchantsProduct items.
        final MerchantsProduct p = (MerchantsProduct) getItem(position);
        MerchantsImage.showPimgthumb(p.getFirstImg(), (SpotliveImageView) view.findViewById(ResourceLookup.getResourceId("R.id.lb_product_item_icon")));
        ((TextView) view.findViewById(ResourceLookup.getResourceId("R.id.lb_product_item_name"))).setText(p.getName());
        ((TextView) view.findViewById(ResourceLookup.getResourceId("R.id.lb_product_item_price"))).setText("¥" + p.getSellPrice());
        TextView desc = (TextView) view.findViewById(ResourceLookup.getResourceId("R.id.lb_product_item_desc"));
        desc.setText(p.getDescription());
        // The description and the cart icon are both set on every bind, because a recycled row
        // keeps whatever visibility its last product left.
        desc.setVisibility(showDetails ? View.VISIBLE : View.GONE);
        View cat = view.findViewById(ResourceLookup.getResourceId("R.id.lb_product_item_cat"));
        cat.setVisibility(showDetails ? View.GONE : View.VISIBLE);
        // A new listener is set on every bind, so a recycled row's icon answers for its current
        // product and not the previous one.
        cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so a listener set after the rows were
                // drawn still gets the taps.
                if (listener == null)
                    return;
                // The listener gets a new Product that carries only the id and the PRODUCT type,
                // not the MerchantsProduct.
                Product product = new Product();
                product.setProductId(p.getId());
                product.setType(PlatformConfig.PRODUCT);
                listener.shoppingCatImgClick(product);
            }
        });
        return view;
    }
}
