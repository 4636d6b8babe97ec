/*
 * Pages through the logged-in user's released products and keeps every fetched item in allProducts
 * and the displayed items in showProducts. Callers set currentState to REFRESH or LoadMore before
 * calling getUserAssets; if no user is logged in, nothing is requested. Each response runs
 * notifySuccessResult or notifyFailedResult and then afterOperationList, which updates the no-data
 * view and ends the pull-to-refresh animation that matches currentState.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseUserAssetModule extends SpotliveModule {
	
	  public static final int REFRESH = 1;
	  public static final int LoadMore = 2;
	  /**
	   * Read by getCurrentPage, notifySuccessResult and afterOperationList; any value other than
	   * the two constants requests page 0 and leaves both lists untouched.
	   */
	  public int currentState = REFRESH;

	  public int firstPage = 1;
	  /**
	   * Page for the next load-more. It is reset to firstPage + 1 on each refresh and moves up by
	   * one only when a load-more returns items.
	   */
	  public int nextPage = firstPage;
	  /** 展示的数据 */
	  public List showProducts = new ArrayList();
	  /** 从服务器获取的数据 */
	  public List allProducts = new ArrayList();


	  public BaseUserAssetModule(Context context) {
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

	  public void getUserAssets(final boolean hideDialog, final PullToRefreshLayout layout) {
		    // When not logged in no request is made, and the layout passed in is finished at once.
		    if (DalratorLoginAdapter.hasLogin()) {
		      Task_Body_JsonEntity task_Body_JsonEntity = new Task_Body_JsonEntity(context);
		      task_Body_JsonEntity.hideDialog(hideDialog);
		      // Example: a refresh requests page=1, and a load-more right after it requests
		      // page=2.
		      task_Body_JsonEntity.setRequestUrl(DalratorConfSetting.CR_products_from_Release  + "?page="
		          + getCurrentPage(), null);
		      task_Body_JsonEntity.setResponseListener(new BaseTask.ResponseListener() {

		        @Override
		        public void onSuccess(String object) {
		          notifySuccessResult(object);
		          // notifySuccessResult has already run afterOperationList with null; passing the
		          // layout here also stops the pull animation.
		          afterOperationList(layout);
		        }

		        @Override
		        public void onFailed(String msg) {
		          // On failure the lists are unchanged and the adapter is only notified again.
		          notifyFailedResult();
		          afterOperationList(layout);
		        }
		      });
		      task_Body_JsonEntity.executeFirst(taskTag);
		    } else {
		      afterOperationList(layout);
		    }
		  }

		  /**
		   * Example: a refresh returning 8 products fills both lists with those 8 and sets
		   * nextPage to 2. A load-more returning 8 more grows allProducts to 16, sets nextPage to
		   * 3 and copies all 16 into showProducts.
		   */
		  final void notifySuccessResult(String json) {
			    List<MerchantsProduct> resultlist = MerchantsProduct.getMerchantsProductsFromStr(json);
			    switch (currentState) {
			      case REFRESH:
			        allProducts.clear();
			        showProducts.clear();
			        for (MerchantsProduct p : resultlist) {
			          showProducts.add(p);
			          allProducts.add(p);
			        }
			        nextPage = firstPage + 1;
			        break;

			      case LoadMore:
			        // 加载更多
			        for (MerchantsProduct p : resultlist) {
			          allProducts.add(p);
			        }

			        // An empty page leaves nextPage as it is, so a later load-more asks for the
			        // same page again.
			        if (resultlist.size() > 0) {
			        	nextPage = nextPage + 1;
			          // showProducts is cleared and refilled from allProducts, so it keeps the
			          // server's order across pages.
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

		  /**
		   * Subclasses push showProducts into their list adapter here.
		   */
		  public abstract void notifyAdapter();

		  final void notifyFailedResult() {
			    notifyAdapter();
			    afterOperationList(null);
		  }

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
		  /**
		   * A null layout only rechecks the no-data view; otherwise the refresh or load-more
		   * animation is ended with SUCCEED even when the request failed or was skipped.
		   */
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
		   * The no-data layout and its description show whenever showProducts is empty, including
		   * when the user is not logged in.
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
