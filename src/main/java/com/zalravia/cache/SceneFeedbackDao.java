/*
 * Keeps, per user, the last feedback time for each scene id in a SQLite table, with operations to
 * load all times, look up one, and upsert one. Each instance reads the database helper and the
 * disabled flag from DatabaseManager when it is constructed. While disabled, reads return an empty
 * map or 0 and writes do nothing.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseLongArray;

import com.zalravia.base.model.UserSession;

public class SceneFeedbackDao {
    private AppDatabaseHelper dbHelper = DatabaseManager.getInstance().getHelper();
    private boolean disabled = DatabaseManager.getInstance().isDisabled();

    /**
     * Builds a parenthesised list of len bind markers; for example, len 3 gives "(" then "?" then
     * ",?" twice then ")", which is "(?,?,?)". A len below 1 throws instead of returning an empty
     * list.
     */
    private String makePlaceholders(int len) {
        if (len < 1) {
            throw new RuntimeException("No placeholders");
        }
        StringBuilder sb = new StringBuilder((len * 2) - 1);
        sb.append("(?");
        for (int i = 1; i < len; i++) {
            sb.append(",?");
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Maps scene id to feedback time for the current user; if two rows share a scene id, the one
     * read last overwrites the earlier one. Errors are printed, and whatever was read before the
     * failure is returned.
     */
    public SparseLongArray loadFeedbackTimes() {
        SparseLongArray result = new SparseLongArray(3);
        if (this.disabled) {
            return result;
        }
        Cursor cursor = null;
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        try {
            cursor = db.query("TABLE_SCENE_FEEDBACK", null, "USER_ID=?", new String[]{String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            while (cursor.moveToNext()) {
                result.put(cursor.getInt(cursor.getColumnIndex("SCENE_ID")), cursor.getLong(cursor.getColumnIndex("FEEDBACK_TIME")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns 0 when disabled, when no row matches, or on error, so a 0 also stands for no
     * feedback recorded. The finally block still closes the cursor after the early return inside
     * the try.
     */
    public long getFeedbackTime(int sceneId) {
        if (this.disabled) {
            return 0;
        }
        Cursor cursor = null;
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        try {
            cursor = db.query("TABLE_SCENE_FEEDBACK", new String[]{"FEEDBACK_TIME"}, "SCENE_ID=? AND USER_ID=?", new String[]{String.valueOf(sceneId), String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            if (cursor.moveToNext()) {
                return cursor.getLong(cursor.getColumnIndex("FEEDBACK_TIME"));
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Works as an upsert: existing rows for this scene and user get the new time, otherwise one
     * row is added. Errors are printed and not rethrown.
     */
    public void saveFeedbackTime(int sceneId, long feedbackTime) {
        if (!this.disabled) {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put("SCENE_ID", Integer.valueOf(sceneId));
                values.put("FEEDBACK_TIME", Long.valueOf(feedbackTime));
                values.put("USER_ID", Long.valueOf(UserSession.getInstance().getId()));
                // Insert only when no row for this scene and user was updated
                if (db.update("TABLE_SCENE_FEEDBACK", values, "SCENE_ID=? AND USER_ID=?", new String[]{String.valueOf(sceneId), String.valueOf(UserSession.getInstance().getId())}) == 0) {
                    db.insert("TABLE_SCENE_FEEDBACK", null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
