/*
 * Builds a tip bubble as a PopupWindow whose content is a single padded TextView on a rounded,
 * translucent black background. The text, offset and arrow position can be set in any order before
 * show. show measures the text and turns these settings into the x offset passed to
 * showAsDropDown.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small tip bubble shown below its anchor view; a tap outside closes it. The arrow position
 * (mode) 0 centres the bubble under the anchor, 1 lines it up with the anchor's left edge; the
 * offset moves it right by that many dp.
 */
public class TipPopupWindow extends PopupWindow {
    private final Context context;
    private final View anchor;
    private final TextView textView;
    private int offset;
    private int arrowPosition;

    public TipPopupWindow(Context context, View anchor) {
        super(context);
        this.context = context;
        this.anchor = anchor;
        textView = new TextView(context);
        // Sizes go through dp so the bubble looks the same on every density; 10 dp is 30 px at
        // density 3.
        int padding = dp(10);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(6));
        textView.setBackground(background);
        setContentView(textView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable combined with outside-touchable lets a touch outside the window
        // dismiss it, and focusable also lets the back key close it.
        setBackgroundDrawable(new GradientDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public void setContentText(CharSequence text) {
        textView.setText(text);
    }

    public void setText(CharSequence text) {
        setContentText(text);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setArrowPosition(int arrowPosition) {
        this.arrowPosition = arrowPosition;
    }

    public void setMode(int mode) {
        setArrowPosition(mode);
    }

    public void show() {
        // Measuring first gives the text width needed for centring. The width is capped at three
        // quarters of the screen, 810 px on a 1080 px screen, so longer text wraps.
        textView.measure(View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels * 3 / 4, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.UNSPECIFIED);
        int x = dp(offset);
        if (arrowPosition == 0) {
            // Centring example: a 200 px anchor and a 400 px bubble give (200 - 400) / 2 = -100,
            // shifting the bubble 100 px left. Any other arrow position keeps the left edges
            // aligned.
            x += (anchor.getWidth() - textView.getMeasuredWidth()) / 2;
        }
        showAsDropDown(anchor, x, 0);
    }
}
