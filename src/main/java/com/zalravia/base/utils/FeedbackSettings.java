package com.zalravia.base.utils;

/**
 * Values sent with question feedback.
 */
public class FeedbackSettings {

    private FeedbackSettings() {
    }

    public static FeedbackSettings getInstance() {
        return Holder.INSTANCE;
    }

    /** The version sent with a feedback exposure: the app version code. */
    public int getExposureType() {
        return LocaleManager.getInstance().getVersionCode();
    }

    private static class Holder {
        private static final FeedbackSettings INSTANCE = new FeedbackSettings();
    }
}
