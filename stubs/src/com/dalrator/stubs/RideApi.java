package com.dalrator.stubs;

import com.dalrator.stubs.StandInServer.Refusal;
import com.dalrator.stubs.StandInServer.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in server's rides, starting from stubs/data/rides.json: the trips that drivers and
 * passengers release, kept as products of the shop (added to ShopApi's list, so that its search
 * finds them by their keywords and its look-up by their id); the drivers' bids on them; the
 * drivers' audits with their photos; and the places that the app's place search (a map service,
 * not rebuilt) finds. A driver's trip is carried out by the driver at the driver's price; a
 * passenger's trip by the driver of its lowest bid, at that price (its "sellerId" and price).
 */
class RideApi {
    static final int PAGE_SIZE = 10;

    private final StandInServer server;
    private final JSONObject data = StandInServer.load("rides");
    private final List<JSONObject> trips = new ArrayList<JSONObject>();
    private final List<JSONObject> bids = new ArrayList<JSONObject>();
    private final List<JSONObject> audits = new ArrayList<JSONObject>();

    private RideApi(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer s) {
        RideApi api = new RideApi(s);
        JSONArray seed = api.data.optJSONArray("trips");
        for (int i = 0; i < seed.length(); i++)
            api.keep(seed.optJSONObject(i));
        seed = api.data.optJSONArray("bids");
        for (int i = 0; i < seed.length(); i++)
            api.bids.add(seed.optJSONObject(i));
        s.route("products/release", api::release);
        s.route("products/released", api::released);
        s.route("products/bidding", api::bid);
        s.route("products/bids", api::bids);
        s.route("upload/files", api::audit);
        s.route("places", api::places);
    }

    private void keep(JSONObject trip) {
        trips.add(trip);
        server.shopProducts.put(trip);
    }

    /**
     * Releases a trip: {"name", "categoryId", "metaKeywords", "startDate" (s), "price" (drivers
     * only), "attrList": [{"attrSetId", "quantity", "attr": {attrId: value}}], ...}.
     */
    private synchronized Object release(Request r) throws Exception {
        String user = r.needUser();
        JSONArray sets = r.body.optJSONArray("attrList");
        if (r.body.optString("name").isEmpty() || sets == null)
            throw new Refusal(2, "行程不完整");
        boolean byDriver = r.body.has("price");
        if (byDriver && !r.body.optString("price").matches("\\d+(\\.\\d+)?"))
            throw new Refusal(2, "价格不对");
        JSONArray attributes = new JSONArray();
        for (int i = 0; i < sets.length(); i++) {
            JSONObject attr = sets.getJSONObject(i).getJSONObject("attr");
            JSONArray values = new JSONArray();
            for (String id : StandInServer.iterable(attr.keys()))
                values.put(new JSONObject().put("attrId", id).put("value", String.valueOf(attr.get(id))));
            attributes.put(new JSONObject().put("valueSetId", sets.getJSONObject(i).optLong("attrSetId"))
                    .put("quantity", sets.getJSONObject(i).optInt("quantity")).put("attributeList", values));
        }
        long id = 900 + trips.size() + 1;
        JSONObject trip = new JSONObject().put("id", id).put("boothId", 0).put("categoryId", r.body.opt("categoryId"))
                .put("name", r.body.getString("name")).put("shortDescription", r.body.optString("shortDescription"))
                .put("sku", r.body.optString("sku")).put("metaKeywords", r.body.optString("metaKeywords"))
                .put("newFrom", String.valueOf(r.body.optLong("startDate"))).put("images", new JSONArray())
                .put("cloudAuthor", server.users.getJSONObject(user)).put("byDriver", byDriver)
                .put("pricing", new JSONObject().put("defaultPrice", new JSONObject().put("price", r.body.optDouble("price", 0))))
                .put("inventory", new JSONObject().put("defaultInventory", new JSONObject().put("quantity", r.body.optInt("quantity")))
                        .put("attributesList", attributes));
        if (byDriver)
            trip.put("sellerId", user);
        keep(trip);
        return trip;
    }

    /** One page (query "page") of the trips the user released, the newest first. */
    private synchronized Object released(Request r) throws Exception {
        String user = r.needUser();
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (int i = trips.size() - 1; i >= 0; i--)
            if (trips.get(i).getJSONObject("cloudAuthor").getString("userId").equals(user))
                mine.add(trips.get(i));
        return StandInServer.page(mine, Integer.parseInt(r.query.getOrDefault("page", "1")), PAGE_SIZE);
    }

    /** A driver's bid {"op": "add", "pid", "price", "message", "title", "nbMinutes"}. */
    private synchronized Object bid(Request r) throws Exception {
        String user = r.needUser();
        if (!r.body.optString("op").equals("add"))
            throw new Refusal(2, "未知操作");
        JSONObject trip = null;
        for (JSONObject t : trips)
            if (t.getLong("id") == r.body.optLong("pid"))
                trip = t;
        if (trip == null)
            throw new Refusal(404, "行程不存在");
        double price = r.body.optDouble("price", 0);
        if (!(price > 0))
            throw new Refusal(2, "竞标价格不对");
        long now = System.currentTimeMillis() / 1000;
        JSONObject bid = new JSONObject().put("userId", user).put("pid", trip.getLong("id")).put("price", price)
                .put("title", r.body.optString("title")).put("message", r.body.optString("message"))
                .put("time", now).put("endTime", now + 60L * r.body.optLong("nbMinutes"));
        bids.add(bid);
        JSONObject defaultPrice = trip.getJSONObject("pricing").getJSONObject("defaultPrice");
        if (!trip.getBoolean("byDriver") && (!trip.has("sellerId") || price < defaultPrice.getDouble("price"))) {
            defaultPrice.put("price", price);
            trip.put("sellerId", user);
        }
        return bid;
    }

    /** One page (query "page") of the user's bids, the newest first, each with its trip ("productInfo"). */
    private synchronized Object bids(Request r) throws Exception {
        String user = r.needUser();
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (int i = bids.size() - 1; i >= 0; i--)
            if (bids.get(i).getString("userId").equals(user))
                for (JSONObject t : trips)
                    if (t.getLong("id") == bids.get(i).getLong("pid"))
                        mine.add(new JSONObject(bids.get(i).toString()).put("productInfo", t));
        return StandInServer.page(mine, Integer.parseInt(r.query.getOrDefault("page", "1")), PAGE_SIZE);
    }

    /**
     * A driver's audit: the photos uploaded with it and {"comment", "request": {"unique": plate}}.
     * A user audits once, and a plate once (error 4502).
     */
    private synchronized Object audit(Request r) throws Exception {
        String user = r.needUser();
        if (r.files.isEmpty())
            throw new Refusal(2, "没有证件图片");
        String plate = r.body.getJSONObject("request").getString("unique");
        for (JSONObject a : audits)
            if (a.getString("userId").equals(user) || a.getString("unique").equals(plate))
                throw new Refusal(4502, "已经提交过");
        JSONObject audit = new JSONObject().put("userId", user).put("unique", plate)
                .put("comment", r.body.optString("comment")).put("photos", new JSONArray(r.files))
                .put("time", System.currentTimeMillis() / 1000);
        audits.add(audit);
        return audit;
    }

    /** The places whose name, address or district holds the keyword {"keyword"} (all for none). */
    private Object places(Request r) throws Exception {
        String keyword = r.body.optString("keyword");
        JSONArray all = data.getJSONArray("places");
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if ((p.optString("name") + p.optString("address") + p.optString("city") + p.optString("district")).contains(keyword))
                found.put(p);
        }
        return new JSONObject().put("places", found);
    }
}
