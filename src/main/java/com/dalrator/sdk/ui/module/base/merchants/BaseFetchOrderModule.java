/*
 * Fetches a paged order list and keeps two lists: allResponseItems gathers every order loaded
 * since the last refresh, and showResponseItems is what the subclass adapter displays. Callers set
 * currentState to REFRESH or LoadMore before calling getOrders. getOrders picks the page from that
 * state and runs SuyunOperationOrderTask when WuliushijieTools.isSijiOnWuliushijie() or
 * CurrentApp.currentAppIsSanjinxing_Driver() is true, and SubsidyGetOrdersTask otherwise. Both
 * tasks report to notifySuccessResult or notifyFailedResult, which update the adapter and the
 * empty-list placeholder, and then afterOperationList ends the pull gesture. Resuming or updating
 * reloads page one only while SuyunOrderListModule.Just_submit_an_order is set.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyGetOrdersTask;
import com.dalrator.sdk.ui.module.suyun.SuyunOperationOrderTask;
import com.dalrator.sdk.ui.module.suyun.SuyunOrderListModule;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表模块基类，支持刷新与分页加载
 */
public abstract class BaseFetchOrderModule extends SpotliveModule {


    /**
     * 刷新
     */
    public static final int REFRESH = 1;
    /**
     * 加载更多
     */
    public static final int LoadMore = 2;

    /**
     * The response callbacks read this when the response arrives, not when the request was sent,
     * so it must be set before getOrders and left alone until the load finishes.
     */
    public int currentState = REFRESH;

    private int firstPage = 1;
    /**
     * Page the next LoadMore asks for. A successful refresh resets it to 2, and it advances only
     * when a LoadMore page returns items, so an empty page is requested again on the next pull.
     */
    private int nextPage = firstPage;

    /**
     * Subclasses read this in notifyAdapter. After a non-empty LoadMore it is rebuilt as a full
     * copy of allResponseItems, so the display grows without losing earlier pages.
     */
    public List showResponseItems = new ArrayList();
    private List allResponseItems = new ArrayList();

    public BaseFetchOrderModule(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction t) {
        // mustLogin is passed to DalratorLoginAdapter.needLogin in spotliveOnResume, which decides
        // whether the login UI replaces the list.
        mustLogin = true;
        transaction = t;
        item = MousekeTools.getItemWithTransaction(t);
        if (item != null)
            setTitle(item.getTitle());
        hideNodataLayout();
    }

    @Override
    public void updateList() {
        super.updateList();
        // The same flag check as in spotliveOnResume. getOrders clears the flag at once, so only
        // the first of these hooks to run starts a reload.
        if (SuyunOrderListModule.Just_submit_an_order) {
            currentState = REFRESH;
            getOrders(false, null);
        }
    }

    @Override
    public void ayRecycle() {
        super.ayRecycle();
    }

    @Override
    public void spotliveOnResume() {
        if (DalratorLoginAdapter.needLogin(transaction, this, mustLogin))
            showLoginUi();
        else {
            hideLoginUi();
            if (SuyunOrderListModule.Just_submit_an_order) {
                currentState = REFRESH;
                getOrders(false, null);
            }
        }
    }

