/*
 * Builds the rows of a forum message list. Each row shows the author's avatar and name, the
 * creation date, the title, the body, an image grid, a vote count, a comment count and a vote
 * toggle. setMessages stores the caller's list and orders it through ForumMessage.insertSort
 * before anything is drawn. getView inflates a row only when no recycled view is given, caches its
 * widgets in a DazibaoViewHolder, then fills them from the message at that position. Vote taps
 * update the cached message and redraw through notifyNoUpdateImg, while comment or row taps pass
 * the message and forumId to ForumRatingModule's static fields and open the next screen.
 */
package com.dalrator.sdk.forum;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.forum.objs.ForumMessage;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.module.dazibao.DazibaoPicturesAdapter;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.DalratorGridView;
import com.dalrator.sdk.ui.view.TextView_Login;

import java.util.List;

public class ForumMessageXingAdapter extends ForumMessageBaseAdapter {

    public ForumMessageXingAdapter(Context context) {
        super(context);
    }

    @Override
    public void setMessages(List messages) {
        // The adapter keeps the caller's list object rather than a copy, so later changes to that
        // list show up on the next redraw.
        this.messages = messages;
        sortDesc(this.messages);
    }

    /**
     * Ordering is delegated entirely to ForumMessage.insertSort, called with a true flag.
     */
    private void sortDesc(List messageList) {
        ForumMessage.insertSort(messageList, true);
    }

