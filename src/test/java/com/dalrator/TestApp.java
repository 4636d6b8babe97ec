package com.dalrator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import com.dalrator.stubs.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** Starts the stand-in server and the app for an app key; waits for requests; acts as a user. */
public class TestApp {
    public static StandInServer server;
    /** Requests and other background work started and not yet finished. */
    private static final AtomicInteger pending = new AtomicInteger();
    private static final ExecutorService threads = Executors.newCachedThreadPool();
    private static final Executor counting = new Executor() {
        @Override
        public void execute(final Runnable work) {
            pending.incrementAndGet();
            threads.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        work.run();
                    } finally {
                        pending.decrementAndGet();
                    }
                }
            });
        }
    };

    /** Starts a fresh stand-in server and the app for the key, the app pointed at the server, on the machine's clock. */
    public static SpotliveTabBarRootActivity start(String key) {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        if (server != null)
            server.stop();
        try {
            server = new StandInServer(0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        DalratorConfSetting.setServerUrl(server.url());
        ShadowPausedAsyncTask.overrideExecutor(counting);
        SpotLiveEngine.SecretKey = key;
        SpotliveTabBarRootActivity activity = Robolectric.buildActivity(SpotliveTabBarRootActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Runs the UI thread until no request is running and nothing is left to do. */
    public static void idle() {
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pending.get() == 0) {
                quiet++;
            } else {
                quiet = 0;
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /** The first shown view under root whose text is the given one, or whose hint is when it has no text. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE)
            return null;
        if (root instanceof TextView && (text.equals(((TextView) root).getText().toString())
                || ((TextView) root).length() == 0 && text.equals(String.valueOf(((TextView) root).getHint()))))
            return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Taps the first shown view with the text, or the hint of an empty one (or its nearest clickable parent), then idles. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null)
            throw new AssertionError("no view shows " + text + " in " + texts(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView))
            v = (View) v.getParent();
        click(v);
    }

    private static long lastTap;

    /**
     * Clicks a view (a row of a list: the list's item) as a user does, at least AvoidDoubleClick's
     * half second after the last tap; then idles.
     */
    public static void click(View v) {
        long wait = lastTap + 600 - System.currentTimeMillis();
        if (wait > 0)
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        lastTap = System.currentTimeMillis();
        if (!v.hasOnClickListeners() && v.getParent() instanceof AdapterView) {
            AdapterView list = (AdapterView) v.getParent();
            int at = list.getPositionForView(v);
            list.performItemClick(v, at, list.getItemIdAtPosition(at));
        } else {
            v.performClick();
        }
        idle();
    }

    /** Types into the view with the id named "R.id.name" under root. */
    public static void type(View root, String idName, String text) {
        ((TextView) root.findViewById(ResourceLookup.getResourceId("R.id." + idName))).setText(text);
    }

    /** Logs in through the login UI shown under root with the code the stand-in sent. */
    public static void login(View root, String phone) {
        type(root, "login_phone", phone);
        tap(root, "获取验证码");
        type(root, "login_code", server.smsCode(phone));
        tap(root, "登录");
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(SpotliveTabBarRootActivity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Answers the picture picker that the activity started last with stubs/data/images/NAME.png, then idles. */
    public static void pick(Activity activity, String name) throws IOException {
        File file = new File(activity.getCacheDir(), name + ".png");
        try (InputStream in = TestApp.class.getResourceAsStream("/stubs/images/" + name + ".png");
             FileOutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; )
                out.write(buf, 0, n);
        }
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    /** Sets the place that the device last knew, as its GPS does. */
    public static void place(Activity activity, double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Pulls the first pull-to-refresh list under root down (dy > 0) or up by dy px, as a finger does, then idles. */
    public static void pull(View root, float dy) {
        View layout = pullLayout(root);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        for (int i = 1; i <= 2; i++)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10, 300 + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
        idle();
    }

    private static View pullLayout(View v) {
        if (v instanceof PullToRefreshLayout)
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = pullLayout(((ViewGroup) v).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }
}
