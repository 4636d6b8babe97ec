/*
 * Menu entry for customer-service phone numbers. The constructor sets a title and a per-app icon,
 * and displayNextUi reads the numbers from getPhoneNumbers(). A single number goes straight to a
 * call dialog. Several numbers are copied into currentStr and listed in an ActionSheet, whose
 * button callback looks up the tapped number in that same array by index. An empty list shows
 * nothing.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyDialog;

import java.util.List;

public class UserInfoFuctionContactService extends UserInfoFuctionMain implements
		ActionSheet.ActionSheetListener {
	AyDialog ayDialog;
	/**
	 * Snapshot of the numbers offered in the action sheet; onOtherButtonClick indexes into it, so
	 * it must stay as the latest displayNextUi built it while the sheet is open.
	 */
	String[] currentStr;

	public UserInfoFuctionContactService(Context context) {
		super(context);
		// For the currentAppIsYangche() app the title is a fixed string instead of the resource
		// text.
		if (CurrentApp.currentAppIsYangche())
			fuctionName = "投诉退货客服";
		else
			fuctionName = MousekeTools.getTextFromResId(context,
					ResourceLookup.getResourceId("R.string._contact_customer_service_"));
		int src = ResourceLookup.getResourceId("R.drawable.userinfo_service_phone_gray");
		if (SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_1")
				|| SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_2")
				|| CurrentApp.currentAppIsYuanfang()
				|| CurrentApp.currentAppIsMeimei()
				|| CurrentApp.currentAppIsChihuoInChina()
				|| CurrentApp.currentAppIsShangchengshenghuo()
				|| CurrentApp.currentAppIsLoveTheCity()
				|| CurrentApp.currentAppIsSanjinxing()
				|| CurrentApp.currentAppIsSanjinxing_Driver()
				|| SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_3"))
			src = ResourceLookup.getResourceId("R.drawable.userinfo_service_phone");
		else if(SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_4"))
			src =ResourceLookup.getResourceId("R.drawable.userinfo_service_phone_kuaigou");
		else if(CurrentApp.currentAppIsWuliushijie()){
			// This branch also replaces the title, overriding the one chosen above.
			fuctionName = "客服电话";
			src =ResourceLookup.getResourceId("R.drawable.phone_wuliushijie");
		}else if(CurrentApp.currentAppIsMiaomu()){
			src =ResourceLookup.getResourceId("R.drawable.mm_service_phone");
		}else if(CurrentApp.currentAppIsYuemei()){
			fuctionName = "客服电话";
			src =ResourceLookup.getResourceId("R.drawable.service_phone_yuemei");
		}else if(CurrentApp.currentAppIsChuchengzhuangyuan()){
			src =ResourceLookup.getResourceId("R.drawable.service_phone_chucheng");
		}else if(CurrentApp.currentAppIsChuchengzhuangyuan_booth()){
			src =ResourceLookup.getResourceId("R.drawable.service_phone_chucheng_booth");
		}
		// The icon is applied for every app here, with no currentAppIsToubiaobao() check as in
		// several sibling entries.
		initFunctionDrawable(context, src);
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		List<String> phone = getPhoneNumbers();
		int size = phone.size();
		if (size == 1) {
			AyDialog.showCallPhoneDialog(context, phone.get(0));
		} else if (size > 1) {
			// Copying into an array gives the sheet its button titles and gives the click callback
			// the same order, so a button index maps to the same number.
			currentStr = new String[size];
			for (int i = 0; i < size; i++) {
				currentStr[i] = phone.get(i);
			}
			showActionSheet();
		}
	}

	private void showActionSheet() {
		// context must be a FragmentActivity, because its support FragmentManager hosts the sheet;
		// any other Context fails this cast.
		ActionSheet.createBuilder(context,
				((FragmentActivity) context).getSupportFragmentManager())
				.setCancelButtonTitle("Cancel")
				.setOtherButtonTitles(currentStr).setCancelableOnTouchOutside(
						true).setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// index is the position among the other buttons and matches the order of currentStr passed
		// to setOtherButtonTitles.
		AyDialog.showCallPhoneDialog(context, currentStr[index]);
	}

}
