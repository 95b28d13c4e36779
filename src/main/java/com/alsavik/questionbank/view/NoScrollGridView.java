/*
 * Measures tall enough to hold all its rows, so it never needs to scroll inside a scrolling
 * parent.
 */
package com.alsavik.questionbank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * No scroll grid view.
 */
public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec's 30 size bits hold; AT_MOST
        // with it lets every row count.
        int measureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, measureSpec);
    }
}
