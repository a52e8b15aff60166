/*
 * Forwards every scroll-position change of a ScrollView to one optional listener, passing the view
 * and the new and old horizontal and vertical offsets.
 */
package com.pelteria.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 把滚动位置的变化通知给监听者的 ScrollView (首页据此改变顶部栏透明度和显示回到顶部)
 */
public class NewTranslucentScrollView extends ScrollView {

    private OnScrollChangedListener mOnScrollChangedListener;

    public NewTranslucentScrollView(Context context) {
        super(context);
    }

    public NewTranslucentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewTranslucentScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only one listener is kept: a new call replaces the old one, and null stops forwarding.
     */
    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.mOnScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the ScrollView's own handling is done before the listener sees the
        // change.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
    }
}
