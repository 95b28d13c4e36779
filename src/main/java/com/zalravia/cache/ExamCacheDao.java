package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalravia.base.model.UserSession;
import com.zalravia.logicprocessor.model.activitys.api.YQActivityListsModel;
import com.zalravia.logicprocessor.model.mission.YQExam;
import com.zalravia.logicprocessor.model.mission.YQExamProvinceSegment;
import com.zalravia.logicprocessor.model.mission.YQExamProvinces;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloaded past papers (TABLE_EXAM with their questions in TABLE_EXAM_QUESTION), their results
 * (TABLE_EXAM_RESULTS: state 0 waits for upload, 1 is on the server), the province lists per exam
 * (TABLE_EXAM_PROVINCE) and the home activity lists (TABLE_HOME_ACTIVITIES), in QUESTION_BANK_DB.
 * Exams and questions are shared by all users; results, provinces and activities are per user.
 * While the database is disabled, writes do nothing and reads return empty values.
 */
public class ExamCacheDao {

    private static final int RESULT_UNSUBMITTED = 0;
    private static final int RESULT_SUBMITTED = 1;

    // transient: a reply model that Gson fills (YQExamSubmitModel) holds one of these DAOs
    private final transient AppDatabaseHelper dbHelper;
    private final boolean disabled;

    public ExamCacheDao() {
        dbHelper = DatabaseManager.getInstance().getDatabaseHelper();
        disabled = DatabaseManager.getInstance().isDisabled();
    }

    private static String userId() {
        return String.valueOf(UserSession.getInstance().getId());
    }

    private static String flag(boolean value) {
        return value ? "1" : "0";
    }

    // ---- exams ----

