package com.zalravia.base.utils.log;

import com.zalravia.base.utils.LogUtils.LogUtils2;

/**
 * Short logging calls; the lines go out through LogUtils2.
 */
public class LogUtils {

    private LogUtils() {
    }

    /** Logs an error line. */
    public static void e(String text) {
        LogUtils2.logError(text);
    }

    /** Logs an error line. */
    public static void logError(String text) {
        LogUtils2.logError(text);
    }
}
