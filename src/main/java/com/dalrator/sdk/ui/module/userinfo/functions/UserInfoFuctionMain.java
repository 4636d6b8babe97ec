package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the profile menu (UserInfoModule): its label, icon and badge. A tap calls
 * displayNextUi, which each row overrides to open its screen.
 */
public class UserInfoFuctionMain {
	public Context context;
	public String fuctionName;
	/** The icon's drawable; 0 for none. */
	public int functionDrawable;
	/** Shows a dot beside the label. */
	public boolean showBadge;
	/** The app's customer-service numbers, handed on by the menu. */
	public List<String> phoneNumbers = new ArrayList<String>();

	public UserInfoFuctionMain(Context context) {
		this.context = context;
	}

	public void initFunctionDrawable(Context context, int drawableRes) {
		functionDrawable = drawableRes;
	}

	public void displayNextUi() {
	}

	public List<String> getPhoneNumbers() {
		return phoneNumbers;
	}
}
