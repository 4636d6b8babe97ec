/*
 * Menu entry for the shopping cart whose title and icon depend on the app. When chosen, it opens
 * code 100032 through MousekeTools.displayNextUi after the base displayNextUi.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;

public class UserInfoFuctionShoppingCart extends UserInfoFuctionMain {

	public UserInfoFuctionShoppingCart(Context context) {
		super(context);
		// One SecretKey value gets a fixed title; every other app uses the _the_shopping_cart_
		// resource text.
		if(SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_5"))
			fuctionName ="洗衣篮";
		else{
			fuctionName = MousekeTools.getTextFromResId(context,
					ResourceLookup.getResourceId("R.string._the_shopping_cart_"));
		}
		// The gray cart drawable stays unless the current app matches one of the checks below. The
		// result is applied for every app, with no currentAppIsToubiaobao() check.
		int src = ResourceLookup.getResourceId("R.drawable.userinfo_cat_gray");
		if (SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_1")
				|| SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_2")
				|| CurrentApp.currentAppIsYuanfang()
				|| CurrentApp.currentAppIsMeimei()
				|| CurrentApp.currentAppIsChihuoInChina()
				|| CurrentApp.currentAppIsLoveTheCity()
				|| CurrentApp.currentAppIsShangchengshenghuo()
				|| SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_3"))
			src = ResourceLookup.getResourceId("R.drawable.userinfo_cat");
		else if(SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_4"))
			src = ResourceLookup.getResourceId("R.drawable.userinfo_cat_kuaigou");
		initFunctionDrawable(context, src);
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		MousekeTools.displayNextUi(null, null,
				100032, "", null,
				SpotLiveEngine.userInfo, context);
	}
}
