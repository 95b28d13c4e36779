/*
 * Tracks, per user, question and video, whether a parsing video was played and which evaluation
 * was chosen, in TABLE_VIDEO_PARSING_EVALUATION. savePlay and saveEvaluation update the current
 * user's matching row and insert only when none matched, so a single row can carry both PLAY and
 * EVALUATION_TYPE. getPlay and getEvaluationType return -1 when disabled, when no row exists or on
 * error. clearAll deletes the rows of all users.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalravia.base.model.UserSession;

public class VideoEvaluationCache {

    /**
     * Static helper shared by all calls, set once by the private constructor.
     */
    private static AppDatabaseHelper dbHelper;

    private static volatile boolean disabled;

    public static VideoEvaluationCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static final VideoEvaluationCache INSTANCE = new VideoEvaluationCache();
    }

    public void clearAll() {
        try {
            if (VideoEvaluationCache.disabled) {
                return;
            }

            SQLiteDatabase writableDatabase = VideoEvaluationCache.dbHelper.getWritableDatabase();

            synchronized (this) {
                try {
                    writableDatabase.delete("TABLE_VIDEO_PARSING_EVALUATION", null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the PLAY column for the current user; if several rows match, the last one visited
     * wins.
     */
    public int getPlay(int questionId, int videoId) {
        if (disabled) {
            return -1;
        }

        Cursor cursor = null;
        int play = -1;
        try {
            SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
            cursor = readableDatabase.query("TABLE_VIDEO_PARSING_EVALUATION",
                    new String[]{"PLAY"},
                    "QUESTION_ID=? AND VIDEO_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(questionId), String.valueOf(videoId), String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (cursor.moveToNext()) {
                play = cursor.getInt(cursor.getColumnIndex("PLAY"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return play;
    }

    /**
     * Selects every column but reads only EVALUATION_TYPE; the last matching row wins.
     */
    public int getEvaluationType(int questionId, int videoId) {
        if (disabled) {
            return -1;
        }

        Cursor cursor = null;
        int evaluationType = -1;
        try {
            SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
            cursor = readableDatabase.query("TABLE_VIDEO_PARSING_EVALUATION",
                    null,
                    "QUESTION_ID=? AND VIDEO_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(questionId), String.valueOf(videoId), String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (cursor.moveToNext()) {
                evaluationType = cursor.getInt(cursor.getColumnIndex("EVALUATION_TYPE"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return evaluationType;
    }

    /**
     * An upsert on (question, video, current user) that sets PLAY to 1.
     */
    public void savePlay(int questionId,int videoId) {
        if (disabled) {
            return;
        }

        try {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put("VIDEO_ID", videoId);
            contentValues.put("PLAY", 1);
            contentValues.put("QUESTION_ID", questionId);

            // VIDEO_ID and QUESTION_ID are rewritten with the same values they are matched on, so
            // only PLAY actually changes.
            int update = writableDatabase.update("TABLE_VIDEO_PARSING_EVALUATION",
                    contentValues, "VIDEO_ID=? AND QUESTION_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(videoId), String.valueOf(questionId), String.valueOf(UserSession.getInstance().getId())});

            // update returns the number of rows changed; 0 means the user has no row yet. For
            // example, savePlay(5, 8) on an empty table inserts {QUESTION_ID 5, VIDEO_ID 8, PLAY
            // 1, USER_ID u}.
            if (update <= 0) {
                contentValues.put("VIDEO_ID", videoId);
                contentValues.put("PLAY", 1);
                contentValues.put("QUESTION_ID", questionId);
                // USER_ID is added only for the insert, since the update already matches it in its
                // where clause.
                contentValues.put("USER_ID", UserSession.getInstance().getId());
                writableDatabase.insert("TABLE_VIDEO_PARSING_EVALUATION", null, contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same upsert as savePlay but for EVALUATION_TYPE. Following the savePlay(5, 8) example,
     * saveEvaluation(5, 8, 2) updates that row and leaves PLAY at 1.
     */
    public void saveEvaluation(int questionId,int videoId, int evaluationType) {
        if (disabled) {
            return;
        }

        try {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put("VIDEO_ID", videoId);
            contentValues.put("EVALUATION_TYPE", evaluationType);
            contentValues.put("QUESTION_ID", questionId);

            int update = writableDatabase.update("TABLE_VIDEO_PARSING_EVALUATION",
                    contentValues, "VIDEO_ID=? AND QUESTION_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(videoId), String.valueOf(questionId), String.valueOf(UserSession.getInstance().getId())});

            // An insert from here sets no PLAY value, so the column keeps whatever default the
            // table defines.
            if (update <= 0) {
                contentValues.put("VIDEO_ID", videoId);
                contentValues.put("EVALUATION_TYPE", evaluationType);
                contentValues.put("QUESTION_ID", questionId);
                contentValues.put("USER_ID", UserSession.getInstance().getId());
                writableDatabase.insert("TABLE_VIDEO_PARSING_EVALUATION", null, contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigns the static fields from DatabaseManager when the holder first creates the instance.
     */
    private VideoEvaluationCache() {
        VideoEvaluationCache.dbHelper = DatabaseManager.getInstance().getDatabaseHelper();
        VideoEvaluationCache.disabled = DatabaseManager.getInstance().isDisabled();
    }
}
