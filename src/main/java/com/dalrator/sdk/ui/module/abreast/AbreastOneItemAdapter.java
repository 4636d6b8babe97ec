/*
 * Binds a list of MerchantsProduct objects into one-column cards, each with a full-width image,
 * the name, the current and struck-through prices and an optional countdown to the product's end
 * time. The constructor derives padding, image width and card margins from the given width once,
 * and getView reuses those shared values for every card through a ViewHolder kept in the view's
 * tag. setProducts must be given a list before the adapter is asked for its count, since getCount
 * reads the list directly. getTimingString turns an end time in epoch seconds into a colored day,
 * hour, minute and second text, or null when the time has passed.
 */
package com.dalrator.sdk.ui.module.abreast;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.List;

public class AbreastOneItemAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The constructor always overwrites this with its width argument.
	 */
	private int width_P = SpotliveTabBarRootActivity.getScreenWidth();
	/**
	 * Raw list whose elements getView casts to MerchantsProduct.
	 */
	private List products;

	private int pad = 0;
	private int imgWidth = 0;

	private int txtSize = DalratorConfSetting.window_title_txtsize - 3;

	private android.widget.LinearLayout.LayoutParams mainP;

	private Drawable left;

	public AbreastOneItemAdapter(Context c, int width_P) {
		this.context = c;
		this.width_P = width_P;
		// Example: width 400 gives pad 10, imgWidth 380, card margins of 10 at the sides and 5
		// above and below, and a clock icon of 400 / 15 = 26 pixels square.
		pad = this.width_P / 40;
		imgWidth = this.width_P - pad * 2;

		mainP = new LinearLayout.LayoutParams(imgWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mainP.setMargins(pad, pad / 2, pad, pad / 2);
		int drawableSize = this.width_P / 15;
		left = MousekeTools.setDrawableSize(
				c,
				ResourceLookup
						.getResourceId("R.drawable.shop_simple_time"),
				drawableSize);
	}

	public void setProducts(List products) {
		this.products = products;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		ViewHolder holder;
		// Sizes, colors and the strike-through are applied only when a view is inflated; recycled
		// views keep them, and only the product data below is rebound.
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context,
					ResourceLookup
					.getResourceId("R.layout.abreast_one_item"),
					null);
			holder.main = (LinearLayout) view
					.findViewById(ResourceLookup
					.getResourceId("R.id.abreast_layout"));
			holder.main.setLayoutParams(mainP);
			holder.siv = (SpotliveImageView) view
					.findViewById(ResourceLookup
					.getResourceId("R.id.abreast_item_img"));
			holder.name = (TextView) view
					.findViewById(ResourceLookup
					.getResourceId("R.id.abreast_item_name"));
			holder.price = (TextView) view
					.findViewById(ResourceLookup
					.getResourceId("R.id.abreast_item_price"));
			holder.oldPrice = (TextView) view
					.findViewById(ResourceLookup
					.getResourceId("R.id.abreast_item_old_price"));
			holder.timeTitle = (TextView) view
					.findViewById(ResourceLookup
					.getResourceId("R.id.abreast_item_time_title"));
			holder.time = (TextView) view.findViewById(ResourceLookup
					.getResourceId("R.id.abreast_item_time"));

			holder.name.setTextSize(txtSize);
			holder.price.setTextSize(txtSize);
			holder.oldPrice.setTextSize(txtSize - 2);
			holder.timeTitle.setTextSize(txtSize - 2);
			holder.time.setTextSize(txtSize - 2);

			holder.name.setTextColor(ThemeColors.TEXT_MAIN);
			holder.price.setTextColor(ThemeColors.TEXT_MAIN);
			holder.oldPrice.setTextColor(ThemeColors.TEXT_SUB);
			holder.timeTitle.setTextColor(ThemeColors.TEXT_SUB);
			// This later call replaces the main text color, so the price shows in the accent
			// color.
			holder.price.setTextColor(ThemeColors.ACCENT);
			holder.oldPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			view.setBackgroundColor(ThemeColors.BACKGROUND);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		MerchantsProduct product = (MerchantsProduct) products.get(i);
		MerchantsImage firstImg = product.getFirstImg();
		// The helper gives the height for the full card width, so each card gets its own height;
		// without an image the view is hidden, and the fallback resource is set so a recycled view
		// never keeps the previous product's picture.
		if (firstImg != null) {
			int sizeImgW = imgWidth;
			int sizeImgH = MousekeTools
					.getBitmapDisplaySizeFromMerchantsImageAndWidth(sizeImgW,
							firstImg).getHeight();
			android.widget.LinearLayout.LayoutParams li = new android.widget.LinearLayout.LayoutParams(
					sizeImgW, sizeImgH);

			firstImg.showPimg(holder.siv);
			holder.siv.setVisibility(View.VISIBLE);
			holder.siv.setLayoutParams(li);
		} else {
			holder.siv.setImageResource(DalratorConfSetting.defaultFallbackResource);
			holder.siv.setVisibility(View.GONE);
		}

		String productName = product.getName();
		holder.name.setText(productName);

		// Both prices are shown as their plain string form after a yuan sign, with no rounding.
		String oldPrice = product.getShowPrice() + "";
		String newPrice = product.getSellPrice() + "";

		holder.oldPrice.setText("¥" + oldPrice);
		holder.price.setText("¥" + newPrice);

		SpannableStringBuilder timeSSB = getTimingString(product.getEndOfTime());

		// Visibility is set in both branches because a recycled view may still show a previous
		// product's countdown.
		if (timeSSB == null) {
			holder.timeTitle.setVisibility(View.GONE);
			holder.time.setVisibility(View.GONE);
		} else {
			holder.timeTitle.setVisibility(View.VISIBLE);
			holder.time.setVisibility(View.VISIBLE);
			holder.timeTitle.setText("还剩:");
			holder.time.setText(timeSSB);
			holder.timeTitle.setCompoundDrawables(left, null, null, null);
		}

		return view;
	}

	/**
	 * Remaining time is end minus now in whole seconds; a null or unparsable end time leaves
	 * activityEndTime at 0, which counts as ended and returns null.
	 */
	private SpannableStringBuilder getTimingString(String endOfTime) {
		SpannableStringBuilder timeRes = null;
		long activityEndTime = 0;
		try {
			activityEndTime = Long.parseLong(endOfTime);
		} catch (Exception e) {
		}
		long currentTime = System.currentTimeMillis() / 1000;
		// 活动已结束，不显示倒计时
		if (activityEndTime - currentTime <= 0) {
			return timeRes;
		} else {
			// Example: 90061 seconds left gives day 1, hour 3661 / 3600 = 1, minute 61 / 60 = 1
			// and second 1, each padded to 01; a day count of 100 or more keeps three digits.
			int day = (int) ((activityEndTime - currentTime) / 60 / 60 / 24);
			String dayStr = day < 10 ? "0" + day : "" + day;
			int hour = (int) ((activityEndTime - currentTime) % (60 * 60 * 24)
					/ 60 / 60);
			String hourStr = hour < 10 ? "0" + hour : "" + hour;
			int minute = (int) ((activityEndTime - currentTime) % (60 * 60) / 60);
			String minuteStr = minute < 10 ? "0" + minute : "" + minute;
			int second = (int) ((activityEndTime - currentTime) % 60);
			String secondStr = second < 10 ? "0" + second : "" + second;
			String res = dayStr + "天" + hourStr + ":" + minuteStr + ":"
					+ secondStr;
			timeRes = new SpannableStringBuilder(res);
			int dayColor = ThemeColors.ACCENT;
			int otherColor = ThemeColors.TEXT_SUB;
			// Offsets follow dayStr's real length, so the day digits and everything after the
			// separator get the accent color and only the separator character gets the secondary
			// color.
			timeRes.setSpan(new ForegroundColorSpan(dayColor), 0,
					dayStr.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			timeRes.setSpan(new ForegroundColorSpan(otherColor),
					dayStr.length(), dayStr.length() + 1,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			timeRes.setSpan(new ForegroundColorSpan(dayColor),
					dayStr.length() + 1, res.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			return timeRes;
		}
	}

	static class ViewHolder {
		LinearLayout main;
		SpotliveImageView siv;
		TextView name;
		TextView price;
		TextView oldPrice;
		TextView timeTitle;
		TextView time;
	}

}
