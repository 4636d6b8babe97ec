package com.dalrator;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start under Robolectric, the app's host here (see README): starts the app for the key in
 * -Dapp, opens the item in -Did if given, writes target/screen.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {
    @Test
    public void run() throws Exception {
        SpotliveTabBarRootActivity activity = TestApp.start(System.getProperty("app"));
        String id = System.getProperty("id", "");
        if (!id.isEmpty()) {
            MousekeTools.displayNextUi(null, null, Integer.parseInt(id), "", null, SpotLiveEngine.userInfo, activity);
            TestApp.idle();
        }
        TestApp.screenshot(activity, "target/screen.png");
        System.out.println("app " + SpotLiveEngine.SecretKey + " screen: " + TestApp.texts(activity.getWindow().getDecorView()));
    }
}
