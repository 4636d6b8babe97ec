/*
 * Shows the details of one order held in the static orderClass and lets the user pay for it,
 * confirm receipt, call the merchant or navigate to the merchant. setAndStart builds the handler
 * and the layout, then postOrderStateRequest fetches the order again; the fetch callback replaces
 * orderClass and posts updateMainUi through uiHander, which fills every view, rebuilds the goods
 * list and calls initDoneFunction to pick the state text and the button label. A click on the
 * button is dispatched by its label: the pay labels go through down_payment and payOrder, and the
 * confirm label goes through orderSuccess. Both paths end in another state fetch, so the page
 * always redraws from the server's copy. orderClass must be set before setAndStart, and
 * initMainLayout must run before any redraw, because the redraw writes into views it looks up.
 */
package com.dalrator.sdk.ui.module.sape;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.alipay.Fiap;
import com.dalrator.sdk.alipay.PayListener;
import com.dalrator.sdk.engine.Constant;
import com.dalrator.sdk.engine.GlobalConfig;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.UpdateUiHander;
import com.dalrator.sdk.tools.UpdateUiHanlder;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsAddress;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyGetOrderStateTask;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyGetOrderStateTask.GetOrderStateListener;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyUpdateOrderStateTask;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.ResponseProduct;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.ResponseError;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyListView;
import com.dalrator.sdk.ui.view.AyToast;
import com.dalrator.sdk.ui.view.PopDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A SpotliveModule page whose inflated layout lives inside the inherited currentLayout, which is
 * hidden while a state request is in flight.
 */
public class SapeOrderDetailsModule extends SpotliveModule {

	/**
	 * Static, so it is shared by every instance; the caller sets it before setAndStart, which
	 * returns early when it is null, and each successful fetch replaces it, so later clicks act on
	 * the latest copy.
	 */
	public static OrderResponseItem orderClass;

	private TextView stateTitle, moneyTitle, timeTitle, storeTitle, storeAddressTitle, storeTelTitle, installMoneyTitle, totalMoneyTitle;
	private TextView state, orderNumberTitle;
	private TextView money, time, storeName, storeTel, storeAddress, callStore, naviStore, installMoney, totalMoney, payWay, fapiao, orderNumber;
	private ImageView orderIcon, storeIcon;
	/**
	 * One params object is shared by the order icon and the store icon, so both always have the
	 * same size and margins.
	 */
	private LinearLayout.LayoutParams iconParams;
	private GoodsListAdapter goodsListAdapter;
	private AyListView goodsListView;
	private LinearLayout mainLayout, installStoreLayout;
	private AyButton done;
	/**
	 * Created once in initMainLayout; each click on the call link sets its title and buttons again
	 * before showing it.
	 */
	AyDialog ayDialog;
	/**
	 * Carries fetch and payment results to updateMainUi and to the refetch; it is created in
	 * setAndStart before the first request so callbacks always have a target.
	 */
	UpdateUiHander uiHander;
	private TextView haspayTitle, payAnotherTitle, haspayMoney, payAnotherMoney;
	private RelativeLayout haspayLayout, payAnotherLayout;

	/**
	 * Icons are squares one eleventh of the screen width, with a margin of a tenth of that on each
	 * side; for example, 1080 px gives 98 px icons with 9 px margins through integer division.
	 */
	public SapeOrderDetailsModule(Context context) {
		super(context);
		int iconWidth = SpotliveTabBarRootActivity.getScreenWidth() / 11;
		iconParams = new LinearLayout.LayoutParams(iconWidth, iconWidth);
		iconParams.gravity = Gravity.CENTER_VERTICAL;
		int m = iconWidth / 10;
		iconParams.setMargins(m, m, m, m);
	}

	/**
	 * Rows for the order's products; every element of the list is cast to ResponseProduct in
	 * getView.
	 */
	class GoodsListAdapter extends BaseAdapter {

		BitmapDisplaySize displaySize;
		List currentGoodsList;

