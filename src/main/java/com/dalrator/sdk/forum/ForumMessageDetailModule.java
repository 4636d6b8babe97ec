/*
 * Shows the single message held in the static forumMessage as a one-row list. It reuses
 * ForumMessageXingNormalAdapter, so the row has the same card and actions as in a forum list. Set
 * forumMessage and forumId before the screen opens. The adapter gets a fresh one-element list and
 * the forum id that its like and comment actions send.
 */
package com.dalrator.sdk.forum;

import android.content.Context;
import android.widget.ListView;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.forum.objs.ForumMessage;
import com.dalrator.sdk.ui.module.base.SpotliveModule;

import java.util.ArrayList;
import java.util.List;

/** One message of a forum (100110), as a message card: author, text, pictures, like and comments. */
public class ForumMessageDetailModule extends SpotliveModule {
    public static long forumId;
    public static ForumMessage forumMessage;

    public ForumMessageDetailModule(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
        super.setAndStart(transaction);
        ListView listView = new ListView(context);
        ForumMessageXingNormalAdapter adapter = new ForumMessageXingNormalAdapter(context);
        List<ForumMessage> messages = new ArrayList<ForumMessage>();
        messages.add(forumMessage);
        adapter.setMessages(messages);
        adapter.setForumId(forumId);
        listView.setAdapter(adapter);
        currentLayout.addView(listView, params);
    }
}
