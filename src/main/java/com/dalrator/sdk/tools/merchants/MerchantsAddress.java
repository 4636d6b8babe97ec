/*
 * Builds booth addresses from the server's JSON. Merchants passes its "addresses" array to
 * getAddresses, which wraps each element. MerchantsTool later parses latitude and longitude as
 * numbers to measure the distance to the device.
 */
package com.dalrator.sdk.tools.merchants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A booth's address, with its phone and its map point (degrees, as text). */
public class MerchantsAddress implements Serializable {
    public String province;
    public String city;
    public String streetAddress;
    public String contactTelephone;
    public String latitude;
    public String longitude;

    /**
     * A missing key leaves its field "", so MerchantsTool's parse of an empty latitude throws
     * NumberFormatException and yields no distance.
     */
    MerchantsAddress(JSONObject json) {
        province = json.optString("province");
        city = json.optString("city");
        streetAddress = json.optString("streetAddress");
        contactTelephone = json.optString("contactTelephone");
        latitude = json.optString("latitude");
        longitude = json.optString("longitude");
    }

    static List<MerchantsAddress> getAddresses(JSONArray array) {
        List<MerchantsAddress> addresses = new ArrayList<MerchantsAddress>();
        // A null array, as for a booth without "addresses", yields an empty list, so
        // getFirstAddress returns null.
        for (int i = 0; array != null && i < array.length(); i++)
            addresses.add(new MerchantsAddress(array.optJSONObject(i)));
        return addresses;
    }
}
