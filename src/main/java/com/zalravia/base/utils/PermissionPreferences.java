package com.zalravia.base.utils;

/**
 * Switches and choices (SDK switches, permission states, AB groups) kept in the app settings
 * ("SETTINGS" file): the same access as PreferenceHelper, under the name its callers use.
 */
public class PermissionPreferences extends PreferenceHelper {

    public static PermissionPreferences getInstance() {
        return Holder.instance;
    }

    private PermissionPreferences() {
    }

    private static class Holder {
        static final PermissionPreferences instance = new PermissionPreferences();
    }
}
