package com.dalrator.sdk.tools.merchants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A booth (a shop) as the server describes it: name, description, pictures, addresses, categories. */
public class Merchants {
    private final JSONObject json;
    private final List<MerchantsImage> images;
    private final List<MerchantsAddress> addresses;
    private final List<MerchantsCategory> categories = new ArrayList<MerchantsCategory>();

    public Merchants(JSONObject json) {
        this.json = json;
        images = MerchantsImage.getImages(json.optJSONArray("images"));
        addresses = MerchantsAddress.getAddresses(json.optJSONArray("addresses"));
        JSONArray cates = json.optJSONArray("categories");
        for (int i = 0; cates != null && i < cates.length(); i++)
            categories.add(new MerchantsCategory(cates.optJSONObject(i)));
    }

    /** The booths of a JSON array's text; none when the text is empty or not such an array. */
    public static List getMerchants(String json) {
        List<Merchants> booths = new ArrayList<Merchants>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++)
                booths.add(new Merchants(array.getJSONObject(i)));
        } catch (JSONException e) {
            booths.clear();
        }
        return booths;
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

    public List getImages() {
        return images;
    }

    /** The first picture, or null. */
    public MerchantsImage getFirstImg() {
        return images.isEmpty() ? null : images.get(0);
    }

    public List<MerchantsAddress> getAddressesList() {
        return addresses;
    }

    /** The first address, or null. */
    public MerchantsAddress getFirstAddress() {
        return addresses.isEmpty() ? null : addresses.get(0);
    }

    public List getCategories() {
        return categories;
    }
}
