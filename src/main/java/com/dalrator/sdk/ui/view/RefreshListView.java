package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.widget.ListView;

/** The list a module makes for itself. */
public class RefreshListView extends ListView {
    public RefreshListView(Context context) {
        super(context);
    }
}
