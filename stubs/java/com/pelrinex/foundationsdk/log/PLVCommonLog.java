package com.pelrinex.foundationsdk.log;

import android.util.Log;

/**
 * Stand-in for the PLV live-scenes SDK's PLVCommonLog (vendor SDK under com.pelrinex, not on Maven
 * Central): logging to logcat.
 */
public class PLVCommonLog {

    private static volatile boolean debug;

    private PLVCommonLog() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void exception(Throwable throwable) {
        Log.e("PLVCommonLog", String.valueOf(throwable), throwable);
    }
}