		public GoodsListAdapter(List currentGoodsList) {
			// The thumbnail size is a square one fifth of the screen width, for example 216 px on
			// a 1080 px screen.
			int displaySize_ = SpotliveTabBarRootActivity.getScreenWidth() / 5;
			displaySize = new BitmapDisplaySize();
			displaySize.setHeight(displaySize_);
			displaySize.setWidth(displaySize_);
			this.currentGoodsList = currentGoodsList;
		}

		@Override
		public int getCount() {
			return currentGoodsList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			// Only a new row is inflated, looked up and styled; a recycled row reuses the holder
			// kept in its tag, so styling happens once per row view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, ResourceLookup.getResourceId("R.layout.user_order_details_goodlist"), null);
				holder.goodIcon = (SpotliveImageView) convertView.findViewById(ResourceLookup
						.getResourceId("R.id.user_order_details_shoplist_icon"));
				holder.goodName = (TextView) convertView.findViewById(ResourceLookup
						.getResourceId("R.id.user_order_details_shoplist_goodsname"));
				holder.goodNum = (TextView) convertView.findViewById(ResourceLookup
						.getResourceId("R.id.user_order_details_shoplist_goodsnum"));
				holder.goodPrice = (TextView) convertView.findViewById(ResourceLookup
						.getResourceId("R.id.user_order_details_shoplist_goodsprice"));
				holder.goodName.setTextColor(ThemeColors.defaultTextColor);
				holder.goodNum.setTextColor(ThemeColors.defaultTextColor);
				holder.goodPrice.setTextColor(ThemeColors.defaultTextColor);
				holder.goodName.setTextSize(currentTxtSize);
				holder.goodNum.setTextSize(currentTxtSize);
				holder.goodPrice.setTextSize(currentTxtSize);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A list element that is not a ResponseProduct throws ClassCastException here.
			ResponseProduct responseProduct = (ResponseProduct) currentGoodsList.get(position);
			holder.goodName.setText(responseProduct.product.getName());
			// Quantity and price are shown as plain concatenation; for example, quantity 2 and
			// price 15.5 give "x2" and "¥15.5".
			holder.goodNum.setText("x" + responseProduct.productOrder.quantity);
			holder.goodPrice.setText("¥" + responseProduct.productOrder.price);
			MerchantsImage image = responseProduct.getFirstImg();
			// A product with no first image skips the image load.
			if (image != null)
				image.showPimgthumb(holder.goodIcon);
			return convertView;
		}

	}

	/**
	 * Caches a row's child views in the row's tag so getView avoids repeated findViewById calls.
	 */
	static class ViewHolder {
		SpotliveImageView goodIcon;
		TextView goodName, goodNum, goodPrice;
	}

	@Override
	public void setAndStart(AyTransaction step) {
		/**
		 * 订单详情界面
		 */
		setTitle("订单详情");
		// Without an order nothing is built: no handler, no layout and no request.
		if (orderClass == null) {
			return;
		}

		// The redraw and the refetch after payment both run from this handler's message loop
		// rather than from the task and payment callbacks directly.
		uiHander = new UpdateUiHander(new UpdateUiHanlder() {

			@Override
			public void updateUiHandle(Message oMessage) {
				switch (oMessage.what) {
				// After redrawing, the optional action listener is told to update its page count.
				case updateMainUi:
					updateMainUi();
					if (acitionListener != null) {
						acitionListener.updatePageCount();
					}
					break;
				case UpdateUiHander.updatePayMoney:
					// Paid: the order is read again, and its row when the order list shows again.
					SapeOrderAdapter.invoiceNumber = orderClass.invoiceNumber;
					postOrderStateRequest();
					break;
				}
			}

		});
		// The views must exist before the fetch, since the fetch callback leads to updateMainUi
		// writing into them.
		initMainLayout();
		postOrderStateRequest();
	}

