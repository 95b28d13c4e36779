/*
 * Caches question-bank data in a local SQLite database: missions with their chapters and levels,
 * encrypted question JSON, favorite and mistake question ids, downloaded-mission ids and pending
 * submit records. Most methods fetch a handle from DBHelper and store it in the shared static db
 * field, so the helpers insertChapters, insertLevels and updateLevel write through whatever handle
 * and transaction their caller opened. Reads rebuild nested objects top-down: getAllMissions calls
 * getChaptersInMission per mission, which calls getLevelsInChapter per chapter. Rows carry a
 * TIME_STAMP in seconds, and while the network is available getAllMissions (when asked) and
 * getQuestionById treat entries older than 86400 seconds as missing. A static databaseDeleted
 * flag, raised by clearCache, makes nearly every method return at once with an empty or null
 * result.
 */
package com.alsavik.questionbank.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.android.volley.VUtils;
import com.alsavik.questionbank.model.Chapter;
import com.alsavik.questionbank.model.Level;
import com.alsavik.questionbank.model.Mission;
import com.alsavik.questionbank.model.Question;
import com.alsavik.questionbank.utils.NetworkUtils;
import com.alsavik.questionbank.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reached only through getInstance. Most methods catch and print their own exceptions, so callers
 * see failures as empty, null or unchanged results; getFavoriteQuestion and getMistakeQuestions
 * instead let a NullPointerException reach the caller.
 */
public class CacheDAO {
    
    /**
     * Projections passed to query. getChaptersInMission reads CHAPTER_COLS by position (0 for id,
     * 1 for name), so reordering that array changes what it reads, while the other readers look
     * columns up by name.
     */
    public static final String []MISSION_COLS = { "_id", 
            "TIME_STAMP", "MISSION_JSON" };
    public static final String []CHAPTER_COLS = { "CHAPTER_ID", 
            "CHAPTER_NAME" };
    public static final String []LEVEL_COLS = { "LEVEL_ID", 
            "LEVEL_TYPE", "LEVEL_KNOWLEDGE_ID",
            "LEVEL_NAME", "LEVEL_DESCRIPTION",
            "LEVEL_STAR", "LEVEL_QUESTION_COUNT",
            "LEVEL_MAX_CORRECT", "LEVEL_ELAPSED_TIME" };
    public static final String []QUESTION_COLS = { "_id",
            "KNOWLEDGE_ID", "TIME_STAMP",
            "QUESTION_STRING" };
    public static final String []SUBMIT_COLS = { "_id",
            "DATA" };
    public static final String []MISTAKE_COLS = { "MISSION_ID",
            "_id", "ANSWER" };
    
    /**
     * Assigned in getInstance, which is the only way to obtain an instance, so it is set before
     * any instance method runs.
     */
    private static DBHelper dbOpenHelper = null;
    /**
     * Shared handle that each method overwrites before use; insertChapters, insertLevels and
     * updateLevel don't fetch one themselves and rely on the value their caller left here.
     */
    private static SQLiteDatabase db = null;
    private CacheDAO() {
    }
    /* singleton inner class */
    private static class SingletonHolder{
        /**
         * Holder idiom: the JVM initializes this nested class, and so creates the single instance,
         * on the first getInstance call.
         */
        public static final CacheDAO instance = new CacheDAO();
    }
    public static CacheDAO getInstance() {
        // Refreshes the helper on every call, although the instance itself is created only once.
        dbOpenHelper = DBHelper.getInstance();
        return SingletonHolder.instance;
    }
    
