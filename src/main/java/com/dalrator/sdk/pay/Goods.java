package com.dalrator.sdk.pay;

import com.dalrator.sdk.ui.module.sape.SapeCustomProduct;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * One purchasable thing in a number: a shop's product (goodsType 2), or one of its attribute sets
 * (attrJson, label: value). Prices and fees are text. It is sent with an order as its JSON.
 */
public class Goods {
    /** 2: a shop's product; other goods come from the app's own items (the "box"). */
    public int goodsType;
    private JSONObject json = new JSONObject();

    public static boolean isBoxGoods(Goods goods) {
        return goods.goodsType != 2;
    }

    private void set(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The price of the number bought: the price each, or the group price each when more than
     * baseCount are bought (a group pricing is set), times the number.
     */
    public double getMoney() {
        boolean group = json.optInt("groupPricingId") != 0 && getGoodsNum() > json.optInt("baseCount");
        double each = group ? json.optDouble("moreMoney", 0) : json.optDouble("goodsPrice", 0);
        return BigDecimal.valueOf(each).multiply(BigDecimal.valueOf(getGoodsNum())).doubleValue();
    }

    /** The shipping fee, once for the goods whatever the number. */
    public double getPostage() {
        return json.optDouble("goodsShippingFee", 0);
    }

    /** The same product and attribute set. */
    boolean sameAs(Goods other) {
        return json.optLong("pid") == other.json.optLong("pid")
                && json.optLong("valueSetId") == other.json.optLong("valueSetId");
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject(json.toString()).put("goodsType", goodsType);
    }

    @Override
    public Goods clone() {
        Goods copy = new Goods();
        copy.goodsType = goodsType;
        try {
            copy.json = new JSONObject(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return copy;
    }

    public String getGoodsName() {
        return json.optString("goodsName");
    }

    public void setGoodsName(String name) {
        set("goodsName", name);
    }

    public int getGoodsNum() {
        return json.optInt("goodsNum");
    }

    public void setGoodsNum(int num) {
        set("goodsNum", num);
    }

    public String getGoodsPrice() {
        return json.optString("goodsPrice", "0");
    }

    public void setGoodsPrice(String price) {
        set("goodsPrice", price);
    }

    public String getOriginalPrice() {
        return json.optString("originalPrice");
    }

    public void setOriginalPrice(String price) {
        set("originalPrice", price);
    }

    /** The tax rate in percent. */
    public String getRate() {
        return json.optString("rate", "0");
    }

    public void setRate(String rate) {
        set("rate", rate);
    }

    /** How the tax of the goods is reckoned. */
    public String getRuleText() {
        return "税费 = 商品价格 × 数量 × 税率(" + getRate() + "%)";
    }

    public String getGoodsImageId() {
        return json.optString("goodsImageId");
    }

    public void setGoodsImageId(String id) {
        set("goodsImageId", id);
    }

    public String getModifyTime() {
        return json.optString("modifyTime");
    }

    public void setModifyTime(String time) {
        set("modifyTime", time);
    }

    public String getHasImage() {
        return json.optString("hasImage");
    }

    public void setHasImage(String hasImage) {
        set("hasImage", hasImage);
    }

    /** The attributes, label: value; empty for none. */
    public JSONObject getAttrJsonStr() {
        JSONObject attrs = json.optJSONObject("attrJson");
        return attrs != null ? attrs : new JSONObject();
    }

    public void setAttrJsonStr(JSONObject attrs) {
        set("attrJson", attrs);
    }

    public int getGoodsInventory() {
        return json.optInt("goodsInventory");
    }

    public void setGoodsInventory(int inventory) {
        set("goodsInventory", inventory);
    }

    public void seteDelivery(String eDelivery) {
        set("eDelivery", eDelivery);
    }

    public void setSku(String sku) {
        set("sku", sku);
    }

    public void setGoodsSerialnumber(String serial) {
        set("goodsSerialnumber", serial);
    }

    public void setGoodsShippingFee(String fee) {
        set("goodsShippingFee", fee);
    }

    public void setParentId(long id) {
        set("parentId", id);
    }

    /** The product's id. */
    public void setPid(long id) {
        set("pid", id);
    }

    public void setServiceId(long id) {
        set("serviceId", id);
    }

    public void setServiceTag(String tag) {
        set("serviceTag", tag);
    }

    public void setGroupPricingId(int id) {
        set("groupPricingId", id);
    }

    /** The group price applies above this number. */
    public void setBaseCount(int count) {
        set("baseCount", count);
    }

    /** The group price each. */
    public void setMoreMoney(double price) {
        set("moreMoney", price);
    }

    /** What the seller gets. */
    public void setBaseMoney(double money) {
        set("baseMoney", money);
    }

    /** The offer's start and end. */
    public void setStartTime(String time) {
        set("startTime", time);
    }

    public void setEndTime(String time) {
        set("endTime", time);
    }

    /** The attribute set's id; -1 for the product as a whole. */
    public void setValueSetId(long id) {
        set("valueSetId", id);
    }

    /** What the buyer asks to be made (a made-to-measure order). */
    public void setSapeCustomProduct(SapeCustomProduct custom) {
        set("sapeCustomProduct", custom.toJson());
    }
}
