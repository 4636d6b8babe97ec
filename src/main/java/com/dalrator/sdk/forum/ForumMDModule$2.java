package com.dalrator.sdk.forum;

import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

/**
 * The pull gestures: a pull down reloads the first page, a pull up loads the next one. The state
 * is set first, because the page and the way the answer joins the lists both follow it; true hides
 * the loading dialog, since the gesture shows its own.
 */
class ForumMDModule$2 implements PullToRefreshLayout.OnRefreshListener {
   final ForumMDModule this$0;

   ForumMDModule$2(ForumMDModule module) {
      this.this$0 = module;
   }

   @Override
   public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
      this.this$0.currentState = 1;
      this.this$0.getMessages(true, pullToRefreshLayout);
   }

   @Override
   public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
      this.this$0.currentState = 2;
      this.this$0.getMessages(true, pullToRefreshLayout);
   }
}
