/*
 * Forwards every scroll offset change of a ScrollView to a single listener, using the overridable
 * onScrollChanged hook.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports scroll changes to a listener on every API level.
 */
public class YQScrollView extends ScrollView {
    private ScrollChangeListener scrollViewListener;

    public YQScrollView(Context context) {
        super(context);
    }

    public YQScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YQScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only one listener is kept: a later call replaces it, and null stops the callbacks.
     */
    public void setScrollViewListener(ScrollChangeListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first. The listener then gets the new (l, t) and previous (oldl,
        // oldt) offsets, so it can work out the direction and distance scrolled.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface ScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
