package com.zalravia.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The horizontal progress bar of a mission row (challenge and star progress).
 */
public class YQProcessView extends ProgressBar {

    public YQProcessView(Context context) {
        this(context, null);
    }

    public YQProcessView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
