/*
 * Supplies the default per-cell drawing for the month grid. A circle in selectedPaint goes behind
 * the selected day. Marked days get a filled circle in their own colour, or in the default scheme
 * colour. The day number is drawn in a paint chosen from the day's state.
 */
package com.zalravia.base.view.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * The month view used when the layout names none: day numbers, marked days on a filled circle,
 * the selected day on a light circle.
 */
class DefaultMonthView extends MonthView {

    DefaultMonthView(Context context) {
        super(context);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, CalendarDay calendar, int x, int y, boolean hasScheme) {
        // The radius is a third of the shorter cell side, centred in the cell. Returning true lets
        // a selected, marked day still get its mark circle drawn over this one.
        canvas.drawCircle(x + itemWidth / 2f, y + itemHeight / 2f, Math.min(itemWidth, itemHeight) / 3f, selectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, CalendarDay calendar, int x, int y) {
        // The shared paint is restored after drawing so one day's colour does not carry over to
        // the next marked day. A scheme colour of 0 means keep the default.
        int previousColor = schemePaint.getColor();
        if (calendar.getSchemeColor() != 0) {
            schemePaint.setColor(calendar.getSchemeColor());
        }
        canvas.drawCircle(x + itemWidth / 2f, y + itemHeight / 2f, Math.min(itemWidth, itemHeight) / 3f, schemePaint);
        schemePaint.setColor(previousColor);
    }

    @Override
    protected void onDrawText(Canvas canvas, CalendarDay calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        boolean inRange = isInRange(calendar);
        // Priority order: marked days use schemeTextPaint. Otherwise today comes next, then days
        // of the shown month, each only when in range. Anything else, including out-of-range days,
        // uses otherMonthTextPaint.
        android.graphics.Paint paint = hasScheme ? schemeTextPaint
                : calendar.isCurrentDay() && inRange ? currentDayTextPaint
                : calendar.isCurrentMonth() && inRange ? currentMonthTextPaint : otherMonthTextPaint;
        canvas.drawText(String.valueOf(calendar.getDay()), x + itemWidth / 2f, y + textBaseLine, paint);
    }
}
