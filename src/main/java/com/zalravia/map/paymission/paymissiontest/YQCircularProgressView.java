/*
 * Draws a ring-shaped progress indicator: a full background circle, with a foreground arc on top
 * whose sweep is proportional to an integer progress out of 100. The constructor takes the stroke
 * width and both colours from theme attributes, lets layout attributes override them, and builds
 * one Paint for each layer. onMeasure computes the square drawing bounds and rebuilds the gradient
 * shader from the current width. The setters only change the paints or the progress field and then
 * invalidate, and onDraw reads that shared state. Progress can be set at once or animated, and the
 * animation can copy the value into a TextView.
 */
package com.zalravia.map.paymission.paymissiontest;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.ResourceHelper;

import javax.annotation.Nullable;

/**
 * @Description 进度显示圆环
 */
public class YQCircularProgressView extends View {

    private Paint backPaint;
    /**
     * Paint for the progress arc; when gradientColors holds two or more colours it carries a
     * LinearGradient shader, which replaces its solid colour.
     */
    private Paint progPaint;

    /**
     * Square rectangle that both arcs are drawn in; it is first assigned in onMeasure, so onDraw
     * relies on a measure pass having run.
     */
    private RectF bounds;
    /**
     * Percentage out of 100; not clamped, so values above 100 give a sweep of 360 degrees or more,
     * which Canvas draws as a full ring.
     */
    private int progress;
    /**
     * Default before the layout attribute is read; the final value goes through ResourceHelper
     * before it is given to either paint.
     */
    private float strokeWidth = 7.5f;

    private @ColorRes int backColorRes;
    private @ColorRes int progColorRes;
    /**
     * Resolved colour ints, not resource ids; null or a single entry means onMeasure installs no
     * gradient shader.
     */
    private int [] gradientColors;

    public YQCircularProgressView(Context ctx) {
        this(ctx, null);
    }

    public YQCircularProgressView(Context ctx, @Nullable AttributeSet attrs) {
        this(ctx, attrs, 0);
    }

    public YQCircularProgressView(Context ctx, @Nullable AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);

        TypedArray ta = ctx.getTheme().obtainStyledAttributes(attrs, R.styleable.CircularProgressBar, 0, 0);

        TypedValue progTypedValue = new TypedValue();
        // Theme colours act as defaults when the layout sets no colour attribute; only their
        // resource ids are kept, so ContextCompat can resolve them for this context.
        ctx.getTheme().resolveAttribute(R.attr.color_ff8c44_ffad04, progTypedValue, true);

        TypedValue backTypedValue = new TypedValue();
        ctx.getTheme().resolveAttribute(R.attr.color_fff5df_414141, backTypedValue, true);

        backColorRes = backTypedValue.resourceId;
        progColorRes = progTypedValue.resourceId;

        try {
            // Indices 0, 1 and 2 of the CircularProgressBar styleable are read as background
            // colour, stroke width and progress colour; each falls back to the value already held.
            strokeWidth = ta.getDimension(1, strokeWidth);

            backColorRes = ta.getResourceId(0, backTypedValue.resourceId);
            progColorRes = ta.getResourceId(2, progTypedValue.resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally so the TypedArray is recycled even if reading an attribute throws.
            ta.recycle();
        }

        backPaint = new Paint();
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeCap(Paint.Cap.ROUND);
        backPaint.setAntiAlias(true);
        backPaint.setDither(true);
        backPaint.setStrokeWidth(ResourceHelper.getInstance().dpToPxContext(ctx, strokeWidth));
        backPaint.setColor(ContextCompat.getColor(ctx, backColorRes));

        progPaint = new Paint();
        progPaint.setStyle(Paint.Style.STROKE);
        progPaint.setStrokeCap(Paint.Cap.ROUND);
        progPaint.setAntiAlias(true);
        progPaint.setDither(true);
        progPaint.setStrokeWidth(ResourceHelper.getInstance().dpToPxContext(ctx, strokeWidth));
        progPaint.setColor(ContextCompat.getColor(ctx, progColorRes));
        // Both ends come from the same progress colour, so the first gradient draws as one colour
        // until setGradientColors or setProgColor(int[]) replaces it.
        int startColor = ContextCompat.getColor(ctx, progColorRes);
        int endColor = ContextCompat.getColor(ctx, progColorRes);
        if (startColor!=-1 && endColor !=-1){
            gradientColors = new int[]{startColor, endColor};
        }else {
            gradientColors = null;
        }

        // Progress shown before any setter is called.
        progress = 30;
    }

    public void setGradientColors(@ColorRes int startColor, @ColorRes int endColor){
        gradientColors = new int[]{ContextCompat.getColor(getContext(), startColor), ContextCompat.getColor(getContext(), endColor)};
        // The gradient runs vertically from y 0 to y equal to the measured width and mirrors
        // beyond that. Before the first measure the width is 0, but onMeasure rebuilds this shader
        // with the real width because gradientColors is now non-null.
        progPaint.setShader(new LinearGradient(0, 0, 0 , getMeasuredWidth(), gradientColors, null, Shader.TileMode.MIRROR));
        invalidate();
    }

