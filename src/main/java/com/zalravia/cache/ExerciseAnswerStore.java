/*
 * Keeps exercise answers in local SQLite tables and builds per-level statistics from them. The
 * database helper and a disabled flag come from DatabaseManager when the object is constructed.
 * Answer rows hold one row per map, level and question. Pending rows hold JSON snapshots per map,
 * level and type, which the getPending methods wrap into upload-shaped JSON. Statistics count a
 * level's questions by type from QUESTION_RELATION_SHIP and QUESTION_ENTITY, then fill correct,
 * wrong and resume-index figures from the answer and position tables. Each public method returns
 * early when disabled, and public methods catch and print exceptions, so callers get null, empty
 * or zero results instead.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.mission.YQExerciseQuestionStats;
import com.zalravia.logicprocessor.model.mission.YQExerciseQuestionStats.Stats;
import com.zalravia.logicprocessor.model.mission.YQExerciseQuestionStats.Stats.TypeStats;
import com.zalravia.logicprocessor.model.mission.api.YQQuestionExerciseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Nothing is cached between calls except the helper and the flag, so several instances all share
 * the same tables. The synchronized blocks in saveAnswer and saveAnswers lock on the instance, so
 * they only serialize writes made through that same object.
 */
public class ExerciseAnswerStore {

    /**
     * Level size at which queryStatsByLevel switches to batching, and the number of question ids
     * per batch. Each batch also carries the subjective value as its first bind argument, which
     * keeps every IN list bounded.
     */
    private static final int BATCH_SIZE = 300;
    private QuestionBankDatabase dbHelper;
    /**
     * Read once in the constructor, so a later change in DatabaseManager is not seen by an
     * existing instance.
     */
    private boolean disabled;

    public ExerciseAnswerStore() {
        dbHelper = DatabaseManager.getInstance().getHelper();
        disabled = DatabaseManager.getInstance().isDisabled();
    }

