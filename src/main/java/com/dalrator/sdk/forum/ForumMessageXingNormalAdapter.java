/*
 * Builds one list row per forum message, reusing rows through a DazibaoViewHolder stored in each
 * row's tag. getView inflates and styles a row only when no recycled view is given. It then
 * rebinds every per-message value: counters, an image grid sized by how many images the message
 * has, title, body, author, and click handlers. The row reads inherited state (messages, context,
 * forumId, gridViewSpace, cloum, textSize, userIconP, userIconCanClick) and writes to the messages
 * list when a like is toggled. A like toggle updates the message in place and calls
 * notifyNoUpdateImg(false), so the redraw skips resetting grid adapters and reloading avatars.
 */
package com.dalrator.sdk.forum;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.dalrator.sdk.ui.module.dazibao.DazibaoViewHolder;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.DalratorGridView;
import com.dalrator.sdk.ui.view.TextView_Login;

import java.util.List;

public class ForumMessageXingNormalAdapter extends ForumMessageBaseAdapter {

    /**
     * Square size shared by the share, pingjia and dianzan icons of every row, set once in the
     * constructor.
     */
    private LinearLayout.LayoutParams iconParams;

    /**
     * When false, getView skips setAdapter on the image grid and skips the avatar reload.
     * notifyNoUpdateImg is the only code that sets it to false.
     */
    private boolean updateImg = true;

    // Refreshes the list once with the given image-update flag, then re-enables image updates
    final void notifyNoUpdateImg(boolean updateImg) {
        this.updateImg = updateImg;
        notifyDataSetChanged();
        this.updateImg = true;
    }

