/*
 * Wallet menu entry with a fixed title and a per-app icon that, when chosen, opens code 100083
 * through MousekeTools.displayNextUi after the base displayNextUi.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;

public class UserInfoFuctionWallet extends UserInfoFuctionMain {

	public UserInfoFuctionWallet(Context context) {
		super(context);
		fuctionName = MousekeTools.getTextFromResId(context,
				ResourceLookup.getResourceId("R.string._about_us_"));
		// This assignment replaces the _about_us_ text loaded just above, so the entry always
		// shows this fixed title.
		fuctionName = "我的钱包";
		// The default drawable is used unless one of the app checks below matches; the result is
		// applied for every app.
		int src = ResourceLookup.getResourceId("R.drawable.wuliushijie_wallet");
		if (CurrentApp.currentAppIsYuemei())
			src = ResourceLookup.getResourceId("R.drawable.wallet_yuemei");
		else if (CurrentApp.currentAppIsChuchengzhuangyuan_booth()){
			src = ResourceLookup.getResourceId("R.drawable.wallet_chucheng_booth");
		}else if(CurrentApp.currentAppIsSanjinxing() || CurrentApp.currentAppIsSanjinxing_Driver())
			src = ResourceLookup.getResourceId("R.drawable.wallet_sanjinxing");
		initFunctionDrawable(context, src);
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		MousekeTools.displayNextUi(null, null,
				100083, "", null,
				SpotLiveEngine.userInfo, context);
	}
}
