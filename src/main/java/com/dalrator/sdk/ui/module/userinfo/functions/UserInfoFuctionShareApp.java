/*
 * Menu entry labelled with the _share_app_ string. When chosen, it runs the base displayNextUi and
 * then starts the share flow through SpotLiveEngine.startShareActivity, with both extra arguments
 * null.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;

public class UserInfoFuctionShareApp extends UserInfoFuctionMain {

	public UserInfoFuctionShareApp(Context context) {
		super(context);
		fuctionName = MousekeTools.getTextFromResId(context,
				ResourceLookup.getResourceId("R.string._share_app_"));
		// share_app is the default icon; only two apps replace it, and the result is applied for
		// every app.
		int src = ResourceLookup.getResourceId("R.drawable.share_app");

		if(CurrentApp.currentAppIsSAPE())
			src = ResourceLookup.getResourceId("R.drawable.share_sape");
		else if(CurrentApp.currentAppIsChuchengzhuangyuan_booth())
			src = ResourceLookup.getResourceId("R.drawable.share_chucheng_booth");
		initFunctionDrawable(context, src);
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		SpotLiveEngine.startShareActivity(context, null, null);
	}

}
