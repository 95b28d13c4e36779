/*
 * Draws a circular progress ring: a filled disc, the part of the circle still to go in the
 * progress colour and the completed part in the back colour, both starting at the top. setProgress
 * splits its value into a fraction and a finished flag, onMeasure makes the view square and
 * derives the radius and arc bounds from it, and onDraw uses those values. Colours and stroke
 * width come from styled attributes read once in the constructor.
 */
package com.alsavik.questionbank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alsavik.questionbank.R;

public class RoundProgressBar extends View{

    private float progress;

    private float centerX;
    private float centerY;

    private float radius;

    private float halfStrokeWidth;
    private float strokeWidth = 4.0f;

    private boolean finished;

    /**
     * While true, setProgress skips invalidate; it is cleared once the attributes have been read.
     */
    private boolean constructing = true;

    private RectF arcBounds;

    private Paint backPaint;

    private Paint progressPaint;

    private Paint fillPaint;

    private int fillColor;

    private int progressColor;

    private int backColor;

    public RoundProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
            attrs, R.styleable.RoundProgressBar, 0, 0);
        try {

            // Attributes are read by index into the RoundProgressBar styleable array, each with a
            // fallback if the attribute is absent.
            strokeWidth = a.getDimension(0,  strokeWidth);
            fillColor = a.getInt(4, Color.TRANSPARENT);
            progressColor = a.getInt(3, Color.WHITE);
            backColor = a.getInt(2, Color.GRAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally
        {
            a.recycle();
        }


        constructing = false;

        arcBounds = new RectF();

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setColor(fillColor);

        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint.setColor(backColor);
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    /**
     * Exactly 1 gives a full fraction that is not finished, and values above 1 keep only the
     * fraction and mark it finished. For example 0.4 gives 0.4 unfinished, 1.0 gives 1.0
     * unfinished and 1.25 gives 0.25 finished. A value equal to the stored one returns without
     * redrawing.
     */
    public final void setProgress(float progress)
    {
        if (progress == this.progress)
            return;

        final float PERCENT = 1.f;
        if (progress == PERCENT)
        {
            this.finished = false;
            this.progress = PERCENT;
        }
        else
        {
            this.finished = progress >= PERCENT;
            this.progress = progress % PERCENT;
        }

        if (!constructing)
            invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The disc is centred at halfStrokeWidth + radius, which equals half the view size, so it
        // lines up with the translated arcs.
        canvas.drawCircle(halfStrokeWidth + radius, halfStrokeWidth + radius,
            radius, fillPaint);

        canvas.translate(centerX, centerY);

        final float FULL_ANGLE = 360.f;
        // With progress 0.25 the angle is 90, so the progress arc sweeps −270 (the remaining part,
        // counter-clockwise from the top) and the back arc sweeps 90; when finished, only a full
        // 360 back arc is drawn.
        final float progressAngle = FULL_ANGLE * progress;
        if (!finished)
        {
            canvas.drawArc(
                arcBounds,
                270.f,
                -(FULL_ANGLE - progressAngle),
                false,
                progressPaint);

        }
        canvas.drawArc(
            arcBounds,
            270.f,
            finished ? FULL_ANGLE : progressAngle,
            false,
            backPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        final int height
            = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        final int width
            = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        int size = 0;
        // A measure spec equal to 0 has size 0 in unspecified mode, so the other dimension decides
        // the size; otherwise the smaller side is used to keep the view square.
        if (heightMeasureSpec == 0)
            size = width;
        else if (widthMeasureSpec == 0)
            size = height;
        else
            size = Math.min(width, height);

        setMeasuredDimension(size, size);

        final float OUTLINE_OFFSET = 0.5f;
        final float sizeF = size;
        final float halfSize = sizeF * OUTLINE_OFFSET;

        // The radius is shrunk by half the stroke so the stroke stays inside the view; with size
        // 100 and stroke 4 the radius is 48, the arc bounds are ±48 and the centre is (50, 50).
        this.halfStrokeWidth = strokeWidth * (float).5;
        this.radius = halfSize - halfStrokeWidth;

        arcBounds.set(-radius, -radius, radius, radius);

        centerX = halfSize;
        centerY = halfSize;
    }
}
