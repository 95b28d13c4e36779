package com.easefun.polyv.businesssdk.api.common.ppt;

import com.pelrinex.business.api.common.ppt.PLVLivePPTProcessor;
import com.pelrinex.business.api.common.ppt.PLVPPTWebView;

/**
 * Stand-in for the Polyv live SDK's PolyvLivePPTProcessor (vendor SDK, not on Maven Central):
 * relays the live document page's messages.
 */
public class PolyvLivePPTProcessor extends PLVLivePPTProcessor {

    public PolyvLivePPTProcessor(PLVPPTWebView webView) {
        super(webView);
    }
}
