/*
 * Turns a list of ForumMessage objects into list rows showing the title, author name, creation
 * time and two badges. A row view is inflated and styled with theme colors and text sizes only
 * when no recycled view is given. Its TextViews are kept in a ViewHolder stored as the view's tag,
 * and every call refills the texts and badge visibility for the position. setMessages replaces the
 * list and notifyDatas redraws it.
 */
package com.dalrator.sdk.forum;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.forum.objs.ForumMessage;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.settings.DalratorConfSetting;

import java.util.ArrayList;
import java.util.List;

public class ForumMessageAdapter extends BaseAdapter {
    Context context;

    /**
     * Every element must be a ForumMessage, because getView casts it.
     */
    List messages;
    public ForumMessageAdapter(Context context) {
        this.context = context;
        messages = new ArrayList();
        textSize = DalratorConfSetting.window_title_txtsize - 3;
    }

    public void setMessages(List messages) {
        // Keeps the caller's list itself rather than a copy, so later changes the caller makes
        // appear after notifyDatas.
        this.messages = messages;
    }

    public void notifyDatas(){
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return messages.size();
    }

    /**
     * Returns the position rather than the message, and getItemId always returns 0, so callers
     * must read the messages list directly.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**
     * The constructor body runs after this initializer, so the 0 is always replaced. The window
     * title size minus 3 is used for the title, name and time, and 2 less for the badges: a title
     * size of 18 gives 15 and 13.
     */
    int textSize = 0;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Styling happens only on inflate; a recycled view keeps its colors and sizes, and only
        // its content is reset below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, ResourceLookup.getResourceId("R.layout.forum_message_item"), null);
            holder.title = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.forum_message_item_title"));
            holder.name = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.forum_message_item_name"));
            holder.time = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.forum_message_item_time"));
            holder.top = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.forum_message_item_top"));
            holder.best = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.forum_message_item_best"));
            holder.top.setBackgroundColor(ThemeColors.TOP_BACKGROUND);
            holder.best.setBackgroundColor(ThemeColors.BEST_BACKGROUND);
            holder.time
                    .setTextColor(ThemeColors.META_TEXT_COLOR);
            holder.name
                    .setTextColor(ThemeColors.META_TEXT_COLOR);
            holder.top.setTextColor(ThemeColors.BADGE_TEXT_COLOR);
            holder.best
                    .setTextColor(ThemeColors.BADGE_TEXT_COLOR);
          holder.title.setTextSize(textSize);
            holder.name.setTextSize(textSize);
            holder.time.setTextSize(textSize);
            holder.top.setTextSize(textSize - 2);
            holder.best.setTextSize(textSize - 2);
            convertView.setBackgroundColor(ThemeColors.ITEM_BACKGROUND);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ForumMessage forumMessage = (ForumMessage) messages.get(position);
        holder.title.setText(forumMessage.getTitle());
        UserInfo currentUser = forumMessage.getCurrentUser();
        // A message without a user gets an empty name, which also clears text left over from a
        // recycled row.
        if (currentUser != null) {
            holder.name.setText(currentUser.getShowName(true));
        } else {
            holder.name.setText("");
        }
        holder.time.setText(ShopOrder.getStrTime(forumMessage.getCreated()));
        // Badges show only for positive tagged and awarded counts. Both visibility branches are
        // set because recycled rows keep their last state.
        if (forumMessage.getTagged() <= 0) {
            holder.top.setVisibility(View.GONE);
        } else {
            holder.top.setVisibility(View.VISIBLE);
        }
        holder.top.setText("顶");
        if (forumMessage.getAwarded() <= 0) {
            holder.best.setVisibility(View.GONE);
        } else {
            holder.best.setVisibility(View.VISIBLE);
        }
        holder.best.setText("精");
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView name;
        TextView time;
        TextView top;
        TextView best;
    }
}
