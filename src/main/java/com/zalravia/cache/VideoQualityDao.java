/*
 * Stores video playback quality logs (YQWatchLog) in a SQLite table, each row tagged with the
 * current user id, and rebuilds them as a JSON batch. A single lazily created instance takes the
 * database helper and the disabled flag from DatabaseManager. While disabled, writes do nothing
 * and getLogsJson returns null. toContentValues and getLogsJson are mirror mappings between log
 * fields and columns, so a column added to one must be added to the other. Clearing and reading
 * apply to whichever user is signed in at call time.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalravia.base.model.UserSession;
import com.zalravia.logicprocessor.model.course.YQWatchLog;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoQualityDao {
    private static volatile boolean disabled;
    private static AppDatabaseHelper dbHelper;
    /**
     * Only saveLogs takes this lock, so batch writes run one at a time.
     */
    private static final Object lock = new Object();

    /**
     * Maps one log to columns. The course id goes into the "_id" column, and getLogsJson reads it
     * back from there. The user id comes from the session at call time, not from the log object. A
     * null log throws a NullPointerException here.
     */
    private ContentValues toContentValues(YQWatchLog watchLog) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", Integer.valueOf(watchLog.getCourseId()));
        contentValues.put("LESSON_ID", Integer.valueOf(watchLog.getLessonId()));
        contentValues.put("CLASSROOM_ID", Integer.valueOf(watchLog.getClassroomId()));
        contentValues.put("IS_ONLINE", Integer.valueOf(watchLog.getIsOnline()));
        contentValues.put("CREATE_TIME", Long.valueOf(watchLog.getCreateTime()));
        contentValues.put("IS_LIVE", Integer.valueOf(watchLog.getIsLive()));
        contentValues.put("ADDRESS", watchLog.getAddress());
        contentValues.put("IP", watchLog.getIp());
        contentValues.put("TYPE", Integer.valueOf(watchLog.getType()));
        contentValues.put("IS_WIFI", Integer.valueOf(watchLog.getIsWifi()));
        contentValues.put("NETWORK_AGENT", watchLog.getNetworkAgent());
        contentValues.put("ERROR_REASON", Integer.valueOf(watchLog.getErrorReason()));
        contentValues.put("BUFFER_COUNT", Integer.valueOf(watchLog.getBufferCount()));
        contentValues.put("BUFFER_TIME", Integer.valueOf(watchLog.getBufferTime()));
        contentValues.put("IDENTIFIER", watchLog.getIdentifier());
        contentValues.put("DRIVER", Integer.valueOf(watchLog.getDriver()));
        contentValues.put("USER_ID", Long.valueOf(UserSession.getInstance().getId()));
        return contentValues;
    }

    /**
     * Created on the first getInstance call; the constructor then fills the static helper and
     * flag.
     */
    private static class InstanceHolder {
        public static final VideoQualityDao instance = new VideoQualityDao();
    }

    public static VideoQualityDao getInstance() {
        return InstanceHolder.instance;
    }

    private VideoQualityDao() {
        dbHelper = DatabaseManager.getInstance().getHelper();
        disabled = DatabaseManager.getInstance().isDisabled();
    }

    /**
     * Inserts one log inside its own transaction; an exception skips setTransactionSuccessful, so
     * endTransaction rolls the insert back. endTransaction sits in its own try so that a failure
     * there is only printed.
     */
    public void saveLog(YQWatchLog watchLog) {
        if (!disabled && watchLog != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                db.beginTransaction();
                db.insert("TABLE_VIDEO_QUALITY_FEEDBACK", null, toContentValues(watchLog));
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * All rows go into one transaction: if any insert throws, for example on a null element in the
     * list, none of the batch is kept. SQLiteDatabase.insert reports a rejected row by returning
     * -1 rather than throwing, so such a row is left out while the rest still commit.
     */
    public void saveLogs(List<YQWatchLog> watchLogs) {
        if (!disabled && watchLogs != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            synchronized (lock) {
                try {
                    db.beginTransaction();
                    for (YQWatchLog watchLog : watchLogs) {
                        db.insert("TABLE_VIDEO_QUALITY_FEEDBACK", null, toContentValues(watchLog));
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Deletes only the current user's rows; logs of other users stay in the table.
     */
    public void clearLogs() {
        if (!disabled) {
            try {
                dbHelper.getWritableDatabase().delete("TABLE_VIDEO_QUALITY_FEEDBACK", "USER_ID=?", new String[]{String.valueOf(UserSession.getInstance().getId())});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each row is turned back into a YQWatchLog, serialized with YQGsonUtils and reparsed into a
     * JSONObject, so the JSON field names are those the serializer gives that class. The result
     * has the form {"batch_ads": [...]}. An empty table gives an empty array, while the disabled
     * state or any error gives null.
     */
    public JSONObject getLogsJson() {
        if (disabled) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        JSONObject result = null;
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query("TABLE_VIDEO_QUALITY_FEEDBACK", null, "USER_ID=?", new String[]{String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            while (cursor.moveToNext()) {
                YQWatchLog watchLog = new YQWatchLog();
                watchLog.setCourseId(cursor.getInt(cursor.getColumnIndex("_id")));
                watchLog.setLessonId(cursor.getInt(cursor.getColumnIndex("LESSON_ID")));
                watchLog.setClassroomId(cursor.getInt(cursor.getColumnIndex("CLASSROOM_ID")));
                watchLog.setIsOnline(cursor.getInt(cursor.getColumnIndex("IS_ONLINE")));
                watchLog.setCreateTime(cursor.getLong(cursor.getColumnIndex("CREATE_TIME")));
                watchLog.setIsLive(cursor.getInt(cursor.getColumnIndex("IS_LIVE")));
                watchLog.setAddress(cursor.getString(cursor.getColumnIndex("ADDRESS")));
                watchLog.setIp(cursor.getString(cursor.getColumnIndex("IP")));
                watchLog.setType(cursor.getInt(cursor.getColumnIndex("TYPE")));
                watchLog.setIsWifi(cursor.getInt(cursor.getColumnIndex("IS_WIFI")));
                watchLog.setNetworkAgent(cursor.getString(cursor.getColumnIndex("NETWORK_AGENT")));
                watchLog.setErrorReason(cursor.getInt(cursor.getColumnIndex("ERROR_REASON")));
                watchLog.setBufferCount(cursor.getInt(cursor.getColumnIndex("BUFFER_COUNT")));
                watchLog.setBufferTime(cursor.getInt(cursor.getColumnIndex("BUFFER_TIME")));
                watchLog.setDriver(cursor.getInt(cursor.getColumnIndex("DRIVER")));
                watchLog.setIdentifier(cursor.getString(cursor.getColumnIndex("IDENTIFIER")));
                jsonArray.put(new JSONObject(YQGsonUtils.toJson(watchLog)));
            }
            result = new JSONObject();
            result.put("batch_ads", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
