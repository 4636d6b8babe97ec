/*
 * Text view for the checkout summary cells; when inflated from XML it gets side padding of 1/120
 * of the screen width, 6 pixels at 720, and the theme text color.
 */
package com.dalrator.sdk.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

public class PayTextView extends TextView {

	public PayTextView(Context context) {
		super(context);
	}

	public PayTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int padding = SpotliveTabBarRootActivity.getScreenWidth() / 120;
		setPadding(padding, 0, padding, 0);
		setTextColor(ThemeColors.TEXT_COLOR);
	}

}
