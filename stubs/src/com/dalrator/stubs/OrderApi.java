/*
 * Loads the seeded orders and the shop's catalogue, then answers the order routes from one shared
 * list of orders, with a counter that continues after the highest number in the seeded serials, so
 * "S" plus the next count never repeats a seeded one. Submitting builds an order from the cart's
 * goods: a group price applies above "baseCount", shipping fees are added to the total, and the
 * down payments sent become payments whose last one takes whatever is left, refused if that goes
 * below zero. The first payment's number is issued at once, and later ones when the buyer asks for
 * the next unpaid payment. Orders are paged by buyer or by seller. An update moves shipping from 0
 * to 15 once paid (220) or cash on delivery (211), then to 24, after which the buyer may set
 * service to 30.
 */
package com.dalrator.stubs;

import com.dalrator.stubs.StandInServer.Refusal;
import com.dalrator.stubs.StandInServer.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The stand-in server's orders, starting from stubs/data/orders.json. An order is made from what
 * is posted: an order's JSON, or the multipart form of a made-to-measure order whose files are
 * its style pictures (what the buyer asked is kept as the product's "custom"); a product of the
 * shop goes in its booth's part. It is paid in payments (the down payments sent, else one of the
 * total), each paid by a number the server issues, or on delivery. Orders are listed per buyer,
 * and per driver (seller).
 */
class OrderApi {
    private final List<JSONObject> orders = new ArrayList<JSONObject>();
    /** The shop's catalogue, whose products are sold in booths. */
    private final JSONObject shop = StandInServer.load("shop");
    private int made;
    private StandInServer server;

    static void register(StandInServer s) {
        OrderApi api = new OrderApi();
        api.server = s;
        JSONArray seed = StandInServer.load("orders").optJSONArray("orders");
        for (int i = 0; i < seed.length(); i++) {
            api.orders.add(seed.optJSONObject(i));
            api.made = Math.max(api.made, Integer.parseInt(seed.optJSONObject(i).optString("orderSerialNumber").substring(1)));
        }
        s.route("order/new", api::submit);
        s.route("order/list", r -> api.list(r, "buyerId"));
        s.route("order/operation", api::operation);
        s.route("order/state", api::find);
        s.route("order/update", api::update);
        s.route("order/downpayment", api::downPayment);
    }

    private static BigDecimal money(Object value) {
        return new BigDecimal(String.valueOf(value == null ? "0" : value)).setScale(2, RoundingMode.HALF_UP);
    }

    private synchronized Object submit(Request r) throws Exception {
        String user = r.needUser();
        JSONObject cart = r.body.optJSONObject("cart");
        JSONArray goods = cart == null ? null : cart.optJSONArray("goods");
        if (goods == null || goods.length() == 0)
            throw new Refusal(2, "订单中没有商品");
        long now = System.currentTimeMillis() / 1000;
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal postage = BigDecimal.ZERO;
        JSONArray products = new JSONArray();
        JSONArray booths = new JSONArray(), boothInfos = new JSONArray();
        int file = 0;
        for (int i = 0; i < goods.length(); i++) {
            JSONObject g = goods.getJSONObject(i);
            int num = g.optInt("goodsNum");
            if (num <= 0)
                throw new Refusal(2, "商品数量不对");
            boolean group = g.optInt("groupPricingId") != 0 && num > g.optInt("baseCount");
            BigDecimal each = money(g.opt(group ? "moreMoney" : "goodsPrice"));
            total = total.add(each.multiply(BigDecimal.valueOf(num)));
            postage = postage.add(money(g.opt("goodsShippingFee")));
            JSONObject product = new JSONObject().put("id", g.optLong("pid")).put("name", g.optString("goodsName"));
            if (!g.optString("goodsImageId", "null").equals("null"))
                product.put("images", new JSONArray().put(new JSONObject().put("id", g.getString("goodsImageId"))
                        .put("ts", g.optString("modifyTime"))));
            JSONArray customImgs = new JSONArray();
            JSONObject custom = g.optJSONObject("sapeCustomProduct");
            JSONArray names = custom == null ? null : custom.optJSONArray("imageList");
            for (int k = 0; names != null && k < names.length() && file < r.files.size(); k++)
                customImgs.put(new JSONObject().put("id", r.files.get(file++)).put("ts", String.valueOf(now)));
            products.put(new JSONObject().put("product", product).put("customImgs", customImgs).putOpt("custom", custom)
                    .put("productOrder", new JSONObject().put("quantity", num).put("price", each.toPlainString())));
            boothOf(g.optLong("pid"), booths, boothInfos);
        }
        total = total.add(postage);
        JSONArray downs = r.body.optJSONArray("downPayments");
        int count = downs == null || downs.length() == 0 ? 1 : downs.length();
        JSONArray payments = new JSONArray();
        BigDecimal left = total;
        for (int i = 0; i < count; i++) {
            BigDecimal amount = i == count - 1 ? left : money(downs.opt(i));
            left = left.subtract(amount);
            if (amount.signum() < 0)
                throw new Refusal(2, "首付款超过订单金额");
            payments.put(new JSONObject().put("amount", amount.toPlainString()).put("paid", false));
        }
        made++;
        String serial = "S" + made;
        JSONObject order = new JSONObject().put("orderSerialNumber", serial)
                .put("invoiceNumber", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", made))
                .put("orderDate", String.valueOf(now)).put("buyerId", user)
                .put("totalDue", total.toPlainString()).put("shipping", postage.toPlainString())
                .put("paymentStatus", cashOnDelivery(r) ? 211 : 200).put("shippingStatus", 0).put("serviceStatus", 0).put("orderState", 0)
                .put("products", products).put("booths", booths).put("boothInfos", boothInfos).put("payments", payments)
                .put("addresses", r.body.has("addresses") ? r.body.getJSONArray("addresses") : new JSONArray())
                .put("options", r.body.has("options") ? r.body.getJSONObject("options") : new JSONObject());
        for (int i = 0; i < server.shopProducts.length(); i++) // a trip is carried out by its seller, the driver
            if (server.shopProducts.getJSONObject(i).optLong("id") == goods.getJSONObject(0).optLong("pid"))
                order.putOpt("sellerId", server.shopProducts.getJSONObject(i).opt("sellerId"));
        orders.add(order);
        JSONObject first = issue(order, 0);
        return new JSONObject().put("orderNum", order.getString("invoiceNumber"))
                .put("orderNumber", first.getString("orderNumber")).put("amount", first.getDouble("amount"))
                .put("total", total.doubleValue()).put("order", order);
    }

    /** The order's i-th payment, given its number (the order's serial number and i + 1) if it had none. */
    private static JSONObject issue(JSONObject order, int i) throws Exception {
        JSONObject payment = order.getJSONArray("payments").getJSONObject(i);
        if (!payment.has("orderNumber"))
            payment.put("orderNumber", order.getString("orderSerialNumber") + "-" + (i + 1));
        return payment;
    }

    /** One page (10, newest first) of the orders whose key (buyerId, sellerId) is the user. */
    private synchronized Object list(Request r, String key) throws Exception {
        String user = r.needUser();
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject o : orders)
            if (user.equals(o.optString(key)))
                mine.add(o);
        mine.sort((a, b) -> Long.compare(b.optLong("orderDate"), a.optLong("orderDate")));
        return StandInServer.page(mine, r.body.optInt("page", 1), 10);
    }

