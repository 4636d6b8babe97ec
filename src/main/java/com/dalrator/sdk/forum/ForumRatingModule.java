/*
 * Shows a message's text above its comments, plus a box to send a new comment. The static
 * forumMessage and currentForumId must be set before the screen opens;
 * ForumMessageBaseAdapter.pingjiaAction sets both. setAndStart builds the layout and calls
 * getRatings, which refills the shared ratings list from ForumTools.toViewRatingsOfForums and
 * shows or hides the no-data view. sendRating posts the trimmed input through
 * ForumTools.rateForum. On success it clears the box and loads the comments again, so a new
 * comment appears as the server lists it.
 */
package com.dalrator.sdk.forum;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.forum.objs.ForumMessage;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.view.AyButton;

import java.util.ArrayList;
import java.util.List;

/** The comments of a message (100096), oldest first, and a box to add one. */
public class ForumRatingModule extends SpotliveModule {
    public static ForumMessage forumMessage;
    public static long currentForumId;

    /**
     * This list is given to the adapter once, through setMessages. Each reload clears and refills
     * this same object and then notifies the adapter.
     */
    private final List<ForumMessage> ratings = new ArrayList<ForumMessage>();
    private ForumMessageAdapter ratingAdapter;
    private EditText input;

    public ForumRatingModule(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
        super.setAndStart(transaction);
        mustLogin = true;
        View layout = View.inflate(context, ResourceLookup.getResourceId("R.layout.forum_rating"), null);
        ((TextView) findViewById(layout, ResourceLookup.getResourceId("R.id.forum_rating_message")))
                .setText((forumMessage.getTitle() + "\n" + forumMessage.getMessage()).trim());
        // The anonymous subclass lets ForumMessageAdapter build each row, then overwrites the
        // row's title view with the comment text. It depends on the row's tag being that adapter's
        // ViewHolder.
        ratingAdapter = new ForumMessageAdapter(context) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // A comment shows its text where a message shows its title.
                ((ViewHolder) row.getTag()).title.setText(((ForumMessage) messages.get(position)).getMessage());
                return row;
            }
        };
        ratingAdapter.setMessages(ratings);
        ((ListView) findViewById(layout, ResourceLookup.getResourceId("R.id.forum_rating_list"))).setAdapter(ratingAdapter);
        input = (EditText) findViewById(layout, ResourceLookup.getResourceId("R.id.forum_rating_input"));
        AyButton send = (AyButton) findViewById(layout, ResourceLookup.getResourceId("R.id.forum_rating_send"));
        send.setDefaultView(context);
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble())
                    sendRating();
            }
        });
        currentLayout.addView(layout, params);
        setNodataDesc("暂无评论");
        // Called last, after ratingAdapter and the no-data text exist, because the listener uses
        // both.
        getRatings();
    }

    private void getRatings() {
        ForumTools.toViewRatingsOfForums(context, currentForumId, forumMessage.getId(), 1, true,
                new ForumToolsListener() {
                    @Override
                    public void onSuccess(String result) {
                        ratings.clear();
                        ratings.addAll(ForumMessage.getForumMessages(result));
                        ratingAdapter.notifyDatas();
                        // Both branches are needed: after a send the list can go from empty to
                        // filled, and the no-data view must then be hidden again.
                        if (ratings.isEmpty())
                            showNodataLayout();
                        else
                            hideNodataLayout();
                    }

                    @Override
                    public void onFailed() {
                        // A failed load shows the no-data view but keeps any earlier comments in
                        // ratings.
                        showNodataLayout();
                    }
                });
    }

    private void sendRating() {
        // The two null arguments are passed unchanged. An empty input is not blocked here and is
        // sent as an empty string.
        ForumTools.rateForum(context, currentForumId, forumMessage.getId(), null,
                input.getText().toString().trim(), null, new BaseTask.ResponseListener() {
                    @Override
                    public void onSuccess(String body) {
                        // The box is cleared only on success, so a failed send keeps the typed
                        // text for another try.
                        input.setText("");
                        getRatings();
                    }

                    @Override
                    public void onFailed(String message) {
                        MousekeTools.showToast(AyResponseTool.getErrorMessage(message), context);
                    }
                });
    }
}
