// Stand-in for com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout (tkrefreshlayout 1.0.x, not
// served by any registry): the members the app calls, handing the pull-down on to the support
// library's SwipeRefreshLayout. Wraps one content child in XML. Pulling up at the end of the
// content loads more when that is enabled. finishRefreshing() ends a refresh and a load alike
// (most screens call nothing else after either); finishLoadmore() ends a load.
// startRefresh()/startLoadMore() run the listener as a pull would (tests use them).
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TwinklingRefreshLayout extends SwipeRefreshLayout {

    /** The callbacks; override the ones wanted (the defaults do nothing). */
    public static abstract class OnRefreshListener {
        public void onPullingDown(TwinklingRefreshLayout refreshLayout, float fraction) {
        }

        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
        }

        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
        }
    }

    private OnRefreshListener listener;
    private IHeaderView headerView;
    private boolean enableLoadmore = true;
    private boolean pureScrollMode = false;
    private boolean loading = false;
    private View content;
    private float downY;
    private final float pullDistance;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The distance over which a pull reaches fraction 1 (SwipeRefreshLayout's 64dp spinner
        // distance, the finger moving twice as far as the spinner).
        pullDistance = 128 * getResources().getDisplayMetrics().density;
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) listener.onRefresh(TwinklingRefreshLayout.this);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The spinner is the layout's first child; the XML child comes after it.
        content = getChildAt(getChildCount() - 1);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * The header is only stored and never drawn here, while the real layout shows it above the
     * content during a pull.
     */
    public void setHeaderView(IHeaderView headerView) {
        this.headerView = headerView;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    /** Pure scroll mode neither refreshes nor loads more. */
    public void setPureScrollModeOn(boolean on) {
        pureScrollMode = on;
    }

    public void startRefresh() {
        setRefreshing(true);
        if (listener != null) listener.onRefresh(this);
    }

    public void startLoadMore() {
        loading = true;
        if (listener != null) listener.onLoadMore(this);
    }

    public void finishRefreshing() {
        setRefreshing(false);
        loading = false;
    }

    public void finishLoadmore() {
        loading = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !pureScrollMode && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!pureScrollMode && content != null) {
            float dy = ev.getY() - downY;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dy > 0 && isEnabled() && !isRefreshing() && !content.canScrollVertically(-1) && listener != null) {
                        listener.onPullingDown(this, dy / pullDistance);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (-dy > pullDistance / 2 && enableLoadmore && !loading && !isRefreshing()
                            && !content.canScrollVertically(1)) {
                        startLoadMore();
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
