/*
 * Draws a one-month calendar whose height follows from its width: a title row, a weekday row and
 * six rows of day cells, each sized from one seventh of the width. Every draw asks DPCManager for
 * the month's cells, so marks set there appear on the next redraw; the view registers with
 * DPCManager while attached so those redraw requests reach it. A touch release is a month swipe
 * when it moved farther sideways than one cell width, and otherwise a tap that selects a day
 * according to the mode. Selections are stored as date keys, so they survive month changes.
 */
package com.pelteria.view.signin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 签到日历：标题栏（年月）、星期栏和当月的日期格子。DPCManager 中标记的日期（已签到的日子）
 * 画上圆形背景，今天画上今天的样式。可选择日期（单选/多选），可左右滑动切换月份。
 */
public class DatePickerNew extends View {
    private final DPCNTheme theme = new DPCNTheme();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Each display flag only turns drawing of the matching cell attribute on or off.
     */
    private boolean festivalDisplay = true;
    private boolean holidayDisplay = true;
    private boolean deferredDisplay = true;
    private boolean todayDisplay = true;
    /**
     * NONE ignores taps, SINGLE keeps one selected day, and any other mode toggles days.
     */
    private DPMode mode = DPMode.NONE;
    private boolean isScroll = true;

    /**
     * Starts at the current year and month.
     */
    private int year;
    /** 1~12 */
    private int month;
    /** 已选的日期，格式 yyyy-MM-dd */
    private final Set<String> selected = new HashSet<>();

    /**
     * Touch-down point, compared on release to tell a swipe from a tap.
     */
    private float downX, downY;

    public DatePickerNew(Context context) {
        this(context, null);
    }

    public DatePickerNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setFestivalDisplay(boolean display) {
        festivalDisplay = display;
        invalidate();
    }

    public void setHolidayDisplay(boolean display) {
        holidayDisplay = display;
        invalidate();
    }

    public void setDeferredDisplay(boolean display) {
        deferredDisplay = display;
        invalidate();
    }

    public void setTodayDisplay(boolean display) {
        todayDisplay = display;
        invalidate();
    }

    /**
     * Changing the mode drops all selections, so a multi-day selection is not carried into single
     * mode.
     */
    public void setMode(DPMode mode) {
        this.mode = mode;
        selected.clear();
        invalidate();
    }

