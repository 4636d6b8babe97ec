/*
 * Loads the products of the categories configured on the module's item, page by page, and can add
 * a shopping-cart button to the title bar. setAndStart reads the title and the category ids, and
 * builds the button when option7 holds the exact cart text. getProducts posts a JSON body for the
 * current page; the response is merged into allProducts and showProducts according to
 * currentState, subclasses redraw through notifyAdapter, and afterOperationList updates the
 * no-data view and closes the pull layout. A LoadMore page advances nextPage only when it adds
 * products and none of them is already shown.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.ShoppingCatButton;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseCategoryProductModule extends SpotliveModule {

    /**
     * Set only when the cart button is built and null otherwise, which spotliveOnResume checks.
     */
    public ShoppingCatButton cat;
    private RelativeLayout.LayoutParams catP;
    /**
     * Taken from option8; while it is null, getProducts makes no request.
     */
    private String categoryIds;

    public static final int REFRESH = 1;
    public static final int LoadMore = 2;
    public int currentState = REFRESH;

    public int firstPage = 1;
    public int nextPage = firstPage;

    /**
     * Becomes true only after initShoppingCat has run.
     */
    public boolean showCat = false;

    public List showProducts = new ArrayList();
    public List allProducts = new ArrayList();

    public BaseCategoryProductModule(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction ayt) {
        item = MousekeTools.getItemWithTransaction(ayt);
        if(item != null){
        	setTitle(item.getTitle());
            categoryIds = item.getOption8();
            if (item != null) {
            	// Matched by exact string equality, so any other text leaves the cart hidden and
            	// cat null.
            	if(item.getOption7().equals("右上角添加购物车")){
            		initShoppingCat();
            		showCat = true;
            	}
            }
        }
    }

    @Override
    public void updateList() {
        super.updateList();
        hideNodataLayout();
    }

    @Override
    public void spotliveOnResume() {
        super.spotliveOnResume();
        // The cart count is refreshed on every resume, but only when the button was built.
        if(cat != null)
            cat.updateShoppingCatNum();
    }

    private void initShoppingCat() {

        cat = (ShoppingCatButton) findViewById(ResourceLookup.getResourceId("R.id.title_cat"));
        cat.setVisibility(View.VISIBLE);

        // Margins are a sixtieth of the screen width on every side; a 1080-pixel-wide screen gives
        // 18.
        int left = SpotliveTabBarRootActivity.getScreenWidth() / 60;
        int topAndBottom = left;

        // The button is a square 70 percent of the title height, rounded down by integer division:
        // a 100-pixel title gives 70.
        int height = (DalratorConfSetting.title_height * 7) / 10;
        catP = new RelativeLayout.LayoutParams(height, height);
        catP.setMargins(left, topAndBottom, left, topAndBottom);

        catP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        catP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        cat.setLayoutParams(catP);
        // The plain icon goes with the default title color; any other title color gets the _tran
        // icon.
        if(DalratorConfSetting.app_title_layout_color == ThemeColors.defaultTitleColor){
        	cat.setShoppingCatImage(ResourceLookup.getResourceId("R.drawable.jdshop_cat_icon"));
        }else{
        	cat.setShoppingCatImage(ResourceLookup.getResourceId("R.drawable.jdshop_cat_icon_tran"));
        }

        cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shopping cart screen for the current app; ShoppingCarTransaction is
                // inherited, not declared here.
                MousekeTools.displayNextUi(SpotLiveEngine.appid, null, ShoppingCarTransaction, "",
                        null, SpotLiveEngine.userInfo, context);
            }
        });
    }

    public void getProducts(boolean isHideDialog, final PullToRefreshLayout pullToRefreshLayout) {
        // Returns before any request, so neither notifyAdapter nor afterOperationList runs and a
        // pull layout passed in is not finished.
        if (categoryIds == null) return;
        final Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
        // The body carries the ids as a categoryIds= pair plus the page from getCurrentPage: 1 for
        // REFRESH, nextPage for LoadMore.
        final String categoryId = "categoryIds=" + categoryIds;
        final JSONObject json_Body = TaskJsonBody.json_GetProductWithCategoryIds(categoryId, getCurrentPage());
        task.hideDialog(isHideDialog);
        task.setRequestUrl(DalratorConfSetting.serverUrl_isupdate, json_Body);
        task.setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String jsonStr) {
                notifySuccessResult(jsonStr);
                afterOperationList(pullToRefreshLayout);
            }

            @Override
            public void onFailed(String message) {
                notifyFailedResult();
                afterOperationList(pullToRefreshLayout);
            }
        });
        task.execute();
    }

    final void notifySuccessResult(String jsonStr) {
        List products = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A missing options key or a JSONException leaves products empty; the exception is
            // printed and not passed on.
            if (jsonObject.has("options"))
                products = MerchantsProduct.getMerchantsProductsFromStr(jsonObject.getString("options"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        switch (currentState) {
            case REFRESH:
                allProducts.clear();
                showProducts.clear();
                for (MerchantsProduct product : (List<MerchantsProduct>) products) {
                    showProducts.add(product);
                    allProducts.add(product);
                }
                // After a refresh the next load-more asks for page 2.
                nextPage = firstPage + 1;
                break;
            case LoadMore:
                // count is the number of fetched products already shown, by id. allProducts takes
                // every fetched product and gives a rejected page back below.
                int count = 0;
                for (MerchantsProduct product : (List<MerchantsProduct>) products) {
                    allProducts.add(product);
                    for (MerchantsProduct alreadyExistedProduct : (List<MerchantsProduct>) showProducts) {
                        if (product.getId() == alreadyExistedProduct.getId()) {
                            count++;
                        }
                    }
                }
                // Example: showing ids 5 and 6 with nextPage 2, a page of ids 7 and 8 is accepted,
                // nextPage becomes 3 and four products show; a page holding id 6, or an empty
                // page, is dropped and page 2 is asked for again.
                if (products.size() > 0 && count == 0) {//加载得到新数据才自增1
                    nextPage++;
                    showProducts.clear();
                    for (MerchantsProduct product : (List<MerchantsProduct>) allProducts) {
                        showProducts.add(product);
                    }
                } else {
                    // Removes the rejected products from allProducts, so they do not appear with a
                    // later accepted page.
                    allProducts.removeAll(products);
                }
                break;
        }
        // Subclasses redraw first, then the no-data view follows the new showProducts; the
        // response callback repeats afterOperationList with the real layout.
        notifyAdapter();
        afterOperationList(null);
    }

    final void notifyFailedResult() {
        // A failed request changes neither list, so the current rows are drawn again.
        notifyAdapter();
        afterOperationList(null);
    }

    public abstract void notifyAdapter();

    private int getCurrentPage() {
        // States other than REFRESH and LoadMore give page 0.
        int return_currentPage = 0;
        switch (currentState) {
            case REFRESH:
                return_currentPage = firstPage;
                break;
            case LoadMore:
                return_currentPage = nextPage;
                break;
        }
        return return_currentPage;
    }

    final void afterOperationList(final PullToRefreshLayout pullToRefreshLayout) {
        checkForums();
        // A non-null layout is finished with SUCCEED on both the success and failure paths.
        if (pullToRefreshLayout != null) {
            switch (currentState) {
                case REFRESH:
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    break;
                case LoadMore:
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    break;
            }
        }
    }

    /**
     * Shows the no-data layout with its message when showProducts is null or empty; otherwise
     * hides it.
     */
    private void checkForums() {
        if (showProducts != null && showProducts.size() != 0) {
            hideNodataLayout();
        } else {
            showNodataLayout();
            setNodataDesc("暂无数据");
        }
    }
}
