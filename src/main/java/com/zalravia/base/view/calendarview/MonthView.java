/*
 * Lays out a month as 42 days in six rows of seven, starting on the configured weekday on or
 * before the 1st, and draws them through three subclass hooks. setup must run before anything is
 * shown. onDraw sizes the cells from the view's current size and prepares the baseline. For each
 * cell, onDraw then merges the mark and calls the selected, mark and text hooks in that order.
 * dayAt maps a touch point back to one of the same items.
 */
package com.zalravia.base.view.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Draws one month as a grid of six weeks. For each day the subclass draws the selected
 * background (returning whether the mark should still be drawn), the mark, then the text.
 */
public abstract class MonthView extends BaseCalendarView {
    static final int ROWS = 6;
    private int year;
    private int month;

    public MonthView(Context context) {
        super(context);
    }

    /** Lays out the month, starting each week on weekStart (1 Sunday, 2 Monday, 7 Saturday). */
    void setup(int year, int month, int weekStart) {
        this.year = year;
        this.month = month;
        items = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // This is the number of days to step back from the 1st to the week start. A 1st on a
        // Wednesday (4) with a Sunday start (1) gives (4 - 1 + 7) % 7 = 3, so the grid begins on
        // the preceding Sunday. The + 7 keeps the value non-negative when the 1st's weekday number
        // is below weekStart.
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -offset);
        CalendarDay today = today();
        // Always 42 cells, so a month that spans fewer weeks is padded with days from the next
        // month.
        for (int i = 0; i < ROWS * 7; i++) {
            CalendarDay day = new CalendarDay();
            day.setYear(calendar.get(Calendar.YEAR));
            day.setMonth(calendar.get(Calendar.MONTH) + 1);
            day.setDay(calendar.get(Calendar.DAY_OF_MONTH));
            // Padding days from the neighbouring months get currentMonth false, which the click
            // handler and the text paints rely on.
            day.setCurrentMonth(day.getMonth() == month && day.getYear() == year);
            day.setCurrentDay(day.equals(today));
            items.add(day);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        invalidate();
    }

    int getYear() {
        return year;
    }

    int getMonth() {
        return month;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Each row is 52dp tall whatever the height spec says, so the grid always measures six
        // rows high.
        int cellHeight = (int) (52 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, cellHeight * ROWS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items == null) {
            return;
        }
        // Integer division can leave up to six pixels unused at the right edge; a width of 1000
        // gives 142-pixel cells covering 994.
        itemWidth = getWidth() / 7;
        itemHeight = getHeight() / ROWS;
        computeBaseLine();
        onPrepareDraw();
        for (int i = 0; i < items.size(); i++) {
            CalendarDay day = marked(items.get(i));
            int x = (i % 7) * itemWidth;
            int y = (i / 7) * itemHeight;
            boolean hasScheme = hasScheme(day);
            // equals compares dates only, so a selected day created elsewhere still matches its
            // cell.
            boolean isSelected = day.equals(selected);
            boolean drawScheme = true;
            if (isSelected) {
                // The hook's result can suppress the mark on a selected day.
                drawScheme = onDrawSelected(canvas, day, x, y, hasScheme);
            }
            if (hasScheme && drawScheme) {
                onDrawScheme(canvas, day, x, y);
            }
            onDrawText(canvas, day, x, y, hasScheme, isSelected);
        }
    }

    @Override
    CalendarDay dayAt(float x, float y) {
        if (items == null || itemWidth == 0 || itemHeight == 0) {
            return null;
        }
        // The row comes from y and the column from x, and the row times seven plus the column
        // gives the index. The column is clamped to 6 so the leftover right-edge pixels map to the
        // last column. With itemWidth 142 and itemHeight 156, a touch at (995, 320) gives row 2,
        // column 6, index 20.
        int index = ((int) y / itemHeight) * 7 + Math.min((int) x / itemWidth, 6);
        // A touch below the sixth row gives an index past 41 and is rejected.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /** Draws the selected background; the result says whether the mark is drawn as well. */
    protected abstract boolean onDrawSelected(Canvas canvas, CalendarDay calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, CalendarDay calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, CalendarDay calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
