/*
 * Loads booths page by page with MerchantsTask and keeps two lists in step with the
 * pull-to-refresh gestures. A caller sets currentState to REFRESH or LoadMore and calls getBooths;
 * the response is parsed, merged into allBooths and showBooths according to that state, and
 * subclasses redraw through notifyAdapter. afterOperationList then toggles the no-data layout and
 * closes the pull layout. A LoadMore page advances nextPage only when it adds booths and none of
 * them is already shown.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseBoothSyncModule extends SpotliveModule {

    public static final int REFRESH = 1;
    public static final int LoadMore = 2;

    /**
     * Read when the response arrives, not when the request is sent, so a change in between makes
     * the response merge under the new state.
     */
    public int currentState = REFRESH;

    public int firstPage = 1;
    /**
     * Page the next LoadMore asks for; a REFRESH resets it to firstPage + 1, that is 2.
     */
    public int nextPage = firstPage;

    /**
     * showBooths is what subclasses display; allBooths gathers the booths while a response is
     * merged.
     */
    public List showBooths = new ArrayList();
    public List allBooths = new ArrayList();

    public BaseBoothSyncModule(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction ayt) {
        // getBooths reads the transaction id, so it is stored here; a null item makes getBooths
        // skip the request.
        this.transaction = ayt;
        item = MousekeTools.getItemWithTransaction(transaction);
        if(item != null){
        	setTitle(item.getTitle());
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
    }

    /**
     * Turns the stored city into search keywords by removing every hyphen and trimming, so
     * "North-East " becomes "NorthEast".
     */
    private String initKeyWords() {
        final String lastCity = getLazyBossLastCity();
        return lastCity.replace("-", "").trim();
    }

    public void getBooths(boolean isHideDialog, final PullToRefreshLayout pullToRefreshLayout) {
        // No request is made without an item; only the no-data state is checked, and with a null
        // layout no pull indicator is finished.
        if (item == null) {
            checkForums();
            afterOperationList(null);
            return;
        }
        final String keyWords = initKeyWords();
        // The page comes from getCurrentPage: 1 for REFRESH, nextPage for LoadMore.
        final MerchantsTask task = new MerchantsTask("" + transaction.getTransactionId(),
                4, keyWords, getCurrentPage(), context);
        task.setTag(taskTag);
        task.hideDialog(isHideDialog);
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
        task.executeFirst(taskTag);
    }

    final void notifySuccessResult(String jsonStr) {
        List booths = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A body without an options key, or any exception while parsing, leaves booths empty,
            // so a REFRESH empties both lists and a LoadMore page is rejected.
            if (jsonObject.has("options")) {
                booths = Merchants.getMerchants(jsonObject.getString("options"));
            }
        } catch (Exception e) {
        }

        switch (currentState) {
            case REFRESH:
                allBooths.clear();
                showBooths.clear();
                for (Merchants booth : (List<Merchants>) booths) {
                    showBooths.add(booth);
                    allBooths.add(booth);
                }
                nextPage = firstPage + 1;
                break;
            case LoadMore:
                // count is the number of fetched booths whose id is already shown. allBooths takes
                // every fetched booth before this check and gives a rejected page back after it.
                int count = 0;
                for (Merchants booth : (List<Merchants>) booths) {
                    allBooths.add(booth);
                    for (Merchants alreadyExist : (List<Merchants>) showBooths) {
                        if (booth.getId() == alreadyExist.getId()) {
                            count++;
                        }
                    }
                }
                // Example: showing ids 1 to 10 with nextPage 2, a page of ids 11 to 20 gives count
                // 0, so nextPage becomes 3 and showBooths grows to 20; a page of ids 10 to 19
                // gives count 1 and is dropped, leaving nextPage at 2 so that page is asked again.
                if (booths.size() > 0 && count == 0) {//加载得到新数据才自增1
                    nextPage++;
                    showBooths.clear();
                    for (Merchants booth : (List<Merchants>) allBooths) {
                        showBooths.add(booth);
                    }
                } else {
                    // Takes the rejected booths back out of allBooths, so a later accepted page
                    // does not bring them in.
                    allBooths.removeAll(booths);
                }
                break;
        }
        // Subclasses redraw before checkForums decides on the no-data layout; the response
        // callback repeats afterOperationList with the real layout.
        notifyAdapter();
        afterOperationList(null);
    }

    final void notifyFailedResult() {
        notifyAdapter();
        afterOperationList(null);
    }

    public abstract void notifyAdapter();

    private int getCurrentPage() {
        // Any state other than REFRESH or LoadMore gives page 0.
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

    /**
     * A non-null layout is finished with SUCCEED after both success and failure; a null layout
     * only updates the no-data view.
     */
    final void afterOperationList(final PullToRefreshLayout pullToRefreshLayout) {
        checkForums();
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
     * A null or empty showBooths shows the no-data layout with its message; any booth hides it.
     */
    private void checkForums() {
        if (showBooths != null && showBooths.size() != 0) {
            hideNodataLayout();
        } else {
            showNodataLayout();
            setNodataDesc("暂无数据");
        }
    }

}
