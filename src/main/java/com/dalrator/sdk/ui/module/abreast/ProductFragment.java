package com.dalrator.sdk.ui.module.abreast;

import android.support.v4.app.Fragment;

import com.dalrator.sdk.pay.ShoppingCatButton;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.product.ProductDetailFactory;

/** The products of one category of ProductsCateModule, beside its cart button. */
public abstract class ProductFragment extends Fragment {
    private ShoppingCatButton shoppingCat;

    public void setShoppingCatView(ShoppingCatButton shoppingCat) {
        this.shoppingCat = shoppingCat;
    }

    public ShoppingCatButton getShoppingCat() {
        return shoppingCat;
    }

    /** Opens the product's details. */
    public void toPlace(MerchantsProduct product) {
        ProductDetailFactory.goToProductDetail(product);
    }
}
