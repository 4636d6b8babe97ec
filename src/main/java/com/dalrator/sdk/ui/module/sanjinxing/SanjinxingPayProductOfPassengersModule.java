/*
 * Shows a payment screen for a single product held in the static currentProduct, with one button
 * to pay now and one to pay on getting off. setAndStart inflates the layout, wires both buttons,
 * then requests the product's merchant data and replaces currentProduct with the first product
 * parsed from the reply's "options". Either button builds a one-item order and submits it. The
 * returned order number then goes either straight to the payment callback screen or through Alipay
 * via Fiap, whose failure and cancel paths end in a dialog that closes the page.
 */
package com.dalrator.sdk.ui.module.sanjinxing;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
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
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.subsidy.MakeProductOrderTask;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.module.suyun.SuyunOrderListModule;
import com.dalrator.sdk.ui.module.suyun.SuyunSubmitTask;
import com.dalrator.sdk.ui.module.suyun.order.OrderSubmitItem;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.module.wuliushijie.WuliushijieUserAssetListModule;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SanjinxingPayProductOfPassengersModule extends SpotliveModule {
	/**单一商品，不是商品列表*/
	public static MerchantsProduct currentProduct;
	private LinearLayout mainLayout;

	public SanjinxingPayProductOfPassengersModule(Context context) {
		super(context);
	}

	/**
	 * currentProduct must already be set, since getMerchantsData reads its id. The layout must be
	 * inflated before setViewValue, because that method uses the buttons found in it.
	 */
	public void setAndStart(AyTransaction spotTran) {
		initMainLayout();
		setViewValue();
		getMerchantsData();
	}

	private AyButton paySoon, payDelay;
	private void initMainLayout() {
		mainLayout = (LinearLayout) View.inflate(context, ResourceLookup.getResourceId("R.layout.sanjinxing_buy_passengers"), null);
		// currentLayout, params and context come from SpotliveModule.
		currentLayout.addView(mainLayout, params);

		paySoon = ((AyButton) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.sjx_choosebid_submit")));
		payDelay = ((AyButton) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.sjx_choosebid_submit_delay")));
		paySoon.setSpecialBtnByTitleLayoutColor(context, ThemeColors.BUTTON_BACKGROUND_COLOR, ThemeColors.BUTTON_TEXT_COLOR, ThemeColors.BUTTON_BORDER_COLOR);
		payDelay.setSpecialBtnByTitleLayoutColor(context, ThemeColors.BUTTON_BACKGROUND_COLOR, ThemeColors.BUTTON_TEXT_COLOR, ThemeColors.BUTTON_BORDER_COLOR);
	}

	private void setViewValue() {
		paySoon.setText("立即支付");
		payDelay.setText("下车支付");

		paySoon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The click only goes on when AvoidDoubleClick.clickAble() returns true, so a tap
				// can be ignored.
				if(AvoidDoubleClick.clickAble())
				paySoon();
			}
		});
		payDelay.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(AvoidDoubleClick.clickAble())
				payDelay();
			}
		});
	}

	/**
	 * Passes true, so the order is paid through Alipay right after it is submitted.
	 */
	final void paySoon() {
		getOrderNumberAndPay(true);
	}

	/**
	 * Passes false, so the order is only submitted and the callback screen opens with status 1.
	 */
	final void payDelay() {
		getOrderNumberAndPay(false);
	}

	private List addressList;
	String orderNumber;
	/** pay: true pays at once through Alipay, false only submits the order to pay later */
	private void getOrderNumberAndPay(final boolean pay) {
		addressList = SanjinxingTools.getAddressListByProduct(currentProduct);

		// With no product, nothing is submitted and no message is shown.
		if (currentProduct != null) {

			Goods goods = MerchantsGoodsDetailsModule.getGoodsFromMerchantsGoods(currentProduct, null);
			// Quantity is fixed at one, as this screen always orders exactly one item.
			goods.setGoodsNum(1);
			List goodsList = new ArrayList();
			goodsList.add(goods);

			OrderSubmitItem submitItem = MakeProductOrderTask.getOrderSubmitItem(goodsList, addressList);
			// The options JSON carries the product's TIME attribute with the order.
			submitItem.setOptions(makeSubmitOptionsJson());

			SuyunSubmitTask suyunSubmitTask = new SuyunSubmitTask(context,
					submitItem);
			suyunSubmitTask
					.setRequestUrl(DalratorConfSetting.CR_New_Goods_OrderNumber_Zhifubao);
			suyunSubmitTask
					.setSuyunSubmitSuccessListener(new SuyunSubmitTask.SuyunSubmitSuccessListener() {

						public void onSuccess(String result,final double orderTotal) {
							// The flag is set on every successful response, even one whose
							// orderNumber turns out empty.
							SuyunOrderListModule.Just_submit_an_order = true;
							try {
								JSONObject jsonObject = new JSONObject(result);
								orderNumber = jsonObject.optString("orderNumber");

								// optString returns "" when the key is missing, so a reply without
								// an order number ends here and the page stays open.
								if (orderNumber.equals(""))
									return;

								if (!pay) {
									// Deferred payment opens the callback screen with status 1; a
									// finished Alipay payment uses status 2 further below.
									ShoppingPeople.shoppingPeople.showPayCallBackModule(1, orderTotal, orderNumber);
									AppNavigator.finishPage();
									return;
								}

								String productName = currentProduct
										.getName();
								// The cast requires context to be an Activity, or a
								// ClassCastException is thrown here.
								Fiap fiap = new Fiap((Activity) context,
										orderNumber, productName
												.toString(), true);
								fiap.setAlipayListener(new Fiap.AlipayListener() {

									public void onSuccess() {
										ShoppingPeople.shoppingPeople.showPayCallBackModule(2, orderTotal, orderNumber);
										SuyunOrderListModule.Just_submit_an_order = true;
										WuliushijieUserAssetListModule.refreshBids = true;
										AppNavigator.finishPage();
									}

									public void onFailed() {
										AyDialog dialog = new AyDialog(context);
										dialog.show("温馨提示",
												"支付失败,您可以到订单列表继续支付");
										dialog.hideCancelBtn();
										// With the cancel button hidden and dismissal blocked, the
										// only way out is the confirm button, which finishes the
										// page.
										dialog.dialogNeverDismiss();
										dialog.setListener(new AyDialog.AyDialogListener() {
											
											@Override
											public void afterClick() {
												AppNavigator.finishPage();
											}
										});
									}

									public void onCancel() {
										AyDialog dialog = new AyDialog(context);
										dialog.hideCancelBtn();
										dialog.show("温馨提示",
												"支付已取消,您可以到订单列表继续支付");
										dialog.dialogNeverDismiss();
										dialog.setListener(new AyDialog.AyDialogListener() {
											
											@Override
											public void afterClick() {
												AppNavigator.finishPage();
											}
										});
									}
								});
								// The amount charged is the orderTotal returned by the submit
								// task, not a price read from currentProduct.
								fiap.android_pay(orderTotal);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						public void onFailed() {
							// On a failed submit only a toast appears, so the user can tap again.
							Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT)
									.show();
						}
					});
			suyunSubmitTask.executeFirst(taskTag);
		}
	}

	private JSONObject makeSubmitOptionsJson() {
		JSONObject bidSubmitOptionsJson = null;

		// Any exception is swallowed, so the returned object can lack the "用车时间" entry.
		try {
			bidSubmitOptionsJson = new JSONObject();
			bidSubmitOptionsJson.put("用车时间", SanjinxingTools.getSanjinxingAttrValue(currentProduct, "TIME"));
		} catch (Exception e) {

		}

		return bidSubmitOptionsJson;
	}

	private void getMerchantsData() {
		// The id is joined with "" to pass it as a String.
		MerchantsTask merchantsTask = new MerchantsTask(context, currentProduct.getId() + "",
				7, null, -1);
		merchantsTask.hideDialog(false);
		merchantsTask
				.setMerchantsDataListener(new MerchantsTask.MerchantsDataListener() {

					public void onSuccess(String jsonString) {
						// If "options" is missing or the reply is not valid JSON, the parser
						// receives an empty string.
						String merchantsString = "";
						try {
							JSONObject jsonObject = new JSONObject(jsonString);
							if (jsonObject.has("options"))
								merchantsString = jsonObject
										.getString("options");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						List merchantsProducts = MerchantsProduct
								.getMerchantsProductsFromStr(merchantsString);
						// A null or empty result keeps the previous currentProduct unchanged.
						if (merchantsProducts == null
								|| merchantsProducts.size() <= 0) {
							return;
						}
						// Nothing on screen is refreshed here; the new product is read only when a
						// pay button is next tapped.
						currentProduct = (MerchantsProduct) merchantsProducts
								.get(0);
					}

					public void onStart() {

					}

					public void onFailed() {

					}
				});
		merchantsTask.executeFirst(taskTag);
	}

}
