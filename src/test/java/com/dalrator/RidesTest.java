/*
 * Runs the passenger and driver ride apps under Robolectric against TestApp's server, with both
 * users acting in one test on the same server data. phone switches the running app and user,
 * answer plays out any activity started for a result and hands its result back, and place, photo
 * and audit build longer flows on top of them. Lists are read through their adapters, and the map
 * through reflection on the top module's map fields. Within a test each user's steps build on what
 * the other left on the server.
 */
package com.dalrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.module.map.classes.AyMapPoint;
import com.dalrator.sdk.ui.module.suyun.ChoosTimeActivity;
import com.dalrator.sdk.ui.stage.PoiSearchActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The ride apps (passenger SECRET_KEY_02, driver SECRET_KEY_03) through their screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RidesTest {
    private static final String PASSENGER = "SECRET_KEY_02", DRIVER = "SECRET_KEY_03";
    /**
     * app stays null until the first phone or TestApp.start call, which phone relies on to choose
     * between starting and switching.
     */
    private SpotliveTabBarRootActivity app;

    private View root() {
        return app.getWindow().getDecorView();
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Closes the shown message after checking that it holds the text. */
    private static void okDialog(String text) {
        assertTrue(TestApp.texts(dialog()).toString(), TestApp.texts(dialog()).contains(text));
        TestApp.tap(dialog(), "确定");
    }

    /** The app of the key on a phone of its own, logged in from its orders tab, against the running stand-in. */
    private void phone(String key, String phone) {
        // The first call starts the app and its server through TestApp.start; later calls keep
        // that server and its data.
        if (app == null) {
            app = TestApp.start(key);
        } else {
            // Stored user info and the credential are cleared so the next login is a new user, and
            // SecretKey is set before the activity is built so the new root activity loads the
            // other app.
            SpotLiveEngine.userInfo.edit().clear().commit();
            DalratorLoginAdapter.dalrator_credential_value = null;
            SpotLiveEngine.SecretKey = key;
            app = Robolectric.buildActivity(SpotliveTabBarRootActivity.class).setup().get();
            TestApp.idle();
        }
        // The driver app names its orders tab 订单 and the passenger app 我的订单; that tab is where the
        // login is asked for.
        TestApp.tap(root(), key.equals(DRIVER) ? "订单" : "我的订单");
        TestApp.login(root(), phone);
    }

    /** Runs the activity that the app started for a result, as the user acts in it, and hands its result back. */
    private <T extends Activity> void answer(Class<T> type, Consumer<T> user) {
        // Takes the next intent started for a result and fails at once if it is for another
        // activity, so a wrong step is reported where it happens.
        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // The activity is built from the very intent the app sent, so it gets the same extras.
        T activity = Robolectric.buildActivity(type, started.intent).setup().get();
        TestApp.idle();
        user.accept(activity);
        TestApp.idle();
        // Its result code and intent are delivered to the app through receiveResult, which ends in
        // the app's onActivityResult for that request.
        shadowOf(app).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        TestApp.idle();
    }

    /** Chooses, for the address row showing the prompt, the place that the place search finds for the keyword. */
    private void place(String prompt, final String keyword, final String found) {
        // The prompt row starts the place search for a result; found must match the result row's
        // text exactly.
        TestApp.tap(root(), prompt);
        answer(PoiSearchActivity.class, a -> {
            TestApp.type(a.getWindow().getDecorView(), "poi_search_keyword", keyword);
            TestApp.tap(a.getWindow().getDecorView(), "搜索");
            TestApp.tap(a.getWindow().getDecorView(), found);
        });
    }

    /** The texts of every row of the screen's list, each row as the app draws it. */
    private List<String> rows() {
        ListView list = (ListView) root().findViewById(ResourceLookup.getResourceId("R.id.personal_space_listview"));
        List<String> rows = new ArrayList<String>();
        // Each item's view is made afresh through the adapter, so every item is read, including
        // rows scrolled out of view, and a row's texts are joined with single spaces.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(String.join(" ", TestApp.texts(list.getAdapter().getView(i, null, list))));
        return rows;
    }

    /** A field of the object, as the screen holds it (AMap draws nothing here, nor takes taps). */
    private static Object field(Object holder, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones.
        Field f = holder.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(holder);
    }

    /** The points that the search screen last put on its map, "title@lat,lon#id by subtitle". */
    private List<String> mapPoints() throws Exception {
        List<String> shown = new ArrayList<String>();
        // Reads the top module's ayMap and then its myAyMapPoints list, so the map screen must be
        // on top.
        for (Object o : (List) field(field(app.getTopModule(), "ayMap"), "myAyMapPoints")) {
            AyMapPoint p = (AyMapPoint) o;
            shown.add(p.getTitle() + "@" + p.getLat() + "," + p.getLon() + "#" + p.getId() + " by " + p.getSubtitle());
        }
        return shown;
    }

    @Test
    public void aPassengerPublishesATripAfterEachCheckAndADriverFindsIt() throws Exception {
        phone(PASSENGER, "13900000001");
        TestApp.tap(root(), "发布行程");
        // Confirming at once is refused until both addresses are set.
        TestApp.tap(root(), "确认");
        okDialog("请先编辑地址");
        place("请选择出发地", "天通苑", "天通苑  立汤路");
        place("请选择目的地", "机场", "首都机场T3  首都机场路");
        // The remaining checks come one at a time: passenger count, then time, each with its own
        // message.
        TestApp.tap(root(), "确认");
        okDialog("请选择乘客人数");
        TestApp.tap(root(), "请选择");
        TestApp.tap(root(), "3");
        TestApp.tap(root(), "确认");
        okDialog("请选择用车时间");
        TestApp.tap(root(), "请选择");
        // The time screen is confirmed as it opens, with its default time.
        answer(ChoosTimeActivity.class, a -> TestApp.tap(a.getWindow().getDecorView(), "确定"));
        TestApp.tap(root(), "确认");
        okDialog("您的行程已经推送给附近的司机,请在我的订单中查看司机竞价");

        phone(DRIVER, "13900000002");
        TestApp.tap(root(), "找乘客");
        // The driver's search list now holds three trips; the new one comes third and shows the
        // passenger, start and destination.
        assertEquals(3, rows().size());
        assertTrue(rows().toString(), rows().get(2).endsWith("小林 天通苑 首都机场T3"));
        TestApp.tap(root(), "地图");
        // The same trip is the map's third point, titled start-destination, placed at the start,
        // with the trip id and passenger.
        assertEquals("天通苑-首都机场T3@40.0674,116.4209#907 by 小林", mapPoints().get(2));
    }

    @Test
    public void theSearchMapShowsThePagesOfTrips() throws Exception {
        app = TestApp.start(PASSENGER);
        TestApp.tap(root(), "地图");
        // The first page holds three trips.
        assertEquals("[北京西站-首都机场T3@39.8949,116.3218#901 by 阿强, 国贸-北京南站@39.9087,116.4605#902 by 阿强, "
                + "望京-中关村@39.9962,116.4703#903 by 阿强]", mapPoints().toString());
        TestApp.tap(root(), "下一页");
        // 下一页 shows the next page, here a single trip; a second 下一页 still leaves one point, and
        // 上一页 brings the three back.
        assertEquals("[天通苑-国贸@40.0674,116.4209#904 by 阿强]", mapPoints().toString());
        TestApp.tap(root(), "下一页");
        assertEquals(1, mapPoints().size());
        TestApp.tap(root(), "上一页");
        assertEquals(3, mapPoints().size());

        // A tap on the first marker, then on its info window, opens the trip's details.
        Object map = field(app.getTopModule(), "ayMap");
        // A marker is added through the map view and given the first point as its object, so the
        // listeners, called directly, get a marker carrying the first trip.
        Marker marker = ((MapView) field(map, "mapView")).getMap().addMarker(new MarkerOptions());
        marker.setObject(((List) field(map, "myAyMapPoints")).get(0));
        ((AMap.OnMarkerClickListener) field(map, "onMarkerClickListener")).onMarkerClick(marker);
        ((AMap.OnInfoWindowClickListener) field(map, "onInfoWindowClickListener")).onInfoWindowClick(marker);
        // The info window tap opens that trip's details, titled 商品详情.
        TestApp.idle();
        assertEquals("商品详情", app.getTopModule().getTitle());
        assertNotNull(TestApp.find(root(), "北京西站-首都机场T3"));
        app.onBackPressed();
        // 列表 switches the search screen from map back to list.
        TestApp.tap(root(), "列表");
        assertNotNull(TestApp.find(root(), "北京西站"));
    }

    @Test
    public void aPassengerPaysForADriversTripAndBothSeeTheOrder() {
        phone(PASSENGER, "13800000005");
        // This passenger starts with no orders.
        assertEquals(0, rows().size());
        TestApp.tap(root(), "找车");
        TestApp.tap(root(), "北京西站");
        TestApp.tap(root(), "立即支付");
        // Cancelling the payment dialog and closing the message returns to the 找车 list.
        TestApp.tap(dialog(), "取消");
        okDialog("支付已取消,您可以到订单列表继续支付");
        assertEquals("找车", app.getTopModule().getTitle());
        TestApp.tap(root(), "北京西站");
        TestApp.tap(root(), "立即支付");
        // The payment dialog names the trip and its price.
        assertTrue(TestApp.texts(dialog()).toString(), TestApp.texts(dialog()).contains("北京西站-首都机场T3\n¥80.0"));
        TestApp.tap(dialog(), "付款");
        // A failed payment also returns to the list.
        okDialog("支付失败,您可以到订单列表继续支付");
        assertEquals("找车", app.getTopModule().getTitle());
        TestApp.tap(root(), "我的订单");
        String trip = "2026-12-20 08:30 北京西站 首都机场T3";
        // Both attempts left an order, so the same trip appears twice in the passenger's orders.
        assertEquals("[" + trip + ", " + trip + "]", rows().toString());

        phone(DRIVER, "13900000002");
        // The driver sees those two orders plus one the server already held.
        assertEquals("[" + trip + ", " + trip + ", 2026-12-20 08:30 火车站 机场]", rows().toString());
    }

    @Test
    public void aDriverBidsOnAPassengersTripWhichThePassengerPaysOnArrival() {
        phone(DRIVER, "13900000002");
        TestApp.tap(root(), "找乘客");
        TestApp.tap(root(), "中关村");
        // A bid that is not a number is refused, and the trip must be tapped again to retry.
        TestApp.type(dialog(), "ay_edit_dialog_message", "三十");
        TestApp.tap(dialog(), "确定");
        okDialog("请填写正确的竞标价格");
        TestApp.tap(root(), "中关村");
        TestApp.type(dialog(), "ay_edit_dialog_message", "30");
        TestApp.tap(dialog(), "确定");
        okDialog("竞标成功");
        TestApp.tap(root(), "竞价");
        // The driver's bid list then has two rows, with the trip just bid on first.
        assertEquals(2, rows().size());
        assertTrue(rows().toString(), rows().get(0).endsWith("小林 中关村 北京站"));

        phone(PASSENGER, "13900000001");
        TestApp.tap(root(), "我的行程");
        // The passenger's trips list shows the later trip first.
        assertEquals("[2026-12-23 10:00 北京南站 望京, 2026-12-20 14:00 中关村 北京站]", rows().toString());
        TestApp.tap(root(), "中关村");
        TestApp.tap(root(), "下车支付");
        // Paying on arrival makes the order at once for the bid of ¥30, and the trips screen stays
        // on top.
        okDialog("订单已提交,请到达后支付\n金额: ¥30\n订单号: S6-1");
        assertEquals("我的行程", app.getTopModule().getTitle());
        TestApp.tap(root(), "我的订单");
        assertTrue(rows().toString(), rows().contains("2026-12-20 14:00 中关村 北京站"));
    }

    /** Takes the photo of the cell with the camera, or else picks a picture of the gallery; then crops it. */
    private void photo(String cell, boolean camera) throws Exception {
        TestApp.tap(root(), cell);
        // The cell opens a choice between camera and gallery.
        TestApp.tap(root(), camera ? "拍照" : "从相册中获取");
        if (camera) {
            // The camera screen starts on a delay; the looper is advanced 200 ms so its intent
            // exists when answer looks for it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // The camera needs no user action here; its result is whatever it set by itself.
            answer(DalratorCamera.class, a -> {
            });
        } else {
            // The gallery is asked for with ACTION_PICK, which nothing answers here, so a 300 by
            // 200 PNG is written to the cache and its file Uri is handed back as the picked
            // picture.
            ShadowActivity.IntentForResult pick = shadowOf(app).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            File picture = new File(app.getCacheDir(), "gallery.png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(app).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            TestApp.idle();
        }
        // Either way the crop screen follows, and 裁剪 returns the cropped picture.
        answer(CropImageActivity.class, a -> TestApp.tap(a.getWindow().getDecorView(), "裁剪"));
    }

    /** Fills in the audit form of a driver who has not joined and submits it; checks: each missing field first gives its message. */
    private void audit(String plate, boolean checks) throws Exception {
        TestApp.tap(root(), "注册");
        if (checks) {
            TestApp.tap(root(), "提交");
            // Submitting an empty form first asks for the pictures.
            okDialog("请上传相应证件图片");
        }
        photo("驾驶证", true);
        photo("行驶证", true);
        photo("车身照", false);
        if (checks) {
            TestApp.tap(root(), "提交");
            // With the pictures set, the missing car type is reported by toast rather than by
            // dialog.
            assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
        }
        TestApp.tap(root(), "请选择");
        TestApp.tap(root(), "面包车");
        if (checks) {
            // This plate is rejected before the seat count is asked for.
            TestApp.type(root(), "sanjinxing_driver_audit_car_number", "京A1234");
            TestApp.tap(root(), "提交");
            okDialog("请输入正确车牌号");
        }
        TestApp.type(root(), "sanjinxing_driver_audit_car_number", plate);
        if (checks) {
            TestApp.tap(root(), "提交");
            // With a valid plate only the seat count is missing.
            okDialog("请选择座位数");
        }
        TestApp.tap(root(), "请选择");
        TestApp.tap(root(), "4");
        // Without checks the fields are filled straight away and the form is submitted once.
        TestApp.tap(root(), "提交");
    }

    @Test
    public void theDriverAuditSendsThreeCroppedPhotosOncePerPlate() throws Exception {
        phone(DRIVER, "13900000002");
        TestApp.tap(root(), "注册");
        TestApp.tap(root(), "提交");
        // A driver who has already joined is turned away before any field is checked.
        okDialog("您已经成功加入安途达,无需重复提交");

        phone(DRIVER, "13800000003");
        audit("京a12345", true);
        okDialog("资料上传成功，请等待审核结果");
        // The three uploads are stored as f1 to f3, and each decodes to a square picture, so the
        // 300 by 200 gallery picture was cropped square as well.
        for (String id : new String[]{"f1", "f2", "f3"}) {
            Bitmap photo = BitmapFactory.decodeByteArray(TestApp.server.picture(id), 0, TestApp.server.picture(id).length);
            assertEquals(photo.getWidth(), photo.getHeight());
        }

        phone(DRIVER, "13800000004");
        audit("京A12345", false);
        // This plate differs only in case from the one accepted above, and the audit is refused as
        // already submitted.
        okDialog("您的注册信息已经在平台提交过,请联系安途达客服!");
    }
}
