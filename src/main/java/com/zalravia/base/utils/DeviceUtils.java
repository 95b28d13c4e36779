package com.zalravia.base.utils;

/**
 * Device facts for feedback reports.
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    /** Model and system version (LocaleManager.getDeviceModel). */
    public static String getDeviceModel() {
        return LocaleManager.getInstance().getDeviceModel();
    }
}
