/*
 * Stores reading-screen options such as font size, EPUB and PDF flip behavior, background theme
 * and brightness in one private SharedPreferences file, reached through a lazily created
 * singleton. The int, long, string and boolean getters open the file through the held context.
 * They return the caller's default when the key is absent or the call throws. Each put method
 * writes one key through an editor and apply(), which updates the in-memory copy at once and
 * writes to disk in the background. The context comes from AppConfig when the singleton is built,
 * and setContext replaces it for all later reads and writes.
 */
package com.zalravia.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类名：图书阅读设置类
 */
public class BookReadSettings {
    /**
     * Every key below lives in this one file, so each key string must stay unique across the EPUB
     * and PDF settings.
     */
    private static final String PREFS_NAME = "BOOK_READ_SETTINGS";
    public static final String FONT_SIZE_KEY = "FONT_SIZE";
    public static final String EPUB_FLIP_BEHAVIOR_KEY = "EPUB_FLIP_BEHAVIOR";
    public static final String EPUB_BACKGROUND_COLOR_KEY = "EPUB_BACKGROUND_COLOR";
    public static final String PDF_BACKGROUND_COLOR_KEY = "PDF_BACKGROUND_COLOR";
    public static final String BRIGHTNESS_KEY = "BRIGHTNESS";
    public static final String PDF_FLIP_BEHAVIOR_KEY = "PDF_FLIP_BEHAVIOR";
    public static final int EPUB_SCROLL_MODE= 0;
    public static final int EPUB_PAGE_MODE= 1;

    public static final int BACKGROUND_THEME_0 = 0;
    public static final int BACKGROUND_THEME_1 = 1;
    public static final int BACKGROUND_THEME_2 = 2;
    public static final int BACKGROUND_THEME_3 = 3;
    //范围：0～4
    public static final int PDF_FLIP_MODE_0 = 0; //默认
    public static final int PDF_FLIP_MODE_1 = 1;
    public static final int PDF_FLIP_MODE_2 = 2;
    public static final int PDF_FLIP_MODE_3 = 3;
    public static final int PDF_FLIP_MODE_4 = 4;

    /**
     * Read once, when the singleton is first created. If it is null, every getSharedPreferences
     * call throws and is caught: getters return their defaults and setters drop the write, until
     * setContext supplies a context.
     */
    private Context context = AppConfig.getInstance().getContext();

    private BookReadSettings() {}

    /**
     * SingletonHolder is only loaded on the first call here, so the JVM's class initialization
     * creates exactly one instance, lazily, without explicit locking.
     */
    public static BookReadSettings getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        /**
         * Suppresses the lint warning about a static field that holds a Context, here through the
         * instance's context field.
         */
        @SuppressLint("StaticFieldLeak")
        static final BookReadSettings instance = new BookReadSettings();
    }

    /***
     * 获取int值，若无，默认值取0
     */
    public int getInt3(String key){
        return getInt(key, 0);
    }
    public int getIntWithDefault(String key,int def){
        return getInt(key, def);
    }
    /**
     * SharedPreferences throws ClassCastException when the key was stored with another type. That
     * exception is swallowed silently here, so the caller gets defaultValue with no trace.
     */
    public long getLongOrDefault(String key,long defaultValue){
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            return prefs.getLong(key, defaultValue);
        }catch (Exception e){

        }
        return defaultValue;
    }
    /**
     * getInt3 and getIntWithDefault both end here. Example: if FONT_SIZE was never written,
     * getInt3(FONT_SIZE_KEY) returns 0 and getIntWithDefault(FONT_SIZE_KEY, 16) returns 16.
     */
    public int getInt(String key,int defaultValue){
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            return prefs.getInt(key, defaultValue);
        }catch (Exception e){

        }
        return defaultValue;
    }
    /**
     * Returns null when the key is missing and the caller passes null as the default.
     */
    public String getStringOrDefault(String key,String defaultValue){
        try {
            return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key,defaultValue);
        }catch (Exception e){

        }
        return defaultValue;
    }

    /***
     * 获取boolean值，若无，默认值取true
     */
    public boolean getBoolean4(String key){
        return getBooleanOrDefault(key, true);
    }
    /**
     * Unlike the int, long and string readers, this prints the stack trace before falling back to
     * defaultValue.
     */
    public boolean getBooleanOrDefault(String key,boolean defaultValue){
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            return prefs.getBoolean(key, defaultValue);
        }catch (Exception e){
            e.printStackTrace();
        }
        return defaultValue;
    }
    /**
     * The instance is shared, so this changes the file location for every caller, not only the one
     * that sets it.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * A getInt right after this sees the new value, because apply() updates memory before the disk
     * write finishes. Failures are printed, not rethrown, so the caller cannot tell the write was
     * lost.
     */
    public void putInt(String key,int value){
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putInt(key, value);
            editor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void putLong(String key,long value){
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putLong(key, value);
            editor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void putString(String key,String value){
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            editor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void putBoolean(String key,boolean value){
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putBoolean(key, value);
            editor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
