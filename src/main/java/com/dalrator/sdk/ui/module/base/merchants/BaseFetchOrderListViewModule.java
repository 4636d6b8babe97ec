/*
 * Puts a pull-to-refresh list into the module's layout for the order loading of
 * BaseFetchOrderModule. setAndStart runs the parent setup, then builds the list; pull-down and
 * load-more set currentState and call getOrders, and notifyAdapter hands showResponseItems to the
 * adapter, which sorts that list in place by date. setFetchOrderListAdapter must be called after
 * setAndStart, since the list view is created there, and before notifyAdapter runs.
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

public class BaseFetchOrderListViewModule extends BaseFetchOrderModule {

    private PullableListView pullableListView;
    private PullToRefreshLayout refreshLayout;

    private BaseFetchOrderListViewAdapter listViewAdapter;

    public BaseFetchOrderListViewModule(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction ayt) {
        super.setAndStart(ayt);
        initRefreshListView();
    }

    /**
     * Needs pullableListView, so it is valid only after setAndStart; it replaces the height set in
     * initRefreshListView.
     */
    public void setListViewDividerHeight(int dividerHeight) {
        pullableListView.setDividerHeight(dividerHeight);
    }

    private void initRefreshListView() {
        refreshLayout = (PullToRefreshLayout) View.inflate(context, ResourceLookup.getResourceId("R.layout.personal_space"), null);
        // currentLayout and params are inherited from the parent module.
        currentLayout.addView(refreshLayout, params);

        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // Stored in currentState before getOrders runs: REFRESH on pull-down, LoadMore on load-more.
                currentState = REFRESH;
                getOrders(true, pullToRefreshLayout);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                currentState = LoadMore;
                getOrders(true, pullToRefreshLayout);
            }
        });

        pullableListView = (PullableListView) findViewById(refreshLayout, ResourceLookup.getResourceId("R.id.personal_space_listview"));
        Drawable drawable = new ColorDrawable(Color.GRAY);
        // Alpha 25 of 255 leaves the gray divider about ten percent opaque.
        drawable.setAlpha(25);
        int dividerHeight = (int) MousekeTools.getRightSize(16, 0, 0);
        pullableListView.setDivider(drawable);
        pullableListView.setDividerHeight(dividerHeight);
    }

    /**
     * Attaches the adapter that notifyAdapter fills; pullableListView must already exist.
     */
    public void setFetchOrderListAdapter(BaseFetchOrderListViewAdapter listViewAdapter) {
        this.listViewAdapter = listViewAdapter;
        pullableListView.setAdapter(listViewAdapter);
    }

    @Override
    public void notifyAdapter() {
        // setOrders sorts showResponseItems itself, so the module's own list changes order here.
        listViewAdapter.setOrders(showResponseItems);
        listViewAdapter.notifyDataSetChanged();
    }
}
