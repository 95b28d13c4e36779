package com.zalravia.base.view.progressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A rounded progress line (0..100) whose filled part can carry the percentage as a number at its
 * end.
 */
public class YQLineNumberProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double progress;
    private boolean textShow = true;

    public YQLineNumberProgressView(Context context) {
        this(context, null);
    }

    public YQLineNumberProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0xFFE8E8E8);
        progressPaint.setColor(0xFF27C2B2);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.RIGHT);
    }

    public void setProgress(double progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setTextShow(boolean textShow) {
        this.textShow = textShow;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        float radius = height / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), height, radius, radius, trackPaint);
        float end = (float) (getWidth() * progress / 100);
        if (end > 0) {
            canvas.drawRoundRect(0, 0, Math.max(end, height), height, radius, radius, progressPaint);
        }
        if (textShow) {
            String text = (int) Math.floor(progress) + "%";
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float baseline = height / 2f - (fm.ascent + fm.descent) / 2f;
            float x = Math.max(end - radius, textPaint.measureText(text) + radius);
            canvas.drawText(text, x, baseline, textPaint);
        }
    }
}
