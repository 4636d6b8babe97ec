/*
 * A product search screen that shows products in a list and, when toggled, as markers on a map.
 * setAndStart installs the row adapter, requests the first products, sets up the title button and
 * inflates the map overlay into topLayout. Showing the map asks the base class for the current
 * page. Those results, and those of the page buttons, reach mapDataListener, which starts a
 * background task. The task loads each product's first image, builds map points from the
 * start-point coordinates and replaces all markers. onPostExecute uses ayMap directly, so it
 * relies on spotliveOnResume having already run initMap. Tapping a row either opens a driver pay
 * screen or opens a bidding dialog that posts a bid.
 */
package com.dalrator.sdk.ui.module.sanjinxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.tools.imagecache.SpotliveBitmap;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.merchants.BaseProductSearchListViewAdapter;
import com.dalrator.sdk.ui.module.base.merchants.BaseProductSearchListViewModule;
import com.dalrator.sdk.ui.module.base.merchants.BaseProductSearchModule;
import com.dalrator.sdk.ui.module.map.classes.AyGaodeMapView;
import com.dalrator.sdk.ui.module.map.classes.AyMapPoint;
import com.dalrator.sdk.ui.module.map.protocole.MapFunctionsInterface;
import com.dalrator.sdk.ui.module.map.protocole.SupportMapFragmentInterface;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyEditDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SanjinxingProductSearchModule extends BaseProductSearchListViewModule {

	private RelativeLayout layout_map;
	private LinearLayout bottomLayout;
	private SupportMapFragmentInterface fragmentInterface;
	private MapFunctionsInterface ayMap;
	private AyButton shang, xia;

	private static final int tag_map = 1;
	private static final int tag_list = 2;
	/**
	 * Holds the view the title button will switch to next, not the one showing: it starts at
	 * tag_map while the list is visible.
	 */
	int tag_current = tag_map;

	private ProductAdapter productAdapter;

	public SanjinxingProductSearchModule(Context context) {
		super(context);
	}

	/**
	 * The adapter is installed before getProducts(false, null) asks for the first results. The map
	 * overlay is added last, into the base class's topLayout with its params.
	 */
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		productAdapter = new ProductAdapter();
		setProductSearchListAdapter(productAdapter);
		getProducts(false, null);
		editRigthBtn();
		addMapView();
	}

	private void addMapView() {
		layout_map = (RelativeLayout) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.map_pop"), null);
		topLayout.addView(layout_map, params);

		bottomLayout = (LinearLayout) findViewById(layout_map,
				ResourceLookup.getResourceId("R.id.map_pop_bottom"));

		// Padding scales with screen width: on a 720 px wide screen the sides get 720/20 = 36 and
		// top and bottom get 720/10 = 72.
		int sidePad = (SpotliveTabBarRootActivity.getScreenWidth() / 20);
		int padTop = SpotliveTabBarRootActivity.getScreenWidth() / 10;
		bottomLayout.setPadding(sidePad, padTop, sidePad, padTop);

		// Only the fragment wrapper is made here; the map object itself is taken from it later in
		// initMap.
		fragmentInterface = new AyGaodeMapView(ResourceLookup.getResourceId("R.id.pop_ayMap"),
				(FragmentActivity) context, this);

		shang = (AyButton) findViewById(layout_map,
				ResourceLookup.getResourceId("R.id.map_pop_shang"));
		xia = (AyButton) findViewById(layout_map,
				ResourceLookup.getResourceId("R.id.map_pop_xia"));

		shang.setSpecialBtnByTitleLayoutColor(context, ThemeColors.titleLayoutColor,
				ThemeColors.titleLayoutSecondColor, ThemeColors.titleLayoutThirdColor);
		xia.setSpecialBtnByTitleLayoutColor(context, ThemeColors.titleLayoutColor,
				ThemeColors.titleLayoutSecondColor, ThemeColors.titleLayoutThirdColor);
		shang.setText("上一页");
		xia.setText("下一页");

		shang.setTextSize(currentTxtSize);
		xia.setTextSize(currentTxtSize);

		// A page step delivers its results to mapDataListener, so the markers are redrawn for the
		// new page.
		shang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					thePreviousPage(mapDataListener);
				}
			}
		});

		xia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					theNextPage(mapDataListener);
				}
			}
		});
	}

	private void editRigthBtn() {
		title_right_btn.setVisibility(View.VISIBLE);
		title_right_btn.setText("地图");
		title_right_btn.setTranBgBtn(context);
		title_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					// Going to the map also reloads the current page onto it. Going back to the
					// list needs no reload, since the list keeps its own adapter data.
					switch (tag_current) {
					case tag_map:
						showMap();
						theCurrentPage(mapDataListener);
						tag_current = tag_list;
						title_right_btn.setText("列表");
						break;
					case tag_list:
						hideMap();
						tag_current = tag_map;
						title_right_btn.setText("地图");
						break;
					default:
						break;
					}
				}

			}
		});
	}

	/**
	 * The map overlay lives in topLayout, so the map and refreshLayout are toggled as a pair and
	 * only one shows at a time.
	 */
	final void showMap() {
		topLayout.setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.GONE);
	}

	final void hideMap() {
		topLayout.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);
	}

	private void initMap() {
		// The null check on ayMap makes the setup run once; ayMap stays set afterwards, so later
		// resumes call onResume instead.
		if (fragmentInterface != null && ayMap == null) {
			ayMap = fragmentInterface.getAyMap();
			ayMap.initAyMap();

			ayMap.setAyInfoWindowAdapter();
			ayMap.setOnAyInfoWindowClickListener();
		}
	}

	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (ayMap != null) {
			ayMap.onResume();
		} else {
			initMap();
		}
	}

	public void spotliveOnPause() {
		super.spotliveOnPause();
		if (ayMap != null)
			ayMap.onPause();
	}

	/**
	 * A null value or an empty string gives 0, and any text that is not a number throws
	 * NumberFormatException.
	 */
	private Double getDouble(String value) {
		Double d = 0d;
		if (value == null)
			return d;
		int length = value.length();
		if (length == 0)
			return d;

		// A leading minus is stripped and the parsed value negated: "-12.5" parses "12.5" and
		// returns -12.5.
		if (value.substring(0, 1).equals("-")) {
			value = value.substring(1, length);
			d = -Double.parseDouble(value);
		} else {
			d = Double.parseDouble(value);
		}
		return d;
	}

	/**
	 * Receives the products of a page as a raw List of MerchantsProduct and starts a fresh image
	 * task for each delivery.
	 */
	BaseProductSearchModule.ShowOnMapDataListener mapDataListener = new ShowOnMapDataListener() {

		@Override
		public void onSuccess(List itemList) {
			new GetBitmapFromURL(itemList).execute();
		}
	};

	/**
	 * doInBackground builds one map point per product and loads its image while blocking, keyed by
	 * product id. onPostExecute runs on the UI thread, scales the images into thumbnails and puts
	 * the points on the map. ayMapPoints is shared by both steps and matches itemList by position.
	 */
	class GetBitmapFromURL extends AsyncTask<String, Integer, Map> {
		SpotliveBitmap webImage;
		List<MerchantsProduct> itemList = new ArrayList<MerchantsProduct>();
		List<AyMapPoint> ayMapPoints = new ArrayList<AyMapPoint>();
		Map bitmaps;

		public GetBitmapFromURL(List products) {
			// Replaces the empty list made at the field declaration with the caller's list.
			itemList = products;
			bitmaps = new HashMap();
		}

		@Override
		protected Map doInBackground(String... strings) {
			for (int i = 0; i < itemList.size(); i++) {
				AyMapPoint ayMapPoint = new AyMapPoint();
				MerchantsProduct product = itemList.get(i);

				ayMapPoint.setShowDetails("1");

				// Coordinates come from the product's ORDERINFO attributes; a null value becomes 0
				// through getDouble.
				ayMapPoint.setLat(getDouble(SanjinxingTools
						.getSanjinxingAttrValue(product, "STARTPOINTLAT")));

				ayMapPoint.setLon(getDouble(SanjinxingTools
						.getSanjinxingAttrValue(product, "STARTPOINTLON")));

				ayMapPoint.setTitle(product.getName());
				// The subtitle is the name of the user who posted the product.
				UserInfo author = product.getCloudAuthor();
				ayMapPoint.setSubtitle(author == null ? "" : author.getShowName());
				ayMapPoint.setAddress("");
				ayMapPoint.setDesc(product.getDescription());
				ayMapPoint.setItemId(product.getId());
				ayMapPoint.setPhoneNumber("");

				ayMapPoint.setTime("");
				ayMapPoint.setParentId(null);

				PostImageState postImgState = new PostImageState();

				postImgState.setId(product.getId() + "");
				postImgState.setAyNative("0");
				postImgState.setSize(DalratorConfSetting.backGroundImageSize);
				postImgState.setType("item");

				// With no first image, iconUrl stays null and the SpotliveBitmap is still built
				// with it.
				String iconUrl = null;
				MerchantsImage firstImg = product.getFirstImg();
				if (firstImg != null)
					iconUrl = MousekeTools.makeMerchantsImageUrl(firstImg,
							postImgState);

				webImage = new SpotliveBitmap(iconUrl, postImgState, null, null);

				// Entries are keyed by product id, and a null bitmap is still stored, so it counts
				// toward the map's size.
				bitmaps.put(product.getId(),
						webImage.getBitmap(SanjinxingProductSearchModule.this.context));

				ayMapPoints.add(ayMapPoint);
			}
			return bitmaps;
		}

		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);

			// The loop count is the number of distinct ids in result. Index i then pairs itemList
			// and ayMapPoints by position.
			int size = result.size();
			for (int i = 0; i < size; i++) {
				MerchantsProduct postProduct = itemList.get(i);
				Bitmap bitmap = (Bitmap) result.get(postProduct.getId());

				int thumbWidth = (int) MousekeTools.getRightSize(80, 0, 0);
				int thumbHeight = 0;

				if (bitmap != null) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.ARGB_4444;
					options.inPurgeable = true;
					options.inInputShareable = true;
					options.inJustDecodeBounds = false;

					// The height keeps the image's aspect ratio under integer division: width 80
					// with a 400x300 image gives 80*300/400 = 60.
					thumbHeight = thumbWidth * bitmap.getHeight()
							/ bitmap.getWidth();
				} else {
					ayMapPoints.get(i).setBd(null);
				}

				// A zero height skips the thumbnail. That happens for a missing bitmap, or for a
				// very wide image, such as 1000x5 at width 80, where 80*5/1000 = 0.
				if (thumbHeight != 0) {
					Bitmap th = ThumbnailUtils.extractThumbnail(bitmap,
							thumbWidth, thumbHeight);
					th = DalratorConfSetting.resetImage(th, thumbWidth,
							thumbHeight);
					ayMapPoints.get(i).setBd(th);
				}
			}

			// Markers are cleared first so that each page replaces the previous markers instead of
			// adding to them.
			ayMap.clearMarkers();
			ayMap.addAyMarker(ayMapPoints);
		}
	}

	/**
	 * Sizes are worked out once from the screen width and reused for every row.
	 */
	class ProductAdapter extends BaseProductSearchListViewAdapter {

		int topTxtPadLeft = 0, bottomTxtPadLeft = 0, imgPad = 0,
		 bottomLayoutPadTop = 0, bottomLayoutPadLeft = 0, iconSize = 0;

		LinearLayout.LayoutParams iconP, topLineP;
		Drawable start, end;

		public ProductAdapter() {
			// On a 720 px wide screen: iconSize 120, imgPad 15, top line height 30, bottom padding
			// top 120, bottom padding sides (120+30)/2 = 75, and drawables 720/30 = 24.
			iconSize = SpotliveTabBarRootActivity.getScreenWidth() / 6;
			iconP = new LinearLayout.LayoutParams(iconSize, iconSize);
			imgPad = iconSize / 8;

			iconP.setMargins(imgPad, imgPad, imgPad, 0);
			topLineP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					imgPad * 2);

			bottomLayoutPadTop = iconSize;
			bottomLayoutPadLeft = (iconSize + imgPad * 2) / 2;

			int drawableSize = SpotliveTabBarRootActivity.getScreenWidth() / 30;
			start = MousekeTools
					.setDrawableSize(context, ResourceLookup
							.getResourceId("R.drawable.sjx_location_start"), drawableSize);
			end = MousekeTools
					.setDrawableSize(context, ResourceLookup
							.getResourceId("R.drawable.sjx_location_end"), drawableSize);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			// Styling and sizing happen only when a row is first inflated. Recycled rows get their
			// holder back from the view tag and only have their content rebound.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, ResourceLookup
						.getResourceId("R.layout.sanjinxing_product_search_item"), null);

				holder.topLine = convertView.findViewById(ResourceLookup
						.getResourceId("R.id.sjx_p_search_top_line"));
				holder.bottomLayout = (LinearLayout) convertView
						.findViewById(ResourceLookup
								.getResourceId("R.id.sjx_p_search_bottom_layout"));
				holder.siv = (SpotliveImageView) convertView
						.findViewById(ResourceLookup
								.getResourceId("R.id.sjx_p_search_icon"));
				holder.date = (TextView) convertView
						.findViewById(ResourceLookup
								.getResourceId("R.id.sjx_p_search_date"));
				holder.time = (TextView) convertView
						.findViewById(ResourceLookup
								.getResourceId("R.id.sjx_p_search_time"));
				holder.name = (TextView) convertView
						.findViewById(ResourceLookup
								.getResourceId("R.id.sjx_p_search_name"));
				holder.start = (TextView) convertView
						.findViewById(ResourceLookup
								.getResourceId("R.id.sjx_p_search_start"));
				holder.end = (TextView) convertView
						.findViewById(ResourceLookup
								.getResourceId("R.id.sjx_p_search_end"));

				holder.date.setTextSize(currentTxtSize);
				holder.name.setTextSize(currentTxtSize - 2);
				holder.start.setTextSize(currentTxtSize);
				holder.end.setTextSize(currentTxtSize);

				holder.date.setTextColor(ThemeColors.textColor);
				holder.name.setTextColor(ThemeColors.textColor);
				holder.start.setTextColor(ThemeColors.textColor);
				holder.end.setTextColor(ThemeColors.textColor);

				holder.topLine.setBackgroundColor(ThemeColors.lineColor);
				holder.topLine.setLayoutParams(topLineP);

				holder.bottomLayout.setPadding(bottomLayoutPadLeft,
						bottomLayoutPadTop, bottomLayoutPadLeft, imgPad);
				holder.start.setCompoundDrawables(start, null, null, null);
				holder.end.setCompoundDrawables(end, null, null, null);

				holder.siv.setLayoutParams(iconP);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final MerchantsProduct item = (MerchantsProduct) getItem(position);
			holder.date.setText(ShopOrder.getStrTime(item.getNewFrom()));

			String startText = SanjinxingTools.getSanjinxingAttrValue(item,
					"STARTPOINTNAME");
			String destText = SanjinxingTools.getSanjinxingAttrValue(item,
					"ENDPOINTNAME");

			// A null or empty value hides the line, so a recycled row never shows text left over
			// from an earlier product.
			if (null != startText && !"".equals(startText)) {
				holder.start.setVisibility(View.VISIBLE);
				holder.start.setText(startText);
			} else {
				holder.start.setVisibility(View.GONE);
			}

			if (null != destText && !"".equals(destText)) {
				holder.end.setVisibility(View.VISIBLE);
				holder.end.setText(destText);
			} else {
				holder.end.setVisibility(View.GONE);
			}

			// Without an author the name is set to "" so that a recycled row's old name is
			// cleared.
			UserInfo author = item.getCloudAuthor();
			UserInfo.showPersonImg(author, holder.siv);
			if (null != author)
				holder.name.setText(author.getShowName());
			else
				holder.name.setText("");

			// The listener is set again on every bind so that it captures this row's position and
			// item.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AvoidDoubleClick.clickAble()) {
						if(CurrentApp.currentAppIsSanjinxing()){
							// The product goes to the next screen through this static field, so it
							// must be set before displayNextUi is called.
							SanjinxingPayProductOfDriverModule.currentProduct = (MerchantsProduct) getItem(position);
							MousekeTools.displayNextUi(null, null, 100120, "",
									null, SpotLiveEngine.userInfo, context);
						}else{
							AyEditDialog.showBiddingDialog(context,
									new AyEditDialog.AyEditDialogListener() {
										@Override
										public void afterClick(String result) {

											// Text that does not parse leaves price at 0, and 0 is
											// rejected: "abc" and "0" both show the error message.
											double price = 0;
											try {
												price = Double.parseDouble(result);
											} catch (Exception e) {
											}

											if (price == 0) {
												AyDialog.showSimpleMsg(context,
														"请填写正确的竞标价格");
												return;
											} else {
												sendBiddingRequest("选我!",
														price,
														item);
											}
										}
									});
						}
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * Builds a JSON body, posts it to CR_bidding_product and reports the outcome in a dialog. A
	 * failure message appears only when AyResponseTool.hasError(result) is true.
	 */
	final void sendBiddingRequest(String message, double price,
			MerchantsProduct product) {
		JSONObject params = new JSONObject();
		try {
			params.put("op", "add");
			params.put("title", "保险费配套");
			params.put("message", message);
			params.put("price", price);
			params.put("pid", product.getId());
			// Two hours: 2 * 60 = 120 minutes.
			params.put("nbMinutes", 2 * 60);
		} catch (JSONException e) {
			// A JSONException is only printed, and the request is still sent with whatever keys
			// were already put.
			e.printStackTrace();
		}
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		task.setRequestUrl(DalratorConfSetting.CR_bidding_product, params);
		task.setResponseListener(new BaseTask.ResponseListener() {
			@Override
			public void onSuccess(String response) {
				AyDialog.showSimpleMsg(context, "竞标成功");
			}

			@Override
			public void onFailed(String result) {
				if (AyResponseTool.hasError(result)) {
					AyDialog.showSimpleMsg(context, "竞标失败");
				}
			}
		});
		task.executeFirst(taskTag);
	}

	/**
	 * Caches a row's child views. As a static class it holds no reference to the module.
	 */
	static class ViewHolder {
		LinearLayout bottomLayout;
		SpotliveImageView siv;
		TextView date, name, time, start, end;
		View topLine;
	}

}
