/*
 * Shows a list of fetched orders, first asking the user to log in when needed. setAndStart
 * registers MyOrderAdapter and then either shows the login UI or fetches the orders at once; when
 * login is needed, loginSuccess runs the fetch afterwards. Each row shows the order's time option
 * and, when the order has exactly two addresses, its start and end points.
 */
package com.dalrator.sdk.ui.module.sanjinxing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.base.merchants.BaseFetchOrderListViewAdapter;
import com.dalrator.sdk.ui.module.base.merchants.BaseFetchOrderListViewModule;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.module.userinfo.UserInfoModule;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;

import java.util.List;

public class SanjinxingFetchOrderModule extends BaseFetchOrderListViewModule {

    /**
     * Created again on every setAndStart and handed to the base class as the list adapter.
     */
    MyOrderAdapter orderAdapter;

    public SanjinxingFetchOrderModule(Context context) {
	super(context);
    }

    /**
     * The adapter is registered before either branch, so it exists both for the immediate fetch
     * and for the deferred fetch in loginSuccess.
     */
    public void setAndStart(AyTransaction transaction) {
	super.setAndStart(transaction);
	orderAdapter = new MyOrderAdapter(context);
	setFetchOrderListAdapter(orderAdapter);
	// When login is needed, the static UserInfoModule.isLogining flag is set and no fetch happens
	// here; loginSuccess performs it later.
	if (DalratorLoginAdapter.needLogin(transaction, null, true)) {
	    showLoginUi();
	    UserInfoModule.isLogining = true;
	} else {
	    getOrders(false, null);
	}
    }

    /** The orders are fetched once the user has logged in through the login UI shown above. */
    @Override
    public void loginSuccess() {
	super.loginSuccess();
	getOrders(false, null);
    }

    class MyOrderAdapter extends BaseFetchOrderListViewAdapter {
	public MyOrderAdapter(Context context) {
	    super(context);
	}

	/**
	 * Rows are recycled: the layout is inflated and styled only when no old view is passed in, and
	 * the holder is kept in the view's tag for reuse.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
	    ViewHolder viewHolder = null;
	    if (view == null) {
		viewHolder = new ViewHolder();
		view = View.inflate(mContext,
			ResourceLookup.getResourceId("R.layout.sanjinxing_asset_item"), null);
		viewHolder.time = (TextView) view
			.findViewById(ResourceLookup.getResourceId("R.id.sjx_asset_item_time"));
		viewHolder.start = (TextView) view
			.findViewById(ResourceLookup
				.getResourceId("R.id.sjx_asset_address_start"));
		viewHolder.end = (TextView) view.findViewById(ResourceLookup
			.getResourceId("R.id.sjx_asset_address_end"));
		// Size and colour are set only at inflation because recycled views keep them.
		viewHolder.time.setTextSize(currentTxtSize);
		viewHolder.start.setTextSize(currentTxtSize);
		viewHolder.end.setTextSize(currentTxtSize);
		viewHolder.time.setTextColor(ThemeColors.TEXT_COLOR);
		viewHolder.start.setTextColor(ThemeColors.TEXT_COLOR);
		viewHolder.end.setTextColor(ThemeColors.TEXT_COLOR);
		view.setTag(viewHolder);
	    } else {
		viewHolder = (ViewHolder) view.getTag();
	    }
	    // Visibility is set in every branch below because a recycled view may still carry the
	    // previous row's state.
	    OrderResponseItem i = (OrderResponseItem) getItem(position);
	    List<SuyunSingleAddressInfo> addresses = i.getAddresses();
	    // The time comes from the order's options under the vehicle-use-time key, which
	    // SanjinxingPayProductOfDriverModule writes when it submits an order; a null or empty
	    // value hides the field.
	    String time = WuliushijieTools.getOptionsValue(i.options, "用车时间");
	    if (time == null || time.equals("")) {
		viewHolder.time.setVisibility(View.GONE);
	    } else {
		viewHolder.time.setVisibility(View.VISIBLE);
		viewHolder.time.setText(time);
	    }
	    // Only exactly two addresses show anything: the first lastname is the start and the second
	    // is the end. One or three addresses hide both fields.
	    if (addresses != null && addresses.size() == 2) {
		viewHolder.start.setVisibility(View.VISIBLE);
		viewHolder.end.setVisibility(View.VISIBLE);
		viewHolder.start.setText(addresses.get(0).lastname);
		viewHolder.end.setText(addresses.get(1).lastname);
	    } else {
		viewHolder.start.setVisibility(View.GONE);
		viewHolder.end.setVisibility(View.GONE);
	    }

	    return view;
	}
    }

    /**
     * Caches the row's three text views so findViewById runs once per inflated row.
     */
    static class ViewHolder {
	TextView time;
	TextView start;
	TextView end;
    }
}
