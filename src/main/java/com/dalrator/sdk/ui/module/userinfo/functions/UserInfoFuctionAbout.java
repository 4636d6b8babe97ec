/*
 * Menu entry labelled with the _about_us_ string, with an icon picked per app, that opens code
 * 100009 through MousekeTools.displayNextUi when chosen. The constructor starts from the gray
 * icon, and an if/else-if chain swaps in an app-specific drawable. The first matching branch wins,
 * so an app that passes two checks gets the earlier icon.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;

public class UserInfoFuctionAbout extends UserInfoFuctionMain {

	public UserInfoFuctionAbout(Context context) {
		super(context);
		fuctionName = MousekeTools.getTextFromResId(context,
				ResourceLookup.getResourceId("R.string._about_us_"));
		// The gray drawable is the fallback for any app that no branch below matches.
		int src = ResourceLookup.getResourceId("R.drawable.userinfo_about_gray");
		if (SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_1")
				|| SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_2")
				|| CurrentApp.currentAppIsYuanfang()
				|| CurrentApp.currentAppIsLoveTheCity()
				|| CurrentApp.currentAppIsShangchengshenghuo()
				|| CurrentApp.currentAppIsMeimei()
				|| CurrentApp.currentAppIsChihuoInChina()
				|| CurrentApp.currentAppIsSanjinxing()
				|| CurrentApp.currentAppIsSanjinxing_Driver()
				|| SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_3"))
			src = ResourceLookup.getResourceId("R.drawable.userinfo_about");
		else if (SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_4"))
			src = ResourceLookup.getResourceId("R.drawable.userinfo_about_kuaigou");
		else if (CurrentApp.currentAppIsWuliushijie())
			src = ResourceLookup.getResourceId("R.drawable.about_wuliushijie");
		else if (CurrentApp.currentAppIsMiaomu())
			src = ResourceLookup.getResourceId("R.drawable.mm_about_us");
		else if (CurrentApp.currentAppIsYixinbaobei())
			src = ResourceLookup.getResourceId("R.drawable.yxbb_about_us");
		else if(CurrentApp.currentAppIsSAPE())
			src = ResourceLookup.getResourceId("R.drawable.about_sape");
		else if(CurrentApp.currentAppIsChuchengzhuangyuan())
			src = ResourceLookup.getResourceId("R.drawable.about_chucheng");
		// The chosen icon is dropped when currentAppIsToubiaobao() is true, even if a branch above
		// set one.
		if (!CurrentApp.currentAppIsToubiaobao())
			initFunctionDrawable(context, src);
	}

	@Override
	public void displayNextUi() {
		// The base class's displayNextUi runs first, before navigation starts.
		super.displayNextUi();
		MousekeTools.displayNextUi(null, null,
				100009, "", null,
				SpotLiveEngine.userInfo, context);
	}
}
