/*
 * Shows the logged-in user's name in an edit box and saves the edited name to the server.
 * setAndStart builds the layout, marks the screen as needing a login and fills the box from the
 * locally kept user. loginSuccess fills it again once a login completes. A save tap posts the
 * trimmed name as JSON to CR_Edit_UserInfo, and a success stores the answer body as the local
 * user. Then the page closes if the static rebackQuite flag is set; otherwise a toast confirms the
 * save.
 */
package com.dalrator.sdk.forum;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.dalrator.myapp.AppNavigator;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.AyButton;

import org.json.JSONException;
import org.json.JSONObject;

/** The logged-in user's personal data (100029): his name, saved to the server. */
public class EditUserInfoModule extends SpotliveModule {
    /** Go back to the screen below once the data is saved (the personal space sets it). */
    public static boolean rebackQuite;

    private EditText nameEdit;

    public EditUserInfoModule(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
        super.setAndStart(transaction);
        mustLogin = true;
        View layout = View.inflate(context, ResourceLookup.getResourceId("R.layout.edit_user_info"), null);
        nameEdit = (EditText) findViewById(layout, ResourceLookup.getResourceId("R.id.edit_user_info_name"));
        AyButton save = (AyButton) findViewById(layout, ResourceLookup.getResourceId("R.id.edit_user_info_save"));
        save.setDefaultView(context);
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that AvoidDoubleClick rejects do nothing, so one quick double press does
                // not post the name twice.
                if (AvoidDoubleClick.clickAble())
                    save();
            }
        });
        currentLayout.addView(layout, params);
        // This runs after nameEdit is assigned. With no locally kept user the box stays empty
        // until loginSuccess calls showUser again.
        showUser();
    }

    @Override
    public void loginSuccess() {
        super.loginSuccess();
        showUser();
    }

    private void showUser() {
        UserInfo user = DalratorLoginAdapter.getUserInfoFromLocal();
        if (user != null)
            nameEdit.setText(user.getShowName(false));
    }

    private void save() {
        Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
        try {
            // Leading and trailing spaces are cut, so "  ab " is sent as "ab". An empty box is not
            // blocked and sends an empty name.
            task.setRequestUrl(DalratorConfSetting.CR_Edit_UserInfo,
                    new JSONObject().put("name", nameEdit.getText().toString().trim()));
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked, because the listener interface and
            // this method declare none.
            throw new IllegalStateException(e);
        }
        task.setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String body) {
                // The server's answer replaces the locally kept user, so later showUser calls and
                // other screens read the saved name.
                DalratorLoginAdapter.keepUserInfo(body);
                if (rebackQuite) {
                    // The flag is cleared before the page closes, so it covers one save only. A
                    // later save on this screen shows the toast unless the flag is set again.
                    rebackQuite = false;
                    AppNavigator.finishPage();
                } else {
                    MousekeTools.showToast("保存成功", context);
                }
            }

            @Override
            public void onFailed(String message) {
                // On failure the typed name stays in the box, so the user can tap save again.
                MousekeTools.showToast(AyResponseTool.getErrorMessage(message), context);
            }
        });
        task.execute();
    }
}
