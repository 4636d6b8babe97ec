/*
 * Reports which app build is running by matching SpotLiveEngine.SecretKey against fixed key
 * strings, with one static predicate per app, so callers can branch on the running app without
 * holding the key themselves. Every key check reads the field at call time and caches nothing, so
 * reassigning the key changes all later answers. The field must be set before any call, because
 * calling equals on a null key throws NullPointerException. Most predicates accept exactly one
 * key, two accept either of two keys, and currentAppUseNewProduct combines ten of them into one
 * group test.
 */
package com.dalrator.sdk.engine;

/**
 * Holds only static methods and no state of its own; every key-based answer depends entirely on
 * SpotLiveEngine.SecretKey.
 */
public class CurrentApp {
    /**
     * The literal is passed to equals on the key, so the match is exact: a key that differs in
     * case or has surrounding spaces does not match.
     */
    public static boolean currentAppIsMiaocai() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_01");
    }

    /**
     * All key literals in this class differ, so for any one key value at most one key-based
     * predicate returns true, and callers may test them in any order.
     */
    public static boolean currentAppIsSanjinxing() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_02");
    }

    public static boolean currentAppIsSanjinxing_Driver() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_03");
    }

    public static boolean currentAppIsChuchengzhuangyuan_booth() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_04");
    }

    public static boolean currentAppIsChuchengzhuangyuan() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_05");
    }

    public static boolean currentAppIsLoveTheCity() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_06");
    }

    public static boolean currentAppIsShangchengshenghuo() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_07");
    }

    public static boolean currentAppIsSAPE() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_08");
    }

    public static boolean currentAppIsSuperMarket() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_09");
    }

    public static boolean currentAppIsYuemei() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_10");
    }

    public static boolean currentAppIsFanxishengxian() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_11");
    }

    public static boolean currentAppIsWenshiguoye() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_12");
    }

    public static boolean currentAppIsLanzhuanggui() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_13");
    }

    public static boolean currentAppIsLanzhuanggui_logistics() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_14");
    }

    public static boolean currentAppIsLanzhuanggui_booth() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_15");
    }

    public static boolean currentAppIsChihuoInChina() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_16");
    }

    public static boolean currentAppIsHunqingji() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_17");
    }

    public static boolean currentAppIsYixinbaobei() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_18");
    }

    public static boolean currentAppIsXinlongjiashengxian() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_19");
    }

    public static boolean currentAppIsYinshuangjie() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_20");
    }

    public static boolean currentAppIsShigewanlixing() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_21");
    }

    public static boolean currentAppIsXiongdiGuoye() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_22");
    }

    public static boolean currentAppIsMingde() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_23");
    }

    public static boolean currentAppIsQipei() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_24");
    }

    public static boolean currentAppIsMiaomu() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_25");
    }

    public static boolean currentAppIsMeimei() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_26");
    }

    public static boolean currentAppIsXiaoxiongyang() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_27");
    }

    public static boolean currentAppIsChikuang() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_28");
    }

    public static boolean currentAppIsAizaizhe() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_29");
    }

    /**
     * Accepts either of two keys, so two key values map to the same app; the second equals runs
     * only when the first one fails.
     */
    public static boolean currentAppIsWuliushijie() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_30") || SpotLiveEngine.SecretKey.equals("SECRET_KEY_31");
    }

    public static boolean currentAppIsyourongbao() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_32");
    }

    public static boolean currentAppIsYuanfang() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_33");
    }

    public static boolean currentAppIsZhongdamen() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_34");
    }

    public static boolean currentAppIsToubiaobao() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_35");
    }

    public static boolean currentAppIsDeyiruye() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_36");
    }

    public static boolean currentAppIsBihuashijie() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_37");
    }

    public static boolean currentAppIsQrcode() {
        return "com.example.apps.main".equals("com.example.apps.scanner") ||
                "com.example.apps.main".equals("com.example.apps.test");
    }

    public static boolean currentAppIsFanqieyigou() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_38");
    }

    public static boolean currentAppIsZhihedianlan() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_39");
    }

    public static boolean currentAppIsKongshenghuo() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_40");
    }

    /**
     * As with the check above, two different keys count as the same app, tested in order with a
     * short-circuit OR.
     */
    public static boolean currentAppIsShunfengche() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_41") || SpotLiveEngine.SecretKey.equals("SECRET_KEY_42");
    }

    public static boolean currentAppIsKuaigou() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_43");
    }

    public static boolean currentAppIsYangche() {
        return SpotLiveEngine.SecretKey.equals("SECRET_KEY_44");
    }

    public static boolean currentAppIsGuojiaxincailiao() {
        return "com.example.apps.main".equals("com.example.apps.materials");
    }

    public static boolean currentAppIsTest() {
        return "com.example.apps.main".equals("com.example.apps.test");
    }

    public static boolean currentAppIsScanner() {
        return "com.example.apps.main".equals("com.example.apps.scanner");
    }

    /**
     * True when the running key belongs to any of the ten listed apps. The OR short-circuits, so
     * evaluation stops at the first match and later predicates are not called; with no match, all
     * ten run and SecretKey is read each time. Adding an app to this group means adding its
     * predicate to this chain.
     */
    public static boolean currentAppUseNewProduct() {
        return currentAppIsYangche() || currentAppIsMeimei() || currentAppIsShigewanlixing() || currentAppIsLanzhuanggui() || currentAppIsLanzhuanggui_booth() || currentAppIsShangchengshenghuo() || currentAppIsChuchengzhuangyuan() || currentAppIsChuchengzhuangyuan_booth() || currentAppIsYuemei() || currentAppIsChihuoInChina();
    }
}
