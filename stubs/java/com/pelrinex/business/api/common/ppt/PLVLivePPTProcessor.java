package com.pelrinex.business.api.common.ppt;

import com.pelrinex.foundationsdk.web.PLVWebMessageProcessor;

/**
 * Stand-in for the PLV live-scenes SDK's PLVLivePPTProcessor (vendor SDK under com.pelrinex, not on
 * Maven Central): relays the live document page's messages.
 */
public class PLVLivePPTProcessor extends PLVWebMessageProcessor<PLVLivePPTProcessor.LiveJSCallback> {

    /** What the live document page asks of the app. */
    public interface LiveJSCallback {
        void startOrPause(boolean isPlay);

        void onPPTStatusChange(String data);

        void brushPPT(String message);

        void screenPLSwitch(boolean landscapeShow);

        void screenBSSwitch(boolean pptSubShow);

        void backTopActivity();

        void reloadVideo();
    }

    protected final PLVPPTWebView webView;

    public PLVLivePPTProcessor(PLVPPTWebView webView) {
        this.webView = webView;
    }
}
