package com.zalravia.base.view.calendarview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * The row of weekday labels above the days. Subclasses may inflate their own seven labels and
 * relabel them for a week start; the selected day's label is marked as selected.
 */
public class WeekBar extends LinearLayout {

    public WeekBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /** Adds seven plain labels when the subclass provided none. */
    void ensureLabels() {
        if (getChildCount() > 0) {
            return;
        }
        for (int i = 0; i < 7; i++) {
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    /** Labels the days of the week starting from weekStart (1 Sunday, 2 Monday, 7 Saturday). */
    protected void updateWeekLabels(int weekStart) {
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < getChildCount(); i++) {
            int dayOfWeek = (weekStart - 1 + i) % 7 + 1;
            ((TextView) getChildAt(i)).setText(names[dayOfWeek]);
        }
    }

    protected void onCalendarSelected(CalendarDay calendar, int weekStart, boolean isSelectEndDate) {
    }

    /** Column of the day in a week starting on weekStart. */
    protected int getViewIndex(CalendarDay calendar, int weekStart) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        return (date.get(Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
    }
}
