package com.zalravia.base.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Checks about the app as seen from a screen.
 */
public class ActivityUtils {

    private ActivityUtils() {
    }

    /** True when the app may post notifications, so replies will reach the user. */
    public static boolean isEnabled(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
