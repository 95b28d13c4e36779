package com.zalravia.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A web view inside a scrolling page (card materials): it takes part in nested scrolling and
 * reports how much of the page has been read, as the percentage of the content height scrolled
 * past the bottom of the view (0..100).
 */
public class YQNestedWebView extends WebView {
    private ScrollPercentListener scrollPercentListener;

    public YQNestedWebView(Context context) {
        this(context, null);
    }

    public YQNestedWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public YQNestedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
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
        if (contentHeight > 0) {
            scrollPercentListener.onScrollPercent((int) Math.min(100, (t + getHeight()) * 100 / contentHeight));
        }
    }

    public interface ScrollPercentListener {
        void onScrollPercent(int percent);
    }
}
