package com.dalrator.sdk.ui.module.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.myapp.AppNavigator;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.GlobalConfig;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.SlideViewModule;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;

import java.util.ArrayList;
import java.util.List;

/**
 * One screen: a title bar over the content layout. The main activity makes it for an item, calls
 * setAndStart and updateList, and then spotliveOnResume/spotliveOnPause as it is shown and hidden,
 * ayRecycle and clearChildMemery when it is closed.
 */
public class SpotliveModule extends FrameLayout {
    /** The cart's item id. */
    public static int ShoppingCarTransaction = 100032;

    public Context context;
    public AyTransaction transaction;
    public Item item;
    public boolean mustLogin;
    public String taskTag = "module" + System.identityHashCode(this);
    public String tag = getClass().getSimpleName();
    public Object currentActivity;
    public ViewGroup currentLayout;
    public ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    public ListView listView;
    public ViewGroup title_layout;
    public AyButton title_right_btn;
    public int currentTxtSize = DalratorConfSetting.window_title_txtsize - 3;
    /** The container of the scrolling layout that showSlidelayout shows. */
    public ViewGroup hasSlideCurrentLayout;
    /** Views that subclasses hand over in clearChildMemery, for the base to release. */
    public List allViewsInLayout = new ArrayList();

    private final TextView titleText;
    private final View backBtn;
    private final FrameLayout body;
    private final TextView nodataText;
    private ScrollView slideLayout;
    private View loginLayout;

