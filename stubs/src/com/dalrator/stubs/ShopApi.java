package com.dalrator.stubs;

import com.dalrator.stubs.StandInServer.Refusal;
import com.dalrator.stubs.StandInServer.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's shop: a made-up catalogue (stubs/data/shop.json) of booths, categories
 * and products, searched and paged as the app asks, and the collections each user saves (the
 * favourite products, the Sape form, the driver's car), newest first.
 * Booths are answered with the categories of their products, products with their related
 * products, pictures with their size (read from the picture) and time.
 */
public class ShopApi {
    static final int PAGE_SIZE = 3;

    private final StandInServer server;
    private final JSONObject shop = StandInServer.load("shop");
    private final Map<String, List<JSONObject>> collections = new HashMap<String, List<JSONObject>>();

    private ShopApi(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer s) {
        ShopApi shop = new ShopApi(s);
        s.route("merchants", shop::merchants);
        s.route("products/isupdate", shop::productsByFilter);
        s.route("collections/save", shop::saveCollections);
        s.route("collections", shop::collections);
        s.pictureIds.put("item", shop::firstPictureOf);
        s.shopProducts = shop.shop.optJSONArray("products");
    }

    /** MerchantsTask: {"id", "type" (4 booths, 7 products), "filter", "page" (-1: all)}. */
    private Object merchants(Request r) throws Exception {
        String filter = r.body.optString("filter");
        List<JSONObject> found;
        if (r.body.optInt("type") == 4)
            found = booths(filter);
        else if (r.body.optInt("type") == 7)
            found = products(filter, r.body.optString("id"));
        else
            throw new Refusal(400, "no such type: " + r.body.optInt("type"));
        return options(found, r.body.optInt("page", -1));
    }

    /** TaskJsonBody.json_GetProductWithCategoryIds: {"filter", "page"}. */
    private Object productsByFilter(Request r) throws Exception {
        return options(products(r.body.optString("filter"), null), r.body.optInt("page", -1));
    }

    private static JSONObject options(List<JSONObject> found, int page) throws Exception {
        return new JSONObject().put("options", page == -1 ? new JSONArray(found) : StandInServer.page(found, page, PAGE_SIZE));
    }

    /** The booths with an address in the city: one whose text holds the keyword, or whose city the keyword holds. */
    private List<JSONObject> booths(String city) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray booths = shop.getJSONArray("booths");
        for (int i = 0; i < booths.length(); i++) {
            JSONObject booth = booths.getJSONObject(i);
            JSONArray addresses = booth.getJSONArray("addresses");
            boolean there = city.isEmpty();
            for (int j = 0; j < addresses.length(); j++) {
                JSONObject a = addresses.getJSONObject(j);
                there |= (a.optString("province") + a.optString("city") + a.optString("streetAddress")).contains(city)
                        || city.contains(a.optString("city"));
            }
            if (there)
                found.add(booth(booth));
        }
        return found;
    }

    /** A booth as answered: its pictures, and the categories of its products with them. */
    private JSONObject booth(JSONObject booth) throws Exception {
        JSONObject answer = withPictures(booth);
        JSONArray categories = new JSONArray();
        JSONArray all = shop.getJSONArray("categories");
        for (int i = 0; i < all.length(); i++) {
            JSONArray products = new JSONArray();
            for (JSONObject p : productsWhere("categoryId", all.getJSONObject(i).getLong("id"), false))
                if (p.getLong("boothId") == booth.getLong("id"))
                    products.put(p);
            if (products.length() > 0)
                categories.put(new JSONObject(all.getJSONObject(i).toString()).put("products", products));
        }
        return answer.put("categories", categories);
    }

    /**
     * The products that a filter names: "productIds=[..]" or "categoryIds=[..]" in the order of
     * the ids, or those whose name, description or keywords hold a keyword; with no filter, the
     * product of the given id.
     */
    private List<JSONObject> products(String filter, String id) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        if (filter.matches("\\w+=\\[.*\\]")) {
            String key = filter.substring(0, filter.indexOf('='));
            JSONArray ids = new JSONArray(filter.substring(key.length() + 1));
            if (!key.equals("productIds") && !key.equals("categoryIds"))
                throw new Refusal(400, "no such filter: " + key);
            for (int i = 0; i < ids.length(); i++)
                found.addAll(productsWhere(key.equals("productIds") ? "id" : "categoryId", ids.getLong(i), true));
        } else if (filter.isEmpty()) {
            found.addAll(productsWhere("id", id == null || !id.matches("\\d+") ? -1 : Long.parseLong(id), true));
        } else {
            JSONArray products = shop.getJSONArray("products");
            for (int i = 0; i < products.length(); i++) {
                JSONObject p = products.getJSONObject(i);
                if ((p.optString("name") + " " + p.optString("description") + " " + p.optString("metaKeywords")).contains(filter))
                    found.add(product(p, true));
            }
        }
        return found;
    }

    /** The catalogue's products whose field has the value, as answered. */
    private List<JSONObject> productsWhere(String field, long value, boolean withRelated) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray products = shop.getJSONArray("products");
        for (int i = 0; i < products.length(); i++)
            if (products.getJSONObject(i).optLong(field, -1) == value)
                found.add(product(products.getJSONObject(i), withRelated));
        return found;
    }

    /** A product as answered: its pictures, and its related products (without theirs). */
    private JSONObject product(JSONObject product, boolean withRelated) throws Exception {
        JSONObject answer = withPictures(product);
        JSONArray related = product.optJSONArray("related");
        JSONArray relatedProducts = new JSONArray();
        JSONArray products = shop.getJSONArray("products");
        for (int i = 0; withRelated && related != null && i < related.length(); i++)
            for (int j = 0; j < products.length(); j++)
                if (products.getJSONObject(j).getLong("id") == related.getLong(i))
                    relatedProducts.put(product(products.getJSONObject(j), false));
        return answer.put("relatedProducts", relatedProducts);
    }

    /** A copy whose picture ids are pictures {"id", "ts", "width", "height"}, their size read from the PNG. */
    private JSONObject withPictures(JSONObject json) throws Exception {
        JSONObject answer = new JSONObject(json.toString());
        JSONArray ids = json.optJSONArray("images");
        JSONArray images = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            byte[] png = server.picture(ids.getString(i));
            images.put(new JSONObject().put("id", ids.getString(i)).put("ts", shop.getString("pictureTime"))
                    .put("width", png == null ? 0 : readInt(png, 16)).put("height", png == null ? 0 : readInt(png, 20)));
        }
        return answer.put("images", images);
    }

    static int readInt(byte[] b, int at) {
        return (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16 | (b[at + 2] & 0xff) << 8 | (b[at + 3] & 0xff);
    }

    /** The id of a product's first picture ("image?type=item&id=PRODUCT"), or null. */
    private String firstPictureOf(String productId) {
        JSONArray products = shop.optJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.optJSONObject(i);
            if (String.valueOf(p.optLong("id")).equals(productId))
                return p.optJSONArray("images") == null ? null : p.optJSONArray("images").optString(0, null);
        }
        return null;
    }

    /**
     * Saves the user's collections {"operation", "collections": [{"type", "value", "operation"}]}:
     * "write" adds one, "edit" changes the newest of its type.
     */
    private synchronized Object saveCollections(Request r) throws Exception {
        List<JSONObject> saved = collectionsOf(r.needUser());
        JSONArray sent = r.body.getJSONArray("collections");
        for (int i = 0; i < sent.length(); i++) {
            JSONObject c = sent.getJSONObject(i);
            String operation = c.optString("operation", r.body.optString("operation"));
            JSONObject kept = new JSONObject().put("type", c.getString("type")).put("value", c.optString("value"))
                    .put("time", System.currentTimeMillis() / 1000);
            if (operation.equals("write")) {
                saved.add(0, kept);
            } else if (operation.equals("edit")) {
                int at = 0;
                while (at < saved.size() && !saved.get(at).getString("type").equals(kept.getString("type")))
                    at++;
                if (at == saved.size())
                    throw new Refusal(404, "no collection to edit: " + kept.getString("type"));
                saved.set(at, kept);
            } else {
                throw new Refusal(400, "no such operation: " + operation);
            }
        }
        return new JSONObject().put("collections", new JSONArray(saved));
    }

    /** The user's collections, newest first. */
    private synchronized Object collections(Request r) throws Exception {
        return new JSONObject().put("collections", new JSONArray(collectionsOf(r.needUser())));
    }

    private List<JSONObject> collectionsOf(String userId) {
        if (!collections.containsKey(userId))
            collections.put(userId, new ArrayList<JSONObject>());
        return collections.get(userId);
    }
}
