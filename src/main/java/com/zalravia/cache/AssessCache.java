/*
 * Keeps a local SQLite copy of the signed-in user's assessment data in two tables, so it can be
 * shown without a fresh fetch. One table holds a single history row per user, and the other holds
 * one detail row per user and assessment id. Writes take a shared lock and run an
 * update-then-insert inside a transaction, while reads and clears do not take the lock. The
 * database helper and the disabled flag are read from DatabaseManager once, when the singleton is
 * first created, so changes to them afterwards are not seen here.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalravia.base.model.UserSession;
import com.zalravia.logicprocessor.model.user.AssessHistoryModel;
import com.zalravia.logicprocessor.model.user.YQAssessDetailModel;
import com.zalravia.logicprocessor.model.user.YQUserAssessModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssessCache {
    /**
     * Guards the update-then-insert pairs so that two concurrent saves of the same key cannot both
     * see zero updated rows and both insert.
     */
    private final static Object LOCK = new Object();
    // When set, every cache operation is a no-op.
    private static volatile boolean disabled;
    private static AppDatabaseHelper dbHelper;

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, without explicit
     * locking.
     */
    private static class SingletonHolder {
        public static final AssessCache INSTANCE = new AssessCache();
    }

    private AssessCache() {
        dbHelper = DatabaseManager.getInstance().getDbHelper();
        disabled = DatabaseManager.getInstance().isDisabled();
    }

    public static AssessCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Removes the history rows of every user, not just the current one, because the delete has no
     * where clause.
     */
    public void clearAssessHistory() {
        if (disabled) {
            return;
        }
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            writableDatabase.delete("TABLE_MY_ASSESS_HISTORY", null, null);
            // Without this call, endTransaction rolls the delete back.
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                writableDatabase.endTransaction();
            } catch (Exception e2) {
                e2.printStackTrace();
            }

        }
    }

    /**
     * Like clearAssessHistory, this drops the detail rows of all users.
     */
    public void clearAssessDetail() {
        if (disabled) {
            return;
        }
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            writableDatabase.delete("TABLE_MY_ASSESS_DETAIL", null, null);
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                writableDatabase.endTransaction();
            } catch (Exception e2) {
                e2.printStackTrace();
            }

        }
    }

    /**
     * Returns an empty bean, never null, when the cache is disabled, no row matches or the query
     * fails.
     */
    public YQAssessDetailModel.UserAssessDetailBean getAssessDetail(String userAssessId) {
        YQAssessDetailModel.UserAssessDetailBean userAssessDetailBean = new YQAssessDetailModel.UserAssessDetailBean();
        if (disabled) {
            return userAssessDetailBean;
        }
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = readableDatabase.query("TABLE_MY_ASSESS_DETAIL",
                    null,
                    "USER_ID=? AND USER_ASSESS_ID=?",
                    new String[]{String.valueOf(UserSession.getInstance().getId()), String.valueOf(userAssessId)},
                    null,
                    null,
                    null);
            // The key should give at most one row, but if there were several, the last parsable
            // one wins.
            while (cursor.moveToNext()) {
                String detailString = cursor.getString(cursor.getColumnIndex("USER_ASSESS_DETAIL"));
                JSONObject detailJson = null;
                if (detailString != null) {
                    try {
                        // If this parse fails, detailJson stays null and the bean from any earlier
                        // row, or the empty one, is kept.
                        detailJson = new JSONObject(detailString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (detailJson != null) {
                        userAssessDetailBean = YQGsonUtils.fromJson(detailJson, YQAssessDetailModel.UserAssessDetailBean.class);
                    }
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                return userAssessDetailBean;
            }
            return userAssessDetailBean;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                return userAssessDetailBean;
            }
            return userAssessDetailBean;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Produces the current user's cached history, or an empty model when the cache is disabled, no
     * row exists or reading fails.
     */
    public YQUserAssessModel getAssessHistory() {
        YQUserAssessModel assessModel = new YQUserAssessModel();
        if (disabled) {
            return assessModel;
        }
        Cursor cursor = null;
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();

            try {
                cursor = readableDatabase.query("TABLE_MY_ASSESS_HISTORY",
                        null,
                        "USER_ID=?",
                        new String[]{String.valueOf(UserSession.getInstance().getId())},
                        null,
                        null,
                        null);
                ArrayList<AssessHistoryModel> list = new ArrayList<>();
                // saveAssessHistory keeps one row per user, so this loop normally runs once; with
                // more rows, each one overwrites the model's fields.
                while (cursor.moveToNext()) {
                    assessModel.setAssessFlag(cursor.getInt(cursor.getColumnIndex("ASSESS_FLAG")));
                    assessModel.setAssessId(cursor.getInt(cursor.getColumnIndex("ASSESS_ID")));
                    String historyJson = cursor.getString(cursor.getColumnIndex("HISTORY_JSON"));
                    // A null HISTORY_JSON leaves the list as the empty one, or as the previous
                    // row's, rather than clearing it.
                    if (historyJson != null) {
                        // A malformed JSON array throws here, and the catch then returns the model
                        // with only the flag and id set.
                        list = YQGsonUtils.fromJson(new JSONArray(historyJson), AssessHistoryModel.class);
                    }
                    assessModel.setAssessHistory(list);
                }

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                return assessModel;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        return assessModel;
    }

    /**
     * Creates or replaces the detail row for the current user and userAssessId. For example, the
     * first save finds zero rows to update and inserts, and a second save with the same id updates
     * that one row.
     */
    public void saveAssessDetail(String userAssessId, int needRecommend, String detailJson) {
        if (disabled) {
            return;
        }
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        synchronized (LOCK) {
            try {
                writableDatabase.beginTransaction();
                ContentValues contentValues = new ContentValues();
                contentValues.put("USER_ASSESS_ID", userAssessId);
                contentValues.put("NEED_RECOMMEND", needRecommend);
                contentValues.put("USER_ASSESS_DETAIL", detailJson);
                contentValues.put("USER_ID", UserSession.getInstance().getId());
                // The update is tried first, so an existing row keeps its identity, and insert
                // runs only when nothing matched.
                if (writableDatabase.update("TABLE_MY_ASSESS_DETAIL", contentValues, "USER_ID=? AND USER_ASSESS_ID=?", new String[]{String.valueOf(UserSession.getInstance().getId()), String.valueOf(userAssessId)}) <= 0) {
                    writableDatabase.insert("TABLE_MY_ASSESS_DETAIL", null, contentValues);
                }
                writableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // If an exception skipped setTransactionSuccessful, this rolls back both the
                // update and the insert.
                writableDatabase.endTransaction();
            }
        }
    }

    /**
     * Stores the user's single history row, holding the flag, the id and the raw JSON list.
     */
    public void saveAssessHistory(int assessFlag, int assessId, String historyJson) {
        if (disabled) {
            return;
        }
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        synchronized (LOCK) {
            try {
                writableDatabase.beginTransaction();
                ContentValues contentValues = new ContentValues();
                contentValues.put("ASSESS_FLAG", assessFlag);
                contentValues.put("ASSESS_ID", assessId);
                contentValues.put("HISTORY_JSON", historyJson);
                contentValues.put("USER_ID", UserSession.getInstance().getId());
                // The match is on USER_ID alone, so every row of this user is overwritten,
                // whatever its ASSESS_ID.
                if (writableDatabase.update("TABLE_MY_ASSESS_HISTORY", contentValues, "USER_ID=?", new String[]{String.valueOf(UserSession.getInstance().getId())}) <= 0) {
                    writableDatabase.insert("TABLE_MY_ASSESS_HISTORY", null, contentValues);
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
