package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.text.Html;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.FileTools;
import com.dalrator.sdk.ui.module.base.SpotliveModule;

import org.json.JSONObject;

/**
 * An HTML page of the app's assets, the one that the item's object names under "html" (the
 * agreement), titled htmlTitle when the opener set it.
 */
public class ShowHtmlModule extends SpotliveModule {
	/** The title of the next page shown, set before it opens; otherwise the item's title. */
	public static String htmlTitle;

	public ShowHtmlModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		if (htmlTitle != null)
			setTitle(htmlTitle);
		htmlTitle = null;
		JSONObject config = (JSONObject) getObject();
		TextView page = new TextView(context);
		int padding = currentTxtSize;
		page.setPadding(padding, padding, padding, padding);
		page.setTextSize(currentTxtSize);
		page.setTextColor(ThemeColors.TEXT_COLOR);
		page.setText(Html.fromHtml(FileTools.readFileFromAssets(context, config == null ? "" : config.optString("html"))));
		ScrollView scroll = new ScrollView(context);
		scroll.addView(page);
		currentLayout.addView(scroll, params);
	}
}
