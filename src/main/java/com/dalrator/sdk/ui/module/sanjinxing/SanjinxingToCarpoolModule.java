/*
 * Collects a carpool trip, as a driver offer or a passenger request, and posts it as a product
 * release. The mode comes from a flag in the module's object and changes the labels, whether the
 * price row is shown, the tag prefix and the success message. setAndStart builds the form, fills
 * it in and wires it in that order. Address rows and the time field launch activities for a
 * result, and the returned string comes back through sendInitImageMessage, which uses the shared
 * operation field to decide where it goes. On submit, check validates the form, then getPostMap
 * and getAttrSetArray turn the addresses, the field text and the engine's category and attribute
 * sets into one JSON request.
 */
package com.dalrator.sdk.ui.module.sanjinxing;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.myapp.AppNavigator;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.suyun.AddressAdapter;
import com.dalrator.sdk.ui.module.suyun.ChoosTimeActivity;
import com.dalrator.sdk.ui.module.suyun.SuyunRoute;
import com.dalrator.sdk.ui.module.suyun.SuyunRouteManager;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;
import com.dalrator.sdk.ui.module.wuliushijie.release.AyfoAttr;
import com.dalrator.sdk.ui.module.wuliushijie.release.AyfoAttribute;
import com.dalrator.sdk.ui.module.wuliushijie.release.AyfoCategorie;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;
import com.dalrator.sdk.ui.stage.PoiSearchActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ActionSheet.ActionSheetListener so the count picker opened by showAction reports the
 * tapped index back to onOtherButtonClick on this same instance.
 */
public class SanjinxingToCarpoolModule extends SpotliveModule implements ActionSheet.ActionSheetListener {
    /**
     * Value of the tag_Driver entry that switches the form to driver mode; any other value, a
     * missing entry or a non-integer entry gives passenger mode, as isDriver shows.
     */
    public static final int isDriver = 1;
    public static final int notDriver = 0;

    private LinearLayout mainLayout;
    private AyListView addressList;
    private ImageView numIcon, numRightIcon;
    private TextView numTitle, numValue;
    /**
     * Records which picker activity was launched last, and sendInitImageMessage reads it to route
     * the returned string. It starts as operation_common, so a result that arrives before any tap
     * is parsed as a route list.
     */
    int operation = operation_common;

    private AddressAdapter addressAdapter;
    private SuyunRoute currentCommonRoute;

    private ImageView timeIcon, timeRightIcon;
    private TextView timeTitle, timeValue;
    private ImageView priceIcon, priceRightIcon;
    private TextView priceTitle;
    private EditText priceValue;
    private LinearLayout priceLayout;
    private AyButton submit;

    /**
     * Counts offered by the action sheet, in the order shown; the tapped button index is used
     * directly as an index into this array.
     */
    private String[] numArray = new String[] { "1", "2", "3", "4" };

    /**
     * Index in addressInfos of the address row tapped last; the next address result is written
     * into that entry. Entry 0 is the start and entry 1 the destination.
     */
    int currenClickPosition = 0;

    private static final int operation_add_new = 1;
    private static final int operation_common = 2;
    private static final int operation_chooseTime = 3;
    private int resId_address = ResourceLookup.getResourceId("R.drawable.suyun_edit_address");
    private int resId_num = ResourceLookup.getResourceId("R.drawable.wuliushijie_time");
    private int resId_time = ResourceLookup.getResourceId("R.drawable.wuliushijie_time");

    private int resId_right = ResourceLookup.getResourceId("R.drawable.vanilla_right");
    /**
     * Text views gathered in initViewsDefaultSet so one call can give them all the theme text
     * color and size.
     */
    private List views = new ArrayList();

    /**
     * Seeds two empty addresses, start then destination, so the list shows two rows and check
     * refuses to submit until both have a street. Field initializers run before this body, so
     * addressInfos already exists even though it is declared further down.
     */
    public SanjinxingToCarpoolModule(Context context) {
        super(context);

        SuyunSingleAddressInfo from = new SuyunSingleAddressInfo();
        from.street = "";
        SuyunSingleAddressInfo to = new SuyunSingleAddressInfo();
        to.street = "";
        addressInfos.add(from);
        addressInfos.add(to);
    }