    /**
     * 保存单题的答题记录
     *
     * @param mapId
     * @param realLevelId
     * @param type
     * @param answer
     */
    public void saveAnswer(int mapId, int realLevelId, String type, JSONObject answer) {
        // A null answer is ignored without touching the database.
        if (disabled || answer == null)
            return;

        // The database is opened before taking the lock, so only the read-modify-write below is
        // serialized.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (this) {
            try {
                // Accepts either "id" or "question_id", so server-shaped and locally built answers
                // both work; with neither key the id is 0.
                long id = getQuestionId(answer);
                // optString gives an empty string when "answer" is missing; fillTypeStats treats
                // such rows as unanswered.
                String myAnswer = answer.optString("answer");
                int correct = getCorrectFlag(answer);

                ContentValues values = new ContentValues();
                values.put("MAP_ID", mapId);
                values.put("REAL_LEVEL_ID", realLevelId);
                values.put("QUESTION_ID", id);
                values.put("ANSWER", myAnswer);
                values.put("CORRECT", correct);
                values.put("TYPE", type);

                // Update then insert acts as an upsert keyed on map, level and question id; TYPE
                // and the answer are overwritten on an existing row.
                int count = db.update("QUESTION_EXERCISE_ANSWER_RECORD", values,
                        "MAP_ID=? AND REAL_LEVEL_ID=? AND QUESTION_ID=?", new String[]{String.valueOf(mapId), String.valueOf(realLevelId), String.valueOf(id)});
                // Insert only when no row matched. CONFLICT_REPLACE makes the insert replace a row
                // that collides on a unique constraint instead of failing.
                if (count == 0) {
                    db.insertWithOnConflict("QUESTION_EXERCISE_ANSWER_RECORD", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存本地答题记录
     *
     * @param mapId
     * @param realLevelId
     * @param type
     */
    public void saveAnswers(int mapId, int realLevelId, String type, JSONArray answers) {
        // A null array is ignored; an empty array does nothing.
        if (disabled || answers == null)
            return;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (this) {
            try {
                // The whole loop shares one try and runs without a transaction, so an exception
                // stops the remaining entries while rows already written stay.
                for (int i = 0; i < answers.length(); i++) {
                    // optJSONObject yields null for a non-object entry, and reading from it
                    // throws, which ends the loop through the catch.
                    JSONObject answer = answers.optJSONObject(i);

                    long id = getQuestionId(answer);
                    String myAnswer = answer.optString("answer");
                    int correct = getCorrectFlag(answer);

                    ContentValues values = new ContentValues();
                    values.put("MAP_ID", mapId);
                    values.put("REAL_LEVEL_ID", realLevelId);
                    values.put("QUESTION_ID", id);
                    values.put("ANSWER", myAnswer);
                    values.put("CORRECT", correct);
                    values.put("TYPE", type);

                    int count = db.update("QUESTION_EXERCISE_ANSWER_RECORD", values,
                            "MAP_ID=? AND REAL_LEVEL_ID=? AND QUESTION_ID=?", new String[]{String.valueOf(mapId), String.valueOf(realLevelId), String.valueOf(id)});
                    if (count == 0) {
                        db.insertWithOnConflict("QUESTION_EXERCISE_ANSWER_RECORD", null, values,
                                SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存待上传的答题记录
     *
     * @param mapId
     * @param realLevelId
     * @param type
     */
    public void savePendingRecord(int mapId, int realLevelId, String type, JSONArray data, JSONObject stats, JSONArray incrementData) {

        // Only the disabled flag is checked; a null data, stats or incrementData throws on
        // toString, the catch prints it, and nothing is stored.
        if (disabled)
            return;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("MAP_ID", mapId);
            values.put("REAL_LEVEL_ID", realLevelId);
            values.put("TYPE", type);
            // The three JSON values are stored as text and parsed back by the getPending methods,
            // where null or empty text becomes an empty array or object.
            values.put("DATA_JSON", data.toString());
            values.put("STATS", stats.toString());
            values.put("INCREMENT_DATA", incrementData.toString());
            // Stamped with server time in seconds; getPendingUpdateTime reads this column back.
            values.put("LOCAL_UPDATE_TIME", TimeUtils.getInstance().getServerTimeSeconds());

            // One pending row per map, level and type: a later save replaces the whole snapshot
            // rather than merging with it.
            int count = db.update("PENDING_EXERCISE_ANSWER_RECORD", values,
                    "MAP_ID=? AND REAL_LEVEL_ID=? AND TYPE=?", new String[]{String.valueOf(mapId), String.valueOf(realLevelId), type});
            if (count <= 0) {
                db.insert("PENDING_EXERCISE_ANSWER_RECORD", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every pending row of the level whatever its type; runs the same statement as
     * clearPendingForLevel.
     */
    public void removePendingForLevel(int mapId, int realLevelId) {
        if (disabled)
            return;

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            db.delete("PENDING_EXERCISE_ANSWER_RECORD",
                    "MAP_ID=? AND REAL_LEVEL_ID=?", new String[]{String.valueOf(mapId), String.valueOf(realLevelId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearPendingForLevel(int mapId, int realLevelId) {
        if (disabled)
            return;

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            db.delete("PENDING_EXERCISE_ANSWER_RECORD", "MAP_ID=? AND REAL_LEVEL_ID=?", new String[]{String.valueOf(mapId), String.valueOf(realLevelId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes pending rows of all levels and types in the map.
     */
    public void clearPendingForMap(int mapId) {
        if (disabled)
            return;

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            db.delete("PENDING_EXERCISE_ANSWER_RECORD", "MAP_ID=?", new String[]{String.valueOf(mapId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null where clause makes delete remove every row of the table.
     */
    public void clearAllPending() {

        if (disabled)
            return;

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            db.delete("PENDING_EXERCISE_ANSWER_RECORD", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when a pending snapshot exists for this map, level and type.
     */
    public boolean hasPendingRecord(int mapId, int realLevelId, String type) {

        if (disabled)
            return false;

        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        try {
            // Only MAP_ID is selected because just the existence of a row matters.
            cursor = db.query("PENDING_EXERCISE_ANSWER_RECORD", new String[]{"MAP_ID"},
                    "MAP_ID=? AND REAL_LEVEL_ID=? AND TYPE=?", new String[]{String.valueOf(mapId), String.valueOf(realLevelId), type}, null, null, null);
            // The finally block still closes the cursor after this return.
            return cursor.moveToNext();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }

    public void deletePendingForType(int mapId, int realLevelId, String type) {

        if (disabled)
            return;

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            db.delete("PENDING_EXERCISE_ANSWER_RECORD",
                    "MAP_ID=? AND REAL_LEVEL_ID=? AND TYPE=?", new String[]{String.valueOf(mapId), String.valueOf(realLevelId), type});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns one snapshot as {map_id, real_level_id, type, stats, data, increment_data}, or null
     * when disabled or no row matches.
     */
    public JSONObject getPendingJsonByType(int mapId, int realLevelId, String type) {

        if (disabled)
            return null;

        JSONObject batchJson = null;
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        try {
            cursor = db.query("PENDING_EXERCISE_ANSWER_RECORD", null, "MAP_ID=? AND REAL_LEVEL_ID=? AND TYPE=?", new String[]{String.valueOf(mapId), String.valueOf(realLevelId), type}, null, null, null);

            // If several rows match, each iteration replaces batchJson, so the last row read is
            // returned.
            while (cursor.moveToNext()) {

                int map_id = cursor.getInt(cursor.getColumnIndex("MAP_ID"));
                int real_level_id = cursor.getInt(cursor.getColumnIndex("REAL_LEVEL_ID"));
                String answer_type = cursor.getString(cursor.getColumnIndex("TYPE"));
                String dataJsonStr = cursor.getString(cursor.getColumnIndex("DATA_JSON"));
                // Null or empty stored text becomes an empty array rather than failing to parse.
                JSONArray data = TextUtils.isEmpty(dataJsonStr) ? new JSONArray() : new JSONArray(dataJsonStr);
                String statsJsonStr = cursor.getString(cursor.getColumnIndex("STATS"));
                JSONObject stats = TextUtils.isEmpty(statsJsonStr) ? new JSONObject() : new JSONObject(statsJsonStr);
                String incrementDataStr = cursor.getString(cursor.getColumnIndex("INCREMENT_DATA"));
                JSONArray incrementData = TextUtils.isEmpty(incrementDataStr) ? new JSONArray() : new JSONArray(incrementDataStr);

                batchJson = new JSONObject();
                batchJson.put("map_id", map_id);
                batchJson.put("real_level_id", real_level_id);
                batchJson.put("type", answer_type);
                batchJson.put("stats", stats);
                batchJson.put("data", data);
                batchJson.put("increment_data", incrementData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return batchJson;
    }

    /**
     * 获取某个level下预上传的数据
     */
    public JSONObject getPendingJsonByLevel(int mapId, int realLevelId) {

        if (disabled)
            return null;

        JSONObject batchJson = null;
        JSONArray jArray = new JSONArray();
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        try {
            cursor = db.query("PENDING_EXERCISE_ANSWER_RECORD", null,
                    "MAP_ID=? AND REAL_LEVEL_ID=?", new String[]{String.valueOf(mapId), String.valueOf(realLevelId)}, null, null, null);

            // Each row, one per type, becomes one element of the batch array, in the same shape
            // that getPendingJsonByType returns.
            while (cursor.moveToNext()) {

                int map_id = cursor.getInt(cursor.getColumnIndex("MAP_ID"));
                int real_level_id = cursor.getInt(cursor.getColumnIndex("REAL_LEVEL_ID"));
                String type = cursor.getString(cursor.getColumnIndex("TYPE"));
                String dataJsonStr = cursor.getString(cursor.getColumnIndex("DATA_JSON"));
                JSONArray data = TextUtils.isEmpty(dataJsonStr) ? new JSONArray() : new JSONArray(dataJsonStr);
                String statsJsonStr = cursor.getString(cursor.getColumnIndex("STATS"));
                JSONObject stats = TextUtils.isEmpty(statsJsonStr) ? new JSONObject() : new JSONObject(statsJsonStr);
                String incrementDataStr = cursor.getString(cursor.getColumnIndex("INCREMENT_DATA"));
                JSONArray incrementData = TextUtils.isEmpty(incrementDataStr) ? new JSONArray() : new JSONArray(incrementDataStr);

                batchJson = new JSONObject();
                batchJson.put("map_id", map_id);
                batchJson.put("real_level_id", real_level_id);
                batchJson.put("type", type);
                batchJson.put("stats", stats);
                batchJson.put("data", data);
                batchJson.put("increment_data", incrementData);

                jArray.put(batchJson);
            }

            // The variable is reused as the wrapper object, so the per-row object is no longer
            // what gets returned.
            batchJson = new JSONObject();
            batchJson.put("batch", jArray);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return batchJson;
    }

    /**
     * 获取全部预上传的数据
     */
    public JSONObject getPendingBatchJson() {

        if (disabled)
            return null;

        JSONObject batchJson = null;
        JSONArray jArray = new JSONArray();
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        try {
            cursor = db.query("PENDING_EXERCISE_ANSWER_RECORD", null, null, null, null, null, null);

            while (cursor.moveToNext()) {

                int map_id = cursor.getInt(cursor.getColumnIndex("MAP_ID"));
                int real_level_id = cursor.getInt(cursor.getColumnIndex("REAL_LEVEL_ID"));
                String type = cursor.getString(cursor.getColumnIndex("TYPE"));
                String dataJsonStr = cursor.getString(cursor.getColumnIndex("DATA_JSON"));
                JSONArray data = TextUtils.isEmpty(dataJsonStr) ? new JSONArray() : new JSONArray(dataJsonStr);
                String statsJsonStr = cursor.getString(cursor.getColumnIndex("STATS"));
                JSONObject stats = TextUtils.isEmpty(statsJsonStr) ? new JSONObject() : new JSONObject(statsJsonStr);
                String incrementDataStr = cursor.getString(cursor.getColumnIndex("INCREMENT_DATA"));
                JSONArray incrementData = TextUtils.isEmpty(incrementDataStr) ? new JSONArray() : new JSONArray(incrementDataStr);

                batchJson = new JSONObject();
                batchJson.put("map_id", map_id);
                batchJson.put("real_level_id", real_level_id);
                batchJson.put("type", type);
                batchJson.put("stats", stats);
                batchJson.put("data", data);
                batchJson.put("increment_data", incrementData);

                jArray.put(batchJson);
            }

            batchJson = new JSONObject();
            batchJson.put("batch", jArray);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return batchJson;
    }

    /**
     * @param mapId
     * @param realLevedId
     * @return 有增量数据的待上传记录的本地更新时间
     */
    public long getPendingUpdateTime(int mapId, int realLevedId) {
        long updateTime = 0;

        if (disabled)
            return updateTime;

        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        try {
            cursor = db.query("PENDING_EXERCISE_ANSWER_RECORD", null,
                    "MAP_ID=? AND REAL_LEVEL_ID=?", new String[]{String.valueOf(mapId), String.valueOf(realLevedId)}, null, null, null);

            // The query has no ORDER BY, so rows come in whatever order SQLite returns them.
            while (cursor.moveToNext()) {

                String incrementDataStr = cursor.getString(cursor.getColumnIndex("INCREMENT_DATA"));
                // savePendingRecord stores incrementData.toString(), so an empty array is stored
                // as "[]" and is skipped here along with null or empty text.
                if (TextUtils.isEmpty(incrementDataStr) || "[]".equals(incrementDataStr)) //跳过没有增量数据的记录
                    continue;
                // With several qualifying rows the last one read wins, not the largest time.
                // Example: type A holding "[]" is skipped, type B updated at 500 returns 500.
                updateTime = cursor.getLong(cursor.getColumnIndex("LOCAL_UPDATE_TIME"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return updateTime;
    }

    /**
     * 获取本地作答数据
     *
     * @param levelIds 练习涵盖的level的集合
     * @return
     */
    public YQExerciseQuestionStats getExerciseStats(List<Integer> levelIds, int subjective) {

        if (disabled)
            return null;

        YQExerciseQuestionStats qStats = null;
        try {
            int allCount = 0;

            qStats = new YQExerciseQuestionStats();
            ArrayList<Stats> listStats = new ArrayList<>();

            //遍历不同level中的各个题目的统计
            for (int reaLevel : levelIds) {
                // Each level gives a SparseArray with at most one entry: the level's question
                // count as key and its Stats as value.
                SparseArray<Stats> array = queryStatsByLevel(reaLevel, subjective);

                // An empty array means the level failed, for example a level with no related
                // questions, where buildPlaceholders throws. Such a level is skipped and adds
                // nothing.
                if (array.size() > 0) {
                    // Example: levels with 12 and 8 matching questions give allCount 20 and two
                    // Stats entries. A level whose questions all have the other subjective value
                    // still adds an entry with key 0.
                    allCount += array.keyAt(0);
                    listStats.add(array.valueAt(0));
                }
            }

            qStats.setAllCount(allCount);
            qStats.setStats(listStats);
        } catch (Exception e) {
            e.printStackTrace();
            qStats = null;
        }
        return qStats;
    }

    /**
     * 查询一个level下的题目的各类型的统计
     *
     * @param realLevel  目标level
     * @param subjective 是否是主观题
     * @return 以题目总数为key的统计
     */
    private SparseArray<Stats> queryStatsByLevel(int realLevel, int subjective) {
        Cursor cursor = null, cursor2 = null;
        SparseArray<Stats> sArray = new SparseArray<>();
        Stats stats = new Stats();
        int allK = 0;

        if (disabled)
            return sArray;

        ArrayList<TypeStats> listTypeStats = new ArrayList<>();
        // A writable database is opened even though this method only reads.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            stats.setRealLevelId(realLevel);

            //查询该level下的题目id
            cursor = db.query("QUESTION_RELATION_SHIP", new String[]{"QUESTION_ID"},
                    "REAL_LEVEL_ID=?", new String[]{String.valueOf(realLevel)}, null, null, null);

            // Levels with at least BATCH_SIZE question ids are split into several IN queries;
            // smaller levels use one query.
            if (cursor.getCount() >= BATCH_SIZE) {
                List<List<String>> list = new ArrayList<>();

                String[] allId = new String[cursor.getCount()];

                int index = 0;

                while (cursor.moveToNext()) {
                    int quId = cursor.getInt(cursor.getColumnIndex("QUESTION_ID"));
                    allId[index++] = String.valueOf(quId);
                }

                // Ceiling division: 650 ids give 650 / 300 = 2, plus 1 for the remainder, so 3
                // batches.
                int total = cursor.getCount() / BATCH_SIZE + ((cursor.getCount() % BATCH_SIZE == 0) ? 0 : 1);

                //按BATCH_SIZE分批，每批第一个参数是subjective
                for (int i = 0, batchNo = 0, start = 0; i < total; ++i) {
                    batchNo++;
                    List<String> batch = new ArrayList<>();
                    // The subjective value comes first so it binds to SUBJECTIVE=? ahead of the id
                    // list.
                    batch.add(String.valueOf(subjective));
                    boolean added = false;

                    for (int j = start; j < allId.length; ++j) {
                        // The index that triggers the break is the first id of the next batch,
                        // saved in start and not added here.
                        if (j != 0 && (j % (batchNo * BATCH_SIZE)) == 0) {
                            list.add(batch);
                            added = true;
                            start = j;
                            break;
                        }
                        batch.add(allId[j]);
                        start = j;
                    }

                    // The last batch ends by running out of ids rather than by the break, so it is
                    // added here.
                    if (!added)
                        list.add(batch);
                }

                // The same type can appear in several batches, so its counts are summed across
                // them.
                Map<String, Integer> countType = new HashMap<>();
                for (List<String> batch : list) {

                    String[] array = new String[batch.size()];
                    batch.toArray(array);
                    //找到每类型对应的数量
                    cursor2 = db.query("QUESTION_ENTITY", new String[]{"TYPE", "COUNT(*)"},
                            "SUBJECTIVE=? AND _id IN " + buildPlaceholders(array.length), array, "TYPE", null, null);

                    while (cursor2.moveToNext()) {
                        int count = cursor2.getInt(cursor2.getColumnIndex("COUNT(*)"));
                        String type = cursor2.getString(cursor2.getColumnIndex("TYPE"));

                        if (countType.containsKey(type))
                            countType.put(type, count + countType.get(type));
                        else
                            countType.put(type, count);

                        allK += count;
                    }
                    // Each per-batch cursor is closed here; the finally block only reaches the
                    // last one.
                    cursor2.close();
                }

                // HashMap iteration order is unspecified, so the type order here can differ from
                // the single-query branch.
                for (Map.Entry<String, Integer> entry : countType.entrySet()) {
                    TypeStats typeStats = new TypeStats();
                    typeStats.setCount(entry.getValue());
                    typeStats.setSubjective(subjective);
                    typeStats.setType(entry.getKey());
                    //填充答对及答错的数量
                    fillTypeStats(realLevel, entry.getKey(), typeStats);

                    listTypeStats.add(typeStats);
                }

            } else {
                // Slot 0 holds the subjective value and the question ids fill slots 1 onward.
                String[] allId = new String[cursor.getCount() + 1];
                allId[0] = String.valueOf(subjective);

                int index = 0;
                while (cursor.moveToNext()) {
                    int quId = cursor.getInt(cursor.getColumnIndex("QUESTION_ID"));
                    allId[++index] = String.valueOf(quId);
                }

                //找到每类型对应的数量
                cursor2 = db.query("QUESTION_ENTITY", new String[]{"TYPE", "COUNT(*)"},
                        "SUBJECTIVE=? AND _id IN " + buildPlaceholders(allId.length - 1), allId, "TYPE", null, null);
                while (cursor2.moveToNext()) {
                    int count = cursor2.getInt(cursor2.getColumnIndex("COUNT(*)"));
                    String type = cursor2.getString(cursor2.getColumnIndex("TYPE"));
                    allK += count;

                    TypeStats typeStats = new TypeStats();
                    typeStats.setCount(count);
                    typeStats.setSubjective(subjective);
                    typeStats.setType(type);
                    //填充答对及答错的数量
                    fillTypeStats(realLevel, type, typeStats);

                    listTypeStats.add(typeStats);
                }
            }
            stats.setTypeStats(listTypeStats);
            // The key is the summed question count: types with 7 and 5 questions give key 12.
            sArray.put(allK, stats);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();

            if (cursor2 != null && !cursor2.isClosed())
                cursor2.close();
        }

        return sArray;
    }

    /**
     * Returns 0 when disabled, when no row exists, or on error.
     */
    public int getCurrentIndex(int realLevelId, String type, long uid) {

        if (disabled)
            return 0;

        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // Looked up by level, uid and type but not map, so when several maps share a level the
            // first row returned wins.
            cursor = db.query("QUESTION_EXERCISE_ANSWER_STATS", new String[]{"CURRENT_INDEX"},
                    "REAL_LEVEL_ID=? AND INCREMENT_UID=? AND TYPE=?", new String[]{String.valueOf(realLevelId), String.valueOf(uid), type}, null, null, null);

            if (cursor.moveToNext()) {
                return cursor.getInt(cursor.getColumnIndex("CURRENT_INDEX"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return 0;
    }

    /**
     * 保存截取练习时候到的位置
     *
     * @param mapId
     * @param realLevelId
     * @param type
     * @param index
     * @param uid
     */
    public void saveCurrentIndex(int mapId, int realLevelId, String type, int index, long uid) {

        if (disabled)
            return;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("MAP_ID", mapId);
            values.put("REAL_LEVEL_ID", realLevelId);
            values.put("TYPE", type);
            values.put("INCREMENT_UID", uid);
            values.put("CURRENT_INDEX", index);


            // Upsert keyed on map, level, uid and type; only CURRENT_INDEX and the key columns are
            // written.
            int count = db.update("QUESTION_EXERCISE_ANSWER_STATS", values,
                    "MAP_ID=? AND REAL_LEVEL_ID=? AND INCREMENT_UID=? AND TYPE=?", new String[]{String.valueOf(mapId), String.valueOf(realLevelId), String.valueOf(uid), type});
            if (count == 0) {
                db.insertWithOnConflict("QUESTION_EXERCISE_ANSWER_STATS", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得某个level下某种类型的作答记录
     *
     * @param level
     * @param type
     * @return
     */
    public JSONArray getAnswerJsonArray(int level, String type) {

        JSONArray array = new JSONArray();

        if (disabled)
            return array;

        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        try {
            cursor = db.query("QUESTION_EXERCISE_ANSWER_RECORD", new String[]{"ANSWER", "QUESTION_ID", "CORRECT"},
                    "REAL_LEVEL_ID=? AND TYPE=?", new String[]{String.valueOf(level), type}, null, null, null);

            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("QUESTION_ID"));
                int correct = cursor.getInt(cursor.getColumnIndex("CORRECT"));
                String myAnswer = cursor.getString(cursor.getColumnIndex("ANSWER"));

                JSONObject answer = new JSONObject();
                // The keys "id", "answer" and "correct" match what getQuestionId and
                // getCorrectFlag read, so this array can be passed back to saveAnswers.
                answer.put("id", id);
                answer.put("answer", myAnswer);
                answer.put("correct", correct);

                array.put(answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return array;
    }

    /**
     * 读取每种类型的作答情况
     *
     * @param level
     * @param type  题目类型
     * @param typeStat
     * @return
     */
    public TypeStats fillTypeStats(int level, String type, TypeStats typeStat) {

        if (disabled)
            return typeStat;

        Cursor cursor = null, cursor2 = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int correct = 0, wrong = 0;

        try {
            cursor = db.query("QUESTION_EXERCISE_ANSWER_RECORD", new String[]{"CORRECT", "ANSWER"},
                    "REAL_LEVEL_ID=? AND TYPE=?", new String[]{String.valueOf(level), type}, null, null, null);

            while (cursor.moveToNext()) {
                // Only a stored 1 counts as correct.
                boolean isCorrect = (cursor.getInt(cursor.getColumnIndex("CORRECT")) == 1);
                String userAnswer = cursor.getString(cursor.getColumnIndex("ANSWER"));

                if (isCorrect) {
                    ++correct;
                } else {
                    // A row that is not correct counts as wrong only if it has an answer. Example:
                    // rows (1, "A"), (0, "B") and (0, "") give correct 1 and wrong 1.
                    if (!TextUtils.isEmpty(userAnswer)) {
                        ++wrong;
                    }
                }
            }

            typeStat.setCorrect(correct);
            typeStat.setWrong(wrong);

            //查看保留的最后到达的位置
            cursor2 = db.query("QUESTION_EXERCISE_ANSWER_STATS", new String[]{"CURRENT_INDEX"},
                    "REAL_LEVEL_ID=? AND TYPE=?", new String[]{String.valueOf(level), type}, null, null, null);

            int currentIndex = 0;
            if (cursor2.moveToNext()) {
                currentIndex = cursor2.getInt(cursor2.getColumnIndex("CURRENT_INDEX"));
            }
            typeStat.setCurrentIndex(currentIndex);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();

            if (cursor2 != null && !cursor2.isClosed())
                cursor2.close();
        }

        return typeStat;
    }

    /**
     * Returns an empty list, never null, when disabled or on error. Rows are not filtered by map.
     */
    public ArrayList<YQQuestionExerciseModel.DataBean> getAnswerList(int realLevel, String type) {

        ArrayList<YQQuestionExerciseModel.DataBean> lastAnswerList = new ArrayList<>();

        if (disabled)
            return lastAnswerList;

        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            cursor = db.query("QUESTION_EXERCISE_ANSWER_RECORD", null,
                    "REAL_LEVEL_ID=? AND TYPE=?", new String[]{String.valueOf(realLevel), type}, null, null, null);
            while (cursor.moveToNext()) {
                // QUESTION_ID is read with getInt here, while getAnswerJsonArray reads it with
                // getLong.
                int id = cursor.getInt(cursor.getColumnIndex("QUESTION_ID"));
                String myAnswer = cursor.getString(cursor.getColumnIndex("ANSWER"));
                int correct = cursor.getInt(cursor.getColumnIndex("CORRECT"));
                YQQuestionExerciseModel.DataBean dataBean = new YQQuestionExerciseModel.DataBean();
                dataBean.setId(id);
                dataBean.setAnswer(myAnswer);
                dataBean.setCorrect(correct);
                lastAnswerList.add(dataBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return lastAnswerList;
    }

    /**
     * 从作答数据获取题目的id
     *
     * @param answer
     * @return
     */
    private long getQuestionId(JSONObject answer) {
        if (answer.has("id")) {
            return answer.optLong("id");
        }
        return answer.optLong("question_id");
    }

    /**
     * 从参数获取 Correct是1代表正确
     *
     * @param answer
     * @return
     */
    private int getCorrectFlag(JSONObject answer) {
        if (answer.has("correct")) {
            return answer.optInt("correct");
        }
        return answer.optInt("is_correct");
    }

    /**
     * 创建占位符
     *
     * @param len 占位符的个数
     * @return 返回(?,?,?,?)
     */
    private String buildPlaceholders(int len) {
        // queryStatsByLevel relies on this exception being caught for a level with no question
        // ids.
        if (len < 1) {
            throw new RuntimeException("No placeholders");
        }
        // The capacity is only a starting size; the result has 2 * len + 1 characters and the
        // builder grows to fit.
        StringBuilder sb = new StringBuilder(len * 2 - 1);
        sb.append("(?");
        for (int i = 1; i < len; i++) {
            sb.append(",?");
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * 删除某一题的作答记录
     *
     * @param mapId
     * @param realLevelId
     * @param questionId
     */
    public void deleteAnswerForQuestion(int mapId, int realLevelId, long questionId) {
        if (disabled)
            return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.delete("QUESTION_EXERCISE_ANSWER_RECORD",
                    "MAP_ID=? AND REAL_LEVEL_ID=? AND QUESTION_ID=?", new String[]{String.valueOf(mapId), String.valueOf(realLevelId), String.valueOf(questionId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除某个类型的作答记录
     *
     * @param mapId
     * @param realLevelId
     * @param type
     */
    public void deleteAnswerForType(int mapId, int realLevelId, String type) {
        if (disabled)
            return;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.delete("QUESTION_EXERCISE_ANSWER_RECORD",
                    "MAP_ID=? AND REAL_LEVEL_ID=? AND TYPE=?", new String[]{String.valueOf(mapId), String.valueOf(realLevelId), type});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
