package com.pelrinex.foundationsdk.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PLV live-scenes SDK's PLVWebview (vendor SDK under com.pelrinex, not on Maven
 * Central): where the SDK's web page would show; a plain FrameLayout, as the page can't be reached.
 */
public class PLVWebview extends FrameLayout {

    /** The loading of the page. */
    public interface WebPageLoadCallback {
        void onLoadStart(WebView view, String url);

        void onLoadFinish(WebView view, String url);

        void onLoadSslFailed(WebView view, String url);
    }

    protected WebPageLoadCallback pageLoadCallback;
    protected final List<PLVWebMessageProcessor<?>> processors = new ArrayList<>();

    public PLVWebview(Context context) {
        super(context);
    }

    public PLVWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLVWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPageLoadCallback(WebPageLoadCallback callback) {
        this.pageLoadCallback = callback;
    }

    public void registerProcessor(PLVWebMessageProcessor<?> processor) {
        processors.add(processor);
    }

    /** Loads the page; its server can't be reached, so nothing loads. */
    public void loadWeb() {
    }

    public void destroy() {
        processors.clear();
        pageLoadCallback = null;
    }
}
