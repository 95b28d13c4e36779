/*
 * Lays out the seven days of the week that contains a given day and draws them in one row through
 * three subclass hooks that take only an x offset. It follows MonthView's order. setup fills the
 * items. onDraw sizes the cells, merges each day's mark, and calls the selected, mark and text
 * hooks in turn. dayAt maps a touch's x to a column.
 */
package com.zalravia.base.view.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Draws the week that holds a given day, in one row, with the same per-day steps as MonthView.
 */
public abstract class WeekView extends BaseCalendarView {

    public WeekView(Context context) {
        super(context);
    }

    void setup(CalendarDay anyDay, int weekStart) {
        items = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(anyDay.getYear(), anyDay.getMonth() - 1, anyDay.getDay());
        // This follows the same offset rule as MonthView. A Saturday (7) with a Monday start (2)
        // gives (7 - 2 + 7) % 7 = 5, stepping back to that week's Monday.
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -offset);
        CalendarDay today = today();
        for (int i = 0; i < 7; i++) {
            CalendarDay day = new CalendarDay();
            day.setYear(calendar.get(Calendar.YEAR));
            day.setMonth(calendar.get(Calendar.MONTH) + 1);
            day.setDay(calendar.get(Calendar.DAY_OF_MONTH));
            // Compares the month number only, so in a week that crosses into another month, the
            // days of that other month are flagged as not current.
            day.setCurrentMonth(day.getMonth() == anyDay.getMonth());
            day.setCurrentDay(day.equals(today));
            items.add(day);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A single 52dp row, the same height as one MonthView row.
        setMeasuredDimension(width, (int) (52 * getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items == null) {
            return;
        }
        itemWidth = getWidth() / 7;
        // The whole height is one row, so the text baseline is centred in the full view.
        itemHeight = getHeight();
        computeBaseLine();
        onPrepareDraw();
        for (int i = 0; i < items.size(); i++) {
            CalendarDay day = marked(items.get(i));
            int x = i * itemWidth;
            boolean hasScheme = hasScheme(day);
            boolean isSelected = day.equals(selected);
            boolean drawScheme = true;
            if (isSelected) {
                // The hook's result decides whether the mark is drawn as well.
                drawScheme = onDrawSelected(canvas, day, x, hasScheme);
            }
            if (hasScheme && drawScheme) {
                onDrawScheme(canvas, day, x);
            }
            onDrawText(canvas, day, x, hasScheme, isSelected);
        }
    }

    @Override
    CalendarDay dayAt(float x, float y) {
        if (items == null || itemWidth == 0) {
            return null;
        }
        // Only x matters here. A touch right of the seventh column gives index 7 and is rejected,
        // where MonthView clamps it to the last column.
        int index = (int) x / itemWidth;
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    protected abstract boolean onDrawSelected(Canvas canvas, CalendarDay calendar, int x, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, CalendarDay calendar, int x);

    protected abstract void onDrawText(Canvas canvas, CalendarDay calendar, int x, boolean hasScheme, boolean isSelected);
}
