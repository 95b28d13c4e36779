package com.zalravia.base;

/**
 * Result of YQBaseActivity.showWechatGuideIfNeed: the WeChat group guide was opened, or it was
 * skipped.
 */
public interface WechatGuideCallback {

    void onJumped();

    void onSkipped();
}
