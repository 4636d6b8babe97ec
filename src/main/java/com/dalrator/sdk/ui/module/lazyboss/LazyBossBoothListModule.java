/*
 * Lists merchants using the sync list behaviour of BaseBoothSyncListViewModule. The constructor
 * swaps in a RefreshListView and sizes icon and padding from screen width. setAndStart installs an
 * MMMerchantAdapter with addresses hidden and a 1 px divider, then asks the base class for booths.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.base.merchants.BaseBoothSyncListViewModule;
import com.dalrator.sdk.ui.module.miaomu.MMMerchantAdapter;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.RefreshListView;

public class LazyBossBoothListModule extends BaseBoothSyncListViewModule {
	MMMerchantAdapter mmMerchantAdapter;
	int iconWidth;
	int layoutPad;

	public LazyBossBoothListModule(Context context) {
		super(context);
		listView = new RefreshListView(context);
		// Sizes scale with screen width, e.g. 1080 px gives icons 270 px wide and 13 px padding
		// after integer division.
		iconWidth = SpotliveTabBarRootActivity.getScreenWidth() / 4;
		layoutPad = SpotliveTabBarRootActivity.getScreenWidth() / 80;
	}

	@Override
	public void setAndStart(AyTransaction tran) {
		super.setAndStart(tran);
		mmMerchantAdapter = new MMMerchantAdapter(context, iconWidth, layoutPad);
		mmMerchantAdapter.hideAddress(true);
		setListAdapter(mmMerchantAdapter);
		setListViewDividerHeight(1);
		getBooths(false, null);
	}

}
