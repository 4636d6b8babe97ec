package com.dalrator;

import android.view.View;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start under Robolectric, the app's host here (see README): starts the stand-in server and
 * the app for the key in -Dapp, opens the item in -Did if given, acts out the user's steps in
 * -Dsteps (";"-separated: "tap:TEXT", "type:ID=TEXT", "login:PHONE", "logout", "back"), writes
 * target/screen.png and prints the texts on screen.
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
        View root = activity.getWindow().getDecorView();
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] s = step.split(":", 2);
            if (s[0].equals("tap"))
                TestApp.tap(root, s[1]);
            else if (s[0].equals("type"))
                TestApp.type(root, s[1].split("=", 2)[0], s[1].split("=", 2)[1]);
            else if (s[0].equals("login"))
                TestApp.login(root, s[1]);
            else if (s[0].equals("logout")) {
                SpotLiveEngine.userInfo.edit().clear().commit();
                DalratorLoginAdapter.init();
            } else if (s[0].equals("back"))
                activity.onBackPressed();
            TestApp.idle();
            System.out.println("after " + step + ": " + TestApp.texts(root));
        }
        TestApp.screenshot(activity, "target/screen.png");
        System.out.println("app " + SpotLiveEngine.SecretKey + " screen: " + TestApp.texts(activity.getWindow().getDecorView()));
    }
}
