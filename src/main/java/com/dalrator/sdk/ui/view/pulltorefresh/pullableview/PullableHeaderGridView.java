package com.dalrator.sdk.ui.view.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The grid inside a PullToRefreshLayout; the layout pulls it when it shows its top or end. */
public class PullableHeaderGridView extends GridView {
    public PullableHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
