package com.dravirel.app.slzx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Container around one scrolling child (list or scroll view), which fills it. Pulling down while the
 * child is at its top reveals a header; pulling up at its bottom reveals a footer. Released past
 * the header/footer height, it stays open and tells its listener until the matching
 * on...RefreshComplete() call closes it.
 */
public class PullToRefreshView extends ViewGroup {
    private static final int NONE = 0, HEADER = 1, FOOTER = 2;
    private final TextView header;
    private final TextView footer;
    private final int barHeight;
    private final int touchSlop;
    private boolean enablePullTorefresh = true;
    private boolean enablePullLoadMore = true;
    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    private int pulling = NONE;
    private int refreshing = NONE;
    private float downY;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = (int) (50 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = bar(context);
        footer = bar(context);
    }

    private TextView bar(Context context) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(w, h);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int ch = child == header || child == footer ? barHeight : h;
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY));
        }
    }

    /** The header sits just above the visible area, the footer just below it; pulling scrolls them in. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, h = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = child == header ? -barHeight : child == footer ? h : 0;
            child.layout(0, top, w, top + child.getMeasuredHeight());
        }
    }

    public void setEnablePullTorefresh(boolean enable) {
        enablePullTorefresh = enable;
    }

    public void setEnablePullLoadMoreDataStatus(boolean enable) {
        enablePullLoadMore = enable;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    public void onHeaderRefreshComplete() {
        if (refreshing == HEADER) {
            close();
        }
    }

    public void onFooterRefreshComplete() {
        if (refreshing == FOOTER) {
            close();
        }
    }

    private void close() {
        refreshing = NONE;
        scrollTo(0, 0);
    }

    private View content() {
        return getChildAt(1);
    }

    /** Which pull a vertical move of dy may start, given the child's scroll position. */
    private int pullFor(float dy) {
        if (refreshing != NONE || Math.abs(dy) < touchSlop || content() == null) {
            return NONE;
        }
        if (dy > 0 && enablePullTorefresh && headerListener != null && !content().canScrollVertically(-1)) {
            return HEADER;
        }
        if (dy < 0 && enablePullLoadMore && footerListener != null && !content().canScrollVertically(1)) {
            return FOOTER;
        }
        return NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            pulling = NONE;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE && pulling == NONE) {
            pulling = pullFor(e.getY() - downY);
        }
        return pulling != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float dy = e.getY() - downY;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                pulling = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling == NONE) {
                    pulling = pullFor(dy);
                }
                // Half the finger's travel, and never past the resting position.
                int offset = (int) (Math.max(pulling == HEADER ? dy : -dy, 0) / 2);
                if (pulling == HEADER) {
                    scrollTo(0, -offset);
                    header.setText(offset >= barHeight ? "松开刷新" : "下拉刷新");
                } else if (pulling == FOOTER) {
                    scrollTo(0, offset);
                    footer.setText(offset >= barHeight ? "松开加载" : "上拉加载更多");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        return true;
    }

    private void release() {
        int state = pulling;
        pulling = NONE;
        if (state != NONE && Math.abs(getScrollY()) >= barHeight) {
            refreshing = state;
            if (state == HEADER) {
                scrollTo(0, -barHeight);
                header.setText("正在刷新...");
                headerListener.onHeaderRefresh(this);
            } else {
                scrollTo(0, barHeight);
                footer.setText("正在加载...");
                footerListener.onFooterRefresh(this);
            }
        } else if (refreshing == NONE) {
            scrollTo(0, 0);
        }
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
