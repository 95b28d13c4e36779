/*
 * Draws a tinted tutorial layer over the whole view with a rounded-rectangle hole over the second
 * title-bar button from the right, ringed by a white dashed outline set distance outside it.
 * Geometry is fixed in the constructor from the cached screen width; onDraw adds the full-view
 * rectangle on the first draw.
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

public class MissionMapTutorialView2 extends View {

    private Paint paint = new Paint();
    private Rect wholeViewRect = null;
    private RectF frameRect = null, dotRect = null;
    private int height = 0, width = 0, roundRectRadius, strokeWidth;
    private Path path;
    private DashPathEffect dashEffect;

    private PorterDuffXfermode aTop = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    private PorterDuffXfermode dstOut = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    public MissionMapTutorialView2(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Gives the view its own offscreen bitmap, so the DST_OUT hole reveals the views beneath.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        
        width = Utils.getInstance().getScreenWidth();
        strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.tutorial_dot_line_width);
        dashEffect = new DashPathEffect(new float[] { Utils.getInstance().dpToPx(7),
                Utils.getInstance().dpToPx(3) }, 0);
        roundRectRadius = Utils.getInstance().dpToPx(5);
        
        initPath(context);
    }

    private void initPath(Context context) {
        path = new Path();
        int barHeight = getContext().getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        int padding = Utils.getInstance().dpToPx(5);
        int buttonWidth = getContext().getResources().getDimensionPixelSize(R.dimen.title_button_width);
        int distance = context.getResources().getDimensionPixelSize(R.dimen.tutorial_dot_line_distance);

        // Uses the same insets as the rightmost-button highlight, shifted one buttonWidth left.
        // Example: width 1080, button 120 and padding 10 give left 850 and right 950.
        int left = width - buttonWidth * 2 + padding;
        int right = width - buttonWidth - padding;
        // The frame sits 2*distance inside the bar vertically, so the outline, grown by distance,
        // stays distance from the bar edges.
        int top = distance * 2;
        int bottom = barHeight - distance * 2;

        frameRect = new RectF((float) left, (float) top,
                (float) right, (float) bottom);
        dotRect = new RectF((float) (left - distance), (float) (top - distance),
                (float) (right + distance),
                (float) (bottom + distance));
        path.addRoundRect(dotRect, roundRectRadius, roundRectRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Height is taken once, on the first draw.
        if (height == 0) {
            height = getHeight();
            wholeViewRect = new Rect(0, 0, width, height);
        }

        // Clears the paint state left by the previous draw's stroke pass.
        paint.reset();
        paint.setColor(getContext().getResources().getColor(R.color.tutorial_layer_color));
        canvas.drawRect(wholeViewRect, paint);

        // DST_OUT erases the overlay under the frame.
        paint.setXfermode(dstOut);
        canvas.drawRoundRect(frameRect, roundRectRadius, roundRectRadius, paint);

        // SRC_ATOP draws the dashes only where the overlay has coverage, at its alpha.
        paint.setXfermode(aTop);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setPathEffect(dashEffect);
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
