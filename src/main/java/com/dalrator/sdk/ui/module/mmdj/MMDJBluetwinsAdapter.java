/*
 * A grid adapter that shows each MerchantsProduct in a list as an image with its name, a
 * struck-through original price, a sell price and an optional add-to-cart icon. setProducts must
 * be called before the grid asks for the count. setShow reads only the first product to choose the
 * image height and which text rows are visible. getView applies those choices only when it
 * inflates a new row view. The add icon, enabled through showCat, passes taps on to catListener
 * with that row's product.
 */
package com.dalrator.sdk.ui.module.mmdj;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossProductFragment;

import java.util.List;

public class MMDJBluetwinsAdapter extends BaseAdapter {

	/**
	 * Raw list whose elements setShow and getView cast to MerchantsProduct; it must be set before
	 * getCount runs, since getCount calls size() on it.
	 */
	List products;
	Context context;

	int count;
	int gridview_item_img_w;
	boolean showTitle = false;
	boolean showSubTitle = false;
	boolean showPrice = false;
	boolean showCurrentPrice = false;
	boolean showAddImg = false;
	LazyBossProductFragment.LazyBossShoppingCatListener catListener;
	LinearLayout.LayoutParams layoutParams;
	AbsListView.LayoutParams layoutParams_mainlayout;
	int textSize;

	public MMDJBluetwinsAdapter(Context c, int gridview_item_img_w) {
		context = c;
		this.gridview_item_img_w = gridview_item_img_w;
		// The default image params make a square of the given width with 1-pixel margins; setShow
		// may replace them with a height fitted to the first product's image.
		layoutParams = new LinearLayout.LayoutParams(gridview_item_img_w, gridview_item_img_w);
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.setMargins(1, 1, 1, 1);
		// Derived from the global window title size: a title size of 18 gives 15 here, and getView
		// then uses 14 for the subtitle, 12 for the original price and 14 for the current price.
		this.textSize = DalratorConfSetting.window_title_txtsize - 3;
	}

	public void setProducts(List products) {
		this.products = products;
	}

	public void setShoppingCatListener(LazyBossProductFragment.LazyBossShoppingCatListener catListener) {
		this.catListener = catListener;
	}

	public void showCat(boolean showAddImg) {
		this.showAddImg = showAddImg;
	}

	public int getCount() {
		count = products.size();
		return count;
	}

	/**
	 * Uses the first product only, so every row shares its image height and visibility flags. Call
	 * it after setProducts and before rows are inflated, because getView reads these fields only
	 * when it creates a view.
	 */
	public void setShow() {
		if (products.size() == 0)
			return;
		MerchantsProduct product = (MerchantsProduct) products.get(0);
		if (product == null) {
			return;
		}
		if (product.getFirstImg() != null) {
			int height = MousekeTools.getBitmapDisplaySizeFromMerchantsImageAndWidth(gridview_item_img_w,
					product.getFirstImg()).getHeight();
			layoutParams = new LinearLayout.LayoutParams(gridview_item_img_w, height);
		}
		String title = product.getName();
		double originalPrice = product.getShowPrice();
		double sellPrice = product.getSellPrice();
		// the title is never shown; the name goes into the subtitle
		showTitle = false;
		// An empty name or the literal text "null" hides the subtitle row.
		if ((title.equals("")) || (title.equals("null"))) {
			showSubTitle = false;
		} else {
			showSubTitle = true;
		}
		// A price of exactly 0 hides its view; for example, a show price of 0 and a sell price of
		// 12.5 leave only the current-price view visible.
		if (originalPrice == 0) {
			showPrice = false;
		} else {
			showPrice = true;
		}
		if (sellPrice == 0) {
			showCurrentPrice = false;
		} else {
			showCurrentPrice = true;
		}
	}

