/*
 * Builds and runs a driver sign-up form with three required document photos in a grid, a vehicle
 * type and a seat count picked from action sheets, and a typed plate number. setAndStart loads the
 * Item for the transaction, fills the vehicle-type choices from its option7 text, builds the photo
 * list and then inflates and wires the layout. Tapping a grid cell records its index and opens a
 * photo sheet. The camera or gallery result comes back through sendInitImageMessage and goes to
 * the crop screen, and sendCropImageMessage posts to the handler, which stores the cropped path on
 * the tapped item. Submit runs the checks in order, then uploadFile sends the photos with a JSON
 * comment, and a clean response leads on to submitCarNumber.
 */
package com.dalrator.sdk.ui.module.sanjinxing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.myapp.AppNavigator;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.tools.collection.CollectionOperator;
import com.dalrator.sdk.tools.collection.ShunfengcheCollection;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.ShowHtmlModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.login.UploadFile;
import com.dalrator.sdk.ui.module.suyun.AuditPhotoItem;
import com.dalrator.sdk.ui.module.suyun.DriverAdapter;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.HeaderGridView;
import com.dalrator.sdk.ui.view.TextView_Login;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SanjinxingDriverAuditModule extends SpotliveModule implements ActionSheet.ActionSheetListener {
    /**
     * Message code posted by sendCropImageMessage. As a final int with a constant initializer it
     * is a compile-time constant, which is what lets the handler use it as a switch case label.
     */
    private final int initImage = 0;
    AyDialog ayDialog;
    TextView auditTitle;
    LinearLayout mainLayout;
    String welcomeStr = "欢迎您加入安途达";
    HeaderGridView gridView1;
    int gridView1W;
    List<AuditPhotoItem> view1Data;
    DriverAdapter view1Adapter;
    int itemIconSize;
    /**
     * Set when a grid cell is tapped and cleared once a cropped image is applied, so a crop result
     * that did not start from a grid tap leaves the photo list unchanged.
     */
    boolean clickGridView1 = false;
    /**
     * Position of the last tapped grid cell; the handler writes the cropped image path into
     * view1Data at this index.
     */
    int pointIndex = 0;
    LinearLayout.LayoutParams gridView1P;
    String imagePath;
    TextView_Login txt_xieyi_title;
    TextView_Login txt_xieyi;
    TextView choose_title;
    TextView choose_context;
    TextView carNumberTitle;
    EditText carNumber;
    AyButton submit;
    private static final int ActionSheet_picture = 1;
    /**
     * Tells onOtherButtonClick which list the shared action sheet is showing, so it must match the
     * array passed to showActionSheet before the user picks an entry.
     */
    int ActionSheet_operation = ActionSheet_picture;
    String[] currentStr = new String[] {
            "拍照", "从相册中获取"
    };
    private static final int ActionSheet_choose = 2;
    /**
     * One default vehicle type, replaced by initCarTypes when the item supplies its own options.
     */
    String[] chooseArray = new String[] {
        "面包车"
    };
    private static final int ActionSheet_zuoweiNum = 3;
    TextView zuoweiNumTitle;
    EditText zuoweiNum;
    String[] numArray = new String[] {
            "1", "2", "3", "4"
    };
    int space;
    private CollectionOperator operator;
    private List requestCollections;
    /**
     * Operation name passed both to the collection builders and to CollectionOperator.sendRequest
     * in submitCarNumber.
     */
    private String currentOperation = "write";
    
    public SanjinxingDriverAuditModule(Context context) {
        super(context);
        // The gap is a fiftieth of the screen width, and the icon size splits what remains after
        // four gaps into four; for a 1080 px screen, space is 21 and the icon is (1080 - 84) / 4 =
        // 249.
        space = SpotliveTabBarRootActivity.getScreenWidth() / 50;
        itemIconSize = (SpotliveTabBarRootActivity.getScreenWidth() - space * 4) / 4;
        gridView1P = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView1P.gravity = Gravity.CENTER_HORIZONTAL;
        gridView1P.bottomMargin = space;
        gridView1P.topMargin = space;
    }
    
    /**
     * Splits option7 on semicolons after turning full-width ones into ASCII ones, so "A；B;C" gives
     * A, B and C; a null item or an empty or null option7 leaves chooseArray as it was.
     */
    private void initCarTypes(Item item) {
        List carTypes = new ArrayList();
        if (item != null) {
            String carTypesStr = item.getOption7();
            if (carTypesStr != null && !carTypesStr.equals("")) {
                String[] strsSplitByC = carTypesStr.replaceAll("；", ";").split(";");
                for (String str : strsSplitByC) {
                    carTypes.add(str);
                }
            }
        }
        int size = carTypes.size();
        // The array is only replaced when at least one type was found, so the default entry
        // survives an item with no options.
        if (size != 0) {
            chooseArray = new String[size];
            for (int i = 0; i < size; i++) {
                chooseArray[i] = (String) carTypes.get(i);
            }
        }
    }
    
    /**
     * Marks the next cropped image as belonging to the grid cell chosen in the same click.
     */
    final void clickGridView1() {
        this.clickGridView1 = true;
    }
    
    @Override
    public void updateList() {
        super.updateList();
        // The form has no list content, so the no-data layout is hidden after the base refresh.
        hideNodataLayout();
    }
    
    @Override
    public void setAndStart(AyTransaction ayTransaction) {
        this.transaction = ayTransaction;
        // The item is looked up by transaction and parent id; when it is null the title and
        // vehicle types keep their defaults.
        item = MousekeTools.getItemFromItemId(this.transaction.getTransactionId(), this.transaction.getParentId());
        if (item != null) {
            initCarTypes(item);
            setTitle(item.getTitle());
        }
        // view1Data must exist before initMainLayout, because the adapter receives this list
        // there.
        initView1Data();
        initMainLayout();
    }
    
    final void showActionSheet(String[] stringsP) {
        // The context is cast to FragmentActivity, so the module must be hosted in one; this
        // module is the listener, so choices arrive in onOtherButtonClick.
        ActionSheet.createBuilder(context, ((FragmentActivity) context).getSupportFragmentManager()).setCancelButtonTitle("取消")
                .setOtherButtonTitles(stringsP).setCancelableOnTouchOutside(true).setListener(this).show();
    }
    
    @Override
    public void sendCropImageMessage(String imagePath) {
        super.sendCropImageMessage(imagePath);
        Message message = new Message();
        message.what = initImage;
        // A null path keeps the previous imagePath, but the message is still posted so the handler
        // can dismiss any open dialog.
        if (imagePath != null) {
            this.imagePath = imagePath;
        }
        handler.sendMessage(message);
        AyLog.d("司机审核", "imagePath => " + imagePath);
    }
    
    @Override
    public void sendInitImageMessage(String initImgPath) {
        super.sendInitImageMessage(initImgPath);
        // The raw captured or picked image is passed straight on to the crop screen instead of
        // being used directly.
        editImage(initImgPath);
    }
    
    /**
     * Created on the thread that builds the module; it dismisses ayDialog for any message before
     * dispatching on msg.what.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (ayDialog != null) {
                ayDialog.dismiss();
            }
            switch (msg.what) {
            case initImage:
                if (clickGridView1) {
                    clickGridView1 = false;
                    // Replaces the path on the tapped item, then hands the list back to the
                    // adapter and notifies it so the grid redraws that thumbnail.
                    AuditPhotoItem item = view1Data.get(pointIndex);
                    item.iconPath = imagePath;
                    view1Adapter.setPhotoItems(view1Data);
                    view1Adapter.notifyDataSetChanged();
                }
                break;
            default:
            }
        };
    };
    
    private void editImage(String picPath) {
        Intent intent = new Intent(context, CropImageActivity.class);
        // The crop screen reads the source image under this extra key and is started with the
        // DazibaoModule crop request code.
        intent.putExtra("before_crop_image", picPath);
        ((FragmentActivity) context).startActivityForResult(intent, DazibaoModule.RESULT_CropImage);
    }
    
    private void initMainLayout() {
        // The layout is inflated and attached to hasSlideCurrentLayout after showSlidelayout,
        // before any child views are looked up in it.
        mainLayout = (LinearLayout) View.inflate(context, ResourceLookup.getResourceId("R.layout.sanjinxing_driver_audit"), null);
        int screenW = SpotliveTabBarRootActivity.getScreenWidth();
        // Each label row gets a quarter of the screen width so that the three field labels line up
        // in one column.
        int titleW = screenW / 4;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(titleW, LinearLayout.LayoutParams.WRAP_CONTENT);
        mainLayout.setPadding(space, space, space, space);
        showSlidelayout();
        hasSlideCurrentLayout.addView(mainLayout, this.params);
        
        auditTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.sanjinxing_driver_audit_title"));
        auditTitle.setTextColor(ThemeColors.accentColor);
        auditTitle.setText(welcomeStr);
        auditTitle.setTextSize(currentTxtSize + 2);
        auditTitle.setTextColor(ThemeColors.titleColor);
        // The welcome title is styled but then hidden.
        auditTitle.setVisibility(View.GONE);
        
        choose_title = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.sanjinxing_driver_audit_choose_title"));
        choose_context = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.sanjinxing_driver_audit_choose_context"));
        choose_title.setText("选择车型 : ");
        choose_context.setHint("请选择");
        choose_title.setTextColor(ThemeColors.contentTextColor);
        choose_title.setTextSize(currentTxtSize);
        choose_context.setTextSize(currentTxtSize);
        choose_context.setTextColor(ThemeColors.contentTextColor);
        
        carNumberTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.sanjinxing_driver_audit_car_number_title"));
        carNumber = (EditText) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.sanjinxing_driver_audit_car_number"));
        carNumberTitle.setText("车牌号码 : ");
        carNumber.setHint("请输入");
        
        zuoweiNumTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.sanjinxing_driver_audit_car_tuijian_title"));
        zuoweiNum = (EditText) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.sanjinxing_driver_audit_car_tuijian"));
        zuoweiNumTitle.setText("座位数 : ");
        zuoweiNum.setHint("请选择");
        // Not focusable, so no keyboard opens; the seat count can only be set through the action
        // sheet.
        zuoweiNum.setFocusable(false);
        
        zuoweiNumTitle.setTextColor(ThemeColors.contentTextColor);
        zuoweiNumTitle.setTextSize(currentTxtSize);
        zuoweiNum.setTextColor(ThemeColors.contentTextColor);
        zuoweiNum.setTextSize(currentTxtSize);
        
        carNumberTitle.setTextColor(ThemeColors.contentTextColor);
        carNumberTitle.setTextSize(currentTxtSize);
        carNumber.setTextSize(currentTxtSize);
        carNumber.setTextColor(ThemeColors.contentTextColor);
        
        choose_title.setLayoutParams(lp);
        carNumberTitle.setLayoutParams(lp);
        zuoweiNumTitle.setLayoutParams(lp);
        
        zuoweiNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AvoidDoubleClick guards against a quick second tap opening two sheets.
                if (AvoidDoubleClick.clickAble()) {
                    ActionSheet_operation = ActionSheet_zuoweiNum;
                    showActionSheet(numArray);
                }
            }
        });
        
        choose_context.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble()) {
                    ActionSheet_operation = ActionSheet_choose;
                    showActionSheet(chooseArray);
                }
            }
        });
        
        gridView1 = (HeaderGridView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.sanjinxing_driver_audit_gridview_1"));
        gridView1.setLayoutParams(gridView1P);
        view1Adapter = new DriverAdapter(context);
        view1Adapter.setIconSize(itemIconSize);
        view1Adapter.setPhotoItems(view1Data);
        gridView1.setAdapter(view1Adapter);
        gridView1.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView1.setHorizontalSpacing(space);
        // The operation is set after show is called; that still works because the user's choice
        // only arrives later through the listener.
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickGridView1();
                pointIndex = position;
                showActionSheet(currentStr);
                ActionSheet_operation = ActionSheet_picture;
            }
        });
        
        txt_xieyi_title = (TextView_Login) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.sanjinxing_driver_audit_xieyi_txt"));
        txt_xieyi = (TextView_Login) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.sanjinxing_driver_audit_xieyi_txt_click"));
        txt_xieyi_title.setTextSize(currentTxtSize);
        txt_xieyi.setTextSize(currentTxtSize);
        txt_xieyi_title.setText("点击提交即表示您同意");
        txt_xieyi.setText("车主注册合作协议");
        txt_xieyi_title.setTextColor(Color.GRAY);
        txt_xieyi.setTextColor(ThemeColors.accentColor);
        txt_xieyi.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble()) {
                    // The static htmlTitle is set before navigating to UI id 100047 so the page
                    // opened there can show it as its title.
                    ShowHtmlModule.htmlTitle = MousekeTools.getTextFromResId(context,
                            ResourceLookup.getResourceId("R.string._the_agreement_"));
                    MousekeTools.displayNextUi(null, null, 100047, "", null, SpotLiveEngine.userInfo, context);
                }
            }
        });
        submit = (AyButton) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.sanjinxing_driver_audit_submit"));
        submit.setSpecialBtnByTitleLayoutColor(context, ThemeColors.buttonTitleColor, ThemeColors.buttonColor,
                ThemeColors.buttonPressedColor);
        submit.setText("提交");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order: login, already approved, photos, vehicle type,
                // plate, seat count. Each failed check shows its own message and stops, and
                // uploadFile runs only when all of them pass.
                if (AvoidDoubleClick.clickAble()) {
                    if (LoginUiActivity.needLoginFromLoginActivity(context)) {
                        return;
                    }
                    if (hasAudit()) {
                        AyDialog.showSimpleMsgOnlyOk(context, "您已经成功加入安途达,无需重复提交");
                        return;
                    }
                    if (!checkImgs()) {
                        return;
                    }
                    if (!checkChoose()) {
                        return;
                    }
                    if (!checkCarNumber()) {
                        return;
                    }
                    if (!checkZuoweiNumber()) {
                        
                        return;
                    }
                    
                    uploadFile();
                }
            }
        });
        
    }
    
    final boolean hasAudit() {
        // Reads a flag from the locally stored user info, not from the server.
        return DalratorLoginAdapter.getUserInfoFromLocal().isSijiInWLSJ();
    }
    
    /**
     * 推荐人任务
     */
    private void sendTuijianTask() {
        // Takes the seat field's text as the fromFriend value; empty text skips the request and
        // goes straight to submitCarNumber.
        String tuijianNum = zuoweiNum.getText().toString();
        if (tuijianNum.equals("")) {
            submitCarNumber();
            return;
        }
        Task_Body_JsonEntity task_body_jsonEntity = new Task_Body_JsonEntity(context);
        JSONObject tuijianJo = new JSONObject();
        try {
            tuijianJo.put("fromFriend", tuijianNum);
            String carNumberStr = carNumber.getText().toString().trim();
            String choose_contextStr = choose_context.getText().toString().trim();
            String showName = DalratorLoginAdapter.getUserInfoFromLocal().getShowName();
            // The message joins the plate, the vehicle type and the display name with ASCII
            // commas.
            tuijianJo.put("message", carNumberStr + "," + choose_contextStr + "," + showName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        task_body_jsonEntity.setRequestUrl(DalratorConfSetting.CR_recommended, tuijianJo);
        // Success and failure both go on to submitCarNumber, so the plate upload never waits on
        // this request's outcome; error code 5 also shows a toast.
        task_body_jsonEntity.setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String responseString) {
                submitCarNumber();
            }
            
            @Override
            public void onFailed(String message) {
                submitCarNumber();
                if (AyResponseTool.getErrorCode(message) == 5) {
                    MousekeTools.showToast("请不要重复提交推荐人手机号码", context);
                    return;
                }
            }
        });
        // Runs under this module's taskTag.
        task_body_jsonEntity.executeFirst(taskTag);
        
    }
    
    /**
     * 上传车牌号,车型
     */
    @SuppressWarnings("rawtypes")
    final void submitCarNumber() {
        String carNumberStr = carNumber.getText().toString().trim();
        // An empty plate returns without any message, so nothing signals that the plate and type
        // were not sent.
        if (carNumberStr == null || carNumberStr.equals("")) {
            return;
        }
        // The plate is passed through UserInfo.exChange2 before it goes into the collection.
        carNumberStr = UserInfo.exChange2(carNumberStr);
        operator = new CollectionOperator(context);
        requestCollections = new ArrayList();
        ShunfengcheCollection carNumberCollection = ShunfengcheCollection.getDriverCarNumberCollection(carNumberStr,
                currentOperation);
        ShunfengcheCollection carTypeCollection = ShunfengcheCollection
                .getDriverCarTypeCollection(choose_context.getText().toString().trim(), currentOperation);
        // Exactly two collections are sent, plate first and then type, and getEntity combines them
        // into a single request body.
        requestCollections.clear();
        requestCollections.add(carNumberCollection);
        requestCollections.add(carTypeCollection);
        String reqEntity = ShunfengcheCollection.getEntity(requestCollections);
        operator.sendRequest(reqEntity, currentOperation, new CollectionOperator.CollectionResultListener() {
            @Override
            public void onSuccess(String arg0) {
                // Only after the user confirms the success dialog is the page closed.
                AyDialog.showSimpleMsgOnlyOk(context, "资料上传成功，请等待审核结果", new AyDialog.AyDialogListener() {
                    @Override
                    public void afterClick() {
                        AppNavigator.finishPage();
                    }
                });
                
            }
            
            @Override
            public void onFailed(String arg0) {
                AyDialog.showSimpleMsgOnlyOk(context, "资料上传失败");
            }
        });
    }
    
    /**
     * 上传全部资料
     */
    final void uploadFile() {
        List<String> fileString = new ArrayList<String>();
        // Paths are collected in grid order, skipping any cell without an image; with none at all
        // the method returns silently.
        for (AuditPhotoItem pI : view1Data) {
            if (pI.iconPath != null) {
                fileString.add(pI.iconPath);
            }
        }
        
        int size = fileString.size();
        if (size == 0) {
            return;
        }
        List<UploadFile> uploadFiles = new ArrayList<UploadFile>();
        String fileName = "";
        // One file is sent under "images" and several under the bracketed "images[]" name; for the
        // three required photos, the name is "images[]" on each part.
        if (size == 1) {
            fileName = "images";
        } else {
            fileName = "images[]";
        }
        for (int i = 0; i < size; i++) {
            UploadFile uploadFile = new UploadFile();
            uploadFile.fileName = fileName;
            uploadFile.filePath = fileString.get(i);
            uploadFiles.add(uploadFile);
        }
        // The form fields travel as a single requestData JSON string next to the files.
        Map postMap = getPostMap();
        UploadFilesAndMapTask uploadTask = new UploadFilesAndMapTask(context, uploadFiles, postMap);
        uploadTask.setUploadListener(new UploadFilesAndMapTask.SubsidyUploadListener() {
            @Override
            public void onSuccess(String response) {
                // A success callback can still carry an error. Code 4502 shows an
                // already-registered message and closes the page, any other error shows a generic
                // network message, and only a clean response goes on to submitCarNumber.
                if (AyResponseTool.hasError(response)) {
                    if (AyResponseTool.getErrorCode(response) == 4502) {
                        AyDialog.showSimpleMsgOnlyOk(context, "您的注册信息已经在平台提交过,请联系安途达客服!", new AyDialog.AyDialogListener() {
                            
                            @Override
                            public void afterClick() {
                                AppNavigator.finishPage();
                            }
                        });
                    } else {
                        AyDialog.showSimpleMsgOnlyOk(context, "资料上传失败,高清图片需在良好的网络环境(wifi)上传!");
                    }
                } else {
                    submitCarNumber();
                }
            }
            
            @Override
            public void onFailed() {
                AyDialog.showSimpleMsgOnlyOk(context, "资料上传失败,高清图片需在良好的网络环境(wifi)上传!");
            }
        });
        uploadTask.executeFirst(this.taskTag);
    }
    
    /**
     * Builds the requestData JSON with a comment made of the non-empty type, plate and seat count
     * plus a fixed platform tag, and a request.unique taken from the plate.
     */
    private Map getPostMap() {
        Map tmpMap = new HashMap();
        JSONObject requestData = new JSONObject();
        try {
            String zuoweiStr = zuoweiNum.getText().toString().trim();
            String carNumberStr = carNumber.getText().toString().trim();
            // Unlike the other two fields, the vehicle type is read untrimmed.
            String carTypeStr = choose_context.getText().toString();

            List<String> commits = new ArrayList<String>();

            if (carTypeStr != null && !carTypeStr.equals("")) {
                commits.add(carTypeStr);
            }

            if (carNumberStr != null && !carNumberStr.equals("")) {
                commits.add(carNumberStr);
            }

            if (zuoweiStr != null && !zuoweiStr.equals("")) {
                commits.add("座位数：" + zuoweiStr);
            }
            
            commits.add("安卓");
            
            StringBuffer sb = new StringBuffer();
            int size = commits.size();
            for (int i = 0; i < size; i++) {
                String s = commits.get(i);
                if( i == 0 ){
                    sb.append(s);
                }  else {
                    // Entries are joined with a full-width comma. For example, type, plate and
                    // seat "2" give "<type>，<plate>，座位数：2，安卓".
                    sb.append("，"+s);
                }
            }
            
            
            requestData.put("comment", sb.toString());
            // The first character of the plate is dropped before conversion; a plate of "X12345"
            // becomes "12345" before exChange2 runs.
            carNumberStr = carNumberStr.substring(1, carNumberStr.length());
            carNumberStr = UserInfo.exChange2(carNumberStr);
            JSONObject request = new JSONObject();
            request.put("unique", carNumberStr);
            requestData.put("request", request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = requestData.toString();
        AyLog.d("AuditTask", "提交的json-->" + json);
        // The map holds only this one entry, keyed "requestData".
        tmpMap.put("requestData", json);
        return tmpMap;
    }
    
    final boolean checkZuoweiNumber() {
        String zuoweiNumStr = zuoweiNum.getText().toString().trim();
        // Fails with a dialog when no seat count has been picked.
        if (zuoweiNumStr == null || zuoweiNumStr.equals("")) {
            AyDialog.showSimpleMsgOnlyOk(context, "请选择座位数");
            return false;
        }
        return true;
    }
    
    final boolean checkCarNumber() {
        // Plate validation is delegated to UserInfo.isCarnumberNO, which is given the untrimmed
        // text.
        boolean carnumberNO = UserInfo.isCarnumberNO(carNumber.getText().toString());
        if (!carnumberNO) {
            AyDialog.showSimpleMsgOnlyOk(context, "请输入正确车牌号");
            return false;
        }
        return true;
    }
    
    final boolean checkChoose() {
        boolean hasChoose = false;
        // This check reports with a toast, while the other checks use a dialog.
        if (choose_context.getText().toString().equals("")) {
            Toast.makeText(context, "请选择车型", Toast.LENGTH_SHORT).show();
        } else {
            hasChoose = true;
        }
        return hasChoose;
    }
    
    final boolean checkImgs() {
        // Stops at the first required item that has no image path, showing one message no matter
        // which photo is missing.
        for (AuditPhotoItem pI : view1Data) {
            if (pI.nameMustEnter) {
                if (pI.iconPath == null) {
                    AyDialog.showSimpleMsgOnlyOk(context, "请上传相应证件图片");
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * All three items are required, and their order fixes grid positions 0, 1 and 2, which
     * pointIndex refers to.
     */
    private void initView1Data() {
        view1Data = new ArrayList<AuditPhotoItem>();

        AuditPhotoItem driverPhotoItem = new AuditPhotoItem();
        driverPhotoItem.iconPath = null;
        driverPhotoItem.name = "驾驶证";
        driverPhotoItem.nameMustEnter = true;
        
        AuditPhotoItem travelPhotoItem = new AuditPhotoItem();
        travelPhotoItem.iconPath = null;
        travelPhotoItem.name = "行驶证";
        travelPhotoItem.nameMustEnter = true;
        
        AuditPhotoItem carPhotoItem = new AuditPhotoItem();
        carPhotoItem.iconPath = null;
        carPhotoItem.name = "车身照";
        carPhotoItem.nameMustEnter = true;

        view1Data.add(driverPhotoItem);
        view1Data.add(travelPhotoItem);
        view1Data.add(carPhotoItem);
    }
    
    /**
     * Cancelling the sheet does nothing, so clickGridView1 stays set until a cropped image
     * arrives.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }
    
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, final int index) {
        // The same index means different things for each list, so ActionSheet_operation decides
        // how it is read.
        switch (ActionSheet_operation) {
        case ActionSheet_picture:
            switch (index) {
            case 0: {
                // The camera screen is started 150 ms later, through a new Handler bound to the
                // calling thread's looper.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Intent i = new Intent();
                        i.setClass(context, DalratorCamera.class);
                        ((FragmentActivity) context).startActivityForResult(i, DazibaoModule.RESULT_TAKE_PHOTO);
                    }
                }, 150);
                break;
            }
            case 1: {
                // Opens the system image picker on external storage, using the load-image request
                // code.
                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                ((FragmentActivity) context).startActivityForResult(i,
                        DazibaoModule.RESULT_LOAD_IMAGE);
            }
            
            }
            break;
        case ActionSheet_choose: {
            // The index refers to the chooseArray that was shown, because the operation and the
            // array are set together on click.
            choose_context.setText(chooseArray[index]);
            break;
        }
        case ActionSheet_zuoweiNum:
            // The index refers to numArray, so the field shows one of 1 to 4.
            zuoweiNum.setText(numArray[index]);
            break;
        
        }
    }
    
    @Override
    public void loginSuccess() {
        // After the base handling, the user info is marked for editing and saved again; the
        // callback ignores the returned info.
        super.loginSuccess();
        DalratorLoginAdapter.tagEditUserInfo();
        DalratorLoginAdapter.saveUserInfo(context, new GetUserInfoInterface() {
            
            @Override
            public void afterGetUserInfo(String userInfoStr) {
                
            }
        }, false);
    }
}
