package com.dalrator.sdk.ui.module.map.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalrator.sdk.engine.MousekeTools;

/** Navigation to a place, by the map app of the device. */
public class MapNaviTools {

    /** Asks the device's map app to show the way to the point (degrees). */
    public static void startNavi(Context context, double lat, double lng) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MousekeTools.toast("未找到地图应用");
        }
    }
}
