/*
 * Draws a ring-shaped progress indicator: a full background circle plus a rounded arc whose length
 * follows a 0–100 progress value. The constructor builds both stroke paints from theme attributes
 * and a dp width. onMeasure fits a centered square arc rectangle inside the padding and, when
 * gradient colors are set, gives the progress paint a vertical LinearGradient. onDraw strokes both
 * arcs into that rectangle. The public setters change a paint or the progress field and call
 * invalidate, while the animated setters step progress with a ValueAnimator and only ever raise
 * it.
 */
package com.zalravia.map.mapshow;

import android.animation.ValueAnimator;
import android.content.Context;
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
import com.zalravia.base.utils.AppConfig;

import javax.annotation.Nullable;

/**
 * 数据统计 圆形进度view
 */
public class YQInfoCircularProgressView extends View {

    /**
     * The track and the arc use two separate paints so they can differ in color, width and shader;
     * both are created in the constructor and never replaced.
     */
    private Paint backPaint, progPaint; //背景画笔 进度画笔
    /**
     * Stroke width in dp, converted to pixels once in the constructor; setBackWidth and
     * setProgWidth take pixels instead.
     */
    private float strokeWidthDp = 5; //初始 进度条宽度
    /**
     * Built in onMeasure, so it is null until the first measure pass and onDraw depends on layout
     * having run.
     */
    private RectF arcRect; //圆弧所在矩形
    /**
     * Not clamped anywhere; the sweep is progress * 360 / 100 degrees, so 100 is a full ring.
     */
    private int progress; //进度 0-100
    /**
     * Null means a flat color; two or more entries make onMeasure and the setters install a
     * LinearGradient on progPaint.
     */
    private int[] gradientColors; //渐变色矩阵

    public YQInfoCircularProgressView(Context context) {
        this(context, null);
    }

