/*
 * Runs the Sape app under Robolectric against TestApp's server: booking a home measuring
 * appointment, placing made-to-measure orders with measures, a picture and a remark, and working
 * through the order list and details. Each test logs in on the appointment tab, then acts by
 * tapping texts in the window. Results are read back from SapeOrderDetailsModule.orderClass, a
 * static that holds the order whose details are open, and from TestApp.server, whose received list
 * shows which requests were sent. The JSON the server returns for an order is also fetched
 * directly to check what was sent.
 */
package com.dalrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.module.sape.SapeCulminationActivity;
import com.dalrator.sdk.ui.module.sape.SapeOrderAdapter;
import com.dalrator.sdk.ui.module.sape.SapeOrderDetailsModule;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyGetOrderStateTask;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.ResponseProduct;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The Sape app: appointment, made-to-measure order, its orders and their details, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SapeTest {
    private SpotliveTabBarRootActivity activity;
    private View root;

    /** Starts the Sape app and logs in on its appointment tab, which asks for it. */
    private void startAs(String phone) {
        // The appointment tab asks for a login, so it is opened before TestApp.login.
        activity = TestApp.start("SECRET_KEY_08");
        root = activity.getWindow().getDecorView();
        TestApp.tap(root, "预约量体");
        TestApp.login(root, phone);
    }

    private static List<String> dialog() {
        return TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private void pickTime(int hour, int minute) {
        // The time field opens a TimePickerDialog; updating it and pressing its positive button is
        // what a user's pick would do, and the idle lets the field show the new time.
        TestApp.click(root.findViewById(ResourceLookup.getResourceId("R.id.sape_appointment_time")));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    /** The measure's value field of the made-to-measure form. */
    private View measure(String label) {
        // The label's parent is the measure row, so the value field is looked up within that row,
        // since every row has a field with the same id.
        return ((View) TestApp.find(root, label).getParent())
                .findViewById(ResourceLookup.getResourceId("R.id.sape_custom_attr_item_value"));
    }

    /**
     * Sets four measures and the style; 袖长 stays empty so a test can see it asked for.
     */
    private void fillMeasures() {
        ((TextView) measure("身高")).setText("175");
        ((TextView) measure("胸围")).setText("96");
        ((TextView) measure("腰围")).setText("80");
        TestApp.click(measure("款式"));
        TestApp.tap(root, "双排扣");
    }

    /** Runs the activity the app started for a result, as Android would (tapping tap, if given), and hands its result back. */
    private void runStarted(String tap) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The started activity's class is known only from the intent, so it is loaded by name and
        // built with that intent.
        Activity other = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                .asSubclass(Activity.class), started.intent).setup().get();
        if (tap != null)
            TestApp.tap(other.getWindow().getDecorView(), tap);
        // The other activity's result code and intent are delivered back to the app just as
        // Android would.
        shadowOf(activity).receiveResult(started.intent, shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
        TestApp.idle();
    }

    /** Adds an address on the address list shown. */
    private void addAddress(String name, String phone, String address) {
        // 新增 opens the add form over the address list, and 保存 saves the address.
        TestApp.tap(root, "新增");
        TestApp.type(root, "sape_address_add_name", name);
        TestApp.type(root, "sape_address_add_phone", phone);
        TestApp.type(root, "sape_address_add_address", address);
        TestApp.tap(root, "保存");
    }

    /** Opens the orders tab and the order with this invoice number. */
    private void openOrder(String invoiceNumber) {
        TestApp.tap(root, "订单");
        TestApp.tap(root, invoiceNumber);
    }

    @Test
    public void anAppointmentWithAnAddressAndATimeMakesAnOrder() {
        startAs("13900000001");
        TestApp.tap(root, "地址");
        // An address added from the appointment's 地址 screen brings the user back to the
        // appointment with that address filled in.
        addAddress("小林", "13900000001", "文化路3号");
        assertEquals("预约量体", activity.getTopModule().getTitle().toString());
        assertNotNull(TestApp.find(root, "文化路3号"));
        pickTime(10, 30);
        TestApp.tap(root, "立即预约");
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());

        TestApp.tap(root, "订单");
        // The new order is found by its invoice number, which begins with today's date.
        TestApp.tap(root, newestInvoice());
        OrderResponseItem order = SapeOrderDetailsModule.orderClass;
        // The time is kept in the order's options as hours and minutes, and the address as the
        // order's first address.
        assertEquals("10:30", order.options.optString("预约时间"));
        assertEquals("小林", order.getAddresses().get(0).firstname);
        assertEquals("文化路3号", order.getAddresses().get(0).street);
        assertNotNull(TestApp.find(activity.getTopModule(), "上门量体"));
        assertNotNull(TestApp.find(activity.getTopModule(), "待付款"));
    }

    /** The invoice number of the order made today (the stand-in numbers them by date and count). */
    private String newestInvoice() {
        // Returns the first text on screen that starts with today's date formatted as yyyyMMdd.
        for (String text : TestApp.texts(root))
            if (text.startsWith(new SimpleDateFormat("yyyyMMdd").format(new Date())))
                return text;
        throw new AssertionError("no new order in " + TestApp.texts(root));
    }

    @Test
    public void theAppointmentAsksForEachEmptyFieldInTurnAndTheAddressListChoosesOne() {
        startAs("13900000001");
        TestApp.tap(root, "立即预约");
        // Each empty field is asked for in turn: contact first, then phone, then time.
        assertTrue(dialog().contains("请输入联系人"));
        // Tapping the contact field opens the add-address form rather than a text box.
        TestApp.click(root.findViewById(ResourceLookup.getResourceId("R.id.sape_appointment_name")));
        TestApp.tap(root, "新增");
        TestApp.type(root, "sape_address_add_name", "小林");
        TestApp.tap(root, "保存");
        assertTrue(dialog().contains("请输入手机号"));
        TestApp.type(root, "sape_address_add_phone", "13900000001");
        TestApp.type(root, "sape_address_add_address", "文化路3号");
        TestApp.tap(root, "保存");
        TestApp.tap(root, "立即预约");
        assertTrue(dialog().contains("请选择预约时间"));
        // No order request reached the server while a field was missing.
        assertFalse(TestApp.server.received.contains("order/new"));

        // A second address, added from the list itself, is chosen; the list keeps both.
        TestApp.tap(root, "地址");
        addAddress("小王", "13900000009", "东街5号");
        assertNotNull(TestApp.find(root, "东街5号"));
        TestApp.tap(root, "地址");
        // An address on the list is chosen by its text as drawn: name and phone, then the address
        // on a new line.
        TestApp.tap(root, "小林  13900000001\n文化路3号");
        assertNotNull(TestApp.find(root, "文化路3号"));
        // Choosing brings back the appointment with only the chosen address shown.
        assertNull(TestApp.find(root, "东街5号"));
    }

    @Test
    public void aMadeToMeasureOrderHoldsItsMeasuresRemarksAndCroppedPicture() throws Exception {
        startAs("13900000001");
        TestApp.tap(root, "服装定制");
        fillMeasures();
        ((TextView) measure("袖长")).setText("60");
        GridView grid = (GridView) root.findViewById(ResourceLookup.getResourceId("R.id.sape_dress_custom_imgs"));
        // The first cell of the picture grid starts adding a picture.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        TestApp.idle();
        TestApp.tap(root, "拍照");
        // The camera is answered untouched, then the crop screen is answered with 裁剪.
        runStarted(null);
        runStarted("裁剪");
        TestApp.type(root, "sape_dress_custom_beizhu", "领口宽松");
        TestApp.tap(root, "确认订单");
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        // Placing the order starts two activities in turn; both carry the same order number, and
        // the second is the end screen.
        Intent delivery = shadowOf(activity).getNextStartedActivity();
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(SapeCulminationActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(delivery.getStringExtra("orderNum"), done.getStringExtra("orderNum"));

        openOrder(done.getStringExtra("orderNum"));
        OrderResponseItem order = SapeOrderDetailsModule.orderClass;
        // Each measure is stored with cm appended, while the style keeps its text.
        assertEquals("{\"款式\":\"双排扣\",\"胸围\":\"96cm\",\"袖长\":\"60cm\",\"身高\":\"175cm\",\"腰围\":\"80cm\"}",
                order.options.toString());
        assertEquals("300.00", order.totalDue);
        // The total is 300.00 while the amount still to pay is 150.
        assertEquals(150.0, order.getSapeNeedPayMoney(), 0);
        List images = ((ResponseProduct) order.products.get(0)).customImgs;
        assertEquals(1, images.size());
        Bitmap picture = BitmapFactory.decodeByteArray(TestApp.server.picture(((MerchantsImage) images.get(0)).id), 0,
                TestApp.server.picture(((MerchantsImage) images.get(0)).id).length);
        // The stored picture is square, so it went through the crop.
        assertEquals(picture.getWidth(), picture.getHeight());
        // A one-element array lets the anonymous listener hand the JSON out.
        final String[] sent = new String[1];
        SubsidyGetOrderStateTask state = new SubsidyGetOrderStateTask(activity, order.orderSerialNumber);
        state.setGetOrderStateListener(new SubsidyGetOrderStateTask.GetOrderStateListener() {
            public void onSuccess(String json) {
                sent[0] = json;
            }
        });
        state.execute();
        TestApp.idle();
        // The remark is sent as the first product's custom description.
        assertEquals("领口宽松", new JSONObject(sent[0]).getJSONArray("products").getJSONObject(0)
                .getJSONObject("custom").getString("description"));
    }

    @Test
    public void aMissingMeasureIsAskedForAndTheSavedMeasuresFillTheFormAgain() {
        startAs("13900000001");
        TestApp.tap(root, "服装定制");
        fillMeasures();
        TestApp.tap(root, "确认订单");
        // The missing sleeve length is asked for, and no order request is sent.
        assertTrue(dialog().contains("请输入袖长"));
        assertFalse(TestApp.server.received.contains("order/new"));

        ((TextView) measure("袖长")).setText("60");
        TestApp.tap(root, "确认订单");
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        // Leaving and reopening the form fills it with the measures saved by the last order.
        TestApp.tap(root, "预约量体");
        TestApp.tap(root, "服装定制");
        assertEquals("175", ((TextView) measure("身高")).getText().toString());
        ((TextView) measure("身高")).setText("176");
        TestApp.tap(root, "确认订单");
        TestApp.tap(root, "预约量体");
        TestApp.tap(root, "服装定制");
        // Saved measures are replaced by each new order: the height changed to 176 is what the
        // form shows next.
        assertEquals("176", ((TextView) measure("身高")).getText().toString());
    }

    @Test
    public void orderRowsShowTheirStateAndOpenTheirDetails() {
        startAs("13900000001");
        TestApp.tap(root, "订单");
        List<String> texts = TestApp.texts(root);
        // The state text is drawn three texts after the invoice number in its row.
        assertEquals("已预付", texts.get(texts.indexOf("202612150001") + 3));
        TestApp.tap(root, "202612150001");
        assertNotNull(TestApp.find(root, "量衣坊"));
        assertNotNull(TestApp.find(root, "定制西装"));
        assertNotNull(TestApp.find(root, "¥150.0"));
        // A partly paid order offers 支付尾款 for the ¥150.0 balance.
        assertNotNull(TestApp.find(root, "支付尾款"));
    }

    @Test
    public void payingTheBalanceEndsInTheUnpaidMessageOrTheCancelToast() {
        startAs("13900000001");
        openOrder("202612150001");
        TestApp.tap(root, "支付尾款");
        AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("定制西装 \n¥150.0", shadowOf(pay).getMessage().toString());
        pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        // The down-payment request is sent before the payment service fails, and the failure
        // dialog gives the reason.
        assertTrue(dialog().contains("支付服务不可用"));
        assertTrue(TestApp.server.received.contains("order/downpayment"));

        TestApp.tap(root, "支付尾款");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.idle();
        // Cancelling ends in a toast here, not a dialog.
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmingReceiptEndsTheOrderAndItsRowIsReadAgain() {
        startAs("13900000002");
        openOrder("202612160004");
        // This user's order is in delivery; 确认收货 moves it to 已完成, after which the button is gone.
        assertNotNull(TestApp.find(activity.getTopModule(), "送货中"));
        TestApp.tap(root, "确认收货");
        assertNotNull(TestApp.find(activity.getTopModule(), "已完成"));
        assertNull(TestApp.find(root, "确认收货"));

        // As after a payment: the row of the order just shown is read again when the list shows.
        SapeOrderAdapter.invoiceNumber = "202612160004";
        activity.onBackPressed();
        TestApp.idle();
        List<String> texts = TestApp.texts(root);
        assertEquals("已完成", texts.get(texts.indexOf("202612160004") + 3));
        // Reading the row again also clears invoiceNumber, so the next return to the list reloads
        // nothing.
        assertNull(SapeOrderAdapter.invoiceNumber);
    }

    @Test
    public void theShopIsCalledAfterConfirmingAndTheMapShowsTheWayToIt() {
        startAs("13900000001");
        openOrder("202612150001");
        TestApp.tap(root, "联系商家");
        // Contacting the shop asks first; after 确定 a dial intent for the shop's number is started.
        TestApp.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02166668888", dial.getData().toString());
        TestApp.tap(root, "地图导航");
        // Navigation shows the destination and the shop's phone together in one text.
        assertNotNull(TestApp.find(root, "目的地: 人民路8号\n商家电话: 02166668888"));
    }
}
