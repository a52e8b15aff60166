/*
 * Adds uniform gaps around RecyclerView items. Every item gets space pixels left, right and below,
 * and only adapter position 0 also gets them above, so neighbouring items are separated by a
 * single gap rather than two.
 */
package com.pelteria.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 子项间距: 每项左右和下方留 space 像素, 第一项上方也留
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space;
        }
    }
}
