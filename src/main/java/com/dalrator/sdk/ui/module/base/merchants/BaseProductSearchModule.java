/*
 * Loads merchant products through MerchantsTask in two separate paged flows. The list flow,
 * getProducts with a layout, picks page 1 or currentPage from currentState. A refresh replaces
 * allProducts and showProducts, and a non-empty load-more appends to them and advances
 * currentPage; every response ends with notifyAdapter and a placeholder check. The map flow,
 * theCurrentPage, thePreviousPage and theNextPage, fetches one page at a time under the tag
 * taskTag + "map". It tracks the page on screen in mapShowPage and hands results only to the given
 * listener, leaving the list lists untouched. Both flows choose the filter string from the current
 * app type.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品搜索模块基类，支持列表分页与地图分页加载
 */
public abstract class BaseProductSearchModule extends SpotliveModule {


    /**
     * Called only with a non-empty page. An empty page, a response without "options", a parse
     * error or a failed request never reach it.
     */
    public interface ShowOnMapDataListener {
        public void onSuccess(List products);
    }

    /**
     * 刷新
     */
    public static final int REFRESH = 1;
    /**
     * 加载更多
     */
    public static final int LoadMore = 2;

    /**
     * Read when a response arrives to decide between replacing the lists and appending to them, so
     * it must stay unchanged until the load finishes.
     */
    public int currentState = REFRESH;

    public int firstPage = 1;
    /**
     * 当前页
     */
    public int currentPage = firstPage;

    /**
     * 地图当前显示页
     */
    private int mapShowPage = currentPage;

    /**
     * allProducts holds everything loaded since the last refresh. showProducts is what
     * notifyAdapter displays, and it is rebuilt from allProducts after each non-empty load-more.
     */
    public List showProducts = new ArrayList();
    public List allProducts = new ArrayList();

    public BaseProductSearchModule(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction t) {
        transaction = t;
        item = MousekeTools.getItemWithTransaction(t);
        if (item != null)
            setTitle(item.getTitle());
    }

    @Override
    public void updateList() {
        super.updateList();
        hideNodataLayout();
    }

    @Override
    public void spotliveOnResume() {
        super.spotliveOnResume();
    }

    public boolean hasPreviousPage() {
        // True for any mapShowPage other than 1.
        if (mapShowPage != 1)
            return true;
        return false;
    }

    /** The list's last loaded page: currentPage is the one after it. */
    public void theCurrentPage(ShowOnMapDataListener listener) {
        // Example: if the list has loaded pages 1 and 2, currentPage is 3 and the map asks for
        // page 2. mapShowPage is set here before the request, so it stays 2 even if that page
        // comes back empty.
        mapShowPage = currentPage - 1;
        getProducts(mapShowPage, listener);
    }

    public void thePreviousPage(ShowOnMapDataListener listener) {
        // On page 1 no request is made and the listener is never called.
        if (mapShowPage != 1)
            getProducts(mapShowPage - 1, listener);
    }

    public void theNextPage(ShowOnMapDataListener listener) {
        // mapShowPage moves only when the fetched page has products, so repeated taps past the
        // last page keep asking for the same page number.
        getProducts(mapShowPage + 1, listener);
    }

