package com.pelrinex.foundationsdk.utils;

import com.google.gson.Gson;

/**
 * Stand-in for the PLV live-scenes SDK's PLVGsonUtil (vendor SDK under com.pelrinex, not on Maven
 * Central): JSON through Gson.
 */
public class PLVGsonUtil {

    private static final Gson GSON = new Gson();

    private PLVGsonUtil() {
    }

    /** The JSON read as the class; null when it can't be. */
    public static <T> T fromJson(Class<T> type, String json) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
