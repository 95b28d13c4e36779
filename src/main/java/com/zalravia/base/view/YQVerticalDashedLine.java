/*
 * Draws a one-dp-wide dashed vertical line down the view's left edge and picks its colour on every
 * draw from the app's night-mode flag. The path is built once in the constructor, and onDraw only
 * sets up the paint before stroking it.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;

/**
 * @description: 垂直虚线
 */

public class YQVerticalDashedLine extends View {

    private static final int pathLength = 1000;//假定能用于画竖线的高度为 1000 px

    private int darkColor = Color.rgb(24, 42, 70);//画笔颜色1
    private int lightColor = Color.rgb(215, 215, 215);//画笔颜色2

    private final Paint paint = new Paint();//画笔
    /**
     * The intervals give 5 px dashes with 3 px gaps, and a phase of 1 shifts where the pattern
     * starts by one pixel along the path.
     */
    private final PathEffect dashPathEffect = new DashPathEffect(new float[]{5, 3, 5, 3}, 1);//路径效果,自定义的虚线效果 {线长，间隔,线长，间隔,.....}
    private final Path path = new Path();//路径

    public YQVerticalDashedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The geometry does not depend on the view's size, so it is built once here; any part
        // below the view's height is clipped by the canvas.
        path.lineTo(0, pathLength);//绘制垂直线
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);//画笔风格为线风格
        if (AppState.getInstance().isNightMode()) {
            paint.setColor(darkColor);
        } else {
            paint.setColor(lightColor);
        }
        paint.setStrokeWidth(AppConfig.getInstance().dpToPxApply(1));
        paint.setPathEffect(dashPathEffect);
        canvas.drawPath(path, paint);
    }
}
