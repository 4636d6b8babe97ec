/*
 * Builds the list form of the product search. setAndStart inflates a pull-to-refresh layout and
 * places it in a RelativeLayout under a hidden topLayout, then adds that RelativeLayout to
 * currentLayout. Pull gestures set currentState and call the inherited getProducts. The adapter
 * must be passed to setProductSearchListAdapter after setAndStart, because pullableListView is
 * created there, and before any load finishes, because notifyAdapter pushes showProducts into it.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

public class BaseProductSearchListViewModule extends BaseProductSearchModule {
	private BaseProductSearchListViewAdapter searchListViewAdapter;
	private PullableListView pullableListView;
	public PullToRefreshLayout refreshLayout;
	public LinearLayout topLayout;
	private RelativeLayout mainLayout;

	public BaseProductSearchListViewModule(Context context) {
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
		refreshLayout = (PullToRefreshLayout) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.personal_space"), null);
		mainLayout = new RelativeLayout(context);
		mainLayout.addView(refreshLayout, params);

		topLayout = new LinearLayout(context);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		// topLayout is added after refreshLayout, so it sits above the list in the RelativeLayout.
		// It stays hidden until something shows it through the public field.
		topLayout.setVisibility(View.GONE);
		topLayout.setLayoutParams(params);
		mainLayout.addView(topLayout, params);

		currentLayout.addView(mainLayout, params);
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Both gestures pass true, so the task hides its dialog while the layout shows its
				// own pull indicator.
				currentState = REFRESH;
				getProducts(true, pullToRefreshLayout);
			}

			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				currentState = LoadMore;
				getProducts(true, pullToRefreshLayout);
			}
		});

		pullableListView = (PullableListView) findViewById(refreshLayout,
				ResourceLookup.getResourceId("R.id.personal_space_listview"));
		// The divider is a faint gray with alpha 25 of 255, but its height is 0, so it is not
		// visible until setListViewDividerHeight gives it a height.
		ColorDrawable dr = new ColorDrawable(Color.GRAY);
		dr.setAlpha(25);
		pullableListView.setDivider(dr);
		pullableListView.setDividerHeight(0);
	}

	public void setProductSearchListAdapter(
			BaseProductSearchListViewAdapter adapter) {
		this.searchListViewAdapter = adapter;
		pullableListView.setAdapter(adapter);
	}

	@Override
	public void notifyAdapter() {
		// showProducts is passed on every call, so a failed load simply shows the previous list
		// again.
		searchListViewAdapter.setProducts(showProducts);
		searchListViewAdapter.notifyDataSetChanged();
	}

}
