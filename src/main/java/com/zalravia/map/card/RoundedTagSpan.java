/*
 * Draws a span's text as a rounded tag. getSize measures the text with the line's paint and stores
 * that width in a field. draw then reuses the stored width to size a rounded outline and fill, and
 * to centre the text inside them. draw also reconfigures the passed paint to 12dp sans-serif in
 * textColor, so text drawn after the span with that paint keeps those settings.
 */
package com.zalravia.map.card;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;

import com.zalravia.base.utils.ResourceHelper;

public class RoundedTagSpan extends ReplacementSpan {
    private static final int DEFAULT_FLAG = 1;
    private int fillColor;
    private int textColor;
    private int cornerRadius;
    private Paint strokePaint;
    private Paint fillPaint;
    private int width;
    private int strokeWidth;
    private int strokeColor;

    public RoundedTagSpan(int fillColor, int textColor, int strokeColor, int cornerRadius) {
        this.fillColor = fillColor;
        this.textColor = textColor;
        this.strokeColor = strokeColor;
        // Radius is passed in dp and kept in pixels; the stroke is fixed at 1dp.
        this.cornerRadius = ResourceHelper.getInstance().dpToPxApply(cornerRadius);
        strokeWidth = ResourceHelper.getInstance().dpToPxApply(1.0F);
        strokePaint = new Paint();
        fillPaint = new Paint();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        // The rectangle is shifted right by one stroke width and inset by one stroke width from
        // the ascent and descent, so the outline stays inside the line box.
        RectF strokeRect = new RectF(x + strokeWidth, y + paint.ascent() + strokeWidth, x + width + strokeWidth, y + paint.descent() - strokeWidth);
        canvas.drawRoundRect(strokeRect, cornerRadius, cornerRadius, strokePaint);

        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        // The fill uses the same rectangle and is painted after the outline, so it covers the
        // outline's inner half.
        canvas.drawRoundRect(strokeRect, cornerRadius, cornerRadius, fillPaint);

        paint.setTextSize(ResourceHelper.getInstance().dpToPxScaled(12.0F));
        paint.setColor(textColor);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));

        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Puts the midpoint between font top and bottom on the rectangle's centre: with top -11
        // and bottom 3, the baseline is centerY + 4.
        float baseLine = (strokeRect.centerY() + ((metrics.bottom - metrics.top) / 2 - metrics.bottom));

        // width was measured before the 12dp size was set, so the offset centres the resized text
        // within that width; e.g. width 60 and text 48 gives an offset of 6.
        int offset = (int) ((width - paint.measureText(text.subSequence(start, end).toString())) / 2);
        canvas.drawText(text, start, end, x + offset + strokeWidth, baseLine, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width is kept for the next draw call; fm is left unchanged, so the line height
        // follows the surrounding text.
        width = (int) paint.measureText(text, start, end);
        return width;
    }
}
