/*
 * Clips the drawn image to a rounded rectangle that covers the whole view, with 6dp corners.
 * onSizeChanged rebuilds the clip path whenever the size changes. onDraw applies the clip around
 * the superclass drawing, so only pixels inside the rounded outline appear.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view (course covers, ad images) whose image is clipped to rounded corners.
 */
public class YQSemiCircleImageView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public YQSemiCircleImageView(Context context) {
        this(context, null);
    }

    public YQSemiCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YQSemiCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        // reset drops the old outline; without it, each size change would add one more rectangle
        // to the path.
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring to that count limits the clip to the image drawing, so later
        // drawing on the same canvas is not clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
