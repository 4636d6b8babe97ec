package com.dalrator.sdk.engine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import com.dalrator.sdk.ui.module.wuliushijie.release.AyfoCloud;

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

    public static final SpotLiveEngine instance = new SpotLiveEngine();

    /** A place: its latitude and longitude in degrees, as text ("" when unknown). */
    public static class AyLocation {
        private final String latitude, longitude;

        AyLocation(String latitude, String longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }

    /** The last place that Android's location service knows (GPS first, then the network); unknown when none. */
    public AyLocation readLastKnownLocation() {
        LocationManager manager = (LocationManager) GlobalConfig.getMainActivity().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null)
                    return new AyLocation(String.valueOf(l.getLatitude()), String.valueOf(l.getLongitude()));
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission, or no such provider on this device
            }
        }
        return new AyLocation("", "");
    }

    /** The cloud shop's set-up that released products follow; set by the start. */
    public static AyfoCloud ayfoCloud;
}
