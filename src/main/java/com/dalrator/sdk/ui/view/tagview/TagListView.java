package com.dalrator.sdk.ui.view.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags shown left to right, running on to the next line when a line is full. A tap on a tag
 * reaches the OnTagClickListener; what the tag's state becomes is the listener's choice.
 */
public class TagListView extends ViewGroup {
    public interface OnTagClickListener {
        void onTagClick(TagView tagview, Tag tag);
    }

    private final List tags = new ArrayList();
    private final int space;
    private OnTagClickListener onTagClickListener;

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        space = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    /** Shows the tags: in place of the ones shown when replace is true, after them when false. */
    public void setTags(List tags, boolean replace) {
        if (replace) {
            this.tags.clear();
            removeAllViews();
        }
        for (Object o : tags) {
            final Tag tag = (Tag) o;
            final TagView view = new TagView(getContext(), tag);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null)
                        onTagClickListener.onTagClick(view, tag);
                }
            });
            this.tags.add(tag);
            addView(view);
        }
    }

    public List getTags() {
        return tags;
    }

    /** The view that shows the tag, or null when it is not shown here. */
    public View getViewByTag(Tag tag) {
        int i = tags.indexOf(tag);
        return i < 0 ? null : getChildAt(i);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(width, resolveSize(place(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, true);
    }

    /** Runs the children in lines within width (laying them out when layout) and returns the height. */
    private int place(int width, boolean layout) {
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += lineHeight + space;
                lineHeight = 0;
            }
            if (layout)
                child.layout(x, y, x + w, y + h);
            x += w + space;
            lineHeight = Math.max(lineHeight, h);
        }
        return y + lineHeight + getPaddingBottom();
    }
}
