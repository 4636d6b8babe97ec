package com.dalrator.sdk.forum;

import android.view.View;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;

/**
 * The post button: once a user is logged in, opens the new-post screen (100113) for this forum and
 * the topic of the module's item.
 */
class ForumMDModule$3 implements View.OnClickListener {
   final ForumMDModule this$0;

   ForumMDModule$3(ForumMDModule module) {
      this.this$0 = module;
   }

   @Override
   public void onClick(View view) {
      if (!DalratorLoginAdapter.needLogin(this.this$0.transaction, this.this$0, this.this$0.mustLogin)) {
         Item item = MousekeTools.getItemWithTransaction(this.this$0.transaction);
         PostTiezi.forumId = this.this$0.forumId;
         PostTiezi.topic = item == null ? null : item.getOption7();
         MousekeTools.displayNextUi(null, null, 100113, "", null, SpotLiveEngine.userInfo, this.this$0.context);
      }
   }
}
