/*
 * Renders each forum message as one list row: getView inflates a row layout once per recycled view
 * and caches its child views in a DazibaoViewHolder, then fills it on every bind with like and
 * comment counts, an image grid sized by how many images the message has, the text, the poster's
 * avatar, name and time, and click handlers. The messages list, sizes, column count and action
 * methods come from ForumMessageBaseAdapter. The updateImg flag, set through notifyNoUpdateImg,
 * lets a refresh rebind the text while skipping the image adapter and avatar reload.
 */
package com.dalrator.sdk.forum;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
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

public class ForumMessageSapeAdapter extends ForumMessageBaseAdapter {
	
	/**
	 * One LayoutParams instance, built once in the constructor, is shared by the share, comment
	 * and like icons of every row, so all of them are square. For example, a 1080-pixel screen
	 * gives 1080/11 = 98 pixels per side after integer division.
	 */
	private LinearLayout.LayoutParams iconParams ;
	public ForumMessageSapeAdapter(Context context) {
		super(context);
		int iconSize=SpotliveTabBarRootActivity.getScreenWidth()/11;
		iconParams = new LinearLayout.LayoutParams(iconSize,iconSize);
	}
	
	private boolean updateImg = true;
	
	/**
	 * Passing false makes getView skip resetting the grid adapter and reloading the avatar. The
	 * flag goes back to true right after notifyDataSetChanged returns, so later renders reload
	 * images by default.
	 */
	final void notifyNoUpdateImg(boolean updateImg){
		this.updateImg = updateImg;
		notifyDataSetChanged();
		this.updateImg = true;
	}
	public int getCount() {
		return messages.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return 0;
	}
	
