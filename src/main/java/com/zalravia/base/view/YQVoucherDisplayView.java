package com.zalravia.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A voucher card: a coloured bar across its top, with a row of round notches (in the page
 * colour) centred on the bar's lower edge. Sizes are in pixels.
 */
public class YQVoucherDisplayView extends LinearLayout {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint notchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int topHeight;
    private int radius;
    private int gap;

    public YQVoucherDisplayView(Context context) {
        this(context, null);
    }

    public YQVoucherDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips onDraw unless told otherwise.
        setWillNotDraw(false);
        barPaint.setStyle(Paint.Style.FILL);
        notchPaint.setStyle(Paint.Style.FILL);
    }

    public void setGap(int gap) {
        this.gap = gap;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setTopHeight(int topHeight) {
        this.topHeight = topHeight;
        invalidate();
    }

    public void setTopBackground(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void setTopBackgroundColor(int color) {
        setTopBackground(color);
    }

    /** Colour of the notches, normally the colour of the page behind the card. */
    public void setForeground(int color) {
        notchPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), topHeight, barPaint);
        int step = radius * 2 + gap;
        if (radius <= 0 || step <= 0) {
            return;
        }
        int count = (getWidth() - gap) / step;
        // Whatever width is left over is split evenly at both ends.
        float leftover = (getWidth() - gap) % step;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(leftover / 2f + gap + radius + step * i, topHeight, radius, notchPaint);
        }
    }
}
