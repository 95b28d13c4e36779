/*
 * Caches a user's answers to subject questions in TABLE_SUBJECT_QUESTION_ANSWER. Each row is keyed
 * by question id and question type and holds the long text answer, the selected media as a JSON
 * list, a submit flag and an upload flag. The save methods serialize the media with YQGsonUtils
 * and run an update-then-insert inside a transaction under a lock shared by every instance. The
 * load methods copy the first matching row into a YQQuestion's user answer. markAnswerUploaded
 * sets the upload column, and hasPendingAnswer looks for rows whose upload column is 0. When
 * DatabaseManager reports the database disabled, each method returns at once.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SubjectAnswerStore {

    private AppDatabaseHelper dbHelper;
    private boolean disabled = false;

    /**
     * Unlike the draft store this is a plain class, so each instance reads the helper and the
     * disabled flag when it is constructed.
     */
    public SubjectAnswerStore() {
        dbHelper = DatabaseManager.getInstance().getHelper();
        disabled = DatabaseManager.getInstance().isDisabled();
    }

    /**
     * Static, so saves from different instances still serialize against each other.
     */
    private static final Object LOCK = new Object();

    public void deleteAnswer(int questionId, int questionType) {
        if (disabled) return;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            db.delete("TABLE_SUBJECT_QUESTION_ANSWER", "COLUMN_SUBJECT_QUESTION_ID" + " =" + "? AND " +
                    "COLUMN_SUBJECT_QUESTION_TYPE" + " =" + "? ", new String[]{String.valueOf(questionId), String.valueOf(questionType)});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Narrower than deleteAnswer: the row is removed only when its upload column also equals the
     * given value, for example upload 1 deletes only rows already marked uploaded.
     */
    public void deleteUploadedAnswer(int questionId, int questionType, int upload) {
        if (disabled) return;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            db.delete("TABLE_SUBJECT_QUESTION_ANSWER", "COLUMN_SUBJECT_QUESTION_ID" + " =" + "? AND " +
                    "COLUMN_SUBJECT_QUESTION_UPLOAD" + " =" + "? AND " +
                    "COLUMN_SUBJECT_QUESTION_TYPE" + " =" + "? ", new String[]{String.valueOf(questionId), String.valueOf(upload), String.valueOf(questionType)});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills yqQuestion in place and returns nothing; when no row matches question id, upload value
     * and type, the question is left untouched.
     */
    public void loadAnswer(int questionId, int questionType, int upload, YQQuestion yqQuestion) {
        if (disabled) return;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("TABLE_SUBJECT_QUESTION_ANSWER",
                    new String[]{"COLUMN_SUBJECT_QUESTION_ID", "COLUMN_SUBJECT_QUESTION_TYPE",
                            "COLUMN_SUBJECT_QUESTION_LONG_ANSWER",
                            "COLUMN_SUBJECT_QUESTION_IMG",
                            "COLUMN_SUBJECT_QUESTION_SUBMIT",
                            "COLUMN_SUBJECT_QUESTION_UPLOAD"},
                    "COLUMN_SUBJECT_QUESTION_ID" + " =" + "? AND " + "COLUMN_SUBJECT_QUESTION_UPLOAD" + " =" + "? AND " +
                            "COLUMN_SUBJECT_QUESTION_TYPE" + " =" + "? ",
                    new String[]{String.valueOf(questionId), String.valueOf(upload), String.valueOf(questionType)}, null, null, null);

            // Only the first matching row is read, even if more exist.
            if (cursor.moveToNext()) {

                String longAnswer = cursor.getString(cursor.getColumnIndex("COLUMN_SUBJECT_QUESTION_LONG_ANSWER"));
                String fileList = cursor.getString(cursor.getColumnIndex("COLUMN_SUBJECT_QUESTION_IMG"));
                int answerSubmit = cursor.getInt(cursor.getColumnIndex("COLUMN_SUBJECT_QUESTION_SUBMIT"));

                // Parsing happens before any setter runs, so if the stored media text is not valid
                // JSON the exception is caught and none of the question's fields change.
                JSONArray fileListArr = new JSONArray(fileList);
                ArrayList<LocalMedia> localMedia = YQGsonUtils.fromJson(fileListArr, LocalMedia.class);
                yqQuestion.getUser_answer().setLongAnswer(longAnswer);
                yqQuestion.getUser_answer().setSelectPhoto(localMedia);
                // Only the stored value 1 counts as submitted; 0, 2 or any other value sets false.
                yqQuestion.setAnswerSubmit(answerSubmit == 1 ? true : false);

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
     * Same as loadAnswer but ignores the upload column, so it returns the first row for the id and
     * type whether or not it has been uploaded.
     */
    public void loadAnswerByType(int questionId, int questionType, YQQuestion yqQuestion) {
        if (disabled) return;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("TABLE_SUBJECT_QUESTION_ANSWER",
                    new String[]{"COLUMN_SUBJECT_QUESTION_ID", "COLUMN_SUBJECT_QUESTION_TYPE",
                            "COLUMN_SUBJECT_QUESTION_LONG_ANSWER",
                            "COLUMN_SUBJECT_QUESTION_IMG",
                            "COLUMN_SUBJECT_QUESTION_SUBMIT",
                            "COLUMN_SUBJECT_QUESTION_UPLOAD"},
                    "COLUMN_SUBJECT_QUESTION_ID" + " =" + "? AND " +
                            "COLUMN_SUBJECT_QUESTION_TYPE" + " =" + "? ",
                    new String[]{String.valueOf(questionId), String.valueOf(questionType)}, null, null, null);

            if (cursor.moveToNext()) {

                String longAnswer = cursor.getString(cursor.getColumnIndex("COLUMN_SUBJECT_QUESTION_LONG_ANSWER"));
                String fileList = cursor.getString(cursor.getColumnIndex("COLUMN_SUBJECT_QUESTION_IMG"));
                int answerSubmit = cursor.getInt(cursor.getColumnIndex("COLUMN_SUBJECT_QUESTION_SUBMIT"));

                JSONArray fileListArr = new JSONArray(fileList);
                ArrayList<LocalMedia> localMedia = YQGsonUtils.fromJson(fileListArr, LocalMedia.class);
                yqQuestion.getUser_answer().setLongAnswer(longAnswer);
                yqQuestion.getUser_answer().setSelectPhoto(localMedia);
                yqQuestion.setAnswerSubmit(answerSubmit == 1 ? true : false);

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
     * Writes every column, including both flags; the update matches on id and type only, so an
     * existing row for that pair is overwritten rather than a second row added.
     */
    public void saveFullAnswer(int questionId, int questionType, String longAnswer, int answerSubmit, int answerUpload, List<LocalMedia> localMedia) {
        if (disabled) return;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (LOCK) {
            try {
                // Serialized before the transaction begins, so a serialization failure is caught
                // without any transaction having been opened.
                String fileList = YQGsonUtils.toJson(localMedia);
                db.beginTransaction();

                ContentValues values = new ContentValues();
                values.put("COLUMN_SUBJECT_QUESTION_ID", questionId);
                values.put("COLUMN_SUBJECT_QUESTION_TYPE", questionType);
                values.put("COLUMN_SUBJECT_QUESTION_LONG_ANSWER", longAnswer);
                values.put("COLUMN_SUBJECT_QUESTION_IMG", fileList);
                values.put("COLUMN_SUBJECT_QUESTION_SUBMIT", answerSubmit);
                values.put("COLUMN_SUBJECT_QUESTION_UPLOAD", answerUpload);
                int rows = db.update("TABLE_SUBJECT_QUESTION_ANSWER", values, "COLUMN_SUBJECT_QUESTION_ID" + "=? AND " + "COLUMN_SUBJECT_QUESTION_TYPE" + " =" + "? ", new String[]{String.valueOf(questionId), String.valueOf(questionType)});

                // Zero updated rows means this id and type pair has no row yet, so the same values
                // are inserted.
                if (rows <= 0) {
                    db.insert("TABLE_SUBJECT_QUESTION_ANSWER", null, values);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Like saveFullAnswer but leaves the upload column out of the values, so an update keeps the
     * row's existing upload flag.
     */
    public void saveAnswerWithSubmit(int questionId, int questionType, String longAnswer, int answerSubmit, List<LocalMedia> localMedia) {
        if (disabled) return;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (LOCK) {
            try {
                String fileList = YQGsonUtils.toJson(localMedia);
                db.beginTransaction();

                ContentValues values = new ContentValues();
                values.put("COLUMN_SUBJECT_QUESTION_ID", questionId);
                values.put("COLUMN_SUBJECT_QUESTION_TYPE", questionType);
                values.put("COLUMN_SUBJECT_QUESTION_LONG_ANSWER", longAnswer);
                values.put("COLUMN_SUBJECT_QUESTION_IMG", fileList);
                values.put("COLUMN_SUBJECT_QUESTION_SUBMIT", answerSubmit);
                int rows = db.update("TABLE_SUBJECT_QUESTION_ANSWER", values, "COLUMN_SUBJECT_QUESTION_ID" + "=? AND " + "COLUMN_SUBJECT_QUESTION_TYPE" + " =" + "? ", new String[]{String.valueOf(questionId), String.valueOf(questionType)});

                // On this insert path the upload column gets whatever the table default is, since
                // it is not in the values.
                if (rows <= 0) {
                    db.insert("TABLE_SUBJECT_QUESTION_ANSWER", null, values);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Writes text and media only; on update the submit and upload flags keep their stored values,
     * and on insert they are left to the table defaults.
     */
    public void saveAnswerMedia(int questionId, int questionType, String longAnswer, List<LocalMedia> localMedia) {
        if (disabled) return;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (LOCK) {
            try {
                String fileList = YQGsonUtils.toJson(localMedia);
                db.beginTransaction();

                ContentValues values = new ContentValues();
                values.put("COLUMN_SUBJECT_QUESTION_ID", questionId);
                values.put("COLUMN_SUBJECT_QUESTION_TYPE", questionType);
                values.put("COLUMN_SUBJECT_QUESTION_LONG_ANSWER", longAnswer);
                values.put("COLUMN_SUBJECT_QUESTION_IMG", fileList);
                int rows = db.update("TABLE_SUBJECT_QUESTION_ANSWER", values, "COLUMN_SUBJECT_QUESTION_ID" + "=? AND " + "COLUMN_SUBJECT_QUESTION_TYPE" + " =" + "? ", new String[]{String.valueOf(questionId), String.valueOf(questionType)});

                if (rows <= 0) {
                    db.insert("TABLE_SUBJECT_QUESTION_ANSWER", null, values);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns true as soon as one qualifying question has a matching row, closing that cursor in
     * finally; an empty list or no matches returns false.
     */
    public boolean hasPendingAnswer(List<YQQuestion> yqQuestions) {

        if (disabled) return false;

        for (YQQuestion item : yqQuestions) {

            // Questions with any other render mode are skipped without a query.
            if (item.getRenderMode() == 3) {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                Cursor cursor = null;
                try {
                    // rows of type 2 that have not been uploaded yet
                    cursor = db.query("TABLE_SUBJECT_QUESTION_ANSWER",
                            new String[]{"COLUMN_SUBJECT_QUESTION_ID", "COLUMN_SUBJECT_QUESTION_TYPE",
                                    "COLUMN_SUBJECT_QUESTION_LONG_ANSWER",
                                    "COLUMN_SUBJECT_QUESTION_IMG",
                                    "COLUMN_SUBJECT_QUESTION_SUBMIT"}, "COLUMN_SUBJECT_QUESTION_ID" + " =" + "? AND " +
                                    "COLUMN_SUBJECT_QUESTION_UPLOAD" + " =" + "? AND " +
                                    "COLUMN_SUBJECT_QUESTION_TYPE" + " =" + "? ",
                            new String[]{String.valueOf(item.getId()), String.valueOf(0), String.valueOf(2)}, null, null, null);

                    // Any row at all is enough; no column of the result is read.
                    if (cursor.moveToNext()) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Changes only the upload flag of an existing row; unlike the save methods it never inserts,
     * so with no row for the id and type nothing is written.
     */
    public void markAnswerUploaded(int questionId, int questionType, int answerUpload) {
        if (disabled) return;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (LOCK) {
            try {
                db.beginTransaction();

                ContentValues values = new ContentValues();
                values.put("COLUMN_SUBJECT_QUESTION_ID", questionId);
                values.put("COLUMN_SUBJECT_QUESTION_TYPE", questionType);
                values.put("COLUMN_SUBJECT_QUESTION_UPLOAD", answerUpload);
                // Setting id and type again to the same values they are matched on leaves those
                // columns unchanged; only the upload value actually differs.
                db.update("TABLE_SUBJECT_QUESTION_ANSWER", values, "COLUMN_SUBJECT_QUESTION_ID" + "=? AND " + "COLUMN_SUBJECT_QUESTION_TYPE" + " =" + "? ", new String[]{String.valueOf(questionId), String.valueOf(questionType)});

                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }

    }
}
