/*
 * Runs a forum screen: a paged message list inside a pull-to-refresh layout, with a floating
 * button that opens the post screen. setAndStart builds the views, reads forumId from the item's
 * subtitle, and binds a ForumMessageAdapter to showMessages. getMessages requests a page from
 * ForumTools.toViewForums, with the page number chosen by currentState. notifySuccessResult then
 * replaces or appends into allMessages and mirrors it into showMessages before the adapter is
 * notified. currentState must be set before getMessages runs, because both the page choice and the
 * merge mode read it when the request is made and when its result comes back.
 */
package com.dalrator.sdk.forum;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.forum.objs.ForumMessage;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ui.fragment.UserInfoInterface;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class ForumModule extends SpotliveModule implements UserInfoInterface {

    /**
     * The adapter keeps the showMessages list. That list is cleared and refilled in place, never
     * replaced.
     */
    private ForumMessageAdapter forumAdapter;

    private String topic;

    PullableListView pullableListView;

    /**
     * Holds REFRESH or LoadMore. It selects the page to request and whether a result replaces or
     * extends the list.
     */
    int currentState = REFRESH;

    private static final int REFRESH = 1;

    private static final int LoadMore = 2;

    /**
     * nextPage is the page the next load-more asks for. A refresh resets it to firstPage + 1, that
     * is 2.
     */
    private int firstPage = 1, nextPage = firstPage;

    private final int initImage = 0;

    /**
     * Stays 0 unless setAndStart parses a numeric subtitle.
     */
    long forumId = 0;

    private PullToRefreshLayout refreshLayout;

    public ForumModule(Context context) {
        super(context);
        // The post button is created here so the login callbacks can show or hide it even before
        // setAndStart adds it to the layout.
        postTiezi = new ImageView(context);
        postTiezi.setContentDescription("发帖");
        showMessages = new ArrayList<ForumMessage>();
        allMessages = new ArrayList<ForumMessage>();
    }

    @Override
    public void afterHideLoginUi() {
        super.afterHideLoginUi();
        if (postTiezi != null) {
            postTiezi.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterShowLoginUi() {
        super.afterShowLoginUi();
        if (postTiezi != null) {
            postTiezi.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAyTitle(String title) {
    }

    final Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            case initImage:
                break;

            default:
                break;
            }
        }
    };

    @Override
    public void sendInitImageMessage(String url) {
        super.sendInitImageMessage(url);
        android.os.Message msgInit = new android.os.Message();
        msgInit.what = initImage;
        msgInit.obj = url;
        // The message goes to handler, whose switch takes no action for initImage or any other
        // code.
        handler.sendMessage(msgInit);
    }

    @Override
    public void updateAdapter(String str) {
    }

    private void initRefreshListView() {
        refreshLayout = (PullToRefreshLayout) View.inflate(context,
                ResourceLookup.getResourceId("R.layout.personal_space"), null);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // The state is set first because getMessages reads it through getCurrentPage, and
                // the callbacks read it in notifySuccessResult and afterOperationList.
                currentState = REFRESH;
                getMessages(true, pullToRefreshLayout);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                currentState = LoadMore;
                getMessages(true, pullToRefreshLayout);
            }
        });
        pullableListView = (PullableListView) findViewById(refreshLayout,
                ResourceLookup.getResourceId("R.id.personal_space_listview"));
        pullableListView.setDividerHeight(0);
    }

    List<ForumMessage> showMessages;
    private List<ForumMessage> allMessages;

    @Override
    public void setAndStart(AyTransaction tran) {
        transaction = tran;
        mustLogin = true;
        item = MousekeTools.getItemFromItemId(tran.getTransactionId(),
                tran.getParentId());
        if (item != null) {
            setTitle(item.getTitle());
        }
        // A null item or a non-numeric subtitle makes the parse throw. The exception is swallowed,
        // so forumId keeps its previous value.
        try {
            forumId = Long.parseLong(item.getSubtitle());
        } catch (Exception e) {
        }

        initRefreshListView();
        currentLayout.addView(refreshLayout, params);
        addView(postTiezi);
        // The post button is one sixth of the screen width and sits bottom-right with a
        // quarter-size margin. For example, 1080 px gives 180 px with 45 px margins.
        int width = SpotliveTabBarRootActivity.getScreenWidth() / 6;
        postTiezi.setImageResource(ResourceLookup
                .getResourceId("R.drawable.add_dazibao"));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width);

        lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        lp.bottomMargin = lp.rightMargin = width / 4;
        postTiezi.setLayoutParams(lp);
        postTiezi.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The post screen opens only when no login is needed. PostTiezi's static forum id
                // and topic are filled before screen 100113 opens.
                if (!DalratorLoginAdapter.needLogin(transaction, ForumModule.this, mustLogin)) {
                    PostTiezi.forumId = forumId;
                    PostTiezi.topic = getTopic();
                    MousekeTools.displayNextUi(currentActivity,
                            ForumModule.this, 100113, "", null,
                            SpotLiveEngine.userInfo, context);
                }
            }
        });

        pullableListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                ForumMessageDetailModule.forumId = forumId;
                // Rows are looked up in allMessages. After each successful merge, showMessages
                // holds the same elements in the same order.
                ForumMessageDetailModule.forumMessage = allMessages.get(position);
                MousekeTools.displayNextUi(currentActivity, ForumModule.this,
                        100110, "", null, SpotLiveEngine.userInfo, context);
            }
        });

        forumAdapter = new ForumMessageAdapter(context);
        forumAdapter.setMessages(showMessages);
        pullableListView.setAdapter(forumAdapter);
    }

    private ImageView postTiezi;

    boolean refresh = true;

    @Override
    public void spotliveOnResume() {
        super.spotliveOnResume();
        // An empty list forces a load on every resume.
        if (showMessages != null && showMessages.size() == 0) {
            refresh = true;
        }
        // When the user has not logged in and a login is needed, loading is suppressed.
        if (DalratorLoginAdapter.hasLogin() || !DalratorLoginAdapter.needLogin(transaction, ForumModule.this, mustLogin)) {
        } else {
            refresh = false;
        }
        if (refresh) {
            getMessages(false, null);
            // The flag is cleared after loading, so later resumes reload only if the list is still
            // empty.
            refresh = false;
        }
    }

    @Override
    public void loginSuccess() {
        super.loginSuccess();
        // After a login, the list loads without a pull indicator to finish.
        getMessages(false, null);
    }

    final void notifySuccessResult(String result) {
        List<ForumMessage> forumMessages = ForumMessage
                .getForumMessages(result);
        switch (currentState) {
        // A refresh replaces both lists with the first page and sets the next load-more to page 2.
        case REFRESH:
            allMessages.clear();
            showMessages.clear();
            for (ForumMessage m : forumMessages) {
                showMessages.add(m);
                allMessages.add(m);
            }
            nextPage = firstPage + 1;

            break;
        // A load-more appends to allMessages. Only a non-empty page advances nextPage and rebuilds
        // showMessages, so after a refresh a 10-message page moves nextPage from 2 to 3, while an
        // empty page leaves it at 2.
        case LoadMore:
            for (ForumMessage m : forumMessages) {
                allMessages.add(m);
            }
            if (forumMessages.size() > 0) {
                nextPage += 1;
                showMessages.clear();
                for (ForumMessage m : allMessages) {
                    showMessages.add(m);
                }
            }
            break;
        default:
            break;
        }
        forumAdapter.setMessages(showMessages);
        forumAdapter.notifyDatas();
    }

    /**
     * On failure the lists are left untouched, and the adapter is simply notified again.
     */
    final void notifyFailedResult() {
        forumAdapter.setMessages(showMessages);
        forumAdapter.notifyDatas();
    }

    /**
     * REFRESH asks for page 1 and LoadMore asks for nextPage. Any other state yields 0.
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
        default:
            break;
        }
        return page;
    }

    final void afterOperationList(PullToRefreshLayout pullToRefreshLayout) {
        // The layout is null when the load came from a resume or a login. Success and failure
        // alike finish the indicator with SUCCEED.
        if (pullToRefreshLayout != null) {
            switch (currentState) {
            case REFRESH:
                pullToRefreshLayout
                        .refreshFinish(PullToRefreshLayout.SUCCEED);
                break;
            case LoadMore:
                pullToRefreshLayout
                        .loadmoreFinish(PullToRefreshLayout.SUCCEED);
                break;
            default:
                break;
            }
        }
    }

    private String getTopic() {
        Item item = MousekeTools.getItemWithTransaction(transaction);
        // The topic comes from option7 of the transaction's item, or is null when there is no
        // item.
        return item != null ? item.getOption7() : null;
    }

    final void getMessages(final boolean toRefreshList,
            final PullToRefreshLayout pullToRefreshLayout) {
        // toRefreshList is passed to toViewForums and also decides whether the pull indicator is
        // finished when the result arrives.
        ForumTools.toViewForums(context, forumId, getTopic(),
                getCurrentPage(), toRefreshList, new ForumToolsListener() {

                    @Override
                    public void onSuccess(String result) {
                        notifySuccessResult(result);
                        if (toRefreshList) {
                            afterOperationList(pullToRefreshLayout);
                        }
                    }

                    @Override
                    public void onFailed() {
                        notifyFailedResult();
                        if (toRefreshList) {
                            afterOperationList(pullToRefreshLayout);
                        }
                    }
                });
    }
}
