/*
 * List form of the driver product list. setAndStart inflates a pull-to-refresh layout into
 * currentLayout, and pull gestures set currentState and call the inherited getGoodsOfDriver.
 * notifyAdapter pushes showProducts into the adapter given to setListAdapter. setListAdapter must
 * run after setAndStart, because pullableListView is created there.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

/**
 * 司机商品列表模块
 */
public class BaseProductsOfDriverListViewModule extends BaseProductsOfDriverModule {

    private PullableListView pullableListView;
    private BaseProductsOfDriverListViewAdapter listViewAdapter;
    private PullToRefreshLayout refreshLayout;

    public BaseProductsOfDriverListViewModule(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction t) {
        super.setAndStart(t);
        initRefreshListView();
    }

    /**
     * Only works after setAndStart, which creates pullableListView.
     */
    public void setListViewDividerHeight(int dividerHeight) {
        pullableListView.setDividerHeight(dividerHeight);
    }

    private void initRefreshListView() {
        refreshLayout = (PullToRefreshLayout) View.inflate(context, ResourceLookup.getResourceId("R.layout.personal_space"), null);
        currentLayout.addView(refreshLayout, params);

        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // Each gesture stores its kind in currentState before calling getGoodsOfDriver,
                // and both pass true as the first argument.
                currentState = REFRESH;
                getGoodsOfDriver(true, pullToRefreshLayout);
            }

            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                currentState = LoadMore;
                getGoodsOfDriver(true, pullToRefreshLayout);
            }
        });

        pullableListView = (PullableListView) findViewById(refreshLayout, ResourceLookup.getResourceId("R.id.personal_space_listview"));
        // The divider is a faint gray with alpha 25 of 255 and height 0, so it is not visible
        // until setListViewDividerHeight changes the height.
        ColorDrawable dr = new ColorDrawable(Color.GRAY);
        dr.setAlpha(25);
        pullableListView.setDivider(dr);
        pullableListView.setDividerHeight(0);
    }

    public void setListAdapter(BaseProductsOfDriverListViewAdapter listViewAdapter) {
        this.listViewAdapter = listViewAdapter;
        pullableListView.setAdapter(this.listViewAdapter);
    }

    @Override
    public void notifyAdapter() {
        // listViewAdapter comes only from setListAdapter, so that must be called before any load
        // reaches this method.
        listViewAdapter.setGoods(showProducts);
        listViewAdapter.notifyDataSetChanged();
    }

}
