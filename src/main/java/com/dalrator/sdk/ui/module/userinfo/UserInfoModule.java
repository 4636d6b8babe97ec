/*
 * Builds the profile menu from the screen's JSON object. setAndStart puts a vertical layout inside
 * a scroll view. For each name under "functions" it creates a row class of that name by
 * reflection, hands it every number under "phones", and adds the row that makeRow builds from it.
 * A name whose class can't be built is logged and skipped, so the menu holds only the rows that
 * could be made, in the order of the array.
 */
package com.dalrator.sdk.ui.module.userinfo;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionMain;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The profile menu: the rows that the item's object names under "functions" (class names of
 * userinfo.functions), each with its label, icon and badge; a tap calls the row's displayNextUi.
 * The object's "phones" are the app's customer-service numbers.
 */
public class UserInfoModule extends SpotliveModule {
	/** Set by a screen that opened its login UI by itself. */
	public static boolean isLogining;

	public UserInfoModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		LinearLayout rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		rows.setBackgroundColor(ThemeColors.LINE_COLOR);
		ScrollView scroll = new ScrollView(context);
		scroll.addView(rows);
		currentLayout.addView(scroll, params);

		// A missing object or missing arrays give an empty menu rather than an error.
		JSONObject config = (JSONObject) getObject();
		JSONArray names = config == null ? null : config.optJSONArray("functions");
		JSONArray phones = config == null ? null : config.optJSONArray("phones");
		for (int i = 0; names != null && i < names.length(); i++) {
			// A name such as "Foo" resolves to com.dalrator.sdk.ui.module.userinfo.functions.Foo,
			// which must have a public constructor taking only a Context.
			UserInfoFuctionMain function = makeFunction(names.optString(i));
			if (function == null)
				continue;
			// The numbers are appended to the function's own list, in the order of the "phones"
			// array.
			for (int j = 0; phones != null && j < phones.length(); j++)
				function.phoneNumbers.add(phones.optString(j));
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The one-pixel gap under each row lets the layout's line-coloured background show
			// through as a divider.
			rowParams.bottomMargin = 1;
			rows.addView(makeRow(function), rowParams);
		}
	}

	private UserInfoFuctionMain makeFunction(String name) {
		try {
			return (UserInfoFuctionMain) Class.forName(UserInfoFuctionMain.class.getPackage().getName() + "." + name)
					.getConstructor(Context.class).newInstance(context);
		} catch (ReflectiveOperationException e) {
			AyLog.d("UserInfoModule", name + ": " + e);
			return null;
		}
	}

	private View makeRow(final UserInfoFuctionMain function) {
		View row = View.inflate(context, ResourceLookup.getResourceId("R.layout.userinfo_function_item"), null);
		ImageView icon = (ImageView) row.findViewById(ResourceLookup.getResourceId("R.id.userinfo_function_icon"));
		// With a drawable of 0 the icon is made INVISIBLE, not GONE, so it keeps its space and the
		// labels stay lined up.
		if (function.functionDrawable != 0)
			icon.setImageResource(function.functionDrawable);
		else
			icon.setVisibility(View.INVISIBLE);
		TextView name = (TextView) row.findViewById(ResourceLookup.getResourceId("R.id.userinfo_function_name"));
		name.setText(function.fuctionName);
		name.setTextSize(currentTxtSize);
		name.setTextColor(ThemeColors.TEXT_COLOR);
		// A row without a badge drops the badge view from the layout altogether.
		row.findViewById(ResourceLookup.getResourceId("R.id.userinfo_function_badge"))
				.setVisibility(function.showBadge ? View.VISIBLE : View.GONE);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap opens the row's screen only when AvoidDoubleClick.clickAble allows it.
				if (AvoidDoubleClick.clickAble())
					function.displayNextUi();
			}
		});
		return row;
	}
}
