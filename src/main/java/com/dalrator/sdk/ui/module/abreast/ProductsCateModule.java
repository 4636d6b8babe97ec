/*
 * Builds a two-pane category screen: a left column of category titles taken from the transaction's
 * shown items, and a right container holding a product fragment for the selected category.
 * setAndStart reads the theme from the module's JSON object, then inflates the main layout and
 * sets up the title cart button. updateList then loads the items, installs the first fragment,
 * decides cart visibility from the current item's option7, and builds the left column, so it
 * relies on the cart button already existing. Tapping a left entry recenters and highlights it,
 * then either retargets the two-column fragment or swaps in a new one-column fragment.
 */
package com.dalrator.sdk.ui.module.abreast;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.pay.ShoppingCatButton;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductsCateModule extends SpotliveModule {

	/**
	 * Resolved in initPager, first from the module and otherwise from the hosting activity's
	 * support manager.
	 */
	FragmentManager manager;
	FrameLayout fl_container;
	/**
	 * Fragment now in the container; under theme_two this one instance is kept and told which
	 * index to show.
	 */
	ProductFragment currentFragment;

	/**
	 * Values stored under theme_key in the module JSON; getFragment uses them to pick the fragment
	 * class.
	 */
	public static final int theme_one_line = 1;
	public static final int theme_two = 2;

	// TODO 改变别的主题 在这里修改
	public static final String theme_key = "productsCateTheme";
	/**
	 * Stays two-column when the JSON has no theme key or its value cannot be read as an int.
	 */
	private int theme_current = theme_two;

	private RelativeLayout mainLayout;

	/**
	 * Parallel arrays indexed by item position, so index i is the title and row of items.get(i).
	 */
	private TextView[] toolsTextViews;
	private View[] views;

	private ScrollView scrollView;

	/**
	 * Zero means not yet measured; both values are filled on the first recentering and then
	 * reused.
	 */
	private int scrollViewHeight = 0;
	private int scrollViewMiddle = 0;
	/**
	 * Index of the highlighted left entry; starts at 0 to match the initial changeTextColor(0).
	 */
	int currentItem = 0;
	private ShoppingCatButton cat;
	private boolean showShoppingCat = false;

	public ProductsCateModule(Context context) {
		super(context);

		if (CurrentApp.currentAppIsYuemei()) {
			showShoppingCat = false;
		}
		// The map is static, so clearing it here also empties entries put there while another
		// instance was active.
		if (cacheProducts == null) {
			cacheProducts = new HashMap();
		}
		cacheProducts.clear();
	}

	@Override
	public void setAndStart(AyTransaction transactionIn) {
		super.setAndStart(transactionIn);
		// The theme is read before any layout or fragment is built, so getFragment sees the
		// configured value.
		initFragmentTheme();
		initMainLayout();
	}

	private void initFragmentTheme() {
		// The module object must be a JSONObject; a failing getInt only prints the trace and keeps
		// the previous theme.
		JSONObject obj = (JSONObject) getObject();
		if (obj.has(theme_key)) {
			try {
				theme_current = obj.getInt(theme_key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void ayRecycle() {
		super.ayRecycle();
		if (cacheProducts != null) {
			cacheProducts.clear();
		}
	}

	private void initShoppingCat() {
		cat = (ShoppingCatButton) findViewById(ResourceLookup
				.getResourceId("R.id.title_cat"));
		cat.setVisibility(View.GONE);
		// Example: a 1080-pixel screen gives a pad of 18, and a title height of 100 gives a
		// 70-pixel square button (100*7/10).
		int catPad = SpotliveTabBarRootActivity.getScreenWidth() / 60;
		int catSize = DalratorConfSetting.title_height * 7 / 10;
		catP = new RelativeLayout.LayoutParams(catSize, catSize);

		catP.setMargins(catPad, catPad, catPad, catPad);
		catP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		catP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

		cat.setLayoutParams(catP);
		// The opaque icon is used only on the default title background; any other title color gets
		// the transparent variant.
		if (DalratorConfSetting.app_title_layout_color == ThemeColors.DEFAULT_BACKGROUND) {
			cat.setShoppingCatImage(ResourceLookup
					.getResourceId("R.drawable.jdshop_cat_icon"));
		} else {
			cat.setShoppingCatImage(ResourceLookup
					.getResourceId("R.drawable.jdshop_cat_icon_tran"));
		}

		cat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击时进入购物车添加更多 没有添加更多时点击进入购物车
				if (showShoppingCat) {
					new FuncShopCart().doAction(context, null, -1, null);
				}
			}
		});
	}

	@Override
	public void updateList() {
		super.updateList();
		// With no items it returns before the pager, cart visibility and left column are set,
		// leaving the cart as hidden by initShoppingCat.
		items = MousekeTools.getShowItems(transaction.getTransactionId(), 0, 1);
		if (items.size() == 0)
			return;
		initPager();

		item = MousekeTools.getItemWithTransaction(transaction);
		String item_option7 = item.getOption7();
		// Only an exact match of option7 with this fixed text shows the title cart; null or any
		// other value hides it.
		if (item_option7 != null
				&& item_option7.equals("\u53f3\u4e0a\u89d2\u6dfb\u52a0\u8d2d\u7269\u8f66")) {
			showShoppingCat = true;
		} else {
			showShoppingCat = false;
		}

		if (showShoppingCat) {
			cat.setVisibility(View.VISIBLE);
		} else {
			cat.setVisibility(View.GONE);
		}

		showToolsView();
	}

	@Override
	public void spotliveOnResume() {
		// cat is null until initMainLayout has run, so resume before setup skips the badge
		// refresh.
		if (cat != null) {
			cat.updateShoppingCatNum();
		}
		super.spotliveOnResume();
	}

	/** spotliveActivity 的布局添加父布局 */
	private void initMainLayout() {
		// The title cart is looked up in the module's own views, not in mainLayout, so it can be
		// set up before the inflate.
		initShoppingCat();
		mainLayout = (RelativeLayout) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.jdshop"), null);
		currentLayout.addView(mainLayout, params);

		scrollView = (ScrollView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.jdshop_tools_scrlllview"));
		scrollView.setBackgroundResource(ResourceLookup
				.getResourceId("R.drawable.quick_left_unselect"));
		// The layout's own cart button is hidden; cart behaviour goes through the title button
		// instead.
		shopCat = (ShoppingCatButton) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.jdshop_cat"));
		shopCat.setVisibility(View.GONE);
	}

	private void showToolsView() {
		LinearLayout toolsView = (LinearLayout) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.jdshop_tools"));
		int toolsCounts = items.size();
		// Example: a 1080-pixel-wide screen gives a 270-pixel left column.
		int primaryToolsWidth = SpotliveTabBarRootActivity.getScreenWidth() / 4;
		FrameLayout.LayoutParams toolsParams = new FrameLayout.LayoutParams(
				primaryToolsWidth, FrameLayout.LayoutParams.MATCH_PARENT);
		toolsView.setLayoutParams(toolsParams);
		toolsView.setBackgroundColor(ThemeColors.TOOLS_BACKGROUND);

		toolsTextViews = new TextView[toolsCounts];
		views = new View[toolsCounts];

		for (int i = 0; i < toolsCounts; i++) {
			Item toolsItem = (Item) items.get(i);
			View toolitem = View.inflate(context,
					ResourceLookup.getResourceId("R.layout.jdshop_leftlist"), null);
			// The row id is its index, which toolsItemListener reads back with getId to know which
			// item was tapped.
			toolitem.setId(i);
			toolitem.setOnClickListener(toolsItemListener);
			TextView btn_tools_text = (TextView) toolitem
					.findViewById(ResourceLookup
							.getResourceId("R.id.jdshop_leftlist_text"));
			btn_tools_text.setSingleLine();
			btn_tools_text.setEllipsize(TextUtils.TruncateAt.END);
			btn_tools_text.setText(toolsItem.getTitle());
			toolsView.addView(toolitem);
			toolsTextViews[i] = btn_tools_text;
			views[i] = toolitem;
		}
		// Left 左侧选中文字颜色变色
		changeTextColor(0);
	}

	private void initPager() {
		// The fallback casts context, so without a module fragment manager the context has to be a
		// FragmentActivity.
		manager = getFragmentManager();
		if (manager == null) {
			manager = ((FragmentActivity) context).getSupportFragmentManager();
		}
		// Null when there are no items, in which case nothing is committed to the container.
		currentFragment = getFragment(currentItem);
		if (currentFragment != null) {
			manager.beginTransaction()
					.replace(ResourceLookup.getResourceId("R.id.jdshop_fl_container"),
							currentFragment).commit();
		}
	}

	private List items = new ArrayList();

	/**
	 * Packs the chosen item's title, options, ids and layout into the arguments and hands the
	 * fragment the title cart button. The item type goes through Integer.parseInt, so a
	 * non-numeric type throws NumberFormatException.
	 */
	final ProductFragment getFragment(int currentItem) {
		ProductFragment f = null;
		if (items == null || items.size() == 0) {
			return null;
		}
		switch (theme_current) {
		case theme_one_line:
			f = new AbreastOneFragment();
			break;
		case theme_two:
			f = new AbreastTwoFragment();
			break;
		}
		Bundle bundle = new Bundle();
		Item item = (Item) items.get(currentItem);
		bundle.putString("typename", item.getTitle());
		bundle.putString("fragment_theme", item.getOption1());
		bundle.putString("option8", item.getOption8());
		bundle.putInt("fragment_type", Integer.parseInt(item
				.getType()));
		bundle.putLong("fragment_transactionId", item.getItemId());
		bundle.putLong("fragment_parentId", item.getParentId());
		bundle.putLong("fragment_spotLayout", item.getSpotLayout());
		f.setArguments(bundle);
		f.setShoppingCatView(cat);

		return f;
	}

	// left
	final void changeTextColor(int currentItem) {
		// Every other entry is reset first, then the chosen one gets the selected drawable and
		// color; currentItem must be a valid index.
		for (int i = 0; i < toolsTextViews.length; i++) {
			if (i != currentItem) {
				toolsTextViews[i].setTextColor(ThemeColors.TEXT_NORMAL);
				toolsTextViews[i]
						.setBackgroundResource(ResourceLookup
								.getResourceId("R.drawable.quick_left_unselect"));
			}
		}
		toolsTextViews[currentItem].setBackgroundResource(ResourceLookup
				.getResourceId("R.drawable.quick_left_select"));
		toolsTextViews[currentItem].setTextColor(ThemeColors.TEXT_SELECTED);
	}

	// left tools title 移动到中间
	final void changeTextLocation(int currentItem) {
		// Scrolls so the row's center sits at the viewport's center; for example top 400, viewport
		// middle 300 and row height 100 give 400-300+50 = 150.
		int y = (views[currentItem].getTop() - getScrollViewMiddle())
				+ (getViewheight(views[currentItem]) / 2);
		scrollView.smoothScrollTo(0, y);
	}

	// reonclick left item
	private View.OnClickListener toolsItemListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Tapping the entry that is already selected does nothing.
			if (currentItem == id) {
				return;
			}
			changeTextLocation(id);
			changeTextColor(id);
			currentItem = id;

			// Two-column mode reuses the existing fragment with the new index; one-column mode
			// builds a new fragment and adds the swap to the back stack.
			if (theme_current == ProductsCateModule.theme_two) {
				((AbreastTwoFragment) currentFragment)
						.setDataSource(currentItem);
			} else if (theme_current == ProductsCateModule.theme_one_line) {
				FragmentTransaction transaction = manager.beginTransaction();
				currentFragment = getFragment(id);
				transaction.replace(
						ResourceLookup.getResourceId("R.id.jdshop_fl_container"),
						currentFragment).addToBackStack(null);
				transaction.commit();
			}
		}
	};

	private int getScrollViewMiddle() {
		// If the scroll view has not been laid out its height is 0, so nothing is cached and the
		// next call measures again.
		if (scrollViewMiddle == 0) {
			scrollViewMiddle = getScrollViewheight() / 2;
		}
		return scrollViewMiddle;
	}

	private int getScrollViewheight() {
		if (scrollViewHeight == 0) {
			scrollViewHeight = scrollView.getBottom() - scrollView.getTop();
		}
		return scrollViewHeight;
	}

	private int getViewheight(View v) {
		return v.getBottom() - v.getTop();
	}

	/**
	 * Initialized before the constructor body runs; initShoppingCat later replaces catP with
	 * params built from freshly computed sizes.
	 */
	int catSize = DalratorConfSetting.title_height * 7 / 10;

	private RelativeLayout.LayoutParams catP = new RelativeLayout.LayoutParams(
			catSize, catSize);

	private ShoppingCatButton shopCat;

	/**
	 * Static, so all instances share one map, cleared in the constructor and in ayRecycle.
	 */
	public static Map cacheProducts;
	
	int toolsWidth = SpotliveTabBarRootActivity.getScreenWidth() / 4;
	int catPad = SpotliveTabBarRootActivity.getScreenWidth() / 60;

}
