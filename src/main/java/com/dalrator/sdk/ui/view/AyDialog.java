/*
 * Shows a centred message dialog with an optional title and message and a cancel button on the
 * left and an OK button on the right, plus static helpers for preset prompts, a call confirmation,
 * a time picker and a toast. The setters only store text, actions and style in fields. show()
 * creates and displays the AlertDialog, sizes its window, and then has initMainLayout inflate the
 * layout, apply those fields and wire the buttons before it is set as the content. Each button
 * dismisses the dialog first and then runs its callbacks. Methods that change the live dialog or
 * its views must come after show().
 */
package com.dalrator.sdk.ui.view;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.Calendar;
import java.util.Locale;

/**
 * Wraps an AlertDialog with a custom layout. The views and dlg exist only after show(), so
 * configure the dialog after calling show().
 * The setters that store a title, message, button texts and actions or a style go before show().
 */
public class AyDialog {
    private Context context;
    AyDialogListener listener;
    private LinearLayout layoutMain;

    private TextView titleTxt, messageTxt;// 显示的标题和信息
    private TextView ok, cancel;// 确定和取消按钮
    private LinearLayout okLayout, cancelLayout;

    private int textSize;// dialog上标题和确定按钮的字体大小

    public AlertDialog dlg;

    // Applied when show() builds the dialog: left is the cancel button, right the OK button.
    private String title, message, leftString, rightString;
    private OnClickListener positiveListener, negativeListener;
    private DialogListener dialogListener;
    private boolean titleClickDismiss, hasStyle;
    private int styleColor, styleBackground;

    /** The button that closed the dialog, as DialogListener receives it. */
    public static final int _left = 0;
    public static final int _right = 1;

    public interface AyDialogListener {
        void afterClick();
    }

    public interface DialogListener {
        void onDialogDismiss(AyDialog ayDialog, int which);
    }

    /**
     * The title is a fixed Chinese string, and both buttons close the dialog with no action
     * attached.
     */
    public static void showSimpleMsg(Context context, String msg) {
        AyDialog dlg = new AyDialog(context);
        dlg.show("温馨提示", msg);
    }

    public static void showSimpleMsgOnlyOk(Context context, String msg) {
        AyDialog dlg = new AyDialog(context);
        dlg.show("温馨提示", msg);
        // dlg exists only once show() has run, so this call and hideCancelBtn must follow it, as
        // they do here; before show() both would do nothing.
        dlg.dialogNeverDismiss();
        dlg.hideCancelBtn();
    }

    public static void showSimpleMsgOnlyOk(Context context, String msg, AyDialogListener listener) {
        AyDialog dlg = new AyDialog(context);
        dlg.show("温馨提示", msg);
        dlg.setListener(listener);
        dlg.dialogNeverDismiss();
        dlg.hideCancelBtn();
    }

    public static void showCallPhoneDialog(final Context context, final String phoneNumber) {
        AyDialog dlg = new AyDialog(context);
        // A dialog object has already been built, but with a null or empty number nothing is shown
        // and no listener is set.
        if (phoneNumber == null || phoneNumber.equals("")) {
            return;
        }
        dlg.show("温馨提示", "您确定拨打" + phoneNumber + "吗？");
        // afterClick is only called from the OK button, so the call starts only on confirmation;
        // cancelling just closes the dialog.
        dlg.setListener(new AyDialogListener() {

            @Override
            public void afterClick() {
                // ACTION_CALL places the call directly instead of opening the dialer, which
                // Android allows only with the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + phoneNumber);
                intent.setData(data);
                context.startActivity(intent);
            }
        });
    }

    public static void showToast(Context context, String msg) {
        AyToast.makeText(context, msg);
    }

    /** Lets the user pick a time of day; the module receives it as "HH:mm:00" in sendInitImageMessage. */
    public static void showTimePicker(Context context, final SpotliveModule module) {
        Calendar now = Calendar.getInstance();
        // The picker opens at the current hour and minute in 24-hour mode (the final true).
        // Picking 9:05 sends "09:05:00".
        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                module.sendInitImageMessage(String.format(Locale.US, "%02d:%02d:00", hourOfDay, minute));
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
    }

    public AyDialog(Context context) {
        this.context = context;
        // Two smaller than the window title size, and the message text is 2 smaller again. For
        // example, 18 gives 16 for the title and buttons and 14 for the message.
        textSize = DalratorConfSetting.window_title_txtsize - 2;
    }

