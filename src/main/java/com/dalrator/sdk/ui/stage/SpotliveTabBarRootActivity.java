/*
 * Sets process-wide state that other code reads, then shows a frame of stacked screens above a tab
 * bar of top-level items. That state is the screen size, resource lookup, secret key, user
 * preferences, login adapter, main activity and cloud config. Each tab opens its item's module as
 * the only screen. Screens live in two parallel lists, views and modules, which push and pop
 * change together. Both update the static `transaction` to the top module's, hide the tab bar
 * whenever a screen sits over another, and resume a module only while the activity itself is
 * resumed. `onActivityResult` routes results from the picker, crop and place activities to the top
 * module.
 */
package com.dalrator.sdk.ui.stage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.Constant;
import com.dalrator.sdk.engine.GlobalConfig;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.FileTools;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.wuliushijie.release.AyfoCloud;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: sets the globals that screens read, shows the app's top-level items as a tab bar with
 * the first one open, and keeps the stack of screens over it.
 */
public class SpotliveTabBarRootActivity extends FragmentActivity {
    /**
     * Static and set in `onCreate` from the display metrics, so both read 0 until the first
     * `onCreate`.
     */
    private static int screenWidth, screenHeight;
    /** The transaction of the screen on top. */
    public static AyTransaction transaction;

    private Bundle savedInstanceState;
    /**
     * True between `onResume` and `onPause`; `push` and `pop` resume a new top module only then,
     * and otherwise `onResume` does it later.
     */
    private boolean resumed;
    /**
     * The tab whose screen is the stack's root. It is null while `openTab` empties the stack, so
     * `pop` does not reopen it during that loop.
     */
    private Item currentTab;
    private FrameLayout stackLayout;
    private LinearLayout tabBar;
    /**
     * `stack.get(i)` is the view of `modules.get(i)`; each push and pop adds or removes one entry
     * in both lists to keep them aligned.
     */
    private final List<View> stack = new ArrayList<View>();
    private final List<SpotliveModule> modules = new ArrayList<SpotliveModule>();

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for `getSavedInstanceState`; it is null on a first start.
        this.savedInstanceState = savedInstanceState;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        ResourceLookup.init(this);
        // Set only when still null, so a recreated activity in the same process keeps the existing
        // key.
        if (SpotLiveEngine.SecretKey == null)
            SpotLiveEngine.SecretKey = getString(ResourceLookup.getResourceId("R.string.secret_key"));
        SpotLiveEngine.userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
        DalratorLoginAdapter.init();
        GlobalConfig.setMainActivity(this);
        SpotLiveEngine.ayfoCloud = new AyfoCloud(FileTools.readFileFromAssets(this, "ayfo_cloud.json"));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        stackLayout = new FrameLayout(this);
        root.addView(stackLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        tabBar = new LinearLayout(this);
        tabBar.setBackgroundColor(ThemeColors.TOOLS_BACKGROUND);
        root.addView(tabBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DalratorConfSetting.title_height));
        setContentView(root);

