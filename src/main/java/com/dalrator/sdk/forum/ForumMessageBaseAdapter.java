package com.dalrator.sdk.forum;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.forum.objs.ForumMessage;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.dazibao.DazibaoViewHolder;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * What the forum's row adapters share: the messages of the forum forumId, row sizes, and the row
 * actions like, comments and share.
 */
public abstract class ForumMessageBaseAdapter extends BaseAdapter {
    Context context;
    List<ForumMessage> messages = new ArrayList<ForumMessage>();
    long forumId;
    /** A tap on an author's picture opens his personal space. */
    boolean userIconCanClick = true;
    /** The author's picture: an eighth of the screen width, square. */
    LinearLayout.LayoutParams userIconP;
    int textSize = DalratorConfSetting.window_title_txtsize - 3;
    /** The gap around the pictures of a message, a hundredth of the screen width. */
    int gridViewSpace;
    /** Picture columns of a screen-wide grid. */
    int cloum = 3;

    public ForumMessageBaseAdapter(Context context) {
        this.context = context;
        int width = SpotliveTabBarRootActivity.getScreenWidth();
        userIconP = new LinearLayout.LayoutParams(width / 8, width / 8);
        gridViewSpace = width / 100;
    }

    /** Keeps the caller's list itself, so its later changes show after notifyDatas. */
    public void setMessages(List messages) {
        this.messages = messages;
    }

    public void setForumId(long forumId) {
        this.forumId = forumId;
    }

    public void notifyDatas() {
        notifyDataSetChanged();
    }

    /** Lets go of the messages. */
    public void clear() {
        messages = new ArrayList<ForumMessage>();
        notifyDataSetChanged();
    }

    public void setUserIconCanClick(boolean userIconCanClick) {
        this.userIconCanClick = userIconCanClick;
    }

    /** Likes the message at position, or takes the like back; the row shows the change at once. */
    public void dianzanAction(int position, DazibaoViewHolder holder) {
        if (!AvoidDoubleClick.clickAble())
            return;
        final ForumMessage message = messages.get(position);
        ForumTools.dianZanForMessage(context, message, forumId, new ForumTools.DianZanListener() {
            @Override
            public void onLocalModifyOk() {
                message.setTotalStars(message.getTotalStars() + 1);
                message.setiStarThis(true);
                notifyDataSetChanged();
            }

            @Override
            public void onLocalModifyCancel() {
                message.setTotalStars(Math.max(0, message.getTotalStars() - 1));
                message.setiStarThis(false);
                notifyDataSetChanged();
            }
        });
    }

    /** Opens the comments of the message at position (100096). */
    public void pingjiaAction(int position) {
        if (!AvoidDoubleClick.clickAble())
            return;
        ForumRatingModule.forumMessage = messages.get(position);
        ForumRatingModule.currentForumId = forumId;
        MousekeTools.displayNextUi(null, null, 100096, "", null, SpotLiveEngine.userInfo, context);
    }

    /** Shares the message's title and text through Android's share sheet. */
    public void shareAction(ForumMessage message) {
        if (!AvoidDoubleClick.clickAble())
            return;
        SpotLiveEngine.startShareActivity(context, null, message.getTitle() + "\n" + message.getMessage());
    }
}
