package com.zalravia.base.utils;

/**
 * Size, price and session helpers under the name the screens use; the work is done by AppConfig's
 * single instance.
 */
public class ResourceHelper {

    private ResourceHelper() {
    }

    public static AppConfig getInstance() {
        return AppConfig.getInstance();
    }

    /** Same as AppConfig.maskPhoneNumber. */
    public static String maskPhoneNumber(String number) {
        return AppConfig.maskPhoneNumber(number);
    }
}
