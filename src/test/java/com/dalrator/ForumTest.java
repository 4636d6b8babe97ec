/*
 * Drives the forum screens through the whole app under Robolectric: each test starts the app, logs
 * in by phone, then taps, types and pulls on the module on top of the activity and checks texts,
 * toasts, dialogs and started intents. The private helpers turn a shown text into its list row and
 * a row into an item click, so a test can aim at a row by what it shows. The shared activity field
 * is set by startLoggedIn and read by tab and the tests, so startLoggedIn must run first in each
 * test. The 1800dp-tall screen lays out more list rows at once than a phone-sized one.
 */
package com.dalrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.forum.EditUserInfoModule;
import com.dalrator.sdk.forum.FollowersModule;
import com.dalrator.sdk.forum.ForumMessageDetailModule;
import com.dalrator.sdk.forum.ForumRatingModule;
import com.dalrator.sdk.forum.PersonalSpaceModule;
import com.dalrator.sdk.forum.PostTiezi;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The forum screens, personal spaces, follows and nearby friends, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class ForumTest {
    /**
     * Holds null until a test starts the app; eachRowStyleShowsTheMessages reassigns it when it
     * starts a second app, so later helper calls act on that app.
     */
    private SpotliveTabBarRootActivity activity;

    /** Starts the app for the key and logs in on its first tab; returns that tab's screen. */
    private SpotliveModule startLoggedIn(String key, String phone) {
        activity = TestApp.start(key);
        TestApp.login(activity.getWindow().getDecorView(), phone);
        return activity.getTopModule();
    }

    /** Opens the tab with the title; returns its screen. */
    private SpotliveModule tab(String title) {
        // The tap is made on the whole decor view, so the tab is found by its title wherever the
        // bar sits; the top module is read after it, so it is the screen the tap brought up.
        TestApp.tap(activity.getWindow().getDecorView(), title);
        return activity.getTopModule();
    }

    /**
     * Views are named as the layouts name them; the lookup goes through the app's ResourceLookup
     * with the "R.id." prefix added here.
     */
    private static int id(String name) {
        return ResourceLookup.getResourceId("R.id." + name);
    }

    /**
     * The view found must be a TextView and must exist under view, or the cast or getText throws
     * and the test fails there.
     */
    private static String text(View view, String idName) {
        return ((TextView) view.findViewById(id(idName))).getText().toString();
    }

    /** The list row under root that shows the text. */
    private static View row(View root, String text) {
        // Climbs from the view that shows the text up to the ancestor whose parent is the list,
        // which is the row; the text must lie inside a list row.
        View v = TestApp.find(root, text);
        while (!(v.getParent() instanceof AbsListView))
            v = (View) v.getParent();
        return v;
    }

    private static void itemClick(View root, String text) {
        View row = row(root, text);
        // The cast holds only for rows of a ListView; getPositionForView gives the row's adapter
        // position, counting any header views.
        ListView list = (ListView) row.getParent();
        // performItemClick reaches the list's OnItemClickListener as a real tap would; the id
        // argument is 0, and idle runs the work the click posted before the test reads the next
        // screen.
        list.performItemClick(row, list.getPositionForView(row), 0);
        TestApp.idle();
    }

    @Test
    public void aPostWithAPictureShowsInBothListsOfItsForum() throws Exception {
        // This app opens on the forum list, which must already show an older post so the new
        // post's place can be compared with it.
        SpotliveModule list = startLoggedIn("SECRET_KEY_17", "13800001111");
        assertTrue(TestApp.texts(list).contains("婚纱照外景推荐"));
        // The list screen's last child is the control that opens the post editor.
        TestApp.click(list.getChildAt(list.getChildCount() - 1));
        SpotliveModule post = activity.getTopModule();
        assertTrue(post instanceof PostTiezi);
        // Publishing with neither title nor content is refused with a toast and the editor stays
        // open.
        TestApp.tap(post, "发布");
        assertEquals("请输入标题或内容", ShadowToast.getTextOfLatestToast());
        TestApp.type(post, "post_tiezi_title", "自驾装备清单");
        TestApp.type(post, "post_tiezi_message", "帐篷、睡袋、头灯。");
        TestApp.tap(post, "添加图片");
        // The picture comes from TestApp.pick, which answers the app's picture picker by its name.
        TestApp.pick(activity, "road");
        TestApp.tap(post, "发布");
        // After a successful post the editor closes and the same list instance is back on top, not
        // a new one.
        assertSame(list, activity.getTopModule());
        // A positive distance pulls the list down to refresh it; the new post must then come
        // before the older one, newest first.
        TestApp.pull(list, 600);
        List<String> texts = TestApp.texts(list);
        assertTrue(texts.indexOf("自驾装备清单") < texts.indexOf("婚纱照外景推荐"));

        // the first row opens its own message
        itemClick(list, "自驾装备清单");
        assertTrue(activity.getTopModule() instanceof ForumMessageDetailModule);
        assertTrue(TestApp.texts(activity.getTopModule()).contains("帐篷、睡袋、头灯。"));
        activity.onBackPressed();

        SpotliveModule cards = tab("社区");
        View row = row(cards, "帐篷、睡袋、头灯。");
        GridView pictures = (GridView) row.findViewById(id("forum_normal_item_gridview"));
        assertEquals(1, pictures.getAdapter().getCount());
        // One adapter item per attached picture; the first picture's bitmap is 120 pixels wide.
        assertEquals(120, ((BitmapDrawable) ((ImageView) pictures.getChildAt(0)).getDrawable()).getBitmap().getWidth());
        // a page holds four posts; a pull up brings the next
        assertFalse(TestApp.texts(cards).contains("婚礼场地怎么选"));
        // A negative distance pulls up, which loads the next page and brings in a post that was
        // not shown before.
        TestApp.pull(cards, -600);
        assertTrue(TestApp.texts(cards).contains("婚礼场地怎么选"));
    }

    @Test
    public void aLikeFromARowCountsAndTakingItBackUncounts() {
        SpotliveModule list = startLoggedIn("SECRET_KEY_21", "13900000001");
        // The like text shows a word, not a number, while nobody has liked the post; once liked it
        // shows the count.
        assertEquals("赞", text(row(list, "新手求推荐路线"), "dazibao_dianzan_txt"));
        TestApp.click(row(list, "新手求推荐路线").findViewById(id("dazibao_dianzan_img")));
        assertEquals("1", text(row(list, "新手求推荐路线"), "dazibao_dianzan_txt"));
        TestApp.pull(list, 600);
        // The row is looked up again after each pull because a refresh can rebind or replace the
        // row views; the count still reads 1, so the like reached the server and not only the row.
        assertEquals("1", text(row(list, "新手求推荐路线"), "dazibao_dianzan_txt"));
        // A second tap on the same icon takes the like back, which the next refresh confirms.
        TestApp.click(row(list, "新手求推荐路线").findViewById(id("dazibao_dianzan_img")));
        TestApp.pull(list, 600);
        assertEquals("赞", text(row(list, "新手求推荐路线"), "dazibao_dianzan_txt"));
    }

    @Test
    public void aCommentShowsUnderItsMessageAndAnEmptyOneIsRefused() {
        SpotliveModule list = startLoggedIn("SECRET_KEY_21", "13900000001");
        TestApp.click(row(list, "周末自驾去海边").findViewById(id("dazibao_pingjia_img")));
        SpotliveModule ratings = activity.getTopModule();
        assertTrue(ratings instanceof ForumRatingModule);
        assertTrue(TestApp.texts(ratings).contains("算我一个！"));
        // Sending an empty comment is refused with a toast.
        TestApp.tap(ratings, "发送");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        TestApp.type(ratings, "forum_rating_input", "我也去");
        TestApp.tap(ratings, "发送");
        List<String> texts = TestApp.texts(ratings);
        // The new comment lands after the existing one, so comments run oldest first.
        assertTrue(texts.indexOf("算我一个！") < texts.indexOf("我也去"));
        activity.onBackPressed();
        TestApp.pull(list, 600);
        // After a refresh the row counts 2 comments: the one already there plus the one just sent.
        assertEquals("2", text(row(list, "周末自驾去海边"), "dazibao_pingjia_txt"));
    }

    @Test
    public void followingAnAuthorCountsAFollowerAndUnfollowingAsksFirst() {
        startLoggedIn("SECRET_KEY_17", "13800001111");
        SpotliveModule cards = tab("社区");
        // Tapping the author's picture in a card opens that author's personal space.
        TestApp.click(row(cards, "婚礼场地怎么选").findViewById(id("forum_normal_user_img")));
        SpotliveModule space = activity.getTopModule();
        assertTrue(space instanceof PersonalSpaceModule);
        // his posts, as a grid first, then as cards
        assertTrue(TestApp.texts(space).contains("婚礼场地怎么选"));
        assertFalse(TestApp.texts(space).contains("室内还是草坪？"));
        TestApp.tap(space, "列表");
        assertTrue(TestApp.texts(space).contains("室内还是草坪？"));

        assertEquals("0", text(space, "personal_space_head_guanzhuzhe_count"));
        TextView follow = (TextView) space.findViewById(id("personal_space_head_guanzhu_btn"));
        // Following changes the button text and raises the follower count from 0 to 1 at once.
        TestApp.click(follow);
        assertEquals("已关注", follow.getText().toString());
        assertEquals("1", text(space, "personal_space_head_guanzhuzhe_count"));
        // A tap while following only opens a confirm dialog; the button keeps its text until the
        // positive button is pressed.
        TestApp.click(follow);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定取消关注?", shadowOf(confirm).getTitle().toString());
        assertEquals("已关注", follow.getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle lets the unfollow finish before the button and count are read back.
        TestApp.idle();
        assertEquals("关注", follow.getText().toString());
        assertEquals("0", text(space, "personal_space_head_guanzhuzhe_count"));
    }

    @Test
    public void theFollowListsShowTheUsersAndARowOpensHisSpace() {
        SpotliveModule list = startLoggedIn("SECRET_KEY_21", "13900000001");
        // The picture on the logged-in user's own post opens his own space, whose follow button
        // becomes the edit button.
        TestApp.click(row(list, "周末自驾去海边").findViewById(id("forum_normal_user_img")));
        SpotliveModule mine = activity.getTopModule();
        assertEquals("编辑个人主页", text(mine, "personal_space_head_guanzhu_btn"));
        TestApp.tap(mine, "关注者");
        SpotliveModule followers = activity.getTopModule();
        assertTrue(followers instanceof FollowersModule);
        assertTrue(TestApp.texts(followers).contains("阿强"));
        // A follower's row opens that user's space; the logged-in user does not follow him, so the
        // button offers to follow, and the user himself follows 1 user.
        TestApp.tap(followers, "阿强");
        SpotliveModule his = activity.getTopModule();
        assertTrue(his instanceof PersonalSpaceModule);
        assertEquals("阿强", text(his, "personal_space_head_name"));
        assertEquals("关注", text(his, "personal_space_head_guanzhu_btn"));
        assertEquals("1", text(his, "personal_space_head_guanzhu_count"));
        // The following block opens the list of users he follows, which includes the logged-in
        // user's name.
        TestApp.click(his.findViewById(id("personal_space_head_guanzhu")));
        assertTrue(TestApp.texts(activity.getTopModule()).contains("小林"));
    }

    @Test
    public void nearbyFriendsAreTheUsersNearTheKnownPlace() {
        startLoggedIn("SECRET_KEY_21", "13900000001");
        SpotliveModule nearby = tab("附近好友");
        // Before any place is known the tab shows its empty-list text.
        assertTrue(TestApp.texts(nearby).contains("附近无好友"));
        // TestApp.place sets the device's last known place; a pull then reloads the list for it,
        // and only users near that place are listed.
        TestApp.place(activity, 31.20, 121.45);
        TestApp.pull(nearby, 600);
        List<String> texts = TestApp.texts(nearby);
        assertTrue(texts.contains("阿强"));
        assertFalse(texts.contains("小林"));
        assertFalse(texts.contains("附近无好友"));
        TestApp.tap(nearby, "阿强");
        assertEquals("阿强", text(activity.getTopModule(), "personal_space_head_name"));
    }

    @Test
    public void eachRowStyleShowsTheMessages() {
        // votes: the most voted first, a vote counts at once
        startLoggedIn("SECRET_KEY_21", "13900000001");
        SpotliveModule votes = tab("晒工程");
        List<String> texts = TestApp.texts(votes);
        // Vote rows are ordered by vote count, highest first.
        assertTrue(texts.indexOf("我的新车") < texts.indexOf("山路上的一天"));
        assertTrue(texts.contains("得票数(2)"));
        TestApp.tap(votes, "投一票");
        // After the vote the row's label turns to voted and its count reads 1 without a refresh.
        assertEquals("已投票", text(row(votes, "山路上的一天"), "xing_forum_list_item_zan"));
        assertEquals("得票数(1)", text(row(votes, "山路上的一天"), "xing_forum_list_item_count"));

        // Sape (the same user still logged in): the text without its title; like and share from the row
        activity = TestApp.start("SECRET_KEY_08");
        SpotliveModule sape = tab("社区");
        texts = TestApp.texts(sape);
        assertTrue(texts.contains("合身，面料也好。"));
        assertFalse(texts.contains("定制西装到了"));
        TestApp.click(row(sape, "合身，面料也好。").findViewById(id("dazibao_dianzan_img")));
        assertEquals("1", text(row(sape, "合身，面料也好。"), "dazibao_dianzan_txt"));
        TestApp.tap(sape, "分享");
        // Share starts a chooser whose wrapped EXTRA_INTENT carries the post text in EXTRA_TEXT.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("合身，面料也好。"));
    }

    @Test
    public void aMemberNotAuditedIsSentToTheAuditButNotOnTheExemptBoard() {
        // This phone with this app is a member not yet audited: the list shows the audit prompt
        // instead of requesting messages, and hides the last child that opens the editor.
        SpotliveModule list = startLoggedIn("SECRET_KEY_21", "13800001111");
        Dialog prompt = ShadowDialog.getLatestDialog();
        View promptView = prompt.getWindow().getDecorView();
        assertTrue(TestApp.texts(promptView).contains("请先提交审核,才能进行交流"));
        assertFalse(TestApp.server.received.contains("forum/messages"));
        assertEquals(View.GONE, list.getChildAt(list.getChildCount() - 1).getVisibility());
        TestApp.tap(promptView, "确定");
        // Confirming the prompt opens the module that MousekeTools maps item 100116 to, compared
        // by class name.
        assertEquals(MousekeTools.getItemFromItemId(100116, 0).getModule(), activity.getTopModule().getClass().getName());
        activity.onBackPressed();

        // Back on the list, the list prompts again; the exempt board does not.
        int before = prompts();
        SpotliveModule exempt = tab("晒工程");
        assertEquals(before, prompts());
        assertTrue(TestApp.texts(exempt).contains("我的新车"));
    }

    private static int prompts() {
        int prompts = 0;
        // Each shown dialog's window is searched for the audit prompt text; a dialog adds one at
        // most.
        for (Dialog shown : ShadowDialog.getShownDialogs())
            prompts += TestApp.texts(shown.getWindow().getDecorView()).contains("请先提交审核,才能进行交流") ? 1 : 0;
        return prompts;
    }

    @Test
    public void theOwnSpaceShowsTheStoredUserAndEditingHisNameReturnsToIt() {
        startLoggedIn("SECRET_KEY_21", "13900000001");
        // These statics outlive a screen, so they are reset before the space is opened directly
        // with the stored user info.
        PersonalSpaceModule.forumId = 0;
        PersonalSpaceModule.currentInfo = null;
        PersonalSpaceModule.relatedUsers = null;
        // Opens item 100111 straight through MousekeTools, with the stored user prefs as its data
        // instead of a tapped user.
        MousekeTools.displayNextUi(null, null, 100111, "", null, SpotLiveEngine.userInfo, activity);
        TestApp.idle();
        SpotliveModule space = activity.getTopModule();
        List<String> texts = TestApp.texts(space);
        assertTrue(texts.contains("我的新车"));
        assertTrue(texts.contains("定制西装到了"));
        assertEquals("5", text(space, "personal_space_head_forum_count"));
        assertEquals("1", text(space, "personal_space_head_guanzhuzhe_count"));

        TestApp.tap(space, "编辑个人主页");
        SpotliveModule edit = activity.getTopModule();
        assertTrue(edit instanceof EditUserInfoModule);
        assertEquals("小林", text(edit, "edit_user_info_name"));
        // A name of only a space is refused with the same toast as an empty one.
        TestApp.type(edit, "edit_user_info_name", " ");
        TestApp.tap(edit, "保存");
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        TestApp.type(edit, "edit_user_info_name", "林师傅");
        TestApp.tap(edit, "保存");
        // Saving returns to the same space instance and writes the new name to the user info kept
        // on the device.
        assertSame(space, activity.getTopModule());
        assertEquals("林师傅", DalratorLoginAdapter.getUserInfoFromLocal().getShowName(true));
        activity.onBackPressed();
        // The chat tab's list then shows the new name.
        assertTrue(TestApp.texts(tab("交流")).contains("林师傅"));
    }
}
