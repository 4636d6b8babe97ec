package com.dalrator.sdk.forum;

import android.view.View;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.tools.AvoidDoubleClick;

/**
 * Row click listener that opens a personal space for the UserInfo captured when this listener was
 * created.
 */
class FollowersModule$SijiAdapter$1 implements View.OnClickListener {
   final FollowersModule.SijiAdapter this$1;
   private final UserInfo info;

   FollowersModule$SijiAdapter$1(FollowersModule.SijiAdapter adapter, UserInfo info) {
      this.this$1 = adapter;
      this.info = info;
   }

   @Override
   public void onClick(View view) {
      // Taps that AvoidDoubleClick rejects do nothing, so the screen is not opened twice.
      if(AvoidDoubleClick.clickAble()) {
         PersonalSpaceModule.forumId = ForumTools.appForumId;
         // These PersonalSpaceModule fields are static and each click overwrites them.
         // relatedUsers is cleared rather than left over from an earlier user.
         PersonalSpaceModule.currentInfo = this.info;
         PersonalSpaceModule.relatedUsers = null;
         MousekeTools.displayNextUi(null, null, 100111, "", null, SpotLiveEngine.userInfo, this.this$1.this$0.context);
      }

   }
}
