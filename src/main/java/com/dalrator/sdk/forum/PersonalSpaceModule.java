/*
 * Shows one user's personal page: a header with icon, name, post, follower and followed counts, a
 * follow or edit button, and a pull-to-refresh list of that user's forum posts in grid or list
 * style. setAndStart copies the static forumId, currentInfo and relatedUsers set by the caller,
 * builds the views, and requests the first page through getMessages. ForumTools answers with JSON
 * that notifySuccessResult merges into allMessages and showMessages according to currentState.
 * Header counts and follow state are read from relatedUsersTemp, which each successful response
 * replaces and which follow and unfollow edit locally before the header is redrawn.
 */
package com.dalrator.sdk.forum;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.forum.objs.ForumMessage;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Pages start at firstPage (1); a refresh leaves nextPage at 2, and each load-more that returns
 * posts adds one, so a load-more that returns nothing asks for the same page next time.
 */
public class PersonalSpaceModule extends SpotliveModule {
	/**
	 * 正在操作的帖子的id
	 */
	public static long forumId = 0;

	/**
	 * 当前类型，有两种
	 */
	int style_current = style_Grid;

	/**
	 * 第一页
	 */
	private int firstPage = 1;
	/**
	 * 下一次要加载的页
	 */
	private int nextPage = firstPage;

	/**
	 * 浏览模式：列表类型
	 */
	private static final int style_List = 2;
	/**
	 * 浏览模式：宫格类型
	 */
	private static final int style_Grid = 1;

	/**
	 * “操作标志”，操作列表的状态，有下拉刷新，有上拉加载更多
	 */
	int currentState = REFRESH;
	/**
	 * “操作标志”，下拉刷新
	 */
	private static final int REFRESH = 1;
	/**
	 * “操作标志”，上拉加载更多
	 */
	private static final int LoadMore = 2;

	/**
	 * Root view inflated in initMainLayout; its listener sets currentState before each fetch, and
	 * the fetch callback reads that state to decide how the result is merged.
	 */
	private PullToRefreshLayout refreshLayout;
	private PullableListView pullableListView;

	/**
	 * Replaced by a new instance whenever the grid or list style is chosen; every instance is
	 * given showMessages and the current forumId.
	 */
	private ForumMessageBaseAdapter forumAdapter;
	/**
	 * 页面上要显示的帖子
	 */
	List showMessages = new ArrayList();
	/**
	 * 已加载的全部帖子
	 */
	private List allMessages = new ArrayList();

	private SpotliveImageView userIcon;
	private TextView userName;
	private TextView forumTitle;
	private TextView forumCount;
	private TextView guanzhuzheTitle;
	private TextView guanzhuzheCount;
	private TextView guanzhuTitle;
	private TextView guanzhuCount;
	private AyButton guanzhuBtn;
	private AyButton chooseGridBtn;
	private AyButton chooseListBtn;
	private LinearLayout headView;
	/**
	 * Both sizes derive from a quarter of the screen width: on a 1080-pixel screen the icon is 270
	 * by 270, and the info block is 270 tall with a left margin of 67.
	 */
	private LinearLayout.LayoutParams iconP;
	private LinearLayout.LayoutParams infoP;

