package com.dalrator.sdk.ui.module.subsidy;

import com.dalrator.sdk.ui.module.suyun.order.OrderSubmitItem;

import org.json.JSONObject;

import java.util.List;

/** Makes the orders to send from goods (Goods) and addresses (SuyunSingleAddressInfo). */
public class MakeProductOrderTask {

    public static OrderSubmitItem getOrderSubmitItem(List goods, List addresses) {
        OrderSubmitItem order = new OrderSubmitItem(goods);
        if (addresses != null)
            order.setAddresses(addresses);
        return order;
    }

    /** A made-to-measure order; addresses and options may be null, to be set later. */
    public static OrderSubmitItem getSapeOrderSubmitItem(List goods, List addresses, JSONObject options) {
        OrderSubmitItem order = getOrderSubmitItem(goods, addresses);
        if (options != null)
            order.setOptions(options);
        return order;
    }
}
