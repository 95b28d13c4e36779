/*
 * Debounces input with static last-accepted timestamps: a check returns true while the gap since
 * the last accepted event is inside its window, otherwise it records the current time and returns
 * false. isRapidClick (300 ms), isFastClick, isQuickTap (1000 ms) and isThrottled (3000 ms) share
 * lastClick, so acceptance by one restarts all their windows; taps (600 ms) and swipes (1500 ms)
 * keep their own.
 */
package com.zalravia.base.utils;

public class ClickThrottle {
    private static long lastClick;
    private static long lastSwipe;
    private static long lastTap;

    public static boolean isRapidClick() {
        long now = System.currentTimeMillis();
        // Rejected calls leave the timestamp alone: accepted at 1000, calls at 1200 and 1350 give
        // true, then false.
        if (0 < now - lastClick && now - lastClick < 300) {
            return true;
        }
        lastClick = now;
        return false;
    }

    /**
     * Same window and shared timestamp as isRapidClick.
     */
    public static boolean isFastClick() {
        return isRapidClick();
    }

    public static boolean isQuickTap() {
        long now = System.currentTimeMillis();
        if (0 < now - lastClick && now - lastClick < 1000) {
            return true;
        }
        lastClick = now;
        return false;
    }

    public static boolean isRepeatTap() {
        long now = System.currentTimeMillis();

        if (0 < now - lastTap && now - lastTap < 600) {
            return true;
        }
        lastTap = now;
        return false;
    }

    public static boolean isRapidSwipe() {
        long now = System.currentTimeMillis();
        if (0 < now - lastSwipe && now - lastSwipe < 1500) {
            return true;
        }
        lastSwipe = now;
        return false;
    }

    public static boolean isThrottled() {
        long now = System.currentTimeMillis();
        if (0 < now - lastClick && now - lastClick < 3000) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
