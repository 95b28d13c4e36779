/*
 * Draws a dimming overlay with two rounded rectangular holes: a tall one near the left edge and a
 * narrow one at the right edge. Each hole has a white dashed outline 4 dp outside it. The hole
 * geometry is computed once in the constructor from the screen size, not the view size. onDraw
 * clips both holes out, fills the rest with the overlay color, and then strokes the dashed
 * outlines.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.zalravia.R;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.ScreenUtils2;

public class YQExamTutorialView extends View {

    private Paint paint;

    /**
     * viewWidth is the screen width. viewHeight stays zero until the first onDraw reads the view's
     * height.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;

    private Path leftCutoutPath; //左侧镂空
    private Path leftCutoutStrokePath;
    private Path rightCutoutPath; //右侧镂空
    private Path rightCutoutStrokePath;

    /**
     * Built on the first draw and not rebuilt if the height changes later.
     */
    private Rect clipRect = null;

    /**
     * SRC_ATOP draws the dashes only where the layer already holds overlay pixels.
     */
    private PorterDuffXfermode clearXfermode;

    private DashPathEffect dashEffect;

    private int strokeWidth;

    public YQExamTutorialView(Context context, AttributeSet attr) {
        super(context, attr);

        paint = new Paint();
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

        // A software layer gives the view its own bitmap, so SRC_ATOP composes against the overlay
        // just drawn rather than against what lies beneath the view.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        viewWidth = ScreenUtils2.getInstance().getScreenWidth();

        strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.tutorial_dot_line_width);

        // Dashes are 7 dp long with 3 dp gaps.
        dashEffect = new DashPathEffect(new float[]{ResourceHelper.getInstance().dpToPxApply(7f), ResourceHelper.getInstance().dpToPxApply(3f)}, 0);

        createLeftCutout();
        createRightCutout();
    }

    private void createLeftCutout() {

        leftCutoutPath = new Path();

        leftCutoutStrokePath = new Path();

        int viewHeight = ScreenUtils2.getInstance().getScreenHeight();
        int paddingTopHeight = ResourceHelper.getInstance().dpToPxApply(4f);
        int padding = ResourceHelper.getInstance().dpToPxApply(20f);
        int cutoutWidth = ResourceHelper.getInstance().dpToPxApply(120f);
        int paddingLeftWidth = ResourceHelper.getInstance().dpToPxApply(32f);

        // The hole runs from 52 dp to 192 dp horizontally and from 8 dp to the screen height minus
        // 8 dp vertically. The outline rect is 4 dp larger on every side.
        int left = paddingLeftWidth + padding;
        int right = cutoutWidth + left + padding;
        int top = paddingTopHeight * 2;
        int bottom = viewHeight - top;

        int pathRadius = ResourceHelper.getInstance().dpToPxApply(5f);
        RectF rect = new RectF(left, top, right, bottom);
        leftCutoutPath.addRoundRect(rect, pathRadius, pathRadius, Path.Direction.CW);

        RectF strokeRect = new RectF(left - paddingTopHeight, top - paddingTopHeight, right + paddingTopHeight, bottom + paddingTopHeight);
        leftCutoutStrokePath.addRoundRect(strokeRect, pathRadius, pathRadius, Path.Direction.CW);
    }

    private void createRightCutout() {

        rightCutoutPath = new Path();
        rightCutoutStrokePath = new Path();

        int viewHeight = ScreenUtils2.getInstance().getScreenHeight();
        int viewWidth = ResourceHelper.getInstance().dpToPxApply(6f);
        int cutoutWidth = ResourceHelper.getInstance().dpToPxApply(50f);
        int paddingdDottedDistance = ResourceHelper.getInstance().dpToPxApply(4f);

        // Here the local viewWidth is a 6 dp inset and this.viewWidth is the screen width, so the
        // hole spans from screen width minus 44 dp to screen width minus 6 dp, 38 dp wide.
        int left = this.viewWidth - cutoutWidth + viewWidth;
        int right = this.viewWidth - viewWidth;
        int top = paddingdDottedDistance * 2;
        int bottom = viewHeight - top;

        int pathRadius = ResourceHelper.getInstance().dpToPxApply(5f);
        RectF rect = new RectF(left, top, right, bottom);
        rightCutoutPath.addRoundRect(rect, pathRadius, pathRadius, Path.Direction.CW);

        RectF strokeRect = new RectF(left - paddingdDottedDistance, top - paddingdDottedDistance, right + paddingdDottedDistance, bottom + paddingdDottedDistance);
        rightCutoutStrokePath.addRoundRect(strokeRect, pathRadius, pathRadius, Path.Direction.CW);
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (viewHeight == 0) {

            viewHeight = getHeight();
            clipRect = new Rect(0, 0, viewWidth, viewHeight);
        }

        paint.reset();
        paint.setColor(getContext().getResources().getColor(R.color.tutorial_layer_color));
        // The clips stay in force for the rest of the draw, so the dashes cannot enter the holes
        // either.
        canvas.clipPath(leftCutoutPath, Region.Op.DIFFERENCE);
        canvas.clipPath(rightCutoutPath, Region.Op.DIFFERENCE);
        canvas.drawRect(clipRect, paint);

        //画虚线
        paint.setXfermode(clearXfermode);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setPathEffect(dashEffect);
        canvas.drawPath(leftCutoutStrokePath, paint);
        canvas.drawPath(rightCutoutStrokePath, paint);

        super.onDraw(canvas);
    }

}