        // The items returned are cast to `Item`, and each one becomes a tab.
        List tabs = MousekeTools.getShowItems(0, 0, 1);
        for (int i = 0; i < tabs.size(); i++) {
            final Item tab = (Item) tabs.get(i);
            TextView t = new TextView(this);
            t.setText(tab.getTitle());
            t.setGravity(Gravity.CENTER);
            t.setTextSize(DalratorConfSetting.window_title_txtsize - 4);
            t.setTextColor(ThemeColors.TEXT_COLOR);
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTab(tab);
                }
            });
            // Zero width with weight 1 gives each tab an equal share of the bar; four tabs get a
            // quarter each.
            tabBar.addView(t, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // With no items the frame stays empty and no screen is pushed.
        if (!tabs.isEmpty())
            openTab((Item) tabs.get(0));
        // This resolves to `push(Intent, Intent)`, which starts that activity over this one and
        // leaves the stack as it is.
        Intent start = getIntent().getParcelableExtra(Constant.startModule);
        if (start != null)
            push(start, start);
    }

    public Bundle getSavedInstanceState() {
        return savedInstanceState;
    }

    /** Closes every screen and opens the tab's item as the root screen. */
    public void openTab(Item tab) {
        // Without clearing this first, the last `pop` in the loop would call `openTab` again on
        // the old tab, recursing.
        currentTab = null;
        while (!stack.isEmpty())
            pop();
        currentTab = tab;
        // When the module cannot be made, the stack stays empty under the tab bar.
        SpotliveModule module = makeModule(tab);
        if (module != null)
            push(module, module);
    }

    /** Makes the module of an item, started for it: setAndStart, then updateList. */
    public SpotliveModule makeModule(Item item) {
        SpotliveModule module;
        try {
            // The item's module string must name a class with a public `(Context)` constructor. A
            // reflective failure is logged and gives null.
            module = (SpotliveModule) Class.forName(item.getModule())
                    .getConstructor(android.content.Context.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            AyLog.d("makeModule", item.getModule() + ": " + e);
            return null;
        }
        // The transaction is made from the item's id and parent id; `updateList` runs only after
        // `setAndStart`.
        module.setAndStart(new AyTransaction(item.getItemId(), item.getParentId()));
        module.updateList();
        return module;
    }

    /** Puts a screen on top of the stack and resumes it. */
    public void push(View view, SpotliveModule module) {
        // The previous top is paused before it is covered.
        if (!modules.isEmpty())
            modules.get(modules.size() - 1).spotliveOnPause();
        stack.add(view);
        modules.add(module);
        // Back shows only when there is a screen beneath; the root screen has size 1, so it is
        // hidden there.
        module.setBackVisible(modules.size() > 1);
        stackLayout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The tab bar shows only with zero or one screen, so for example it is hidden at two.
        tabBar.setVisibility(modules.size() > 1 ? View.GONE : View.VISIBLE);
        transaction = module.transaction;
        if (resumed)
            module.spotliveOnResume();
    }

    /** Starts the activity of the first intent. */
    public void push(Intent intent, Intent extras) {
        startActivity(intent);
    }

    /** Closes the screen on top and resumes the one below; closing a tab's own screen opens it anew. */
    public void pop() {
        // Popping an empty stack does nothing.
        if (modules.isEmpty())
            return;
        SpotliveModule module = modules.remove(modules.size() - 1);
        stackLayout.removeView(stack.remove(stack.size() - 1));
        // The removed module is paused, then its memory and resources are released; it is not used
        // after this.
        module.spotliveOnPause();
        module.clearChildMemery();
        module.ayRecycle();
        tabBar.setVisibility(modules.size() > 1 ? View.GONE : View.VISIBLE);
        if (!modules.isEmpty()) {
            SpotliveModule top = modules.get(modules.size() - 1);
            transaction = top.transaction;
            if (resumed)
                top.spotliveOnResume();
        } else if (currentTab != null) {
            openTab(currentTab);
        }
    }

    /** The screen on top, or null. */
    public SpotliveModule getTopModule() {
        return modules.isEmpty() ? null : modules.get(modules.size() - 1);
    }

    /** Hands the result of an activity that the screen on top started to that screen. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SpotliveModule top = getTopModule();
        // Cancelled results, results without data, or results with no screen on top are dropped.
        if (resultCode != RESULT_OK || data == null || top == null)
            return;
        // A crop returns a path string, a picked image returns a Uri that is turned into a file
        // path, and any other request returns a string under `DazibaoModule.RESULT`, such as a
        // photo path or a place JSON.
        if (requestCode == DazibaoModule.RESULT_CropImage)
            top.sendCropImageMessage(data.getStringExtra(DazibaoModule.RESULT));
        else if (requestCode == DazibaoModule.RESULT_LOAD_IMAGE)
            top.sendInitImageMessage(pickedPicturePath(data.getData()));
        else
            top.sendInitImageMessage(data.getStringExtra(DazibaoModule.RESULT));
    }

    /** The file of a picked picture: its own path, or a copy of the content in the cache. */
    private String pickedPicturePath(Uri uri) {
        // A file Uri is used as is; any other Uri is read through the content resolver into a
        // cache file named by the current time.
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        File copy = new File(getCacheDir(), "picked" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buf = new byte[8192];
            // It copies in 8 KB chunks until `read` signals the end.
            for (int n; (n = in.read(buf)) > 0; )
                out.write(buf, 0, n);
        } catch (IOException e) {
            // On a failed copy, null is handed on to the top module as the path.
            return null;
        }
        return copy.getPath();
    }

    @Override
    public void onBackPressed() {
        // Back pops only screens above the root; on the root, the default behaviour closes the
        // activity.
        if (modules.size() > 1)
            pop();
        else
            super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (getTopModule() != null)
            getTopModule().spotliveOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the top module so it never stays resumed behind a paused activity.
        resumed = false;
        if (getTopModule() != null)
            getTopModule().spotliveOnPause();
    }
}
