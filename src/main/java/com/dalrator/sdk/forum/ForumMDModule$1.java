package com.dalrator.sdk.forum;

import android.os.Handler;
import android.os.Message;

/**
 * The module's handler. initImage messages (0), sent by sendInitImageMessage, are received but
 * cause no action.
 */
class ForumMDModule$1 extends Handler {
   final ForumMDModule this$0;

   ForumMDModule$1(ForumMDModule module) {
      this.this$0 = module;
   }

   @Override
   public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
      case 0:
         break;
      default:
         break;
      }
   }
}
