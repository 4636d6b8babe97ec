/*
 * Menu entry labelled with the _feedback_ string that, when chosen, sets
 * UserInfo_weidao.msgFromUserInfo and then opens code 10 through MousekeTools.displayNextUi. The
 * constructor picks a per-app icon from an if/else-if chain that starts from the gray message
 * drawable. It sets no icon for the currentAppIsToubiaobao() app.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.module.userinfo.UserInfo_weidao;

public class UserInfoFuctionMessage extends UserInfoFuctionMain {

	public UserInfoFuctionMessage(Context context) {
		super(context);
		fuctionName = MousekeTools.getTextFromResId(context,
				ResourceLookup.getResourceId("R.string._feedback_"));
		int src = ResourceLookup.getResourceId("R.drawable.userinfo_message_gray");
		// This first group keeps the gray drawable, so for those apps the chain stops here with
		// the default icon and the later branches are never tried.
		if (SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_1") || SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_2")|| CurrentApp.currentAppIsYuanfang() || CurrentApp.currentAppIsMeimei() || SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_3"))
			src = ResourceLookup.getResourceId("R.drawable.userinfo_message_gray");
		else if (SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_4"))
			src = ResourceLookup.getResourceId("R.drawable.userinfo_message_kuaigou");
		else if(CurrentApp.currentAppIsWuliushijie())
			src = ResourceLookup.getResourceId("R.drawable.wuliushijie_message");
		else if (CurrentApp.currentAppIsMiaomu())
			src = ResourceLookup.getResourceId("R.drawable.mm_message_icon");
		else if (CurrentApp.currentAppIsYixinbaobei())
			src = ResourceLookup.getResourceId("R.drawable.yxbb_message");
		else if (CurrentApp.currentAppIsMingde())
			src = ResourceLookup.getResourceId("R.drawable.message_md");
		else if (CurrentApp.currentAppIsSAPE())
			src = ResourceLookup.getResourceId("R.drawable.message_sape");
		else if (CurrentApp.currentAppIsChuchengzhuangyuan_booth()){
			src = ResourceLookup.getResourceId("R.drawable.message_chucheng_booth");
		}
		if (!CurrentApp.currentAppIsToubiaobao())
			initFunctionDrawable(context, src);
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		// The static flag is set before navigation so that it already holds when the next screen
		// opens; nothing here resets it.
		UserInfo_weidao.msgFromUserInfo = true;
		MousekeTools.displayNextUi(null, null,
				10, "", null,
				SpotLiveEngine.userInfo, context);
	}
}
