/*
 * Records which videos the signed-in user has auditioned, in TABLE_VIDEO_AUDITION, keyed by
 * variable, position and video id. Every query and insert is scoped to UserSession's current id,
 * except clearAll, which removes the rows of all users. The helper and disabled flag are static
 * fields set by the private constructor when the holder first builds the instance. When disabled,
 * reads return defaults (false, 0, 1) and writes do nothing.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalravia.base.model.UserSession;

import java.util.ArrayList;
import java.util.List;

public class VideoAuditionCache {

    /**
     * Static, yet assigned in the instance constructor, so it is null until getInstance has run
     * once.
     */
    private static AppDatabaseHelper dbHelper;

    private static volatile boolean disabled;

    public static VideoAuditionCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static final VideoAuditionCache INSTANCE = new VideoAuditionCache();
    }

    public void clearAll() {
        try {
            if (VideoAuditionCache.disabled) {
                return;
            }

            SQLiteDatabase writableDatabase = VideoAuditionCache.dbHelper.getWritableDatabase();

            synchronized (this) {
                try {
                    writableDatabase.delete("TABLE_VIDEO_AUDITION", null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters by variable, position and user in SQL, then matches the video id in Java; for
     * example, stored ids 4 and 9 with videoId 9 give true. Any error gives false.
     */
    public boolean containsVideo(int variable, int videoId, int position) {
        if (disabled) {
            return false;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase writableDatabase = dbHelper.getReadableDatabase();
            cursor = writableDatabase.query("TABLE_VIDEO_AUDITION", null,
                    "VARIABLE=? AND POSITION=? AND USER_ID=?",
                    new String[]{String.valueOf(variable), String.valueOf(position), String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);

            List<Integer> existingVideosId = new ArrayList<>();
            while (cursor.moveToNext()) {
                existingVideosId.add(cursor.getInt(cursor.getColumnIndex("VIDEO_ID")));
            }

            for (Integer existingVideoId : existingVideosId) {
                // The Integer is unboxed against the int, so this compares values, not references.
                if (existingVideoId == videoId) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Counts the current user's rows across all variables and positions by stepping the cursor;
     * returns 0 on error.
     */
    public int countRecords() {
        if (disabled) {
            return 0;
        }

        Cursor cursor = null;
        int count = 0;
        try {
            SQLiteDatabase writableDatabase = dbHelper.getReadableDatabase();
            cursor = writableDatabase.query("TABLE_VIDEO_AUDITION", null,
                    "USER_ID=?", new String[]{String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);

            while (cursor.moveToNext()) {
                count++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Keeps the VARIABLE of the last row visited, with no ordering given. Returns 1 when the user
     * has no rows, on error or when disabled.
     */
    public int getVariable() {
        if (disabled) {
            return 1;
        }

        Cursor cursor = null;
        int variable = 1;
        try {
            SQLiteDatabase writableDatabase = dbHelper.getReadableDatabase();
            cursor = writableDatabase.query("TABLE_VIDEO_AUDITION", null,
                    "USER_ID=?", new String[]{String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);

            while (cursor.moveToNext()) {
                variable = cursor.getInt(cursor.getColumnIndex("VARIABLE"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return variable;
    }

    /**
     * Inserts without checking for an existing row, so saving the same triple twice adds two rows
     * and raises countRecords by two.
     */
    public void saveAudition(int variable, int videoId, int position) {
        if (disabled) {
            return;
        }

        // Called outside the try block, so a failure to open the database reaches the caller
        // instead of being printed.
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        synchronized (this) {
            try {
                // endTransaction in the finally block commits only if setTransactionSuccessful was
                // reached; otherwise it rolls back.
                writableDatabase.beginTransaction();

                ContentValues contentValues = new ContentValues();
                contentValues.put("VARIABLE", variable);
                contentValues.put("POSITION", position);
                contentValues.put("VIDEO_ID", videoId);
                contentValues.put("USER_ID", UserSession.getInstance().getId());

                writableDatabase.insert("TABLE_VIDEO_AUDITION", null, contentValues);

                writableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                writableDatabase.endTransaction();
            }
        }
    }

    /**
     * Sets the shared static fields from DatabaseManager; runs once, through the holder.
     */
    private VideoAuditionCache() {
        VideoAuditionCache.dbHelper = DatabaseManager.getInstance().getDatabaseHelper();
        VideoAuditionCache.disabled = DatabaseManager.getInstance().isDisabled();
    }
}
