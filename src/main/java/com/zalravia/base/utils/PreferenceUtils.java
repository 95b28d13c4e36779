package com.zalravia.base.utils;

/**
 * The app settings ("SETTINGS" file) under the name some screens use; PreferenceStore's single
 * instance.
 */
public class PreferenceUtils {

    private PreferenceUtils() {
    }

    public static PreferenceStore getInstance() {
        return PreferenceStore.getInstance();
    }
}
