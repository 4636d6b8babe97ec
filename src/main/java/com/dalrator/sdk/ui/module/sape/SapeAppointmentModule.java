/*
 * A booking form that collects a contact name, phone, appointment time and visit address, then
 * submits them as an order for one unit of a merchant product. setAndStart builds the form, and
 * updateList loads currentProduct from the transaction's item options; appointment reads that
 * field at submit time. On resume and after a user-info callback, the name, phone and address
 * fields are refilled from the saved shopping address. The time comes from a picker that calls
 * back into sendInitImageMessage. A successful submit shows a toast and returns to the list view.
 */
package com.dalrator.sdk.ui.module.sape;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.AddressInfo;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.subsidy.MakeProductOrderTask;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.module.suyun.SuyunSubmitTask;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.OrderSubmitItem;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.module.userinfo.UserInfoModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SapeAppointmentModule extends SpotliveModule implements
		GetUserInfoInterface {
	private LinearLayout mainLayout;
	private LinearLayout.LayoutParams titleP;

	public SapeAppointmentModule(Context context) {
		super(context);
		// All four title labels share this width, derived from a quarter of the screen width (1080
		// / 4 = 270 before MousekeTools.getRightSize is applied), so the value column lines up.
		int width = (int) MousekeTools.getRightSize(
				SpotliveTabBarRootActivity.getScreenWidth() / 4, 0, 0);
		titleP = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		// The transaction is stored first because initCurrentProduct later reads this field rather
		// than a parameter.
		this.transaction = transaction;

		// When login is required, the base setAndStart is skipped and a static flag is set on
		// UserInfoModule. The form is still built below, so it exists once spotliveOnResume hides
		// the login UI.
		if (DalratorLoginAdapter.needLogin(transaction, null, true)) {
			showLoginUi();
			UserInfoModule.isLogining = true;
		} else {
			super.setAndStart(transaction);
		}
		this.item = MousekeTools.getItemWithTransaction(transaction);
		if (item != null) {
			setTitle(item.getTitle());
		}
		initMainLayout();
	}

	MerchantsProduct currentProduct;
	String orderNumber;

	/**
	 * Takes only the first product parsed from the item's options. If the list is null or empty,
	 * currentProduct keeps its previous value, which is null on first use.
	 */
	private void initCurrentProduct() {
		item = MousekeTools.getItemWithTransaction(transaction);
		List<MerchantsProduct> products = MerchantsProduct
				.getMerchantsProductsFromStr(item.getOptions());
		if (products != null && products.size() > 0) {
			currentProduct = products.get(0);

		}
	}

	private AyButton addressBtn;

	/**
	 * Reuses the title bar's right button as a shortcut to the address editor.
	 */
	private void editRightBtn2Address() {
		addressBtn = (AyButton) title_layout
				.findViewById(ResourceLookup.getResourceId("R.id.title_right"));
		addressBtn.setVisibility(View.VISIBLE);
		addressBtn.setText("地址");
		addressBtn.setTranBgBtn(context);
		addressBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goAddressEdit();
			}
		});
	}

	/**
	 * Before opening screen 100146, marks the shared UiNeedState and sets
	 * SapeAddressAddModule.typeKey to this module's name, so the address screens can tell where
	 * they were opened from.
	 */
	private void goAddressEdit() {
		SpotliveTabBarRootActivity.transaction.uiNeedState = UiNeedState
				.getInstance();
		SapeAddressAddModule.typeKey = "SapeAppointmentModule";
		MousekeTools.displayNextUi(null, null, 100146, "", null,
				SapeAddressModule.userInfo, context);
	}

	private AyButton submit;
	private TextView nameTitle;
	private TextView name;
	private TextView phoneTitle;
	private TextView phone;
	private TextView timeTitle;
	private TextView time;
	private TextView addressTitle;
	private TextView address;

	/**
	 * The views must exist before initViewValue styles them and before updateAddress fills them;
	 * updateAddress guards on name being null for that reason. Name, phone and address taps all
	 * lead to the address editor, while a time tap opens a picker that reports back through
	 * sendInitImageMessage.
	 */
	private void initMainLayout() {
		mainLayout = (LinearLayout) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.sape_appointment"), null);
		currentLayout.addView(mainLayout, params);
		editRightBtn2Address();
		nameTitle = (TextView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.sape_appointment_name_title"));
		name = (TextView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.sape_appointment_name"));
		phoneTitle = (TextView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.sape_appointment_phone_title"));
		phone = (TextView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.sape_appointment_phone"));
		timeTitle = (TextView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.sape_appointment_time_title"));
		time = (TextView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.sape_appointment_time"));
		addressTitle = (TextView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.sape_appointment_address_title"));
		address = (TextView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.sape_appointment_address"));
		submit = (AyButton) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.sape_appointment_submit"));
		submit.setDefaultView(context);
		submit.setText("立即预约");
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order is sent only when all four fields are non-blank.
				if (checkInfo())
					appointment();

			}
		});

		time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AyDialog.showTimePicker(context, SapeAppointmentModule.this);
			}
		});

		name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goAddressEdit();
			}
		});

		phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goAddressEdit();
			}
		});

		address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goAddressEdit();
			}
		});
		initViewValue();

	}

	/**
	 * If no address is saved, the fields are cleared, so text from an earlier address cannot be
	 * submitted.
	 */
	private void updateAddress() {
		if (name != null) {
			AddressInfo addressInfo = ShoppingPeople.shoppingPeople
					.getAddressInfoFromShared();
			if (addressInfo != null) {
				name.setText(addressInfo.username);
				phone.setText(addressInfo.phone);
				address.setText(addressInfo.address);
			} else {
				name.setText("");
				phone.setText("");
				address.setText("");
			}
		}
	}

	/**
	 * Checks the fields in the order name, phone, time, address, and shows a message only for the
	 * first blank one. Text is trimmed first, so input made only of spaces counts as blank.
	 */
	final boolean checkInfo() {
		boolean returnValue = false;
		String nameStr = name.getText().toString().trim();
		if (nameStr == null || "".equals(nameStr)) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入联系人");
			return returnValue;
		}

		String phoneStr = phone.getText().toString().trim();
		if (phoneStr == null || "".equals(phoneStr)) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入手机号");
			return returnValue;
		}
		String timeStr = time.getText().toString().trim();
		if (timeStr == null || "".equals(timeStr)) {
			AyDialog.showSimpleMsgOnlyOk(context, "请选择预约时间");
			return returnValue;
		}
		String addressStr = address.getText().toString().trim();
		if (addressStr == null || "".equals(addressStr)) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入上门地址");
			return returnValue;
		}
		returnValue = true;

		return returnValue;
	}

	/**
	 * Labels get the shared titleP width and the theme text colour; value fields get a hint and
	 * the current text size.
	 */
	private void initViewValue() {
		nameTitle.setText("联系人:");
		nameTitle.setLayoutParams(titleP);
		nameTitle.setTextSize(currentTxtSize);
		name.setHint("请选择");
		name.setTextSize(currentTxtSize);

		phoneTitle.setText("手机号:");
		phoneTitle.setLayoutParams(titleP);
		phoneTitle.setTextSize(currentTxtSize);
		phone.setHint("请选择");
		phone.setTextSize(currentTxtSize);

		timeTitle.setText("预约时间:");
		timeTitle.setLayoutParams(titleP);
		time.setHint("请选择");
		timeTitle.setTextSize(currentTxtSize);
		time.setTextSize(currentTxtSize);

		addressTitle.setText("上门地址:");
		addressTitle.setLayoutParams(titleP);
		address.setHint("请选择");
		addressTitle.setTextSize(currentTxtSize);
		address.setTextSize(currentTxtSize);

		nameTitle.setTextColor(ThemeColors.TEXT_COLOR);
		name.setTextColor(ThemeColors.TEXT_COLOR);
		phoneTitle.setTextColor(ThemeColors.TEXT_COLOR);
		phone.setTextColor(ThemeColors.TEXT_COLOR);
		timeTitle.setTextColor(ThemeColors.TEXT_COLOR);
		time.setTextColor(ThemeColors.TEXT_COLOR);
		addressTitle.setTextColor(ThemeColors.TEXT_COLOR);
		address.setTextColor(ThemeColors.TEXT_COLOR);
	}

	/**
	 * Raw list of SuyunSingleAddressInfo, rebuilt on each submit. chooseTime stays empty until the
	 * picker returns a value.
	 */
	private List addressList;
	String chooseTime = "";

	/**
	 * The list is made anew at each submit from the trimmed text of the form fields.
	 */
	private void initAddressList() {
		addressList = new ArrayList();
		SuyunSingleAddressInfo info = new SuyunSingleAddressInfo();
		info.firstname = name.getText().toString().trim();
		info.phone = phone.getText().toString().trim();
		info.street = address.getText().toString().trim();
		addressList.add(info);
	}

	/**
	 * Runs only after checkInfo passes. initAddressList must run first because both
	 * getOrderSubmitItem and makeSubmitOptionsJson read addressList. The goods count is fixed at
	 * 1, and the success listener's beforeToPayurl callback is where this module finishes the
	 * booking.
	 */
	final void appointment() {
		initAddressList();
		List goodsList = new ArrayList();
		Goods goods = MerchantsGoodsDetailsModule.getGoodsFromMerchantsGoods(
				currentProduct, null);
		goods.setGoodsNum(1);
		goodsList.add(goods);
		OrderSubmitItem orderSubmitItem = MakeProductOrderTask
				.getOrderSubmitItem(goodsList, addressList);
		orderSubmitItem.setOptions(makeSubmitOptionsJson());
		final SuyunSubmitTask suyunSubmitTask = new SuyunSubmitTask(context,
				orderSubmitItem);
		suyunSubmitTask
				.setRequestUrl(DalratorConfSetting.CR_New_Goods_OrderNumber_Zhifubao);
		suyunSubmitTask
				.setSuyunSubmitSuccessListener(new SuyunSubmitSuccessListener() {
					@Override
					public void beforeToPayurl(OrderResponseItem responseItem) {
						submitPayStart(responseItem);
					}
				});
		suyunSubmitTask.execute();
	}

	/**
	 * The response item is not read; the module shows a toast, clears its stack and shows the list
	 * again.
	 */
	private void submitPayStart(OrderResponseItem orderResponseItem) {
		AyDialog.showToast(context, "预约成功");
		resetStack();
		showList(null, true, null);

	}

	/**
	 * The route value is always the empty string, since sb never gets any text. The
	 * appointment-time key carries chooseTime. An exception from put is swallowed, so the object
	 * is returned holding whatever keys were set before the failure.
	 */
	private JSONObject makeSubmitOptionsJson() {
		StringBuffer sb = new StringBuffer();
		int size = addressList.size();
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("运货路线", sb.toString());
			json.put("服务方式", "");
			json.put("预约时间", chooseTime);
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * After the base refresh, the no-data layout is hidden and currentProduct is reloaded from the
	 * transaction's item.
	 */
	@Override
	public void updateList() {
		super.updateList();
		hideNodataLayout();
		initCurrentProduct();
	}

	/**
	 * Refilling the fields here makes changes made on the address screen appear when the user
	 * comes back.
	 */
	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (!DalratorLoginAdapter.hasLogin()) {
			showLoginUi();
		} else {
			hideLoginUi();
			updateAddress();
		}
	}

	@Override
	public void afterGetUserInfo(String action) {
		updateAddress();
	}

	/**
	 * Keeps the text up to the last colon, so "10:30:00" becomes "10:30". A string with no colon
	 * makes lastIndexOf return -1, and substring then throws StringIndexOutOfBoundsException.
	 */
	@Override
	public void sendInitImageMessage(String str) {
		super.sendInitImageMessage(str);
		chooseTime = str.substring(0, str.lastIndexOf(':'));
		time.setText(chooseTime);
	}
}