    /**
     * Reads the flag from getObject on every call, so a change to the object takes effect at once.
     * A JSON type error is logged and counted as passenger. For example {"tag_Driver":1} gives
     * true, while {"tag_Driver":0} or {} gives false.
     */
    final boolean isDriver() {
        JSONObject object = (JSONObject) getObject();
        if (object == null) return false;

        if (object.has(tag_Driver)) {
            try {
                int is = object.getInt(tag_Driver);
                if (is == isDriver) return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return false;
    }

    /**
     * Key that isDriver looks up in the module's object.
     */
    public static final String tag_Driver = "tag_Driver";

    @Override
    public void setAndStart(AyTransaction startTransaction) {
        // The title comes from the item resolved from the start transaction; a null item leaves
        // the title as it was.
        item = MousekeTools.getItemWithTransaction(startTransaction);
        if (item != null) setTitle(item.getTitle());
        // Order matters: initMainLayout finds the views that the next two calls dereference, and
        // they stay null until it has run.
        initMainLayout();
        initViewsDefaultSet();
        initViewsClick();
    }

    /**
     * Start and destination addresses, shared with addressAdapter and read by getPostMap. An
     * address pick edits one entry in place, while a common route result replaces the whole list.
     */
    private List addressInfos = new ArrayList();

    /**
     * Stops at the first rule that fails and shows one message for it. Every address needs a
     * non-empty street, then the count and the time are required, and the price is required only
     * in driver mode. Fields are trimmed, so text made only of spaces counts as empty.
     */
    final boolean check() {

        for (SuyunSingleAddressInfo address : (List<SuyunSingleAddressInfo>) addressInfos) {
            if (address.street.equals("")) {
                AyDialog.showSimpleMsgOnlyOk(context, "请先编辑地址");
                return false;
            }
        }

        if (numValue.getText().toString().trim().equals("")) {
            AyDialog.showSimpleMsgOnlyOk(context, "请选择乘客人数");
            return false;
        }
        if (timeValue.getText().toString().trim().equals("")) {
            AyDialog.showSimpleMsgOnlyOk(context, "请选择用车时间");
            return false;
        }

        if (isDriver()) {
            if (priceValue.getText().toString().trim().equals("")) {
                AyDialog.showSimpleMsgOnlyOk(context, "请填写乘车价格");
                return false;
            }
        }

        return true;
    }

    private void initViewsClick() {
        // Tapping the count opens the action sheet, and the choice arrives in onOtherButtonClick.
        numValue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAction();
            }

        });
        timeValue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores quick repeat taps so only one time picker is launched.
                if (!AvoidDoubleClick.clickAble()) return;
                // Set before launching so that sendInitImageMessage puts the returned text into
                // timeValue.
                operation = operation_chooseTime;
                Intent settingIntent = new Intent();
                settingIntent.setClass(context, ChoosTimeActivity.class);
                ((FragmentActivity) context).startActivityForResult(settingIntent, DazibaoModule.RESULT_Suyun_Time);
            }
        });

        // The adapter is given the same addressInfos list, so in-place edits appear once
        // notifyDataSetChanged is called.
        addressAdapter = new AddressAdapter(context);
        addressAdapter.setList(addressInfos);
        addressList.setAdapter(addressAdapter);
        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Both rows open the same place search with the same request code; only
                // currenClickPosition records whether the start or the destination is being
                // edited.
                operation = operation_add_new;
                currenClickPosition = position;

                Intent intent = new Intent();
                intent.setClass(context, PoiSearchActivity.class);
                ((FragmentActivity) context).startActivityForResult(intent, DazibaoModule.RESULT_Address_From);
            }

        });

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AvoidDoubleClick.clickAble()) return;

                // Validation runs before any request is built; a failed check leaves the form
                // untouched and sends nothing.
                if (!check()) return;

                releaseProduct();

            }
        });
    }

    /**
     * Driver mode labels the fields as remaining seats and departure time and shows the price row.
     * Passenger mode labels them as passenger count and time of use and hides the price row, so
     * check and getPostMap also ignore the price.
     */
    private void initViewsDefaultSet() {

        // Theme color and size are applied to these five views below; priceValue is left out of
        // the list and gets the same color and size through its own calls.
        views.add(priceTitle);
        views.add(numTitle);
        views.add(numValue);
        views.add(timeTitle);
        views.add(timeValue);

        if (isDriver()) {
            numTitle.setText("剩余座位数");
            timeTitle.setText("出发时间");
            priceLayout.setVisibility(View.VISIBLE);
        } else {
            numTitle.setText("乘客人数");
            timeTitle.setText("用车时间");
            priceLayout.setVisibility(View.GONE);
        }
        numValue.setHint("请选择");

        timeValue.setHint("请选择");

        priceTitle.setText("乘车价格");

        priceValue.setHint("乘车价格");

        // The icon edge is one twenty-fourth of the screen width, with half of that as top and
        // bottom margin. For a width of 1080 that is 1080/12 = 90, halved to 45, with margins of
        // 45/2 = 22.
        int width = SpotliveTabBarRootActivity.getScreenWidth() / 12;
        width = width / 2;
        // One LayoutParams object is shared by all six icons, so a change to it resizes every one
        // of them.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(width, width);
        iconParams.topMargin = width / 2;
        iconParams.bottomMargin = width / 2;

        numIcon.setImageResource(resId_num);
        numIcon.setLayoutParams(iconParams);
        numRightIcon.setImageResource(resId_right);
        numRightIcon.setLayoutParams(iconParams);
        timeIcon.setImageResource(resId_time);
        timeIcon.setLayoutParams(iconParams);
        timeRightIcon.setImageResource(resId_right);
        timeRightIcon.setLayoutParams(iconParams);
        priceIcon.setImageResource(resId_time);
        priceIcon.setLayoutParams(iconParams);
        priceRightIcon.setImageResource(resId_right);
        priceRightIcon.setLayoutParams(iconParams);

        MousekeTools.setTextViewsSizeAndColor(views, ThemeColors.TEXT_COLOR, currentTxtSize);

        priceValue.setTextColor(ThemeColors.TEXT_COLOR);
        priceValue.setTextSize(currentTxtSize);

        submit.setText("确认");
        submit.setSpecialBtnByTitleLayoutColor(context, ThemeColors.BUTTON_BACKGROUND, ThemeColors.BUTTON_TEXT, ThemeColors.BUTTON_BORDER);

    }

    /**
     * Posts the map from getPostMap to the release URL. A response without an error shows a
     * message that depends on the mode and closes the page once OK is tapped. An error response or
     * a failed upload shows a failure message and keeps the form open, so the user can submit
     * again.
     */
    final void releaseProduct() {

        UploadFilesAndMapTask task = new UploadFilesAndMapTask(context, null, getPostMap());
        task.setCurrentUrl(DalratorConfSetting.CR_Release_the_product);
        task.setUploadListener(new UploadFilesAndMapTask.SubsidyUploadListener() {

            @Override
            public void onSuccess(String result) {
                if (!AyResponseTool.hasError(result)) {
                    String resultMsg = isDriver() ? "提交成功" : "您的行程已经推送给附近的司机,请在我的订单中查看司机竞价";
                    AyDialog.showSimpleMsgOnlyOk(context, resultMsg, new AyDialog.AyDialogListener() {

                        @Override
                        public void afterClick() {
                            AppNavigator.finishPage();
                        }
                    });

                } else {
                    AyDialog.showSimpleMsg(context, "提交失败");
                }
            }

            @Override
            public void onFailed() {
                AyDialog.showSimpleMsg(context, "提交失败");
            }
        });

        task.executeFirst(taskTag);
    }

    /**
     * Inflates the form into the module's currentLayout, then resolves every view by its resource
     * name through ResourceLookup.
     */
    private void initMainLayout() {
        mainLayout = (LinearLayout) View.inflate(context, ResourceLookup.getResourceId("R.layout.sanjinxing_to_carpool"), null);
        currentLayout.addView(mainLayout, params);

        priceLayout = (LinearLayout) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.to_carpool_price_layout"));

        addressList = (AyListView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.to_carpool_start_layout"));
        numIcon = (ImageView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.to_carpool_num_icon"));
        numTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.to_carpool_num_title"));
        numValue = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.to_carpool_num_value"));
        numRightIcon = (ImageView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.to_carpool_num_right_icon"));
        timeIcon = (ImageView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.to_carpool_time_icon"));
        timeTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.to_carpool_time_title"));
        timeValue = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.to_carpool_time_value"));
        timeRightIcon = (ImageView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.to_carpool_time_right_icon"));

        priceIcon = (ImageView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.to_carpool_price_icon"));
        priceTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.to_carpool_price_title"));
        priceValue = (EditText) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.to_carpool_price_value"));
        priceRightIcon = (ImageView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.to_carpool_price_right_icon"));

        submit = (AyButton) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.to_carpool_submit"));
        submit.setDefaultView(context);
    }

    // Result of the activity started for the current operation (address, common route or time)
    @Override
    public void sendInitImageMessage(String imagePath) {
        super.sendInitImageMessage(imagePath);
        switch (operation) {

            case operation_add_new:

                // The place search returns JSON. Each key that is present overwrites the matching
                // field of the tapped entry, and a missing key keeps the old value. Malformed JSON
                // is logged and leaves the entry as it was.
                SuyunSingleAddressInfo newSuyunSingleAddressInfo = (SuyunSingleAddressInfo) addressInfos.get(currenClickPosition);
                try {
                    JSONObject jsonObject = new JSONObject(imagePath);
                    if (jsonObject.has("addressKey")) newSuyunSingleAddressInfo.street = jsonObject.getString("addressKey");
                    if (jsonObject.has("cityAddressKey")) newSuyunSingleAddressInfo.street2 = jsonObject.getString("cityAddressKey");
                    if (jsonObject.has("lonKey")) newSuyunSingleAddressInfo.longitude = jsonObject.getDouble("lonKey");
                    if (jsonObject.has("latKey")) newSuyunSingleAddressInfo.latitude = jsonObject.getDouble("latKey");

                    if (jsonObject.has("provinceKey")) newSuyunSingleAddressInfo.province = jsonObject.getString("provinceKey");
                    if (jsonObject.has("cityKey")) newSuyunSingleAddressInfo.city = jsonObject.getString("cityKey");
                    if (jsonObject.has("districtKey")) newSuyunSingleAddressInfo.district = jsonObject.getString("districtKey");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                addressAdapter.setList(addressInfos);
                addressAdapter.notifyDataSetChanged();

                break;
            case operation_common:

                // A common route result replaces the whole address list with the first route
                // parsed from the string.
                currentCommonRoute = (SuyunRoute) SuyunRouteManager.getRoutesFromJsonStr(imagePath).get(0);
                addressInfos = currentCommonRoute.getRoute();

                addressAdapter.setList(addressInfos);
                addressAdapter.notifyDataSetChanged();
                break;
            case operation_chooseTime:

                // The time text is shown as returned and later sent unchanged as the TIME
                // attribute.
                timeValue.setText(imagePath);
                break;

        }
    }

    /**
     * Builds one JSON object and returns it as a string under the single key requestData. An
     * exception in the outer block is logged, and the fields put before it are still sent.
     */
    private Map getPostMap() {

        Map requetDataMap = new HashMap();

        JSONObject requestObject = new JSONObject();

        try {
            // The category id comes from the first category loaded by the engine.
            AyfoCategorie ayfoCategorie = (AyfoCategorie) SpotLiveEngine.ayfoCloud.categories.get(0);

            requestObject.put("categoryId", ayfoCategorie.id);
            // The name is the street of entry 0 plus a hyphen, followed by the streets of the
            // later entries with no separator, so streets A and B give "A-B".
            int length = addressInfos.size();
            StringBuffer name = new StringBuffer();
            for (int i = 0; i < length; i++) {
                SuyunSingleAddressInfo singleAddressInfo = (SuyunSingleAddressInfo) addressInfos.get(i);
                if (i == 0) {
                    name.append(singleAddressInfo.street).append("-");
                } else {
                    name.append(singleAddressInfo.street);
                }
            }
            requestObject.put("name", name.toString());
            requestObject.put("quantity", 1);
            requestObject.put("shortDescription", "小心轻放!");
            // Start date in whole seconds since the epoch, with the milliseconds dropped.
            requestObject.put("startDate", System.currentTimeMillis() / 1000L);
            requestObject.put("endDate", "");
            requestObject.put("brand", "品牌");
            requestObject.put("sku", WuliushijieTools.getSku());

            requestObject.put("eDelivery", "no");
            requestObject.put("weight", 0.0);
            requestObject.put("unit", "kg");
            requestObject.put("shipping", "0");

            // The price is sent only in driver mode, while minPrice and maxPrice are always "0".
            if (isDriver()) {
                requestObject.put("price", priceValue.getText().toString().trim());
            }

            requestObject.put("minPrice", "0");
            requestObject.put("maxPrice", "0");

            // These defaults are kept only if reading entry 0 throws; otherwise latitude,
            // longitude, city and region come from the start address, with its province used as
            // the region.
            String city = "北京市";
            String region = "北京市";

            double latitude = 0;
            double longitude = 0;
            try {
                SuyunSingleAddressInfo suyunSingleAddressInfo = (SuyunSingleAddressInfo) addressInfos.get(0);
                latitude = suyunSingleAddressInfo.latitude;
                longitude = suyunSingleAddressInfo.longitude;
                city = suyunSingleAddressInfo.city;
                region = suyunSingleAddressInfo.province;

            } catch (Exception e) {
            }

            requestObject.put("latitude", latitude);
            requestObject.put("longitude", longitude);
            requestObject.put("fromChinaMap", "no");
            requestObject.put("city", city);
            requestObject.put("region", region);
            requestObject.put("country", "China");

            // The tags are the cross product of start and destination keywords, so 2 start and 3
            // destination keywords give 6 tags. They are joined with ";" and have no trailing
            // separator. Any exception in this block skips metaKeywords and lets the rest of the
            // request go on.
            try {
                SuyunSingleAddressInfo fromSingleAddressInfo = (SuyunSingleAddressInfo) addressInfos.get(0);
                SuyunSingleAddressInfo toSingleAddressInfo = (SuyunSingleAddressInfo) addressInfos.get(1);

                List fromKeywordList = fromSingleAddressInfo.getKeyWordItems();
                List toKeywoardList = toSingleAddressInfo.getKeyWordItems();

                List totalTagList = new ArrayList();

                int fromSize = fromKeywordList.size();
                int toSize = toKeywoardList.size();

                String totalStr = WuliushijieTools.totalTag_sanjinxing;
                // Driver posts use their own prefix, so driver and passenger tags for the same
                // route differ.
                String tagPrefix = isDriver() ? WuliushijieTools.totalTag_sanjinxing_driver : totalStr;

                // One tag for every start/end keyword pair
                for (int i = 0; i < fromSize; i++) {
                    String from = (String) fromKeywordList.get(i);
                    for (int j = 0; j < toSize; j++) {
                        String to = (String) toKeywoardList.get(j);
                        totalTagList.add(tagPrefix + WuliushijieTools.startTag + from + "-" + WuliushijieTools.endTag + to);
                    }
                }

                int length2 = totalTagList.size();
                StringBuffer metaKeywords = new StringBuffer();
                for (int i = 0; i < length2; i++) {
                    String tag = (String) totalTagList.get(i);
                    if (i == length2 - 1)
                        metaKeywords.append(tag);
                    else
                        metaKeywords.append(tag + ";");

                }

                requestObject.put("metaKeywords", metaKeywords.toString());
            } catch (Exception e) {
            }

            requestObject.put("metaDescription", "搜索描述");
            requestObject.put("attrList", getAttrSetArray());
        } catch (Exception e) {
            e.printStackTrace();
        }

        requetDataMap.put("requestData", requestObject.toString());
        return requetDataMap;
    }

    /**
     * Makes one entry for each attribute set the engine holds, each with attrSetId, quantity 1 and
     * an attr object. Only the set named ORDERINFO gets values; the others carry an empty attr
     * object.
     */
    private JSONArray getAttrSetArray() {

        JSONArray attrSetArray = new JSONArray();

        List attributeset = SpotLiveEngine.ayfoCloud.attributeSet;
        int length = attributeset.size();
        for (int i = 0; i < length; i++) {
            JSONObject attrObject = new JSONObject();
            AyfoAttribute ayfoAttribute = (AyfoAttribute) attributeset.get(i);
            try {
                attrObject.put("updateFirstFound", "no");
                attrObject.put("attrSetId", ayfoAttribute.setid);
                attrObject.put("quantity", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject attrInfoObject = new JSONObject();
            if (ayfoAttribute.name.equals("ORDERINFO")) {

                // Ids of the ORDERINFO attributes, found by code in the set's pool. A code that is
                // not in the pool keeps id 0, so its value is stored under the key "0".
                long STARTPOINTNAME = 0;
                long STARTPOINTLON = 0;
                long STARTPOINTLAT = 0;
                long ENDPOINTNAME = 0;
                long ENDPOINTLON = 0;
                long ENDPOINTLAT = 0;
                long TIME = 0;
                long NUMBEROFPEOPLE = 0;

                List attrPool = ayfoAttribute.pool;
                int attrPoolSize = attrPool.size();
                for (int j = 0; j < attrPoolSize; j++) {
                    AyfoAttr attr = (AyfoAttr) attrPool.get(j);
                    if (attr.code.equals("STARTPOINTNAME")) STARTPOINTNAME = attr.id;

                    if (attr.code.equals("STARTPOINTLON")) STARTPOINTLON = attr.id;

                    if (attr.code.equals("STARTPOINTLAT")) STARTPOINTLAT = attr.id;

                    if (attr.code.equals("ENDPOINTNAME")) ENDPOINTNAME = attr.id;

                    if (attr.code.equals("ENDPOINTLON")) ENDPOINTLON = attr.id;

                    if (attr.code.equals("ENDPOINTLAT")) ENDPOINTLAT = attr.id;

                    if (attr.code.equals("TIME")) TIME = attr.id;

                    if (attr.code.equals("NUMBEROFPEOPLE")) NUMBEROFPEOPLE = attr.id;
                }

                SuyunSingleAddressInfo suyunSingleAddressInfo = (SuyunSingleAddressInfo) addressInfos.get(0);
                SuyunSingleAddressInfo suyunSingleAddressInfo2 = (SuyunSingleAddressInfo) addressInfos.get(1);
                try {

                    // Values are keyed by attribute id as a string: if STARTPOINTNAME has id 17,
                    // the start street goes under "17". Time and count are sent as the displayed
                    // text, so the count carries the suffix added in onOtherButtonClick.
                    attrInfoObject.put(STARTPOINTNAME + "", suyunSingleAddressInfo.street);
                    attrInfoObject.put(STARTPOINTLON + "", suyunSingleAddressInfo.longitude);
                    attrInfoObject.put(STARTPOINTLAT + "", suyunSingleAddressInfo.latitude);
                    attrInfoObject.put(ENDPOINTNAME + "", suyunSingleAddressInfo2.street);
                    attrInfoObject.put(ENDPOINTLON + "", suyunSingleAddressInfo2.longitude);
                    attrInfoObject.put(ENDPOINTLAT + "", suyunSingleAddressInfo2.latitude);
                    attrInfoObject.put(TIME + "", timeValue.getText().toString());
                    attrInfoObject.put(NUMBEROFPEOPLE + "", numValue.getText().toString());

                } catch (Exception e) {
                }

            }

            try {
                attrObject.put("attr", attrInfoObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            attrSetArray.put(attrObject);
        }
        return attrSetArray;
    }

    /**
     * Nothing to do on dismissal; a cancelled sheet leaves the current count as it was.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // index is the tapped title's position in numArray; index 2 shows "3人".
        numValue.setText(numArray[index] + "人");
    }

    /**
     * Builds the sheet on the hosting activity's fragment manager, so context must be a
     * FragmentActivity. The sheet can also be closed by touching outside it, which leaves the
     * count unchanged.
     */
    final void showAction() {
        ActionSheet.createBuilder(context, ((FragmentActivity) context).getSupportFragmentManager()).setCancelButtonTitle("Cancel")
                .setOtherButtonTitles(numArray).setCancelableOnTouchOutside(true).setListener(this).show();
    }
}