    /**
     * This runs inside show(), so it sees only values set before show(). The stored texts and
     * style are applied here.
     */
    private void initMainLayout() {
        layoutMain = (LinearLayout) View.inflate(context, ResourceLookup.getResourceId("R.layout.aydialog_layout"), null);
        messageTxt = (TextView) layoutMain.findViewById(ResourceLookup.getResourceId("R.id.aydialog_message"));
        titleTxt = (TextView) layoutMain.findViewById(ResourceLookup.getResourceId("R.id.aydialog_txt_title"));
        ok = (TextView) layoutMain.findViewById(ResourceLookup.getResourceId("R.id.aydialog_ok"));
        cancel = (TextView) layoutMain.findViewById(ResourceLookup.getResourceId("R.id.aydialog_cancel"));
        ok.setTextSize(textSize);
        cancel.setTextSize(textSize);
        titleTxt.setTextSize(textSize);
        messageTxt.setTextSize(textSize - 2);

        // These colours are the defaults. A style set with setDialogStyle replaces the title
        // colour below, but the message always stays white.
        titleTxt.setTextColor(Color.BLACK);
        messageTxt.setTextColor(ThemeColors.WHITE);
        // A null button text keeps whatever text the layout file gives that button.
        if (rightString != null) {
            ok.setText(rightString);
        }
        if (leftString != null) {
            cancel.setText(leftString);
        }
        if (hasStyle) {
            titleTxt.setTextColor(styleColor);
            ok.setTextColor(styleColor);
            cancel.setTextColor(styleColor);
            layoutMain.setBackgroundColor(styleBackground);
        }
        if (titleClickDismiss) {
            // Tapping the title only dismisses the dialog; no listener hears about it.
            titleTxt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
        }

        okLayout = (LinearLayout) layoutMain.findViewById(ResourceLookup.getResourceId("R.id.aydialog_ok_layout"));
        okLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The order is dismiss, then AyDialogListener, then the positive listener, then
                // DialogListener with _right. Any of the three may be null, and each is skipped on
                // its own.
                dlg.dismiss();
                if (listener != null) {
                    listener.afterClick();
                }
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                if (dialogListener != null) {
                    dialogListener.onDialogDismiss(AyDialog.this, _right);
                }
            }
        });

        cancelLayout = (LinearLayout) layoutMain.findViewById(ResourceLookup.getResourceId("R.id.aydialog_cancel_layout"));
        cancelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel never calls the AyDialogListener. Only the negative listener and
                // DialogListener (with _left) are told.
                dlg.dismiss();
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
                if (dialogListener != null) {
                    dialogListener.onDialogDismiss(AyDialog.this, _left);
                }
            }
        });
    }

    // 设置监听器
    public void setListener(AyDialogListener listener) {
        this.listener = listener;
    }

    // 判断是否显示
    public boolean isShowing() {
        // This is false before show() has created dlg.
        return dlg == null ? false : dlg.isShowing();
    }

    // 隐藏取消按钮
    public void hideCancelBtn() {
        if (cancelLayout != null) {
            cancelLayout.setVisibility(View.GONE);
        }
    }

    // 设置Dialog不可取消
    public void dialogNeverDismiss() {
        if (dlg != null) {
            dlg.setCancelable(false);
        }
    }

    /**
     * setTitle and the two string setters return this for chaining, but setMessage does not.
     */
    public AyDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** A tap on the title closes the dialog. */
    public void setTitleClickdismiss() {
        titleClickDismiss = true;
    }

    public AyDialog setLeftString(String leftString) {
        this.leftString = leftString;
        return this;
    }

    public AyDialog setRightString(String rightString) {
        this.rightString = rightString;
        return this;
    }

    /** The OK (right) button's text, and what it does after closing the dialog. */
    public void setPositiveButton(String text, OnClickListener listener) {
        rightString = text;
        positiveListener = listener;
    }

    /** The cancel (left) button's text, and what it does after closing the dialog. */
    public void setNegativeButton(String text, OnClickListener listener) {
        leftString = text;
        negativeListener = listener;
    }

    public void setOnClickListener(DialogListener listener) {
        dialogListener = listener;
    }

    /** The colour of the title and button texts, and the dialog's background colour. */
    public void setDialogStyle(int color, int backgroundColor) {
        hasStyle = true;
        styleColor = color;
        styleBackground = backgroundColor;
    }

    public void dismiss() {
        if (dlg != null) {
            dlg.dismiss();
        }
    }

    /** Shows the set title and message. */
    public void show() {
        // With a null title the title view is hidden, and with a null or empty message the message
        // view is hidden.
        show(title, message);
    }

    /** Shows the set title; the message is the given one, or else the text that view shows. */
    public void show(TextView view, String message) {
        // The view's text is used only when message is null. An empty string is not null, so it is
        // passed on, and the message view is then hidden.
        show(title, message != null ? message : view.getText().toString());
    }

    public void show(String title, String message) {
        // Any exception in these steps is caught and ignored, so show() never throws.
        try {
            // The dialog is shown before its content is built, and setContentView at the end puts
            // the custom layout in place. The window attributes are changed after show().
            dlg = new AlertDialog.Builder(context).create();
            dlg.show();
            WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
            // The window is two thirds of the screen width; a 1080-pixel screen gives 720. The 0.8
            // alpha makes the whole window slightly see-through.
            lp.width = SpotliveTabBarRootActivity.getScreenWidth() * 2 / 3;
            lp.alpha = (float) 0.8;
            dlg.getWindow().setAttributes(lp);
            dlg.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);

            initMainLayout();
            if (title == null) {
                titleTxt.setVisibility(View.GONE);
            } else {
                titleTxt.setText(title);
                titleTxt.setVisibility(View.VISIBLE);
            }
            if (message == null || "".equals(message)) {
                messageTxt.setVisibility(View.GONE);
            } else {
                messageTxt.setText(message);
                messageTxt.setVisibility(View.VISIBLE);
            }
            dlg.setContentView(layoutMain);
        } catch (Exception e) {

        }

    }

}
