package com.zalravia.base.utils;

/**
 * Double-tap guard under the name some screens use (ClickThrottle).
 */
public class FastClickUtils {

    private FastClickUtils() {
    }

    /** True when this tap follows the last one too quickly to count. */
    public static boolean isFastClick() {
        return ClickThrottle.isRapidClick();
    }
}
