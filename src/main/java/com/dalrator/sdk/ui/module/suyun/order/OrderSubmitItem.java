package com.dalrator.sdk.ui.module.suyun.order;

import com.dalrator.sdk.pay.Goods;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * An order to send: the cart (the goods and their total, postage included), the addresses, the
 * options (label: value), the down payments (amounts, in order; none: paid at once), and the
 * payment channels, whose note carries the order's number once the server gave it.
 */
public class OrderSubmitItem {
    public static class Cart {
        public List goods;
        public double total;
    }

    public static class Channel {
        public String name;
        public String note = "";

        Channel(String name) {
            this.name = name;
        }
    }

    public List<Channel> channels = new ArrayList<Channel>();
    private final Cart cart = new Cart();
    private List addresses = new ArrayList();
    private JSONObject options = new JSONObject();
    private JSONArray downPayments = new JSONArray();

    public OrderSubmitItem(List goods) {
        cart.goods = goods;
        BigDecimal total = BigDecimal.ZERO;
        for (Object g : goods)
            total = total.add(BigDecimal.valueOf(((Goods) g).getMoney())).add(BigDecimal.valueOf(((Goods) g).getPostage()));
        cart.total = total.doubleValue();
        channels.add(new Channel("alipay"));
    }

    public Cart getCart() {
        return cart;
    }

    public void setOptions(JSONObject options) {
        this.options = options;
    }

    public void setDownPayments(JSONArray downPayments) {
        this.downPayments = downPayments;
    }

    public void setAddresses(List addresses) {
        this.addresses = addresses;
    }

    public String toJsonString() {
        try {
            JSONArray goods = new JSONArray();
            for (Object g : cart.goods)
                goods.put(((Goods) g).toJson());
            return delivery().put("cart", new JSONObject().put("goods", goods).put("total", cart.total))
                    .put("options", options).put("downPayments", downPayments).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the delivery screen takes: the addresses, the channels and the total. */
    public String toJsonString4Delilvery() {
        try {
            return delivery().put("total", cart.total).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject delivery() throws JSONException {
        JSONArray as = new JSONArray();
        for (Object a : addresses)
            as.put(((SuyunSingleAddressInfo) a).toJson());
        JSONArray cs = new JSONArray();
        for (Channel c : channels)
            cs.put(new JSONObject().put("name", c.name).put("note", c.note));
        return new JSONObject().put("addresses", as).put("channels", cs);
    }
}
