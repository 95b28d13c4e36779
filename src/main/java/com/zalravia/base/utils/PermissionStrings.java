package com.zalravia.base.utils;

import com.zalravia.api.AppConstants;

/**
 * Default split of the material / question screens, as the mock exam and mistake screens name it
 * (see AppConstants).
 */
public class PermissionStrings {

    /** Height of the material panel. */
    public static final int SCREEN_QUARTER_WIDTH_63 = AppConstants.SCREEN_QUARTER_WIDTH_63;

    /** Top margin of the drag handle. */
    public static final int SCREEN_QUARTER_WIDTH_88 = AppConstants.SCREEN_QUARTER_WIDTH_88;

    private PermissionStrings() {
    }
}
