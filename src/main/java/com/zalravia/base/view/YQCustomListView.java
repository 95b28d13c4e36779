/*
 * A ListView that measures the height of all its rows, so it can sit inside another scrolling
 * container.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class YQCustomListView extends ListView {

    public YQCustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YQCustomListView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public YQCustomListView(Context context){
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's size bits; with
        // AT_MOST, the ListView measures every row instead of one screen.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
