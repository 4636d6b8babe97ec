/*
 * Holds one order address and turns it to and from the JSON used by order submission, the delivery
 * screen and kept routes; fromJson leaves absent text fields null and absent coordinates 0.
 */
package com.dalrator.sdk.ui.module.suyun.order;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One address of an order: a contact, a place, and its map point in degrees. */
public class SuyunSingleAddressInfo {
    public String firstname, lastname, phone;
    public String province, city, district, street, street2;
    public double latitude, longitude;

    /** The place names that a search tag of this address may hold: province, city, district. */
    public List getKeyWordItems() {
        List<String> words = new ArrayList<String>();
        // Null, empty and repeated names are skipped, in province, city, district order, so a
        // province equal to its city gives one entry.
        for (String word : new String[]{province, city, district})
            if (word != null && !word.equals("") && !words.contains(word))
                words.add(word);
        return words;
    }

    JSONObject toJson() throws JSONException {
        // put with a null value drops the key, so a field that fromJson left null is written with
        // no key at all, while coordinates are always written.
        return new JSONObject().put("firstname", firstname).put("lastname", lastname).put("phone", phone)
                .put("province", province).put("city", city).put("district", district).put("street", street)
                .put("street2", street2).put("latitude", latitude).put("longitude", longitude);
    }

    public static SuyunSingleAddressInfo fromJson(JSONObject json) {
        SuyunSingleAddressInfo a = new SuyunSingleAddressInfo();
        a.firstname = json.optString("firstname", null);
        a.lastname = json.optString("lastname", null);
        a.phone = json.optString("phone", null);
        a.province = json.optString("province", null);
        a.city = json.optString("city", null);
        a.district = json.optString("district", null);
        a.street = json.optString("street", null);
        a.street2 = json.optString("street2", null);
        a.latitude = json.optDouble("latitude", 0);
        a.longitude = json.optDouble("longitude", 0);
        return a;
    }
}
