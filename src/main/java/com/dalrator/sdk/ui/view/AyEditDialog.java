/*
 * Shows a dialog with a title and one text field, and gives the typed text to a listener when OK
 * is tapped. show() first inflates and wires the layout, then builds a plain Dialog around it with
 * a transparent window background, two-thirds screen width and 0.8 alpha. The listener is read
 * only when OK is clicked, so it may be set before or after show(). dialogNeverDismiss and
 * hideCancelBtn only take effect after show().
 */
package com.dalrator.sdk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.ShapeTool;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

public class AyEditDialog {
    private Context context;
    AyEditDialogListener listener;
    private LinearLayout layoutMain;

    private TextView titleTxt;// 显示的标题和信息
    EditText messageTxt;
    private TextView ok, cancel;// 确定和取消按钮
    private LinearLayout okLayout, cancelLayout;

    private int textSize;// dialog上标题和确定按钮的字体大小

    public Dialog dlg;

    public interface AyEditDialogListener {
        void afterClick(String editValue);
    }

    /**
     * The listener is set after show(), which works because the OK handler reads the field at
     * click time. The dialog cannot be closed with back or an outside tap, only with its buttons.
     */
    public static void showBiddingDialog(Context context, final AyEditDialogListener listener) {
        AyEditDialog dlg = new AyEditDialog(context);
        dlg.show("竞价");
        dlg.setListener(listener);
        dlg.dialogNeverDismiss();
    }

    public AyEditDialog(Context context) {
        this.context = context;
        textSize = DalratorConfSetting.window_title_txtsize - 2;
    }

    private void initMainLayout() {
        layoutMain = (LinearLayout) View.inflate(context, ResourceLookup.getResourceId("R.layout.ay_editdialog"), null);
        messageTxt = (EditText) layoutMain.findViewById(ResourceLookup.getResourceId("R.id.ay_edit_dialog_message"));
        // The input field gets the rounded button shape drawn in the theme's button and default
        // colours.
        GradientDrawable gd = ShapeTool.getNormalBtnShape(context, ThemeColors.BUTTON_COLOR, ThemeColors.DEFAULT_COLOR);
        messageTxt.setBackgroundDrawable(gd);
        messageTxt.setHint("请输入");
        titleTxt = (TextView) layoutMain.findViewById(ResourceLookup.getResourceId("R.id.ay_edit_dialog_txt_title"));
        ok = (TextView) layoutMain.findViewById(ResourceLookup.getResourceId("R.id.ay_edit_dialog_ok"));
        cancel = (TextView) layoutMain.findViewById(ResourceLookup.getResourceId("R.id.ay_edit_dialog_cancel"));
        ok.setTextSize(textSize);
        cancel.setTextSize(textSize);
        titleTxt.setTextSize(textSize);
        messageTxt.setTextSize(textSize - 2);

        titleTxt.setTextColor(Color.BLACK);
        messageTxt.setTextColor(ThemeColors.WHITE);

        okLayout = (LinearLayout) layoutMain.findViewById(ResourceLookup.getResourceId("R.id.ay_edit_dialog_ok_layout"));
        okLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is closed before the listener runs, and the text is passed as typed,
                // possibly empty. If no listener is set, the text is dropped.
                dlg.dismiss();
                if (listener != null) {
                    listener.afterClick(messageTxt.getText().toString());
                }
            }
        });

        cancelLayout = (LinearLayout) layoutMain.findViewById(ResourceLookup.getResourceId("R.id.ay_edit_dialog_cancel_layout"));
        cancelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and tells no one.
                dlg.dismiss();
            }
        });
    }

    // 设置监听器
    public void setListener(AyEditDialogListener listener) {
        this.listener = listener;
    }

    // 判断是否显示
    public boolean isShowing() {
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
     * The layout is built before dlg exists. The click handlers use dlg only when clicked, and by
     * then it has been assigned below.
     */
    public void show(String title) {
        initMainLayout();
        if (title == null) {
            titleTxt.setVisibility(View.GONE);
        } else {
            titleTxt.setText(title);
            titleTxt.setVisibility(View.VISIBLE);
        }
        dlg = new Dialog(context);
        // 消除对话框边框
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dlg.setContentView(layoutMain);
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // As in AyDialog, the window is centred horizontally at two thirds of the screen width; a
        // 720-pixel screen gives 480.
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        lp.width = SpotliveTabBarRootActivity.getScreenWidth() * 2 / 3;
        lp.alpha = (float) 0.8;
        window.setAttributes(lp);
        dlg.show();
    }

}
