/*
 * Detects repeat taps by comparing each call with one shared record of the last id and time, then
 * overwriting that record.
 */
package com.pelteria.util;

/**
 * 防止按钮连续点击
 */
public class ButtonUtils {
    private static final long DIFF = 1000;
    private static long lastClickTime = 0;
    private static int lastButtonId = -1;

    /** 同一按钮 1 秒内再次点击返回 true */
    public static boolean isFastDoubleClick(int buttonId) {
        long time = System.currentTimeMillis();
        // Id 5 at 0 ms and again at 800 ms is fast. A different id in between resets the check.
        boolean fast = lastButtonId == buttonId && time - lastClickTime < DIFF;
        lastClickTime = time;
        lastButtonId = buttonId;
        return fast;
    }
}
