/*
 * Shows a forum's posts in a pull-to-refresh list with a floating post button for logged-in users.
 * setAndStart builds the views and picks the row adapter from the module's JSON object. On resume,
 * or once user info arrives, nextOperation either shows an audit prompt or starts the first fetch,
 * only once. Each fetch goes through ForumTools.toViewForums with a page chosen by currentState.
 * MessagesResponseListener passes each answer to notifySuccessResult or notifyFailedResult, which
 * update the shared lists, the adapter and the no-data view, so the state must be set before every
 * request.
 */
package com.dalrator.sdk.forum;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrator.myapp.AppNavigator;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.forum.objs.ForumMessage;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.userinfo.UserInfoModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumMDModule extends SpotliveModule implements GetUserInfoInterface {
	/**
	 * Values of currentState: REFRESH asks for the first page and replaces both lists, while
	 * LoadMore asks for nextPage and appends.
	 */
	private static final int REFRESH = 1;
	// 使用这个adapter
	public static final int adapter_MD = 1;
	public static final int adapter_Sape = 2;
	public static final int adapter_Xing = 3;
	public static final int adapter_Xing_normal = 4;
	// 使用哪一个adapter的关键字
	public static final String key_whichAdapter = "forum_adapter_kind";
	private static final int LoadMore = 2;
	/**
	 * Overwritten by the forum_adapter_kind value when the module's JSON object has one; otherwise
	 * it stays adapter_MD.
	 */
	private int currentAdapter = adapter_MD;
	private ForumMessageBaseAdapter forumAdapter;
	int currentState = REFRESH;
	private final int initImage = 0;
	private PullToRefreshLayout refreshLayout;
	private PullableListView pullableListView;
	/**
	 * Stays 0 when the item or its option2 is missing or is not a number.
	 */
	long forumId = 0;
	private int firstPage = 1;
	/**
	 * The page the next load-more requests; it is set to firstPage + 1 after each refresh and
	 * advances only when a page comes back non-empty.
	 */
	private int nextPage = firstPage;
	final Handler handler = new InitImageHandler();

	@Override
	public void sendInitImageMessage(String title) {
        super.sendInitImageMessage(title);
		Message msg = new Message();
		msg.what = initImage;
		msg.obj = title;
		handler.sendMessage(msg);
	}
	private ImageView postTiezi;
	/**
	 * Titles passed here are ignored; the shown title comes from the item in setAndStart.
	 */
	@Override
	public void setAyTitle(String title) {
	}

	public ForumMDModule(Context context) {
		super(context);
		postTiezi = new ImageView(context);
		postTiezi.setContentDescription("发帖");
		showMessages = new ArrayList();
		allMessages = new ArrayList();
	}

	/**
	 * A missing key or an unreadable value keeps the current kind, and a value outside 1 to 4
	 * leaves forumAdapter unchanged.
	 */
	private void initCurrentAdapterKind() {
		// 查看当前的adapter 是哪一个
		JSONObject jsonObject = (JSONObject) getObject();
		if (jsonObject != null && jsonObject.has(key_whichAdapter)) {
			try {
				currentAdapter = jsonObject.getInt(key_whichAdapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		switch (currentAdapter) {
		case adapter_MD:
			forumAdapter = new ForumMessageMDAdapter(context);
			break;
		case adapter_Sape:
			forumAdapter = new ForumMessageSapeAdapter(context);
			break;
		case adapter_Xing:
			forumAdapter = new ForumMessageXingAdapter(context);
			break;
		case adapter_Xing_normal:
			forumAdapter = new ForumMessageXingNormalAdapter(context);
			break;
		default:
			break;

		}
	}

	@Override
	public void afterHideLoginUi() {
		super.afterHideLoginUi();
		if (postTiezi != null)
			postTiezi.setVisibility(View.VISIBLE);
	}

	@Override
	public void afterShowLoginUi() {
		super.afterShowLoginUi();
		if (postTiezi != null)
			postTiezi.setVisibility(View.GONE);
	}

	/**
	 * Must run before setAndStart adds refreshLayout to the page and sets the adapter on
	 * pullableListView.
	 */
	private void initRefreshListView() {
		refreshLayout = (PullToRefreshLayout) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.personal_space"), null);
		refreshLayout.setOnRefreshListener(new PageRefreshListener());
		// 取得实例 设置item 没有分割线
		pullableListView = (PullableListView) findViewById(refreshLayout,
				ResourceLookup.getResourceId("R.id.personal_space_listview"));
		pullableListView.setDividerHeight(0);
	}

	@Override
	public void setAndStart(AyTransaction ayTransaction) {
		DalratorLoginAdapter.tagEditUserInfo();
		this.transaction = ayTransaction;
		mustLogin = true;
		boolean needAutoShowLoginUi = DalratorLoginAdapter.needLogin(ayTransaction,
				null, true);
		if (needAutoShowLoginUi) {
			showLoginUi();
            UserInfoModule.isLogining = true;
        }
        item = MousekeTools.getItemFromItemId(ayTransaction
                .getTransactionId(), ayTransaction.getParentId());
        if (item != null) {
            setTitle(item.getTitle());
        }
        // A null item makes getOption2 throw, which the catch swallows like a parse error, leaving
        // forumId at 0.
        try {
            forumId = Long.parseLong(item.getOption2());
        } catch (Exception e) {
        }
		// 初始化adapter
		initCurrentAdapterKind();
        // Both the adapter and the list view must exist before the adapter is filled and attached
        // at the end of this method.
        initRefreshListView();
		currentLayout.addView(refreshLayout, params);
		addView(postTiezi);
		// The post button is a square one sixth of the screen width, with right and bottom margins
		// a quarter of that; a 1080-pixel screen gives a 180-pixel button with 45-pixel margins,
		// since integer division drops remainders.
		int size = SpotliveTabBarRootActivity.getScreenWidth() / 6;
		postTiezi.setImageResource(ResourceLookup.getResourceId("R.drawable.add_dazibao"));
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				size, size);
		layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		size = size / 4;
		layoutParams.rightMargin = size;
		layoutParams.bottomMargin = size;
		postTiezi.setLayoutParams(layoutParams);
		postTiezi.setOnClickListener(new PostClickListener());
		// showMessages is still empty here, because no fetch starts in this method; the first
		// fetch comes from nextOperation.
		forumAdapter.setMessages(showMessages);
		forumAdapter.setForumId(forumId);
		pullableListView.setAdapter(forumAdapter);
	}

	@Override
	public void updateList() {
		super.updateList();
		hideNodataLayout();
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		// Login is checked on every resume, and only a logged-in user reaches nextOperation.
		if (!DalratorLoginAdapter.hasLogin()) {
			showLoginUi();
		} else {
			hideLoginUi();
			nextOperation();
		}
	}

	@Override
	public void afterGetUserInfo(String userInfo) {
		nextOperation();
	}

	/**
	 * Runs on resume and after user info arrives. When the audit prompt is shown, the button is
	 * hidden and nothing is fetched. Otherwise the first fetch runs once, guarded by hasGetMsg,
	 * with the loading dialog and no gesture to finish; currentState still holds its initial
	 * REFRESH then, so page 1 is requested.
	 */
	private void nextOperation() {
		// 进行晒工程审核
		if (jump2XingAudit()) {
			postTiezi.setVisibility(View.GONE);
		} else {
			postTiezi.setVisibility(View.VISIBLE);
			if (!hasGetMsg) {
				getMessages(false, null);
                hasGetMsg = true;
            }
		}
	}

	// 进行晒工程审核
	private boolean jump2XingAudit() {
		// True only for the one app checked below, when the item is not one of the six excluded
		// ids and the local user exists but is not an approved member; it then also shows a prompt
		// whose OK calls displayNextUi with 100116. A logged-out user gets false.
		boolean result = false;
		if (CurrentApp.currentAppIsShigewanlixing()) {
			if (item != null) {
				long itemId = item.getItemId();
				if (itemId == 469010 || itemId == 469011 || itemId == 469726
						|| itemId == 469725 || itemId == 469724
						|| itemId == 469868) {// 这些ITEMID 不做此操作
					return result;
				}
			}
			UserInfo userInfo = DalratorLoginAdapter.getUserInfoFromLocal();
			if (userInfo == null) { // 未登录 则 不处理
			} else {
				boolean huiyuanOfXing = userInfo.isHuiyuanOfXing();
				if (!huiyuanOfXing) {// 没审核通过
					// 跳转
					result = true;
                    AyDialog.showSimpleMsgOnlyOk(
                            context, "请先提交审核,才能进行交流",
                            new AuditPromptListener());
				}
			}
		}
		return result;
	}

	/**
	 * showMessages is the list handed to the adapter, while allMessages collects every loaded
	 * page; a refresh clears both.
	 */
	private List showMessages; // 显示的
	private List allMessages;

	/**
	 * A refresh replaces both lists with page 1 and sets nextPage to 2. A load-more appends to
	 * allMessages and, only for a non-empty page, advances nextPage and copies allMessages into
	 * showMessages. Example: after a refresh with 10 posts, a load-more returning 8 gives 18 shown
	 * and nextPage 3, while an empty answer leaves 10 shown and nextPage 2, so the next pull-up
	 * asks for page 2 again.
	 */
	final void notifySuccessResult(String msg) {
		List forumMessages = ForumMessage.getForumMessages(msg);
		switch (currentState) {
		case REFRESH:
			allMessages.clear();
			showMessages.clear();
			for (Object object : forumMessages) {
				showMessages.add(object);
				allMessages.add(object);
			}
			nextPage = firstPage + 1;
			break;
		case LoadMore:
			for (Object object : forumMessages) {
				allMessages.add(object);
			}
			if (forumMessages.size() > 0) {// 获取到了 那 nextPage++;
				nextPage++;
				showMessages.clear();
				for (Object object : allMessages) {
					showMessages.add(object);
				}
			}
			break;
		}
		forumAdapter.setMessages(showMessages);
		forumAdapter.notifyDatas();
		afterOperationList(null);
	}

	/**
	 * A failure keeps the lists and the page counter as they were; the adapter is only redrawn.
	 */
	final void notifyFailedResult() {
		forumAdapter.setMessages(showMessages);
		forumAdapter.notifyDatas();
		afterOperationList(null);
	}

	/**
	 * Set after the first fetch from nextOperation so that later resumes do not fetch again;
	 * further loads come only from pull gestures.
	 */
	boolean hasGetMsg = false;
	/**
	 * The page number follows currentState, not the hideLoading argument of getMessages, so
	 * currentState must be set before fetching. Any other state gives page 0.
	 */
	private int getCurrentPage() {
		int currentPage = 0;
		switch (currentState) {
		case REFRESH:
			currentPage = firstPage;
			break;
		case LoadMore:
			currentPage = nextPage;
			break;
		}
		return currentPage;
	}

    /**
     * Called twice per answer. The notify methods pass null, which only updates the no-data view;
     * the listener then passes the gesture's layout, which also ends the refresh or load-more
     * animation matching currentState. With a null layout, as on the first load, no gesture is
     * finished.
     */
    final void afterOperationList(
            PullToRefreshLayout pullToRefreshLayout) {
        checkForums();
		if (pullToRefreshLayout != null)
			switch (currentState) {
			case REFRESH:
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				break;
			case LoadMore:
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				break;
			}
	}

	/**
	 * An empty or null list shows the no-data view with a prompt to post.
	 */
	private void checkForums() {
		if (showMessages == null || showMessages.size() <= 0)
        {
            showNodataLayout();
            setNodataDesc("点击右下角按钮发帖");

        }
		else
			hideNodataLayout();
	}

	/**
	 * 获取话题并返回。
	 */
	private String getTopic() {
		String topic = null;
		Item item = MousekeTools.getItemWithTransaction(transaction);
		if (item != null) {
			topic = item.getOption7();
		}
		return topic;
	}

	/**
	 * The page is taken from currentState at call time, and the listener keeps the layout so the
	 * answer can finish that gesture.
	 */
	final void getMessages(boolean hideLoading,
                           final PullToRefreshLayout pullToRefreshLayout) {
		ForumTools.toViewForums(context, forumId, getTopic(),
				getCurrentPage(), hideLoading, new MessagesResponseListener(pullToRefreshLayout));
	}

	@Override
	public void ayRecycle() {
		super.ayRecycle();
		forumAdapter.clear();
	}

	/**
	 * The module's handler. initImage messages, sent by sendInitImageMessage, are received but
	 * cause no action.
	 */
	private class InitImageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case initImage:
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The pull gestures: a pull down reloads the first page, a pull up loads the next one. The state
	 * is set first, because the page and the way the answer joins the lists both follow it; true hides
	 * the loading dialog, since the gesture shows its own.
	 */
	private class PageRefreshListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			currentState = REFRESH;
			getMessages(true, pullToRefreshLayout);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			currentState = LoadMore;
			getMessages(true, pullToRefreshLayout);
		}
	}

	/**
	 * The post button: once a user is logged in, opens the new-post screen (100113) for this forum and
	 * the topic of the module's item.
	 */
	private class PostClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (!DalratorLoginAdapter.needLogin(transaction, ForumMDModule.this, mustLogin)) {
				PostTiezi.forumId = forumId;
				PostTiezi.topic = getTopic();
				MousekeTools.displayNextUi(null, null, 100113, "", null, SpotLiveEngine.userInfo, context);
			}
		}
	}

	/**
	 * OK first calls AppNavigator.beforeDisplayNextUi and then calls displayNextUi with 100116.
	 */
	private class AuditPromptListener implements AyDialog.AyDialogListener {
		@Override
		public void afterClick() {
			AppNavigator.beforeDisplayNextUi();
			MousekeTools.displayNextUi(null, null, 100116, "", null, SpotLiveEngine.userInfo, context);
		}
	}

	/**
	 * Sends a fetch answer to the list update, then finishes the pull gesture that started it, if
	 * there was one.
	 */
	private class MessagesResponseListener implements BaseTask.ResponseListener {
		private final PullToRefreshLayout pullToRefreshLayout;

		MessagesResponseListener(PullToRefreshLayout layout) {
			this.pullToRefreshLayout = layout;
		}

		@Override
		public void onSuccess(String msg) {
			notifySuccessResult(msg);
			afterOperationList(this.pullToRefreshLayout);
		}

		@Override
		public void onFailed(String msg) {
			notifyFailedResult();
			afterOperationList(this.pullToRefreshLayout);
		}
	}
}
