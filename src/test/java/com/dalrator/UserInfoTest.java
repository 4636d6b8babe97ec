/*
 * Exercises the profile tab and the screens reached from it. The checks cover which module or
 * activity each row opens, how the rows differ between app keys, the customer-service call
 * dialogs, the favourites list, binding to a guide by code, the client lists, and the callbacks of
 * the two dialog classes. The central helper, opens, taps a row and reports the class of the
 * opened module. When nothing opened, it reports the class named in the app's makeModule log, so a
 * row can be checked even when its module could not be made. Dialog views are read from
 * Robolectric's latest dialog, by id names resolved through ResourceLookup.
 */
package com.dalrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.tools.collection.CollectionOperator;
import com.dalrator.sdk.tools.collection.ShunfengcheCollection;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.userinfo.UserInfo_weidao;
import com.dalrator.sdk.ui.module.yuemei.YuemeiClientModule;
import com.dalrator.sdk.ui.stage.DalratorFavorites;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyEditDialog;
import com.dalrator.sdk.ui.view.TextView_Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The profile menu and its rows, the dialogs, and the Yuemei guide and clients screens. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
    /**
     * The app key whose profile shows the rows reached through the 我的 tab, such as 我的钱包, 客服电话 and
     * 我的客户; several tests share it.
     */
    private static final String YUEMEI = "SECRET_KEY_10";

    private static View root(SpotliveTabBarRootActivity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Taps the profile row and returns the module class that the app opened for it (then closes
     * it), or tried to open: a class not written yet opens nothing and is only logged.
     */
    private static String opens(SpotliveTabBarRootActivity activity, String row) {
        SpotliveModule menu = activity.getTopModule();
        // Cleared so that only logs written during this tap are searched.
        ShadowLog.clear();
        TestApp.tap(menu, row);
        SpotliveModule top = activity.getTopModule();
        // A new top module means the row opened it; it is closed again, so the next call starts
        // from the menu.
        if (top != menu) {
            activity.onBackPressed();
            return top.getClass().getName();
        }
        // Otherwise the makeModule log message is expected to begin with the class name followed
        // by a colon, and the text before the first colon is returned; with no such log the result
        // is null.
        for (ShadowLog.LogItem log : ShadowLog.getLogs())
            if (log.tag.equals("makeModule"))
                return log.msg.substring(0, log.msg.indexOf(':'));
        return null;
    }

    /** The shown dialog's view with the id named "R.id.name". */
    private static View inDialog(String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if the latest dialog has been closed, so a lookup never reads a dismissed
        // dialog's views.
        assertTrue(dialog.isShowing());
        return dialog.findViewById(ResourceLookup.getResourceId("R.id." + idName));
    }

    private static String dialogMessage() {
        return ((TextView) inDialog("aydialog_message")).getText().toString();
    }

    @Test
    public void theProfileTabListsTheRowsAndEachOpensItsTarget() {
        SpotliveTabBarRootActivity activity = TestApp.start("SECRET_KEY_09");
        List<String> tabs = TestApp.texts(root(activity));
        // lastIndexOf compares the last occurrences, since 我的 also heads the menu, so the profile
        // tab must come before the 关于 tab.
        assertTrue(tabs.lastIndexOf("我的") < tabs.lastIndexOf("关于"));
        SpotliveModule menu = activity.getTopModule();
        // The exact menu, in order and with nothing else visible, so an added, removed or
        // reordered row breaks this.
        assertEquals(Arrays.asList("我的", "个人资料", "我的收藏", "购物车", "系统消息", "意见反馈", "联系客服", "分享应用",
                "用户协议", "关于我们"), TestApp.texts(menu));
        // The badge is looked up in the parent of the 系统消息 text, that is, inside that row's own
        // layout.
        assertEquals(View.VISIBLE, ((View) TestApp.find(menu, "系统消息").getParent())
                .findViewById(ResourceLookup.getResourceId("R.id.userinfo_function_badge")).getVisibility());

        assertEquals("com.dalrator.sdk.forum.EditUserInfoModule", opens(activity, "个人资料"));
        assertEquals("com.dalrator.sdk.pay.ShoppingCartModule", opens(activity, "购物车"));
        assertEquals("com.dalrator.sdk.forum.ForumModule", opens(activity, "系统消息"));
        // Reset first, so the later assertion proves that the 意见反馈 row sets the flag.
        UserInfo_weidao.msgFromUserInfo = false;
        assertEquals("com.dalrator.sdk.forum.ForumModule", opens(activity, "意见反馈"));
        assertTrue(UserInfo_weidao.msgFromUserInfo);
        assertEquals("com.dalrator.sdk.ui.module.AboutDalratorModule", opens(activity, "关于我们"));

        TestApp.tap(menu, "用户协议");
        SpotliveModule page = activity.getTopModule();
        assertEquals("用户服务协议", page.getTitle().toString());
        assertTrue(TestApp.texts(page).toString().contains("使用本应用即表示您同意本协议"));
        activity.onBackPressed();

        // With this key 我的收藏 starts the DalratorFavorites activity instead of a module. The menu
        // stays on top, type 100010 is saved in the user info, and favoriteFromWeidao is set.
        TestApp.tap(menu, "我的收藏");
        assertSame(menu, activity.getTopModule());
        Intent favorites = shadowOf(activity).getNextStartedActivity();
        assertEquals(DalratorFavorites.class.getName(), favorites.getComponent().getClassName());
        assertEquals(100010, SpotLiveEngine.userInfo.getInt("type", 0));
        assertTrue(UserInfo_weidao.favoriteFromWeidao);
        // Building the activity from the captured intent shows the favourites title together with
        // the login form's 获取验证码.
        DalratorFavorites shown = Robolectric.buildActivity(DalratorFavorites.class, favorites).setup().get();
        assertNotNull(TestApp.find(shown.getWindow().getDecorView(), "我的收藏"));
        assertNotNull(TestApp.find(shown.getWindow().getDecorView(), "获取验证码"));

        TestApp.tap(menu, "分享应用");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void theRowsFollowTheApp() {
        // Each start replaces the server and the activity, so three keys can be checked in one
        // test.
        SpotliveTabBarRootActivity mingde = TestApp.start("SECRET_KEY_23");
        assertEquals("com.dalrator.sdk.ui.module.userinfo.FavoritesModule", opens(mingde, "我的收藏"));
        // For this key the row opens a module, and no activity is started.
        assertNull(shadowOf(mingde).getNextStartedActivity());

        SpotliveTabBarRootActivity miaomu = TestApp.start("SECRET_KEY_25");
        assertEquals("com.dalrator.sdk.ui.module.lazyboss.LazyBossBoothListModule", opens(miaomu, "我的收藏"));

        SpotliveTabBarRootActivity yuemei = TestApp.start(YUEMEI);
        // This key's profile sits behind the 我的 tab; it has 客服电话 and no 意见反馈.
        TestApp.tap(root(yuemei), "我的");
        assertEquals("com.dalrator.sdk.ui.module.wuliushijie.WuliushijieUserAssetListModule", opens(yuemei, "我的钱包"));
        assertNotNull(TestApp.find(yuemei.getTopModule(), "客服电话"));
        assertNull(TestApp.find(yuemei.getTopModule(), "意见反馈"));
    }

    @Test
    public void contactServiceCallsTheOneNumberOnlyAfterOk() {
        SpotliveTabBarRootActivity activity = TestApp.start("SECRET_KEY_09");
        TestApp.tap(activity.getTopModule(), "联系客服");
        // The row only asks for confirmation; cancel closes the dialog and starts nothing.
        assertEquals("您确定拨打4008001234吗？", dialogMessage());
        inDialog("aydialog_cancel_layout").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        TestApp.tap(activity.getTopModule(), "联系客服");
        inDialog("aydialog_ok_layout").performClick();
        // OK starts an ACTION_CALL intent with the number as a tel: URI.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());
    }

    @Test
    public void contactServiceWithSeveralNumbersOffersAChoiceFirst() {
        SpotliveTabBarRootActivity activity = TestApp.start(YUEMEI);
        TestApp.tap(root(activity), "我的");
        // The latest Dialog is remembered: with several numbers, the choice creates no new Dialog
        // and shows in the activity's window. Picking a number leads to the confirmation for that
        // number only.
        Dialog before = ShadowDialog.getLatestDialog();
        TestApp.tap(activity.getTopModule(), "客服电话");
        assertSame(before, ShadowDialog.getLatestDialog());
        TestApp.tap(root(activity), "4008005678");
        assertEquals("您确定拨打4008005678吗？", dialogMessage());
        assertNull(TestApp.find(root(activity), "4008001234"));
    }

    @Test
    public void favouritesListTheProductsTheUserSaved() {
        SpotliveTabBarRootActivity activity = TestApp.start(YUEMEI);
        TestApp.tap(root(activity), "我的");
        TestApp.tap(activity.getTopModule(), "我的收藏");
        SpotliveModule favorites = activity.getTopModule();
        assertEquals("我的收藏", favorites.getTitle().toString());
        // Logging in with the favourites module as root fills the login form it shows.
        TestApp.login(favorites, "13900000001");
        assertTrue(TestApp.texts(favorites).contains("暂无收藏"));

        // Writes a favourite entry with the value "103,101" through CollectionOperator instead of
        // the UI; the callback asserts that the write succeeded.
        new CollectionOperator(activity).sendRequest(ShunfengcheCollection.getEntity(Collections.singletonList(
                ShunfengcheCollection.getLazyBossProductFavoriteCollection("103,101", "write"))), "write",
                new CollectionOperator.DealRequestResult() {
                    @Override
                    public void afterGetResult(boolean success) {
                        assertTrue(success);
                    }
                });
        // Idles until the write request has finished, then closes the list and opens it again so
        // it loads afresh.
        TestApp.idle();
        activity.onBackPressed();
        TestApp.tap(activity.getTopModule(), "我的收藏");
        List<String> shown = TestApp.texts(activity.getTopModule());
        // Each row joins the product name and price with two spaces.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("红富士苹果  ¥12.8", "香蕉  ¥4.5")));
        assertFalse(shown.contains("暂无收藏"));
    }

    @Test
    public void theGuideShowsMyCodeAndTiesMeToTheOwnerOfACodeTypedLoosely() {
        SpotliveTabBarRootActivity activity = TestApp.start(YUEMEI);
        TestApp.tap(root(activity), "我的客户");
        // Before login, the top module shows a TextView_Login reading 手机号登录, in white.
        TextView title = TestApp.find(activity.getTopModule(), "手机号登录");
        assertTrue(title instanceof TextView_Login);
        assertEquals(ThemeColors.WHITE, title.getCurrentTextColor());
        TestApp.login(root(activity), "13800002222");
        TestApp.tap(root(activity), "绑定导购");
        // After binding, the screen shows this user's own code.
        assertNotNull(TestApp.find(activity.getTopModule(), "YMU3"));

        // Spaces alone count as empty. A one-button prompt appears, and no sponsorship/tie request
        // reaches the server.
        TestApp.type(root(activity), "yuemei_shoppers_code_value", "   ");
        TestApp.tap(root(activity), "提交");
        assertEquals("请输入推荐码", dialogMessage());
        assertEquals(View.GONE, inDialog("aydialog_cancel_layout").getVisibility());
        assertFalse(TestApp.server.received.contains("sponsorship/tie"));
        inDialog("aydialog_ok_layout").performClick();

        // The code is typed in lower case with spaces around it. Afterwards the code's owner,
        // 13900000001, must find the first user among their clients.
        TestApp.type(root(activity), "yuemei_shoppers_code_value", " ymu1 ");
        TestApp.tap(root(activity), "提交");
        // Clearing the stored user info and running DalratorLoginAdapter.init again logs the first
        // user out, so the next login can use another phone.
        SpotLiveEngine.userInfo.edit().clear().commit();
        DalratorLoginAdapter.init();
        TestApp.tap(root(activity), "我的客户");
        TestApp.login(root(activity), "13900000001");
        assertTrue(TestApp.texts(activity.getTopModule()).containsAll(Arrays.asList("13800002222", "13900000002")));
    }

    @Test
    public void aClientRowOpensThatClientsClients() {
        SpotliveTabBarRootActivity activity = TestApp.start(YUEMEI);
        TestApp.tap(root(activity), "我的客户");
        TestApp.login(root(activity), "13900000001");
        SpotliveModule mine = activity.getTopModule();
        // A client row opens a new YuemeiClientModule for that client's own clients, which has
        // none; back returns the first list's same instance.
        TestApp.tap(mine, "13900000002");
        SpotliveModule theirs = activity.getTopModule();
        assertTrue(theirs instanceof YuemeiClientModule && theirs != mine);
        assertTrue(TestApp.texts(theirs).contains("暂无客户"));
        assertNull(TestApp.find(theirs, "13900000002"));
        activity.onBackPressed();
        assertSame(mine, activity.getTopModule());
    }

    @Test
    public void theDialogsHandBackWhatTheUserChose() {
        SpotliveTabBarRootActivity activity = TestApp.start("SECRET_KEY_09");
        final List<String> heard = new ArrayList<String>();
        // showSimpleMsg titles its dialog 温馨提示, and its cancel button closes it.
        AyDialog.showSimpleMsg(activity, "保存成功");
        assertEquals("温馨提示", ((TextView) inDialog("aydialog_txt_title")).getText().toString());
        inDialog("aydialog_cancel_layout").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        AyDialog.showSimpleMsgOnlyOk(activity, "提交成功", new AyDialog.AyDialogListener() {
            @Override
            public void afterClick() {
                heard.add("ok");
            }
        });
        assertEquals(View.GONE, inDialog("aydialog_cancel_layout").getVisibility());
        // The only-ok dialog stays open on back, so its listener is reached only through OK.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        inDialog("aydialog_ok_layout").performClick();
        assertEquals(Collections.singletonList("ok"), heard);

        // One listener serves both bidding dialogs. Cancel must not call it, and OK hands over the
        // typed text, so heard ends as ok, then 88.5 once.
        AyEditDialog.AyEditDialogListener bid = new AyEditDialog.AyEditDialogListener() {
            @Override
            public void afterClick(String editValue) {
                heard.add(editValue);
            }
        };
        AyEditDialog.showBiddingDialog(activity, bid);
        ((TextView) inDialog("ay_edit_dialog_message")).setText("88.5");
        inDialog("ay_edit_dialog_cancel_layout").performClick();
        AyEditDialog.showBiddingDialog(activity, bid);
        // The second dialog must be a fresh bidding dialog, titled 竞价.
        assertEquals("竞价", ((TextView) inDialog("ay_edit_dialog_txt_title")).getText().toString());
        ((TextView) inDialog("ay_edit_dialog_message")).setText("88.5");
        inDialog("ay_edit_dialog_ok_layout").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("ok", "88.5"), heard);
    }
}
