/*
 * Builds the phone-and-SMS-code login view, which other screens can embed or this activity can
 * show on its own. loginView sets the code button to read the phone number and the submit button
 * to pass the phone and code to DalratorLoginAdapter.login. On success it runs afterLogin; on
 * failure it shows the error in a toast. needLoginFromLoginActivity starts the activity only when
 * nobody is logged in, and onCreate shows the view and finishes once the login succeeds.
 */
package com.dalrator.sdk.ui.stage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.view.GetCodeForSMSButton;

/**
 * Login with a phone number and the SMS code sent to it: the login view that screens embed, and
 * an activity that shows it on its own.
 */
public class LoginUiActivity extends Activity {

    /** When no user is logged in, opens the login activity and returns true. */
    public static boolean needLoginFromLoginActivity(Context context) {
        if (DalratorLoginAdapter.hasLogin())
            return false;
        // A true result means a login was asked for, not that it happened; the activity closes
        // itself only after a successful login.
        context.startActivity(new Intent(context, LoginUiActivity.class));
        return true;
    }

    /** The login view: phone, SMS code button, code and login button; afterLogin runs on success. */
    public static View loginView(final Context context, final Runnable afterLogin) {
        View view = View.inflate(context, ResourceLookup.getResourceId("R.layout.login_ui"), null);
        view.setBackgroundColor(ThemeColors.titleLayoutColor);
        final EditText phone = (EditText) view.findViewById(ResourceLookup.getResourceId("R.id.login_phone"));
        final EditText code = (EditText) view.findViewById(ResourceLookup.getResourceId("R.id.login_code"));
        GetCodeForSMSButton getCode = (GetCodeForSMSButton) view.findViewById(ResourceLookup.getResourceId("R.id.login_getcode"));
        getCode.setSMSBtnListener(new GetCodeForSMSButton.SMSBtnListener() {
            // The button's end-of-check and new-user callbacks are left empty here.
            @Override
            public void checkOver() {
            }

            @Override
            public void checkUser(boolean isNewUser) {
            }

            @Override
            public String onClick() {
                // The phone field is read at tap time and trimmed, so the code goes to whatever
                // number was typed last.
                return phone.getText().toString().trim();
            }
        });
        getCode.setDefaultStyle(context, ThemeColors.DEFAULT_COLOR, ThemeColors.BORDER_COLOR, ThemeColors.TEXT_COLOR);
        getCode.setText(context.getString(ResourceLookup.getResourceId("R.string._get_code_")));
        view.findViewById(ResourceLookup.getResourceId("R.id.login_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed of surrounding spaces; empty values are passed on, with
                // no check here.
                DalratorLoginAdapter.login(context, phone.getText().toString().trim(), code.getText().toString().trim(),
                        new BaseTask.ResponseListener() {
                            @Override
                            public void onSuccess(String body) {
                                // afterLogin runs only on success: the activity finishes itself,
                                // while an embedding screen runs whatever it passed.
                                afterLogin.run();
                            }

                            @Override
                            public void onFailed(String message) {
                                // The failure message goes through AyResponseTool.getErrorMessage
                                // before it is shown.
                                Toast.makeText(context, AyResponseTool.getErrorMessage(message), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(loginView(this, new Runnable() {
            @Override
            public void run() {
                // Finishing closes the login and returns to the screen that opened it.
                finish();
            }
        }));
    }
}
