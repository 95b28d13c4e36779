package com.zalravia.base.utils;

/**
 * dp/px conversions under the name some screens use; the work is done by AppConfig's single
 * instance.
 */
public class DensityUtils {

    private DensityUtils() {
    }

    public static AppConfig getInstance() {
        return AppConfig.getInstance();
    }
}
