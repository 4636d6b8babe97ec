package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A plain list; MousekeTools.setListViewHeightBasedOnChildren sizes it to its rows. */
public class BaseListView extends ListView {
    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
