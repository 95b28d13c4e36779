/*
 * Measures the view so that an exact width keeps the drawable's aspect ratio, and leaves every
 * other case to normal image view measuring.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that keeps its image's aspect ratio: with an exact width, its height follows the
 * ratio of the drawable.
 */
public class RadioImageView extends AppCompatImageView {

    public RadioImageView(Context context) {
        super(context);
    }

    public RadioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // A drawable without an intrinsic size, such as a colour, or a width that is not exact
        // falls back to the superclass.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Integer division truncates, and the height spec is not consulted: width 300 with a
            // 400 by 200 drawable gives 300 * 200 / 400 = 150.
            int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
