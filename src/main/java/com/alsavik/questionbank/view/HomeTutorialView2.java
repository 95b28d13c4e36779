/*
 * Draws a tinted tutorial layer over the whole view with one rounded-rectangle hole over the first
 * list item below the title bar, ringed by a white dashed outline set distance outside it.
 * Geometry is fixed in the constructor; onDraw adds the full-view rectangle on the first draw.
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
import android.util.AttributeSet;
import android.view.View;

import com.alsavik.questionbank.R;
import com.alsavik.questionbank.utils.Utils;

public class HomeTutorialView2 extends View {

    private Paint paint = new Paint();
    private Rect wholeViewRect = null;
    private RectF frameRect = null;
    private RectF dotRect = null;
    private int height = 0, width = 0, strokeWidth;
    private float radius;
    private Path dotPath;
    private DashPathEffect dashEffect;

    private PorterDuffXfermode dstOut = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    private PorterDuffXfermode aTop = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

    public HomeTutorialView2(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Gives the view its own offscreen bitmap, so the DST_OUT hole shows the views beneath.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        width = Utils.getInstance().getScreenWidth();
        strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.tutorial_dot_line_width);
        // getDimension keeps fractional pixels; the frame and its outline share this radius.
        radius = getContext().getResources().getDimension(R.dimen.item_mission_radius);
        dashEffect = new DashPathEffect(new float[] { Utils.getInstance().dpToPx(7),
                Utils.getInstance().dpToPx(3) }, 0);

        int barHeight = getContext().getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.home_list_view_divider_height);
        int itemHeight = getContext().getResources().getDimensionPixelSize(R.dimen.item_mission_height);
        int distance = context.getResources().getDimensionPixelSize(R.dimen.tutorial_dot_line_distance);

        // The frame spans the screen width less padding on each side and starts padding below the
        // bar. Example: bar 56, padding 8 and item 100 give top 64 and bottom 164.
        int left = padding;
        int top = barHeight + padding;
        int right = width - padding;
        int bottom = barHeight + itemHeight + padding;

        frameRect = new RectF((float) left, (float) top,
                (float) right, (float) bottom);
        dotRect = new RectF((float) (left - distance), (float) (top - distance),
                (float) (right + distance),
                (float) (bottom + distance));
        dotPath = new Path();
        dotPath.addRoundRect(dotRect, radius, radius, Path.Direction.CW);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Height is captured once, on the first draw; the rect uses the screen width, not
        // getWidth().
        if (height == 0) {
            height = getHeight();
            wholeViewRect = new Rect(0, 0, width, height);
        }

        // Clears the stroke style, transfer mode and dash left from the previous draw.
        paint.reset();
        paint.setColor(getContext().getResources().getColor(R.color.tutorial_layer_color));
        canvas.drawRect(wholeViewRect, paint);

        paint.setXfermode(dstOut);
        canvas.drawRoundRect(frameRect, radius, radius, paint);

        // SRC_ATOP keeps the dashes to pixels the overlay already covers, at the overlay's alpha.
        paint.setXfermode(aTop);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setPathEffect(dashEffect);
        canvas.drawPath(dotPath, paint);
        super.onDraw(canvas);
    }
}