    /** Stores (or replaces) the exam with its map and the segment it was downloaded under. */
    public void saveExam(YQExam exam, int mapId, YQExamProvinceSegment provinceSegment) {
        if (disabled || exam == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("EXAM_ID", exam.getId());
        values.put("MAP_ID", mapId);
        values.put("EXAM_FINISHED", exam.getFinished());
        values.put("EXAM_IS_REAL", exam.isReal() ? 1 : 0);
        if (provinceSegment != null) {
            values.put("EXAM_TYPE", provinceSegment.getExam());
            values.put("EXAM_DIMENSION", provinceSegment.getDimension());
            values.put("EXAM_PROVINCE_SEGMENT", provinceSegment.getProvinceSegment());
        }
        values.put("EXAM_JSON", YQGsonUtils.toJson(exam));
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("TABLE_EXAM", "EXAM_ID=?", new String[]{String.valueOf(exam.getId())});
            db.insert("TABLE_EXAM", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The stored exam, or null. */
    public YQExam getExam(int examId) {
        List<YQExam> exams = queryExams("EXAM_ID=?", new String[]{String.valueOf(examId)});
        return exams.isEmpty() ? null : exams.get(0);
    }

    /** The map's stored exams of the given kind (real papers or mocks). */
    public List<YQExam> getExams(int mapId, boolean isReal) {
        return queryExams("MAP_ID=? AND EXAM_IS_REAL=?", new String[]{String.valueOf(mapId), flag(isReal)});
    }

    /** The exams stored under this exam, dimension and province segment. */
    public List<YQExam> getSegmentExams(String exam, String dimension, String provinceSegment, boolean isReal) {
        return queryExams("EXAM_TYPE=? AND EXAM_DIMENSION=? AND EXAM_PROVINCE_SEGMENT=? AND EXAM_IS_REAL=?",
                new String[]{exam, dimension, provinceSegment, flag(isReal)});
    }

    /** The first exam stored under this segment, or null. */
    public YQExam getExamBySegment(String exam, String dimension, String provinceSegment, boolean isReal) {
        List<YQExam> exams = getSegmentExams(exam, dimension, provinceSegment, isReal);
        return exams.isEmpty() ? null : exams.get(0);
    }

    /** Same as getExamBySegment: non-null when something is stored under the segment. */
    public Object getProvinceSegment(String exam, String dimension, String provinceSegment, boolean isReal) {
        return getExamBySegment(exam, dimension, provinceSegment, isReal);
    }

    /** Marks the exam as done. */
    public void markExamFinished(int examId) {
        if (disabled) {
            return;
        }
        YQExam exam = getExam(examId);
        ContentValues values = new ContentValues();
        values.put("EXAM_FINISHED", 1);
        if (exam != null) {
            exam.setFinished(1);
            values.put("EXAM_JSON", YQGsonUtils.toJson(exam));
        }
        dbHelper.getWritableDatabase().update("TABLE_EXAM", values, "EXAM_ID=?", new String[]{String.valueOf(examId)});
    }

    /** Same as markExamFinished, for an exam handed in while offline. */
    public void markSubmitted(int examId) {
        markExamFinished(examId);
    }

    /** Removes the map's exams and their questions. */
    public void deleteExamsByMapId(int mapId) {
        if (disabled) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("TABLE_EXAM_QUESTION", "EXAM_ID IN (SELECT EXAM_ID FROM TABLE_EXAM WHERE MAP_ID=?)",
                    new String[]{String.valueOf(mapId)});
            db.delete("TABLE_EXAM", "MAP_ID=?", new String[]{String.valueOf(mapId)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private List<YQExam> queryExams(String selection, String[] args) {
        List<YQExam> exams = new ArrayList<>();
        if (disabled) {
            return exams;
        }
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query("TABLE_EXAM", new String[]{"EXAM_JSON", "EXAM_FINISHED"},
                    selection, args, null, null, null);
            while (cursor.moveToNext()) {
                YQExam exam = YQGsonUtils.fromJson(cursor.getString(0), YQExam.class);
                if (exam != null) {
                    exam.setFinished(cursor.getInt(1));
                    exam.setDownload(true);
                    exams.add(exam);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exams;
    }

    // ---- questions ----

    /** Replaces the exam's stored questions, in list order. */
    public void saveQuestions(List<YQQuestion> questions, int examId) {
        if (disabled || questions == null) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("TABLE_EXAM_QUESTION", "EXAM_ID=?", new String[]{String.valueOf(examId)});
            for (YQQuestion question : questions) {
                ContentValues values = new ContentValues();
                values.put("EXAM_QUESTION_JSON", YQGsonUtils.toJson(question));
                values.put("COLUMN_EXAM_QUESTION_ID", question.getId());
                values.put("EXAM_ID", examId);
                db.insert("TABLE_EXAM_QUESTION", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The exam's stored questions, in the order they were saved. */
    public ArrayList<YQQuestion> getQuestions(int examId) {
        ArrayList<YQQuestion> questions = new ArrayList<>();
        if (disabled) {
            return questions;
        }
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query("TABLE_EXAM_QUESTION", new String[]{"EXAM_QUESTION_JSON"},
                    "EXAM_ID=?", new String[]{String.valueOf(examId)}, null, null, "rowid ASC");
            while (cursor.moveToNext()) {
                YQQuestion question = YQGsonUtils.fromJson(cursor.getString(0), YQQuestion.class);
                if (question != null) {
                    questions.add(question);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return questions;
    }

    // ---- results ----

    /** Keeps a result that was sent to the server. */
    public void saveSubmittedResult(int examId, String resultJson) {
        saveResult(examId, resultJson, RESULT_SUBMITTED);
    }

    /** Keeps a result handed in offline; it waits for the next batch upload. */
    public void saveSubmitData(int examId, String resultJson) {
        saveResult(examId, resultJson, RESULT_UNSUBMITTED);
    }

    private void saveResult(int examId, String resultJson, int state) {
        if (disabled) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("EXAM_ID", examId);
        values.put("EXAM_RESULTS_STATE", state);
        values.put("USER_ID", UserSession.getInstance().getId());
        values.put("EXAM_RESULTS_DATA", resultJson);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("TABLE_EXAM_RESULTS", "EXAM_ID=? AND USER_ID=?", new String[]{String.valueOf(examId), userId()});
            db.insert("TABLE_EXAM_RESULTS", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The user's stored result of the exam, or null. */
    public JSONObject getExamResults(int examId) {
        String json = getExamLogJson(examId);
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The user's stored result of the exam as JSON text, or null. */
    public String getExamLogJson(int examId) {
        if (disabled) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query("TABLE_EXAM_RESULTS", new String[]{"EXAM_RESULTS_DATA"},
                    "EXAM_ID=? AND USER_ID=?", new String[]{String.valueOf(examId), userId()}, null, null, null);
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Whether the user has results waiting for upload. */
    public boolean hasUnsubmittedResults() {
        JSONObject pending = getUnsubmittedResults();
        return pending != null && pending.optJSONArray("batch") != null && pending.optJSONArray("batch").length() > 0;
    }

    /** The results waiting for upload as {"batch": [result, ...]}; null while disabled. */
    public JSONObject getUnsubmittedResults() {
        if (disabled) {
            return null;
        }
        JSONArray batch = new JSONArray();
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query("TABLE_EXAM_RESULTS", new String[]{"EXAM_RESULTS_DATA"},
                    "EXAM_RESULTS_STATE=? AND USER_ID=?", new String[]{String.valueOf(RESULT_UNSUBMITTED), userId()},
                    null, null, null);
            while (cursor.moveToNext()) {
                try {
                    batch.put(new JSONObject(cursor.getString(0)));
                } catch (JSONException | RuntimeException e) {
                    e.printStackTrace();
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        JSONObject request = new JSONObject();
        try {
            request.put("batch", batch);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    /** Marks all of the user's waiting results as uploaded. */
    public void markResultsSubmitted() {
        if (disabled) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("EXAM_RESULTS_STATE", RESULT_SUBMITTED);
        dbHelper.getWritableDatabase().update("TABLE_EXAM_RESULTS", values, "EXAM_RESULTS_STATE=? AND USER_ID=?",
                new String[]{String.valueOf(RESULT_UNSUBMITTED), userId()});
    }

    // ---- provinces and activities ----

    /** Keeps the exam's province list (JSON of YQExamProvinces) for the user. */
    public void saveProvinces(String exam, String json) {
        if (disabled) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("PROVINCE_EXAM", exam);
        values.put("PROVINCE_DATA_JSON", json);
        values.put("USER_ID", UserSession.getInstance().getId());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("TABLE_EXAM_PROVINCE", "PROVINCE_EXAM=? AND USER_ID=?", new String[]{exam, userId()});
            db.insert("TABLE_EXAM_PROVINCE", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The kept province list of the exam, or null. */
    public YQExamProvinces getProvinces(String exam) {
        String json = queryJson("TABLE_EXAM_PROVINCE", "PROVINCE_DATA_JSON", "PROVINCE_EXAM=? AND USER_ID=?",
                new String[]{exam, userId()});
        return json == null ? null : YQGsonUtils.fromJson(json, YQExamProvinces.class);
    }

    /** Keeps the home activity list of an exam and test type for the user. */
    public void saveHomeActivities(String exam, String testType, String json) {
        if (disabled) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("ACTIVITIES_EXAM", exam);
        values.put("ACTIVITIES_TEST_TYPE", testType);
        values.put("ACTIVITIES_DATA_JSON", json);
        values.put("USER_ID", UserSession.getInstance().getId());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("TABLE_HOME_ACTIVITIES", "ACTIVITIES_EXAM=? AND ACTIVITIES_TEST_TYPE=? AND USER_ID=?",
                    new String[]{exam, testType, userId()});
            db.insert("TABLE_HOME_ACTIVITIES", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The kept home activity list, or null. */
    public YQActivityListsModel getHomeActivities(String exam, String testType) {
        String json = queryJson("TABLE_HOME_ACTIVITIES", "ACTIVITIES_DATA_JSON",
                "ACTIVITIES_EXAM=? AND ACTIVITIES_TEST_TYPE=? AND USER_ID=?", new String[]{exam, testType, userId()});
        return json == null ? null : YQGsonUtils.fromJson(json, YQActivityListsModel.class);
    }

    private String queryJson(String table, String column, String selection, String[] args) {
        if (disabled) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query(table, new String[]{column}, selection, args, null, null, null);
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Removes the exam's stored questions. */
    public void deleteQuestions(int examId) {
        if (disabled) {
            return;
        }
        try {
            dbHelper.getWritableDatabase().delete("TABLE_EXAM_QUESTION", "EXAM_ID=?", new String[]{String.valueOf(examId)});
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
