/*
 * Wraps a group's JSON object, reading top-level fields directly and counts from a nested
 * "progress" object. Count getters return 0 when progress is absent, and the learnt and favorite
 * counts are clamped at 0. Each count setter writes its key into the existing progress object.
 * When there is none, it creates one holding only that key.
 */
package com.alsavik.questionbank.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class EntryGroup implements Serializable {
    /**
     * Type codes to compare with getType().
     */
    public static final int ENTRY_TYPE_GROUP = 0;
    public static final int ENTRY_TYPE_THEME = 1;

    private JSONObject json;

    /**
     * Leaves json null, so setDataJson must run before any getter or setter.
     */
    public EntryGroup() {
    }

    public EntryGroup(JSONObject json) {
        this.json = json;
    }

    public JSONObject getDataJson() {
        return json;
    }

    public int getEntryCount() {
        // Unlike the other counts, entry_count is not clamped, so a negative stored value passes
        // through.
        return getProgress() != null ? getProgress().optInt("entry_count") : 0;
    }

    public int getFavoriteCount() {
        if (getProgress() != null && getProgress().has("favorite_count")) {
            int count = getProgress().optInt("favorite_count");
            // Negative stored counts read as 0; for example, -2 becomes 0.
            return count > 0 ? count : 0;
        }

        return 0;
    }

    public String getIconUrl() {
        return json.optString("icon");
    }

    public int getId() {
        return json.optInt("id");
    }

    public int getLearntCount() {
        if (getProgress() != null) {
            int count = getProgress().optInt("learnt_count");
            return count > 0 ? count : 0;
        }

        return 0;
    }

    public int getMissionId() {
        return json.optInt("mid");
    }

    public String getName() {
        return json.optString("name");
    }

    public JSONObject getProgress() {
        // Null both when the key is absent and when its value is not a JSON object.
        return json.has("progress") ? json.optJSONObject("progress") : null;
    }

    public int getSort() {
        return json.optInt("sort");
    }

    public int getStatus() {
        return json.optInt("status");
    }

    public int getType() {
        return json.optInt("type");
    }

    public void setDataJson(String jsonStr) {
        try {
            json = new JSONObject(jsonStr);
        } catch (Exception e) {
            // Unparsable input leaves an empty object, so later reads return defaults.
            json = new JSONObject();
            e.printStackTrace();
        }
    }

    public void setEntryCount(int count) {
        try {
            if (getProgress() != null) {
                // Updates the shared nested object in place and keeps its other counts.
                getProgress().put("entry_count", count);
            } else {
                JSONObject progress = new JSONObject();
                progress.put("entry_count", count);
                // Any non-object "progress" value is replaced, since getProgress treated it as
                // missing.
                json.put("progress", progress);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setFavoriteCount(int count) {
        try {
            if (getProgress() != null) {
                getProgress().put("favorite_count", count);
            } else {
                JSONObject progress = new JSONObject();
                progress.put("favorite_count", count);
                json.put("progress", progress);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setLearntCount(int count) {
        try {
            if (getProgress() != null) {
                getProgress().put("learnt_count", count);
            } else {
                JSONObject progress = new JSONObject();
                progress.put("learnt_count", count);
                json.put("progress", progress);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
