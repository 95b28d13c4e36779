/*
 * Keeps a local SQLite copy of a user's wrong answers, the links between questions and levels, and
 * an error knowledge tree with saved index positions, and reads them back as beans, JSON or
 * questions. Writes follow one upsert pattern: an update matched on the row's identifying columns,
 * then an insert when no row matched. Most batch writers wrap their loop in a transaction, so a
 * failure in any element rolls the whole batch back. Rows in QUESTION_ERROR_COLLECTION are written
 * with status 0 when answers are saved and move to status 1 through markQuestionsMastered;
 * getErrorLogs reports status 1 rows and deleteMasteredQuestions removes them. Every public method
 * first checks the disabled flag and returns at once with no database access, and errors inside
 * the try blocks are printed rather than thrown.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.zalravia.base.model.UserSession;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.api.YQUserErrorListModel;
import com.zalravia.logicprocessor.model.user.YQUserErrorKnowledgeTreeModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ErrorQuestionDatabase {
    private AppDatabaseHelper dbHelper;
    /**
     * Status values for QUESTION_ERROR_COLLECTION: 0 is written with every saved answer and 1 by
     * markQuestionsMastered. deleteMasteredQuestions and getErrorLogs select 1, while the readers
     * of open errors select 0 or exclude 1.
     */
    private static final int STATUS_INACTIVE = 0;
    private static final int STATUS_ACTIVE = 1;
    /**
     * Values of ERROR_KNOWLEDGE_IS_ROOT, which splits TABLE_ERROR_KNOWLEDGE_TREE into root rows
     * (1, from saveKnowledgeRoots) and node rows (0, from saveKnowledgeTree).
     */
    private static final int FLAG_TRUE = 1;
    private static final int FLAG_FALSE = 0;
    /**
     * Set only in the constructor, so an instance created while the manager reports disabled stays
     * inert for its whole lifetime.
     */
    private boolean disabled;

    /**
     * Takes the helper and the disabled flag from the DatabaseManager singleton once, at
     * construction.
     */
    public ErrorQuestionDatabase() {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        dbHelper = databaseManager.getDatabaseHelper();
        disabled = databaseManager.isDisabled();
    }

    /**
     * Stores each level and question pairing from the array in QUESTION_RELATION_SHIP and passes
     * the parsed question to QuestionStore, all inside one transaction. Each element is expected
     * to carry map_id, real_level_id and a question object; optInt gives 0 for a missing id.
     */
    public void saveQuestionRelations(JSONArray jsonArray) {
        if (disabled) {
            return;
        }

        // Opened before the try, so a failure to open the database reaches the caller instead of
        // being printed.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Serializes the batch writers of this instance that take the same lock; methods without
        // the lock, such as saveAnswer or markQuestionsMastered, can still run alongside.
        synchronized (this) {
            try {
                db.beginTransaction();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject levelObj = jsonArray.optJSONObject(i);
                    int mapId = levelObj.optInt("map_id");
                    int realLevelId = levelObj.optInt("real_level_id");
                    YQQuestion question = YQGsonUtils.fromJson(levelObj.optJSONObject("question"),
                            YQQuestion.class);

                    ContentValues values = new ContentValues();
                    values.put("MAP_ID", mapId);
                    values.put("REAL_LEVEL_ID", realLevelId);
                    values.put("QUESTION_ID", question.getId());
                    // The update writes back the same three values it matches on, so it changes
                    // nothing and only reports whether the triple is already stored. An insert
                    // follows only when no row matched, so repeated calls do not add duplicate
                    // rows.
                    int affectRows = db.update("QUESTION_RELATION_SHIP",
                            values,
                            "MAP_ID=? AND REAL_LEVEL_ID=? AND QUESTION_ID=?",
                            new String[]{String.valueOf(mapId), String.valueOf(realLevelId),
                                    String.valueOf(question.getId())});
                    if (affectRows <= 0) {
                        db.insert("QUESTION_RELATION_SHIP", null, values);
                    }

                    // Each question is handed to QuestionStore right after its relation row is
                    // written, inside the same loop pass.
                    QuestionStore.getInstance().saveQuestion(question);
                }
                // Reached only when every element succeeded; any exception skips it, and
                // endTransaction then rolls back all rows of the batch.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Runs on every path, including after an exception; its own failure is caught
                    // and printed separately.
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Upserts the user's wrong-question beans into TABLE_ERROR_KNOWLEDGE_QUESTION in one
     * transaction, stamping each row with the current session's user id.
     */
    public void saveErrorQuestions(List<YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean> errorQuestions) {
        if (disabled) {
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (this) {
            try {
                db.beginTransaction();
                for (int i = 0; i < errorQuestions.size(); i++) {
                    YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean questionsBean = errorQuestions.get(i);
                    ContentValues values = new ContentValues();
                    values.put("ERROR_KNOWLEDGE_QUESTION_ID",
                            questionsBean.getQuestionId());
                    values.put("ERROR_KNOWLEDGE_ID",
                            questionsBean.getKnowledgeId());
                    values.put("ERROR_KNOWLEDGE_QUESTION_TIME",
                            questionsBean.getErrorTime());
                    values.put("USER_ID", UserSession.getInstance().getId());
                    values.put("COLUMN_ERROR_KNOWLEDGE_MISTAKE_COUNT",
                            questionsBean.getMistakeCount());
                    values.put("COLUMN_ERROR_KNOWLEDGE_IS_FAVORITE",
                            questionsBean.getIsFavorite());

                    // Matching uses only the knowledge id and question id, not USER_ID, so a
                    // stored row with the same pair is overwritten, including its USER_ID, instead
                    // of a second row being added.
                    int affectRows = db.update("TABLE_ERROR_KNOWLEDGE_QUESTION", values,
                            "ERROR_KNOWLEDGE_ID=? AND ERROR_KNOWLEDGE_QUESTION_ID=?",
                            new String[]{String.valueOf(questionsBean.getKnowledgeId()),
                                    String.valueOf(questionsBean.getQuestionId())});

                    if (affectRows <= 0) {
                        db.insert("TABLE_ERROR_KNOWLEDGE_QUESTION", null, values);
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
     * Upserts non-root knowledge nodes into TABLE_ERROR_KNOWLEDGE_TREE with
     * ERROR_KNOWLEDGE_IS_ROOT set to 0, which lets getKnowledgeList read them apart from the roots
     * kept in the same table.
     */
    public void saveKnowledgeTree(List<YQUserErrorKnowledgeTreeModel.KnowledgeListBean> knowledgeList) {
        if (disabled) {
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (this) {
            try {
                db.beginTransaction();
                for (int i = 0; i < knowledgeList.size(); i++) {
                    YQUserErrorKnowledgeTreeModel.KnowledgeListBean knowledgeBean = knowledgeList.get(i);
                    ContentValues values = new ContentValues();
                    values.put("ERROR_KNOWLEDGE_IS_ROOT", FLAG_FALSE);
                    values.put("ERROR_KNOWLEDGE_ROOT_ID",
                            knowledgeBean.getRootId());
                    values.put("ERROR_KNOWLEDGE_PARENT_ID",
                            knowledgeBean.getParentId());
                    values.put("ERROR_KNOWLEDGE_ID",
                            knowledgeBean.getId());
                    values.put("ERROR_KNOWLEDGE_NAME",
                            knowledgeBean.getName());
                    values.put("ERROR_KNOWLEDGE_SORT",
                            knowledgeBean.getSort());
                    values.put("USER_ID",
                            UserSession.getInstance().getId());

                    // A node is identified by flag, root id, parent id and its own id together, so
                    // the same id under a different parent becomes a separate row. USER_ID is not
                    // part of the match, and only name, sort and user id can change on update.
                    int affectRows = db.update("TABLE_ERROR_KNOWLEDGE_TREE", values,
                            "ERROR_KNOWLEDGE_IS_ROOT=? AND ERROR_KNOWLEDGE_ROOT_ID=? AND ERROR_KNOWLEDGE_PARENT_ID=? AND ERROR_KNOWLEDGE_ID=?",
                            new String[]{String.valueOf(FLAG_FALSE),
                                    String.valueOf(knowledgeBean.getRootId()),
                                    String.valueOf(knowledgeBean.getParentId()),
                                    String.valueOf(knowledgeBean.getId())});
                    if (affectRows <= 0) {
                        db.insert("TABLE_ERROR_KNOWLEDGE_TREE", null, values);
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
     * Upserts the roots of the knowledge tree with flag 1; a root's own id goes into
     * ERROR_KNOWLEDGE_ROOT_ID, the column getKnowledgeRootList reads back as its id.
     */
    public void saveKnowledgeRoots(List<YQUserErrorKnowledgeTreeModel.KnowledgeRootListBean> knowledgeRootList) {
        if (disabled) {
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (this) {
            try {
                db.beginTransaction();
                for (int i = 0; i < knowledgeRootList.size(); i++) {
                    YQUserErrorKnowledgeTreeModel.KnowledgeRootListBean rootBean = knowledgeRootList.get(i);
                    ContentValues values = new ContentValues();
                    values.put("ERROR_KNOWLEDGE_IS_ROOT", FLAG_TRUE);
                    values.put("ERROR_KNOWLEDGE_ROOT_ID",
                            rootBean.getId());
                    values.put("ERROR_KNOWLEDGE_NAME",
                            rootBean.getName());
                    values.put("USER_ID",
                            UserSession.getInstance().getId());

                    // Roots are matched by flag and root id only, so saving a root again updates
                    // its name and user in place.
                    int affectRows = db.update("TABLE_ERROR_KNOWLEDGE_TREE",
                            values,
                            "ERROR_KNOWLEDGE_IS_ROOT=? AND ERROR_KNOWLEDGE_ROOT_ID=?",
                            new String[]{String.valueOf(FLAG_TRUE), String.valueOf(rootBean.getId())});
                    if (affectRows <= 0) {
                        db.insert("TABLE_ERROR_KNOWLEDGE_TREE", null, values);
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
     * Stores an index for a knowledge node under the type value setIndex, one row per user,
     * knowledge id, root id and type. getKnowledgeIndex reads it back and
     * deleteKnowledgeIndexByType clears one type; this single upsert runs without a transaction or
     * the instance lock.
     */
    public void saveSetKnowledgeIndex(int setIndex, int rootId, int knowledgeId, int index) {
        if (disabled) {
            return;
        }

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("ERROR_KNOWLEDGE_ID", knowledgeId);
            values.put("ERROR_KNOWLEDGE_ROOT_ID", rootId);
            values.put("COLUMN_ERROR_KNOWLEDGE_TYPE", setIndex);
            values.put("COLUMN_ERROR_KNOWLEDGE_INDEX", index);
            values.put("USER_ID", UserSession.getInstance().getId());

            // Every written column except COLUMN_ERROR_KNOWLEDGE_INDEX is also in the match, so an
            // update can only change the index value.
            int affectRows = db.update("TABLE_SET_ERROR_KNOWLEDGE_INDEX",
                    values,
                    "USER_ID=? AND ERROR_KNOWLEDGE_ID=? AND ERROR_KNOWLEDGE_ROOT_ID=? AND COLUMN_ERROR_KNOWLEDGE_TYPE=?",
                    new String[]{String.valueOf(UserSession.getInstance().getId()), String.valueOf(knowledgeId),
                            String.valueOf(rootId), String.valueOf(setIndex)});

            if (affectRows <= 0) {
                db.insert("TABLE_SET_ERROR_KNOWLEDGE_INDEX", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same upsert as saveSetKnowledgeIndex but on TABLE_ERROR_KNOWLEDGE_INDEX, where the caller's
     * id is part of the key; getIndexById and deleteKnowledgeIndex address the row by that id.
     */
    public void saveKnowledgeIndex(int rootId, int knowledgeId, int id, int index) {
        if (disabled) {
            return;
        }

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("ERROR_KNOWLEDGE_ID", knowledgeId);
            values.put("ERROR_KNOWLEDGE_ROOT_ID", rootId);
            values.put("_id", id);
            values.put("COLUMN_ERROR_KNOWLEDGE_INDEX", index);
            values.put("USER_ID", UserSession.getInstance().getId());

            // With _id both written and matched, an update can only rewrite the index; on insert
            // the _id value comes from the caller rather than being assigned by SQLite.
            int affectRows = db.update("TABLE_ERROR_KNOWLEDGE_INDEX",
                    values,
                    "USER_ID=? AND ERROR_KNOWLEDGE_ID=? AND ERROR_KNOWLEDGE_ROOT_ID=? AND _id=?",
                    new String[]{String.valueOf(UserSession.getInstance().getId()), String.valueOf(knowledgeId),
                            String.valueOf(rootId), String.valueOf(id)});

            if (affectRows <= 0) {
                db.insert("TABLE_ERROR_KNOWLEDGE_INDEX", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the wrong answers from one level's result array in QUESTION_ERROR_COLLECTION under
     * the given map and level with status 0. Entries judged correct, or lacking an answer key, are
     * skipped, and all writes share one transaction.
     */
    public void saveIncorrectAnswers(JSONArray answerResults, int mapId, int realLevelId) {
        if (disabled) {
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (this) {
            try {
                db.beginTransaction();
                for (int i = 0; i < answerResults.length(); i++) {
                    JSONObject answer = answerResults.optJSONObject(i);

                    // An entry is kept only if its correct field is not true, it is not a numeric
                    // 1 on level 0, and it has an answer. Example: {"correct":1,"answer":"B"} is
                    // skipped when realLevelId is 0 but saved when realLevelId is 4, because
                    // optBoolean does not read a number as true; {"correct":true,"answer":"B"} is
                    // skipped on any level.
                    if (!answer.optBoolean("correct") && !(realLevelId == 0 && answer.optInt("correct") == 1)
                            && answer.has("answer")) {
                        ContentValues values = new ContentValues();
                        long questionId = answer.optLong("id");

                        values.put("MAP_ID", mapId);
                        values.put("REAL_LEVEL_ID", realLevelId);
                        values.put("QUESTION_ID", questionId);
                        values.put("ANSWER", answer.optString("answer"));
                        // Status 0 is written on the update path too, so a question earlier marked
                        // mastered returns to status 0 when it is answered wrong again.
                        values.put("STATUS", STATUS_INACTIVE);

                        // Keyed on map, level and question; a repeated wrong answer in the same
                        // level replaces the stored answer instead of adding a row.
                        int affectRows = db.update("QUESTION_ERROR_COLLECTION", values,
                                "MAP_ID=? AND REAL_LEVEL_ID=? AND QUESTION_ID=?",
                                new String[]{String.valueOf(mapId), String.valueOf(realLevelId),
                                        String.valueOf(questionId)});

                        if (affectRows <= 0) {
                            db.insert("QUESTION_ERROR_COLLECTION", null, values);
                        }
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
     * Upserts a single answer into QUESTION_ERROR_COLLECTION with status 0 without looking at
     * correctness. A missing id becomes 0 through optLong and a missing answer becomes the empty
     * string through optString. It uses a transaction but not the instance lock.
     */
    public void saveAnswer(JSONObject answer, int mapId, int realLevelId) {
        if (disabled) {
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            long questionId = answer.optLong("id");
            values.put("QUESTION_ID", questionId);
            values.put("MAP_ID", mapId);
            values.put("REAL_LEVEL_ID", realLevelId);
            values.put("ANSWER", answer.optString("answer"));
            values.put("STATUS", STATUS_INACTIVE);

            int affectRows = db.update("QUESTION_ERROR_COLLECTION", values,
                    "MAP_ID=? AND REAL_LEVEL_ID=? AND QUESTION_ID=?",
                    new String[]{String.valueOf(mapId), String.valueOf(realLevelId), String.valueOf(questionId)});
            if (affectRows <= 0) {
                db.insert("QUESTION_ERROR_COLLECTION", null, values);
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
     * Saves every answer of a map's levels, given as an array of levels each holding a questions
     * array, into QUESTION_ERROR_COLLECTION with status 0 regardless of correctness. A level
     * without a questions array makes optJSONArray return null, the length call throws, and the
     * whole batch rolls back.
     */
    public void saveLevelAnswers(JSONArray levelAnswers, int mapId) {
        if (disabled) {
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (this) {
            try {
                db.beginTransaction();
                for (int i = 0; i < levelAnswers.length(); i++) {
                    JSONObject levelJson = levelAnswers.optJSONObject(i);
                    // The level id is read from the outer object and applies to every question in
                    // its inner array.
                    int realLevelId = levelJson.optInt("real_level_id");

                    JSONArray questions = levelJson.optJSONArray("questions");
                    for (int j = 0; j < questions.length(); j++) {
                        JSONObject questionJson = questions.optJSONObject(j);
                        long questionId = questionJson.optLong("question_id");
                        String answer = questionJson.optString("answer");

                        ContentValues values = new ContentValues();
                        values.put("MAP_ID", mapId);
                        values.put("REAL_LEVEL_ID", realLevelId);
                        values.put("QUESTION_ID", questionId);
                        values.put("ANSWER", answer);
                        values.put("STATUS", STATUS_INACTIVE);
                        int affectRows = db.update("QUESTION_ERROR_COLLECTION", values,
                                "MAP_ID=? AND REAL_LEVEL_ID=? AND QUESTION_ID=?",
                                new String[]{String.valueOf(mapId), String.valueOf(realLevelId), String.valueOf(questionId)});

                        if (affectRows <= 0) {
                            db.insert("QUESTION_ERROR_COLLECTION", null, values);
                        }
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
     * Sets status 1 on the listed questions, reading the same map_id, real_level_id and
     * question_ids shape that getErrorLogs produces. There is no transaction or lock, so each
     * update or insert commits on its own and an exception midway keeps the rows written before
     * it.
     */
    public void markQuestionsMastered(JSONArray masteredQuestions) {
        if (disabled) {
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            for (int i = 0; i < masteredQuestions.length(); i++) {
                JSONObject level = masteredQuestions.optJSONObject(i);
                int mapId = level.optInt("map_id");
                int realLevelId = level.optInt("real_level_id");
                JSONArray questionIds = level.optJSONArray("question_ids");
                for (int j = 0; j < questionIds.length(); j++) {
                    // Same value as questionIds.optLong(j); the array is fetched again from the
                    // level object on each pass.
                    long questionId = level.optJSONArray("question_ids").optLong(j);
                    ContentValues values = new ContentValues();
                    values.put("QUESTION_ID", questionId);
                    values.put("MAP_ID", mapId);
                    values.put("REAL_LEVEL_ID", realLevelId);
                    values.put("STATUS", STATUS_ACTIVE);
                    // On a match only STATUS changes, so the stored answer is kept; with no match
                    // a new row is inserted with status 1 and no ANSWER value.
                    int affectRows = db.update("QUESTION_ERROR_COLLECTION", values,
                            "MAP_ID=? AND REAL_LEVEL_ID=? AND QUESTION_ID=?",
                            new String[]{String.valueOf(mapId), String.valueOf(realLevelId),
                                    String.valueOf(questionId)});
                    if (affectRows <= 0) {
                        db.insert("QUESTION_ERROR_COLLECTION", null, values);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts the level and question links of one map, given as levels each holding a questions
     * array, into QUESTION_RELATION_SHIP, the table saveQuestionRelations also fills, without
     * passing anything to QuestionStore.
     */
    public void saveMapRelations(JSONArray mapRelations, int mapId) {
        if (disabled) {
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (this) {
            try {
                db.beginTransaction();
                for (int i = 0; i < mapRelations.length(); i++) {
                    JSONObject reampItem = mapRelations.optJSONObject(i);
                    int realLevelId = reampItem.optInt("real_level_id");
                    // A level without a questions array throws on length() and rolls back every
                    // link written in this call.
                    JSONArray questions = reampItem.optJSONArray("questions");
                    for (int j = 0; j < questions.length(); j++) {
                        JSONObject questionItem = questions.optJSONObject(j);
                        long questionId = questionItem.optLong("question_id");
                        ContentValues values = new ContentValues();
                        values.put("MAP_ID", mapId);
                        values.put("REAL_LEVEL_ID", realLevelId);
                        values.put("QUESTION_ID", questionId);
                        int affectRows = db.update("QUESTION_RELATION_SHIP", values,
                                "MAP_ID=? AND REAL_LEVEL_ID=? AND QUESTION_ID=?",
                                new String[]{String.valueOf(mapId), String.valueOf(realLevelId),
                                        String.valueOf(questionId)});

                        if (affectRows <= 0) {
                            db.insert("QUESTION_RELATION_SHIP", null, values);
                        }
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
     * Deletes every status 1 row of QUESTION_ERROR_COLLECTION, across all maps and without a user
     * filter.
     */
    public void deleteMasteredQuestions() {
        if (disabled) {
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.delete("QUESTION_ERROR_COLLECTION",
                    "STATUS=?",
                    new String[]{String.valueOf(STATUS_ACTIVE)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears all set indexes of one type value for the current user, whatever their knowledge and
     * root ids.
     */
    public void deleteKnowledgeIndexByType(int type) {
        if (disabled) {
            return;
        }

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            db.delete("TABLE_SET_ERROR_KNOWLEDGE_INDEX",
                    "USER_ID=? AND COLUMN_ERROR_KNOWLEDGE_TYPE=?",
                    new String[]{String.valueOf(UserSession.getInstance().getId()), String.valueOf(type)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a question from TABLE_ERROR_KNOWLEDGE_QUESTION under every knowledge id and for
     * every user, since only the question id is matched.
     */
    public void deleteErrorKnowledgeQuestion(int questionId) {
        if (disabled) {
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (this) {
            try {
                db.delete("TABLE_ERROR_KNOWLEDGE_QUESTION",
                        "ERROR_KNOWLEDGE_QUESTION_ID=?",
                        new String[]{String.valueOf(questionId)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Batch form of deleteErrorKnowledgeQuestion. Each delete commits separately because there is
     * no transaction, and an entry that is not a number is read as 0 by optInt.
     */
    public void deleteErrorKnowledgeQuestions(JSONArray questionIds) {
        if (disabled) {
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (this) {
            try {
                for (int i = 0; i < questionIds.length(); i++) {
                    db.delete("TABLE_ERROR_KNOWLEDGE_QUESTION",
                            "ERROR_KNOWLEDGE_QUESTION_ID=?",
                            new String[]{String.valueOf(questionIds.optInt(i))});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the current user's TABLE_ERROR_KNOWLEDGE_INDEX row with this _id, whatever its root
     * and knowledge ids.
     */
    public void deleteKnowledgeIndex(int id) {
        if (disabled) {
            return;
        }

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            db.delete("TABLE_ERROR_KNOWLEDGE_INDEX",
                    "USER_ID=? AND _id=?",
                    new String[]{String.valueOf(UserSession.getInstance().getId()), String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes all rows of one map from QUESTION_ERROR_COLLECTION, both open and mastered.
     */
    public void deleteErrorQuestionsByMap(int mapId) {
        if (disabled) {
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (this) {
            try {
                db.delete("QUESTION_ERROR_COLLECTION",
                        "MAP_ID=?",
                        new String[]{String.valueOf(mapId)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes a question's rows from QUESTION_ERROR_COLLECTION in every map and level. An id of 0
     * returns early, so rows stored with QUESTION_ID 0 are never hit from here.
     */
    public void deleteErrorQuestionsById(int questionId) {
        if (disabled
                || questionId == 0) {
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            db.delete("QUESTION_ERROR_COLLECTION",
                    "QUESTION_ID=?",
                    new String[]{String.valueOf(questionId)});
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
     * Deletes the rows of each listed question id in one transaction, across all maps and levels.
     * Unlike deleteErrorQuestionsById there is no 0 check, and optInt turns a non-numeric entry
     * into 0.
     */
    public void deleteErrorQuestionsByIds(JSONArray questionIds) {
        if (disabled
                || questionIds == null) {
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            for (int i = 0; i < questionIds.length(); i++) {
                db.delete("QUESTION_ERROR_COLLECTION",
                        "QUESTION_ID=?",
                        new String[]{String.valueOf(questionIds.optInt(i))});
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
     * Deletes one row per item, matched by map, level and the first id of its question_ids, which
     * fits the one-id entries appendErrorLogs builds. Further ids in an item's question_ids are
     * not deleted, and an item without that array throws and rolls back the batch.
     */
    public void deleteErrorQuestionsByBeans(JSONArray items) {
        if (disabled
                || items == null || items.length() == 0) {
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                db.delete("QUESTION_ERROR_COLLECTION",
                        "MAP_ID=? AND REAL_LEVEL_ID=? AND QUESTION_ID=?",
                        new String[]{String.valueOf(item.optInt("map_id")), String.valueOf(item.optInt("real_level_id")),
                                String.valueOf(item.optJSONArray("question_ids").optLong(0))});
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
     * For each level key, deletes that level's rows whose question id is not in the level's list,
     * keeping only the listed questions; the delete is not limited to one map, and levels absent
     * from the array are left alone. Example: key 5 with [11, 12] runs the NOT IN (?,?) delete
     * with arguments 5, 11, 12.
     */
    public void deleteStaleQuestions(SparseArray<ArrayList<Long>> activeQuestions) {
        if (disabled) {
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            for (int i = 0; i < activeQuestions.size(); i++) {
                int levelId = activeQuestions.keyAt(i);
                ArrayList<Long> idList = activeQuestions.get(levelId);
                // An empty list makes placeholders throw, which skips setTransactionSuccessful and
                // rolls back the deletes already run for earlier levels.
                int idListSize = idList.size();
                String[] queryParams = new String[idListSize + 1];
                queryParams[0] = String.valueOf(levelId);
                String sql = "DELETE FROM QUESTION_ERROR_COLLECTION " +
                        "WHERE REAL_LEVEL_ID =? AND " +
                        "QUESTION_ID NOT IN " + placeholders(idListSize);
                int paramIndex = 1;
                for (long id : idList) {
                    queryParams[paramIndex++] = String.valueOf(id);
                }
                // execSQL takes the variable-length argument list; queryParams holds the level
                // first and then the ids, matching the order of the placeholders.
                db.execSQL(sql, queryParams);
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
     * Builds a parenthesised list of size question marks for an IN clause, for example size 3
     * gives (?,?,?). Sizes below 1 throw a RuntimeException, which every caller's catch turns into
     * an empty, null or rolled-back result.
     */
    private String placeholders(int size) {
        if (size < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder result = new StringBuilder(size * 2 - 1);
            result.append("(?");
            for (int i = 1; i < size; i++) {
                result.append(",?");
            }
            result.append(")");
            return result.toString();
        }
    }

    /**
     * Empties both error knowledge tables for every user in one transaction, so either both are
     * cleared or neither is; the two index tables are not touched.
     */
    public void clearErrorKnowledge() {
        if (disabled) {
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            db.delete("TABLE_ERROR_KNOWLEDGE_TREE", null, null);
            db.delete("TABLE_ERROR_KNOWLEDGE_QUESTION", null, null);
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
     * Returns the index stored for the user, knowledge id, root id and type, taking the first
     * matching row. 0 comes back when disabled, when no row exists and on error, so a stored 0
     * cannot be told apart from those cases.
     */
    public int getKnowledgeIndex(int setIndex, int rootId, int knowledgeId) {
        if (disabled) {
            return 0;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("TABLE_SET_ERROR_KNOWLEDGE_INDEX",
                    null,
                    "USER_ID=? AND ERROR_KNOWLEDGE_ID=? AND ERROR_KNOWLEDGE_ROOT_ID=? AND COLUMN_ERROR_KNOWLEDGE_TYPE=?",
                    new String[]{String.valueOf(UserSession.getInstance().getId()), String.valueOf(knowledgeId),
                            String.valueOf(rootId), String.valueOf(setIndex)},
                    null,
                    null,
                    null);
            if (cursor.moveToNext()) {
                return cursor.getInt
                        (cursor.getColumnIndex("COLUMN_ERROR_KNOWLEDGE_INDEX"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block also closes the cursor after the early return from inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * Reads the current user's rows of TABLE_ERROR_KNOWLEDGE_QUESTION back into beans, the reverse
     * of saveErrorQuestions. A failure partway is printed and the beans built so far are still
     * returned.
     */
    public List<YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean> getErrorQuestionBeans() {
        List<YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean> result = new ArrayList<>();
        if (disabled) {
            return result;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("TABLE_ERROR_KNOWLEDGE_QUESTION",
                    null,
                    "USER_ID=?",
                    new String[]{String.valueOf(UserSession.getInstance().getId())},
                    null,
                    null,
                    null);
            while (cursor.moveToNext()) {
                int questionId = cursor.getInt(cursor.getColumnIndex("ERROR_KNOWLEDGE_QUESTION_ID"));
                int questionTime = cursor.getInt(cursor.getColumnIndex("ERROR_KNOWLEDGE_QUESTION_TIME"));
                int knowledgeId = cursor.getInt(cursor.getColumnIndex("ERROR_KNOWLEDGE_ID"));
                int mistakeCount = cursor.getInt
                        (cursor.getColumnIndex("COLUMN_ERROR_KNOWLEDGE_MISTAKE_COUNT"));
                int isFavorite = cursor.getInt
                        (cursor.getColumnIndex("COLUMN_ERROR_KNOWLEDGE_IS_FAVORITE"));

                YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean bean = new YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean();
                bean.setQuestionId(questionId);
                bean.setErrorTime(questionTime);
                bean.setKnowledgeId(knowledgeId);
                bean.setMistakeCount(mistakeCount);
                bean.setIsFavorite(isFavorite);
                result.add(bean);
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
     * Returns the current user's non-root nodes, putting ERROR_KNOWLEDGE_ID, root, parent, sort
     * and name back onto beans. Row order is what SQLite returns, as no ordering is requested.
     */
    public List<YQUserErrorKnowledgeTreeModel.KnowledgeListBean> getKnowledgeList() {
        List<YQUserErrorKnowledgeTreeModel.KnowledgeListBean> result = new ArrayList<>();
        if (disabled) {
            return result;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("TABLE_ERROR_KNOWLEDGE_TREE", null,
                    "ERROR_KNOWLEDGE_IS_ROOT=? AND USER_ID=?",
                    new String[]{String.valueOf(FLAG_FALSE), String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (cursor.moveToNext()) {
                int rootId = cursor.getInt
                        (cursor.getColumnIndex("ERROR_KNOWLEDGE_ROOT_ID"));
                String name = cursor.getString(cursor.getColumnIndex("ERROR_KNOWLEDGE_NAME"));
                int knowledgeId = cursor.getInt(cursor.getColumnIndex("ERROR_KNOWLEDGE_ID"));
                int parentId = cursor.getInt(cursor.getColumnIndex("ERROR_KNOWLEDGE_PARENT_ID"));
                int sort = cursor.getInt(cursor.getColumnIndex("ERROR_KNOWLEDGE_SORT"));

                YQUserErrorKnowledgeTreeModel.KnowledgeListBean bean = new YQUserErrorKnowledgeTreeModel.KnowledgeListBean();
                bean.setId(knowledgeId);
                bean.setRootId(rootId);
                bean.setParentId(parentId);
                bean.setSort(sort);
                bean.setName(name);

                result.add(bean);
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
     * Returns the current user's roots, taking each root's id from ERROR_KNOWLEDGE_ROOT_ID, where
     * saveKnowledgeRoots put it.
     */
    public List<YQUserErrorKnowledgeTreeModel.KnowledgeRootListBean> getKnowledgeRootList() {
        List<YQUserErrorKnowledgeTreeModel.KnowledgeRootListBean> result = new ArrayList<>();
        if (disabled) {
            return result;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("TABLE_ERROR_KNOWLEDGE_TREE", null,
                    "ERROR_KNOWLEDGE_IS_ROOT=? AND USER_ID=?",
                    new String[]{String.valueOf(FLAG_TRUE), String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (cursor.moveToNext()) {
                int rootId = cursor.getInt
                        (cursor.getColumnIndex("ERROR_KNOWLEDGE_ROOT_ID"));
                String rootName = cursor.getString(cursor.getColumnIndex("ERROR_KNOWLEDGE_NAME"));

                YQUserErrorKnowledgeTreeModel.KnowledgeRootListBean rootBean =
                        new YQUserErrorKnowledgeTreeModel.KnowledgeRootListBean();
                rootBean.setId(rootId);
                rootBean.setName(rootName);
                result.add(rootBean);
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
     * Reads the index saved by saveKnowledgeIndex for this user, knowledge id, root id and _id; 0
     * when disabled, when absent or on error.
     */
    public int getIndexById(int rootId, int knowledgeId, int id) {
        if (disabled) {
            return 0;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("TABLE_ERROR_KNOWLEDGE_INDEX",
                    null,
                    "USER_ID=? AND ERROR_KNOWLEDGE_ID=? AND ERROR_KNOWLEDGE_ROOT_ID=? AND _id=?",
                    new String[]{String.valueOf(UserSession.getInstance().getId()), String.valueOf(knowledgeId),
                            String.valueOf(rootId), String.valueOf(id)},
                    null,
                    null,
                    null);
            if (cursor.moveToNext()) {
                return cursor.getInt
                        (cursor.getColumnIndex("COLUMN_ERROR_KNOWLEDGE_INDEX"));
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
     * Counts all rows of QUESTION_ERROR_COLLECTION for a map, both statuses, without the link join
     * that getErrorQuestionCounts applies. mapId is an int, so appending it to the SQL text always
     * yields a plain number.
     */
    public int countErrorQuestions(int mapId) {
        if (disabled) {
            return 0;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery(
                    "SELECT COUNT(*) FROM QUESTION_ERROR_COLLECTION WHERE MAP_ID = " + mapId,
                    null);
            // COUNT(*) returns exactly one row, so moveToFirst lands on it and column 0 holds the
            // count.
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Counts a map's open wrong questions per level. It first collects distinct question and level
     * pairs with status 0 that also have a link row, then counts, for each level, the
     * QUESTION_ENTITY rows among those ids, so questions without a stored entity are not counted.
     * Returns null when disabled or on error and an empty array when nothing matches.
     */
    public JSONArray getErrorQuestionCounts(int mapId) {
        if (disabled) {
            return null;
        }

        Cursor cursor = null;
        Cursor cursorCount = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        JSONArray result = new JSONArray();
        try {
            // The join matches link rows by question id only, so a link stored under any map
            // qualifies; DISTINCT reduces the repeats this join can produce to one row per
            // question and level.
            String idsSQL = "SELECT DISTINCT QUESTION_ERROR_COLLECTION.QUESTION_ID," +
                    "QUESTION_ERROR_COLLECTION.REAL_LEVEL_ID " +
                    "FROM QUESTION_ERROR_COLLECTION " +
                    "INNER JOIN QUESTION_RELATION_SHIP" +
                    " ON QUESTION_ERROR_COLLECTION.QUESTION_ID = " +
                    "QUESTION_RELATION_SHIP.QUESTION_ID AND " +
                    "QUESTION_ERROR_COLLECTION.STATUS = 0 AND " +
                    "QUESTION_ERROR_COLLECTION.MAP_ID = " + mapId;

            cursor = db.rawQuery(idsSQL, null);
            SparseArray<ArrayList<Long>> result2 = new SparseArray<>();

            ArrayList<Long> idList;
            while (cursor.moveToNext()) {
                int level = cursor.getInt
                        (cursor.getColumnIndex("REAL_LEVEL_ID"));
                long questionId = cursor.getLong
                        (cursor.getColumnIndex("QUESTION_ID"));
                // Groups ids by level in a SparseArray, creating a level's list with its first id;
                // keyAt later walks the levels in ascending order.
                int index = result2.indexOfKey(level);
                if (index < 0) {
                    idList = new ArrayList<>();
                    result2.put(level, idList);

                    idList.add(questionId);
                } else {
                    idList = result2.get(level);
                    idList.add(questionId);
                }
            }

            // Each level in result2 holds at least one id, so placeholders never throws in this
            // loop.
            for (int i = 0; i < result2.size(); i++) {
                JSONObject levelCount = new JSONObject();
                int level = result2.keyAt(i);
                idList = result2.get(level);
                String[] queryParams = new String[idList.size()];
                int paramIndex = 0;
                for (long idstr : idList) {
                    queryParams[paramIndex++] = String.valueOf(idstr);
                }

                String countSQL = "SELECT COUNT(*) FROM QUESTION_ENTITY" +
                        " WHERE _id IN " + placeholders(idList.size());

                // The previous level's count cursor is closed before the variable is reused; the
                // last one is closed in finally.
                if (cursorCount != null) {
                    cursorCount.close();
                }
                cursorCount = db.rawQuery(countSQL, queryParams);
                // Example: level 2 with ids 101 and 102 where only 101 has an entity, and level 3
                // with 205 present, gives
                // [{"count":1,"real_level_id":2},{"count":1,"real_level_id":3}].
                if (cursorCount.moveToNext()) {
                    levelCount.put("count", cursorCount.getInt(0));
                    levelCount.put("real_level_id", level);

                    result.put(levelCount);
                }
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (cursorCount != null) {
                cursorCount.close();
            }
        }

        return null;
    }

    /**
     * Loads the question entities of a map's open wrong answers for the given levels, each tagged
     * with the level it was answered wrong in. Ids are grouped by level from a three-table join,
     * then the entities are read per level and turned into YQQuestion by
     * QuestionStore.readQuestion. The result runs in ascending level order, and a question wrong
     * in two levels appears once for each.
     */
    public ArrayList<YQQuestion> getQuestionsWithLevels(int mapId,
                                                        JSONArray levels)
            throws NullPointerException {
        ArrayList<YQQuestion> questions = new ArrayList<>();
        if (disabled) {
            return questions;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Arguments follow placeholder order: the level ids for the IN list, then mapId last for
        // MAP_ID = ?. A null levels throws here, before the try, and reaches the caller.
        String[] levelStrings = new String[levels.length() + 1];
        for (int i = 0; i < levels.length(); i++) {
            levelStrings[i] = String.valueOf(levels.optInt(i));
        }
        levelStrings[levels.length()] = String.valueOf(mapId);

        Cursor cursor = null;
        Cursor cursorById = null;
        Cursor cursorQuestions = null;
        try {
            // An empty levels array makes placeholders throw inside the try, so an empty list is
            // returned. STATUS != 1 keeps only open rows, and the link table must also hold the
            // question, under any map.
            cursorQuestions = db.rawQuery("SELECT DISTINCT " +
                            "QUESTION_ENTITY._id," +
                            "QUESTION_ERROR_COLLECTION.REAL_LEVEL_ID" +
                            " FROM QUESTION_ENTITY,QUESTION_ERROR_COLLECTION,QUESTION_RELATION_SHIP" +
                            " WHERE QUESTION_ERROR_COLLECTION.QUESTION_ID = QUESTION_ENTITY._id" +
                            " AND QUESTION_ERROR_COLLECTION.REAL_LEVEL_ID IN " + placeholders(levels.length()) +
                            " AND QUESTION_ERROR_COLLECTION.STATUS != " + STATUS_ACTIVE +
                            " AND QUESTION_ERROR_COLLECTION.MAP_ID = ?" +
                            " AND QUESTION_RELATION_SHIP.QUESTION_ID = QUESTION_ENTITY._id",
                    levelStrings);
            SparseArray<ArrayList<Long>> result2 = new SparseArray<>();
            ArrayList<Long> idList;
            while (cursorQuestions.moveToNext()) {
                int level = cursorQuestions.getInt
                        (cursorQuestions.getColumnIndex("REAL_LEVEL_ID"));
                long questionId = cursorQuestions.getLong
                        (cursorQuestions.getColumnIndex("_id"));
                // Same per-level grouping as in getErrorQuestionCounts, keyed by the level of the
                // error row.
                int index = result2.indexOfKey(level);
                if (index < 0) {
                    idList = new ArrayList<>();
                    result2.put(level, idList);

                    idList.add(questionId);
                } else {
                    idList = result2.get(level);
                    idList.add(questionId);
                }
            }

            for (int i = 0; i < result2.size(); i++) {
                int level = result2.keyAt(i);
                idList = result2.get(level);
                String[] idQueryString = new String[idList.size()];
                int index = 0;

                // Small sets are loaded with one IN query, larger ones one id at a time.
                if (idList.size() <= 100) {
                    for (long id : idList) {
                        idQueryString[index++] = String.valueOf(id);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    // One IN query returns the level's entities in SQLite's order, not in idList
                    // order; each is tagged with the level before it is added.
                    cursor = db.rawQuery("SELECT * FROM QUESTION_ENTITY " +
                                    "WHERE _id IN " +
                                    placeholders(idList.size()),
                            idQueryString);
                    while (cursor.moveToNext()) {
                        YQQuestion question = QuestionStore.getInstance().readQuestion(cursor);
                        question.setRealLevelId(level);
                        questions.add(question);
                    }
                } else {
                    // Above 100 ids, one query per id binds a single argument each time; an id
                    // without an entity yields no row, and null results from readQuestion are
                    // dropped.
                    for (long id : idList) {
                        if (cursorById != null) {
                            cursorById.close();
                        }
                        cursorById = db.query("QUESTION_ENTITY",
                                null,
                                "_id =? ",
                                new String[]{String.valueOf(id)},
                                null,
                                null,
                                null);
                        while (cursorById.moveToNext()) {
                            YQQuestion question = QuestionStore.getInstance().readQuestion(cursorById);
                            if (question != null) {
                                question.setRealLevelId(level);
                                questions.add(question);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // All three cursors are closed here, including the last ones the loops left open.
            if (cursorQuestions != null) {
                cursorQuestions.close();
            }

            if (cursor != null) {
                cursor.close();
            }

            if (cursorById != null) {
                cursorById.close();
            }
        }

        return questions;
    }

    /**
     * Reads entities one query per id, so the result follows the array's order. Ids with no entity
     * and null results from readQuestion are left out, and a non-numeric entry becomes id 0
     * through optInt.
     */
    public ArrayList<YQQuestion> getQuestionsByIds(JSONArray idList) {
        ArrayList<YQQuestion> questions = new ArrayList<>();
        if (disabled) {
            return questions;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            for (int i = 0; i < idList.length(); i++) {
                if (cursor != null) {
                    cursor.close();
                }
                cursor = db.query("QUESTION_ENTITY",
                        null,
                        "_id =? ",
                        new String[]{String.valueOf(idList.optInt(i))},
                        null,
                        null,
                        null);
                while (cursor.moveToNext()) {
                    YQQuestion question = QuestionStore.getInstance().readQuestion(cursor);
                    if (question != null) {
                        questions.add(question);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return questions;
    }

    /**
     * Returns the distinct question ids of the map's open wrong answers stored under level 0. Null
     * when disabled, but an empty or partial list on error.
     */
    public List<Integer> getErrorQuestionIds(int mapId) {
        if (disabled) {
            return null;
        }

        List<Integer> result = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("QUESTION_ERROR_COLLECTION",
                    null,
                    "MAP_ID=? AND STATUS=? AND REAL_LEVEL_ID=?",
                    new String[]{String.valueOf(mapId), String.valueOf(STATUS_INACTIVE), String.valueOf(0)},
                    null, null, null, null);
            while (cursor.moveToNext()) {
                int questionId = cursor.getInt
                        (cursor.getColumnIndex("QUESTION_ID"));
                // The contains check drops repeats while keeping first-seen order, at the cost of
                // scanning the list once per row.
                if (!result.contains(questionId)) {
                    result.add(questionId);
                }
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
     * Builds {"error_logs": [...]} with one entry per mastered row in any map, each holding
     * map_id, real_level_id and a one-element question_ids array, the shape markQuestionsMastered
     * and deleteErrorQuestionsByBeans accept. Null when disabled or when the first query fails
     * before result is created.
     */
    public JSONObject getErrorLogs() {
        if (disabled) {
            return null;
        }

        List<Integer> mapId = new ArrayList<>();
        JSONArray errorLogs = new JSONArray();
        JSONObject result = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor =
                    db.query("QUESTION_ERROR_COLLECTION", new String[]{"MAP_ID"},
                            "STATUS=?",
                            new String[]{String.valueOf(STATUS_ACTIVE)},
                            null, null, null);
            while (cursor.moveToNext()) {
                int errorMapId = cursor.getInt
                        (cursor.getColumnIndex("MAP_ID"));
                // Collects each map id once, in order of first appearance; appendErrorLogs then
                // queries each map separately.
                if (!mapId.contains(errorMapId)) {
                    mapId.add(errorMapId);
                }
            }

            result = new JSONObject();

            for (Integer id : mapId) {
                appendErrorLogs(id, errorLogs);
            }
            // A map whose appendErrorLogs query failed adds no entries, as that method prints its
            // own error and returns.
            result.put("error_logs", errorLogs);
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
     * The map's wrong answers (STATUS_INACTIVE rows) in the shape of error_logs from the server:
     * one entry per real level in ascending order, each with its questions' question_id and stored
     * answer. Empty when disabled or on error.
     */
    public ArrayList<YQUserErrorListModel.ErrorLogs> loadErrorList(int mapId) {
        // Built outside the try so the conversion at the end always has an array to work on.
        JSONArray errorLogs = new JSONArray();
        if (disabled) {
            return new ArrayList<>();
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("QUESTION_ERROR_COLLECTION",
                    new String[]{"REAL_LEVEL_ID", "QUESTION_ID", "ANSWER"},
                    "MAP_ID=? AND STATUS=?",
                    new String[]{String.valueOf(mapId), String.valueOf(STATUS_INACTIVE)},
                    null, null, null);
            // Each level's questions gather in one JSONArray keyed by level, created on that
            // level's first row.
            SparseArray<JSONArray> levels = new SparseArray<>();
            while (cursor.moveToNext()) {
                int realLevelId = cursor.getInt(cursor.getColumnIndex("REAL_LEVEL_ID"));
                JSONArray questions = levels.get(realLevelId);
                if (questions == null) {
                    questions = new JSONArray();
                    levels.put(realLevelId, questions);
                }
                JSONObject question = new JSONObject();
                question.put("question_id", cursor.getLong(cursor.getColumnIndex("QUESTION_ID")));
                question.put("answer", cursor.getString(cursor.getColumnIndex("ANSWER")));
                questions.put(question);
            }
            // valueAt(i) pairs with keyAt(i), so each log entry receives its own level's
            // questions.
            for (int i = 0; i < levels.size(); i++) {
                JSONObject log = new JSONObject();
                log.put("real_level_id", levels.keyAt(i));
                log.put("questions", levels.valueAt(i));
                errorLogs.put(log);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The conversion sits after the try, so it also runs after an error; a failure in the
        // reading loop leaves errorLogs empty.
        return YQGsonUtils.fromJson(errorLogs, YQUserErrorListModel.ErrorLogs.class);
    }

    /**
     * Appends one entry per mastered row of the map to errorLogs, without grouping by level, so a
     * level with three mastered questions gives three entries. The disabled check repeats the one
     * its caller getErrorLogs already made.
     */
    private void appendErrorLogs(int mapId, JSONArray errorLogs) {
        if (disabled) {
            return;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor =
                    db.query("QUESTION_ERROR_COLLECTION",
                            new String[]{"MAP_ID",
                                    "REAL_LEVEL_ID",
                                    "QUESTION_ID"},
                            "MAP_ID=? AND STATUS=?",
                            new String[]{String.valueOf(mapId), String.valueOf(STATUS_ACTIVE)},
                            null, null, null);
            // MAP_ID is selected but unused; each entry takes mapId from the parameter, which the
            // query already fixes.
            while (cursor.moveToNext()) {
                long questionId = cursor.getLong
                        (cursor.getColumnIndex("QUESTION_ID"));
                int realLevelId = cursor.getInt
                        (cursor.getColumnIndex("REAL_LEVEL_ID"));

                JSONObject log = new JSONObject();
                log.put("map_id", mapId);
                log.put("real_level_id", realLevelId);
                JSONArray questionIds = new JSONArray();
                questionIds.put(questionId);
                log.put("question_ids", questionIds);
                errorLogs.put(log);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
