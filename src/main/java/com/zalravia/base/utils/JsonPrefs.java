/*
 * Saves and loads lists of PageStatBean or Integer as Gson JSON strings in a private
 * SharedPreferences file named at construction, reusing one editor for every write.
 */
package com.zalravia.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalravia.base.bean.PageStatBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * json对象的SharedPreferences
 */
public class JsonPrefs {

    private SharedPreferences prefs;

    private SharedPreferences.Editor editor;

    public JsonPrefs(Context c, String name) {
        prefs = c.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public List<PageStatBean> getBeanList(String key) {
        List<PageStatBean> datas = new ArrayList<>();
        // A missing key gives an empty list; JSON that fails to parse is logged and also leaves
        // the empty list.
        String prefName = prefs.getString(key, null);
        if (prefName == null) {
            return datas;
        }
        try {
            Gson gson = new Gson();
            // 出现泛型就需要TypeToken
            Type type = new TypeToken<List<PageStatBean>>() {
            }.getType();
            datas = gson.fromJson(prefName, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datas;
    }

    public List<Integer> getIntList(String key) {
        List<Integer> datas = new ArrayList<>();
        String prefName = prefs.getString(key, null);
        if (prefName == null) {
            return datas;
        }
        try {
            Gson gson = new Gson();
            // 出现泛型就需要TypeToken
            Type type = new TypeToken<List<Integer>>() {
            }.getType();
            datas = gson.fromJson(prefName, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datas;
    }

    public void putBeanList(String key, List<PageStatBean> datas) {
        // A null or empty list writes nothing, so the value already stored under the key is kept.
        if (null == datas || datas.size() <= 0) {
            return;
        }

        Gson gson = new Gson();
        String json = gson.toJson(datas);
        // clear() removes every key in this file on commit, so after a write only this key
        // remains; two keys cannot be kept side by side in one file.
        editor.clear();
        editor.putString(key, json);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public void putIntList(String key, List<Integer> datas) {
        if (null == datas || datas.size() <= 0) {
            return;
        }

        Gson gson = new Gson();
        String json = gson.toJson(datas);
        editor.clear();
        editor.putString(key, json);
        editor.commit();
    }
}
