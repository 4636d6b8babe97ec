package com.dalrator.sdk.settings;

import android.graphics.Bitmap;

import com.dalrator.apps.theme.ThemeColors;
import com.example.apps.main.R;

/**
 * The app's settings: sizes, colours, flags, and the server's URLs. Every URL lies under one
 * server address, the system property "dalrator.server" (this machine by default); setServerUrl
 * points them all at another one.
 */
public class DalratorConfSetting {
    /** Title text size in sp; screens take body text a few points smaller. */
    public static int window_title_txtsize = 18;
    /** Title bar height in px. */
    public static int title_height = 96;
    /** The configured title colour, or ThemeColors.DEFAULT_COLOR for none. */
    public static int app_title_layout_color = ThemeColors.DEFAULT_COLOR;
    /** Drawable shown while a picture loads or when it has none. */
    public static int defaultFallbackResource = R.drawable.default_fallback;
    /** The size asked for when a picture is fetched (0: as stored). */
    public static int backGroundImageSize = 0;
    /** 0 when no map service is set up for the app. */
    public static int map_state = 0;
    /** Navigate with the Baidu map screen instead of the module map. */
    public static boolean bdMapNavigation = false;
    /** The item id of the app's home page. */
    public static long HomePageId = 0;

    public static String serverUrl;
    public static String CR_rongyun_token, serverUrl_isupdate, CR_products_from_Release, CR_bid_products,
            CR_search_driver_nearBy, CR_sponsorship_new, CR_sponsorship_tie, CR_sponsorship_who,
            CR_Down_payment, CR_recommended, CR_bidding_product, CR_Forum_follow, CR_Forum_network,
            CR_Forum_rate, CR_Forum_post, CR_Forum_toViewMessage, CR_New_Goods_OrderNumber_Zhifubao,
            CR_Release_the_product, CR_Get_SmsCode, CR_Tel_Login;
    /** Where an upload goes when its task is given no URL (the driver audit's photos). */
    public static String CR_Upload_Files;
    /** Orders: a user's list, one order's state, a step of its state, a driver's operations. */
    public static String CR_Order_List, CR_Order_State, CR_Order_Update_State, CR_Order_Operation;

    static {
        setServerUrl(System.getProperty("dalrator.server", "http://localhost:8380/"));
    }

    public static void setServerUrl(String url) {
        serverUrl = url.endsWith("/") ? url : url + "/";
        CR_rongyun_token = serverUrl + "rongyun/token";
        serverUrl_isupdate = serverUrl + "products/isupdate";
        CR_products_from_Release = serverUrl + "products/released";
        CR_bid_products = serverUrl + "products/bids";
        CR_search_driver_nearBy = serverUrl + "search/nearby";
        CR_sponsorship_new = serverUrl + "sponsorship/new";
        CR_sponsorship_tie = serverUrl + "sponsorship/tie";
        CR_sponsorship_who = serverUrl + "sponsorship/who";
        CR_Down_payment = serverUrl + "order/downpayment";
        CR_recommended = serverUrl + "user/recommended";
        CR_bidding_product = serverUrl + "products/bidding";
        CR_Forum_follow = serverUrl + "forum/follow";
        CR_Forum_network = serverUrl + "forum/network";
        CR_Forum_rate = serverUrl + "forum/rate";
        CR_Forum_post = serverUrl + "forum/post";
        CR_Forum_toViewMessage = serverUrl + "forum/messages";
        CR_New_Goods_OrderNumber_Zhifubao = serverUrl + "order/new";
        CR_Release_the_product = serverUrl + "products/release";
        CR_Get_SmsCode = serverUrl + "sms/code";
        CR_Tel_Login = serverUrl + "user/login";
        CR_Upload_Files = serverUrl + "upload/files";
        CR_Order_List = serverUrl + "order/list";
        CR_Order_State = serverUrl + "order/state";
        CR_Order_Update_State = serverUrl + "order/update";
        CR_Order_Operation = serverUrl + "order/operation";
        CR_Edit_UserInfo = serverUrl + "user/edit";
    }

    /** The picture scaled to the given width and height. */
    public static Bitmap resetImage(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Where the profile editor sends the user's changed data. */
    public static String CR_Edit_UserInfo;
}
