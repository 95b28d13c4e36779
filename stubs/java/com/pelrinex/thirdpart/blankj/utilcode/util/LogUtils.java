package com.pelrinex.thirdpart.blankj.utilcode.util;

import android.util.Log;

/**
 * Stand-in for the PLV live-scenes SDK's LogUtils (vendor SDK under com.pelrinex, not on Maven
 * Central) (a copy of blankj's LogUtils): logging to logcat.
 */
public class LogUtils {

    private LogUtils() {
    }

    /** Logs the contents as one error line. */
    public static void e(Object... contents) {
        StringBuilder sb = new StringBuilder();
        for (Object content : contents) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(content);
        }
        Log.e("LogUtils", sb.toString());
    }
}
