/*
 * Puts a pull-to-refresh list view into the module's layout and wires it to the booth loading of
 * BaseBoothSyncModule. setAndStart runs the parent setup first, then builds the list; pull-down
 * and load-more each set currentState and call getBooths, and results reach the screen through
 * notifyAdapter, which hands showBooths to the adapter. Tapping a row opens one of two booth
 * screens, chosen by the running app. setListAdapter must be called after setAndStart, because the
 * list view is created there, and before the first response, because notifyAdapter uses the
 * adapter.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossBoothDetailsModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossProductManagerModule;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

public class BaseBoothSyncListViewModule extends BaseBoothSyncModule {

    private PullableListView pullableListView;
    private PullToRefreshLayout refreshLayout;

    private BaseBoothSyncListViewAdapter listViewAdapter;

    public BaseBoothSyncListViewModule(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction ayt) {
        super.setAndStart(ayt);
        initRefreshListView();
    }

    /**
     * Works only after setAndStart has created pullableListView, and replaces the height set in
     * initRefreshListView.
     */
    public void setListViewDividerHeight(int dividerHeight) {
        pullableListView.setDividerHeight(dividerHeight);
    }

    private void initRefreshListView() {
        refreshLayout = (PullToRefreshLayout) View.inflate(context, ResourceLookup.getResourceId("R.layout.personal_space"), null);
        currentLayout.addView(refreshLayout, params);

        // Both callbacks pass the layout on, so afterOperationList can finish its refresh or
        // load-more state once the response is handled.
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                currentState = REFRESH;
                getBooths(true, pullToRefreshLayout);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                currentState = LoadMore;
                getBooths(true, pullToRefreshLayout);
            }
        });

        pullableListView = (PullableListView) findViewById(refreshLayout, ResourceLookup.getResourceId("R.id.personal_space_listview"));
        Drawable drawable = new ColorDrawable(Color.GRAY);
        // Alpha 25 of 255 leaves the gray divider about ten percent opaque.
        drawable.setAlpha(25);
        int dividerHeight = (int) MousekeTools.getRightSize(16, 0, 0);
        pullableListView.setDivider(drawable);
        pullableListView.setDividerHeight(dividerHeight);
        pullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {

                if (AvoidDoubleClick.clickAble()) {

                    // position indexes showBooths directly; this lines up with the rows because
                    // notifyAdapter gives the adapter that same showBooths list.
                    final Merchants booth = (Merchants) showBooths.get(position);

                    // In either of these two app variants, a booth without categories only gets a
                    // message; otherwise the booth is handed over through the static
                    // LazyBossBoothDetailsModule.currentBooth before screen 100104 opens, since
                    // displayNextUi receives no booth itself.
                    if (CurrentApp.currentAppIsLanzhuanggui() || CurrentApp.currentAppIsLanzhuanggui_booth()) {
                        int numberOfCategory = booth.getCategories().size();
                        if (numberOfCategory == 0) {
                            AyDialog.showSimpleMsgOnlyOk(context, "商家未上传商品!");
                        } else {
                            LazyBossBoothDetailsModule.currentBooth = booth;
                            MousekeTools.displayNextUi(null, null, 100104, "", null, SpotLiveEngine.userInfo, context);
                        }
                        return;
                    }

                    // Every other app takes this path: the same hand-off through a static field,
                    // here for screen 100105.
                    LazyBossProductManagerModule.currentBooth = booth;
                    MousekeTools.displayNextUi(null, null, 100105, "", null, SpotLiveEngine.userInfo, context);
                }
            }
        });
    }

    /**
     * Attaches the adapter that notifyAdapter fills; pullableListView must already exist.
     */
    public void setListAdapter(BaseBoothSyncListViewAdapter listViewAdapter) {
        this.listViewAdapter = listViewAdapter;
        pullableListView.setAdapter(listViewAdapter);
    }

    /**
     * Passes the showBooths reference itself, then asks the list to redraw.
     */
    @Override
    public void notifyAdapter() {
        listViewAdapter.setItems(showBooths);
        listViewAdapter.notifyDataSetChanged();
    }
}