	/**
	 * Returns the position itself rather than the product, and getItemId returns 0 for every row.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, ResourceLookup.getResourceId("R.layout.bluetwins_gridview_item"), null);
			viewHolder.spotliveImageView = (SpotliveImageView) convertView.findViewById(ResourceLookup.getResourceId("R.id.bluetwins_img"));
			// Every newly inflated row receives the same layoutParams instance, built either by
			// the constructor or by setShow.
			viewHolder.spotliveImageView.setLayoutParams(layoutParams);
			viewHolder.catImg = (SpotliveImageView) convertView.findViewById(ResourceLookup.getResourceId("R.id.bluetwins_image_add"));
			viewHolder.layout = (RelativeLayout) convertView.findViewById(ResourceLookup.getResourceId("R.id.bluetwins_price_layout"));
			viewHolder.txt_title = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.bluetwins_title"));
			viewHolder.txt_subTitle = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.bluetwins_subtitle"));
			viewHolder.txt_price = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.bluetwins_price_original"));
			viewHolder.txt_price_current = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.bluetwins_price_discount"));
			// setFlags replaces all existing paint flags, so anti-aliasing is set again together
			// with the strike-through.
			viewHolder.txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

			viewHolder.txt_subTitle.setLines(2);
			viewHolder.txt_subTitle.setEllipsize(TextUtils.TruncateAt.END);
			viewHolder.txt_subTitle.setGravity(Gravity.CENTER_VERTICAL);
			viewHolder.txt_title.setEllipsize(TextUtils.TruncateAt.END);
			viewHolder.txt_title.setGravity(Gravity.CENTER_VERTICAL);
			viewHolder.txt_title.setTextSize(textSize);
			viewHolder.txt_subTitle.setTextSize(textSize - 1);
			viewHolder.txt_price.setTextSize(textSize - 3);
			viewHolder.txt_price_current.setTextSize(textSize - 1);
			viewHolder.txt_price_current.setTextColor(ThemeColors.PRICE_HIGHLIGHT_COLOR);
			viewHolder.txt_title.setTextColor(ThemeColors.TEXT_COLOR);
			viewHolder.txt_subTitle.setTextColor(ThemeColors.TEXT_COLOR);
			viewHolder.txt_price.setTextColor(ThemeColors.TEXT_COLOR);

			// Visibility is applied only here, at inflation, so a recycled view keeps the flags
			// that were current when it was created.
			if (showTitle) {
				viewHolder.txt_title.setVisibility(View.VISIBLE);
			} else {
				viewHolder.txt_title.setVisibility(View.GONE);
			}
			if (showSubTitle) {
				viewHolder.txt_subTitle.setVisibility(View.VISIBLE);
			} else {
				viewHolder.txt_subTitle.setVisibility(View.GONE);
			}
			if (showPrice) {
				viewHolder.txt_price.setVisibility(View.VISIBLE);
			} else {
				viewHolder.txt_price.setVisibility(View.GONE);
			}
			if (showCurrentPrice) {
				viewHolder.txt_price_current.setVisibility(View.VISIBLE);
			} else {
				viewHolder.txt_price_current.setVisibility(View.GONE);
			}
			// The price container is hidden only when both prices are hidden.
			if (!showPrice && !showCurrentPrice) {
				viewHolder.layout.setVisibility(View.GONE);
			} else {
				viewHolder.layout.setVisibility(View.VISIBLE);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Row content is rebound on every call, whether the view is new or recycled.
		final MerchantsProduct product = (MerchantsProduct) products.get(position);

		MerchantsImage img = product.getFirstImg();
		if (img != null) {
			img.showPimg(viewHolder.spotliveImageView);
		}
		String nameStr = product.getName();
		viewHolder.txt_subTitle.setText(nameStr);
		// Prices use Java's default double-to-string conversion, so 12.5 shows as "¥12.5" and 10
		// shows as "¥10.0".
		String priceString = product.getShowPrice() + "";
		String discountString = product.getSellPrice() + "";
		viewHolder.txt_price.setText("¥" + priceString);
		viewHolder.txt_price_current.setText("¥" + discountString);
		if (showAddImg) {
			viewHolder.catImg.setVisibility(View.VISIBLE);
			viewHolder.catImg.setImageResource(ResourceLookup.getResourceId("R.drawable.jdshop_add"));
			// A fresh listener is attached on every bind, so a recycled view's icon always adds
			// the product currently shown; taps do nothing until setShoppingCatListener supplies a
			// listener.
			viewHolder.catImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (catListener != null) {
						catListener.addProdToCart(product);
					}
				}
			});
			// Returning true consumes the long press, so it does nothing further.
			viewHolder.catImg.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					return true;
				}

			});
		} else {
			viewHolder.catImg.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the child views looked up at inflation and is stored as the row's tag, so recycled
	 * rows skip repeated findViewById calls.
	 */
	static class ViewHolder {
		public TextView txt_price_current;
		public TextView txt_price;
		public TextView txt_title;
		public SpotliveImageView spotliveImageView;
		public SpotliveImageView catImg;
		public TextView txt_subTitle;
		public RelativeLayout layout;
	}

}
