/*
 * Draws a two-colour ring in a 2dp stroke, fitted into the centred square of the view and split at
 * the top. The grey arc covers the done share and the white arc covers the rest. setProgress
 * clamps and stores the fraction, onSizeChanged works out the arc bounds, and onDraw turns the
 * fraction into angles.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A countdown ring (e.g. the splash skip button): the part still to go is drawn in the progress
 * colour, the part done in the back colour, both from the top. Progress runs from 0 to 1.
 */
public class YQRoundProgressBar extends View {
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final float strokeWidth;
    private float progress;

    public YQRoundProgressBar(Context context) {
        this(context, null);
    }

    public YQRoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 2dp converted to pixels for the screen density. Both paints use it, and the arc bounds
        // are inset by half of it.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        backPaint.setColor(Color.GRAY);
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    /** Values are clamped to 0..1. */
    public void setProgress(float progress) {
        // Clamping keeps the angles within 0..360; for example, 1.4 becomes 1 and -0.2 becomes 0.
        float value = Math.max(0f, Math.min(1f, progress));
        // Redraws only when the clamped value actually changes.
        if (value != this.progress) {
            this.progress = value;
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float size = Math.min(w, h);
        float half = strokeWidth / 2f;
        // The stroke is centred on the path, so the bounds are inset by half a stroke to keep it
        // inside the view. For example, with w=100, h=80 and a stroke of 4: size is 80, left is
        // 10, top is 0, and the bounds are 12,2,88,78.
        float left = (w - size) / 2f;
        float top = (h - size) / 2f;
        arcBounds.set(left + half, top + half, left + size - half, top + size - half);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Arcs start at 270 (the top) and sweep clockwise. For example, progress 0.25 gives a grey
        // arc of 90 degrees from 270, then a white arc of 270 degrees from 360.
        float doneAngle = 360f * progress;
        canvas.drawArc(arcBounds, 270f, doneAngle, false, backPaint);
        canvas.drawArc(arcBounds, 270f + doneAngle, 360f - doneAngle, false, progressPaint);
    }
}
