/*
 * Stores a user's answers to level questions in a local SQLite database and reads them back as
 * beans or as JSON batches for upload. Answer rows live in INTERVIEW_QUESTION_ANSWER_RECORD and
 * are matched by map, level, user and question; saveAnswer marks rows pending, saveExercises
 * writes them idle, and the two clear methods reset rows to idle. Each level's question ids and
 * positions live in QUESTION_RELATION_SHIP and are turned into questions through QuestionStore's
 * cursor reader. When the database manager reports disabled, every public query or write method
 * returns at once with an empty, null or false result. Database errors are caught and printed,
 * never rethrown.
 */
package com.zalravia.cache;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.LongSparseArray;

import com.zalravia.base.model.UserSession;
import com.zalravia.logicprocessor.model.mission.YQMapLevelQuestions;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterviewAnswerRecordDao {

  /**
   * STATUS value for rows written by saveExercises or reset by the clear methods;
   * hasPendingExercise and getPendingBatchJson ignore these rows.
   */
  private static final int STATUS_IDLE = 0;
  /**
   * STATUS value set by saveAnswer; hasPendingExercise and getPendingBatchJson select only rows in
   * this state.
   */
  private static final int STATUS_PENDING = 1;

  /**
   * Read once in the constructor, so a later change of DatabaseManager's flag is not seen by an
   * existing instance.
   */
  private boolean disabled;

  private AppDatabaseHelper dbHelper;

  public InterviewAnswerRecordDao() {
    dbHelper = DatabaseManager.getInstance().getDbHelper();
    disabled = DatabaseManager.getInstance().isDisabled();
  }

  /**
   * Runs one query for a single id and returns the first row that QuestionStore can read, with its
   * position set to index; returns null when no row matches, none can be read or the query fails.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  private YQQuestion loadQuestionById(long id, int index) {
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    Cursor cursor = null;
    try {
      cursor = db.query("QUESTION_ENTITY", null, "_id =? ",
          new String[] { String.valueOf(id) }, null, null, null);
      while (cursor.moveToNext()) {
        YQQuestion question = QuestionStore.getInstance().readQuestion(cursor);
        if (question != null) {
          question.setIndex(index);
          return question;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return null;
  }

  /**
   * Runs one IN query for every key of questionMap and sets each question's position from the map
   * value. Results come in database order, not position order. With an empty map,
   * buildPlaceholders throws inside the try, so the exception is printed and an empty list is
   * returned.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  private ArrayList<YQQuestion> loadQuestionsByIds(LongSparseArray<Integer> questionMap) {
    ArrayList<YQQuestion> list = new ArrayList<>();
    if (disabled) return list;
    int size = questionMap.size();
    String[] inValues = new String[size];
    for (int idx = 0; idx < size; idx++) {
      inValues[idx] = String.valueOf(questionMap.keyAt(idx));
    }
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    Cursor cursor = null;
    try {
      cursor = db.query("QUESTION_ENTITY", null,
          "_id IN " + buildPlaceholders(size), inValues, null, null, null);
      while (cursor.moveToNext()) {
        YQQuestion q = QuestionStore.getInstance().readQuestion(cursor);
        if (q != null) {
          // A question whose id is not a key of the map gets position 0.
          q.setIndex(questionMap.get(q.getId(), 0));
          list.add(q);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return list;
  }

  /**
   * Collects the current user's rows for one map, level and type, whatever their STATUS, as
   * objects with id, correct and elapsed_time. Only rows with CORRECT equal to 1 are included, so
   * the array can be empty even when rows exist.
   */
  private JSONArray buildAnswerJson(String type, int realLevelId, int mapId) {
    JSONArray dataArray = new JSONArray();
    if (disabled) return dataArray;
    Cursor cursor = null;
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    try {
      cursor = db.query("INTERVIEW_QUESTION_ANSWER_RECORD", null,
          "MAP_ID=? AND REAL_LEVEL_ID=? AND USER_ID=? AND TYPE=?",
          new String[] {
              String.valueOf(mapId), String.valueOf(realLevelId),
              String.valueOf(UserSession.getInstance().getId()), type
          }, null, null, null);
      JSONObject dataJson;
      int correct;
      int elapsedTime;
      int id;
      while (cursor.moveToNext()) {
        dataJson = new JSONObject();
        id = cursor.getInt(cursor.getColumnIndex("QUESTION_ID"));
        correct = cursor.getInt(cursor.getColumnIndex("CORRECT"));
        elapsedTime = cursor.getInt(cursor.getColumnIndex("ELAPSED_TIME"));
        if (correct == 1) {//我们只提交做对的题，答错就不下发了...
          dataJson.put("id", id);
          dataJson.put("correct", correct);
          dataJson.put("elapsed_time", elapsedTime);
          dataArray.put(dataJson);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
    return dataArray;
  }

  /**
   * Loads every row of one level and type for the current user, across all maps, into an
   * ExerciseBean, keeping wrong answers too.
   */
  private YQMapLevelQuestions.ExerciseBean loadExerciseBean(String type, int realLevelId) {
    YQMapLevelQuestions.ExerciseBean bean = new YQMapLevelQuestions.ExerciseBean();
    if (disabled) return bean;
    Cursor cursor = null;
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    try {
      cursor = db.query("INTERVIEW_QUESTION_ANSWER_RECORD", null,
          "REAL_LEVEL_ID=? AND USER_ID=? AND TYPE=?",
          new String[] {
              String.valueOf(realLevelId), String.valueOf(UserSession.getInstance().getId()), type
          }, null, null, null);
      List<YQMapLevelQuestions.ExerciseBean.DataBean> dataBeans =
          new ArrayList<>(cursor.getCount());
      YQMapLevelQuestions.ExerciseBean.DataBean dataBean;
      int id;
      int correct;
      int elapsedTime;
      while (cursor.moveToNext()) {
        dataBean = new YQMapLevelQuestions.ExerciseBean.DataBean();
        id = cursor.getInt(cursor.getColumnIndex("QUESTION_ID"));
        correct = cursor.getInt(cursor.getColumnIndex("CORRECT"));
        elapsedTime = cursor.getInt(cursor.getColumnIndex("ELAPSED_TIME"));
        dataBean.setId(id);
        dataBean.setCorrect(correct);
        dataBean.setElapsedTime(elapsedTime);
        dataBeans.add(dataBean);
      }
      // Type and data are set only after the query succeeds, so a failed query returns a bean with
      // neither set.
      bean.setType(type);
      bean.setData(dataBeans);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
    return bean;
  }

  /**
   * Build a string that contains n comma-separated placeholders, surrounded by parentheses.
   */
  private String buildPlaceholders(int count) {
    // For count 3 the loop appends two ",?" after "(?", giving "(?,?,?)"; a count below 1 throws.
    if (count < 1) {
      throw new RuntimeException("No placeholders");
    } else {
      StringBuilder sb = new StringBuilder((count * 2) - 1);
      sb.append("(?");
      for (int i = 1; i < count; i++) {
        sb.append(",?");
      }
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Upserts one answer and marks it pending. It first updates the row matching map, level, user
   * and question; only when no row matched does it insert. CONFLICT_REPLACE replaces any existing
   * row that clashes with the table's constraints instead of failing.
   */
  public void saveAnswer(int mapId, int realLevelId, long questionId, String type, int correct,
      int elapsedTime) {
    if (disabled) return;
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    try {
      ContentValues values = new ContentValues();
      values.put("MAP_ID", mapId);
      values.put("REAL_LEVEL_ID", realLevelId);
      values.put("QUESTION_ID", questionId);
      values.put("CORRECT", correct);
      values.put("TYPE", type);
      values.put("ELAPSED_TIME", elapsedTime);
      values.put("STATUS", STATUS_PENDING);
      values.put("USER_ID", UserSession.getInstance().getId());
      int update = db.update("INTERVIEW_QUESTION_ANSWER_RECORD", values,
          "MAP_ID=? AND REAL_LEVEL_ID=? AND USER_ID=? AND QUESTION_ID=?",
          new String[] {
              String.valueOf(mapId), String.valueOf(realLevelId),
              String.valueOf(UserSession.getInstance().getId()), String.valueOf(questionId)
          });
      if (update == 0) {
        db.insertWithOnConflict("INTERVIEW_QUESTION_ANSWER_RECORD", null, values,
            SQLiteDatabase.CONFLICT_REPLACE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns one ExerciseBean per distinct TYPE that the current user has answered on this level.
   * The grouped query yields one row per type, and loadExerciseBean then runs a second query per
   * type.
   */
  public List<YQMapLevelQuestions.ExerciseBean> loadExercises(int realLevelId) {
    List<YQMapLevelQuestions.ExerciseBean> beans = new ArrayList<>();
    if (disabled) return beans;
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    Cursor cursor = null;
    try {
      cursor = db.query("INTERVIEW_QUESTION_ANSWER_RECORD", null,
          "REAL_LEVEL_ID=? AND USER_ID=?",
          new String[] { String.valueOf(realLevelId), String.valueOf
              (UserSession.getInstance().getId
                  ()) },
          "TYPE", null, null);
      while (cursor.moveToNext()) {
        String type = cursor.getString(cursor.getColumnIndex("TYPE"));
        YQMapLevelQuestions.ExerciseBean exerciseBean = loadExerciseBean(type, realLevelId);
        beans.add(exerciseBean);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
    return beans;
  }

  /**
   * Builds {"batch":[...]} for the current user's pending rows, with one entry per map, level and
   * type group. Each entry has map_id, real_level_id, type and a data array from buildAnswerJson,
   * and groups without correct answers are left out. Returns null when disabled.
   */
  public JSONObject getPendingBatchJson() {
    if (disabled) return null;
    JSONArray batch = new JSONArray();
    JSONObject obj = null;
    Cursor cur = null;
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    try {
      cur = db.query("INTERVIEW_QUESTION_ANSWER_RECORD", null,
          "STATUS=? AND USER_ID=?",
          new String[] {
              String.valueOf(STATUS_PENDING), String.valueOf(UserSession.getInstance().getId())
          },
          "MAP_ID , REAL_LEVEL_ID , TYPE", null, null);
      while (cur.moveToNext()) {
        int mapId = cur.getInt(cur.getColumnIndex("MAP_ID"));
        int realLevelId = cur.getInt(cur.getColumnIndex("REAL_LEVEL_ID"));
        String type = cur.getString(cur.getColumnIndex("TYPE"));
        // The data covers every correct answer in the group, including rows that are no longer
        // pending.
        JSONArray dataArray = buildAnswerJson(type, realLevelId, mapId);
        if (dataArray.length() == 0) continue;
        obj = new JSONObject();
        obj.put("map_id", mapId);
        obj.put("real_level_id", realLevelId);
        obj.put("type", type);
        obj.put("data", dataArray);
        batch.put(obj);
      }
      // obj is replaced by the wrapper, so the loop's last entry object is not returned on its
      // own.
      obj = new JSONObject();
      obj.put("batch", batch);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cur != null) {
        cur.close();
      }
    }
    return obj;
  }

  /**
   * Like getPendingBatchJson, but for one map and level whatever the STATUS, with one entry per
   * TYPE.
   */
  public JSONObject getBatchJson(int mapId, int realLevelId, int correctCount) {
    if (disabled) return null;
    JSONArray batch = new JSONArray();
    JSONObject obj = null;
    Cursor cur = null;
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    try {
      cur = db.query("INTERVIEW_QUESTION_ANSWER_RECORD", null,
          "MAP_ID=? AND USER_ID=? AND REAL_LEVEL_ID=?",
          new String[] {
              String.valueOf(mapId), String.valueOf(UserSession.getInstance().getId()),
              String.valueOf(realLevelId)
          },
          "TYPE", null, null);
      while (cur.moveToNext()) {
        String type = cur.getString(cur.getColumnIndex("TYPE"));
        JSONArray dataArray = buildAnswerJson(type, realLevelId, mapId);
        if (dataArray.length() == 0) continue;
        obj = new JSONObject();
        obj.put("map_id", mapId);
        obj.put("real_level_id", realLevelId);
        obj.put("type", type);
        obj.put("data", dataArray);
        // total_question_count is written only when correctCount is nonzero; with 0 the key is
        // left out.
        if (correctCount != 0) {
          obj.put("total_question_count", correctCount);
        }
        batch.put(obj);
      }
      obj = new JSONObject();
      obj.put("batch", batch);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cur != null) {
        cur.close();
      }
    }
    return obj;
  }

  /**
   * Resolves the questions linked to a map and level in QUESTION_RELATION_SHIP, each with its
   * QUESTION_INDEX as position. Returns an empty list when disabled, when no link exists or when a
   * query fails.
   */
  public List<YQQuestion> loadQuestionsForLevel(int mapId, int realLevelId) {
    ArrayList<YQQuestion> list = new ArrayList<>();
    if (disabled) return list;
    LongSparseArray<Integer> questionMap = new LongSparseArray<>();
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    Cursor cursor = null;
    try {
      cursor = db.query("QUESTION_RELATION_SHIP",
          new String[] { "QUESTION_ID", "QUESTION_INDEX" },
          "MAP_ID=? AND REAL_LEVEL_ID=?",
          new String[] { String.valueOf(mapId), String.valueOf(realLevelId) }, null, null, null);
      // small sets are loaded with a single IN query, larger ones one by one
      if (cursor.getCount() <= 30) {
        while (cursor.moveToNext()) {
          long id = cursor.getLong(cursor.getColumnIndex("QUESTION_ID"));
          int index = cursor.getInt(cursor.getColumnIndex("QUESTION_INDEX"));
          questionMap.put(id, index);
        }
        // The return runs inside the try, so the finally block still closes this cursor before the
        // caller gets the list.
        return loadQuestionsByIds(questionMap);
      } else {
        ArrayList<YQQuestion> levelQuestions = new ArrayList<>();
        while (cursor.moveToNext()) {
          int qIdx = cursor.getColumnIndex("QUESTION_ID");
          int index = cursor.getInt(cursor.getColumnIndex("QUESTION_INDEX"));
          // In this path the list follows the order of the relation cursor, and ids that cannot be
          // read are skipped.
          YQQuestion question = loadQuestionById(cursor.getLong(qIdx), index);
          if (question != null) {
            levelQuestions.add(question);
          }
        }
        return levelQuestions;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return list;
  }

  /**
   * Writes a batch of answers for one map, level and type as idle rows, using the same
   * update-then-insert rule as saveAnswer. A null list is ignored. Each row is written on its own
   * without a transaction, so an exception stops the loop and keeps the rows already written.
   */
  public void saveExercises(int mapId, int realLevelId, String type,
      List<YQMapLevelQuestions.ExerciseBean.DataBean> dataBeans) {
    if (disabled || dataBeans == null) return;
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    //每次入库的时候是原子的操作，防止在写入的过程中，出现混乱...
    synchronized (this) {
      try {
        YQMapLevelQuestions.ExerciseBean.DataBean dataBean;
        for (int index = 0; index < dataBeans.size(); index++) {
          dataBean = dataBeans.get(index);
          ContentValues exerciseValues = new ContentValues();
          exerciseValues.put("MAP_ID", mapId);
          exerciseValues.put("REAL_LEVEL_ID", realLevelId);
          exerciseValues.put("QUESTION_ID", dataBean.getId());
          exerciseValues.put("USER_ID", UserSession.getInstance().getId());
          exerciseValues.put("CORRECT", dataBean.getCorrect());
          exerciseValues.put("TYPE", type);
          // Idle because these rows are not meant to be sent by getPendingBatchJson.
          exerciseValues.put("STATUS", STATUS_IDLE);
          exerciseValues.put("ELAPSED_TIME", dataBean.getElapsedTime());
          int update = db.update("INTERVIEW_QUESTION_ANSWER_RECORD",
              exerciseValues,
              "MAP_ID=? AND REAL_LEVEL_ID=? AND USER_ID=? AND QUESTION_ID=?",
              new String[] {
                  String.valueOf(mapId), String.valueOf(realLevelId),
                  String.valueOf(UserSession.getInstance()
                      .getId()), String.valueOf(dataBean.getId())
              });
          if (update == 0) {
            db.insertWithOnConflict("INTERVIEW_QUESTION_ANSWER_RECORD", null,
                exerciseValues, SQLiteDatabase.CONFLICT_REPLACE);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns true when the current user has at least one pending row on this level, on any map.
   */
  public boolean hasPendingExercise(int realLevelId) {
    if (disabled) return false;
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    Cursor cursor = null;
    try {
      cursor = db.query("INTERVIEW_QUESTION_ANSWER_RECORD",
          new String[] { "MAP_ID" },
          "REAL_LEVEL_ID=? AND USER_ID=? AND STATUS=?",
          new String[] {
              String.valueOf(realLevelId), String.valueOf(UserSession.getInstance()
              .getId()), String.valueOf(STATUS_PENDING)
          },
          null, null,
          null);
      // moveToNext is true only if the cursor has a first row; the finally block closes the cursor
      // after this return.
      return cursor.moveToNext();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return false;
  }

  /**
   * Stores each question's id and position for a map and level inside one transaction, so either
   * all rows are committed or, on an exception, none are. A null list is ignored.
   */
  public void saveQuestionRelations(List<YQQuestion> questionList, int mapId, int realLevelId) {
    if (disabled || questionList == null) return;
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    synchronized (this) {
      try {
        db.beginTransaction();
        YQQuestion question;
        for (int index = 0; index < questionList.size(); index++) {
          question = questionList.get(index);
          ContentValues values = new ContentValues();
          values.put("MAP_ID", mapId);
          values.put("REAL_LEVEL_ID", realLevelId);
          values.put("QUESTION_ID", question.getId());
          values.put("QUESTION_INDEX", question.getIndex());
          // CONFLICT_REPLACE lets a repeat call for the same links overwrite the old rows instead
          // of failing, if the table's constraints mark them as conflicts.
          db.insertWithOnConflict("QUESTION_RELATION_SHIP", null, values,
              SQLiteDatabase.CONFLICT_REPLACE);
        }
        // Must come before endTransaction in the finally block; without it endTransaction rolls
        // back all inserts.
        db.setTransactionSuccessful();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        db.endTransaction();
      }
    }
  }

  /**
   * Sets every row of the current user to idle, across all maps and levels.
   */
  public void clearPendingStatus() {
    if (disabled) return;
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    try {
      ContentValues values = new ContentValues();
      values.put("STATUS", STATUS_IDLE);
      db.update("INTERVIEW_QUESTION_ANSWER_RECORD", values, "USER_ID=?",
          new String[] { String.valueOf(UserSession.getInstance().getId()) });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sets only this map and level's rows of the current user to idle, whatever their type.
   */
  public void clearPendingStatusForLevel(int mapId, int realLevelId) {
    if (disabled) return;
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    try {
      ContentValues values = new ContentValues();
      values.put("STATUS", STATUS_IDLE);
      db.update("INTERVIEW_QUESTION_ANSWER_RECORD", values,
          "MAP_ID=? AND USER_ID=? AND REAL_LEVEL_ID=?",
          new String[] {
              String.valueOf(mapId), String.valueOf(UserSession.getInstance().getId()),
              String.valueOf(realLevelId)
          });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