    /**
     * 是否可左右滑动切换月份
     */
    public void setIsScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }

    /**
     * 显示某年某月，month 为 1~12
     */
    public void setDate(int year, int month) {
        // month must be 1 to 12, because onDraw indexes the month names with month - 1.
        this.year = year;
        this.month = month;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering lets DPCManager.setDecorBG trigger a redraw of this view.
        DPCManager.getInstance().addView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering stops redraw requests and drops DPCManager's reference to this view.
        DPCManager.getInstance().removeView(this);
        super.onDetachedFromWindow();
    }

    private float cellWidth() {
        // All sizes derive from the width: at 700 px the cell is 100, the title 100, the week row
        // 60 and a day row 85.
        return getWidth() / 7f;
    }

    private float titleHeight() {
        return cellWidth();
    }

    private float weekHeight() {
        return cellWidth() * 0.6f;
    }

    private float rowHeight() {
        return cellWidth() * 0.85f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified width the screen width is used. The height is title + week + 6 rows
        // = cell x 6.7, e.g. 100 + 60 + 510 = 670 px at width 700.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        float cell = width / 7f;
        int height = (int) (cell + cell * 0.6f + 6 * cell * 0.85f);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellWidth();
        float titleH = titleHeight();
        float weekH = weekHeight();
        float rowH = rowHeight();
        // The background is filled first, so each frame starts clean.
        canvas.drawColor(theme.colorBG());

        //标题栏：年 月
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(theme.colorTitleBG());
        canvas.drawRect(0, 0, getWidth(), titleH, paint);
        paint.setColor(theme.colorTitle());
        paint.setTextSize(titleH * 0.4f);
        String title = year + "  " + DPLManager.getInstance().titleMonth()[month - 1];
        // The year and the month name are centered in the title bar.
        canvas.drawText(title, getWidth() / 2f, centerBaseline(titleH / 2f), paint);

        //星期栏
        String[] week = DPLManager.getInstance().titleWeek();
        paint.setTextSize(weekH * 0.45f);
        for (int i = 0; i < 7; i++) {
            // Columns 0 and 6 use the weekend color, matching the grid's weekend columns.
            paint.setColor(i == 0 || i == 6 ? theme.colorWeekend() : theme.colorG());
            canvas.drawText(week[i], cell * i + cell / 2f, centerBaseline(titleH + weekH / 2f), paint);
        }

        //日期
        DPInfo[][] info = DPCManager.getInstance().obtainDPInfo(year, month);
        // The radius is 40% of the smaller of cell width and row height, so circles stay inside
        // the cell: 34 for 100 x 85.
        float radius = Math.min(cell, rowH) * 0.4f;
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 7; col++) {
                DPInfo dp = info[row][col];
                // Null cells lie before day 1 or after the last day and stay empty.
                if (dp == null) {
                    continue;
                }
                float cx = cell * col + cell / 2f;
                float cy = titleH + weekH + rowH * row + rowH / 2f;
                // Holiday and deferred backgrounds are drawn before the circles and text, which
                // paint over them.
                if (holidayDisplay && dp.isHoliday) {
                    paint.setColor(theme.colorHoliday());
                    canvas.drawRect(new RectF(cell * col, cy - rowH / 2f, cell * (col + 1), cy + rowH / 2f), paint);
                }
                if (deferredDisplay && dp.isDeferred) {
                    paint.setColor(theme.colorDeferred());
                    canvas.drawRect(new RectF(cell * col, cy - rowH / 2f, cell * (col + 1), cy + rowH / 2f), paint);
                }
                // strG is parsed back to the day number to build the date key for this month.
                boolean isSelected = selected.contains(key(Integer.parseInt(dp.strG)));
                // Only one circle is drawn, with this precedence: marked date, then selection,
                // then today.
                if (dp.isDecorBG) {
                    //标记的日期（已签到）
                    paint.setColor(theme.colorTitleBG());
                    canvas.drawCircle(cx, cy, radius, paint);
                } else if (isSelected) {
                    paint.setColor(theme.colorBGCircle());
                    canvas.drawCircle(cx, cy, radius, paint);
                } else if (todayDisplay && dp.isToday) {
                    paint.setColor(theme.colorToday());
                    canvas.drawCircle(cx, cy, radius, paint);
                }
                // Marked days get white text over the filled circle.
                if (dp.isDecorBG) {
                    paint.setColor(Color.WHITE);
                } else if (dp.isWeekend) {
                    paint.setColor(theme.colorWeekend());
                } else {
                    paint.setColor(theme.colorG());
                }
                paint.setTextSize(rowH * 0.35f);
                // Festival cells draw the day number higher and the smaller festival text below
                // it.
                if (festivalDisplay && dp.isFestival && dp.strF != null) {
                    canvas.drawText(dp.strG, cx, centerBaseline(cy - rowH * 0.15f), paint);
                    paint.setTextSize(rowH * 0.22f);
                    paint.setColor(theme.colorF());
                    canvas.drawText(dp.strF, cx, centerBaseline(cy + rowH * 0.22f), paint);
                } else {
                    canvas.drawText(dp.strG, cx, centerBaseline(cy), paint);
                }
            }
        }
    }

    /**
     * ascent is negative and descent positive, so subtracting their mean centers the text on
     * centerY; with ascent -30 and descent 8, the baseline is centerY + 11. It uses the current
     * text size, so call it after setTextSize.
     */
    private float centerBaseline(float centerY) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return centerY - (fm.ascent + fm.descent) / 2f;
    }

    /**
     * Same zero-padded yyyy-MM-dd form as DPCManager uses, so both compare alike.
     */
    private String key(int day) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Consuming DOWN is what makes the view receive the matching UP.
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                float cell = cellWidth();
                // A swipe must move more than one cell sideways and more sideways than up or down:
                // with cell 100, dx -150 and dy 40 goes to the next month. When isScroll is false,
                // a swipe is ignored rather than treated as a tap.
                if (Math.abs(dx) > cell && Math.abs(dx) > Math.abs(dy)) {
                    //左右滑动切换月份
                    if (isScroll) {
                        Calendar c = Calendar.getInstance();
                        c.clear();
                        c.set(year, month - 1, 1);
                        // Calendar handles the year change, so December plus one month becomes
                        // January of the next year.
                        c.add(Calendar.MONTH, dx < 0 ? 1 : -1);
                        setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
                    }
                } else {
                    pickDay(event.getX(), event.getY());
                }
                return true;
        }
        // All other actions are consumed as well.
        return true;
    }

    private void pickDay(float x, float y) {
        if (mode == DPMode.NONE) {
            return;
        }
        float top = titleHeight() + weekHeight();
        // Taps on the title or weekday rows are ignored.
        if (y < top) {
            return;
        }
        // Example: with top 160 and rowH 85, y 300 gives row (140 / 85) = 1; x 250 with cell 100
        // gives column 2.
        int row = (int) ((y - top) / rowHeight());
        int col = (int) (x / cellWidth());
        // Taps below the sixth row or at the right edge are dropped.
        if (row > 5 || col > 6) {
            return;
        }
        // The grid is rebuilt to find which day, if any, is in the tapped cell.
        DPInfo dp = DPCManager.getInstance().obtainDPInfo(year, month)[row][col];
        if (dp == null) {
            return;
        }
        String day = key(Integer.parseInt(dp.strG));
        // SINGLE replaces the selection. Other modes toggle: remove returns false for an
        // unselected day, which is then added.
        if (mode == DPMode.SINGLE) {
            selected.clear();
            selected.add(day);
        } else if (!selected.remove(day)) {
            selected.add(day);
        }
        invalidate();
    }
}
