/*
 * Menu entry labelled with the _my_collection_ string. When chosen, it runs the base class's
 * displayNextUi and then asks MousekeTools.displayNextUi to open code 100107 with the
 * SpotLiveEngine.userInfo preferences.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;

public class UserInfoFavoriteBooth extends UserInfoFuctionMain {

	public UserInfoFavoriteBooth(Context context) {
		super(context);
		fuctionName = MousekeTools.getTextFromResId(context,
				ResourceLookup.getResourceId("R.string._my_collection_"));
		int src = ResourceLookup.getResourceId("R.drawable.mm_favorite_booth");
		// No icon is set when currentAppIsToubiaobao() is true.
		if(!CurrentApp.currentAppIsToubiaobao())
			initFunctionDrawable(context, src);
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		MousekeTools.displayNextUi(null, null,
				100107, "", null,
				SpotLiveEngine.userInfo, context);
	}
}
