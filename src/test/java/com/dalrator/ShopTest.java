/*
 * Drives the shop screens under Robolectric as a user would. Each test starts the app for an app
 * key through TestApp.start, then taps texts, pulls lists and reads back the visible texts,
 * titles, dialogs, cart count and started intents. The helpers share the fields activity and root,
 * which start sets, so start must come before any helper that reads the top module. The @Before
 * step resets the static cart and the static product handed to the details screen, so no test sees
 * a cart or product left by an earlier one.
 */
package com.dalrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The shop: booths, categories, the key search and a product's details, against the stand-in catalogue. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class ShopTest {
    /**
     * Set by start; the screen, view, pull and openTab helpers all read the top module through it.
     */
    private SpotliveTabBarRootActivity activity;
    /**
     * The activity's decor view, so a tap through it can hit any shown view of the window, the tab
     * bar included, and not only the top module.
     */
    private View root;

    /** A fresh start of the app: an empty cart, no product handed to the details. */
    @Before
    public void emptyCart() {
        // A new ShoppingPeople replaces the old one, so cartNum reads 0 at the start of every
        // test.
        ShoppingPeople.shoppingPeople = new ShoppingPeople();
        MerchantsGoodsDetailsModule.currentProduct = null;
    }

    /**
     * TestApp.start replaces the server, builds the activity and idles until its requests settle;
     * the activity and its decor view are kept for the other helpers.
     */
    private void start(String key) {
        activity = TestApp.start(key);
        root = activity.getWindow().getDecorView();
    }

    private void openTab(long id) {
        // The second argument 0 is passed as is. The explicit idle lets the tab's background loads
        // finish before the test reads the screen, since this call does not go through
        // TestApp.click, which idles by itself.
        activity.openTab(MousekeTools.getItemFromItemId(id, 0));
        TestApp.idle();
    }

    /** The texts of the screen on top. */
    private List<String> screen() {
        // Collected anew on each call, so it always reflects the screen after the latest tap or
        // pull.
        return TestApp.texts(activity.getTopModule());
    }

    private void shows(String... texts) {
        // The whole screen list is the failure message, so a failing check shows what was visible;
        // order and extra texts are ignored.
        assertTrue(screen().toString(), screen().containsAll(Arrays.asList(texts)));
    }

    private void hides(String text) {
        assertFalse(screen().toString(), screen().contains(text));
    }

    private List<String> dialog() {
        // Reads the most recently created dialog, so a check right after a tap sees the dialog
        // that tap opened.
        return TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Pulls the list of the screen on top down (refresh) or up (load more), once the last pull has closed. */
    private void pull(boolean down) {
        // Advances the main looper one second first, so a pull that follows another starts from a
        // closed list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // TestApp.pull moves the finger from y=300 to y=300+dy: 600 px down refreshes, and -600 px
        // up loads the next page.
        TestApp.pull(activity.getTopModule(), down ? 600 : -600);
    }

    /** The n-th shown view of the screen on top whose id is named so. */
    private View view(String idName, int n) {
        // n counts from 1, as the one-argument overload passes 1.
        return Launcher.shown(activity.getTopModule(), idName, n);
    }

    private View view(String idName) {
        return view(idName, 1);
    }

    private int cartNum() {
        return ShoppingPeople.shoppingPeople.getShoppingCartNum();
    }

    @Test
    public void boothListPagesAndOpensABoothsDetailsOrSaysItHasNoProducts() {
        // With this key the booth list opens on its first page: three booths show, and 小巷裁缝
        // appears only after loading more.
        start("SECRET_KEY_13");
        shows("鲜果坊", "绿叶菜铺", "老王粮油");
        hides("小巷裁缝");

        // The second load-more pull checks that loading past the end adds no duplicates: after
        // both pulls, each of the five names is counted exactly once.
        pull(false);
        pull(false);
        for (String booth : Arrays.asList("鲜果坊", "绿叶菜铺", "老王粮油", "小巷裁缝", "海上鲜果"))
            assertEquals(booth, 1, count(screen(), booth));

        // A booth with no products gives a dialog, and the booth list, titled 商家, stays on top.
        TestApp.tap(root, "小巷裁缝");
        assertTrue(dialog().contains("商家未上传商品!"));
        assertEquals("商家", activity.getTopModule().getTitle().toString());

        TestApp.tap(root, "鲜果坊");
        assertEquals("商家详情", activity.getTopModule().getTitle().toString());
    }

    private static int count(List<String> texts, String text) {
        // Counts only exact matches; a text that merely contains the given one is not counted.
        int n = 0;
        for (String t : texts)
            n += t.equals(text) ? 1 : 0;
        return n;
    }

    @Test
    public void boothsAreThoseOfTheLastCity() {
        start("SECRET_KEY_13");
        // The stored last city has spaces around it. After a refresh the list must show that
        // city's booth and drop the other city's, so the test expects the spaces to be ignored.
        SpotLiveEngine.userInfo.edit().putString("lazyBossLastCity", " 上海市-上海市 ").commit();
        pull(true);
        shows("海上鲜果");
        hides("鲜果坊");
    }

    @Test
    public void boothDetailsShowTheBoothAndNavigateCallAndOpenItsProducts() {
        start("SECRET_KEY_13");
        TestApp.tap(root, "鲜果坊");
        List<String> texts = screen();
        assertTrue(texts.containsAll(Arrays.asList("2", "鲜果坊", "评分:", "0.0分", "当季水果，产地直送", "朝阳区建国路88号",
                "010-85550101", "查看全部商品", "水果", "红富士苹果", "砂糖橘")));
        assertFalse(texts.contains("香蕉"));

        TestApp.tap(root, "朝阳区建国路88号");
        // The address tap starts an activity with a geo: URI that uses the booth's coordinates
        // both as the position and as the query.
        Intent navi = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("geo:39.9087,116.4605?q=39.9087,116.4605", navi.getDataString());

        TestApp.tap(root, "010-85550101");
        assertTrue(dialog().contains("您确定拨打010-85550101吗？"));
        // The call only asks for confirmation here; the dialog is dismissed so no confirmation
        // stays open.
        ShadowDialog.getLatestDialog().dismiss();

        TestApp.tap(root, "查看全部商品");
        assertEquals("鲜果坊", activity.getTopModule().getTitle().toString());
        // The full product page lists 香蕉, which the booth details left out, so the details show
        // only some of the booth's products.
        shows("红富士苹果", "砂糖橘", "香蕉", "¥4.5");
    }

    @Test
    public void aBoothsProductOpensItsDetailsWhereAChosenAttributeGoesIntoTheCart() {
        start("SECRET_KEY_25");
        openTab(700201);
        TestApp.tap(root, "鲜果坊");
        TestApp.tap(root, "红富士苹果");
        assertEquals("商品详情", activity.getTopModule().getTitle().toString());
        shows("红富士苹果", "脆甜多汁", "¥12.8", "¥16", "省¥3.2", "1kg", "5kg", "30");

        // Both choices are needed. After 1kg alone the choice is incomplete (see the next test);
        // with both, the page shows the price ¥58 and the stock 12 of that combination.
        TestApp.tap(root, "5kg");
        TestApp.tap(root, "1kg");
        shows("¥58", "12");
        // + raises the count from 1 to 2, which is the cart count checked next.
        TestApp.tap(root, "+");
        TestApp.tap(root, "加入购物车");
        assertEquals(2, cartNum());
        // The cart badge in the bottom bar must show the new count too.
        assertTrue(TestApp.texts(view("pay_details_simple_bottom_cat")).contains("2"));
    }

    @Test
    public void anIncompleteChoiceOrNoStockGivesItsDialogAndBuyingNowTakesTheChosenGoods() {
        start("SECRET_KEY_25");
        openTab(700201);
        TestApp.tap(root, "鲜果坊");
        TestApp.tap(root, "红富士苹果");
        TestApp.tap(root, "1kg");
        // With only 1kg picked, the page still shows the base price ¥12.8 and a stock of 42.
        shows("¥12.8", "42");
        TestApp.tap(root, "立即购买");
        assertTrue(dialog().contains("请选择商品"));
        TestApp.tap(root, "加入购物车");
        assertTrue(dialog().contains("请选择商品"));
        // Neither button put anything in the cart.
        assertEquals(0, cartNum());

        TestApp.tap(root, "5kg");
        TestApp.tap(root, "立即购买");
        // Buy now fills getBuyShops, not the cart. Its first entry carries the combination's price
        // as the string "58", the 规格 attribute 5kg and the count 1.
        Goods bought = (Goods) ShoppingPeople.shoppingPeople.getBuyShops().get(0);
        assertEquals("58", bought.getGoodsPrice());
        assertEquals("5kg", bought.getAttrJsonStr().optString("规格"));
        assertEquals(1, bought.getGoodsNum());

        activity.onBackPressed(); // the checkout
        // A second back leaves the product details; idle lets the booth page settle before the
        // next tap.
        activity.onBackPressed();
        TestApp.idle();
        TestApp.tap(root, "香蕉");
        // 香蕉's campaign has ended and its stock reads 0, so buy now asks for a quantity instead of
        // taking the goods.
        shows("活动已结束", "0");
        TestApp.tap(root, "立即购买");
        assertTrue(dialog().contains("请选择商品数量"));
    }

    @Test
    public void theCountdownTicksAndARelatedProductTakesThePage() throws InterruptedException {
        start("SECRET_KEY_13");
        openTab(700102);
        TestApp.tap(root, "特惠红富士");
        // The countdown starts with 剩余: and must change after 1.5 s of real time. This works
        // because TestApp.start aligned SystemClock with the machine's clock, and idle runs the
        // pending ticks.
        String before = timeText();
        assertTrue(before, before.startsWith("剩余:"));
        Thread.sleep(1500);
        TestApp.idle();
        assertNotEquals(before, timeText());

        // The tap is made inside the top module. The related product then replaces the page's
        // content: its name, description, price and stock show, and the earlier original price ¥16
        // is gone.
        TestApp.tap(activity.getTopModule(), "砂糖橘");
        shows("砂糖橘", "皮薄易剥", "¥7.5", "80");
        hides("¥16");
    }

    private String timeText() {
        return ((android.widget.TextView) view("pay_details_simple_time")).getText().toString();
    }

    @Test
    public void aFavouriteProductIsRememberedForTheUser() {
        start("SECRET_KEY_25");
        openTab(700201);
        TestApp.tap(root, "鲜果坊");
        TestApp.tap(root, "红富士苹果");
        // Login is asked for through showLoginUi. TestApp.login types the phone, requests a code,
        // types the code the server recorded for that phone and submits.
        activity.getTopModule().showLoginUi();
        TestApp.login(root, "13900000001");
        assertEquals("favorite_flyer_icon", favouriteIcon());

        // Favouriting flips the icon. Another product still shows the plain icon, and reopening
        // the first product shows it favoured, so the state is stored per product for the user and
        // not on the page.
        TestApp.click(view("shop_detail_simple_favorite"));
        assertEquals("favorite_success", favouriteIcon());
        activity.onBackPressed();
        TestApp.tap(root, "砂糖橘");
        assertEquals("favorite_flyer_icon", favouriteIcon());
        activity.onBackPressed();
        TestApp.tap(root, "红富士苹果");
        assertEquals("favorite_success", favouriteIcon());

        // A second click removes the favourite, and the reopened page shows the plain icon again.
        TestApp.click(view("shop_detail_simple_favorite"));
        activity.onBackPressed();
        TestApp.tap(root, "红富士苹果");
        assertEquals("favorite_flyer_icon", favouriteIcon());
    }

    private String favouriteIcon() {
        ImageView icon = (ImageView) view("shop_detail_simple_favorite");
        // Robolectric's drawable shadow remembers the resource id it was created from; its entry
        // name tells the two icons apart without comparing pixels.
        return activity.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void allCategoriesShowTheChosenCategorysItemsWhichOpenItsProductsOrAProductAndItsPage() {
        start("SECRET_KEY_13");
        openTab(700102);
        shows("水果", "蔬菜", "粮油", "全部水果", "当季鲜果", "特惠红富士", "¥16", "¥12.8");

        TestApp.tap(root, "蔬菜");
        shows("新鲜蔬菜");
        hides("全部水果");

        TestApp.tap(root, "新鲜蔬菜");
        shows("小白菜", "西红柿", "¥3.0");
        assertEquals(View.VISIBLE, view("title_cat").getVisibility());
        // The row's add icon adds one unit straight away with a toast and does not open the
        // details; the title bar's cart then shows 1.
        TestApp.click(view("bluetwins_image_add"));
        assertEquals(1, cartNum());
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        assertTrue(TestApp.texts(view("title_cat")).contains("1"));

        // Back returns to the categories; idle waits for them to reload before the tap.
        activity.onBackPressed();
        TestApp.idle();
        TestApp.tap(root, "水果");
        TestApp.tap(root, "特惠红富士");
        assertEquals("商品详情", activity.getTopModule().getTitle().toString());
        shows("红富士苹果", "¥12.8");
        TestApp.tap(root, "图文详情");
        assertEquals("图文详情", activity.getTopModule().getTitle().toString());
        // The list is joined with toString, so the detail text is also found inside a longer
        // paragraph.
        assertTrue(screen().toString(), screen().toString().contains("果径80mm以上"));
    }

    @Test
    public void categoryProductsPageWithThePulls() {
        start("SECRET_KEY_13");
        openTab(700102);
        TestApp.tap(root, "全部水果");
        shows("红富士苹果", "砂糖橘", "香蕉");
        hides("麒麟西瓜");
        // The first page shows three products. One load-more adds 麒麟西瓜, a second adds no
        // duplicate, and a refresh returns to the first page only.
        pull(false);
        shows("麒麟西瓜");
        pull(false);
        assertEquals(1, count(screen(), "麒麟西瓜"));
        pull(true);
        shows("红富士苹果");
        hides("麒麟西瓜");
    }

    @Test
    public void categoryTabsSwitchTheProductGridAndItsAddIconFillsTheCart() {
        start("SECRET_KEY_25");
        openTab(700202);
        shows("水果", "蔬菜", "粮油", "红富士苹果", "砂糖橘", "¥12.8");
        assertEquals(View.VISIBLE, view("title_cat").getVisibility());

        TestApp.tap(root, "蔬菜");
        shows("小白菜", "西红柿");
        hides("砂糖橘");
        // The count of requests the server has received so far. Switching back to 水果 must not add
        // one, so the grid keeps each tab's loaded list.
        int sent = TestApp.server.received.size();
        TestApp.tap(root, "水果");
        shows("砂糖橘");
        assertEquals(sent, TestApp.server.received.size());
        pull(false);
        shows("红富士苹果", "麒麟西瓜");

        // The second product's add icon fills the cart. The first product's icon opens its details
        // instead and leaves the count at 1.
        TestApp.click(view("jdshop_image_add", 2));
        assertEquals(1, cartNum());
        assertTrue(TestApp.texts(view("title_cat")).contains("1"));
        TestApp.click(view("jdshop_image_add", 1));
        assertEquals(1, cartNum());
        assertEquals("商品详情", activity.getTopModule().getTitle().toString());
    }

    @Test
    public void oneColumnCategoriesOpenANewListPerTabAndAProductFromIt() {
        start("SECRET_KEY_06");
        openTab(700302);
        // 还剩: is shown in the one-column list rows.
        shows("红富士苹果", "¥12.8", "还剩:");
        TestApp.tap(root, "粮油");
        shows("东北大米", "花生油");
        hides("红富士苹果");
        TestApp.tap(root, "花生油");
        assertEquals("商品详情", activity.getTopModule().getTitle().toString());
    }

    @Test
    public void keyTabsSearchAndPageUntilNoneAreLeft() {
        start("SECRET_KEY_06");
        // Before any key tab is chosen, the list shows the tabs and 暂无数据.
        shows("水果", "蔬菜", "粮油", "暂无数据");

        TestApp.tap(root, "水果");
        shows("红富士苹果", "砂糖橘", "香蕉");
        pull(false);
        shows("麒麟西瓜");
        // Paging past the last page shows 没有更多了.
        pull(false);
        pull(false);
        shows("没有更多了");

        TestApp.tap(root, "蔬菜");
        shows("小白菜", "西红柿");
        hides("红富士苹果");
        // The row's cart icon adds one unit without opening the product.
        TestApp.click(view("lb_product_item_cat"));
        assertEquals(1, cartNum());

        TestApp.tap(root, "西红柿");
        assertEquals("商品详情", activity.getTopModule().getTitle().toString());
        shows("¥6.8");
    }
}
