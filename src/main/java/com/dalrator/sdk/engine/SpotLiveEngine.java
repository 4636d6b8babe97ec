package com.dalrator.sdk.engine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * The engine's shared state, set by the start: SecretKey chooses the app flavour (see CurrentApp),
 * userInfo holds the user's preferences.
 */
public class SpotLiveEngine {
    public static String SecretKey;
    public static SharedPreferences userInfo;
    /** The app's id, handed to displayNextUi by the screens that name it; unset here. */
    public static String appid;

    /** Opens Android's share sheet with the given text, or the app's name. */
    public static void startShareActivity(Context context, String title, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text != null ? text
                : context.getString(context.getApplicationInfo().labelRes));
        Intent chooser = Intent.createChooser(send, title != null ? title : "分享");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
