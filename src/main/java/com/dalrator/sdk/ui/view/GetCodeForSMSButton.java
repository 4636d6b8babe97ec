/*
 * A button that asks a server to text a verification code to a phone number and then counts down
 * before it can be used again. A tap gets the number from SMSBtnListener.onClick, checks that it
 * is 11 digits, and runs an AsyncTask that posts the request while a progress bar shows. A result
 * of 0 starts a one-second Handler loop that shows the seconds left and then restores the button's
 * name. Every other result, and a failed request, calls checkOver. isRequesting blocks taps while
 * a request is running, and init runs only in onFinishInflate, so the view must come from XML.
 */
package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Tel_Login;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.DensityUtil;
import com.dalrator.sdk.tools.IsNumeric;
import com.dalrator.sdk.tools.ShapeTool;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCodeForSMSButton extends LinearLayout {
    Context context;

    private static final int sendMsmSuccess = 0;
    private static final int smsAlreadySend = 1;
    private static final int invalidPhoneNumber = 2;

    private static final int isNewUser_no = 0;// 不是新用户
    private static final int isNewUser_yes = 1;// 是新用户

    LinearLayout layout;
    TextView_Login send;
    String name;
    String phoneNumber;
    int recLen = 120;// 获取验证码后倒计时的剩余次数
    String suffix = " 秒";
    boolean stop = false;

    int w_btn;

    SMSBtnListener btnListener;
    ProgressBar bar;

    /**
     * The no-argument Handler is bound to the looper of the thread that creates the view. Every
     * message with what 1 is one countdown tick.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // From 120, ticks show "120 秒" down to "1 秒", one per second. The next tick finds
                // recLen at 0 and resets, about 121 seconds after the code was sent.
                if (recLen > 0 && !stop) {
                    send.setText(recLen + suffix);
                    recLen--;
                    sendTimerPost();
                } else {
                    resetBtn();
                }
                break;

            default:
                break;
            }
        }
    };

    public GetCodeForSMSButton(Context context) {
        super(context);
        this.context = context;
    }

    public GetCodeForSMSButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    boolean isRequesting = false;

    /**
     * A tick that is already queued is taken back, so a new countdown runs alone.
     */
    public void stopTimer() {
        // stop ends a tick that is already running, and removeMessages drops the one queued.
        // sendTimerPost clears stop again when a new countdown starts.
        stop = true;
        handler.removeMessages(1);
        resetBtn();
    }

    final void resetBtn() {
        // The listener is called without a null check, so one must be set before a countdown ends
        // or stopTimer is called.
        btnListener.checkOver();
        send.setEnabled(true);
        send.setText(name);
        // This resets recLen so the next countdown starts again from 120.
        recLen = 120;
    }

    /**
     * A non-default app title color replaces backgroundColor. A default background gets a white
     * fill. The stroke is strokeColor. Requires init() to have run, since layout and send must exist.
     */
    public void setDefaultStyle(Context context, int backgroundColor, int strokeColor, int fontColor) {
        if (DalratorConfSetting.app_title_layout_color != ThemeColors.DEFAULT_COLOR) {
            backgroundColor = DalratorConfSetting.app_title_layout_color;
        }
        // Ten dp of padding are added on every side of the inner layout.
        int paddingNum = DensityUtil.dip2px(context, 10);
        layout.setPadding(paddingNum, paddingNum, paddingNum, paddingNum);
        GradientDrawable gd = ShapeTool.getNormalBtnShape(context,
                backgroundColor == ThemeColors.DEFAULT_COLOR ? ThemeColors.WHITE : backgroundColor, strokeColor);
        layout.setBackgroundDrawable(gd);
        send.setTextColor(fontColor);
    }

    private void sendTimerPost() {
        // Disabling send makes taps during the countdown ignored; resetBtn enables it again.
        stop = false;
        if (send.isEnabled()) {
            send.setEnabled(false);
        }
        Message message = handler.obtainMessage(1);
        handler.sendMessageDelayed(message, 1000);
    }

    /**
     * The name is kept so that resetBtn can put it back after the countdown. send exists only
     * after inflation.
     */
    public void setText(String name) {
        this.name = name;
        send.setText(name);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        layout = (LinearLayout) View.inflate(context, ResourceLookup.getResourceId("R.layout.login_for_china_code_btn"), null);
        this.addView(layout);

        bar = (ProgressBar) layout.findViewById(ResourceLookup.getResourceId("R.id.login_for_china_getcodebar"));
        // The inner layout is a quarter of the screen wide, with the text centred in it.
        w_btn = SpotliveTabBarRootActivity.getScreenWidth() / 4;
        send = (TextView_Login) layout.findViewById(ResourceLookup.getResourceId("R.id.login_for_china_getcodebtn"));
        layout.setLayoutParams(new LinearLayout.LayoutParams(w_btn, LinearLayout.LayoutParams.WRAP_CONTENT));
        send.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setGravity(Gravity.CENTER);
        send.setTextSize(MousekeTools.getRightSize(12, 0, 0));
        send.setTextColor(Color.WHITE);
        send.setSingleLine();
        bar.setVisibility(GONE);

        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while a request is running only calls checkOver, and this check comes
                // before the null check on the listener.
                if (isRequesting) {
                    btnListener.checkOver();
                    return;
                }
                if (btnListener == null) return;

                String phoneNumber = btnListener.onClick();
                // An invalid number shows an error toast and sends nothing.
                if (!checkEditPhoneRight(phoneNumber)) {
                    Toast.makeText(context,
                            MousekeTools.getTextFromResId(context, ResourceLookup.getResourceId("R.string._phone_number_edit_error_")),
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // This checks isRequesting again after the listener's onClick callback has
                    // run.
                    if (isRequesting) {
                        btnListener.checkOver();
                        return;
                    }
                }

                // 请求中，阻止重复获取短信验证码
                isRequesting = true;
                TelLoginGetpsdTask task = new TelLoginGetpsdTask(phoneNumber, context);
                task.execute();
            }
        });
    }

    // 检测手机格式是否正确
    final boolean checkEditPhoneRight(String edit) {
        // Eleven digits pass, as in "12345678901", while ten or twelve digits fail.
        return IsNumeric.isNumeric(edit) && (edit.length() == 11);
    }

    public void setSMSBtnListener(SMSBtnListener listener) {
        this.btnListener = listener;
    }

    public interface SMSBtnListener {
        public void checkOver();

        public void checkUser(boolean isNewUser);

        public String onClick();
    }

    /**
     * The task runs the request off the main thread. Its pre- and post-steps show and hide the
     * progress bar on the main thread.
     */
    class TelLoginGetpsdTask extends AsyncTask<String, Void, AyResponse> {
        String getPsdUrl;
        Context context;
        String phone;

        public TelLoginGetpsdTask(String phone, Context context) {
            this.phone = phone;
            this.context = context;
        }

        @Override
        protected AyResponse doInBackground(String... params) {
            // The address comes from configuration, and the phone number goes into the request
            // through Req_Tel_Login.
            getPsdUrl = DalratorConfSetting.CR_Get_SmsCode;
            HttpPost request = new HttpPost(getPsdUrl);
            Req_Tel_Login req = new Req_Tel_Login(phone);
            req.processHttpParams(request, null);
            return MousekeTools.sendRequest(request, context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar.setVisibility(VISIBLE);
        }

        @Override
        protected void onPostExecute(AyResponse backresponse) {
            super.onPostExecute(backresponse);
            bar.setVisibility(GONE);
            // isRequesting is cleared before the response is read, so the next tap can send again
            // whatever the outcome.
            isRequesting = false;
            // A result code of 0 means a response arrived. Its body must be JSON with an integer
            // "result", which picks the case below.
            if (backresponse.getResultCode() == 0) {
                try {
                    JSONObject json = new JSONObject(backresponse.getContent());
                    switch (json.getInt("result")) {
                    case sendMsmSuccess:
                        Toast.makeText(
                                context,
                                MousekeTools.getTextFromResId(context,
                                        ResourceLookup.getResourceId("R.string._short_code_send_notes_")), Toast.LENGTH_SHORT).show();
                        sendTimerPost();
                        if (json.has("isNewUser")) {
                            // If "isNewUser" is present but not an integer, the user counts as
                            // new. If the key is missing, checkUser is not called.
                            int isNewUserCode = isNewUser_yes;
                            try {
                                isNewUserCode = json.getInt("isNewUser");
                            } catch (Exception e) {
                                isNewUserCode = isNewUser_yes;
                            }
                            if (btnListener != null) {
                                btnListener.checkUser(isNewUserCode == isNewUser_yes);
                            }
                        }
                        break;
                    case smsAlreadySend:
                        Toast.makeText(context,
                                MousekeTools.getTextFromResId(context, ResourceLookup.getResourceId("R.string._short_has_send_")),
                                Toast.LENGTH_SHORT).show();
                        // Unlike the other cases, this one calls the listener without a null
                        // check.
                        btnListener.checkOver();
                        break;
                    case invalidPhoneNumber:
                        Toast.makeText(context,
                                MousekeTools.getTextFromResId(context, ResourceLookup.getResourceId("R.string._invalid__phone_")),
                                Toast.LENGTH_SHORT).show();
                        if (btnListener != null) {
                            btnListener.checkOver();
                        }
                        break;
                    default:
                        Toast.makeText(context,
                                MousekeTools.getTextFromResId(context, ResourceLookup.getResourceId("R.string._short_send_failure_")),
                                Toast.LENGTH_LONG).show();
                        if (btnListener != null) {
                            btnListener.checkOver();
                        }
                        break;
                    }
                } catch (JSONException e) {
                    // If the body is not valid JSON, or "result" is missing, the error is only
                    // printed: there is no toast and checkOver is not called.
                    e.printStackTrace();
                }
            } else {
                // Any non-zero result code is treated as a failed send: checkOver is called and a
                // long failure toast is shown.
                if (btnListener != null) {
                    btnListener.checkOver();
                }
                Toast.makeText(context,
                        MousekeTools.getTextFromResId(context, ResourceLookup.getResourceId("R.string._short_send_failure_")),
                        Toast.LENGTH_LONG).show();
            }
        }

    }

}
