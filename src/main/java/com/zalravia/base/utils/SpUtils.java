package com.zalravia.base.utils;

/**
 * The app settings ("SETTINGS" file) under the name some screens use; PreferenceStore's single
 * instance.
 */
public class SpUtils {

    private SpUtils() {
    }

    public static PreferenceStore getInstance() {
        return PreferenceStore.getInstance();
    }
}
