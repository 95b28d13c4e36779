/*
 * Stores video homework download and upload records in a local SQLite database with two tables.
 * Download rows are matched by homework id and user id, and upload rows by homework id alone.
 * Every method goes through a static SQLiteOpenHelper that is built lazily: openDatabase must run
 * before the methods that touch dbHelper directly, while some readers and both upsert methods call
 * it themselves. Two cursor helpers map rows to DownloadInfo and UploadTask, and writes go back
 * through ContentValues using the same column pairings. Upserts update by id and insert only when
 * nothing matched. A static SparseArray caches the current user's downloads and is rebuilt on each
 * getDownloadCache call. Database errors are caught inside the methods, so callers get null, empty
 * results or a silent no-op instead of exceptions.
 */
package com.zalravia.extensible.homeworkvideo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.zalravia.base.model.UserSession;
import com.zalravia.account.AppContext;
import com.zalravia.cache.CourseDao;
import com.zalravia.video.download.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoHomeworkDb {
    /**
     * File name given to the helper; DB_VERSION 3 makes onUpgrade run for files created at
     * versions 1 or 2.
     */
    private static final String DB_NAME = "VIDEO_HOMEWORK_DOWNLOAD_INFO";
    private static final int DB_VERSION = 3;
    /**
     * USER_ID is the last column here, and the upgrade's SELECT * copy relies on that position.
     */
    private static final String CREATE_DOWNLOAD_TABLE_SQL = "create table if not exists TABLE_VIDEO_HOMEWORK_DOWNLOAD " +
            "(VIDEO_HOMEWORK_ID INTEGER, VIDEO_HOMEWORK_DOWNLOAD_PATH VERCHAR, VIDEO_HOMEWORK_DOWNLOAD_URL VERCHAR, " +
            "VIDEO_HOMEWORK_STATUS INTEGER, VIDEO_HOMEWORK_DOWNLOAD_PERCENT INTEGER, VIDEO_HOMEWORK_TOTAL_SIZE INTEGER," +
            " VIDEO_HOMEWORK_CURRENT_SIZE INTEGER,USER_ID INTEGER)";
    /**
     * Upload rows have no user column, so upload queries and updates match on VIDEO_HOMEWORK_ID
     * alone, across all users.
     */
    private static final String CREATE_UPLOAD_TABLE_SQL = "create table if not exists TABLE_VIDEO_HOMEWORK_UPLOAD " +
            "(VIDEO_HOMEWORK_ID INTEGER, VIDEO_HOMEWORK_UPLOAD_PATH VERCHAR, VIDEO_HOMEWORK_UPLOAD_OBJECT_KEY VERCHAR, " +
            "VIDEO_HOMEWORK_UPLOAD_CONTENTS VERCHAR, VIDEO_HOMEWORK_UPLOAD_PERCENT INTEGER, " +
            "VIDEO_HOMEWORK_UPLOAD_CREATE_TIME INTEGER, VIDEO_HOMEWORK_UPLOAD_STATUS INTEGER)";//视频作业上传表

    /**
     * Null until openDatabase builds it; volatile so a helper assigned on one thread is seen by
     * other threads checking for null.
     */
    private static volatile SQLiteOpenHelper dbHelper;
    /**
     * Holds the current user's downloads keyed by source id; getDownloadCache returns this same
     * instance, so holders see later reloads and removals.
     */
    private static final SparseArray<DownloadInfo> sInfoMap = new SparseArray<>();
    /**
     * Lock taken by the percent, status and contents writers and by the full-table upload readers,
     * so a bulk read does not interleave with those updates; updateUploadPath, upsertUpload, the
     * deletes and markUnfinishedUploadsFailed do not take it.
     */
    private static final Object synchronizedObj = new Object();

    /**
     * Sets the path on every upload row with this id; it does not open the database, so if the
     * helper was never built the null access is caught and nothing changes.
     */
    public static void updateUploadPath(int courseId, String path) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("VIDEO_HOMEWORK_UPLOAD_PATH", path);
            db.update("TABLE_VIDEO_HOMEWORK_UPLOAD", cv, "VIDEO_HOMEWORK_ID=?",
                    new String[]{String.valueOf(courseId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the status and combined setters below, this changes every row with the id and inserts
     * nothing when no row matches.
     */
    public static void updateUploadPercent(int id, int percent) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            synchronized (synchronizedObj) {
                ContentValues cv = new ContentValues();
                cv.put("VIDEO_HOMEWORK_UPLOAD_PERCENT", percent);
                db.update("TABLE_VIDEO_HOMEWORK_UPLOAD", cv, "VIDEO_HOMEWORK_ID=?",
                        new String[]{String.valueOf(id)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateUploadStatus(int id, int status) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            synchronized (synchronizedObj) {
                ContentValues cv = new ContentValues();
                cv.put("VIDEO_HOMEWORK_UPLOAD_STATUS", status);
                db.update("TABLE_VIDEO_HOMEWORK_UPLOAD", cv, "VIDEO_HOMEWORK_ID=?",
                        new String[]{String.valueOf(id)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status and percent go in one update under the lock, so a locked reader never sees one
     * changed without the other.
     */
    public static void updateUploadStatusAndPercent(int id, int status, int percent) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            synchronized (synchronizedObj) {
                ContentValues cv = new ContentValues();
                cv.put("VIDEO_HOMEWORK_UPLOAD_STATUS", status);
                cv.put("VIDEO_HOMEWORK_UPLOAD_PERCENT", percent);
                db.update("TABLE_VIDEO_HOMEWORK_UPLOAD", cv, "VIDEO_HOMEWORK_ID=?",
                        new String[]{String.valueOf(id)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * times is stored as an int in the CREATE_TIME column.
     */
    public static void updateUploadContentsAndTime(int id, String contents, int times) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            synchronized (synchronizedObj) {
                ContentValues cv = new ContentValues();
                cv.put("VIDEO_HOMEWORK_UPLOAD_CONTENTS", contents);
                cv.put("VIDEO_HOMEWORK_UPLOAD_CREATE_TIME", times);
                db.update("TABLE_VIDEO_HOMEWORK_UPLOAD", cv, "VIDEO_HOMEWORK_ID=?",
                        new String[]{String.valueOf(id)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveDownload(DownloadInfo info) {
        upsertDownload(info);
    }

    /**
     * Fixed pairings: URL fills the video name, CURRENT_SIZE fills total bytes, TOTAL_SIZE fills
     * duration and DOWNLOAD_PATH fills the lesson name. upsertDownload and updateDownloadProgress
     * write with the same pairings, so a saved record reads back into the same fields. Exceptions
     * thrown here go to the caller's loop, which skips the row.
     */
    private static DownloadInfo cursorToDownload(Cursor cursor) {
        DownloadInfo info = new DownloadInfo();
        info.setVideoName(cursor.getString(cursor.getColumnIndex("VIDEO_HOMEWORK_DOWNLOAD_URL")));
        info.setTotalBytes(cursor.getInt(cursor.getColumnIndex("VIDEO_HOMEWORK_CURRENT_SIZE")));
        info.setDuration(cursor.getInt(cursor.getColumnIndex("VIDEO_HOMEWORK_TOTAL_SIZE")));
        info.setStatus(cursor.getInt(cursor.getColumnIndex("VIDEO_HOMEWORK_STATUS")));
        info.setLessonName(cursor.getString(cursor.getColumnIndex("VIDEO_HOMEWORK_DOWNLOAD_PATH")));
        info.setPercent(cursor.getInt(cursor.getColumnIndex("VIDEO_HOMEWORK_DOWNLOAD_PERCENT")));
        info.setSourceId(cursor.getInt(cursor.getColumnIndex("VIDEO_HOMEWORK_ID")));
        return info;
    }

    /**
     * Both total and status are read from the UPLOAD_STATUS column, the column where upsertUpload
     * stores getTotal; OBJECT_KEY fills the oss key and CONTENTS fills the title.
     */
    private static UploadTask cursorToUpload(Cursor cursor) {
        UploadTask task = new UploadTask();
        task.setTotal(cursor.getInt(cursor.getColumnIndex("VIDEO_HOMEWORK_UPLOAD_STATUS")));
        task.setLocalPath(cursor.getString(cursor.getColumnIndex("VIDEO_HOMEWORK_UPLOAD_PATH")));
        task.setOssKey(cursor.getString(cursor.getColumnIndex("VIDEO_HOMEWORK_UPLOAD_OBJECT_KEY")));
        task.setTaskId(cursor.getInt(cursor.getColumnIndex("VIDEO_HOMEWORK_ID")));
        task.setProgress(cursor.getInt(cursor.getColumnIndex("VIDEO_HOMEWORK_UPLOAD_PERCENT")));
        task.setTitle(cursor.getString(cursor.getColumnIndex("VIDEO_HOMEWORK_UPLOAD_CONTENTS")));
        task.setStatus(cursor.getInt(cursor.getColumnIndex("VIDEO_HOMEWORK_UPLOAD_STATUS")));
        return task;
    }

    /**
     * Returns the first row for this id and the current session id. It returns null when the
     * helper is unbuilt, no row matches or the query throws; it does not open the database itself.
     */
    public static DownloadInfo queryDownload(int sourceId) {
        if (dbHelper == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("TABLE_VIDEO_HOMEWORK_DOWNLOAD", null, "VIDEO_HOMEWORK_ID=? AND USER_ID =? ",
                    new String[]{String.valueOf(sourceId), String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            if (cursor.moveToNext()) {
                return cursorToDownload(cursor);
            }
        } catch (Exception e) {
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }


    public static List<DownloadInfo> queryUnfinishedDownloads() {
        List<DownloadInfo> infos = new ArrayList<>();
        if (dbHelper == null) {
            return infos;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // No user filter, so rows of every user with status below 600 are returned; for
            // example, statuses 100, 599 and 600 give the first two.
            cursor = db.query("TABLE_VIDEO_HOMEWORK_DOWNLOAD", null, "VIDEO_HOMEWORK_STATUS<?",
                    new String[]{String.valueOf(600)}, null, null, null);
            // On an empty cursor isAfterLast is true right away, so the loop is skipped and an
            // empty list is returned.
            cursor.moveToFirst();
            DownloadInfo item;
            while (!cursor.isAfterLast()) {
                // A row that fails to map is dropped, and the loop still advances.
                try {
                    item = cursorToDownload(cursor);
                    infos.add(item);
                } catch (Exception e) {
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return infos;
    }

    /**
     * Reloads from the table before returning, so the contents match the current session's rows as
     * of this call.
     */
    public static SparseArray<DownloadInfo> getDownloadCache() {
        loadDownloadCache();
        return sInfoMap;
    }

    /**
     * Returns "" when no row matches or on any exception, including an unbuilt helper, so an
     * absent download looks the same as an empty stored path.
     */
    public static String getDownloadPath(int sourceId) {
        String downloadPath = "";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("TABLE_VIDEO_HOMEWORK_DOWNLOAD", new String[]{"VIDEO_HOMEWORK_DOWNLOAD_PATH"},
                    "VIDEO_HOMEWORK_ID=? AND USER_ID =? ",
                    new String[]{String.valueOf(sourceId), String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            if (cursor.moveToNext()) {
                downloadPath = cursor.getString(cursor.getColumnIndex("VIDEO_HOMEWORK_DOWNLOAD_PATH"));
            }
        } catch (Exception e) {
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return downloadPath;
    }

    /**
     * Maps homework id to task over all upload rows; when two rows share an id, the one read later
     * replaces the earlier one.
     */
    public static SparseArray<UploadTask> getUploadMap() {
        if (dbHelper == null) {
            openDatabase();
        }
        Cursor cursor = null;
        SparseArray<UploadTask> infos = new SparseArray<>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            synchronized (synchronizedObj) {
                cursor = db.query("TABLE_VIDEO_HOMEWORK_UPLOAD", null, null, null, null, null, null);
                cursor.moveToFirst();
                UploadTask item;
                while (!cursor.isAfterLast()) {
                    try {
                        item = cursorToUpload(cursor);
                        infos.put(item.getTaskId(), item);
                    } catch (Exception e) {
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return infos;
    }

    /**
     * Same lookup shape as getDownloadPath but with no user filter; "" when absent or on error.
     */
    public static String getUploadPath(int courseId) {
        String uploadpath = "";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("TABLE_VIDEO_HOMEWORK_UPLOAD", new String[]{"VIDEO_HOMEWORK_UPLOAD_PATH"},
                    "VIDEO_HOMEWORK_ID=?",
                    new String[]{String.valueOf(courseId)}, null, null, null);
            if (cursor.moveToNext()) {
                uploadpath = cursor.getString(cursor.getColumnIndex("VIDEO_HOMEWORK_UPLOAD_PATH"));
            }
        } catch (Exception e) {
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return uploadpath;
    }

    /**
     * Returns the first row with this id, or null when the helper is unbuilt, nothing matches or
     * the query throws.
     */
    public static UploadTask queryUpload(int sourceId) {
        if (dbHelper == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("TABLE_VIDEO_HOMEWORK_UPLOAD", null, "VIDEO_HOMEWORK_ID=?",
                    new String[]{String.valueOf(sourceId)}, null, null, null);
            if (cursor.moveToNext()) {
                return cursorToUpload(cursor);
            }
        } catch (Exception e) {
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Same full scan as getUploadMap but as a list, so rows with a repeated id stay separate
     * entries.
     */
    public static List<UploadTask> queryAllUploads() {
        if (dbHelper == null) {
            openDatabase();
        }
        Cursor cursor = null;
        List<UploadTask> infos = new ArrayList<>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            synchronized (synchronizedObj) {
                cursor = db.query("TABLE_VIDEO_HOMEWORK_UPLOAD", null, null, null, null, null, null);
                cursor.moveToFirst();
                UploadTask item;
                while (!cursor.isAfterLast()) {
                    try {
                        item = cursorToUpload(cursor);
                        infos.add(item);
                    } catch (Exception e) {

                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return infos;
    }

    /**
     * Every upload whose status is not 600; a row with a NULL status does not satisfy the != test
     * and is left out. Unlike queryFailedUploads, it opens the helper when needed.
     */
    public static List<UploadTask> queryUnfinishedUploads() {
        List<UploadTask> needUploadList = new ArrayList<>();
        if (dbHelper == null) {
            openDatabase();
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("TABLE_VIDEO_HOMEWORK_UPLOAD", null, "VIDEO_HOMEWORK_UPLOAD_STATUS!=?",
                    new String[]{String.valueOf(600)}, null, null, null);
            cursor.moveToFirst();
            UploadTask item;
            while (!cursor.isAfterLast()) {
                try {
                    item = cursorToUpload(cursor);
                    needUploadList.add(item);
                } catch (Exception e) {
                }
                cursor.moveToNext();
            }

        } catch (Exception e) {
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return needUploadList;
    }

    /**
     * Only rows whose status is exactly 400; an unbuilt helper gives an empty list instead of
     * opening the database.
     */
    public static List<UploadTask> queryFailedUploads() {
        List<UploadTask> needUploadList = new ArrayList<>();
        if (dbHelper == null) {
            return needUploadList;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            cursor = db.query("TABLE_VIDEO_HOMEWORK_UPLOAD",
                    null,
                    "VIDEO_HOMEWORK_UPLOAD_STATUS=?",
                    new String[]{String.valueOf(400)},
                    null, null, null);
            cursor.moveToFirst();
            UploadTask item;
            while (!cursor.isAfterLast()) {
                try {
                    item = cursorToUpload(cursor);
                    needUploadList.add(item);
                } catch (Exception e) {
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {

        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return needUploadList;
    }

    /**
     * Maps homework id to status; moveToNext from the starting position visits each row once, and
     * a repeated id keeps the last status read.
     */
    public static SparseIntArray getUploadStatusMap() {
        if (dbHelper == null) {
            openDatabase();
        }
        Cursor cursor = null;
        SparseIntArray infos = new SparseIntArray();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            synchronized (synchronizedObj) {
                cursor = db.query("TABLE_VIDEO_HOMEWORK_UPLOAD", null, null, null, null, null, null);
                while (cursor.moveToNext()) {
                    int status = cursor.getInt(cursor.getColumnIndex("VIDEO_HOMEWORK_UPLOAD_STATUS"));
                    int courseId = cursor.getInt(cursor.getColumnIndex("VIDEO_HOMEWORK_ID"));
                    infos.put(courseId, status);
                }
            }
        } catch (Exception e) {
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return infos;
    }

    /**
     * Synchronized on the class, so threads that pass the callers' null checks at the same time
     * still build one helper; later calls return at the check.
     */
    public static synchronized void openDatabase() {
        if (dbHelper != null) {
            return;
        }
        try {
            // Building the helper does not open the file. onCreate or onUpgrade runs on the first
            // getReadableDatabase or getWritableDatabase call.
            dbHelper = new SQLiteOpenHelper(AppContext.getInstance().getContext(), DB_NAME, null, DB_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL(CREATE_DOWNLOAD_TABLE_SQL);
                    db.execSQL(CREATE_UPLOAD_TABLE_SQL);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // Only an oldVersion below 2 gets the upload table here. The USER_ID step
                    // below runs when oldVersion is 2 or lower.
                    if (oldVersion < 2) {
                        db.execSQL(CREATE_UPLOAD_TABLE_SQL);
                    }
                    if (oldVersion <= 2) {
                        // Skips the migration when the download table is absent or already has
                        // USER_ID.
                        if (CourseDao.tableExists(db, "TABLE_VIDEO_HOMEWORK_DOWNLOAD")
                                && !CourseDao.getInstance().columnExists(db, "TABLE_VIDEO_HOMEWORK_DOWNLOAD", "USER_ID")) {
                            // Existing rows take the session id current at upgrade time. For
                            // example, if user 7 is signed in then, every older download becomes
                            // user 7's and is visible only to user 7 afterwards.
                            db.execSQL("ALTER TABLE TABLE_VIDEO_HOMEWORK_DOWNLOAD ADD COLUMN USER_ID INTEGER DEFAULT "
                                    + UserSession.getInstance().getId());
                            // Rebuilding through a temp table gives the table exactly the
                            // CREATE_DOWNLOAD_TABLE_SQL definition, without the column default.
                            // SELECT * copies by position, which lines up because ADD COLUMN
                            // appended USER_ID last, and the create statement also lists it last.
                            db.execSQL("ALTER TABLE TABLE_VIDEO_HOMEWORK_DOWNLOAD RENAME TO " + "TABLE_VIDEO_HOMEWORK_DOWNLOAD_TEMP");
                            db.execSQL(CREATE_DOWNLOAD_TABLE_SQL);
                            db.execSQL("INSERT INTO TABLE_VIDEO_HOMEWORK_DOWNLOAD SELECT * FROM " + "TABLE_VIDEO_HOMEWORK_DOWNLOAD_TEMP");
                            db.execSQL("drop table if exists " + "TABLE_VIDEO_HOMEWORK_DOWNLOAD_TEMP");
                        }
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The update matches every row with this source id whatever its USER_ID, and rewrites USER_ID
     * to the current session. For example, a row saved under user 3 and upserted while user 5 is
     * signed in becomes user 5's.
     */
    public static void upsertDownload(DownloadInfo info) {
        if (dbHelper == null) {
            openDatabase();
        }
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("VIDEO_HOMEWORK_DOWNLOAD_URL", info.getVideoName());
            cv.put("VIDEO_HOMEWORK_CURRENT_SIZE", info.getTotalBytes());
            cv.put("VIDEO_HOMEWORK_TOTAL_SIZE", info.getDuration());
            cv.put("VIDEO_HOMEWORK_STATUS", info.getStatus());
            cv.put("VIDEO_HOMEWORK_DOWNLOAD_PATH", info.getLessonName());
            cv.put("VIDEO_HOMEWORK_DOWNLOAD_PERCENT", info.getPercent());
            cv.put("VIDEO_HOMEWORK_ID", info.getSourceId());
            cv.put("USER_ID", UserSession.getInstance().getId());
            int updateNum = db.update("TABLE_VIDEO_HOMEWORK_DOWNLOAD", cv,
                    "VIDEO_HOMEWORK_ID=?",
                    new String[]{String.valueOf(info.getSourceId())});
            // update returns the changed-row count; zero means no row has this id yet, so one is
            // inserted.
            if (updateNum <= 0) {
                db.insert("TABLE_VIDEO_HOMEWORK_DOWNLOAD", null, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes only the key, the status (from getTotal), the path and the id. On update, percent,
     * contents and create time keep their values; on insert they are NULL, since the table
     * declares no defaults.
     */
    public static void upsertUpload(UploadTask task) {
        if (dbHelper == null) {
            openDatabase();
        }
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("VIDEO_HOMEWORK_UPLOAD_OBJECT_KEY", task.getOssKey());
            cv.put("VIDEO_HOMEWORK_UPLOAD_STATUS", task.getTotal());
            cv.put("VIDEO_HOMEWORK_UPLOAD_PATH", task.getLocalPath());
            cv.put("VIDEO_HOMEWORK_ID", task.getTaskId());
            int updateNum = db.update("TABLE_VIDEO_HOMEWORK_UPLOAD", cv,
                    "VIDEO_HOMEWORK_ID=?",
                    new String[]{String.valueOf(task.getTaskId())});
            if (updateNum <= 0) {
                db.insert("TABLE_VIDEO_HOMEWORK_UPLOAD", null, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the helper has not been opened yet, this opens it first and then loads the map, so
     * every getDownloadCache call reloads it.
     */
    private static void loadDownloadCache() {
        if (dbHelper == null) {
            openDatabase();
        }
        // Cleared before the query, so if the query throws the cache stays empty instead of
        // keeping another user's rows.
        sInfoMap.clear();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The query and the fill hold the map's monitor, but the clear above does not.
            synchronized (sInfoMap) {
                cursor = db.query("TABLE_VIDEO_HOMEWORK_DOWNLOAD",
                        null, "USER_ID =? ",
                        new String[]{String.valueOf(UserSession.getInstance().getId())}, null, null, null);
                cursor.moveToFirst();
                DownloadInfo item;
                while (!cursor.isAfterLast()) {
                    try {
                        item = cursorToDownload(cursor);
                        // The source id becomes the int key, replacing any earlier row with the
                        // same id.
                        sInfoMap.put(Integer.valueOf(item.getSourceId()), item);
                    } catch (Exception e) {
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes the rows of all users; the cached map keeps its entries until the next
     * getDownloadCache reload.
     */
    public static void clearDownloads() {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("TABLE_VIDEO_HOMEWORK_DOWNLOAD", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearUploads() {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("TABLE_VIDEO_HOMEWORK_UPLOAD", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The table row is deleted only when the id is in the cache, so a row never loaded by
     * getDownloadCache is left in place by this method.
     */
    public static void removeDownloadFromCache(int id) {
        if (sInfoMap.indexOfKey(id) != -1) {
            sInfoMap.remove(id);
            deleteDownload(id);
        }
    }

    /**
     * Deletes only the current session's row for this id; the cache entry is untouched.
     */
    public static void deleteDownload(int sourceId) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("TABLE_VIDEO_HOMEWORK_DOWNLOAD", "VIDEO_HOMEWORK_ID=? AND USER_ID =? ",
                    new String[]{String.valueOf(sourceId), String.valueOf(UserSession.getInstance().getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteUpload(int id) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("TABLE_VIDEO_HOMEWORK_UPLOAD", "VIDEO_HOMEWORK_ID=?",
                    new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects every upload whose status is not 600 (opening the helper if needed), then sets
     * status 400 with one update per id. There is no transaction, so a failure partway keeps the
     * updates already made.
     */
    public static void markUnfinishedUploadsFailed() {
        try {
            List<UploadTask> uploads = queryUnfinishedUploads();
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            for (UploadTask upload : uploads) {
                ContentValues cv = new ContentValues();
                cv.put("VIDEO_HOMEWORK_UPLOAD_STATUS", 400);
                db.update("TABLE_VIDEO_HOMEWORK_UPLOAD", cv, "VIDEO_HOMEWORK_ID=?",
                        new String[]{String.valueOf(upload.getTaskId())});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Matches on source id and session id and writes sizes, status, percent and path with the
     * upsertDownload pairings. The URL column is left unchanged, and when no row matches nothing
     * is inserted.
     */
    public static void updateDownloadProgress(DownloadInfo downloadInfo) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("VIDEO_HOMEWORK_CURRENT_SIZE", downloadInfo.getTotalBytes());
            cv.put("VIDEO_HOMEWORK_TOTAL_SIZE", downloadInfo.getDuration());
            cv.put("VIDEO_HOMEWORK_STATUS", downloadInfo.getStatus());
            cv.put("VIDEO_HOMEWORK_DOWNLOAD_PERCENT", downloadInfo.getPercent());
            cv.put("VIDEO_HOMEWORK_DOWNLOAD_PATH", downloadInfo.getLessonName());
            db.update("TABLE_VIDEO_HOMEWORK_DOWNLOAD", cv,
                    "VIDEO_HOMEWORK_ID=? AND USER_ID =? ",
                    new String[]{downloadInfo.getSourceId(), String.valueOf(UserSession.getInstance().getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sourceId is passed as text straight into the selection arguments, alongside the session id.
     */
    public static void updateDownloadPath(String sourceId, String downloadPath) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("VIDEO_HOMEWORK_DOWNLOAD_PATH", downloadPath);
            db.update("TABLE_VIDEO_HOMEWORK_DOWNLOAD", cv,
                    "VIDEO_HOMEWORK_ID=? AND USER_ID =? ",
                    new String[]{sourceId, String.valueOf(UserSession.getInstance().getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
