/*
 * Menu entry labelled with the _my_collection_ string whose selection takes one of three routes.
 * Two of them open code 100014 or 100117 through MousekeTools.displayNextUi. The third writes
 * itemId, type and theme into SpotLiveEngine.userInfo and starts DalratorFavorites. The
 * constructor picks a per-app icon from an if/else-if chain over the gray favorite drawable.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;
import android.content.Intent;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.userinfo.UserInfo_weidao;
import com.dalrator.sdk.ui.stage.DalratorFavorites;

/**
 * Profile-menu collection entry. Mingde and new-product apps go through the screen engine, and all
 * others start DalratorFavorites directly.
 */
public class UserInfoFuctionMyFavorite extends UserInfoFuctionMain {

	public UserInfoFuctionMyFavorite(Context context) {
		super(context);
		fuctionName = MousekeTools.getTextFromResId(context,
				ResourceLookup.getResourceId("R.string._my_collection_"));
		int src = ResourceLookup.getResourceId("R.drawable.userinfo_favorite_gray");
		if (SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_1")
				|| SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_2")
				|| CurrentApp.currentAppIsYuanfang()
				|| CurrentApp.currentAppIsMeimei()
				|| CurrentApp.currentAppIsChihuoInChina()
				|| CurrentApp.currentAppIsLoveTheCity()
				|| CurrentApp.currentAppIsShangchengshenghuo()
				|| SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_3"))
			src = ResourceLookup.getResourceId("R.drawable.userinfo_favorite");
		else if (SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_4"))
			src = ResourceLookup.getResourceId("R.drawable.userinfo_favorite_kuaigou");
		else if (CurrentApp.currentAppIsYixinbaobei())
			src = ResourceLookup.getResourceId("R.drawable.yxbb_favorite");
		else if (CurrentApp.currentAppIsMingde())
			src = ResourceLookup.getResourceId("R.drawable.favorite_md");
		else if(CurrentApp.currentAppIsChuchengzhuangyuan()){
			src = ResourceLookup.getResourceId("R.drawable.favorite_chucheng");
		}
		// No icon is set for the currentAppIsToubiaobao() app.
		if (!CurrentApp.currentAppIsToubiaobao())
			initFunctionDrawable(context, src);
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		// The currentAppIsMingde() check comes first, so an app for which both checks hold takes
		// code 100014.
		if (CurrentApp.currentAppIsMingde())
			MousekeTools.displayNextUi(null, null,
					100014, "", null,
					SpotLiveEngine.userInfo, context);
		else if (CurrentApp.currentAppUseNewProduct())
			MousekeTools.displayNextUi(null, null,
					100117, "", null,
					SpotLiveEngine.userInfo, context);
		else {
			// The static flag is set before starting the activity, so it is already true when
			// DalratorFavorites opens.
			UserInfo_weidao.favoriteFromWeidao = true;
			// Each key is written with its own edit() and a synchronous commit(), so all three
			// values are stored before startActivity runs. The item id comes from
			// DalratorConfSetting.HomePageId.
			SpotLiveEngine.userInfo.edit().putLong("itemId",
					DalratorConfSetting.HomePageId).commit();
			SpotLiveEngine.userInfo.edit().putInt("type", 100010).commit();
			// theme is overwritten with an empty string, replacing any value stored earlier.
			SpotLiveEngine.userInfo.edit()
					.putString("theme", "")
					.commit();
			// The intent carries no extras, so the values written above and the static flag are
			// what this path passes along.
			Intent intent = new Intent();
			intent.setClass(context, DalratorFavorites.class);
			context.startActivity(intent);
		}
	}
}