    private void getProducts(int needPage, final ShowOnMapDataListener listener) {
        // The map flow uses its own tag, so this clearing and the executeFirst below do not touch
        // list loads queued under taskTag.
        BaseTask.deleteTaskByTag(taskTag + "map");
        String filter = WuliushijieTools.searchTotal;
        if (CurrentApp.currentAppIsSanjinxing())
            filter = WuliushijieTools.searchTotal_sanjinxing_driver;
        else if (CurrentApp.currentAppIsSanjinxing_Driver()) {
            filter = WuliushijieTools.searchTotal_sanjinxing;
        }
        MerchantsTask task = new MerchantsTask(transaction.getTransactionId() + "", 7, filter, needPage,
                context);
        // Map requests always hide the dialog, whatever the list flow uses.
        task.hideDialog(true);
        task.setMerchantsDataListener(new MerchantsTask.MerchantsDataListener() {

            public void onStart() {
            }

            public void onSuccess(String successString) {
                try {
                    JSONObject obj = new JSONObject(successString);
                    if (obj.has("options")) {
                        String options = obj.getString("options");
                        List products = MerchantsProduct
                                .getMerchantsProductsFromStr(options);
                        if (listener != null) {
                            if (null != products && products.size() > 0) {
                                // The map shows the page it got; an empty page leaves it as it was.
                                mapShowPage = needPage;
                                listener.onSuccess(products);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            public void onFailed() {

            }
        });
        task.executeFirst(taskTag + "map");
    }

    /**
     * hideDialog goes to the task unchanged. layout may be null, and then only the placeholder is
     * updated when the response arrives.
     */
    public void getProducts(boolean hideDialog, final PullToRefreshLayout layout) {
        String filter = WuliushijieTools.searchTotal;
        if (CurrentApp.currentAppIsSanjinxing())
            filter = WuliushijieTools.searchTotal_sanjinxing_driver;
        else if (CurrentApp.currentAppIsSanjinxing_Driver())
            filter = WuliushijieTools.searchTotal_sanjinxing;
        MerchantsTask task = new MerchantsTask(transaction.getTransactionId() + "", 7, filter, getCurrentPage(),
                context);
        task.hideDialog(hideDialog);
        task.setMerchantsDataListener(new MerchantsTask.MerchantsDataListener() {

            public void onStart() {
            }

            public void onSuccess(String successString) {
                notifySuccessResult(successString);
                afterOperationList(layout);
            }

            public void onFailed() {
                notifyFailedResult();
                afterOperationList(layout);
            }
        });
        task.executeFirst(taskTag);
    }

    /**
     * 更新成功结果
     */
    final void notifySuccessResult(String jsonString) {
        // A JSONException skips the merge, but notifyAdapter and the placeholder check below still
        // run with the previous lists.
        try {
            JSONObject obj = new JSONObject(jsonString);
            String products = "";
            if (obj.has("options")) {
                products = obj.getString("options");
            }
            List jsonProducts = MerchantsProduct
                    .getMerchantsProductsFromStr(products);
            switch (currentState) {
                case REFRESH:
                    allProducts.clear();
                    showProducts.clear();
                    for (int i = 0; i < jsonProducts.size(); i++) {
                        MerchantsProduct product = (MerchantsProduct) jsonProducts
                                .get(i);
                        showProducts.add(product);
                        allProducts.add(product);
                    }
                    // Example: a refresh sets currentPage to 2. A load-more of page 2 that returns
                    // products sets it to 3, and an empty one leaves it at 2.
                    currentPage = firstPage + 1;
                    break;
                case LoadMore:
                    for (int i = 0; i < jsonProducts.size(); i++) {
                        MerchantsProduct product = (MerchantsProduct) jsonProducts
                                .get(i);
                        allProducts.add(product);
                    }
                    if (jsonProducts.size() > 0) {
                        currentPage++;
                        showProducts.clear();
                        for (int i = 0; i < allProducts.size(); i++) {
                            MerchantsProduct product = (MerchantsProduct) allProducts
                                    .get(i);
                            showProducts.add(product);
                        }
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyAdapter();
        afterOperationList(null);
    }

    /**
     * 更新失败结果
     */
    final void notifyFailedResult() {
        notifyAdapter();
        afterOperationList(null);
    }

    public abstract void notifyAdapter();

    /**
     * 获取当前加载数据页
     */
    private int getCurrentPage() {
        switch (currentState) {
            case REFRESH:
                return firstPage;
            case LoadMore:
                return currentPage;
        }
        // Reached only when currentState is neither REFRESH nor LoadMore.
        return 0;
    }

    /**
     * 数据加载完毕后的操作
     */
    final void afterOperationList(PullToRefreshLayout layout) {
        // The placeholder is checked even without a layout. The callbacks call this again with
        // their layout to finish the gesture.
        checkForums();
        if (layout == null)
            return;
        switch (currentState) {
            case REFRESH:
                layout.refreshFinish(PullToRefreshLayout.SUCCEED);
                break;
            case LoadMore:
                layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                break;
        }
    }

    private void checkForums() {
        // Shows the "暂无数据" placeholder whenever showProducts is empty.
        if (null != showProducts && showProducts.size() > 0) {
            hideNodataLayout();
        } else {
            showNodataLayout();
            setNodataDesc("暂无数据");
        }
    }
}
