/*
 * Caches question maps, their chapters and levels, per-user study state and pending feedback in a
 * SQLite database, reached through one lazily created instance. saveMap writes each chapter's
 * levels, then the chapter row, then the map row, all in one transaction. loadMap reads the map
 * row, then its chapters, then each chapter's levels with their progress columns, and finally the
 * map's aggregate progress. The database handle and helper are static and shared by every
 * instance, while the disabled flag is read from DatabaseManager at construction; when it is set,
 * each method that checks it does nothing and returns an empty or default value. Most writes are
 * upserts (an update on the row's key columns, with an insert only when no row changed), and most
 * methods catch their own exceptions and return a default.
 */
package com.zalravia.cache.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalravia.base.model.UserSession;
import com.zalravia.cache.AppDatabaseHelper;
import com.zalravia.cache.DatabaseManager;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQErrorLibraryChoiceBean;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQLevelMetaData;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapMetaData;
import com.zalravia.logicprocessor.model.mission.YQProgressInMap;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQScoreInProgress;
import com.zalravia.logicprocessor.model.mission.api.YQKnowledgeRandomSetBean;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class PlayerControl {
    /**
     * Static, so one lock serves every instance. It is held by the transactional map writes and by
     * the upserts on the attached tables, but reads and most other writes run without it.
     */
    private final static Object dbLock = new Object();
    /**
     * Static and replaced by each constructor call with DatabaseManager's helper. Some methods ask
     * it for a fresh handle instead of using the shared one, and close() closes it.
     */
    private static AppDatabaseHelper databaseHelper;
    /**
     * Static handle, opened only by the first construction and reused afterwards. Most queries and
     * writes in this class go through it.
     */
    private static SQLiteDatabase database;
    /**
     * Per-instance copy of DatabaseManager's disabled state, taken once in the constructor and
     * never refreshed. Nearly every public method returns early when it is set.
     */
    private boolean disabled;

    /**
     * The constructor is protected, so instances come from subclasses; the holder below creates
     * the single one that getInstance returns.
     */
    protected PlayerControl() {
        databaseHelper = DatabaseManager.getInstance().getDatabaseHelper();
        // A handle already opened by an earlier instance is kept, so the writable database is
        // opened once even though the helper reference is replaced each time.
        if (database == null) {
            database = databaseHelper.getWritableDatabase();
        }
        disabled = DatabaseManager.getInstance().isDisabled();
    }

    /**
     * InstanceHolder is initialised by the JVM on the first call, which builds the instance
     * exactly once without explicit locking.
     */
    public static PlayerControl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Works on whatever database is passed in, not the shared handle. A null name returns false
     * without querying, and an exception from rawQuery is not caught.
     */
    public static boolean tableExists(SQLiteDatabase db, String tableName) {
        if (tableName == null) {
            return false;
        }
        // Indexes and triggers also carry the table's name in tbl_name, so DISTINCT folds them
        // into one row; any schema entry tied to the name counts as existing.
        Cursor cursor = db.rawQuery(
                "select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{tableName});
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
     * Builds a "(?,?,...)" placeholder list with the given number of parameters.
     */
    private String makePlaceholders(int count) {
        // A count below 1 is rejected. For count 3 the loop appends ",?" twice, giving "(?,?,?)";
        // the builder's initial capacity of 5 is only a size hint and grows to the 7 characters
        // needed.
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
     * The whole write runs under dbLock in one transaction, so concurrent saveMap, saveMaps and
     * delete calls do not interleave.
     */
    public void saveMap(YQMap map) {
        if (disabled) {
            return;
        }

        synchronized (dbLock) {
            try {
                // saveChapters and saveLevels catch their own exceptions, so a failure there ends
                // that loop but still lets the map row be written and the transaction committed.
                database.beginTransaction();
                ContentValues values = mapToValues(map);
                List<YQChapter> chapters = map.getChapterData();
                int mapId = map.getId();
                // A null chapter list makes saveChapters return at once, and only the map row is
                // written.
                saveChapters(mapId, chapters);
                // CONFLICT_REPLACE deletes an existing row with the same _id and inserts the new
                // one. Columns that mapToValues does not set, such as SHOULD_SYNC, therefore fall
                // back to their column defaults.
                database.insertWithOnConflict("QUESTION_MAP", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // endTransaction commits only if setTransactionSuccessful ran, and rolls back
                    // otherwise. It has its own catch, so a failure there is only printed.
                    database.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called only from saveMap, inside its transaction. Chapter rows are keyed on REAL_CHAPTER_ID
     * and MAP_ID; the CHAPTER_ID column is data, not part of the key.
     */
    private void saveChapters(int mapId, List<YQChapter> chapters) {
        if (disabled) {
            return;
        }

        if (chapters == null) {
            return;
        }

        try {
            ContentValues values;
            for (YQChapter chapter : chapters) {
                values = new ContentValues();
                values.put("CHAPTER_ID", chapter.getId());
                values.put("REAL_CHAPTER_ID", chapter.getRealChapterId());
                values.put("MAP_ID", mapId);
                values.put("NAME", chapter.getName());
                values.put("SORT", chapter.getSort());
                values.put("QUESTIONS", chapter.getQuestions());
                values.put("UNLOCK_PATTERN", chapter.getUnlockPattern());
                // The chapter's levels are written before the chapter row, keyed by the real
                // chapter id. loadChapters looks them up with the same key.
                saveLevels(mapId, chapter.getRealChapterId(), chapter.getLevels());

                // update returns the number of rows changed. Zero means no row exists for this
                // chapter and map, so an insert follows; CONFLICT_IGNORE skips it silently if a
                // unique constraint still clashes.
                if (database
                        .update("QUESTION_CHAPTER", values, "REAL_CHAPTER_ID=? AND MAP_ID=?",
                                new String[]{String.valueOf(chapter.getRealChapterId()), String.valueOf(mapId)}) <= 0) {
                    database.insertWithOnConflict("QUESTION_CHAPTER", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each level is upserted on the triple map id, real chapter id and real level id. Both
     * structure and progress columns are overwritten with the model's values.
     */
    private void saveLevels(int mapId, int realChapterId, List<YQLevel> levels) {
        if (disabled) {
            return;
        }

        if (levels == null) {
            return;
        }

        try {
            ContentValues values;
            for (YQLevel level : levels) {
                values = levelToValues(mapId, realChapterId, level);
                if (database
                        .update("QUESTION_LEVEL", values, "MAP_ID=? AND REAL_CHAPTER_ID=? AND REAL_LEVEL_ID=?",
                                new String[]{String.valueOf(mapId), String.valueOf(realChapterId),
                                        String.valueOf(level.getRealLevelId())}) <= 0) {
                    database.insertWithOnConflict("QUESTION_LEVEL", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds both the level's structure and its progress columns. loadLevels reads the structure
     * back, and loadLevelProgress reads the progress columns.
     */
    private ContentValues levelToValues(int mapId, int realChapterId, YQLevel level) {
        ContentValues values = new ContentValues();
        values.put("MAP_ID", mapId);
        values.put("REAL_CHAPTER_ID", realChapterId);
        values.put("LEVEL_ID", level.getId());
        values.put("REAL_LEVEL_ID", level.getRealLevelId());
        values.put("NAME", level.getName());
        values.put("SORT", level.getSort());
        values.put("QUESTIONS", level.getQuestions());
        values.put("LEVEL_TIME", level.getQuestionTime());
        values.put("LEVEL_DESC", level.getDesc());
        values.put("HAS_MATERIALS", level.getHasMaterials());

        values.put("STAR", level.getStar());
        values.put("MAX_CORRECT", level.getMaxCorrect());
        values.put("TYPE", level.getType());
        values.put("UNLOCKED", level.getUnlocked());
        values.put("ELAPSED_TIME", level.getElapsedTime());
        values.put("TOTAL_QUESTION_COUNT", level.getTotalQuestionCount());
        values.put("LEARN_QUESTION_COUNT", level.getLearnQuestionCount());
        values.put("VIDEO_EXPLAIN_COURSE_ID", level.getVideoExplainCourseId());
        values.put("IMPROVE_SCORE_COURSE_ID", level.getImproveScoreCourseId());

        // Stored as JSON text. loadLevels treats an empty value or the text null as missing and
        // substitutes an empty YQLevelMetaData.
        values.put("META_DATA", YQGsonUtils.toJson(level.getMetadata()));
        return values;
    }

    /**
     * Rows are ordered by SORT_TIME ascending, with POWER descending breaking ties. Maps with
     * (sort, power) of (1,5), (1,9) and (0,3) come back as (0,3), (1,9), (1,5).
     */
    public List<YQMap> getAllMaps() {
        List<YQMap> maps = new ArrayList<>();
        if (disabled) {
            return maps;
        }

        Cursor cursor = null;
        try {
            cursor = database.query("QUESTION_MAP", null, null, null, null, null, "SORT_TIME , POWER DESC");
            YQMap map;
            while (cursor.moveToNext()) {
                // loadAll false skips the nested chapter, level and progress queries, so these
                // maps carry only their own row's fields.
                map = readMap(cursor, false);
                maps.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return maps;
    }

    /**
     * Three outcomes: null only when disabled, a fully loaded map when the row exists, and a fresh
     * empty YQMap when the row is missing or reading fails.
     */
    public YQMap loadMap(int mapId) {
        if (disabled) {
            return null;
        }

        Cursor cursor = null;
        // Unlike most readers here, this one asks the helper for a handle instead of using the
        // shared one; the nested chapter and level reads still use the shared handle.
        SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
        try {
            cursor = readableDatabase
                    .query("QUESTION_MAP", null, "_id=?", new String[]{String.valueOf(mapId)}, null, null, null);
            if (cursor.moveToNext()) {
                return readMap(cursor, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return new YQMap();
    }

    /**
     * Empties the map, chapter and level tables for all maps in one locked transaction. Progress
     * scores, attached tables and answer records are left untouched.
     */
    public void clearAllMaps() {
        if (disabled) {
            return;
        }

        synchronized (dbLock) {
            try {
                database.beginTransaction();
                database.delete("QUESTION_MAP", null, null);
                database.delete("QUESTION_CHAPTER", null, null);
                database.delete("QUESTION_LEVEL", null, null);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes only the map rows; chapters and levels are not touched. The REPLACE behaviour is the
     * same as in saveMap, and an exception on any map rolls back the whole batch.
     */
    public void saveMaps(List<YQMap> maps) {
        if (disabled) {
            return;
        }

        if (maps == null) {
            return;
        }

        synchronized (dbLock) {
            try {
                database.beginTransaction();
                ContentValues values;
                for (YQMap map : maps) {
                    values = mapToValues(map);
                    database.insertWithOnConflict("QUESTION_MAP", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * List and metadata fields are stored as JSON text and IS_NEW as 1 or 0. The model's skip
     * crystals and real-exam values go into the SKIP_DIAMOND and HAS_HISTORY_EXAM columns.
     */
    private ContentValues mapToValues(YQMap map) {
        ContentValues values = new ContentValues();
        values.put("_id", map.getId());
        values.put("NAME", map.getName());
        values.put("EXAM", map.getExam());
        values.put("PROVINCE", YQGsonUtils.toJson(map.getProvince()));

        values.put("TYPE", map.getType());
        values.put("QUESTION_TYPES", YQGsonUtils.toJson(map.getQuestionTypes()));
        values.put("HAS_ENTRY", map.getHasEntry());
        values.put("IS_NEW", map.isNew() ? 1 : 0);

        values.put("TAGS", YQGsonUtils.toJson(map.getTags()));

        values.put("URL", map.getUrl());
        values.put("SKIP_DIAMOND", map.getSkipCrystals());
        values.put("HAS_HISTORY_EXAM", map.getHasRealExam());

        values.put("OFFLINE_DOWNLOAD", map.getOfflineDownload());
        values.put("ALLOW_DOWNLOAD", map.getAllowDownload());
        values.put("SORT_TIME", map.getSortTime());
        values.put("ZIP_CREATE_TIME", map.getZipCreateTime());

        values.put("UPDATE_TIME", map.getUpdateTime());
        values.put("POWER", map.getPower());
        values.put("LEVEL_COUNT", map.getLevelCount());

        values.put("TOTAL_STAR", map.getTotalStar());
        values.put("UNLOCK_LEVEL_COUNT", map.getUnlockedLevelCount());
        values.put("INTERVIEW_TOTAL_QUESTION_COUNT", map.getTotalQuestionCount());
        values.put("INTERVIEW_LEARN_QUESTION_COUNT", map.getLearnQuestionCount());

        values.put("PRACTICE", map.getPracticeMode());
        values.put("META_DATA", YQGsonUtils.toJson(map.getMetaData()));
        return values;
    }

    /**
     * Reads the cursor's current row without moving it. JSON columns that are empty or hold the
     * text null get defaults: an empty list for PROVINCE, null for QUESTION_TYPES and TAGS, and an
     * empty YQMapMetaData for META_DATA.
     */
    private YQMap readMap(Cursor cursor, boolean loadAll) {
        YQMap res = new YQMap();
        try {
            String val;
            res.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            res.setName(cursor.getString(cursor.getColumnIndex("NAME")));
            res.setExam(cursor.getString(cursor.getColumnIndex("EXAM")));

            // PROVINCE is parsed through YQGsonUtils, while QUESTION_TYPES and TAGS go through
            // toStringList, which converts each element to its string form.
            val = cursor.getString(cursor.getColumnIndex("PROVINCE"));
            if (TextUtils.isEmpty(val) || val.equals("null")) {
                res.setProvince(new ArrayList<>());
            } else {
                res.setProvince(YQGsonUtils.fromJson(new JSONArray(val), String.class));
            }

            res.setType(cursor.getInt(cursor.getColumnIndex("TYPE")));

            val = cursor.getString(cursor.getColumnIndex("QUESTION_TYPES"));
            if (TextUtils.isEmpty(val) || val.equals("null")) {
                res.setQuestionTypes(null);
            } else {
                res.setQuestionTypes(toStringList(new JSONArray(val)));
            }

            val = cursor.getString(cursor.getColumnIndex("TAGS"));
            if (TextUtils.isEmpty(val) || val.equals("null")) {
                res.setTags(null);
            } else {
                res.setTags(toStringList(new JSONArray(val)));
            }

            res.setHasEntry(cursor.getInt(cursor.getColumnIndex("HAS_ENTRY")));
            res.setNew(cursor.getInt(cursor.getColumnIndex("IS_NEW")) == 1);

            res.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
            res.setSkipCrystals(cursor.getInt(cursor.getColumnIndex("SKIP_DIAMOND")));
            res.setHasRealExam(cursor.getInt(cursor.getColumnIndex("HAS_HISTORY_EXAM")));

            res.setOfflineDownload(cursor.getInt(cursor.getColumnIndex("OFFLINE_DOWNLOAD")));
            res.setAllowDownload(cursor.getInt(cursor.getColumnIndex("ALLOW_DOWNLOAD")));
            res.setZipCreateTime(cursor.getLong(cursor.getColumnIndex("ZIP_CREATE_TIME")));

            res.setPower(cursor.getInt(cursor.getColumnIndex("POWER")));
            res.setLevelCount(cursor.getInt(cursor.getColumnIndex("LEVEL_COUNT")));
            res.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UPDATE_TIME")));

            res.setTotalStar(cursor.getInt(cursor.getColumnIndex("TOTAL_STAR")));
            res.setUnlockedLevelCount(cursor.getInt(cursor.getColumnIndex("UNLOCK_LEVEL_COUNT")));
            res.setTotalQuestionCount(cursor.getInt(cursor.getColumnIndex("INTERVIEW_TOTAL_QUESTION_COUNT")));
            res.setLearnQuestionCount(cursor.getInt(cursor.getColumnIndex("INTERVIEW_LEARN_QUESTION_COUNT")));

            res.setPracticeMode(cursor.getInt(cursor.getColumnIndex("PRACTICE")));
            cursor.getString(cursor.getColumnIndex("MAP_METADATA"));

            String metaDataStr = cursor.getString(cursor.getColumnIndex("META_DATA"));
            if (TextUtils.isEmpty(metaDataStr) || metaDataStr.equals("null")) {
                res.setMetaData(new YQMapMetaData());
            } else {
                res.setMetaData(YQGsonUtils.fromJson(new JSONObject(metaDataStr), YQMapMetaData.class));
            }
            // Nested loading runs only for loadMap. It uses the id just read, so it needs the _id
            // column filled first.
            if (loadAll) {
                res.setChapterData(loadChapters(res.getId()));
                res.setProgress(loadMapProgress(res.getId()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * optString turns each element into text, so the array [1,"a"] gives the strings "1" and "a".
     * An empty array gives an empty list.
     */
    private List<String> toStringList(JSONArray array) {
        List<String> result = new ArrayList<String>(array.length());
        for (int i = 0; i < array.length(); i++) {
            result.add(array.optString(i));
        }
        return result;
    }

    /**
     * Chapters are ordered by CHAPTER_ID. Each chapter triggers a levels query, and each level a
     * further progress query, so one chapter with 10 levels costs 11 queries beyond its own row.
     */
    private ArrayList<YQChapter> loadChapters(int mapId) {
        ArrayList<YQChapter> res = new ArrayList<YQChapter>();
        if (disabled) {
            return res;
        }

        Cursor cursor = null;
        try {
            cursor = database
                    .query("QUESTION_CHAPTER", null, "MAP_ID=?", new String[]{String.valueOf(mapId)}, null, null,
                            "CHAPTER_ID ASC");
            while (cursor.moveToNext()) {
                YQChapter chapter = new YQChapter();
                chapter.setId(cursor.getInt(cursor.getColumnIndex("CHAPTER_ID")));
                chapter.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                chapter.setRealChapterId(cursor.getInt(cursor.getColumnIndex("REAL_CHAPTER_ID")));
                chapter.setUnlockPattern(cursor.getInt(cursor.getColumnIndex("UNLOCK_PATTERN")));
                // The lookup uses REAL_CHAPTER_ID, the same key saveChapters used for the
                // chapter's levels.
                List<YQLevel> levels = loadLevels(mapId, chapter.getRealChapterId());
                chapter.setLevels(levels);
                res.add(chapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * Levels of one chapter are ordered by LEVEL_ID. A failure on any row stops the loop and
     * returns the levels already read.
     */
    private List<YQLevel> loadLevels(int mapId, int realChapterId) {
        List<YQLevel> res = new ArrayList<>();
        if (disabled) {
            return res;
        }

        Cursor cursor = null;
        try {
            cursor = database.query("QUESTION_LEVEL", null, "MAP_ID=? AND REAL_CHAPTER_ID=?",
                    new String[]{String.valueOf(mapId), String.valueOf(realChapterId)}, null, null, "LEVEL_ID ASC");

            while (cursor.moveToNext()) {
                YQLevel level = new YQLevel();
                level.setId(cursor.getInt(cursor.getColumnIndex("LEVEL_ID")));
                level.setRealLevelId(cursor.getInt(cursor.getColumnIndex("REAL_LEVEL_ID")));
                level.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                level.setDesc(cursor.getString(cursor.getColumnIndex("LEVEL_DESC")));
                level.setQuestionTime(cursor.getInt(cursor.getColumnIndex("LEVEL_TIME")));
                level.setHasMaterials(cursor.getInt(cursor.getColumnIndex("HAS_MATERIALS")));
                level.setQuestions(cursor.getInt(cursor.getColumnIndex("QUESTIONS")));
                level.setSort(cursor.getInt(cursor.getColumnIndex("SORT")));

                String metaDataStr = cursor.getString(cursor.getColumnIndex("META_DATA"));
                if (TextUtils.isEmpty(metaDataStr) || metaDataStr.equals("null")) {
                    level.setMetadata(new YQLevelMetaData());
                } else {
                    level.setMetadata(YQGsonUtils.fromJson(new JSONObject(metaDataStr), YQLevelMetaData.class));
                }
                // Runs a second query on the same table for the progress columns. If several rows
                // match, the last one read sets the values.
                loadLevelProgress(mapId, realChapterId, level);
                res.add(level);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * Five aggregate queries over the map's levels. The map id is an int, so only digits go into
     * the SQL text. Worked example: levels with STAR 3,0,2 and UNLOCKED 1,1,0 give a current level
     * of 3, total stars of 5 and an unlocked count of 2.
     */
    private YQProgressInMap loadMapProgress(int mapId) {
        YQProgressInMap res = new YQProgressInMap();
        if (disabled) {
            return res;
        }
        String str_star =
                "SELECT STAR FROM QUESTION_LEVEL WHERE MAP_ID = " + mapId + " AND STAR >0";
        // AND binds tighter than OR, so this reads (MAP_ID=m AND STAR>0) OR (MAP_ID=m AND
        // UNLOCKED=1). A level that both has stars and is unlocked is counted once.
        String str_cur_level =
                "SELECT COUNT(*) FROM QUESTION_LEVEL WHERE MAP_ID = " + mapId + " AND STAR >0 OR MAP_ID = " + mapId
                        + " AND UNLOCKED =1";
        String str_correct = "SELECT SUM(MAX_CORRECT) FROM QUESTION_LEVEL WHERE MAP_ID = " + mapId;
        String str_elapse_time = "SELECT SUM(ELAPSED_TIME) FROM QUESTION_LEVEL WHERE MAP_ID = " + mapId;
        String str_unlock_count = "SELECT COUNT(UNLOCKED) FROM QUESTION_LEVEL WHERE MAP_ID = " + mapId + " AND UNLOCKED =1";
        try {

            // queryInt and sumStars return 0 on their own failures, so one failed aggregate does
            // not stop the others from being set.
            res.setCurLevel(queryInt(str_cur_level));
            res.setTotalCorrect(queryInt(str_correct));
            res.setTotalStar(sumStars(str_star));
            res.setTotalTime(queryInt(str_elapse_time));
            res.setUnlockedLevelCount(queryInt(str_unlock_count));
            res.setScore(loadProgressScores(mapId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns the first column of the first row. An empty result makes getInt throw, and the
     * silent catch turns that, or any other failure, into 0.
     */
    private int queryInt(String sql) {
        if (disabled) {
            return 0;
        }

        int res = 0;
        try {
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            res = cursor.getInt(0);
            cursor.close();
        } catch (Exception ex) {
        }
        return res;
    }

    /**
     * Adds STAR values one row at a time in Java; rows of 3 and 2 give 5. A failure part-way
     * returns 0 rather than the partial sum. The cursor is closed in finally either way.
     */
    private int sumStars(String sql) {
        int res = 0;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int star = cursor.getInt(cursor.getColumnIndex("STAR"));
                res += star;

            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * Fills the progress fields of the level passed in. With no matching row, the level keeps the
     * values it already had.
     */
    private void loadLevelProgress(int mapId, int realChapterId, YQLevel level) {
        if (disabled) {
            return;
        }

        Cursor cursor = null;
        try {
            cursor = database.query("QUESTION_LEVEL", null, "MAP_ID=? AND REAL_CHAPTER_ID=? AND REAL_LEVEL_ID=?",
                    new String[]{String.valueOf(mapId), String.valueOf(realChapterId),
                            String.valueOf(level.getRealLevelId())}, null, null, null);
            while (cursor.moveToNext()) {
                level.setStar(cursor.getInt(cursor.getColumnIndex("STAR")));
                level.setMaxCorrect(cursor.getInt(cursor.getColumnIndex("MAX_CORRECT")));
                level.setElapsedTime(cursor.getInt(cursor.getColumnIndex("ELAPSED_TIME")));
                level.setType(cursor.getInt(cursor.getColumnIndex("TYPE")));
                level.setUnlocked(cursor.getInt(cursor.getColumnIndex("UNLOCKED")));
                level.setTotalQuestionCount(cursor.getInt(cursor.getColumnIndex("TOTAL_QUESTION_COUNT")));
                level.setLearnQuestionCount(cursor.getInt(cursor.getColumnIndex("LEARN_QUESTION_COUNT")));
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
     * The parameter correct goes into IS_CLEAR and is_clear into IS_COLLECT. The update matches
     * Q_ID alone, so an existing row for that question is rewritten with the current user id,
     * whoever wrote it.
     */
    public void saveQuestionFeed(int qid, int correct, int is_clear) {
        if (disabled) {
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("Q_ID", qid);
            values.put("IS_CLEAR", correct);
            values.put("IS_COLLECT", is_clear);
            values.put("USER_ID", UserSession.getInstance().getId());

            if (database
                    .update("QUESTION_FEED", values, "Q_ID=?", new String[]{String.valueOf(qid)}) <= 0) {
                database
                        .insertWithOnConflict("QUESTION_FEED", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the current user's feed rows as JSON. Worked example: saveQuestionFeed(10, 2, 1) is
     * read back as {"qid":10,"is_clear":true,"correct":1}, because is_clear is true only when
     * IS_CLEAR is 2 and "correct" carries IS_COLLECT.
     */
    public JSONArray getQuestionFeed() {
        JSONArray array = new JSONArray();
        if (disabled) {
            return array;
        }

        Cursor cursor = null;
        try {
            cursor = database
                    .query("QUESTION_FEED", null, "USER_ID=?",
                            new String[]{String.valueOf(UserSession.getInstance().getId())}, null, null, null);

            while (cursor.moveToNext()) {
                int q_id = cursor.getInt(cursor.getColumnIndex("Q_ID"));
                int correct = cursor.getInt(cursor.getColumnIndex("IS_CLEAR"));
                int is_clear = cursor.getInt(cursor.getColumnIndex("IS_COLLECT"));
                JSONObject object = new JSONObject();
                object.put("qid", q_id);
                object.put("is_clear", correct == 2);
                object.put("correct", is_clear);
                array.put(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return array;
    }

    /**
     * Deletes feed rows for every user, not only the current one, through a handle fetched from
     * the helper.
     */
    public void clearQuestionFeed() {
        if (disabled) {
            return;
        }

        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        try {
            database.delete("QUESTION_FEED", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserted on CARD_ID alone, so a card already stored is overwritten with the current user id.
     * The result argument lands in SECOND_SOURCE.
     */
    public void saveMaterialCardFeed(int cardId, int version, int score, int result) {
        if (disabled) {
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("CARD_ID", cardId);
            values.put("CARD_VERSION", version);
            values.put("CARD_SCORE", score);
            values.put("SECOND_SOURCE", result);
            values.put("USER_ID", UserSession.getInstance().getId());

            if (database
                    .update("TABLE_MATERIAL_CARD_FEED", values, "CARD_ID=?", new String[]{String.valueOf(cardId)})
                    <= 0) {
                database.insertWithOnConflict("TABLE_MATERIAL_CARD_FEED", null, values,
                        SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Worked example: saveMaterialCardFeed(5, 3, 80, 2) is read back as
     * {"material_id":5,"version":3,"primary_source":1,"score":80,"second_source":2}.
     * primary_source is always 1.
     */
    public JSONArray getMaterialCardFeed() {
        JSONArray array = new JSONArray();
        if (disabled) {
            return array;
        }

        Cursor cursor = null;
        try {
            cursor = database
                    .query("TABLE_MATERIAL_CARD_FEED", null, "USER_ID=?",
                            new String[]{String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            JSONObject object;
            while (cursor.moveToNext()) {
                int card_id = cursor.getInt(cursor.getColumnIndex("CARD_ID"));
                int version = cursor.getInt(cursor.getColumnIndex("CARD_VERSION"));
                int score = cursor.getInt(cursor.getColumnIndex("CARD_SCORE"));
                int result = cursor.getInt(cursor.getColumnIndex("SECOND_SOURCE"));

                object = new JSONObject();
                object.put("material_id", card_id);
                object.put("version", version);
                object.put("primary_source", 1);
                object.put("score", score);
                object.put("second_source", result);

                array.put(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return array;
    }

    /**
     * Clears card feed rows for every user.
     */
    public void clearMaterialCardFeed() {
        if (disabled) {
            return;
        }

        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        try {
            database.delete("TABLE_MATERIAL_CARD_FEED", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes one map's row, chapters and levels atomically under dbLock. It is the per-map form
     * of clearAllMaps; deleteMapCompletely also clears the map's other tables.
     */
    public void deleteMapChapters(int map_id) {
        if (disabled) {
            return;
        }
        synchronized (dbLock) {
            try {
                database.beginTransaction();
                database.delete("QUESTION_MAP", "_id=?", new String[]{String.valueOf(map_id)});
                database.delete("QUESTION_CHAPTER", "MAP_ID=?", new String[]{String.valueOf(map_id)});
                database.delete("QUESTION_LEVEL", "MAP_ID=?", new String[]{String.valueOf(map_id)});
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Update only: a level with no stored row is not created. There is no lock or transaction, so
     * each update commits on its own, and a failure part-way leaves the earlier levels updated.
     */
    public void updateLevelStats(YQMap map) {
        if (disabled) {
            return;
        }

        List<YQChapter> chapters = map.getChapterData();
        try {
            ContentValues values;
            List<YQLevel> levels;
            int realChapterId, realLevelId;
            // A null chapter list, or a chapter with null levels, throws here; the outer catch
            // prints the error and the remaining levels are skipped.
            for (YQChapter chapter : chapters) {
                levels = chapter.getLevels();
                for (YQLevel level : levels) {
                    values = new ContentValues();

                    values.put("STAR", level.getStar());
                    values.put("MAX_CORRECT", level.getMaxCorrect());
                    values.put("TYPE", level.getType());
                    values.put("UNLOCKED", level.getUnlocked());
                    values.put("ELAPSED_TIME", level.getElapsedTime());
                    values.put("LEARN_QUESTION_COUNT", level.getLearnQuestionCount());
                    values.put("TOTAL_QUESTION_COUNT", level.getTotalQuestionCount());
                    realChapterId = chapter.getRealChapterId();
                    realLevelId = level.getRealLevelId();
                    database.update("QUESTION_LEVEL", values,
                            "MAP_ID=? AND REAL_CHAPTER_ID=? AND REAL_LEVEL_ID=?",
                            new String[]{String.valueOf(map.getId()), String.valueOf(realChapterId),
                                    String.valueOf(realLevelId)});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exposes the shared static handle, the same one most methods here use.
     */
    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Measures only the file at the database's path, so journal files beside it are not counted. A
     * missing file has length 0, and any exception also returns 0.
     */
    public long getDatabaseSize() {
        try {
            File file = new File(database.getPath());
            return file.length();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Deletes only the map row; its chapters and levels stay. deleteMapChapters removes all three.
     */
    public void deleteMap(int mapId) {
        if (disabled) {
            return;
        }

        try {
            database.delete("QUESTION_MAP", "_id=?", new String[]{String.valueOf(mapId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A single delete wrapped in a transaction but not under dbLock. Only the current user's mark
     * is removed.
     */
    public void deleteDoubtSign(int mapId, int randomQinfoId) {
        if (disabled) {
            return;
        }

        try {
            database.beginTransaction();
            database.delete("TABLE_RANDOM_DOUBT_SIGN", "MAP_ID=? AND QUESTION_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(mapId), String.valueOf(randomQinfoId),
                            String.valueOf(UserSession.getInstance().getId())});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes every doubt mark of the current user on this map.
     */
    public void clearDoubtSigns(int mapId) {
        if (disabled) {
            return;
        }

        try {
            database.beginTransaction();
            database.delete("TABLE_RANDOM_DOUBT_SIGN", "MAP_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(mapId), String.valueOf(UserSession.getInstance().getId())});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The update writes the same values its where clause matches, so it acts as an existence
     * check. A new row is inserted only when no mark exists yet.
     */
    public void saveDoubtSign(int mapId, int randomQinfoId) {
        if (disabled) {
            return;
        }

        try {
            ContentValues values = new ContentValues();

            values.put("MAP_ID", mapId);
            values.put("QUESTION_ID", randomQinfoId);
            values.put("USER_ID", UserSession.getInstance().getId());

            if (database.update("TABLE_RANDOM_DOUBT_SIGN", values,
                    "MAP_ID=? AND QUESTION_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(mapId), String.valueOf(randomQinfoId),
                            String.valueOf(UserSession.getInstance().getId())}) <= 0) {
                // SQLiteDatabase.insert reports a failure by returning -1 instead of throwing, so
                // a rejected insert passes silently.
                database.insert("TABLE_RANDOM_DOUBT_SIGN", null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True as soon as one matching row exists. The finally still closes the cursor after the
     * return value is computed.
     */
    public boolean hasDoubtSign(int mapId, int randomQinfoId) {
        if (disabled) {
            return false;
        }

        Cursor cursor = null;
        try {
            cursor = database.query("TABLE_RANDOM_DOUBT_SIGN", null,
                    "MAP_ID=? AND QUESTION_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(mapId), String.valueOf(randomQinfoId),
                            String.valueOf(UserSession.getInstance().getId())}, null, null, null);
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
     * The row's _id is the map id, so each user has one choice row per map. The row is upserted
     * through a handle fetched from the helper.
     */
    public void saveErrorLibraryChoice(int mapId, YQErrorLibraryChoiceBean bean) {
        if (disabled) {
            return;
        }

        try {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("_id", mapId);
            values.put("TIME_RANGE", bean.getTimeRange());
            values.put("USER_ID", UserSession.getInstance().getId());

            values.put("DEGREE_OF_DIFFICULTY", bean.getDifficultlyRange());
            values.put("COLLECTION", bean.getCollectionRange());
            values.put("REPEAT_WRONG", bean.getRepeatWrongRange());

            if (database.update("TABLE_ERROR_LIBRARY_CHOICE", values,
                    "_id=? AND USER_ID=?",
                    new String[]{String.valueOf(mapId), String.valueOf(UserSession.getInstance().getId())}) <= 0) {
                database.insert("TABLE_ERROR_LIBRARY_CHOICE", null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no row, the bean keeps its own defaults; with several rows, the last one read wins.
     */
    public YQErrorLibraryChoiceBean getErrorLibraryChoice(int mapId) {
        if (disabled) {
            return new YQErrorLibraryChoiceBean();
        }

        Cursor cursor = null;
        YQErrorLibraryChoiceBean choiceBean = new YQErrorLibraryChoiceBean();
        try {
            SQLiteDatabase database = databaseHelper.getReadableDatabase();
            cursor = database.query("TABLE_ERROR_LIBRARY_CHOICE", null,
                    "_id=? AND USER_ID=?",
                    new String[]{String.valueOf(mapId), String.valueOf(UserSession.getInstance().getId())}, null,
                    null, null);
            while (cursor.moveToNext()) {

                choiceBean.setTimeRange(cursor.getInt(cursor.getColumnIndex("TIME_RANGE")));
                choiceBean.setDifficultlyRange(cursor.getInt(cursor.getColumnIndex("DEGREE_OF_DIFFICULTY")));
                choiceBean.setCollectionRange(cursor.getInt(cursor.getColumnIndex("COLLECTION")));
                choiceBean.setRepeatWrongRange(cursor.getInt(cursor.getColumnIndex("REPEAT_WRONG")));

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return choiceBean;
    }

    /**
     * Removes only the current user's choice for this map, through the handle the helper returns
     * for reading.
     */
    public void deleteErrorLibraryChoice(int mapId) {
        if (disabled) {
            return;
        }

        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        try {
            database.delete("TABLE_ERROR_LIBRARY_CHOICE", "_id=? AND USER_ID=?",
                    new String[]{String.valueOf(mapId), String.valueOf(UserSession.getInstance().getId())});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares one row per map and user with the range, level-id and set writers. When the row
     * exists, only COUNT changes; when it is created here, its other columns take their table
     * defaults.
     */
    public void saveRandomExerciseCount(int mapId, int count) {
        if (disabled) {
            return;
        }

        try {
            ContentValues values = new ContentValues();

            values.put("COUNT", count);

            values.put("_id", mapId);
            values.put("USER_ID", UserSession.getInstance().getId());

            if (database.update("TABLE_RANDOM_EXERCISE_QUESTION_RANGE", values,
                    "_id=? AND USER_ID=?",
                    new String[]{String.valueOf(mapId), String.valueOf(UserSession.getInstance().getId())}) <= 0) {
                database.insert("TABLE_RANDOM_EXERCISE_QUESTION_RANGE", null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 15 is returned when disabled, when no row exists, or when the query fails. It matches the
     * limit loadRandomExerciseSet starts from.
     */
    public int getRandomExerciseCount(int mapId) {
        if (disabled) {
            return 15;
        }

        Cursor cursor = null;
        int count = 15;
        try {
            SQLiteDatabase database = databaseHelper.getReadableDatabase();
            cursor = database.query("TABLE_RANDOM_EXERCISE_QUESTION_RANGE", null,
                    "_id=? AND USER_ID=?",
                    new String[]{String.valueOf(mapId), String.valueOf(UserSession.getInstance().getId())}, null,
                    null, null);
            // If several rows match, the last one read wins. A failed column read keeps the
            // previous value, because the inner catch handles it per row.
            while (cursor.moveToNext()) {
                try {
                    count = cursor.getInt((cursor.getColumnIndex("COUNT")));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Updates only COLUMN_QUESTION_RANGE in the shared settings row; the other columns of an
     * existing row are kept.
     */
    public void saveRandomExerciseQuestionRange(int mapId, int range) {
        if (disabled) {
            return;
        }

        try {
            ContentValues values = new ContentValues();

            values.put("COLUMN_QUESTION_RANGE", range);

            values.put("_id", mapId);
            values.put("USER_ID", UserSession.getInstance().getId());

            if (database.update("TABLE_RANDOM_EXERCISE_QUESTION_RANGE", values,
                    "_id=? AND USER_ID=?",
                    new String[]{String.valueOf(mapId), String.valueOf(UserSession.getInstance().getId())}) <= 0) {
                database.insert("TABLE_RANDOM_EXERCISE_QUESTION_RANGE", null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults to 0 when disabled, when no row exists, or on failure.
     */
    public int getRandomExerciseQuestionRange(int mapId) {
        if (disabled) {
            return 0;
        }

        Cursor cursor = null;
        int range = 0;
        try {
            SQLiteDatabase database = databaseHelper.getReadableDatabase();
            cursor = database.query("TABLE_RANDOM_EXERCISE_QUESTION_RANGE", null,
                    "_id=? AND USER_ID=?",
                    new String[]{String.valueOf(mapId), String.valueOf(UserSession.getInstance().getId())}, null,
                    null, null);
            while (cursor.moveToNext()) {
                try {
                    range = cursor.getInt((cursor.getColumnIndex("COLUMN_QUESTION_RANGE")));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return range;
    }

    /**
     * The JSON text is stored as given. loadRandomExerciseSet later expects it to be an array of
     * integers.
     */
    public void setRandomExerciseRealLevelIds(int mapId, String realLevelIdsJson) {
        if (disabled) {
            return;
        }

        try {
            ContentValues values = new ContentValues();

            values.put("COLUMN_KNOWLEDGE_RANGE_REALLEVELIDS_JSON", realLevelIdsJson);

            values.put("_id", mapId);
            values.put("USER_ID", UserSession.getInstance().getId());

            if (database.update("TABLE_RANDOM_EXERCISE_QUESTION_RANGE", values,
                    "_id=? AND USER_ID=?",
                    new String[]{String.valueOf(mapId), String.valueOf(UserSession.getInstance().getId())}) <= 0) {
                database.insert("TABLE_RANDOM_EXERCISE_QUESTION_RANGE", null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes every column of the settings row at once. This overrides whatever the single-column
     * setters stored before.
     */
    public void saveRandomExerciseSet(int mapId, YQKnowledgeRandomSetBean setBean) {
        if (disabled) {
            return;
        }

        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();

            values.put("_id", mapId);
            values.put("COUNT", setBean.getLimit());
            values.put("COLUMN_QUESTION_RANGE", setBean.getOnlyNewQuestion());
            values.put("COLUMN_KNOWLEDGE_RANGE", setBean.getPartKnowledge());
            // The level id array is stored as JSON. loadRandomExerciseSet parses it only when
            // COLUMN_KNOWLEDGE_RANGE is 0.
            values.put("COLUMN_KNOWLEDGE_RANGE_REALLEVELIDS_JSON", YQGsonUtils.toJson(setBean.getRealLevelId()));
            values.put("USER_ID", UserSession.getInstance().getId());

            if (database.update("TABLE_RANDOM_EXERCISE_QUESTION_RANGE", values,
                    "_id=? AND USER_ID=?",
                    new String[]{String.valueOf(mapId), String.valueOf(UserSession.getInstance().getId())}) <= 0) {
                database.insert("TABLE_RANDOM_EXERCISE_QUESTION_RANGE", null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the whole question list as one JSON string per map and user. Saving again replaces
     * it.
     */
    public void saveRandomExerciseQuestionList(int mapId, String questionListJsonStr) {
        if (disabled) {
            return;
        }

        try {
            ContentValues values = new ContentValues();

            values.put("_id", mapId);
            values.put("COLUMN_QUESTION_JSON", questionListJsonStr);
            values.put("USER_ID", UserSession.getInstance().getId());

            if (database.update("TABLE_RANDOM_EXERCISE_QUESTION_LIST", values,
                    "_id=? AND USER_ID=?",
                    new String[]{String.valueOf(mapId), String.valueOf(UserSession.getInstance().getId())}) <= 0) {
                database.insert("TABLE_RANDOM_EXERCISE_QUESTION_LIST", null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list when disabled, when no row exists, or when parsing fails.
     */
    public ArrayList<YQQuestion> loadRandomExerciseQuestions(int mapId) {
        ArrayList<YQQuestion> qInfos = new ArrayList<YQQuestion>();
        if (disabled) {
            return qInfos;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase database = databaseHelper.getReadableDatabase();
            cursor = database.query("TABLE_RANDOM_EXERCISE_QUESTION_LIST", null,
                    "_id=? AND USER_ID=?",
                    new String[]{String.valueOf(mapId), String.valueOf(UserSession.getInstance().getId())}, null,
                    null, null);

            while (cursor.moveToNext()) {
                String questionListJsonStr = cursor.getString(cursor.getColumnIndex("COLUMN_QUESTION_JSON"));
                JSONArray jsonArray = new JSONArray(questionListJsonStr);
                // qInfos is replaced only after a successful parse, so a bad row leaves the result
                // from the previous row, or the empty list.
                qInfos = YQGsonUtils.fromJson(jsonArray, YQQuestion.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return qInfos;
    }

    /**
     * Reads the random exercise settings for this map and the current user. With no row, or when
     * disabled, the bean keeps its own defaults with a limit of 15, as getRandomExerciseCount, and
     * mapId is not set.
     */
    public YQKnowledgeRandomSetBean loadRandomExerciseSet(int mapId) {
        YQKnowledgeRandomSetBean setBean = new YQKnowledgeRandomSetBean();
        setBean.setLimit(15);
        if (disabled) {
            return setBean;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase database = databaseHelper.getReadableDatabase();
            cursor = database.query("TABLE_RANDOM_EXERCISE_QUESTION_RANGE", null,
                    "_id=? AND USER_ID=?",
                    new String[]{String.valueOf(mapId), String.valueOf(UserSession.getInstance().getId())}, null,
                    null, null);

            while (cursor.moveToNext()) {
                try {
                    // The map id is set only when a row exists.
                    setBean.setMapId(mapId);
                    setBean.setLimit(cursor.getInt(cursor.getColumnIndex("COUNT")));
                    setBean.setOnlyNewQuestion(cursor.getInt(cursor.getColumnIndex("COLUMN_QUESTION_RANGE")));
                    setBean.setPartKnowledge(cursor.getInt(cursor.getColumnIndex("COLUMN_KNOWLEDGE_RANGE")));
                    // Worked example: with COLUMN_KNOWLEDGE_RANGE 0 and stored "[12,15]",
                    // realLevelId becomes {12,15}; "[]" gives null. Any other range value clears
                    // the ids.
                    if (cursor.getInt(cursor.getColumnIndex("COLUMN_KNOWLEDGE_RANGE")) == 0) {
                        String chapterIdsJson = cursor
                                .getString(cursor
                                        .getColumnIndex("COLUMN_KNOWLEDGE_RANGE_REALLEVELIDS_JSON"));
                        JSONArray chapterIdsJsonArray = new JSONArray(chapterIdsJson);
                        Integer[] sub_ids = new Integer[chapterIdsJsonArray.length()];
                        for (int i = 0; i < chapterIdsJsonArray.length(); i++) {
                            // An element that is not an Integer makes this cast throw. The inner
                            // catch then keeps the limit and ranges already set, and realLevelId
                            // stays as it was.
                            sub_ids[i] = (Integer) chapterIdsJsonArray.get(i);
                        }
                        if (sub_ids.length == 0) {
                            setBean.setRealLevelId(null);
                        } else {
                            setBean.setRealLevelId(sub_ids);
                        }
                    } else {
                        setBean.setRealLevelId(null);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return setBean;
    }

    /**
     * Removes only the current user's stored question list for this map.
     */
    public void deleteRandomExerciseQuestionList(int mapId) {
        if (disabled) {
            return;
        }

        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        try {
            database.delete("TABLE_RANDOM_EXERCISE_QUESTION_LIST", "_id=? AND USER_ID=?",
                    new String[]{String.valueOf(mapId), String.valueOf(UserSession.getInstance().getId())});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One row per map, question and user, so answering the same question again overwrites the
     * earlier answer.
     */
    public void saveAnswerRecord(int mapId, long questionId, String answer, int correct, long answerTime,
                                 int questionTimeOut) {
        if (disabled) {
            return;
        }

        try {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("_id", mapId);
            values.put("QUESTION_ID", questionId);
            values.put("USER_ID", UserSession.getInstance().getId());

            values.put("ANSWER", answer);
            values.put("CORRECT", correct);
            // SCORE is always stored as 0.
            values.put("SCORE", 0);
            values.put("ANSWER_TIME", answerTime);
            values.put("QUESTION_TIMEOUT", questionTimeOut);

            if (database.update("TABLE_RANDOM_EXERCISE_ANSWER_RECORD", values,
                    "_id=? AND QUESTION_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(mapId), String.valueOf(questionId),
                            String.valueOf(UserSession.getInstance().getId())}) <= 0) {
                database.insert("TABLE_RANDOM_EXERCISE_ANSWER_RECORD", null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True if the current user has at least one stored answer on this map.
     */
    public boolean hasAnswerRecord(int mapId) {
        if (disabled) {
            return false;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase database = databaseHelper.getReadableDatabase();
            cursor = database.query("TABLE_RANDOM_EXERCISE_ANSWER_RECORD", null,
                    "_id=? AND USER_ID=?",
                    new String[]{String.valueOf(mapId), String.valueOf(UserSession.getInstance().getId())}, null,
                    null, null);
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
     * Rebuilds a YQQuestion from each stored answer of the current user on this map. A failure
     * stops the loop and returns the questions built so far.
     */
    public List<YQQuestion> loadAnswerRecords(int mapId) {
        List<YQQuestion> list = new ArrayList<>();
        if (disabled) {
            return list;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase database = databaseHelper.getReadableDatabase();
            cursor = database.query("TABLE_RANDOM_EXERCISE_ANSWER_RECORD", null,
                    "_id=? AND USER_ID=?",
                    new String[]{String.valueOf(mapId), String.valueOf(UserSession.getInstance().getId())}, null,
                    null, null);

            YQQuestion qInfo;
            while (cursor.moveToNext()) {
                qInfo = new YQQuestion();
                qInfo.setId(cursor.getInt(cursor.getColumnIndex("QUESTION_ID")));

                qInfo.setUserAnswer(cursor.getString(cursor.getColumnIndex("ANSWER")));
                qInfo.setCorrect(cursor.getInt(cursor.getColumnIndex("CORRECT")));
                qInfo.setUserScore(cursor.getString(cursor.getColumnIndex("SCORE")));
                qInfo.setAnswerTime(cursor.getLong(cursor.getColumnIndex("ANSWER_TIME")));
                // ANSWER_TIME is used twice: as the answer time above, and here, cast to int, as
                // the user answer's elapsed time.
                qInfo.getUser_answer().setElapsedTime((int) cursor.getLong(cursor.getColumnIndex("ANSWER_TIME")));

                // Only questions whose user answer is non-null after setUserAnswer are returned.
                if (qInfo.getUserAnswer() != null) {
                    list.add(qInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * The question list is deleted first; that call checks the disabled flag itself. The two
     * deletes commit separately, with no shared transaction.
     */
    public void deleteRandomExerciseAnswers(int mapId) {
        deleteRandomExerciseQuestionList(mapId);

        if (disabled) {
            return;
        }

        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        try {
            database.delete("TABLE_RANDOM_EXERCISE_ANSWER_RECORD", "_id=? AND USER_ID=?",
                    new String[]{String.valueOf(mapId), String.valueOf(UserSession.getInstance().getId())});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter correct is stored in COLUMN_IS_ERROR.
     */
    public void saveExposure(int qid, int correct, int version) {
        if (disabled) {
            return;
        }

        try {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("Q_ID", qid);
            values.put("COLUMN_IS_ERROR", correct);

            values.put("QUESTION_VERSION", version);

            values.put("USER_ID", UserSession.getInstance().getId());

            // A plain insert, so every call adds a row and repeated exposures of one question pile
            // up until clearExposure runs.
            database.insert("TABLE_QUESTION_EXPOSURE", null, values);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the current user's exposures as {"batch":[...]}. An empty table gives an empty batch,
     * while disabled or any exception gives null, because data is built only after the loop
     * finishes.
     */
    public JSONObject getExposureBatch() {
        if (disabled) {
            return null;
        }

        Cursor cursor = null;
        JSONArray array = new JSONArray();
        JSONObject data = null;
        try {
            SQLiteDatabase database = databaseHelper.getReadableDatabase();
            cursor = database
                    .query("TABLE_QUESTION_EXPOSURE", null, "USER_ID=?",
                            new String[]{String.valueOf(UserSession.getInstance().getId())}, null,
                            null,
                            null);

            while (cursor.moveToNext()) {
                JSONObject object = new JSONObject();
                int q_id = cursor.getInt(cursor.getColumnIndex("Q_ID"));
                int correct = cursor.getInt(cursor.getColumnIndex("COLUMN_IS_ERROR"));

                int version = cursor.getInt(cursor.getColumnIndex("QUESTION_VERSION"));

                object.put("qid", q_id);
                object.put("correct", correct);
                object.put("version", version);
                array.put(object);
            }

            data = new JSONObject();
            data.put("batch", array);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return data;
    }

    /**
     * Clears only the current user's exposures, unlike clearQuestionFeed, which clears every
     * user's feed.
     */
    public void clearExposure() {
        if (disabled) {
            return;
        }

        try {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();

            database.delete("TABLE_QUESTION_EXPOSURE", "USER_ID=?",
                    new String[]{String.valueOf(UserSession.getInstance().getId())});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a level's progress columns without any lock or transaction.
     */
    public void saveLevelStats(int mapId, int realLevelId, YQLevel data) {
        if (disabled) {
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("MAP_ID", mapId);
            values.put("REAL_LEVEL_ID", realLevelId);
            values.put("STAR", data.getStar());
            values.put("MAX_CORRECT", data.getMaxCorrect());
            values.put("TYPE", data.getType());
            values.put("ELAPSED_TIME", data.getElapsedTime());
            values.put("TOTAL_QUESTION_COUNT", data.getTotalQuestionCount());
            values.put("LEARN_QUESTION_COUNT", data.getLearnQuestionCount());

            // The update matches MAP_ID and REAL_LEVEL_ID, so it changes every row with that level
            // id in this map, in any chapter. Only when no row matches is a new one inserted, and
            // that row gets no REAL_CHAPTER_ID or UNLOCKED value.
            if (database
                    .update("QUESTION_LEVEL", values, "MAP_ID=? AND REAL_LEVEL_ID=?",
                            new String[]{String.valueOf(mapId), String.valueOf(realLevelId)}) <= 0) {
                database.insert("QUESTION_LEVEL", null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Update only: a level with no stored row stays missing. The key columns are written with the
     * same values the where clause matched.
     */
    public void updateLevelUnlocked(int mapId, int realChapterId, int realLevelId, int unlocked) {
        if (disabled) {
            return;
        }

        try {
            ContentValues values;
            values = new ContentValues();
            values.put("REAL_LEVEL_ID", realLevelId);
            values.put("REAL_CHAPTER_ID", realChapterId);
            values.put("MAP_ID", mapId);
            values.put("UNLOCKED", unlocked);
            database
                    .update("QUESTION_LEVEL", values, "MAP_ID=? AND REAL_CHAPTER_ID=? AND REAL_LEVEL_ID=?",
                            new String[]{String.valueOf(mapId), String.valueOf(realChapterId),
                                    String.valueOf(realLevelId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * TABLE_QUESTION_MAP_ATTACHED holds one row per map and user. This method and the error-count,
     * update-time, last-level and welfare-id setters each change only their own column in it.
     */
    public void setFavoriteTime(int mapId, int favoriteTime) {
        if (disabled) {
            return;
        }

        synchronized (dbLock) {
            try {
                ContentValues values;
                values = new ContentValues();
                values.put("FAVORITE_TIME", favoriteTime);
                values.put("_id", mapId);
                values.put("USER_ID", UserSession.getInstance().getId());
                if (database.update("TABLE_QUESTION_MAP_ATTACHED", values, "_id=? AND USER_ID=?",
                        new String[]{String.valueOf(mapId), String.valueOf(UserSession.getInstance().getId())})
                        <= 0) {
                    database.insertWithOnConflict("TABLE_QUESTION_MAP_ATTACHED", null, values,
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 0 means no stored value, disabled, or a failed query. If several rows match, the last one
     * read wins.
     */
    public int getFavoriteTime(int mapId) {
        if (disabled) {
            return 0;
        }

        Cursor cursor = null;
        int favoriteTime = 0;
        try {

            cursor = database
                    .query("TABLE_QUESTION_MAP_ATTACHED", new String[]{"FAVORITE_TIME"},
                            "_id=? AND USER_ID=?",
                            new String[]{String.valueOf(mapId),
                                    String.valueOf(UserSession.getInstance().getId())}, null, null, null);

            while (cursor.moveToNext()) {
                favoriteTime = cursor.getInt(cursor.getColumnIndex("FAVORITE_TIME"));

            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return favoriteTime;
    }

    /**
     * Same attached-row upsert, under dbLock, for the last error count.
     */
    public void setLastUserErrorCount(int mapId, int count) {
        if (disabled) {
            return;
        }

        synchronized (dbLock) {
            try {
                ContentValues values;
                values = new ContentValues();
                values.put("LAST_USER_ERROR_COUNT", count);
                values.put("_id", mapId);
                values.put("USER_ID", UserSession.getInstance().getId());
                if (database.update("TABLE_QUESTION_MAP_ATTACHED", values, "_id=? AND USER_ID=?",
                        new String[]{String.valueOf(mapId), String.valueOf(UserSession.getInstance().getId())})
                        <= 0) {
                    database.insertWithOnConflict("TABLE_QUESTION_MAP_ATTACHED", null, values,
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 when disabled, when no row exists, or when the query fails.
     */
    public int getLastUserErrorCount(int mapId) {
        if (disabled) {
            return 0;
        }

        Cursor cursor = null;
        int count = 0;
        try {
            cursor = database
                    .query("TABLE_QUESTION_MAP_ATTACHED", new String[]{"LAST_USER_ERROR_COUNT"},
                            "_id=? AND USER_ID=?",
                            new String[]{String.valueOf(mapId),
                                    String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            while (cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex("LAST_USER_ERROR_COUNT"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Stamps the attached row with the server time from ServerTimeProvider.
     */
    public void refreshUserErrorCountUpdateTime(int mapId) {
        if (disabled) {
            return;
        }

        synchronized (dbLock) {
            try {
                ContentValues values;
                values = new ContentValues();
                values.put("USER_ERROR_COUNT_UPDATE_TIME", ServerTimeProvider.getInstance().getServerTime());
                values.put("_id", mapId);
                values.put("USER_ID", UserSession.getInstance().getId());
                if (database.update("TABLE_QUESTION_MAP_ATTACHED", values, "_id=? AND USER_ID=?",
                        new String[]{String.valueOf(mapId), String.valueOf(UserSession.getInstance().getId())})
                        <= 0) {
                    database.insertWithOnConflict("TABLE_QUESTION_MAP_ATTACHED", null, values,
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing row therefore reads the same as one refreshed just now. Only disabled or a failed
     * query returns 0.
     */
    public long getUserErrorCountUpdateTime(int mapId) {
        if (disabled) {
            return 0L;
        }

        Cursor cursor = null;
        long updateTime = 0L;
        try {
            cursor = database
                    .query("TABLE_QUESTION_MAP_ATTACHED", new String[]{"USER_ERROR_COUNT_UPDATE_TIME"},
                            "_id=? AND USER_ID=?",
                            new String[]{String.valueOf(mapId),
                                    String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            while (cursor.moveToNext()) {
                updateTime = cursor.getLong(cursor.getColumnIndex("USER_ERROR_COUNT_UPDATE_TIME"));
            }
            // No stored time yet: fall back to the current time
            if (updateTime <= 0L) {
                updateTime = ServerTimeProvider.getInstance().getServerTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return updateTime;
    }

    /**
     * Both the handle and the helper are static, so closing them affects every instance. Nothing
     * is closed when disabled.
     */
    public void close() {
        if (database != null && !disabled) {
            database.close();
            databaseHelper.close();
        }
    }

    /**
     * Same attached-row upsert, under dbLock, for the last level id.
     */
    public void setLastRealLevelId(int mapId, int lastRealLevelId) {
        if (disabled) {
            return;
        }

        synchronized (dbLock) {
            try {
                ContentValues values;
                values = new ContentValues();
                values.put("LAST_REAL_LEVEL_ID", lastRealLevelId);
                values.put("_id", mapId);
                values.put("USER_ID", UserSession.getInstance().getId());
                if (database.update("TABLE_QUESTION_MAP_ATTACHED", values, "_id=? AND USER_ID=?",
                        new String[]{String.valueOf(mapId), String.valueOf(UserSession.getInstance().getId())})
                        <= 0) {
                    database.insertWithOnConflict("TABLE_QUESTION_MAP_ATTACHED", null, values,
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 0 means no level recorded yet, disabled, or a failed query.
     */
    public int getLastRealLevelId(int mapId) {
        if (disabled) {
            return 0;
        }

        Cursor cursor = null;
        int lastRealLevelId = 0;
        try {
            cursor = database
                    .query("TABLE_QUESTION_MAP_ATTACHED", new String[]{"LAST_REAL_LEVEL_ID"},
                            "_id=? AND USER_ID=? ",
                            new String[]{String.valueOf(mapId),
                                    String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            while (cursor.moveToNext()) {
                lastRealLevelId = cursor.getInt(cursor.getColumnIndex("LAST_REAL_LEVEL_ID"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lastRealLevelId;
    }

    /**
     * Keyed on real level id and user only, not the map, matching the update key that
     * saveLevelLatestTime uses.
     */
    public int getLatestTime(int realLevelId) {
        if (disabled) {
            return 0;
        }

        Cursor cursor = null;
        int lastRealLevelId = 0;
        try {
            cursor = database
                    .query("TABLE_QUESTION_LEVEL_ATTACHED", new String[]{"LATEST_TIME"},
                            "REAL_LEVEL_ID=? AND USER_ID=?",
                            new String[]{String.valueOf(realLevelId),
                                    String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            while (cursor.moveToNext()) {
                lastRealLevelId = cursor.getInt(cursor.getColumnIndex("LATEST_TIME"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lastRealLevelId;
    }

    /**
     * 从数据库中删除掉map包含的各个表，将map从数据库中删除
     */
    public void deleteMapCompletely(int mapId) {
        if (disabled) {
            return;
        }

        synchronized (dbLock) {
            try {
                // All deletes share one transaction. If any table is missing, the exception skips
                // setTransactionSuccessful and endTransaction rolls back every delete made so far.
                database.beginTransaction();
                database.delete("QUESTION_MAP", "_id=?", new String[]{String.valueOf(mapId)});
                database.delete("QUESTION_CHAPTER", "MAP_ID=?", new String[]{String.valueOf(mapId)});
                database.delete("QUESTION_LEVEL", "MAP_ID=?", new String[]{String.valueOf(mapId)});
                database.delete("QUESTION_RELATION_SHIP", "MAP_ID=?", new String[]{String.valueOf(mapId)});

                database.delete("TABLE_DOWNLOADED_MISSION", "_id=?", new String[]{String.valueOf(mapId)});

                database.delete("QUESTION_EXERCISE_ANSWER_RECORD", "MAP_ID=?",
                        new String[]{String.valueOf(mapId)});
                database.delete("QUESTION_EXERCISE_ANSWER_STATS", "MAP_ID=?",
                        new String[]{String.valueOf(mapId)});
                database.delete("QUESTION_ERROR_COLLECTION", "MAP_ID=?", new String[]{String.valueOf(mapId)});
                database.delete("QUESTION_FAVORITE_COLLECTION", "MAP_ID=?",
                        new String[]{String.valueOf(mapId)});

                // Only the current user's attached rows are removed; other users' rows for this
                // map remain.
                database.delete("TABLE_QUESTION_LEVEL_ATTACHED", "MAP_ID=? AND USER_ID=?",
                        new String[]{String.valueOf(mapId), String.valueOf(UserSession.getInstance().getId())});
                database.delete("TABLE_QUESTION_MAP_ATTACHED", "_id=? AND USER_ID=?",
                        new String[]{String.valueOf(mapId), String.valueOf(UserSession.getInstance().getId())});

                database.delete("INTERVIEW_QUESTION_ANSWER_RECORD", "MAP_ID=? AND USER_ID=?",
                        new String[]{String.valueOf(mapId), String.valueOf(UserSession.getInstance().getId())});

                // Progress scores are keyed by _id, which holds the map id.
                database.delete("QUESTION_PROGRESS_SCORE", "_id=?", new String[]{String.valueOf(mapId)});

                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Synchronises on this rather than dbLock, and the handle comes from the helper.
     */
    public void saveLastStudyType(int mapId, int type) {
        if (disabled) {
            return;
        }

        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        synchronized (this) {
            try {
                database.beginTransaction();

                ContentValues values = new ContentValues();
                values.put("_id", mapId);
                values.put("COLUMN_LAST_TYPE", type);
                values.put("USER_ID", UserSession.getInstance().getId());

                // A plain insert, not an upsert. Each call adds a row unless a table constraint
                // rejects it, in which case insert returns -1 and nothing changes.
                database.insert("TABLE_MAP_LAST_STUDY", null, values);

                database.setTransactionSuccessful();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Unlike the other transactional methods, there is no catch around endTransaction,
                // so an exception here propagates to the caller.
                database.endTransaction();
            }
        }
    }

    /**
     * -1 means no type stored. If several rows exist, the last one the cursor returns wins.
     */
    public int getLastStudyType(int mapId) {
        if (disabled) {
            return -1;
        }

        Cursor cursor = null;
        int type = -1;
        try {
            cursor = database.query("TABLE_MAP_LAST_STUDY", null,
                    "USER_ID=? AND _id=?",
                    new String[]{String.valueOf(UserSession.getInstance().getId()), String.valueOf(mapId)}, null,
                    null, null);
            while (cursor.moveToNext()) {
                try {
                    type = cursor.getInt(cursor.getColumnIndex("COLUMN_LAST_TYPE"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return type;
    }

    public boolean hasUnsetSortTime() {
        if (disabled) {
            return false;
        }

        Cursor cursor = null;
        boolean unset = false;
        try {
            cursor = database.query("QUESTION_MAP", new String[]{"SORT_TIME"}, null, null, null, null, null);
            // Looks only at the first row of an unordered query. The result is true only when that
            // one map has SORT_TIME 0, and an empty table gives false.
            if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("SORT_TIME")) == 0) {
                unset = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return unset;
    }

    /**
     * One row per map and real chapter. A null list does nothing, and a failure stops the loop, so
     * later scores are not written.
     */
    public void saveProgressScores(int map_id, List<YQScoreInProgress> progressScores) {
        if (disabled) {
            return;
        }

        if (progressScores == null) {
            return;
        }

        try {

            for (YQScoreInProgress item : progressScores) {
                ContentValues values = new ContentValues();
                values.put("_id", map_id);
                values.put("REAL_CHAPTER_ID", item.getRealChapterId());
                values.put("ID", item.getId());
                values.put("LAST_REAL_LEVEL_ID", item.getLastRealLevelId());

                if (database
                        .update("QUESTION_PROGRESS_SCORE", values, "REAL_CHAPTER_ID=? AND _id=?",
                                new String[]{String.valueOf(item.getRealChapterId()), String.valueOf(map_id)})
                        <= 0) {
                    database
                            .insertWithOnConflict("QUESTION_PROGRESS_SCORE", null, values,
                                    SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each row produces a score even when a column read fails; the inner catch leaves that score
     * partly filled.
     */
    public List<YQScoreInProgress> loadProgressScores(int map_id) {
        List<YQScoreInProgress> scores = new ArrayList<>();
        if (disabled) {
            return scores;
        }

        Cursor cursor = null;
        try {
            cursor = database.query("QUESTION_PROGRESS_SCORE", null, "_id=?",
                    new String[]{String.valueOf(map_id)}, null, null,
                    null);

            while (cursor.moveToNext()) {
                YQScoreInProgress score = new YQScoreInProgress();
                try {
                    score.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                    score.setRealChapterId(cursor.getInt(cursor.getColumnIndex("REAL_CHAPTER_ID")));
                    score.setLastRealLevelId(cursor.getInt(cursor.getColumnIndex("LAST_REAL_LEVEL_ID")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                scores.add(score);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return scores;
    }

    /**
     * The table name goes into the SQL text as given, so a missing table makes the query throw,
     * which silently yields 0.
     */
    public int countRows(String tableName) {
        if (disabled) {
            return 0;
        }

        int count = 0;
        try {
            String sql = "SELECT count(*) FROM " + tableName;
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Clears the sync flag on every map. markMapShouldSync sets it again for a single map.
     */
    public void clearShouldSync() {
        if (disabled) {
            return;
        }

        try {
            String sql = "UPDATE QUESTION_MAP SET SHOULD_SYNC = 0";
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An update only; a map without a row is not flagged.
     */
    public void markMapShouldSync(int map_id) {
        if (disabled) {
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("SHOULD_SYNC", 1);
            database.update("QUESTION_MAP", values, "_id=?", new String[]{String.valueOf(map_id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the ids of flagged maps as {"map_ids":[...]}. It returns null when disabled or on any
     * exception, because the wrapper is built after the loop.
     */
    public JSONObject getQuestionFeedMapIds() {
        if (disabled) {
            return null;
        }

        Cursor cursor = null;
        JSONArray array = new JSONArray();
        JSONObject data = null;
        try {
            cursor = database
                    .query("QUESTION_MAP", new String[]{"_id"}, "SHOULD_SYNC=?",
                            new String[]{String.valueOf(1)}, null,
                            null,
                            null);

            while (cursor.moveToNext()) {
                int map_id = cursor.getInt(cursor.getColumnIndex("_id"));
                array.put(map_id);
            }

            data = new JSONObject();
            data.put("map_ids", array);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return data;
    }

    /**
     * The update key is real level id and user, so an existing row also has its MAP_ID moved to
     * the map given here.
     */
    public void saveLevelLatestTime(int mapId, int realLevelId, int time) {
        if (disabled) {
            return;
        }

        synchronized (dbLock) {
            try {
                ContentValues values;
                values = new ContentValues();
                values.put("MAP_ID", mapId);
                values.put("LATEST_TIME", time);
                values.put("REAL_LEVEL_ID", realLevelId);
                values.put("USER_ID", UserSession.getInstance().getId());
                if (database.update("TABLE_QUESTION_LEVEL_ATTACHED", values,
                        "REAL_LEVEL_ID=? AND USER_ID=?",
                        new String[]{String.valueOf(realLevelId),
                                String.valueOf(UserSession.getInstance().getId())}) <= 0) {
                    database.insertWithOnConflict("TABLE_QUESTION_LEVEL_ATTACHED", null, values,
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * -1 means this map's version has never been recorded.
     */
    public int getDownloadedMapVersion(long mapId) {
        if (disabled) {
            return -1;
        }

        Cursor cursor = null;
        int version = -1;
        try {
            cursor = database.query("TABLE_DOWNLOADED_MISSION", new String[]{"MAP_VERSION"},
                    "_id=?",
                    new String[]{String.valueOf(mapId)}, null, null, null);
            if (cursor.moveToNext()) {
                version = cursor.getInt(cursor.getColumnIndex("MAP_VERSION"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return version;
    }

    /**
     * _id is added only on the insert path, because the update matches on it and leaves it
     * unchanged.
     */
    public void setDownloadedMapVersion(long mapId, int version) {
        if (disabled) {
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("MAP_VERSION", version);
            if (database.update("TABLE_DOWNLOADED_MISSION", values, "_id=?",
                    new String[]{String.valueOf(mapId)}) <= 0) {
                values.put("_id", mapId);
                database.insert("TABLE_DOWNLOADED_MISSION", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as setDownloadedMapVersion, for UPDATE_TIME in the same downloaded-mission row.
     */
    public void saveDownloadedUpdateTime(int mapId, long updateTime) {
        if (disabled) {
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("UPDATE_TIME", updateTime);
            if (database.update("TABLE_DOWNLOADED_MISSION", values, "_id=?",
                    new String[]{String.valueOf(mapId)}) <= 0) {
                values.put("_id", mapId);
                database.insert("TABLE_DOWNLOADED_MISSION", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The value is read with getInt although saveDownloadedUpdateTime stores a long. Returns 0
     * when disabled, when no row exists, or on failure.
     */
    public int getDownloadedUpdateTime(int mapId) {
        if (disabled) {
            return 0;
        }

        Cursor cursor = null;
        int updateTime = 0;
        try {

            cursor = database
                    .query("TABLE_DOWNLOADED_MISSION", new String[]{"UPDATE_TIME"}, "_id=? ",
                            new String[]{String.valueOf(mapId)}, null, null, null);
            while (cursor.moveToNext()) {

                updateTime = cursor.getInt(cursor.getColumnIndex("UPDATE_TIME"));

            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return updateTime;
    }

    /**
     * Copies the map's ZIP_CREATE_TIME into the downloaded-mission UPDATE_TIME. With no map row, 0
     * is written.
     */
    public void refreshMapDownloadTime(int mapId) {
        if (disabled) {
            return;
        }

        Cursor cursor = null;

        try {
            cursor = database
                    .query("QUESTION_MAP", new String[]{"ZIP_CREATE_TIME"}, "_id=? ",
                            new String[]{String.valueOf(mapId)}, null, null, null);
            int create_time = 0;
            while (cursor.moveToNext()) {
                create_time = cursor.getInt(cursor.getColumnIndex("ZIP_CREATE_TIME"));
            }

            saveDownloadedUpdateTime(mapId, create_time);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return;
    }

    /**
     * Sets one column directly. mapToValues writes the same column, so a later saveMap or saveMaps
     * replaces it with the model's value.
     */
    public void setInterviewTotalQuestionCount(int mapId, int count) {
        if (disabled) {
            return;
        }

        try {
            ContentValues values;
            values = new ContentValues();
            values.put("INTERVIEW_TOTAL_QUESTION_COUNT", count);
            database.update("QUESTION_MAP", values, "_id=?", new String[]{String.valueOf(mapId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setInterviewLearnQuestionCount(int mapId, int count) {
        if (disabled) {
            return;
        }

        try {
            ContentValues values;
            values = new ContentValues();
            values.put("INTERVIEW_LEARN_QUESTION_COUNT", count);
            database.update("QUESTION_MAP", values, "_id=?", new String[]{String.valueOf(mapId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same attached-row upsert as the other setters, but the fallback is a plain insert.
     */
    public void setInterviewWelfareIds(int mapId, String welfareIds) {
        if (disabled) {
            return;
        }

        synchronized (dbLock) {
            try {
                ContentValues values;
                values = new ContentValues();
                values.put("INTERVIEW_WELFARE_IDS", welfareIds);
                values.put("_id", mapId);
                values.put("USER_ID", UserSession.getInstance().getId());
                if (database.update("TABLE_QUESTION_MAP_ATTACHED", values, "_id=? AND USER_ID=?",
                        new String[]{String.valueOf(mapId), String.valueOf(UserSession.getInstance().getId())})
                        <= 0) {
                    database.insert("TABLE_QUESTION_MAP_ATTACHED", null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty string means nothing stored, disabled, or a failed query.
     */
    public String getInterviewWelfareIds(int mapId) {
        if (disabled) {
            return "";
        }

        Cursor cursor = null;
        String interviewWelfareIds = "";
        try {
            cursor = database
                    .query("TABLE_QUESTION_MAP_ATTACHED", new String[]{"INTERVIEW_WELFARE_IDS"},
                            "_id=? AND USER_ID=? ",
                            new String[]{String.valueOf(mapId),
                                    String.valueOf(UserSession.getInstance().getId())}, null, null, null);

            while (cursor.moveToNext()) {
                interviewWelfareIds = cursor.getString(cursor.getColumnIndex("INTERVIEW_WELFARE_IDS"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return interviewWelfareIds;
    }

    //设置模考上次作答记录
    public void setRecruitmentLastRealLevelId(int mapId, int realLevelId) {
        if (disabled) {
            return;
        }

        synchronized (dbLock) {
            try {
                ContentValues values;
                values = new ContentValues();
                values.put("LAST_REAL_LEVEL_ID", realLevelId);
                values.put("_id", mapId);
                values.put("USER_ID", UserSession.getInstance().getId());
                // Uses its own table, so this value is independent of setLastRealLevelId on
                // TABLE_QUESTION_MAP_ATTACHED.
                if (database.update("TABLE_RECRUITMENT_MAP_ATTACHED", values, "_id=? AND USER_ID=?",
                        new String[]{String.valueOf(mapId), String.valueOf(UserSession.getInstance().getId())})
                        <= 0) {
                    database.insertWithOnConflict("TABLE_RECRUITMENT_MAP_ATTACHED", null, values,
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //获取模考上次作答记录
    public int getRecruitmentLastRealLevelId(int mapId) {
        if (disabled) {
            return 0;
        }

        Cursor cursor = null;
        int lastRealLevelId = 0;
        try {
            cursor = database
                    .query("TABLE_RECRUITMENT_MAP_ATTACHED", new String[]{"LAST_REAL_LEVEL_ID"},
                            "_id=? AND USER_ID=? ",
                            new String[]{String.valueOf(mapId),
                                    String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            while (cursor.moveToNext()) {
                lastRealLevelId = cursor.getInt(cursor.getColumnIndex("LAST_REAL_LEVEL_ID"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lastRealLevelId;
    }

    /**
     * Update only, like setTotalStar. A later saveMap or saveMaps replaces the value with the
     * model's value.
     */
    public void setUnlockedLevelCount(int mapId, int count) {
        if (disabled) {
            return;
        }

        try {
            ContentValues values;
            values = new ContentValues();
            values.put("UNLOCK_LEVEL_COUNT", count);
            database.update("QUESTION_MAP", values, "_id=?", new String[]{String.valueOf(mapId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Update only. The value is overwritten by the next saveMap or saveMaps of this map.
     */
    public void setTotalStar(int mapId, int totalStar) {
        if (disabled) {
            return;
        }

        try {
            ContentValues values;
            values = new ContentValues();
            values.put("TOTAL_STAR", totalStar);
            database.update("QUESTION_MAP", values, "_id=?", new String[]{String.valueOf(mapId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearMapNew(int mapId) {
        if (disabled) {
            return;
        }

        try {
            ContentValues values = new ContentValues();
            // 1 ^ 1 is 0, so IS_NEW becomes 0 and readMap then reports the map as not new.
            values.put("IS_NEW", 1 ^ 1);
            database.update("QUESTION_MAP", values, "_id=?", new String[]{String.valueOf(mapId)});

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Counts level rows across every map. It returns 0 when disabled or on failure.
     */
    public int getLevelCount() {
        if (disabled) {
            return 0;
        }

        try {
            Cursor cursor = database.rawQuery("SELECT count(*) FROM QUESTION_LEVEL", null);
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** The level last studied on an interview map; same as getRecruitmentLastRealLevelId. */
    public int getCurrentLevelId(int mapId) {
        return getRecruitmentLastRealLevelId(mapId);
    }

    /** Same as setRecruitmentLastRealLevelId. */
    public void setCurrentLevelId(int mapId, int realLevelId) {
        setRecruitmentLastRealLevelId(mapId, realLevelId);
    }

    /** Same as countRows. */
    public int getTableRecordCount(String tableName) {
        return countRows(tableName);
    }

    /** Same as refreshUserErrorCountUpdateTime. */
    public void setUserErrorCountUpdateTime(int mapId) {
        refreshUserErrorCountUpdateTime(mapId);
    }

    /**
     * Holder class for the lazy singleton; its field is created when getInstance first touches it.
     */
    private static class InstanceHolder {
        /**
         * The single instance is a QuestionDatabase. Creating it runs this class's protected
         * constructor, which opens the shared handle.
         */
        public final static PlayerControl INSTANCE = new com.zalravia.cache.QuestionDatabase();
    }
}
