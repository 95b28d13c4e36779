/*
 * Wraps one knowledge-point JSON object and reads every property from it on demand, so that object
 * is the only state. When a key is missing, getters fall back to the org.json defaults of 0 or the
 * empty string. compareTo orders entries ascending by the "sort" value. The favorite, learnt,
 * status and type values are each tested against 1. setDataJson replaces the whole object, and the
 * two setters write back into it.
 */
package com.alsavik.questionbank.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Entry implements Serializable, Comparable {
    private static final int FAVORITE = 1;
    private static final int LEARNT = 1;
    private static final int STATUS_DELETE = 1;
    private static final int TYPE_FOLDER = 1;

    private JSONObject json;

    /**
     * Leaves json null, so setDataJson must run before any getter.
     */
    public Entry() {
    }

    public Entry(JSONObject json) {
        this.json = json;
    }

    @Override
    public int compareTo(Object another) {
        // Two entries with equal sort values compare as equal.
        if (another instanceof Entry) {
            int sort = getSort();
            int antherSort = ((Entry) another).getSort();
            // For example, sorts 3 and 5 give -1, which places this entry first.
            return sort < antherSort ? -1 : (sort == antherSort ? 0 : 1);
        }

        // Anything that is not an Entry, including null, compares as equal.
        return 0;
    }

    public String getContent() {
        return json.optString("content");
    }

    public JSONObject getDataJson() {
        return json;
    }

    public int getGroupId() {
        return json.optInt("group_id");
    }

    public String getHint() {
        return json.optString("hint");
    }

    /**
     * 知识点实体的id
     */
    public Long getId() {
        return json.optLong("id");
    }

    public int getLearnt() {
        return json.optInt("learnt");
    }

    public Long getParentId() {
        return json.optLong("parent_id");
    }

    public int getSort() {
        return json.optInt("sort");
    }

    public String getTitle() {
        return json.optString("title");
    }

    /**
     * like isFolder, getType() == 1 represent group entry
     */
    public int getType() {
        return json.optInt("type");
    }

    public Long getUpdateTime() {
        // A missing key yields 0.
        return json.has("update_time") ? json.optLong("update_time") : 0l;
    }

    /**
     * 知识点实体是否已删除
     */
    public boolean isDelete() {
        return json.optInt("status") == STATUS_DELETE;
    }

    public boolean isFavorite() {
        return json.optInt("favorite") == FAVORITE;
    }

    public boolean isFolder() {
        return getType() == TYPE_FOLDER;
    }

    /**
     * 知识点实体是否标记为已学习
     */
    public boolean isLearnt() {
        return getLearnt() == LEARNT;
    }

    /**
     * 知识点实体是否有更新
     */
    public boolean isUpdate() {
        // True only when the JSON carries a "content" key, whatever its value.
        return json.has("content");
    }

    public void setDataJson(String jsonStr) {
        try {
            json = new JSONObject(jsonStr);
        } catch (Exception e) {
            // On unparsable input the entry falls back to an empty object, so getters return
            // defaults instead of throwing.
            json = new JSONObject();
            e.printStackTrace();
        }
    }

    public void setFavorite(int favorite) {
        try {
            json.put("favorite", favorite);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setLearnt(int learnt) {
        try {
            json.put("learnt", learnt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
