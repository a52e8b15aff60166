/*
 * Draws the normal ImageView content clipped to a circle centered in the view, with the shorter
 * side as its diameter.
 */
package com.pelteria.view.mine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片 (头像)
 */
public class RoundImageView extends ImageView {

    private final Path mPath = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 以较短边为直径裁成圆形
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // The path is rebuilt on every draw, so size changes are followed: a 200 x 120 view gets a
        // radius-60 circle at (100, 60).
        mPath.reset();
        mPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // save and restore limit the clip to this view's own drawing.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
