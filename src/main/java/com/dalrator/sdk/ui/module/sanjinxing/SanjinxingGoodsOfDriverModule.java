/*
 * Lists goods for the driver and fetches them as soon as the module starts, with no login check.
 * setAndStart registers MyAdapter and then calls getGoodsOfDriver. The adapter works out icon
 * size, margins and paddings once from the screen width and applies them to each row it inflates.
 * Each row then shows the product's date, its start and end point attributes, and the author's
 * avatar and name.
 */
package com.dalrator.sdk.ui.module.sanjinxing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.merchants.BaseProductsOfDriverListViewAdapter;
import com.dalrator.sdk.ui.module.base.merchants.BaseProductsOfDriverListViewModule;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieSijiGoods;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

public class SanjinxingGoodsOfDriverModule extends
		BaseProductsOfDriverListViewModule {

	MyAdapter myAdapter;

	public SanjinxingGoodsOfDriverModule(Context context) {
		super(context);
	}

	public void setAndStart(AyTransaction trans) {
		super.setAndStart(trans);
		myAdapter = new MyAdapter();
		setListAdapter(myAdapter);
		getGoodsOfDriver(false, null);
	}

	class MyAdapter extends BaseProductsOfDriverListViewAdapter {

		/**
		 * These sizes are computed once in the constructor and shared by every row this adapter
		 * inflates.
		 */
		int topTxtPadLeft = 0;
		int bottomTxtPadLeft = 0;
		int imgPad = 0;
		int bottomLayoutPadTop = 0;
		int bottomLayoutPadLeft = 0;
		int iconSize = 0;
		LinearLayout.LayoutParams iconP;
		LinearLayout.LayoutParams topLineP;

		public MyAdapter() {
			// All sizes scale from one sixth of the screen width, using integer division. For a
			// 720-pixel screen: iconSize 120, imgPad 15, icon margins 15 on the left, top and
			// right, top line height 30, bottom padding top 120, and bottom padding left and right
			// (120+30)/2 = 75.
			iconSize = SpotliveTabBarRootActivity.getScreenWidth() / 6;
			iconP = new LinearLayout.LayoutParams(iconSize, iconSize);
			imgPad = iconSize / 8;
			iconP.setMargins(imgPad, imgPad, imgPad, 0);
			topLineP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, imgPad * 2);
			bottomLayoutPadTop = iconSize;
			bottomLayoutPadLeft = (iconSize + imgPad * 2) / 2;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = View.inflate(context, ResourceLookup
						.getResourceId("R.layout.sanjinxing_product_search_item"), null);
				viewHolder.topLine = view
						.findViewById(ResourceLookup
								.getResourceId("R.id.sjx_p_search_top_line"));
				viewHolder.bottomLayout = (LinearLayout) view
						.findViewById(ResourceLookup
								.getResourceId("R.id.sjx_p_search_bottom_layout"));
				viewHolder.siv = (SpotliveImageView) view
						.findViewById(ResourceLookup
								.getResourceId("R.id.sjx_p_search_icon"));
				viewHolder.date = (TextView) view
						.findViewById(ResourceLookup
								.getResourceId("R.id.sjx_p_search_date"));
				viewHolder.time = (TextView) view
						.findViewById(ResourceLookup
								.getResourceId("R.id.sjx_p_search_time"));
				viewHolder.name = (TextView) view
						.findViewById(ResourceLookup
								.getResourceId("R.id.sjx_p_search_name"));
				viewHolder.start = (TextView) view
						.findViewById(ResourceLookup
								.getResourceId("R.id.sjx_p_search_start"));
				viewHolder.end = (TextView) view
						.findViewById(ResourceLookup.getResourceId("R.id.sjx_p_search_end"));

				viewHolder.date.setTextSize(currentTxtSize);
				// The author name is drawn two units smaller than the other texts.
				viewHolder.name.setTextSize(currentTxtSize - 2);
				viewHolder.start.setTextSize(currentTxtSize);
				viewHolder.end.setTextSize(currentTxtSize);

				viewHolder.date.setTextColor(ThemeColors.TEXT_COLOR);
				viewHolder.name.setTextColor(ThemeColors.TEXT_COLOR);
				viewHolder.start.setTextColor(ThemeColors.TEXT_COLOR);
				viewHolder.end.setTextColor(ThemeColors.TEXT_COLOR);
				viewHolder.topLine.setBackgroundColor(ThemeColors.LINE_COLOR);

				// The same LayoutParams instances are given to every inflated row, so changing
				// them affects all rows.
				viewHolder.topLine.setLayoutParams(topLineP);
				// The top padding equals the icon size. This pushes the bottom texts below the
				// icon.
				viewHolder.bottomLayout.setPadding(bottomLayoutPadLeft,
						bottomLayoutPadTop, bottomLayoutPadLeft, imgPad);
				viewHolder.siv.setLayoutParams(iconP);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// Each item is a WuliushijieSijiGoods. Its productInfo holds the data shown in the
			// row.
			MerchantsProduct mp = ((WuliushijieSijiGoods) getItem(position)).productInfo;
			if (mp != null) {
				// The date is the product's getNewFrom value, formatted by ShopOrder.getStrTime.
				viewHolder.date.setText(ShopOrder.getStrTime(mp.getNewFrom()));

				// The start and end names are product attributes read through SanjinxingTools.
				// Visibility is set in both branches so a recycled row doesn't show the previous
				// row's points.
				String start = SanjinxingTools.getSanjinxingAttrValue(mp,
						"STARTPOINTNAME");
				String end = SanjinxingTools.getSanjinxingAttrValue(mp,
						"ENDPOINTNAME");

				if (start != null && !"".equals(start)) {
					viewHolder.start.setVisibility(View.VISIBLE);
					viewHolder.start.setText(start);
				} else {
					viewHolder.start.setVisibility(View.GONE);
				}

				if (end != null && !"".equals(end)) {
					viewHolder.end.setVisibility(View.VISIBLE);
					viewHolder.end.setText(end);
				} else {
					viewHolder.end.setVisibility(View.GONE);
				}

				// showPersonImg is called even when the author is null. The name is cleared to an
				// empty string in that case so a recycled row doesn't keep the previous name.
				UserInfo cloudAuthor = mp.getCloudAuthor();
				UserInfo.showPersonImg(cloudAuthor, viewHolder.siv);
				if (cloudAuthor != null) {
					viewHolder.name.setText(cloudAuthor.getShowName());
				} else {
					viewHolder.name.setText("");
				}
			}
			return view;
		}

	}

	/**
	 * Caches the row's views after inflation. Only some of them are styled in getView.
	 */
	static class ViewHolder {
		View topLine;
		LinearLayout bottomLayout;
		TextView date;
		TextView time;
		TextView name;
		TextView start;
		TextView end;
		SpotliveImageView siv;
	}

}
