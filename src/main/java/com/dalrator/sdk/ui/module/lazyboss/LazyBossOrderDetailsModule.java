/*
 * Shows the details of one order, held in the static orderClass, and lets the running app variant
 * move that order to its next state. setAndStart builds an UpdateUiHander and the layout, then
 * postOrderStateRequest hides the layout, fetches the order from the server, stores the response
 * in orderClass and signals the handler, whose success callback shows the layout again and calls
 * updateMainUi. updateMainUi fills the text fields, builds a per-booth adapter whose rows each
 * hold a nested product list, and sets up the action button. Button taps call modifyOrderState or
 * orderSuccess, and each successful update with a non-null response starts another fetch, so the
 * screen is redrawn from the server's data.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.tools.UpdateUiHander;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsAddress;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyGetOrderStateTask;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyUpdateOrderStateTask;
import com.dalrator.sdk.ui.module.suyun.order.OrderByBooth;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.ResponseProduct;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyListView;

import java.util.List;

/**
 * Screen module for one order; orderClass must be set by the caller before setAndStart, or no
 * layout is built and no request is sent.
 */
public class LazyBossOrderDetailsModule extends SpotliveModule {

	// 订单状态 订单金额 下单时间 商家名称 商家电话 商家地址 与商家通讯 地图导航
	// 安装费 总计 支付方式 发票信息 商品列表 确定收货 已经完成之后隐藏确定收货
	private LinearLayout mainLayout;
	/**
	 * Both icons share iconParams, so they have the same size and margins.
	 */
	private ImageView orderIcon, storeIcon;

	/**
	 * Holds the installing merchant's name, phone and address; hidden when the order has no
	 * merchants.
	 */
	private LinearLayout installStoreLayout;

	private TextView stateTitle, state, moneyTitle, money, timeTitle, time;

	private TextView storeTitle, storeName, storeTelTitle, storeTel, storeAddressTitle, storeAddress;

	private TextView callStore, naviStore;

	private TextView installMoneyTitle, installMoney, totalMoneyTitle, totalMoney, payWay;

	private TextView fapiao, orderNumberTitle, orderNumber;

	private AyListView goodsListView;

	private AyButton done;

	/**
	 * Replaced with a new instance on every updateMainUi, so nested adapters held by earlier rows
	 * are dropped with it.
	 */
	BoothProductsAdapter boothProductsAdapter;

	private LinearLayout.LayoutParams iconParams;

	public LazyBossOrderDetailsModule(Context context) {
		super(context);
		// Integer division of the screen width; a 1080 px wide screen gives 98 px icons with 9 px
		// margins on each side.
		int iconSize = SpotliveTabBarRootActivity.getScreenWidth() / 11;
		iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		iconParams.gravity = Gravity.CENTER_VERTICAL;
		iconParams.setMargins(iconSize / 10, iconSize / 10, iconSize / 10, iconSize / 10);
	}

	@Override
	public void setAndStart(AyTransaction ayTransaction) {
		setTitle("订单详情");

		// With no order set, the module only shows its title.
		if (orderClass != null) {
			// onUIStart shows the loading dialog, onUISuccess makes the layout visible and redraws
			// it, and onUIFailure only dismisses the dialog, leaving the layout hidden by
			// postOrderStateRequest.
			uiHander = new UpdateUiHander(new UpdateUiHander.UpdateUiExecutor() {
				@Override
				public void onUISuccess() {
					currentLayout.setVisibility(View.VISIBLE);
					updateMainUi();
					releaseDialogInAll();
				}

				@Override
				public void onUIStart() {
					postDialogInAll();
				}

				@Override
				public void onUIFailure() {
					releaseDialogInAll();
				}
			});
			// Views must exist before the fetch starts, because its success path calls
			// updateMainUi, which writes into them.
			initMainLayout();
			postOrderStateRequest();
		}
	}

