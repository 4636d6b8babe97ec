/*
 * Shows one merchant product as a detail page with images, prices, stock, a countdown over its
 * special-price window, variant pickers, related products, a favorite toggle and buy or cart
 * buttons. setAndStart takes the static currentProduct or fetches one via MerchantsTask, then
 * afterGetCurrentProduct inflates the layout and has UpdateUiHander run updateUiView. That fills
 * allGoods with one Goods per attribute set, attrsMap with each attribute's values and gridViews
 * with one TagListView per attribute. Each tag click recomputes which tags are clickable and which
 * Goods is selected. goods_current is painted by the updateUi handler, and a one-second timer
 * drives the countdown through handler.
 */
package com.dalrator.sdk.ui.module.subsidy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.EventTextAndColor;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.pay.ControlNumberButton;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.PayTextView;
import com.dalrator.sdk.pay.ShoppingCatButton;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.system.DalratorTimer;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.DensityUtil;
import com.dalrator.sdk.tools.UpdateUiHander;
import com.dalrator.sdk.tools.collection.CollectionOperator;
import com.dalrator.sdk.tools.collection.ShunfengcheCollection;
import com.dalrator.sdk.tools.merchants.MechantsLinkedTags;
import com.dalrator.sdk.tools.merchants.MerchantsAttribute;
import com.dalrator.sdk.tools.merchants.MerchantsAttributes;
import com.dalrator.sdk.tools.merchants.MerchantsGroupPricing;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.SlideViewModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.mmdj.MMDJBluetwinsAdapter;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.DalratorGridView;
import com.dalrator.sdk.ui.view.tagview.Tag;
import com.dalrator.sdk.ui.view.tagview.TagListView;
import com.dalrator.sdk.ui.view.tagview.TagView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantsGoodsDetailsModule extends SpotliveModule {
	/**
	 * Base text size for this page; most rows use it minus 1 or 2.
	 */
	private int txtSize = DalratorConfSetting.window_title_txtsize - 3;
	PayTextView title_context, sell_info_context, subtitle, kucun, kucun_context,
			price_current_title;
	PayTextView price_current, price_yuanjia, price_jiesheng, price_yuanjia_title;
	PayTextView num_of_people_buy, shopNumber, shopNumber_title,
			num_of_people_rating;
    PayTextView pay_details_simple_rat;
	PayTextView shopTime, rate, share_name, favorite_name;
	ImageView share, favorite;
	RatingBar ratingBar;
	View subtitleLine;
	PayTextView descText;
	// 控制购买商品的个数
	ControlNumberButton numberButton;
	/**
	 * Attribute label to the TagListView that shows its values; built in initGridView and read by
	 * every selection routine.
	 */
	Map gridViews;
	Map lastItem;
	/**
	 * Products shown in the related grid; the click listener indexes this same list, so
	 * updateRelateLayout replaces it and the adapter's list together.
	 */
	List relatedProducts;
	DalratorGridView relatedGridView;
	LinearLayout slideLayout;
	LinearLayout bottomLayout;
	LinearLayout yuanjiaLayout;
	private LinearLayout relatedLayout;
	ScrollView myScrollView;

	RelativeLayout mainlayout;
	RelativeLayout ratLayout;
	LinearLayout eventLayout;
	ShoppingCatButton shoppingCatButton;
	AyButton paySoon, save2ShoppingCat;
	AyButton rules;
	// 商品属性的集合
	private String[] attrs;
	/**
	 * Attribute label to its distinct values in first-seen order across allGoods, e.g. color to
	 * [red, blue]; filled by getAttrNumber.
	 */
	private Map attrsMap;
	/**
	 * One Goods per attribute set of the product, each carrying a label-to-value JSON; when it
	 * stays empty a single default Goods built from the product is used instead.
	 */
	private List allGoods;

	private LinearLayout layout;
	/**
	 * Message code for a countdown tick on handler; being a constant lets it serve as a case label
	 * in handler's switch.
	 */
	private final int updateTime = 1;
	/**
	 * Current time in epoch seconds, read from the clock on load and resume, then advanced by one
	 * per timer run in sendUpdateTime.
	 */
	private long currentTime;
	/**
	 * Bounds of the special-price window in the same second units, parsed in initStartAndEndTime;
	 * 0 when missing or unparsable.
	 */
	private long startTime;
	private long endTime;
	/**
	 * Guards startTimer, which both sendUpdateUiMsg and runOnResume call, so only one timer is
	 * scheduled at a time.
	 */
	private boolean isStarted = false;
	/**
	 * Set by checkTime once the window has ended; blocks startTimer until sendUpdateUiMsg clears
	 * it for a newly shown product.
	 */
	private boolean eventIsOver = false;
	private DalratorTimer synchroTimer;
	private TimerTask timerTask;
	private final int updateEveryTime = 1;
	/**
	 * Seconds per minute, hour (3600) and day (86400), used by getTimingString.
	 */
	private int minutes = 60;
	private int hour = minutes * 60;
	private int day = hour * 24;
	private UpdateUiHander updateUiHander;
	RelativeLayout descLayout, taxLayout;
	private MMDJBluetwinsAdapter bluetwinsAdapter;
	private MerchantsTask merchantsTask;
	private int verticalSpacing;
	int gridview_item_img_w;
	AyDialog ayDialog;
	PayTextView taxTitle, tax;
	/**
	 * init copies this into tempCurrentProduct; clearList nulls it when clearChildMemery runs.
	 */
	public static MerchantsProduct currentProduct;
	/**
	 * Operation name "write", passed both to the favorite collection and to the request.
	 */
	private String currentOperation;
	private CollectionOperator operator;
	private List requestCollections;
	List responseCollections;
	// 所有用户收藏的商品ID, 以字符的形式
	String favoriteProductIds;
	/**
	 * Product actually shown; it can differ from currentProduct after a MerchantsTask load or a
	 * related-product click.
	 */
	MerchantsProduct tempCurrentProduct;
	/**
	 * Goods matching the current selection, or null when no single Goods matches; read by the
	 * updateUi handler and the tax rules dialog.
	 */
	Goods goods_current;

	/**
	 * Starts with no favorites, empty collection lists and one CollectionOperator that
	 * favoriteProduct and getCollections share.
	 */
	public MerchantsGoodsDetailsModule(Context context) {
		super(context);
		currentOperation = "write";
		favoriteProductIds = "";
		attrsMap = new HashMap();
		allGoods = new ArrayList();
		requestCollections = new ArrayList();
		responseCollections = new ArrayList();
		operator = new CollectionOperator(context);
		operator.hideDialog(true);
	}

	/**
	 * Drops all per-product selection state; nulling the static currentProduct means a later
	 * instance shows nothing from it unless it is set again.
	 */
	private void clearList() {
		if (attrsMap != null) {
			attrsMap.clear();
		}
		if (allGoods != null) {
			allGoods.clear();
		}
		attrs = null;
		if (lastItem != null) {
			lastItem.clear();
		}
		if (gridViews != null) {
			gridViews.clear();
		}
		if (currentProduct != null) {
			currentProduct = null;
		}
	}

	private void setProductDetailsTitle() {
		setTitle("商品详情");
	}

	/**
	 * Toggles the shown product in favoriteProductIds and swaps the icon at once, then writes the
	 * whole id list; only after a successful write does getCollections re-read the list and settle
	 * the icon from the returned value. tempCurrentProduct must be set, which holds because the
	 * favorite button is only wired in initLayout after a product is present.
	 */
	final void favoriteProduct() {
		// 1. 如果原来没有收藏过，现在收藏了，favorite显示为收藏成功
		// 2. 如果原来收藏过，现在取消了，favorite显示为收藏
		if (currentHasBeFavorite()) {
			// 移除当前这个ID
			favoriteProductIds = aftreRemoveCurrentId(""
					+ tempCurrentProduct.getId());
			favorite.setImageResource(ResourceLookup
					.getResourceId("R.drawable.favorite_flyer_icon"));
		} else {
			// 添加这个ID
			favoriteProductIds = aftreAddCurrentId(""
					+ tempCurrentProduct.getId());
			favorite.setImageResource(ResourceLookup
					.getResourceId("R.drawable.favorite_success"));
		}
		// The collection carries the full comma-separated id string, not just the changed id.
		ShunfengcheCollection addCollection = ShunfengcheCollection
				.getLazyBossProductFavoriteCollection(favoriteProductIds,
						currentOperation);
		// Cleared first so this one collection is the only thing in the entity.
		requestCollections.clear();
		requestCollections.add(addCollection);
		String addEntity = ShunfengcheCollection
				.getEntity(requestCollections);
		if (operator != null) {
			operator.sendRequest(addEntity, currentOperation,
					new CollectionOperator.DealRequestResult() {

						@Override
						public void afterGetResult(boolean success) {
							if (success) {
								getCollections();
							}
						}
					});
		}
	}

	/**
	 * Splits the id string on commas and needs an exact element match, so id 7 is not found in
	 * "17,27"; false for an empty string or when no product is shown.
	 */
	final boolean currentHasBeFavorite() {
		boolean result = false;
		if (!favoriteProductIds.equals("") && tempCurrentProduct != null) {
			String forContainsCheck[] = favoriteProductIds.split(",");
			List temp = Arrays.asList(forContainsCheck);
			String currentProductId = String.valueOf(tempCurrentProduct.getId());
			if (temp.contains(currentProductId)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Rebuilds the id string without the first occurrence of removeId: "3,7,9" minus "7" gives
	 * "3,9", and removing the only id gives "".
	 */
	private String aftreRemoveCurrentId(String removeId) {
		String mcollection[] = favoriteProductIds.split(",");
		List allIds = new ArrayList();
		int size = mcollection.length;
		for (int i = 0; i < size; i++) {
			allIds.add(mcollection[i]);
		}
		allIds.remove(removeId);
		int lastSize = allIds.size();
		if (lastSize == 0) {
			return "";
		}
		StringBuffer sbf = new StringBuffer();
		for (int i = 0; i < lastSize; i++) {
			if (i == 0) {
				sbf.append((String) allIds.get(i));
			} else {
				sbf.append("," + allIds.get(i));
			}
		}
		return sbf.toString();
	}

	/**
	 * Appends addId at the end: "" plus "5" gives "5", "3,7" plus "5" gives "3,7,5". It does no
	 * duplicate check; favoriteProduct calls it only when the id is absent.
	 */
	private String aftreAddCurrentId(String addId) {
		List allIds = new ArrayList();
		if (favoriteProductIds.equals("")) {
			allIds.add(addId);
		} else {
			String mcollection[] = favoriteProductIds.split(",");
			int size = mcollection.length;
			for (int i = 0; i < size; i++) {
				allIds.add(mcollection[i]);
			}
			allIds.add(addId);
		}
		int lastSize = allIds.size();
		StringBuffer sbf = new StringBuffer();
		for (int i = 0; i < lastSize; i++) {
			if (i == 0) {
				sbf.append((String) allIds.get(i));
			} else {
				sbf.append("," + allIds.get(i));
			}
		}
		return sbf.toString();
	}

	/**
	 * Reads the favorites collection and replaces favoriteProductIds with the value of the first
	 * returned collection, then sets the icon to match. Skipped entirely when not logged in,
	 * leaving the local string and icon as they are.
	 */
	private void getCollections() {
		if (operator != null) {
			// 如果没有登陆的话，不需要去查询服务器
			boolean hasLogin = DalratorLoginAdapter.hasLogin();
			if (hasLogin) {
				operator.getResponse(context,
						new CollectionOperator.DealRequestResult() {

							@Override
							public void afterGetResult(boolean success) {
								if (success) {
									responseCollections = operator
											.getResultCollectionList();
									if (responseCollections != null) {
										ShunfengcheCollection currentCollection = (ShunfengcheCollection) responseCollections
												.get(0);
										favoriteProductIds = currentCollection
												.getValue();
										if (currentHasBeFavorite()) {
											favorite.setImageResource(ResourceLookup
													.getResourceId("R.drawable.favorite_success"));
										} else {
											favorite.setImageResource(ResourceLookup
													.getResourceId("R.drawable.favorite_flyer_icon"));
										}
									}
								}
							}

						});
			}
		}
	}

	/**
	 * Stops the countdown so no ticks are posted while paused; spotliveOnResume restarts it with a
	 * fresh clock read.
	 */
	@Override
	public void spotliveOnPause() {
		super.spotliveOnPause();
		stopTimer();
	}

	/**
	 * When true, variant attributes are skipped and the product is handled as one default Goods.
	 */
	private boolean ignoreAttrs() {
		return CurrentApp.currentAppIsLanzhuanggui();
	}

	/**
	 * Takes attribute labels from the first attribute set only, dropping price attributes (type
	 * 60) and those with null or empty values; labels of later sets are not consulted. Each set is
	 * then turned into a Goods appended to allGoods. With no sets, attrs becomes empty and
	 * allGoods gains nothing, which getGoodsWithUpdateUi answers with a default Goods.
	 */
	private void initAttrsMap() {
		if (ignoreAttrs()) {
			attrs = new String[0];
			return;
		}

		List<MerchantsAttributes> mList = tempCurrentProduct.getInventory()
				.getAttributesList();
		MerchantsAttributes mAttributes = null;
		int attrSize = mList.size();
		if (attrSize > 0) {
			mAttributes = mList.get(0);
		}

		if (mAttributes != null) {

			// 获取某个属性和属性值
			List<MerchantsAttribute> attributeList = mAttributes
					.getAttributeList();
			int aSize = attributeList.size();
			List temp = new ArrayList();
			for (int j = 0; j < aSize; j++) {
				MerchantsAttribute mAttr = attributeList.get(j);
				// type为60的是价格，不作为规格
                if (mAttr.type != null && !mAttr.type.equals("60")
                        && mAttr.value != null && !"".equals(mAttr.value)) {
                    temp.add(mAttr.label);
                }
			}

			int finalLastSize = temp.size();
			attrs = new String[finalLastSize];
			for (int h = 0; h < finalLastSize; h++) {
				attrs[h] = (String) temp.get(h);
			}
			// 所有的属性集合和属性值集合的解析
			int size = mList.size();
			for (int w = 0; w < size; w++) {
				MerchantsAttributes mAttribute = mList.get(w);
				Goods good = getGoodsFromMerchantsGoods(tempCurrentProduct,
						mAttribute);
				allGoods.add(good);
			}
		} else {
			attrs = new String[0];
		}
	}

	/**
	 * For each label collects the distinct values found in allGoods' JSON, in first-seen order; a
	 * Goods lacking the label throws JSONException, which is printed and skipped. Example:
	 * {color:red,size:S}, {color:red,size:M} and {color:blue,size:S} give color to [red, blue] and
	 * size to [S, M].
	 */
	private void getAttrNumber() {
		int size = attrs.length;
		for (int i = 0; i < size; i++) {
			String attrName = attrs[i];
			List tempAttrValues = new ArrayList();
			int goodsSize = allGoods.size();
			// 上一次加入的属性值
			String tempName = "null";
			for (int j = 0; j < goodsSize; j++) {
				Goods goods = (Goods) allGoods.get(j);
				JSONObject jsonGoods = goods.getAttrJsonStr();
				try {
					String value = jsonGoods.getString(attrName);
					if (!value.equals(tempName)
							&& !tempAttrValues.contains(value)) {
						tempAttrValues.add(value);
						tempName = value;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			attrsMap.put(attrName, tempAttrValues);
		}
	}

	/**
	 * Picks the Goods to display. Without attribute sets, or while some attribute is still
	 * unselected, it returns a Goods built from product defaults so price and stock still show;
	 * once every attribute has a checked value it returns the single match, or null when none or
	 * several match.
	 */
	private Goods getGoodsWithUpdateUi() {
		Goods result = null;
		int size = allGoods.size();
		if (size == 0) {
			result = getGoodsFromMerchantsGoods(tempCurrentProduct, null);
			return result;
		} else {
			GoodAttr goodAttr = getGoodAttrByTagListView();
			if (goodAttr.attrMap.size() < attrs.length) {
				result = getGoodsFromMerchantsGoods(tempCurrentProduct, null);
				return result;
			} else {
				List tempGoods = getAllGoodsWithChooseAttr(goodAttr);
				int tempGoodsSize = tempGoods.size();
				if (tempGoodsSize == 1) {
					result = (Goods) tempGoods.get(0);
				}
			}
		}
		return result;
	}

	/**
	 * Same choice as getGoodsWithUpdateUi, except a partial selection yields null, so the buy and
	 * cart buttons demand a full selection when attribute sets exist.
	 */
	private Goods getGoods2Buy() {
		Goods result = null;
		int size = allGoods.size();
		if (size == 0) {
			result = getGoodsFromMerchantsGoods(tempCurrentProduct, null);
			return result;
		} else {
			GoodAttr goodAttr = getGoodAttrByTagListView();
			if (goodAttr.attrMap.size() < attrs.length) {
				return result;
			} else {
				List tempGoods = getAllGoodsWithChooseAttr(goodAttr);
				int tempGoodsSize = tempGoods.size();
				if (tempGoodsSize == 1) {
					result = (Goods) tempGoods.get(0);
				}
			}
		}
		return result;
	}

	/**
	 * Computes goods_current on the calling thread, then posts message 1 so the updateUi handler
	 * repaints price, stock and counter on its own looper.
	 */
	final void updateUiWithCurrentShop() {
		goods_current = getGoodsWithUpdateUi();
		Message msg = new Message();
		msg.what = 1;
		updateUi.sendMessage(msg);
	}

	/**
	 * Builds a MerchantsTask filter from the item's option8, a JSON array of product ids, using
	 * only the first id: "[12,34]" gives "productIds=[12]". Unparsable JSON is printed and leaves
	 * the list empty, which returns null, as does a null item.
	 */
	private String getFilter(Item item) {
		String result = null;
		if (item != null) {
			String optionJson = item.getOption8();
			List<Integer> productIds = new ArrayList<Integer>();
			try {
				JSONArray array = new JSONArray(optionJson);
				int len = array.length();
				for (int i = 0; i < len; i++) {
					productIds.add(array.optInt(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			int len = productIds.size();
			if (len == 0) {
				return result;
			}
			StringBuffer filterSBF = new StringBuffer("productIds=[");
			int productId = productIds.get(0);
			filterSBF.append(productId + "]");
			result = filterSBF.toString();
		}
		return result;
	}

	/**
	 * Parses a JSON object whose "options" string holds a product list and returns its first
	 * product; null when the key is missing, the list is empty or parsing fails.
	 */
	final MerchantsProduct initCurrentProduct(String jsonStr) {
		MerchantsProduct result = null;
		JSONObject tempJsonObject = null;
		try {
			tempJsonObject = new JSONObject(jsonStr);
			if (tempJsonObject.has("options")) {
				List names = MerchantsProduct.getMerchantsProductsFromStr(tempJsonObject
						.getString("options"));
				if (names != null && names.size() > 0) {
					result = (MerchantsProduct) names.get(0);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Fetches products for the item with the first-id filter. The listener keeps the first
	 * returned product, or leaves tempCurrentProduct as it was when none come back, and continues
	 * with afterGetCurrentProduct either way; that shows the no-data layout if no product is set.
	 */
	private void getCategoryData(Item item) {
		String str = getFilter(item);
		this.merchantsTask = new MerchantsTask(this.context, ""
				+ item.getItemId(), 7, str, -1);
		this.merchantsTask
				.setMerchantsDataListener(new MerchantsTask.MerchantsDataListener() {
					public void processMerchantsData(int type,
							List products) {
						if ((products != null) && (products.size() > 0)) {
							tempCurrentProduct = (MerchantsProduct) products
									.get(0);
						}
						MerchantsGoodsDetailsModule.this
								.afterGetCurrentProduct();
					}
				});
		this.merchantsTask.execute(new String[0]);
	}

	/**
	 * Entry point; the transaction's ids are what init uses to look up the item.
	 */
	@Override
	public void setAndStart(AyTransaction transaction) {
		this.transaction = transaction;
		init();
	}

	/**
	 * Starts from the static currentProduct and fetches from the server only when the looked-up
	 * item has spot layout 22; otherwise, including when no item is found, the static product is
	 * shown directly.
	 */
	private void init() {
		tempCurrentProduct = currentProduct;
		item = MousekeTools.getItemFromItemId(transaction.getTransactionId(),
				transaction.getParentId());
		if (item == null) {
			afterGetCurrentProduct();
			return;
		}
		if (item.getSpotLayout().longValue() == 22L) {
			getCategoryData(item);
			return;
		}
		afterGetCurrentProduct();
	}

	/**
	 * Rebuilds the page for tempCurrentProduct and is also the re-entry point for related-product
	 * clicks. initLayout must run first because updateRelateLayout, sendUpdateUiMsg and the
	 * updateUi handler use the views it binds. The UpdateUiHander callback is what builds the
	 * attribute rows via updateUiView.
	 */
	final void afterGetCurrentProduct() {
		// A new slider is made on every call, so each freshly inflated layout gets its own.
		this.slideViewModule = new SlideViewModule(this.context);
		this.slideViewModule.setPadding(0, 0, 0, 0);
		showSlide(true);
		if (tempCurrentProduct != null) {
			hideNodataLayout();
			this.slideViewModule.setMerchantsImages(tempCurrentProduct
					.getProductImgs());
			slideViewModule.setAndStart(null, context);
			this.slideLayoutHasShow = true;
			initLayout();
			updateRelateLayout();

			updateUiHander = new UpdateUiHander(new UpdateUiHander.UpdateUi() {

				@Override
				public void update() {
					updateUiView();
				}
			});
			sendUpdateUiMsg();
			runOnResume();
			getCollections();
		} else {
			showNodataLayout();
		}
	}

	/**
	 * Triggers updateUiView, then resets the countdown for this product: reads the clock, parses
	 * the price window, clears eventIsOver and starts the timer if none runs. A missing page uid,
	 * including the literal "null", shows a no-details text on the description row.
	 */
	private void sendUpdateUiMsg() {
		setProductDetailsTitle();
		updateUiHander.sendUpdateUiMsg();
		currentTime = getCurrentTime();
		initStartAndEndTime();
		eventIsOver = false;
		startTimer();
		String htmlPageUID = tempCurrentProduct.getHtmlPageUID();
		if (htmlPageUID == null || "".equals(htmlPageUID)
				|| "null".equals(htmlPageUID)) {
			// 如果没有获取到图文详情
			descText.setText("暂无图文详情");
		}
	}

	/**
	 * Order matters: initAttrsMap fills attrs and allGoods, initGridView needs both to build rows
	 * and defaults, and only then can the selected Goods be computed.
	 */
	final void updateUiView() {
		sell_info_context.setVisibility(View.GONE);
		initAttrsMap();
		initGridView();
		updateUiWithCurrentShop();
	}

	/**
	 * Hands the page views to the inherited allViewsInLayout list, then nulls handler so later
	 * timer runs in sendUpdateTime post nothing, clears selection state and recycles the
	 * UpdateUiHander.
	 */
	@Override
	public void clearChildMemery() {
		super.clearChildMemery();
		allViewsInLayout.add(title_context);
		allViewsInLayout.add(sell_info_context);
		allViewsInLayout.add(subtitle);
		allViewsInLayout.add(kucun);
		allViewsInLayout.add(kucun_context);
		allViewsInLayout.add(price_current_title);
		allViewsInLayout.add(price_current);
		allViewsInLayout.add(price_yuanjia_title);
		allViewsInLayout.add(price_yuanjia);
		allViewsInLayout.add(price_jiesheng);
		allViewsInLayout.add(num_of_people_buy);
		allViewsInLayout.add(shopTime);
		allViewsInLayout.add(shopNumber);
		allViewsInLayout.add(numberButton);
		allViewsInLayout.add(shoppingCatButton);
		allViewsInLayout.add(descLayout);
		allViewsInLayout.add(ratLayout);
		allViewsInLayout.add(eventLayout);
		allViewsInLayout.add(share);
		allViewsInLayout.add(favorite);
		allViewsInLayout.add(paySoon);
		allViewsInLayout.add(save2ShoppingCat);
		allViewsInLayout.add(bottomLayout);
		allViewsInLayout.add(layout);
		if (handler != null) {
			handler.removeCallbacks(null);
			handler = null;
		}
		clearList();
		if (updateUiHander != null) {
			updateUiHander.recycle();
		}
	}

	/**
	 * Spacing is a sixtieth of the screen width and each cell half of what remains after three
	 * spacings: a 1080 px screen gives spacing 18 and cell width (1080 - 54) / 2 = 513. A click
	 * makes the related product current and rebuilds the whole page through
	 * afterGetCurrentProduct.
	 */
	private void initRelatedProductLayout() {
		relatedProducts = new ArrayList();
		verticalSpacing = SpotliveTabBarRootActivity.getScreenWidth() / 60;
		gridview_item_img_w = (SpotliveTabBarRootActivity.getScreenWidth() - verticalSpacing * 3) / 2;
		relatedLayout = (LinearLayout) findViewById(layout, ResourceLookup.getResourceId("R.id.shop_details_simple_part4"));
		relatedGridView = (DalratorGridView) findViewById(layout, ResourceLookup.getResourceId("R.id.pay_details_simple_gridview"));
		relatedGridView.setHorizontalSpacing(verticalSpacing);
		relatedGridView.setVerticalSpacing(verticalSpacing);
		bluetwinsAdapter = new MMDJBluetwinsAdapter(context,
				gridview_item_img_w);
		bluetwinsAdapter.setProducts(relatedProducts);
		bluetwinsAdapter.setShow();
		relatedGridView.setAdapter(bluetwinsAdapter);
		relatedGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterview, View view,
							int position, long l) {
						// position indexes relatedProducts, the same list last handed to the
						// adapter.
						MerchantsProduct tempProduct = (MerchantsProduct) relatedProducts
								.get(position);
						if (tempProduct != null) {
							tempCurrentProduct = tempProduct;
							afterGetCurrentProduct();
						}
					}
				});
	}

	/**
	 * Hides the related section when there is no product or no related products; otherwise puts
	 * the product's related set into both relatedProducts and the adapter so click positions stay
	 * aligned.
	 */
	private void updateRelateLayout() {
		if (tempCurrentProduct == null) {
			relatedLayout.setVisibility(View.GONE);
		} else {
			relatedProducts = tempCurrentProduct.getRelatedProductSet();
			if (relatedProducts != null && relatedProducts.size() != 0) {
				relatedLayout.setVisibility(View.VISIBLE);
				bluetwinsAdapter.setProducts(relatedProducts);
				bluetwinsAdapter.setShow();
				bluetwinsAdapter.notifyDataSetChanged();
			} else {
				relatedLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Replaces any previous page layout with a fresh inflation, so attribute rows and listeners
	 * from a former product do not pile up, then binds and styles every view. The bottom bar is a
	 * tenth of the screen height and icons in text rows half of that, e.g. 192 and 96 px on a 1920
	 * px screen. tempCurrentProduct must be non-null since name and subtitle are read from it.
	 */
	private void initLayout() {
		colorRed = context.getResources().getColor(
				ResourceLookup.getResourceId("R.color.red_dalrator_color"));
		titleColor = context.getResources().getColor(
				ResourceLookup.getResourceId("R.color.screen_title"));
		// Removing the old layout before inflating keeps a single page in currentLayout when a
		// related product is opened.
		currentLayout.removeView(layout);
		layout = (LinearLayout) View.inflate(context, ResourceLookup
				.getResourceId("R.layout.shop_details_simple"), null);

		initRelatedProductLayout();

		myScrollView = (ScrollView) findViewById(layout,
				ResourceLookup.getResourceId("R.id.shop_details_scrollView"));
		mainlayout = (RelativeLayout) findViewById(layout,
				ResourceLookup.getResourceId("R.id.shop_details_main"));
		currentLayout.addView(layout, params);
		bottomLayout = (LinearLayout) findViewById(layout,
				ResourceLookup.getResourceId("R.id.shop_details_simple_bottomlayout"));
		slideLayout = (LinearLayout) findViewById(layout,
				ResourceLookup.getResourceId("R.id.shop_details_simple_slide"));

		int bottomHeight = SpotliveTabBarRootActivity.getScreenHeight() / 10;
		int imageHeight = bottomHeight / 2;

		LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, bottomHeight);
		paramsLayout.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		bottomLayout.setLayoutParams(paramsLayout);

		LinearLayout.LayoutParams paramslayout2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		slideLayout.addView(slideViewModule, paramslayout2);
		
		
		rules = (AyButton) findViewById(layout, ResourceLookup.getResourceId("R.id.pay_details_simple_rate_rules"));
		rules.setText("税金规则");
		rules.setTextSize(txtSize - 3);
		rules.setTextColor(Color.GRAY);
		rules.setPadding(DensityUtil.dip2px(context, 3),DensityUtil.dip2px(context, 3),DensityUtil.dip2px(context, 3),DensityUtil.dip2px(context, 3));
        ayDialog = new AyDialog(context);
		// The dialog shows the rule text of whichever goods_current is selected at tap time.
		rules.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ayDialog.setMessage(goods_current.getRuleText());
				ayDialog.show();
			}
		});
		
        taxLayout = (RelativeLayout) findViewById(layout, ResourceLookup.getResourceId("R.id.shop_details_simple_rate_layout"));
        // Tax row starts hidden; the updateUi handler shows it only when a Goods is selected and
        // SecretKey equals the fixed literal.
        taxLayout.setVisibility(View.GONE);
        taxTitle = (PayTextView) findViewById(taxLayout, ResourceLookup.getResourceId("R.id.pay_details_simple_rate_title"));
        tax = (PayTextView) findViewById(taxLayout, ResourceLookup.getResourceId("R.id.pay_details_simple_tax"));
		rate = (PayTextView) findViewById(taxLayout, ResourceLookup.getResourceId("R.id.pay_details_simple_rate"));
		taxTitle.setTextColor(Color.GRAY);
		taxTitle.setTextSize(txtSize - 2);
		tax.setTextColor(Color.GRAY);
		tax.setTextSize(txtSize - 2);
		rate.setTextColor(Color.GRAY);
		rate.setTextSize(txtSize - 2);
		
		// 描述图文详情
		LinearLayout.LayoutParams paramsLayout1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, bottomHeight);
		paramsLayout1.leftMargin = (int) MousekeTools.getRightSize(12, 0, 0);
		descLayout = (RelativeLayout) layout
				.findViewById(ResourceLookup.getResourceId("R.id.pay_details_simple_desc_layout")); // 商品描述
		descText = (PayTextView) findViewById(layout,
				ResourceLookup.getResourceId("R.id.pay_details_simple_desc"));
		
		descText.setTextSize(txtSize - 2);
		descText.setTextColor(titleColor);
		Drawable desc_drawable = getResources().getDrawable(
				ResourceLookup
						.getResourceId("R.drawable.shop_details_simple_desc"));
		desc_drawable.setBounds(0, // left
				0, // top
				imageHeight, // right
				imageHeight); // bottom
		descText.setCompoundDrawables(desc_drawable, null, null, null);

		ratLayout = (RelativeLayout) layout
				.findViewById(ResourceLookup.getResourceId("R.id.pay_details_simple_rat_layout")); // 给这个商品打分
		eventLayout = (LinearLayout) layout
				.findViewById(ResourceLookup.getResourceId("R.id.pay_details_simple_state_layout")); // 活动信息
		descLayout.setLayoutParams(paramsLayout1);
		ratLayout.setLayoutParams(paramsLayout1);

		eventLayout.setLayoutParams(paramsLayout1);
		descLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MerchantsGoodsDetailsModule.this
						.displayNextLevel(null, null,
								tempCurrentProduct.getHtmlPageUID(),
								"" + MerchantsGoodsDetailsModule.this.transaction
										.getTransactionId(), null);
			}

		});

		ratLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

		// 分享收藏功能
		share_name = (PayTextView) findViewById(layout,
				ResourceLookup.getResourceId("R.id.shop_detail_simple_share_des"));
		share_name.setTextSize(txtSize - 2);

		favorite_name = (PayTextView) findViewById(layout,
				ResourceLookup.getResourceId("R.id.shop_detail_simple_favorite_des"));
		favorite_name.setTextSize(txtSize - 2);

		// Share and favorite icons are square at a thirteenth of the screen width, 83 px on a 1080
		// px screen.
		int iconSize = SpotliveTabBarRootActivity.getScreenWidth() / 13;
		LinearLayout.LayoutParams paramsShare = new LinearLayout.LayoutParams(
				iconSize, iconSize);

		share = (ImageView) layout
				.findViewById(ResourceLookup.getResourceId("R.id.shop_detail_simple_share"));
		share.setLayoutParams(paramsShare);
		share.setImageResource(ResourceLookup
				.getResourceId("R.drawable.shop_simple_share"));
		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		favorite = (ImageView) layout
				.findViewById(ResourceLookup.getResourceId("R.id.shop_detail_simple_favorite"));
		favorite.setLayoutParams(paramsShare);
		// Starts as not favorited; getCollections sets the real state once the query answers.
		favorite.setImageResource(ResourceLookup
				.getResourceId("R.drawable.favorite_flyer_icon"));
		favorite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				favoriteProduct();
			}
		});

		int priceColor = ThemeColors.PRICE_COLOR;
		price_current = (PayTextView) layout
				.findViewById(ResourceLookup.getResourceId("R.id.pay_details_simple_price_current")); // 当前商品价格
		price_current.setTextSize(txtSize);
		price_current.setTextColor(priceColor);
        price_current_title = (PayTextView) layout.findViewById(ResourceLookup.getResourceId("R.id.pay_details_simple_price_current_title")); // 当前商品价格
        price_current_title.setTextColor(Color.GRAY);
        price_current_title.setTextSize(txtSize);
        yuanjiaLayout = (LinearLayout) findViewById(layout, ResourceLookup.getResourceId("R.id.pay_details_simple_price_yuanjia_layout"));

        price_yuanjia_title = (PayTextView) layout.findViewById(ResourceLookup.getResourceId("R.id.pay_details_simple_price_yuanjia_title"));
        price_yuanjia_title.setTextColor(Color.GRAY);
        price_yuanjia_title.setTextSize(txtSize);
        // Under the same SecretKey literal that shows the tax row, the original price is labelled
        // as a reference price.
        if (SpotLiveEngine.SecretKey.equals("YOUR_SECRET_KEY")) {
            price_yuanjia_title.setText("参考价");
        }
        price_yuanjia = (PayTextView) layout.findViewById(ResourceLookup.getResourceId("R.id.pay_details_simple_price_yuanjia"));
        price_yuanjia.setTextSize(txtSize);
        price_yuanjia.setTextColor(Color.GRAY);
        // Replaces the paint flags so the original price is drawn struck through and anti-aliased.
        price_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		price_jiesheng = (PayTextView) layout
				.findViewById(ResourceLookup.getResourceId("R.id.pay_details_simple_price_sheng"));
		price_jiesheng.setTextColor(ThemeColors.SAVING_COLOR);
		price_jiesheng.setTextSize(txtSize - 2);

		title_context = (PayTextView) layout
				.findViewById(ResourceLookup.getResourceId("R.id.pay_details_simple_title_context"));
		title_context.setTextSize(txtSize);
		title_context.setTextColor(titleColor);
		title_context.setText(tempCurrentProduct.getName());

		sell_info_context = (PayTextView) layout
				.findViewById(ResourceLookup.getResourceId("R.id.pay_details_simple_info_context"));
		sell_info_context.setTextColor(Color.rgb(255, 19, 0));

		kucun = (PayTextView) layout.findViewById(ResourceLookup.getResourceId("R.id.pay_details_simple_kucun"));
		kucun_context = (PayTextView) layout
				.findViewById(ResourceLookup.getResourceId("R.id.pay_details_simple_kucun_context"));
		kucun.setTextSize(txtSize - 2);
		kucun.setTextColor(titleColor);
		kucun_context.setTextSize(txtSize - 2);
		kucun_context.setTextColor(titleColor);

		subtitle = (PayTextView) layout
				.findViewById(ResourceLookup.getResourceId("R.id.pay_details_simple_subtitle"));
		subtitle.setTextColor(titleColor);
		subtitle.setTextSize(txtSize - 2);
		subtitleLine = findViewById(layout,
				ResourceLookup.getResourceId("R.id.pay_details_simple_subtitle_bottomline"));
		// The subtitle and its divider are hidden for null, empty or the literal string "null".
		String subTitleStr = tempCurrentProduct.getShortDescription();
		if (subTitleStr == null || subTitleStr.equals("")
				|| subTitleStr.equals("null")) {
			subtitle.setVisibility(View.GONE);
			subtitleLine.setVisibility(View.GONE);
		} else {
			subtitle.setVisibility(View.VISIBLE);
			subtitleLine.setVisibility(View.VISIBLE);
			subtitle.setText(subTitleStr);
		}

		shopTime = (PayTextView) layout.findViewById(ResourceLookup.getResourceId("R.id.pay_details_simple_time"));
		shopTime.setTextSize(txtSize - 2);
		shopTime.setTextColor(getResources().getColor(ResourceLookup
				.getResourceId("R.color.screen_title")));
		shopTime.setSingleLine();
		Drawable drawable1 = getResources().getDrawable(
				ResourceLookup.getResourceId("R.drawable.shop_simple_time"));
		drawable1.setBounds(0, // left
				0, // top
				imageHeight, // right
				imageHeight); // bottom
		shopTime.setCompoundDrawables(drawable1, null, null, null);

		num_of_people_buy = (PayTextView) layout
				.findViewById(ResourceLookup.getResourceId("R.id.pay_details_simple_num_of_people_buy"));
		num_of_people_buy.setTextSize(txtSize - 2);
		num_of_people_buy.setTextColor(getResources().getColor(ResourceLookup
				.getResourceId("R.color.screen_title")));
		num_of_people_buy.setSingleLine();
		num_of_people_buy.setVisibility(View.GONE);
        shopNumber = (PayTextView) layout
                .findViewById(ResourceLookup.getResourceId("R.id.pay_details_simple_shop_number"));

        shopNumber_title = (PayTextView) findViewById(layout,
                ResourceLookup.getResourceId("R.id.pay_details_simple_shop_number"));
        shopNumber_title.setTextSize(txtSize - 2);
        shopNumber_title.setTextColor(titleColor);

		num_of_people_rating = (PayTextView) findViewById(layout,
				ResourceLookup.getResourceId("R.id.pay_details_simple_rat_peoples"));
		num_of_people_rating.setVisibility(View.GONE);

		ratingBar = (RatingBar) findViewById(layout, ResourceLookup.getResourceId("R.id.pay_details_simple_rating"));

        pay_details_simple_rat = (PayTextView) findViewById(layout,
                ResourceLookup.getResourceId("R.id.pay_details_simple_rat"));
        pay_details_simple_rat.setTextSize(txtSize - 2);
        pay_details_simple_rat.setTextColor(titleColor);

		kucun_context.setTextColor(titleColor);

		numberButton = (ControlNumberButton) layout.findViewById(ResourceLookup.getResourceId("R.id.pay_details_simple_control_num"));

		shoppingCatButton = (ShoppingCatButton) bottomLayout
				.findViewById(ResourceLookup
						.getResourceId("R.id.pay_details_simple_bottom_cat")); // 购物车
		shoppingCatButton.setShoppingCatImage(ResourceLookup
				.getResourceId("R.drawable.shopping_cat_icon"));
		shoppingCatButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MerchantsGoodsDetailsModule.this.displayNextLevel(null, null,
						"100032", "", null);
			}
		});
		paySoon = (AyButton) bottomLayout
				.findViewById(ResourceLookup
						.getResourceId("R.id.pay_details_simple_bottom_paysoon"));
		paySoon.setText("立即购买");
		paySoon.setSpecialBtn(context, Color.rgb(215, 75, 55),
				ThemeColors.BUY_GRADIENT_START, ThemeColors.BUY_GRADIENT_END);
		save2ShoppingCat = (AyButton) bottomLayout
				.findViewById(ResourceLookup
						.getResourceId("R.id.pay_details_simple_bottom_add"));
		save2ShoppingCat.setText("加入购物车");
		save2ShoppingCat.setSpecialBtn(context, Color.rgb(248, 158, 28),
				ThemeColors.BUY_GRADIENT_START, ThemeColors.BUY_GRADIENT_END);

		paySoon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				payForShopSoon();
			}
		});

		save2ShoppingCat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveToShoppintCat();
			}
		});

	}

	/**
	 * Removes goods_current from the shared cart and refreshes the badge; does nothing when no
	 * Goods is selected.
	 */
	private void removeGoodsFromCat() {
		if (goods_current != null) {
			ShoppingPeople.shoppingPeople.removeCurrentGoodsFromCart(goods_current);
			shoppingCatButton.updateShoppingCatNum();
		}
	}

	/**
	 * Builds one tag row per attribute from attrsMap, records each TagListView in gridViews, then
	 * preselects a default Goods and paints the tags. A row whose attribute has no values gets
	 * neither tags nor a listener.
	 */
	private void initGridView() {
		hasInitGridView = true;
		lastItem = new HashMap();
		gridViews = new HashMap();
		getAttrNumber();// 复制属性给attrsMap
		LinearLayout attrs_linearlayout = (LinearLayout) this.layout
				.findViewById(ResourceLookup.getResourceId("R.id.pay_details_simple_attr_layout"));
		int size = attrs.length;
		AyLog.d("initGridView", "size = " + size);
		for (int i = 0; i < size; i++) {
			AyLog.d("initGridView", attrs[i]);
			RelativeLayout attr_i_layout = (RelativeLayout) View.inflate(
					context,
					ResourceLookup
							.getResourceId("R.layout.shop_detail_attrs_tagview"),
					null);
			attrs_linearlayout.addView(attr_i_layout, params);
			TagListView gridView = (TagListView) attr_i_layout
					.findViewById(ResourceLookup
							.getResourceId("R.id.pay_details_simple_taglistview"));
			TextView attrName = (TextView) attr_i_layout.findViewById(ResourceLookup
					.getResourceId("R.id.pay_details_simple_shop_attr"));
			attrName.setTextSize(txtSize - 1);
			attrName.setBackgroundResource(ResourceLookup
					.getResourceId("R.drawable.bg_shop_details_goumai_unselect_no_bian"));
			// The caption uses the display name from ShoppingPeople.key_attr_value_Map when
			// present, else the raw label.
			attrName.setText(ShoppingPeople.key_attr_value_Map.get(attrs[i]) == null ? attrs[i] + " : "
					: ShoppingPeople.key_attr_value_Map.get(attrs[i]) + " : ");

			// -1代表未选择(0 代表第一个)
			gridViews.put(attrs[i], gridView);
			lastItem.put(attrs[i], -1);
			List tempList = (List) attrsMap.get(attrs[i]);
			if (tempList.size() != 0) {
				List tagsList = getTags(tempList);
				if (gridView != null) {
					gridView.setTags(tagsList, true);
					gridView.setOnTagClickListener(new TagListView.OnTagClickListener() {
						@Override
						public void onTagClick(TagView tagview, Tag tag) {
							// A tap toggles the tag only if it is clickable, so a greyed tag
							// cannot be checked. Siblings are not unchecked here;
							// getGoodAttrByTagListView keeps the last checked title of each row.
							// Availability is then recomputed from the new selection, backgrounds
							// repainted and goods_current refreshed.
							boolean isChecked = tag.isChecked();
                            if (tag.isCanClick()) {
							tag.setChecked(!isChecked);
                            }
							setTagListView(getGoodAttrByTagListView());
							updateTagListViewTagBg();
							updateUiWithCurrentShop();
						}
					});
				}
			}

		}

		// Runs after every row exists, since it checks and greys tags across all of gridViews.
		setDefaultGoods();
		updateUiWithCurrentShop();
		updateTagListViewTagBg();
	}

	/**
	 * 获取默认商品并更新 gridsview
	 */
	private void setDefaultGoods() {
		// Takes the first value of each attribute in order, keeping it only while at least one
		// Goods still matches. With color [red, blue] and size [S, M]: red matches two Goods, red
		// plus S matches one, so {red, S} ends up checked.
		if (attrs == null || attrs.length == 0) {
			return;
		}
		List tempGoods = new ArrayList();
		int toalGoodCounts = attrs.length;

		GoodAttr goodAttr = new GoodAttr();
		for (int i = 0; i < toalGoodCounts; i++) {
			String attr = attrs[i];
			List attrValue = (List) attrsMap.get(attr);
			if (attrValue != null && attrValue.size() > 0) {
				String value1 = (String) attrValue.get(0);
				goodAttr.attrMap.put(attr, value1);
				tempGoods = getAllGoodsWithChooseAttr(goodAttr);
				int size = tempGoods.size();
				if (size == 0) {
					AyLog.d("属性", "size = " + tempGoods.size());
					AyLog.d("属性", "goodAttr = " + goodAttr.toString());
					goodAttr.attrMap.remove(attr);
				}
			}
		}
		// tempGoods holds the matches from the last attribute tried, so if that value was dropped
		// the list is empty and no tag is prechecked; availability below still uses the values
		// that were kept.
		int size = tempGoods.size();
		if (size > 0) {
			Goods goods = (Goods) tempGoods.get(0);
			updateChooseAttr(goods);
		}
		setTagListView(goodAttr);

	}

	/**
	 * 更新属性选中状态
	 */
	private void updateChooseAttr(Goods goods) {
		// For each row checks exactly the tags whose title equals the Goods' value for that
		// attribute and unchecks all the others.
		Set entySet = gridViews.entrySet();
		Iterator iterator = entySet.iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = (String) entry.getKey();
			TagListView tagListView = (TagListView) entry.getValue();
			List tags = tagListView.getTags();
			int size = tags.size();
			for (int i = 0; i < size; i++) {
				Tag tag = (Tag) tags.get(i);
				String title = tag.getTitle();
				boolean flag = thisGoodsHasCurrentAttr(key, title, goods);
				tag.setChecked(flag);
				AyLog.d("属性", "updateChooseAttr value" + title + " flag = "
						+ flag);
			}

		}
	}

	/**
	 * 根据goodAttr 设置对应的tagListView
	 * 
	 * @param goodAttr
	 */
	final void setTagListView(GoodAttr goodAttr) {
		// Marks unreachable tags. For each attribute chosen in goodAttr it pairs the chosen value
		// with every value of each other attribute, recording a pair that matches no Goods as
		// unavailable. Every tag named by such a record becomes unclickable, all others clickable.
		// Only pairs are tested, never three attributes together. Example: with blue chosen and no
		// {blue, M} Goods, size M is greyed.
		List allAttr = new ArrayList();
		int size = attrs.length;
		for (int i = 0; i < size; i++) {
			allAttr.add(attrs[i]);
		}
		List goodsWithAll = new ArrayList();
		AyLog.d("属性", "setTagListView goodAttr =>" + goodAttr.attrMap.toString());
		int size2 = allAttr.size();
		for (int i = 0; i < size2; i++) {
			List tempAttr = new ArrayList();
			int tempSize = allAttr.size();
			for (int j = 0; j < tempSize; j++) {
				tempAttr.add((String) allAttr.get(j));
			}
			String label = (String) allAttr.get(i);
			if (goodAttr.attrMap.containsKey(label)) {
				String value = (String) goodAttr.attrMap.get(label);
				GoodAttr goodAttr2 = new GoodAttr();
				goodAttr2.attrMap.put(label, value);
				// Drops the chosen attribute itself, so its own sibling values are not restricted
				// by its current choice.
				tempAttr.remove(i);
				int tempAttrSize = tempAttr.size();
				for (int j = 0; j < tempAttrSize; j++) {
					String tempAttrName = (String) tempAttr.get(j);
					List valueList = getAttrValueList(tempAttrName);
					for (Iterator iterator = valueList.iterator(); iterator
							.hasNext();) {
						String str = (String) iterator.next();
						goodAttr2.attrMap.put(tempAttrName, str);
						AyLog.d("属性", "str =>" + str);
						AyLog.d("属性",
								"setTagListView goodAttr2 =>"
										+ goodAttr2.attrMap.toString());
						int goodsSize = getAllGoodsWithChooseAttr(goodAttr2)
								.size();
						AyLog.d("属性", "goodsSize =>" + goodsSize);
						if (goodsSize == 0) {
							GoodAttr goodAttr3 = new GoodAttr();
							goodAttr3.attrMap.put(tempAttrName, str);
							goodsWithAll.add(goodAttr3);
						}
						// Removing the key leaves goodAttr2 holding only the chosen pair for the
						// next value.
						goodAttr2.attrMap.remove(tempAttrName);
					}
				}
			}
		}
		Set entrySet = gridViews.entrySet();
		Iterator iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Map.Entry tempEntry = (Map.Entry) iterator.next();
			String key = (String) tempEntry.getKey();
			key = key.trim();
			TagListView tageView = (TagListView) tempEntry.getValue();
			List tags = tageView.getTags();
			int tagSize = tags.size();
			for (int i = 0; i < tagSize; i++) {
				Tag tag = (Tag) tags.get(i);
				String title = tag.getTitle().trim();
				// With no unavailable pairs every tag becomes clickable, including tags greyed by
				// an earlier selection.
				if (goodsWithAll.size() == 0) {
					tag.setCanClick(true);
				} else {
					boolean flag = false;
					int tagSize2 = goodsWithAll.size();
					// A tag stays clickable only if no record names it; the loop stops at the
					// first record that does.
					for (int j = 0; j < tagSize2; j++) {
						GoodAttr goodAttr2 = (GoodAttr) goodsWithAll.get(j);
						flag = goodAttrHasTag(goodAttr2, tag, key);
						if (flag) {
							tag.setCanClick(false);
							flag = true;
							break;
						}
						tag.setCanClick(true);
					}
				}
			}
		}
	}

	/**
	 * 判断其中一组属性是不是该标签
	 * 
	 * @param goodAttr
	 * @param tag
	 * @param key
	 */
	private boolean goodAttrHasTag(GoodAttr goodAttr, Tag tag, String key) {
		// Compares only the first entry of goodAttr, which is enough because setTagListView stores
		// records with one entry each; the record's key and value are trimmed, and key arrives
		// trimmed from the caller.
		boolean result = false;
		String title = tag.getTitle();
		Set entrySet = goodAttr.attrMap.entrySet();
		Iterator iterator = entrySet.iterator();
		if (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String tempKey = (String) entry.getKey();
			String tempValue = (String) entry.getValue();
			tempKey = tempKey.trim();
			tempValue = tempValue.trim();

			AyLog.d("属性", "无商品的属性组合 = " + tempKey + " = " + tempValue);
			AyLog.d("属性", "所有组合 = " + key + " = " + title);
			if (tempKey != null && tempValue != null) {
				if (tempKey.equals(key) && tempValue.equals(title)) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the tag titles of the attribute's row in display order, or an empty list when no row
	 * exists for it.
	 */
	private List getAttrValueList(String attr) {
		List result = new ArrayList();
		if (gridViews.containsKey(attr)) {
			TagListView tagListView = (TagListView) gridViews.get(attr);
			List currentAllValues = tagListView.getTags();
			int size = currentAllValues.size();
			for (int i = 0; i < size; i++) {
				Tag tag = (Tag) currentAllValues.get(i);
				String value = tag.getTitle();
				result.add(value);
			}
			return result;
		} else {
			return result;
		}
	}

	/**
	 * Resolved from resources in initLayout; titleColor styles most text rows.
	 */
	int colorRed = 0;
	int titleColor = 0;

	/**
	 * Paints each tag: checked wins over everything, then clickable, then the no-click background,
	 * so a checked tag that became unclickable still looks selected.
	 */
	final void updateTagListViewTagBg() {
		Set entrySet = gridViews.entrySet();
		Iterator iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			TagListView tagListView = (TagListView) entry.getValue();
			List tags = tagListView.getTags();
			int size = tags.size();
			for (int i = 0; i < size; i++) {
				Tag tag = (Tag) tags.get(i);
				boolean canClick = tag.isCanClick();
				boolean check = tag.isChecked();
				AyLog.d("属性", "canClick : " + canClick);
				AyLog.d("属性", "check : " + check);
				AyLog.d("属性", "Title : " + tag.getTitle());
				TagView tagView = (TagView) tagListView.getViewByTag(tag);
				if (check) {
					tagView.setBackgroundResource(ResourceLookup
							.getResourceId("R.drawable.bg_shop_details_goumai_select"));
				} else if (canClick) {
					tagView.setBackgroundResource(ResourceLookup
							.getResourceId("R.drawable.bg_shop_details_goumai_unselect"));
				} else {
					tagView.setBackgroundResource(ResourceLookup
							.getResourceId("R.drawable.bg_shop_no_click"));
				}
			}

		}
	}

	/**
	 * Reads the selection as attribute to checked title; rows with nothing checked are absent, so
	 * a map smaller than attrs.length means the selection is partial.
	 */
	final GoodAttr getGoodAttrByTagListView() {
		GoodAttr goodAttr = new GoodAttr();
		Set entrySet = gridViews.entrySet();
		Iterator iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String attrName = (String) entry.getKey();
			TagListView tagListView = (TagListView) entry.getValue();
			List tags = tagListView.getTags();
			int size = tags.size();
			for (int i = 0; i < size; i++) {
				Tag tag = (Tag) tags.get(i);
				if (tag.isChecked()) {
					String attrValue = tag.getTitle();
					goodAttr.attrMap.put(attrName, attrValue);
				}
			}
		}
		return goodAttr;
	}

	/**
	 * Returns the Goods whose JSON holds every entry of goodAttr with an equal value. An empty
	 * goodAttr matches nothing, since changeSize2 needs at least one hit. Example: {color:red}
	 * matches {red,S} and {red,M} but not {blue,S}. A JSONException stops the scan and returns the
	 * matches found so far.
	 */
	private List getAllGoodsWithChooseAttr(GoodAttr goodAttr) {
		int size = allGoods.size();
		List result = new ArrayList();
		String tempValue = "";
		for (int i = 0; i < size; i++) {
			try {
				Goods goods = (Goods) allGoods.get(i);
				JSONObject jsonGoods = goods.getAttrJsonStr();
				Set set = goodAttr.attrMap.entrySet();
				int attrSize = 0;
				int mSize = 0;
				boolean changeSize1 = false;
				boolean changeSize2 = false;
				Iterator iterator = set.iterator();
				while (iterator.hasNext()) {
					attrSize++;
					Map.Entry entry = (Map.Entry) iterator.next();
					String entryKey = (String) entry.getKey();
					String entryValue = (String) entry.getValue();
					if (jsonGoods.has(entryKey)) {
						tempValue = jsonGoods.getString(entryKey);
						if (tempValue != null && tempValue.equals(entryValue)) {
							changeSize2 = true;
							mSize++;
						}
					}
				}
				if (changeSize2) {
					if (attrSize == mSize) {
						changeSize1 = true;
					}
				}
				if (changeSize1) {
					result.add(goods);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}

		return result;

	}

	/**
	 * 判断该商品是否有属性
	 * 
	 * @param label
	 * @param value
	 * @param goods
	 * @return
	 */
	private boolean thisGoodsHasCurrentAttr(String label, String value,
			Goods goods) {
		// True when the Goods' JSON has label with a value equal to value; a missing label or a
		// parse error gives false.
		boolean result = false;
		try {
			JSONObject jsonGoods = goods.getAttrJsonStr();
			if (jsonGoods.has(label)) {
				String tempValue = jsonGoods.getString(label);
				if (tempValue != null && tempValue.equals(value)) {
					AyLog.d("属性", "label = " + label);
					AyLog.d("属性", "tempValue = " + tempValue);
					result = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Turns values into tags with ids by position, all unchecked and clickable; setDefaultGoods
	 * and setTagListView adjust them afterwards.
	 */
	private List getTags(List attr) {
		int size = attr.size();
		List tags = new ArrayList();
		for (int i = 0; i < size; i++) {
			Tag tag = new Tag();
			tag.setId(i);
			tag.setChecked(false);
			String title = (String) attr.get(i);
			tag.setTitle(title);
			tag.setCanClick(true);
			tags.add(tag);
		}
		return tags;
	}

	/**
	 * 立即购买
	 */
	final void payForShopSoon() {
		// Needs a complete selection and a non-zero count; the chosen Goods itself gets the count
		// and goes into the buy list before the next level named by the literal id opens.
		Goods good = getGoods2Buy();
		if (good == null) {
			AyDialog.showSimpleMsgOnlyOk(context, "请选择商品");
			return;
		}

		int num = numberButton.getCount();
		if (num == 0) {
			AyDialog.showSimpleMsgOnlyOk(context, "请选择商品数量");
			return;
		} else {
			good.setGoodsNum(num);
			ShoppingPeople.shoppingPeople.addSingleShopToBuyShops(good);
			displayNextLevel(null, null, 
					"100033", 
					"", null);
			return;
		}
	}

	/**
	 * 添加到购物车
	 */
	final void saveToShoppintCat() {
		// Same checks as payForShopSoon, but good.clone() is what enters the cart and only the
		// badge is refreshed; the page stays open.
		Goods good = getGoods2Buy();
		if (good == null) {
			AyDialog.showSimpleMsgOnlyOk(context, "请选择商品");
			return;
		}
		int num = numberButton.getCount();
		if (num == 0) {
			AyDialog.showSimpleMsgOnlyOk(context, "请选择商品数量");
			return;
		} else {
			good.setGoodsNum(num);
			ShoppingPeople.shoppingPeople.addGoodsToShoppingCart(good
					.clone());
			shoppingCatButton.updateShoppingCatNum();
			return;
		}
	}

	/**
	 * Re-reads the clock, since currentTime only advances while the timer runs, restarts the timer
	 * if needed and refreshes the cart badge.
	 */
	private void runOnResume() {
		currentTime = getCurrentTime();
		startTimer();
		if (shoppingCatButton != null) {
			shoppingCatButton.updateShoppingCatNum();
		}
	}

	/**
	 * Only resumes the countdown once a product has been shown.
	 */
	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (tempCurrentProduct != null) {
			runOnResume();
		}
	}

	/**
	 * Formats a second count as days then zero-padded hh:mm:ss: 90061 gives 1天01:01:01. A negative
	 * span makes some part negative, which returns the expired text instead.
	 */
	private String getTimingString(long time) {
		int day = (int) (time / (this.day));
		String result_day = day + "";
		int hour = (int) ((time % (this.day)) / ((this.hour)));
		String result_hour = 0 <= hour && hour < 10 ? "0" + hour : hour + "";
		int min = (int) ((time % ((this.hour))) / ((minutes)));
		String result_min = 0 <= min && min < 10 ? "0" + min : min + "";
		int sec = (int) (time % (minutes));
		String result_sec = 0 <= sec && sec < 10 ? "0" + sec : sec + "";
		if (day >= 0 && hour >= 0 && min >= 0 && sec >= 0) {
			return result_day + "天" + result_hour + ":" + result_min + ":"
					+ result_sec;
		}
		return "已过期";
	}

	/**
	 * Only the text of checkTime is applied; its color is not used here.
	 */
	final void setTime() {
		EventTextAndColor eventTextAndColor = checkTime();
		String stateText = eventTextAndColor.getText();
		shopTime.setText(stateText);
	}

	/**
	 * Three cases by currentTime: not past startTime counts down to the start, past endTime ends
	 * the event and stops the timer, anything between counts down to the end. Red marks five
	 * seconds or less left. With both bounds 0, as when the price window is missing, any real time
	 * is past the end, so the page shows the event as over.
	 */
	private EventTextAndColor checkTime() {
		EventTextAndColor result = new EventTextAndColor();

		String stateText = "";
		result.setColor(Color.BLACK);
		if (currentTime > startTime) {
			if (currentTime > endTime) {
				eventIsOver = true;
				stopTimer();
				stateText = "活动已结束";
				result.setColor(Color.GRAY);
			} else {
				stateText = getResources().getString(
						ResourceLookup.getResourceId("R.string.event_shengxia"));
				stateText += getTimingString(endTime - currentTime);
				if (endTime - currentTime <= 5) {
					result.setColor(Color.RED);
				}
			}
		} else {
			stateText = "离开始:";
			if (startTime - currentTime <= 5) {
				result.setColor(Color.RED);
			}
			stateText += getTimingString(startTime - currentTime);
		}
		result.setText(stateText);
		return result;
	}

	/**
	 * Cancels the running timer and clears isStarted so startTimer may schedule again.
	 */
	private void stopTimer() {
		if (synchroTimer != null) {
			DalratorTimer.cancelTimer(synchroTimer, timerTask);
			isStarted = false;
		}
	}

	/**
	 * Schedules a new timer only when none runs and the event has not ended; each run calls
	 * sendUpdateTime.
	 */
	private void startTimer() {
		if (!eventIsOver && !isStarted) {
			synchroTimer = new DalratorTimer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					sendUpdateTime();
				}
			};
			synchroTimer.aySchedule(timerTask, 0, 1000);
			isStarted = true;
		}
	}

	/**
	 * Runs on the timer's thread: it only increments the counter and posts a tick, leaving view
	 * changes to handler. Once clearChildMemery nulls handler the counter stops advancing too.
	 */
	final void sendUpdateTime() {
		if (handler != null) {
			currentTime += 1;
			Message message = new Message();
			message.what = this.updateTime;
			handler.sendMessage(message);
		}
	}

	/**
	 * Receives countdown ticks and rewrites the time text.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case updateTime:

				setTime();
				break;
			}
		};
	};

	/**
	 * Paints the page for goods_current. With none selected it hides price, stock, tax and savings
	 * and zeroes the counter. Otherwise it copies the counter into the Goods' quantity, treating 0
	 * as 1, then shows price, savings, tax and stock.
	 */
	Handler updateUi = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:

				if (goods_current == null) {
					// 1. 价格
					price_current.setVisibility(View.GONE);
					// 2. 库存
					kucun_context.setVisibility(View.GONE);

					//说明价格税金
					taxLayout.setVisibility(View.GONE);

					// 3. 购买数量
					numberButton.setCount(0);
					numberButton.setMaxNumber(0);

					// 4. 活动总倒计时
					sell_info_context.setVisibility(View.GONE);

					// 5. 节省金额
					price_jiesheng.setVisibility(View.INVISIBLE);

				} else {
					// The quantity is taken before the stock step below resets the counter, so it
					// reflects what the user had picked.
					int count = numberButton.getCount();
					if (count == 0) {
						goods_current.setGoodsNum(1);
					} else {
						goods_current.setGoodsNum(count);
					}

					price_current.setVisibility(View.VISIBLE);

					kucun_context.setVisibility(View.VISIBLE);

					if (SpotLiveEngine.SecretKey.equals("YOUR_SECRET_KEY")){
						taxLayout.setVisibility(View.VISIBLE);
					}else{
						taxLayout.setVisibility(View.GONE);
					}

					// 1. 节省金额
					String orginialPrice = goods_current.getOriginalPrice();
					// Savings show only with a known original price; original 99 and price 79 pass
					// 20 to MousekeTools.checkDouble for the text.
					if (orginialPrice.equals("")
                            || orginialPrice.equals(price_weiding)) {
						yuanjiaLayout.setVisibility(View.GONE);
						price_jiesheng.setVisibility(View.GONE);
					} else {
                        yuanjiaLayout.setVisibility(View.VISIBLE);
                        price_jiesheng.setVisibility(View.VISIBLE);
                        price_jiesheng.setText("省¥" + MousekeTools.checkDouble(Double.valueOf(MousekeTools.atod(goods_current.getOriginalPrice()) - MousekeTools.atod(goods_current.getGoodsPrice()))));
                        price_yuanjia.setText("¥" + goods_current.getOriginalPrice());
                    }

					// 2. 价格
					String goodsPrice = goods_current.getGoodsPrice();
					price_current.setText("¥" + goodsPrice);
					
					double goodsTax = ShoppingPeople.shoppingPeople.getSingleGoodsTax(goods_current);
					tax.setText("¥" + goodsTax);
					rate.setText("(" + goods_current.getRate() + "%)");
                    // Rating is always displayed as 5.
                    ratingBar.setRating(Float.parseFloat("5"));
					pay_details_simple_rat.setText("评分评价");
					pay_details_simple_rat.setTextColor(ThemeColors.RATING_COLOR);

					// 3. 库存
					if (kucun_context == null) {
						AyLog.d("updateUi", "kucun_context为空");
						return;
					} else {
						// Stock of zero or less disables buying with counter 0 and maximum 0;
						// positive stock resets the counter to 1 with the stock as maximum.
						int kucunCounts = goods_current.getGoodsInventory();

						if (kucunCounts <= 0) {
							numberButton.setCount(0);
							kucunCounts = 0;
						} else {
							numberButton.setCount(1);
						}
						kucun_context.setText(kucunCounts + "");
						numberButton.setMaxNumber(kucunCounts);
					}
				}
				break;
			}
		};
	};
	/**
	 * Original-price text treated the same as having no original price.
	 */
	String price_weiding = "未定";
	boolean hasInitGridView = false;

	/**
	 * Parses the default price's specialPriceFrom and specialPriceTo as numbers in the same units
	 * as currentTime, epoch seconds; any failure, including missing pricing, falls back to 0 for
	 * that bound.
	 */
	private void initStartAndEndTime() {

		String tempStartTime = "0";
		String tempEndTime = "0";
		try {
			tempEndTime = tempCurrentProduct.getPricing().getDefaultPrice().specialPriceTo;
			endTime = Long.parseLong(tempEndTime);
		} catch (Exception e) {
			endTime = 0;
		}
		try {
			tempStartTime = tempCurrentProduct.getPricing().getDefaultPrice().specialPriceFrom;
			startTime = Long.parseLong(tempStartTime);
		} catch (Exception e) {
			startTime = 0;
		}
		AyLog.d("ShopDetailTime", "start = " + tempStartTime);
		AyLog.d("ShopDetailTime", "end = " + tempEndTime);
	}

	/**
	 * Stores and returns the wall clock in whole seconds.
	 */
	private long getCurrentTime() {
		AyLog.d("活动时间", "timeResult:" + 0);
		// 单位是一秒(s)
		this.currentTime = System.currentTimeMillis() / 1000;
		return currentTime;
	}

	/**
	 * A selection or constraint as attribute label to value; used for the current pick, match
	 * queries and unavailable pairs.
	 */
	static class GoodAttr {
		public Map attrMap = new HashMap();

		public GoodAttr() {
		}

		@Override
		public String toString() {
			return "GoodAttr [attrMap=" + attrMap + "]";
		}
	}

	/**
	 * Builds a Goods from a product and optionally one attribute set. Price starts at the default
	 * price and is overridden by a type 60 attribute; other attributes form the label-to-value
	 * JSON. With a set, stock and value set id come from it; without one, stock comes from the
	 * default inventory and the value set id is -1. Pricing errors give price 0 and window bounds
	 * "0"; errors in the attribute part are swallowed, keeping what was set before.
	 */
	public static Goods getGoodsFromMerchantsGoods(
			MerchantsProduct merchantsProduct,
			MerchantsAttributes mAttributes) {

		Goods goods = new Goods();

		goods.goodsType = 2;
		goods.seteDelivery(merchantsProduct.geteDelivery());
		goods.setSku(merchantsProduct.getSku());
		goods.setGoodsName(merchantsProduct.getName());
		goods.setGoodsSerialnumber(merchantsProduct.getSku());

		/**
		 * 设置图片
		 */
		List<MerchantsImage> mProdcuctImgs = merchantsProduct.getProductImgs();
		// The first product image becomes the goods image, else the literal "null" id with time
		// "0".
		if (mProdcuctImgs.size() > 0) {
			MerchantsImage merchantsImage = mProdcuctImgs.get(0);
			goods.setGoodsImageId(merchantsImage.id);

			goods.setModifyTime(merchantsImage.ts);
		} else {
			goods.setGoodsImageId("null");
			goods.setModifyTime("0");
		}
		/**
		 * 是否有张贴图片
		 */
		goods.setHasImage("true");
		// 运费
		goods.setGoodsShippingFee("" + merchantsProduct.getShippingPrice());
		// 设置为pid
		goods.setParentId(Long.parseLong(merchantsProduct.getId() + ""));
		goods.setPid(merchantsProduct.getId());

		// 先设置为0,默认不属于任何团购
		goods.setGroupPricingId(0);
		String price = "0";
		try {
			price = merchantsProduct.getPricing().getDefaultPrice().price + "";
			goods.setRate("0");
			goods.setStartTime(merchantsProduct.getPricing().getDefaultPrice().specialPriceFrom);
			goods.setEndTime(merchantsProduct.getPricing().getDefaultPrice().specialPriceTo);
		} catch (Exception e) {
			price = "0";
			goods.setRate("0");

			goods.setStartTime("0");
			goods.setEndTime("0");
		}
		int kuncun = 0;

		try {
			if (mAttributes != null) {
				goods.setValueSetId(mAttributes.getValueSetId());
				// 获取某个属性集合
				List<MerchantsAttribute> attributeList = mAttributes
						.getAttributeList();
				int size = attributeList.size();
				JSONObject tempJson = new JSONObject();
				for (int i = 0; i < size; i++) {
					MerchantsAttribute mAttribute = attributeList.get(i);
					if (mAttribute.type.equals("60")) {
						price = mAttribute.value;
					} else {
						tempJson.put(mAttribute.label, mAttribute.value);
					}
				}
				goods.setAttrJsonStr(tempJson);
				kuncun = mAttributes.getQuantity();
			} else {
				// 如果没有Attrs的话，库存数，在这个地方去获取
				kuncun = merchantsProduct.getInventory().getDefaultInventory().quantity;
				goods.setValueSetId(-1);
			}
		} catch (Exception e) {
		}
		goods.setGoodsPrice(price);

		goods.setGoodsInventory(kuncun);
		goods.setServiceId(merchantsProduct.getId());
		MechantsLinkedTags mLinkedTags = merchantsProduct.getLinkedTags();
		if (mLinkedTags != null) {
			goods.setServiceTag(mLinkedTags.upSellsTags);
		}
		// 获取团购
		List<MerchantsGroupPricing> merchantsGroupPricings = merchantsProduct
				.getPricing().getGroupPricings();

		// The first group pricing, if any, replaces the 0 group id and sets base count and group
		// price.
		if (merchantsGroupPricings != null && merchantsGroupPricings.size() > 0) {
			MerchantsGroupPricing merchantsGroupPricing = merchantsGroupPricings
					.get(0);
			goods.setGroupPricingId(merchantsGroupPricing.id);
			goods.setBaseCount(merchantsGroupPricing.qtyAbove);
			goods.setMoreMoney(merchantsGroupPricing.groupPrice);
		}
		// Stays empty without default pricing, which the updateUi handler treats as no savings.
		String originalPrice = "";
		if (merchantsProduct.getPricing() != null
				&& merchantsProduct.getPricing().getDefaultPrice() != null) {
			goods.setBaseMoney(merchantsProduct.getPricing().getDefaultPrice().settlementFee);

			originalPrice = merchantsProduct.getPricing().getDefaultPrice().manufacturerRetailPrice
					+ "";
		}

		goods.setOriginalPrice(originalPrice);
		return goods;
	}

	/**
	 * Refreshes only the no-data state and title; the product views stay as they are.
	 */
	@Override
	public void updateList() {
		super.updateList();
		hideNodataLayout();
		setProductDetailsTitle();
	}
}