    public void getOrders(boolean hideDialog, final PullToRefreshLayout layout) {
        // The flag is cleared before the request is sent, so a resume while the request is in
        // flight does not start a second load.
        SuyunOrderListModule.Just_submit_an_order = false;
        if (WuliushijieTools.isSijiOnWuliushijie() || CurrentApp.currentAppIsSanjinxing_Driver()) {
            SuyunOperationOrderTask task = new SuyunOperationOrderTask(
                    context, null, "tasks",
                    null, getCurrentPage());
            task.hideDialog(hideDialog);
            task.setResponseListener(new BaseTask.ResponseListener() {

                @Override
                public void onSuccess(String str) {
                    SuyunOrderListModule.Just_submit_an_order = false;
                    notifySuccessResult(str);
                    afterOperationList(layout);
                }

                @Override
                public void onFailed(String str) {
                    notifyFailedResult();
                    afterOperationList(layout);
                }

            });
            // The return stops the subsidy task below from also running for this call.
            task.executeFirst(taskTag);
            return;
        }

        SubsidyGetOrdersTask task = new SubsidyGetOrdersTask(context, getCurrentPage());
        task.hideDialog(hideDialog);
        task.setGetSubsidyOrderListener(new SubsidyGetOrdersTask.GetSubsidyOrderListener() {

            @Override
            public void onFailed() {
                notifyFailedResult();
                afterOperationList(layout);
            }

            @Override
            public void onSuccess(String jsonArray) {
                SuyunOrderListModule.Just_submit_an_order = false;
                notifySuccessResult(jsonArray);
                afterOperationList(layout);
            }
        });
        task.executeFirst(taskTag);
    }

    /**
     * 更新成功结果
     */
    final void notifySuccessResult(String jsonString) {
        // Example: a refresh that returns 10 orders shows those 10 and sets nextPage to 2. A
        // LoadMore that then returns 10 more appends them, sets nextPage to 3 and shows all 20. A
        // LoadMore that returns 0 changes neither list nor nextPage.
        List jsonResponseItems = OrderResponseItem.getResponseOrders(jsonString);
        switch (currentState) {
            case BaseFetchOrderModule.REFRESH:
                allResponseItems.clear();
                showResponseItems.clear();
                for (int i = 0; i < jsonResponseItems.size(); i++) {
                    OrderResponseItem order = (OrderResponseItem) jsonResponseItems.get(i);
                    showResponseItems.add(order);
                    allResponseItems.add(order);
                }
                nextPage = firstPage + 1;
                break;
            case BaseFetchOrderModule.LoadMore:
                for (int i = 0; i < jsonResponseItems.size(); i++) {
                    OrderResponseItem order = (OrderResponseItem) jsonResponseItems.get(i);
                    allResponseItems.add(order);
                }
                if (jsonResponseItems.size() > 0) {
                    nextPage++;
                    showResponseItems.clear();
                    for (int i = 0; i < allResponseItems.size(); i++) {
                        OrderResponseItem order = (OrderResponseItem) allResponseItems.get(i);
                        showResponseItems.add(order);
                    }
                }
                break;
        }
        notifyAdapter();
        // This call only updates the placeholder. The task callback calls afterOperationList again
        // with its layout to finish the gesture, so checkForums runs twice for each response.
        afterOperationList(null);
    }

    /**
     * 更新失败结果
     */
    final void notifyFailedResult() {
        // A failure leaves both lists as they were, so the adapter and the placeholder still show
        // the previous contents.
        notifyAdapter();
        afterOperationList(null);
    }

    public abstract void notifyAdapter();

    /**
     * 获取当前加载数据页
     */
    private int getCurrentPage() {
        // Any currentState other than REFRESH or LoadMore asks for page 0.
        int page = 0;
        switch (currentState) {
            case BaseFetchOrderModule.REFRESH:
                page = firstPage;
                break;
            case BaseFetchOrderModule.LoadMore:
                page = nextPage;
                break;
        }
        return page;
    }

    /**
     * 数据加载完毕后的操作
     */
    final void afterOperationList(PullToRefreshLayout layout) {
        // The placeholder is checked before the null test, so it is updated even when there is no
        // gesture to finish.
        checkForums();
        if (layout == null)
            return;
        switch (currentState) {
            case BaseFetchOrderModule.REFRESH:
                layout.refreshFinish(PullToRefreshLayout.SUCCEED);
                break;
            case BaseFetchOrderModule.LoadMore:
                layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                break;
        }
    }

    private void checkForums() {
        // Shows the "暂无订单" placeholder whenever nothing is displayed, including after a refresh
        // that returned no orders.
        if (null != showResponseItems && showResponseItems.size() > 0) {
            hideNodataLayout();
        } else {
            showNodataLayout();
            setNodataDesc("暂无订单");
        }
    }
}
