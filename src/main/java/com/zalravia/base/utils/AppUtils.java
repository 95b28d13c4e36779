package com.zalravia.base.utils;

import java.util.Timer;

/**
 * One shared daemon timer for short delayed jobs of the screens.
 */
public class AppUtils {

    private Timer timer;

    private AppUtils() {
    }

    public static AppUtils getInstance() {
        return Holder.INSTANCE;
    }

    /** The shared timer, created on first use. */
    public synchronized Timer getTimer() {
        if (timer == null) {
            timer = new Timer("YQAppTimer", true);
        }
        return timer;
    }

    private static class Holder {
        private static final AppUtils INSTANCE = new AppUtils();
    }
}
