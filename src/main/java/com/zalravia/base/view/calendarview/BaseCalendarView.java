/*
 * Holds the state and drawing setup that the month and week views share: eleven anti-aliased
 * paints whose sizes and colours are set in the constructor, a cell size and text baseline that
 * subclasses recompute on each draw, the map of marked days, the laid-out items, the selected day
 * and an optional min/max range. Subclasses fill items and the cell size, then call
 * computeBaseLine and onPrepareDraw before drawing. Each item passes through marked to pick up its
 * mark. When a finger lifts over a cell, the subclass's dayAt turns the point into a day, which
 * goes to the click listener.
 */
package com.zalravia.base.view.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What month and week views share: the paints subclasses draw with, the cell size, the text
 * baseline within a cell, the marked days and the selected day.
 */
abstract class BaseCalendarView extends View {
    protected final Paint currentMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint otherMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint currentDayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint currentMonthLunarTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint otherMonthLunarTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint currentDayLunarTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint selectTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint selectedLunarTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint schemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint schemeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int itemWidth;
    protected int itemHeight;
    protected float textBaseLine;

    /**
     * Keyed by CalendarDay.toString(), so two day objects for the same date share one entry;
     * CalendarView.setSchemeDate replaces the whole content.
     */
    final Map<String, CalendarDay> schemes = new HashMap<>();
    /**
     * Filled by the subclass's setup and null until then; onDraw and dayAt both treat null as
     * nothing to show.
     */
    List<CalendarDay> items;
    CalendarDay selected;
    /**
     * Either bound may be null, which means no limit on that side.
     */
    CalendarDay minDate;
    CalendarDay maxDate;
    OnDayClickListener dayClickListener;

    BaseCalendarView(Context context) {
        super(context);
        // 15sp and 10sp are converted to pixels with the current display metrics, so the text
        // follows the user's font scale.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        float lunarSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
        for (Paint paint : new Paint[]{currentMonthTextPaint, otherMonthTextPaint, currentDayTextPaint,
                selectTextPaint, schemeTextPaint}) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(textSize);
        }
        for (Paint paint : new Paint[]{currentMonthLunarTextPaint, otherMonthLunarTextPaint,
                currentDayLunarTextPaint, selectedLunarTextPaint}) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(lunarSize);
        }
        currentMonthTextPaint.setColor(0xFF333333);
        otherMonthTextPaint.setColor(0xFFCCCCCC);
        currentDayTextPaint.setColor(0xFFFF5353);
        currentMonthLunarTextPaint.setColor(0xFF999999);
        otherMonthLunarTextPaint.setColor(0xFFDDDDDD);
        currentDayLunarTextPaint.setColor(0xFFFF5353);
        selectTextPaint.setColor(Color.WHITE);
        selectedLunarTextPaint.setColor(Color.WHITE);
        schemeTextPaint.setColor(Color.WHITE);
        schemePaint.setStyle(Paint.Style.FILL);
        schemePaint.setColor(0xFF40DB25);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(0x5040DB25);
    }

    /** Called before each draw, once the cell size is known. */
    protected void onPrepareDraw() {
    }

    /** Whether the day lies inside the range the calendar allows. */
    protected boolean isInRange(CalendarDay calendar) {
        long time = calendar.getTimeInMillis();
        // Compares start-of-day instants, so both bounds are inclusive: a day equal to minDate or
        // maxDate is in range.
        return (minDate == null || time >= minDate.getTimeInMillis())
                && (maxDate == null || time <= maxDate.getTimeInMillis());
    }

    void computeBaseLine() {
        Paint.FontMetrics metrics = currentMonthTextPaint.getFontMetrics();
        // Centres the day number vertically with currentMonthTextPaint's metrics: half the cell
        // height, minus the descent, plus half the full line height. For example, itemHeight 100,
        // descent 4, top -16 and bottom 4 give 50 - 4 + 10 = 56 px from the cell top. The five
        // day-number paints share one size, so this baseline serves all of them.
        textBaseLine = itemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
    }

    /** The day with its mark, if one was set for it. */
    CalendarDay marked(CalendarDay day) {
        // Copies the stored mark onto the laid-out day in place. A day with no entry is left as it
        // is, keeping any mark merged earlier.
        CalendarDay scheme = schemes.get(day.toString());
        if (scheme != null) {
            day.mergeScheme(scheme);
        }
        return day;
    }

    boolean hasScheme(CalendarDay day) {
        return schemes.containsKey(day.toString());
    }

    abstract CalendarDay dayAt(float x, float y);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lifting counts as a click. Every event is consumed, so the view keeps
        // receiving the gesture after ACTION_DOWN.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            CalendarDay day = dayAt(event.getX(), event.getY());
            // dayAt gives null for a point outside the grid or before a draw has sized the cells.
            if (day != null && dayClickListener != null) {
                dayClickListener.onDayClick(day);
            }
            return true;
        }
        return true;
    }

    static CalendarDay today() {
        Calendar now = Calendar.getInstance();
        CalendarDay day = new CalendarDay();
        day.setYear(now.get(Calendar.YEAR));
        // Calendar numbers months 0..11, while CalendarDay uses 1..12.
        day.setMonth(now.get(Calendar.MONTH) + 1);
        day.setDay(now.get(Calendar.DAY_OF_MONTH));
        return day;
    }

    interface OnDayClickListener {
        void onDayClick(CalendarDay day);
    }
}
