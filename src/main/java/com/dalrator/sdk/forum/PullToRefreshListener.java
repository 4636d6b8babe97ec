package com.dalrator.sdk.forum;

import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

/** The pull listener under the name this package's screens use. */
public interface PullToRefreshListener extends PullToRefreshLayout.OnRefreshListener {
}
