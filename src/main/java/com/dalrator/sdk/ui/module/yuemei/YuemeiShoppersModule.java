/*
 * Screen for binding to a shopper by recommendation code. setAndStart inflates the form, labels
 * and styles it, then sends two requests: one fills the read-only "my code" field from the
 * server's "code" value, the other asks for page 1 of clients. Submit checks and uppercases the
 * entered code, posts the tie request, and on success requests the client list again.
 * initMainLayout must run before setView and the requests, because both write into the views it
 * finds.
 */
package com.dalrator.sdk.ui.module.yuemei;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;

import org.json.JSONObject;

public class YuemeiShoppersModule extends SpotliveModule {

	private TextView codeTitle, myCodeTitle, phoneTitle;

	private EditText codeValue;
	EditText myCodeValue, phoneValue;

	private AyButton submit;

	private LinearLayout.LayoutParams titleP;
	private LinearLayout mainLayout;

	public YuemeiShoppersModule(Context context) {
		super(context);

		// The label column is 7/24 of the screen width (1080 gives 315 px), and the same params
		// are shared by all three labels.
		int titleWidth = SpotliveTabBarRootActivity.getScreenWidth() * 7 / 24;
		titleP = new LinearLayout.LayoutParams(titleWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		setTitle("绑定导购");
		initMainLayout();
		setView();
		getRecommendedCode(false);
		getMyClients(true);
	}

	private void initMainLayout() {
		mainLayout = (LinearLayout) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.yuemei_shoppers"), null);
		currentLayout.addView(mainLayout, params);

		codeTitle = (TextView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.yuemei_shoppers_code"));
		codeValue = (EditText) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.yuemei_shoppers_code_value"));
		myCodeTitle = (TextView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.yuemei_shoppers_mycode"));
		myCodeValue = (EditText) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.yuemei_shoppers_mycode_value"));
		phoneTitle = (TextView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.yuemei_shoppers_phone"));
		phoneValue = (EditText) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.yuemei_shoppers_phone_value"));

		submit = (AyButton) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.yuemei_shoppers_submit"));
		submit.setDefaultView(context);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!checkCode()) {
					return;
				}
				recommend(false, code);
			}
		});

	}

	/**
	 * Holds the trimmed, uppercased input from the last checkCode call that passed; the submit
	 * handler reads it right after that call.
	 */
	String code;

	/**
	 * If the trimmed text is empty, a dialog is shown and false is returned, leaving code as an
	 * empty string; otherwise the code is uppercased, so " ab12 " becomes "AB12".
	 */
	final boolean checkCode() {
		code = codeValue.getText().toString().trim();
		if (code.isEmpty()) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入推荐码");
			return false;
		}
		code = code.toUpperCase();
		return true;
	}

	private void setView() {
		codeTitle.setText("推荐码:");
		myCodeTitle.setText("我的推荐码:");
		phoneTitle.setText("我的推荐人:");
		codeTitle.setLayoutParams(titleP);
		myCodeTitle.setLayoutParams(titleP);
		phoneTitle.setLayoutParams(titleP);

		codeValue.setHint("请输入");
		myCodeValue.setHint("正在获取");
		phoneValue.setHint("暂无推荐人");

		submit.setText("提交");

		codeTitle.setTextSize(currentTxtSize);
		myCodeTitle.setTextSize(currentTxtSize);
		phoneTitle.setTextSize(currentTxtSize);
		codeValue.setTextSize(currentTxtSize);
		myCodeValue.setTextSize(currentTxtSize);
		phoneValue.setTextSize(currentTxtSize);

		codeTitle.setTextColor(ThemeColors.textColor);
		myCodeTitle.setTextColor(ThemeColors.textColor);
		phoneTitle.setTextColor(ThemeColors.textColor);
		codeValue.setTextColor(ThemeColors.textColor);
		myCodeValue.setTextColor(ThemeColors.textColor);
		phoneValue.setTextColor(ThemeColors.textColor);

		// Not focusable so the user cannot edit the two server-filled values.
		myCodeValue.setFocusable(false);
		phoneValue.setFocusable(false);

	}

	/**
	 * Sends no body; on success the returned code fills myCodeValue, and on failure nothing
	 * happens, so the field keeps its hint.
	 */
	private void getRecommendedCode(boolean hideDialog) {
		Task_Body_JsonEntity entity = new Task_Body_JsonEntity(context);
		entity.hideDialog(hideDialog);
		entity.setRequestUrl(DalratorConfSetting.CR_sponsorship_new, null);
		entity.setResponseListener(new ResponseListener() {
			public void successResponse(String result) {
				myCodeValue.setText(getCode(result));
			}

			@Override
			public void failResponse(JSONObject mousekeError, int netCode) {
			}
		});
		entity.execute();
	}
	/**
	 * Yields an empty string when the response is not JSON or lacks "code"; any parse error is
	 * caught and printed. For example {"code":"X1"} gives "X1".
	 */
	final String getCode(String result) {
		String code = "";
		try {
			JSONObject jsonCode = new JSONObject(result);
			if (jsonCode.has("code")) {
				code = jsonCode.getString("code");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}
	/**
	 * Expects a code that has already passed checkCode; success reloads the client list, and
	 * failure is silent.
	 */
	final void recommend(boolean hideDialog, String code) {
		Task_Body_JsonEntity entity = new Task_Body_JsonEntity(context);
		entity.hideDialog(hideDialog);
		JSONObject body = TaskJsonBody.makeYuemeiRecommend(code);
		entity.setRequestUrl(DalratorConfSetting.CR_sponsorship_tie, body);
		entity.setResponseListener(new ResponseListener() {
			public void successResponse(String result) {
				getMyClients(true);
			}

			@Override
			public void failResponse(JSONObject mousekeError, int netCode) {
			}
		});
		entity.execute();
	}

	/**
	 * Requests page 1 with a null second argument; the response is not read.
	 */
	private void getMyClients(boolean hideDialog) {
		Task_Body_JsonEntity entity = new Task_Body_JsonEntity(context);
		entity.hideDialog(hideDialog);
		JSONObject body = TaskJsonBody.makeYuemeiGetMyClients(
				1, null);
		entity.setRequestUrl(DalratorConfSetting.CR_sponsorship_who, body);
		entity.setResponseListener(new ResponseListener() {
			public void successResponse(String result) {
			}

			@Override
			public void failResponse(JSONObject mousekeError, int netCode) {
			}
		});
		entity.execute();
	}

}
