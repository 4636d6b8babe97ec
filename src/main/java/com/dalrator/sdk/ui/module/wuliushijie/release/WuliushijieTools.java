package com.dalrator.sdk.ui.module.wuliushijie.release;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.tools.merchants.MerchantsAttribute;
import com.dalrator.sdk.tools.merchants.MerchantsAttributes;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;

import org.json.JSONObject;

/**
 * The tools of released products: the search tags they carry (metaKeywords), which the product
 * search looks for, and the attributes of their attribute sets (SpotLiveEngine.ayfoCloud).
 * A released trip is tagged prefix + startTag + place + "-" + endTag + place, the prefix telling
 * a driver's trip from a passenger's; searching a prefix finds the trips of that kind.
 */
public class WuliushijieTools {
    public static String totalTag_sanjinxing = "sjx_passenger";
    public static String totalTag_sanjinxing_driver = "sjx_driver";
    public static String startTag = "_from_";
    public static String endTag = "to_";
    public static String searchTotal = "wlsj";
    public static String searchTotal_sanjinxing = totalTag_sanjinxing;
    public static String searchTotal_sanjinxing_driver = totalTag_sanjinxing_driver;

    /** The logged-in user is an audited driver of the Wuliushijie app. */
    public static boolean isSijiOnWuliushijie() {
        return CurrentApp.currentAppIsWuliushijie() && DalratorLoginAdapter.hasLogin()
                && DalratorLoginAdapter.getUserInfoFromLocal().isSijiInWLSJ();
    }

    /** The value of an order's option, or null when it has none. */
    public static String getOptionsValue(JSONObject options, String key) {
        return options == null ? null : options.optString(key, null);
    }

    /**
     * The product's value of the attribute with this code in the attribute set of this name, or
     * null when the set, the code or the value is missing.
     */
    public static String getResultOfAttr(MerchantsProduct product, String attrSetName, String code) {
        String attrId = null;
        for (Object set : SpotLiveEngine.ayfoCloud.attributeSet)
            if (((AyfoAttribute) set).name.equals(attrSetName))
                for (Object attr : ((AyfoAttribute) set).pool)
                    if (((AyfoAttr) attr).code.equals(code))
                        attrId = ((AyfoAttr) attr).id + "";
        for (MerchantsAttributes values : product.getInventory().getAttributesList())
            for (MerchantsAttribute attr : values.getAttributeList())
                if (attr.attrId.equals(attrId))
                    return attr.value;
        return null;
    }

    /** A new stock number for a product being released. */
    public static String getSku() {
        return "SJX" + System.currentTimeMillis();
    }
}
