package com.dalrator.sdk.forum;

import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

/**
 * Both outcomes update the lists first, then finish the pull gesture on the given layout. That
 * layout is null for the initial load.
 */
class ForumMDModule$5 implements BaseTask.ResponseListener {
   final ForumMDModule this$0;
   private final PullToRefreshLayout pullToRefreshLayout;

   ForumMDModule$5(ForumMDModule module, PullToRefreshLayout layout) {
      this.this$0 = module;
      this.pullToRefreshLayout = layout;
   }

   @Override
   public void onSuccess(String msg) {
      this.this$0.notifySuccessResult(msg);
      this.this$0.afterOperationList(this.pullToRefreshLayout);
   }

   @Override
   public void onFailed(String msg) {
      // Failure keeps the current messages but still ends the refresh or load-more animation.
      this.this$0.notifyFailedResult();
      this.this$0.afterOperationList(this.pullToRefreshLayout);
   }
}