    public SpotliveModule(Context context) {
        super(context);
        this.context = context;
        setBackgroundColor(ThemeColors.BACKGROUND);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        title_layout = (ViewGroup) View.inflate(context, ResourceLookup.getResourceId("R.layout.spotlive_title_layout"), null);
        title_layout.setBackgroundColor(DalratorConfSetting.app_title_layout_color == ThemeColors.DEFAULT_COLOR
                ? ThemeColors.titleLayoutColor : DalratorConfSetting.app_title_layout_color);
        root.addView(title_layout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DalratorConfSetting.title_height));
        titleText = (TextView) title_layout.findViewById(ResourceLookup.getResourceId("R.id.title_text"));
        titleText.setTextSize(DalratorConfSetting.window_title_txtsize);
        titleText.setTextColor(ThemeColors.TITLE_TEXT);
        title_right_btn = (AyButton) title_layout.findViewById(ResourceLookup.getResourceId("R.id.title_right"));
        backBtn = title_layout.findViewById(ResourceLookup.getResourceId("R.id.title_back"));
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.finishPage();
            }
        });

        body = new FrameLayout(context);
        root.addView(body, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        currentLayout = new FrameLayout(context);
        body.addView(currentLayout, params);
        nodataText = new TextView(context);
        nodataText.setGravity(Gravity.CENTER);
        nodataText.setTextColor(ThemeColors.secondaryTextColor);
        nodataText.setTextSize(currentTxtSize);
        nodataText.setText("暂无数据");
        nodataText.setVisibility(GONE);
        body.addView(nodataText, params);
    }

    /** Shows the back button when the screen is not the root of its tab. */
    public void setBackVisible(boolean visible) {
        backBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        setAyTitle(title);
    }

    public void setAyTitle(String title) {
        titleText.setText(title);
    }

    /** The text in the title bar. */
    public CharSequence getTitle() {
        return titleText.getText();
    }

    /** Builds the screen: keeps the transaction, finds its item and shows the item's title. */
    public void setAndStart(AyTransaction t) {
        transaction = t;
        item = MousekeTools.getItemWithTransaction(t);
        if (item != null)
            setTitle(item.getTitle());
    }

    public void updateList() {
    }

    /** Shows the login UI when the screen needs a user and none is logged in. */
    public void spotliveOnResume() {
        if (DalratorLoginAdapter.needLogin(transaction, this, mustLogin))
            showLoginUi();
        else
            hideLoginUi();
    }

    public void spotliveOnPause() {
    }

    public void ayRecycle() {
    }

    /** Releases the views that the screen handed over in allViewsInLayout. */
    public void clearChildMemery() {
        for (Object v : allViewsInLayout)
            if (v instanceof ViewGroup)
                ((ViewGroup) v).removeAllViews();
        allViewsInLayout.clear();
    }

    /** A picture path or another result that an activity started by the screen sent back. */
    public void sendInitImageMessage(String message) {
    }

    /** The path of a cropped picture. */
    public void sendCropImageMessage(String path) {
    }

    /** Shows the embedded login UI over the content; a login calls loginSuccess. */
    public void showLoginUi() {
        if (loginLayout == null) {
            loginLayout = LoginUiActivity.loginView(context, new Runnable() {
                @Override
                public void run() {
                    hideLoginUi();
                    loginSuccess();
                }
            });
            body.addView(loginLayout, params);
        }
        loginLayout.setVisibility(VISIBLE);
        afterShowLoginUi();
    }

    public void hideLoginUi() {
        if (loginLayout == null || loginLayout.getVisibility() != VISIBLE)
            return;
        loginLayout.setVisibility(GONE);
        afterHideLoginUi();
    }

    public void afterShowLoginUi() {
    }

    public void afterHideLoginUi() {
    }

    /** A user logged in through the screen's login UI; a screen that waits for the user's info gets it. */
    public void loginSuccess() {
        if (this instanceof GetUserInfoInterface)
            ((GetUserInfoInterface) this).afterGetUserInfo(DalratorLoginAdapter.getUserInfoFromLocal().toJsonString());
    }

    public View findViewById(View parent, int id) {
        return parent.findViewById(id);
    }

    public void showNodataLayout() {
        nodataText.setVisibility(VISIBLE);
    }

    public void hideNodataLayout() {
        nodataText.setVisibility(GONE);
    }

    public void setNodataDesc(String desc) {
        nodataText.setText(desc);
    }

    /** Shows the content in a scrolling layout whose container is hasSlideCurrentLayout. */
    public void showSlidelayout() {
        if (slideLayout == null) {
            slideLayout = new ScrollView(context);
            LinearLayout inner = new LinearLayout(context);
            inner.setOrientation(LinearLayout.VERTICAL);
            slideLayout.addView(inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            hasSlideCurrentLayout = inner;
            body.addView(slideLayout, 0, params);
        }
        currentLayout.setVisibility(GONE);
        slideLayout.setVisibility(VISIBLE);
    }

    /** The module's configuration from its item, or null. */
    public Object getObject() {
        return item == null ? null : item.getObject();
    }

    public FragmentManager getFragmentManager() {
        return ((FragmentActivity) context).getSupportFragmentManager();
    }

    public Bundle getSavedInstanceState() {
        return ((SpotliveTabBarRootActivity) context).getSavedInstanceState();
    }

    /** Opens the screen of the item whose id is given as text; an id that is no number opens nothing. */
    public void displayNextLevel(Object app, Object from, String id, String parentId, Object o) {
        if (id != null && id.matches("\\d+"))
            MousekeTools.displayNextUi(app, this, Integer.parseInt(id), "", o, SpotLiveEngine.userInfo, context);
    }

    /** Turns the right title button into a share button. */
    public void editRightBtn2Share() {
        title_right_btn.setVisibility(VISIBLE);
        title_right_btn.setText("分享");
        title_right_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SpotLiveEngine.startShareActivity(context, null, null);
            }
        });
    }

    /** After a failed load: the placeholder asks to try again. */
    public void showReloadLayout() {
        setNodataDesc("加载失败，请下拉重试");
        showNodataLayout();
    }

    /** The picture slides of the screen, and whether they are shown (see showSlide). */
    public SlideViewModule slideViewModule;
    public boolean slideLayoutHasShow;

    /** Shows or hides the screen's picture slides. */
    public void showSlide(boolean show) {
        if (slideViewModule != null)
            slideViewModule.setVisibility(show ? VISIBLE : GONE);
    }

    /** The city ("province-city") that the shop's booths were last chosen in, "" for none. */
    public String getLazyBossLastCity() {
        return SpotLiveEngine.userInfo.getString("lazyBossLastCity", "");
    }

    private ProgressDialog wholeScreenDialog;

    /** Shows a loading dialog over the whole screen until releaseDialogInAll. */
    public void postDialogInAll() {
        if (wholeScreenDialog == null || !wholeScreenDialog.isShowing())
            wholeScreenDialog = ProgressDialog.show(context, null, "加载中...");
    }

    public void releaseDialogInAll() {
        if (wholeScreenDialog != null)
            wholeScreenDialog.dismiss();
    }

    /** Told by the screen when its page count may have changed; set by whoever shows its pages, or null. */
    public ActionListener acitionListener;

    public interface ActionListener {
        void updatePageCount();
    }

    /** Closes every screen above the open tab's root, the one screen without a back button. */
    public void resetStack() {
        SpotliveTabBarRootActivity main = GlobalConfig.getMainActivity();
        while (main.getTopModule() != null && main.getTopModule().backBtn.getVisibility() == VISIBLE)
            main.pop();
    }

    /** Shows the screen on top of the stack, its list loaded again when reload is true. */
    public void showList(Object data, boolean reload, Object o) {
        SpotliveModule top = GlobalConfig.getMainActivity().getTopModule();
        if (top != null && reload)
            top.updateList();
    }
}
