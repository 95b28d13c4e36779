/*
 * Builds a vertical layout with a weekday bar above a month grid. Each part is created by
 * reflection from a class name in the layout's attributes, or else defaults to WeekBar and
 * DefaultMonthView. The grid starts on the current month with today selected. Taps come back
 * through the month view's click listener, are limited to in-month, in-range days, and go through
 * select, which updates the grid, the bar and the select listener. Month navigation goes through
 * showMonth, which lays the grid out again, selects the 1st and reports a change of year.
 */
package com.zalravia.base.view.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Map;

/**
 * A month calendar: a weekday bar over one month of days, starting the week on Sunday. The
 * layout may name the classes of the bar and the month view with the app attributes
 * week_bar_view and month_view. Marked days come from setSchemeDate; tapping a day of the month
 * selects it; scrollToPrevious/Next change the month. Listeners hear the selected day (the first
 * of a newly shown month, or a tapped day) and a change of year.
 */
public class CalendarView extends LinearLayout {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";
    /**
     * Calendar.SUNDAY is 1. The same value goes to both the bar and the grid so their columns line
     * up.
     */
    private static final int WEEK_START = 1;
    private final WeekBar weekBar;
    private final MonthView monthView;
    /**
     * Captured once at construction, so getCurYear and getCurMonth keep returning that date for
     * the life of the view.
     */
    private final CalendarDay today = BaseCalendarView.today();
    private OnCalendarSelectListener onCalendarSelectListener;
    private OnYearChangeListener onYearChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Read as raw strings from the app namespace; when the attribute is absent both stay null
        // and the defaults are used.
        String weekBarClass = attrs == null ? null : attrs.getAttributeValue(APP_NS, "week_bar_view");
        String monthViewClass = attrs == null ? null : attrs.getAttributeValue(APP_NS, "month_view");
        WeekBar bar = create(context, weekBarClass, WeekBar.class);
        weekBar = bar != null ? bar : new WeekBar(context);
        MonthView month = create(context, monthViewClass, MonthView.class);
        monthView = month != null ? month : new DefaultMonthView(context);
        // Labels must exist before updateWeekLabels runs, since it only relabels existing
        // children; a subclass that added its own labels keeps them.
        weekBar.ensureLabels();
        weekBar.updateWeekLabels(WEEK_START);
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Taps on days of the neighbouring months are ignored, and out-of-range days are reported
        // instead of selected.
        monthView.dayClickListener = new BaseCalendarView.OnDayClickListener() {
            @Override
            public void onDayClick(CalendarDay day) {
                if (!day.isCurrentMonth()) {
                    return;
                }
                if (!monthView.isInRange(day)) {
                    if (onCalendarSelectListener != null) {
                        onCalendarSelectListener.onCalendarOutOfRange(day);
                    }
                    return;
                }
                select(day, true);
            }
        };
        // Lays out today's month so the grid has items before its first draw.
        monthView.setup(today.getYear(), today.getMonth(), WEEK_START);
        // Selection is matched by date through CalendarDay.equals, so this separate object still
        // highlights today's cell.
        monthView.selected = today;
    }

    @SuppressWarnings("unchecked")
    private static <T> T create(Context context, String className, Class<T> type) {
        if (className == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(className);
            if (!type.isAssignableFrom(cls)) {
                return null;
            }
            return (T) cls.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * All three receivers get the same day object: the grid redraws with it highlighted, the bar
     * is told using the fixed week start, and the listener learns whether a tap or navigation
     * caused the change.
     */
    private void select(CalendarDay day, boolean isClick) {
        monthView.selected = day;
        monthView.invalidate();
        weekBar.onCalendarSelected(day, WEEK_START, false);
        if (onCalendarSelectListener != null) {
            onCalendarSelectListener.onCalendarSelect(day, isClick);
        }
    }

    private void showMonth(int year, int month) {
        // Read before setup overwrites it, so going from December 2021 to January 2022 fires
        // onYearChange(2022) after the selection callback.
        int oldYear = monthView.getYear();
        monthView.setup(year, month, WEEK_START);
        CalendarDay first = new CalendarDay();
        first.setYear(year);
        first.setMonth(month);
        first.setDay(1);
        first.setCurrentMonth(true);
        select(first, false);
        if (year != oldYear && onYearChangeListener != null) {
            onYearChangeListener.onYearChange(year);
        }
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    /** The marked days, keyed by CalendarDay.toString(). */
    public void setSchemeDate(Map<String, CalendarDay> schemes) {
        // Replaces instead of merging: passing null or an empty map removes every entry.
        monthView.schemes.clear();
        if (schemes != null) {
            monthView.schemes.putAll(schemes);
        }
        monthView.invalidate();
    }

    public void scrollToPrevious() {
        int year = monthView.getYear();
        int month = monthView.getMonth() - 1;
        // Stepping back from January gives December of the previous year.
        if (month < 1) {
            month = 12;
            year--;
        }
        showMonth(year, month);
    }

    public void scrollToNext() {
        int year = monthView.getYear();
        int month = monthView.getMonth() + 1;
        // Stepping forward from December gives January of the next year.
        if (month > 12) {
            month = 1;
            year++;
        }
        showMonth(year, month);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.onCalendarSelectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        this.onYearChangeListener = listener;
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(CalendarDay calendar);

        void onCalendarSelect(CalendarDay calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }
}
