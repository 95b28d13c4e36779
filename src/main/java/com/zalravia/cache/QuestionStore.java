/*
 * Keeps a local SQLite cache of quiz questions, their links to maps and levels, per-user answer
 * queues and exam doubt marks. All of it goes through one static writable database shared by a
 * lazily built singleton. Questions enter either as YQQuestion objects through toContentValues or
 * as raw JSON, with question text, selections, answer and trunk stored through AesEncryptor. The
 * question read paths rebuild objects with readQuestion, which decrypts those columns. Question
 * and relation writes run under the instance monitor, while doubt-mark deletes use a separate
 * static lock, and a disabled flag makes most methods return at once.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zalravia.app.crypto.AesDecryptor;
import com.zalravia.app.crypto.AesEncryptor;
import com.zalravia.download2.ImageCacheUtils;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionStore {

    /**
     * Static, so it outlives any one instance; the constructor opens it only while it is still
     * null, and every read and write below goes through this one handle without reopening it.
     */
    private static SQLiteDatabase mDataBase;

    /**
     * When true, most methods return at once with an empty list, null, false or no write, so
     * callers see a disabled store the same way as an empty one.
     */
    private boolean isClosed;
    private long userId;//数据库用户隔离

    /**
     * Static monitor taken only by deleteDoubtSign and deleteDoubtSigns; the question and relation
     * writers synchronize on this instance instead, so the two groups never wait on each other.
     */
    private static final Object lock = new Object();

    /**
     * Private, so the only instance is the one InstanceHolder creates; the helper's writable
     * database is fetched only when the shared static handle is still null.
     */
    private QuestionStore() {
        SQLiteOpenHelper mDbHelper = AppDatabaseHelper.getInstance();
        if (mDataBase == null) {
            mDataBase = mDbHelper.getWritableDatabase();
        }
        // Both flags are read once, when the holder class first builds the singleton. A later
        // change of the disabled state in DatabaseManager is not seen by this instance; the user
        // id is read again by every submit method.
        isClosed = DatabaseManager.getInstance().isDisabled();
        // Pending and random submit rows use this id, refreshed on each call. Doubt signs and
        // buildRandomSubmitJson read the current UserSession id on every call instead.
        this.userId = DatabaseManager.getInstance().getUserId();
    }

    /**
     * Holder idiom: the JVM initialises this nested class, and so builds the single QuestionStore,
     * on the first getInstance call, and class initialisation runs once even when several threads
     * call getInstance together.
     */
    private static class InstanceHolder {
        public static final QuestionStore INSTANCE = new QuestionStore();
    }

    public static QuestionStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 保存题目记录
     *
     * @param questions 题目对象列表
     */
    public void saveQuestions(List<YQQuestion> questions) {

        if (isClosed) {
            return;
        }

        if (questions == null) {
            return;
        }

        // Synchronizes on the instance, the same monitor the other question and relation writers
        // use, so their transactions on the shared handle do not interleave.
        synchronized (this) {
            try {
                // One transaction covers the whole list: any exception, from serialising a
                // question or from an insert, skips setTransactionSuccessful, so endTransaction
                // rolls back every row of this call, not just the failing one.
                mDataBase.beginTransaction();
                if (!questions.isEmpty()) {
                    for (YQQuestion question : questions) {
                        JSONObject questionJson = new JSONObject(YQGsonUtils.toJson(question));
                        // preloadImages receives the question's Gson JSON text before its row is
                        // written, so image loading starts even for a row that a later failure
                        // rolls back.
                        ImageCacheUtils.preloadImages(questionJson.toString());
                        ContentValues values = toContentValues(question);
                        // CONFLICT_REPLACE removes any row with the same _id and inserts the new
                        // one, so columns toContentValues leaves out, such as KNOWLEDGE_ID, fall
                        // back to their defaults instead of keeping old values.
                        mDataBase.insertWithOnConflict("QUESTION_ENTITY", null,
                                values, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }

                mDataBase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // endTransaction has its own try so that a failure while closing the transaction
                // is only logged and does not escape the synchronized block.
                try {
                    mDataBase.endTransaction();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }
    }

    /**
     * 查询随机出题题目
     *
     * @param questionCount 题目数量
     * @param types         题目类型
     * @param excludeIds    章节ID列表
     * @return 题目
     */
    public ArrayList<YQQuestion> pickRandomQuestions(int mapId, int realLevelId, JSONArray excludeIds,
                                                     int questionCount, List<String> types) {
        // count is the number of questions still owed across the levels not yet visited; slots a
        // level fails to fill are added back so later levels can make them up.
        int count = questionCount;
        ArrayList<YQQuestion> questions = new ArrayList<>();

        if (isClosed) {
            return questions;
        }

        Cursor cursor = null;
        Cursor relationCursor = null;

        try {

            // With no types given only the single-choice type string is searched; the caller's
            // list is not changed, since the parameter is just pointed at a new list.
            if (types == null || types.size() == 0) {
                types = new ArrayList<>();
                types.add("单选题");
            }

            // Each entry of excludeIds is matched against REAL_LEVEL_ID, so each pass draws one
            // level's share only from questions linked to that level. A null array throws here,
            // inside the try, and the method returns the empty list.
            for (int level = 0; level < excludeIds.length(); ++level) {
                relationCursor = mDataBase.query("QUESTION_RELATION_SHIP", new String[]{"QUESTION_ID"},
                        "REAL_LEVEL_ID=?",
                        new String[]{String.valueOf(String.valueOf(excludeIds.opt(level)))}, null, null, null);


                // 只在该章节关联的题目中挑选
                int excludeCount = relationCursor.getCount();
                // The argument array must follow the placeholder order of the query below: one
                // SUBJECTIVE value, then every type, then every linked question id.
                String[] args = new String[1 + types.size() + excludeCount];
                int index = 0;
                // Only rows whose SUBJECTIVE column equals 0 can be picked.
                args[index++] = String.valueOf(0);

                for (String type : types) {
                    args[index++] = type;
                }

                while (relationCursor.moveToNext()) {
                    args[index++] = String.valueOf(relationCursor.getLong(relationCursor
                            .getColumnIndex("QUESTION_ID")));
                }
                relationCursor.close();

                // A level with no linked question gives excludeCount 0, and buildPlaceholders(0)
                // throws; the catch then ends the whole loop and the method returns only the
                // questions picked for earlier levels.
                String typeString = buildPlaceholders(types.size());
                String excludeQuestionString = buildPlaceholders(excludeCount);
                // The previous level's cursor is closed before being replaced, because the finally
                // block can close only the last one.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                cursor = mDataBase.query("QUESTION_ENTITY", null, "SUBJECTIVE=? AND TYPE IN " + typeString
                        + " AND _id IN " + excludeQuestionString, args, null, null, null);

                // 随机挑选指定个数的题目
                int singleCount = count / (excludeIds.length() - level);
                int rest = singleCount;
                // Selection sampling: each row is taken with chance rest divided by the rows not
                // yet passed, which picks rest distinct rows with equal likelihood when every
                // lookup succeeds. Example: with 8 rows and rest 3, the first row is taken when
                // nextInt(8) returns 0, 1 or 2, a 3 in 8 chance.
                while (rest > 0) {
                    if (cursor != null && cursor.moveToNext()) {
                        // getPosition is the zero-based index of the current row, so the bound
                        // counts this row plus all rows after it and is at least 1 once moveToNext
                        // has succeeded.
                        int num = new Random().nextInt(cursor.getCount() - cursor.getPosition());
                        if (num < rest) {
                            // A row whose lookup returns null is passed over without lowering
                            // rest, so the level can end short of its share.
                            YQQuestion question = queryQuestion(cursor.getInt(cursor.getColumnIndex("_id")));
                            if (question != null) {
                                questions.add(question);
                                --rest;
                            }
                        }
                    } else {
                        // Running out of rows ends this level with rest still owed.
                        break;
                    }
                }

                // Adds the unfilled part of this level back onto the running total. Example: count
                // 10, singleCount 3 and only 2 found leaves rest 1, so 10 - 3 + 1 = 8 is shared by
                // the remaining levels.
                count = count - singleCount + rest;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            if (relationCursor != null && !relationCursor.isClosed()) {
                relationCursor.close();
            }
        }

        return questions;
    }

    /**
     * Builds a parenthesised list of size bound parameters for an IN clause, so 3 gives (?,?,?). A
     * size below 1 throws; each caller here builds its query inside a try, so an empty list of
     * levels, types or ids ends as an empty result there.
     */
    private String buildPlaceholders(int size) {
        if (size < 1) {
            throw new RuntimeException("No placeholders");
        }

        StringBuilder sb = new StringBuilder(2 * size - 1);
        sb.append("(?");
        for (int i = 1; i < size; i++) {
            sb.append(",?");
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * 查询随机模式题目
     *
     * @param levels        章节ID
     * @param questionCount 题目数量
     * @param types         题目类型
     * @return 题目列表
     */
    public ArrayList<YQQuestion> queryRandomQuestions(String[] levels, int questionCount, List<String> types) {

        ArrayList<YQQuestion> questions = new ArrayList<>();

        if (isClosed) {
            return questions;
        }

        Cursor cursor = null;

        try {
            // Joins each relation row to its question, keeps rows with SUBJECTIVE 0 whose level is
            // among levels and whose type is among types, then lets SQLite shuffle and cut the
            // rows to questionCount. There is no default type here, so a null or empty types list
            // ends in the catch with an empty list.
            String sql = "SELECT * FROM QUESTION_RELATION_SHIP INNER JOIN QUESTION_ENTITY ON "
                    + "QUESTION_RELATION_SHIP.QUESTION_ID = QUESTION_ENTITY._id AND QUESTION_ENTITY.SUBJECTIVE=? AND "
                    + "QUESTION_RELATION_SHIP.REAL_LEVEL_ID IN " + buildPlaceholders(levels.length)
                    + " AND QUESTION_ENTITY.TYPE IN " + buildPlaceholders(types.size()) + " ORDER BY RANDOM() LIMIT ?";

            // One slot for SUBJECTIVE, one per level, one per type and one for the LIMIT, filled
            // in exactly the order the placeholders appear in sql.
            String[] tmp = new String[1 + levels.length + types.size() + 1];
            int index = 0;
            tmp[index++] = String.valueOf(0);

            for (String level : levels) {
                tmp[index++] = level;
            }

            for (String mType : types) {
                tmp[index++] = mType;
            }

            tmp[index++] = String.valueOf(questionCount);
            cursor = mDataBase.rawQuery(sql, tmp);

            // readQuestion looks columns up by name, so the relation columns that SELECT * adds to
            // each joined row are not read.
            while (cursor.moveToNext()) {
                YQQuestion question = readQuestion(cursor);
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
     * 通过章节与题型查询题目
     *
     * @param realLevelId 章节ID
     * @param qType       题目类型
     * @return 题目列表
     */
    public ArrayList<YQQuestion> queryQuestionsByLevelAndType(final int realLevelId, final String qType) {
        ArrayList<YQQuestion> questions = new ArrayList<>();

        if (isClosed) {
            return questions;
        }

        Cursor cursor = null;

        try {
            // Both values are bound as text; unlike the random queries there is no SUBJECTIVE
            // filter and no limit, so every question linked to that level with exactly that type
            // is returned.
            String[] selectionArgs = new String[]{String.valueOf(realLevelId), qType};
            String sql = "SELECT * FROM QUESTION_RELATION_SHIP INNER JOIN QUESTION_ENTITY ON "
                    + "QUESTION_RELATION_SHIP.QUESTION_ID = QUESTION_ENTITY._id AND "
                    + "QUESTION_RELATION_SHIP.REAL_LEVEL_ID =? AND QUESTION_ENTITY.TYPE =?";
            cursor = mDataBase.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                YQQuestion question = readQuestion(cursor);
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
     * 更新题目状态与关联关系
     *
     * @param statusArray 题目状态与关联关系JSON数组
     */
    public void applyRelationStatus(final JSONArray statusArray, int id) {

        if (isClosed) {
            return;
        }

        if (statusArray == null) {
            return;
        }

        synchronized (this) {
            try {
                // One transaction covers the whole array: a null entry or any failing statement
                // throws before setTransactionSuccessful, so endTransaction rolls back the changes
                // made for earlier entries as well.
                mDataBase.beginTransaction();

                for (int index = 0; index < statusArray.length(); ++index) {
                    // Missing keys read as 0 through optInt, so an entry without relation_status
                    // counts as a link to add and one without question_status keeps its question
                    // row.
                    JSONObject status = statusArray.optJSONObject(index);
                    int realLevel = status.optInt("real_level_id");
                    int questionId = status.optInt("question_id");
                    int questionStatus = status.optInt("question_status");
                    int relationStatus = status.optInt("relation_status");
                    // relation_status 0 links the question to level realLevel of map id, replacing
                    // an identical row; any other value removes that link and the question's
                    // wrong-answer entries for the same map and level.
                    if (relationStatus == 0) {
                        ContentValues values = new ContentValues();
                        values.put("MAP_ID", id);
                        values.put("REAL_LEVEL_ID", realLevel);
                        values.put("QUESTION_ID", questionId);
                        mDataBase.insertWithOnConflict("QUESTION_RELATION_SHIP", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    } else {
                        mDataBase.delete("QUESTION_RELATION_SHIP", "MAP_ID=? AND REAL_LEVEL_ID=? AND QUESTION_ID=?",
                                new String[]{String.valueOf(id), String.valueOf(realLevel), String.valueOf(questionId)});

                        // 移除错题
                        mDataBase.delete("QUESTION_ERROR_COLLECTION", "MAP_ID=? AND REAL_LEVEL_ID=? AND QUESTION_ID=?",
                                new String[]{String.valueOf(id), String.valueOf(realLevel), String.valueOf(questionId)});

                        // Runs inside this transaction; its own catch keeps a failing count query
                        // from aborting the batch.
                        deleteRelationIfOrphan(id, questionId);
                    }

                    // question_status 1 deletes the question row itself, whether its link was just
                    // added or removed, and its other relation rows are left in place.
                    if (questionStatus == 1) {
                        mDataBase.delete("QUESTION_ENTITY", "_id=?",
                                new String[]{String.valueOf(questionId)});
                    }
                }

                mDataBase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mDataBase.endTransaction();
            }
        }
    }

    /**
     * 更新题目状态与关联关系与答题记录
     *
     * @param statusArray 题目状态与关联关系JSON数组
     */
    public void applyRelationStatusAndRecords(final JSONArray statusArray, int id) {

        if (isClosed) {
            return;
        }

        if (statusArray == null) {
            return;
        }

        synchronized (this) {
            try {
                mDataBase.beginTransaction();

                for (int index = 0; index < statusArray.length(); ++index) {

                    // 更新关联关系
                    JSONObject status = statusArray.optJSONObject(index);

                    int realLevel = status.optInt("real_level_id");
                    int questionId = status.optInt("question_id");
                    // The link flag is read from the key status here, not relation_status, and no
                    // question_status is read, so this method never deletes a question row.
                    int relationStatus = status.optInt("status");
                    if (relationStatus == 0) {
                        ContentValues values = new ContentValues();
                        values.put("MAP_ID", id);
                        values.put("REAL_LEVEL_ID", realLevel);
                        values.put("QUESTION_ID", questionId);
                        mDataBase.insertWithOnConflict("QUESTION_RELATION_SHIP", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    } else {
                        mDataBase.delete("QUESTION_RELATION_SHIP", "MAP_ID=? AND REAL_LEVEL_ID=? AND QUESTION_ID=?",
                                new String[]{String.valueOf(id), String.valueOf(realLevel), String.valueOf(questionId)});

                        // 移除错题
                        mDataBase.delete("QUESTION_ERROR_COLLECTION", "MAP_ID=? AND REAL_LEVEL_ID=? AND QUESTION_ID=?",
                                new String[]{String.valueOf(id), String.valueOf(realLevel), String.valueOf(questionId)});

                        deleteRelationIfOrphan(id, questionId);

                        // 删除答题记录
                        mDataBase.delete("QUESTION_EXERCISE_ANSWER_RECORD", "REAL_LEVEL_ID=? AND QUESTION_ID=?",
                                new String[]{String.valueOf(realLevel), String.valueOf(questionId)});
                    }
                }

                mDataBase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mDataBase.endTransaction();
            }
        }
    }

    /**
     * Counts the links left for the question within mapId, with both ints placed directly into the
     * SQL text. It shares the caller's transaction, and its exceptions stop here, so the caller's
     * batch carries on.
     */
    private void deleteRelationIfOrphan(int mapId, int questionId) {
        if (isClosed) {
            return;
        }

        try {
            String selectQuery = "SELECT COUNT(*) FROM QUESTION_RELATION_SHIP WHERE MAP_ID = " + mapId
                    + " AND QUESTION_ID = " + questionId;
            Cursor cursor = mDataBase.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();

            // The delete runs only when no relation is left; any remaining relation of the
            // question in this map is kept.
            if (count < 1) {
                mDataBase.delete("QUESTION_RELATION_SHIP", "MAP_ID=? AND QUESTION_ID=?",
                        new String[]{String.valueOf(mapId), String.valueOf(questionId)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将JSONObject中的题目记录信息插库
     *
     * @param questions 题目JSON数组
     */
    public void saveQuestionsFromJson(final JSONArray questions, int mode, ArrayList<String> mImgUrl) {

        if (isClosed) {
            return;
        }

        if (questions == null) {
            return;
        }

        synchronized (this) {
            try {
                // A null entry, a missing answer object or any failed insert throws before
                // setTransactionSuccessful, so the whole array is rolled back together.
                mDataBase.beginTransaction();
                for (int index = 0; index < questions.length(); ++index) {
                    JSONObject question = questions.optJSONObject(index);
                    // Only status 0 entries are written; any other status is skipped, and an
                    // existing row with that id is left untouched.
                    int status = question.optInt("status");
                    //判断状态，是不是需要删除的数据
                    if (status == 0) {
                        //缓存图片
                        if (!isImageUrlListed(mImgUrl, question.toString())) {
                            // Preloading is skipped when the first image path in the serialised
                            // JSON is already in mImgUrl, and also when no complete image tag pair
                            // is found.
                            ImageCacheUtils.preloadImages(question.toString());
                        }

                        ContentValues values = new ContentValues();
                        // The JSON id becomes the row key _id, so a repeated id meets the conflict
                        // rule passed in as mode.
                        values.put("_id", question.optLong("id"));
                        // KNOWLEDGE_ID is written only on this path; toContentValues leaves it
                        // out, and buildTypeStats selects questions by it.
                        values.put("KNOWLEDGE_ID", question.optInt("knowledge_id"));
                        values.put("TYPE", question.optString("type", "单选题"));
                        values.put("SUBJECTIVE", question.optInt("subjective"));
                        // QUESTION, SELECTIONS, ANSWER, the trunk and the video version go through
                        // AesEncryptor, while SOURCES, KNOWLEDGE, CONTROVERSY and the material are
                        // stored as plain text.
                        values.put("QUESTION", AesEncryptor.encrypt(question.optString("question")));
                        if (question.has("selections")) {
                            values.put("SELECTIONS", AesEncryptor.encrypt(question.optJSONArray("selections").toString()));
                        }
                        if (question.has("sources") && question.optJSONArray("sources") != null) {
                            values.put("SOURCES", question.optJSONArray("sources").toString());
                        }
                        values.put("ANSWER", AesEncryptor.encrypt(question.optJSONObject("answer").toString()));
                        values.put("KNOWLEDGE", question.optString("knowledge"));
                        if (question.has("controversy") && question.optJSONObject("controversy") != null) {
                            values.put("CONTROVERSY", question.optJSONObject("controversy").toString());
                        }

                        if (question.has("version")) {
                            values.put("CORRECT_VERSION", question.optInt("version"));
                        }
                        if (question.has("material_id")) {
                            values.put("CORRECT_MATERIAL_ID", question.optInt("material_id"));
                        }
                        if (question.has("material") && !TextUtils.isEmpty(question.optString("material"))) {
                            values.put("CORRECT_MATERIAL", question.optString("material"));
                        }
                        // Without a non-empty question_trunk the trunk column is filled from
                        // question, so CORRECT_QUESTION_TRUNK is always set on this path.
                        if (question.has("question_trunk") && !TextUtils.isEmpty(question.optString("question_trunk"))) {
                            values.put("CORRECT_QUESTION_TRUNK", AesEncryptor.encrypt(question.optString("question_trunk")));
                        } else {
                            values.put("CORRECT_QUESTION_TRUNK", AesEncryptor.encrypt(question.optString("question")));
                        }
                        if (question.has("render_mode")) {
                            values.put("COLUMN_QUESTION_RENDER_MODE", question.optInt("render_mode"));
                        }
                        if (question.has("parse_video_id")) {
                            values.put("COLUMN_QUESTION_PARSE_VIDEO_ID", question.optInt("parse_video_id"));
                        }
                        if (question.has("parse_video_version") && !TextUtils.isEmpty(question
                                .optString("parse_video_version"))) {
                            values.put("COLUMN_QUESTION_PARSE_VIDEO_VERSION", AesEncryptor.encrypt(question.
                                    optString("parse_video_version")));
                        }
                        // mode is passed as the conflict algorithm, so the caller decides, with
                        // constants such as SQLiteDatabase.CONFLICT_REPLACE or CONFLICT_IGNORE,
                        // what happens to an existing row with the same _id.
                        mDataBase.insertWithOnConflict("QUESTION_ENTITY", null, values, mode);
                    }

                }
                mDataBase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mDataBase.endTransaction();
            }
        }
    }

    //用于缓存图片的循环验证

    private boolean isImageUrlListed(ArrayList<String> mImgUrl, String question) {
        // Returns true, meaning no preload is needed, for a null string or when no complete tag
        // pair exists; otherwise the result depends only on the first path found.
        if (question == null) {
            return true;
        }

        int position = 0;
        int length = question.length();
        while (position < length) {
            // 5 is the length of "[img]", so start points just past the opening tag, or is 4
            // when there is none.
            int start = question.indexOf("[img]", position) + 5;
            // The Java literal is the 10-character marker [\/img]-->, matched in the serialised
            // JSON text; adding 10 further down moves the scan past it.
            int end = question.indexOf("[\\/img]-->", position);

            // Either marker missing ends the scan with true.
            if (start == 4 || end == -1) {

                break;
            } else if (end > start) {
                String path = question.substring(start, end);
                return mImgUrl.contains(path);
            }
            // 从结束标记之后继续查找
            position = end + 10;
        }
        return true;
    }

    /**
     * 查询随机练习模式题目
     *
     * @param questions     当前章节号
     * @param questionCount 题目个数
     * @param types         题目类型
     * @return 返回题目列表
     */
    public ArrayList<YQQuestion> queryRandomQuestionsByLevels(JSONArray questions, int questionCount, List<String> types) {
        ArrayList<YQQuestion> questionList = new ArrayList<>();

        if (isClosed) {
            return questionList;
        }

        Cursor cursor = null;

        try {
            // Same query shape as queryRandomQuestions, but the level ids come from a JSONArray
            // through optInt, so a non-numeric entry is bound as 0 and an empty array ends in the
            // catch with an empty list.
            String sql = "SELECT * FROM QUESTION_RELATION_SHIP INNER JOIN QUESTION_ENTITY ON "
                    + "QUESTION_RELATION_SHIP.QUESTION_ID = QUESTION_ENTITY._id AND QUESTION_ENTITY.SUBJECTIVE=? AND "
                    + "QUESTION_RELATION_SHIP.REAL_LEVEL_ID IN " + buildPlaceholders(questions.length())
                    + " AND QUESTION_ENTITY.TYPE IN " + buildPlaceholders(types.size()) + " ORDER BY RANDOM() LIMIT ?";

            String[] args = new String[1 + questions.length() + types.size() + 1];
            int index = 0;
            args[index++] = String.valueOf(0);
            for (int temp = 0; temp < questions.length(); ++temp) {
                args[index++] = String.valueOf(questions.optInt(temp));
            }

            for (String type : types) {
                args[index++] = type;
            }

            args[index++] = String.valueOf(questionCount);
            cursor = mDataBase.rawQuery(sql, args);


            while (cursor.moveToNext()) {
                YQQuestion question = readQuestion(cursor);
                questionList.add(question);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return questionList;
    }

    /**
     * Looks up one question by _id and returns null when the store is disabled, no row matches or
     * the query throws; pickRandomQuestions treats that null as a row to pass over.
     */
    private YQQuestion queryQuestion(long id) {

        if (isClosed) {
            return null;
        }

        Cursor cursor = null;

        try {
            cursor = mDataBase.query("QUESTION_ENTITY", null, "_id=?", new String[]{String.valueOf(id)},
                    null, null, null);
            if (cursor.moveToNext()) {
                return readQuestion(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after the return inside the try, so the cursor is always closed, and
            // readQuestion has already finished with it by then.
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Builds a YQQuestion from the cursor's current row without moving the cursor; the caller owns
     * and closes it. Columns are found by name. A JSONException leaves the remaining fields unset
     * but still returns the partly filled object, while other exceptions reach the caller.
     */
    YQQuestion readQuestion(Cursor cursor) {
        YQQuestion question = new YQQuestion();

        try {
            // The answer is parsed first, so an ANSWER value that isn't valid JSON stops every
            // later field from being set.
            question.setAnswer(YQGsonUtils.fromJson(new JSONObject(AesDecryptor.decrypt(cursor.
                    getString(cursor.getColumnIndex("ANSWER")))), YQQuestion.Answer.class));

            String selectionsJson = AesDecryptor.decrypt(cursor.getString(cursor.getColumnIndex("SELECTIONS")));
            if (!TextUtils.isEmpty(selectionsJson)) {
                question.setSelections(YQGsonUtils.fromJson(new JSONArray(selectionsJson),
                        YQQuestion.Selections.class));
            }

            String controversy = cursor.getString(cursor.getColumnIndex("CONTROVERSY"));
            if (!TextUtils.isEmpty(controversy)) {
                question.setControversy(YQGsonUtils.fromJson(new JSONObject(controversy),
                        YQQuestion.Controversy.class));
            }

            question.setQuestion(AesDecryptor.decrypt(cursor.getString(cursor.getColumnIndex("QUESTION"))));
            question.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            question.setType(cursor.getString(cursor.getColumnIndex("TYPE")));
            question.setSubjective(cursor.getInt(cursor.getColumnIndex("SUBJECTIVE")));
            question.setScore(cursor.getString(cursor.getColumnIndex("SCORE")));
            question.setKnowledge(cursor.getString(cursor.getColumnIndex("KNOWLEDGE")));
            question.setMostWrong(cursor.getString(cursor.getColumnIndex("MOST_WRONG")));
            question.setAnswerNumber(cursor.getInt(cursor.getColumnIndex("ANSWER_NUMBER")));
            question.setCorrectNumber(cursor.getInt(cursor.getColumnIndex("CORRECT_NUMBER")));

            String sourcesJson = cursor.getString(cursor.getColumnIndex("SOURCES"));
            // A stored text of null is treated like an empty column and leaves sources null.
            if (TextUtils.isEmpty(sourcesJson) || sourcesJson.equals("null")) {
                question.setSources(null);
            } else {
                question.setSources(toStringList(new JSONArray(sourcesJson)));
            }

            question.setVersion(cursor.getInt(cursor.getColumnIndex("CORRECT_VERSION")));
            question.setMaterialId(cursor.getInt(cursor.getColumnIndex("CORRECT_MATERIAL_ID")));

            String material = cursor.getString(cursor.getColumnIndex("CORRECT_MATERIAL"));
            if (!TextUtils.isEmpty(material)) {
                question.setMaterial(material);
            }

            // Rows without a trunk fall back to the question text decrypted above.
            String questionTrunk = cursor.getString(cursor.getColumnIndex("CORRECT_QUESTION_TRUNK"));
            if (!TextUtils.isEmpty(questionTrunk)) {
                question.setQuestionTrunk(AesDecryptor.decrypt(questionTrunk));
            } else {
                question.setQuestionTrunk(question.getQuestion());
            }

            // A stored -1 makes the mode come from the type: the YQQuestion type lists are tried
            // in order and the first that contains the type wins, with 0 for an empty type and 6
            // when no list matches.
            int renderMode = cursor.getInt(cursor.getColumnIndex("COLUMN_QUESTION_RENDER_MODE"));
            if (renderMode == -1) {
                if (TextUtils.isEmpty(question.getType())) {
                    question.setRenderMode(0);
                } else if (YQQuestion.SINGLE_SELECTION_QUESTION.contains(question.getType())) {
                    question.setRenderMode(1);
                } else if (YQQuestion.MULTIPLE_SELECTION_QUESTION.contains(question.getType())) {
                    question.setRenderMode(2);
                } else if (YQQuestion.SUBJECTIVITY_QUESTION.contains(question.getType())) {
                    question.setRenderMode(3);
                } else if (YQQuestion.MATCHING_QUESTION.contains(question.getType())) {
                    question.setRenderMode(4);
                } else if (YQQuestion.GAP_FILLING_QUESTION.contains(question.getType())) {
                    question.setRenderMode(5);
                } else {
                    question.setRenderMode(6);
                }
            } else {
                question.setRenderMode(renderMode);
            }

            question.setParseVideoId(cursor.getInt(cursor.getColumnIndex("COLUMN_QUESTION_PARSE_VIDEO_ID")));
            question.setParseVideoVersion(cursor.getString(cursor.getColumnIndex("COLUMN_QUESTION_PARSE_VIDEO_VERSION")));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return question;
    }

    /**
     * Converts each element to its string form with optString, keeping order and length.
     */
    private List<String> toStringList(JSONArray array) {
        List<String> result = new ArrayList<String>(array.length());
        for (int i = 0; i < array.length(); ++i) {
            result.add(array.optString(i));
        }
        return result;
    }

    /**
     * Counts one knowledge id's questions per type and returns a single-entry SparseArray keyed by
     * the total, whose value is {knowledge_id, type_stats:[{type, count, subjective}]}. Types keep
     * the order of their first question by _id, and subjective comes from that first question.
     * Example: types A, A, B give A 2, B 1 and key 3. A disabled store or any exception gives an
     * empty SparseArray.
     */
    private SparseArray<JSONObject> buildTypeStats(int knowledgeId) {
        JSONObject knowledgeStats = new JSONObject();
        SparseArray<JSONObject> result = new SparseArray<>();

        if (isClosed) {
            return result;
        }

        JSONArray typeStatsArray = new JSONArray();
        List<JSONObject> all = new ArrayList<>();
        List<String> typeList = new ArrayList<>();
        List<JSONObject> questionStatList = new ArrayList<>();
        Cursor cursor = null;
        try {
            knowledgeStats.put("knowledge_id", knowledgeId);

            cursor = mDataBase.query("QUESTION_ENTITY", null, "KNOWLEDGE_ID=?",
                    new String[]{String.valueOf(knowledgeId)}, null, null, "_id");

            while (cursor.moveToNext()) {
                YQQuestion question = readQuestion(cursor);
                // Each row is decrypted and serialised back to JSON only so that its type and
                // subjective fields can be read.
                JSONObject questionStatObj = new JSONObject(YQGsonUtils.toJson(question));
                all.add(questionStatObj);

                if (!typeList.contains(questionStatObj.optString("type"))) {
                    questionStatList.add(questionStatObj);
                    typeList.add(questionStatObj.optString("type"));
                }
            }

            int typeStatsTotal = 0;
            JSONObject typeStatObj;
            // questionStatList and typeList grow together, so index i of both refers to the same
            // type.
            for (int index = 0; index < typeList.size(); ++index) {
                String type = questionStatList.get(index).optString("type");
                typeStatObj = new JSONObject();
                int typeCount = 0;

                for (JSONObject jsonObject : all) {
                    if (jsonObject.optString("type").equals(type)) {
                        ++typeCount;
                    }
                }
                typeStatsTotal += typeCount;

                typeStatObj.put("type", type);
                typeStatObj.put("count", typeCount);
                typeStatObj.put("subjective", questionStatList.get(index).optInt("subjective"));
                typeStatsArray.put(typeStatObj);
            }

            result.put(typeStatsTotal, knowledgeStats.put("type_stats", typeStatsArray));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * 构建题型统计信息
     *
     * @param levels 知识点ID
     * @return 统计信息
     */
    public JSONObject buildStatsJson(List<Integer> levels) {
        // Treats each entry of levels as a KNOWLEDGE_ID, sums the per-knowledge totals into
        // all_count and collects their objects into stats in list order. A knowledge id whose
        // stats came back empty adds nothing; a null list, any other failure or a disabled store
        // returns null.
        if (isClosed) {
            return null;
        }

        try {
            JSONObject statObj = new JSONObject();
            JSONArray array = new JSONArray();
            int totalCount = 0;
            for (Integer knowledgeId : levels) {
                SparseArray<JSONObject> stats = buildTypeStats(knowledgeId);
                if (stats.size() > 0) {
                    totalCount += stats.keyAt(0);
                    array.put(stats.valueAt(0));
                }
            }
            statObj.put("all_count", totalCount);
            statObj.put("stats", array);

            return statObj;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 构建提交记录JSON对象
     *
     * @return 相应JSONObject
     */
    public JSONObject buildPendingSubmitJson() {
        if (isClosed) {
            return null;
        }

        // Wraps every queued row of the current user as {logs:[{map_id, data}]}, map_id from
        // MISSION_ID and data the stored array parsed back to JSON; a row whose DATA isn't valid
        // JSON makes the whole call return null.
        try {
            JSONArray array = new JSONArray();
            userId = DatabaseManager.getInstance().getUserId();
            Cursor cursor = mDataBase.query("TABLE_PENDING_SUBMIT", pendingSubmitColumns, "USER_ID=?",
                    new String[]{String.valueOf(userId)}, null, null, null);
            while (cursor.moveToNext()) {
                int pendingMapId = cursor.getInt(cursor.getColumnIndex("MISSION_ID"));
                JSONArray dataArray = new JSONArray(cursor.getString(cursor.getColumnIndex("DATA")));
                JSONObject pendingObj = new JSONObject();
                pendingObj.put("map_id", pendingMapId);
                pendingObj.put("data", dataArray);
                array.put(pendingObj);
            }

            JSONObject pendingSubmitJson = new JSONObject();
            pendingSubmitJson.put("logs", array);
            cursor.close();

            return pendingSubmitJson;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 构建随堂练习提交记录JSON对象
     *
     * @return 相应JSONObject
     */
    public JSONObject buildRandomSubmitJson() {
        // Filters by the current UserSession id rather than the captured userId. The answers of
        // every row are appended to dataArray in order; no rows give an empty batch.
        if (isClosed) {
            return null;
        }

        try {
            Cursor cursor = mDataBase.query("TABLE_RANDOM_SUBMIT", null, "USER_ID=?",
                    new String[]{String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            JSONArray dataArray = new JSONArray();
            while (cursor.moveToNext()) {
                // Rows whose data column is null are skipped, and any row that doesn't parse as a
                // JSON array makes the whole call return null.
                String json = cursor.getString(cursor.getColumnIndex("COLUMN_RANDOM_SUBMIT_DATA"));
                if (json != null) {
                    JSONArray rowArray = new JSONArray(json);
                    for (int i = 0; i < rowArray.length(); ++i) {
                        dataArray.put(rowArray.get(i));
                    }
                }
            }

            JSONObject randomSubmitJson = new JSONObject();
            randomSubmitJson.put("batch", dataArray);
            cursor.close();

            return randomSubmitJson;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps a YQQuestion to QUESTION_ENTITY columns for saveQuestions and saveQuestionArray.
     * QUESTION takes the encrypted trunk rather than getQuestion, and KNOWLEDGE_ID is not set.
     * Material, trunk and controversy are added only when present, so a replace leaves those
     * columns at their defaults when they are absent.
     */
    private ContentValues toContentValues(YQQuestion question) {
        ContentValues values = new ContentValues();
        values.put("_id", question.getId());
        values.put("TYPE", question.getType());
        values.put("SUBJECTIVE", question.getSubjective());
        values.put("QUESTION", AesEncryptor.encrypt(question.getQuestionTrunk()));
        values.put("SELECTIONS", AesEncryptor.encrypt(YQGsonUtils.toJson
                (question.getSelections())));
        values.put("ANSWER", AesEncryptor.encrypt(YQGsonUtils.toJson(question.getAnswer())));
        values.put("SCORE", question.getScore());
        values.put("KNOWLEDGE", question.getKnowledge());
        values.put("SOURCES", YQGsonUtils.toJson(question.getSources()));
        values.put("MOST_WRONG", question.getMostWrong());
        values.put("ANSWER_NUMBER", question.getAnswerNumber());
        values.put("CORRECT_NUMBER", question.getCorrectNumber());
        values.put("CORRECT_VERSION", question.getVersion());
        values.put("CORRECT_MATERIAL_ID", question.getMaterialId());
        values.put("COLUMN_QUESTION_RENDER_MODE", question.getRenderMode());
        values.put("COLUMN_QUESTION_PARSE_VIDEO_ID", question.getParseVideoId());
        values.put("COLUMN_QUESTION_PARSE_VIDEO_VERSION", question.getParseVideoVersion());
        if (!TextUtils.isEmpty(question.getMaterial())) {
            values.put("CORRECT_MATERIAL", question.getMaterial());
        }
        if (!TextUtils.isEmpty(question.getQuestionTrunk())) {
            values.put("CORRECT_QUESTION_TRUNK", AesEncryptor.encrypt(question.getQuestionTrunk()));
        }

        if (question.getControversy() != null) {
            values.put("CONTROVERSY", YQGsonUtils.toJson(question.getControversy()));
        }

        return values;
    }

    /**
     * Columns read by buildPendingSubmitJson, which turns MISSION_ID into map_id and DATA into the
     * answer array.
     */
    private static final String[] pendingSubmitColumns = new String[]{"MISSION_ID", "DATA"};
    private static final String[] randomSubmitColumns = new String[]{"COLUMN_RANDOM_SUBMIT_MISSION_ID", "COLUMN_RANDOM_SUBMIT_DATA"};

    /**
     * Deletes only the current user's queued rows, the same user filter buildPendingSubmitJson
     * applies when reading them.
     */
    public void clearPendingSubmits() {
        if (isClosed) {
            return;
        }

        try {
            userId = DatabaseManager.getInstance().getUserId();
            mDataBase.delete("TABLE_PENDING_SUBMIT", "USER_ID=?", new String[]{String.valueOf(userId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the current user's rows from the random-practice queue that appendRandomSubmit
     * fills.
     */
    public void clearRandomSubmits() {
        if (isClosed) {
            return;
        }

        try {
            userId = DatabaseManager.getInstance().getUserId();
            mDataBase.delete("TABLE_RANDOM_SUBMIT", "USER_ID=?", new String[]{String.valueOf(userId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps one row per mission and user whose DATA is a JSON array of answers, appending by
     * reading, changing and writing the row back. Example: stored [{a}] plus {b} becomes [{a},{b}]
     * through update, and with no row a new one holding [{b}] is inserted. These steps run without
     * a lock or transaction.
     */
    public void appendPendingSubmit(final int mapId, JSONObject answer) {
        if (isClosed) {
            return;
        }

        try {
            int key = mapId;

            userId = DatabaseManager.getInstance().getUserId();
            String selection = "MISSION_ID=? AND USER_ID=?";
            String[] selectionArgs = new String[]{String.valueOf(key), String.valueOf(userId)};
            Cursor cursor = mDataBase.query("TABLE_PENDING_SUBMIT", new String[]{"DATA"},
                    selection, selectionArgs, null, null, null);

            JSONArray array;
            boolean exist = false;
            if (cursor.moveToNext()) {
                try {
                    array = new JSONArray(cursor.getString(cursor.getColumnIndex("DATA")));
                    exist = true;
                } catch (Exception e) {
                    array = new JSONArray();
                    e.printStackTrace();
                }
            } else {
                array = new JSONArray();
            }
            cursor.close();

            array.put(answer);

            ContentValues values = new ContentValues();
            values.put("MISSION_ID", key);
            values.put("DATA", array.toString());
            values.put("USER_ID", userId);
            if (exist) {
                mDataBase.update("TABLE_PENDING_SUBMIT", values, selection, selectionArgs);
            } else {
                // DATA as the null-column hack only matters for empty values, and three values are
                // always set here.
                mDataBase.insert("TABLE_PENDING_SUBMIT", "DATA", values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same read, append and write as appendPendingSubmit, on TABLE_RANDOM_SUBMIT keyed by its
     * mission column and user.
     */
    public void appendRandomSubmit(final int mapId, JSONObject answer) {
        if (isClosed) {
            return;
        }

        try {
            int key = mapId;

            userId = DatabaseManager.getInstance().getUserId();
            String selection = "COLUMN_RANDOM_SUBMIT_MISSION_ID=? AND USER_ID=?";
            String[] selectionArgs = new String[]{String.valueOf(key), String.valueOf(userId)};
            Cursor cursor = mDataBase.query("TABLE_RANDOM_SUBMIT", new String[]{"COLUMN_RANDOM_SUBMIT_DATA"},
                    selection, selectionArgs, null, null, null);

            JSONArray array;
            boolean exist = false;
            if (cursor.moveToNext()) {
                try {
                    array = new JSONArray(cursor.getString(cursor.getColumnIndex("COLUMN_RANDOM_SUBMIT_DATA")));
                    exist = true;
                } catch (Exception e) {
                    array = new JSONArray();
                    e.printStackTrace();
                }
            } else {
                array = new JSONArray();
            }
            cursor.close();

            array.put(answer);

            ContentValues values = new ContentValues();
            values.put("COLUMN_RANDOM_SUBMIT_MISSION_ID", key);
            values.put("COLUMN_RANDOM_SUBMIT_DATA", array.toString());
            values.put("USER_ID", userId);
            if (exist) {
                mDataBase.update("TABLE_RANDOM_SUBMIT", values, selection, selectionArgs);
            } else {
                mDataBase.insert("TABLE_RANDOM_SUBMIT", "COLUMN_RANDOM_SUBMIT_MISSION_ID", values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts one question outside any transaction with the same columns toContentValues builds,
     * after handing its Gson JSON to preloadImages; it synchronizes on the instance like the batch
     * writers, and any failure is only logged.
     */
    public void saveQuestion(YQQuestion question) {
        synchronized (this) {
            try {
                final JSONObject jsonObject = new JSONObject(YQGsonUtils.toJson(question));
                ImageCacheUtils.preloadImages(jsonObject.toString());


                ContentValues values = new ContentValues();
                values.put("_id", question.getId());
                values.put("TYPE", question.getType());
                values.put("SUBJECTIVE", question.getSubjective());
                // Logs the id and whether the trunk is empty; the next line fills QUESTION from
                // that same trunk.
                LogUtils2.logError(question.getId() + "]]]]" + TextUtils.isEmpty(question.getQuestionTrunk()));
                values.put("QUESTION", AesEncryptor.encrypt(question.getQuestionTrunk()));
                values.put("SELECTIONS", AesEncryptor.encrypt(YQGsonUtils.toJson(question.getSelections())));
                values.put("ANSWER", AesEncryptor.encrypt(YQGsonUtils.toJson(question.getAnswer())));
                values.put("SCORE", question.getScore());
                values.put("KNOWLEDGE", question.getKnowledge());
                values.put("SOURCES", YQGsonUtils.toJson(question.getSources()));
                values.put("MOST_WRONG", question.getMostWrong());
                values.put("ANSWER_NUMBER", question.getAnswerNumber());
                values.put("CORRECT_NUMBER", question.getCorrectNumber());

                values.put("CORRECT_VERSION", question.getVersion());
                values.put("COLUMN_QUESTION_RENDER_MODE", question.getRenderMode());
                values.put("COLUMN_QUESTION_PARSE_VIDEO_ID", question.getParseVideoId());
                values.put("COLUMN_QUESTION_PARSE_VIDEO_VERSION", question.getParseVideoVersion());

                values.put("CORRECT_MATERIAL_ID", question.getMaterialId());
                if (!TextUtils.isEmpty(question.getMaterial())) {
                    values.put("CORRECT_MATERIAL", question.getMaterial());
                }
                if (!TextUtils.isEmpty(question.getQuestionTrunk())) {
                    values.put("CORRECT_QUESTION_TRUNK", AesEncryptor.encrypt(question.getQuestionTrunk()));
                }

                if (question.getControversy() != null) {
                    values.put("CONTROVERSY", YQGsonUtils.toJson(question.getControversy()));
                }

                mDataBase.insertWithOnConflict("QUESTION_ENTITY", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void saveQuestionArray(final JSONArray array) {
        if (isClosed) {
            return;
        }

        if (array == null) {
            return;
        }

        synchronized (this) {
            try {
                // Each element is parsed into a YQQuestion with Gson; status 0 upserts it through
                // toContentValues and any other status deletes the row by id. The transaction
                // rolls back the whole array if any element fails.
                mDataBase.beginTransaction();

                for (int index = 0; index < array.length(); ++index) {
                    JSONObject question = array.optJSONObject(index);
                    YQQuestion questionEntity = YQGsonUtils.fromJson(question, YQQuestion.class);
                    int status = question.optInt("status");
                    if (status == 0) {
                        ContentValues values = toContentValues(questionEntity);
                        mDataBase.insertWithOnConflict("QUESTION_ENTITY", null,
                                values, SQLiteDatabase.CONFLICT_REPLACE);
                    } else {
                        mDataBase.delete("QUESTION_ENTITY", "_id=?",
                                new String[]{String.valueOf(questionEntity.getId())});
                    }
                }
                mDataBase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mDataBase.endTransaction();
            }
        }
    }

    public void saveDoubtSign(int examId, int questionId) {
        if (isClosed) {
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("DOUBT_SIGN_EXAM_ID", examId);
            values.put("DOUBT_SIGN_QUESTION_ID", questionId);
            values.put("USER_ID", UserSession.getInstance().getId());
            // The update writes the same values it filters on, so its count only reports whether
            // the mark exists, and an insert follows when nothing matched; a second call for the
            // same mark updates instead of adding a row.
            int updateNum = mDataBase.update("TABLE_EXAM_DOUBT_SIGN", values,
                    "DOUBT_SIGN_EXAM_ID=? AND DOUBT_SIGN_QUESTION_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(examId), String.valueOf(questionId), String.valueOf(UserSession.getInstance().getId())});
            if (updateNum <= 0) {
                mDataBase.insert("TABLE_EXAM_DOUBT_SIGN", null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteDoubtSign(int examId, int questionId) {
        if (isClosed) {
            return;
        }

        // Takes the static lock shared only with deleteDoubtSigns; the delete runs in its own
        // transaction, and failures of the delete or of endTransaction are only logged.
        synchronized (lock) {
            try {
                mDataBase.beginTransaction();
                mDataBase.delete("TABLE_EXAM_DOUBT_SIGN", "DOUBT_SIGN_EXAM_ID=? AND DOUBT_SIGN_QUESTION_ID=? AND USER_ID=?",
                        new String[]{String.valueOf(examId), String.valueOf(questionId), String.valueOf(UserSession.getInstance().getId())});
                mDataBase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    mDataBase.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void deleteDoubtSigns(int examId) {
        if (isClosed) {
            return;
        }

        synchronized (lock) {
            try {
                mDataBase.beginTransaction();
                // Removes every mark of the exam for the current user, whatever the question.
                mDataBase.delete("TABLE_EXAM_DOUBT_SIGN", "DOUBT_SIGN_EXAM_ID=? AND USER_ID=?",
                        new String[]{String.valueOf(examId), String.valueOf(UserSession.getInstance().getId())});
                mDataBase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    mDataBase.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean hasDoubtSign(int examId, int questionId) {
        if (isClosed) {
            return false;
        }

        Cursor cursor = null;
        try {
            // Any matching row means marked; a disabled store or a failed query reads as unmarked.
            cursor = mDataBase.query("TABLE_EXAM_DOUBT_SIGN", null,
                    "DOUBT_SIGN_EXAM_ID=? AND DOUBT_SIGN_QUESTION_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(examId), String.valueOf(questionId),
                            String.valueOf(UserSession.getInstance().getId())}, null, null, null);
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
        return false;
    }

    // ---- Names the screens and data sources call; each hands the work to a method above. ----

    /** Same as pickRandomQuestions. */
    public ArrayList<YQQuestion> getLevelQuestions(int mapId, int realLevelId, JSONArray realLevelIds,
                                                   int questionCount, List<String> types) {
        return pickRandomQuestions(mapId, realLevelId, realLevelIds, questionCount, types);
    }

    /** Same as queryRandomQuestionsByLevels. */
    public ArrayList<YQQuestion> getRandomQuestions(JSONArray realLevelIds, int questionCount, List<String> types) {
        return queryRandomQuestionsByLevels(realLevelIds, questionCount, types);
    }

    /** Same as queryQuestionsByLevelAndType. */
    public ArrayList<YQQuestion> getQuestions(int realLevelId, String type) {
        return queryQuestionsByLevelAndType(realLevelId, type);
    }

    /** Same as queryQuestionsByLevelAndType, for a write-practice level. */
    public ArrayList<YQQuestion> getWriteLevelQuestions(int realLevelId, String type) {
        return queryQuestionsByLevelAndType(realLevelId, type);
    }

    /** Same as buildPendingSubmitJson. */
    public JSONObject getPendingSubmitJson() {
        return buildPendingSubmitJson();
    }

    /** Same as appendPendingSubmit. */
    public void saveUserSubmit(int mapId, JSONObject answer) {
        appendPendingSubmit(mapId, answer);
    }

    /** Same as appendRandomSubmit. */
    public void saveRandomPracticeSubmit(int mapId, JSONObject answer) {
        appendRandomSubmit(mapId, answer);
    }

    /** Same as saveDoubtSign. */
    public void addDoubt(int examId, int questionId) {
        saveDoubtSign(examId, questionId);
    }

    /** Same as deleteDoubtSign. */
    public void removeDoubt(int examId, int questionId) {
        deleteDoubtSign(examId, questionId);
    }

    /** Same as deleteDoubtSigns. */
    public void clearDoubts(int examId) {
        deleteDoubtSigns(examId);
    }

    /** Same as hasDoubtSign. */
    public boolean isDoubt(int examId, int questionId) {
        return hasDoubtSign(examId, questionId);
    }

    /** Drops the exam's stored paper (ExamCacheDao) so the next attempt loads it afresh. */
    public void deleteExamQuestions(int examId) {
        new ExamCacheDao().deleteQuestions(examId);
    }
}
