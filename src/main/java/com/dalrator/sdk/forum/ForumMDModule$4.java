package com.dalrator.sdk.forum;

import com.dalrator.myapp.AppNavigator;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.view.AyDialog;

/**
 * Listener for the audit prompt. On OK it prepares navigation and then opens the next UI for the
 * current user.
 */
class ForumMDModule$4 implements AyDialog.AyDialogListener {
   final ForumMDModule this$0;

   ForumMDModule$4(ForumMDModule module) {
      this.this$0 = module;
   }

   @Override
   public void afterClick() {
      AppNavigator.beforeDisplayNextUi();
      MousekeTools.displayNextUi(null, null, 100116, "", null, SpotLiveEngine.userInfo, this.this$0.context);
   }
}
