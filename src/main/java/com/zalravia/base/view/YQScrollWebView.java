package com.zalravia.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A web view that reports how far the page has been read, as the percentage of the content
 * height scrolled past the bottom of the view (0..100).
 */
public class YQScrollWebView extends WebView {
    private ScrollPercentListener scrollPercentListener;

    public YQScrollWebView(Context context) {
        super(context);
    }

    public YQScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YQScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollPercentListener(ScrollPercentListener listener) {
        this.scrollPercentListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollPercentListener == null) {
            return;
        }
        float contentHeight = getContentHeight() * getResources().getDisplayMetrics().density;
        if (contentHeight <= 0) {
            return;
        }
        int percent = (int) Math.min(100, (t + getHeight()) * 100 / contentHeight);
        scrollPercentListener.onScrollPercent(percent);
    }

    /** The percentage read; onScrollPercentChanged is the name some callers implement. */
    public interface ScrollPercentListener {
        default void onScrollPercent(int percent) {
            onScrollPercentChanged(percent);
        }

        default void onScrollPercentChanged(int percent) {
        }
    }
}
