/*
 * Builds a merchant detail screen from the static currentBooth, which must be set before
 * setAndStart. The layout goes into the sliding container. A header shows a thumbnail with the
 * image count, the name, a rating line and a description. Below it are three tappable rows for
 * address, phone and all products, then a list of the booth's categories, each with its own
 * product list. Handlers read currentBooth when tapped and are gated by AvoidDoubleClick. The
 * thumbnail opens the picture viewer, the address row starts navigation, the phone row opens a
 * call dialog, and the last row hands the booth to LazyBossProductManagerModule and opens the next
 * screen.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.ShapeTool;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsAddress;
import com.dalrator.sdk.tools.merchants.MerchantsCategory;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.map.tools.MapNaviTools;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyListView;

import java.util.List;

public class LazyBossBoothDetailsModule extends SpotliveModule {
	private LinearLayout mainLayout;

	public LazyBossBoothDetailsModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction tran) {
		setTitle("商家详情");
		initMainLayout();
	}

	private RelativeLayout iconLayout;
	private SpotliveImageView boothIcon;
	private TextView boothIconCount;
	private TextView boothName;
	private TextView ratTitle;
	private TextView ratValue;
	private RatingBar ratbar;
	private TextView boothShortDesc;

	// 地址，电话，查看所有商品
	private LinearLayout addressLayout;
	private LinearLayout addressMainLayout;
	private SpotliveImageView addressIcon;
	private TextView address;
	private SpotliveImageView addressRightIcon;
	private LinearLayout phoneLayout;
	private LinearLayout phoneMainLayout;
	private SpotliveImageView phoneIcon;
	TextView phone;
	private SpotliveImageView phoneRightIcon;
	private LinearLayout toViewLayout;
	private LinearLayout toViewMainLayout;
	private SpotliveImageView toViewIcon;
	private TextView toView;
	private SpotliveImageView toViewRightIcon;

	/**
	 * Steps run in order: views are inflated and attached first, then each init method looks up
	 * and styles its views. setHeadViewValue runs last because it writes into the header fields
	 * that initHeadLayout assigns.
	 */
	private void initMainLayout() {
		mainLayout = (LinearLayout) View.inflate(context, ResourceLookup
				.getResourceId("R.layout.lazyboss_booth_details"), null);

		showSlidelayout();

		hasSlideCurrentLayout.addView(mainLayout, params);

		initHeadLayout();
		initBoothAddress_Phone_ToViewLayout();
		initBoothCateListView();
		setHeadViewValue();
	}

	private void initHeadLayout() {
		iconLayout = (RelativeLayout) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.lb_booth_details_icon_layout"));
		boothIcon = (SpotliveImageView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.lb_booth_details_icon"));
		boothIconCount = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.lb_booth_details_icon_count"));
		boothName = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.lb_booth_details_booth_name"));
		ratTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.lb_booth_details_rat_title"));
		ratValue = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.lb_booth_details_rat_value"));
		ratbar = (RatingBar) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.lb_booth_details_rat"));
		boothShortDesc = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.lb_booth_details_booth_short_desc"));

		iconLayout.setBackgroundColor(ThemeColors.lightColor);
		boothIconCount.setBackgroundColor(Color.BLACK);
		// Alpha 100 out of 255 makes the black badge behind the image count about 39% opaque, so
		// the thumbnail shows through.
		boothIconCount.getBackground().setAlpha(100);
		boothIconCount.setTextColor(ThemeColors.lightColor);

		boothName.setTextSize(currentTxtSize);
		// Secondary header texts are two sizes smaller than the booth name, e.g. 16 for the name
		// gives 14.
		boothIconCount.setTextSize(currentTxtSize - 2);
		ratTitle.setTextSize(currentTxtSize - 2);
		ratValue.setTextSize(currentTxtSize - 2);
		boothShortDesc.setTextSize(currentTxtSize - 2);

		ratTitle.setTextColor(ThemeColors.secondaryTextColor);
		ratValue.setTextColor(ThemeColors.accentColor);
		boothShortDesc.setTextColor(ThemeColors.secondaryTextColor);

		iconLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// AvoidDoubleClick gates this handler and the three row handlers, so a quick
				// second tap is ignored.
				if (!AvoidDoubleClick.clickAble())
					return;

				if (currentBooth == null)
					return;
				// Opens the booth's full image list starting at the first picture; with no booth
				// set the tap does nothing.
				MousekeTools.showBigPicture(currentBooth.getImages(), 0);

			}

		});

	}

	/**
	 * Static and shared. Callers set it before this screen starts, and click handlers read it at
	 * tap time, so a later change affects taps but not the text already shown.
	 */
	public static Merchants currentBooth;

	private void setHeadViewValue() {

		// Thumbnail box is a quarter of the screen wide at a 4:5 height ratio with 1% margins,
		// e.g. 1080 px gives 270 × 216 and 10 px margins.
		int smallW = SpotliveTabBarRootActivity.getScreenWidth() / 4;
		int smallH = smallW * 4 / 5;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(smallW, smallH);
		int min = SpotliveTabBarRootActivity.getScreenWidth() / 100;

		params.setMargins(min, min, min, min);

		iconLayout.setLayoutParams(params);

		// The image gets the same size as its RelativeLayout parent so CENTER_CROP fills the whole
		// box.
		android.widget.RelativeLayout.LayoutParams params1 = new android.widget.RelativeLayout.LayoutParams(
				smallW, smallH);

		boothIcon.setLayoutParams(params1);

		boothIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// Without a booth the header keeps the layout's default texts and image.
		if (currentBooth != null) {
			MerchantsImage.showPimgthumb(currentBooth.getFirstImg(), boothIcon);
			int imagecount = currentBooth.getImages().size();

			boothIconCount.setText(imagecount + "");

			boothName.setText(currentBooth.getName());

			ratTitle.setText("评分:");

			// The rating text mirrors the RatingBar's current value followed by 分; nothing in this
			// class sets that value from the booth.
			ratValue.setText(ratbar.getRating() + "分");

			boothShortDesc.setText(currentBooth.getDescription());

		}

	}

	private void initBoothAddress_Phone_ToViewLayout() {

		// Sizes scale with screen width, e.g. at 1080 px: arrow icons 54 px, leading icons 72 px,
		// row padding 36 px.
		int iconw1 = SpotliveTabBarRootActivity.getScreenWidth() / 20;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconw1, iconw1);

		int iconw2 = SpotliveTabBarRootActivity.getScreenWidth() / 15;
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(iconw2, iconw2);

		int padding = SpotliveTabBarRootActivity.getScreenWidth() / 30;

		// One drawable instance is set as the background of all three rows.
		GradientDrawable background = ShapeTool.getNormalBtnShape(context,
				ThemeColors.lightColor, ThemeColors.lightColor);

		addressLayout = (LinearLayout) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.lb_booth_details_address_layout"));
		addressMainLayout = (LinearLayout) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.lb_booth_details_address_main"));
		addressIcon = (SpotliveImageView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.lb_booth_details_address_icon"));
		address = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.lb_booth_details_address"));
		addressRightIcon = (SpotliveImageView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.lb_booth_details_address_righticon"));

		addressMainLayout.setBackgroundDrawable(background);
		addressMainLayout.setPadding(padding, padding, padding, padding);

		phoneLayout = (LinearLayout) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.lb_booth_details_phone_layout"));
		phoneMainLayout = (LinearLayout) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.lb_booth_details_phone_main"));
		phoneIcon = (SpotliveImageView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.lb_booth_details_phone_icon"));
		phone = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.lb_booth_details_phone"));
		phoneRightIcon = (SpotliveImageView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.lb_booth_details_phone_righticon"));

		phoneMainLayout.setBackgroundDrawable(background);
		phoneMainLayout.setPadding(padding, padding, padding, padding);

		toViewLayout = (LinearLayout) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.lb_booth_details_toview_layout"));
		toViewMainLayout = (LinearLayout) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.lb_booth_details_toview_main"));
		toViewIcon = (SpotliveImageView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.lb_booth_details_toview_icon"));
		toView = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.lb_booth_details_toview"));
		toViewRightIcon = (SpotliveImageView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.lb_booth_details_toview_righticon"));

		toViewMainLayout.setBackgroundDrawable(background);
		toViewMainLayout.setPadding(padding, padding, padding, padding);

		address.setTextSize(currentTxtSize);
		phone.setTextSize(currentTxtSize);
		toView.setTextSize(currentTxtSize);

		// Hints show whenever the text stays empty, i.e. when there is no booth or it has no first
		// address.
		address.setHint("商家未设置地址");
		phone.setHint("商家未设置联系方式");

		if (currentBooth != null) {
			MerchantsAddress merchantsAddress = currentBooth.getFirstAddress();
			if (merchantsAddress != null) {
				address.setText(merchantsAddress.streetAddress);
				phone.setText(merchantsAddress.contactTelephone);
			}

			// The products row only gets its label when a booth is set.
			toView.setText("查看全部商品");
		}

		addressIcon.setLayoutParams(params1);
		phoneIcon.setLayoutParams(params1);
		toViewIcon.setLayoutParams(params1);

		addressRightIcon.setImageResource(MousekeTools.getRightIconRes());
		phoneRightIcon.setImageResource(MousekeTools.getRightIconRes());
		toViewRightIcon.setImageResource(MousekeTools.getRightIconRes());

		addressRightIcon.setLayoutParams(params);
		phoneRightIcon.setLayoutParams(params);
		toViewRightIcon.setLayoutParams(params);

		addressMainLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!AvoidDoubleClick.clickAble())
					return;

				if (currentBooth == null)
					return;

				// A missing address throws a NullPointerException and non-numeric coordinates
				// throw NumberFormatException; both are caught, so the tap does nothing.
				MerchantsAddress merchantsAddress = currentBooth
						.getFirstAddress();

				try {

					double lat = Double.parseDouble(merchantsAddress.latitude);
					double lng = Double.parseDouble(merchantsAddress.longitude);
					daohang(lat, lng);
				} catch (Exception e) {

				}
			}
		});

		phoneMainLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AvoidDoubleClick.clickAble())
					return;
				// Reads the number shown on screen rather than the booth, so an empty or hint-only
				// field returns early and no dialog opens.
				final String phoneNum = LazyBossBoothDetailsModule.this.phone
						.getText().toString().trim();
				if (phoneNum == null || "".equals(phoneNum))
					return;
				call(phoneNum);
			}
		});

		toViewMainLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AvoidDoubleClick.clickAble())
					return;
				toViewAllProducts();
			}
		});
	}

	/**
	 * Starts navigation unless both coordinates are zero, e.g. (0.0, 0.0) is skipped while (31.2,
	 * 0.0) proceeds.
	 */
	final void daohang(double lat, double lng) {
		if (lat - 0 != 0 || lng - 0 != 0) {
			MapNaviTools.startNavi(context, lat, lng);
		}

	}

	final void call(String phoneNum) {
		AyDialog.showCallPhoneDialog(context, phoneNum);
	}

	final void toViewAllProducts() {
		// The booth is handed over through a static field before the next UI (id 100105) is
		// opened, so it must be assigned first for that screen to see it.
		LazyBossProductManagerModule.currentBooth = currentBooth;
		MousekeTools.displayNextUi(null, null, 100105,
				"", null, SpotLiveEngine.userInfo, context);
	}

	AyListView cateListView;

	private void initBoothCateListView() {
		cateListView = (AyListView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.lb_booth_details_cate_listview"));
		cateListView.setFocusable(false);
		// Without a booth no adapter is set and the category list stays empty.
		if (currentBooth != null) {
			CateAdapter adapter = new CateAdapter(currentBooth.getCategories());
			cateListView.setAdapter(adapter);
		}

	}

	/**
	 * One row per MerchantsCategory in the list it is given. getItem returns the position and
	 * getItemId is always 0, so neither identifies a category.
	 */
	class CateAdapter extends BaseAdapter {
		List cates;

		public CateAdapter(List cates) {
			this.cates = cates;
		}

		@Override
		public int getCount() {
			return cates.size();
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
		public View getView(int position, View view, ViewGroup parent) {
			CateViewHolder cateViewHolder = null;
			// The row layout is inflated once per recycled view, and its subviews are cached in a
			// CateViewHolder stored as the view's tag; later binds reuse them via getTag.
			if (view == null) {
				cateViewHolder = new CateViewHolder();

				view = View
						.inflate(
								context,
								ResourceLookup
										.getResourceId("R.layout.lazyboss_booth_listview_item"),
								null);

				cateViewHolder.icon = (SpotliveImageView) view
						.findViewById(ResourceLookup.getResourceId("R.id.lb_booth_list_item_icon"));
				cateViewHolder.name = (TextView) view
						.findViewById(ResourceLookup.getResourceId("R.id.lb_booth_list_item_name"));
				cateViewHolder.productList = (AyListView) view
						.findViewById(ResourceLookup.getResourceId("R.id.lb_booth_list_item_products"));

				cateViewHolder.name.setTextSize(currentTxtSize);
				cateViewHolder.name.setTextColor(ThemeColors.primaryTextColor);
				view.setTag(cateViewHolder);
			} else {
				cateViewHolder = (CateViewHolder) view.getTag();
			}
			// The list must hold MerchantsCategory objects or this cast throws ClassCastException.
			MerchantsCategory cate = (MerchantsCategory) cates.get(position);
			// 显示分类名称
			cateViewHolder.name.setText(cate.getName());

			// 显示该分类下的商品
			LazyBossProductAdapter productAdapter = new LazyBossProductAdapter(
					context);
			productAdapter.setProducts(cate.getFrontProducts(2));
			productAdapter.showProductDetailsAndHideEditNum();
			cateViewHolder.productList.setAdapter(productAdapter);
			return view;
		}

	}

	static class CateViewHolder {
		SpotliveImageView icon;
		TextView name;
		AyListView productList;
	}

}
