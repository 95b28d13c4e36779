package com.zalravia.diamond;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.view.calendarview.MonthView;
import com.zalravia.base.view.calendarview.CalendarDay;

/**
 * The type Yq month view.
 */
public class YQSignInMonthView extends MonthView {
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
     * Night mode is read once in the constructor. It decides the text colour of signed-in days.
     */
    private boolean nightMode;

    /**
     * Instantiates a new Yq month view.
     *
     * @param context the context
     */
    public YQSignInMonthView(Context context) {
        super(context);

        // The text size is 10 dp, converted to pixels for the current screen density.
        textPaint.setTextSize(dpToPx(context, 10));
        textPaint.setColor(0xFFFFAD04);
        textPaint.setAntiAlias(true);

        nightMode = AppState.getInstance().isNightMode();

        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setTextAlign(Paint.Align.CENTER);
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
        // Rounds to the nearest pixel. Example: 10 dp at density 2.75 gives 27.5 + 0.5, truncated
        // to 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onPrepareDraw() {
        // Integer division happens before the multiply. Example: a smaller side of 110 gives 10 *
        // 3 = 30 px, and 100 gives 9 * 3 = 27 px.
        circleRadius = Math.min(itemWidth, itemHeight) / 11 * 3;
    }

    /**
     * 绘制日期文本，有标记的日期绘制圆形背景及"已签到"
     *
     * @param canvas     canvas
     * @param calendar   calendar
     * @param x          日历Card x起点坐标
     * @param y          日历Card y起点坐标
     * @param hasScheme  是否是标记的日期
     * @param isSelected 是否选中
     */
    @Override
    protected void onDrawText(Canvas canvas, CalendarDay calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        final int cx = x + itemWidth / 2;
        // The date is raised by a sixth of the cell height to leave room for the label below it.
        final int cy = y - itemHeight / 6;
        boolean inRange = isInRange(calendar);
        if (hasScheme) {
            Paint selectedPaint = (calendar.isCurrentMonth() && inRange) ? schemeTextPaint : otherMonthTextPaint;

            Paint.FontMetrics fontMetrics = selectedPaint.getFontMetrics();
            // 该日期有标记，绘制圆形背景
            float baseLine = textBaseLine + cy - (selectedPaint.getTextSize() - fontMetrics.descent) / 2;
            // The circle is centred on the middle of the digits, not on their baseline, using the
            // offset computed above.
            canvas.drawCircle(cx, baseLine, circleRadius, schemePaint);

            // 标记日期的文本色按夜间模式设置
            schemeTextPaint.setColor(ContextCompat.getColor(getContext(),
                    nightMode ? R.color.color_f3f3f3 : R.color.color_ffffff));

            // The digit is drawn after the circle so it sits on top. Its colour is set just before
            // the draw on every call.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, textBaseLine + cy, schemeTextPaint);

            // The extra 5 is raw pixels, not dp.
            canvas.drawText("已签到", cx, textBaseLine + y + itemHeight / 5 + 5, currentMonthLunarTextPaint);
        } else {
            // The current day's paint wins even outside the range. Other days need both the
            // current month and the range to get the normal paint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, textBaseLine + cy,
            calendar.isCurrentDay() ? currentDayTextPaint : calendar.isCurrentMonth() && inRange ? currentMonthTextPaint : otherMonthTextPaint);
        }
    }

    /**
     * 不绘制标记
     *
     * @param canvas   canvas
     * @param calendar calendar
     * @param x        日历Card x起点坐标
     * @param y        日历Card y起点坐标
     */
    @Override
    protected void onDrawScheme(Canvas canvas, CalendarDay calendar, int x, int y) {

    }

    /**
     * 不绘制选中背景
     *
     * @param canvas    canvas
     * @param calendar  calendar
     * @param x         日历Card x起点坐标
     * @param y         日历Card y起点坐标
     * @param hasScheme 是否是标记的日期
     * @return false
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, CalendarDay calendar, int x, int y, boolean hasScheme) {
        return false;
    }
}
