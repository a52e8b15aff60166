/*
 * Lays out adapter views like words in a paragraph. fillViews turns adapter items into children
 * and reuses existing ones by index. onMeasure works out the wrapped size, and onLayout places the
 * children by the same wrapping rule. The DataSetObserver re-runs fillViews whenever the adapter
 * reports a change, so the adapter must call notifyDataSetChanged after it edits its data.
 */
package com.pelteria.module.product.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 自动换行排列的列表：把适配器的每一项从左到右排开，一行放不下时换到下一行（用于规格值标签）。
 * 适配器数据变化时重新取出各项。
 */
public class CustomListView extends ViewGroup {
    /** 标签之间的间距（dp） */
    private static final int SPACING_DP = 10;
    /**
     * Gap in pixels, used both between tags on a line and between lines. At density 2.0 the 10 dp
     * become 20 px.
     */
    private final int spacing;
    private BaseAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public CustomListView(Context context) {
        this(context, null);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = (int) (SPACING_DP * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Unregisters from the old adapter first, so that adapter's later changes no longer rebuild
     * this view. Passing null removes all children.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillViews();
    }

    private void fillViews() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            // Passing the child at the same index as convertView lets the adapter rebind it. The
            // child is swapped only when the adapter returns a different view.
            View child = adapter.getView(i, old, this);
            if (child != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(child, i);
            }
        }
        // Drops leftover children when the adapter has shrunk. For example, with 5 children and a
        // count of 3, indexes 4 and 3 are removed.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no limit, so all children are measured as one line.
        boolean unbounded = widthMode == MeasureSpec.UNSPECIFIED;
        int lineWidth = 0, lineHeight = 0, usedWidth = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // Worked example with maxWidth 300, spacing 20 and three children 100 wide: the line
            // grows to 100, then to 220. The third child would need 340, so it starts a new line
            // and usedWidth keeps 220.
            if (lineWidth > 0 && !unbounded && lineWidth + spacing + cw > maxWidth) {
                //换行
                usedWidth = Math.max(usedWidth, lineWidth);
                height += lineHeight + spacing;
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth += (lineWidth > 0 ? spacing : 0) + cw;
                lineHeight = Math.max(lineHeight, ch);
            }
        }
        usedWidth = Math.max(usedWidth, lineWidth);
        height += lineHeight;
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // Uses the same rule as onMeasure, because x already includes the trailing spacing.
            // The x check places an over-wide child alone on its line instead of leaving an empty
            // line before it.
            if (x > getPaddingLeft() && x + cw > maxRight) {
                //换行
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            x += cw + spacing;
            lineHeight = Math.max(lineHeight, ch);
        }
    }
}
