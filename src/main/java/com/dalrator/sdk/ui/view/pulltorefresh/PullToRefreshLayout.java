package com.dalrator.sdk.ui.view.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A layout around one scrolling content view (a list or grid given in the layout file). Pulling
 * the content down while it shows its top asks the listener to refresh; pulling it up while it
 * shows its end asks it to load more. The content stays pulled open, with the indicator showing,
 * until refreshFinish / loadmoreFinish (or refreshFail / loadmoreFail) reports the result.
 */
public class PullToRefreshLayout extends FrameLayout {
    /** Result codes: the work succeeded; there is no more to load. Other codes are failures. */
    public static final int SUCCEED = 0;
    public static final int DONE = 2;

    /**
     * What the layout asks for. The layout calls onRefresh and onLoadMore; a listener may
     * implement them, or refresh and loadMore, which they lead to.
     */
    public interface OnRefreshListener {
        default void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            refresh(pullToRefreshLayout);
        }

        default void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            loadMore(pullToRefreshLayout);
        }

        default void refresh(PullToRefreshLayout pullToRefreshLayout) {
        }

        default void loadMore(PullToRefreshLayout pullToRefreshLayout) {
        }
    }

    private static final int INIT = 0, PULLING = 1, WORKING = 2;

    private final TextView head, foot;
    private final int threshold, touchSlop;
    private OnRefreshListener listener;
    private int state = INIT;
    /** 1 for a pull down, -1 for a pull up. */
    private int direction;
    private float downY;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        head = indicator(Gravity.TOP);
        foot = indicator(Gravity.BOTTOM);
    }

    private TextView indicator(int gravity) {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER);
        t.setTextColor(Color.GRAY);
        t.setVisibility(INVISIBLE);
        addView(t, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, gravity));
        return t;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** The content view: the child that the layout file puts in. */
    private View content() {
        return getChildAt(getChildCount() - 1);
    }

    /** A drag of dy starts a pull when the content cannot scroll further that way. */
    private boolean startsPull(float dy) {
        if (state != INIT || Math.abs(dy) <= touchSlop)
            return false;
        direction = dy > 0 ? 1 : -1;
        return !content().canScrollVertically(-direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            downY = ev.getY();
        else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsPull(ev.getY() - downY))
            state = PULLING;
        return state == PULLING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == INIT && startsPull(dy))
                    state = PULLING;
                if (state == PULLING) {
                    float offset = direction * Math.max(0, direction * dy / 2);
                    content().setTranslationY(offset);
                    TextView indicator = direction > 0 ? head : foot;
                    indicator.setVisibility(VISIBLE);
                    boolean far = Math.abs(offset) >= threshold;
                    indicator.setText(direction > 0 ? (far ? "释放立即刷新" : "下拉刷新") : (far ? "释放立即加载" : "上拉加载更多"));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == PULLING) {
                    if (Math.abs(content().getTranslationY()) >= threshold)
                        start();
                    else
                        reset();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Holds the content open and asks the listener to refresh or load more. */
    private void start() {
        state = WORKING;
        content().setTranslationY(direction * threshold);
        if (direction > 0) {
            head.setText("正在刷新...");
            if (listener != null)
                listener.onRefresh(this);
        } else {
            foot.setText("正在加载...");
            if (listener != null)
                listener.onLoadMore(this);
        }
    }

    private void reset() {
        state = INIT;
        content().setTranslationY(0);
        head.setVisibility(INVISIBLE);
        foot.setVisibility(INVISIBLE);
    }

    /** Shows the result for a moment, then closes the pull. */
    private void finish(TextView indicator, String text) {
        indicator.setText(text);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        }, 500);
    }

    public void refreshFinish(int result) {
        finish(head, result == SUCCEED ? "刷新成功" : "刷新失败");
    }

    public void loadmoreFinish(int result) {
        finish(foot, result == SUCCEED ? "加载成功" : result == DONE ? "没有更多了" : "加载失败");
    }

    public void refreshFail(int result) {
        refreshFinish(result);
    }

    public void loadmoreFail(int result) {
        loadmoreFinish(result);
    }
}
