package com.zalravia.base.utils;

/**
 * Switches and choices (SDK switches, permission states, AB groups) kept in the app settings
 * ("SETTINGS" file), read and written through PreferenceStore's single instance.
 */
public class PermissionPreferences {

    private final PreferenceStore store = PreferenceStore.getInstance();

    public static PermissionPreferences getInstance() {
        return Holder.instance;
    }

    /** An int, 0 when absent. */
    public int getInt(String key) {
        return store.getInt2(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return store.getInt2(key, defaultValue);
    }

    public int getIntOrDefault(String key, int defaultValue) {
        return store.getInt2(key, defaultValue);
    }

    public void putInt(String key, int value) {
        store.putInt(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return store.getBoolean2(key, defaultValue);
    }

    /** An absent key reads as true. */
    public boolean getBoolean(String key) {
        return store.getBoolean3(key);
    }

    public void putBoolean(String key, boolean value) {
        store.putBoolean(key, value);
    }

    private PermissionPreferences() {
    }

    private static class Holder {
        static final PermissionPreferences instance = new PermissionPreferences();
    }
}
