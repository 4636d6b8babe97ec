package com.dalrator.sdk.ui.module.suyun.order;

import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A product in an order: the product, how many were bought and at what price each, and the
 * pictures the buyer sent with it (a made-to-measure order's style pictures).
 */
public class ResponseProduct {
    /** How many and the price each, as the server wrote it ("300.00"). */
    public static class ProductOrder {
        public int quantity;
        public String price;
    }

    public MerchantsProduct product;
    public ProductOrder productOrder = new ProductOrder();
    public List customImgs = new ArrayList();

    ResponseProduct(JSONObject json) {
        JSONObject p = json.optJSONObject("product");
        product = new MerchantsProduct(p != null ? p : new JSONObject());
        JSONObject o = json.optJSONObject("productOrder");
        if (o != null) {
            productOrder.quantity = o.optInt("quantity");
            productOrder.price = o.optString("price");
        }
        JSONArray imgs = json.optJSONArray("customImgs");
        for (int i = 0; imgs != null && i < imgs.length(); i++)
            customImgs.add(new MerchantsImage(imgs.optJSONObject(i)));
    }

    /** The product's first picture, or null. */
    public MerchantsImage getFirstImg() {
        return product.getFirstImg();
    }
}
