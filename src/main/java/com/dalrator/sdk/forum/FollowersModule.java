/*
 * Lists either the users one user follows or the users who follow him. The choice comes from the
 * static currentFollowState and who, which must be set before the screen opens. setAndStart places
 * a ListView backed by SijiAdapter, sets the empty-list text and asks ForumTools for the list. The
 * answer replaces the shared users list, which the adapter reads in every getCount, getItem and
 * getView. Tapping a row writes that user into PersonalSpaceModule's static fields and opens
 * screen 100111.
 */
package com.dalrator.sdk.forum;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.forum.objs.ForumMessage;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.TextView_Login;

import java.util.ArrayList;
import java.util.List;

/**
 * The users whom a user follows (关注, 100114) or who follow him (关注者, 100115); a row opens
 * that user's personal space.
 */
public class FollowersModule extends SpotliveModule {
    /** 1: whom the user follows; 2: who follows him. */
    public static int currentFollowState = 1;
    /** The user whose list is shown (his imageId); none stands for the logged-in user. */
    public static String who;

    /**
     * Only the response listener fills this list, and the adapter reads it directly without
     * keeping a copy. A refresh is therefore clear, addAll and notifyDataSetChanged.
     */
    private final List users = new ArrayList();
    private SijiAdapter sijiAdapter;

    public FollowersModule(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
        super.setAndStart(transaction);
        ListView listView = new ListView(context);
        listView.setDividerHeight(1);
        sijiAdapter = new SijiAdapter();
        listView.setAdapter(sijiAdapter);
        currentLayout.addView(listView, params);
        // Any value other than 2 counts as the following list, here and in the request choice
        // below, so 0 or 3 behave like 1.
        setNodataDesc(currentFollowState == 2 ? "暂无关注者" : "暂无关注");
        BaseTask.ResponseListener listener = new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String body) {
                // Clearing first makes each answer replace the rows instead of adding to them.
                users.clear();
                users.addAll(ForumMessage.getForumUsers(body));
                sijiAdapter.notifyDataSetChanged();
                // An answer with no users shows the no-data layout. A failure shows it too, and
                // leaves users as it was.
                if (users.isEmpty())
                    showNodataLayout();
            }

            @Override
            public void onFailed(String message) {
                showNodataLayout();
            }
        };
        // This uses the same rule as the empty text above: only 2 asks for followers. The who
        // value is passed as it is, null included.
        if (currentFollowState == 2)
            ForumTools.whoFollowMe(context, who, listener);
        else
            ForumTools.iFollowWho(context, who, listener);
    }

    /** A row a user: picture, name and an arrow. */
    class SijiAdapter extends BaseAdapter {
        private final LinearLayout.LayoutParams iconP;

        SijiAdapter() {
            // On a 720-pixel-wide screen the picture is 90 by 90 with 11-pixel margins on each
            // side (90 / 8 in integer division).
            int iconWidth = SpotliveTabBarRootActivity.getScreenWidth() / 8;
            iconP = new LinearLayout.LayoutParams(iconWidth, iconWidth);
            iconP.setMargins(iconWidth / 8, iconWidth / 8, iconWidth / 8, iconWidth / 8);
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change whenever the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is given. A recycled row has its
            // picture, name, arrow and click listener set again below, so nothing from its earlier
            // user stays.
            if (convertView == null)
                convertView = View.inflate(context, ResourceLookup.getResourceId("R.layout.xing_nearby_item"), null);
            UserInfo info = (UserInfo) users.get(position);
            SpotliveImageView icon = (SpotliveImageView) convertView.findViewById(ResourceLookup.getResourceId("R.id.xing_nearby_item_icon"));
            // One LayoutParams object is shared by every row's picture. The constructor sets it
            // and nothing changes it afterwards.
            icon.setLayoutParams(iconP);
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            info.showPersonImg(icon, true, true);
            TextView_Login name = (TextView_Login) convertView.findViewById(ResourceLookup.getResourceId("R.id.xing_nearby_item_name"));
            name.setTextColor(Color.BLACK);
            name.setText(info.getShowName(true));
            ((ImageView) convertView.findViewById(ResourceLookup.getResourceId("R.id.xing_nearby_item_right_icon")))
                    .setImageResource(ResourceLookup.getResourceId("R.drawable.vanilla_right"));
            // A new listener is made on each bind and captures this row's UserInfo, so a recycled
            // view opens the user it now shows.
            convertView.setOnClickListener(new RowClickListener(info));
            return convertView;
        }

        /**
         * Row click listener that opens a personal space for the UserInfo captured when this listener was
         * created.
         */
        class RowClickListener implements View.OnClickListener {
            private final UserInfo info;

            RowClickListener(UserInfo info) {
                this.info = info;
            }

            @Override
            public void onClick(View view) {
                // Taps that AvoidDoubleClick rejects do nothing, so the screen is not opened twice.
                if (AvoidDoubleClick.clickAble()) {
                    // All three static fields are written before displayNextUi opens screen
                    // 100111.
                    PersonalSpaceModule.forumId = ForumTools.appForumId;
                    // These PersonalSpaceModule fields are static and each click overwrites them.
                    // relatedUsers is cleared rather than left over from an earlier user.
                    PersonalSpaceModule.currentInfo = this.info;
                    PersonalSpaceModule.relatedUsers = null;
                    MousekeTools.displayNextUi(null, null, 100111, "", null, SpotLiveEngine.userInfo, context);
                }
            }
        }
    }
}
