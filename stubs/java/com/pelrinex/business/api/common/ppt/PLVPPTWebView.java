package com.pelrinex.business.api.common.ppt;

import android.content.Context;
import android.util.AttributeSet;
import com.pelrinex.foundationsdk.web.PLVWebview;

/**
 * Stand-in for the PLV live-scenes SDK's PLVPPTWebView (vendor SDK under com.pelrinex, not on Maven
 * Central): the live document view; a plain FrameLayout, as the document page can't be reached.
 */
public class PLVPPTWebView extends PLVWebview {

    public PLVPPTWebView(Context context) {
        super(context);
    }

    public PLVPPTWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLVPPTWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Calls a function of the document page; no page is loaded, so nothing runs. */
    public void callMessage(String function, String message) {
    }

    /** Passes a document event to the page; no page is loaded, so nothing runs. */
    public void callUpdateWebView(String message) {
    }
}
