package com.dalrator.sdk.ui.module.suyun.order;

import com.dalrator.sdk.tools.merchants.Merchants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * An order as the server sends it. States: paymentStatus 200 to pay, 211 to pay on delivery, 220
 * paid; shippingStatus 15 being picked up, 24 being delivered; serviceStatus 30 done. It is paid
 * in one or more payments ("payments": amount, the payment's orderNumber once issued, paid), a
 * down payment first. Role 1 is the buyer, who sees all its products; anyone else sees those of
 * the booth named by "boothId". Times are seconds since 1970, as text; money is text ("300.00").
 */
public class OrderResponseItem {
    public String invoiceNumber, orderSerialNumber, orderDate, totalDue, shipping;
    /** The number lists find the order by: its invoice number. */
    public String orderNumber;
    public String orderStatus, readyToPay, orderStateError;
    public int paymentStatus, shippingStatus, serviceStatus;
    /** 0, or OrderState.OrderState_Canceld / OrderState_Timeover. */
    public int orderState;
    /** The merchant who serves the order (installs, fits), or null. */
    public Merchants merchants;
    public List products = new ArrayList();
    public JSONObject options;

    private final JSONObject json;
    private int role = 1;

    public OrderResponseItem(JSONObject json) {
        this.json = json;
        invoiceNumber = json.optString("invoiceNumber");
        orderNumber = invoiceNumber;
        orderSerialNumber = json.optString("orderSerialNumber");
        orderDate = json.optString("orderDate", "0");
        totalDue = json.optString("totalDue");
        shipping = json.optString("shipping");
        paymentStatus = json.optInt("paymentStatus");
        shippingStatus = json.optInt("shippingStatus");
        serviceStatus = json.optInt("serviceStatus");
        orderState = json.optInt("orderState");
        orderStateError = json.optString("orderStateError", null);
        JSONObject m = json.optJSONObject("merchants");
        merchants = m == null ? null : new Merchants(m);
        options = json.optJSONObject("options");
        JSONArray ps = json.optJSONArray("products");
        for (int i = 0; ps != null && i < ps.length(); i++)
            products.add(new ResponseProduct(ps.optJSONObject(i)));
    }

    /** The orders of a JSON array's text; none when it is not one. */
    public static List getResponseOrders(String json) {
        List<OrderResponseItem> orders = new ArrayList<OrderResponseItem>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++)
                orders.add(new OrderResponseItem(array.getJSONObject(i)));
        } catch (JSONException e) {
            orders.clear();
        }
        return orders;
    }

    /** Sorts the orders in place by orderDate, the newest first when newestFirst; ties keep their order. */
    public static void insertOrderByCreatTime(List orders, final boolean newestFirst) {
        Collections.sort((List<OrderResponseItem>) orders, new Comparator<OrderResponseItem>() {
            @Override
            public int compare(OrderResponseItem a, OrderResponseItem b) {
                int c = Long.compare(Long.parseLong(a.orderDate), Long.parseLong(b.orderDate));
                return newestFirst ? -c : c;
            }
        });
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isBuyer() {
        return role == 1;
    }

    public List<ResponseProduct> getCurrentBoothProduct(boolean isBuyer) {
        if (isBuyer)
            return products;
        for (OrderByBooth booth : getByBooths())
            if (booth.boothId == json.optLong("boothId", -1))
                return getResponseProductsByboothProducts(booth.boothProducts);
        return new ArrayList<ResponseProduct>();
    }

    public List<OrderByBooth> getByBooths() {
        List<OrderByBooth> booths = new ArrayList<OrderByBooth>();
        JSONArray array = json.optJSONArray("booths");
        for (int i = 0; array != null && i < array.length(); i++)
            booths.add(new OrderByBooth(array.optJSONObject(i)));
        return booths;
    }

    /** The booth of the order with this id, or null. */
    public Merchants getBoothInfoById(String id) {
        JSONArray infos = json.optJSONArray("boothInfos");
        for (int i = 0; infos != null && i < infos.length(); i++)
            if (id.equals(infos.optJSONObject(i).optString("id")))
                return new Merchants(infos.optJSONObject(i));
        return null;
    }

    /** The order's products whose ids are in the list. */
    public List<ResponseProduct> getResponseProductsByboothProducts(List productIds) {
        List<ResponseProduct> found = new ArrayList<ResponseProduct>();
        for (Object o : products)
            if (productIds.contains(((ResponseProduct) o).product.getId()))
                found.add((ResponseProduct) o);
        return found;
    }

    public List<SuyunSingleAddressInfo> getAddresses() {
        List<SuyunSingleAddressInfo> addresses = new ArrayList<SuyunSingleAddressInfo>();
        JSONArray array = json.optJSONArray("addresses");
        for (int i = 0; array != null && i < array.length(); i++)
            addresses.add(SuyunSingleAddressInfo.fromJson(array.optJSONObject(i)));
        return addresses;
    }

    /** The time to pay ("payBefore", if the server set one) ran out before the order was paid. */
    public boolean isOverTime() {
        long payBefore = json.optLong("payBefore");
        return paymentStatus == 200 && payBefore > 0 && System.currentTimeMillis() / 1000 > payBefore;
    }

    /** Some payments are paid, not all. */
    public boolean hasPayPart() {
        return getHasPayMoney() > 0 && nextPayment() != null;
    }

    /** No payment is paid. */
    public boolean payNone() {
        return getHasPayMoney() == 0;
    }

    public double getHasPayMoney() {
        BigDecimal sum = BigDecimal.ZERO;
        JSONArray payments = json.optJSONArray("payments");
        for (int i = 0; payments != null && i < payments.length(); i++)
            if (payments.optJSONObject(i).optBoolean("paid"))
                sum = sum.add(new BigDecimal(payments.optJSONObject(i).optString("amount", "0")));
        return sum.doubleValue();
    }

    /** The amount of the next payment to make, 0 when all are paid. */
    public double getSapeNeedPayMoney() {
        JSONObject next = nextPayment();
        return next == null ? 0 : next.optDouble("amount", 0);
    }

    /** The number to pay the next payment with; null when the server has not issued it yet. */
    public String getNeedPayOrderNumber() {
        JSONObject next = nextPayment();
        return next == null ? null : next.optString("orderNumber", null);
    }

    private JSONObject nextPayment() {
        JSONArray payments = json.optJSONArray("payments");
        for (int i = 0; payments != null && i < payments.length(); i++)
            if (!payments.optJSONObject(i).optBoolean("paid"))
                return payments.optJSONObject(i);
        return null;
    }
}
