package com.dalrator.sdk.pay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Order times as the server sends them: seconds since 1970, as text. */
public class ShopOrder {
    /** The time shown as "yyyy-MM-dd HH:mm"; text that is not a number is shown as it is. */
    public static String getStrTime(String seconds) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000));
        } catch (NumberFormatException e) {
            return String.valueOf(seconds);
        }
    }
}
