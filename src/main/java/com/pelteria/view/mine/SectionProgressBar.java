/*
 * Draws a horizontal track, a filled part that ends at the current value, and one node per level,
 * placed by its value between the first and the last level value, with the level name under each
 * node. The three setters only store their value and redraw, so they may be called in any order.
 * Names and values are matched by index.
 */
package com.pelteria.view.mine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分段进度条: 各等级按成长值排在进度条上, 从最低等级填充到当前成长值, 等级名写在节点下方
 */
public class SectionProgressBar extends View {

    /**
     * The fields start empty, so onDraw works before any setter is called.
     */
    private String[] mLevels = new String[0];
    private int[] mLevelValues = new int[0];
    private int mCurrent;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SectionProgressBar(Context context) {
        this(context, null);
    }

    public SectionProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectionProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTrackPaint.setColor(Color.parseColor("#E5E5E5"));
        mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        mTrackPaint.setStrokeWidth(dp(4));
        mProgressPaint.setColor(Color.parseColor("#FFD54F"));
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setStrokeWidth(dp(4));
        mTextPaint.setColor(Color.parseColor("#666666"));
        mTextPaint.setTextSize(dp(12));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 各等级名称
     */
    public void setLevels(String[] levels) {
        this.mLevels = levels;
        invalidate();
    }

    /**
     * 各等级所需成长值 (与等级名称一一对应, 从小到大)
     */
    public void setLevelValues(int[] levelValues) {
        this.mLevelValues = levelValues;
        invalidate();
    }

    /**
     * 当前成长值
     */
    public void setCurrent(int current) {
        this.mCurrent = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to 36 dp unless the parent sets a smaller or exact size; width takes
        // what the parent offers.
        int height = resolveSize((int) dp(36), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A 12 dp inset on each side leaves room for the round caps and for the end node circles.
        float left = getPaddingLeft() + dp(12);
        float right = getWidth() - getPaddingRight() - dp(12);
        float lineY = getPaddingTop() + dp(8);
        canvas.drawLine(left, lineY, right, lineY, mTrackPaint);
        // With no level values, only the grey track is drawn.
        if (mLevelValues.length == 0) {
            return;
        }
        int min = mLevelValues[0];
        int max = mLevelValues[mLevelValues.length - 1];
        float span = max - min;
        // 当前成长值在进度条上的位置, 超出两端时停在端点
        float ratio = span <= 0 ? 1f : (mCurrent - min) / span;
        // Example: for values 0, 100, 300 and a current value of 150, span is 300 and ratio is
        // 0.5, so the fill ends halfway. Values below 0 or above 300 clamp to the ends. If all
        // values are equal, span is 0 and the bar is full.
        ratio = Math.max(0f, Math.min(1f, ratio));
        canvas.drawLine(left, lineY, left + (right - left) * ratio, lineY, mProgressPaint);
        for (int i = 0; i < mLevelValues.length; i++) {
            // Nodes use the same scale, so with values 0, 100, 300 the middle node sits one third
            // of the way along.
            float r = span <= 0 ? 0f : (mLevelValues[i] - min) / span;
            float x = left + (right - left) * r;
            // A node turns to the progress color once the current value reaches its level value.
            Paint dot = mCurrent >= mLevelValues[i] ? mProgressPaint : mTrackPaint;
            canvas.drawCircle(x, lineY, dp(5), dot);
            // With fewer names than values, the extra nodes have no label; extra names are
            // ignored.
            if (i < mLevels.length) {
                canvas.drawText(mLevels[i], x, lineY + dp(22), mTextPaint);
            }
        }
    }

    private float dp(int v) {
        return v * getResources().getDisplayMetrics().density;
    }
}
