package com.zalravia.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view that renders a question page. The page's script sets the font size, so the
 * view's own text zoom is put back to 100% before that; when question data has been pushed in,
 * the view returns to the top.
 */
public class YQQWebView extends WebView {
    public YQQWebView(Context context) {
        super(context);
        init();
    }

    public YQQWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YQQWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    /** Resets the text zoom and redraws, before the page's fsize_change is called. */
    public void refresh() {
        getSettings().setTextZoom(100);
        requestLayout();
        invalidate();
    }

    public void reset() {
        refresh();
    }

    public void prepareFontSize() {
        refresh();
    }

    /** Question data was pushed into the page: it is shown from the top. */
    public void markLoaded() {
        resetScroll();
    }

    public void onQuestionLoaded() {
        markLoaded();
    }

    public void onContentLoaded() {
        markLoaded();
    }

    public void resetScroll() {
        scrollTo(0, 0);
    }
}