	public PersonalSpaceModule(Context context) {
		super(context);
		int width = SpotliveTabBarRootActivity.getScreenWidth() / 4;
		iconP = new LinearLayout.LayoutParams(width, width);
		// The info block fills the row and is as tall as the icon.
		infoP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width);
		infoP.leftMargin = width / 4;
		// currentTxtSize comes from SpotliveModule; lowering it once here makes every header text
		// sized in setViewValue one unit smaller than the base size.
		currentTxtSize--;
	}

	/**
	 * Inputs set by whoever opens this page; they are read once, in setAndStart.
	 */
	public static List relatedUsers;
	public static UserInfo currentInfo;
	/**
	 * Per-page copies: reassigning the statics later does not change this page, currentInfoTemp
	 * can be replaced by the locally stored user, and relatedUsersTemp is replaced by each
	 * successful response.
	 */
	UserInfo currentInfoTemp;
	private List relatedUsersTemp;

	/**
	 * initMainLayout must run first because it creates the header views that setViewValue,
	 * updateViewClick and setViewClick use. With no profile given, the local user is loaded
	 * asynchronously and handled on the UI thread: null shows the empty state, otherwise
	 * notifySuccessResult(null) redraws icon and name before the first page is fetched.
	 */
	@Override
	public void setAndStart(AyTransaction trans) {
		setTitle("个人主页");
		currentInfoTemp = currentInfo;
		relatedUsersTemp = relatedUsers;
		initMainLayout();
		if (currentInfoTemp != null) {
			getMessages(false, null);
		} else {
			DalratorLoginAdapter.tagEditUserInfo();
			// 直接拿到本地的userInfo的信息
			DalratorLoginAdapter.saveUserInfo(context, new LoginCallBack() {
				public void callback(final UserInfo user) {
					AyUtility.runOnUIThread(new Runnable() {
						public void run() {
							if (user == null) {
								notifyFailedResult();
							} else {
								currentInfoTemp = user;
								notifySuccessResult(null);
								getMessages(false, null);
							}
						}
					});
				}
			}, false);
		}
		// These run before any asynchronous load returns, so with no profile yet the header shows
		// zero counts and the button takes the follow branch until a response runs updateViewClick
		// again.
		setViewValue();
		updateViewClick();
		setViewClick();
	}

	/**
	 * Both titles hand the target user to FollowersModule through its static fields, so they must
	 * be assigned before displayNextLevel opens the next level; the followers title uses state 2
	 * and the followed title state 1.
	 */
	private void setViewClick() {
		guanzhuzheTitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!AvoidDoubleClick.clickAble())
					return;
				FollowersModule.currentFollowState = 2;
				FollowersModule.who = currentInfoTemp.getImageId();
				displayNextLevel(null, null, "100115", "", null);
			}
		});
		guanzhuTitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!AvoidDoubleClick.clickAble())
					return;
				FollowersModule.currentFollowState = 1;
				FollowersModule.who = currentInfoTemp.getImageId();
				displayNextLevel(null, null, "100114", "", null);
			}
		});
	}

	/**
	 * Compares the locally stored user with the shown profile: the same user gets an edit button,
	 * anyone else a follow toggle. notifySuccessResult calls this again after each response so the
	 * listener matches the latest related users.
	 */
	private void updateViewClick() {
		UserInfo user = DalratorLoginAdapter.getUserInfoFromLocal();
		if (currentInfoTemp != null && user != null
				&& user.theSameUserInfo(currentInfoTemp)) {
			// 这种情况是表明当前人就是自己，此时编辑
			guanzhuBtn.setText("编辑个人主页");
			guanzhuBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!NetManager
							.checkRes(NetManager.JUST_SHOW_ERROR_DIALOG))
						return;
					if (UserInfo.getLoginUser() == null) {
						DalratorLoginAdapter.editNullAlert(context);
					} else {
						EditUserInfoModule.rebackQuite = true;
						UserInfo u = currentInfoTemp == null ? DalratorLoginAdapter
								.getUserInfoFromLocal() : currentInfoTemp;

						// Missing fields are collected only in organization apps, and fromOut 1
						// also requires outId and phone. For example, with a real name and outId
						// present but phone null, error becomes "电话\n" and the warning opens
						// instead of the editor.
						String error = "";
						if (AppInfo.getAppInfo().isOrganization
								&& u.getFirstUsername() == null)
							error += "真实姓名\n";
						if (AppInfo.getAppInfo().isOrganization
								&& u.fromOut == 1) {
							if (u.outId == null)
								error += "身份证号\n";
							if (u.phone == null)
								error += "电话\n";
						}
						if (!error.equals("")) {
							AlertDialog alert = new AlertDialog.Builder(context)
									.create();
							alert.setTitle("警告");
							alert.setMessage("个人资料不全,请填写以下内容:\n" + error
									+ "以使您正常使用APP:");
							alert.show();
							DalratorLoginAdapter.displayEdit(alert, null, false,
									context);
							// On dismiss the static profile and all drafts are cleared and the
							// list reloads using the current currentState and this page's own
							// currentInfoTemp.
							alert.setOnDismissListener(new OnDismissListener() {
								public void onDismiss(DialogInterface dialog) {
									currentInfo = null;
									UserInfo.clearAllDraft();
									getMessages(false, null);
								}
							});
						} else {
							DalratorLoginAdapter.editUserInfo(context);
						}
					}

				}
			});
		} else {
			// 这种情况是表明当前人不是自己，此时关注
			guanzhuBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!AvoidDoubleClick.clickAble())
						return;

					// Unfollowing asks for confirmation, but following happens at once. Each
					// callback applies its local update.
					if (hasFollow()) {// 把当前用户与follow用户处理。
						if (!NetSender
								.checkRes(NetSender.JUST_SHOW_ERROR_DIALOG))
							return;

						AlertDialog alert = new AlertDialog.Builder(context)
								.setTitle("确定取消关注?").setPositiveButton("确定",
										new Dialog.OnClickListener() {

											public void onClick(
													DialogInterface arg0,
													int arg1) {
												ForumTools.unFollow(context, forumId,
														currentInfoTemp
																.getImageId(),
														new BooleanCallback() {
															public void callback() {
																afterUnFollow();
															}
														});
											}
										}).setNegativeButton("取消", null).create();
						alert.show();

					} else {
						if (!NetManager
								.checkRes(NetManager.JUST_SHOW_ERROR_DIALOG))
							return;

						ForumTools.follow(context, forumId,
								currentInfoTemp.getImageId(),
								new BooleanCallback() {
									public void callback() {
										afterFollow();
									}
								});
					}
				}
			});
		}
		updateCount();
	}

	/**
	 * Without related users the labels keep what they last showed, zero from setViewValue on first
	 * display.
	 */
	private void updateCount() {
		if (relatedUsersTemp != null) {
			updateGuanzhuzheCount();
			updateGuanzhuCount();
			updateForumsCount();
		}
	}

	private void updateForumsCount() {
		forumCount.setText(getTotalForums() + "");
	}

	private void updateGuanzhuCount() {
		guanzhuCount.setText(getTotalUserFollowed() + "");
	}

	private void updateGuanzhuzheCount() {
		guanzhuzheCount.setText(getTotalFollowers() + "");
	}

	/**
	 * This and the next two getters scan relatedUsersTemp for the first entry matching the profile
	 * by theSameUserInfo and return one of its totals, or 0 when the list, profile or match is
	 * missing.
	 */
	private int getTotalUserFollowed() {
		if (relatedUsersTemp != null && relatedUsersTemp.size() > 0
				&& currentInfoTemp != null) {
			Iterator iterator = relatedUsersTemp.iterator();
			while (iterator.hasNext()) {
				UserInfo user = (UserInfo) iterator.next();
				if (user.theSameUserInfo(currentInfoTemp))
					return user.totalUserFollowed;
			}
		}
		return 0;
	}

	private int getTotalForums() {
		if (relatedUsersTemp != null && relatedUsersTemp.size() > 0
				&& currentInfoTemp != null) {
			Iterator iterator = relatedUsersTemp.iterator();
			while (iterator.hasNext()) {
				UserInfo user = (UserInfo) iterator.next();
				if (user.theSameUserInfo(currentInfoTemp))
					return user.totalPosts;
			}
		}
		return 0;
	}

	private int getTotalFollowers() {
		if (relatedUsersTemp != null && relatedUsersTemp.size() > 0
				&& currentInfoTemp != null) {
			Iterator iterator = relatedUsersTemp.iterator();
			while (iterator.hasNext()) {
				UserInfo user = (UserInfo) iterator.next();
				if (user.theSameUserInfo(currentInfoTemp))
					return user.totalFollowers;
			}
		}
		return 0;
	}

	/**
	 * modifyFollow must come first so updateGuanzhu and updateCount read the changed flag and
	 * follower total.
	 */
	final void afterFollow() {
		modifyFollow(true);
		updateGuanzhu();
		updateCount();
	}

	final void afterUnFollow() {
		modifyFollow(false);
		updateGuanzhu();
		updateCount();
	}

	private void updateGuanzhu() {
		if (hasFollow()) {
			guanzhuBtn.setText("已关注");
		} else {
			guanzhuBtn.setText("关注");
		}
	}

	/**
	 * Every matching entry is updated, not only the first; the follower total moves by one, so 5
	 * followers become 6 after a follow and 4 after an unfollow.
	 */
	private void modifyFollow(boolean follow) {
		if (relatedUsersTemp != null && relatedUsersTemp.size() > 0
				&& currentInfoTemp != null) {
			Iterator iterator = relatedUsersTemp.iterator();
			while (iterator.hasNext()) {
				UserInfo user = (UserInfo) iterator.next();
				if (user.theSameUserInfo(currentInfoTemp)) {
					user.iFollowHim = follow;
					if (follow) {
						user.totalFollowers++;
					} else {
						user.totalFollowers--;
					}
				}
			}
		}
	}

	/**
	 * Matches by equal, non-null imageId strings rather than theSameUserInfo, and returns the flag
	 * of the first match; a profile with a null imageId reads as not followed.
	 */
	final boolean hasFollow() {
		if (relatedUsersTemp == null || relatedUsersTemp.size() == 0
				|| currentInfoTemp == null)
			return false;
		Iterator iterator = relatedUsersTemp.iterator();
		while (iterator.hasNext()) {
			UserInfo uf = (UserInfo) iterator.next();
			String imageId = currentInfoTemp.getImageId();
			if (imageId != null && imageId.equals(uf.getImageId()))
				return uf.iFollowHim;
		}
		return false;
	}

	/**
	 * In the app this checks for, the grid and list choice is hidden and initMainLayout forces
	 * list style.
	 */
	private boolean hideChoose() {
		return CurrentApp.currentAppIsShigewanlixing();
	}

	private void hideChooseLayout() {
		View chooseLayout = headView
				.findViewById(ResourceLookup.getResourceId("R.id.personal_space_head_choose_all"));
		chooseLayout.setVisibility(View.GONE);
	}

	/**
	 * Inflates the header and caches its views; the style buttons only change style_current and
	 * rebuild the adapter around the existing showMessages, without refetching.
	 */
	private void initHeadView() {
		headView = (LinearLayout) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.personal_space_head"), null);
		headView.setBackgroundColor(ThemeColors.BACKGROUND);
		View layout = headView.findViewById(
				ResourceLookup.getResourceId("R.id.personal_space_head_infolayout"));
		layout.setLayoutParams(infoP);
		userIcon = (SpotliveImageView) findViewById(headView, ResourceLookup
				.getResourceId("R.id.personal_space_head_icon"));
		userName = (TextView) findViewById(headView, ResourceLookup
				.getResourceId("R.id.personal_space_head_name"));
		forumTitle = (TextView) findViewById(headView, ResourceLookup
				.getResourceId("R.id.personal_space_head_forum"));

		forumCount = (TextView) findViewById(headView, ResourceLookup
				.getResourceId("R.id.personal_space_head_forum_count"));
		guanzhuzheTitle = (TextView) findViewById(headView, ResourceLookup
				.getResourceId("R.id.personal_space_head_guanzhuzhe"));
		guanzhuzheCount = (TextView) findViewById(headView, ResourceLookup
				.getResourceId("R.id.personal_space_head_guanzhuzhe_count"));
		guanzhuTitle = (TextView) findViewById(headView, ResourceLookup
				.getResourceId("R.id.personal_space_head_guanzhu"));
		guanzhuCount = (TextView) findViewById(headView, ResourceLookup
				.getResourceId("R.id.personal_space_head_guanzhu_count"));
		guanzhuBtn = (AyButton) findViewById(headView, ResourceLookup
				.getResourceId("R.id.personal_space_head_guanzhu_btn"));
		chooseGridBtn = (AyButton) findViewById(headView, ResourceLookup
				.getResourceId("R.id.personal_space_head_grid"));
		chooseListBtn = (AyButton) findViewById(headView, ResourceLookup
				.getResourceId("R.id.personal_space_head_list"));
		guanzhuBtn.setText("关注");

		chooseGridBtn.setText("宫格");
		chooseListBtn.setText("列表");
		chooseGridBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				style_current = style_Grid;
				setForumAdapter();
				if (showMessages == null) {
					notifyFailedResult();
				} else {
					afterOperationList();
				}

			}

		});
		chooseListBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				style_current = style_List;
				setForumAdapter();
				if (showMessages == null) {
					notifyFailedResult();
				} else {
					afterOperationList();
				}
			}
		});
	}

	/**
	 * style_current only ever holds style_Grid or style_List, so one case always assigns
	 * forumAdapter before it is used below.
	 */
	final void setForumAdapter() {
		switch (style_current) {
		case style_Grid:
			forumAdapter = new PersonalSpaceGridAdapter(context);
			forumAdapter.setForumId(forumId);
			break;
		case style_List:
			if (CurrentApp.currentAppIsSAPE()) {
				forumAdapter = new ForumMessageSapeAdapter(context);
			} else {
				forumAdapter = new ForumMessageXingNormalAdapter(context);
			}
			forumAdapter.setForumId(forumId);
			break;
		}

		forumAdapter.setMessages(showMessages);
		forumAdapter.setUserIconCanClick(false);
		pullableListView.setAdapter(forumAdapter);
	}

	/**
	 * Name and icon are filled only when a profile is known; the counts start as "0" until
	 * updateCount has related users.
	 */
	private void setViewValue() {
		if (currentInfoTemp != null) {
			currentInfoTemp.showPersonImg(userIcon, true, true);
			userName.setText(currentInfoTemp.getShowName(true));
		}
		userIcon.setLayoutParams(iconP);

		userName.setTextColor(ThemeColors.NAME_TEXT);
		userName.setTextSize(currentTxtSize);
		forumCount.setTextSize(currentTxtSize);
		forumCount.setTextColor(ThemeColors.COUNT_TEXT);
		forumTitle.setTextSize(currentTxtSize);
		forumTitle.setTextColor(ThemeColors.TITLE_TEXT);
		guanzhuzheCount.setTextSize(currentTxtSize);
		guanzhuzheCount.setTextColor(ThemeColors.COUNT_TEXT);
		guanzhuzheTitle.setTextSize(currentTxtSize);
		guanzhuzheTitle.setTextColor(ThemeColors.TITLE_TEXT);
		guanzhuCount.setTextSize(currentTxtSize);
		guanzhuCount.setTextColor(ThemeColors.COUNT_TEXT);
		guanzhuTitle.setTextSize(currentTxtSize);
		guanzhuTitle.setTextColor(ThemeColors.TITLE_TEXT);

		forumTitle.setText("帖子");
		forumCount.setText("0");
		guanzhuzheTitle.setText("关注者");
		guanzhuzheCount.setText("0");
		guanzhuTitle.setText("关注");
		guanzhuCount.setText("0");
		// The follow or edit button keeps this fixed green whatever the theme.
		guanzhuBtn.setSpecialBtn(context, Color.rgb(34, 212, 76),
				ThemeColors.TITLE_TEXT, ThemeColors.BACKGROUND);
		chooseGridBtn.setTranBgBtn(context);
		chooseListBtn.setTranBgBtn(context);
	}

	/**
	 * The header must be built before it is added to the list, and the style must be settled
	 * before setForumAdapter creates the first adapter.
	 */
	private void initMainLayout() {
		initHeadView();

		refreshLayout = (PullToRefreshLayout) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.personal_space"), null);
		currentLayout.addView(refreshLayout, params);
		// 设置下拉刷新监听
		refreshLayout.setOnRefreshListener(new PullToRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// A refresh resets paging to the first page; loadMore keeps nextPage so the fetch
				// asks for the following page.
				currentState = REFRESH;
				nextPage = firstPage;
				getMessages(false, pullToRefreshLayout);
			}

			@Override
			public void loadMore(PullToRefreshLayout pullToRefreshLayout) {
				// 加载更多
				currentState = LoadMore;
				getMessages(false, pullToRefreshLayout);
			}

		});
		pullableListView = (PullableListView) findViewById(refreshLayout, ResourceLookup
				.getResourceId("R.id.personal_space_listview"));
		pullableListView.setDividerHeight(0);
		// The header is added before the adapter is set, which older Android ListView versions
		// require.
		pullableListView.addHeaderView(headView);
		if (hideChoose()) {
			style_current = style_List;
			hideChooseLayout();
		}
		setForumAdapter();
	}

	/**
	 * Related users come from the first post on the page, or from the response's own user list
	 * when the page has no posts. For example, a refresh returning 10 posts shows 10 and sets
	 * nextPage to 2; a load-more returning 5 shows 15 and sets nextPage to 3; a load-more
	 * returning nothing changes neither list nor page.
	 */
	final void notifySuccessResult(String json) {
		if (currentInfoTemp != null) {
			currentInfoTemp.showPersonImg(userIcon, true, true);
			userName.setText(currentInfoTemp.getShowName(true));
		}

		List messages = ForumMessage.getForumMessages(json);
		if (messages != null) {
			if (messages.size() == 0) {
				relatedUsersTemp = ForumMessage.getForumUsers(json);
			} else {
				relatedUsersTemp = ((ForumMessage) messages.get(0))
						.getUserInfos();
			}
			updateGuanzhu();
			updateViewClick();
		}
		Iterator iterator;
		switch (currentState) {
		case REFRESH:
			allMessages.clear();
			showMessages.clear();
			iterator = messages.iterator();
			while (iterator.hasNext()) {
				ForumMessage message = (ForumMessage) iterator.next();
				showMessages.add(message);
				allMessages.add(message);
			}
			nextPage = firstPage + 1;
			break;
		case LoadMore:
			iterator = messages.iterator();
			while (iterator.hasNext()) {
				ForumMessage message = (ForumMessage) iterator.next();
				allMessages.add(message);
			}
			// Posts are appended to allMessages before this check, and showMessages is rebuilt
			// from allMessages only when the page brought posts.
			if (messages.size() > 0) {
				nextPage++;
				showMessages.clear();
				iterator = allMessages.iterator();
				while (iterator.hasNext()) {
					ForumMessage message = (ForumMessage) iterator.next();
					showMessages.add(message);
				}
			}
			break;
		}
		forumAdapter.setMessages(showMessages);
		forumAdapter.notifyDatas();
		afterOperationList();
	}

	/**
	 * Keeps whatever is already shown and only refreshes the adapter and the empty-state view.
	 */
	final void notifyFailedResult() {
		forumAdapter.setMessages(showMessages);
		forumAdapter.notifyDatas();
		afterOperationList();
	}

	/**
	 * A refresh always asks for firstPage and a load-more for nextPage; 0 is returned only if
	 * currentState holds neither value.
	 */
	private int getCurrentPage() {
		int page = 0;
		switch (currentState) {
		case REFRESH:
			page = firstPage;
			break;
		case LoadMore:
			page = nextPage;
			break;
		}
		return page;
	}

	private void afterOperationList() {
		checkForums();
	}

	/**
	 * An empty or null list shows the no-data layout with its message; any posts hide it.
	 */
	private void checkForums() {
		if (showMessages != null && showMessages.size() > 0) {
			hideNodataLayout();
		} else {
			showNodataLayout();
			setNodataDesc("暂无帖子");
		}
	}

	/**
	 * Requires currentInfoTemp to be set. The user id sent is imageId, falling back to
	 * followerUserId and then userId, each treated as missing when null, empty or the literal
	 * "null".
	 */
	final void getMessages(boolean hideLoading, final PullToRefreshLayout layout) {
		String who = currentInfoTemp.getImageId();
		if (who == null || who.equals("") || who.equals("null")) {
			who = currentInfoTemp.followerUserId;
		}
		if (who == null || who.equals("null") || who.equals("")) {
			who = currentInfoTemp.userId;
		}
		ForumTools.getPersonalMessages(context, forumId, getCurrentPage(),
				hideLoading, who, new ForumMessagesCallback() {

					@Override
					public void getForumMessages(String json) {
						// layout is null for loads not started by a pull gesture; otherwise the
						// animation matching currentState at callback time is ended, reported as
						// success even when json is null.
						if (layout != null) {
							if (currentState == REFRESH) {
								layout.refreshFinish(PullToRefreshLayout.SUCCEED);
							} else {
								layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							}
						}
						// A null response keeps the shown posts and adds the reload layout on top
						// of the empty-state check.
						if (json != null) {
							notifySuccessResult(json);
						} else {
							notifyFailedResult();
							showReloadLayout();
						}
					}
				});
	}
}
