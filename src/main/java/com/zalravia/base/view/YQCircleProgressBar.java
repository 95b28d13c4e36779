/*
 * Draws a ring in two passes, a full background circle and then an arc sized by currentProgress.
 * It animates that arc by moving currentProgress one step toward targetProgress on each onDraw.
 * setProgress sets the target and the starting point, and onDraw both draws the ring and moves
 * that state forward. After each change, showText copies currentProgress into the attached
 * TextView. arcRect is set in onSizeChanged and used both for drawing and for the gradient shader,
 * so a gradient takes effect only once the view has a size.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * A ring progress (accuracy, loading): a full background ring and a progress arc in one colour or
 * a gradient, starting at the top or the bottom. A new progress counts up frame by frame, by the
 * progress speed per frame, and the optional text view shows the running percentage.
 */
public class YQCircleProgressBar extends View {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final float strokeWidth;
    private int currentProgress;
    /**
     * Whole percent, 0..100; currentProgress climbs toward it one frame at a time.
     */
    private int targetProgress;
    private int progressSpeed = 1;
    /**
     * Canvas angles run clockwise from three o'clock, so 270 is the top and 90 the bottom.
     */
    private float startAngle = 270f;
    private int startColor = Color.GRAY;
    private int endColor = Color.GRAY;
    private boolean gradient;
    private TextView textView;

    public YQCircleProgressBar(Context context) {
        this(context, null);
    }

    public YQCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(startColor);
    }

    /** Percentage 0..100; the arc and text count up to it from the current value. */
    public void setProgress(float progress) {
        setProgress(progress, true);
    }

    /** Without animate the arc and text jump straight to the new value. */
    public void setProgress(float progress, boolean animate) {
        // Rounds, then clamps: 42.6 becomes 43, 130 becomes 100 and -5 becomes 0.
        targetProgress = Math.max(0, Math.min(100, Math.round(progress)));
        // An animated drop restarts the count at 0, so going from 80 to 30 empties the arc and
        // climbs back to 30. An animated rise continues from the current value.
        if (!animate || currentProgress > targetProgress) {
            currentProgress = animate ? 0 : targetProgress;
        }
        showText();
        invalidate();
    }

    public void setProgressSpeed(int progressSpeed) {
        // Values below 1 become 1, so the count always moves forward.
        this.progressSpeed = Math.max(1, progressSpeed);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
        showText();
    }

    public void setBgProgressBarColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    public void setForeGroundColor(int color) {
        gradient = false;
        startColor = color;
        endColor = color;
        progressPaint.setShader(null);
        progressPaint.setColor(color);
        invalidate();
    }

    /** The arc runs from the start colour to the end colour. */
    public void setProgressColors(int startColor, int endColor) {
        gradient = true;
        this.startColor = startColor;
        this.endColor = endColor;
        updateShader();
        invalidate();
    }

    public void setIsStartTop(boolean isStartTop) {
        if (isStartTop) {
            startAngle = 270f;
            updateShader();
            invalidate();
        }
    }

    public void setIsStartBottom(boolean isStartBottom) {
        if (isStartBottom) {
            startAngle = 90f;
            updateShader();
            invalidate();
        }
    }

    public void setProgressStrokeCap(Paint.Cap cap) {
        progressPaint.setStrokeCap(cap);
        invalidate();
    }

    private void updateShader() {
        // arcRect is empty before the first size change, so the shader is built later, from
        // onSizeChanged.
        if (!gradient || arcRect.isEmpty()) {
            return;
        }
        SweepGradient shader = new SweepGradient(arcRect.centerX(), arcRect.centerY(),
                new int[]{startColor, endColor}, null);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // A SweepGradient starts at three o'clock, so rotating it by startAngle puts the start
        // colour where the arc begins. The colours span the whole circle, so a 50% arc ends
        // halfway between them.
        matrix.setRotate(startAngle, arcRect.centerX(), arcRect.centerY());
        shader.setLocalMatrix(matrix);
        progressPaint.setShader(shader);
    }

    private void showText() {
        if (textView != null) {
            textView.setText(currentProgress + "%");
        }
    }

    /** Without a fixed size the ring takes a square of 80dp (or the space given, if smaller). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps an exact size, caps 80dp at an at-most limit and uses 80dp when
        // unconstrained.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float size = Math.min(w, h);
        float half = strokeWidth / 2f;
        float left = (w - size) / 2f;
        float top = (h - size) / 2f;
        // The stroke is centred on the path, so the rect is inset by half the stroke width to keep
        // the stroke inside the view. For example, w 200, h 160 and stroke 12 give (26, 6, 174,
        // 154), centred horizontally.
        arcRect.set(left + half, top + half, left + size - half, top + size - half);
        updateShader();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(arcRect, 0, 360, false, bgPaint);
        if (currentProgress > 0) {
            // The sweep is the percent of 360 degrees, so 25 gives a quarter turn clockwise from
            // startAngle.
            canvas.drawArc(arcRect, startAngle, 360f * currentProgress / 100f, false, progressPaint);
        }
        if (currentProgress < targetProgress) {
            // Steps by progressSpeed and stops at the target: from 0 to 7 at speed 3 the frames
            // show 3, 6 and 7. Only this branch schedules another frame, so the count stops once
            // the target is reached.
            currentProgress = Math.min(targetProgress, currentProgress + progressSpeed);
            showText();
            postInvalidateOnAnimation();
        } else if (currentProgress > targetProgress) {
            currentProgress = targetProgress;
            showText();
        }
    }
}
