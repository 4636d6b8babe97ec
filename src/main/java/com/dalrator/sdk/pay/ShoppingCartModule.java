/*
 * Builds the cart screen from the shopping_cart layout once, in setAndStart, then refreshes it on
 * each resume from the shared ShoppingPeople.shoppingPeople cart. A refresh sets the total, the
 * pay button's visibility and the empty notice, then notifies the list. Tapping pay replaces the
 * buy list with the whole cart before opening the next level.
 */
package com.dalrator.sdk.pay;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.DoubleOperationUtil;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.BaseListView;

import java.util.List;

/**
 * The shopping cart (item 100032): the goods in ShoppingPeople's cart with their numbers, and what
 * they come to. "去结算" buys them all at the checkout (100033).
 */
public class ShoppingCartModule extends SpotliveModule {
    private PayModuleGoodsAdapter goodsAdapter;
    private TextView total;
    private AyButton pay;

    public ShoppingCartModule(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction ayTransaction) {
        super.setAndStart(ayTransaction);
        LinearLayout layout = (LinearLayout) View.inflate(context, ResourceLookup.getResourceId("R.layout.shopping_cart"), null);
        currentLayout.addView(layout, params);
        goodsAdapter = new PayModuleGoodsAdapter(context);
        // The list is handed over only here; each resume just notifies the adapter and never sets
        // the list again.
        goodsAdapter.setGoodsList(ShoppingPeople.shoppingPeople.getShoppingCartGoods());
        ((BaseListView) layout.findViewById(ResourceLookup.getResourceId("R.id.shopping_cart_list"))).setAdapter(goodsAdapter);
        total = (TextView) layout.findViewById(ResourceLookup.getResourceId("R.id.shopping_cart_total"));
        total.setTextSize(currentTxtSize);
        total.setTextColor(ThemeColors.PRIMARY_COLOR);
        pay = (AyButton) layout.findViewById(ResourceLookup.getResourceId("R.id.shopping_cart_pay"));
        pay.setSpecialBtn(context, ThemeColors.PRIMARY_COLOR, ThemeColors.SECONDARY_COLOR, ThemeColors.ACCENT_COLOR);
        pay.setTextSize(currentTxtSize);
        pay.setText("去结算");
        pay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List buyShops = ShoppingPeople.shoppingPeople.getBuyShops();
                // The buy list is cleared first so that goods left from an earlier purchase are
                // not bought again along with the cart.
                buyShops.clear();
                buyShops.addAll(ShoppingPeople.shoppingPeople.getShoppingCartGoods());
                displayNextLevel(null, null, "100033", "", null);
            }
        });
    }

    /** The cart may have changed on the screens above (goods added, an order made). */
    @Override
    public void spotliveOnResume() {
        super.spotliveOnResume();
        List<Goods> cart = ShoppingPeople.shoppingPeople.getShoppingCartGoods();
        double money = 0;
        // Adds each goods' getMoney, which leaves out postage, so the shown total excludes
        // shipping; for example, 2 at 3.5 and 1 at 10 make 17.
        for (Goods goods : cart)
            money = DoubleOperationUtil.add(money, goods.getMoney());
        total.setText("合计: ¥" + money);
        // With an empty cart, the pay button is hidden and the no-data notice shows; both are
        // decided again on each resume.
        pay.setVisibility(cart.isEmpty() ? GONE : VISIBLE);
        setNodataDesc("购物车是空的");
        if (cart.isEmpty())
            showNodataLayout();
        else
            hideNodataLayout();
        goodsAdapter.notifyDataSetChanged();
    }
}
