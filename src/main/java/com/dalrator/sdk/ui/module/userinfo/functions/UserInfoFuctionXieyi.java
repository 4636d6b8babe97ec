/*
 * Agreement menu entry labelled with the _the_agreement_ string. The constructor picks a per-app
 * icon from an if/else-if chain over the gray drawable. displayNextUi stores the _xieyi_title_
 * text in the static ShowHtmlModule.htmlTitle and then opens code 100047 through
 * MousekeTools.displayNextUi, so the title is already set when navigation starts.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.module.ShowHtmlModule;

public class UserInfoFuctionXieyi extends UserInfoFuctionMain {

	public UserInfoFuctionXieyi(Context context) {
		super(context);
		fuctionName = MousekeTools.getTextFromResId(context,
				ResourceLookup.getResourceId("R.string._the_agreement_"));
		int src = ResourceLookup.getResourceId("R.drawable.userinfo_xieyi_gray");
		if (SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_1")
				|| SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_2")
				|| CurrentApp.currentAppIsYuanfang()
				|| CurrentApp.currentAppIsMeimei()
				|| CurrentApp.currentAppIsChihuoInChina()
				|| CurrentApp.currentAppIsLoveTheCity()
				|| CurrentApp.currentAppIsShangchengshenghuo()
				|| CurrentApp.currentAppIsSanjinxing()
				|| CurrentApp.currentAppIsSanjinxing_Driver()
				|| SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_3"))
			src = ResourceLookup.getResourceId("R.drawable.userinfo_xieyi");
		else if (SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_4"))
			src = ResourceLookup.getResourceId("R.drawable.userinfo_xieyi_kuaigou");
		else if(CurrentApp.currentAppIsWuliushijie() || CurrentApp.currentAppIsMingde())
			src = ResourceLookup.getResourceId("R.drawable.xieyi_wuliushijie");
		else if (CurrentApp.currentAppIsMiaomu())
			src = ResourceLookup.getResourceId("R.drawable.mm_xieyi_icon");
		else if (CurrentApp.currentAppIsYixinbaobei())
			src = ResourceLookup.getResourceId("R.drawable.yxbb_xieyi");
		else if (CurrentApp.currentAppIsSAPE())
			src = ResourceLookup.getResourceId("R.drawable.xieyi_sape");
		else if (CurrentApp.currentAppIsChuchengzhuangyuan())
			src = ResourceLookup.getResourceId("R.drawable.xieyi_chucheng");
		// The icon is applied for every app, including the currentAppIsToubiaobao() app that some
		// sibling entries skip.
		initFunctionDrawable(context, src);
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		// htmlTitle is static, so each selection overwrites it, and it keeps this value until
		// another caller sets it.
		ShowHtmlModule.htmlTitle = MousekeTools.getTextFromResId(context,
				ResourceLookup.getResourceId("R.string._xieyi_title_"));
		MousekeTools.displayNextUi(null, null,
				100047, "", null,
				SpotLiveEngine.userInfo, context);
	}
}
