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

    private float percent;

    public float getPercent() {
        return percent;
    }

    /**
     * Sets the filled part on a scale of 0 to 10 (the callers pass the ratio times 10).
     */
    public void setPercent(float percent) {
        this.percent = percent;
        setMax(1000);
        setProgress(Math.round(percent * 100));
    }
}
