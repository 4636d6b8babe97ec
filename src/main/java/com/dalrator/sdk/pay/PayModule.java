/*
 * Builds and runs the checkout screen: it lists the goods taken from the shared shopping cart,
 * shows the delivery address, builds option rows and a price summary from an order UI JSON, and
 * submits the order. setAndStart must run first, because it inflates mainLayout and fills the
 * fields that the resume, click and action-sheet handlers later read. spotliveOnResume reloads the
 * saved address and picks up the coupon chosen in the coupon list through
 * UserInfoCouponListModule's static chooseCoupon field. Option rows are the children of
 * payModuleLayout, and their view tags carry the state that checkInfo, setValue and getOptionsObj
 * read back. Pressing the buy button validates the rows and the address, sends the order, and for
 * the 支付宝 payment way starts payment on the returned order number.
 */
package com.dalrator.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.myapp.AppNavigator;
import com.dalrator.sdk.alipay.Fiap;
import com.dalrator.sdk.alipay.PayListener;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.paymoduleitem.ChooseOption;
import com.dalrator.sdk.pay.paymoduleitem.PayModuleItem;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.DoubleOperationUtil;
import com.dalrator.sdk.tools.FileTools;
import com.dalrator.sdk.tools.customaddress.AyAddress;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.subsidy.MakeProductOrderTask;
import com.dalrator.sdk.ui.module.suyun.SuyunOrderListModule;
import com.dalrator.sdk.ui.module.suyun.SuyunSubmitTask;
import com.dalrator.sdk.ui.module.suyun.order.OrderSubmitItem;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.module.userinfo.UserInfoCouponListModule;
import com.dalrator.sdk.ui.module.userinfo.coupon.CouponItem;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.BaseListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayModule extends SpotliveModule implements ActionSheet.ActionSheetListener {

	private LinearLayout mainLayout;
	private LinearLayout bottomLayout;
	private LinearLayout bottomInfoLayout;
	private LinearLayout allInfoLayout;
	private BaseListView goodsListView;
	private PayTextView goodsPriceTitle;
	private PayTextView goodsPrice;

	private PayTextView postMoneyTitle;
	private PayTextView postMoney;
	private PayTextView youhuiquanTitle;
	private PayTextView youhuiquan;
	private PayTextView payMoneyTitle;
	private PayTextView payMoney;
	private AyButton postOrder;
	private SpotliveImageView allInfoImg;
	private TextView allInfoName;
	private TextView allInfoPhone;
	private TextView allInfoAddress;

	private PayModuleGoodsAdapter shopsInfoAdapter;

	/**
	 * Holds the goods being bought; initListViewData replaces it with the list ShoppingPeople
	 * returns, and submitOrder builds the order from it and afterwards removes each of these goods
	 * from the cart.
	 */
	private List allBuyGoods;
	private List payModuleItems;
	/**
	 * Title of the choose row whose action sheet was opened last; onOtherButtonClick and setValue
	 * match it against each row's value-field tag to find the row that receives the picked option.
	 */
	String currentClickItem;

	/**
	 * Option names shown in the open action sheet, kept so that the button index passed to
	 * onOtherButtonClick maps back to a name.
	 */
	String[] currentShowArray;

	private LinearLayout payModuleLayout;

	/**
	 * Shown name of the selected payment option; it starts empty, is set from the first option of
	 * the row titled 支付方式, and is set again whenever that row is picked.
	 */
	private String payWay = "";

	/**
	 * Tags read from buttomInterfaceArray in the order UI JSON; each tag decides which summary
	 * cell a bottom item becomes.
	 */
	private static final String tag_subTotal = "subTotal";
	private static final String tag_shipping = "shipping";
	private static final String tag_coupon = "coupon";
	private static final String tag_total = "total";

	/**
	 * Coupon copied from UserInfoCouponListModule.chooseCoupon on resume; its value is subtracted
	 * in getTotalMoney, and null means no coupon applies.
	 */
	CouponItem currentCoupon;

	/**
	 * Filled from the submit reply; it stays empty when the reply has no readable orderNumber.
	 */
	String orderNumber = "";

	@Override
	public void ayRecycle() {
		super.ayRecycle();
		// Clearing the shared chosen coupon here and in the constructor keeps a coupon picked
		// during an earlier checkout from being applied to the next one.
		if (UserInfoCouponListModule.chooseCoupon != null) {
			UserInfoCouponListModule.chooseCoupon = null;
		}
	}

	public PayModule(Context context) {
		super(context);
		allBuyGoods = new ArrayList();
		payModuleItems = new ArrayList();
		if (UserInfoCouponListModule.chooseCoupon != null) {
			UserInfoCouponListModule.chooseCoupon = null;
		}
	}

	@Override
	public void setAndStart(AyTransaction ayTransaction) {
		// The order matters: initMainLayout finds goodsListView and payModuleLayout, which the
		// later steps use; initPayModuleLayout sets payWay before any click; and the summary cells
		// must exist before updateTotalMoney writes into them.
		initMainLayout();
		initAddressInfo();
		initListViewData();
		initPayModuleLayout();
		initBottomLayoutByJson();
		initSubmitLayout();
		updateTotalMoney();
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		// This runs on each return to the screen, so an address edited in the address UI or a
		// coupon chosen in the coupon list shows up here; youhuiquan is null when the JSON names
		// no coupon cell.
		updateAddress();
		currentCoupon = UserInfoCouponListModule.chooseCoupon;
		if (currentCoupon != null && youhuiquan != null) {
			youhuiquan.setText("¥" + currentCoupon.value);
		}
		updateTotalMoney();
	}

	/**
	 * True only when payWay equals 支付宝 exactly; the empty default counts as false.
	 */
	final boolean payWay_alipay() {
		return payWay.equals("支付宝");
	}

	private void initMainLayout() {
		mainLayout = (LinearLayout) View.inflate(context, ResourceLookup.getResourceId("R.layout.pay_order"), null);
		currentLayout.addView(mainLayout, params);
		goodsListView = (BaseListView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.pay_order_shops_info_list"));
		payModuleLayout = (LinearLayout) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.pay_order_"));
	}

	/**
	 * The phone text serves as the sign that an address is set, because updateAddress writes the
	 * phone only when a saved address exists. A blank phone shows a prompt and returns false; a
	 * null allInfoPhone passes the check.
	 */
	final boolean checkAddressInfo() {
		if (allInfoPhone != null) {
			String _phone = allInfoPhone.getText().toString().trim();
			if (_phone == null || _phone.equals("")) {
				AyDialog.showSimpleMsgOnlyOk(context, "请填写收货人地址");
				return false;
			}
		}
		return true;
	}

	/**
	 * A row is required when its icon's tag is true, as set from mustWrite in initPayModuleLayout.
	 * The first required row whose trimmed value is blank stops the loop with a message made of
	 * the field's hint followed by the row title, for example hint 请输入 and title X give 请输入X. No
	 * rows, or no blank required rows, returns true.
	 */
	final boolean checkInfo() {
		int itemCount = payModuleLayout.getChildCount();
		if (itemCount > 0) {
			for (int i = 0; i < itemCount; i++) {
				View viewInGroup = payModuleLayout.getChildAt(i);
				TextView tv_name = (TextView) viewInGroup.findViewById(ResourceLookup.getResourceId("R.id.pay_module_name"));
				EditText tv_value = (EditText) viewInGroup.findViewById(ResourceLookup.getResourceId("R.id.pay_module_value"));
				ImageView iv_icon = (ImageView) viewInGroup.findViewById(ResourceLookup.getResourceId("R.id.pay_module_icon"));
				String name = tv_name.getText().toString().trim();
				String value = tv_value.getText().toString().trim();
				if ((Boolean) iv_icon.getTag()) {
					if (value == null || value.equals("")) {
						AyDialog.showSimpleMsgOnlyOk(context, tv_value.getHint() + name);
						return false;
					}
				}
			}
		}
		return true;
	}

	private void initBottomLayoutByJson() {
		JSONObject orderSubmitJson = null;
		// PayModuleItem.orderSubmitJson is used when it is set; otherwise order_ui.json is parsed
		// from assets, and a parse failure leaves the object null so no summary is built.
		if (PayModuleItem.orderSubmitJson == null) {
			String orderJson = FileTools.readFileFromAssets(context, "order_ui.json");
			try {
				orderSubmitJson = new JSONObject(orderJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			orderSubmitJson = PayModuleItem.orderSubmitJson;
		}

		if (orderSubmitJson != null) {
			JSONArray array = null;

			try {
				if (orderSubmitJson.has("buttomInterfaceArray")) {
					array = orderSubmitJson.getJSONArray("buttomInterfaceArray");
				}
			} catch (Exception e) {
			}
			if (array != null) {
				bottomLayout = (LinearLayout) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.pay_order_bottom_layout"));
				bottomInfoLayout = (LinearLayout) findViewById(mainLayout,
						ResourceLookup.getResourceId("R.id.pay_order_bottom_info_layout"));
				// Padding is a fraction of the screen width: on a 720-pixel screen, 720 / 80 = 9
				// pixels on each side, and the info row gets 18 at its bottom.
				int padding = SpotliveTabBarRootActivity.getScreenWidth() / 80;
				bottomLayout.setPadding(padding, padding, padding, padding);
				bottomInfoLayout.setPadding(0, 0, 0, padding * 2);
				int arraySize = array.length();
				// The width left after the side padding is split evenly among the tags: with 720
				// pixels and four tags, (720 - 18) / 4 = 175 pixels per cell, because integer
				// division drops the remainder.
				int itemWidth = (SpotliveTabBarRootActivity.getScreenWidth() - padding * 2)
						/ arraySize;
				LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(itemWidth,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				for (int i = 0; i < arraySize; i++) {
					try {
						// A tag that matches none of the four constants still adds an inflated
						// cell with no text set.
						String tag = array.getString(i);
						LinearLayout bottomItemLayout = (LinearLayout) View.inflate(context,
								ResourceLookup.getResourceId("R.layout.pay_order_bottom_item"), null);
						if (tag.equals(tag_subTotal)) {
							goodsPriceTitle = (PayTextView) bottomItemLayout
									.findViewById(ResourceLookup.getResourceId("R.id.pay_order_bottom_item_title"));
							goodsPrice = (PayTextView) bottomItemLayout
									.findViewById(ResourceLookup.getResourceId("R.id.pay_order_bottom_item_value"));
							goodsPriceTitle.setText("产品价格");
							// The subtotal is written only here, while the total and the postage
							// are refreshed by updateTotalMoney.
							goodsPrice.setText("¥" + ShoppingPeople.shoppingPeople.getPriceForBuyShops());
						} else if (tag.equals(tag_shipping)) {
							postMoneyTitle = (PayTextView) bottomItemLayout
									.findViewById(ResourceLookup.getResourceId("R.id.pay_order_bottom_item_title"));
							postMoney = (PayTextView) bottomItemLayout
									.findViewById(ResourceLookup.getResourceId("R.id.pay_order_bottom_item_value"));
							postMoneyTitle.setText("邮费");
						} else if (tag.equals(tag_coupon)) {
							youhuiquanTitle = (PayTextView) bottomItemLayout
									.findViewById(ResourceLookup.getResourceId("R.id.pay_order_bottom_item_title"));
							youhuiquan = (PayTextView) bottomItemLayout
									.findViewById(ResourceLookup.getResourceId("R.id.pay_order_bottom_item_value"));
							youhuiquanTitle.setText("优惠券");
							youhuiquan.setText("¥0");
						} else if (tag.equals(tag_total)) {
							payMoneyTitle = (PayTextView) bottomItemLayout
									.findViewById(ResourceLookup.getResourceId("R.id.pay_order_bottom_item_title"));
							payMoney = (PayTextView) bottomItemLayout
									.findViewById(ResourceLookup.getResourceId("R.id.pay_order_bottom_item_value"));
							payMoneyTitle.setText("总价");
							// The total's text is left unset here; updateTotalMoney fills it in
							// after the layout is built.
							payMoney.setTextColor(ThemeColors.PRIMARY_COLOR);
						}
						bottomInfoLayout.addView(bottomItemLayout, tvParam);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
		}
	}

	private void initSubmitLayout() {
		postOrder = (AyButton) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.pay_order_bottom_post"));
		postOrder.setSpecialBtn(context, ThemeColors.PRIMARY_COLOR, ThemeColors.SECONDARY_COLOR,
				ThemeColors.ACCENT_COLOR);
		postOrder.setTextSize(currentTxtSize);
		postOrder.setText("立即购买");
		// The option rows are checked before the address, and submitOrder runs only when both
		// checks pass, so each press shows at most one prompt.
		postOrder.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (checkInfo()) {
					if (checkAddressInfo()) submitOrder();
				}
			}
		});

	}

	private void initListViewData() {
		allBuyGoods = ShoppingPeople.shoppingPeople.getBuyShops();
		shopsInfoAdapter = new PayModuleGoodsAdapter(context);
		shopsInfoAdapter.setGoodsList(allBuyGoods);
		goodsListView.setAdapter(shopsInfoAdapter);
		MousekeTools.setListViewHeightBasedOnChildren(goodsListView);
	}

	/**
	 * Loads the same JSON as initBottomLayoutByJson and adds one row per item from
	 * PayModuleItem.getPayModuleItems. The view tags store the row's state: tv_name's tag marks
	 * whether the row goes into the order options, iv_icon's tag marks whether it is required, and
	 * tv_value's tag holds the row title used to find the row again.
	 */
	private void initPayModuleLayout() {
		JSONObject orderSubmitJson = null;
		if (PayModuleItem.orderSubmitJson == null) {
			String orderJson = FileTools.readFileFromAssets(context, "order_ui.json");
			try {
				orderSubmitJson = new JSONObject(orderJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			orderSubmitJson = PayModuleItem.orderSubmitJson;
		}

		if (orderSubmitJson != null) {
			payModuleItems = PayModuleItem.getPayModuleItems(orderSubmitJson);
			int payModuleItemSize = payModuleItems.size();
			// The required-mark icon is an eighteenth of the screen width, for example 40 pixels
			// on a 720-pixel screen.
			int imgSize = SpotliveTabBarRootActivity.getScreenWidth() / 18;
			LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(imgSize, imgSize);
			for (int i = 0; i < payModuleItemSize; i++) {
				final PayModuleItem item = (PayModuleItem) payModuleItems.get(i);
				LinearLayout payModuleItemLayout = (LinearLayout) View.inflate(context,
						ResourceLookup.getResourceId("R.layout.pay_module_item"), null);
				payModuleLayout.addView(payModuleItemLayout);
				TextView tv_name = (TextView) payModuleItemLayout.findViewById(ResourceLookup.getResourceId("R.id.pay_module_name"));
				final EditText tv_value = (EditText) payModuleItemLayout
						.findViewById(ResourceLookup.getResourceId("R.id.pay_module_value"));
				final ImageView iv_icon = (ImageView) payModuleItemLayout
						.findViewById(ResourceLookup.getResourceId("R.id.pay_module_icon"));
				if (item.save2Options()) {
					tv_name.setTag(true);
				} else {
					tv_name.setTag(false);
				}

				if (item.mustWrite()) {
					iv_icon.setTag(true);
				} else {
					iv_icon.setTag(false);
				}
				tv_name.setTextSize(currentTxtSize);
				tv_value.setTextSize(currentTxtSize);
				iv_icon.setLayoutParams(imgParam);
				tv_name.setTextColor(ThemeColors.TEXT_COLOR);
				tv_value.setTextColor(ThemeColors.TEXT_COLOR);
				tv_value.setTag(item.title);
				tv_name.setText(item.title);
				// Each row starts with its first option preselected; for the 支付方式 row this also
				// sets payWay, so payment has a default before the user picks anything.
				ChooseOption firstOption = item.getFirstChooseOption();
				if (firstOption != null) {
					String showName = firstOption.showName;
					if (item.title.equals("支付方式")) {
						payWay = showName;
					}
					tv_value.setText(showName);
				}
				// rowType decides the behaviour: choose opens an action sheet, input allows
				// typing, and pushVC opens the address UI. Any other type gets no handler.
				if (item.rowType.equals("choose")) {
					tv_value.setFocusable(false);
					tv_value.setHint("请选择");
					tv_value.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// The row is recorded before the sheet opens so the later callback
							// knows which row to fill. Null or empty options open nothing.
							currentClickItem = item.title;
							List<ChooseOption> options = item.options;
							if (options != null && options.size() > 0) {
								String[] optionStr = new String[options.size()];
								for (int i = 0; i < options.size(); i++) {
									optionStr[i] = options.get(i).showName;
								}
								showActionSheet(optionStr);
							}

						}
					});
				} else if (item.rowType.equals("input")) {
					tv_value.setFocusable(true);
					tv_value.setHint("请输入");
				} else if (item.rowType.equals("pushVC")) {
					tv_value.setFocusable(false);
					tv_value.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							editReceiveAddress();
						}
					});
				}

			}

		}
	}

	/**
	 * Writes the value into every row whose value-field tag equals currentClickItem; because the
	 * title is the tag, two rows with the same title would both change.
	 */
	private void setValue(String value) {
		int itemCount = payModuleLayout.getChildCount();
		if (itemCount > 0) {
			for (int i = 0; i < itemCount; i++) {

				View viewInGroup = payModuleLayout.getChildAt(i);
				TextView tv_name = (TextView) viewInGroup.findViewById(ResourceLookup.getResourceId("R.id.pay_module_name"));
				EditText tv_value = (EditText) viewInGroup.findViewById(ResourceLookup.getResourceId("R.id.pay_module_value"));
				ImageView iv_icon = (ImageView) viewInGroup.findViewById(ResourceLookup.getResourceId("R.id.pay_module_icon"));

				String tag_value = (String) tv_value.getTag();
				if (tag_value != null && currentClickItem != null && currentClickItem.equals(tag_value)) {
					tv_value.setText(value);
				}
			}
		}
	}

	private void initAddressInfo() {
		allInfoLayout = (LinearLayout) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.shopping_check_order_edit_info"));
		allInfoLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editReceiveAddress();

			}
		});
		allInfoImg = (SpotliveImageView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.shopping_check_order_edit_info_lefticon"));
		allInfoImg.setImageResource(ResourceLookup.getResourceId("R.drawable.order_edit_address"));
		// The address icon is a tenth of the screen width, for example 72 pixels on a 720-pixel
		// screen.
		int allInfoImgSize = SpotliveTabBarRootActivity.getScreenWidth() / 10;
		LinearLayout.LayoutParams param_allInfoImg = new LinearLayout.LayoutParams(allInfoImgSize,
				allInfoImgSize);
		allInfoImg.setLayoutParams(param_allInfoImg);
		allInfoName = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.shopping_check_order_edit_name"));
		allInfoPhone = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.shopping_check_order_edit_phone"));
		allInfoAddress = (TextView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.shopping_check_order_edit_address"));
		allInfoName.setTextSize(currentTxtSize);
		allInfoPhone.setTextSize(currentTxtSize);
		allInfoAddress.setTextSize(currentTxtSize - 2);

		allInfoName.setTextColor(ThemeColors.TEXT_COLOR);
		allInfoPhone.setTextColor(ThemeColors.TEXT_COLOR);
		allInfoAddress.setTextColor(ThemeColors.TEXT_COLOR);
	}

	final void editReceiveAddress() {
		AyAddress.showAddressUi(context);
	}

	/**
	 * Reads the saved address from ShoppingPeople; when there is none, a prompt label is shown and
	 * the phone and address lines are hidden.
	 */
	private void updateAddress() {
		AddressInfo addressInfo = ShoppingPeople.shoppingPeople.getAddressInfoFromShared();
		if (addressInfo == null) {
			allInfoName.setText("收货人地址");
			allInfoPhone.setVisibility(View.GONE);
			allInfoAddress.setVisibility(View.GONE);
		} else {
			allInfoPhone.setVisibility(View.VISIBLE);
			allInfoAddress.setVisibility(View.VISIBLE);
			allInfoName.setText("联系人: " + addressInfo.username);
			allInfoPhone.setText(addressInfo.phone);
			allInfoAddress.setText("详细地址: " + addressInfo.address);
		}
	}

	/**
	 * The context is cast to FragmentActivity to reach its fragment manager, and this module is
	 * the listener, so a pick comes back to onOtherButtonClick.
	 */
	final void showActionSheet(String[] dataProvider) {
		currentShowArray = dataProvider;
		ActionSheet.createBuilder(context, ((FragmentActivity) context).getSupportFragmentManager())
				.setCancelButtonTitle("Cancel").setOtherButtonTitles(dataProvider)
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// The index counts only the option buttons, in the same order as currentShowArray.
		String value = currentShowArray[index];
		if (currentClickItem.equals("支付方式")) {
			payWay = value;
		}
		setValue(value);
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	/**
	 * Collects the trimmed values of rows whose name tag is true into a JSON object keyed by row
	 * title; a repeated title keeps the last row's value, because put replaces the earlier one.
	 */
	final JSONObject getOptionsObj() {
		JSONObject options = new JSONObject();

		int itemCount = payModuleLayout.getChildCount();
		if (itemCount > 0) {
			for (int i = 0; i < itemCount; i++) {
				View viewInGroup = payModuleLayout.getChildAt(i);
				TextView tv_name = (TextView) viewInGroup.findViewById(ResourceLookup.getResourceId("R.id.pay_module_name"));
				EditText tv_value = (EditText) viewInGroup.findViewById(ResourceLookup.getResourceId("R.id.pay_module_value"));
				String name = tv_name.getText().toString().trim();
				String value = tv_value.getText().toString().trim();
				if ((Boolean) tv_name.getTag()) {
					try {
						options.put(name, value);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}
		return options;
	}

	private void updatePostMoney() {
		if (postMoney != null) {
			postMoney.setText("¥" + ShoppingPeople.shoppingPeople.getTotalMoneyForPostageOfBuyShops());
		}
	}

	private void updateTotalMoney() {
		if (payMoney != null) {
			payMoney.setText("¥" + getTotalMoney());
		}
		updatePostMoney();
	}

	/**
	 * Adds postage to the goods price, then subtracts the coupon when one is set; for example,
	 * goods at 100, postage of 10 and a coupon of 5 give 105.
	 */
	private double getTotalMoney() {
		double postMoney = ShoppingPeople.shoppingPeople.getTotalMoneyForPostageOfBuyShops();
		double goodsPrice = ShoppingPeople.shoppingPeople.getPriceForBuyShops();
		double priceNeedToPay = DoubleOperationUtil.add(goodsPrice, postMoney);
		if (currentCoupon != null) {
			priceNeedToPay = DoubleOperationUtil.sub(priceNeedToPay, currentCoupon.value);
		}
		return priceNeedToPay;
	}

	/**
	 * Sends the order: the goods, the delivery address and the rows saved to the options. The goods
	 * bought leave the cart. Paying by 支付宝 then pays the first payment; either way the order is
	 * in the order list.
	 */
	final void submitOrder() {
		AddressInfo addressInfo = ShoppingPeople.shoppingPeople.getAddressInfoFromShared();
		// The order carries a single delivery address built from the saved address info.
		SuyunSingleAddressInfo address = new SuyunSingleAddressInfo();
		address.firstname = addressInfo.username;
		address.phone = addressInfo.phone;
		address.street = addressInfo.address;
		List addresses = new ArrayList();
		addresses.add(address);
		OrderSubmitItem order = MakeProductOrderTask.getOrderSubmitItem(allBuyGoods, addresses);
		order.setOptions(getOptionsObj());
		SuyunSubmitTask submit = new SuyunSubmitTask(context, order);
		submit.setRequestUrl(DalratorConfSetting.CR_New_Goods_OrderNumber_Zhifubao);
		submit.setSuyunSubmitSuccessListener(new SuyunSubmitTask.SuyunSubmitSuccessListener() {
			@Override
			public void onSuccess(String result, final double amount) {
				SuyunOrderListModule.Just_submit_an_order = true;
				// Goods leave the cart only once the submit succeeds, so onFailed leaves the cart
				// as it was.
				for (Object goods : allBuyGoods)
					ShoppingPeople.shoppingPeople.removeCurrentGoodsFromCart((Goods) goods);
				try {
					orderNumber = new JSONObject(result).getString("orderNumber");
				} catch (JSONException e) {
					orderNumber = "";
				}
				// When the payment way is not 支付宝 or no order number came back, the result module
				// is shown with code 1 and the page closes; a successful 支付宝 payment uses code 2
				// instead.
				if (!payWay_alipay() || orderNumber.equals("")) {
					ShoppingPeople.shoppingPeople.showPayCallBackModule(1, amount, orderNumber);
					AppNavigator.finishPage();
					return;
				}
				// The payment subject is the name of the only item when there is one; otherwise it
				// is 订单 followed by the order number, for example 订单123.
				Fiap fiap = new Fiap((Activity) context, orderNumber, allBuyGoods.size() == 1
						? ((Goods) allBuyGoods.get(0)).getGoodsName() : "订单" + orderNumber, true);
				fiap.setAlipayListener(new PayListener() {
					public void paySucess() {
						ShoppingPeople.shoppingPeople.showPayCallBackModule(2, amount, orderNumber);
						AppNavigator.finishPage();
					}

					public void payFailed(String error) {
						// Failure and cancel both leave a submitted order behind, so the message
						// points to the order list and the page closes once OK is pressed.
						AyDialog.showSimpleMsgOnlyOk(context, "支付失败(" + error + "),您可以到订单列表继续支付",
								closeAfterClick());
					}

					public void payCancel() {
						AyDialog.showSimpleMsgOnlyOk(context, "支付已取消,您可以到订单列表继续支付", closeAfterClick());
					}

					public void payStart(String orderSn) {
					}
				});
				fiap.android_pay(amount);
			}

			@Override
			public void onFailed() {
				AyDialog.showSimpleMsgOnlyOk(context, "提交失败");
			}
		});
		submit.executeFirst(taskTag);
	}

	/** Closes the checkout once its order is made. */
	private AyDialog.AyDialogListener closeAfterClick() {
		return new AyDialog.AyDialogListener() {
			public void afterClick() {
				AppNavigator.finishPage();
			}
		};
	}
}
