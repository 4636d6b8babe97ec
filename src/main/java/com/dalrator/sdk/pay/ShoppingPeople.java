package com.dalrator.sdk.pay;

import android.content.SharedPreferences;

import com.dalrator.sdk.engine.GlobalConfig;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.view.AyDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The shopper, kept across screens: the shopping cart, the goods to buy now, and the address
 * chosen for delivery, which the address screens keep in SpotLiveEngine.userInfo under
 * "address_username", "address_phone" and "address_address".
 */
public class ShoppingPeople {
    public static ShoppingPeople shoppingPeople = new ShoppingPeople();
    /** The names to show for attribute labels; a label not in it is shown as it is. */
    public static Map<String, String> key_attr_value_Map = new HashMap<String, String>();

    private final List<Goods> cart = new ArrayList<Goods>();
    private final List<Goods> buyShops = new ArrayList<Goods>();

    /** The goods to buy now. */
    public List getBuyShops() {
        return buyShops;
    }

    /** Makes this goods the only one to buy now. */
    public void addSingleShopToBuyShops(Goods goods) {
        buyShops.clear();
        buyShops.add(goods);
    }

    public double getPriceForBuyShops() {
        BigDecimal sum = BigDecimal.ZERO;
        for (Goods g : buyShops)
            sum = sum.add(BigDecimal.valueOf(g.getMoney()));
        return sum.doubleValue();
    }

    public double getTotalMoneyForPostageOfBuyShops() {
        BigDecimal sum = BigDecimal.ZERO;
        for (Goods g : buyShops)
            sum = sum.add(BigDecimal.valueOf(g.getPostage()));
        return sum.doubleValue();
    }

    /** The tax of the goods: their price times the rate, to the cent. */
    public double getSingleGoodsTax(Goods goods) {
        return BigDecimal.valueOf(goods.getMoney()).multiply(new BigDecimal(goods.getRate()))
                .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP).doubleValue();
    }

    /** The attributes as "name:value", space-separated; "" for none. */
    public String getAttrText(Goods goods) {
        StringBuilder text = new StringBuilder();
        for (Iterator<String> it = goods.getAttrJsonStr().keys(); it.hasNext(); ) {
            String label = it.next();
            String name = key_attr_value_Map.get(label);
            text.append(text.length() > 0 ? " " : "").append(name != null ? name : label)
                    .append(":").append(goods.getAttrJsonStr().optString(label));
        }
        return text.toString();
    }

    /** Adds the goods to the cart, or its number to the same goods (product and attributes) there. */
    public void addGoodsToShoppingCart(Goods goods) {
        Goods same = findInCart(goods);
        if (same != null)
            same.setGoodsNum(same.getGoodsNum() + goods.getGoodsNum());
        else
            cart.add(goods);
    }

    public void removeCurrentGoodsFromCart(Goods goods) {
        cart.remove(findInCart(goods));
    }

    private Goods findInCart(Goods goods) {
        for (Goods g : cart)
            if (g.sameAs(goods))
                return g;
        return null;
    }

    /** The address chosen for delivery, or null when none was saved. */
    public AddressInfo getAddressInfoFromShared() {
        SharedPreferences prefs = SpotLiveEngine.userInfo;
        if (prefs == null || !prefs.contains("address_phone"))
            return null;
        AddressInfo info = new AddressInfo();
        info.username = prefs.getString("address_username", "");
        info.phone = prefs.getString("address_phone", "");
        info.address = prefs.getString("address_address", "");
        return info;
    }

    /** How many are in the cart: the numbers of all its goods. */
    public int getShoppingCartNum() {
        int num = 0;
        for (Goods g : cart)
            num += g.getGoodsNum();
        return num;
    }

    /** Tells the payer how an order ended (kind 1: made, to pay on arrival; 2: paid), its amount and number. */
    public void showPayCallBackModule(int kind, double amount, String orderNumber) {
        AyDialog.showSimpleMsgOnlyOk(GlobalConfig.getMainActivity(), (kind == 2 ? "支付成功" : "订单已提交,请到达后支付")
                + "\n金额: ¥" + MousekeTools.checkDouble(amount) + "\n订单号: " + orderNumber);
    }

    /** The goods in the cart, each with its number. */
    public List<Goods> getShoppingCartGoods() {
        return cart;
    }
}
