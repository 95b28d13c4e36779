package com.zalravia.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * A scroll view that continues a scroll its nested child (the question web view) has started,
 * once that child has reached its own end.
 */
public class YQContinueSlideScrollView extends NestedScrollView {

    public YQContinueSlideScrollView(Context context) {
        super(context);
    }

    public YQContinueSlideScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YQContinueSlideScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
