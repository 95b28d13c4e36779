/*
 * Stores playback progress for video groups as JSON rows in TABLE_LIGHT_VIDEO_PROGRESS, keyed by
 * video id plus the id of the bean's first group. saveProgress upserts that row, getProgress and
 * deleteProgress look it up by the same pair, and clearProgress empties the table. Each method
 * does nothing, or returns null, while the database manager is disabled. Rows carry no user id.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import org.json.JSONObject;

/**
 * 视频播放进度记录
 */

public class VideoProgressCache {
    /**
     * Captured once when the singleton is created; the database manager is not consulted again.
     */
    private AppDatabaseHelper database = DatabaseManager.getInstance().getDatabaseHelper();
    private boolean disabled = DatabaseManager.getInstance().isDisabled();

    private VideoProgressCache() {
    }

    public static VideoProgressCache getInstance() {
        return VideoProgressCache.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        public static final VideoProgressCache instance = new VideoProgressCache();
    }

    /**
     * Deletes every row of the table, for all videos and groups.
     */
    public void clearProgress() {

        if (disabled) {
            return;
        }

        try {
            SQLiteDatabase db = database.getWritableDatabase();

            db.delete("TABLE_LIGHT_VIDEO_PROGRESS", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the row for this exact video and group pair; other groups holding the same
     * video keep their progress.
     */
    public void deleteProgress(int id, int groupsId) {
        if (disabled) {
            return;
        }

        try {
            SQLiteDatabase db = database.getWritableDatabase();

            db.delete("TABLE_LIGHT_VIDEO_PROGRESS", "TABLE_LIGHT_VIDEO_ID=? AND TABLE_LIGHT_VIDEO_PROGRESS_GROUPS_ID=?", new String[]{String.valueOf(id),String.valueOf(groupsId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取资料播放进度
     *
     * @param id       视频id
     * @param groupsId 分组id
     */
    public YQVideoGroupBean getProgress(int id, int groupsId) {

        if (disabled) {
            return null;
        }

        Cursor cursor = null;

        try {
            SQLiteDatabase db = database.getReadableDatabase();

            cursor = db.query("TABLE_LIGHT_VIDEO_PROGRESS",
                    null,
                    "TABLE_LIGHT_VIDEO_ID=? AND TABLE_LIGHT_VIDEO_PROGRESS_GROUPS_ID=?",
                    new String[]{String.valueOf(id),String.valueOf(groupsId)},
                    null, null, null);

            // Only the first matching row is read; null comes back when none matches, when parsing
            // fails or when the query throws.
            if (cursor.moveToNext()) {
                JSONObject jsonObject = new JSONObject(cursor.getString(cursor.getColumnIndex("TABLE_LIGHT_VIDEO_JSON")));
                return YQGsonUtils.fromJson(jsonObject, YQVideoGroupBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * 存储资料播放进度
     *
     * @param yqVideoGroupBean 视频资料
     */
    public void saveProgress(YQVideoGroupBean yqVideoGroupBean) {

        if (disabled) {
            return;
        }

        try {

            SQLiteDatabase db = database.getWritableDatabase();

            // Callers of getProgress and deleteProgress must pass -1 as groupsId to reach an entry
            // saved for a bean without groups; a null groups list throws, is caught below and
            // saves nothing.
            int groupId;

            // 没有分组时以-1存储
            if (yqVideoGroupBean.getGroups().isEmpty()) {
                groupId = -1;
            }else {
                groupId = yqVideoGroupBean.getGroups().get(0).getId();
            }

            ContentValues values = new ContentValues();
            values.put("TABLE_LIGHT_VIDEO_ID", yqVideoGroupBean.getId());
            values.put("TABLE_LIGHT_VIDEO_PROGRESS_GROUPS_ID", groupId);
            values.put("TABLE_LIGHT_VIDEO_JSON", YQGsonUtils.toJson(yqVideoGroupBean));

            // Update-then-insert keeps a single row per video and group pair, overwriting the
            // stored JSON with the latest bean on each save.
            int rows = db.update("TABLE_LIGHT_VIDEO_PROGRESS",
                    values,
                    "TABLE_LIGHT_VIDEO_ID=? AND TABLE_LIGHT_VIDEO_PROGRESS_GROUPS_ID=?",
                    new String[]{String.valueOf(yqVideoGroupBean.getId()), String.valueOf(groupId)});

            if (rows <= 0) {
                db.insert("TABLE_LIGHT_VIDEO_PROGRESS",
                        null,
                        values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
