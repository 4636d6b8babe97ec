/*
 * Fetches a driver's goods from the server one page at a time and keeps two lists: allProducts
 * holds every item fetched so far, and showProducts is the list a subclass shows. Callers set
 * currentState to REFRESH or LoadMore before calling getGoodsOfDriver. That state picks the page
 * number sent, how the response is merged, and which finish call reaches the pull-to-refresh
 * layout. Success and failure both end in the subclass's notifyAdapter and then
 * afterOperationList, which toggles the no-data view and stops the layout's animation.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieSijiGoods;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseProductsOfDriverModule extends SpotliveModule {

  public static final int REFRESH = 1;
  public static final int LoadMore = 2;
  /**
   * getCurrentPage, notifySuccessResult and afterOperationList all switch on this value; any value
   * other than the two constants gives page 0 and leaves the lists alone.
   */
  public int currentState = REFRESH;

  public int firstPage = 1;
  /**
   * Page to request on the next load-more. A refresh sets it to firstPage + 1, which is 2 with the
   * defaults, and it only grows when a load-more returns items.
   */
  public int currentPage = firstPage;
  /** 展示的数据 */
  public List showProducts = new ArrayList();
  /** 从服务器获取的数据 */
  public List allProducts = new ArrayList();

  public BaseProductsOfDriverModule(Context context) {
    super(context);
  }

  public void setAndStart(AyTransaction ayt) {
    this.item = MousekeTools.getItemWithTransaction(ayt);

    if (this.item != null) setTitle(this.item.getTitle());
  }

  public void updateList() {
    super.updateList();
    hideNodataLayout();
  }

  public void spotliveOnResume() {
    super.spotliveOnResume();
  }

  /**
   * The callbacks keep layout so that its refresh or load-more animation can be finished once the
   * response arrives; hideDialog is passed straight to the task.
   */
  public void getGoodsOfDriver(final boolean hideDialog, final PullToRefreshLayout layout) {
    Task_Body_JsonEntity task_Body_JsonEntity = new Task_Body_JsonEntity(context);
    task_Body_JsonEntity.setRequestUrl(DalratorConfSetting.CR_bid_products + "?page=" + getCurrentPage(), null);
    task_Body_JsonEntity.hideDialog(hideDialog);
    task_Body_JsonEntity.setResponseListener(new BaseTask.ResponseListener() {

      @Override
      public void onSuccess(String object) {
        // notifySuccessResult already calls afterOperationList with null, which only updates the
        // no-data view; this call passes the layout so its animation is ended as well.
        notifySuccessResult(object);
        afterOperationList(layout);
      }

      @Override
      public void onFailed(String msg) {
        // Both lists stay as they were; only the adapter and the no-data view are refreshed.
        notifyFailedResult();
        afterOperationList(layout);
      }
    });

    task_Body_JsonEntity.executeFirst(taskTag);
  }

  /**
   * Example: a refresh that returns 10 goods fills both lists with those 10 and sets currentPage
   * to 2. A load-more that then returns 5 makes allProducts 15 long, sets currentPage to 3 and
   * rebuilds showProducts as those same 15.
   */
  final void notifySuccessResult(String json) {
    List<WuliushijieSijiGoods> resultlist = WuliushijieSijiGoods.getWuliushijieSijiGoodsList(json);
    switch (currentState) {
      case REFRESH:
        allProducts.clear();
        showProducts.clear();
        for (WuliushijieSijiGoods p : resultlist) {
          showProducts.add(p);
          allProducts.add(p);
        }
        currentPage = firstPage + 1;
        break;

      case LoadMore:
        // 加载更多
        for (WuliushijieSijiGoods p : resultlist) {
          allProducts.add(p);
        }

        // An empty page keeps currentPage where it is, so the next load-more asks for the same
        // page again; showProducts is not rebuilt.
        if (resultlist.size() > 0) {
          currentPage = currentPage + 1;
          showProducts.clear();
          for (Object obj : allProducts) {
            showProducts.add(obj);
          }
        }
        break;
    }
    notifyAdapter();
    afterOperationList(null);
  }

  public abstract void notifyAdapter();

  final void notifyFailedResult() {
    notifyAdapter();
    afterOperationList(null);
  }

  /**
   * A refresh always asks for firstPage, while a load-more asks for the page stored after the last
   * non-empty response.
   */
  private int getCurrentPage() {
    int page = 0;
    switch (currentState) {
      case REFRESH:
        page = firstPage;
        break;
      case LoadMore:
        page = currentPage;
        break;
    }
    return page;
  }

  final void afterOperationList(PullToRefreshLayout layout) {
    checkForums();
    if (layout != null) {
      switch (currentState) {
        case REFRESH:
          layout.refreshFinish(PullToRefreshLayout.SUCCEED);
          break;
        case LoadMore:
          layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
          break;
      }
    }
  }

  /**
   * An empty showProducts, whether after a failure or a refresh that returned no items, shows the
   * no-data layout with its description text.
   */
  private void checkForums() {
    if (null != showProducts && showProducts.size() > 0) {
      hideNodataLayout();
    } else {
      showNodataLayout();
      setNodataDesc("暂无数据");
    }
  }
}
