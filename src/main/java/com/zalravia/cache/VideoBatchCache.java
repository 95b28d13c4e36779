/*
 * Keeps two lists of YQBatchBean in separate tables. TABLE_VIDEO_BATCH holds a video id and type.
 * TABLE_VIDEO_PARSE_FEEDBACK_BATCH holds a question id, video id, version and an active value that
 * is read back into the bean's type. Each table has a save method that inserts one row in a
 * transaction under the instance lock, a read method returning a new list, and a clear method.
 * Static helper and flag fields are set by the private constructor; when disabled, reads return
 * empty lists and writes and clears do nothing.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalravia.logicprocessor.model.lightlearn.YQBatchBean;

import java.util.ArrayList;

public class VideoBatchCache {

    /**
     * Shared static helper, assigned only when the holder constructs the instance.
     */
    private static AppDatabaseHelper dbHelper;

    private static volatile boolean disabled;

    public static VideoBatchCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static final VideoBatchCache INSTANCE = new VideoBatchCache();
    }

    /**
     * Empties only TABLE_VIDEO_BATCH; the feedback table is left as it is.
     */
    public void clearBatches() {
        try {
            if (VideoBatchCache.disabled) {
                return;
            }

            SQLiteDatabase writableDatabase = VideoBatchCache.dbHelper.getWritableDatabase();

            synchronized (this) {
                try {
                    writableDatabase.delete("TABLE_VIDEO_BATCH", null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties only TABLE_VIDEO_PARSE_FEEDBACK_BATCH; the plain batch table is left as it is.
     */
    public void clearFeedbackBatches() {
        try {
            if (VideoBatchCache.disabled) {
                return;
            }

            SQLiteDatabase writableDatabase = VideoBatchCache.dbHelper.getWritableDatabase();

            synchronized (this) {
                try {
                    writableDatabase.delete("TABLE_VIDEO_PARSE_FEEDBACK_BATCH", null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<YQBatchBean> getBatches() {
        // Created before the disabled check, so callers always get a non-null list, even when the
        // cache is off.
        ArrayList<YQBatchBean> batchBeansList = new ArrayList<>();
        if (disabled) {
            return batchBeansList;
        }

        Cursor cursor = null;
        // Opened outside the try block, so a failure here propagates to the caller.
        SQLiteDatabase writableDatabase = dbHelper.getReadableDatabase();
        try {
            // No ordering is given, so the list follows SQLite's row order. Only video_id and type
            // are filled; other bean fields keep their defaults.
            cursor = writableDatabase.query("TABLE_VIDEO_BATCH", null,
                    null, null, null, null, null);
            YQBatchBean batchBean;
            while (cursor.moveToNext()) {
                batchBean = new YQBatchBean();
                batchBean.setVideo_id(cursor.getInt(cursor.getColumnIndex("COLUMN_VIDEO_ID")));
                batchBean.setType(cursor.getInt(cursor.getColumnIndex("COLUMN_VIDEO_TYPE")));
                batchBeansList.add(batchBean);
            }
        } catch (Exception e) {
            // A failure mid-read returns the beans collected before it, not an empty list.
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return batchBeansList;
    }

    public ArrayList<YQBatchBean> getFeedbackBatches() {
        ArrayList<YQBatchBean> batchBeansList = new ArrayList<>();
        if (disabled) {
            return batchBeansList;
        }

        Cursor cursor = null;
        SQLiteDatabase writableDatabase = dbHelper.getReadableDatabase();
        try {
            cursor = writableDatabase.query("TABLE_VIDEO_PARSE_FEEDBACK_BATCH", null,
                    null, null, null, null, null);
            YQBatchBean batchBean;
            while (cursor.moveToNext()) {
                batchBean = new YQBatchBean();
                batchBean.setVideo_id(cursor.getInt(cursor.getColumnIndex("COLUMN_VIDEO_ID")));
                // COLUMN_VIDEO_ACTIVE is stored from the bean's type in saveFeedbackBatch and is
                // read back into type here.
                batchBean.setType(cursor.getInt(cursor.getColumnIndex("COLUMN_VIDEO_ACTIVE")));
                batchBean.setQuestion_id(cursor.getInt(cursor.getColumnIndex("COLUMN_QUESTION_ID")));
                batchBean.setVersion(cursor.getString(cursor.getColumnIndex("COLUMN_VIDEO_VERSION")));
                batchBeansList.add(batchBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return batchBeansList;
    }

    /**
     * Inserts unconditionally, so the same bean saved twice appears twice in getBatches.
     */
    public void saveBatch(YQBatchBean yqBatchBean) {
        if (disabled) {
            return;
        }

        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        synchronized (this) {
            try {
                // The insert commits only if setTransactionSuccessful is reached before
                // endTransaction in the finally block.
                writableDatabase.beginTransaction();

                ContentValues contentValues = new ContentValues();
                contentValues.put("COLUMN_VIDEO_ID", yqBatchBean.getVideo_id());
                contentValues.put("COLUMN_VIDEO_TYPE", yqBatchBean.getType());
                writableDatabase.insert("TABLE_VIDEO_BATCH", null, contentValues);
                writableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                writableDatabase.endTransaction();
            }
        }
    }

    /**
     * Maps the bean's type into COLUMN_VIDEO_ACTIVE, the same pairing getFeedbackBatches reverses.
     * No duplicate check is made.
     */
    public void saveFeedbackBatch(YQBatchBean yqBatchBean) {
        if (disabled) {
            return;
        }

        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        synchronized (this) {
            try {
                writableDatabase.beginTransaction();

                ContentValues contentValues = new ContentValues();
                contentValues.put("COLUMN_QUESTION_ID", yqBatchBean.getQuestion_id());
                contentValues.put("COLUMN_VIDEO_ID", yqBatchBean.getVideo_id());
                contentValues.put("COLUMN_VIDEO_VERSION", yqBatchBean.getVersion());
                contentValues.put("COLUMN_VIDEO_ACTIVE", yqBatchBean.getType());
                writableDatabase.insert("TABLE_VIDEO_PARSE_FEEDBACK_BATCH", null, contentValues);
                writableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                writableDatabase.endTransaction();
            }
        }
    }

    /**
     * Fills the static fields from DatabaseManager; only the holder calls it, once.
     */
    private VideoBatchCache() {
        VideoBatchCache.dbHelper = DatabaseManager.getInstance().getDatabaseHelper();
        VideoBatchCache.disabled = DatabaseManager.getInstance().isDisabled();
    }
}
