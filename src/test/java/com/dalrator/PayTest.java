/*
 * Drives the shop app under Robolectric against TestApp's server, from a product's spec and count
 * through the cart and checkout to the order list and the order details. Every step goes through
 * the helpers: tap and screen work on the module on top, says checks and closes the latest dialog,
 * and row reads one order row. An order made early in a test is read back later in the same test,
 * so the steps within a test depend on their order. The @Before resets static fields, which would
 * otherwise carry one test's cart and pending orders into the next.
 */
package com.dalrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.neworder.NormalOrderAdapter;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossOrderAdapter;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyUpdateOrderStateTask;
import com.dalrator.sdk.ui.module.suyun.SuyunOrderListModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The cart, the checkout, the orders with their details and done buttons, and paying. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * SHOP is the app key for most tests; BUYER is both the login number and the address phone,
     * which the checkout later shows back.
     */
    private static final String SHOP = "SECRET_KEY_25", BUYER = "13900000001";
    private SpotliveTabBarRootActivity activity;
    private View root;

    /** A fresh shopper: an empty cart, no order handed on, no list to reload. */
    @Before
    public void newShopper() {
        ShoppingPeople.shoppingPeople = new ShoppingPeople();
        MerchantsGoodsDetailsModule.currentProduct = null;
        NormalOrderAdapter.invoiceNumber = null;
        LazyBossOrderAdapter.invoiceNumber = null;
        SuyunOrderListModule.Just_submit_an_order = false;
    }

    private void start(String key) {
        activity = TestApp.start(key);
        // root is the whole window, used for views such as the login and address fields that lie
        // outside the top module.
        root = activity.getWindow().getDecorView();
    }

    private void openTab(long id) {
        // The tab is looked up by item id, then the looper is idled so its screen and requests are
        // done before the next check; 700201 leads to the booths and 100119 to the orders list.
        activity.openTab(MousekeTools.getItemFromItemId(id, 0));
        TestApp.idle();
    }

    private void back() {
        activity.onBackPressed();
        TestApp.idle();
    }

    /** The texts of the screen on top. */
    private List<String> screen() {
        return TestApp.texts(activity.getTopModule());
    }

    private void shows(String... texts) {
        // The failure message is the whole text list, so a missing text shows what the screen held
        // instead.
        assertTrue(screen().toString(), screen().containsAll(Arrays.asList(texts)));
    }

    /** Taps the text on the screen on top. */
    private void tap(String text) {
        TestApp.tap(activity.getTopModule(), text);
    }

    private static View dialog() {
        // Read again on each call rather than stored, so a dialog opened by the last tap is the
        // one the next call sees.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps OK on the message shown, which must be this one. */
    private static void says(String message) {
        assertTrue(TestApp.texts(dialog()).toString(), TestApp.texts(dialog()).contains(message));
        TestApp.tap(dialog(), "确定");
    }

    /** The texts of the order row that shows the invoice number (the first row: the newest when null). */
    private List<String> row(String invoice) {
        ListView list = (ListView) Launcher.shown(activity.getTopModule(), "personal_space_listview", 1);
        // With no invoice the first child is taken, which is the first row on screen rather than
        // the first adapter item once the list has scrolled.
        View v = invoice == null ? list.getChildAt(0) : TestApp.find(list, invoice);
        // The found view may be a text deep inside the row, so it climbs until its parent is the
        // list itself; the view must lie inside that list.
        while (v.getParent() != list)
            v = (View) v.getParent();
        return TestApp.texts(v);
    }

    /** Opens the apples of the first booth and picks 5kg. */
    private void openApples() {
        openTab(700201);
        tap("鲜果坊");
        tap("红富士苹果");
        tap("5kg");
        tap("1kg");
    }

    private void logIn() {
        openTab(100119);
        TestApp.login(root, BUYER);
    }

    /** On the checkout: the required number and a delivery address. */
    private void fillIn() {
        TestApp.type(activity.getTopModule(), "pay_module_value", "110101199001011234");
        // The address form lies outside the top module, which is why its fields are typed through
        // root.
        tap("收货人地址");
        TestApp.type(root, "ay_address_name", "小林");
        TestApp.type(root, "ay_address_phone", BUYER);
        TestApp.type(root, "ay_address_address", "文化路3号");
        tap("保存");
    }

    @Test
    public void goodsFromAProductReachTheCartAndTheCheckoutWithTheirCounts() {
        start(SHOP);
        openApples();
        tap("+");
        tap("加入购物车");
        // The cart icon has no text to tap, so it is found by resource name and clicked.
        TestApp.click(Launcher.shown(activity.getTopModule(), "pay_details_simple_bottom_cat", 1));
        // Tapping + raised the count from 1 to 2, so the cart line is ¥58 × 2 = ¥116.0, which the
        // checkout then shows as the product price.
        shows("购物车", "红富士苹果", "规格:5kg", "¥58", "x2", "合计: ¥116.0");

        tap("去结算");
        shows("红富士苹果", "规格:5kg", "x2", "产品价格", "¥116.0", "立即购买");
    }

    @Test
    public void buyingChecksTheRequiredRowsAndTheAddressThenMakesTheOrder() {
        start(SHOP);
        logIn();
        openApples();
        tap("立即购买");
        shows("收货人地址", "x1", "身份证号", "支付宝");
        // The checks run in a fixed order: the ID number is asked for before the address, so each
        // must be filled to reach the next message.
        tap("立即购买");
        says("请输入身份证号");
        TestApp.type(activity.getTopModule(), "pay_module_value", "110101199001011234");
        tap("立即购买");
        says("请填写收货人地址");

        fillIn();
        shows("联系人: 小林", BUYER, "详细地址: 文化路3号");
        tap("支付宝");
        TestApp.tap(root, "货到付款");
        shows("货到付款");
        tap("立即购买");
        // Cash on delivery makes the order at once for one box at ¥58, and OK returns to the
        // product details page.
        says("订单已提交,请到达后支付\n金额: ¥58\n订单号: S6-1");
        assertEquals("商品详情", activity.getTopModule().getTitle().toString());

        openTab(100119);
        // The newest row carries the payment choice and the amount with two decimals.
        assertTrue(row(null).toString(), row(null).containsAll(Arrays.asList("货到付款", "¥58.00")));
    }

    @Test
    public void payingEndsInTheUnpaidMessageOrIsCanceledAndTheOrderWaitsToBePaid() {
        start(SHOP);
        openApples();
        tap("立即购买");
        fillIn();
        tap("立即购买");
        // Without a login the same filled-in checkout ends in 提交失败.
        says("提交失败");

        logIn();
        openApples();
        tap("+");
        tap("立即购买");
        TestApp.type(activity.getTopModule(), "pay_module_value", "110101199001011234");
        tap("立即购买");
        assertTrue(TestApp.texts(dialog()).contains("红富士苹果\n¥116.0"));
        TestApp.tap(dialog(), "付款");
        says("支付失败(支付服务不可用),您可以到订单列表继续支付");
        assertEquals("商品详情", activity.getTopModule().getTitle().toString());

        // The details page stays on top after a failed or cancelled payment, and the address from
        // the earlier fill is kept, so only the required row is typed again.
        tap("立即购买");
        TestApp.type(activity.getTopModule(), "pay_module_value", "110101199001011234");
        tap("立即购买");
        TestApp.tap(dialog(), "取消");
        says("支付已取消,您可以到订单列表继续支付");

        openTab(100119);
        assertTrue(row(null).toString(), row(null).contains("待付款"));
        // The row's first text is tapped, whatever it holds, to open that order.
        tap(row(null).get(0));
        shows("订单详情", "待付款", "红富士苹果");
    }

    @Test
    public void orderRowsOpenTheirDetailsWhichCallTheShopOrSayTheyCouldNotBeHad() {
        start("SECRET_KEY_06");
        openTab(100119);
        TestApp.login(root, BUYER);
        assertTrue(row("202612150001").contains("待付款"));
        assertTrue(row("202612150005").contains("已付款"));

        tap("202612150001");
        shows("订单详情", "待付款", "¥300.00", "量衣坊", "02166668888");
        // Under this key an unpaid order's details offer no 去付款 button.
        assertNull(TestApp.find(activity.getTopModule(), "去付款"));
        tap("联系商家");
        TestApp.tap(dialog(), "确定");
        assertEquals("tel:02166668888", shadowOf(activity).getNextStartedActivity().getData().toString());

        back();
        // With the server stopped the details request fails: a toast says so and currentLayout is
        // hidden, so no half-filled details show.
        TestApp.server.stop();
        tap("202612150005");
        assertEquals("订单获取失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.getTopModule().currentLayout.getVisibility());
    }

    @Test
    public void eachDoneButtonMovesTheOrderOnAndItsRowFollows() {
        start("SECRET_KEY_15");
        TestApp.login(root, BUYER);
        assertTrue(row("202612150005").contains("已付款"));
        tap("202612150005");
        // Each key offers one step: under this key only 开始拣货, which moves the order from 已付款 to
        // 取货中.
        tap("开始拣货");
        shows("取货中");
        assertNull(TestApp.find(activity.getTopModule(), "开始运输"));
        back();
        assertTrue(row("202612150005").contains("取货中"));

        // Changing SecretKey changes which button the details screen offers, while the activity
        // and the server's order stay, so the same order takes its next step.
        SpotLiveEngine.SecretKey = "SECRET_KEY_14";
        tap("202612150005");
        tap("开始运输");
        shows("送货中");
        back();
        assertTrue(row("202612150005").contains("送货中"));

        SpotLiveEngine.SecretKey = "SECRET_KEY_13";
        tap("202612150005");
        tap("确认收货");
        shows("已完成");
        assertNull(TestApp.find(activity.getTopModule(), "确认收货"));
    }

    @Test
    public void aStepThatTheOrderHasPassedFailsAndFreesTheScreen() {
        start("SECRET_KEY_15");
        TestApp.login(root, BUYER);
        tap("202612150005");
        // Another of the shop's phones starts picking the order first.
        new SubsidyUpdateOrderStateTask(activity, "shipmentStep", "S5", 15, "1", "no").execute();
        TestApp.idle();
        // The task above has already moved the order on, so this tap asks for a step the order has
        // passed.
        tap("开始拣货");
        assertEquals("订单状态操作失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRowOfTheNewOrderListFollowsItsOrdersNewState() {
        start("SECRET_KEY_09");
        openTab(100119);
        TestApp.login(root, BUYER);
        assertTrue(row("202612150005").contains("已支付"));
        SpotLiveEngine.SecretKey = "SECRET_KEY_15";
        tap("202612150005");
        tap("开始拣货");
        back();
        // After picking under the other key, this list labels the same order 配送中, its own name for
        // the new state.
        assertTrue(row("202612150005").contains("配送中"));
    }
}
