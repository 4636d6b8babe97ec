/*
 * Adds a pull-to-refresh list on top of BaseUserAssetModule. setAndStart first sets the title
 * through the parent, then inflates the refresh layout into currentLayout. A pull down calls
 * getUserAssets in REFRESH state, and a pull up calls it in LoadMore state. A subclass must call
 * setUserAssetListAdapter after setAndStart, because the list view only exists from then on.
 * notifyAdapter passes showProducts to that adapter.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

public abstract class BaseUserAssetListViewModule extends BaseUserAssetModule {

  /** 列表的下拉刷新控件 */
  private PullToRefreshLayout refreshLayout;
  private PullableListView pullableListView;
  private BaseUserAssetListViewAdapter listViewAdapter;

  public BaseUserAssetListViewModule(Context context) {
    super(context);
  }

  public void setAndStart(AyTransaction ayt) {
    super.setAndStart(ayt);
    // setListViewDividerHeight and setUserAssetListAdapter both dereference pullableListView, so
    // they throw NullPointerException if called before this runs.
    initRefreshListView();
  }

  public void setListViewDividerHeight(int height) {
    pullableListView.setDividerHeight(height);
  }

  private void initRefreshListView() {
    refreshLayout = (PullToRefreshLayout) View.inflate(context, ResourceLookup.getResourceId("R.layout.personal_space"), null);
    // params and currentLayout come from the parent module.
    currentLayout.addView(refreshLayout, params);
    // 监听下拉刷新和上拉加载的事件
    refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

      @Override
      public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The state is set before the request so that getCurrentPage sends firstPage.
        currentState = REFRESH;
        getUserAssets(true, pullToRefreshLayout);
      }

      @Override
      public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // In LoadMore state the request carries the parent's nextPage.
        currentState = LoadMore;
        getUserAssets(true, pullToRefreshLayout);
      }
    });

    pullableListView = (PullableListView) findViewById(refreshLayout, ResourceLookup.getResourceId("R.id.personal_space_listview"));

    // The divider is gray with alpha 25 out of 255, so it is nearly transparent. Its height is
    // whatever MousekeTools.getRightSize returns for 16.
    Drawable drawable = new ColorDrawable(Color.GRAY);
    drawable.setAlpha(25);
    int divider = (int) MousekeTools.getRightSize(16, 0, 0);
    pullableListView.setDivider(drawable);
    pullableListView.setDividerHeight(divider);
  }

  public void setUserAssetListAdapter(BaseUserAssetListViewAdapter userAssetListViewAdapter) {
    listViewAdapter = userAssetListViewAdapter;
    pullableListView.setAdapter(listViewAdapter);
  }

  /**
   * Called by the parent after every response; it throws NullPointerException if no adapter has
   * been set yet.
   */
  public void notifyAdapter() {
    listViewAdapter.setProducts(showProducts);
    listViewAdapter.notifyDataSetChanged();
  }

}
