package com.zalravia.base.guidance;

/**
 * Marks a user guide as finished, so it is not shown again.
 */
public final class GuideManager {

    private GuideManager() {
    }

    public static void finishGuide(String key) {
        UserGuideStatus.setFlag(key);
    }
}