    @Override
    public int getCount() {
        // setMessages must run before the list view asks for rows, because messages is read here
        // without a null check.
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Read by getView to decide whether to reattach the picture adapter and reload the avatar. It
     * is false only while the notifyDataSetChanged call inside notifyNoUpdateImg runs, and true at
     * all other times.
     */
    private boolean updateImg = true;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DazibaoViewHolder holder;

        // Only a freshly inflated row gets its fixed styling here: text sizes, colours, grid
        // spacing and placeholder labels. Everything that depends on the message is set further
        // down on every call, recycled rows included.
        if (convertView == null) {
            holder = new DazibaoViewHolder();

            LinearLayout view = (LinearLayout) View.inflate(context,
                    ResourceLookup.getResourceId("R.layout.xing_forum_list_item"),
                    null);

            view.findViewById(
                    ResourceLookup.getResourceId("R.id.xing_forum_list_item_space"))
                    .setVisibility(View.VISIBLE);

            holder.user_img = (SpotliveImageView) view.findViewById(ResourceLookup
                    .getResourceId("R.id.xing_forum_list_user_img"));
            // userIconP, textSize and gridViewSpace come from the base adapter, so every row
            // shares the same avatar size and spacing.
            holder.user_img.setLayoutParams(userIconP);

            holder.delete_img = (ImageView) view.findViewById(ResourceLookup
                    .getResourceId("R.id.xing_forum_list_delete_img"));
            holder.delete_img.setVisibility(View.GONE);

            holder.userName_txt = (TextView_Login) view.findViewById(ResourceLookup
                    .getResourceId("R.id.xing_forum_list_user_name"));
            holder.userName_txt.setTextSize(textSize);

            holder.userProvide_txt = (TextView_Login) view
                    .findViewById(ResourceLookup
                            .getResourceId("R.id.xing_forum_list_user_privode"));
            // The secondary labels are drawn two units smaller than the name, for example 14 when
            // textSize is 16.
            holder.userProvide_txt.setTextSize(textSize - 2);

            holder.title = (TextView_Login) view.findViewById(ResourceLookup
                    .getResourceId("R.id.xing_forum_list_item_title"));
            holder.description = (TextView_Login) view.findViewById(ResourceLookup
                    .getResourceId("R.id.xing_forum_list_item_txt"));

            holder.dalratorGridView = (DalratorGridView) view.findViewById(ResourceLookup
                    .getResourceId("R.id.xing_forum_list_item_gridview"));

            holder.count = (TextView) view.findViewById(ResourceLookup
                    .getResourceId("R.id.xing_forum_list_item_count"));
            holder.dianzan = (TextView) view.findViewById(ResourceLookup
                    .getResourceId("R.id.xing_forum_list_item_zan"));
            holder.rate = (TextView) view.findViewById(ResourceLookup
                    .getResourceId("R.id.xing_forum_list_item_rate"));
            holder.count.setTextSize(textSize - 2);
            holder.dianzan.setTextSize(textSize - 2);
            holder.rate.setTextSize(textSize - 2);

            holder.userProvide_txt.setTextColor(ThemeColors.TEXT_COLOR_SECONDARY);
            holder.count.setTextColor(ThemeColors.TEXT_COLOR_SECONDARY);

            holder.dianzan.setTextColor(ThemeColors.TEXT_COLOR_ACCENT);
            holder.rate.setTextColor(ThemeColors.TEXT_COLOR_SECONDARY);
            holder.dalratorGridView.setHorizontalSpacing(gridViewSpace);
            holder.dalratorGridView.setVerticalSpacing(gridViewSpace);
            // Each holder owns one picture adapter, which is reused with new images whenever its
            // row is recycled.
            holder.forumPictureAdapter = new ForumPictureAdapter(context);

            holder.userName_txt.setTextColor(ThemeColors.TEXT_COLOR_ACCENT);
            holder.title.setTextColor(Color.BLACK);

            // These placeholder counts are overwritten below whenever the bound message is
            // non-null.
            holder.count.setText("得票数(0)");
            holder.rate.setText("评论(0)");
            holder.dianzan.setText("投一票");

            // Storing the holder on the view lets recycled rows skip every findViewById lookup.
            view.setTag(holder);
            convertView = view;

        } else {
            holder = (DazibaoViewHolder) convertView.getTag();
        }

        ForumMessage forumMessage = messages.get(position);

        // Half the screen width bounds only the single-image case below.
        int maxWidth = SpotliveTabBarRootActivity.getScreenWidth() / 2;

        // When the message is null, a recycled row keeps whatever content it showed before.
        if (forumMessage != null) {

            int totalStars = forumMessage.getTotalStars();
            holder.count.setText("得票数(" + totalStars + ")");

            int nbComments = forumMessage.getNbComments();
            holder.rate.setText("评论(" + nbComments + ")");

            if (forumMessage.isBeDianzan()) {
                holder.dianzan.setText("已投票");
            } else {
                holder.dianzan.setText("投一票");
            }

            List<MerchantsImage> images = forumMessage.getImages();
            // Padding is set on every bind because the layout params below are replaced per
            // message.
            holder.dalratorGridView.setPadding(gridViewSpace, gridViewSpace,
                    gridViewSpace, gridViewSpace);
            if (images == null || images.size() == 0) {
                holder.dalratorGridView.setVisibility(View.GONE);
            } else {
                holder.dalratorGridView.setVisibility(View.VISIBLE);

                holder.forumPictureAdapter.setImages(images);

                // The grid is sized by image count. With a 720-pixel screen, gridViewSpace of 10
                // and cloum of 3, the usable width is 720 - 10 * 4 = 680. Each cell is then 680 /
                // 3 = 226, and the two-image grid is 226 * 2 + 30 = 482 wide.
                int bitmapcount = images.size();
                if (bitmapcount == 1) {
                    BitmapDisplaySize displaySize = MousekeTools
                            .getBitmapDisplaySizeFromMerchantsImageAndHeight(
                                    maxWidth, images.get(0));
                    // A single image keeps its own aspect, sized against half the screen width
                    // (maxWidth). The extra 3 * gridViewSpace covers both paddings plus one
                    // spacing.
                    LayoutParams lp = new LayoutParams(
                            displaySize
                                    .getWidth() + gridViewSpace * 3,
                            LayoutParams.WRAP_CONTENT);
                    holder.dalratorGridView.setLayoutParams(lp);
                    holder.dalratorGridView
                            .setColumnWidth(displaySize
                                    .getWidth());

                    holder.forumPictureAdapter
                            .setImageItemSize(
                                    displaySize
                                            .getWidth(),
                                    displaySize
                                            .getHeight());

                } else if (bitmapcount == 2) {
                    int allwidth = SpotliveTabBarRootActivity.getScreenWidth()
                            - gridViewSpace * (cloum + 1);
                    int width = allwidth / cloum;
                    LayoutParams lp = new LayoutParams(width * 2
                            + gridViewSpace * 3, LayoutParams.WRAP_CONTENT);
                    holder.dalratorGridView.setLayoutParams(lp);
                    holder.dalratorGridView.setColumnWidth(width);
                    holder.forumPictureAdapter.setImageItemSize(width, width);
                } else if (bitmapcount == 4) {
                    int allwidth = SpotliveTabBarRootActivity.getScreenWidth()
                            - gridViewSpace * (cloum + 1);
                    int width = allwidth / cloum;
                    LayoutParams lp = new LayoutParams(width * 2
                            + gridViewSpace * 3, LayoutParams.WRAP_CONTENT);
                    holder.dalratorGridView.setLayoutParams(lp);
                    holder.dalratorGridView.setColumnWidth(width);
                    holder.forumPictureAdapter.setImageItemSize(width, width);
                } else {
                    int allwidth = SpotliveTabBarRootActivity.getScreenWidth()
                            - gridViewSpace * (cloum + 1);
                    int width = allwidth / cloum - 1;
                    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER;
                    holder.dalratorGridView.setLayoutParams(lp);
                    holder.dalratorGridView.setColumnWidth(width);
                    holder.forumPictureAdapter.setImageItemSize(width, width);
                }
                // Skip re-binding images when only counters changed
                if (updateImg) {
                    holder.dalratorGridView.setAdapter(holder.forumPictureAdapter);
                }
            }

            String title = forumMessage.getTitle();

            String description = forumMessage.getMessage();
            // Only the title is trimmed, so a whitespace-only title is hidden while a
            // whitespace-only description is still shown.
            title = title.trim();
            if (title.equals("")) {
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(title);
            }
            if (description.equals("")) {
                holder.description.setVisibility(View.GONE);
            } else {
                holder.description.setVisibility(View.VISIBLE);
                holder.description.setText(description);
            }

            // The creation date goes into userProvide_txt, so it is hidden together with the
            // author fields when there is no user.
            holder.userProvide_txt.setText(MousekeTools.getDateFromTime(forumMessage.getCreated()));

            UserInfo userInfo = forumMessage.getCurrentUser();
            if (userInfo != null) {
                holder.user_img.setVisibility(View.VISIBLE);
                holder.userName_txt.setVisibility(View.VISIBLE);
                holder.userProvide_txt.setVisibility(View.VISIBLE);

                // During a counter-only redraw the avatar is not reloaded, and the image view
                // keeps the picture it already holds.
                if (updateImg) {
                    userInfo.showPersonImg(holder.user_img, true, true);
                }

                holder.userName_txt.setText(userInfo.getDisplayName());
            } else {
                holder.user_img.setVisibility(View.GONE);
                holder.userName_txt.setVisibility(View.GONE);
                holder.userProvide_txt.setVisibility(View.GONE);
            }
        }

        // Listeners are reattached on every bind and capture this call's position and holder, so a
        // recycled row acts on the message it currently shows.
        holder.dianzan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // AvoidDoubleClick gates the tap, so rapid repeated taps do not start several vote
                // requests.
                if (AvoidDoubleClick.clickAble()) {
                    ForumTools.dianZanForMessage(context,
                            messages.get(position), forumId,
                            new ForumTools.DianZanListener() {

                                @Override
                                public void onLocalModifyOk() {
                                    // The label is changed directly on the view, then the count
                                    // and flag are updated on the cached message. This lets the
                                    // following redraw show the new count without waiting for any
                                    // other data.
                                    holder.dianzan.setText("已投票");
                                    int totalStars = messages
                                            .get(position).getTotalStars() + 1;
                                    messages.get(position)
                                            .setTotalStars(totalStars);
                                    messages.get(position)
                                            .setiStarThis(true);
                                    // Passing false redraws the counters without reattaching
                                    // images or reloading avatars, which avoids image flicker on a
                                    // vote.
                                    notifyNoUpdateImg(false);
                                }

                                @Override
                                public void onLocalModifyCancel() {
                                    holder.dianzan.setText("投一票");
                                    int totalStars = messages
                                            .get(position).getTotalStars() - 1;
                                    // Clamping stops a cancelled vote from showing a negative
                                    // count, for example 0 - 1 becomes 0.
                                    if (totalStars < 0)
                                        totalStars = 0;
                                    messages.get(position)
                                            .setTotalStars(totalStars);
                                    messages.get(position)
                                            .setiStarThis(false);
                                    notifyNoUpdateImg(false);
                                }
                            });
                }

            }
        });

        holder.rate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble()) {
                    // The static fields must be written before displayNextUi runs, since they are
                    // how the opened screen receives the message and forum id.
                    ForumRatingModule.forumMessage = messages.get(position);
                    ForumRatingModule.currentForumId = forumId;
                    MousekeTools
                            .displayNextUi(null, null, 100096, "", null,
                                    SpotLiveEngine.userInfo, context);
                }
            }
        });

        // A tap anywhere on the row does the same as tapping the comment label.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble()) {
                    ForumRatingModule.forumMessage = messages.get(position);
                    ForumRatingModule.currentForumId = forumId;
                    MousekeTools
                            .displayNextUi(null, null, 100096, "", null,
                                    SpotLiveEngine.userInfo, context);
                }
            }
        });

        return convertView;
    }

    /**
     * The ratingBar and dazibaoPicturesAdapter fields are never assigned by this adapter; getView
     * fills only the other widgets.
     */
    static class DazibaoViewHolder {

        public SpotliveImageView user_img;
        public ImageView delete_img;

        public TextView_Login userName_txt;
        public TextView_Login userProvide_txt;
        public TextView_Login title;
        public TextView_Login description;
        public DalratorGridView dalratorGridView;
        public TextView count;
        public TextView dianzan;
        public TextView rate;
        public DazibaoPicturesAdapter dazibaoPicturesAdapter;
        public RatingBar ratingBar;
        public ForumPictureAdapter forumPictureAdapter;
    }

    /**
     * The flag is restored to true right after notifying, so any later ordinary refresh rebinds
     * images as usual.
     */
    final void notifyNoUpdateImg(boolean update) {
        updateImg = update;
        notifyDataSetChanged();
        updateImg = true;
    }

}
