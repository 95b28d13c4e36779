/*
 * Caches homework data for the signed-in user in local SQLite tables: homework JSON with its
 * finished flag, limit and elapsed times, the question list, per-question pending answers, and
 * finished homework records. Every read, write and delete adds USER_ID from UserSession at call
 * time. This keeps rows from different users in the same database apart. Writes follow one upsert
 * pattern: update the rows matching the key, and insert only when no row changed. Exceptions are
 * caught inside each method, so callers get defaults (null, 0, false, an empty list or a blank
 * record) rather than errors. A disabled manager turns every database method into a no-op that
 * returns those defaults.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.logicprocessor.model.course.YQHomeWorkRecord;
import com.zalravia.logicprocessor.model.course.YQHomework;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkDao {
    /**
     * Source of the SQLite connections, fetched once from the DatabaseManager singleton; each
     * method opens its database from it on every call.
     */
    private QuestionBankDatabase dbHelper;
    /**
     * Snapshot of DatabaseManager.isDisabled() taken at construction. A later change in the
     * manager is not seen by this instance, so a new instance is needed to pick it up. When true,
     * each database method returns its default without touching the database.
     */
    private boolean disabled;

    public HomeworkDao() {
        dbHelper = DatabaseManager.getInstance()
                .getQuestionBankDatabase();
        disabled = DatabaseManager.getInstance().isDisabled();
    }

    private String buildPlaceholders(int size) {
        if (size < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder result = new StringBuilder(size * 2 - 1);
            result.append("(?");
            for (int i = 1; i < size; i++) {
                result.append(",?");
            }
            return result.append(")").toString();
        }
    }

    /**
     * Removes the stored record whose id and user match. A missing row is no error, since delete
     * then simply affects zero rows.
     */
    public void deleteHomeworkRecord(int homeworkResultId) {
        if (disabled) {
            return;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            db.delete("TABLE_OBJECT_HOMEWORK_RECORD", "COLUMN_OBJECT_HOMEWORK_RECORD_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(homeworkResultId), String.valueOf(UserSession.getInstance().getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every pending answer row of the homework for the current user regardless of chapter
     * and level, so it also removes rows written by savePendingRecordByChapter.
     */
    public void deletePendingRecords(int homeworkId) {
        if (disabled) {
            return;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            db.delete("TABLE_OBJECT_HOMEWORK_PENDING_RECORD", "COLUMN_OBJECT_HOMEWORK_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(homeworkId), String.valueOf(UserSession.getInstance().getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Narrower than deletePendingRecords: only rows matching homework, chapter and level together
     * are removed, leaving the homework's other chapters and levels intact.
     */
    public void deletePendingRecordsByChapter(int homeworkId,int chapterId,int levelId){
        if (disabled) {
            return;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            db.delete("TABLE_OBJECT_HOMEWORK_PENDING_RECORD",
                    "COLUMN_OBJECT_HOMEWORK_ID=? AND CHAPTER_ID=? AND LEVEL_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(homeworkId), String.valueOf(chapterId),String.valueOf(levelId),String.valueOf(UserSession.getInstance().getId())});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses only the first matching row. The JSON column is parsed to a JSONObject and then mapped
     * to YQHomework. The separate finished column then overwrites whatever flag the JSON held, so
     * markFinished takes effect without rewriting the JSON. Malformed JSON is caught and yields
     * null, the same result as no row.
     */
    public YQHomework getHomework(int homeworkId) {
        if (disabled) {
            return null;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("TABLE_OBJECT_HOMEWORK", new String[]{"COLUMN_OBJECT_HOMEWORK_DATA_JSON",
                            "COLUMN_OBJECT_HOMEWORK_FINISHED",},
                    "COLUMN_OBJECT_HOMEWORK_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(homeworkId), String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            while (cursor.moveToNext()) {
                String homeworkDataJson = cursor.getString(cursor.getColumnIndex("COLUMN_OBJECT_HOMEWORK_DATA_JSON"));
                int isFinished = cursor.getInt(cursor.getColumnIndex("COLUMN_OBJECT_HOMEWORK_FINISHED"));
                JSONObject jsonObject = new JSONObject(homeworkDataJson);
                YQHomework homeworkData = YQGsonUtils.fromJson(jsonObject, YQHomework.class);
                homeworkData.setIsFinished(isFinished);
                return homeworkData;
            }
        } catch(Exception e){
            e.printStackTrace();
        } finally{
            // The finally block runs even after the early return inside the loop, so the cursor is
            // released on every path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * A result of 0 means disabled, no row, or a stored 0 alike, so callers cannot tell these
     * cases apart.
     */
    public int getLimitTime(int homeworkId) {
        if (disabled) {
            return 0;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("TABLE_OBJECT_HOMEWORK", new String[]{"COLUMN_OBJECT_HOMEWORK_LIMIT_TIME"},
                    "COLUMN_OBJECT_HOMEWORK_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(homeworkId), String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            while (cursor.moveToNext()) {
                return cursor.getInt(cursor.getColumnIndex("COLUMN_OBJECT_HOMEWORK_LIMIT_TIME"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return 0;
    }

    public int getLimitTimeByChapter(int homeworkId, int courseId, int chapterId) {
        if (disabled) {
            return 0;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("TABLE_OBJECT_HOMEWORK", new String[]{"COLUMN_OBJECT_HOMEWORK_LIMIT_TIME"},
                    "COLUMN_OBJECT_HOMEWORK_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(chapterId), String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            while (cursor.moveToNext()) {
                return cursor.getInt(cursor.getColumnIndex("COLUMN_OBJECT_HOMEWORK_LIMIT_TIME"));
            }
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
     * Unlike getHomework this never returns null. It starts from an empty YQHomeWorkRecord and
     * returns that as is when disabled, when no row exists, or when the JSON is null or
     * unparsable. If several rows match, each parsed row replaces the previous one, so the last
     * row read wins.
     */
    public YQHomeWorkRecord getHomeworkRecord(int homeworkResultId){
        YQHomeWorkRecord homeWorkRecord = new YQHomeWorkRecord();
        if (disabled) {
            return homeWorkRecord;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(
                    "TABLE_OBJECT_HOMEWORK_RECORD", null,
                    "USER_ID=? AND COLUMN_OBJECT_HOMEWORK_RECORD_ID=?",
                    new String[]{String.valueOf(UserSession.getInstance().getId()), String.valueOf(homeworkResultId)}, null, null, null);
            while (cursor.moveToNext()) {
                String homeworkResultJson = cursor.getString(cursor.getColumnIndex("COLUMN_OBJECT_HOMEWORK_RECORD_JSON"));
                if (homeworkResultJson != null){
                    JSONObject homeworkResultObject = null;
                    // A parse failure is handled here rather than by the outer catch, so the loop
                    // continues and keeps the record from an earlier row, or the empty one.
                    try {
                        homeworkResultObject = new JSONObject(homeworkResultJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (homeworkResultObject != null){
                        homeWorkRecord = YQGsonUtils.fromJson(homeworkResultObject,YQHomeWorkRecord.class);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return homeWorkRecord;
    }

    /**
     * Returns the stored elapsed time as a long, or 0 when disabled or when no row exists; the
     * unit is whatever updateElapsedTime was given.
     */
    public long getElapsedTime(int homeworkId) {
        if (disabled) {
            return 0;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("TABLE_OBJECT_HOMEWORK", new String[]{"COLUMN_OBJECT_HOMEWORK_ELAPSED_TIME"},
                    "COLUMN_OBJECT_HOMEWORK_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(homeworkId), String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            while (cursor.moveToNext()) {
                return cursor.getLong(cursor.getColumnIndex("COLUMN_OBJECT_HOMEWORK_ELAPSED_TIME"));
            }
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
     * Builds the question list from every matching row in cursor order. One malformed row ends the
     * loop through the outer catch, so the list then holds only the questions parsed before it.
     */
    public ArrayList<YQQuestion> getQuestions(int homeworkId) {
        ArrayList<YQQuestion> questions = new ArrayList<>();
        if (disabled) {
            return questions;
        }
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            cursor = db.query("TABLE_OBJECT_HOMEWORK_QUESTION", new String[]{"TABLE_OBJECT_HOMEWORK_QUESTION_JSON"},
                    "COLUMN_OBJECT_HOMEWORK_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(homeworkId), String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            while (cursor.moveToNext()) {
                String questionJson = cursor.getString(cursor.getColumnIndex("TABLE_OBJECT_HOMEWORK_QUESTION_JSON"));
                JSONObject jsonObj = new JSONObject(questionJson);
                questions.add(YQGsonUtils.fromJson(jsonObj, YQQuestion.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return questions;
    }

    /**
     * Rebuilds questions from pending answer rows written by savePendingRecord or
     * savePendingRecordByChapter. Each YQQuestion gets only its id, answer, correctness and
     * timing, not the full question JSON kept by saveQuestions.
     */
    public List<YQQuestion> getPendingQuestions(int homeworkId) {
        List<YQQuestion> questions = new ArrayList<>();
        if (disabled) {
            return questions;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("TABLE_OBJECT_HOMEWORK_PENDING_RECORD", null,
                    "COLUMN_OBJECT_HOMEWORK_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(homeworkId), String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            while (cursor.moveToNext()) {
                YQQuestion question = new YQQuestion();
                question.setId(cursor.getInt(cursor.getColumnIndex("QUESTION_ID")));
                String userAnswers = cursor.getString(cursor.getColumnIndex("ANSWER"));
                ArrayList<String> answer=new ArrayList<>();
                // Flatten a nested answer array, falling back to a flat one
                try{
                    // Example: an ANSWER of [["a","b"],["c"]] flattens to a, b, c and is
                    // re-serialised as one flat list. When this nested parse throws, the fallback
                    // below reads the value as a flat String array instead, so a flat list stays
                    // flat.
                    String[][] answers=YQGsonUtils.fromJson(userAnswers,String[][].class);
                    for (int i=0;i<answers.length;i++){
                        answer.addAll(Arrays.asList(answers[i]));
                    }
                    userAnswers = YQGsonUtils.toJson(answer);
                }catch (Exception e){
                    // If neither form parses, the empty inner catch leaves userAnswers as the raw
                    // stored string.
                    try{
                        answer.addAll(Arrays.asList(YQGsonUtils.fromJson(userAnswers,String[].class)));
                        userAnswers = YQGsonUtils.toJson(answer);
                    }catch (Exception e1){

                    }
                }
                question.setUserAnswer(userAnswers);
                question.setCorrect(cursor.getInt(cursor.getColumnIndex("CORRECT")));
                question.setAnswerTime(cursor.getLong(cursor.getColumnIndex("ANSWER_TIME")));
                // The same ANSWER_TIME value also becomes the user answer's elapsed time, cast to
                // int, so values beyond the int range wrap.
                question.getUser_answer().setElapsedTime((int)cursor.getLong(cursor.getColumnIndex("ANSWER_TIME")));
                question.getUser_answer().setTimeout(cursor.getInt(cursor.getColumnIndex("TIME_OUT")));

                questions.add(question);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return questions;
    }

    /**
     * Upserts one homework row keyed by homework id and user, storing the whole object as JSON
     * together with the course, lesson and finished columns. The limit and elapsed time columns
     * are not in the values, so an update keeps what updateLimitTime and updateElapsedTime stored.
     */
    public void saveHomework(YQHomework homework, int courseId, int lessonId) {
        if (disabled) {
            return;
        }
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("COLUMN_OBJECT_HOMEWORK_ID", homework.getId());
            values.put("COLUMN_OBJECT_HOMEWORK_COURSE_ID", courseId);
            values.put("USER_ID", UserSession.getInstance().getId());
            values.put("COLUMN_OBJECT_HOMEWORK_LESSON_ID", lessonId);
            values.put("COLUMN_OBJECT_HOMEWORK_FINISHED", homework.getIsFinished());
            values.put("COLUMN_OBJECT_HOMEWORK_DATA_JSON", YQGsonUtils.toJson(homework));
            // update returns the number of changed rows, and only when that is 0 is a new row
            // inserted. Saving the same homework twice therefore leaves one row.
            if (db.update("TABLE_OBJECT_HOMEWORK", values,
                    "COLUMN_OBJECT_HOMEWORK_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(homework.getId()), String.valueOf(UserSession.getInstance().getId())}) <= 0) {
                db.insert("TABLE_OBJECT_HOMEWORK", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts each question keyed by homework, question id and user inside one transaction. A null
     * list returns at once, and an empty list commits a transaction with no writes.
     */
    public void saveQuestions(ArrayList<YQQuestion> questions, int homeworkId, int courseId) {
        if (disabled) {
            return;
        }
        if (questions == null) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The lock is this instance, so it only serialises saveQuestions calls on the same
        // HomeworkDao object; separate instances do not wait on each other here.
        synchronized (this) {
            try {
                db.beginTransaction();
                for (YQQuestion question : questions) {
                    ContentValues values = new ContentValues();
                    values.put("COLUMN_OBJECT_HOMEWORK_ID", homeworkId);
                    values.put("USER_ID", UserSession.getInstance().getId());
                    values.put("COLUMN_OBJECT_HOMEWORK_COURSE_ID", courseId);
                    values.put("TABLE_OBJECT_HOMEWORK_QUESTION_ID", question.getId());
                    values.put("TABLE_OBJECT_HOMEWORK_QUESTION_JSON", YQGsonUtils.toJson(question));
                    if (db.update("TABLE_OBJECT_HOMEWORK_QUESTION", values,
                            "COLUMN_OBJECT_HOMEWORK_ID=? AND TABLE_OBJECT_HOMEWORK_QUESTION_ID=?AND  USER_ID=?",
                            new String[]{String.valueOf(homeworkId), String.valueOf(question.getId()), String.valueOf(UserSession.getInstance().getId())}) <= 0) {
                        db.insert("TABLE_OBJECT_HOMEWORK_QUESTION", null, values);
                    }
                }
                // Marked successful only after every question is written. If any write throws,
                // this step is skipped and endTransaction rolls back the whole batch, so no
                // partial list is saved.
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
     * Uses the same row mapping and answer flattening as getPendingQuestions, but also filters by
     * chapter and level, so only rows from savePendingRecordByChapter with those ids are returned.
     */
    public List<YQQuestion> getPendingQuestionsByChapter(int homeworkId,int chapterId,int levelId) {
        List<YQQuestion> questions = new ArrayList<>();
        if (disabled) {
            return questions;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("TABLE_OBJECT_HOMEWORK_PENDING_RECORD", null,
                    "COLUMN_OBJECT_HOMEWORK_ID=? AND CHAPTER_ID=? AND LEVEL_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(homeworkId), String.valueOf(chapterId),String.valueOf(levelId),String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            while (cursor.moveToNext()) {
                YQQuestion question = new YQQuestion();
                question.setId(cursor.getInt(cursor.getColumnIndex("QUESTION_ID")));
                String userAnswers = cursor.getString(cursor.getColumnIndex("ANSWER"));
                ArrayList<String> answer=new ArrayList<>();
                // Flatten a nested answer array, falling back to a flat one
                try{
                    String[][] answers=YQGsonUtils.fromJson(userAnswers,String[][].class);
                    for (int i=0;i<answers.length;i++){
                        answer.addAll(Arrays.asList(answers[i]));
                    }
                    userAnswers = YQGsonUtils.toJson(answer);
                }catch (Exception e){
                    try{
                        answer.addAll(Arrays.asList(YQGsonUtils.fromJson(userAnswers,String[].class)));
                        userAnswers = YQGsonUtils.toJson(answer);
                    }catch (Exception e1){

                    }
                }
                question.setUserAnswer(userAnswers);
                question.setCorrect(cursor.getInt(cursor.getColumnIndex("CORRECT")));
                question.setAnswerTime(cursor.getLong(cursor.getColumnIndex("ANSWER_TIME")));
                question.getUser_answer().setTimeout(cursor.getInt(cursor.getColumnIndex("TIME_OUT")));

                questions.add(question);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return questions;
    }

    /**
     * Only checks whether the cursor has a first row. No column is read, so the content of the
     * answers does not matter.
     */
    public boolean hasPendingRecords(int homeworkId) {
        if (disabled) {
            return false;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("TABLE_OBJECT_HOMEWORK_PENDING_RECORD", null,
                    "COLUMN_OBJECT_HOMEWORK_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(homeworkId), String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            // Returning inside try still runs the finally block, so the cursor is closed before
            // the result reaches the caller.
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

    /**
     * Sets only the finished column and leaves the JSON from saveHomework unchanged, which is why
     * getHomework reads this column over the JSON flag. No row is created if the homework was
     * never saved.
     */
    public void markFinished(int homeworkId) {
        if (disabled) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("COLUMN_OBJECT_HOMEWORK_FINISHED", 1);
            db.update("TABLE_OBJECT_HOMEWORK", values, "COLUMN_OBJECT_HOMEWORK_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(homeworkId), String.valueOf(UserSession.getInstance().getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Update only: with no existing homework row the limit is dropped, whereas saveLimitTime
     * inserts a row when none matches.
     */
    public void updateLimitTime(int homeworkId, int limitTime) {
        if (disabled) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("COLUMN_OBJECT_HOMEWORK_LIMIT_TIME", limitTime);
            db.update("TABLE_OBJECT_HOMEWORK", values, "COLUMN_OBJECT_HOMEWORK_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(homeworkId), String.valueOf(UserSession.getInstance().getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts a limit-time row for a chapter level, with level stored both as the homework id key
     * and as LEVEL_ID. A later getLimitTime(level) for the same user therefore reads this value.
     * The limit is logged before the disabled check, so it is logged even when nothing is stored.
     */
    public void saveLimitTime(int courseId, int chapterId, int level, int limitTime) {
        LogUtils2.logError("updateHomeworkLimitTime"+limitTime);
        if (disabled) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("COLUMN_OBJECT_HOMEWORK_LIMIT_TIME", limitTime);
            values.put("COLUMN_OBJECT_HOMEWORK_ID", level);
            values.put("CHAPTER_ID", chapterId);
            values.put("LEVEL_ID", level);
            values.put("USER_ID", UserSession.getInstance().getId());
            if (db.update("TABLE_OBJECT_HOMEWORK", values, "COLUMN_OBJECT_HOMEWORK_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(level), String.valueOf(UserSession.getInstance().getId())})==0) {
                db.insert("TABLE_OBJECT_HOMEWORK", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Upserts the record JSON keyed by record id and user. getHomeworkRecord reads it back and
     * deleteHomeworkRecord removes it.
     */
    public void saveHomeworkRecord(YQHomeWorkRecord homeworkResult,int homeworkResultId) {
        if (disabled) {
            return;
        }
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("COLUMN_OBJECT_HOMEWORK_RECORD_ID", homeworkResultId);
            values.put("USER_ID", UserSession.getInstance().getId());
            values.put("COLUMN_OBJECT_HOMEWORK_RECORD_JSON", YQGsonUtils.toJson(homeworkResult));
            if (db.update("TABLE_OBJECT_HOMEWORK_RECORD", values,
                    "COLUMN_OBJECT_HOMEWORK_RECORD_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(homeworkResultId), String.valueOf(UserSession.getInstance().getId())}) <= 0) {
                db.insert("TABLE_OBJECT_HOMEWORK_RECORD", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateElapsedTimeByChapter(int homeworkId,int courseId,int chapterId,long elapsedTime) {
        if (disabled) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("COLUMN_OBJECT_HOMEWORK_ELAPSED_TIME", elapsedTime);
            db.update("TABLE_OBJECT_HOMEWORK", values,
                    "COLUMN_OBJECT_HOMEWORK_ID=? AND CHAPTER_ID=? AND LEVEL_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(homeworkId),String.valueOf(courseId),String.valueOf(chapterId), String.valueOf(UserSession.getInstance().getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Update only: no elapsed time is stored for a homework without a row, and getElapsedTime
     * keeps returning 0 for it.
     */
    public void updateElapsedTime(int homeworkId, long elapsedTime) {
        if (disabled) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("COLUMN_OBJECT_HOMEWORK_ELAPSED_TIME", elapsedTime);
            db.update("TABLE_OBJECT_HOMEWORK", values, "COLUMN_OBJECT_HOMEWORK_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(homeworkId), String.valueOf(UserSession.getInstance().getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores one answer per homework, question and user, so answering the same question again
     * overwrites the earlier row rather than adding one. CHAPTER_ID and LEVEL_ID are not set by
     * this method.
     */
    public void savePendingRecord(int homeworkId, long qustionId, String answer, int correct, long answerTime, int timeout) {
        if (disabled) {
            return;
        }
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("COLUMN_OBJECT_HOMEWORK_ID", homeworkId);
            values.put("QUESTION_ID", qustionId);
            values.put("ANSWER", answer);
            values.put("CORRECT", correct);
            values.put("ANSWER_TIME", answerTime);
            values.put("TIME_OUT", timeout);
            values.put("USER_ID", UserSession.getInstance().getId());
            if (db.update("TABLE_OBJECT_HOMEWORK_PENDING_RECORD", values,
                    "COLUMN_OBJECT_HOMEWORK_ID=? AND QUESTION_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(homeworkId), String.valueOf(qustionId), String.valueOf(UserSession.getInstance().getId())}) <= 0) {
                db.insert("TABLE_OBJECT_HOMEWORK_PENDING_RECORD", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The key adds chapter and level, so the same question answered in two levels keeps two rows.
     * deletePendingRecords for the homework still removes all of them.
     */
    public void savePendingRecordByChapter(int homeworkId, long qustionId, String answer, int correct, long answerTime, int timeout,int chapterId,int levelId) {
        if (disabled) {
            return;
        }
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("COLUMN_OBJECT_HOMEWORK_ID", homeworkId);
            values.put("QUESTION_ID", qustionId);
            values.put("ANSWER", answer);
            values.put("CORRECT", correct);
            values.put("ANSWER_TIME", answerTime);
            values.put("TIME_OUT", timeout);
            values.put("USER_ID", UserSession.getInstance().getId());
            values.put("CHAPTER_ID",chapterId);
            values.put("LEVEL_ID",levelId);
            if (db.update("TABLE_OBJECT_HOMEWORK_PENDING_RECORD", values,
                    "COLUMN_OBJECT_HOMEWORK_ID=? AND QUESTION_ID=? AND CHAPTER_ID=? AND LEVEL_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(homeworkId), String.valueOf(qustionId),String.valueOf(chapterId),String.valueOf(levelId) ,String.valueOf(UserSession.getInstance().getId())}) <= 0) {
                db.insert("TABLE_OBJECT_HOMEWORK_PENDING_RECORD", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- Names the homework exam screen calls; each hands the work to a method above. ----

    /** Same as savePendingRecord. */
    public void saveAnswer(int homeworkId, long questionId, String answer, int correct, long answerTime, int timeout) {
        // Because it delegates, the disabled check and the per-user scoping of savePendingRecord
        // apply here too.
        savePendingRecord(homeworkId, questionId, answer, correct, answerTime, timeout);
    }

    /** Same as hasPendingRecords. */
    public boolean hasAnswers(int homeworkId) {
        return hasPendingRecords(homeworkId);
    }

    /** Same as deletePendingRecords. */
    public void clearAnswers(int homeworkId) {
        deletePendingRecords(homeworkId);
    }

    /** Same as updateElapsedTime. */
    public void saveUsedTime(int homeworkId, long elapsedTime) {
        // Writes only through an update, so nothing is kept until saveHomework has created the
        // homework row.
        updateElapsedTime(homeworkId, elapsedTime);
    }

    /** Same as updateLimitTime. */
    public void saveTimeLeft(int homeworkId, int limitTime) {
        // Writes the limit-time column, so the remaining time stored here replaces the homework's
        // limit, and getTimeLeft reads it back.
        updateLimitTime(homeworkId, limitTime);
    }

    /** Same as getLimitTime. */
    public int getTimeLeft(int homeworkId) {
        // Returns 0 both when nothing is stored and when the manager is disabled, the same as
        // getLimitTime.
        return getLimitTime(homeworkId);
    }
}
