/*
 * Keeps a local SQLite copy of the user's question favorites and of the interview, recruit and
 * write-favorite folders, using the helper and the disabled flag read from DatabaseManager when
 * the object is built. Most writes are upserts: an update keyed on identifying columns, then an
 * insert when no row changed, usually inside a transaction and often under the instance lock. Rows
 * in QUESTION_FAVORITE_COLLECTION carry a STATUS (normal or deleted) and a SHOULD_SYNC flag. Local
 * toggles set SHOULD_SYNC to 1, toSyncJson turns those rows into a JSON payload, and
 * markQuestionSynced, markFavoriteWithRealLevelSynced or clearCancelledFavorites then clear the
 * flag or remove rows. Server lists are written by saveFavorites, saveQuestionFavorites and
 * importFavorites, and the read methods rebuild model objects, joining favorite rows to
 * QUESTION_ENTITY through QuestionStore. When the database is disabled, the public methods return
 * early with an empty list, zero, false or null.
 */
package com.zalravia.cache;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQFavorite;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.remote.YQRecruitmentConsult;
import com.zalravia.logicprocessor.model.user.YQUserInterviewFavoriteMap;
import com.zalravia.logicprocessor.model.user.YQUserWriteFavoriteTreeModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteDao {
  /**
   * Values of the STATUS column in QUESTION_FAVORITE_COLLECTION. A row with 1 is a cancelled
   * favorite that stays in the table: the is...Favorited checks and the map lists ignore it,
   * toSyncJson reports it with negated ids, and clearCancelledFavorites deletes it.
   */
  private static final int STATUS_NORMAL = 0;
  private static final int STATUS_DELETED = 1;

  /**
   * Values of SHOULD_SYNC. Only saveFavorite and saveFavoriteWithSubScene write 1, which is what
   * toSyncJson selects on; the server-list writers saveFavorites and saveQuestionFavorites write
   * 0, and the mark...Synced methods and clearCancelledFavorites reset the flag to 0.
   */
  private static final int SHOULD_SYNC_FALSE = 0;
  private static final int SHOULD_SYNC_TRUE = 1;
  /**
   * Both fields are read once from the DatabaseManager singleton in the constructor, so a later
   * change to the manager's disabled state is not seen by an instance that already exists.
   */
  private AppDatabaseHelper dbHelper;
  private boolean disabled;

  public FavoriteDao() {
    dbHelper = DatabaseManager.getInstance().getDbHelper();
    this.disabled = DatabaseManager.getInstance().isDisabled();
  }

  /**
   * Values of WRITE_FAVORITE_KNOWLEDGE_IS_ROOT: saveKnowledgeRoots writes 1 and saveKnowledgeTree
   * writes 0, and the two getWriteKnowledge readers filter on them. IS_ROOT_FALSE is also compared
   * with isRecruit in the interview methods, where 0 selects the interview folder rather than the
   * recruit folder.
   */
  private static final int IS_ROOT_TRUE = 1;
  private static final int IS_ROOT_FALSE = 0;

  /**
   * Treats the four-letter text null the same as a null or empty string, so
   * getInterviewFavoriteMap maps such a stored column to a null field instead of trying to parse
   * it as JSON.
   */
  private boolean isEmptyOrNullString(String string) {
    return TextUtils.isEmpty(string) || string.equals("null");
  }

  /**
   * Builds the parenthesised list for a SQL IN clause. For len 3 it appends "(" and "?", then ",?"
   * twice, then ")", giving "(?,?,?)"; len 1 gives "(?)". A length below 1 throws, so a caller
   * with no ids gets a RuntimeException rather than an empty "()". The capacity len * 2 - 1 is
   * only a starting size, and the builder grows to fit the two parentheses.
   */
  private String makePlaceholders(int len) {
    if (len < 1) {
      throw new RuntimeException("No placeholders");
    } else {
      StringBuilder sb = new StringBuilder(len * 2 - 1);
      sb.append("(").append("?");
      for (int i = 1; i < len; i++) {
        sb.append(",").append("?");
      }
      return sb.append(")").toString();
    }
  }

  // 从数据库中查询这些 id 对应的具体题目
  // 没有查到时为空 list
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  private ArrayList<YQQuestion> getQuestionsByIds(LongSparseArray<Long> ids) {
    // Loads the QUESTION_ENTITY rows for every key of ids, one question per id found; the sparse
    // array's values are the favorite update times, which are copied onto the matching questions.
    final ArrayList<YQQuestion> questions = new ArrayList<>();
    if (disabled) {
      return questions;
    }
    // Only the keys, which are question ids, become query arguments; LongSparseArray keeps its
    // keys sorted, so the arguments are in ascending id order.
    String[] params = new String[ids.size()];
    for (int i = 0; i < params.length; i++) {
      params[i] = String.valueOf(ids.keyAt(i));
    }
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    Cursor cursor = null;
    try {
      // With an empty ids array, makePlaceholders throws while the query arguments are being
      // built. That happens inside this try, so the catch prints it and the method returns the
      // empty list.
      cursor = db.query(
          "QUESTION_ENTITY",
          null,
          "_id IN " + makePlaceholders(params.length),
          params,
          null,
          null,
          null);
      // No ORDER BY is given, so the questions come back in the order SQLite returns the rows, not
      // in key order.
      while (cursor.moveToNext()) {
        // QuestionStore parses the full row; rows it returns null for are skipped and leave no
        // entry in the result.
        final YQQuestion question = QuestionStore.getInstance().readQuestion(cursor);
        if (question != null) {
          // The update time is looked up by the parsed question's own id, and 0 is used when that
          // id is not a key, for example when the stored id differs from the queried one.
          question.setUpdateTime(ids.get(question.getId(), 0L));
          questions.add(question);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      return questions;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    // A partial list is possible: questions parsed before an exception are still returned by the
    // catch branch.
    return questions;
  }

  // 查询指定 id 的题目数据
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  private YQQuestion getQuestionById(long qId, long updateTime) {
    // Unlike the public methods, this does not check the disabled flag; getFavoriteQuestions and
    // getFavoritesByMap call it only after making that check themselves.
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    Cursor cursor = null;
    YQQuestion question;
    try {
      cursor =
          db.query(
              "QUESTION_ENTITY",
              null,
              "_id =? ",
              new String[] {String.valueOf(qId)},
              null,
              null,
              null);

      // Returns on the first row that QuestionStore turns into a non-null question, after stamping
      // it with the caller's update time; rows it cannot parse are skipped. No match, no parsable
      // row, or an exception all yield null, and the finally block closes the cursor on every
      // path.
      while (cursor.moveToNext()) {
        question = QuestionStore.getInstance().readQuestion(cursor);
        if (question != null) {
          question.setUpdateTime(updateTime);
          return question;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return null;
  }

  // 保存知识树的数据
  public void saveKnowledgeTree(List<YQUserWriteFavoriteTreeModel.KnowledgeListBean> knowledge) {
    if (disabled) {
      return;
    }
    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
    // The database handle is fetched before taking the lock. The lock on this instance serialises
    // the method with the other synchronized blocks here, but not with the save and delete methods
    // that run without it.
    synchronized (this) {
      try {
        writableDatabase.beginTransaction();
        for (int i = 0; i < knowledge.size(); i++) {
          YQUserWriteFavoriteTreeModel.KnowledgeListBean bean = knowledge.get(i);
          ContentValues values = new ContentValues();
          // Every node saved here is marked as a non-root; roots come only from
          // saveKnowledgeRoots, and both kinds share one table.
          values.put("WRITE_FAVORITE_KNOWLEDGE_IS_ROOT", IS_ROOT_FALSE);
          values.put(
              "WRITE_FAVORITE_KNOWLEDGE_ROOT_ID", bean.getRootId());
          values.put(
              "WRITE_FAVORITE_KNOWLEDGE_PARENT_ID", bean.getParentId());
          values.put("WRITE_FAVORITE_KNOWLEDGE_ID", bean.getId());
          values.put("WRITE_FAVORITE_KNOWLEDGE_NAME", bean.getName());
          values.put("WRITE_FAVORITE_KNOWLEDGE_SORT", bean.getSort());
          // USER_ID is written but is not part of the update match below, so an existing row for
          // the same node is taken over by the current user.
          values.put("USER_ID", UserSession.getInstance().getId());
          // The upsert matches on the root flag 0 together with root id, parent id and node id. A
          // node that moves to another parent therefore does not match its old row and is inserted
          // as a new one.
          int updatedRows =
              writableDatabase.update(
                  "TABLE_WRITE_FAVORITE_KNOWLEDGE_TREE",
                  values,
                  "WRITE_FAVORITE_KNOWLEDGE_IS_ROOT=? AND WRITE_FAVORITE_KNOWLEDGE_ROOT_ID=? AND "
                      + "WRITE_FAVORITE_KNOWLEDGE_PARENT_ID=? AND WRITE_FAVORITE_KNOWLEDGE_ID=?",
                  new String[] {
                      String.valueOf(IS_ROOT_FALSE),
                      String.valueOf(bean.getRootId()),
                      String.valueOf(bean.getParentId()),
                      String.valueOf(bean.getId())
                  });

          // update returns the number of rows changed; 0 means no row exists for this node yet, so
          // it is inserted. If several rows matched, all of them receive the new values.
          if (updatedRows <= 0) {
            writableDatabase.insert(
                "TABLE_WRITE_FAVORITE_KNOWLEDGE_TREE", null, values);
          }
        }
        // If any row throws, the catch skips this call and endTransaction rolls back every row
        // written earlier in the same loop, so the list is stored whole or not at all.
        writableDatabase.setTransactionSuccessful();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        try {
          // endTransaction has its own try so that a failure while committing or rolling back is
          // printed and does not escape the method.
          writableDatabase.endTransaction();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  // 保存知识树根节点的数据
  public void saveKnowledgeRoots(
      List<YQUserWriteFavoriteTreeModel.KnowledgeRootListBean> rootList) {
    // Writes root nodes into the same table as saveKnowledgeTree, with the root flag 1 and only
    // the id, name and user columns; parent and sort are left as the table stores them.
    if (disabled) {
      return;
    }
    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
    synchronized (this) {
      try {
        writableDatabase.beginTransaction();
        for (int i = 0; i < rootList.size(); i++) {
          YQUserWriteFavoriteTreeModel.KnowledgeRootListBean root = rootList.get(i);
          ContentValues values = new ContentValues();
          values.put("WRITE_FAVORITE_KNOWLEDGE_IS_ROOT", IS_ROOT_TRUE);
          values.put(
              "WRITE_FAVORITE_KNOWLEDGE_ROOT_ID", root.getId());
          values.put("WRITE_FAVORITE_KNOWLEDGE_NAME", root.getName());
          values.put("USER_ID", UserSession.getInstance().getId());
          // Roots match on the flag and root id alone, so at most one root row per id is kept up
          // to date, whatever user it was saved for.
          int updatedRows =
              writableDatabase.update(
                  "TABLE_WRITE_FAVORITE_KNOWLEDGE_TREE",
                  values,
                  "WRITE_FAVORITE_KNOWLEDGE_IS_ROOT=? AND WRITE_FAVORITE_KNOWLEDGE_ROOT_ID=?",
                  new String[] {String.valueOf(IS_ROOT_TRUE), String.valueOf(root.getId())});

          if (updatedRows <= 0) {
            writableDatabase.insert(
                "TABLE_WRITE_FAVORITE_KNOWLEDGE_TREE", null, values);
          }
        }
        writableDatabase.setTransactionSuccessful();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        try {
          writableDatabase.endTransaction();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Stores one question in the interview folder, timed with server seconds. This method does not
   * take the instance lock, unlike the batch save saveInterviewFavorites.
   */
  public void saveInterviewFavorite(int mapId, int realLevel, int qId) {
    if (disabled) {
      return;
    }
    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
    try {
      writableDatabase.beginTransaction();
      ContentValues itemValues = new ContentValues();
      itemValues.put("INTERVIEW_FAVORITE_REAL_LEVEL_ID",
              realLevel);
      itemValues.put("INTERVIEW_FAVORITE_QUESTION_ID",
              qId);
      itemValues.put("INTERVIEW_FAVORITE_MAP_ID",
              mapId);
      // Server time in seconds is used here, whereas saveFavorite uses the device clock.
      itemValues.put(
          "UPDATE_TIME",
          ServerTimeProvider.getInstance().getServerTimeSeconds());
      itemValues.put("USER_ID", UserSession.getInstance().getId());
      // IS_RECRUIT 0 places the row in the interview folder, which getInterviewFavorites reads
      // back when isRecruit is 0.
      itemValues.put("WRITE_FAVORITE_KNOWLEDGE_IS_RECRUIT", 0);
      // The match is on real level and question only, so saving the same level and question under
      // another map rewrites the existing row's map id instead of adding a row.
      int updateId = writableDatabase.update("TABLE_INTERVIEW_FAVORITE_KNOWLEDGE_FAVORITES",
              itemValues,
              "INTERVIEW_FAVORITE_REAL_LEVEL_ID=? AND INTERVIEW_FAVORITE_QUESTION_ID=?",
              new String[] {String.valueOf(realLevel), String.valueOf(qId)});
      if (updateId <= 0) {
        writableDatabase.insert("TABLE_INTERVIEW_FAVORITE_KNOWLEDGE_FAVORITES",
                null,
                itemValues);
      }
      writableDatabase.setTransactionSuccessful();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        writableDatabase.endTransaction();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Matches on map, real level and question among STATUS_NORMAL rows. A cancelled row not yet
   * cleared does not count as favorited here.
   */
  public boolean isFavorited(int mapId, int realLevelId, long id) {
    if (disabled) {
      return false;
    }
    SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
    synchronized (this) {
      Cursor cursor = null;
      try {
        cursor =
            readableDatabase.query(
                "QUESTION_FAVORITE_COLLECTION",
                null,
                "MAP_ID=? AND REAL_LEVEL_ID=? AND QUESTION_ID=? AND STATUS=?",
                new String[] {String.valueOf(mapId), String.valueOf(realLevelId),
                    String.valueOf(id), String.valueOf(STATUS_NORMAL)},
                null,
                null,
                null);
        // moveToNext is true when at least one STATUS 0 row matches; the cursor is closed in
        // finally before the value reaches the caller.
        return cursor.moveToNext();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null && !cursor.isClosed()) {
          cursor.close();
        }
      }
      // Reached only when the query throws, so a database error reads as not favorited.
      return false;
    }
  }

  public boolean isMapQuestionFavorited(int mapId, long qId) {
    if (disabled) {
      return false;
    }
    // Matches any real level of the question within the map, unlike isFavorited, which also needs
    // the level to match.
    SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
    synchronized (this) {
      Cursor cursor = null;
      try {
        // The projection is cut to two columns because only the existence of a row is checked.
        cursor =
            readableDatabase.query(
                "QUESTION_FAVORITE_COLLECTION",
                new String[] {
                  "MAP_ID",
                  "QUESTION_ID",
                },
                "MAP_ID=? AND QUESTION_ID=? AND STATUS=?",
                new String[] {String.valueOf(mapId), String.valueOf(qId),
                    String.valueOf(STATUS_NORMAL)},
                null,
                null,
                null);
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

  /**
   * EXAM_ID is written only by saveFavorite and saveFavoriteWithSubScene; saveFavorites,
   * saveQuestionFavorites and importFavorites do not set it, so this check depends on how the row
   * was written.
   */
  public boolean isExamQuestionFavorited(int examId, long qId) {
    if (disabled) {
      return false;
    }
    SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
    synchronized (this) {
      Cursor cursor = null;
      try {
        cursor =
                readableDatabase.query(
                        "QUESTION_FAVORITE_COLLECTION",
                        new String[] {
                                "EXAM_ID",
                                "QUESTION_ID",
                        },
                        "EXAM_ID=? AND QUESTION_ID=? AND STATUS=?",
                        new String[] {String.valueOf(examId), String.valueOf(qId),
                                String.valueOf(STATUS_NORMAL)},
                        null,
                        null,
                        null);
        // A row whose STATUS is 1 (a cancelled toggle waiting for sync) does not match, so the
        // answer changes as soon as the user unfavorites, before any sync.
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

  /**
   * Same check as isExamQuestionFavorited, keyed on HOMEWORK_ID, which is set only by the two
   * local toggle writers.
   */
  public boolean isHomeworkQuestionFavorited(int homeId, long qId) {
    if (disabled) {
      return false;
    }
    SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
    synchronized (this) {
      Cursor cursor = null;
      try {
        cursor =
            readableDatabase.query(
                "QUESTION_FAVORITE_COLLECTION",
                new String[] {
                  "HOMEWORK_ID",
                  "QUESTION_ID",
                },
                "HOMEWORK_ID=? AND QUESTION_ID=? AND STATUS=?",
                new String[] {String.valueOf(homeId), String.valueOf(qId),
                    String.valueOf(STATUS_NORMAL)},
                null,
                null,
                null);
        // True once any STATUS 0 row for this homework and question exists; an exception also ends
        // in false.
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

  /**
   * Same check again, keyed on MOCK_ID; a mock id of 0 matches rows that were written with 0 for
   * that column.
   */
  public boolean isMockQuestionFavorited(int mockId, long qId) {
    if (disabled) {
      return false;
    }
    SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
    synchronized (this) {
      Cursor cursor = null;
      try {
        cursor =
            readableDatabase.query(
                "QUESTION_FAVORITE_COLLECTION",
                new String[] {
                  "MOCK_ID",
                  "QUESTION_ID",
                },
                "MOCK_ID=? AND QUESTION_ID=? AND STATUS=?",
                new String[] {String.valueOf(mockId), String.valueOf(qId),
                    String.valueOf(STATUS_NORMAL)},
                null,
                null,
                null);
        // Returns whether the cursor has a first row, without reading any of its columns.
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

  /**
   * Applies a server list of favorites. Status 0 upserts the row as settled (SHOULD_SYNC 0); any
   * other status deletes the row for that question and map.
   */
  public void saveFavorites(List<YQFavorite> favorites) {
    if (disabled) {
      return;
    }
    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
    synchronized (this) {
      try {
        writableDatabase.beginTransaction();
        for (YQFavorite f : favorites) {
          int s = f.getStatus();
          // f.getQuestion() is used for every entry; a null question throws, the catch skips
          // setTransactionSuccessful, and the whole batch is rolled back.
          long qId = f.getQuestion().getId();
          int mapId = f.getMapId();
          if (s == STATUS_NORMAL) {
            ContentValues values = new ContentValues();
            values.put("QUESTION_ID", qId);
            values.put("MAP_ID", mapId);
            values.put("UPDATE_TIME", f.getUpdateTime());
            values.put("REAL_LEVEL_ID", f.getRealLevelId());
            values.put("STATUS", STATUS_NORMAL);
            values.put("SHOULD_SYNC", SHOULD_SYNC_FALSE);
            // The match is on question and map only, so the real level and update time of an
            // existing row are overwritten, and its SHOULD_SYNC becomes 0 even if a local toggle
            // was still pending.
            int n =
                writableDatabase.update(
                    "QUESTION_FAVORITE_COLLECTION",
                    values,
                    "QUESTION_ID=? AND MAP_ID=?",
                    new String[] {String.valueOf(qId), String.valueOf(mapId)});
            // The question body is stored through QuestionStore only when a new favorite row is
            // inserted, so an existing favorite does not refresh the stored question.
            if (n <= 0) {
              writableDatabase.insert(
                  "QUESTION_FAVORITE_COLLECTION", null, values);
              QuestionStore.getInstance().saveQuestion(f.getQuestion());
            }
          } else {
            // The delete does not look at STATUS or SHOULD_SYNC, so the row is removed whatever
            // state it was in.
            writableDatabase.delete(
                "QUESTION_FAVORITE_COLLECTION",
                "QUESTION_ID=? AND MAP_ID=?",
                new String[] {String.valueOf(qId), String.valueOf(mapId)});
          }
        }
        writableDatabase.setTransactionSuccessful();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        try {
          writableDatabase.endTransaction();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Records a local favorite toggle: favoriting stores STATUS 0, unfavoriting keeps the row with
   * STATUS 1, and both set SHOULD_SYNC 1 so that toSyncJson reports the change.
   */
  public void saveFavorite(
      int scene,
      int mapId,
      int qId,
      int homeworkId,
      int mockId,
      int examId,
      int mapType,
      int realLevel,
      boolean isFavorite) {
    if (disabled) {
      return;
    }
    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
    synchronized (this) {
      try {
        ContentValues values = new ContentValues();
        values.put("QUESTION_ID", qId);
        values.put("MAP_ID", mapId);
        values.put("REAL_LEVEL_ID", realLevel);
        values.put("SHOULD_SYNC", SHOULD_SYNC_TRUE);
        // Seconds from the device clock by integer division, for example 12,345 ms becomes 12.
        values.put(
            "UPDATE_TIME",
            System.currentTimeMillis() / 1000);
        // An unfavorite is stored as STATUS 1 rather than deleted so that toSyncJson can still
        // report it; clearCancelledFavorites or a mark...Synced call with onlyClear false removes
        // it later.
        values.put(
            "STATUS",
            isFavorite ? STATUS_NORMAL : STATUS_DELETED);

        values.put("SCENE", scene);
        values.put("HOMEWORK_ID", homeworkId);
        values.put("EXAM_ID", examId);
        values.put("MOCK_ID", mockId);
        values.put("MAP_TYPE", mapType);

        // Upsert keyed on question and map. SUB_SCENE is not among these values, so updating an
        // existing row keeps whatever SUB_SCENE it had. There is no transaction: the update and
        // the insert are two separate statements.
        int n =
            writableDatabase.update(
                "QUESTION_FAVORITE_COLLECTION",
                values,
                "QUESTION_ID=? AND MAP_ID=?",
                new String[] {String.valueOf(qId), String.valueOf(mapId)});
        if (n <= 0) {
          writableDatabase.insert("QUESTION_FAVORITE_COLLECTION", null, values);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Same upsert as saveFavorite plus SUB_SCENE, which toSyncJson sends when scene is 5 and also
   * uses to decide whether a cancelled favorite's real level is negated.
   */
  public void saveFavoriteWithSubScene(
          int scene,
          int subScene,
          int mapId,
          int qId,
          int homeworkId,
          int mockId,
          int examId,
          int mapType,
          int realLevel,
          boolean isFavorite) {
    if (disabled) {
      return;
    }
    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
    synchronized (this) {
      try {
        ContentValues values = new ContentValues();
        values.put("QUESTION_ID", qId);
        values.put("MAP_ID", mapId);
        // SHOULD_SYNC 1 queues the row for the next toSyncJson, whether this call favorites or
        // unfavorites.
        values.put("SHOULD_SYNC", SHOULD_SYNC_TRUE);
        values.put("REAL_LEVEL_ID", realLevel);
        values.put(
                "UPDATE_TIME",
                System.currentTimeMillis() / 1000);
        values.put(
                "STATUS",
                isFavorite ? STATUS_NORMAL : STATUS_DELETED);

        values.put("SCENE", scene);
        values.put("HOMEWORK_ID", homeworkId);
        values.put("EXAM_ID", examId);
        values.put("MOCK_ID", mockId);
        values.put("MAP_TYPE", mapType);
        values.put("SUB_SCENE", subScene);
        // Matches on question and map; the real level is a written value rather than part of the
        // key, so re-favoriting under another level moves the existing row to that level.
        int n =
                writableDatabase.update(
                        "QUESTION_FAVORITE_COLLECTION",
                        values,
                        "QUESTION_ID=? AND MAP_ID=?",
                        new String[] {String.valueOf(qId), String.valueOf(mapId)});
        if (n <= 0) {
          writableDatabase.insert("QUESTION_FAVORITE_COLLECTION", null, values);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Like saveFavorites, but the favorite state comes from each question and all questions share
   * the caller's map id.
   */
  public void saveQuestionFavorites(List<YQQuestion> questions, int mapId) {
    if (disabled) {
      return;
    }
    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
    synchronized (this) {
      try {
        writableDatabase.beginTransaction();
        for (YQQuestion question : questions) {
          int s = question.getFavorite();
          long qId = question.getId();
          // Only a favorite value of exactly 1 upserts; 0 or any other value deletes the row for
          // this question and map.
          if (s == 1) {
            ContentValues values = new ContentValues();
            values.put("QUESTION_ID", qId);
            values.put("MAP_ID", mapId);
            // The favorite time comes from the question itself, so a question without one stores
            // whatever default getUpdateTime gives.
            values.put("UPDATE_TIME",
                question.getUpdateTime());
            values.put("REAL_LEVEL_ID",
                question.getRealLevelId());
            values.put("STATUS", STATUS_NORMAL);
            values.put("SHOULD_SYNC", SHOULD_SYNC_FALSE);
            int n =
                writableDatabase.update(
                    "QUESTION_FAVORITE_COLLECTION",
                    values,
                    "QUESTION_ID=? AND MAP_ID=?",
                    new String[] {String.valueOf(qId), String.valueOf(mapId)});
            if (n <= 0) {
              writableDatabase.insert(
                  "QUESTION_FAVORITE_COLLECTION", null, values);
              // As in saveFavorites, the question body is saved only for a newly inserted favorite
              // row.
              QuestionStore.getInstance().saveQuestion(question);
            }
          } else {
            writableDatabase.delete(
                "QUESTION_FAVORITE_COLLECTION",
                "QUESTION_ID=? AND MAP_ID=?",
                new String[] {String.valueOf(qId), String.valueOf(mapId)});
          }
        }
        writableDatabase.setTransactionSuccessful();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        try {
          writableDatabase.endTransaction();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Called once a row has been sent: onlyClear true keeps the row and resets SHOULD_SYNC; false
   * deletes it. Both paths touch every real level of the question within the map.
   */
  public void markQuestionSynced(int mapId, long qId, boolean onlyClear) {
    if (disabled) {
      return;
    }
    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
    try {
      // Keeping the row leaves its STATUS unchanged, so a cancelled row (STATUS 1) stays hidden
      // from the map lists until clearCancelledFavorites deletes it.
      if (onlyClear) {
        ContentValues values = new ContentValues();
        values.put("SHOULD_SYNC", SHOULD_SYNC_FALSE);
        writableDatabase.update(
            "QUESTION_FAVORITE_COLLECTION",
            values,
            "MAP_ID=? AND QUESTION_ID=?",
            new String[] {String.valueOf(mapId), String.valueOf(qId)});
      } else {
        // Without onlyClear, the row of this question in this map is removed.
        writableDatabase.delete(
            "QUESTION_FAVORITE_COLLECTION",
            "MAP_ID=? AND QUESTION_ID=?",
            new String[] {String.valueOf(mapId), String.valueOf(qId)});
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same as markQuestionSynced, but narrowed by real level, so rows for the same question under
   * other levels keep their SHOULD_SYNC and stay in the table.
   */
  public void markFavoriteWithRealLevelSynced(
      int mapId, int realLevelId, long qId, boolean onlyClear) {
    if (disabled) {
      return;
    }
    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
    try {
      if (onlyClear) {
        ContentValues values = new ContentValues();
        values.put("SHOULD_SYNC", SHOULD_SYNC_FALSE);
        writableDatabase.update(
            "QUESTION_FAVORITE_COLLECTION",
            values,
            "MAP_ID=? AND REAL_LEVEL_ID=? AND QUESTION_ID=?",
            new String[] {String.valueOf(mapId), String.valueOf(realLevelId), String.valueOf(qId)});
      } else {
        // Deletes only the row whose map, level and question all match.
        writableDatabase.delete(
            "QUESTION_FAVORITE_COLLECTION",
            "MAP_ID=? AND REAL_LEVEL_ID=? AND QUESTION_ID=?",
            new String[] {String.valueOf(mapId), String.valueOf(realLevelId), String.valueOf(qId)});
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Upserts one question into the write-favorite table under a knowledge node, timed with server
   * seconds.
   */
  public void saveWriteFavoriteQuestion(int knowledgeId, int questionId) {
    if (disabled) {
      return;
    }
    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
    try {
      writableDatabase.beginTransaction();
      ContentValues values = new ContentValues();
      values.put(
          "ERROR_KNOWLEDGE_QUESTION_ID",
          questionId);
      values.put("WRITE_FAVORITE_KNOWLEDGE_ID",
          knowledgeId);
      values.put(
          "UPDATE_TIME",
          ServerTimeProvider.getInstance().getServerTimeSeconds());
      // USER_ID is written, but the match below uses only knowledge and question, so an existing
      // row is taken over by the current user.
      values.put("USER_ID",
              UserSession.getInstance().getId());
      int itemId =
          writableDatabase.update(
              "TABLE_WRITE_FAVORITE_KNOWLEDGE_FAVORITE",
              values,
              "WRITE_FAVORITE_KNOWLEDGE_ID=? AND ERROR_KNOWLEDGE_QUESTION_ID=?",
              new String[] {String.valueOf(knowledgeId), String.valueOf(questionId)});
      if (itemId <= 0) {
        writableDatabase.insert(
            "TABLE_WRITE_FAVORITE_KNOWLEDGE_FAVORITE", null, values);
      }
      writableDatabase.setTransactionSuccessful();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        writableDatabase.endTransaction();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Stores a level in the recruit folder: IS_RECRUIT 1 and no question id.
   */
  public void saveRecruitFavorite(int mapId, int realLevelId) {
    if (disabled) {
      return;
    }
    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
    try {
      writableDatabase.beginTransaction();
      ContentValues values = new ContentValues();
      values.put(
          "INTERVIEW_FAVORITE_REAL_LEVEL_ID",
          realLevelId);
      values.put(
          "INTERVIEW_FAVORITE_MAP_ID",
          mapId);
      values.put(
          "UPDATE_TIME",
          ServerTimeProvider.getInstance().getServerTimeSeconds());
      values.put("USER_ID",
              UserSession.getInstance().getId());
      values.put("WRITE_FAVORITE_KNOWLEDGE_IS_RECRUIT", 1);
      // The update matches on the real level alone, so every row with that level, in either folder
      // and for any map or user, receives these values; a question id already stored on such a row
      // is kept because it is not among them.
      int itemId =
          writableDatabase.update(
              "TABLE_INTERVIEW_FAVORITE_KNOWLEDGE_FAVORITES",
              values,
              "INTERVIEW_FAVORITE_REAL_LEVEL_ID=?",
              new String[] {String.valueOf(realLevelId)});
      if (itemId <= 0) {
        writableDatabase.insert(
                "TABLE_INTERVIEW_FAVORITE_KNOWLEDGE_FAVORITES", null, values);
      }
      writableDatabase.setTransactionSuccessful();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        writableDatabase.endTransaction();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Imports a JSON array whose objects carry map_id and a favorite_ids array of question ids. Only
   * QUESTION_ID and MAP_ID are written, so a new row gets the table defaults for STATUS,
   * SHOULD_SYNC and the rest, and an existing row keeps its other columns.
   */
  public void importFavorites(JSONArray favorites) {
    if (disabled) {
      return;
    }
    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
    synchronized (this) {
      try {
        writableDatabase.beginTransaction();
        for (int i = 0; i < favorites.length(); i++) {
          JSONObject f = favorites.optJSONObject(i);
          // optInt yields 0 when map_id is missing, so such ids are filed under map 0.
          int mapId = f.optInt("map_id");
          // optJSONArray returns null when favorite_ids is missing or not an array, and a null
          // optJSONObject entry fails on f.optInt; either way the resulting exception is caught
          // and the whole import is rolled back.
          JSONArray ids = f.optJSONArray("favorite_ids");
          for (int x = 0; x < ids.length(); x++) {
            ContentValues values = new ContentValues();
            // optLong gives 0 for an element that is not a number, which stores a row with
            // question id 0.
            long qId = ids.optLong(x);
            values.put("QUESTION_ID", qId);
            values.put("MAP_ID", mapId);
            // The update writes the same two values it matches on, so its only effect is to report
            // whether the row exists; a count of 0 leads to the insert.
            long l =
                writableDatabase.update(
                    "QUESTION_FAVORITE_COLLECTION",
                    values,
                    "QUESTION_ID=? AND MAP_ID=?",
                    new String[] {String.valueOf(qId), String.valueOf(mapId)});
            if (l <= 0) {
              writableDatabase.insert(
                  "QUESTION_FAVORITE_COLLECTION", null, values);
            }
          }
        }
        writableDatabase.setTransactionSuccessful();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        try {
          writableDatabase.endTransaction();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Clears pending state after a sync: first resets SHOULD_SYNC on every row, then deletes the
   * cancelled rows.
   */
  @SuppressLint("Recycle")
  public void clearCancelledFavorites() {
    if (disabled) {
      return;
    }
    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
    try {
      ContentValues values = new ContentValues();
      values.put("SHOULD_SYNC", SHOULD_SYNC_FALSE);
      // The two statements run without a transaction, so a failure in the delete leaves the flags
      // already cleared while the STATUS 1 rows stay in the table.
      writableDatabase.update("QUESTION_FAVORITE_COLLECTION", values, null, null);
      writableDatabase.delete(
          "QUESTION_FAVORITE_COLLECTION",
          "STATUS =?",
          new String[] {String.valueOf(STATUS_DELETED)});
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 删除面经收藏中的一条数据
  public void deleteInterviewFavorite(int realLevelId, int questionId) {
    if (disabled) {
      return;
    }
    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
    synchronized (this) {
      try {
        writableDatabase.delete(
            "TABLE_INTERVIEW_FAVORITE_KNOWLEDGE_FAVORITES",
                  "INTERVIEW_FAVORITE_REAL_LEVEL_ID=? AND INTERVIEW_FAVORITE_QUESTION_ID=?",
                  new String[] {String.valueOf(realLevelId), String.valueOf(questionId)});
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  // 删除对应地图的所有题目收藏
  public void deleteFavoritesByMap(int mapId) {
    if (disabled) {
      return;
    }
    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
    synchronized (this) {
      try {
        writableDatabase.delete("QUESTION_FAVORITE_COLLECTION",
            "MAP_ID=?",
            new String[]{String.valueOf(mapId)});
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Deletes one question from a knowledge node's write favorites, matching neither user nor time.
   */
  public void deleteWriteFavoriteQuestion(int knowledgeId, int questionId){
    if (disabled) {
      return;
    }
    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
    synchronized (this) {
      try {
        writableDatabase.delete(
            "TABLE_WRITE_FAVORITE_KNOWLEDGE_FAVORITE",
            "WRITE_FAVORITE_KNOWLEDGE_ID=? AND ERROR_KNOWLEDGE_QUESTION_ID=?",
            new String[] {String.valueOf(knowledgeId), String.valueOf(questionId)});
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  // 删除当前用户对应地图的详情数据
  public void deleteInterviewDetailsByMap(int mapId) {
    if (disabled) {
      return;
    }
    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
    try {
      // The transaction wraps a single delete, so either that statement is applied or nothing is.
      writableDatabase.beginTransaction();
      writableDatabase.delete("INTERVIEW_FAVORITE_KNOWLEDGE_DETAILS",
              "INTERVIEW_FAVORITE_MAP_ID=? AND USER_ID=?",
              new String[] {String.valueOf(mapId),
                      String.valueOf(UserSession.getInstance().getId())});

      writableDatabase.setTransactionSuccessful();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        writableDatabase.endTransaction();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Deletes every interview and recruit row with this level, for any map, question or user.
   */
  public void deleteInterviewFavoritesByRealLevel(int realLevel) {
    if (disabled) {
      return;
    }
    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
    synchronized (this) {
      try {
        writableDatabase.delete("TABLE_INTERVIEW_FAVORITE_KNOWLEDGE_FAVORITES",
                "INTERVIEW_FAVORITE_REAL_LEVEL_ID=?",
                new String[] {String.valueOf(realLevel)});
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  // 删除两个写法收藏表中的数据
  public void clearWriteFavoriteTables() {
    if (disabled) {
      return;
    }
    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
    try {
      writableDatabase.beginTransaction();
      writableDatabase.delete("TABLE_WRITE_FAVORITE_KNOWLEDGE_TREE", null, null);
      writableDatabase.delete("TABLE_WRITE_FAVORITE_KNOWLEDGE_FAVORITE", null, null);
      writableDatabase.setTransactionSuccessful();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        writableDatabase.endTransaction();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Empties the interview map list for all users and for both folder flags.
   */
  public void clearInterviewKnowledgeTree() {
    if (disabled) {
      return;
    }
    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
    try {
      writableDatabase.beginTransaction();
      writableDatabase.delete("TABLE_INTERVIEW_FAVORITE_KNOWLEDGE_TREE", null, null);
      writableDatabase.setTransactionSuccessful();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        writableDatabase.endTransaction();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Counts rows with a non-null QUESTION_ID over the whole collection, with no filter on status,
   * map or user, so cancelled rows waiting for sync are included.
   */
  public int getFavoriteCount() {
    if (disabled) {
      return 0;
    }
    SQLiteDatabase writableDatabase = dbHelper.getReadableDatabase();
    Cursor cursor = null;
    try {
      cursor =
          writableDatabase.query(
              "QUESTION_FAVORITE_COLLECTION",
              new String[] {"COUNT(QUESTION_ID)"},
              null,
              null,
              null,
              null,
              null);
      // An aggregate query without GROUP BY yields exactly one row, so the loop returns on its
      // first pass.
      while (cursor.moveToNext()) {
        return cursor.getInt(0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return 0;
  }

  /**
   * Returns one favorite per map that has rows, carrying the map id, the row count for that map
   * and a name looked up from the id; as in getFavoriteCount, cancelled rows are counted too.
   */
  public List<YQFavorite> getFavoritesGroupedByMap() {
    List<YQFavorite> result = new ArrayList<>();
    if (disabled) {
      return result;
    }
    SQLiteDatabase writableDatabase = dbHelper.getReadableDatabase();
    Cursor cursor = null;
    try {
      // GROUP BY MAP_ID gives one row per distinct map, and the count is taken within each group.
      cursor =
          writableDatabase.query(
              "QUESTION_FAVORITE_COLLECTION",
              new String[] {
                "MAP_ID",
                "COUNT(QUESTION_ID)",
              },
              null,
              null,
              "MAP_ID",
              null,
              null);
      while (cursor.moveToNext()) {
        int mapId = cursor.getInt(cursor.getColumnIndex("MAP_ID"));
        YQFavorite f = new YQFavorite();
        f.setMapId(mapId);
        // Column index 1 is the COUNT expression, by its place in the projection.
        f.setCount(cursor.getInt(1));
        // The name comes from getNameById on the new favorite object itself, passing the map id it
        // was just given.
        f.setMapName(f.getNameById(mapId));
        result.add(f);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return result;
  }

  /**
   * LongSparseArray needs API 16, which this annotation declares.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public ArrayList<YQQuestion> getFavoriteQuestions(int mapId) {
    final ArrayList<YQQuestion> questions = new ArrayList<>();
    if (disabled) {
      return questions;
    }
    // Question ids map to favorite times here, so duplicate question rows collapse into one entry
    // holding the last row's time.
    LongSparseArray<Long> qIds = new LongSparseArray<>();
    SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
    Cursor cursor = null;
    try {
      cursor =
          readableDatabase.query(
              "QUESTION_FAVORITE_COLLECTION",
              new String[] {"QUESTION_ID",
                  "UPDATE_TIME"},
              "MAP_ID=? AND STATUS=?",
              new String[] {String.valueOf(mapId), String.valueOf(STATUS_NORMAL)},
              null,
              null,
              null);
      // 超过 100 条时逐条查询题目
      if (cursor.getCount() > 100) {
        // Over 100 rows, for example 101, each row triggers its own getQuestionById query, and the
        // result follows the cursor's row order; at 100 rows or fewer a single IN query with that
        // many placeholders is used.
        ArrayList<YQQuestion> found = new ArrayList<>();
        while(cursor.moveToNext()) {
          long questionId = cursor.getLong(
                  cursor.getColumnIndex("QUESTION_ID"));
          // 获取这道题对应的最近更新收藏的时间
          long updateTime = cursor.getLong(
                  cursor.getColumnIndex("UPDATE_TIME"));
          YQQuestion question = getQuestionById(questionId, updateTime);
          if (question != null) {
            found.add(question);
          }
        }
        // Returning from inside try still runs finally, so the cursor is closed before the list
        // reaches the caller.
        return found;
      } else {
        while (cursor.moveToNext()) {
          // 查询这道题的 id
          qIds.put(
                  cursor.getLong(cursor.getColumnIndex("QUESTION_ID")),
          // 获取这道题对应的最近更新收藏的时间
                  cursor.getLong(cursor.getColumnIndex("UPDATE_TIME")));
        }

        // With zero matching rows the array is empty, and getQuestionsByIds returns an empty list
        // through its own catch.
        return getQuestionsByIds(qIds);
      }

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    // Reached only when the query or the loop throws; the caller then gets the empty list made at
    // the start.
    return questions;
  }

  // 查询写法收藏夹中的写法收藏题目
  public List<YQUserWriteFavoriteTreeModel.FavoriteQuestionsBean> getWriteFavoriteQuestions() {
    // Reads the current user's write favorites as flat beans of question, knowledge node and time,
    // without loading any question bodies.
    List<YQUserWriteFavoriteTreeModel.FavoriteQuestionsBean> result = new ArrayList<>();
    if (disabled) {
      return result;
    }
    Cursor cursor = null;
    SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
    try {
      // Only USER_ID filters here, although saveWriteFavoriteQuestion matches rows without it;
      // rows taken over by another user appear only in that user's list.
      cursor =
          readableDatabase.query(
              "TABLE_WRITE_FAVORITE_KNOWLEDGE_FAVORITE",
              null,
              "USER_ID=?",
              new String[] {String.valueOf(UserSession.getInstance().getId())},
              null,
              null,
              null);
      while (cursor.moveToNext()) {
        // 查询这道写法收藏题的 id
        int questionId =
                cursor.getInt(
                        cursor.getColumnIndex("ERROR_KNOWLEDGE_QUESTION_ID"));

        // 获取这道题对应的最近更新收藏的时间
        int updateTime =
                cursor.getInt(
                        cursor.getColumnIndex("UPDATE_TIME"));
        // 这道题对应的知识点的 id
        int knowledgeId =
            cursor.getInt(
                cursor.getColumnIndex("WRITE_FAVORITE_KNOWLEDGE_ID"));
        YQUserWriteFavoriteTreeModel.FavoriteQuestionsBean questionsBean =
            new YQUserWriteFavoriteTreeModel.FavoriteQuestionsBean();
        questionsBean.setQuestionId(questionId);
        // UPDATE_TIME is read with getInt here, while the other readers use getLong.
        questionsBean.setUpdateTime(updateTime);
        questionsBean.setKnowledgeId(knowledgeId);
        result.add(questionsBean);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return result;
  }

  // 查询对应地图的收藏
  public ArrayList<YQFavorite> getFavoritesByMap(int mapId) {
    // Lists the map's active favorites, newest UPDATE_TIME first, each joined to its stored
    // question.
    ArrayList<YQFavorite> favorites = new ArrayList<>();
    if (disabled) {
      return favorites;
    }
    SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
    Cursor cursor = null;
    try {
      cursor =
          readableDatabase.query(
              "QUESTION_FAVORITE_COLLECTION",
              null,
              "MAP_ID=? AND STATUS=?",
              new String[] {String.valueOf(mapId), String.valueOf(STATUS_NORMAL)},
              null,
              null,
              "UPDATE_TIME DESC");

      while (cursor.moveToNext()) {
        int questionIdIndex = cursor.getColumnIndex(
                "QUESTION_ID");
        int realLeveId = cursor.getInt(
                cursor.getColumnIndex("REAL_LEVEL_ID"));
        // 查询这道题的 id
        long questionId = cursor.getLong(questionIdIndex);
        // 获取这道题对应的最近更新收藏的时间
        long updateTime = cursor.getLong(
                cursor.getColumnIndex("UPDATE_TIME"));


        // One query per favorite row; favorites whose question is missing from QUESTION_ENTITY or
        // cannot be parsed are left out of the result.
        YQQuestion question = getQuestionById(questionId, updateTime);
        if (question != null) {
          YQFavorite f = new YQFavorite();
          f.setMapId(mapId);
          f.setRealLevelId(realLeveId);
          f.setQuestion(question);
          // The favorite and its question both carry the same update time, since getQuestionById
          // sets it on the question as well.
          f.setUpdateTime(updateTime);
          favorites.add(f);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return favorites;
  }

  // 从数据库查询面经收藏或求职收藏的数据
  public List<YQFavorite> getInterviewFavorites(int mapId, int isRecruit) {
    // Reads the current user's rows of one folder, with isRecruit 0 for interview and 1 for
    // recruit.
    List<YQFavorite> fList = new ArrayList<>();
    if (disabled) {
      return fList;
    }
    Cursor cursor = null;
    SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
    try {
      // The query does not filter on map: rows from every map of the folder are returned, and
      // mapId is only stamped onto each result.
      cursor = readableDatabase.query("TABLE_INTERVIEW_FAVORITE_KNOWLEDGE_FAVORITES",
              null,
              "WRITE_FAVORITE_KNOWLEDGE_IS_RECRUIT=? AND USER_ID=?",
              new String[] {String.valueOf(isRecruit),
                      String.valueOf(UserSession.getInstance().getId())},
              null,
              null,
              null);
      while (cursor.moveToNext()) {
        // 查询这条收藏的 realLevelId
        int rLevelId = cursor.getInt(cursor.getColumnIndex(
                "INTERVIEW_FAVORITE_REAL_LEVEL_ID"));

        long updateTime = cursor.getLong(
                cursor.getColumnIndex("UPDATE_TIME"));

        YQFavorite fItem = new YQFavorite();
        fItem.setRealLevelId(rLevelId);
        fItem.setMapId(mapId);
        fItem.setUpdateTime(updateTime);
        // 即是求职收藏夹，则不需要添加题目 id 数据
        if (isRecruit == IS_ROOT_FALSE) {
          // Only interview rows get a question id; recruit rows are saved without one.
          fItem.setQuestionId(
                  cursor.getInt(cursor.getColumnIndex(
                          "INTERVIEW_FAVORITE_QUESTION_ID")));
        }

        fList.add(fItem);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return fList;
  }

  // 获取收藏一个地图所需的基本信息
  public YQUserInterviewFavoriteMap getInterviewFavoriteMap(int mapId) {
    // Rebuilds the stored details of one map for the current user: the chapter list, the ad ids
    // and the consult object, each kept as JSON text.
    if (disabled) {
      return null;
    }
    SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
    Cursor cursor = null;
    try {
      cursor = readableDatabase.query("INTERVIEW_FAVORITE_KNOWLEDGE_DETAILS",
              null,
              "INTERVIEW_FAVORITE_MAP_ID=? AND USER_ID=?",
              new String[] {String.valueOf(mapId),
                      String.valueOf(UserSession.getInstance().getId())},
              null,
              null,
              null);
      // Returns from the first matching row; with none the method falls through to null.
      while (cursor.moveToNext()) {
        YQUserInterviewFavoriteMap mapDetails = new YQUserInterviewFavoriteMap();

        String chapterDataStr = cursor.getString(
                cursor.getColumnIndex("INTERVIEW_FAVORITE_CHAPTER_DATA"));
        if (isEmptyOrNullString(chapterDataStr)) {
          mapDetails.setChapterData(null);
        } else {
          // Malformed JSON in any of the three columns throws; the catch then makes the whole
          // method return null, not a partly filled object.
          JSONArray chapterDataArray = new JSONArray(chapterDataStr);
          ArrayList<YQChapter> chapterData = YQGsonUtils.fromJson(chapterDataArray,
                  YQChapter.class);
          mapDetails.setChapterData(chapterData);
        }

        String adIdsString = cursor.getString(
                cursor.getColumnIndex("INTERVIEW_FAVORITE_AD_IDS"));
        if (isEmptyOrNullString(adIdsString)) {
          mapDetails.setAdIds(null);
        } else {
          JSONArray adIds = new JSONArray(adIdsString);
          // Each JSON element is converted to an Integer through YQGsonUtils.
          ArrayList<Integer> bAdIds = YQGsonUtils.fromJson(adIds, Integer.class);
          mapDetails.setAdIds(bAdIds);
        }

        String consultString = cursor.getString(
                cursor.getColumnIndex("INTERVIEW_FAVORITE_CONSULT"));
        if (isEmptyOrNullString(consultString)) {
          mapDetails.setConsult(null);
        } else {
          JSONObject consultObject = new JSONObject(consultString);
          YQRecruitmentConsult consult = YQGsonUtils.fromJson(consultObject, YQRecruitmentConsult.class);
          mapDetails.setConsult(consult);
        }

        return mapDetails;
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

  // 获取面经收藏或者求职收藏夹中地图数据
  public List<YQUserInterviewFavoriteMap> getInterviewMaps(int isRecruit) {
    // Lists the current user's maps in one folder, with the name, type and favorite count stored
    // by saveInterviewMaps.
    List<YQUserInterviewFavoriteMap> result = new ArrayList<>();
    if (disabled) {
      return result;
    }
    Cursor cursor = null;
    SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
    try {
      cursor = readableDatabase.query("TABLE_INTERVIEW_FAVORITE_KNOWLEDGE_TREE",
              null,
              "WRITE_FAVORITE_KNOWLEDGE_IS_RECRUIT=? AND USER_ID=?",
              new String[] {String.valueOf(isRecruit),
                      String.valueOf(UserSession.getInstance().getId())},
              null,
              null,
              null);
      // No ORDER BY is given, so the maps come in the order SQLite returns them.
      while (cursor.moveToNext()) {
        // 查询这个地图的 mapId
        int mapId = cursor.getInt(cursor.getColumnIndex(
                "INTERVIEW_FAVORITE_MAP_ID"));

        String mapName = cursor.getString(cursor.getColumnIndex(
                "INTERVIEW_FAVORITE_MAP_NAME"));

        int mapType = cursor.getInt(cursor.getColumnIndex(
                "INTERVIEW_FAVORITE_MAP_TYPE"));

        int count = cursor.getInt(cursor.getColumnIndex(
                "INTERVIEW_FAVORITE_COUNT"));

        YQUserInterviewFavoriteMap mapDetails = new YQUserInterviewFavoriteMap();
        mapDetails.setMapId(mapId);
        mapDetails.setMapType(mapType);
        mapDetails.setMapName(mapName);
        mapDetails.setFavoriteCount(count);

        result.add(mapDetails);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return result;
  }

  // 获取写法收藏夹中的知识点数据
  public List<YQUserWriteFavoriteTreeModel.KnowledgeListBean> getWriteKnowledgeList() {
    // Returns the current user's non-root knowledge nodes in storage order; callers rebuild the
    // tree from rootId, parentId and sort.
    List<YQUserWriteFavoriteTreeModel.KnowledgeListBean> result = new ArrayList<>();
    if (disabled) {
      return result;
    }
    Cursor cursor = null;
    SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
    try {
      cursor =
          readableDatabase.query(
              "TABLE_WRITE_FAVORITE_KNOWLEDGE_TREE",
              null,
              "WRITE_FAVORITE_KNOWLEDGE_IS_ROOT=? AND USER_ID=?",
              new String[] {
                String.valueOf(IS_ROOT_FALSE),
                String.valueOf(UserSession.getInstance().getId())
              },
              null,
              null,
              null);
      // A NULL integer column reads as 0 through getInt, so a node saved without a parent comes
      // back with parent id 0.
      while (cursor.moveToNext()) {
        int rootId =
            cursor.getInt(
                cursor.getColumnIndex("WRITE_FAVORITE_KNOWLEDGE_ROOT_ID"));
        String name =
            cursor.getString(
                cursor.getColumnIndex("WRITE_FAVORITE_KNOWLEDGE_NAME"));
        int id =
            cursor.getInt(
                cursor.getColumnIndex("WRITE_FAVORITE_KNOWLEDGE_ID"));
        int parentId =
            cursor.getInt(
                cursor.getColumnIndex("WRITE_FAVORITE_KNOWLEDGE_PARENT_ID"));
        int sort =
            cursor.getInt(
                cursor.getColumnIndex("WRITE_FAVORITE_KNOWLEDGE_SORT"));
        YQUserWriteFavoriteTreeModel.KnowledgeListBean knowledgeListBean =
            new YQUserWriteFavoriteTreeModel.KnowledgeListBean();
        knowledgeListBean.setId(id);
        knowledgeListBean.setRootId(rootId);
        knowledgeListBean.setParentId(parentId);
        knowledgeListBean.setSort(sort);
        knowledgeListBean.setName(name);
        result.add(knowledgeListBean);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return result;
  }

  // 查询写法收藏对应的知识点根节点列表
  public List<YQUserWriteFavoriteTreeModel.KnowledgeRootListBean> getWriteKnowledgeRoots() {
    // Returns the current user's root nodes, each carrying only its id and name.
    List<YQUserWriteFavoriteTreeModel.KnowledgeRootListBean> result = new ArrayList<>();
    if (disabled) {
      return result;
    }
    Cursor cursor = null;
    SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
    try {
      cursor =
          readableDatabase.query(
              "TABLE_WRITE_FAVORITE_KNOWLEDGE_TREE",
              null,
              "WRITE_FAVORITE_KNOWLEDGE_IS_ROOT=? AND USER_ID=?",
              new String[] {
                  String.valueOf(IS_ROOT_TRUE),
                  String.valueOf(UserSession.getInstance().getId())},
              null,
              null,
              null);
      while (cursor.moveToNext()) {
        int rootId =
            cursor.getInt(
                cursor.getColumnIndex("WRITE_FAVORITE_KNOWLEDGE_ROOT_ID"));
        String name =
            cursor.getString(
                cursor.getColumnIndex("WRITE_FAVORITE_KNOWLEDGE_NAME"));
        YQUserWriteFavoriteTreeModel.KnowledgeRootListBean knowledge =
            new YQUserWriteFavoriteTreeModel.KnowledgeRootListBean();
        // The root's id is stored in the ROOT_ID column, so it is read back from there.
        knowledge.setId(rootId);
        knowledge.setName(name);
        result.add(knowledge);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return result;
  }

  /**
   * Builds {"favorites":[...]} from every row with SHOULD_SYNC 1. It returns an object with an
   * empty array when nothing is pending, and null when disabled or on an error.
   */
  public JSONObject toSyncJson() {
    if (disabled) {
      return null;
    }
    JSONObject root = new JSONObject();

    SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
    try {
      JSONArray data = new JSONArray();
      // No user or map filter: every queued toggle in the table is included.
      Cursor cursor =
          readableDatabase.query(
              "QUESTION_FAVORITE_COLLECTION",
              null,
              "SHOULD_SYNC=?",
              new String[] {String.valueOf(SHOULD_SYNC_TRUE)},
              null,
              null,
              null);
      while (cursor.moveToNext()) {
        int mapId = cursor.getInt(cursor.getColumnIndex(
                "MAP_ID"));
        long questionId = cursor.getLong(cursor.getColumnIndex(
                "QUESTION_ID"));
        int realLevelId = cursor.getInt(
                cursor.getColumnIndex("REAL_LEVEL_ID"));
        int status = cursor.getInt(cursor.getColumnIndex(
                "STATUS"));

        int scene = cursor.getInt(
                    cursor.getColumnIndex("SCENE"));
        int homeworkId = cursor.getInt(
                cursor.getColumnIndex("HOMEWORK_ID"));

        int examId = cursor.getInt(
                cursor.getColumnIndex("EXAM_ID"));
        int mockId = cursor.getInt(
                cursor.getColumnIndex("MOCK_ID"));

        int mapType = cursor.getInt(
                cursor.getColumnIndex("MAP_TYPE"));

        int subScene = cursor.getInt(
                cursor.getColumnIndex("SUB_SCENE"));

        // 取消的收藏用负数 id 上报
        if (status != STATUS_NORMAL) {
          // A cancelled favorite is sent with a negative question id; for example question 42 with
          // STATUS 1 goes out as -42.
          questionId = -questionId;
        }
        // The real level is negated as well unless SUB_SCENE is 2. For example level 3 with STATUS
        // 1 is sent as -3, or as 3 when SUB_SCENE is 2; rows written by saveFavorite keep the
        // SUB_SCENE they already had.
        if (status != STATUS_NORMAL && subScene != 2) {
          realLevelId = -realLevelId;
        }
        JSONObject item = new JSONObject();
        item.put("scene", scene);
        // sub_scene is sent only when scene is 5, although it still affects the sign of
        // real_level_id for every scene.
        if (scene == 5) {
          item.put("sub_scene", subScene);
        }
        // Ids of 0 are left out of the item, so rows from setFavorite, which passes 0 for
        // homework, exam and mock, carry none of those keys.
        if (homeworkId != 0) {
          item.put("homework_id", homeworkId);
        }
        if (examId != 0) {
          item.put("exam_id", examId);
        }
        if (mockId != 0) {
          item.put("mock_id", mockId);
        }
        item.put("map_type", mapType);
        item.put("map_id", mapId);
        item.put("question_id", questionId);
        item.put("real_level_id", realLevelId);
        data.put(item);
      }
      // Returns only the payload; the rows stay queued until a mark...Synced or
      // clearCancelledFavorites call resets their flag.
      root.put("favorites", data);
      cursor.close();
      return root;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  // 面经收藏或者求职收藏中这道面经对应的数据存到表中
  public void saveInterviewFavorites(int mapId, List<YQFavorite> iList, int isRecruit) {
    if (disabled) {
      return;
    }
    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
    synchronized (this) {
      try {
        writableDatabase.beginTransaction();
        for (int a = 0; a < iList.size(); a++) {
          YQFavorite favorite = iList.get(a);
          ContentValues itemValues = new ContentValues();
          itemValues.put("INTERVIEW_FAVORITE_MAP_ID",
                  mapId);
          itemValues.put("INTERVIEW_FAVORITE_REAL_LEVEL_ID",
                  favorite.getRealLevelId());
          itemValues.put("INTERVIEW_FAVORITE_QUESTION_ID",
                  favorite.getQuestionId());
          // The folder flag is written from isRecruit, so an update can move a matched row between
          // folders only where the match ignores that flag, as both matches here do.
          itemValues.put("WRITE_FAVORITE_KNOWLEDGE_IS_RECRUIT",
                  isRecruit);
          itemValues.put("UPDATE_TIME",
                  favorite.getUpdateTime());
          itemValues.put("USER_ID",
                  UserSession.getInstance().getId());

          // updateId is the number of rows changed; 0 leads to an insert.
          int updateId;
          // 面经收藏夹：按地图 id、关卡 id、题目 id 和用户 id 更新
          if (isRecruit == IS_ROOT_FALSE) {
            updateId = writableDatabase.update("TABLE_INTERVIEW_FAVORITE_KNOWLEDGE_FAVORITES",
                    itemValues,
                    "INTERVIEW_FAVORITE_MAP_ID=? AND INTERVIEW_FAVORITE_REAL_LEVEL_ID=? AND "
                            + "INTERVIEW_FAVORITE_QUESTION_ID=? AND USER_ID=?",
                    new String[] {String.valueOf(mapId),
                            String.valueOf(favorite.getRealLevelId()),
                            String.valueOf(favorite.getQuestionId()),
                            String.valueOf(UserSession.getInstance().getId())});
          } else {
            // 求职收藏夹：按地图 id、关卡 id 和用户 id 更新
            updateId = writableDatabase.update("TABLE_INTERVIEW_FAVORITE_KNOWLEDGE_FAVORITES",
                    itemValues,
                    "INTERVIEW_FAVORITE_MAP_ID=? AND INTERVIEW_FAVORITE_REAL_LEVEL_ID=? AND USER_ID=?",
                    new String[] {String.valueOf(mapId),
                            String.valueOf(favorite.getRealLevelId()),
                            String.valueOf(UserSession.getInstance().getId())});
          }

          if (updateId <= 0) {
            writableDatabase.insert("TABLE_INTERVIEW_FAVORITE_KNOWLEDGE_FAVORITES",
                    null,
                    itemValues);
          }
        }
        // One failing entry rolls back every entry of this batch.
        writableDatabase.setTransactionSuccessful();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        try {
          writableDatabase.endTransaction();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  // 把地图数据存在表中
  public void saveInterviewFavoriteMap(YQUserInterviewFavoriteMap detailsBean) {
    if (disabled) {
      return;
    }
    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
    synchronized (this) {
      try {
        writableDatabase.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("INTERVIEW_FAVORITE_MAP_ID",
                detailsBean.getMapId());
        // Each field is serialised on its own, so a null field is stored as whatever
        // YQGsonUtils.toJson returns for null, which the reader checks with isEmptyOrNullString.
        values.put("INTERVIEW_FAVORITE_CHAPTER_DATA",
                YQGsonUtils.toJson(detailsBean.getChapterData()));
        values.put("INTERVIEW_FAVORITE_AD_IDS",
                YQGsonUtils.toJson(detailsBean.getAdIds()));
        values.put("INTERVIEW_FAVORITE_CONSULT",
                YQGsonUtils.toJson(detailsBean.getConsult()));
        values.put("USER_ID",
                UserSession.getInstance().getId());
        // Matched on map and user, so each user keeps at most one details row per map as long as
        // all writes go through here.
        int mapUpdate = writableDatabase.update("INTERVIEW_FAVORITE_KNOWLEDGE_DETAILS",
                values,
                "INTERVIEW_FAVORITE_MAP_ID=? AND USER_ID=?",
                new String[] {String.valueOf(detailsBean.getMapId()),
                        String.valueOf(UserSession.getInstance().getId())});
        if (mapUpdate <= 0) {
          writableDatabase.insert("INTERVIEW_FAVORITE_KNOWLEDGE_DETAILS",
                  null,
                  values);
        }
        writableDatabase.setTransactionSuccessful();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        try {
          writableDatabase.endTransaction();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  // 把地图数据存在表中
  public void saveInterviewMaps(List<YQUserInterviewFavoriteMap> detailsBean, int isRecruit) {
    if (disabled) {
      return;
    }
    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
    synchronized (this) {
      try {
        writableDatabase.beginTransaction();
        for (int a = 0; a < detailsBean.size(); a++) {
          YQUserInterviewFavoriteMap details = detailsBean.get(a);
          ContentValues values = new ContentValues();
          values.put("INTERVIEW_FAVORITE_MAP_ID",
                  details.getMapId());
          values.put("INTERVIEW_FAVORITE_MAP_NAME",
                  details.getMapName());
          values.put("WRITE_FAVORITE_KNOWLEDGE_IS_RECRUIT", isRecruit);
          values.put("INTERVIEW_FAVORITE_COUNT",
                  details.getFavoriteCount());
          values.put("INTERVIEW_FAVORITE_MAP_TYPE",
                  details.getMapType());
          values.put("USER_ID",
                  UserSession.getInstance().getId());
          // The match is on map and user only, so saving a map into the other folder moves its
          // existing row there instead of adding a second one.
          int mapUpdate = writableDatabase.update("TABLE_INTERVIEW_FAVORITE_KNOWLEDGE_TREE",
                  values,
                  "INTERVIEW_FAVORITE_MAP_ID=? AND USER_ID=?",
                  new String[] {String.valueOf(details.getMapId()),
                          String.valueOf(UserSession.getInstance().getId())});
          if (mapUpdate <= 0) {
            writableDatabase.insert("TABLE_INTERVIEW_FAVORITE_KNOWLEDGE_TREE",
                    null,
                    values);
          }
        }
        writableDatabase.setTransactionSuccessful();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        try {
          writableDatabase.endTransaction();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  // 写法收藏中这道题对应的数据存到表中
  public void saveWriteFavoriteQuestions(
          List<YQUserWriteFavoriteTreeModel.FavoriteQuestionsBean> questionsBeanList) {
    if (disabled) {
      return;
    }
    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
    synchronized (this) {
      try {
        writableDatabase.beginTransaction();
        for (int a = 0; a < questionsBeanList.size(); a++) {
          YQUserWriteFavoriteTreeModel.FavoriteQuestionsBean questionsBean = questionsBeanList.get(a);
          ContentValues values = new ContentValues();
          values.put("ERROR_KNOWLEDGE_QUESTION_ID",
                  questionsBean.getQuestionId());
          values.put("WRITE_FAVORITE_KNOWLEDGE_ID",
                  questionsBean.getKnowledgeId());
          values.put("UPDATE_TIME",
                  questionsBean.getUpdateTime());
          values.put("USER_ID",
                  UserSession.getInstance().getId());
          // Matched on knowledge node and question, without user, as in saveWriteFavoriteQuestion.
          int mapUpdate = writableDatabase.update("TABLE_WRITE_FAVORITE_KNOWLEDGE_FAVORITE",
                  values,
                  "WRITE_FAVORITE_KNOWLEDGE_ID=? AND ERROR_KNOWLEDGE_QUESTION_ID=?",
                  new String[] {String.valueOf(questionsBean.getKnowledgeId()),
                          String.valueOf(questionsBean.getQuestionId())});
          if (mapUpdate <= 0) {
            writableDatabase.insert("TABLE_WRITE_FAVORITE_KNOWLEDGE_FAVORITE",
                    null,
                    values);
          }
        }
        writableDatabase.setTransactionSuccessful();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        try {
          writableDatabase.endTransaction();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  // ---- Names the screens and data sources call; each hands the work to a method above. ----

  /** Same as saveInterviewFavorite. */
  public void addFavorite(int mapId, int realLevelId, int questionId) {
    saveInterviewFavorite(mapId, realLevelId, questionId);
  }

  /** Same as deleteInterviewFavorite. */
  public void removeFavorite(int realLevelId, int questionId) {
    deleteInterviewFavorite(realLevelId, questionId);
  }

  /** Same as saveRecruitFavorite. */
  public void saveFavorite(int mapId, int realLevelId) {
    // Despite sharing the name of the nine-argument saveFavorite, this overload writes a recruit
    // row into the interview table, not a row of QUESTION_FAVORITE_COLLECTION.
    saveRecruitFavorite(mapId, realLevelId);
  }

  /** Same as deleteInterviewFavoritesByRealLevel. */
  public void deleteFavorite(int realLevelId) {
    // Works on the interview table, so favorites in QUESTION_FAVORITE_COLLECTION are not touched.
    deleteInterviewFavoritesByRealLevel(realLevelId);
  }

  /** Same as isFavorited. */
  public boolean isFavorite(int mapId, int realLevelId, long questionId) {
    return isFavorited(mapId, realLevelId, questionId);
  }

  /** Same as getFavoritesByMap. */
  public ArrayList<YQFavorite> getFavorites(int mapId) {
    return getFavoritesByMap(mapId);
  }

  /** Same as isMapQuestionFavorited. */
  public boolean isMissionFavorite(int mapId, long questionId) {
    return isMapQuestionFavorited(mapId, questionId);
  }

  /** Same as isExamQuestionFavorited. */
  public boolean isExamFavorite(int examId, long questionId) {
    return isExamQuestionFavorited(examId, questionId);
  }

  /** Same as isHomeworkQuestionFavorited. */
  public boolean isHomeworkFavorite(int homeworkId, long questionId) {
    return isHomeworkQuestionFavorited(homeworkId, questionId);
  }

  /** Same as isMockQuestionFavorited. */
  public boolean isMockGroupFavorite(int mockId, long questionId) {
    return isMockQuestionFavorited(mockId, questionId);
  }

  /**
   * Stores a map question's favorite toggle through saveFavoriteWithSubScene. The collection table
   * keeps no section, chapter or question type, so those are not stored; the level type is kept
   * as the map type.
   */
  public void setFavorite(int mapId, int realLevelId, int sectionId, int sceneId, int subSceneId,
      int chapterId, int levelType, int questionId, int questionType, boolean isCollected) {
    // Passes 0 for homework, mock and exam ids, so toSyncJson sends none of those keys for this
    // toggle; sectionId, chapterId and questionType do not reach the table.
    saveFavoriteWithSubScene(sceneId, subSceneId, mapId, questionId, 0, 0, 0, levelType, realLevelId,
        isCollected);
  }
}
