/*
 * Caches draft comment text and attached images in one SQLite table, keyed by four integer ids, so
 * that unsent input can be restored later. A row is written by upsertComment, which saveComment
 * also uses for text-only saves, and it can be read back for its text or images and deleted. Each
 * instance reads the disabled flag and helper when it is built, but the write lock is static and
 * shared by all instances. Read and delete failures are printed and turned into empty results.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CommentCache {
    /**
     * Static, so writes from separate CommentCache instances still serialize their
     * update-then-insert steps.
     */
    private final static Object LOCK = new Object();

    private AppDatabaseHelper dbHelper;
    // When set, every cache operation is a no-op.
    private boolean disabled;

    public CommentCache() {
        dbHelper = DatabaseManager.getInstance().getDbHelper();
        disabled = DatabaseManager.getInstance().isDisabled();
    }

    /**
     * Removes the one draft that matches all four ids; a delete that matches nothing leaves the
     * table unchanged.
     */
    public void deleteComment(int id, int comment_id, int root_id, int replay_id) {
        if (disabled) {
            return;
        }
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        try {
            database.delete(
                    "TABLE_ALL_COMMENT_CONTENT_LIST",
                    "COLUMN_ID =? AND COLUMN_COMMENT_ID =? AND "
                            + "COLUMN_COMMENT_REPLAY_ID =? AND COLUMN_COMMENT_ROOT_ID =? ",
                    new String[]{String.valueOf(id), String.valueOf(comment_id), String.valueOf(replay_id), String.valueOf(root_id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first matching row's text, or an empty string when the cache is disabled,
     * nothing matches or the query throws.
     */
    public String getReplyContent(int id, int comment_id, int root_id, int replay_id) {
        if (disabled) {
            return "";
        }
        SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = readableDatabase.query("TABLE_ALL_COMMENT_CONTENT_LIST",
                    new String[]{"COLUMN_ID", "COLUMN_COMMENT_ID", "COLUMN_COMMENT_REPLAY_ID", "COLUMN_COMMENT_REPLAY_CONTENT", "COLUMN_COMMENT_ROOT_ID"},
                    "COLUMN_ID =? AND COLUMN_COMMENT_ID =? AND COLUMN_COMMENT_REPLAY_ID =? AND COLUMN_COMMENT_ROOT_ID =? ",
                    new String[]{String.valueOf(id), String.valueOf(comment_id), String.valueOf(replay_id), String.valueOf(root_id)},
                    null,
                    null,
                    null);
            while (cursor.moveToNext()) {
                // Returns as soon as the first row is read, and the finally block closes the
                // cursor.
                return cursor.getString(cursor.getColumnIndex("COLUMN_COMMENT_REPLAY_CONTENT"));
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                return "";
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                return "";
            }
            return "";
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * The arguments bind to COLUMN_ID, COLUMN_COMMENT_ID, COLUMN_COMMENT_REPLAY_ID and
     * COLUMN_COMMENT_ROOT_ID in the order reply_id, comment_user_id, response_id, comment_id.
     */
    public ArrayList<LocalMedia> getCommentImages(int reply_id, int comment_user_id, int comment_id, int response_id) {
        if (disabled) {
            return new ArrayList<>();
        }
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query("TABLE_ALL_COMMENT_CONTENT_LIST",
                    new String[]{"COLUMN_COMMENT_IMAGES"},
                    "COLUMN_ID =? AND COLUMN_COMMENT_ID =? AND "
                            + "COLUMN_COMMENT_REPLAY_ID =? AND COLUMN_COMMENT_ROOT_ID =? ",
                    new String[]{String.valueOf(reply_id), String.valueOf(comment_user_id), String.valueOf(response_id), String.valueOf(comment_id)},
                    null,
                    null,
                    null);
            while (cursor.moveToNext()) {
                String imagesJson = cursor.getString(cursor.getColumnIndex("COLUMN_COMMENT_IMAGES"));
                // Only the first matching row is decoded; a malformed images value is caught below
                // and an empty list is returned instead.
                return YQGsonUtils.fromJson(new JSONArray(imagesJson), LocalMedia.class);
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                return new ArrayList<>();
            }
            return new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Saves text only: with null media, upsertComment leaves any stored images untouched on
     * update.
     */
    public void saveComment(int id, int comment_id, int root_id, int replay_id, String content) {
        upsertComment(id, comment_id, root_id, replay_id, content, null);
    }

    /**
     * Creates or updates the draft for the four ids. response_id is stored as the root id and
     * reply_id as the reply id, matching the key order used by deleteComment and getReplyContent.
     */
    public void upsertComment(int question_id, int comment_id, int response_id, int reply_id, String question_content, List<LocalMedia> localMedias) {
        if (disabled) {
            return;
        }
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        synchronized (LOCK) {
            try {
                writableDatabase.beginTransaction();
                ContentValues contentValues = new ContentValues();
                contentValues.put("COLUMN_ID", question_id);
                contentValues.put("COLUMN_COMMENT_ID", comment_id);
                contentValues.put("COLUMN_COMMENT_REPLAY_ID", reply_id);
                contentValues.put("COLUMN_COMMENT_REPLAY_CONTENT", question_content);
                contentValues.put("COLUMN_COMMENT_ROOT_ID", response_id);
                // The images column is set only for a non-empty list, so an update with no media
                // keeps the images already stored, and an insert leaves the column unset.
                if (localMedias != null && !localMedias.isEmpty()) {
                    contentValues.put("COLUMN_COMMENT_IMAGES", YQGsonUtils.toJson(localMedias));
                }
                if (writableDatabase.update("TABLE_ALL_COMMENT_CONTENT_LIST", contentValues,
                        "COLUMN_ID=? AND COLUMN_COMMENT_ID =? AND "
                                + "COLUMN_COMMENT_REPLAY_ID =? AND COLUMN_COMMENT_ROOT_ID =? ",
                        new String[]{String.valueOf(question_id), String.valueOf(comment_id), String.valueOf(reply_id), String.valueOf(response_id)}) <= 0) {
                    // Runs only when the update changed no row; the lock prevents a second writer
                    // from inserting the same key in between.
                    writableDatabase.insert("TABLE_ALL_COMMENT_CONTENT_LIST", null, contentValues);
                }
                writableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                writableDatabase.endTransaction();
            }
        }
    }

}
