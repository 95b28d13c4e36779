/*
 * A ListView that asks for the full height of its rows instead of a bounded scrolling height.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class YQListView extends ListView {
    public YQListView(Context context) {
        super(context);
    }

    public YQListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YQListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with Integer.MAX_VALUE >> 2 (536870911) is the largest size that fits in a
        // MeasureSpec's 30 size bits.
        int expandedHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandedHeight);
    }
}
