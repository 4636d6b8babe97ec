package com.dalrator.sdk.ui.module.wuliushijie.release;

import com.dalrator.sdk.tools.merchants.MerchantsProduct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A driver's bid on a released product, with the product (productInfo). */
public class WuliushijieSijiGoods {
    public MerchantsProduct productInfo;

    /** The bids of a JSON array's text [{"productInfo": {...}}]; none when it is not one. */
    public static List<WuliushijieSijiGoods> getWuliushijieSijiGoodsList(String json) {
        List<WuliushijieSijiGoods> list = new ArrayList<WuliushijieSijiGoods>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                WuliushijieSijiGoods goods = new WuliushijieSijiGoods();
                JSONObject product = array.getJSONObject(i).optJSONObject("productInfo");
                goods.productInfo = product == null ? null : new MerchantsProduct(product);
                list.add(goods);
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }
}