    public YQInfoCircularProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YQInfoCircularProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //背景
        backPaint = new Paint();
        backPaint.setStyle(Paint.Style.STROKE); //空心
        backPaint.setStrokeCap(Paint.Cap.ROUND); //画笔笔触的形状
        backPaint.setAntiAlias(true); //抗锯齿
        backPaint.setDither(true); //防抖动
        //设置画笔粗细
        backPaint.setStrokeWidth(AppConfig.getInstance().dpToPxContext(context, strokeWidthDp));
        TypedValue backColor = new TypedValue();
        // With resolveRefs true the TypedValue carries the color resource id behind the theme
        // attribute, which ContextCompat then turns into an ARGB int.
        context.getTheme().resolveAttribute(R.attr.color_33ffffff_242424, backColor, true);
        backPaint.setColor(ContextCompat.getColor(context, backColor.resourceId));
        //正在进行的进度(与背景除颜色与渐变色 其他相同)
        progPaint = new Paint();
        progPaint.setStyle(Paint.Style.STROKE);
        progPaint.setStrokeCap(Paint.Cap.ROUND);
        progPaint.setAntiAlias(true);
        progPaint.setDither(true);
        progPaint.setStrokeWidth(AppConfig.getInstance().dpToPxContext(context, strokeWidthDp));
        TypedValue progColor = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_ffffff_27c2b2_44b6fe, progColor, true);
        progPaint.setColor(ContextCompat.getColor(context, progColor.resourceId));
        int StartColor = ContextCompat.getColor(context,R.color.color_ffffff);
        int endColor = ContextCompat.getColor(context,R.color.color_ffffff);
        //两个颜色都有效时才记录渐变色，在onMeasure内设置到画笔
        if (StartColor!=-1&&endColor!=-1){
            gradientColors = new int[]{StartColor,endColor};
        }else {
            //不使用渐变色
            gradientColors = null;
        }
        // Default shown before any setter is called: 30 percent, which is a 108 degree arc.
        progress = 30;
    }

    //根据测量尺寸计算圆弧所在矩形
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: 100 x 80 after padding with a 10px stroke gives minWidth 80, circleWidth 70,
        // circleLeft = paddingLeft + 15 and circleTop = paddingTop + 5, so the ring is a centered
        // 70px square.
        int innerWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int innerHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        //这里取较小值
        int minWidth = innerWidth > innerHeight ? innerHeight : innerWidth;
        //圆形所占的宽度是圆形自身的宽度+画笔宽度，所以从圆形宽度中减去画笔宽度后才是真正的圆形宽度
        int circleWidth = (int) (minWidth - (backPaint.getStrokeWidth() > progPaint.getStrokeWidth() ? backPaint.getStrokeWidth() : progPaint.getStrokeWidth()));
        //计算圆环四个点
        int circleLeft = getPaddingLeft() + (innerWidth - circleWidth) / 2;
        int circleTop = getPaddingTop() + (innerHeight - circleWidth) / 2;
        int circleRight = circleLeft + circleWidth;
        int circleBottom = circleTop + circleWidth;
        arcRect = new RectF(circleLeft, circleTop, circleRight, circleBottom);
        if (gradientColors!=null){
            if (gradientColors.length>1){
                // The gradient runs top to bottom from y = 0 to y = measured width and mirrors
                // beyond that; because it is rebuilt on every measure, a size change updates it.
                progPaint.setShader(new LinearGradient(0, 0, 0, getMeasuredWidth(), gradientColors, null, Shader.TileMode.MIRROR));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Canvas.drawArc puts angle 0 at three o'clock and sweeps clockwise, so 275 starts the arc
        // just past twelve o'clock; integer math turns progress 30 into a 108 degree sweep.
        super.onDraw(canvas);
        //画圆形
        canvas.drawArc(arcRect, 0, 360, false, backPaint);
        //画进度条:从275度开始
        canvas.drawArc(arcRect, (270 + 5), progress * 360 / 100, false, progPaint);
    }

    /**
     * 设置两色渐变的进度条颜色
     *
     * @param startColor 渐变起始颜色
     * @param endColor   渐变结束颜色
     */
    public void setGradientColors(@ColorRes int startColor,@ColorRes int endColor) {
        // Resource ids become colors here; the shader height uses getMeasuredWidth, which is 0
        // before the view is measured, and onMeasure rebuilds the shader from gradientColors
        // afterwards.
        gradientColors = new int[]{
                ContextCompat.getColor(getContext(), startColor),ContextCompat.getColor(getContext(), endColor)
        };
        progPaint.setShader(new LinearGradient(0, 0, 0, getMeasuredWidth(), gradientColors, null, Shader.TileMode.MIRROR));
        invalidate();
    }

    /**
     * 自定义背景颜色
     */
    public void setBackColor(@ColorRes int res) {
        backPaint.setColor(ContextCompat.getColor(getContext(), res));
        invalidate();
    }

    /**
     * 自定义背景宽度
     */
    public void setBackWidth(int width) {
        // The width is in pixels, and arcRect keeps the inset from the last measure pass until the
        // view is measured again.
        backPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * 自定义进度条颜色(无渐变色)
     */
    public void setProgColor(@ColorRes int res) {
        progPaint.setColor(ContextCompat.getColor(getContext(), res));
        gradientColors = null;
        // Both the field and the shader are cleared; a shader left on the paint would override the
        // flat color, and a non-null field would make the next onMeasure reinstall the gradient.
        progPaint.setShader(null);
        invalidate();
    }

    /**
     * 自定义进度条宽度
     */
    public void setProgWidth(int width) {
        progPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * 改变进度
     *
     * @param progress 0-100；
     */
    public void setProgress(int progress) {
        // Stored as given, with no range check.
        this.progress = progress;
        invalidate();
    }
    /**
     * 渐变色颜色组
     *
     * @param res 获取 R.color.XXX
     */
    public void setProgColor(@ColorRes int[] res) {
        if (res!=null){
            // A null or single-entry array is ignored and the current paint stays as it is.
            if (res.length>=2){
                gradientColors = new int[res.length];
                for (int i = 0; i < res.length; i++) {
                    gradientColors[i] = ContextCompat.getColor(getContext(), res[i]);
                }
                progPaint.setShader(new LinearGradient(0, 0, 0, getMeasuredWidth(), gradientColors, null, Shader.TileMode.MIRROR));
                invalidate();
            }
        }
    }

    /**
     * 动画显示进度条(简单处理，只能递增，不能递减)
     *
     * @param angle    要显示的最终进度(0-100)
     * @param duration 动画显示时长
     */
    public void setProgressAnimated(int angle, long duration) {
        // A non-positive duration jumps straight to the target, downward as well as upward.
        if (duration <= 0) {
            setProgress(angle);
        } else {
            // Animates from the current progress to the target; the guard accepts only values not
            // below the current one, so for 60 to 40 the first frame keeps 60 and every later
            // frame is skipped.
            final ValueAnimator va = ValueAnimator.ofInt(progress, angle);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (progress <= (int) animation.getAnimatedValue()) {
                        progress = (int) animation.getAnimatedValue();
                        invalidate();
                    }
                }
            });
            va.setDuration(duration);
            va.start();
        }
    }

    public void setProgressAnimatedWithText(int angle, long duration, TextView tv) {
        if (duration <= 0) {
            // On this path the TextView is not updated; only the ring changes.
            setProgress(angle);
        } else {
            final ValueAnimator va = ValueAnimator.ofInt(progress, angle);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (progress <= (int) animation.getAnimatedValue()) {
                        progress = (int) animation.getAnimatedValue();
                        // The label gets the bare number with no percent sign, in step with each
                        // accepted frame.
                        tv.setText(String.valueOf(progress));
                        invalidate();
                    }
                }
            });
            va.setDuration(duration);
            va.start();
        }
    }

    /**
     * During an animation this is the last accepted frame value.
     */
    public int getProgress() {
        return progress;
    }
}
