/*
 * Horizontal row of three rounded boxes and two colons showing hours, minutes and seconds. setTime
 * loads the values and style, and start schedules mTicker. Each tick decrements the fields through
 * countDown, redraws with show and reposts itself until zero is reached. It counts ticks rather
 * than reading the clock, so time the main thread spends blocked is never made up.
 */
package com.pelteria.util.countdown;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 抢购倒计时: 时、分、秒三个方块, start() 后每秒减一, 到 00:00:00 停止
 * 样式 "assemble" (限时抢购、拼团) 为红底白字, 其它 (首页) 为黑底白字
 */
public class SnapUpCountDownTimerView extends LinearLayout {

    private int hour, min, sec;
    private final TextView tvHour, tvMin, tvSec;
    private final TextView tvColon1, tvColon2;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            if (countDown()) {
                show();
                mHandler.postDelayed(this, 1000);
            } else {
                // The final step to zero is still drawn, so 00:00:00 appears before the ticks
                // stop.
                show();
            }
        }
    };

    public SnapUpCountDownTimerView(Context context) {
        this(context, null);
    }

    public SnapUpCountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        tvHour = box(context);
        tvColon1 = colon(context);
        tvMin = box(context);
        tvColon2 = colon(context);
        tvSec = box(context);
        // The children are added in display order: hours, colon, minutes, colon, seconds.
        addView(tvHour);
        addView(tvColon1);
        addView(tvMin);
        addView(tvColon2);
        addView(tvSec);
        // An empty style selects the dark boxes, and show draws the zeroed fields as 00.
        setStyle("");
        show();
    }

    /**
     * 设置剩余时间, 时 0-23, 分和秒 0-59
     */
    public void setTime(int hour, int min, int sec, String style) {
        // Values outside these ranges throw, so the largest time shown is 23:59:59.
        if (hour >= 24 || min >= 60 || sec >= 60 || hour < 0 || min < 0 || sec < 0) {
            throw new RuntimeException("时间格式错误,请检查你的代码");
        }
        this.hour = hour;
        this.min = min;
        this.sec = sec;
        setStyle(style);
        show();
    }

    /**
     * 开始倒计时
     */
    public void start() {
        // Dropping any queued tick first keeps a second start call from doubling the speed. The
        // first decrement comes one second later.
        mHandler.removeCallbacks(mTicker);
        mHandler.postDelayed(mTicker, 1000);
    }

    /**
     * 减一秒, 已到 0 时返回 false
     */
    private boolean countDown() {
        // Borrowing cascades: 01:00:00 becomes 00:59:59, and 00:01:00 becomes 00:00:59.
        if (sec > 0) {
            sec--;
        } else if (min > 0) {
            min--;
            sec = 59;
        } else if (hour > 0) {
            hour--;
            min = 59;
            sec = 59;
        } else {
            return false;
        }
        // Returns false on the step that reaches zero, so the ticker stops after drawing it.
        // Starting at 00:00:00 also returns false and changes nothing.
        return hour > 0 || min > 0 || sec > 0;
    }

    private void show() {
        tvHour.setText(String.format("%02d", hour));
        tvMin.setText(String.format("%02d", min));
        tvSec.setText(String.format("%02d", sec));
    }

    private void setStyle(String style) {
        int bg = "assemble".equals(style) ? Color.parseColor("#E64632") : Color.parseColor("#333333");
        // The colons use the same colour as the box backgrounds.
        int colonColor = "assemble".equals(style) ? Color.parseColor("#E64632") : Color.parseColor("#333333");
        for (TextView tv : new TextView[]{tvHour, tvMin, tvSec}) {
            GradientDrawable d = new GradientDrawable();
            d.setColor(bg);
            // Each box gets its own drawable with a 2 dp corner radius.
            d.setCornerRadius(dp(2));
            tv.setBackground(d);
        }
        tvColon1.setTextColor(colonColor);
        tvColon2.setTextColor(colonColor);
    }

    private TextView box(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tv.setGravity(Gravity.CENTER);
        int p = (int) dp(3);
        tv.setPadding(p, 0, p, 0);
        return tv;
    }

    private TextView colon(Context context) {
        TextView tv = new TextView(context);
        tv.setText(":");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        int p = (int) dp(2);
        tv.setPadding(p, 0, p, 0);
        return tv;
    }

    private float dp(int v) {
        // Multiplies by screen density, so 3 dp is 6 px at density 2.0. Callers cast the result to
        // int, which truncates it.
        return v * getResources().getDisplayMetrics().density;
    }
}
