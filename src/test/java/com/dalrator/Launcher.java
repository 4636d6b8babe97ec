package com.dalrator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start under Robolectric, the app's host here (see README): starts the stand-in server and
 * the app for the key in -Dapp, opens the item in -Did if given, acts out the user's steps in
 * -Dsteps (";"-separated: "tap:TEXT", "type:ID=TEXT", "login:PHONE", "logout", "back", "click:NAME" for the
 * first shown view whose id or description is NAME ("click:NAME#2" the second; "type:ID#2=TEXT" types
 * into the second view with that id), "pick:PICTURE" to
 * answer the picture picker with stubs/data/images/PICTURE.png, "pull" to pull the list down ("pull:up" up, to load more), "place:LAT,LNG" to set the device's
 * last known place; in the
 * shown dialog if there is one, and in an activity that the app started for a result until it
 * answers), writes target/screen.png and prints the texts on screen.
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
        Activity front = activity;
        ShadowActivity.IntentForResult started = null;
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] s = step.split(":", 2);
            View root = top(front);
            if (s[0].equals("tap"))
                TestApp.tap(root, s[1]);
            else if (s[0].equals("type") && s[1].split("=", 2)[0].contains("#"))
                ((TextView) shown(activity.getTopModule(), s[1].split("#")[0],
                        Integer.parseInt(s[1].split("=", 2)[0].split("#")[1]))).setText(s[1].split("=", 2)[1]);
            else if (s[0].equals("type"))
                TestApp.type(root, s[1].split("=", 2)[0], s[1].split("=", 2)[1]);
            else if (s[0].equals("login"))
                TestApp.login(root, s[1]);
            else if (s[0].equals("logout")) {
                SpotLiveEngine.userInfo.edit().clear().commit();
                DalratorLoginAdapter.init();
            } else if (s[0].equals("back"))
                front.onBackPressed();
            else if (s[0].equals("click"))
                TestApp.click(shown(activity.getTopModule(), s[1].split("#")[0], s[1].contains("#") ? Integer.parseInt(s[1].split("#")[1]) : 1));
            else if (s[0].equals("pick"))
                TestApp.pick(activity, s[1]);
            else if (s[0].equals("pull"))
                TestApp.pull(activity.getTopModule(), step.equals("pull:up") ? -600 : 600);
            else if (s[0].equals("place"))
                TestApp.place(activity, Double.parseDouble(s[1].split(",")[0]), Double.parseDouble(s[1].split(",")[1]));
            TestApp.idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // An activity that the app started for a result is shown until it finishes; its result goes back.
            while (true) {
                if (front != activity && front.isFinishing()) {
                    shadowOf(activity).receiveResult(started.intent, shadowOf(front).getResultCode(), shadowOf(front).getResultIntent());
                    front = activity;
                }
                ShadowActivity.IntentForResult next = front == activity ? shadowOf(activity).peekNextStartedActivityForResult() : null;
                if (next == null || next.intent.getComponent() == null)
                    break;
                started = shadowOf(activity).getNextStartedActivityForResult();
                front = Robolectric.buildActivity(Class.forName(next.intent.getComponent().getClassName())
                        .asSubclass(Activity.class), next.intent).setup().get();
                TestApp.idle();
            }
            TestApp.idle();
            System.out.println("after " + step + ": " + TestApp.texts(top(front)));
        }
        TestApp.screenshot(activity, "target/screen.png");
        System.out.println("app " + SpotLiveEngine.SecretKey + " screen: " + TestApp.texts(activity.getWindow().getDecorView()));
    }

    /** The n-th shown view under root whose id name or content description is name. */
    static View shown(View root, String name, int n) {
        List<View> found = new ArrayList<View>();
        collect(root, name, found);
        if (found.size() < n)
            throw new AssertionError("no view " + name + " #" + n);
        return found.get(n - 1);
    }

    private static void collect(View v, String name, List<View> found) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (name.equals(String.valueOf(v.getContentDescription()))
                || v.getId() > 0 && v.getId() == v.getResources().getIdentifier(name, "id", v.getContext().getPackageName()))
            found.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), name, found);
    }

    /** The window the user acts in: the shown dialog, or else the activity. */
    private static View top(Activity front) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (dialog != null && dialog.isShowing() ? dialog.getWindow() : front.getWindow()).getDecorView();
    }
}
