/*
 * Persists app settings and small collections in SharedPreferences. Scalar settings go to one
 * SETTINGS file through the context given to setAppContext. There, a get that fails returns the
 * caller's default and a put that fails writes nothing. Lists, maps and JSON objects go to their
 * own named files through the caller's context, encoded as one JSON array string under the given
 * key. Each save replaces the whole stored array, and each load rebuilds a collection from it,
 * keeping whatever parsed before a JSON error. Writes use apply: the in-memory copy changes at
 * once and the file is written in the background.
 */
package com.zalravia.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceStore {

    /**
     * Set by setAppContext and read by every method that touches the SETTINGS file. Until it is
     * set, the methods with a catch return defaults or skip the write.
     */
    private Context appContext;

    /**
     * The file used by the scalar getters and puts, remove and clearSettings. The collection
     * helpers each name their own file instead.
     */
    private static final String PREFS_NAME = "SETTINGS";

    public static PreferenceStore getInstance() {
        return PreferenceStore.PreferenceStoreHolder.instance;
    }

    /**
     * Stored in the GivingCourseEnter file as a JSON array string such as [3,7,12]. ids must hold
     * no null, because intValue is called on each element.
     */
    public void saveGivingCourseIds(Context context, String key, ArrayList<Integer> ids) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < ids.size(); i++) {
            array.put(ids.get(i).intValue());
        }
        SharedPreferences preferences = context.getSharedPreferences("GivingCourseEnter",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, array.toString());
        editor.apply();
    }

    /**
     * Each JSONObject goes into the array as is, so loadFinalPushes returns objects with the same
     * fields.
     */
    public void saveFinalPushes(Context context, String key, List<JSONObject> objs) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < objs.size(); i++) {
            array.put(objs.get(i));
        }
        SharedPreferences preferences = context.getSharedPreferences("finalpush",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, array.toString());
        editor.apply();
    }

    /**
     * Writes to the LessonFinishIds file under key. loadLessonFinishIds reads the same file and
     * key.
     */
    public void saveLessonFinishIds(Context context, String key, List<Integer> ids) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < ids.size(); i++) {
            array.put(ids.get(i).intValue());
        }
        SharedPreferences preferences = context.getSharedPreferences("LessonFinishIds", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, array.toString());
        editor.apply();
    }

    /**
     * Each entry becomes {"map_id":…,"time":…}, with array order following the map's iteration
     * order. An entry whose put throws is left out, and the others are still saved.
     */
    public void saveMissionDownloadTimes(Context context, String key, Map<String, String> map) {
        JSONArray array = new JSONArray();
        for (Map.Entry<String, String> mapEntry : map.entrySet()) {
            String map_id = mapEntry.getKey();
            String time = mapEntry.getValue();
            JSONObject jb = new JSONObject();
            try {
                jb.put("map_id", map_id);
                jb.put("time", time);
                array.put(jb);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SharedPreferences preferences = context.getSharedPreferences("MissionDownloadTimes",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, array.toString());
        editor.apply();
    }

    /**
     * The whole id array under key is replaced, so keeping earlier ids means loading them,
     * appending and saving the full list.
     */
    public void savePayMapRemindIds(Context context, String key, List<Integer> ids) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < ids.size(); i++) {
            array.put(ids.get(i).intValue());
        }
        SharedPreferences preferences = context.getSharedPreferences(
                "PayMapRemind", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, array.toString());
        editor.apply();
    }

    /**
     * The map key is written as "hour" and the value as "minutes" in the PayMapRemindTIme file.
     * loadPayMapRemindTimes reads them back the same way.
     */
    public void savePayMapRemindTimes(Context context, String key, Map<String, String> map) {
        JSONArray array = new JSONArray();
        for (Map.Entry<String, String> mapEntry : map.entrySet()) {
            String map_id = mapEntry.getKey();
            String time = mapEntry.getValue();
            JSONObject jb = new JSONObject();
            try {
                jb.put("hour", map_id);
                jb.put("minutes", time);
                array.put(jb);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SharedPreferences preferences = context.getSharedPreferences(
                "PayMapRemindTIme", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, array.toString());
        editor.apply();
    }


    /**
     * Same encoding as the other id lists, stored in the QQGroupClickIds file and read back by
     * loadQQGroupClickIds.
     */
    public void saveQQGroupClickIds(Context context, String key, List<Integer> ids) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < ids.size(); i++) {
            array.put(ids.get(i).intValue());
        }
        SharedPreferences preferences = context.getSharedPreferences("QQGroupClickIds",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, array.toString());
        editor.apply();
    }

    /**
     * Objects are stored unchanged in the remindLocal file, so loadRemindLocal returns them with
     * their original fields.
     */
    public void saveRemindLocal(Context context, String key, List<JSONObject> objs) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < objs.size(); i++) {
            array.put(objs.get(i));
        }
        SharedPreferences preferences = context.getSharedPreferences("remindLocal",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, array.toString());
        editor.apply();
    }

    /**
     * Stored as [{"name":…,"value":…}] in the saveUserAgreementInfo file. loadUserAgreementInfo
     * turns this back into a map.
     */
    public void saveUserAgreementInfo(Context context, String key, Map<String, String> map) {
        JSONArray array = new JSONArray();
        for (Map.Entry<String, String> mapEntry : map.entrySet()) {
            String name = mapEntry.getKey();
            String value = mapEntry.getValue();
            JSONObject jb = new JSONObject();
            try {
                jb.put("name", name);
                jb.put("value", value);
                array.put(jb);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SharedPreferences preferences = context.getSharedPreferences("saveUserAgreementInfo",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, array.toString());
        editor.apply();
    }

    /**
     * VideoCourseEnter file. An empty ids list stores "[]", which loads back as an empty list.
     */
    public void saveVideoCourseEnterIds(Context context, String key, List<Integer> ids) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < ids.size(); i++) {
            array.put(ids.get(i).intValue());
        }
        SharedPreferences preferences = context.getSharedPreferences("VideoCourseEnter",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, array.toString());
        editor.apply();
    }


    /**
     * This must run before any call on the SETTINGS file can work. The context is kept for the
     * life of this process-wide singleton.
     */
    public void setAppContext(Context context) {
        this.appContext = context;
    }


    public void putFloat(String key, float value) {
        try {
            // 0 is MODE_PRIVATE. With no context set, the call throws inside the try, so the write
            // is skipped and only a stack trace is printed.
            SharedPreferences sharedPreferences = this.appContext.getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putFloat(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Because apply updates the shared in-memory copy at once, a getInt2 right after this call
     * already sees the new value.
     */
    public void putInt(String key, int value) {
        try {
            SharedPreferences sharedPreferences = this.appContext.getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getIntValue(String key) {
        return this.getInt2(key, 0);
    }

    public void putLong(String key, long value) {
        try {
            SharedPreferences sharedPreferences = this.appContext.getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A null value is passed straight to the editor and stored as given.
     */
    public void putString(String key, String value) {
        try {
            SharedPreferences sharedPreferences = this.appContext.getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same pattern as putInt. NIGHT_MODE and the challenge-timer flag in AppState are written
     * through here.
     */
    public void putBoolean(String key, boolean value) {
        try {
            SharedPreferences sharedPreferences = this.appContext.getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Wipes every key in the SETTINGS file only. The named collection files are left as they are.
     */
    public void clearSettings() {
        try {
            SharedPreferences sharedPreferences = this.appContext.getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public Map<Integer, String> loadChatCourseEmails(Context context, String key) {
        Map<Integer, String> map = new HashMap<>();
        Integer courseId;
        String email;
        SharedPreferences preferences = context.getSharedPreferences("ChatCourseCustom",
                Context.MODE_PRIVATE);
        // An absent key gives "", which the JSONArray constructor rejects, so the catch leaves the
        // map empty. A later duplicate course_id overwrites the earlier one.
        String jsonString = preferences.getString(key, "");
        try {
            JSONArray array = new JSONArray(jsonString);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                courseId = object.getInt("course_id");
                email = object.getString("email");
                map.put(courseId, email);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }


    /**
     * Scans the whole array without stopping, so if a course_id appears twice the last email wins.
     * Returns null when nothing matches or parsing fails.
     */
    public String loadChatCourseEmail(Context context, String key, Integer courseIds) {
        String email = null;
        SharedPreferences preferences = context.getSharedPreferences("ChatCourseCustom",
                Context.MODE_PRIVATE);
        String jsonString = preferences.getString(key, "");
        try {
            JSONArray array = new JSONArray(jsonString);

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                int couId = object.getInt("course_id");


                if (couId == courseIds) {
                    email = object.getString("email");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return email;
    }

    public List<Integer> loadCollageConsultShowIds(Context context, String key) {
        List<Integer> list = new ArrayList<>();
        SharedPreferences preferences = context.getSharedPreferences("CollageConsultShowIds",
                Context.MODE_PRIVATE);
        String jsonString = preferences.getString(key, "");
        // The empty check means an absent key returns an empty list without going through the
        // catch or printing a trace.
        if (TextUtils.isEmpty(jsonString)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(jsonString);
            for (int i = 0; i < array.length(); i++) {
                // getInt also accepts a numeric string such as "5". Any other element throws and
                // ends the loop, keeping the ids read so far.
                int cur = array.getInt(i);
                list.add(cur);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<Integer> loadGivingCourseIds(Context context, String key) {
        ArrayList<Integer> ids = new ArrayList<>();
        SharedPreferences preferences = context.getSharedPreferences("GivingCourseEnter",
                Context.MODE_PRIVATE);
        String idsJson = preferences.getString(key, "");
        if (TextUtils.isEmpty(idsJson)) {
            return ids;
        }
        // Elements read before a JSON error stay in the returned list, so a partly bad array
        // yields a partial list.
        try {
            JSONArray array = new JSONArray(idsJson);
            for (int i = 0; i < array.length(); i++) {
                int cur = array.getInt(i);
                ids.add(cur);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ids;
    }

    public List<JSONObject> loadFinalPushes(Context context, String key) {
        List<JSONObject> objs = new ArrayList<>();
        SharedPreferences preferences = context.getSharedPreferences("finalpush",
                Context.MODE_PRIVATE);
        String finalPushesJson = preferences.getString(key, "");
        if (TextUtils.isEmpty(finalPushesJson)) {
            return objs;
        }
        try {
            JSONArray array = new JSONArray(finalPushesJson);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws on an element that is not an object, which ends the loop
                // with the objects gathered so far.
                objs.add(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objs;
    }


    public List<Integer> loadLessonFinishIds(Context context, String key) {
        List<Integer> ids = new ArrayList<>();
        SharedPreferences preferences = context.getSharedPreferences("LessonFinishIds", Context.MODE_PRIVATE);
        String finishIdsJson = preferences.getString(key, "");
        // With no empty check here, an absent key reaches the catch, prints a stack trace and
        // returns the empty list.
        try {
            JSONArray array = new JSONArray(finishIdsJson);
            for (int i = 0; i < array.length(); i++) {
                int id = array.getInt(i);
                ids.add(id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ids;
    }

    /**
     * Any failure returns defaultValue. That includes a missing context, or a key holding a value
     * of another type, which makes getLong throw ClassCastException.
     */
    public long getLong2(String key, long defaultValue) {
        try {
            return this.appContext.getSharedPreferences(PREFS_NAME, 0).getLong(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Returns the time stored for mapId, the last one if that id repeats, or null if none matches
     * or the array does not parse.
     */
    public String loadMissionDownloadTime(Context context, String key, String mapId) {
        Map<String, String> map = new HashMap<String, String>();
        SharedPreferences preferences = context.getSharedPreferences("MissionDownloadTimes",
                Context.MODE_PRIVATE);
        String timesJson = preferences.getString(key, "");
        String time = null;
        try {
            JSONArray array = new JSONArray(timesJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                if (object.getString("map_id").equals(mapId)) {
                    time = object.getString("time");
                } else {
                    map.put(object.getString("map_id"), object.getString("time"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Removes as well as loads: it rewrites the stored array without mapId's entries and returns
     * the rest. For example, [{"map_id":"1",…},{"map_id":"2","time":"t2"}] with mapId "1" stores
     * and returns {2=t2}.
     */
    public Map<String, String> loadMissionDownloadTimes(Context context, String key, String mapId) {
        Map<String, String> map = new HashMap<String, String>();
        SharedPreferences preferences = context.getSharedPreferences("MissionDownloadTimes",
                Context.MODE_PRIVATE);
        String timesJson = preferences.getString(key, "");
        try {
            JSONArray array = new JSONArray(timesJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                if (!object.getString("map_id").equals(mapId)) {
                    // 保留其他 map 的记录，去掉当前 map 的记录
                    map.put(object.getString("map_id"), object.getString("time"));
                }
            }
            // Only reached once the whole array has parsed. On a JSON error the stored value stays
            // unchanged.
            saveMissionDownloadTimes(context, key, map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }


    public List<Integer> loadPayMapRemindIds(Context context, String key) {
        List<Integer> list = new ArrayList<>();
        SharedPreferences preferences = context.getSharedPreferences(
                "PayMapRemind", Context.MODE_PRIVATE);
        String jsonString = preferences.getString(key, "");
        if (TextUtils.isEmpty(jsonString)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(jsonString);
            for (int i = 0; i < array.length(); i++) {
                int cur = array.getInt(i);
                list.add(cur);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Later entries with the same hour overwrite earlier ones. An empty string skips parsing and
     * returns an empty map.
     */
    public Map<String, String> loadPayMapRemindTimes(Context context, String key) {
        Map<String, String> map = new HashMap<String, String>();
        SharedPreferences preferences = context.getSharedPreferences(
                "PayMapRemindTIme", Context.MODE_PRIVATE);
        String timesJson = preferences.getString(key, "");
        try {
            if (!TextUtils.isEmpty(timesJson)) {
                JSONArray array = new JSONArray(timesJson);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    map.put(object.getString("hour"), object.getString("minutes"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Returns defaultValue when the key is absent, the context is unset or the stored type
     * differs.
     */
    public float getFloat2(String key, float defaultValue) {
        try {
            return this.appContext.getSharedPreferences(PREFS_NAME, 0).getFloat(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }


    public int getInt2(String key, int defaultValue) {
        try {
            return this.appContext.getSharedPreferences(PREFS_NAME, 0).getInt(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * A null default comes back as null for an absent key, so callers passing null must check for
     * it.
     */
    public String getString2(String key, String defaultValue) {
        try {
            return this.appContext.getSharedPreferences(PREFS_NAME, 0).getString(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Defaults to true, so a key that was never written reads as enabled.
     */
    public boolean getBoolean3(String key) {
        return this.getBoolean2(key, true);
    }

    /**
     * The only getter that prints a stack trace before falling back to defaultValue.
     */
    public boolean getBoolean2(String key, boolean defaultValue) {
        try {
            return this.appContext.getSharedPreferences(PREFS_NAME, 0).getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * Reads the QQGroupClickIds file. An empty or absent value returns the empty list before
     * parsing.
     */
    public List<Integer> loadQQGroupClickIds(Context context, String key) {
        List<Integer> list = new ArrayList<>();
        SharedPreferences preferences = context.getSharedPreferences("QQGroupClickIds",
                Context.MODE_PRIVATE);
        String jsonString = preferences.getString(key, "");
        if (TextUtils.isEmpty(jsonString)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(jsonString);
            for (int i = 0; i < array.length(); i++) {
                int cur = array.getInt(i);
                list.add(cur);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Unlike loadFinalPushes, there is no empty check, so an absent key goes through the catch and
     * returns an empty list.
     */
    public List<JSONObject> loadRemindLocal(Context context, String key) {
        List<JSONObject> objs = new ArrayList<>();
        SharedPreferences preferences = context.getSharedPreferences("remindLocal",
                Context.MODE_PRIVATE);
        String timesJson = preferences.getString(key, "");
        try {
            JSONArray array = new JSONArray(timesJson);
            for (int i = 0; i < array.length(); i++) {
                objs.add(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objs;
    }

    /**
     * A later duplicate name overwrites an earlier one. An absent key fails to parse and yields an
     * empty map.
     */
    public Map<String, String> loadUserAgreementInfo(Context context, String key) {
        Map<String, String> map = new HashMap<String, String>();
        SharedPreferences preferences = context.getSharedPreferences("saveUserAgreementInfo",
                Context.MODE_PRIVATE);
        String timesJson = preferences.getString(key, "");
        try {
            JSONArray array = new JSONArray(timesJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                map.put(object.getString("name"), object.getString("value"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * getInt coerces numeric strings, and a non-numeric element ends the loop with the ids read so
     * far.
     */
    public List<Integer> loadVideoCourseEnterIds(Context context, String key) {
        List<Integer> list = new ArrayList<>();
        SharedPreferences preferences = context.getSharedPreferences("VideoCourseEnter",
                Context.MODE_PRIVATE);
        String jsonString = preferences.getString(key, "");
        if (TextUtils.isEmpty(jsonString)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(jsonString);
            for (int i = 0; i < array.length(); i++) {
                int cur = array.getInt(i);
                list.add(cur);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Unlike the getters, this has no catch, so it needs setAppContext to have run. Otherwise the
     * exception reaches the caller.
     */
    public boolean containsKey(String key) {
        return this.appContext.getSharedPreferences(PREFS_NAME, 0).contains(key);
    }


    /**
     * course_id is stored as a JSON number and read back with getInt. The map's iteration order
     * sets the array order.
     */
    public void saveChatCourseEmails(Context context, String key, Map<Integer, String> map) {
        JSONArray array = new JSONArray();
        for (Map.Entry<Integer, String> mapEntry : map.entrySet()) {
            Integer courseId = mapEntry.getKey();
            String email = mapEntry.getValue();
            JSONObject jb = new JSONObject();
            try {
                jb.put("course_id", courseId);
                jb.put("email", email);
                array.put(jb);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SharedPreferences preferences = context.getSharedPreferences("ChatCourseCustom",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, array.toString());
        editor.apply();
    }

    /**
     * Pairs with loadCollageConsultShowIds, which reads the same file and key back into a list.
     */
    public void saveCollageConsultShowIds(Context context, String key, List<Integer> ids) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < ids.size(); i++) {
            array.put(ids.get(i).intValue());
        }
        SharedPreferences preferences = context.getSharedPreferences("CollageConsultShowIds",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, array.toString());
        editor.apply();
    }

    /** The single store, for callers that read it as a field. */
    public static final PreferenceStore instance = getInstance();

    /** Reads a boolean from the "SETTINGS" file. */
    public boolean getBoolean(String key, boolean defaultValue) {
        return this.getBoolean2(key, defaultValue);
    }

    /** Same as getBoolean2. */
    public boolean getBooleanByKey(String key, boolean defaultValue) {
        return this.getBoolean2(key, defaultValue);
    }

    /** Same as getBoolean3: an absent key reads as true. */
    public boolean isEnabled(String key) {
        return this.getBoolean3(key);
    }

    /** Reads an int from the "SETTINGS" file. */
    public int getInt(String key, int defaultValue) {
        return this.getInt2(key, defaultValue);
    }

    /** Reads an int, 0 when absent. */
    public int getInt(String key) {
        return this.getInt2(key, 0);
    }

    /** Reads a string from the "SETTINGS" file. */
    public String getString(String key, String defaultValue) {
        return this.getString2(key, defaultValue);
    }

    /** Reads a long from the "SETTINGS" file. */
    public long getLong(String key, long defaultValue) {
        return this.getLong2(key, defaultValue);
    }

    /** Reads a float from the "SETTINGS" file. */
    public float getFloat(String key, float defaultValue) {
        return this.getFloat2(key, defaultValue);
    }

    /** Removes one key from the "SETTINGS" file. */
    public void remove(String key) {
        // Does nothing beyond printing a stack trace when no context has been set.
        try {
            SharedPreferences sharedPreferences = this.appContext.getSharedPreferences(PREFS_NAME, 0);
            sharedPreferences.edit().remove(key).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The course id to agent map kept in the "ChatCourseCustom" file. */
    public Map<Integer, String> getMap(Context context, String key) {
        return loadChatCourseEmails(context, key);
    }

    /** The agent stored for one course, or null. */
    public String getMapValue(Context context, String key, Integer courseId) {
        return loadChatCourseEmail(context, key, courseId);
    }

    /** Replaces the course id to agent map kept in the "ChatCourseCustom" file. */
    public void putMap(Context context, String key, Map<Integer, String> map) {
        saveChatCourseEmails(context, key, map);
    }

    private PreferenceStore() {
    }

    /**
     * Holder idiom: the JVM creates the store once, under class-init locking. The lint suppression
     * covers the Context that the store keeps in a static-held instance.
     */
    private static class PreferenceStoreHolder {
        @SuppressLint("StaticFieldLeak")
        static final PreferenceStore instance = new PreferenceStore();
    }
}
