package com.dalrator.sdk.ui.view.tagview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** The view of one Tag in a TagListView: its title. */
public class TagView extends TextView {
    public TagView(Context context, Tag tag) {
        super(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad * 2, pad, pad * 2, pad);
        setGravity(Gravity.CENTER);
        setText(tag.getTitle());
    }
}
