package com.zalravia.diamond;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zalravia.base.view.calendarview.WeekView;
import com.zalravia.base.view.calendarview.CalendarDay;

/**
 * The type Yq week view.
 */
public class YQSignInWeekView extends WeekView {
    /**
     * The Text paint.
     */
    private Paint textPaint = new Paint();

    /**
     * The Radius.
     */
    private int circleRadius;
    private float markerRadius;
    private int markerOffset;
    private float markerTextY;
    private Paint circlePaint = new Paint();

    /**
     * Instantiates a new Yq week view.
     *
     * @param context the context
     */
    public YQSignInWeekView(Context context) {
        super(context);

        // The marker text is 8 dp, bold and grey, drawn at the top right of each scheme day.
        textPaint.setTextSize(dpToPx(context, 8f));
        textPaint.setColor(0xFF9B9B9B);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);

        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setTextAlign(Paint.Align.CENTER);
        // This colour is replaced by each day's scheme colour in onDrawScheme.
        circlePaint.setColor(0xFFED5353);
        circlePaint.setFakeBoldText(true);
        markerRadius = dpToPx(getContext(), 7);
        markerOffset = dpToPx(getContext(), 4);
        Paint.FontMetrics metrics = circlePaint.getFontMetrics();
        float textHeight = metrics.bottom - metrics.top;
        // This baseline centres text vertically in a marker circle of markerRadius, then moves it
        // down by 1 dp.
        markerTextY = markerRadius - metrics.descent + textHeight / 2 + dpToPx(getContext(), 1);
    }

    /**
     * Measure text width float.
     *
     * @param text the text
     * @return the float
     */
    private float measureTextWidth(String text) {
        return textPaint.measureText(text);
    }

    /**
     * Dp to px int.
     *
     * @param context the context
     * @param dpValue the dp value
     * @return the int
     */
    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. Example: 8 dp at density 3 gives 24.5, truncated to 24 px.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onPrepareDraw() {
        // Integer division happens before the multiply. Example: a smaller side of 110 gives 10 *
        // 4 = 40 px, and 100 gives 9 * 4 = 36 px.
        circleRadius = Math.min(itemWidth, itemHeight) / 11 * 4;
    }

    /**
     * 在日期右上角绘制标记文本
     *
     * @param canvas   canvas
     * @param calendar calendar
     * @param x        日历Card x起点坐标
     */
    @Override
    protected void onDrawScheme(Canvas canvas, CalendarDay calendar, int x) {
        circlePaint.setColor(calendar.getSchemeColor());
        // The text's centre lands markerOffset + markerRadius / 2 from the cell's right edge.
        // Example: width 100, offset 8, radius 14 and text width 10 start the text at x + 80. The
        // vertical position does not depend on the cell.
        canvas.drawText(calendar.getScheme(), x + itemWidth - markerOffset - markerRadius / 2 - measureTextWidth(calendar.getScheme()) / 2, markerOffset + markerTextY, textPaint);
    }

    /**
     * 绘制日期及其下方的文本
     *
     * @param canvas     canvas
     * @param calendar   calendar
     * @param x          日历Card x起点坐标
     * @param hasScheme  是否是标记的日期
     * @param isSelected 是否选中
     */
    @Override
    protected void onDrawText(Canvas canvas, CalendarDay calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + itemWidth / 2;
        // No row y is passed, so vertical positions are measured from the view's top.
        int cy = -itemHeight / 6;
        boolean inRange = isInRange(calendar);
        // Selection takes priority over a scheme. Both the date and the lunar text use the
        // selected paints.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, textBaseLine + cy, selectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, textBaseLine + itemHeight / 10, selectedLunarTextPaint);
        } else if (hasScheme) {
            // 标记的日期
            canvas.drawText(String.valueOf(calendar.getDay()), cx, textBaseLine + cy,
                    calendar.isCurrentMonth() && inRange ? schemeTextPaint : otherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, textBaseLine + itemHeight / 10, this.currentMonthLunarTextPaint);
        } else {
            // The rest of the data
            canvas.drawText(String.valueOf(calendar.getDay()), cx, textBaseLine + cy, calendar.isCurrentDay() && inRange ? currentDayTextPaint : calendar.isCurrentMonth() && inRange ? currentMonthTextPaint : otherMonthTextPaint);
            // For the lunar text, the current-month paint ignores the range, unlike the date
            // number above.
            canvas.drawText(calendar.getLunar(), cx, textBaseLine + itemHeight / 10, calendar.isCurrentDay() && inRange ? currentDayLunarTextPaint : calendar.isCurrentMonth() ? this.currentMonthLunarTextPaint : this.otherMonthLunarTextPaint);
        }
    }

    /**
     * 不绘制选中背景
     *
     * @param canvas    canvas
     * @param calendar  calendar
     * @param x         日历Card x起点坐标
     * @param hasScheme 是否是标记的日期
     * @return true
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, CalendarDay calendar, int x, boolean hasScheme) {
        // Returning true is what this view reports to its base class after drawing nothing.
        return true;
    }

}
