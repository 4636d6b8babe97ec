/*
 * Shows a screen for buying a driver's product: a passenger-count field and a pay-now button. A
 * click submits a one-item order for the static currentProduct through SuyunSubmitTask. When the
 * server returns an order number, payment starts through Fiap with the returned amount. A
 * successful payment opens the pay-callback module and closes the page. A failed or cancelled
 * payment shows a dialog that closes the page once confirmed.
 */
package com.dalrator.sdk.ui.module.sanjinxing;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.myapp.AppNavigator;
import com.dalrator.sdk.alipay.Fiap;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.ShapeTool;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.subsidy.MakeProductOrderTask;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.module.suyun.SuyunOrderListModule;
import com.dalrator.sdk.ui.module.suyun.SuyunSubmitTask;
import com.dalrator.sdk.ui.module.suyun.order.OrderSubmitItem;
import com.dalrator.sdk.ui.module.wuliushijie.WuliushijieUserAssetListModule;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SanjinxingPayProductOfDriverModule extends SpotliveModule {
	private LinearLayout mainLayout;
	private TextView numTitle;
	private EditText num;
	private AyButton submit;

	/**
	 * Nothing in this class assigns it, so it must hold the product before the button is pressed.
	 * It is read at click time, in the submit callback for the product name, and for the TIME
	 * option.
	 */
	public static MerchantsProduct currentProduct;
	/**
	 * Set from the submit response and then passed to Fiap and to the pay-callback module.
	 */
	String orderNumber;

	public SanjinxingPayProductOfDriverModule(Context context) {
		super(context);
	}

	/**
	 * initMainLayout must run first because setViewValue uses the views it finds.
	 */
	public void setAndStart(AyTransaction trans) {
		initMainLayout();
		setViewValue();
	}

	private void initMainLayout() {
		mainLayout = (LinearLayout) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.sanjinxing_by_goods_driver"), null);
		// The inflated layout is added to the base class's currentLayout using its params.
		currentLayout.addView(mainLayout, params);
		numTitle = (TextView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.sjx_buy_driver_num_title"));
		num = (EditText) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.sjx_buy_driver_num"));
		submit = (AyButton) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.sjx_buy_driver_submit"));

	}

	private void setViewValue() {
		// The label reads as number of passengers and the hint as please enter.
		numTitle.setText("乘车人数");
		num.setHint("请输入");

		numTitle.setTextColor(ThemeColors.TITLE_TEXT_COLOR);
		num.setTextColor(ThemeColors.TITLE_TEXT_COLOR);
		numTitle.setTextSize(currentTxtSize);
		num.setTextSize(currentTxtSize);
		num.setBackgroundDrawable(ShapeTool.getNormalBtnShape(context,
				ThemeColors.TEXT_COLOR, ThemeColors.BORDER_COLOR));

		submit.setSpecialBtnByTitleLayoutColor(context, ThemeColors.BUTTON_COLOR,
				ThemeColors.BUTTON_TEXT_COLOR, ThemeColors.BORDER_COLOR);
		submit.setText("立即支付");
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click only proceeds when AvoidDoubleClick.clickAble allows it, which keeps
				// rapid taps from submitting several orders.
				if (AvoidDoubleClick.clickAble()) {
					pay(currentProduct);
				}
			}
		});
	}

	/**
	 * A null product does nothing. Otherwise the product becomes one Goods with quantity 1, and
	 * its addresses come from SanjinxingTools.
	 */
	final void pay(MerchantsProduct product) {
		if (product != null) {
			Goods goods = MerchantsGoodsDetailsModule.getGoodsFromMerchantsGoods(product,
					null);
			goods.setGoodsNum(1);
			List<Goods> goodsList = new ArrayList<Goods>();
			goodsList.add(goods);
			OrderSubmitItem orderInfo = MakeProductOrderTask.getOrderSubmitItem(
					goodsList, SanjinxingTools.getAddressListByProduct(product));
			orderInfo.setOptions(makeSubmitOptionsJson());
			SuyunSubmitTask submitTask = new SuyunSubmitTask(context, orderInfo);
			// The request URL must be set before executeFirst sends the task.
			submitTask.setRequestUrl(DalratorConfSetting.CR_New_Goods_OrderNumber_Zhifubao);
			submitTask.setSuyunSubmitSuccessListener(new SuyunSubmitTask.SuyunSubmitSuccessListener() {
				@Override
				public void onSuccess(String result, final double amount) {
					// The order-list flag is raised once the order is submitted, before payment,
					// and raised again after a successful payment.
					SuyunOrderListModule.Just_submit_an_order = true;
					JSONObject jo;
					try {
						jo = new JSONObject(result);
						// optString returns an empty string when the key is missing, so a response
						// without orderNumber skips payment with no message.
						orderNumber = jo.optString("orderNumber");
						if (orderNumber != null && !orderNumber.equals("")) {
							String productName = currentProduct.getName();
							// The context is cast to Activity, so this module must be created with
							// an Activity context.
							final Fiap fiap = new Fiap((Activity) context, orderNumber,
									productName.toString(), true);

							fiap.setAlipayListener(new Fiap.AlipayListener() {
								
								@Override
								public void onSuccess() {
									// Mode 2 is passed with the amount and order number. The flags
									// are then set so the order list and the bid list refresh, and
									// the page closes.
									ShoppingPeople.shoppingPeople.showPayCallBackModule(2,
											amount,orderNumber);
									
									SuyunOrderListModule.Just_submit_an_order = true;
									WuliushijieUserAssetListModule.refreshBids = true;
									AppNavigator.finishPage();
								}
								
								@Override
								public void onFailed() {
									// The dialog has no cancel button and cannot be dismissed, so
									// the page closes only after the user confirms. The text says
									// payment failed and can be continued from the order list.
									AyDialog dialog = new AyDialog(context);
									dialog
									.show("温馨提示", "支付失败,您可以到订单列表继续支付");
									dialog.hideCancelBtn();
									dialog.dialogNeverDismiss();
									dialog
									.setListener(new AyDialog.AyDialogListener() {

										@Override
										public void afterClick() {
											AppNavigator.finishPage();
										}
									});
								}
								
								@Override
								public void onCancel() {
									// This case behaves like the failure case, with a message that
									// payment was cancelled.
									AyDialog dialog = new AyDialog(context);
									dialog.hideCancelBtn();
									dialog
									.show("温馨提示", "支付已取消,您可以到订单列表继续支付");
									dialog.dialogNeverDismiss();
									dialog
									.setListener(new AyDialog.AyDialogListener() {
										
										@Override
										public void afterClick() {
											AppNavigator.finishPage();
										}
									});
								}
							});
							// The amount comes from the submit response, not from the product.
							fiap.android_pay(amount);
						}
					} catch (JSONException e) {
						// A response that isn't valid JSON is only printed, and the user sees
						// nothing.
						e.printStackTrace();
					}
				}

				@Override
				public void onFailed() {
					// A toast reading submit failed is shown.
					Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
				}
			});
			submitTask.executeFirst(taskTag);
		}
	}

	/**
	 * Stores the product's TIME attribute under the vehicle-use-time key, which
	 * SanjinxingFetchOrderModule's adapter reads back for its rows. With org.json, putting a null
	 * value removes the key, so a product without TIME gives an empty object.
	 */
	private JSONObject makeSubmitOptionsJson() {
		JSONObject options = null;
		try {
			options = new JSONObject();
			options.put("用车时间",
					SanjinxingTools.getSanjinxingAttrValue(currentProduct, "TIME"));
		} catch (Exception e) {
		}
		return options;
	}
}
