package com.dalrator.sdk.tools.merchants;

import com.dalrator.sdk.helpers.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A product as the server describes it: names and texts, prices, pictures, the stock with its
 * attribute sets, the pricing with its group prices, and the related products. Times are seconds
 * since 1970, as text.
 */
public class MerchantsProduct {
    private final JSONObject json;
    private final List<MerchantsImage> images;
    private final List<MerchantsProduct> related;
    private final Pricing pricing;
    private final Inventory inventory;

    public MerchantsProduct(JSONObject json) {
        this.json = json;
        images = MerchantsImage.getImages(json.optJSONArray("images"));
        related = getProducts(json.optJSONArray("relatedProducts"));
        pricing = new Pricing(object(json, "pricing"));
        inventory = new Inventory(object(json, "inventory"));
    }

    private static JSONObject object(JSONObject json, String key) {
        JSONObject o = json.optJSONObject(key);
        return o != null ? o : new JSONObject();
    }

    static List<MerchantsProduct> getProducts(JSONArray array) {
        List<MerchantsProduct> products = new ArrayList<MerchantsProduct>();
        for (int i = 0; array != null && i < array.length(); i++)
            products.add(new MerchantsProduct(array.optJSONObject(i)));
        return products;
    }

    /** The products of a JSON array's text; none when the text is empty or not such an array. */
    public static List<MerchantsProduct> getMerchantsProductsFromStr(String json) {
        try {
            return getProducts(new JSONArray(json));
        } catch (JSONException e) {
            return new ArrayList<MerchantsProduct>();
        }
    }

    public long getId() {
        return json.optLong("id");
    }

    public String getName() {
        return json.optString("name");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public String getShortDescription() {
        return json.optString("shortDescription");
    }

    public String getSku() {
        return json.optString("sku");
    }

    /** "yes" for goods delivered online, else "no". */
    public String geteDelivery() {
        return json.optString("eDelivery", "no");
    }

    public double getShippingPrice() {
        return json.optDouble("shippingPrice", 0);
    }

    /** The list price, shown struck through. */
    public double getShowPrice() {
        return json.optDouble("showPrice", 0);
    }

    /** The price it sells at. */
    public double getSellPrice() {
        return json.optDouble("sellPrice", 0);
    }

    /** When the offer ends. */
    public String getEndOfTime() {
        return json.optString("endOfTime");
    }

    /** When it was put up. */
    public String getNewFrom() {
        return json.optString("newFrom");
    }

    /** The id of its picture-and-text page, "" for none. */
    public String getHtmlPageUID() {
        return json.optString("htmlPageUID");
    }

    /** The user who put it up, or null. */
    public UserInfo getCloudAuthor() {
        JSONObject author = json.optJSONObject("cloudAuthor");
        return author == null ? null : new UserInfo(author);
    }

    public List<MerchantsImage> getProductImgs() {
        return images;
    }

    /** The first picture, or null. */
    public MerchantsImage getFirstImg() {
        return images.isEmpty() ? null : images.get(0);
    }

    public List getRelatedProductSet() {
        return related;
    }

    public Pricing getPricing() {
        return pricing;
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** The linked tags, or null. */
    public MechantsLinkedTags getLinkedTags() {
        JSONObject tags = json.optJSONObject("linkedTags");
        return tags == null ? null : new MechantsLinkedTags(tags);
    }

    /** The default price and the group prices. */
    public static class Pricing {
        private final DefaultPrice defaultPrice;
        private final List<MerchantsGroupPricing> groupPricings = new ArrayList<MerchantsGroupPricing>();

        Pricing(JSONObject json) {
            defaultPrice = new DefaultPrice(object(json, "defaultPrice"));
            JSONArray groups = json.optJSONArray("groupPricings");
            for (int i = 0; groups != null && i < groups.length(); i++)
                groupPricings.add(new MerchantsGroupPricing(groups.optJSONObject(i)));
        }

        public DefaultPrice getDefaultPrice() {
            return defaultPrice;
        }

        public List<MerchantsGroupPricing> getGroupPricings() {
            return groupPricings;
        }
    }

    /** The price, the offer's start and end, what the seller gets, and the maker's price ("未定": none). */
    public static class DefaultPrice {
        public double price;
        public String specialPriceFrom;
        public String specialPriceTo;
        public double settlementFee;
        public String manufacturerRetailPrice;

        DefaultPrice(JSONObject json) {
            price = json.optDouble("price", 0);
            specialPriceFrom = json.optString("specialPriceFrom");
            specialPriceTo = json.optString("specialPriceTo");
            settlementFee = json.optDouble("settlementFee", 0);
            manufacturerRetailPrice = json.optString("manufacturerRetailPrice");
        }
    }

    /** The stock: of the product as a whole, and of each attribute set. */
    public static class Inventory {
        private final DefaultInventory defaultInventory;
        private final List<MerchantsAttributes> attributesList = new ArrayList<MerchantsAttributes>();

        Inventory(JSONObject json) {
            defaultInventory = new DefaultInventory(object(json, "defaultInventory"));
            JSONArray sets = json.optJSONArray("attributesList");
            for (int i = 0; sets != null && i < sets.length(); i++)
                attributesList.add(new MerchantsAttributes(sets.optJSONObject(i)));
        }

        public DefaultInventory getDefaultInventory() {
            return defaultInventory;
        }

        public List<MerchantsAttributes> getAttributesList() {
            return attributesList;
        }
    }

    public static class DefaultInventory {
        public int quantity;

        DefaultInventory(JSONObject json) {
            quantity = json.optInt("quantity");
        }
    }
}
