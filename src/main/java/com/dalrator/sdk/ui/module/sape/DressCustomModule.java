/*
 * Drives a made-to-measure clothing order screen. It builds a form of product attributes from the
 * first product in the transaction item's options, lets the user fill four style-image slots by
 * camera or gallery followed by cropping, and shows the saved receiving address. On submit it
 * validates the fields, saves the raw values to a collection and posts the order with the images.
 * setAndStart inflates and hides the layout, and updateList fills it and shows it. The same
 * ActionSheet listener serves both image picking and attribute choice, and action_current tells
 * the two apart. checkInfo must run before getAttrJsonStr, because it refills attrsReadFromUi.
 */
package com.dalrator.sdk.ui.module.sape;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.AddressInfo;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorCollectionSetting;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.DoubleOperationUtil;
import com.dalrator.sdk.tools.collection.ColItem;
import com.dalrator.sdk.tools.collection.CollectionOperator;
import com.dalrator.sdk.tools.collection.ShunfengcheCollection;
import com.dalrator.sdk.tools.customaddress.AyAddress;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsAttribute;
import com.dalrator.sdk.tools.merchants.MerchantsAttributes;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.login.UploadFile;
import com.dalrator.sdk.ui.module.subsidy.MakeProductOrderTask;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.module.suyun.SuyunPeisongAddActivity;
import com.dalrator.sdk.ui.module.suyun.order.OrderSubmitItem;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.module.task.ResponseListener;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.DalratorGridView;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服装定制：填写商品属性、选择样式图片，提交订单并保存属性到收藏
 */

public class DressCustomModule extends SpotliveModule implements ActionSheet.ActionSheetListener {
	private DalratorGridView dalratorGridView;
	private SapeChooseImgAdapter imageAdapter;
	private EditText beizhu;
	private TextView beizhuTitle, picTitle;
	private AyButton submit;
	/**
	 * Holds the four IndexUrl slots created by initImagesUrl; a slot's url stays null until a
	 * cropped image is stored in it.
	 */
	private List indexUrls;
	private LinearLayout mainLayout;
	private final static int action_takePhoto = 1, action_chooseAttr = 2;
	/**
	 * Selects how onOtherButtonClick and sendInitImageMessage treat the next action-sheet choice;
	 * grid clicks set it to photo mode and selectable attribute fields set it to attribute-choice
	 * mode.
	 */
	int action_current = action_takePhoto;
	private MerchantsProduct currentProduct;
	private LinearLayout attrLayout;
	private LinearLayout attrLayout_l;
	private LinearLayout attrLayout_r;

	AyButton addressBtn;
	SpotliveImageView allInfoImg;
	TextView allInfoName;
	TextView allInfoPhone;
	TextView allInfoAddress;
	LinearLayout allInfoLayout;

	/**
	 * Action-sheet entries for the image slots; position 0 opens the camera and position 1 opens
	 * the gallery in onOtherButtonClick.
	 */
	String currentStr[] = new String[] { "拍照", "从相册中获取" };

	/**
	 * Used for grid spacing, grid padding and the remarks title indent; it is only assigned here,
	 * so all of these are zero.
	 */
	private int space = 0;