    /**
     * Converts each colour resource to a colour int and spreads them evenly along the gradient,
     * since the positions are null; arrays with fewer than two entries are ignored and the current
     * colours stay.
     */
    public void setProgColor(@ColorRes int[] colors){
        if (colors == null || colors.length < 2){
            return;
        }
        gradientColors = new int[colors.length];
        for (int i = 0; i < colors.length; i++){
            gradientColors[i] = ContextCompat.getColor(getContext(), colors[i]);
        }
        progPaint.setShader(new LinearGradient(0, 0, 0 , getMeasuredWidth(), gradientColors, null, Shader.TileMode.MIRROR));
        invalidate();
    }

    /**
     * 逐渐增加进度
     * @param progress
     * @param duration
     */
    public void setProgressAnimated(final int progress, long duration){
        if (duration <= 0){
            setProgress(progress);
        }else {
            ValueAnimator animator = ValueAnimator.ofInt(this.progress, progress);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // A frame is applied only if it does not lower the progress, so the ring only
                    // grows. Animating from 60 to 40 applies 60 on the first frame and skips every
                    // smaller value after it. A duration of 0 or less goes through setProgress
                    // instead, which can lower the value.
                    if (YQCircularProgressView.this.progress <= (int)animation.getAnimatedValue()){
                        YQCircularProgressView.this.progress = (int)animation.getAnimatedValue();
                        invalidate();
                    }
                }
            });
            animator.setDuration(duration);
            animator.start();
        }
    }

    public void setProgressAnimatedWithText(final int progress, long duration, TextView textView){
        if (duration <= 0){
            setProgress(progress);
        }else {
            ValueAnimator animator = ValueAnimator.ofInt(this.progress, progress);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (YQCircularProgressView.this.progress <= (int)animation.getAnimatedValue()){
                        YQCircularProgressView.this.progress = (int)animation.getAnimatedValue();
                        // The text changes only on applied frames; the zero-duration path through
                        // setProgress leaves the TextView as it was.
                        textView.setText(String.valueOf(YQCircularProgressView.this.progress));
                        invalidate();
                    }
                }
            });
            animator.setDuration(duration);
            animator.start();
        }
    }

    public int getProgress(){
        return progress;
    }

    /**
     * 绘制View
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background ring is drawn first so that the progress arc paints over it.
        canvas.drawArc(bounds, 0, 360, false, backPaint);
        // Canvas angles run clockwise from the positive x-axis. The sweep uses integer division,
        // so progress 30 gives 30*360/100 = 108 degrees, and 33 gives 11880/100 = 118, truncated.
        canvas.drawArc(bounds, 275, progress * 360 / 100, false, progPaint);
    }

    /**
     * 设置画布（圆环）的显示区域
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        int wh = width > height ? height : width;
        // The larger stroke width is subtracted because a stroke is centred on its path, which
        // leaves half the width on each side inside the padded area.
        wh = (int) (wh - (backPaint.getStrokeWidth() > progPaint.getStrokeWidth() ? backPaint.getStrokeWidth() : progPaint.getStrokeWidth()));

        // Centres the square. Example: 200x160 measured with padding 10 gives 180x140, a side of
        // 140-20 = 120 for a 20px stroke, left 10+(180-120)/2 = 40 and top 10+(140-120)/2 = 20.
        int left = getPaddingLeft() + (width - wh) / 2;
        int top = getPaddingTop() + (height - wh) / 2;

        bounds = new RectF(left, top, left + wh, top + wh);
        // Rebuilding here keeps the gradient in step with the measured width, including colours
        // set before layout.
        if (gradientColors!=null && gradientColors.length > 1){
            progPaint.setShader(new LinearGradient(0, 0, 0, getMeasuredWidth(), gradientColors, null, Shader.TileMode.MIRROR));
        }
    }

    public void setBackColor(@ColorRes int color) {
        backPaint.setColor(ContextCompat.getColor(getContext(), color));
        invalidate();
    }

    /**
     * Passed to Paint as pixels, without the conversion the constructor applies; the bounds keep
     * their old inset until the next measure pass.
     */
    public void setBackWidth(int width) {
        backPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setProgColor(@ColorRes int color) {
        progPaint.setColor(ContextCompat.getColor(getContext(), color));
        // Clearing gradientColors stops onMeasure from putting a gradient back over this solid
        // colour.
        gradientColors = null;
        progPaint.setShader(null);
        invalidate();
    }

    public void setProgWidth(int width) {
        progPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * 设置进度
     * @param progress 0~100
     */
    public void setProgress(int progress) {
        // Neither clamped nor animated; see the progress field for values outside 0 to 100.
        this.progress = progress;
        invalidate();
    }

}
