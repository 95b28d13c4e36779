/*
 * Draws a list of text lines on a background colour and turns taps into page-turn or menu calls on
 * a PageViewListener. Lines go top-down from the top padding, one line height apart, in the
 * paint's current size and colour. Subclasses use the paint, background and listener directly and
 * can override lineHeight.
 */
package com.zalravia.privilege.epub;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an EPUB book: draws the lines it is given in its text size and colours. A tap on the left third
 * asks for the previous page, on the right third for the next one, in the middle for the menu.
 */
public class YQEPubPageView extends View {

    public interface PageViewListener {
        void onTap();

        void onChapterChanged(String chapterName);

        void onMenuToggle();

        void onDismissMenu();

        void onPageInfoChanged(String pageInfo);

        void onPrevPage();

        void next();
    }

    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int bgColor = Color.WHITE;
    protected PageViewListener listener;
    private List<String> lines = new ArrayList<>();

    public YQEPubPageView(Context context) {
        this(context, null);
    }

    public YQEPubPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.BLACK);
        // The default size is 18sp, converted with the scaled density so it follows the user's
        // font scale.
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setPageViewListener(PageViewListener listener) {
        this.listener = listener;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setTextColor(int textColor) {
        textPaint.setColor(textColor);
    }

    public void setTextSize(float textSize) {
        textPaint.setTextSize(textSize);
    }

    /** The lines the page shows. */
    public void setLines(List<String> lines) {
        // The list is kept by reference, not copied, and invalidate asks for a redraw with it.
        this.lines = lines;
        invalidate();
    }

    public List<String> getLines() {
        return lines;
    }

    protected float lineHeight() {
        return textPaint.getFontSpacing();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(bgColor);
        // ascent is negative, so subtracting it lowers the first baseline enough that the tallest
        // glyphs start at the top padding.
        float y = getPaddingTop() - textPaint.ascent();
        for (String line : lines) {
            canvas.drawText(line, getPaddingLeft(), y, textPaint);
            y += lineHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            // For a view 900 pixels wide, a lift below x 300 goes back, above 600 goes forward,
            // and anything between toggles the menu without calling onTap.
            if (event.getX() < getWidth() / 3f) {
                listener.onTap();
                listener.onPrevPage();
            } else if (event.getX() > getWidth() * 2 / 3f) {
                listener.onTap();
                listener.next();
            } else {
                listener.onMenuToggle();
            }
        }
        // Returning true for every event, ACTION_DOWN included, keeps the gesture on this view so
        // ACTION_UP arrives.
        return true;
    }
}