	public DressCustomModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		// Order matters: the image slots must exist before updateList hands them to the grid
		// adapter, and mainLayout must be inflated before initAddressInfo looks up views inside
		// it.
		super.setAndStart(transaction);
		initImagesUrl();
		initMainLayout();
		initAddressInfo();
		// 默认隐藏布局，在updateList里显示之
		hideMainLayout();
	}

	@Override
	public void updateList() {
		super.updateList();
		hideNodataLayout();
		// If the item is null, the title and currentProduct are left untouched, and the form is
		// still built from whatever currentProduct already holds.
		item = MousekeTools.getItemWithTransaction(transaction);
		if (item != null) {
			String title = item.getTitle();
			setTitle(title);

			List merchantsProducts = MerchantsProduct.getMerchantsProductsFromStr(item.getOptions());
			if (merchantsProducts != null && merchantsProducts.size() > 0) {
				// Only the first product is used, and any others in the options are ignored. With
				// no products, currentProduct stays null, getAllAttr then returns an empty list
				// and no attribute rows are added.
				currentProduct = (MerchantsProduct) merchantsProducts.get(0);
			}
		}

		initViewValue();
		setGridViewFunction();
		// Runs after the attribute rows exist, because its asynchronous callback fills those rows
		// with the saved collection values.
		getCollections();

		showMainLayout();
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		// Re-reads the shared address each time the module resumes, so a change made in the
		// address UI opened by editReceiveAddress appears on return.
		updateAddress();
	}

	private void showMainLayout() {
		if (mainLayout != null)
			mainLayout.setVisibility(View.VISIBLE);
	}

	private void hideMainLayout() {
		if (mainLayout != null)
			mainLayout.setVisibility(View.GONE);
	}

	private void editRightBtn2Address() {
		// Reuses the title bar's right button as the address entry point; it opens the same
		// address UI as tapping the address block.
		addressBtn = (AyButton) title_layout.findViewById(ResourceLookup.getResourceId("R.id.title_right"));
		addressBtn.setVisibility(View.VISIBLE);
		addressBtn.setText("地址");
		addressBtn.setTranBgBtn(context);
		addressBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editReceiveAddress();
			}
		});
	}

	private void initMainLayout() {
		mainLayout = (LinearLayout) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.sape_dress_custom"), null);
		showSlidelayout();
		hasSlideCurrentLayout.addView(mainLayout, params);
		editRightBtn2Address();

		picTitle = (TextView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.sape_dress_custom_pic_demo"));
		beizhuTitle = (TextView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.sape_dress_custom_beizhu_title"));
		dalratorGridView = (DalratorGridView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.sape_dress_custom_imgs"));
		attrLayout = (LinearLayout) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.sape_attrs_layout"));
		attrLayout_l = (LinearLayout) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.sape_attrs_layout_left"));
		attrLayout_r = (LinearLayout) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.sape_attrs_layout_right"));
		beizhu = (EditText) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.sape_dress_custom_beizhu"));
		submit = (AyButton) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.sape_dress_custom_submit"));
		submit.setDefaultView(context);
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
		// Sizes the address icon as a square one tenth of the screen width, so a 1080-pixel screen
		// gives a 108 by 108 icon.
		final int width = SpotliveTabBarRootActivity.getScreenWidth() / 10;
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(width, width);
		allInfoImg.setLayoutParams(imgParams);

		allInfoName = (TextView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.shopping_check_order_edit_name"));
		allInfoPhone = (TextView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.shopping_check_order_edit_phone"));
		allInfoAddress = (TextView) findViewById(mainLayout,
				ResourceLookup.getResourceId("R.id.shopping_check_order_edit_address"));

		allInfoName.setTextSize(currentTxtSize);
		allInfoPhone.setTextSize(currentTxtSize);
		// The address line is drawn two units smaller than the name and phone.
		allInfoAddress.setTextSize(currentTxtSize - 2);
	}

	private void updateAddress() {
		AddressInfo shoppingPeopleAddressInfo = ShoppingPeople.shoppingPeople
				.getAddressInfoFromShared();
		// With no saved address, only a placeholder name is shown and the phone and address lines
		// are hidden. The else branch makes them visible again, because an earlier call may have
		// hidden them.
		if (shoppingPeopleAddressInfo == null) {
			allInfoName.setText("收货人地址");
			allInfoPhone.setVisibility(View.GONE);
			allInfoAddress.setVisibility(View.GONE);
		} else {
			allInfoPhone.setVisibility(View.VISIBLE);
			allInfoAddress.setVisibility(View.VISIBLE);
			allInfoName.setText("联系人: " + shoppingPeopleAddressInfo.username);
			allInfoPhone.setText(shoppingPeopleAddressInfo.phone);
			allInfoAddress.setText("详细地址: " + shoppingPeopleAddressInfo.address);
		}
	}

	final void editReceiveAddress() {
		AyAddress.showAddressUi(context);
	}

	/**
	 * Sends the entire order as one JSON string under the single form key requestData, alongside
	 * the uploaded files.
	 */
	private Map getPostMap(OrderSubmitItem orderSubmitItem) {
		String requestDataStr = orderSubmitItem.toJsonString();
		Map map = new HashMap();
		map.put("requestData", requestDataStr);
		return map;
	}

	/**
	 * Collects only filled slots, in slot order. For example, if slots 1 and 3 hold paths and
	 * slots 0 and 2 are empty, the result is the two paths from slots 1 and 3. A null input gives
	 * an empty list.
	 */
	private List getUrls(List indexUrls) {
		List list = new ArrayList();
		if (indexUrls != null) {
			Iterator it = indexUrls.iterator();
			while (it.hasNext()) {
				IndexUrl url = (IndexUrl) it.next();
				if (url.url != null) {
					list.add(url.url);
				}
			}
			return list;
		} else {
			return list;
		}
	}

	/**
	 * Builds a one-item order for currentProduct. The product options come from
	 * getAttrJsonStr(true), which is the saved collection with the current raw values laid over
	 * it. The order options come from getAttrJsonStr(false), which holds the values with their
	 * units appended. It relies on checkInfo having filled attrsReadFromUi first.
	 */
	final void orderRequest() {
		Goods goods = MerchantsGoodsDetailsModule.getGoodsFromMerchantsGoods(currentProduct, null);
		goods.setGoodsNum(1);
		SapeCustomProduct sapeCustomProduct = new SapeCustomProduct();
		sapeCustomProduct.setLabel("label");
		sapeCustomProduct.setDescription(beizhu.getText().toString().trim());
		sapeCustomProduct.setOptions(getAttrJsonStr(true));
		final List uploadFiles = new ArrayList();

		List urls = getUrls(indexUrls);
		// All uploads share one form field name: it is images when exactly one image is filled and
		// images[] otherwise. The JSON image list carries only the file names, while the full
		// paths go to the upload task.
		final String imagesKey = urls.size() == 1 ? "images" : "images[]";
		JSONArray imageList = new JSONArray();
		Iterator it = urls.iterator();
		while (it.hasNext()) {
			String path = (String) it.next();
			File urlFile = new File(path);
			imageList.put(urlFile.getName());
			UploadFile uploadFile = new UploadFile();
			uploadFile.fileName = imagesKey;
			uploadFile.filePath = path;
			uploadFiles.add(uploadFile);
		}

		sapeCustomProduct.setImageList(imageList);
		goods.setSapeCustomProduct(sapeCustomProduct);
		List goodss = new ArrayList();
		goodss.add(goods);
		final OrderSubmitItem orderSubmitItem = MakeProductOrderTask.getSapeOrderSubmitItem(goodss,
				null, null);
		JSONArray downPayments = new JSONArray();
		try {
			Double total = orderSubmitItem.getCart().total;
			double installmentCount = 2;
			// Splits the cart total into two equal down payments computed by
			// DoubleOperationUtil.div at scale 2. For example, a total of 100 gives [50.0, 50.0].
			double halfTotal = DoubleOperationUtil.div(total, installmentCount, 2);
			downPayments.put(halfTotal);
			downPayments.put(halfTotal);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		orderSubmitItem.setDownPayments(downPayments);
		orderSubmitItem.setOptions(getAttrJsonStr(false));
		AddressInfo addressInfo = ShoppingPeople.shoppingPeople.getAddressInfoFromShared();
		// The receiving address is attached only when one is saved; otherwise the order is sent
		// without addresses.
		if (addressInfo != null) {
			List addresses = new ArrayList();
			SuyunSingleAddressInfo suyunSingleAddressInfo = new SuyunSingleAddressInfo();
			suyunSingleAddressInfo.lastname = addressInfo.username;
			suyunSingleAddressInfo.street2 = addressInfo.address;
			suyunSingleAddressInfo.phone = addressInfo.phone;
			addresses.add(suyunSingleAddressInfo);
			orderSubmitItem.setAddresses(addresses);
		}
		UploadFilesAndMapTask task = new UploadFilesAndMapTask(context, uploadFiles,
				getPostMap(orderSubmitItem));
		task.setCurrentUrl(DalratorConfSetting.CR_New_Goods_OrderNumber_Zhifubao);

		// The success handler parses the response. If orderNum is missing or the JSON is invalid,
		// the exception is printed and no activity opens and no toast appears.
		task.setResponseListener(new ResponseListener() {
			@Override
			public void onSuccess(int code, String responseStr, List list) {
				Intent tranculminationIntent = new Intent(context, SapeCulminationActivity.class);
				try {

					JSONObject jobj = new JSONObject(responseStr);
					String orderNum = jobj.getString("orderNum");
					if (orderSubmitItem != null) {
						if (orderSubmitItem.channels != null && orderSubmitItem.channels.size() > 0) {
							// The order number is written into the first channel's note before
							// toJsonString4Delilvery runs, so the delivery payload carries it.
							orderSubmitItem.channels.get(0).note = orderNum;
						}
					}
					Intent deliveryIntent = new Intent(context, SuyunPeisongAddActivity.class);
					deliveryIntent.putExtra("orderSubmitItem",
							orderSubmitItem.toJsonString4Delilvery());
					tranculminationIntent.putExtra("orderNum", orderNum);
					tranculminationIntent.putExtra("fromOrderList", false);
					deliveryIntent.putExtra("orderNum", orderNum);

					// In normal mode, the culmination screen and the delivery screen both open. In
					// double-open mode, neither opens and the report call is made instead; the
					// toast appears in both cases.
					if (!MousekeTools.isDoubleOpen()) {
						context.startActivity(tranculminationIntent);
						context.startActivity(deliveryIntent);
					}
					if (MousekeTools.isDoubleOpen()) {
						MousekeTools.getBaogao(item, MousekeTools.getOpenType(transaction));
					}
					MousekeTools.toast("下单成功");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int what, String msg) {

			}
		});
		task.execute();
	}

	private void initViewValue() {

		beizhu.setLines(4);
		beizhuTitle.setPadding(space, 0, 0, 0);

		beizhuTitle.setText("备注");
		picTitle.setText("样式图片");
		submit.setText("确认订单");
		beizhu.setHint("请输入");

		beizhuTitle.setTextSize(currentTxtSize);
		picTitle.setTextSize(currentTxtSize);
		beizhu.setTextSize(currentTxtSize);

		// Guards against double taps, and stops at the first empty attribute. saveToCollection and
		// orderRequest both start asynchronous requests, and neither waits for the other.
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!MousekeTools.isDoubleClick(v)) {
					if (!checkInfo()) {
						return;
					}
					saveToCollection();
					orderRequest();
				}
			}
		});

		List attrs = getAllAttr(currentProduct);
		addAttrToLayout(attrs);
	}

	/**
	 * Creates exactly four slots with indexes 0 to 3, matching the four-column grid set in
	 * setGridViewFunction; a slot's index is the grid position that fills it.
	 */
	private void initImagesUrl() {
		indexUrls = new ArrayList();
		for (int i = 0; i < 4; i++) {
			IndexUrl indexUrl = new IndexUrl();
			indexUrl.index = i;
			indexUrls.add(indexUrl);
		}
	}

	private void setGridViewFunction() {
		dalratorGridView.requestDisallowInterceptTouchEvent(false);
		dalratorGridView.setVerticalSpacing(space);
		dalratorGridView.setHorizontalSpacing(space);
		dalratorGridView.setPadding(space, space, space, space);
		dalratorGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		imageAdapter = new SapeChooseImgAdapter(context, space);
		imageAdapter.setColumn(4);
		imageAdapter.setImageUrls(indexUrls);
		dalratorGridView.setAdapter(imageAdapter);
		// Records which slot was tapped and switches to photo mode before showing the camera and
		// gallery choices.
		dalratorGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				currentPosition = position;
				action_current = action_takePhoto;
				showActionSheet(currentStr);
			}
		});
	}

	/**
	 * The array last shown in the action sheet; onOtherButtonClick maps a button index back to its
	 * text through it.
	 */
	String[] currentShowArray;

	final void showActionSheet(String[] array) {
		currentShowArray = array;
		// Assumes the context is a FragmentActivity; the module itself receives the button
		// callbacks.
		ActionSheet.createBuilder(context, ((FragmentActivity) context).getSupportFragmentManager())
				.setCancelButtonTitle("Cancel").setOtherButtonTitles(array)
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void sendInitImageMessage(String result) {
		super.sendInitImageMessage(result);
		// A picked image path is sent on to cropping only in photo mode; in attribute mode it is
		// ignored.
		switch (action_current) {
		case action_takePhoto:
			editImage(result);
			break;

		default:
			break;
		}
	}

	@Override
	public void sendCropImageMessage(String result) {
		super.sendCropImageMessage(result);
		// Stores the cropped path in the slot whose index equals the grid position tapped last,
		// replacing any earlier image in that slot, and then refreshes the grid.
		Iterator it = indexUrls.iterator();
		while (it.hasNext()) {
			IndexUrl indexUrl = (IndexUrl) it.next();
			if (indexUrl.index == currentPosition) {
				indexUrl.url = result;
			}
		}
		if (imageAdapter != null) {
			imageAdapter.setImageUrls(indexUrls);
			imageAdapter.notifyDataSetChanged();
		}
	}

	private void editImage(String path) {
		Intent intent = new Intent(context, CropImageActivity.class);
		// The path to crop goes under the key before_crop_image, and the result comes back to the
		// activity with the RESULT_CropImage request code.
		intent.putExtra("before_crop_image", path);
		((FragmentActivity) context).startActivityForResult(intent, DazibaoModule.RESULT_CropImage);
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		switch (action_current) {
		case action_takePhoto:

			// Index 0 matches the first entry of currentStr and opens the in-app camera; index 1
			// opens the system gallery. Each uses its own request code so the activity can tell
			// the results apart.
			switch (index) {
			case 0:
				Intent intent = new Intent();
				intent.setClass(context, DalratorCamera.class);
				((FragmentActivity) context).startActivityForResult(intent,
						DazibaoModule.RESULT_TAKE_PHOTO);
				break;

			case 1:
				Intent selectImage = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				((FragmentActivity) context).startActivityForResult(selectImage,
						DazibaoModule.RESULT_LOAD_IMAGE);
				break;

			default:
				break;
			}

			break;

		case action_chooseAttr:
			// Writes the chosen option text into the attribute field whose tag matches
			// currentClickValueID.
			setValue(currentShowArray[index]);
			break;

		default:
			break;
		}
	}

	/**
	 * Fills attribute fields from a saved collection JSON object keyed by the trimmed attribute
	 * labels. Labels with no key keep their current text, and invalid JSON leaves every field
	 * unchanged.
	 */
	final void initAttrValueWithCollection(String collectStr) {
		try {
			JSONObject jobj = new JSONObject(collectStr);
			int left = attrLayout_l.getChildCount();
			if (left > 0) {
				for (int i = 0; i < left; i++) {
					View viewChild = attrLayout_l.getChildAt(i);

					TextView textView = (TextView) viewChild
							.findViewById(ResourceLookup.getResourceId("R.id.sape_custom_attr_item_name"));
					EditText etTextView = (EditText) viewChild
							.findViewById(ResourceLookup.getResourceId("R.id.sape_custom_attr_item_value"));
					TextView textViewDanwei = (TextView) viewChild
							.findViewById(ResourceLookup.getResourceId("R.id.sape_custom_attr_item_danwei"));
					String valueStr = textView.getText().toString().trim();
					if (jobj.has(valueStr)) {
						etTextView.setText(jobj.getString(valueStr));
					}
				}
			}
			int right = attrLayout_r.getChildCount();
			if (right > 0) {
				for (int i = 0; i < right; i++) {
					View viewChild = attrLayout_r.getChildAt(i);

					TextView textView = (TextView) viewChild
							.findViewById(ResourceLookup.getResourceId("R.id.sape_custom_attr_item_name"));
					EditText etTextView = (EditText) viewChild
							.findViewById(ResourceLookup.getResourceId("R.id.sape_custom_attr_item_value"));
					TextView textViewDanwei = (TextView) viewChild
							.findViewById(ResourceLookup.getResourceId("R.id.sape_custom_attr_item_danwei"));
					String valueStr = textView.getText().toString().trim();
					if (jobj.has(valueStr)) {
						etTextView.setText(jobj.getString(valueStr));
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With needCollection true, it starts from the saved collection JSON and overlays each current
	 * raw value, so saved keys that are not on screen survive. With needCollection false, it
	 * starts empty and appends the unit, so a value of 90 with the unit cm becomes 90cm. If
	 * collectionValue does not parse, it falls back to an empty object. Any failure while reading
	 * attrsReadFromUi returns the object as built up to that point.
	 */
	private JSONObject getAttrJsonStr(boolean needCollection) {
		JSONObject jobj;
		try {
			if (needCollection) {
				jobj = new JSONObject(collectionValue);
			} else {
				jobj = new JSONObject();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			jobj = new JSONObject();
		}
		try {
			Iterator it = attrsReadFromUi.iterator();
			while (it.hasNext()) {
				AttrValue attrValue = (AttrValue) it.next();
				String nameStr = attrValue.name;
				String valueStr = attrValue.value;
				if (!needCollection) {
					valueStr = valueStr + attrValue.danwei;
				}
				jobj.put(nameStr, valueStr);
			}

		} catch (Exception e) {
		}
		return jobj;
	}

	final void saveToCollection() {
		CollectionOperator cOperator = new CollectionOperator(context);
		cOperator.hideDialog(true);

		ShunfengcheCollection collection = ShunfengcheCollection.getSAPECollection(
				getAttrJsonStr(true).toString(), currentOperation);
		// Cleared before each save, so each request carries only the current collection.
		requestCollections.clear();
		requestCollections.add(collection);
		String entityStr = ShunfengcheCollection.getEntity(requestCollections);
		cOperator.sendRequest(entityStr, currentOperation, new ResponseListener() {

			@Override
			public void onSuccess(int code, String responseStr, List colItems) {
			}

			@Override
			public void onFail(int what, String msg) {
			}
		});
	}

	/**
	 * Raw JSON of the first stored collection; getAttrJsonStr(true) merges the current values into
	 * it.
	 */
	String collectionValue = "";
	private List requestCollections = new ArrayList();

	List responseCollections = new ArrayList();

	private String currentOperation = "write";

	private void getCollections() {
		CollectionOperator cOperator = new CollectionOperator(context);
		cOperator.hideDialog(true);
		cOperator.getResponse(context, new ResponseListener() {

			@Override
			public void onSuccess(int code, String responseStr, List colItems) {
				// Only the first collection that converts successfully is used to fill the form
				// and to switch later saves to edit. Items that convert to null are skipped.
				responseCollections.clear();
				if (colItems != null && colItems.size() > 0) {
					for (int i = 0; i < colItems.size(); i++) {
						ShunfengcheCollection collection = ShunfengcheCollection
								.getShunfengcheCollection((ColItem) colItems.get(i));
						if (collection != null) {
							responseCollections.add(collection);
						}
					}
				}
				if (responseCollections != null && responseCollections.size() > 0) {
					ShunfengcheCollection collectionResponse = (ShunfengcheCollection) responseCollections
							.get(0);
					collectionValue = collectionResponse.collectionOptions;
					currentOperation = DalratorCollectionSetting.edit;
					try {
						initAttrValueWithCollection(collectionValue);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFail(int what, String msg) {
			}
		});
	}

	/**
	 * Flattens every attribute of every attribute group in the product inventory into one list,
	 * sorted in ascending order by the number in each value name. A null product or any error
	 * during traversal yields whatever was collected so far, possibly nothing.
	 */
	private List getAllAttr(MerchantsProduct currentProduct) {
		List list = new ArrayList();
		try {
			List topAttrs = currentProduct.getInventory().getAttributesList();
			if (topAttrs != null && topAttrs.size() > 0) {
				Iterator itTop = topAttrs.iterator();
				while (itTop.hasNext()) {
					MerchantsAttributes merchantsAttributes = (MerchantsAttributes) itTop.next();
					List attrs = merchantsAttributes.getAttributeList();
					if (attrs != null && attrs.size() > 0) {
						Iterator it = attrs.iterator();
						while (it.hasNext()) {
							MerchantsAttribute attr = (MerchantsAttribute) it.next();
							list.add(attr);
						}
					}
				}
			}
		} catch (Exception e) {

		}
		sortAttrs(list, false);
		return list;
	}

	/**
	 * Runs an insertion sort in place that only swaps on strict inequality, so attributes with
	 * equal numbers keep their order. For example, ascending keys 10, 2, 0 become 0, 2, 10. A null
	 * neighbour ends that element's inner pass early.
	 */
	private void sortAttrs(List unSortedList, boolean fromMax2Min) {
		int i, j, n = unSortedList.size();
		boolean swapped;

		for (i = 1; i < n; i++) {
			for (j = i; j > 0; j--) {
				MerchantsAttribute jItem = (MerchantsAttribute) unSortedList.get(j);
				MerchantsAttribute j_1Item = (MerchantsAttribute) unSortedList.get(j - 1);
				if (jItem != null && j_1Item != null) {
					if (fromMax2Min) {
						swapped = getIntAttr(jItem) > getIntAttr(j_1Item);
					} else {
						swapped = getIntAttr(jItem) < getIntAttr(j_1Item);
					}
				} else {
					swapped = false;
				}

				if (swapped) {
					MerchantsAttribute tempAttribute = (MerchantsAttribute) unSortedList.get(j);
					unSortedList.set(j, (MerchantsAttribute) unSortedList.get(j - 1));
					unSortedList.set(j - 1, tempAttribute);
				} else {
					break;
				}
			}
		}
	}

	/**
	 * Uses the digits extracted by MousekeTools.getNumFromString; if they cannot be parsed, the
	 * key is 0, so such attributes sort ahead of positive values in ascending order.
	 */
	private int getIntAttr(MerchantsAttribute attribute) {
		int i = 0;
		try {
			String valueS = MousekeTools.getNumFromString(attribute.valueName);
			i = Integer.parseInt(valueS);
		} catch (Exception e) {
			i = 0;
		}
		return i;
	}

	/**
	 * Re-reads every field first, and then reports only the first empty value, naming its
	 * attribute in a dialog.
	 */
	final boolean checkInfo() {
		initAttrValue();
		Iterator it = attrsReadFromUi.iterator();
		while (it.hasNext()) {
			AttrValue attrValue = (AttrValue) it.next();
			if (attrValue.value == null || "".equals(attrValue.value)) {
				String cueInfo = "请输入" + attrValue.name;
				AyDialog.showSimpleMsgOnlyOk(context, cueInfo);
				return false;
			}
		}
		return true;
	}

	/**
	 * Snapshot of the form taken by initAttrValue: the left-column rows first, then the
	 * right-column rows.
	 */
	List attrsReadFromUi;

	/**
	 * One form row as read from the screen: the label text, the trimmed typed or chosen value, and
	 * the unit text.
	 */
	class AttrValue {
		public String name;
		public String value;
		public String danwei;
	}

	/**
	 * Rows are read column by column, so the order differs from the sorted order. For example,
	 * sorted A to E are laid out as left A, C, E and right B, D, and are read as A, C, E, B, D.
	 */
	private void initAttrValue() {
		if (attrsReadFromUi == null) {
			attrsReadFromUi = new ArrayList();
		}
		attrsReadFromUi.clear();
		int left = attrLayout_l.getChildCount();
		if (left > 0) {
			for (int i = 0; i < left; i++) {
				View viewChild = attrLayout_l.getChildAt(i);

				TextView textView = (TextView) viewChild
						.findViewById(ResourceLookup.getResourceId("R.id.sape_custom_attr_item_name"));
				EditText etTextView = (EditText) viewChild
						.findViewById(ResourceLookup.getResourceId("R.id.sape_custom_attr_item_value"));
				TextView textViewDanwei = (TextView) viewChild
						.findViewById(ResourceLookup.getResourceId("R.id.sape_custom_attr_item_danwei"));
				AttrValue attrValue = new AttrValue();
				attrValue.name = textView.getText().toString().trim();
				attrValue.value = etTextView.getText().toString().trim();
				attrValue.danwei = textViewDanwei.getText().toString().trim();
				attrsReadFromUi.add(attrValue);
			}
		}
		int right = attrLayout_r.getChildCount();
		if (right > 0) {
			for (int i = 0; i < right; i++) {
				View viewChild = attrLayout_r.getChildAt(i);

				TextView textView = (TextView) viewChild
						.findViewById(ResourceLookup.getResourceId("R.id.sape_custom_attr_item_name"));
				EditText etTextView = (EditText) viewChild
						.findViewById(ResourceLookup.getResourceId("R.id.sape_custom_attr_item_value"));
				TextView textViewDanwei = (TextView) viewChild
						.findViewById(ResourceLookup.getResourceId("R.id.sape_custom_attr_item_danwei"));
				AttrValue attrValue = new AttrValue();
				attrValue.name = textView.getText().toString().trim();
				attrValue.value = etTextView.getText().toString().trim();
				attrValue.danwei = textViewDanwei.getText().toString().trim();
				attrsReadFromUi.add(attrValue);
			}
		}
	}

	private void setValue(String value) {
		int left = attrLayout_l.getChildCount();
		if (left > 0) {
			for (int i = 0; i < left; i++) {
				View viewChild = attrLayout_l.getChildAt(i);

				TextView textView = (TextView) viewChild
						.findViewById(ResourceLookup.getResourceId("R.id.sape_custom_attr_item_name"));
				EditText etTextView = (EditText) viewChild
						.findViewById(ResourceLookup.getResourceId("R.id.sape_custom_attr_item_value"));
				TextView textViewDanwei = (TextView) viewChild
						.findViewById(ResourceLookup.getResourceId("R.id.sape_custom_attr_item_danwei"));
				// Matches the row through its value field's tag, which holds the attribute's
				// attrId set in addAttrToLayout.
				String tag = (String) etTextView.getTag();
				if (tag != null && currentClickValueID != null) {
					if (currentClickValueID.equals(tag)) {
						etTextView.setText(value);
					}
				}
			}
		}
		int right = attrLayout_r.getChildCount();
		if (right > 0) {
			for (int i = 0; i < right; i++) {
				View viewChild = attrLayout_r.getChildAt(i);

				TextView textView = (TextView) viewChild
						.findViewById(ResourceLookup.getResourceId("R.id.sape_custom_attr_item_name"));
				EditText etTextView = (EditText) viewChild
						.findViewById(ResourceLookup.getResourceId("R.id.sape_custom_attr_item_value"));
				TextView textViewDanwei = (TextView) viewChild
						.findViewById(ResourceLookup.getResourceId("R.id.sape_custom_attr_item_danwei"));
				String tag = (String) etTextView.getTag();
				if (tag != null && currentClickValueID != null) {
					if (currentClickValueID.equals(tag)) {
						etTextView.setText(value);
					}
				}
			}
		}
	}

	/**
	 * attrId of the selectable field tapped last; setValue uses it to find the field to fill.
	 */
	String currentClickValueID;
	/**
	 * Grid position tapped last; sendCropImageMessage stores the cropped path in the slot with
	 * this index.
	 */
	int currentPosition = 0;

	private void addAttrToLayout(List attrs) {
		int size = attrs.size();
		if (size == 0) {
			return;
		}
		// Name columns take one sixth of the screen width and unit columns one eighth, so on a
		// 1080-pixel screen they are 180 and 135 pixels wide. One params object for each is shared
		// by all rows.
		final int wNameTitle = SpotliveTabBarRootActivity.getScreenWidth() / 6;
		LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(wNameTitle,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		final int danweiWidth = SpotliveTabBarRootActivity.getScreenWidth() / 8;
		LinearLayout.LayoutParams danweiParams = new LinearLayout.LayoutParams(danweiWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		danweiParams.gravity = Gravity.CENTER;
		for (int i = 0; i < size; i++) {
			final MerchantsAttribute attribute = (MerchantsAttribute) attrs.get(i);
			LinearLayout attributebaseLayout = (LinearLayout) View.inflate(context,
					ResourceLookup.getResourceId("R.layout.sape_dress_custom_single_attr"), null);
			TextView attributeName = (TextView) attributebaseLayout
					.findViewById(ResourceLookup.getResourceId("R.id.sape_custom_attr_item_name"));
			final EditText attributeValue = (EditText) attributebaseLayout
					.findViewById(ResourceLookup.getResourceId("R.id.sape_custom_attr_item_value"));
			TextView attributeDanwei = (TextView) attributebaseLayout
					.findViewById(ResourceLookup.getResourceId("R.id.sape_custom_attr_item_danwei"));

			// The attrId tag is how setValue finds this field after an option is chosen in the
			// action sheet.
			attributeValue.setTag(attribute.attrId);
			String name = attribute.label;
			AyLog.d("服装定制", name);

			attributeName.setText(name);
			attributeDanwei.setText(attribute.description);

			attributeName.setLayoutParams(nameParams);
			attributeDanwei.setLayoutParams(danweiParams);
			attributeDanwei.setGravity(Gravity.CENTER);
			attributeValue.setGravity(Gravity.CENTER);

			attributeName.setTextSize(currentTxtSize);
			attributeDanwei.setTextSize(currentTxtSize);
			attributeValue.setTextSize(currentTxtSize);

			// 可选属性：不可输入，点击后弹出选项
			if (attribute.type.equals("1050")) {
				// Fields of this type take no keyboard focus and open an action sheet of the
				// attribute's value names instead.
				attributeValue.setFocusable(false);
				attributeValue.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						currentClickValueID = (String) attributeValue.getTag();
						currentShowArray = attribute.getValueNameArray();
						action_current = action_chooseAttr;
						showActionSheet(currentShowArray);
					}
				});
			}
			// Even positions go to the left column and odd positions to the right, so the sorted
			// list fills the two columns alternately.
			if (i % 2 == 0) {
				attrLayout_l.addView(attributebaseLayout);
			} else {
				attrLayout_r.addView(attributebaseLayout);
			}
		}
	}

}
