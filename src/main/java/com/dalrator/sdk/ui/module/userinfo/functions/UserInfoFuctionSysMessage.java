/*
 * Menu entry with a fixed title and a per-app icon that turns on showBadge and, when chosen, opens
 * code 100070 through MousekeTools.displayNextUi.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;

public class UserInfoFuctionSysMessage extends UserInfoFuctionMain {

	public UserInfoFuctionSysMessage(Context context) {
		super(context);
		// The title is a literal rather than a resource lookup, so it does not change with the
		// device language.
		fuctionName = "系统消息";
		int src = ResourceLookup.getResourceId("R.drawable.sys_massage_icon");
		if(CurrentApp.currentAppIsWuliushijie())
			src = ResourceLookup.getResourceId("R.drawable.sys_massage_icon_wuliushijie");
		else if(CurrentApp.currentAppIsChuchengzhuangyuan_booth())
			src = ResourceLookup.getResourceId("R.drawable.sys_message_chucheng_booth");
		// No icon is set for the currentAppIsToubiaobao() app, while showBadge below is set for
		// all apps.
		if (!CurrentApp.currentAppIsToubiaobao())
			initFunctionDrawable(context, src);
		showBadge = true;
	}
	
	@Override
	public void displayNextUi() {
		super.displayNextUi();
		MousekeTools.displayNextUi(null, null,
				100070, "", null, SpotLiveEngine.userInfo,context);
	}
}