	public View getView(final int position, View view, ViewGroup parent) {
		DazibaoViewHolder holder;
		// Only a new row builds and configures its child views; a recycled row reuses the holder
		// stored in its tag. Any per-message state must therefore be set again below, on every
		// bind.
		if (view == null) {
			holder = new DazibaoViewHolder();
			final LinearLayout linearLayout = (LinearLayout) View.inflate(context,
					ResourceLookup.getResourceId("R.layout.forum_sape_item"), null);
			linearLayout.findViewById(ResourceLookup.getResourceId("R.id.forum_sape_item_space")).setVisibility(View.VISIBLE);
			holder.user_img = (SpotliveImageView) linearLayout.findViewById(ResourceLookup
					.getResourceId("R.id.forum_sape_user_img"));
			holder.user_img.setLayoutParams(userIconP);
			holder.delete_img = (ImageView) linearLayout.findViewById(ResourceLookup
					.getResourceId("R.id.forum_sape_delete_img"));
			holder.delete_img.setVisibility(View.GONE);
			holder.userName_txt = (TextView_Login) linearLayout.findViewById(ResourceLookup
					.getResourceId("R.id.forum_sape_user_name"));
			holder.userName_txt.setTextSize(textSize);
			
			holder.userProvide_txt = (TextView_Login) linearLayout.findViewById(ResourceLookup
					.getResourceId("R.id.forum_sape_user_privode"));
			// The time text is drawn two units smaller than the user name.
			holder.userProvide_txt.setTextSize(textSize - 2);
			holder.title = (TextView_Login) linearLayout.findViewById(ResourceLookup
					.getResourceId("R.id.forum_sape_item_title"));
			holder.description = (TextView_Login) linearLayout.findViewById(ResourceLookup
					.getResourceId("R.id.forum_sape_item_txt"));
			holder.dalratorGridView = (DalratorGridView) linearLayout.findViewById(ResourceLookup
					.getResourceId("R.id.forum_sape_item_gridview"));
			holder.dalratorGridView.setHorizontalSpacing(gridViewSpace);
			holder.dalratorGridView.setVerticalSpacing(gridViewSpace);
			holder.forumPictureAdapter = new ForumPictureAdapter(context);
			holder.userName_txt.setTextColor(ThemeColors.textColor);
			holder.title.setTextColor(ThemeColors.textColor);

			holder.pingjia_img = (ImageView) linearLayout.findViewById(ResourceLookup.getResourceId("R.id.dazibao_pingjia_img"));
			holder.pingjia_txt = (TextView_Login) linearLayout.findViewById(ResourceLookup.getResourceId("R.id.dazibao_pingjia_txt"));
			holder.pingjia_txt.setEnabled(true);
			holder.pingjia_txt.setClickable(true);
			
			holder.share_img = (ImageView) linearLayout.findViewById(ResourceLookup.getResourceId("R.id.dazibao_share_img"));
			holder.share_txt = (TextView_Login) linearLayout.findViewById(ResourceLookup.getResourceId("R.id.dazibao_share_txt"));
			holder.share_txt.setEnabled(true);
			holder.share_txt.setClickable(true);
			holder.dianzan_img = (ImageView) linearLayout.findViewById(ResourceLookup.getResourceId("R.id.dazibao_dianzan_img"));
			holder.dianzan_txt = (TextView_Login) linearLayout.findViewById(ResourceLookup.getResourceId("R.id.dazibao_dianzan_txt"));
			
			// The shared iconParams gives all three action icons the same square size.
			holder.share_img.setLayoutParams(iconParams);
			holder.pingjia_img.setLayoutParams(iconParams);
			holder.dianzan_img.setLayoutParams(iconParams);
			
			holder.dianzan_txt.setVisibility(View.VISIBLE);
			holder.share_txt.setVisibility(View.VISIBLE);
			holder.pingjia_txt.setVisibility(View.VISIBLE);
			
			// The holder is stored in the tag so the else branch can recover the cached views
			// without further findViewById calls.
			linearLayout.setTag(holder);
			view = linearLayout;
		} else {
			holder = (DazibaoViewHolder) view.getTag();
		}
		final ForumMessage forumMessage = messages.get(position);
		int dianZanNum = forumMessage.getTotalStars();
		holder.dianzan_txt.setText(dianZanNum+"");
		
		int pingjiaNum = forumMessage.getNbComments();
		holder.pingjia_txt.setText(pingjiaNum+"");
		
		int maxWidth = SpotliveTabBarRootActivity.getScreenWidth()/2;
		if(forumMessage != null){
			List<MerchantsImage> images = forumMessage.getImages();
			// This padding is part of the grid widths below, which add gridViewSpace*3: two
			// padding edges plus one gap between columns.
			holder.dalratorGridView.setPadding(gridViewSpace, gridViewSpace, gridViewSpace, gridViewSpace);
			if ((images != null) && (images.size() != 0)) {
				holder.dalratorGridView.setVisibility(View.VISIBLE);
				holder.forumPictureAdapter.setImages(images);
				
				int size = images.size();
				// A single image keeps its own proportions, limited by maxWidth (half the screen).
				// The grid is only as wide as that image plus three gaps.
				if(size == 1){
					BitmapDisplaySize bitemSize = MousekeTools.getBitmapDisplaySizeFromMerchantsImageAndHeight(maxWidth, images.get(0));
					
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bitemSize.getWidth()+gridViewSpace*3,LinearLayout.LayoutParams.WRAP_CONTENT);
					holder.dalratorGridView.setLayoutParams(params);
					holder.dalratorGridView.setColumnWidth(bitemSize.getWidth());
					holder.forumPictureAdapter.setImageItemSize(bitemSize.getWidth(), bitemSize.getHeight());
				}
				else if(size == 2){
					// As an example, with a 1080-pixel screen, gridViewSpace 10 and cloum 3: (1080
					// - 10*4)/3 = 346 per column. The grid is then 346*2 + 30 = 722 pixels wide,
					// room for two square columns.
					int width = (SpotliveTabBarRootActivity.getScreenWidth()-gridViewSpace*(cloum+1))/cloum;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width*2+gridViewSpace*3,LinearLayout.LayoutParams.WRAP_CONTENT);
					holder.dalratorGridView.setLayoutParams(params);
					holder.dalratorGridView.setColumnWidth(width);
					holder.forumPictureAdapter.setImageItemSize(width, width);
				}
				else if(size == 4){
					int width = (SpotliveTabBarRootActivity.getScreenWidth()-gridViewSpace*(cloum+1))/cloum;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width*2+gridViewSpace*3,LinearLayout.LayoutParams.WRAP_CONTENT);
					holder.dalratorGridView.setLayoutParams(params);
					holder.dalratorGridView.setColumnWidth(width);
					holder.forumPictureAdapter.setImageItemSize(width,width);
				}
				else{
					// Other counts (3, 5 and more) fill the row width and are centred. The column
					// is one pixel narrower than in the cases above; with the sample values from
					// the two-image case it is 345.
					int width = (SpotliveTabBarRootActivity.getScreenWidth()-gridViewSpace*(cloum+1))/cloum-1;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					params.gravity=Gravity.CENTER;
					holder.dalratorGridView.setLayoutParams(params);
					holder.dalratorGridView.setColumnWidth(width);
					holder.forumPictureAdapter.setImageItemSize(width,width);
				}
				// setImages above always updates the shared picture adapter, but the grid only
				// reattaches it, and so reloads its pictures, when updateImg is true.
				if(updateImg){
					holder.dalratorGridView.setAdapter(holder.forumPictureAdapter);
				}
				
			}else {
				holder.dalratorGridView.setVisibility(View.GONE);
			}
			
			String orininText = forumMessage.getMessage();
			
			// The title view is always hidden in this layout; only the message body is shown.
			holder.title.setVisibility(View.GONE);
			
			// An empty message hides the description instead of leaving an empty text line in the
			// row.
			if(orininText.equals("")){
				holder.description.setVisibility(View.GONE);
			}else {
				holder.description.setVisibility(View.VISIBLE);
				holder.description.setText(orininText);
			}
			
			
			// The creation time is formatted into a date and shown in the secondary text under the
			// name.
			holder.userProvide_txt.setText(MousekeTools.getDateFromTime(forumMessage.getCreated()));
			
			UserInfo info = forumMessage.getCurrentUser();
			if(info != null){ // 有用户信息时显示头像、名字和时间
				holder.user_img.setVisibility(View.VISIBLE);
				holder.userName_txt.setVisibility(View.VISIBLE);
				holder.userProvide_txt.setVisibility(View.VISIBLE);
				// When updateImg is false the avatar keeps whatever image the recycled view
				// already shows.
				if(updateImg){
					info.showPersonImg(holder.user_img,true,true);
				}
				holder.userName_txt.setText(info.getDisplayName());
			}else {
				holder.user_img.setVisibility(View.GONE);
				holder.userName_txt.setVisibility(View.GONE);
				holder.userProvide_txt.setVisibility(View.GONE);
			}	
		}
		
		// The listener is replaced on every bind, so a recycled row never opens the profile of the
		// message it showed before. AvoidDoubleClick.clickAble must return true and
		// userIconCanClick must be set, or the click does nothing.
		holder.user_img.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(!AvoidDoubleClick.clickAble())
					return;
				if(userIconCanClick){
				// These static fields of PersonalSpaceModule are filled before displayNextUi is
				// called, so they hold this row's user and related users when the next screen
				// opens.
				PersonalSpaceModule.forumId = forumId;
				PersonalSpaceModule.currentInfo = forumMessage.getCurrentUser();
				PersonalSpaceModule.relatedUsers = forumMessage.getUserInfos();
				
				MousekeTools.displayNextUi(
						null,
						null,
						100111,
						"", null,
						SpotLiveEngine.userInfo, context);
				
				}
			}
		});
		// The like icon is set in both states on every bind; otherwise a recycled row would keep
		// the previous message's like state.
		if (messages.get(position).isBeDianzan()) {
			holder.dianzan_img.setImageResource(ResourceLookup.getResourceId("R.drawable.dianzan_yes"));
		} else {
			holder.dianzan_img.setImageResource(ResourceLookup.getResourceId("R.drawable.dianzan_no"));
		}
		// The anonymous listener can only capture a final variable, and holder is reassigned
		// above, so a final copy is needed.
		final DazibaoViewHolder finalHolder = holder;
		holder.dianzan_img.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dianzanAction(position,finalHolder);
			}
		});
		
		
		// The comment icon and its count text both call pingjiaAction with this row's position.
		holder.pingjia_img.setImageResource(ResourceLookup.getResourceId("R.drawable.rating_send"));
		holder.pingjia_img.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pingjiaAction(position);
			}
		});
		holder.pingjia_txt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pingjiaAction(position);
			}
		});
		holder.share_img.setImageResource(ResourceLookup.getResourceId("R.drawable.dazibao_share_before"));
		holder.share_img.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The message is read from the list when the click happens, not captured when the
				// row was bound.
				shareAction(messages.get(position));
			}
		});
		holder.share_txt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				shareAction(messages.get(position));
			}
		});
		// The share text is the fixed label 分享 (share) rather than a count.
		holder.share_txt.setText("分享");
		return view;
	}
	
	/**
	 * Clearing is left to ForumMessageBaseAdapter.
	 */
	public void clear() {
		super.clear();
	}

}
