/*
 * getSize adds the gap to the drawable's width. draw ignores top and bottom and places the
 * drawable from the paint's font metrics, so it sits at the text's vertical middle.
 */
package com.zalravia.base.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * An image span drawn centred on the text line, optionally followed by a gap of the given width
 * in pixels.
 */
public class CenteredImageSpan extends ImageSpan {
    private final int spacing;

    /**
     * Uses bottom alignment and no gap.
     */
    public CenteredImageSpan(Drawable drawable) {
        this(drawable, DynamicDrawableSpan.ALIGN_BOTTOM, 0);
    }

    public CenteredImageSpan(Drawable drawable, int verticalAlignment, int spacing) {
        super(drawable, verticalAlignment);
        this.spacing = spacing;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The gap is only reserved width, because draw paints nothing into it.
        return super.getSize(paint, text, start, end, fm) + spacing;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // With baseline y 100, ascent -40 and descent 10, the text middle is 85. A drawable whose
        // bounds end at 30 gets transY 70, so it spans 70 to 100.
        int transY = (y + fm.ascent + y + fm.descent) / 2 - drawable.getBounds().bottom / 2;
        // save and restore keep the translation from reaching whatever is drawn after this span.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