	// *** 修改订单状态
	final void modifyOrderState(int state) {

		// Sends a "shipmentStep" update with the new shipping state; the done button passes only
		// 15 (start picking up) or 24 (start delivery). The serial number is captured before the
		// asynchronous task starts.
		final String orderSerialNumber = orderClass.orderSerialNumber;

		// Copies the invoice number into a static field of LazyBossOrderAdapter before the request
		// is sent.
		LazyBossOrderAdapter.invoiceNumber = orderClass.invoiceNumber;

		// Maps state to the last request argument: 24 gives "yes", while 15 and any other value
		// give "no".
		String shippingOption = "no";
		switch (state) {
		case 15:
			shippingOption = "no";
			break;
		case 24:
			shippingOption = "yes";
			break;
		}

		SubsidyUpdateOrderStateTask ousTask//
		= new SubsidyUpdateOrderStateTask(context,//
				"shipmentStep",//
				orderSerialNumber,//
				state, "1",//
				shippingOption);
		ousTask.setResponseListener(new SubsidyUpdateOrderStateTask.ResponseListener() {
			@Override
			public void onFailure() {
				releaseDialogInAll();
				Toast.makeText(context, "订单状态操作失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Object object) {

				// A null response counts as an error: the dialog is dismissed, but no toast is
				// shown and the order is not fetched again.
				if (object == null) {
					Log.i(tag, "*** 订单状态操作响应错误 object=null");
					releaseDialogInAll();
				} else {

					Log.i(tag, "*** 订单状态操作成功");

					releaseDialogInAll();

					// Refetches the order so the state text and button reflect what the server now
					// holds.
					postOrderStateRequest();
				}
			}

			@Override
			public void onStart() {
				postDialogInAll();
			}
		});
		ousTask.execute(new String[0]);
	}

	// 订单状态修改为完成
	final void orderSuccess() {

		// Sends a "service" update with -1 and two null arguments instead of a shipping state; the
		// done button calls this while the order is being delivered (shipping status 24). Its
		// callbacks match modifyOrderState.
		final String orderSerialNumber = orderClass.orderSerialNumber;

		SubsidyUpdateOrderStateTask ousTask//
		= new SubsidyUpdateOrderStateTask(context,//
				"service",//
				orderSerialNumber, //
				-1,//
				null,//
				null);
		ousTask.setResponseListener(new SubsidyUpdateOrderStateTask.ResponseListener() {
			@Override
			public void onFailure() {
				releaseDialogInAll();
				Toast.makeText(context, "订单状态操作失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Object object) {

				if (object == null) {
					Log.i(tag, "*** 订单状态操作响应错误 object=null");
					releaseDialogInAll();
				} else {

					Log.i(tag, "*** 订单状态操作成功");

					releaseDialogInAll();

					postOrderStateRequest();
				}
			}

			@Override
			public void onStart() {
				postDialogInAll();
			}
		});
		ousTask.execute(new String[0]);

	}

	// **** 获取订单状态
	private void postOrderStateRequest() {

		// Keeps the layout hidden until the fetch result arrives; only the handler's success path
		// shows it again.
		currentLayout.setVisibility(View.GONE);

		SubsidyGetOrderStateTask subsidyGetOrderStateTask = new SubsidyGetOrderStateTask(context, orderClass.orderSerialNumber);
		subsidyGetOrderStateTask.setGetOrderStateListener(new SubsidyGetOrderStateTask.GetOrderStateListener() {
			@Override
			public void onGetOrderStateFailure() {
				// Dismisses the loading dialog and shows a toast; the previous orderClass is kept.
				uiHander.onFailure();
				Toast.makeText(context, "订单获取失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onGetOrderStateSuccess(OrderResponseItem responseItem) {
				Log.i(tag, "*** 订单下单信息获取成功");

				// Overwrites the shared static order, so later button taps and updateMainUi read
				// the fresh status codes.
				orderClass = responseItem;

				uiHander.onSuccess();
			}
		});
		subsidyGetOrderStateTask.execute(new String[0]);

	}

	/**
	 * Static, so every instance of this module shares the same current order.
	 */
	public static OrderResponseItem orderClass;

	UpdateUiHander uiHander;

	// ***** UI 开始刷新
	final void updateMainUi() {

		// -------------------安装费--------------------//
		if (orderClass.merchants == null) {
			// Without merchants, the whole install-store block is hidden and its text views are
			// not updated.
			installStoreLayout.setVisibility(View.GONE);
		} else {
			storeIcon.setImageResource(ResourceLookup.getResourceId("R.drawable.order_details_address"));

			installStoreLayout.setVisibility(View.VISIBLE);

			storeName.setText(orderClass.merchants.getName());

			List<MerchantsAddress> list = orderClass.merchants.getAddressesList();
			// Only the first address is shown; a null or empty list leaves the phone and address
			// texts unchanged.
			if (list != null && list.size() > 0) {
				String streetAddress = list.get(0).streetAddress;
				String contactTelephone = list.get(0).contactTelephone;
				storeAddress.setText(streetAddress);
				storeTel.setText(contactTelephone);
			}

			installMoney.setText("¥0");
		}

		orderIcon.setImageResource(ResourceLookup.getResourceId("R.drawable.order_details_icon"));

		stateTitle.setText("订单状态:");

		moneyTitle.setText("订单金额:");

		// The order amount and the total below both show totalDue.
		money.setText("¥" + orderClass.totalDue);

		timeTitle.setText("下单时间:");

		// orderDate is formatted by ShopOrder.getStrTime.
		time.setText(ShopOrder.getStrTime(orderClass.orderDate));

		storeTitle.setText("安装商家:");

		storeAddressTitle.setText("商家地址:");

		storeTelTitle.setText("商家电话:");

		callStore.setText("联系商家");

		naviStore.setText("地图导航");

		installMoneyTitle.setText("运费:");
		// Written unconditionally, so the label shows the shipping fee even when the merchant
		// branch above set it first.
		installMoney.setText("¥" + orderClass.shipping);

		totalMoneyTitle.setText("总计:");

		totalMoney.setText("¥" + orderClass.totalDue);

		// Payment method and invoice text are fixed strings, not read from the order.
		payWay.setText("支付方式:支付宝");

		fapiao.setText("发票信息:不要发票");

		orderNumberTitle.setText("订单编号:");

		orderNumber.setText(orderClass.invoiceNumber);

		// A fresh adapter on each refresh, built from the just-fetched order.
		boothProductsAdapter = new BoothProductsAdapter(context, orderClass);
		goodsListView.setAdapter(boothProductsAdapter);

		// Runs last, after all text fields are filled, to set the status text and the button.
		initDoneFunction(orderClass); // 初始化完成按钮
	}

	/**
	 * Sets visibility first, then the status text and button label. Codes are checked in the order
	 * service, then shipping, then payment: with payment 220 and shipping 15 the result is "取货中"
	 * and "开始运输", not "已付款". Codes that match no branch leave the previous texts.
	 */
	final void initDoneFunction(final OrderResponseItem orderResponseItem) {

		controlDoneDisplay(orderResponseItem);

		int paymentStatus = orderResponseItem.paymentStatus;
		int serviceStatus = orderResponseItem.serviceStatus;
		int shippingStatus = orderResponseItem.shippingStatus;

		// The button label is left as is here; controlDoneDisplay has already hidden the button
		// for this status.
		if (serviceStatus == 30) {
			state.setText("已完成");
		} else if (shippingStatus == 15) {
			state.setText("取货中");
			done.setText("开始运输");
		} else if (shippingStatus == 24) {
			state.setText("送货中");
			done.setText("确认收货");
		} else if (paymentStatus == 200) {
			done.setText("去付款");
			state.setText("待付款");
		} else if (paymentStatus == 220) {
			done.setText("开始拣货");
			state.setText("已付款");
		}
	}

	private void showDone() {
		done.setVisibility(View.VISIBLE);
		// The separator line above the button is shown and hidden together with it.
		mainLayout.findViewById(ResourceLookup.getResourceId("R.id.subsidy_order_details_ok_upline")).setVisibility(View.VISIBLE);
	}

	private void hideDone() {
		done.setVisibility(View.GONE);
		mainLayout.findViewById(ResourceLookup.getResourceId("R.id.subsidy_order_details_ok_upline")).setVisibility(View.GONE);
	}

	/**
	 * Chooses button visibility by status and app variant: the main app acts on pending payment
	 * and on delivery, the logistics app on pick-up, and the booth app on a paid order waiting to
	 * be picked. Payment is checked before shipping here, but after it in initDoneFunction, so the
	 * two must be changed together. A payment status other than 200 or 220 leaves visibility
	 * unchanged.
	 */
	private void controlDoneDisplay(final OrderResponseItem orderResponseItem) {

		int paymentStatus = orderResponseItem.paymentStatus;
		int serviceStatus = orderResponseItem.serviceStatus;
		int shippingStatus = orderResponseItem.shippingStatus;

		if (serviceStatus == 30) { // 交易完成时

			hideDone();
		} else if (paymentStatus == 200) { // 待付款时

			if (CurrentApp.currentAppIsLanzhuanggui()) {
				showDone();
			} else {
				hideDone();
			}
		} else if (paymentStatus == 220) { // 已付款时

			if (shippingStatus == 15) { // 取货中
				// 物流司机

				if (CurrentApp.currentAppIsLanzhuanggui_logistics()) {
					showDone();
				} else {
					hideDone();
				}
			} else if (shippingStatus == 24) { // 送货中

				if (CurrentApp.currentAppIsLanzhuanggui()) {
					showDone();
				} else {
					hideDone();
				}

			} else { // 等待拣货

				if (CurrentApp.currentAppIsLanzhuanggui_booth()) {
					showDone();
				} else {
					hideDone();
				}
			}

		}

	}

	private void initMainLayout() {

		// Inflated once per setAndStart and added to the inherited currentLayout with the
		// inherited params.
		mainLayout = (LinearLayout) View.inflate(context, ResourceLookup.getResourceId("R.layout.subsidy_order_details"), null);
		currentLayout.addView(mainLayout, params);

		orderIcon = (ImageView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_icon"));
		storeIcon = (ImageView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_address_icon"));
		orderIcon.setLayoutParams(iconParams);
		storeIcon.setLayoutParams(iconParams);

		installStoreLayout = (LinearLayout) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_storelayout"));

		stateTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_state_title"));
		// Text sizes come from the inherited currentTxtSize; link texts use one size larger and
		// the order number one size smaller.
		stateTitle.setTextSize(currentTxtSize);
		stateTitle.setTextColor(ThemeColors.WHITE);

		state = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_state"));
		state.setTextSize(currentTxtSize);
		state.setTextColor(ThemeColors.WHITE);

		moneyTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_money_title"));
		moneyTitle.setTextSize(currentTxtSize);
		moneyTitle.setTextColor(ThemeColors.WHITE);

		money = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_money"));
		money.setTextSize(currentTxtSize);
		money.setTextColor(ThemeColors.WHITE);

		timeTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_time_title"));
		timeTitle.setTextSize(currentTxtSize);
		timeTitle.setTextColor(ThemeColors.WHITE);

		time = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_time"));
		time.setTextSize(currentTxtSize);
		time.setTextColor(ThemeColors.WHITE);

		storeTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_name_title"));
		storeTitle.setTextSize(currentTxtSize);
		storeTitle.setTextColor(ThemeColors.WHITE);

		storeName = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_name"));
		storeName.setTextSize(currentTxtSize);
		storeName.setTextColor(ThemeColors.WHITE);

		storeTelTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_phone_title"));
		storeTelTitle.setTextSize(currentTxtSize);
		storeTelTitle.setTextColor(ThemeColors.WHITE);

		storeTel = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_phone"));
		storeTel.setTextSize(currentTxtSize);
		storeTel.setTextColor(ThemeColors.WHITE);

		storeAddressTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_address_title"));
		storeAddressTitle.setTextSize(currentTxtSize);
		storeAddressTitle.setTextColor(ThemeColors.WHITE);

		storeAddress = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_address"));
		storeAddress.setTextSize(currentTxtSize);
		storeAddress.setTextColor(ThemeColors.WHITE);

		callStore = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_lianxi"));
		callStore.setTextSize(currentTxtSize + 1);
		callStore.setTextColor(ThemeColors.LINK);

		// One dialog is reused for every tap; its listener is set again on each tap.
		ayDialog = new AyDialog(context);
		callStore.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				ayDialog.setTitle("提示").setLeftString("取消").setRightString("确定")
						.setOnClickListener(new AyDialog.DialogListener() {

							@Override
							public void onDialogDismiss(AyDialog ayDialog, int which) {
								if (which == AyDialog._right) {
									// Dials whatever updateMainUi last wrote into storeTel;
									// ACTION_CALL needs the CALL_PHONE permission on Android.
									String phoneStr = storeTel.getText().toString();
									Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneStr));
									context.startActivity(phoneIntent);
								}
							}
						});

				// The dialog is shown with the phone TextView looked up from the layout.
				ayDialog.show((TextView) mainLayout.findViewById(ResourceLookup.getResourceId("R.id.subsidy_order_details_phone")), null);
			}
		});

		// ****地图导航接口****//
		naviStore = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_map"));
		naviStore.setTextSize(currentTxtSize + 1);
		naviStore.setTextColor(ThemeColors.LINK);
		naviStore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		installMoneyTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_install_money_title"));
		installMoneyTitle.setTextSize(currentTxtSize);
		installMoneyTitle.setTextColor(ThemeColors.WHITE);

		installMoney = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_install_money"));
		installMoney.setTextSize(currentTxtSize);
		installMoney.setTextColor(ThemeColors.WHITE);

		totalMoneyTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_total_money_title"));
		totalMoneyTitle.setTextSize(currentTxtSize);
		totalMoneyTitle.setTextColor(ThemeColors.WHITE);

		totalMoney = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_total_money"));
		totalMoney.setTextSize(currentTxtSize);
		// The total uses the highlight colour so it stands out from the other white texts.
		totalMoney.setTextColor(ThemeColors.HIGHLIGHT);

		payWay = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_pay_way"));
		payWay.setTextSize(currentTxtSize);
		payWay.setTextColor(ThemeColors.WHITE);

		fapiao = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_fapiao"));
		fapiao.setTextSize(currentTxtSize);
		fapiao.setTextColor(ThemeColors.WHITE);

		orderNumber = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_ordernumber"));
		orderNumber.setTextSize(currentTxtSize - 1);
		orderNumber.setTextColor(ThemeColors.WHITE);

		orderNumberTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_ordernumber_title"));
		orderNumberTitle.setTextSize(currentTxtSize);
		orderNumberTitle.setTextColor(ThemeColors.WHITE);

		goodsListView = (AyListView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_goodslist"));
		done = (AyButton) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_ok"));
		done.setDefaultView(context);
		// Reads the static orderClass at tap time, so it acts on the latest fetched state.
		done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				int paymentStatus = orderClass.paymentStatus;
				int serviceStatus = orderClass.serviceStatus;
				int shippingStatus = orderClass.shippingStatus;

				// 开始拣货
				// 开始运输
				// 确定收货

				if (serviceStatus == 30) {
					// Completed orders ignore taps.
					return;
				}

				// Shipping status 15 moves to 24, shipping 24 completes the order through
				// orderSuccess, and a paid order (220) with neither shipping code moves to 15. A
				// pending payment (200) does nothing here, even though its label reads "去付款".
				if (shippingStatus == 15) { // 开始运输
					modifyOrderState(24);
				} else if (shippingStatus == 24) { // 确定收货
					orderSuccess();
				} else if (paymentStatus == 220) {

					modifyOrderState(15); // 拣货
				}
			}
		});
	}

	AyDialog ayDialog;

	/**
	 * Each row of the outer list is a whole AyListView: a header with the booth's name, icon and
	 * phone, and that booth's products as nested rows.
	 */
	class BoothProductsAdapter extends BaseAdapter {

		Context context;

		AyListView ayListView;

		OrderResponseItem responseItem;

		List<OrderByBooth> booths;

		LinearLayout.LayoutParams headIconP;

		Drawable phoneD;

		public BoothProductsAdapter(Context context, OrderResponseItem responseItem) {
			this.context = context;
			this.responseItem = responseItem;
			booths = responseItem.getByBooths();
			// Screen width / 12 with margins of a sixth; 1080 px gives 90 px icons and 15 px
			// margins.
			int iconSize = SpotliveTabBarRootActivity.getScreenWidth() / 12;
			headIconP = new LinearLayout.LayoutParams(iconSize, iconSize);
			headIconP.setMargins(iconSize / 6, iconSize / 6, iconSize / 6, iconSize / 6);

			// The phone icon drawable is sized once and shared by every header this adapter
			// builds.
			phoneD = MousekeTools.setDrawableSize(context, ResourceLookup.getResourceId("R.drawable.wlsj_nearby_phone_icon"), iconSize);

		}

		@Override
		public int getCount() {
			return booths.size();
		}

		@Override
		public Object getItem(int pos) {
			// Returns the position itself, not the booth object.
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {

			BoothViewHolder holder;

			SpotliveImageView headIcon;
			TextView name;
			TextView phone;
			LinearLayout headView;

			// A new row builds its own AyListView and header and stores their views in a holder
			// kept as the row's tag.
			if (convertView == null) {
				holder = new BoothViewHolder();

				ayListView = new AyListView(context);

				// 创建 listView 的头部
				headView = (LinearLayout) View.inflate(context, ResourceLookup.getResourceId("R.layout.lazy_boss_order_head"), null);
				holder.headView = headView;

				name = (TextView) holder.headView.findViewById(ResourceLookup.getResourceId("R.id.lazy_boss_order_head_booth_name"));
				holder.name = name;
				phone = (TextView) holder.headView.findViewById(ResourceLookup.getResourceId("R.id.lazy_boss_order_head_booth_phone"));
				holder.phone = phone;
				headIcon = (SpotliveImageView) holder.headView.findViewById(ResourceLookup.getResourceId("R.id.lazy_boss_order_head_booth_icon"));
				headIcon.setLayoutParams(headIconP);
				holder.headIcon = headIcon;

				// The header is added before any adapter is set on the nested list.
				ayListView.addHeaderView(holder.headView);

				name.setTextSize(currentTxtSize);
				phone.setTextSize(currentTxtSize);

				phone.setCompoundDrawables(null, null, phoneD, null);

				convertView = ayListView;
				convertView.setTag(holder);
			} else {
				holder = (BoothViewHolder) convertView.getTag();
				headView = holder.headView;
				name = holder.name;
				phone = holder.phone;
				headIcon = holder.headIcon;
			}

			OrderByBooth orderByBooth = booths.get(pos);
			// The booth id is turned into a string for the lookup; when no merchant matches, the
			// header texts are left unchanged.
			Merchants boothInfoById = responseItem.getBoothInfoById(orderByBooth.boothId + "");
			if (boothInfoById != null) {

				name.setText(boothInfoById.getName());
				MerchantsImage firstImg = boothInfoById.getFirstImg();

				if (firstImg != null) {
					firstImg.showPimgthumb(headIcon);
				}

				final MerchantsAddress firstAddress = boothInfoById.getFirstAddress();

				if (firstAddress != null) {
					phone.setText(firstAddress.contactTelephone);

					// Tapping the header dials the first address's contact number.
					headView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 拨打电话
							Intent phoneIntent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + firstAddress.contactTelephone));
							context.startActivity(phoneIntent);
						}
					});
				}
			}

			// 包含 商品列表
			List boothProducts = orderByBooth.boothProducts;
			// A booth with no products leaves the nested list as it was.
			if (boothProducts.size() > 0) {
				GoodsListAdapter goodsListAdapter;

				// The first bind creates and attaches the nested adapter; later binds of a
				// recycled row reuse it, swap its list and notify it.
				if (holder.listAdapter == null) {
					goodsListAdapter = new GoodsListAdapter(responseItem.getResponseProductsByboothProducts(boothProducts));
					holder.listAdapter = goodsListAdapter;

					((AyListView) convertView).setAdapter(goodsListAdapter);

				} else {
					goodsListAdapter = holder.listAdapter;

					// 　「更新」 ListView　时候的操作
					goodsListAdapter.setCurrentGoodsList((responseItem.getResponseProductsByboothProducts(boothProducts)));
					goodsListAdapter.notifyDataSetChanged();

				}

			}

			return convertView;
		}

	}

	/**
	 * Caches the header views and the nested product adapter so a recycled row can be rebound
	 * without rebuilding.
	 */
	static class BoothViewHolder {

		LinearLayout headView;
		SpotliveImageView headIcon;

		TextView name;
		TextView phone;

		GoodsListAdapter listAdapter;
	}

	static class ViewHolder {
		PostImageState pis;

		SpotliveImageView goodIcon;
		TextView goodName, goodNum, goodPrice;
	}

	/**
	 * Lists the products of one booth; its list can be swapped while the adapter stays attached to
	 * its nested AyListView.
	 */
	class GoodsListAdapter extends BaseAdapter {
		BitmapDisplaySize displaySize;

		List<ResponseProduct> currentGoodsList;

		public GoodsListAdapter(List<ResponseProduct> currentGoodsList) {
			// Screen width / 5 for product thumbnails; 1080 px gives 216 px square.
			int iconSize = SpotliveTabBarRootActivity.getScreenWidth() / 5;
			displaySize = new BitmapDisplaySize();
			displaySize.setHeight(iconSize);
			displaySize.setWidth(iconSize);

			this.currentGoodsList = currentGoodsList;
		}

		// 动态修改数据不会提示
		public void setCurrentGoodsList(List<ResponseProduct> currentGoodsList) {
			// Does not notify the list; callers must call notifyDataSetChanged afterwards, as
			// BoothProductsAdapter does.
			this.currentGoodsList = currentGoodsList;
		}

		@Override
		public int getCount() {
			return currentGoodsList.size();
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {

			View goodlistItem = convertView;
			ViewHolder holder;

			SpotliveImageView goodIcon;
			TextView goodName;
			TextView goodNum;
			TextView goodPrice;

			// Inflates a product row once and caches its views in a ViewHolder tag for reuse.
			if (goodlistItem == null) {

				holder = new ViewHolder();

				goodlistItem = View.inflate(context, ResourceLookup.getResourceId("R.layout.user_order_details_goodlist"), null);

				goodIcon = (SpotliveImageView) goodlistItem.findViewById(ResourceLookup.getResourceId("R.id.user_order_details_shoplist_icon"));
				goodName = (TextView) goodlistItem.findViewById(ResourceLookup.getResourceId("R.id.user_order_details_shoplist_goodsname"));
				goodNum = (TextView) goodlistItem.findViewById(ResourceLookup.getResourceId("R.id.user_order_details_shoplist_goodsnum"));
				goodPrice = (TextView) goodlistItem.findViewById(ResourceLookup.getResourceId("R.id.user_order_details_shoplist_goodsprice"));
				holder.goodIcon = goodIcon;
				holder.goodName = goodName;
				holder.goodNum = goodNum;
				holder.goodPrice = goodPrice;

				// 字体颜色
				goodName.setTextColor(ThemeColors.WHITE);
				goodNum.setTextColor(ThemeColors.WHITE);
				goodPrice.setTextColor(ThemeColors.WHITE);

				// 字体大小
				goodName.setTextSize(currentTxtSize);
				goodNum.setTextSize(currentTxtSize);
				goodPrice.setTextSize(currentTxtSize);

				goodlistItem.setTag(holder);
			} else {
				holder = (ViewHolder) goodlistItem.getTag();
				goodIcon = holder.goodIcon;
				goodName = holder.goodName;
				goodNum = holder.goodNum;
				goodPrice = holder.goodPrice;
			}

			ResponseProduct responseProduct = currentGoodsList.get(pos);

			goodName.setText(responseProduct.product.getName());

			// Quantity shown with an x prefix, so 2 appears as "x2"; the price comes from the
			// order line, not from the product.
			goodNum.setText("x" + responseProduct.productOrder.quantity);
			goodPrice.setText("¥" + responseProduct.productOrder.price);

			// 商品图片
			MerchantsImage productImg = responseProduct.product.getFirstImg();
			// A product with no image leaves the icon untouched.
			if (productImg != null) {
				productImg.showPimgthumb(goodIcon);
			}

			return goodlistItem;
		}

	}

}
