/*
 * Binds order records to list rows that show time, invoice number, amount, a status label and a
 * horizontal strip of product thumbnails. Tapping a row clears the static invoiceNumber, stores
 * the item in a static field of a details screen, and asks MousekeTools to open that screen. If
 * other code has set invoiceNumber, postOrderStateRequest finds the matching row and fetches its
 * current payment, shipping and service states. It writes them into the item and redraws the list.
 * Each row holds its own nested HAdapter for thumbnails, and that adapter shares the thumbnail
 * size derived from screen width.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout.LayoutParams;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.module.base.merchants.BaseFetchOrderListViewAdapter;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyGetOrderStateTask;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyOrderDetails;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.ResponseProduct;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.TextView_Login;
import com.dalrator.sdk.ui.view.horizontallistview.HorizontalListView;

import org.json.JSONObject;

import java.util.List;

public class LazyBossOrderAdapter extends BaseFetchOrderListViewAdapter {

	/**
	 * One holder type serves both layouts: order rows fill every field except siv, while HAdapter
	 * rows use only siv.
	 */
	static class ViewHolder {
		TextView_Login orderTime;
		TextView_Login orderNumber;
		TextView_Login orderMoney;
		TextView_Login orderStatus;
		AyButton cancel_order;
		TextView_Login orderStatus_title;
		HorizontalListView horizontalListView;
		HAdapter hAdapter;
		SpotliveImageView siv;
	}

	/**
	 * The thumbnail edge is 4/15 of the screen width. For example, a 1080-pixel-wide screen gives
	 * 1080 * 4 / 15 = 288 pixels, used as the strip height and as each square icon's size.
	 */
	private int goodsIconImgHeight = SpotliveTabBarRootActivity.getScreenWidth() * 4 / 15;
	/**
	 * Pushed into each item on every bind, so a change made through setRole shows on the next
	 * redraw.
	 */
	private int role = 1;
	private LayoutParams layoutParams;

	public LazyBossOrderAdapter(Context context) {
		super(context);
		// The strip keeps a content-sized width but a fixed height equal to the thumbnail edge.
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, goodsIconImgHeight);
	}

	/**
	 * Static, so all adapter instances share it; a row tap sets it to null, and
	 * postOrderStateRequest does nothing while it is null.
	 */
	public static String invoiceNumber;

	final void resetInvoiceNumber() {
		invoiceNumber = null;
	}

	/**
	 * Only the first item whose invoice number equals the stored one is refreshed; if nothing
	 * matches, no request is sent.
	 */
	public void postOrderStateRequest() {
		if (invoiceNumber != null) {
			int count = getCount();
			OrderResponseItem selectedItem = null;
			for (int i = 0; i < count; i++) {
				OrderResponseItem responseItem = (OrderResponseItem) getItem(i);
				if (responseItem.invoiceNumber.equals(invoiceNumber)) {
					selectedItem = responseItem;
					break;
				}
			}
			if (selectedItem == null) {
				return;
			} else {
				final OrderResponseItem selectedItem2 = selectedItem;
				// The status request is keyed by the item's serial number, not by the invoice
				// number used to find it.
				SubsidyGetOrderStateTask task = new SubsidyGetOrderStateTask(mContext, selectedItem.orderSerialNumber);
				task.hideDialog(true);
				task.setGetOrderStateListener(new SubsidyGetOrderStateTask.GetOrderStateListener() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// When the response has no paymentStatus, 200 is assumed, so the
							// payment label for 200 shows unless a service or shipping state takes
							// precedence.
							int paymentState = 200;
							if (jsonObject.has("paymentStatus")) paymentState = jsonObject.getInt("paymentStatus");
							if (jsonObject.has("shippingStatus")) {
								// Each optional state is parsed in its own try, so a non-integer
								// value keeps the item's previous value and the other fields are
								// still read.
								try {
									selectedItem2.shippingStatus = jsonObject.getInt("shippingStatus");
								} catch (Exception e) {
								}
							}
							if (jsonObject.has("serviceStatus")) {
								try {
									selectedItem2.serviceStatus = jsonObject.getInt("serviceStatus");
								} catch (Exception e) {
								}
							}
							selectedItem2.paymentStatus = paymentState;
							// The rows are scanned again when the callback runs, because the
							// item's position may have shifted while the request was in flight.
							int count = getCount();
							for (int i = 0; i < count; i++) {
								OrderResponseItem responseItem = (OrderResponseItem) getItem(i);
								if (responseItem.invoiceNumber.equals(invoiceNumber)) {
									set(i, selectedItem2);
									break;
								}
							}
							// Any failure to parse the response is printed, and the list is left
							// unchanged.
							notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// A failed request leaves the row as it was.
					@Override
					public void onFailed() {
					}
				});
				task.execute();
			}
		}
	}

	public void setRole(int role) {
		this.role = role;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder orderListViewHolder = null;
		// Views are inflated and looked up only for new rows; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			orderListViewHolder = new ViewHolder();
			convertView = View.inflate(mContext, ResourceLookup.getResourceId("R.layout.shop_order_list"),
					null);
			orderListViewHolder.orderNumber = (TextView_Login) convertView
					.findViewById(ResourceLookup.getResourceId("R.id.shop_order_number"));
			orderListViewHolder.orderMoney = (TextView_Login) convertView
					.findViewById(ResourceLookup.getResourceId("R.id.shop_order_money"));
			orderListViewHolder.orderTime = (TextView_Login) convertView
					.findViewById(ResourceLookup.getResourceId("R.id.shop_order_time"));
			orderListViewHolder.orderStatus = (TextView_Login) convertView
					.findViewById(ResourceLookup.getResourceId("R.id.shop_order_status"));
			orderListViewHolder.cancel_order = (AyButton) convertView
					.findViewById(ResourceLookup.getResourceId("R.id.shop_order_cancle"));
			orderListViewHolder.orderStatus_title = (TextView_Login) convertView
					.findViewById(ResourceLookup.getResourceId("R.id.shop_order_status_title"));
			orderListViewHolder.orderStatus.setTextColor(ThemeColors.statusTextColor);
			orderListViewHolder.cancel_order.setDefaultView(mContext);
			// The cancel button is hidden on every row this adapter builds.
			orderListViewHolder.cancel_order.setVisibility(View.GONE);
			orderListViewHolder.horizontalListView = (HorizontalListView) convertView
					.findViewById(ResourceLookup.getResourceId("R.id.shop_order_icon_list"));
			orderListViewHolder.horizontalListView.setLayoutParams(layoutParams);
			convertView.setTag(orderListViewHolder);
		} else
			orderListViewHolder = (ViewHolder) convertView.getTag();
		final OrderResponseItem item = (OrderResponseItem) getItem(position);
		// Runs before isBuyer and getCurrentBoothProduct are called below, so the item carries
		// this adapter's role at that point.
		item.setRole(role);
		// The listener is replaced on each bind so that a recycled view opens the item it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps rejected by AvoidDoubleClick are ignored.
				if (AvoidDoubleClick.clickAble()) {
					resetInvoiceNumber();
					// Lazy-boss app variants open their own order details screen
					if (CurrentApp.currentAppIsLanzhuanggui() || CurrentApp.currentAppIsLanzhuanggui_booth()
							|| CurrentApp.currentAppIsLanzhuanggui_logistics()) {
						// The details screen is handed the item through a static field, so the
						// field must be assigned before displayNextUi opens the screen.
						LazyBossOrderDetailsModule.orderClass = item;
						MousekeTools.displayNextUi(null, null, 100108, "", null,
								SpotLiveEngine.userInfo, mContext);
					} else {
						SubsidyOrderDetails.orderClass = item;
						MousekeTools.displayNextUi(null, null, 100068, "", null, SpotLiveEngine.userInfo, mContext);
					}
				}
			}
		});
		orderListViewHolder.orderTime.setText(ShopOrder.getStrTime(item.orderDate));
		orderListViewHolder.orderNumber.setText(item.invoiceNumber);
		orderListViewHolder.orderMoney.setText("¥" + item.totalDue);
		orderListViewHolder.orderStatus.setText(getOrderStateName(item));
		List<ResponseProduct> products = item.getCurrentBoothProduct(item.isBuyer());
		// A null or empty product list hides the strip instead of showing an empty row.
		if (products == null || products.size() == 0) {
			orderListViewHolder.horizontalListView.setVisibility(View.GONE);
		} else {
			orderListViewHolder.horizontalListView.setVisibility(View.VISIBLE);
			// A recycled row keeps its HAdapter and only swaps in the new product list before
			// refreshing.
			if (orderListViewHolder.hAdapter == null) {
				orderListViewHolder.hAdapter = new HAdapter();
				orderListViewHolder.hAdapter.setCurrentGoodsList(products);
				orderListViewHolder.horizontalListView.setAdapter(orderListViewHolder.hAdapter);
			} else {
				orderListViewHolder.hAdapter.setCurrentGoodsList(products);
				orderListViewHolder.hAdapter.notifyDataSetChanged();
			}
		}
		return convertView;
	}

	/**
	 * States are checked in a fixed order: service state 30 first, then shipping states 15 and 24,
	 * then payment states 200 and 220. For example, paymentStatus 220 with shippingStatus 24
	 * yields the label for shipping 24, and a combination that matches none of these returns an
	 * empty string.
	 */
	private String getOrderStateName(OrderResponseItem item) {
		String orderStateName = "";
		final int paymentStatus = item.paymentStatus;
		final int serviceStatus = item.serviceStatus;
		final int shippingStatus = item.shippingStatus;
		if (serviceStatus == 30) {
			orderStateName = "已完成";
		} else if (shippingStatus == 15) {
			orderStateName = "取货中";
		} else if (shippingStatus == 24) {
			orderStateName = "送货中";
		} else if (paymentStatus == 200) {
			orderStateName = "待付款";
		} else if (paymentStatus == 220) {
			orderStateName = "已付款";
		} else {
			orderStateName = "";
		}
		return orderStateName;
	}

	class HAdapter extends BaseAdapter {

		List<ResponseProduct> products;
		BitmapDisplaySize displaySize = new BitmapDisplaySize();
		LayoutParams layoutParams;

		/**
		 * Thumbnails are square at the shared edge size, with equal margins on all four sides
		 * taken from getRightSize.
		 */
		public HAdapter() {
			displaySize.setHeight(goodsIconImgHeight);
			displaySize.setWidth(goodsIconImgHeight);
			layoutParams = new LayoutParams(goodsIconImgHeight, goodsIconImgHeight);
			int margin = (int) MousekeTools.getRightSize(3, 2, 4);
			layoutParams.setMargins(margin, margin, margin, margin);
		}

		public void setCurrentGoodsList(List<ResponseProduct> products) {
			this.products = products;
		}

		@Override
		public int getCount() {
			// The list must be set before the strip asks for a count; the outer getView sets it
			// before attaching or refreshing this adapter.
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions stand in for both items and ids, since rows are drawn straight from the
			// products list.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext, ResourceLookup.getResourceId("R.layout.user_order_list_h_list_item"),
						null);
				viewHolder.siv = (SpotliveImageView) convertView
						.findViewById(ResourceLookup.getResourceId("R.id.user_order_list_h_img"));
				viewHolder.siv.setLayoutParams(layoutParams);
				convertView.setBackgroundColor(ThemeColors.itemBackgroundColor);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			MerchantsImage img = products.get(position).product.getFirstImg();
			// A thumbnail is loaded only for products that have a first image.
			if (img != null) img.showPimgthumb(viewHolder.siv);
			return convertView;
		}

	}

}
