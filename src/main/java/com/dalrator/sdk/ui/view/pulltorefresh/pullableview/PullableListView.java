package com.dalrator.sdk.ui.view.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list inside a PullToRefreshLayout; the layout pulls it when it shows its top or end. */
public class PullableListView extends ListView {
    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