    private synchronized Object operation(Request r) throws Exception {
        if (!r.body.optString("operation").equals("tasks"))
            throw new Refusal(2, "未知操作");
        return list(r, "sellerId");
    }

    private synchronized JSONObject find(Request r) {
        r.needUser();
        for (JSONObject o : orders)
            if (o.optString("orderSerialNumber").equals(r.body.optString("orderSerialNumber")))
                return o;
        throw new Refusal(404, "订单不存在");
    }

    /** The buyer's order, refused to anyone else. */
    private JSONObject buyers(Request r) {
        JSONObject order = find(r);
        if (!r.userId.equals(order.optString("buyerId")))
            throw new Refusal(403, "不是您的订单");
        return order;
    }

    private synchronized Object update(Request r) throws Exception {
        String step = r.body.optString("step");
        JSONObject order = step.equals("service") ? buyers(r) : find(r);
        int shipping = order.optInt("shippingStatus");
        int paid = order.optInt("paymentStatus");
        int state = r.body.optInt("state");
        if (step.equals("shipmentStep") && (state == 15 && shipping == 0 && (paid == 220 || paid == 211)
                || state == 24 && shipping == 15))
            order.put("shippingStatus", state);
        else if (step.equals("service") && shipping == 24)
            order.put("serviceStatus", 30);
        else
            throw new Refusal(3, "订单当前状态不能这样操作");
        return order;
    }

    /** The number to pay the order's next unpaid payment with, issued when it has none. */
    private synchronized Object downPayment(Request r) throws Exception {
        JSONObject order = buyers(r);
        JSONArray payments = order.getJSONArray("payments");
        for (int i = 0; i < payments.length(); i++)
            if (!payments.getJSONObject(i).optBoolean("paid")) {
                JSONObject payment = issue(order, i);
                return new JSONObject().put("orderNumber", payment.getString("orderNumber"))
                        .put("amount", payment.getDouble("amount"));
            }
        throw new Refusal(3, "订单已付清");
    }

    /** The order is paid on delivery (its option 支付方式). */
    private static boolean cashOnDelivery(Request r) {
        JSONObject options = r.body.optJSONObject("options");
        return options != null && "货到付款".equals(options.optString("支付方式"));
    }

    /** Puts the shop's product in its booth's part of the order (booths), with the booth (boothInfos). */
    private void boothOf(long productId, JSONArray booths, JSONArray boothInfos) throws Exception {
        JSONArray all = shop.getJSONArray("products");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getLong("id") == productId) {
                long boothId = all.getJSONObject(i).getLong("boothId");
                for (int k = 0; k < booths.length(); k++)
                    if (booths.getJSONObject(k).getLong("boothId") == boothId) {
                        booths.getJSONObject(k).getJSONArray("boothProducts").put(productId);
                        return;
                    }
                booths.put(new JSONObject().put("boothId", boothId).put("boothProducts", new JSONArray().put(productId)));
                JSONArray shopBooths = shop.getJSONArray("booths");
                for (int k = 0; k < shopBooths.length(); k++)
                    if (shopBooths.getJSONObject(k).getLong("id") == boothId) {
                        JSONObject booth = new JSONObject(shopBooths.getJSONObject(k).toString());
                        JSONArray pictures = new JSONArray();
                        for (int n = 0; n < booth.getJSONArray("images").length(); n++)
                            pictures.put(new JSONObject().put("id", booth.getJSONArray("images").getString(n))
                                    .put("ts", shop.optString("pictureTime")));
                        boothInfos.put(booth.put("images", pictures));
                    }
            }
    }
}
