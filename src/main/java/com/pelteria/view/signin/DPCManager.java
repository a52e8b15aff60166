/*
 * Holds one shared set of marked dates and the calendar views that are currently attached, and
 * builds a month grid of DPInfo cells for drawing. Views register and unregister themselves.
 * Replacing the marks asks every registered view to redraw, and each redraw rebuilds the grid, so
 * new marks show without any view caching cells.
 */
package com.pelteria.view.signin;

import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 日历数据管理：保存要加背景标记的日期（如已签到的日子），并给出某年某月的日期格子。
 * 标记改变时，显示中的日历随之重绘。
 */
public class DPCManager {
    private static DPCManager sManager;

    /** 加背景标记的日期，格式 yyyy-MM-dd */
    private final Set<String> decorBG = new HashSet<>();
    /** 显示中的日历 */
    private final List<View> views = new ArrayList<>();

    private DPCManager() {
    }

    /**
     * Created on the first call; later calls return the same instance, so all calendars share the
     * marks and the view list.
     */
    public static DPCManager getInstance() {
        if (sManager == null) {
            sManager = new DPCManager();
        }
        return sManager;
    }

    /**
     * 设置要加背景标记的日期（yyyy-MM-dd），替换之前的标记。
     */
    public void setDecorBG(List<String> dates) {
        // The whole set is replaced, so an empty list removes all marks. postInvalidate lets the
        // redraw request come from a thread other than the UI thread.
        decorBG.clear();
        decorBG.addAll(dates);
        for (View view : views) {
            view.postInvalidate();
        }
    }

    /**
     * 某年某月（month 1~12）的日期格子：6 行 7 列，从星期日开始，不属于该月的格子为 null。
     */
    public DPInfo[][] obtainDPInfo(int year, int month) {
        DPInfo[][] info = new DPInfo[6][7];
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields, so only the date set below counts.
        c.clear();
        c.set(year, month - 1, 1);
        // offset counts the blank cells before day 1. Example: a month starting on Wednesday gives
        // 4 - 1 = 3, so day 1 is cell 3 (row 0, column 3) and day 31 is cell 33 (row 4, column 5);
        // at most 6 + 31 cells fit in the 42.
        int offset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();
        boolean thisMonth = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month - 1;
        for (int day = 1; day <= days; day++) {
            int cell = offset + day - 1;
            int column = cell % 7;
            DPInfo dp = new DPInfo();
            dp.strG = String.valueOf(day);
            // Column 0 is Sunday and column 6 is Saturday.
            dp.isWeekend = column == 0 || column == 6;
            dp.isToday = thisMonth && today.get(Calendar.DAY_OF_MONTH) == day;
            // The key is zero-padded yyyy-MM-dd, so list entries must use exactly that form to
            // match.
            dp.isDecorBG = decorBG.contains(String.format(Locale.US, "%04d-%02d-%02d", year, month, day));
            info[cell / 7][column] = dp;
        }
        return info;
    }

    void addView(View view) {
        views.add(view);
    }

    void removeView(View view) {
        views.remove(view);
    }
}
