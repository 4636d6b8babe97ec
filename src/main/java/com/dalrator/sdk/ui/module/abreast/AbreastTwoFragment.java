/*
 * Shows the products of one category as a grid of cards inside a pull-to-refresh layout, loaded
 * page by page from the server and cached per category. onCreate reads the fragment arguments,
 * takes the first id of the JSON array option8 as cateId and builds the layout, grid and adapter;
 * onCreateView then fills the grid from ProductsCateModule.cacheProducts or requests page one.
 * Pull gestures set currentState to REFRESH or LoadMore before calling getProducts, and
 * getCurrentPage, the failure callback, notifySuccessResult and afterOperationList all branch on
 * that shared field. A successful response is merged into allProducts and showProducts, stored in
 * the cache under cateId and handed to the adapter.
 */
package com.dalrator.sdk.ui.module.abreast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.pay.ShoppingCatButton;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableHeaderGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbreastTwoFragment extends ProductFragment {

	PullToRefreshLayout refreshLayout;

	PullableHeaderGridView gridView;

	private BluetwinsAdapter bluetwinsAdapter;

	private static final int REFRESH = 1;
	private static final int LoadMore = 2;

	int currentState = REFRESH;

	private int firstPage = 1;
	private int nextPage = firstPage;

	List showProducts;
	private List allProducts;
	private String typename;
	private String fragment_theme;
	private Long fragment_transactionId;
	private Long fragment_parentId;
	private Long fragment_spotLayout;
	private int fragment_type;

	private String option8;

	private String cateId;

	private int verticalSpacing;

	private int gridview_item_img_w;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isVisible also requires the fragment to be added and not hidden, so the cart count is
		// refreshed only when the page really appears.
		if (isVisibleToUser && isVisible()) {
			ShoppingCatButton buyCat = getShoppingCat();
			if (buyCat != null)
				buyCat.updateShoppingCatNum();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		typename = arguments != null ? arguments.getString("typename") : "";
		fragment_type = getArguments().getInt("fragment_type");
		fragment_theme = arguments.getString("fragment_theme");
		fragment_transactionId = arguments.getLong("fragment_transactionId");
		fragment_parentId = arguments.getLong("fragment_parentId");
		fragment_spotLayout = arguments.getLong("fragment_spotLayout");
		option8 = arguments.getString("option8");
		// Example: option8 of ["12","15"] gives cateId "12", which keys the cache, while
		// getProducts sends the whole option8 string; if option8 is not a JSON array the exception
		// is swallowed and cateId keeps its previous value.
		try {
			JSONArray idArray = new JSONArray(option8);
			if (idArray.length() > 0) {
				cateId = idArray.getString(0);
			}
		} catch (Exception e) {
		}
		if (showProducts == null)
			showProducts = new ArrayList();

		if (allProducts == null)
			allProducts = new ArrayList();

		// The layout and adapter are built here, before onCreateView, because onCreateView uses
		// bluetwinsAdapter right away.
		initMainLayout();
	}

	/**
	 * Example: a 720-pixel screen gives width 540, spacing 9 and item width (540 - 27) / 2 = 256;
	 * the formula leaves room for three spacings around and between two items.
	 */
	private void initGridViewW(int width) {
		verticalSpacing = width / 60;
		gridview_item_img_w = (width - 3 * verticalSpacing) / 2;
	}

	private void initMainLayout() {
		refreshLayout = (PullToRefreshLayout) View.inflate(getActivity(),
				ResourceLookup
						.getResourceId("R.layout.bluetwins_pull_module"), null);
		refreshLayout.setBackgroundColor(ThemeColors.PAGE_BACKGROUND);

		// Must run before initGridView, since the BluetwinsAdapter constructor reads
		// gridview_item_img_w.
		initGridViewW(SpotliveTabBarRootActivity.getScreenWidth() * 3 / 4);

		refreshLayout
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
						currentState = REFRESH;

						getProducts(false, pullToRefreshLayout);
					}

					@Override
					public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
						currentState = LoadMore;

						getProducts(false, pullToRefreshLayout);
					}
				});

		gridView = (PullableHeaderGridView) refreshLayout
				.findViewById(ResourceLookup
						.getResourceId("R.id.content_view"));

		initGridView();
	}

	private void initGridView() {
		gridView.setPadding(verticalSpacing, verticalSpacing, verticalSpacing,
				verticalSpacing);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalSpacing(verticalSpacing);
		gridView.setHorizontalSpacing(verticalSpacing);
		bluetwinsAdapter = new BluetwinsAdapter(getActivity());
		gridView.setAdapter(bluetwinsAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MerchantsProduct merchantsProduct = (MerchantsProduct) showProducts
						.get(position);
				toPlace(merchantsProduct);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On a hit showProducts becomes the cached list itself and allProducts a copy, and
		// nextPage becomes 2 so the next load-more asks for the second page; no pull layout is
		// passed, so no pull animation is finished.
		if (ProductsCateModule.cacheProducts.containsKey(cateId)) {
			showProducts = (List) ProductsCateModule.cacheProducts.get(cateId);
			allProducts = new ArrayList(showProducts);
			nextPage = firstPage + 1;
			bluetwinsAdapter.setProducts(showProducts);
			bluetwinsAdapter.notifyDataSetChanged();
			afterOperationList(null);
		} else {
			// The requested page follows currentState, which is REFRESH at first and after
			// setDataSource, so page one is asked for.
			getProducts(false, null);
		}
		return refreshLayout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	final void getProducts(boolean isHideMainDialog,
			final PullToRefreshLayout pullToRefreshLayout) {
		// When option8 is null nothing is sent and neither callback runs.
		String str = "categoryIds=" + option8;
		if (option8 != null) {
			Task_Body_JsonEntity task = new Task_Body_JsonEntity(getActivity());
			// getCurrentPage reads currentState, so callers set it before calling this.
			JSONObject json = TaskJsonBody.json_GetProductWithCategoryIds(str,
					getCurrentPage());
			task.hideDialog(isHideMainDialog);
			task.setRequestUrl(DalratorConfSetting.serverUrl_isupdate, json);
			task.setResponseListener(new ResponseListener() {
				// The null check guards only the pull-layout calls; the lists are rebound on every
				// failure.
				public void failed() {
					if (pullToRefreshLayout != null)
						if (currentState == REFRESH) {
							pullToRefreshLayout.refreshFail(1);
						} else if (currentState == LoadMore) {
							pullToRefreshLayout.loadmoreFail(1);
						}
					notifyFailedResult();
				}

				public void succeed(String response) {
					// Lists and cache are updated first, then the pull layout, if any, is finished
					// with SUCCEED for the current state.
					notifySuccessResult(response);
					afterOperationList(pullToRefreshLayout);
				}
			});
			task.execute(new String[] {});
		}
	}

	/**
	 * Shows the products of the index-th category of the screen (the items under the fragment's
	 * parent), from the cache or the server. The shown list is a new one, so the cached list of
	 * the category before stays as it is.
	 */
	public void setDataSource(int index) {
		Item item = (Item) MousekeTools.getShowItems(fragment_parentId, 0, 1).get(index);
		typename = item.getTitle();
		option8 = item.getOption8();
		// Cleared first so an option8 that is not a JSON array cannot leave the previous
		// category's id, which would bring up that category's cached products.
		cateId = null;
		try {
			cateId = new JSONArray(option8).getString(0);
		} catch (Exception e) {
		}
		showProducts = new ArrayList();
		allProducts = new ArrayList();
		currentState = REFRESH;
		// Reuses the cache-or-request logic of onCreateView; the returned view is the same
		// refreshLayout and is not needed here.
		onCreateView(null, null, null);
	}

	/** The add icon of the position-th cell: puts one of its product into the cart. */
	final void toPlace(int position) {
		new FuncShopCart().doAction(getActivity(), (MerchantsProduct) showProducts.get(position), 1, getShoppingCat());
	}

	final void notifySuccessResult(String response) {
		List requestProducts = new ArrayList();
		try {
			JSONObject json = new JSONObject(response);

			if (json.has("options")) {
				String options = json.getString("options");
				requestProducts = MerchantsProduct
						.getMerchantsProductsFromStr(options);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		switch (currentState) {
		case REFRESH: {
			allProducts.clear();
			showProducts.clear();
			MerchantsProduct mpToapp = null;
			for (Iterator requestIterator = requestProducts.iterator(); requestIterator
					.hasNext();) {
				mpToapp = (MerchantsProduct) requestIterator.next();
				showProducts.add(mpToapp);
				allProducts.add(mpToapp);
			}
			// Page one is now shown, so the next load-more asks for page two.
			nextPage = firstPage + 1;
			break;
		}
		// Every returned item goes into allProducts, and a rejected page leaves it again. ifRep
		// counts returned items whose id is already shown.
		case LoadMore: {

			int ifRep = 0;

			MerchantsProduct mpar = null;
			for (Iterator requestIterator = requestProducts.iterator(); requestIterator
					.hasNext();) {
				mpar = (MerchantsProduct) requestIterator.next();

				allProducts.add(mpar);

				MerchantsProduct mp = null;
				for (Iterator iterator = showProducts.iterator(); iterator
						.hasNext();) {
					mp = (MerchantsProduct) iterator.next();
					if (mpar.getId() == mp.getId()) {
						ifRep++;
					}
				}
			}

			// Example: shown ids 1, 2, 3 and a returned page of 4, 5 give ifRep 0, so nextPage
			// advances and showProducts is rebuilt as 1 to 5 from allProducts; a page of 3, 6
			// gives ifRep 1, so the returned items are taken out of allProducts again and nextPage
			// stays, and the next load-more asks for the same page.
			if (requestProducts.size() > 0 && ifRep == 0) {
				nextPage++;
				showProducts.clear();
				MerchantsProduct mpp = null;
				for (Iterator allIterator = allProducts.iterator(); allIterator
						.hasNext();) {
					mpp = (MerchantsProduct) allIterator.next();
					showProducts.add(mpp);
				}
			} else {
				allProducts.removeAll(requestProducts);
			}
			break;
		}

		}
		// The cache holds the showProducts list object itself, so later clears and adds on
		// showProducts also change this entry until setDataSource gives showProducts a new list.
		ProductsCateModule.cacheProducts.put(cateId, showProducts);
		bluetwinsAdapter.setProducts(showProducts);
		bluetwinsAdapter.notifyDataSetChanged();
		afterOperationList(null);
	}

	final void notifyFailedResult() {

		bluetwinsAdapter.setProducts(showProducts);
		bluetwinsAdapter.notifyDataSetChanged();

		afterOperationList(null);
	}

	/**
	 * REFRESH always asks for firstPage; LoadMore asks for nextPage, which only onCreateView and
	 * notifySuccessResult move.
	 */
	private int getCurrentPage() {
		int page = 0;
		switch (currentState) {
		case REFRESH:
			page = firstPage;
			break;

		case LoadMore:
			page = nextPage;
			break;
		}

		return page;
	}

	final void afterOperationList(PullToRefreshLayout pullToRefreshLayout) {
		checkForums();
		// The list-update paths pass null, so only the success callback finishes the pull
		// animation here.
		if (pullToRefreshLayout != null)
			switch (currentState) {
			case REFRESH:
				pullToRefreshLayout
						.refreshFinish(PullToRefreshLayout.SUCCEED);
				break;

			case LoadMore:
				pullToRefreshLayout
						.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				break;
			}
	}

	private void checkForums() {
		int size = 0;
		if (showProducts != null) {
			size = showProducts.size();
		}
	}

	/**
	 * Grid adapter that reads the fragment's gridview_item_img_w for its cell size and calls the
	 * fragment's toPlace from each cell's add icon.
	 */
	class BluetwinsAdapter extends BaseAdapter {
		public BluetwinsAdapter(Context context) {
			this.context = context;
			// Square cells of the item width until setShow replaces them with the first product
			// image's display size.
			layoutParams = new LinearLayout.LayoutParams(gridview_item_img_w,
					gridview_item_img_w);
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.setMargins(1, 1, 1, 1);

			textSize = DalratorConfSetting.window_title_txtsize - 3;

			products = new ArrayList();

			titleHeight = SpotliveTabBarRootActivity.getScreenWidth() / 7;

			// When currentAppIsYuemei is true the title wraps its content; otherwise it gets a
			// fixed height of one seventh of the screen width and, in getView, two lines ending in
			// an ellipsis.
			if (CurrentApp.currentAppIsYuemei()) {
				titleP = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			} else {
				titleP = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						titleHeight);
			}

			// A square of one fifteenth of the screen width, pinned to the right edge of its
			// RelativeLayout parent.
			int addImageWH = SpotliveTabBarRootActivity.getScreenWidth() / 15;
			addP = new RelativeLayout.LayoutParams(addImageWH, addImageWH);

			addP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		}

		AbsListView.LayoutParams layoutParams_mainlayout;
		android.widget.LinearLayout.LayoutParams layoutParams;
		android.widget.LinearLayout.LayoutParams titleP;

		RelativeLayout.LayoutParams addP;
		Context context;
		int count;
		int titleHeight;
		List products;
		int textSize;
		int pad;

		public void setProducts(List products) {
			this.products = products;
			setShow();
		}

		@Override
		public int getCount() {
			count = products.size();
			return count;
		}

		public void setShow() {
			// Every cell gets the size computed from the first product's image; an empty list or a
			// first product without an image keeps the previous layoutParams, and only cells
			// inflated afterwards pick up new params, because getView applies them at inflation.
			if (products.size() != 0) {
				MerchantsProduct mp = (MerchantsProduct) products.get(0);
				MerchantsImage firstImg = mp.getFirstImg();
				if (firstImg != null) {
					int sizeImgW = gridview_item_img_w;
					int sizeImgH = MousekeTools
							.getBitmapDisplaySizeFromMerchantsImageAndWidth(
									sizeImgW, firstImg).getHeight();
					layoutParams = new LinearLayout.LayoutParams(sizeImgW,
							sizeImgH);
				}
			}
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Sizes, colors and the hidden old price and subtitle are set only at inflation;
			// recycled cells keep them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(
						context,
						ResourceLookup
								.getResourceId("R.layout.jdshop_fragment_item"),
						null);

				holder.add = (SpotliveImageView) convertView
						.findViewById(ResourceLookup
								.getResourceId("R.id.jdshop_image_add"));
				holder.add.setImageResource(ResourceLookup
						.getResourceId("R.drawable.jdshop_add"));
				holder.siv = (SpotliveImageView) convertView
						.findViewById(ResourceLookup
								.getResourceId("R.id.jdshop_image"));
				holder.siv.setLayoutParams(layoutParams);

				holder.add.setLayoutParams(addP);

				holder.title = (TextView) convertView
						.findViewById(ResourceLookup
								.getResourceId("R.id.jdshop_title"));
				if (!CurrentApp.currentAppIsYuemei()) {
					holder.title.setLines(2);
					holder.title.setEllipsize(TextUtils.TruncateAt.END);
				}
				titleP.gravity = Gravity.CENTER_VERTICAL;
				holder.title.setLayoutParams(titleP);

				holder.subtitle = (TextView) convertView
						.findViewById(ResourceLookup
								.getResourceId("R.id.jdshop_subtitle"));
				holder.currentPrice = (TextView) convertView
						.findViewById(ResourceLookup
								.getResourceId("R.id.jdshop_price_discount"));
				holder.oldPrice = (TextView) convertView
						.findViewById(ResourceLookup
								.getResourceId("R.id.jdshop_price_original"));
				holder.priceLayout = (RelativeLayout) convertView
						.findViewById(ResourceLookup
								.getResourceId("R.id.jdshop_price_layout"));

				holder.oldPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

				holder.title.setTextColor(ThemeColors.TEXT_MAIN);
				holder.subtitle.setTextColor(ThemeColors.TEXT_MAIN);
				holder.oldPrice.setTextColor(Color.GRAY);
				holder.currentPrice.setTextColor(ThemeColors.ACCENT);

				holder.title.setTextSize(textSize - 1);
				holder.subtitle.setTextSize(textSize - 2);
				holder.currentPrice.setTextSize(textSize);
				holder.oldPrice.setTextSize(textSize - 2);

				holder.oldPrice.setVisibility(View.GONE);
				holder.add.setVisibility(View.VISIBLE);
				holder.subtitle.setVisibility(View.GONE);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MerchantsProduct product = (MerchantsProduct) products
					.get(position);
			MerchantsImage firstImg = product.getFirstImg();
			// Without an image the fallback resource replaces whatever a recycled cell last
			// showed.
			if (firstImg != null) {
				firstImg.showPimgthumb(holder.siv);
			} else {
				holder.siv.setImageResource(DalratorConfSetting.defaultFallbackResource);
			}
			String productName = product.getName();

			holder.title.setText(productName);

			String oldPrice_txt = (product.getShowPrice()) + "";
			String sellPrice_txt = (product.getSellPrice()) + "";

			holder.oldPrice.setText("¥" + oldPrice_txt);
			holder.currentPrice.setText("¥" + sellPrice_txt);

			// The listener is replaced on every bind because a recycled cell's position changes.
			holder.add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toPlace(position);
				}
			});
			// Returning true marks the long press as handled, so it goes no further.
			holder.add.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});

			return convertView;
		}
	}

	static class ViewHolder {
		SpotliveImageView add;
		SpotliveImageView siv;
		TextView title;
		TextView subtitle;
		TextView currentPrice;
		TextView oldPrice;
		RelativeLayout priceLayout;
		PostImageState pis;
	}

}
