/*
 * Shows a two-pane category browser: a list a quarter of the screen wide on the left holds the
 * items fetched for the current transaction, and the container on the right holds a
 * LazyBossCateFragment built from the selected item. setAndStart inflates the layout and wires the
 * row clicks. updateList then loads the items, fills the menu adapter and shows the fragment for
 * currentItem. A row click marks that row as selected, stores its index in currentItem and
 * rebuilds the fragment. The static cacheItems map is shared by all instances and is emptied when
 * a module is constructed and when it is recycled.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.fastorder.FastOrderMenuAdapter;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LazyBossAllCategoriesModule extends SpotliveModule {
	ListView mainCatesListView;
	FastOrderMenuAdapter cateMenuAdapter;

	FrameLayout fl_container;
	LazyBossCateFragment currentFragment;
	/**
	 * Static, so every instance shares one map; the constructor creates it only once and then
	 * clears it, so each new module starts with an empty cache.
	 */
	public static Map cacheItems;

	public LazyBossAllCategoriesModule(Context context) {
		super(context);
		// Menu column is a quarter of the screen width, e.g. 1080 px gives 270 px, at full parent
		// height; initMainLayout applies it to the list.
		int w = SpotliveTabBarRootActivity.getScreenWidth() / 4;
		menuListP = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT);

		if (cacheItems == null)
			cacheItems = new HashMap<Long, Item>();

		// Runs even when the map already existed, so entries left by an earlier instance are
		// dropped here.
		cacheItems.clear();

	}

	@Override
	public void setAndStart(AyTransaction tran) {
		super.setAndStart(tran);
		initMainLayout();
	}

	@Override
	public void ayRecycle() {
		super.ayRecycle();
		if (cacheItems != null)
			cacheItems.clear();
	}

	@Override
	public void updateList() {
		super.updateList();
		// Replaces items on every refresh; on an empty result the method returns early, so the
		// previous menu adapter and fragment stay on screen.
		items = MousekeTools.getShowItems(transaction.getTransactionId(), 0, 1);

		if (items.size() == 0)
			return;

		// The menu is built before the pager; initMenuList needs mainCatesListView, which only
		// initMainLayout assigns, so setAndStart must run before this.
		initMenuList(items);
		initPager();
	}

	private void initMenuList(List items) {
		cateMenuAdapter = new FastOrderMenuAdapter(context);
		cateMenuAdapter.setMenuList(items);

		mainCatesListView.setAdapter(cateMenuAdapter);

	}

	/**
	 * initMainLayout 初始化主布局文件
	 */
	LinearLayout mainLayout;

	private void initMainLayout() {
		mainLayout = (LinearLayout) View.inflate(context, ResourceLookup
				.getResourceId("R.layout.lazyboss_all_cates"), null);
		currentLayout.addView(mainLayout, params);
		mainCatesListView = (ListView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.lazy_boss_cate_main"));
		mainCatesListView.setLayoutParams(menuListP);
		/**隐藏滚轮*/
		mainCatesListView.setVerticalScrollBarEnabled(false);
		
		/**初始化分类内容容器*/
		fl_container = (FrameLayout) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.lazy_boss_cate_container"));
		mainCatesListView
				.setOnItemClickListener((new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView parent, View view,
							final int position, long id) {
						cateMenuAdapter.setSelectedPosition(position);
						// Invalidating the data set makes the list redraw every row, so the
						// selection highlight moves to the tapped row.
						cateMenuAdapter.notifyDataSetInvalidated();
						// The index is kept across refreshes, so the next updateList reopens the
						// same position; it must still be within items for getFragment.
						currentItem = position;
						initPager();
					}
				}));
	}

	int currentItem = 0;
	FragmentManager manager;
	private List items = new ArrayList();
	LinearLayout.LayoutParams menuListP;

	private void initPager() {
		// Uses the module's own fragment manager when it has one; otherwise the support manager of
		// the hosting activity, which requires context to be a FragmentActivity.
		manager = getFragmentManager();
		if(manager == null){
			manager = ((FragmentActivity)context).getSupportFragmentManager();
		}
		currentFragment = getFragment(currentItem);
		
		// getFragment returns null only when items is empty, and the container is then left
		// unchanged.
		if(currentFragment != null)
		manager.beginTransaction().replace(ResourceLookup.getResourceId("R.id.lazy_boss_cate_container"), currentFragment).commit();

	}

	/**
	 * Packs the fields of the item at position into the fragment arguments; the item's type must
	 * be a numeric string or parseInt throws NumberFormatException.
	 */
	final LazyBossCateFragment getFragment(int position) {

		Bundle bundle;

		LazyBossCateFragment f = null;

		if(items == null || items.size() == 0){
			return f;
			
		}
		
		f = new LazyBossCateFragment();

		bundle = new Bundle();

		Item item = (Item) items.get(position);

		bundle.putString("typename", item.getOption7());

		bundle.putString("fragment_theme", item.getOption1());

		bundle.putInt("fragment_type", Integer.parseInt(item.getType()));

		// The item's own id is what the fragment receives as its transaction id.
		bundle.putLong("fragment_transactionId", item.getItemId());

		bundle.putLong("fragment_parentId", item.getParentId());

		bundle.putLong("fragment_spotLayout", item.getSpotLayout());

		f.setArguments(bundle);

		return f;

	}


}
