/*
 * Forwards every read and write to the shared PreferenceStore and adds several names for the same
 * calls. The two-argument getters use the store's numbered variants with the caller's default. The
 * one-argument boolean getters use getBoolean3, which reads an absent key as true. The id list and
 * map helpers pass the caller's own context and key straight through. No state is held here
 * besides the store reference.
 */
package com.zalravia.base.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app settings ("SETTINGS" file) as the screens read and write them. It is the same store as
 * PreferenceStore: every call goes through PreferenceStore's single instance, so a value written
 * here is read there and the other way round.
 */
public class UserPreferences {

    /**
     * Fetched once, when the single instance is built; every method goes through this reference.
     */
    private final PreferenceStore store = PreferenceStore.getInstance();

    public static UserPreferences getInstance() {
        return Holder.instance;
    }

    /** Sets the context the store opens its files with. */
    public void setAppContext(Context context) {
        // The store is a single shared instance, so this context also applies to everyone who uses
        // PreferenceStore directly.
        store.setAppContext(context);
    }

    public void putBoolean(String key, boolean value) {
        store.putBoolean(key, value);
    }

    public void putInt(String key, int value) {
        store.putInt(key, value);
    }

    /**
     * This is the same write as putInt; both names store an int under the key.
     */
    public void putInt2(String key, int value) {
        store.putInt(key, value);
    }

    public void putString(String key, String value) {
        store.putString(key, value);
    }

    public void putLong(String key, long value) {
        store.putLong(key, value);
    }

    public void putFloat(String key, float value) {
        store.putFloat(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Goes to the store's getBoolean2 with the caller's default, unlike the one-argument
        // getBoolean, which reads an absent key as true.
        return store.getBoolean2(key, defaultValue);
    }

    /** An absent key reads as true. */
    public boolean getBoolean(String key) {
        return store.getBoolean3(key);
    }

    public boolean getBoolean2(String key, boolean defaultValue) {
        return store.getBoolean2(key, defaultValue);
    }

    /** An absent key reads as true. */
    public boolean getBoolean3(String key) {
        return store.getBoolean3(key);
    }

    /** An absent key reads as true. */
    public boolean getFlag(String key) {
        return store.getBoolean3(key);
    }

    /** An absent key reads as true. */
    public boolean getBooleanFlag(String key) {
        return store.getBoolean3(key);
    }

    public int getInt(String key, int defaultValue) {
        return store.getInt2(key, defaultValue);
    }

    public int getInt(String key) {
        // The default is fixed at 0 through getInt2, so an absent key gives 0, as with
        // getIntValue.
        return store.getInt2(key, 0);
    }

    public int getInt2(String key, int defaultValue) {
        return store.getInt2(key, defaultValue);
    }

    public int getIntOrDefault(String key, int defaultValue) {
        return store.getInt2(key, defaultValue);
    }

    /** An int, 0 when absent. */
    public int getIntValue(String key) {
        return store.getIntValue(key);
    }

    public String getString(String key, String defaultValue) {
        return store.getString2(key, defaultValue);
    }

    public String getString2(String key, String defaultValue) {
        return store.getString2(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return store.getLong2(key, defaultValue);
    }

    public long getLong2(String key, long defaultValue) {
        return store.getLong2(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return store.getFloat2(key, defaultValue);
    }

    public float getFloat2(String key, float defaultValue) {
        return store.getFloat2(key, defaultValue);
    }

    /** Clears the settings file (PreferenceStore.clearSettings). */
    public void clear() {
        store.clearSettings();
    }

    public void saveGivingCourseIds(Context context, String key, ArrayList<Integer> ids) {
        // The caller's context and key are passed on unchanged to the store's matching method; the
        // same holds for the other list and map helpers below.
        store.saveGivingCourseIds(context, key, ids);
    }

    public ArrayList<Integer> loadGivingCourseIds(Context context, String key) {
        return store.loadGivingCourseIds(context, key);
    }

    public void savePayMapRemindIds(Context context, String key, List<Integer> ids) {
        store.savePayMapRemindIds(context, key, ids);
    }

    public List<Integer> loadPayMapRemindIds(Context context, String key) {
        return store.loadPayMapRemindIds(context, key);
    }

    public void savePayMapRemindTimes(Context context, String key, Map<String, String> map) {
        store.savePayMapRemindTimes(context, key, map);
    }

    public Map<String, String> loadPayMapRemindTimes(Context context, String key) {
        return store.loadPayMapRemindTimes(context, key);
    }

    public void saveCollageConsultShowIds(Context context, String key, List<Integer> ids) {
        store.saveCollageConsultShowIds(context, key, ids);
    }

    public List<Integer> loadCollageConsultShowIds(Context context, String key) {
        return store.loadCollageConsultShowIds(context, key);
    }

    /**
     * Private, so the Holder's instance is the only one.
     */
    private UserPreferences() {
    }

    /**
     * Created on the first getInstance call; class initialisation runs once, so only one instance
     * is built even with several threads.
     */
    private static class Holder {
        static final UserPreferences instance = new UserPreferences();
    }
}
