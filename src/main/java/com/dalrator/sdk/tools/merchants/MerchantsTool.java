package com.dalrator.sdk.tools.merchants;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.dalrator.sdk.engine.GlobalConfig;

import java.util.Locale;

/** Tools for booths. */
public class MerchantsTool {

    /**
     * How far the address is from the device's last known place: "350m" or "2.4km"; "" when the
     * place or the address's point is unknown.
     */
    public static String getDistanceToSaleAddress(MerchantsAddress address) {
        Location here = null;
        try {
            LocationManager lm = (LocationManager) GlobalConfig.getMainActivity().getSystemService(Context.LOCATION_SERVICE);
            for (String provider : lm.getProviders(true))
                if (here == null)
                    here = lm.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            return "";
        }
        float[] meters = new float[1];
        try {
            if (here == null)
                return "";
            Location.distanceBetween(here.getLatitude(), here.getLongitude(),
                    Double.parseDouble(address.latitude), Double.parseDouble(address.longitude), meters);
        } catch (NumberFormatException e) {
            return "";
        }
        return meters[0] < 1000 ? Math.round(meters[0]) + "m" : String.format(Locale.CHINA, "%.1fkm", meters[0] / 1000);
    }
}
