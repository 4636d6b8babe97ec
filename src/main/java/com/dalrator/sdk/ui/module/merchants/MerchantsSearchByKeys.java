/*
 * Merchant search screen that shows products in a pull-to-refresh list beneath a row of keyword
 * tabs read from booth_keys.json in assets. setAndStart builds the layout and then loads the first
 * page. Tapping a tab highlights it, reports the key through searchKeyChange, stores its keys in
 * typeId and reloads. Pulling down reloads the first page, and pulling up loads the next page only
 * while nextPageNumber is set. showProducts, typeId, nextPageNumber, select_flag and currentLayout
 * are shared with the base class.
 */
package com.dalrator.sdk.ui.module.merchants;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.beans.Product;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.FileTools;
import com.dalrator.sdk.tools.ayfo.AyfoBoothKeys;
import com.dalrator.sdk.ui.module.aizhecheng.LoveCityPopWindow;
import com.dalrator.sdk.ui.module.base.merchants.BaseMerchantsSearchModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossProductAdapter;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

import java.util.List;

public class MerchantsSearchByKeys extends BaseMerchantsSearchModule {
	private LinearLayout mainLayout;
	private LinearLayout bodyLayout;
	private PullableListView pullableListView;
	private PullToRefreshLayout refreshLayout;
	private LazyBossProductAdapter lbProductAdapter;
	LinearLayout headLayout;
	LoveCityPopWindow cityPopWindow;
	/**
	 * Drawables and colours for selected and unselected tabs, resolved once when the instance is
	 * created.
	 */
	int resId_select = ResourceLookup.getResourceId("R.drawable.top_select");
	int resId_unSelect = ResourceLookup.getResourceId("R.drawable.top_unselect");
	int color_select = ThemeColors.highlightTextColor;
	int color_unSelect = ThemeColors.normalTextColor;

	public MerchantsSearchByKeys(Context context) {
		super(context);
		// The city popup is created here; initHeadView gives it callbacks that do nothing.
		cityPopWindow = new LoveCityPopWindow(context);
	}

	@Override
	public void setAndStart(AyTransaction ayTransaction) {
		// The base class runs first so its state is set before the layout is built and products
		// are requested.
		super.setAndStart(ayTransaction);
		initMainLayout();
		getProducts(false, null);
	}

	private void initMainLayout() {
		// refreshLayout has to exist before bodyLayout adds it below.
		initRefreshListView();

		mainLayout = (LinearLayout) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.merchants_search_by_key"), null);
		initHeadView();

		bodyLayout = (LinearLayout) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.merchants_list_layout"));
		bodyLayout.addView(refreshLayout);
		currentLayout.addView(mainLayout, params);
		// The adapter is given showProducts. A cart icon tap goes to showShoppingCat, and a row
		// tap passes its position to productItemClick_List.
		lbProductAdapter = new LazyBossProductAdapter(context);
		lbProductAdapter.setProducts(showProducts);
		lbProductAdapter.setShoppingCatListener(new LazyBossProductAdapter.ShoppingCatListener() {
			@Override
			public void shoppingCatImgClick(Product product) {
				showShoppingCat(product);
			}
		});
		pullableListView.setAdapter(lbProductAdapter);
		pullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				productItemClick_List(position);
			}
		});

	}

	private void initHeadView() {
		headLayout = (LinearLayout) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.merchants_search_by_keys_layout"));

		// Both callbacks are empty, so choosing a city changes nothing on this screen.
		cityPopWindow
				.setPopChooseListener(new LoveCityPopWindow.PopChooseListener() {
					@Override
					public void onChoose(String id) {
					}

					@Override
					public void onDismiss() {
					}
				});
		String keysString = FileTools.readFileFromAssets(context,
				"booth_keys.json");
		List<AyfoBoothKeys> keysList = AyfoBoothKeys.getBoothKeysList(keysString);
		int len = keysList.size();
		// Each tab gets an equal share of the screen width, for example 1080 pixels across 4 keys
		// gives 270 each. An empty key list makes len zero, and this division throws
		// ArithmeticException.
		int itemW = SpotliveTabBarRootActivity.getScreenWidth() / len;
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
				itemW, LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < len; i++) {
			final AyfoBoothKeys boothKeys = keysList.get(i);
			LinearLayout head = (LinearLayout) View
					.inflate(context,
							ResourceLookup
									.getResourceId("R.layout.merchants_search_by_key_head_item"),
							null);
			TextView itemName = (TextView) head
					.findViewById(ResourceLookup
							.getResourceId("R.id.search_by_key_item_name"));
			ImageView itemIcon = (ImageView) head
					.findViewById(ResourceLookup
							.getResourceId("R.id.search_by_key_item_icon"));
			View lineView = head.findViewById(ResourceLookup
					.getResourceId("R.id.search_by_key_item_line"));
			// Only the last tab hides its divider line.
			if (i == len - 1) {
				lineView.setVisibility(View.GONE);
			} else {
				lineView.setVisibility(View.VISIBLE);
			}
			// Every tab starts unselected, so none is highlighted until one is tapped.
			itemName.setTextColor(color_unSelect);
			itemIcon.setImageResource(resId_unSelect);
			itemName.setText(boothKeys.showTitle);
			headLayout.addView(head, itemParams);
			// Final copies let the click listener reach this tab's own views.
			final TextView finalName = itemName;
			final ImageView finalIcon = itemIcon;
			head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Resetting all tabs first and then highlighting the tapped one keeps exactly
					// one tab highlighted; in the reverse order the tapped tab would be reset too.
					resetHeadLayout();
					finalName.setTextColor(color_select);
					finalIcon.setImageResource(resId_select);
					searchKeyChange(boothKeys);
					typeId = boothKeys.keys;
					getProducts(false, null);
				}
			});
		}
	}

	/**
	 * Treats every child of headLayout as an inflated head item; a child of any other type would
	 * fail the cast.
	 */
	final void resetHeadLayout() {
		int childCount = headLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			LinearLayout chile_head = (LinearLayout) headLayout.getChildAt(i);
			TextView itemName = (TextView) chile_head
					.findViewById(ResourceLookup
							.getResourceId("R.id.search_by_key_item_name"));
			ImageView itemIcon = (ImageView) chile_head
					.findViewById(ResourceLookup
							.getResourceId("R.id.search_by_key_item_icon"));
			itemName.setTextColor(color_unSelect);
			itemIcon.setImageResource(resId_unSelect);
		}
	}

	private void initRefreshListView() {
		refreshLayout = (PullToRefreshLayout) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.personal_space"), null);
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Sets the base class's select_flag before reloading the first page.
				select_flag = true;
				getProducts(false, pullToRefreshLayout);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// A null nextPageNumber means there is no further page, so the load-more indicator
				// finishes with DONE at once.
				if (nextPageNumber == null)
					pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.DONE);
				else
					getProducts(true, pullToRefreshLayout);
			}
		});
		pullableListView = (PullableListView) findViewById(refreshLayout,
				ResourceLookup.getResourceId("R.id.personal_space_listview"));
		// A divider height of zero removes the lines between rows.
		pullableListView.setDividerHeight(0);
	}

	@Override
	public void notifyAdapter() {
		// The list is set again before refreshing, in case showProducts now points to a different
		// list.
		lbProductAdapter.setProducts(showProducts);
		lbProductAdapter.notifyDataSetChanged();
	}
}
