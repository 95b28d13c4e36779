/*
 * Keeps per-user like and collect flags for videos in two SQLite tables. Each row holds a video
 * id, the user id and a state of 1 or 0. Every read and delete filters on UserSession's current id
 * at call time, so a different signed-in user sees only their own rows. Exceptions are printed and
 * swallowed, so callers see a null object, a state of -1 or simply no change instead of an error.
 * For the collect table, saveCollectRecord writes and getCollectRecordState or getCollectRecordIds
 * read back; the like table offers the same pairing.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalravia.base.model.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoRecordCache {

    private static AppDatabaseHelper database;
    private static volatile boolean disabled = false;

    /**
     * Both projections fetch just the video id and its state column, which is all the by-state
     * filters and the id lists need.
     */
    private static final String[] LIKE_PROJECTION = new String[]{
            "VIDEO_ID",
            "LIKE_RECORD"
    };

    private static final String[] COLLECT_PROJECTION = new String[]{
            "VIDEO_ID",
            "COLLECT_RECORD"
    };

    private static class InstanceHolder {
        public static final VideoRecordCache INSTANCE = new VideoRecordCache();
    }

    public static VideoRecordCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private VideoRecordCache() {
        database = DatabaseManager.getInstance().getDatabaseHelper();
        disabled = DatabaseManager.getInstance().isDisabled();
    }

    /**
     * Deletes every collect row of the current user in either state; other users' rows stay.
     */
    public void clearCollectRecords() {
        if (disabled)
            return;
        try {
            SQLiteDatabase db = database.getWritableDatabase();
            db.delete("TABLE_VIDEO_COLLECT_RECORD", "USER_ID=?",
                    new String[]{String.valueOf(UserSession.getInstance().getId())});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing true deletes the current user's rows in state 1, and false deletes those in state 0.
     * For example, with rows (7, 1) and (8, 0), true removes only video 7. Each match is deleted
     * by its own call to removeCollectRecord while the cursor is still being read.
     */
    public void removeCollectRecordsByState(boolean isCollected) {
        if (disabled)
            return;

        Cursor c = null;
        try {
            SQLiteDatabase db = database.getReadableDatabase();
            c = db.query("TABLE_VIDEO_COLLECT_RECORD",
                    COLLECT_PROJECTION,
                    "USER_ID=?",
                    new String[]{String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (c.moveToNext()) {
                int videoId = c.getInt(c.getColumnIndex("VIDEO_ID"));
                int recordState = c.getInt(c.getColumnIndex("COLLECT_RECORD"));
                if (isCollected && recordState == 1) {
                    removeCollectRecord(videoId);
                } else if (!isCollected && recordState == 0) {
                    removeCollectRecord(videoId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the cursor even when the query or a delete threw part way.
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Deletes this video's collect row for the current user whatever its state.
     */
    public void removeCollectRecord(int videoId) {
        if (disabled)
            return;
        try {
            SQLiteDatabase db = database.getWritableDatabase();
            db.delete("TABLE_VIDEO_COLLECT_RECORD",
                    "VIDEO_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(videoId), String.valueOf(UserSession.getInstance().getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes all like rows of the current user in both states.
     */
    public void clearLikeRecords() {
        if (disabled)
            return;
        try {
            SQLiteDatabase db = database.getWritableDatabase();
            db.delete("TABLE_VIDEO_LIKE_RECORD", "USER_ID=?",
                    new String[]{String.valueOf(UserSession.getInstance().getId())});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same filtering as removeCollectRecordsByState, applied to the like table: true drops liked
     * rows (1), and false drops rows in state 0.
     */
    public void removeLikeRecordsByState(boolean isLiked) {
        if (disabled)
            return;

        Cursor c = null;
        try {
            SQLiteDatabase db = database.getReadableDatabase();
            c = db.query("TABLE_VIDEO_LIKE_RECORD",
                    LIKE_PROJECTION,
                    "USER_ID=?",
                    new String[]{String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (c.moveToNext()) {
                int videoId = c.getInt(c.getColumnIndex("VIDEO_ID"));
                int recordState = c.getInt(c.getColumnIndex("LIKE_RECORD"));
                if (isLiked && recordState == 1) {
                    removeLikeRecord(videoId);
                } else if (!isLiked && recordState == 0) {
                    removeLikeRecord(videoId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Deletes this video's like row for the current user regardless of state.
     */
    public void removeLikeRecord(int videoId) {
        if (disabled)
            return;
        try {
            SQLiteDatabase db = database.getWritableDatabase();
            db.delete("TABLE_VIDEO_LIKE_RECORD",
                    "VIDEO_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(videoId), String.valueOf(UserSession.getInstance().getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {"video_ids": [...]} from the current user's collect rows whose state matches. For
     * example, rows (3, 1), (4, 0) and (5, 1) with true give [3, 5]. No match gives an empty
     * array, while the disabled flag or a query failure gives null.
     */
    public JSONObject getCollectRecordIds(boolean isCollected) {
        if (disabled)
            return null;

        JSONObject jsonObject = null;
        JSONArray array = new JSONArray();
        JSONObject object;
        Cursor c = null;
        try {
            SQLiteDatabase db = database.getReadableDatabase();
            c = db.query("TABLE_VIDEO_COLLECT_RECORD",
                    COLLECT_PROJECTION,
                    "USER_ID=?",
                    new String[]{String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (c.moveToNext()) {
                object = new JSONObject();
                int videoId = c.getInt(c.getColumnIndex("VIDEO_ID"));
                int recordState = c.getInt(c.getColumnIndex("COLLECT_RECORD"));
                if (isCollected && recordState == 1) {
                    array.put(videoId);
                } else if (!isCollected && recordState == 0) {
                    array.put(videoId);
                }
            }
            // Created only after the loop finishes, so any failure above leaves jsonObject null
            // rather than half filled.
            jsonObject = new JSONObject();
            jsonObject.put("video_ids", array);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return jsonObject;
    }

    /**
     * Like-table counterpart of getCollectRecordIds: the same {"video_ids": [...]} shape and the
     * same null on disabled or failure.
     */
    public JSONObject getLikeRecordIds(boolean isLiked) {
        if (disabled)
            return null;

        JSONObject jsonObject = null;
        JSONArray array = new JSONArray();
        JSONObject object;
        Cursor c = null;
        try {
            SQLiteDatabase db = database.getReadableDatabase();
            c = db.query("TABLE_VIDEO_LIKE_RECORD",
                    LIKE_PROJECTION,
                    "USER_ID=?",
                    new String[]{String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (c.moveToNext()) {
                object = new JSONObject();
                int videoId = c.getInt(c.getColumnIndex("VIDEO_ID"));
                int recordState = c.getInt(c.getColumnIndex("LIKE_RECORD"));
                if (isLiked && recordState == 1) {
                    array.put(videoId);
                } else if (!isLiked && recordState == 0) {
                    array.put(videoId);
                }

            }
            jsonObject = new JSONObject();
            jsonObject.put("video_ids", array);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return jsonObject;
    }

    /**
     * Returns 1 or 0 from the stored row, or -1 when no row matches, when disabled is set, or when
     * the query fails. If several rows match, the loop keeps the state of the last one.
     */
    public int getCollectRecordState(int videoId) {
        if (disabled)
            return -1;

        int recordState = -1;

        Cursor c = null;
        try {
            SQLiteDatabase db = database.getReadableDatabase();
            c = db.query("TABLE_VIDEO_COLLECT_RECORD",
                    new String[]{
                            "COLLECT_RECORD"
                    },
                    "VIDEO_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(videoId), String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (c.moveToNext()) {
                recordState = c.getInt(c.getColumnIndex("COLLECT_RECORD"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return recordState;
    }

    /**
     * Same lookup as getCollectRecordState on the like table, with -1 meaning no row, disabled or
     * an error.
     */
    public int getLikeRecordState(int videoId) {
        if (disabled)
            return -1;

        int recordState = -1;

        Cursor c = null;
        try {
            SQLiteDatabase db = database.getReadableDatabase();
            c = db.query("TABLE_VIDEO_LIKE_RECORD",
                    new String[]{
                            "LIKE_RECORD"
                    },
                    "VIDEO_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(videoId), String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (c.moveToNext()) {
                recordState = c.getInt(c.getColumnIndex("LIKE_RECORD"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return recordState;
    }

    /**
     * Adds a new row straight away with a plain insert, storing 1 or 0 and the current user id;
     * saveLikeRecord instead tries an update first.
     */
    public void insertLikeRecord(int videoId, boolean liked) {
        if (disabled)
            return;
        try {
            SQLiteDatabase db = database.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("VIDEO_ID", videoId);
            values.put("LIKE_RECORD", liked ? 1 : 0);
            values.put("USER_ID", UserSession.getInstance().getId());
            db.insert("TABLE_VIDEO_LIKE_RECORD", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the collect state for this video and the current user. The update is scoped by the
     * where clause to that user's row, so USER_ID is added only on the insert path. For example,
     * an existing (9, 0) row with collect true becomes (9, 1), while a video with no row is
     * inserted as (9, 1, current user).
     */
    public void saveCollectRecord(int videoId, boolean collect) {
        try {
            SQLiteDatabase db = database.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("VIDEO_ID", videoId);
            values.put("COLLECT_RECORD", collect ? 1 : 0);
            if (db.update("TABLE_VIDEO_COLLECT_RECORD", values,
                    "VIDEO_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(videoId), String.valueOf(UserSession.getInstance().getId())}) <= 0) {
                // By this point the values already hold the same state; the user id is the one new
                // column the inserted row needs.
                values.put("COLLECT_RECORD", collect ? 1 : 0);
                values.put("USER_ID", UserSession.getInstance().getId());
                db.insert("TABLE_VIDEO_COLLECT_RECORD", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Like-table version of saveCollectRecord: it updates the current user's row for this video
     * and inserts one with USER_ID when the update changed nothing.
     */
    public void saveLikeRecord(int videoId, boolean like) {
        try {
            SQLiteDatabase db = database.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("VIDEO_ID", videoId);
            values.put("LIKE_RECORD", like ? 1 : 0);

            if (db.update("TABLE_VIDEO_LIKE_RECORD", values,
                    "VIDEO_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(videoId), String.valueOf(UserSession.getInstance().getId())}) <= 0) {
                values.put("LIKE_RECORD", like ? 1 : 0);
                values.put("USER_ID", UserSession.getInstance().getId());
                db.insert("TABLE_VIDEO_LIKE_RECORD", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
