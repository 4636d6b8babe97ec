package com.dalrator.sdk.ui.module.lazyboss;

import com.dalrator.sdk.tools.merchants.MerchantsProduct;

/** The products of a booth's category; here, the listener of their cart icons. */
public class LazyBossProductFragment {

    /** Hears a tap on a product's cart icon. */
    public interface LazyBossShoppingCatListener {
        void addProdToCart(MerchantsProduct p);
    }
}
