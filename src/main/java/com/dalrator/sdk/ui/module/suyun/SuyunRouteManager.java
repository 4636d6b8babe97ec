package com.dalrator.sdk.ui.module.suyun;

import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** Kept routes, as JSON: an array of routes, each an array of addresses. */
public class SuyunRouteManager {

    /** The routes of the text; none when it is not such an array. */
    public static List getRoutesFromJsonStr(String json) {
        List<SuyunRoute> routes = new ArrayList<SuyunRoute>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                List<SuyunSingleAddressInfo> route = new ArrayList<SuyunSingleAddressInfo>();
                JSONArray addresses = array.getJSONArray(i);
                for (int j = 0; j < addresses.length(); j++)
                    route.add(SuyunSingleAddressInfo.fromJson(addresses.getJSONObject(j)));
                routes.add(new SuyunRoute(route));
            }
        } catch (JSONException e) {
            routes.clear();
        }
        return routes;
    }
}
