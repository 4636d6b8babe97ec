/*
 * Checks the app's start and its navigation by item id. Each test starts the app for a key, opens
 * a screen through MousekeTools.displayNextUi in the shared open step, and checks which module is
 * on top. Beyond that, the tests cover the About page's text and share action, and back handling.
 */
package com.dalrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalrator.myapp.AppNavigator;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.module.AboutDalratorModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start, navigation by item id and the About page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static void open(SpotliveTabBarRootActivity activity, int id) {
        // Only the id, the stored user info and the activity are passed; the other arguments are
        // null or empty. The idle lets the opened screen finish its work before any assertion.
        MousekeTools.displayNextUi(null, null, id, "", null, SpotLiveEngine.userInfo, activity);
        TestApp.idle();
    }

    @Test
    public void startsWithTabsAndOpensTheAboutPageUntilBack() {
        SpotliveTabBarRootActivity activity = TestApp.start("SECRET_KEY_10");
        SpotliveModule tab = activity.getTopModule();
        assertTrue(TestApp.texts(activity.getWindow().getDecorView()).contains("关于"));

        // With this key, the id 100009 opens the About module.
        open(activity, 100009);
        SpotliveModule about = activity.getTopModule();
        assertTrue(about instanceof AboutDalratorModule);
        assertEquals("关于我们", about.getTitle().toString());
        // One TextView holds all three lines, joined by \n.
        assertTrue(TestApp.texts(about).contains("Compilation Ivybridge V2.5.7\nIvybridge\nPower by Sample Labs."));

        activity.onBackPressed();
        // Back returns the very same tab module instance, not a new one.
        assertSame(tab, activity.getTopModule());

        // Closing the tab's own screen opens the tab anew rather than leaving it blank.
        AppNavigator.finishPage();
        assertTrue(activity.getTopModule() != tab && activity.getTopModule().getClass() == tab.getClass());
    }

    @Test
    public void theAboutPageOfWuliushijieSharesTheApp() {
        SpotliveTabBarRootActivity activity = TestApp.start("SECRET_KEY_31");
        open(activity, 100009);
        assertTrue(TestApp.texts(activity.getTopModule()).contains("Compilation Hollowmere V2.5.7\nHollowmere\nPower by Sample Labs."));
        TestApp.tap(activity.getTopModule(), "分享");
        // Share starts a chooser that wraps an ACTION_SEND intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void anIdWithNoItemOpensNothing() {
        SpotliveTabBarRootActivity activity = TestApp.start("SECRET_KEY_10");
        SpotliveModule top = activity.getTopModule();
        // An id with no item leaves the same module on top and throws nothing.
        open(activity, 424242);
        assertSame(top, activity.getTopModule());
    }
}
