package com.zalravia.base.utils;

/**
 * Video times as clock text (TimeUtils).
 */
public class TimeFormatter {

    private TimeFormatter() {
    }

    public static TimeFormatter getInstance() {
        return Holder.INSTANCE;
    }

    /** The seconds as "HH:mm:ss" clock text. */
    public String formatSeconds(int seconds) {
        return TimeUtils.getInstance().formatSecondsAsClock((long) seconds);
    }

    private static class Holder {
        private static final TimeFormatter INSTANCE = new TimeFormatter();
    }
}
