/*
 * Draws a tinted tutorial layer over the whole view with two see-through spots: a circle at the
 * left of the title bar and a rounded rectangle at its right edge. Each spot is ringed by a white
 * dashed outline set distance outside it. The constructor builds all geometry once from dimension
 * resources and the cached screen width, which is set before initRightPath needs it; onDraw adds
 * the full-view rectangle on the first draw.
 */
package com.alsavik.questionbank.view;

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

import com.alsavik.questionbank.R;
import com.alsavik.questionbank.utils.Utils;

public class HomeTutorialView1 extends View {

    private Paint paint = new Paint();
    private Rect wholeViewRect = null;
    private RectF rightFrameRect = null, rightDotRect = null;
    private int height = 0, width = 0, roundRectRadius, strokeWidth;
    private Path leftPath, leftDotPath, rightDotPath;
    private DashPathEffect dashEffect;

    private PorterDuffXfermode dstOut = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    private PorterDuffXfermode aTop = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

    public HomeTutorialView1(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Gives the view its own offscreen bitmap, so DST_OUT clears only overlay pixels and the
        // views beneath show through.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        width = Utils.getInstance().getScreenWidth();
        strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.tutorial_dot_line_width);
        dashEffect = new DashPathEffect(new float[] { Utils.getInstance().dpToPx(7),
                Utils.getInstance().dpToPx(3) }, 0);
        
        initLeftPath(context);
        initRightPath(context);
    }

    private void initLeftPath(Context context) {
        leftPath = new Path();
        leftDotPath = new Path();
        int leftPadding = context.getResources().getDimensionPixelSize(R.dimen.home_photo_padding);
        // diameter is passed to addCircle as the radius, and top = barHeight/2 - diameter puts the
        // centre at half the bar height: photo width 60, padding 5 and bar 56 give radius 25, top
        // 3 and centre (30, 28).
        int diameter = context.getResources().getDimensionPixelSize(R.dimen.home_photo_width) / 2 - leftPadding;
        int top = context.getResources().getDimensionPixelSize(R.dimen.title_bar_height) / 2 - diameter;
        int distance = context.getResources().getDimensionPixelSize(R.dimen.tutorial_dot_line_distance);

        leftPath.addCircle(leftPadding + diameter, top + diameter, diameter, Path.Direction.CW);
        leftDotPath.addCircle(leftPadding + diameter, top + diameter, diameter + distance, Path.Direction.CW);
    }

    private void initRightPath(Context context) {
        rightDotPath = new Path();
        int barHeight = getContext().getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        int padding = Utils.getInstance().dpToPx(6);
        int buttonWidth = getContext().getResources().getDimensionPixelSize(R.dimen.add_mission_button_width);
        int distance = context.getResources().getDimensionPixelSize(R.dimen.tutorial_dot_line_distance);

        // The frame is inset padding on both sides of the rightmost button-width slot and
        // 2*distance from the bar's top and bottom. Example: width 1080, button 120 and padding 12
        // give left 972 and right 1068.
        int left = width - buttonWidth + padding;
        int right = width - padding;
        int top = distance * 2;
        int bottom = barHeight - distance * 2;
        roundRectRadius = Utils.getInstance().dpToPx(5);

        rightFrameRect = new RectF((float) left, (float) top,
                (float) right, (float) bottom);
        rightDotRect = new RectF((float) (left - distance), (float) (top - distance),
                (float) (right + distance),
                (float) (bottom + distance));
        rightDotPath.addRoundRect(rightDotRect, roundRectRadius, roundRectRadius, Path.Direction.CW);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Height is read once, at the first draw, so later size changes are not picked up.
        if (height == 0) {
            height = getHeight();
            wholeViewRect = new Rect(0, 0, width, height);
        }

        // Undoes the stroke style, transfer mode and dash left by the previous draw.
        paint.reset();
        paint.setColor(getContext().getResources().getColor(R.color.tutorial_layer_color));
        // The clip lasts for the rest of this draw, so the fill leaves the left circle uncovered.
        canvas.clipPath(leftPath, Region.Op.DIFFERENCE);
        canvas.drawRect(wholeViewRect, paint);

        paint.setXfermode(dstOut);
        canvas.drawRoundRect(rightFrameRect, roundRectRadius, roundRectRadius, paint);

        // SRC_ATOP paints only where the overlay has coverage, so the dashes take its alpha.
        paint.setXfermode(aTop);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setPathEffect(dashEffect);
        canvas.drawPath(leftDotPath, paint);
        canvas.drawPath(rightDotPath, paint);
        super.onDraw(canvas);
    }
}