    /**
     * query all missions
     * @param readCache whether to drop the cached missions when online and the cache is older than one day
     * @return list of mission
     */
    public List<Mission> getAllMissions(boolean readCache) {
        // Returned empty both when nothing is cached and when the cache is judged stale.
        List<Mission> missions = new ArrayList<Mission>();
        if (isDatabaseDeleted()) {
            return missions;
        }
        Mission mission;
        Cursor cursor = null;
        try {
            db = dbOpenHelper.getReadableDatabase();
            cursor = db.query("TABLE_MISSION", MISSION_COLS, null,
                    null, null, null, "_id");
            while (cursor.moveToNext()) {
                // With readCache set and the network up, any row whose TIME_STAMP is more than
                // 86400 seconds old discards the whole result, including missions already read;
                // e.g. a row stamped 90000 seconds ago makes the method return an empty list. The
                // rows themselves are not deleted here.
                if (readCache && NetworkUtils.isNetworkAvailable()) {
                    long timeStamp = cursor.getLong(cursor
                            .getColumnIndex("TIME_STAMP"));
                    // cache is invalid
                    if (System.currentTimeMillis() / 1000 - timeStamp > 86400L) {
                        // Closed here because of the early return; the finally block skips a
                        // cursor that is already closed.
                        cursor.close();
                        missions.clear();
                        return missions;
                    }
                }
                mission = new Mission();
                mission.setId( cursor.getInt(cursor.getColumnIndex("_id"))) ;
                mission.setJsonString(cursor.getString(cursor.getColumnIndex(
                        "MISSION_JSON")));
                // Loads chapters, and through them levels, with nested queries that reassign the
                // shared db field to a readable handle.
                mission.setChapters( getChaptersInMission(mission.getId()));
                missions.add(mission);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return missions;
    }
    
    /**
     * insert one mission and all his chapters and levels
     * @param mission which is to be cached
     */
    public void insertMission(Mission mission) {
        if(isDatabaseDeleted()){
            return;
        }
        try {
            // The transaction opened here also covers the chapter and level rows written by
            // insertChapters and insertLevels, which use this same handle.
            db = dbOpenHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues contentValue = new ContentValues();
            contentValue.put("_id", mission.getId());
            contentValue.put("MISSION_JSON", mission.getJsonString());
            contentValue.put("TIME_STAMP",
                    System.currentTimeMillis() / 1000);
            // Child rows are written before the mission row; since all sit in one transaction, a
            // RuntimeException rethrown by the helpers skips setTransactionSuccessful and
            // endTransaction rolls back every row of the mission.
            insertChapters(mission.getId(),mission.getChapters());
            // CONFLICT_REPLACE overwrites an existing mission with the same _id and resets its
            // TIME_STAMP to now.
            db.insertWithOnConflict("TABLE_MISSION", 
                    "MISSION_JSON", contentValue,
                    SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            // endTransaction commits only if setTransactionSuccessful ran; otherwise every write
            // since beginTransaction is undone.
            db.endTransaction();
        }
    }
    
    /**
     * delete one mission and it's chapters
     * @param id id of the mission to be deleted
     */
    public void deleteMission(int id) {
        if(isDatabaseDeleted()){
            return;
        }
        try {
            db = dbOpenHelper.getWritableDatabase();
            db.beginTransaction();
            // The three deletes share one transaction, so the mission, its chapters and its levels
            // disappear together or not at all.
            db.delete("TABLE_MISSION", 
                    "_id=?", new String[] {String.valueOf(id) });
            db.delete("TABLE_CHAPTER",
                    "MISSION_ID=?", new String[]{ String.valueOf(id)});
            db.delete("TABLE_LEVEL",
                    "MISSION_ID=?",  new String[]{ String.valueOf(id)});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            db.endTransaction();
        }
    }
    
    /**
     * clear all mission and their chapters
     */
    public void deleteAllMission() {
        if(isDatabaseDeleted()){
            return;
        }
        try {
            db = dbOpenHelper.getWritableDatabase();
            db.beginTransaction();
            // Clears the mission, chapter and level tables together; question, favorite, mistake
            // and submit tables are left as they are.
            db.delete("TABLE_MISSION", null, null);
            db.delete("TABLE_CHAPTER", null, null);
            db.delete("TABLE_LEVEL", null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            db.endTransaction();
        }
    }

    /**
     * update mission data
     * 
     * @param mission
     */

    public void updateMission(Mission mission) {
        if(isDatabaseDeleted()){
            return;
        }
        try{
            db = dbOpenHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues contentValue = new ContentValues();
            contentValue.put("_id", mission.getId());
            contentValue.put("TIME_STAMP", System.currentTimeMillis() / 1000);
            contentValue.put("MISSION_JSON", mission.getJsonString());
            // Uses update rather than insert, so a mission not already cached stays uncached;
            // TIME_STAMP is reset to now, which renews its one-day freshness.
            db.update("TABLE_MISSION", contentValue,
                    "_id=?",
                    new String[] {String.valueOf(mission.getId())});
            // Only the star, max-correct and elapsed-time columns of existing level rows change;
            // chapter rows and level names keep their stored values. updateLevel catches its own
            // exceptions, so a failed level update does not stop the commit.
            for (Chapter chapter : mission.getChapters()) {
                for (Level level : chapter.getLevels()) {
                    updateLevel(mission.getId(), chapter.getId(), level);
                }
            }
            db.setTransactionSuccessful();
            
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            db.endTransaction();
        }
    }

    /**
     * get all chapters belongs to one mission
     * 
     * @param id of mission
     * @return list of chapter
     */
    public List<Chapter> getChaptersInMission(int id) {
        if(isDatabaseDeleted()){
            // Returns null, not an empty list, when the cache is flagged deleted; getAllMissions
            // passes that value straight to setChapters.
            return null;
        }
        Cursor cursor = null;
        List<Chapter> chapters = new ArrayList<Chapter>();
        Chapter chapter;
        try{
            db = dbOpenHelper.getReadableDatabase();
            cursor = db.query("TABLE_CHAPTER", CHAPTER_COLS, 
                    "MISSION_ID=?",
                    new String[]{String.valueOf(id)}, null, null, 
                    "CHAPTER_ID");
            while (cursor.moveToNext()) {
                chapter = new Chapter();
                // Positions 0 and 1 follow the order of CHAPTER_COLS.
                chapter.setId(cursor.getInt(0));
                chapter.setName(cursor.getString(1));
                // Passes the mission id as well, since level rows are keyed by mission and chapter
                // together.
                chapter.setLevels(getLevelsInChapter(id,chapter.getId()));
                chapters.add(chapter);
            }                 
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return chapters;
    }

    /**
     * insert chapters for one mission 
     * 
     * @param missionId
     * @param chapters
     */
    public void insertChapters(int missionId, List<Chapter> chapters) {
        if(isDatabaseDeleted()){
            return;
        }
        if (chapters == null) {
            return;
        }
        // Writes through the shared db without fetching a handle, so another method must have set
        // db first, as insertMission does inside its transaction.
        try{
            ContentValues value;
            for (Chapter chapter : chapters) {
                value = new ContentValues();
                value.put("CHAPTER_ID", chapter.getId());
                value.put("MISSION_ID", missionId);
                value.put("CHAPTER_NAME", chapter.getName());
                // Each chapter's levels are written before the chapter row itself.
                insertLevels(missionId, chapter.getId(), chapter.getLevels());
                // CONFLICT_IGNORE keeps an existing chapter row, and its name, unchanged, whereas
                // insertLevels replaces conflicting level rows.
                db.insertWithOnConflict("TABLE_CHAPTER", null, value,
                        SQLiteDatabase.CONFLICT_IGNORE);
            }            
        } catch (Exception e) {
            e.printStackTrace();
            // Inside a transaction the error is rethrown so the caller's catch skips
            // setTransactionSuccessful and the whole insert rolls back; outside one it is only
            // printed.
            if (db != null && db.inTransaction()) {
                throw new RuntimeException(e);
            }
        } 
    }

    /**
     * insert levels of a chapter
     * 
     * @param chapterId
     * @param levels
     */
    public void insertLevels(int missionId, int chapterId, List<Level> levels) {
        if(isDatabaseDeleted()){
            return;
        }
        if(levels == null){
            return;
        }
        // Like insertChapters, writes through the shared db left by the caller.
        try{
            ContentValues value;
            for (Level level : levels) {
                value = new ContentValues();
                // LEVEL_ELAPSED_TIME is not written here; updateLevel is the only method that sets
                // it.
                value.put("MISSION_ID", missionId);
                value.put("CHAPTER_ID", chapterId);
                value.put("LEVEL_ID", level.getId());
                value.put("LEVEL_TYPE", level.getType());
                value.put("LEVEL_KNOWLEDGE_ID", level.getKnowledgeId());
                value.put("LEVEL_NAME", level.getName());
                value.put("LEVEL_DESCRIPTION", level.getDesc());
                value.put("LEVEL_STAR", level.getStar());
                value.put("LEVEL_QUESTION_COUNT", level.getQuestionCount());
                value.put("LEVEL_MAX_CORRECT", level.getMaxCorrect());
                // CONFLICT_REPLACE means re-inserting a mission overwrites any conflicting level
                // rows with the freshly supplied values.
                db.insertWithOnConflict("TABLE_LEVEL", null, value,
                        SQLiteDatabase.CONFLICT_REPLACE);
            }            
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null && db.inTransaction()) {
                throw new RuntimeException(e);
            }
        }
    }
    
    /**
     * get levels of one chapter
     * 
     * @param missionId
     * @param chapterId
     * @return list of levels, null if there are none
     */
    public List<Level> getLevelsInChapter(int missionId ,int chapterId) {
        if(isDatabaseDeleted()){
            return null;
        }
        Cursor cursor = null;
        // Left null until the first row arrives, so a chapter with no cached levels yields null
        // rather than an empty list.
        List<Level> levels = null;
        Level level;
        try {
            db = dbOpenHelper.getWritableDatabase();
            // Ordered by LEVEL_ID, so levels come back in id order within the chapter.
            cursor = db.query("TABLE_LEVEL", LEVEL_COLS,
                            "MISSION_ID=? and CHAPTER_ID=?",
                            new String[] { String.valueOf(missionId), String.valueOf(chapterId) },
                            null, null, "LEVEL_ID");
            while (cursor.moveToNext()) {
                level = new Level();
                level.setId(cursor.getInt(cursor.getColumnIndex("LEVEL_ID")));
                level.setType(cursor.getInt(cursor.getColumnIndex("LEVEL_TYPE")));
                level.setKnowledgeId(cursor.getInt(cursor.getColumnIndex("LEVEL_KNOWLEDGE_ID")));
                level.setName(cursor.getString(cursor.getColumnIndex("LEVEL_NAME")));
                level.setDesc(cursor.getString(cursor.getColumnIndex("LEVEL_DESCRIPTION")));
                level.setStar(cursor.getInt(cursor.getColumnIndex("LEVEL_STAR")));
                level.setQuestionCount(cursor.getInt(cursor.getColumnIndex("LEVEL_QUESTION_COUNT")));
                level.setMaxCorrect(cursor.getInt(cursor.getColumnIndex("LEVEL_MAX_CORRECT")));
                level.setElapsedTime(cursor.getInt(cursor.getColumnIndex("LEVEL_ELAPSED_TIME")));
                if (levels == null) {
                    levels = new ArrayList<Level>();
                }
                levels.add(level);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return levels;
    }

    /**
     * update level of one chapter
     * 
     * @param chapterId
     * @param level
     */
    private void updateLevel(int missionId, int chapterId, Level level) {
        if(isDatabaseDeleted()){
            return;
        }
        try {
            // Writes only the progress columns; update adds nothing when no row matches the
            // mission, chapter and level ids, so the row must already exist.
            ContentValues contentValue = new ContentValues();
            contentValue.put("LEVEL_STAR", level.getStar());
            contentValue.put("LEVEL_MAX_CORRECT",level.getMaxCorrect());
            contentValue.put("LEVEL_ELAPSED_TIME",level.getElapsedTime());
            // Uses the shared db set by updateMission, inside its transaction.
            db.update("TABLE_LEVEL",
                            contentValue,
                            "MISSION_ID=? AND CHAPTER_ID=? AND LEVEL_ID=?",
                            new String[] { String.valueOf(missionId), String.valueOf(chapterId),
                                    String.valueOf(level.getId()) });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * insert questions into cache, supports regular question json format 
     * @param questionList
     * 
     */
    public void insertQuestions(List<Question> questionList) {
        if(isDatabaseDeleted()){
            return;
        }
        if(questionList == null){
            return;
        }
        // Serialized with the other synchronized methods on this instance. There is no
        // transaction, so each row commits on its own and an exception stops the loop, keeping the
        // rows already written.
        synchronized (this) {
            try {
                db = dbOpenHelper.getWritableDatabase();
                ContentValues value;
                for (Question question : questionList) {
                    value = new ContentValues();
                    value.put("_id", question.getId());
                    value.put("KNOWLEDGE_ID", question.getKnowledgeId());
                    // Each stored question gets a fresh timestamp in seconds, which
                    // getQuestionById compares against 86400 when the network is available.
                    value.put("TIME_STAMP", System.currentTimeMillis() / 1000);
                    // The question JSON is stored in its VUtils.encryptWithPadding form;
                    // getQuestion and getQuestionById reverse it with decryptWithPadding before
                    // parsing.
                    value.put("QUESTION_STRING", 
                            VUtils.encryptWithPadding(question.getJson().toString()));
                    // CONFLICT_REPLACE overwrites a cached question with the same _id, renewing
                    // its timestamp.
                    db.insertWithOnConflict("TABLE_QUESTION", 
                            "QUESTION_STRING", value,
                            SQLiteDatabase.CONFLICT_REPLACE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * insert questions into cache from a json array of questions
     * @param questions
     * 
     */
    public void insertQuestionsFromJSON(JSONArray questions) {
        if(isDatabaseDeleted()){
            return;
        }
        if(questions == null){
            return;
        }
        synchronized (this) {
            try {
                db = dbOpenHelper.getWritableDatabase();
                // One transaction for the whole array: a failure on any element, such as a
                // non-object entry for which optJSONObject returns null, leaves
                // setTransactionSuccessful unreached and rolls all of them back.
                db.beginTransaction();
                ContentValues value;
                JSONObject questionJson;
                for (int i=0;i<questions.length();i++){
                    questionJson = questions.optJSONObject(i);
                    value = new ContentValues();
                    // optLong and optInt return 0 when the key is missing, so such entries are
                    // stored under id 0 or knowledge id 0.
                    value.put("_id", questionJson.optLong("id"));
                    value.put("KNOWLEDGE_ID", questionJson.optInt("knowledge_id"));
                    value.put("TIME_STAMP", System.currentTimeMillis() / 1000);
                    value.put("QUESTION_STRING", 
                            VUtils.encryptWithPadding(questionJson.toString()));
                    // CONFLICT_IGNORE leaves an already cached question, and its older timestamp,
                    // in place, unlike insertQuestions, which replaces it.
                    db.insertWithOnConflict("TABLE_QUESTION", 
                            "QUESTION_STRING", value,
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                db.endTransaction();
            }
        }
    }
    
    /**
     * set one question to be favorite or not
     * @param questionId 
     * @param favorite 
     */
    public void setFavoriteQuestion(long questionId, int missionId, boolean favorite) {
        if(isDatabaseDeleted()){
            return;
        }
        synchronized (this) {
            try {
                db = dbOpenHelper.getWritableDatabase();
                // Adding goes through CONFLICT_REPLACE; removing deletes by question id alone,
                // whatever mission id the row carries.
                if (favorite) {
                    ContentValues value = new ContentValues();
                    value.put("_id", questionId);
                    value.put("MISSION_ID", missionId);
                    db.insertWithOnConflict("TABLE_FAVORITE_QUESTION",
                            null, value, SQLiteDatabase.CONFLICT_REPLACE);
                } else {
                    db.delete("TABLE_FAVORITE_QUESTION", 
                            "_id=?",
                            new String[] { String.valueOf(questionId) });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * set list of questions to be favorite
     * @param questions 
     */
    public void setFavoriteQuestionList( JSONArray questions) {
        if(isDatabaseDeleted()){
            return;
        }
        synchronized (this) {
            try {
                db = dbOpenHelper.getWritableDatabase();
                db.beginTransaction();
                ContentValues value;
                JSONObject questionJson;
                for (int i = 0; i < questions.length(); i++) {
                    questionJson = questions.optJSONObject(i);
                    value = new ContentValues();
                    // The mission id comes from each object's map_id key; with CONFLICT_IGNORE,
                    // rows that already exist stay as they are.
                    value.put("_id", questionJson.optLong("id"));
                    value.put("MISSION_ID", questionJson
                            .optInt("map_id"));
                    db.insertWithOnConflict(
                            "TABLE_FAVORITE_QUESTION",
                            null, value,
                            SQLiteDatabase.CONFLICT_IGNORE);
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
     * judge one question is favorite or not
     * @param id
     * @return
     */
    public boolean isQuestionFavorite(long id) {
        if (isDatabaseDeleted()) {
            return false;
        }
        Cursor cursor = null;
        boolean favorite = false;
        synchronized (this) {
            try {
                db = dbOpenHelper.getReadableDatabase();
                cursor = db.query("TABLE_FAVORITE_QUESTION",
                        new String[] { "_id" }, "_id=?",
                        new String[] { String.valueOf(id) }, null, null, null);
                // Any matching row means favorite; only the first row is examined.
                if (cursor.moveToNext()) {
                    favorite = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return favorite;
    }
    
    /**
     * get one JSONArray of random questions spread over the given knowledge points
     * @param knowledgeIds 
     * @param count question number needed
     */
    public JSONArray getQuestion(JSONArray knowledgeIds, int count) {
        JSONArray questions = new JSONArray();
        if(isDatabaseDeleted()){
            return questions;
        }
        Cursor cursor = null;
        try {
            int total = count;
            db = dbOpenHelper.getReadableDatabase();
            for(int i=0;i<knowledgeIds.length();i++){
                cursor = db.query("TABLE_QUESTION", QUESTION_COLS,
                        "KNOWLEDGE_ID=?",
                        new String[]{String.valueOf(knowledgeIds.optInt(i))}, null, null, null);
                // Splits what is still needed evenly over the remaining knowledge points. E.g.
                // count 10 over 3 ids gives 10/3 = 3 to the first; if it has only 2 rows, total
                // becomes 10 - 3 + 1 = 8, so the second asks 8/2 = 4 and the last 4, still 10 in
                // all.
                int perKnowledge = total / (knowledgeIds.length() - i);
                int require = perKnowledge;
                // randomly pick up certain number questions
                while (require > 0 && cursor.moveToNext()) {
                    Random random = new Random();
                    // Selection sampling: the current row is taken with probability require / rows
                    // left (count minus position), so each row is equally likely, and exactly
                    // require rows are taken whenever the id has that many, since the chance
                    // reaches 1 once rows left equal require. E.g. 5 rows and 2 needed: the first
                    // row is taken if nextInt(5) < 2.
                    if(random.nextInt(cursor.getCount() - cursor.getPosition()) < require){
                        JSONObject json = new JSONObject(
                                VUtils.decryptWithPadding(
                                        cursor.getString(cursor.getColumnIndex("QUESTION_STRING"))));
                        questions.put(json);
                        require--;
                    }
                }
                // questions this knowledge point could not supply are left to the following ones
                total = total - perKnowledge + require;
                // Closed on each pass because cursor is reassigned on the next one; the finally
                // block only sees the last cursor.
                cursor.close();
            }
        }  catch (Exception e) {
            // A failed query or undecodable row ends sampling for all remaining knowledge points;
            // the questions gathered so far are still returned.
            e.printStackTrace();
        }finally{
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return questions;
    }
    
    /**
     * get favorite questions in one mission
     * @param missionId
     * @param till
     * @return
     */
    public List<Question> getFavoriteQuestion(int missionId, int till) throws NullPointerException{
        List<Question> questions = new ArrayList<Question>();
        if (isDatabaseDeleted()) {
            return questions;
        }
        Cursor cursor = null;
        try {
            db = dbOpenHelper.getReadableDatabase();
            cursor = db.query("TABLE_FAVORITE_QUESTION",
                    new String[] { "_id" }, 
                    "MISSION_ID=?", 
                    new String[] { String.valueOf(missionId) }, 
                    null , null, null);
            // if network is available, the favorite questions count in database 
            // should equal to count get from network
            if (NetworkUtils.isNetworkAvailable()
                    && cursor.getCount() != till) {
                cursor.close();
                // This exception is not caught below, which handles only SQLiteException, so it
                // reaches the caller; e.g. online with 3 cached rows but till = 5, the caller gets
                // the exception instead of a list.
                throw new NullPointerException();
            }
            while (cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex("_id");
                long questionId = cursor.getLong(columnIndex);
                Question question = getQuestionById(questionId);
                // getQuestionById returns null for an uncached question, or a stale one while
                // online, so one missing question fails the whole list rather than shortening it.
                if (question == null) {
                    cursor.close();
                    throw new NullPointerException();
                }
                questions.add(question);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return questions;
    }
    
    /**
     * add wrong questions in one mission
     * @param questions
     * @param missionId
     */
    public void addMistakeQuestion(JSONArray questions, int missionId){
        if(isDatabaseDeleted()){
            return;
        }
        synchronized(this){
            try{
                db = dbOpenHelper.getWritableDatabase();
                db.beginTransaction();
                JSONObject question;
                ContentValues value;
                for(int i=0;i<questions.length();i++){
                    question = questions.optJSONObject(i);
                    value = new ContentValues();
                    // Each wrong question is stored with the mission id and its user_answer text;
                    // conflicting rows are replaced, so the newest answer wins.
                    value.put("_id",question.optLong("id"));
                    value.put("MISSION_ID", missionId);
                    value.put("ANSWER",question.optString("user_answer"));
                    db.insertWithOnConflict("TABLE_MISTAKE", null, value,
                            SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                db.endTransaction();
            }
        }
    }
    
    /**
     * get mistake questions in one mission
     * @param missionId
     * @param till
     * @return
     */
    public List<Question> getMistakeQuestions(int missionId, int till) throws NullPointerException{
        List<Question> questions = new ArrayList<Question>();
        if(isDatabaseDeleted()){
            return questions;
        }
        Cursor cursor = null;
        try {
            db = dbOpenHelper.getReadableDatabase();
            cursor = db.query("TABLE_MISTAKE", new String[]{"_id","ANSWER"}, 
                    "MISSION_ID=?", 
                    new String[] { String.valueOf(missionId) }, null, null, null);
            // if network is available, the wrong questions count in database should
            // equal to count get from network
            if (NetworkUtils.isNetworkAvailable()
                    && cursor.getCount() != till) {
                cursor.close();
                // Same contract as getFavoriteQuestion: a count mismatch while online, or any
                // question getQuestionById can't supply, surfaces as an uncaught
                // NullPointerException.
                throw new NullPointerException();
            }
            Question question;
            while (cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex("_id");
                long questionId = cursor.getLong(columnIndex);
                question = getQuestionById(questionId);
                if (question == null) {
                    cursor.close();
                    throw new NullPointerException();
                }
                // Attaches the answer stored in this mistake row to the freshly built Question.
                question.setUserAnswer(cursor.getString(cursor.getColumnIndex("ANSWER")));
                questions.add(question);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return questions;
    }
    
    /**
     * get the Question with that id if it is cached in database
     * @param id the id of the question
     * @return the question object, 
     *      null if it is not cached or network is available while cache is out of date
     */
    
    public Question getQuestionById(long id){
        if(isDatabaseDeleted()){
            return null;
        }
        Question question = null;
        Cursor cursor = null;
        try{
            db = dbOpenHelper.getReadableDatabase();
            cursor = db.query("TABLE_QUESTION", QUESTION_COLS,
                    "_id=?",
                    new String[] { String.valueOf(id) }, null, null, null);
            if(cursor.moveToNext()){
                long readCacheTime 
                    = cursor.getLong(cursor.getColumnIndex("TIME_STAMP"));
                boolean networkState = NetworkUtils.isNetworkAvailable();
                // Offline, any cached copy is used whatever its age; online, only one no more than
                // 86400 seconds old. E.g. a copy stored 100000 seconds ago is returned offline but
                // gives null online.
                if ((!networkState) || (System.currentTimeMillis()
                        / 1000 - readCacheTime <= 86400L)){
                    String question_json = cursor
                            .getString(cursor.getColumnIndex("QUESTION_STRING"));
                    // The stored string is decrypted before it is parsed as JSON.
                    question_json = VUtils.decryptWithPadding(question_json);
                    JSONObject questionJson = new JSONObject(question_json);
                    question = new Question(questionJson);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return question;
    }
    
    /**
     * get the number of pending submit records
     * @return the number of pending submit records
     */
    public int getPendingSubmitCount() {
        int courseCount = 0;
        if (isDatabaseDeleted()) {
            return courseCount;
        }
        db = dbOpenHelper.getReadableDatabase();
        try {
            // Counts rows in TABLE_SUBMIT, where updateSubmitData keeps each mission's entries
            // together in one DATA array.
            String sql = "SELECT count(*) FROM TABLE_SUBMIT";
            Cursor cursor = db.rawQuery(sql, null);
            // A count(*) query yields exactly one row, so moveToFirst has a row to land on.
            cursor.moveToFirst();
            courseCount = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return courseCount;
    }
    
    /**
     * get all pending submit data
     * @return the submit data in JSONObject
     */
    public JSONObject getPendingSubmitData() {
        if (isDatabaseDeleted()) {
            return null;
        }
        JSONObject data = null;
        Cursor cursor = null;
        try {
            JSONArray logs = new JSONArray();
            db = dbOpenHelper.getReadableDatabase();
            cursor = db.query("TABLE_SUBMIT", SUBMIT_COLS, 
                    null, null, null, null, null);
            // Builds {"token": ..., "logs": [{"map_id": id, "data": [...]}, ...]} with one log per
            // row; an empty table still yields the token with an empty logs array.
            while (cursor.moveToNext()) {
                int missionId = cursor.getInt(cursor.getColumnIndex("_id"));
                JSONArray solvedCourses = new JSONArray(
                        cursor.getString(cursor.getColumnIndex(
                                "DATA")));
                JSONObject log = new JSONObject();
                log.put("map_id", missionId);
                log.put("data", solvedCourses);
                logs.put(log);
            }
            data = new JSONObject();
            data.put("token", Utils.getInstance().getUserInfo()
                .getToken());
            data.put("logs", logs);
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a DATA value that isn't a JSON array or missing user info,
            // returns null instead of a partial object.
            data = null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return data;
    }
    
    /**
     * clear pending submit data
     */
    public void clearSubmitData() {
        if (isDatabaseDeleted()) {
            return;
        }
        try {
            db = dbOpenHelper.getWritableDatabase();
            db.delete("TABLE_SUBMIT", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * update submit data
     * @param missionId id of the mission courses belong to
     * @param newData data to be added or modified
     */
    public void updateSubmitData(int missionId, JSONObject newData) {
        if (isDatabaseDeleted()) {
            return;
        }
        try {
            db = dbOpenHelper.getWritableDatabase();
            boolean find = false; // whether the missionId exists in table
            JSONArray solvedCourses = null;
            String[] idCondition = new String[] { String.valueOf(missionId) };
            Cursor cursor = db.query("TABLE_SUBMIT",
                    new String[] { "DATA" }, 
                    "_id=?", 
                    idCondition, null, null, null);
            // When a row exists its DATA array is extended; an unparsable DATA restarts from an
            // empty array and, with find cleared, is written through insertWithOnConflict below
            // instead of update.
            if (cursor.moveToNext()) {
                find = true;
                try {
                    solvedCourses = new JSONArray(cursor.getString(cursor.getColumnIndex("DATA")));
                } catch (Exception e) {
                    solvedCourses = new JSONArray();
                    find = false;
                    e.printStackTrace();
                }
            }
            else{// can't find the mission id in database
                solvedCourses = new JSONArray();
            }
            cursor.close();
            // Appends rather than merges: e.g. stored [{"a":1}] plus newData {"b":2} becomes
            // [{"a":1},{"b":2}].
            solvedCourses.put(newData);
            ContentValues contentValue = new ContentValues();
            contentValue.put("_id", missionId);
            contentValue.put("DATA", solvedCourses.toString());
            if (find) {
                db.update("TABLE_SUBMIT", contentValue,
                        "_id=?", idCondition);
            }
            else {
                // CONFLICT_REPLACE lets this insert write over a row whose DATA could not be
                // parsed.
                db.insertWithOnConflict("TABLE_SUBMIT", "DATA",
                        contentValue, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Records a mission id as downloaded; CONFLICT_IGNORE makes repeated calls for the same id
     * leave the first row untouched.
     */
    public void addDownloadedMap(long missionId){
        if (isDatabaseDeleted()) {
            return;
        }
        try {
            db = dbOpenHelper.getWritableDatabase();
            ContentValues value = new ContentValues();
            value.put("_id", missionId);
            db.insertWithOnConflict("TABLE_DOWNLOADED_MISSION",null,
                    value, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Reports whether addDownloadedMap stored this id; any query error yields false.
     */
    public boolean isMapDownloaded(long missionId){
        if (isDatabaseDeleted()) {
            return false;
        }
        Cursor cursor = null;
        boolean result = false;
        try {
            db = dbOpenHelper.getReadableDatabase();
            cursor = db.query("TABLE_DOWNLOADED_MISSION",
                    new String[]{"_id"},
                    "_id=?", new String[]{String.valueOf(missionId)},
                    null, null, null);
            result = cursor.moveToNext();
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return result;
    }
    
    /**
     * Closes the shared handle and the helper, but only when a handle has been opened and the
     * cache is not flagged deleted.
     */
    public void forceClose(){
        if(db != null){
            if(!isDatabaseDeleted()){
                db.close();
                dbOpenHelper.close();
            }
        }
    }
    
    /**
     * Clear cache
     */
    public void clearCache(){
        // The flag is raised first, so every method that checks it returns its empty default from
        // now on, even while these deletes run.
        CacheDAO.setDatabaseDeleted(true);
        db = dbOpenHelper.getWritableDatabase();
        // Empties the mission, chapter, level, favorite and submit tables; cached questions,
        // mistakes and downloaded-mission ids stay.
        db.delete("TABLE_MISSION", null, null);
        db.delete("TABLE_CHAPTER", null, null);
        db.delete("TABLE_LEVEL", null, null);
        db.delete("TABLE_FAVORITE_QUESTION", null, null);
        db.delete("TABLE_SUBMIT", null, null);
        forceClose();
    }
    /**
     * Set database status
     * @param isDeleted
     */
    
    public static void setDatabaseDeleted(boolean isDeleted) {
        // Nothing in this class resets the flag to false; only a caller passing false re-enables
        // the cache.
        databaseDeleted = isDeleted;
    }
    /**
     * Static, so it applies to the single instance and outlives forceClose.
     */
    private static boolean databaseDeleted = false;
    
    /**
     * Checked at the start of nearly every method; when true they return an empty list, null,
     * false or 0 without touching the database.
     */
    public static boolean isDatabaseDeleted() {
        return databaseDeleted;
    }

}
