/*
 * Keeps a per-user SQLite cache of courses, lessons, homework, downloaded lecture records, study
 * and browse logs, and queued course actions, all reached through one shared instance. Almost
 * every data method first checks the disabled flag. Most queries and writes are scoped by the id
 * from UserSession, so rows of different users share the tables but are kept apart. Writes mostly
 * update first and insert only when no row changed, keyed on ids plus the user id, and batch
 * writes run inside a transaction under one of two static locks. Reads rebuild model objects from
 * stored JSON with YQGsonUtils, and most methods catch and print exceptions, returning an empty
 * list, zero, an empty string or null instead.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.log.LogUtils;
import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;
import com.zalravia.logicprocessor.model.course.YQHomework;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.YQUserCourse;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.video.download.DownloadInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Single shared data-access object; the private constructor and the holder class make getInstance
 * the only way to reach it. Methods are not synchronized as a whole: only the batch writes take a
 * lock, and single-row upserts run without one.
 */
public class CourseDao {
    /**
     * Captured once at construction from DatabaseManager, so a later change there is not seen
     * here. saveCourse, saveCourseLog, updateCourseLogData and getCourses check it for null; the
     * other methods use it directly.
     */
    private AppDatabaseHelper dbHelper;
    /**
     * Also fixed at construction. When true, each data method returns before touching the
     * database, giving false, 0, an empty list, an empty string, a new object or null depending on
     * its return type.
     */
    private boolean disabled;

    /**
     * Static lock shared by every caller. It is taken by saveCourses, saveHomeworks, clearCourses,
     * deleteCourse, deleteLecture, deleteLecturesForCourse and deleteLectureByFileName around
     * their transactions.
     */
    private final static Object courseLock = new Object();
    /**
     * Taken around the lesson-table transactions in syncLessonsForCourse and saveLessonList, so
     * two lesson batches cannot run their upserts at the same time.
     */
    private final static Object lessonLock = new Object();

