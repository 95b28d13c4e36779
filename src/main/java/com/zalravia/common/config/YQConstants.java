package com.zalravia.common.config;

import com.zalravia.api.AppConstants;

/**
 * Course subject lists and voucher types under the name some classes use (AppConstants).
 */
public class YQConstants {

    public static final String[] PRESCHOOL_TYPES = AppConstants.PRESCHOOL_TYPES;
    public static final String[] SUBJECTS_PRIMARY = AppConstants.SUBJECTS_PRIMARY;
    public static final String[] SUBJECTS_SECONDARY = AppConstants.SUBJECTS_SECONDARY;
    public static final String[] COURSE_TYPES = AppConstants.COURSE_TYPES;

    /** Voucher types of the map voucher list. */
    public static final Integer[] VOUCHER_STATUS_ALL = AppConstants.DEFAULT_CATEGORY_IDS;

    private YQConstants() {
    }
}
