package com.zalravia.base.utils;

/**
 * Key/value access to the app settings ("SETTINGS" file): host choice, AB groups, guide flags,
 * cached texts. Every call goes through PreferenceStore's single instance.
 */
public class PreferenceHelper {

    private final PreferenceStore store = PreferenceStore.getInstance();

    public static PreferenceHelper getInstance() {
        return Holder.instance;
    }

    public int getInt(String key, int defaultValue) {
        return store.getInt2(key, defaultValue);
    }

    /** An int, 0 when absent. */
    public int getInt(String key) {
        return store.getInt2(key, 0);
    }

    public int getIntSetting(String key, int defaultValue) {
        return store.getInt2(key, defaultValue);
    }

    public int getIntValue(String key, int defaultValue) {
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

    public String getString(String key, String defaultValue) {
        return store.getString2(key, defaultValue);
    }

    /** A string, "" when absent. */
    public String getString(String key) {
        return store.getString2(key, "");
    }

    public void putString(String key, String value) {
        store.putString(key, value);
    }

    public void saveString(String key, String value) {
        store.putString(key, value);
    }

    /** Stores the value's text, or removes the key when the value is null. */
    public void putObject(String key, Object value) {
        if (value == null) {
            store.remove(key);
        } else {
            store.putString(key, String.valueOf(value));
        }
    }

    public long getLong(String key, long defaultValue) {
        return store.getLong2(key, defaultValue);
    }

    /** A long, 0 when absent. */
    public long getLong(String key) {
        return store.getLong2(key, 0L);
    }

    public long getLongOrDefault(String key, long defaultValue) {
        return store.getLong2(key, defaultValue);
    }

    public void putLong(String key, long value) {
        store.putLong(key, value);
    }

    public void remove(String key) {
        store.remove(key);
    }

    protected PreferenceHelper() {
    }

    private static class Holder {
        static final PreferenceHelper instance = new PreferenceHelper();
    }
}