    /**
     * Runs once, from the holder class, so DatabaseManager must be ready by the first getInstance
     * call; both fields are read here and never refreshed.
     */
    private CourseDao() {
        dbHelper = DatabaseManager.getInstance().getDatabaseHelper();
        disabled = DatabaseManager.getInstance().isDisabled();
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the instance, on the
     * first getInstance call. Class initialization makes that thread-safe without explicit
     * locking.
     */
    private static class SingletonHolder {
        public final static CourseDao instance = new CourseDao();
    }

    public static CourseDao getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Static and independent of the disabled flag; the caller supplies the database. Reports
     * whether sqlite_master lists any object with this tbl_name. A null name becomes the string
     * "null" through String.valueOf. The cursor is closed on both branches, but an exception from
     * rawQuery passes to the caller.
     */
    public static boolean tableExists(SQLiteDatabase database, String tableName) {
        Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
                new String[]{String.valueOf(tableName)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Tests for a column with a substring LIKE of %columnName% against the table's CREATE
     * statement in sqlite_master, which SQLite matches case-insensitively for ASCII letters. For
     * example, checking "ID" on a table whose sql contains USER_ID returns true.
     */
    public boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean exists = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?",
                    new String[]{tableName, "%" + columnName + "%"});
            if (cursor != null && cursor.moveToFirst()) {
                exists = true;
            }
        } catch (Exception e) {
            // a failed lookup counts as a missing column
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return exists;
    }

    // Builds "(?,?,...)" with the given number of placeholders.
    private String makePlaceholders(int count) {
        // A count of 3 gives "(?,?,?)", ready for an IN clause with three bound arguments. Zero or
        // a negative count throws at once instead of returning a string.
        if (count < 1) {
            throw new RuntimeException("No placeholders");
        }
        StringBuilder builder = new StringBuilder(count * 2 - 1);
        builder.append("(?");
        for (int i = 1; i < count; i++) {
            builder.append(",?");
        }
        return builder.append(")").toString();
    }

    /**
     * Checks for any TABLE_COURSE row with this _id; the selection carries no user filter. The
     * loop reads at most the first row. Returns false when disabled, when no row matches or when
     * the query fails.
     */
    public boolean isCourseStored(int courseId) {
        if (disabled) {
            return false;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = null;
        try {
            boolean stored = false;

            cursor = db.query("TABLE_COURSE", new String[]{"COURSE_JSON"},
                    "_id=?",
                    new String[]{String.valueOf(courseId)},
                    null, null, null);
            while (cursor.moveToNext()) {
                stored = true;
                break;
            }
            return stored;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Upserts the course row for the current user, storing the whole course as JSON plus its id,
     * update time and server time. The server time goes into COURSE_LATEST_TIME, which
     * getLatestTime reads back, and UPDATE_TIME orders getCourses and the other course lists,
     * newest first.
     */
    public void saveCourse(YQCourse course) {
        if (disabled)
            return;
        if (dbHelper == null)
            return;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("_id", course.getCourseData().getId());
            values.put("COURSE_JSON", YQGsonUtils.toJson(course));
            values.put("UPDATE_TIME", course.getCourseData().getUpdateTime());
            values.put("COURSE_LATEST_TIME", course.getServerTime());
            values.put("USER_ID", UserSession.getInstance().getId());

            // Update first, matched on course id and user; only when no row changed is a new row
            // inserted. The same update-then-insert pattern recurs through this class. On update,
            // columns absent from the values, such as COURSE_STATUS or the last-watch columns,
            // keep their stored values.
            int count = db.update("TABLE_COURSE",
                    values,
                    "_id=? AND USER_ID=?",
                    new String[]{String.valueOf(course.getCourseData().getId()), String.valueOf(UserSession.getInstance().getId())});
            if (count <= 0) {
                db.insert("TABLE_COURSE", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts one lecture download record for the current user. The field mapping follows the code
     * rather than the column names: SIZE takes the download info's duration, DOWNLOAD_PATH its
     * lesson name and DOWNLOAD_URL its video name. getAllLectures later reads SIZE and START_TIME
     * back into the file size and start time.
     */
    public void saveLecture(int courseId, int lessonId, YQPdfInfo pdf, DownloadInfo downloadInfo) {
        if (disabled) {
            return;
        }
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("LECTURE_ID", pdf.getId());
            values.put("COURSE_ID", courseId);
            values.put("LESSON_ID", lessonId);
            values.put("USER_ID", UserSession.getInstance().getId());
            values.put("SIZE", downloadInfo.getDuration());
            values.put("START_TIME", downloadInfo.getStartTime());
            values.put("NAME", pdf.getName());
            values.put("DOWNLOAD_PATH", downloadInfo.getLessonName());
            values.put("TYPE", pdf.getType());
            values.put("CAN_DOWNLOAD", pdf.getCanDownload());
            values.put("DOWNLOAD_URL", downloadInfo.getVideoName());

            // The match includes the lecture id, so several lectures of the same lesson and type
            // each keep their own row.
            int count = db.update("TABLE_LESSON_LECTURE",
                    values,
                    "COURSE_ID=? AND LESSON_ID=? AND TYPE=? AND LECTURE_ID=? AND USER_ID =? ",
                    new String[]{String.valueOf(courseId), String.valueOf(lessonId), String.valueOf(pdf.getType()), String.valueOf(pdf.getId()), String.valueOf(UserSession.getInstance().getId())});
            if (count <= 0) {
                db.insert("TABLE_LESSON_LECTURE", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts one browse-log row per course and user and stamps it with the current server time in
     * seconds. Browsing the same course again only refreshes its JSON and time, so getBrowseLogs
     * lists each course once, at its latest visit.
     */
    public void saveBrowseLog(YQCourseQuery course) {
        if (disabled)
            return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("_id", course.getCourseId());
            values.put("COURSE_DATA_JSON", YQGsonUtils.toJson(course));
            values.put("UPDATE_TIME", TimeUtils.getInstance().getServerTimeSeconds());
            values.put("USER_ID", UserSession.getInstance().getId());

            int count = db.update("TABLE_COURSE_BROWSE_LOG",
                    values,
                    "_id=? AND USER_ID=?",
                    new String[]{String.valueOf(course.getCourseId()), String.valueOf(UserSession.getInstance().getId())});
            if (count <= 0) {
                db.insert("TABLE_COURSE_BROWSE_LOG", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts one study-log row per course, lesson and user. The row holds the lesson JSON and,
     * when present, the course query, joint-course data and teacher name. Optional fields that are
     * null or empty are left out of the values, so an update keeps whatever was stored before.
     */
    public void saveCourseLog(YQLesson lesson, String courseType) {
        if (disabled)
            return;
        if (dbHelper == null)
            return;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("_id", lesson.getCourseId());
            values.put("LESSON_ID", lesson.getId());
            values.put("LESSON_JSON", YQGsonUtils.toJson(lesson));
            values.put("USER_ID", UserSession.getInstance().getId());

            if (lesson.getCourseQuery() != null) {
                values.put("COURSE_DATA_JSON", YQGsonUtils.toJson(lesson.getCourseQuery()));
            }
            if (lesson.getCourseTogether() != null) {
                values.put("COURSE_TOGETHER_DATA_JSON", YQGsonUtils.toJson(lesson.getCourseTogether()));
            }
            if (!TextUtils.isEmpty(lesson.getTeacherName())) {
                values.put("COURSE_LESSON_TEACHER", lesson.getTeacherName());
            }

            // Only the "video" type refreshes UPDATE_TIME. restoreCourseLogs and restoreLessonLog
            // pass "other", so their write-back keeps the stored time. A new row inserted with
            // another type gets no UPDATE_TIME from here. A null courseType throws inside the try,
            // the catch prints it, and nothing is saved.
            if (courseType.equals("video")) {
                values.put("UPDATE_TIME", TimeUtils.getInstance().getServerTimeSeconds());
            }

            values.put("USER_ID", UserSession.getInstance().getId());

            // The log key is course, user and lesson, so each lesson of a course has its own log
            // row.
            int count = db.update("TABLE_COURSE_LOG",
                    values,
                    "_id=? AND USER_ID=? AND LESSON_ID=?",
                    new String[]{String.valueOf(lesson.getCourseId()), String.valueOf(UserSession.getInstance().getId()), String.valueOf(lesson.getId())});
            if (count <= 0) {
                db.insert("TABLE_COURSE_LOG", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts homework keyed on homework id and user only, storing its course, lesson and JSON.
     * Unlike saveHomeworks it does not write HOMEWORK_VIDEO_STATUS, so an update keeps the stored
     * status.
     */
    public void saveHomework(YQHomework homework) {
        if (disabled) {
            return;
        }
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("HOMEWORK_COURSE_ID", homework.getCourseId());
            values.put("HOMEWORK_LESSON_ID", homework.getLessonId());
            values.put("HOMEWORK_ID", homework.getId());
            values.put("HOMEWORK_STRING", YQGsonUtils.toJson(homework));
            values.put("USER_ID", UserSession.getInstance().getId());

            int count = db.update("TABLE_HOMEWORK",
                    values,
                    "HOMEWORK_ID=? AND USER_ID =? ",
                    new String[]{String.valueOf(homework.getId()), String.valueOf(UserSession.getInstance().getId())});
            if (count <= 0) {
                db.insert("TABLE_HOMEWORK", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts one lesson row per lesson, course and user. LESSON_STATUS is not written, so an
     * existing row keeps its status, whereas saveLessonList and syncLessonsForCourse set it to 0.
     */
    public void saveLesson(YQLesson lesson, int courseId) {
        if (disabled) {
            return;
        }
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("LESSON_ID", lesson.getId());
            values.put("COURSE_ID", courseId);
            values.put("LESSON_JSON", YQGsonUtils.toJson(lesson));
            values.put("USER_ID", UserSession.getInstance().getId());

            int count = db.update("TABLE_LESSON",
                    values,
                    "LESSON_ID=? AND COURSE_ID=? AND USER_ID =? ",
                    new String[]{String.valueOf(lesson.getId()), String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())});
            if (count <= 0) {
                db.insert("TABLE_LESSON", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records, per lesson, course and user, the server time in seconds at which the rating dialog
     * was closed. shouldShowRateDialog compares this value with the start of the current day.
     */
    public void saveRateDialogTime(int courseId, int lessonId) {
        if (disabled) {
            return;
        }
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("LESSON_ID", lessonId);
            values.put("COURSE_ID", courseId);
            values.put("COLUMN_LESSON_CLOSE_TIME", TimeUtils.getInstance().getServerTimeSeconds());
            values.put("USER_ID", UserSession.getInstance().getId());

            int count = db.update("TABLE_LESSON_CLOSE_RATE_DIALOG",
                    values,
                    "LESSON_ID=? AND COURSE_ID=? AND USER_ID =? ",
                    new String[]{String.valueOf(lessonId), String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())});
            if (count <= 0) {
                db.insert("TABLE_LESSON_CLOSE_RATE_DIALOG", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The filter has no lecture id, so every lecture row of that course, lesson and type for the
     * user receives the same path.
     */
    public void saveLectureDownloadPath(int courseId, int lessonId, int type, String absoluteDownloadPath) {
        if (disabled) {
            return;
        }
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("DOWNLOAD_PATH", absoluteDownloadPath);

            // Only an existing lecture row gets the path; a path alone makes no usable row.
            db.update("TABLE_LESSON_LECTURE",
                    values,
                    "COURSE_ID=? AND LESSON_ID=? AND TYPE=? AND USER_ID =? ",
                    new String[]{String.valueOf(courseId), String.valueOf(lessonId), String.valueOf(type), String.valueOf(UserSession.getInstance().getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a set-top change for the course, keyed on course and user, and a repeat call
     * overwrites the time. getPendingSetTopCourses later turns a time of 0 into is_top 0 and any
     * other value into is_top 1.
     */
    public void saveSetTopTime(int courseId, long timeSeconds) {
        if (disabled) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("_id", courseId);
            values.put("COURSE_TOP_TIME", timeSeconds);
            values.put("USER_ID", UserSession.getInstance().getId());

            int count = db.update("TABLE_PENDING_SET_TOP_COURSE",
                    values,
                    "_id=? AND USER_ID=?",
                    new String[]{String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())});
            if (count <= 0) {
                db.insert("TABLE_PENDING_SET_TOP_COURSE", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites every study-log row of the given course for the current user. Each row's lesson is
     * rebuilt from JSON and given a day bucket and its stored time. Its course query, if any, is
     * marked as not deleted by others and given the progress of the passed course. saveCourseLog
     * then writes the row back while the cursor over the same table is still open.
     */
    public void restoreCourseLogs(YQUserCourse course) {
        if (disabled) {
            return;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            cursor = db.query("TABLE_COURSE_LOG", null,
                    "_id =? AND USER_ID =? ",
                    new String[]{String.valueOf(course.getCourseData().getId()), String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (cursor.moveToNext()) {
                JSONObject json = new JSONObject(cursor.getString(cursor.getColumnIndex("LESSON_JSON")));
                YQLesson lesson = YQGsonUtils.fromJson(json, YQLesson.class);
                int updateTimes = cursor.getInt(cursor.getColumnIndex("UPDATE_TIME"));
                cursor.getInt(cursor.getColumnIndex("COURSE_STATUS"));
                String courseJsonStr = cursor.getString(cursor.getColumnIndex("COURSE_DATA_JSON"));
                String courseTogetherJsonStr = cursor.getString(cursor.getColumnIndex("COURSE_TOGETHER_DATA_JSON"));
                String teacherName = cursor.getString(cursor.getColumnIndex("COURSE_LESSON_TEACHER"));

                // Day bucket from UPDATE_TIME, as judged by TimeUtils on the formatted date:
                // parent id 1 for today, 2 for yesterday and 3 for anything older.
                // restoreLessonLog and getCourseLogLessons use the same three-way split.
                if (TimeUtils.getInstance().isToday(TimeUtils.getInstance().formatDateTimeFull(updateTimes))) {
                    lesson.setParentId(1);
                } else if (TimeUtils.getInstance().isYesterday(TimeUtils.getInstance().formatDateTimeFull(updateTimes))) {
                    lesson.setParentId(2);
                } else {
                    lesson.setParentId(3);
                }
                // The course query comes from the stored JSON, not from the passed course; only
                // the progress is copied from the passed course.
                if (!TextUtils.isEmpty(courseJsonStr)) {
                    YQMyCourseQuery courseQuery = YQGsonUtils.fromJson(new JSONObject(courseJsonStr), YQMyCourseQuery.class);
                    courseQuery.setDeleteByOthers(false);
                    courseQuery.setProgress(course.getProgress());
                    lesson.setCourseQuery(courseQuery);
                }
                if (!TextUtils.isEmpty(courseTogetherJsonStr)) {
                    YQTogetherCourseQuery together = YQGsonUtils.fromJson(new JSONObject(courseTogetherJsonStr), YQTogetherCourseQuery.class);
                    lesson.setCourseTogether(together);
                }
                if (!TextUtils.isEmpty(teacherName)) {
                    lesson.setTeacherName(teacherName);
                }

                // The stored time goes back onto the lesson before the write, and the "other" type
                // keeps saveCourseLog from replacing UPDATE_TIME with the current time.
                lesson.setUpdateTime(updateTimes);

                saveCourseLog(lesson, "other");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Fills the passed lesson in place from its study-log row for the current user and saves it
     * back. Unlike restoreCourseLogs, the fields land on the caller's object rather than on a
     * lesson rebuilt from LESSON_JSON, and COURSE_STATUS decides the deleted-by-others flag.
     */
    public void restoreLessonLog(YQLesson lesson) {
        if (disabled) {
            return;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            cursor = db.query("TABLE_COURSE_LOG", null,
                    "_id =? AND LESSON_ID =? AND USER_ID =? ",
                    new String[]{String.valueOf(lesson.getCourseId()), String.valueOf(lesson.getId()), String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (cursor.moveToNext()) {
                new JSONObject(cursor.getString(cursor.getColumnIndex("LESSON_JSON")));
                int updateTimes = cursor.getInt(cursor.getColumnIndex("UPDATE_TIME"));
                int status = cursor.getInt(cursor.getColumnIndex("COURSE_STATUS"));
                String courseJsonStr = cursor.getString(cursor.getColumnIndex("COURSE_DATA_JSON"));
                String courseTogetherJsonStr = cursor.getString(cursor.getColumnIndex("COURSE_TOGETHER_DATA_JSON"));
                String teacherName = cursor.getString(cursor.getColumnIndex("COURSE_LESSON_TEACHER"));

                if (TimeUtils.getInstance().isToday(TimeUtils.getInstance().formatDateTimeFull(updateTimes))) {
                    lesson.setParentId(1);
                } else if (TimeUtils.getInstance().isYesterday(TimeUtils.getInstance().formatDateTimeFull(updateTimes))) {
                    lesson.setParentId(2);
                } else {
                    lesson.setParentId(3);
                }
                if (!TextUtils.isEmpty(courseJsonStr)) {
                    YQMyCourseQuery courseQuery = YQGsonUtils.fromJson(new JSONObject(courseJsonStr), YQMyCourseQuery.class);
                    // markCourseLogCompleted sets COURSE_STATUS to 1, so a row of a completed
                    // course shows as deleted by others here; any other status clears the flag.
                    if (status == 1) {
                        courseQuery.setDeleteByOthers(true);
                    } else {
                        courseQuery.setDeleteByOthers(false);
                    }
                    lesson.setCourseQuery(courseQuery);
                }
                if (!TextUtils.isEmpty(courseTogetherJsonStr)) {
                    YQTogetherCourseQuery together = YQGsonUtils.fromJson(new JSONObject(courseTogetherJsonStr), YQTogetherCourseQuery.class);
                    lesson.setCourseTogether(together);
                }
                if (!TextUtils.isEmpty(teacherName)) {
                    lesson.setTeacherName(teacherName);
                }

                lesson.setUpdateTime(updateTimes);

                saveCourseLog(lesson, "other");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Stores the last viewed tab index on the course row. With no row yet, the insert creates one
     * holding only the id, user and this column, leaving COURSE_JSON unset.
     */
    public void saveLastWatchTab(int courseId, int lastWatchTabIndex) {
        if (disabled) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("_id", courseId);
            values.put("USER_ID", UserSession.getInstance().getId());
            values.put("COURSE_LAST_WATCH_TAB", lastWatchTabIndex);

            int count = db.update("TABLE_COURSE",
                    values,
                    "_id=? AND USER_ID =? ",
                    new String[]{String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())});
            if (count <= 0) {
                db.insert("TABLE_COURSE", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the saved tab index for this course and user from the first matching row. Returns 0
     * when disabled, when no row exists or on error.
     */
    public int getLastWatchTab(int courseId) {
        if (disabled) {
            return 0;
        }
        int lastWatchTabIndex = 0;

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            cursor = db.query("TABLE_COURSE", new String[]{"COURSE_LAST_WATCH_TAB"},
                    "_id=? AND USER_ID =? ",
                    new String[]{String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (cursor.moveToNext()) {
                lastWatchTabIndex = cursor.getInt(cursor.getColumnIndex("COURSE_LAST_WATCH_TAB"));
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return lastWatchTabIndex;
    }

    /**
     * Uses the same row and the same upsert as saveLastWatchTab, but for the folder group column;
     * getLastWatchFolderGroup reads it back.
     */
    public void saveLastWatchFolderGroup(int courseId, int lastWatchFolderGroup) {
        if (disabled) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("_id", courseId);
            values.put("USER_ID", UserSession.getInstance().getId());
            values.put("COURSE_LAST_WATCH_FOLDER_GROUP", lastWatchFolderGroup);

            int count = db.update("TABLE_COURSE",
                    values,
                    "_id=? AND USER_ID =? ",
                    new String[]{String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())});
            if (count <= 0) {
                db.insert("TABLE_COURSE", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first matching row's value, or 0 when disabled, when nothing is found or on
     * error.
     */
    public int getLastWatchFolderGroup(int courseId) {
        if (disabled) {
            return 0;
        }
        int lastWatchFolderGroup = 0;

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            cursor = db.query("TABLE_COURSE", new String[]{"COURSE_LAST_WATCH_FOLDER_GROUP"},
                    "_id=? AND USER_ID =? ",
                    new String[]{String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (cursor.moveToNext()) {
                lastWatchFolderGroup = cursor.getInt(cursor.getColumnIndex("COURSE_LAST_WATCH_FOLDER_GROUP"));
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return lastWatchFolderGroup;
    }

    /**
     * Records the last watched lesson on the course row and creates a bare row if the course is
     * not cached yet.
     */
    public void saveLastWatchLessonId(int courseId, int lessonId) {
        if (disabled) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("_id", courseId);
            values.put("USER_ID", UserSession.getInstance().getId());
            values.put("LAST_WATCH_LESSON_ID", lessonId);

            int count = db.update("TABLE_COURSE",
                    values,
                    "_id=? AND USER_ID =? ",
                    new String[]{String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())});
            if (count <= 0) {
                db.insert("TABLE_COURSE", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the saved lesson id or 0, so a caller cannot tell a missing record from a stored 0.
     */
    public int getLastWatchLessonId(int courseId) {
        if (disabled) {
            return 0;
        }
        int lessonId = 0;

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            cursor = db.query("TABLE_COURSE", new String[]{"LAST_WATCH_LESSON_ID"},
                    "_id=? AND USER_ID =? ",
                    new String[]{String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (cursor.moveToNext()) {
                lessonId = cursor.getInt(cursor.getColumnIndex("LAST_WATCH_LESSON_ID"));
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return lessonId;
    }

    /**
     * Returns true only when a close time was saved for this lesson later than TimeUtils' start of
     * the current day, in seconds. Example: a close saved at day start plus 3600 gives true, while
     * one saved yesterday, or no row at all, gives false.
     */
    public boolean shouldShowRateDialog(int courseId, int lessonId) {
        if (disabled) {
            return false;
        }
        boolean shouldShow = false;

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            cursor = db.query("TABLE_LESSON_CLOSE_RATE_DIALOG", new String[]{"COLUMN_LESSON_CLOSE_TIME"},
                    "COURSE_ID=? AND LESSON_ID=? AND USER_ID =? ",
                    new String[]{String.valueOf(courseId), String.valueOf(lessonId), String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (cursor.moveToNext()) {
                long lessonTime = cursor.getLong(cursor.getColumnIndex("COLUMN_LESSON_CLOSE_TIME"));
                if (lessonTime > TimeUtils.getInstance().getDayStartSeconds()) {
                    shouldShow = true;
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return shouldShow;
    }

    /**
     * Reconciles the cached lessons of a course with a fresh list. A null or empty list returns at
     * once, so nothing is disabled. Active cached lessons missing from the new list get
     * LESSON_STATUS 1. Then, in one transaction, lessons shown in the list with status 0 are
     * upserted as active, and lessons with status 1 are marked disabled. Lessons matching neither
     * case are left as stored.
     */
    public void syncLessonsForCourse(ArrayList<YQLesson> lessons, int courseId) {
        if (disabled) {
            return;
        }

        if (lessons == null || lessons.isEmpty()) {
            return;
        }
        // With getAll false, only rows with LESSON_STATUS 0 come back, so lessons already disabled
        // are not checked again. The nested loop compares ids: cached ids 1, 2 and 3 against a new
        // list of 2, 3 and 4 disables only 1.
        List<YQLesson> previousLessonList = getLessons(courseId, false);
        List<Integer> disabledLessons = new ArrayList<>();
        for (YQLesson oldLesson : previousLessonList) {
            boolean shouldDisable = true;
            for (YQLesson newLesson : lessons) {
                if (oldLesson.getId() == newLesson.getId()) {
                    shouldDisable = false;
                    break;
                }
            }
            if (shouldDisable) {
                disabledLessons.add(oldLesson.getId());
            }
        }

        // These disable updates run before the lock and the transaction and outside any try. An
        // exception here reaches the caller, and the upserts that follow never run.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int disabledCount = disabledLessons.size();
        if (disabledCount > 0) {
            for (int i = 0; i < disabledCount; i++) {
                ContentValues values = new ContentValues();
                values.put("LESSON_STATUS", 1);
                db.update("TABLE_LESSON", values, "LESSON_ID=? AND COURSE_ID=? AND USER_ID =? ",
                        new String[]{String.valueOf(disabledLessons.get(i)), String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())});
            }
        }

        synchronized (lessonLock) {
            try {
                // The upserts share one transaction, so they commit together with a single commit
                // instead of one per statement.
                db.beginTransaction();

                for (YQLesson lesson : lessons) {
                    // Only a lesson that is shown in the user's list and has status 0 is written
                    // in full, with its status reset to 0. A status-1 lesson only gets its flag
                    // updated and is never inserted.
                    if (lesson.isShowInMyLessonList() && lesson.getStatus() == 0) {
                        ContentValues values = new ContentValues();
                        values.put("LESSON_ID", lesson.getId());
                        values.put("COURSE_ID", courseId);
                        values.put("USER_ID", UserSession.getInstance().getId());
                        values.put("LESSON_JSON", YQGsonUtils.toJson(lesson));
                        values.put("LESSON_STATUS", 0);
                        int count = db.update("TABLE_LESSON",
                                values,
                                "LESSON_ID=? AND COURSE_ID=? AND USER_ID =? ",
                                new String[]{String.valueOf(lesson.getId()), String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())});
                        if (count <= 0) {
                            db.insert("TABLE_LESSON", null, values);
                        }
                    } else if (lesson.getStatus() == 1) {
                        ContentValues values = new ContentValues();
                        values.put("LESSON_STATUS", 1);
                        db.update("TABLE_LESSON", values, "LESSON_ID=? AND COURSE_ID=? AND USER_ID =? ",
                                new String[]{String.valueOf(lesson.getId()), String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())});
                    }
                }

                // Marking success before endTransaction commits the batch. An exception skips this
                // line, and endTransaction then rolls the whole batch back.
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
     * Upserts every lesson of the list as active in one transaction under lessonLock, without
     * disabling lessons missing from the list. A null list throws inside the try, and the begun
     * transaction is rolled back.
     */
    public void saveLessonList(int courseId, List<YQLesson> lessons) {
        if (disabled)
            return;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (lessonLock) {
            try {
                db.beginTransaction();

                for (YQLesson lesson : lessons) {
                    ContentValues values = new ContentValues();
                    values.put("LESSON_ID", lesson.getId());
                    values.put("COURSE_ID", courseId);
                    values.put("USER_ID", UserSession.getInstance().getId());
                    values.put("LESSON_JSON", YQGsonUtils.toJson(lesson));
                    values.put("LESSON_STATUS", 0);
                    int count = db.update("TABLE_LESSON",
                            values,
                            "LESSON_ID=? AND COURSE_ID=? AND USER_ID =? ",
                            new String[]{String.valueOf(lesson.getId()), String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())});
                    if (count <= 0) {
                        db.insert("TABLE_LESSON", null, values);
                    }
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

    /**
     * Writes each course through saveCourse inside one transaction under courseLock. saveCourse
     * catches its own exceptions, so a course that fails is skipped and the rest still commit. On
     * the same thread, saveCourse's writes on the helper's database join this transaction.
     */
    public void saveCourses(List<? extends YQCourse> courses) {
        if (disabled)
            return;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (courseLock) {
            try {
                db.beginTransaction();

                for (YQCourse course : courses) {
                    saveCourse(course);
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

    /**
     * Upserts a batch of homework in one transaction under courseLock, this time also writing
     * HOMEWORK_VIDEO_STATUS from each homework's status. A null or empty list returns before the
     * lock is taken.
     */
    public void saveHomeworks(List<YQHomework> homeworks) {
        if (disabled)
            return;

        if (homeworks == null || homeworks.isEmpty())
            return;

        synchronized (courseLock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                db.beginTransaction();

                for (YQHomework homework : homeworks) {
                    ContentValues values = new ContentValues();
                    values.put("HOMEWORK_COURSE_ID", homework.getCourseId());
                    values.put("HOMEWORK_LESSON_ID", homework.getLessonId());
                    values.put("USER_ID", UserSession.getInstance().getId());
                    values.put("HOMEWORK_ID", homework.getId());
                    values.put("HOMEWORK_VIDEO_STATUS", homework.getStatus());
                    values.put("HOMEWORK_STRING", YQGsonUtils.toJson(homework));

                    int count = db.update("TABLE_HOMEWORK",
                            values,
                            "HOMEWORK_ID=? AND USER_ID =? ",
                            new String[]{String.valueOf(homework.getId()), String.valueOf(UserSession.getInstance().getId())});
                    if (count <= 0) {
                        // When the update changed nothing, CONFLICT_REPLACE makes the insert
                        // replace any row that collides on a unique constraint instead of failing.
                        db.insertWithOnConflict("TABLE_HOMEWORK", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    }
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

    /**
     * Moves a course to the completed state. Its study-log rows are marked first, then the course
     * row gets COURSE_STATUS 1, which takes it out of getCourses and into getCompletedCourses. The
     * two updates are not in one transaction.
     */
    public void markCourseCompleted(int courseId) {
        if (disabled)
            return;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            markCourseLogCompleted(courseId);
            ContentValues values = new ContentValues();
            values.put("COURSE_STATUS", 1);

            db.update("TABLE_COURSE", values, "_id=? AND USER_ID=?", new String[]{String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the stored course JSON on one existing study-log row, matched on course, user and
     * lesson. It only updates, so with no matching row nothing is written.
     */
    public void updateCourseLogData(YQCourse course, int lessonId) {
        if (disabled) {
            return;
        }
        if (dbHelper == null) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("COURSE_DATA_JSON", YQGsonUtils.toJson(course));
            values.put("USER_ID", UserSession.getInstance().getId());

            db.update("TABLE_COURSE_LOG",
                    values,
                    "_id=? AND USER_ID=? AND LESSON_ID=?",
                    new String[]{String.valueOf(course.getCourseData().getId()), String.valueOf(UserSession.getInstance().getId()), String.valueOf(lessonId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets COURSE_STATUS 1 on every study-log row of the course for the current user.
     * getCourseLogLessons and restoreLessonLog read that value as deleted by others.
     */
    public void markCourseLogCompleted(int courseId) {
        if (disabled)
            return;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("COURSE_STATUS", 1);
            db.update("TABLE_COURSE_LOG", values, "_id=? AND USER_ID=?", new String[]{String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets COURSE_STATUS back to 0 on the course row only, so getCourses lists it again; its
     * study-log rows keep their status.
     */
    public void markCourseActive(int courseId) {
        if (disabled)
            return;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("COURSE_STATUS", 0);
            db.update("TABLE_COURSE", values, "_id=? AND USER_ID=?", new String[]{String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a course id for deletion with a plain insert and no update first, unlike the upserts
     * elsewhere in the class. getPendingDeleteCourses reads the queue, and clearPendingDeletes
     * empties it for the current user.
     */
    public void addPendingDelete(int courseId) {
        if (disabled)
            return;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("COURSE_ID", courseId);
            values.put("USER_ID", UserSession.getInstance().getId());
            db.insert("TABLE_PENDING_DELETE_COURSE", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every queued deletion of the current user; rows of other users stay.
     */
    public void clearPendingDeletes() {
        if (disabled)
            return;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.delete("TABLE_PENDING_DELETE_COURSE", "USER_ID=?",
                    new String[]{String.valueOf(UserSession.getInstance().getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the current user has no queued deletion. Disabled storage and query errors also
     * give true, so callers then see nothing pending.
     */
    public boolean isPendingDeleteEmpty() {
        if (disabled)
            return true;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("TABLE_PENDING_DELETE_COURSE", null,
                    "USER_ID=?",
                    new String[]{String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            boolean empty = true;
            while (cursor.moveToNext()) {
                empty = false;
            }
            return empty;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns COURSE_LATEST_TIME, the server time saved by saveCourse, from the first row with
     * this course id; the lookup carries no user filter. Returns 0 when disabled, when no row
     * exists or on error.
     */
    public int getLatestTime(int courseId) {
        if (disabled) {
            return 0;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("TABLE_COURSE", new String[]{"COURSE_LATEST_TIME"},
                    "_id=?",
                    new String[]{String.valueOf(courseId)},
                    null, null, null);
            int latestTime = 0;
            while (cursor.moveToNext()) {
                latestTime = cursor.getInt(cursor.getColumnIndex("COURSE_LATEST_TIME"));
                break;
            }
            return latestTime;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Active courses of the current user, those with COURSE_STATUS 0, newest UPDATE_TIME first.
     * Each row's JSON is parsed into a YQUserCourse. A row that fails to parse ends the loop, and
     * the courses read so far are returned.
     */
    public ArrayList<YQUserCourse> getCourses() {
        ArrayList<YQUserCourse> lessons = new ArrayList<>();
        if (disabled) {
            return lessons;
        }
        if (dbHelper == null) {
            return lessons;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = null;
        try {

            cursor = db.query("TABLE_COURSE", new String[]{"COURSE_JSON"},
                    "COURSE_STATUS=? AND USER_ID=?",
                    new String[]{String.valueOf(0), String.valueOf(UserSession.getInstance().getId())},
                    null, null, "UPDATE_TIME DESC");
            while (cursor.moveToNext()) {
                String json = cursor.getString(cursor.getColumnIndex("COURSE_JSON"));
                JSONObject jsonObject = new JSONObject(json);
                YQUserCourse lesson = YQGsonUtils.fromJson(jsonObject, YQUserCourse.class);

                lessons.add(lesson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return lessons;
    }

    /**
     * Every course of the current user whatever its COURSE_STATUS, newest UPDATE_TIME first, with
     * the same parse handling as getCourses.
     */
    public ArrayList<YQUserCourse> getAllCourses() {
        ArrayList<YQUserCourse> lessons = new ArrayList<>();
        if (disabled) {
            return lessons;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = null;
        try {

            cursor = db.query("TABLE_COURSE", new String[]{"COURSE_JSON"},
                    "USER_ID=?",
                    new String[]{String.valueOf(UserSession.getInstance().getId())},
                    null, null, "UPDATE_TIME DESC");
            while (cursor.moveToNext()) {
                String json = cursor.getString(cursor.getColumnIndex("COURSE_JSON"));
                JSONObject jsonObject = new JSONObject(json);
                YQUserCourse lesson = YQGsonUtils.fromJson(jsonObject, YQUserCourse.class);

                lessons.add(lesson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return lessons;
    }

    /**
     * Completed courses only, those with COURSE_STATUS 1 as set by markCourseCompleted, newest
     * first.
     */
    public ArrayList<YQUserCourse> getCompletedCourses() {
        ArrayList<YQUserCourse> lessons = new ArrayList<>();
        if (disabled) {
            return lessons;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = null;
        try {
            cursor = db.query("TABLE_COURSE", new String[]{"COURSE_JSON"},
                    "COURSE_STATUS=? AND USER_ID=?",
                    new String[]{String.valueOf(1), String.valueOf(UserSession.getInstance().getId())},
                    null, null, "UPDATE_TIME DESC");
            while (cursor.moveToNext()) {
                String json = cursor.getString(cursor.getColumnIndex("COURSE_JSON"));
                JSONObject jsonObject = new JSONObject(json);
                YQUserCourse course = YQGsonUtils.fromJson(jsonObject, YQUserCourse.class);
                lessons.add(course);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return lessons;
    }

    /**
     * Builds {"course_ids": [...]} from the current user's deletion queue, with one entry per
     * queued row. Returns null when disabled or when an exception is thrown before the object
     * exists; this catch prints nothing.
     */
    public JSONObject getPendingDeleteCourses() {
        if (disabled) {
            return null;
        }
        JSONObject object = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        JSONArray objectList = new JSONArray();
        Cursor cursor = null;
        try {
            cursor = db.query("TABLE_PENDING_DELETE_COURSE",
                    new String[]{"COURSE_ID"},
                    "USER_ID=?",
                    new String[]{String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            while (cursor.moveToNext()) {
                int courseId = cursor.getInt(cursor.getColumnIndex("COURSE_ID"));
                objectList.put(courseId);
            }
            // The object is built only after the loop finishes, so a failure while reading rows
            // gives null rather than a partial list.
            object = new JSONObject();
            object.put("course_ids", objectList);
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return object;
    }

    /**
     * Builds a JSON array with one object per queued set-top row, holding course_id, set_top_time
     * and is_top. Example: a row with _id 7 and time 0 gives course_id 7, set_top_time 0 and
     * is_top 0. Returns null when disabled or on error, and an empty array when nothing is queued.
     */
    public JSONArray getPendingSetTopCourses() {
        if (disabled) {
            return null;
        }

        Cursor cursor = null;
        try {
            JSONArray objectList = new JSONArray();
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("TABLE_PENDING_SET_TOP_COURSE",
                    null,
                    "USER_ID =? ",
                    new String[]{String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            while (cursor.moveToNext()) {
                int courseId = cursor.getInt(cursor.getColumnIndex("_id"));
                long setTopTime = cursor.getLong(cursor.getColumnIndex("COURSE_TOP_TIME"));

                int status = 1;
                // Zero maps to is_top 0; any other time, negative included, maps to 1.
                if (setTopTime == 0) {
                    status = 0;
                }

                JSONObject object = new JSONObject();
                object.put("course_id", courseId);
                object.put("set_top_time", setTopTime);
                object.put("is_top", status);

                objectList.put(object);
            }
            return objectList;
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
     * Empties the current user's set-top queue, so the next getPendingSetTopCourses returns an
     * empty array.
     */
    public void clearPendingSetTop() {
        if (disabled)
            return;

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("TABLE_PENDING_SET_TOP_COURSE", "USER_ID=?",
                    new String[]{String.valueOf(UserSession.getInstance().getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row of TABLE_COURSE with no user filter, inside a transaction under
     * courseLock. Lessons, logs, homework and lectures are not touched.
     */
    public void clearCourses() {
        if (disabled)
            return;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (courseLock) {
            try {
                db.beginTransaction();

                db.delete("TABLE_COURSE", null, null);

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
     * Deletes all study-log rows of a course for the current user, so its lessons drop out of
     * getCourseLogLessons.
     */
    public void deleteCourseLog(int courseId) {
        if (disabled) {
            return;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            db.delete("TABLE_COURSE_LOG",
                    "_id=? AND USER_ID=?",
                    new String[]{String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the course's browse-log row for the current user, so it drops out of getBrowseLog
     * and getBrowseLogs.
     */
    public void deleteBrowseLog(int courseId) {
        if (disabled) {
            return;
        }
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("TABLE_COURSE_BROWSE_LOG",
                    "_id =? AND USER_ID =? ",
                    new String[]{String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the course row, matched on id alone, and the course's TABLE_COURSE_MESSAGE rows for
     * the current user. Both deletes run in one transaction under courseLock, so either both
     * commit or neither does.
     */
    public void deleteCourse(int courseId) {
        if (disabled)
            return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (courseLock) {
            try {
                db.beginTransaction();

                db.delete("TABLE_COURSE", "_id=?",
                        new String[]{String.valueOf(courseId)});

                db.delete("TABLE_COURSE_MESSAGE", "COURSE_ID=? AND USER_ID=?",
                        new String[]{String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())});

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
     * Deletes each lecture through deleteLecture inside one outer transaction. Each call begins
     * its own nested transaction, and with Android's SQLiteDatabase a nested transaction that ends
     * without success makes the outer one roll back. Nothing commits until the outer
     * endTransaction. courseLock is taken per lecture, not for the whole batch.
     */
    public void deleteLectures(int courseId, List<YQPdfInfo> lectures) {
        if (disabled) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();

            for (int i = 0; i < lectures.size(); i++) {
                YQPdfInfo pdf = lectures.get(i);
                deleteLecture(courseId, pdf.getLessonId(), pdf.getType(), pdf.getId());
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

    /**
     * Removes the lecture rows of one course, lesson and type for the current user. The filter
     * leaves out lectureId, so every lecture of that type in the lesson is deleted.
     */
    public void deleteLecture(int courseId, int lessonId, int type, int lectureId) {
        if (disabled)
            return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (courseLock) {
            try {
                db.beginTransaction();

                db.delete("TABLE_LESSON_LECTURE", "COURSE_ID=? AND LESSON_ID=? AND TYPE=? AND USER_ID =? ",
                        new String[]{String.valueOf(courseId), String.valueOf(lessonId), String.valueOf(type), String.valueOf(UserSession.getInstance().getId())});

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
     * Removes all lecture records of a course for the current user in one transaction.
     */
    public void deleteLecturesForCourse(int courseId) {
        if (disabled)
            return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (courseLock) {
            try {
                db.beginTransaction();

                db.delete("TABLE_LESSON_LECTURE", "COURSE_ID=? AND USER_ID =? ",
                        new String[]{String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())});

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
     * Example: "a_12_34_b_2.pdf" loses its extension, splits into a, 12, 34, b and 2, and deletes
     * type 2 of lesson 34 in course 12. The split runs before the try, so a name without a dot
     * throws to the caller. Fewer than five parts throws inside the try and rolls the transaction
     * back.
     */
    public void deleteLectureByFileName(String fileName) {
        if (disabled)
            return;
        // file name parts separated by "_": [1] course id, [2] lesson id, [4] type
        String[] items = fileName.substring(0, fileName.lastIndexOf(".")).split("_");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (courseLock) {
            try {
                db.beginTransaction();
                db.delete("TABLE_LESSON_LECTURE", "COURSE_ID=? AND LESSON_ID=? AND TYPE=? AND USER_ID =? ",
                        new String[]{items[1], items[2], items[4], String.valueOf(UserSession.getInstance().getId())});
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
     * Looks up the stored download path of one lecture, matching course, lesson, lecture id, type
     * and user. Returns "" when disabled, when no row matches or on error. Otherwise it returns
     * the first row's value as stored, which is null if that column is NULL.
     */
    public String getLectureDownloadPath(int courseId, int lessonId, int lectureId, int type) {
        if (disabled) {
            return "";
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("TABLE_LESSON_LECTURE", new String[]{"DOWNLOAD_PATH"},
                    "COURSE_ID=? AND LESSON_ID=? AND LECTURE_ID=? AND TYPE=? AND USER_ID =?",
                    new String[]{String.valueOf(courseId), String.valueOf(lessonId), String.valueOf(lectureId), String.valueOf(type), String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("DOWNLOAD_PATH"));
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * Study-log lessons of the current user updated within the last 30 days of server time, newest
     * first. Each lesson gets its day bucket, stored update time, teacher name and optional course
     * data, and COURSE_STATUS 1 marks its course query as deleted by others.
     */
    public ArrayList<YQLesson> getCourseLogLessons() {
        ArrayList<YQLesson> lessons = new ArrayList<>();
        if (disabled)
            return lessons;

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // 30 * 24 * 60 * 60 is 2,592,000 seconds. With a server time of 1,000,000,000 the
            // cutoff is 997,408,000, and rows with a lower UPDATE_TIME are skipped.
            cursor = db.query("TABLE_COURSE_LOG", null,
                    "UPDATE_TIME >=? AND USER_ID =? ",
                    new String[]{String.valueOf(TimeUtils.getInstance().getServerTimeSeconds() - 30 * 24 * 60 * 60), String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (cursor.moveToNext()) {
                String json = cursor.getString(cursor.getColumnIndex("LESSON_JSON"));
                int updateTime = cursor.getInt(cursor.getColumnIndex("UPDATE_TIME"));
                int status = cursor.getInt(cursor.getColumnIndex("COURSE_STATUS"));
                String courseJsonStr = cursor.getString(cursor.getColumnIndex("COURSE_DATA_JSON"));
                String courseTogetherJsonStr = cursor.getString(cursor.getColumnIndex("COURSE_TOGETHER_DATA_JSON"));
                String teacherName = cursor.getString(cursor.getColumnIndex("COURSE_LESSON_TEACHER"));

                JSONObject jsonObject = new JSONObject(json);
                YQLesson lesson = YQGsonUtils.fromJson(jsonObject, YQLesson.class);

                if (TimeUtils.getInstance().isToday(TimeUtils.getInstance().formatDateTimeFull(updateTime))) {
                    lesson.setParentId(1);
                } else if (TimeUtils.getInstance().isYesterday(TimeUtils.getInstance().formatDateTimeFull(updateTime))) {
                    lesson.setParentId(2);
                } else {
                    lesson.setParentId(3);
                }

                if (!TextUtils.isEmpty(courseJsonStr)) {
                    YQMyCourseQuery courseQuery = YQGsonUtils.fromJson(new JSONObject(courseJsonStr), YQMyCourseQuery.class);
                    if (status == 1) {
                        courseQuery.setDeleteByOthers(true);
                    } else {
                        courseQuery.setDeleteByOthers(false);
                    }
                    lesson.setCourseQuery(courseQuery);
                }
                if (!TextUtils.isEmpty(courseTogetherJsonStr)) {
                    YQTogetherCourseQuery together = YQGsonUtils.fromJson(new JSONObject(courseTogetherJsonStr), YQTogetherCourseQuery.class);
                    lesson.setCourseTogether(together);
                }
                if (!TextUtils.isEmpty(teacherName)) {
                    lesson.setTeacherName(teacherName);
                }

                lesson.setUpdateTime(updateTime);

                lessons.add(lesson);
            }

            // Sorts in memory because the query has no ORDER BY. For update times 200 and 100,
            // compare returns 100 - 200 = -100, so the 200 lesson comes first. A parse error
            // earlier skips the sort and returns the lessons read so far unsorted.
            Collections.sort(lessons, new Comparator<YQLesson>() {
                @Override
                public int compare(YQLesson o1, YQLesson o2) {
                    return o2.getUpdateTime() - o1.getUpdateTime();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return lessons;
    }

    /**
     * All homework of the current user. With getAll true, every item is returned and its status is
     * overwritten from HOMEWORK_VIDEO_STATUS. With false, only rows whose column is 0 are kept,
     * and their status stays as parsed from JSON.
     */
    public List<YQHomework> getHomeworks(boolean getAll) {
        List<YQHomework> homeworks = new ArrayList<>();
        if (disabled) {
            return homeworks;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("TABLE_HOMEWORK", new String[]{"HOMEWORK_STRING", "HOMEWORK_VIDEO_STATUS"},
                    "USER_ID =? ",
                    new String[]{String.valueOf(UserSession.getInstance().getId())},
                    null, null, null, null);
            while (cursor.moveToNext()) {
                JSONObject jsonObject = new JSONObject(cursor.getString(cursor.getColumnIndex("HOMEWORK_STRING")));
                int status = cursor.getInt(cursor.getColumnIndex("HOMEWORK_VIDEO_STATUS"));
                YQHomework homework = YQGsonUtils.fromJson(jsonObject, YQHomework.class);
                if (getAll) {
                    homework.setStatus(status);
                    homeworks.add(homework);
                } else if (status == 0) {
                    homeworks.add(homework);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return homeworks;
    }

    /** Lessons of the course study log, latest first; same as getCourseLogLessons. */
    public ArrayList<YQLesson> getLocalLessonList() {
        return getCourseLogLessons();
    }

    /** Same as saveCourseLog. */
    public void updateLesson(YQLesson lesson, String courseType) {
        saveCourseLog(lesson, courseType);
    }

    /** Same as saveCourse. */
    public void updateCourse(YQCourse course) {
        saveCourse(course);
    }

    /** Same as saveSetTopTime. */
    public void updateSetTopTime(int courseId, long timeSeconds) {
        saveSetTopTime(courseId, timeSeconds);
    }

    /** Same as saveSetTopTime; used offline, when the top state cannot be sent. */
    public void updateCourseTopState(int courseId, long timeSeconds) {
        saveSetTopTime(courseId, timeSeconds);
    }

    /** Same as isLectureDownloadPathExists. */
    public boolean hasFilePath(String downloadPath) {
        return isLectureDownloadPathExists(downloadPath);
    }

    /** Same as getCourseHomeworks. */
    public List<YQHomework> getHomeworksByCourse(int courseId, boolean getAll) {
        return getCourseHomeworks(courseId, getAll);
    }

    /**
     * Uses the same filtering as getHomeworks, narrowed to one course through HOMEWORK_COURSE_ID.
     */
    public List<YQHomework> getCourseHomeworks(int courseId, boolean getAll) {
        List<YQHomework> homeworks = new ArrayList<>();
        if (disabled) {
            return homeworks;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("TABLE_HOMEWORK", new String[]{"HOMEWORK_STRING", "HOMEWORK_VIDEO_STATUS"},
                    "HOMEWORK_COURSE_ID=? AND USER_ID =? ",
                    new String[]{String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (cursor.moveToNext()) {
                JSONObject jsonObject = new JSONObject(cursor.getString(cursor.getColumnIndex("HOMEWORK_STRING")));
                int status = cursor.getInt(cursor.getColumnIndex("HOMEWORK_VIDEO_STATUS"));
                YQHomework homework = YQGsonUtils.fromJson(jsonObject, YQHomework.class);
                if (getAll) {
                    homework.setStatus(status);
                    homeworks.add(homework);
                } else if (status == 0) {
                    homeworks.add(homework);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return homeworks;
    }

    /**
     * Returns the first homework with this id for the current user, with its status taken from
     * HOMEWORK_VIDEO_STATUS. Returns null when disabled, when none matches or on error.
     */
    public YQHomework getHomework(int homeworkId) {
        if (disabled) {
            return null;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("TABLE_HOMEWORK", new String[]{"HOMEWORK_STRING", "HOMEWORK_VIDEO_STATUS"},
                    "HOMEWORK_ID=? AND USER_ID =? ",
                    new String[]{String.valueOf(homeworkId), String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (cursor.moveToNext()) {
                JSONObject jsonObject = new JSONObject(cursor.getString(cursor.getColumnIndex("HOMEWORK_STRING")));
                YQHomework homework = YQGsonUtils.fromJson(jsonObject, YQHomework.class);
                homework.setStatus(cursor.getInt(cursor.getColumnIndex("HOMEWORK_VIDEO_STATUS")));
                return homework;
            }
            return null;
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
     * Returns the cached lesson whatever its LESSON_STATUS, so a lesson disabled by
     * syncLessonsForCourse is still found here. Returns null when absent.
     */
    public YQLesson getLesson(int courseId, int lessonId) {
        if (disabled) {
            return null;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("TABLE_LESSON", new String[]{"LESSON_JSON"},
                    "COURSE_ID=? AND LESSON_ID=? AND USER_ID =? ",
                    new String[]{String.valueOf(courseId), String.valueOf(lessonId), String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (cursor.moveToNext()) {
                JSONObject jsonObject = new JSONObject(cursor.getString(cursor.getColumnIndex("LESSON_JSON")));
                return YQGsonUtils.fromJson(jsonObject, YQLesson.class);
            }
            return null;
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
     * Cached lessons of one course for the current user. getAll true returns every row with its
     * status copied from LESSON_STATUS, while false keeps only active rows with status 0, as
     * parsed. syncLessonsForCourse uses the false form to find lessons still marked active.
     */
    public ArrayList<YQLesson> getLessons(int courseId, boolean getAll) {
        ArrayList<YQLesson> lessons = new ArrayList<>();
        if (disabled) {
            return lessons;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            cursor = db.query("TABLE_LESSON", new String[]{"LESSON_JSON", "LESSON_STATUS"},
                    "COURSE_ID=? AND USER_ID =? ",
                    new String[]{String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (cursor.moveToNext()) {
                String json = cursor.getString(cursor.getColumnIndex("LESSON_JSON"));
                JSONObject jsonObject = new JSONObject(json);
                YQLesson lesson = YQGsonUtils.fromJson(jsonObject, YQLesson.class);
                int status = cursor.getInt(cursor.getColumnIndex("LESSON_STATUS"));
                if (getAll) {
                    lesson.setStatus(status);
                    lessons.add(lesson);
                } else if (status == 0) {
                    lessons.add(lesson);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return lessons;
    }

    /**
     * Parses the cached course JSON into a YQMyCourseQuery. The disabled check comes first because
     * getCourseJson returns null when disabled. When no row exists, the parse receives an empty
     * JSONObject.
     */
    public YQMyCourseQuery getMyCourseQuery(int courseId) {
        if (disabled) {
            return new YQMyCourseQuery();
        }
        return YQGsonUtils.fromJson(getCourseJson(courseId), YQMyCourseQuery.class);
    }

    /**
     * Returns the first matching course row's JSON for the current user. When no row matches or
     * parsing fails, it returns an empty JSONObject, and it returns null only when disabled.
     */
    public JSONObject getCourseJson(int courseId) {
        JSONObject object = new JSONObject();
        if (disabled) {
            return null;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = null;
        try {
            cursor = db.query("TABLE_COURSE", new String[]{"COURSE_JSON"},
                    "_id=? AND USER_ID=?",
                    new String[]{String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (cursor.moveToNext()) {
                String json = cursor.getString(cursor.getColumnIndex("COURSE_JSON"));
                object = new JSONObject(json);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return object;
    }

    /**
     * Lecture ids of every lecture row of the course for the current user, one entry per row in
     * query order.
     */
    public List<Integer> getLectureIds(int courseId) {
        List<Integer> pdfList = new ArrayList<>();
        if (disabled) {
            return pdfList;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("TABLE_LESSON_LECTURE", null,
                    "COURSE_ID=? AND USER_ID =? ",
                    new String[]{String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (cursor.moveToNext()) {
                pdfList.add(cursor.getInt(cursor.getColumnIndex("LECTURE_ID")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return pdfList;
    }

    /**
     * Returns the first row with non-empty COURSE_DATA_JSON, or null when there is none. The
     * parent id is the browse day (MM月dd日), the title the browse log groups its rows under.
     */
    public YQCourseQuery getBrowseLog(int courseId) {
        if (disabled) {
            return null;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("TABLE_COURSE_BROWSE_LOG", null,
                    "_id =? AND USER_ID =? ",
                    new String[]{String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (cursor.moveToNext()) {
                int updateTime = cursor.getInt(cursor.getColumnIndex("UPDATE_TIME"));
                String courseJsonStr = cursor.getString(cursor.getColumnIndex("COURSE_DATA_JSON"));
                if (!TextUtils.isEmpty(courseJsonStr)) {
                    YQCourseQuery course = YQGsonUtils.fromJson(new JSONObject(courseJsonStr), YQCourseQuery.class);
                    course.setBrowseUpdateTime(updateTime);
                    course.setParentId(TimeUtils.getInstance().formatChineseMonthDayShort(updateTime));
                    return course;
                }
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
     * Browse-log entries of the current user from the last 90 days, newest first, each with its
     * browse time and a day label as parent id. Rows with empty JSON are skipped.
     */
    public ArrayList<YQCourseQuery> getBrowseLogs() {
        ArrayList<YQCourseQuery> courses = new ArrayList<>();
        if (disabled)
            return courses;

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // The cutoff is 90 * 24 * 60 * 60 = 7,776,000 seconds before the current server time.
            // Here the ORDER BY does the sorting, unlike getCourseLogLessons.
            cursor = db.query("TABLE_COURSE_BROWSE_LOG", null,
                    "UPDATE_TIME >=? AND USER_ID =? ",
                    new String[]{String.valueOf(TimeUtils.getInstance().getServerTimeSeconds() - 90 * 24 * 60 * 60), String.valueOf(UserSession.getInstance().getId())},
                    null, null, "UPDATE_TIME DESC");
            while (cursor.moveToNext()) {
                int updateTime = cursor.getInt(cursor.getColumnIndex("UPDATE_TIME"));
                String courseJsonStr = cursor.getString(cursor.getColumnIndex("COURSE_DATA_JSON"));
                if (!TextUtils.isEmpty(courseJsonStr)) {
                    YQCourseQuery course = YQGsonUtils.fromJson(new JSONObject(courseJsonStr), YQCourseQuery.class);
                    course.setBrowseUpdateTime(updateTime);
                    course.setParentId(TimeUtils.getInstance().formatChineseMonthDayShort(updateTime));
                    LogUtils.logError("00000" + updateTime);
                    courses.add(course);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return courses;
    }

    /**
     * Lecture records of one course rebuilt as YQPdfInfo. Unlike getAllLectures, size and start
     * time are not filled.
     */
    public List<YQPdfInfo> getCourseLectures(int courseId) {
        List<YQPdfInfo> pdfList = new ArrayList<>();
        if (disabled) {
            return pdfList;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("TABLE_LESSON_LECTURE", null,
                    "COURSE_ID=? AND USER_ID =? ",
                    new String[]{String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (cursor.moveToNext()) {
                YQPdfInfo info = new YQPdfInfo();
                info.setCourseId(cursor.getInt(cursor.getColumnIndex("COURSE_ID")));
                info.setLessonId(cursor.getInt(cursor.getColumnIndex("LESSON_ID")));
                info.setId(cursor.getInt(cursor.getColumnIndex("LECTURE_ID")));
                info.setType(cursor.getInt(cursor.getColumnIndex("TYPE")));
                info.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                info.setFilePath(cursor.getString(cursor.getColumnIndex("DOWNLOAD_PATH")));
                info.setPdfUrl(cursor.getString(cursor.getColumnIndex("DOWNLOAD_URL")));
                info.setCanDownload(cursor.getInt(cursor.getColumnIndex("CAN_DOWNLOAD")));
                pdfList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return pdfList;
    }

    /**
     * Every lecture record of the current user, with size and start time also filled from SIZE and
     * START_TIME.
     */
    public List<YQPdfInfo> getAllLectures() {
        List<YQPdfInfo> pdfList = new ArrayList<>();
        if (disabled) {
            return pdfList;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("TABLE_LESSON_LECTURE", null,
                    "USER_ID =? ",
                    new String[]{String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (cursor.moveToNext()) {
                YQPdfInfo info = new YQPdfInfo();
                info.setCourseId(cursor.getInt(cursor.getColumnIndex("COURSE_ID")));
                info.setLessonId(cursor.getInt(cursor.getColumnIndex("LESSON_ID")));
                info.setId(cursor.getInt(cursor.getColumnIndex("LECTURE_ID")));
                info.setType(cursor.getInt(cursor.getColumnIndex("TYPE")));
                info.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                info.setFilePath(cursor.getString(cursor.getColumnIndex("DOWNLOAD_PATH")));
                info.setFileSize(cursor.getLong(cursor.getColumnIndex("SIZE")));
                info.setStartTime(cursor.getLong(cursor.getColumnIndex("START_TIME")));
                info.setPdfUrl(cursor.getString(cursor.getColumnIndex("DOWNLOAD_URL")));
                info.setCanDownload(cursor.getInt(cursor.getColumnIndex("CAN_DOWNLOAD")));
                pdfList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return pdfList;
    }

    /**
     * Counts every row of TABLE_COURSE across all users. COUNT(*) always returns exactly one row,
     * so the loop body runs once.
     */
    public int getCourseCount() {
        if (disabled)
            return 0;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM TABLE_COURSE", null);
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Lets callers know the cache is off; the value was fixed at construction.
     */
    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Remembers the last page shown for a PDF of a lesson, keyed on course, lesson, PDF id and
     * user, and overwrites any earlier page.
     */
    public void savePdfPage(int courseId, int lessonId, int pdfId, int page) {
        if (disabled) {
            return;
        }
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("_id", courseId);
            values.put("LESSON_ID", lessonId);
            values.put("PDF_ID", pdfId);
            values.put("PAGE", page);
            values.put("USER_ID", UserSession.getInstance().getId());

            int count = db.update("TABLE_LESSON_VIDEO_PDF_PAGE",
                    values,
                    "_id=? AND LESSON_ID=? AND PDF_ID=? AND USER_ID =? ",
                    new String[]{String.valueOf(courseId), String.valueOf(lessonId), String.valueOf(pdfId), String.valueOf(UserSession.getInstance().getId())});

            if (count <= 0) {
                db.insert("TABLE_LESSON_VIDEO_PDF_PAGE", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the saved page for that PDF. The loop keeps the last matching row's value, and with no
     * row the result is 0.
     */
    public int getPdfPage(int courseId, int lessonId, int pdfId) {
        if (disabled) {
            return 0;
        }
        int pdf = 0;
        Cursor cursor = null;
        try {
            new JSONArray();

            SQLiteDatabase db = dbHelper.getReadableDatabase();

            cursor = db.query("TABLE_LESSON_VIDEO_PDF_PAGE", new String[]{"PAGE"},
                    "_id=? AND LESSON_ID=? AND PDF_ID=? AND USER_ID =? ",
                    new String[]{String.valueOf(courseId), String.valueOf(lessonId), String.valueOf(pdfId), String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (cursor.moveToNext()) {
                pdf = cursor.getInt(cursor.getColumnIndex("PAGE"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return pdf;
    }

    /**
     * True when any lecture row of the current user has exactly this download path. A null path
     * cannot be bound as a selection argument, so the query throws, the exception is caught and
     * false is returned.
     */
    public boolean isLectureDownloadPathExists(String downloadPath) {
        if (disabled) {
            return false;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("TABLE_LESSON_LECTURE", null,
                    "DOWNLOAD_PATH=? AND USER_ID =? ",
                    new String[]{downloadPath, String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);

            // On a fresh cursor, moveToNext returns true exactly when at least one row exists.
            return cursor.moveToNext();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

}
