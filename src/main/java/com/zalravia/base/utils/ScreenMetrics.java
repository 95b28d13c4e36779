package com.zalravia.base.utils;

import com.zalravia.api.AppConstants;

/**
 * Default split of the material / question screens (see AppConstants).
 */
public class ScreenMetrics {

    /** Height of the material panel. */
    public static final int materialHeight = AppConstants.SCREEN_QUARTER_WIDTH_63;

    /** Top margin of the drag handle. */
    public static final int sliderTopMargin = AppConstants.SCREEN_QUARTER_WIDTH_88;

    private ScreenMetrics() {
    }
}
