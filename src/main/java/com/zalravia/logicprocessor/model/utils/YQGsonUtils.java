package com.zalravia.logicprocessor.model.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared Gson conversions between models, JSON text and org.json values. Malformed input yields
 * null (or an empty list for arrays) instead of an exception.
 */
public class YQGsonUtils {

    private static final Gson GSON = new Gson();

    private YQGsonUtils() {
    }

    /**
     * Serialises any model, list or array; null gives the text "null".
     */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, classOfT);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T fromJson(JSONObject json, Class<T> classOfT) {
        if (json == null) {
            return null;
        }
        return fromJson(json.toString(), classOfT);
    }

    /**
     * Converts each element of the array on its own, so one malformed element is skipped and the
     * rest are kept in order.
     */
    public static <T> ArrayList<T> fromJson(JSONArray array, Class<T> classOfT) {
        ArrayList<T> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            if (item == null || item == JSONObject.NULL) {
                continue;
            }
            T value = fromJson(item instanceof String && classOfT == String.class
                    ? GSON.toJson(item) : item.toString(), classOfT);
            if (value != null) {
                list.add(value);
            }
        }
        return list;
    }

    /**
     * For arrays of plain values such as strings or numbers: each element is taken as it stands
     * and converted with String.valueOf when a String is asked for.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> fromStringJson(JSONArray array, Class<T> classOfT) {
        List<T> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            if (item == null || item == JSONObject.NULL) {
                continue;
            }
            if (classOfT == String.class) {
                list.add((T) String.valueOf(item));
            } else if (classOfT.isInstance(item)) {
                list.add((T) item);
            } else {
                T value = fromJson(item.toString(), classOfT);
                if (value != null) {
                    list.add(value);
                }
            }
        }
        return list;
    }
}
