/*
 * TextView that counts down to an absolute end time. setEndTime shows the remainder at once and
 * schedules mTicker. mTicker recomputes the remainder from the clock each second, so delays never
 * accumulate, and reposts itself. At zero it shows zeros, calls the listener once and stops.
 */
package com.pelteria.util.countdown;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时文本: 每秒显示距结束时间的剩余时间, 到点时回调 ClockListener.timeEnd()
 * 模式 "hour" 显示 "时:分:秒", "hour2" 显示 "X时X分X秒"; 小时包含整天
 */
public class CustomDigitalClock extends TextView {

    private long endTime;
    private String mode = "hour";
    private ClockListener mClockListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            long left = endTime - System.currentTimeMillis();
            if (left <= 0) {
                setText(format(0));
                if (mClockListener != null) {
                    mClockListener.timeEnd();
                }
                return;
            }
            setText(format(left));
            mHandler.postDelayed(this, 1000);
        }
    };

    public CustomDigitalClock(Context context) {
        super(context);
    }

    public CustomDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDigitalClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param endTime 结束时间 (毫秒时间戳)
     * @param mode    "hour" 或 "hour2"
     */
    public void setEndTime(long endTime, String mode) {
        this.endTime = endTime;
        this.mode = mode;
        // Removing the pending tick first stops repeated setEndTime calls from running two tickers
        // at once.
        mHandler.removeCallbacks(mTicker);
        // An end time already in the past shows 00:00:00 at once, and the listener then fires on
        // the first tick.
        setText(format(Math.max(0, endTime - System.currentTimeMillis())));
        mHandler.postDelayed(mTicker, 1000);
    }

    public void setClockListener(ClockListener clockListener) {
        this.mClockListener = clockListener;
    }

    private String format(long millis) {
        long seconds = millis / 1000;
        // Hours are not reduced modulo 24. For example, 90061000 ms is 90061 s, which shows as
        // 25:01:01.
        long hour = seconds / 3600;
        long min = seconds % 3600 / 60;
        long sec = seconds % 60;
        if ("hour2".equals(mode)) {
            return String.format("%02d时%02d分%02d秒", hour, min, sec);
        }
        return String.format("%02d:%02d:%02d", hour, min, sec);
    }

    public interface ClockListener {
        void timeEnd();
    }
}
