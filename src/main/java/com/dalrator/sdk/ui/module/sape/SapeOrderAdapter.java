/*
 * A list adapter for booking orders. Each row shows the order number, date, total, a status label
 * derived from three status codes, and a horizontal strip of the first product's custom images
 * drawn by the inner HAdapter. Tapping a row opens the order details screen. A static
 * invoiceNumber marks one order to re-query: postOrderStateRequest fetches that order's state, and
 * toOnline swaps the result into the list, re-sorts it and refreshes the rows. setOrders sorts the
 * list but leaves notifying the list view to the caller.
 */
package com.dalrator.sdk.ui.module.sape;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.module.base.merchants.BaseFetchOrderListViewAdapter;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyGetOrderStateTask;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.ResponseProduct;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.TextView_Login;
import com.dalrator.sdk.ui.view.horizontallistview.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class SapeOrderAdapter extends BaseFetchOrderListViewAdapter {
	
	/**
	 * Example: 1080 * 4 / 15 = 288 px, used for strip height and square icon size.
	 */
	private int goodsIconImgHeight = SpotliveTabBarRootActivity
			.getScreenWidth() * 4 / 15;
	/**
	 * Row-level strip params: wrap-content width, with a height equal to goodsIconImgHeight.
	 */
	private LinearLayout.LayoutParams layoutParams;
	
	Context context;
	
	public SapeOrderAdapter(Context context) {
		super(context);
		this.context = context;
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, goodsIconImgHeight);
		// Starting with an empty list keeps getCount at 0 until setOrders is called.
		showOrders = new ArrayList();
	}
	
	/**
	 * Holds OrderResponseItem objects; every read casts to that type. setOrders replaces the
	 * reference with the caller's list rather than copying it.
	 */
	List showOrders;
	
	/**
	 * Static, so it is shared by every adapter instance. It is cleared on row taps and whenever a
	 * state result arrives.
	 */
	public static String invoiceNumber;

	final void resetInvoiceNumber() {
		invoiceNumber = null;
	}

	/**
	 * A linear search by invoiceNumber stops at the first match. If no row matches, nothing is
	 * sent and the marker stays set. The result's invoiceNumber is copied into orderNumber because
	 * toOnline matches rows by orderNumber.
	 */
	public void postOrderStateRequest() {
		if (invoiceNumber != null) {
			OrderResponseItem findOrder = null;
			for (Object object : showOrders) {
				OrderResponseItem orderResponseItem = (OrderResponseItem) object;
				if (orderResponseItem.invoiceNumber.equals(invoiceNumber)) {
					findOrder = orderResponseItem;
					break;
				}
			}
			if (findOrder != null) {
				SubsidyGetOrderStateTask getOrderStateTask = new SubsidyGetOrderStateTask(
						context, findOrder.orderSerialNumber);
				getOrderStateTask.hideDialog(true);
				getOrderStateTask
						.setGetOrderStateListener(new GetOrderStateListener() {

							@Override
							public void getOrderdetail(
									OrderResponseItem orderResponseItem) {
								if (orderResponseItem != null) {
									orderResponseItem.orderNumber = orderResponseItem.invoiceNumber;
								}
								toOnline(orderResponseItem);
							}

						});
				getOrderStateTask.execute();
			}

		}
	}

	/**
	 * The marker is cleared first, so the same order is not queried again. A null, expired or
	 * errored result changes nothing else. Otherwise the result replaces the matching row, and the
	 * list is re-sorted and redrawn. A toast appears only for cancelled or timed-out orders whose
	 * serviceStatus is not 30; the default "付款成功" text is never shown.
	 */
	private void toOnline(OrderResponseItem orderResponseItem) {
		resetInvoiceNumber();
		if (orderResponseItem == null || orderResponseItem.isOverTime()
				|| orderResponseItem.orderStateError != null) {
		} else {
			orderResponseItem.readyToPay = "1";
			int size = showOrders.size();
			for (int i = 0; i < size; i++) {
				OrderResponseItem shopOrder = (OrderResponseItem) showOrders
						.get(i);
				if (shopOrder.orderNumber.equals(orderResponseItem.invoiceNumber)) {
					showOrders.set(i, orderResponseItem);
					break;
				}
			}
			OrderResponseItem.insertOrderByCreatTime(showOrders, true);
			this.notifyDataSetChanged();
			if (orderResponseItem.serviceStatus == 30) { 
			} else {
				String content = "付款成功";
				if (orderResponseItem.orderState == OrderState.OrderState_Canceld)
					content = "该订单在官网已被取消";
				else if (orderResponseItem.orderState == OrderState.OrderState_Timeover) {
					content = "该订单已过期";
				}
				if (!content.equals("付款成功"))
					AyDialog.showToast(context, content);
			}
		}
	}

	/**
	 * Sorts the given list in place. The caller must call notifyDataSetChanged itself.
	 */
	public void setOrders(List orders) {
		showOrders = orders;
		OrderResponseItem.insertOrderByCreatTime(showOrders, true);
	}

	@Override
	public int getCount() {
		return showOrders.size();
	}

	/**
	 * Returns the position rather than the order, and getItemId returns 0 for every row, so rows
	 * have no stable ids.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SapeOrderAdapter.ViewHolder holder;
		// Views are looked up once per new row and kept in the tag. The status colour and the
		// hidden cancel button are set only at that point, not on each rebind.
		if (convertView == null) {
			holder = new SapeOrderAdapter.ViewHolder();
			convertView = View
					.inflate(context, ResourceLookup.getResourceId("R.layout.shop_order_list"), null);
			holder.orderNumber = (TextView_Login) convertView
					.findViewById(ResourceLookup.getResourceId("R.id.shop_order_number"));
			holder.orderMoney = (TextView_Login) convertView
					.findViewById(ResourceLookup.getResourceId("R.id.shop_order_money"));
			holder.orderTime = (TextView_Login) convertView
					.findViewById(ResourceLookup.getResourceId("R.id.shop_order_time"));
			holder.orderStatus = (TextView_Login) convertView
					.findViewById(ResourceLookup.getResourceId("R.id.shop_order_status"));
			holder.cancel_order = (AyButton) convertView
					.findViewById(ResourceLookup.getResourceId("R.id.shop_order_cancle"));
			holder.orderStatus_title = (TextView_Login) convertView
					.findViewById(ResourceLookup.getResourceId("R.id.shop_order_status_title"));
			holder.orderStatus.setTextColor(ThemeColors.STATUS_TEXT_COLOR);
			holder.cancel_order.setVisibility(View.GONE);
			holder.cancel_order.setDefaultView(context);
			
			holder.horizontalListView = (HorizontalListView) convertView
					.findViewById(ResourceLookup.getResourceId("R.id.shop_order_icon_list"));
			holder.horizontalListView.setLayoutParams(layoutParams);
			convertView.setTag(holder);
		} else {
			holder = (SapeOrderAdapter.ViewHolder) convertView.getTag();
		}
		final OrderResponseItem item = (OrderResponseItem) showOrders
				.get(position);
		// The listener is set again on every bind so that it captures this position's item, not
		// the item of an earlier use of the recycled view.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					resetInvoiceNumber();
					SapeOrderDetailsModule.orderClass = item;
					MousekeTools.displayNextUi(null, null, 100110, "", null,
							SpotLiveEngine.userInfo, context);
				}
			}
		});

		holder.orderTime.setText(ShopOrder.getStrTime(item.orderDate));
		holder.orderNumber.setText(item.invoiceNumber);
		holder.orderMoney.setText("¥" + item.totalDue);
		holder.orderStatus.setText(getOrderStateName(item));
		AyLog.d("TotalDue", "没有totalDue" + item.totalDue);

		// Uses the first product of getCurrentBoothProduct for the buyer or seller side. Any
		// exception, such as an empty product list, hides the strip. A recycled row reuses its
		// HAdapter with the new image list.
		try {
			List listImg = item.getCurrentBoothProduct(
					item.isBuyer()).get(0).customImgs;
			if(listImg == null || listImg.size() == 0){
				holder.horizontalListView.setVisibility(View.GONE);
			} else {
				holder.horizontalListView.setVisibility(View.VISIBLE);
				
				if(holder.hAdapter == null){
					holder.hAdapter = new HAdapter();
					holder.hAdapter.setImgList(listImg);
					holder.horizontalListView.setAdapter(holder.hAdapter);
				} else {
				    holder.hAdapter.setImgList(listImg);
				    holder.hAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			holder.horizontalListView.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	
	/**
	 * The checks take precedence from top to bottom: serviceStatus 30 wins over everything. For
	 * example, serviceStatus 30 with paymentStatus 200 yields "已完成". Both payNone and the final
	 * branch give "待付款". Codes that match no branch give an empty label.
	 */
	private String getOrderStateName(OrderResponseItem shopOrder) {
		String stateName = "";
		int paymentStatus = shopOrder.paymentStatus;
		int serviceStatus = shopOrder.serviceStatus;
		int shippingStatus = shopOrder.shippingStatus;
		if (serviceStatus == 30) {
			stateName = "已完成";
		} else if (shippingStatus == 15) {
			stateName = "取货中";
		} else if (shippingStatus == 24) {
			stateName = "送货中";
		} else if (paymentStatus == 200) {
			if (shopOrder.hasPayPart()) {
				stateName = "已预付";
			} else if (shopOrder.payNone()) {
				stateName = "待付款";
			} else {
				stateName = "待付款";
			}
		} else if (paymentStatus == 220) {
			stateName = "已支付";
		} 
		return stateName;
	}

	
	/**
	 * Shared by order rows and image cells; each uses only its own subset of these fields.
	 */
	static class ViewHolder {
		TextView_Login orderNumber;
		TextView_Login orderTime;
		TextView_Login orderMoney;
		TextView_Login orderStatus;
		AyButton cancel_order;
		TextView_Login orderStatus_title;
		
		HorizontalListView horizontalListView;
		
        SpotliveImageView siv;
		
		PostImageState pis;
		
		HAdapter hAdapter;
	}
	
	/**
	 * Adapter for a row's image strip. setImgList must be called before use, because getCount
	 * reads images.
	 */
	class HAdapter extends BaseAdapter{
		
		BitmapDisplaySize displaySize = new BitmapDisplaySize();
		List images;
		LinearLayout.LayoutParams layoutParams;
		{
			// Each image cell is a square goodsIconImgHeight on a side, with equal margins from
			// getRightSize(3, 2, 4).
			displaySize.setHeight(goodsIconImgHeight);
			displaySize.setWidth(goodsIconImgHeight);
			layoutParams = new LinearLayout.LayoutParams(goodsIconImgHeight,goodsIconImgHeight);
			int margin = (int) MousekeTools.getRightSize(3, 2, 4);
			layoutParams.setMargins(margin, margin, margin, margin);
		}
		
		public void setImgList(List listImg){
			images = listImg;
		}	

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(context, ResourceLookup.getResourceId("R.layout.user_order_list_h_list_item"), null);
				holder.siv = (SpotliveImageView) convertView.findViewById(ResourceLookup.getResourceId("R.id.user_order_list_h_img"));
				holder.siv.setLayoutParams(layoutParams);
				
				convertView.setBackgroundColor(ThemeColors.BACKGROUND_COLOR);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A null entry hides the cell instead of skipping it. Otherwise the URL is built from
			// the image id and ts, and no_image_icone is passed as the fallback drawable.
			MerchantsImage orderImg = (MerchantsImage) images.get(position);
			if(orderImg != null){
				holder.siv.setVisibility(View.VISIBLE);
				holder.pis = MousekeTools.getImagePis(orderImg.id + "",  "0", DalratorConfSetting.backGroundImageSize, "pimgthumb", "0_0");
				String url = MousekeTools.makeMerchantsImageUrl(orderImg.ts, holder.pis);
				holder.siv.setImageUrl("true", url, holder.pis, null, ResourceLookup.getResourceId("R.drawable.no_image_icone"), true);
			} else {
				holder.siv.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
	}
}
