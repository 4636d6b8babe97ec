/*
 * Menu entry for personal data. The constructor sets the _personal_data_ title and a per-app icon,
 * and displayNextUi opens code 100097, 100073 or 100029 through MousekeTools.displayNextUi
 * depending on the current app.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;

public class UserInfoFuctionPersonalData extends UserInfoFuctionMain {

	public UserInfoFuctionPersonalData(Context context) {
		super(context);
		fuctionName = MousekeTools.getTextFromResId(context,
				ResourceLookup.getResourceId("R.string._personal_data_"));
		int src = ResourceLookup.getResourceId("R.drawable.personal_data");
		// This app also gets a fixed title in place of the resource text.
		if(CurrentApp.currentAppIsYixinbaobei()){
			fuctionName = "我的宝贝";
			src = ResourceLookup.getResourceId("R.drawable.yxbb_mybaby");
		}else if(CurrentApp.currentAppIsYuemei())
			src = ResourceLookup.getResourceId("R.drawable.personal_data_yuemei");
		else if(CurrentApp.currentAppIsChuchengzhuangyuan_booth())
			src = ResourceLookup.getResourceId("R.drawable.personal_chucheng_booth");
		// The icon is applied for every app.
		initFunctionDrawable(context, src);
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		// The checks run in order and the last branch is the default, so any app other than these
		// two opens 100029.
		if(CurrentApp.currentAppIsYixinbaobei())
			MousekeTools.displayNextUi(null, null,
					100097, "", null,
					SpotLiveEngine.userInfo, context);
		else if(CurrentApp.currentAppIsWuliushijie()){
			MousekeTools.displayNextUi(null, null,
					100073, "", null,
					SpotLiveEngine.userInfo, context);
		}else
			MousekeTools.displayNextUi(null, null,
					100029, "", null,
					SpotLiveEngine.userInfo, context);
	}
}
