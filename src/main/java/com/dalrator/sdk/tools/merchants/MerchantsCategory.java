package com.dalrator.sdk.tools.merchants;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A category of a booth, with the booth's products in it. */
public class MerchantsCategory {
    private final String name;
    private final List<MerchantsProduct> products;

    MerchantsCategory(JSONObject json) {
        name = json.optString("name");
        products = MerchantsProduct.getProducts(json.optJSONArray("products"));
    }

    public String getName() {
        return name;
    }

    /** The first n products, or all when there are fewer. */
    public List getFrontProducts(int n) {
        return new ArrayList<MerchantsProduct>(products.subList(0, Math.min(n, products.size())));
    }
}