	/**
	 * Reports the order as handled through SubsidyUpdateOrderStateTask with the serial number;
	 * only success leads to a hide and a refetch, and every other callback leaves the page as it
	 * was.
	 */
	private void orderSuccess() {
		String orderSerialNumber = orderClass.orderSerialNumber;
		SubsidyUpdateOrderStateTask updateOrderStateTask = new SubsidyUpdateOrderStateTask(context, "service",
				orderSerialNumber, -1, null, null);
		updateOrderStateTask.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onTaskSucceed(String responseContent) {
				currentLayout.setVisibility(View.GONE);
				postOrderStateRequest();
			}

			@Override
			public void onTaskStart() {

			}

			@Override
			public void onTaskRunning() {

			}

			@Override
			public void onTaskRepeat() {

			}

			@Override
			public void onTaskNetFailed() {

			}

			@Override
			public void onTaskFailed(String errorMessage) {

			}

			@Override
			public void onTaskCanceled() {

			}
		});
		updateOrderStateTask.execute();

	}

	/**
	 * Hides the page until the fetch answers; the callback shows it again even for a null result,
	 * and in that case the previous orderClass and the previous view contents remain.
	 */
	private void postOrderStateRequest() {
		currentLayout.setVisibility(View.GONE);
		SubsidyGetOrderStateTask subsidyGetOrderStateTask = new SubsidyGetOrderStateTask(context, orderClass.orderSerialNumber);
		subsidyGetOrderStateTask.setGetOrderStateListener(new GetOrderStateListener() {

			@Override
			public void setOrderitem(OrderResponseItem orderitem) {
				currentLayout.setVisibility(View.VISIBLE);
				if (orderitem == null) {
					return;
				}
				// Replacing the shared order here is what lets the button handlers, down_payment
				// and payOrder see the new statuses and amounts.
				orderClass = orderitem;
				// The redraw goes through uiHander as a message instead of being called directly.
				Message oMessage = Message.obtain();
				oMessage.what = UpdateUiHander.updateMainUi;
				uiHander.sendMessage(oMessage);
			}
		});
		subsidyGetOrderStateTask.execute();
	}

	/**
	 * Needs initMainLayout to have run and orderClass to be non-null; it rewrites every field, so
	 * it is safe to call again after each fetch.
	 */
	final void updateMainUi() {
		// With no merchant the whole store block is hidden, and the call and map links inside it
		// with it.
		if (orderClass.merchants == null) {
			installStoreLayout.setVisibility(View.GONE);
		} else {
			storeIcon.setImageResource(ResourceLookup.getResourceId("R.drawable.order_details_address"));
			installStoreLayout.setVisibility(View.VISIBLE);
			storeName.setText(orderClass.merchants.getName());
			List<MerchantsAddress> addressesList = orderClass.merchants.getAddressesList();
			// Only the first address is shown; with a null or empty list the address and phone
			// views keep their previous text.
			if (addressesList != null && addressesList.size() > 0) {
				String streetAddress = addressesList.get(0).streetAddress;
				String contactTelephone = addressesList.get(0).contactTelephone;
				storeAddress.setText(streetAddress);
				storeTel.setText(contactTelephone);
			}
			installMoney.setText("¥0");
		}

		orderIcon.setImageResource(ResourceLookup.getResourceId("R.drawable.order_details_icon"));
		stateTitle.setText("订单状态:");
		moneyTitle.setText("订单金额:");
		// The order amount and the total both show totalDue.
		money.setText("¥" + orderClass.totalDue);
		timeTitle.setText("下单时间:");
		time.setText(ShopOrder.getStrTime(orderClass.orderDate));
		storeTitle.setText("安装商家:");
		storeAddressTitle.setText("商家地址:");
		storeTelTitle.setText("商家电话:");
		callStore.setText("联系商家");
		naviStore.setText("地图导航");
		installMoneyTitle.setText("运费:");
		installMoney.setText("¥" + orderClass.shipping);
		totalMoneyTitle.setText("总计:");
		totalMoney.setText("¥" + orderClass.totalDue);
		payWay.setText("支付方式:支付宝");
		fapiao.setText("发票信息:不要发票");
		orderNumberTitle.setText("订单编号:");
		orderNumber.setText(orderClass.invoiceNumber);

		// A fresh adapter is built on each redraw, with products chosen by getCurrentBoothProduct
		// for the buyer or non-buyer side.
		List currentBoothProduct = orderClass.getCurrentBoothProduct(orderClass.isBuyer());
		goodsListAdapter = new GoodsListAdapter(currentBoothProduct);
		goodsListView.setAdapter(goodsListAdapter);

		// The button is set last so its label and visibility come from the order just drawn.
		initDoneFunction(orderClass);

	}

	/**
	 * 设置订单状态受理方式
	 * 
	 * @param orderitem
	 */

	final void initDoneFunction(OrderResponseItem orderitem) {
		// Visibility is set first, then the chain below is tested in order (service status,
		// shipping 15, shipping 24, payment 200, payment 220) and only the first match sets the
		// texts; for example, shipping 24 with payment 200 shows "送货中" and a visible "确认收货"
		// button. If nothing matches, the state and button keep their previous text.
		controlDoneDisplay(orderitem);
		int paymentStatus;// 支付状态
		paymentStatus = orderitem.paymentStatus;
		int serviceStatus = orderitem.serviceStatus;// 安装服务状态
		int shippingStatus = orderitem.shippingStatus;// 配送状态
		if (serviceStatus == 30) {// 如果安装服务状态为商家处理完成,那么按钮就不会显示
			state.setText("已完成");
			hideYufuLayout();
		} else if (shippingStatus == 15) {
			state.setText("取货中");
			done.setText("开始运输");
		} else if (shippingStatus == 24) {
			state.setText("送货中");
			done.setText("确认收货");
		} else if (paymentStatus == 200) {
			// A partly paid order shows the paid amount and the remainder and offers "支付尾款"; the
			// other two branches end the same way, with "去付款" and the extra rows hidden.
			if (orderitem.hasPayPart()) {
				state.setText("已预付");
				done.setText("支付尾款");
				showYufuLayout(orderitem);
			} else if (orderitem.payNone()) {
				state.setText("待付款");
				// These labels are what the button's click handler matches on, so a label changed
				// here must also change there; a click on "开始运输" matches nothing and does nothing.
				done.setText("去付款");
				hideYufuLayout();
			} else {
				state.setText("待付款");
				done.setText("去付款");
				hideYufuLayout();
			}

		} else if (paymentStatus == 220) {
			state.setText("已支付");
			hideYufuLayout();
		}

	}

	/**
	 * The button and the divider line above it are always shown and hidden together.
	 */
	private void showDone() {
		done.setVisibility(View.VISIBLE);
		mainLayout.findViewById(ResourceLookup.getResourceId("R.id.subsidy_order_details_ok_upline")).setVisibility(View.VISIBLE);
	}

	private void hideDone() {
		done.setVisibility(View.GONE);
		mainLayout.findViewById(ResourceLookup.getResourceId("R.id.subsidy_order_details_ok_upline")).setVisibility(View.GONE);
	}

	/**
	 * 控制"确认支付"按钮的显示与否
	 * 
	 * @param orderitem
	 */
	private void controlDoneDisplay(OrderResponseItem orderitem) {
		// Payment statuses other than 200 and 220 leave the button's visibility as it already was,
		// unless the service status is 30.
		int paymentStatus = orderitem.paymentStatus;
		if (orderitem.serviceStatus != 30) {
			if (paymentStatus == 200) {
				showDone();
			} else if (paymentStatus == 220) {
				hideDone();
			}

		} else {
			hideDone();
		}
	}

	/**
	 * Must run before showYufuLayout or hideYufuLayout, which use these fields; initMainLayout
	 * calls it right after inflating.
	 */
	private void initPayDetails() {
		haspayLayout = (RelativeLayout) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_haspay_layout"));
		haspayTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_haspay_title"));
		haspayMoney = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_haspay_money"));
		payAnotherLayout = (RelativeLayout) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.subsidy_order_details_pay_another_layout"));
		payAnotherTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_pay_another_title"));
		payAnotherMoney = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_pay_another_money"));
		haspayTitle.setTextSize(currentTxtSize);
		haspayMoney.setTextSize(currentTxtSize);
		payAnotherTitle.setTextSize(currentTxtSize);
		payAnotherMoney.setTextSize(currentTxtSize);
		haspayTitle.setTextColor(ThemeColors.defaultTextColor);
		haspayMoney.setTextColor(ThemeColors.defaultTextColor);
		payAnotherTitle.setTextColor(ThemeColors.defaultTextColor);
		payAnotherMoney.setTextColor(ThemeColors.defaultTextColor);
	}

	/**
	 * The remainder comes from getSapeNeedPayMoney, the same value payOrder charges, so the amount
	 * shown matches the amount paid.
	 */
	private void showYufuLayout(OrderResponseItem orderitem) {
		haspayLayout.setVisibility(View.VISIBLE);
		payAnotherLayout.setVisibility(View.VISIBLE);
		haspayTitle.setText("已预付:");
		haspayMoney.setText("¥" + orderitem.getHasPayMoney());
		payAnotherTitle.setText("剩余尾款:");
		payAnotherMoney.setText("¥" + orderitem.getSapeNeedPayMoney());
	}

	private void hideYufuLayout() {
		haspayLayout.setVisibility(View.GONE);
		payAnotherLayout.setVisibility(View.GONE);
	}

	/**
	 * Runs once per setAndStart: inflates the layout, adds it to currentLayout, then finds, styles
	 * and wires every view that updateMainUi and the click handlers use.
	 */
	private void initMainLayout() {
		mainLayout = (LinearLayout) View.inflate(context, ResourceLookup.getResourceId("R.layout.subsidy_order_details"), null);

		currentLayout.addView(mainLayout, params);
		initPayDetails();
		orderIcon = (ImageView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_icon"));
		storeIcon = (ImageView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_address_icon"));
		orderIcon.setLayoutParams(iconParams);
		storeIcon.setLayoutParams(iconParams);
		installStoreLayout = (LinearLayout) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_storelayout"));
		stateTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_state_title"));
		stateTitle.setTextSize(currentTxtSize);
		stateTitle.setTextColor(ThemeColors.defaultTextColor);
		state = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_state"));
		state.setTextSize(currentTxtSize);
		state.setTextColor(ThemeColors.defaultTextColor);
		moneyTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_money_title"));
		moneyTitle.setTextSize(currentTxtSize);
		moneyTitle.setTextColor(ThemeColors.defaultTextColor);
		money = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_money"));
		money.setTextSize(currentTxtSize);
		money.setTextColor(ThemeColors.defaultTextColor);
		timeTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_time_title"));
		timeTitle.setTextSize(currentTxtSize);
		timeTitle.setTextColor(ThemeColors.defaultTextColor);
		time = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_time"));
		time.setTextSize(currentTxtSize);
		time.setTextColor(ThemeColors.defaultTextColor);
		storeTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_name_title"));
		storeTitle.setTextSize(currentTxtSize);
		storeTitle.setTextColor(ThemeColors.defaultTextColor);
		storeName = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_name"));
		storeName.setTextSize(currentTxtSize);
		storeName.setTextColor(ThemeColors.defaultTextColor);
		storeTelTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_phone_title"));
		storeTelTitle.setTextSize(currentTxtSize);
		storeTelTitle.setTextColor(ThemeColors.defaultTextColor);
		storeTel = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_phone"));
		storeTel.setTextSize(currentTxtSize);
		storeTel.setTextColor(ThemeColors.defaultTextColor);
		storeAddressTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_address_title"));
		storeAddressTitle.setTextSize(currentTxtSize);
		storeAddressTitle.setTextColor(ThemeColors.defaultTextColor);
		storeAddress = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_address"));
		storeAddress.setTextSize(currentTxtSize);
		storeAddress.setTextColor(ThemeColors.defaultTextColor);
		callStore = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_lianxi"));
		// The call and map links are one text size larger than the rest and use the action colour.
		callStore.setTextSize((currentTxtSize + 1));
		callStore.setTextColor(ThemeColors.actionTextColor);
		ayDialog = new AyDialog(context);
		callStore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same dialog is set up again on every click, so the positive button always
				// reads orderClass at the moment it is pressed.
				ayDialog.setTitle("是否要联系商家");
				ayDialog.setTitleClickdismiss();
				ayDialog.setPositiveButton("确定", new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Assumes merchants is set: the link is only visible when merchants is
						// non-null. Without an address there is no number to dial.
						MerchantsAddress firstAddress = orderClass.merchants.getFirstAddress();
						String phone_num = firstAddress == null ? null : firstAddress.contactTelephone;
						if (phone_num != null && !"".equals(phone_num)) {
							// ACTION_DIAL opens the dialer with the number filled in; it does not
							// place the call.
							Uri uri = Uri.parse("tel:" + phone_num);
							Intent intent = new Intent(Intent.ACTION_DIAL, uri);
							getContext().startActivity(intent);
						} else {
							new PopDialog(getContext(), "拨号异常").show();
						}
					}
				});
				ayDialog.setNegativeButton("取消", new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
				ayDialog.setDialogStyle(0xffde4800, 0xe8ffffff);
				ayDialog.show();
			}

		});
		naviStore = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_map"));
		naviStore.setTextSize((currentTxtSize + 1));
		naviStore.setTextColor(ThemeColors.actionTextColor);
		naviStore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The configuration flag chooses between the Baidu map module, which is opened as
				// an activity intent, and the in-app map module. A merchant without an address has
				// nothing to navigate to.
				if (orderClass.merchants.getFirstAddress() == null)
					return;
				if (DalratorConfSetting.bdMapNavigation) {
					MerchantsAddress address = orderClass.merchants.getAddressesList().get(0);
					Intent showMap = new Intent(context, SapeBaiduMapNavigationModule.class);
					// The first address is passed both as the destination and as the points extra.
					showMap.putExtra("endAddress", address);
					showMap.putExtra("points", address);
					// On SDK levels above 8 the module intent is pushed onto the main activity;
					// otherwise the root activity is started in a new task and given the module
					// intent under Constant.startModule.
					if (android.os.Build.VERSION.SDK_INT > 8) {
						SpotliveTabBarRootActivity activity = GlobalConfig.getMainActivity();
						activity.push(showMap, showMap);
					} else {
						Intent i = new Intent(context, SpotliveTabBarRootActivity.class);
						i.putExtra(Constant.startModule, showMap);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(i);
					}
				} else {
					// The in-app map module receives the first address and is pushed onto the main
					// activity's stack.
					SapeMapNavigationModule mapNavigationModule = new SapeMapNavigationModule(context);
					mapNavigationModule.setAddress(orderClass.merchants.getAddressesList().get(0));
					GlobalConfig.getMainActivity().push(mapNavigationModule, mapNavigationModule);
				}
			}

		});
		installMoneyTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_install_money_title"));
		installMoneyTitle.setTextSize(currentTxtSize);
		installMoneyTitle.setTextColor(ThemeColors.defaultTextColor);
		installMoney = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_install_money"));
		installMoney.setTextSize(currentTxtSize);
		installMoney.setTextColor(ThemeColors.defaultTextColor);
		totalMoneyTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_total_money_title"));
		totalMoneyTitle.setTextSize(currentTxtSize);
		totalMoneyTitle.setTextColor(ThemeColors.defaultTextColor);
		totalMoney = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_total_money"));
		totalMoney.setTextSize(currentTxtSize);
		// Only the total uses the highlight colour.
		totalMoney.setTextColor(ThemeColors.highlightTextColor);
		payWay = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_pay_way"));
		payWay.setTextSize(currentTxtSize);
		payWay.setTextColor(ThemeColors.defaultTextColor);
		fapiao = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_fapiao"));
		fapiao.setTextSize(currentTxtSize);
		fapiao.setTextColor(ThemeColors.defaultTextColor);
		orderNumber = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_ordernumber"));
		// The order number is one size smaller than the other texts.
		orderNumber.setTextSize((currentTxtSize - 1));
		orderNumber.setTextColor(ThemeColors.defaultTextColor);
		orderNumberTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_ordernumber_title"));
		orderNumberTitle.setTextSize(currentTxtSize);
		orderNumberTitle.setTextColor(ThemeColors.defaultTextColor);

		goodsListView = (AyListView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_goodslist"));
		done = (AyButton) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.subsidy_order_details_ok"));
		done.setDefaultView(context);

		done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The action is chosen from the label initDoneFunction put on the button, not from
				// the order's status fields.
				TextView buttonTV = (TextView) v;
				String text = buttonTV.getText().toString();
				// startsWith also accepts a label that begins with "支付尾款" and has more text after
				// it.
				if ("去付款".equals(text) || text.startsWith("支付尾款")) {
					down_payment(new BaseTask.ResponseListener() {
						@Override
						public void onTaskStart() {
						}

						@Override
						public void onTaskRunning() {
						}

						@Override
						public void onTaskSucceed(String response) {
							try {
								JSONObject object = new JSONObject(response);
								// The response must contain an "orderNumber" key; if it is missing
								// or the body is not JSON, the JSONException is shown in a popup
								// and no payment starts.
								String orderNumber = object.getString("orderNumber");
								payOrder(orderNumber);
							} catch (JSONException e) {
								new PopDialog(context, "解析返回数据异常:" + e.getMessage()).show();
							}
						}

						@Override
						public void onTaskRepeat() {
						}

						@Override
						public void onTaskNetFailed() {
							new PopDialog(context, ResponseError.NET_DISCONNECT).show();
						}

						@Override
						public void onTaskFailed(String errorCode) {
							new PopDialog(context, errorCode).show();
						}

						@Override
						public void onTaskCanceled() {

						}
					});
					// Returns so a pay click never falls through to the confirm-receipt check.
					return;
				}
				if ("确认收货".equals(text)) {
					orderSuccess();
					return;
				}

			}
		});
	}

	/**
	 * An order that already has a number to pay goes straight to payOrder and the listener is
	 * never called; otherwise a request built from the serial number is sent to CR_Down_payment,
	 * and the listener receives the response that carries the new number.
	 */
	final void down_payment(BaseTask.ResponseListener listener) {
		String needPayOrderNumber = orderClass.getNeedPayOrderNumber();
		if (needPayOrderNumber == null) {
			Task_Body_JsonEntity sapeDownTask = new Task_Body_JsonEntity(context);
			JSONObject body = TaskJsonBody.makeSapeDownPaymentJson(orderClass.orderSerialNumber);
			sapeDownTask.setRequestUrl(DalratorConfSetting.CR_Down_payment, body);
			sapeDownTask.setResponseListener(listener);
			sapeDownTask.execute();
		} else {
			payOrder(needPayOrderNumber);
		}
	}

	/**
	 * The payment subject joins product names, each followed by a space, for example "A B " for
	 * two products; the amount is getSapeNeedPayMoney. context must be an Activity, or the cast
	 * throws.
	 */
	final void payOrder(String orderNumber) {
		StringBuffer buffer = new StringBuffer();
		for (ResponseProduct p : (List<ResponseProduct>) orderClass.products) {
			buffer.append(p.product.getName() + " ");
		}
		Fiap fiap = new Fiap((Activity) context, orderNumber, buffer.toString(), true);
		double sapeNeedPayMoney = orderClass.getSapeNeedPayMoney();
		fiap.android_pay(sapeNeedPayMoney);
		fiap.setAlipayListener(new PayListener() {
			@Override
			public void paySucess() {
				// A successful payment posts updatePayMoney, which refetches the order so the
				// state and button move on.
				uiHander.sendEmptyMessage(UpdateUiHander.updatePayMoney);
			}

			@Override
			public void payFailed(String error) {
				new PopDialog(context, error).show();
			}

			@Override
			public void payCancel() {
				// Cancelling only shows a toast; the order and the page stay unchanged.
				AyToast.makeText(context, "支付已取消");
			}

			@Override
			public void payStart(String orderSn) {

			}

		});
	}

}