    public ForumMessageXingNormalAdapter(Context context) {
        super(context);
        // The icon side is one eleventh of the screen width. For example, a 1080 px screen gives
        // 98 px squares.
        int dimension = SpotliveTabBarRootActivity.getScreenWidth() / 11;
        iconParams = new LinearLayout.LayoutParams(dimension, dimension);
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public int getCount() {
        // The count follows the messages list, and getView indexes that same list by position.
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DazibaoViewHolder holder;
        // Inside this branch, only fixed styling and view lookups happen. Everything after the
        // branch is rebound on each call because a recycled row still shows the previous message's
        // values.
        if (convertView == null) {
            holder = new DazibaoViewHolder();
            LinearLayout layout = (LinearLayout) View.inflate(context, ResourceLookup.getResourceId("R.layout.forum_normal_list"), null);
            layout.findViewById(ResourceLookup.getResourceId("R.id.forum_normal_item_space")).setVisibility(View.VISIBLE);
            holder.user_img = ((SpotliveImageView) layout.findViewById(ResourceLookup.getResourceId("R.id.forum_normal_user_img")));
            // The avatar size comes from the inherited userIconP, so all rows share one avatar
            // size.
            holder.user_img.setLayoutParams(userIconP);
            holder.delete_img = ((ImageView) layout.findViewById(ResourceLookup.getResourceId("R.id.forum_normal_delete_img")));
            holder.delete_img.setVisibility(View.GONE);
            holder.userName_txt = ((TextView_Login) layout.findViewById(ResourceLookup.getResourceId("R.id.forum_normal_user_name")));
            holder.userName_txt.setTextSize(textSize);
            holder.userProvide_txt = ((TextView_Login) layout.findViewById(ResourceLookup.getResourceId("R.id.forum_normal_user_privode")));
            // The date line is drawn two text-size units smaller than the user name.
            holder.userProvide_txt.setTextSize(textSize - 2);
            holder.title = ((TextView_Login) layout.findViewById(ResourceLookup.getResourceId("R.id.forum_normal_item_title")));
            holder.description = ((TextView_Login) layout.findViewById(ResourceLookup.getResourceId("R.id.forum_normal_item_txt")));

            holder.dalratorGridView = ((DalratorGridView) layout.findViewById(ResourceLookup.getResourceId("R.id.forum_normal_item_gridview")));
            holder.dalratorGridView.setHorizontalSpacing(gridViewSpace);
            holder.dalratorGridView.setVerticalSpacing(gridViewSpace);
            // Each row owns one ForumPictureAdapter. Later binds reuse it and only swap its images
            // and item size.
            holder.forumPictureAdapter = new ForumPictureAdapter(context);

            holder.userName_txt.setTextColor(ThemeColors.USER_NAME_COLOR);
            holder.title.setTextColor(Color.BLACK);

            holder.pingjia_img = ((ImageView) layout.findViewById(ResourceLookup.getResourceId("R.id.dazibao_pingjia_img")));
            holder.pingjia_txt = ((TextView_Login) layout.findViewById(ResourceLookup.getResourceId("R.id.dazibao_pingjia_txt")));
            // The counter texts are made enabled and clickable so that the click listeners
            // attached after binding receive taps.
            holder.pingjia_txt.setEnabled(true);
            holder.pingjia_txt.setClickable(true);
            holder.share_img = ((ImageView) layout.findViewById(ResourceLookup.getResourceId("R.id.dazibao_share_img")));
            holder.share_txt = ((TextView_Login) layout.findViewById(ResourceLookup.getResourceId("R.id.dazibao_share_txt")));
            holder.share_txt.setEnabled(true);
            holder.share_txt.setClickable(true);
            holder.dianzan_img = ((ImageView) layout.findViewById(ResourceLookup.getResourceId("R.id.dazibao_dianzan_img")));
            holder.dianzan_txt = ((TextView_Login) layout.findViewById(ResourceLookup.getResourceId("R.id.dazibao_dianzan_txt")));

            holder.share_img.setLayoutParams(iconParams);
            holder.pingjia_img.setLayoutParams(iconParams);
            holder.dianzan_img.setLayoutParams(iconParams);
            holder.dianzan_txt.setVisibility(View.VISIBLE);
            holder.share_txt.setVisibility(View.VISIBLE);
            holder.pingjia_txt.setVisibility(View.VISIBLE);
            // The holder is stored in the tag so the else branch can recover the child views
            // without calling findViewById again.
            layout.setTag(holder);
            convertView = layout;
        } else
            holder = (DazibaoViewHolder) convertView.getTag();
        final ForumMessage message = messages.get(position);
        int totalStars = message.getTotalStars();
        // A zero count shows a fixed label instead of "0". For example, 3 stars shows "3". The
        // same rule applies to the comment count below.
        String star = totalStars == 0 ? "赞" : totalStars + "";
        holder.dianzan_txt.setText(star);
        int nbComments = message.getNbComments();
        String pingjia = nbComments == 0 ? "评论" : nbComments + "";
        holder.pingjia_txt.setText(pingjia);

        // Half the screen width caps the width of a single image. It is used only in the one-image
        // case.
        int maxWidth = SpotliveTabBarRootActivity.getScreenWidth() / 2;
        if (message != null) {
            List<MerchantsImage> merchantsImages = message.getImages();
            // Padding is reapplied on every bind, so the grid's outer gap always matches the
            // spacing between cells.
            holder.dalratorGridView.setPadding(gridViewSpace, gridViewSpace, gridViewSpace, gridViewSpace);
            // A message with a null or empty image list hides the whole grid.
            if ((merchantsImages == null) || (merchantsImages.size() == 0)) {
                holder.dalratorGridView.setVisibility(View.GONE);
            } else {
                holder.dalratorGridView.setVisibility(View.VISIBLE);
                holder.forumPictureAdapter.setImages(merchantsImages);

                int size = merchantsImages.size();
                // For a single image, MousekeTools scales it within maxWidth. The grid is made as
                // wide as that image plus three spacings, with one column of exactly the image
                // width.
                if (size == 1) {
                    BitmapDisplaySize displaySize = MousekeTools.getBitmapDisplaySizeFromMerchantsImageAndHeight(maxWidth, merchantsImages.get(0));
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(displaySize.getWidth() + 3 * gridViewSpace, LinearLayout.LayoutParams.WRAP_CONTENT);
                    holder.dalratorGridView.setLayoutParams(param);
                    holder.dalratorGridView.setColumnWidth(displaySize.getWidth());
                    holder.forumPictureAdapter.setImageItemSize(displaySize.getWidth(), displaySize.getHeight());
                } else if (size == 2) {
                    // Two images use the even split of the screen into cloum columns. For example,
                    // with a 1080 px screen, a spacing of 10 and cloum 3, this gives (1080 - 40) /
                    // 3 = 346, and the grid is 2 * 346 + 30 = 722 wide.
                    int imageSize = (SpotliveTabBarRootActivity.getScreenWidth() - gridViewSpace * (cloum + 1)) / cloum;
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(imageSize * 2 + 3 * gridViewSpace, LinearLayout.LayoutParams.WRAP_CONTENT);
                    holder.dalratorGridView.setLayoutParams(param);
                    holder.dalratorGridView.setColumnWidth(imageSize);
                    holder.forumPictureAdapter.setImageItemSize(imageSize, imageSize);
                } else if (size == 4) {
                    // Four images use the same cell size and the same two-cell grid width as the
                    // two-image case.
                    int imageSize = (SpotliveTabBarRootActivity.getScreenWidth() - gridViewSpace * (cloum + 1)) / cloum;

                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(imageSize * 2 + 3 * gridViewSpace, LinearLayout.LayoutParams.WRAP_CONTENT);
                    holder.dalratorGridView.setLayoutParams(param);
                    holder.dalratorGridView.setColumnWidth(imageSize);
                    holder.forumPictureAdapter.setImageItemSize(imageSize, imageSize);
                } else {
                    // Three images or five and more fill the full width, centered. Cells are one
                    // pixel narrower than the even split, for example (1080 - 40) / 3 - 1 = 345.
                    int width = SpotliveTabBarRootActivity.getScreenWidth();
                    int imageSize = (width - gridViewSpace * (cloum + 1)) / cloum - 1;
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    param.gravity = Gravity.CENTER;
                    holder.dalratorGridView.setLayoutParams(param);
                    holder.dalratorGridView.setColumnWidth(imageSize);
                    holder.forumPictureAdapter.setImageItemSize(imageSize, imageSize);
                }

                // Setting the adapter reloads the grid images. It is skipped during a like redraw
                // so the pictures do not reload.
                if (updateImg) {
                    holder.dalratorGridView.setAdapter(holder.forumPictureAdapter);
                }

            }
            holder.title.setText(message.getTitle());
            String messageStr = message.getMessage();
            // An empty body hides the description view. It is made visible again on rebind,
            // because a recycled row may have hidden it.
            if (messageStr.equals("")) {
                holder.description.setVisibility(View.GONE);
            } else {
                holder.description.setVisibility(View.VISIBLE);
                holder.description.setText(messageStr);
            }
            // The creation time is formatted into the date line under the user name.
            holder.userProvide_txt.setText(MousekeTools.getDateFromTime(message.getCreated()));
            final UserInfo currentUser = message.getCurrentUser();
            // Without an author, the avatar, name and date line are all hidden. The branch below
            // re-shows them for recycled rows.
            if (currentUser != null) {
                holder.user_img.setVisibility(View.VISIBLE);
                holder.userName_txt.setVisibility(View.VISIBLE);
                holder.userProvide_txt.setVisibility(View.VISIBLE);
                // The avatar is reloaded only on a normal bind, not on a redraw triggered by a
                // like.
                if (updateImg) {
                    currentUser.showPersonImg(holder.user_img, true, true);
                }
                holder.userName_txt.setText(currentUser.getDisplayName());
            } else {
                holder.user_img.setVisibility(View.GONE);
                holder.userName_txt.setVisibility(View.GONE);
                holder.userProvide_txt.setVisibility(View.GONE);
            }
        }

        // The listener is replaced on every bind so that it captures this row's message. The
        // target screen reads PersonalSpaceModule's static fields, so they are filled before
        // displayNextUi opens screen 100111.
        holder.user_img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble()) {
                    if (userIconCanClick) {
                        PersonalSpaceModule.forumId = forumId;
                        PersonalSpaceModule.currentInfo = message.getCurrentUser();
                        PersonalSpaceModule.relatedUsers = message.getUserInfos();
                        MousekeTools.displayNextUi(null, null, 100111, "", null, SpotLiveEngine.userInfo, context);
                    }
                }
            }
        });

        // The like icon state comes from the message, so a recycled row never keeps another
        // message's icon.
        boolean beDianzan = messages.get(position).isBeDianzan();
        if (beDianzan) {
            holder.dianzan_img.setImageResource(ResourceLookup.getResourceId("R.drawable.dianzan_yes"));
        } else {
            holder.dianzan_img.setImageResource(ResourceLookup.getResourceId("R.drawable.dianzan_no"));
        }
        holder.dianzan_img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble()) {
                    // ForumTools reports a local like through onLocalModifyOk and an unlike
                    // through onLocalModifyCancel. Both callbacks update the icon and the message,
                    // then redraw.
                    ForumTools.dianZanForMessage(context, messages.get(position), forumId, new ForumTools.DianZanListener() {

                        @Override
                        public void onLocalModifyOk() {
                            holder.dianzan_img.setImageResource(ResourceLookup.getResourceId("R.drawable.dianzan_yes"));
                            Animation operatingAnim = AnimationUtils.loadAnimation(context, ResourceLookup.getResourceId("R.anim.dianzan_anim"));
                            holder.dianzan_img.startAnimation(operatingAnim);

                            // The star count is raised by one, for example from 4 to 5. The
                            // message is then marked as starred, and the list is redrawn without
                            // image reloads.
                            int currentTotalGood = messages.get(position).getTotalStars();
                            currentTotalGood = currentTotalGood + 1;
                            messages.get(position).setTotalStars(currentTotalGood);
                            messages.get(position).setiStarThis(true);
                            notifyNoUpdateImg(false);
                        }

                        @Override
                        public void onLocalModifyCancel() {
                            holder.dianzan_img.setImageResource(ResourceLookup.getResourceId("R.drawable.dianzan_no"));
                            Animation operatingAnim = AnimationUtils.loadAnimation(context, ResourceLookup.getResourceId("R.anim.dianzan_anim"));
                            holder.dianzan_img.startAnimation(operatingAnim);
                            int currentTotalGood = messages.get(position).getTotalStars();
                            currentTotalGood = currentTotalGood - 1;
                            // The count is clamped so an unlike on a zero count stays at 0 instead
                            // of going to -1.
                            if (currentTotalGood < 0) {
                                currentTotalGood = 0;
                            }
                            messages.get(position).setTotalStars(currentTotalGood);
                            messages.get(position).setiStarThis(false);
                            notifyNoUpdateImg(false);
                        }
                    });
                }
            }
        });

        // The rating icon and the rating text lead to the same flow.
        holder.pingjia_img.setImageResource(ResourceLookup.getResourceId("R.drawable.rating_send"));
        holder.pingjia_img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble()) {
                    // ForumRatingModule's static fields hand over the tapped message and the forum
                    // id before screen 100096 opens.
                    ForumRatingModule.forumMessage = messages.get(position);
                    ForumRatingModule.currentForumId = forumId;
                    MousekeTools.displayNextUi(null, null, 100096, "", null, SpotLiveEngine.userInfo, context);
                }
            }
        });
        holder.pingjia_txt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble()) {
                    ForumRatingModule.forumMessage = messages.get(position);
                    ForumRatingModule.currentForumId = forumId;
                    MousekeTools.displayNextUi(null, null, 100096, "", null, SpotLiveEngine.userInfo, context);
                }
            }
        });

        // The share icon and the share label text are reset on every bind.
        holder.share_img.setImageResource(ResourceLookup.getResourceId("R.drawable.dazibao_share_before"));
        holder.share_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        holder.share_txt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        holder.share_txt.setText("分享");
        return convertView;
    }
}
