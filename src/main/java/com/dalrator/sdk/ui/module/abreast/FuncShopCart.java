package com.dalrator.sdk.ui.module.abreast;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShoppingCatButton;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.product.ProductDetailFactory;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;

/** The cart from a product list: opens the cart, or puts a product into it. */
public class FuncShopCart {

    /**
     * With no product, opens the cart. With one, puts count of it into the cart and shows the new
     * number on cat (may be null); a product whose attributes must be chosen, or that has fewer
     * in stock, opens its details instead.
     */
    public void doAction(Context context, MerchantsProduct product, int count, ShoppingCatButton cat) {
        if (product == null) {
            MousekeTools.displayNextUi(null, null, SpotliveModule.ShoppingCarTransaction, "", null,
                    SpotLiveEngine.userInfo, context);
            return;
        }
        Goods goods = MerchantsGoodsDetailsModule.getGoodsFromMerchantsGoods(product, null);
        if (!product.getInventory().getAttributesList().isEmpty() || goods.getGoodsInventory() < count) {
            ProductDetailFactory.goToProductDetail(product);
            return;
        }
        goods.setGoodsNum(count);
        ShoppingPeople.shoppingPeople.addGoodsToShoppingCart(goods);
        if (cat != null)
            cat.updateShoppingCatNum();
        MousekeTools.toast("已加入购物车");
    }
}
