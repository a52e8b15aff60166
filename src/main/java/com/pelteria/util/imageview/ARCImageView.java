package com.pelteria.util.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片 (拼团团长头像)
 */
public class ARCImageView extends ImageView {

    private final Path mPath = new Path();

    public ARCImageView(Context context) {
        super(context);
    }

    public ARCImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ARCImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 以较短边为直径裁成圆形
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mPath.reset();
        mPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
