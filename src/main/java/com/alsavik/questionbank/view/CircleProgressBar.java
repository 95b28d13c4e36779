/*
 * Draws a progress ring: a filled disc, a full-length track arc, and a progress arc on top, all
 * fitted to a square of the larger measured side. By default the arc leaves a gap at the bottom
 * whose size comes from the layout params; setFullCircle switches to a complete ring. setProgress
 * sets a target. Each onDraw then advances the shown value by one and requests another frame
 * through showProgressText, so the ring fills one percent per frame while the optional TextView
 * shows the percentage.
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
import android.widget.TextView;

import com.alsavik.questionbank.R;

/**
 * 圆形的进度条
 */
public class CircleProgressBar extends View {
    private Paint fillPaint;
    private Paint strokePaint;// 画笔
    private float strokeWidth = 4f;// 圆弧宽度
    private int currentProgress = 0;// 当前进度百分之几
    /**
     * The value the drawn progress climbs toward; currentProgress is the value shown on the latest
     * frame.
     */
    private int targetProgress = 0;
    private int maxProgress = 100;// 最大进度
    private int radius = 0;// 半径
    private float startAngle;
    private float sweepAngle;
    private int fillColor;
    private int progressColor = Color.GRAY;
    private int trackColor;
    /**
     * -1 marks the gap angles as not yet computed; onDraw fills them in once.
     */
    private float baseAngle = -1f;

    private RectF arcRect = new RectF();
    private boolean fullCircle;
    private TextView textView;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.CircleProgressBar, 0, 0);
        // 获取控件属性值（圆环大小、颜色、进度颜色，背景颜色）
        try {
            strokeWidth = a.getDimension(
                    R.styleable.CircleProgressBar_circleStrokeWidth,
                    strokeWidth);
            fillColor = a.getInt(R.styleable.CircleProgressBar_CircleFillColor,
                    Color.TRANSPARENT);
            progressColor = a.getInt(
                    R.styleable.CircleProgressBar_CircleProgressColor,
                    Color.WHITE);
            trackColor = a
                    .getInt(R.styleable.CircleProgressBar_CircleStrokeColor,
                            Color.GRAY);
        } catch (Exception e) {
        } finally {
            a.recycle();
        }
        // 画实心圆的画笔
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(strokeWidth);
        // 画圆环的画笔
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.GRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

    }

    private void showProgressText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
        // Every text update also schedules a redraw, which keeps the one-step-per-frame animation
        // going.
        postInvalidate();
    }

    /**
     * 设置目标进度，绘制时当前进度逐步增长到目标进度
     */
    public final void setProgress(int progress) {
        if (this.targetProgress == progress) {
            if (currentProgress == targetProgress) {
                showProgressText(currentProgress + "%");
            }
            return;
        }
        // A lower target restarts the climb from zero instead of counting down. For example,
        // current 80 with progress 50 goes 0, 1, ... 50.
        if (currentProgress > progress) {
            currentProgress = 0;
        }
        this.targetProgress = progress;
        showProgressText(currentProgress + "%");
        invalidate();
    }

    public final void setColors(int circleColor, int progressColor) {
        this.progressColor = circleColor;
        this.trackColor = progressColor;
    }

    public final void setTextView(TextView textView) {
        this.textView = textView;
    }

    public final void setFullCircle(boolean fullCircle) {
        this.fullCircle = fullCircle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // The gap geometry expects exact pixel width and height in the layout params. Example
            // with width 200, height 150 and stroke 4: half width 100, h 50, acos(0.5) = 60
            // degrees, tan 1.732, round 2.309, base pixels 85.6, giving a 1.55 degree trim. That
            // makes baseAngle about 58.45, sweepAngle about 243.1 and startAngle about 148.45,
            // leaving a gap of about 117 degrees centred on 90 degrees, the bottom.
            if (baseAngle == -1) {
                int height = getLayoutParams().height;
                int width = getLayoutParams().width / 2;
                int h = height - width;
                double acos = Math.acos(((double) h / (double) width));
                baseAngle = (float) (acos * 180 / Math.PI);
                double tan = Math.tan(acos);
                double round = strokeWidth / tan;
                double sweepBasePixelCount = width - strokeWidth * 3.6;
                float sweepAngle2 = (float) (round / sweepBasePixelCount
                        * 180 / Math.PI);
                baseAngle = baseAngle - sweepAngle2;
                sweepAngle = 360 - baseAngle * 2;
                startAngle = baseAngle + 90;
            }
            if (fullCircle) {
                startAngle = 90;
                sweepAngle = 360;
            }
            // Clamps the shown value, so the extra increment left after reaching the target is
            // never drawn past the target.
            currentProgress = Math.min(currentProgress, targetProgress);
            float progressAngle = sweepAngle * currentProgress / maxProgress;
            canvas.drawCircle(radius, radius, radius, fillPaint);
            strokePaint.setColor(trackColor);
            canvas.drawArc(arcRect, startAngle, sweepAngle, false, strokePaint);
            strokePaint.setColor(progressColor);
            canvas.drawArc(arcRect, startAngle, progressAngle, false, strokePaint);
            currentProgress++;
            // Once the value passes the target, no text update is posted and the chain of redraws
            // stops.
            if (currentProgress <= targetProgress) {
                showProgressText(currentProgress + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(),
                heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(),
                widthMeasureSpec);
        int minSize = Math.max(width, height);
        // The disc and the arc square both use half of the larger side; the arc is inset by 0.8
        // stroke widths on every side.
        radius = minSize / 2;
        setMeasuredDimension(width, height);
        arcRect.set(strokeWidth * 0.8f,
                strokeWidth * 0.8f,
                minSize - strokeWidth * 0.8f,
                minSize - strokeWidth * 0.8f);
    }

}
