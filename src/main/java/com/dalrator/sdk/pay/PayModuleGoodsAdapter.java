/*
 * Fills the checkout's goods list with one row per Goods from the list passed to setGoodsList;
 * each row shows the name, quantity, price, an optional tax line, attribute text and an image.
 * setGoodsList must be called before the list asks for getCount. A newly inflated row is styled
 * once and keeps its SingleItemModuleViewHolder in its tag, so a recycled row only has its content
 * bound again.
 */
package com.dalrator.sdk.pay;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SingleItemModuleViewHolder;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.List;

public class PayModuleGoodsAdapter extends BaseAdapter {

	List goodsList;
	Context context;
	LinearLayout shopMainLayout;
	int imgSize;
	/**
	 * Text is three sizes smaller than the configured window title size.
	 */
	int currentUITxtSize = DalratorConfSetting.window_title_txtsize - 3;

	LinearLayout.LayoutParams params_img;

	public PayModuleGoodsAdapter(Context context) {
		this.context = context;
		// Images are a fifth of the screen width, for example 144 pixels on a 720-pixel screen.
		imgSize = SpotliveTabBarRootActivity.getScreenWidth() / 5;
		params_img = new LinearLayout.LayoutParams(imgSize, imgSize);
	}

	public void setGoodsList(List goodsList) {
		this.goodsList = goodsList;
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the goods; callers that need the goods read
		// goodsList directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SingleItemModuleViewHolder holder;
		// A new row is inflated and styled here, while a recycled row reuses the holder stored in
		// its tag.
		if (convertView == null) {
			holder = new SingleItemModuleViewHolder();
			shopMainLayout = (LinearLayout) View.inflate(context, ResourceLookup.getResourceId("R.layout.check_order_list_item"), null);

			holder.txt_title_context = (TextView) shopMainLayout.findViewById(ResourceLookup.getResourceId("R.id.check_order_list_item_name_context"));
			holder.txt_title_context.setTextSize(currentUITxtSize);

			holder.txt_subTitle_context = (TextView) shopMainLayout.findViewById(ResourceLookup.getResourceId("R.id.check_order_list_item_num_context"));
			holder.txt_subTitle_context.setTextSize(currentUITxtSize);

			holder.txt_data_context = (TextView) shopMainLayout.findViewById(ResourceLookup.getResourceId("R.id.check_order_list_item_price_context"));
			holder.txt_data_context.setTextSize(currentUITxtSize);	
			
			holder.tax = (TextView) shopMainLayout.findViewById(ResourceLookup.getResourceId("R.id.check_order_list_item_tax_context"));
			holder.tax.setTextSize(currentUITxtSize-2);
			holder.spotliveImageView = (SpotliveImageView) shopMainLayout
					.findViewById(ResourceLookup.getResourceId("R.id.check_order_list_item_shopimg"));
			holder.txt_attrs = (TextView) shopMainLayout.findViewById(ResourceLookup.getResourceId("R.id.check_order_list_attrs"));
			holder.txt_attrs.setTextSize(currentUITxtSize-1);
			holder.tax.setTextColor(Color.GRAY);
			holder.txt_title_context.setTextColor(ThemeColors.TEXT_COLOR);
			holder.txt_subTitle_context.setTextColor(ThemeColors.TEXT_COLOR);
			holder.txt_data_context.setTextColor(ThemeColors.TEXT_COLOR);
			holder.txt_attrs.setTextColor(Color.GRAY);
			shopMainLayout.setBackgroundResource(ResourceLookup.getResourceId("R.drawable.listview_bg_item"));
			holder.txt_title_context.setMaxLines(2);
			holder.txt_title_context.setEllipsize(TextUtils.TruncateAt.END);


			shopMainLayout.setTag(holder);
			convertView = shopMainLayout;
		} else {
			holder = (SingleItemModuleViewHolder) convertView.getTag();
		}
		Goods goods = (Goods) goodsList.get(position);
		holder.txt_title_context.setText(goods.getGoodsName());
		holder.txt_subTitle_context.setText("x" + goods.getGoodsNum());
		holder.txt_data_context.setText("¥" + goods.getGoodsPrice());
		// The tax line shows only when the engine's secret key equals this fixed string; otherwise
		// it is hidden.
		if (SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_PLACEHOLDER")) {
			holder.tax.setVisibility(View.VISIBLE);
			holder.tax.setText("税:¥"+ShoppingPeople.shoppingPeople.getSingleGoodsTax(goods));
		} else {
			holder.tax.setVisibility(View.GONE);
		}
		String attrs = ShoppingPeople.shoppingPeople.getAttrText(goods);
		// Visibility is set in both branches so that a recycled row never keeps attribute text
		// from a previous item.
		if (attrs == null || "".equals(attrs)) {
			holder.txt_attrs.setVisibility(View.GONE);
		} else {
			holder.txt_attrs.setVisibility(View.VISIBLE);
			holder.txt_attrs.setText(attrs);
		}
		// Box goods build their image URL with the explorer type and fall back to the configured
		// default image; other goods use pimgthumb, the merchants URL builder and the no-image
		// drawable.
		if (Goods.isBoxGoods(goods)) {
			holder.pis = MousekeTools.getImagePis(goods.getGoodsImageId() + "", "0",
					DalratorConfSetting.backGroundImageSize, "explorer", "0_0");
			String headImageUrl = MousekeTools
					.makeImageUrl(null, goods.getModifyTime() + "", holder.pis);
			holder.spotliveImageView.setImageUrl(goods.getHasImage(), headImageUrl, holder.pis, null,
					DalratorConfSetting.defaultFallbackResource, true);
		} else {
			holder.pis = MousekeTools.getImagePis(goods.getGoodsImageId() + "", "0",
					DalratorConfSetting.backGroundImageSize, "pimgthumb", "0_0");
			String headImageUrl = MousekeTools.makeMerchantsImageUrl(
					goods.getModifyTime(), holder.pis);
			holder.spotliveImageView.setImageUrl(goods.getHasImage(), headImageUrl, holder.pis, null,
					ResourceLookup.getResourceId("R.drawable.no_image_icone"), true);
		}
		return convertView;
	}

}
