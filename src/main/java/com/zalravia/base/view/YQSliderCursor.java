package com.zalravia.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scroll thumb of the draft board: a rounded bar of the given size, vertical (0) or
 * horizontal (1), moved along its track with scrollTo.
 */
public class YQSliderCursor extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cursorRect = new RectF();
    private float cursorWidth;
    private float cursorHeight;
    private int orientation;
    private int verticalHeightOffset;

    public YQSliderCursor(Context context) {
        this(context, null);
    }

    public YQSliderCursor(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setCursorBounds(float width, float height) {
        this.cursorWidth = width;
        this.cursorHeight = height;
        invalidate();
    }

    /** 0: vertical, at the right edge; 1: horizontal, at the bottom edge. */
    public void setCursorOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    /** Height at the bottom of the track that the vertical thumb stays above. */
    public void setVerticalHeightOffset(int verticalHeightOffset) {
        this.verticalHeightOffset = verticalHeightOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (orientation == 0) {
            float left = getWidth() - cursorWidth;
            float height = Math.min(cursorHeight, Math.max(0, getHeight() - verticalHeightOffset));
            cursorRect.set(left, 0, getWidth(), height);
        } else {
            float top = getHeight() - cursorHeight;
            cursorRect.set(0, top, cursorWidth, getHeight());
        }
        float corner = Math.min(cursorRect.width(), cursorRect.height()) / 2f;
        canvas.drawRoundRect(cursorRect, corner, corner, paint);
    }
}
