/*
 * Serves map levels, questions and answer submissions from on-device stores only. Question queries
 * run through the shared read helper. The Flowable body collects a level's questions from the
 * question store and tops them up with random questions drawn from the same real level ids. The
 * subscriber then wraps the list in a query model for the callback. Submissions write the answer
 * JSON and the incorrect answers to local caches, then fold the result into the in-memory map
 * progress and the question database before handing the map back. The two getRealLevelIds helpers
 * decide which real level ids a query or a random-practice submission covers.
 */
package com.zalravia.logicprocessor.model.mission.local;

import android.text.TextUtils;

import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.MissionQuestionPicker;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.cache.ErrorQuestionDatabase;
import com.zalravia.cache.InterviewAnswerRecordDao;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.cache.QuestionStore;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQBaseSubscriber;
import com.zalravia.logicprocessor.model.YQLocalDataSourceHelper;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapLevelQuestions;
import com.zalravia.logicprocessor.model.mission.YQMaterial;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;
import com.zalravia.logicprocessor.model.mission.api.YQQuestionQueryModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

public class YQMapLevelLocalDataSource implements YQMapLevelDataSource {
    /**
     * Lazily created singleton. It is volatile so that the double-checked lock in getInstance
     * publishes a fully constructed object to other threads.
     */
    private static volatile YQMapLevelLocalDataSource INSTANCE;
    private QuestionDatabase mMapDao = QuestionDatabase.getInstance();
    /**
     * Executes the question reads below, pairing each FlowableOnSubscribe body with the
     * YQBaseSubscriber that receives its result or its ApiException.
     */
    private YQLocalDataSourceHelper localDataSourceHelper = YQLocalDataSourceHelper.getInstance();

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private YQMapLevelLocalDataSource() {

    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from each building one.
     */
    public static YQMapLevelLocalDataSource getInstance() {
        if (INSTANCE == null) {
            synchronized(YQMapLevelLocalDataSource.class) {
                if (INSTANCE == null) {
                    INSTANCE = new YQMapLevelLocalDataSource();
                }
            }
        }
        return INSTANCE;
    }


    /**
     * The target count comes from level.getQuestions(). The list reaches the callback through
     * onQuestionQueryLoaded, or the callback gets onDataNotAvailable when the subscriber reports
     * an ApiException.
     */
    @Override
    public void getQuestionQuery(YQMap map, YQChapter chapter, YQLevel level, int questionCount, final GetQuestionQueryCallback callback) {
        localDataSourceHelper.executeRead(new FlowableOnSubscribe<ArrayList<YQQuestion>>() {
            @Override
            public void subscribe(FlowableEmitter<ArrayList<YQQuestion>> emitter) {

                // For a normal level this holds only its own real level id. For a test level it
                // holds every non-test level of the chapter, so a test draws from the whole
                // chapter.
                JSONArray realLevelIds = getRealLevelIds(level, chapter);
                ArrayList<YQQuestion> questions = QuestionStore.getInstance().getLevelQuestions(map.getId(),
                        chapter
                                .getRealChapterId(), realLevelIds, level.getQuestions(), map.getQuestionTypes());

                // Top-up step: if the level wants 10 and the store returned 7, then 3 random
                // questions are requested from the same real level ids and question types. The
                // total can still end below 10 if the random pick returns fewer.
                if (questions.size() < level.getQuestions()) {
                    questions.addAll(QuestionStore.getInstance().getRandomQuestions(realLevelIds, level.getQuestions() - questions.size(),
                            map.getQuestionTypes()));
                }
                // Only a list that is still empty after the top-up reaches the else branch.
                if (questions.size() > 0) {
                    emitter.onNext(questions);
                } else {
                    // With no questions at all, the map's stored data is reset and its state is
                    // set to -1. The empty list is still emitted, so the caller gets
                    // onQuestionQueryLoaded with zero questions rather than onDataNotAvailable.
                    QuestionDatabase.getInstance().resetMapData(map.getId());
                    StudyDataManager.getInstance().setMapState(map.getId(), -1);
                    emitter.onNext(questions);
                }

            }

        }, new YQBaseSubscriber<ArrayList<YQQuestion>>() {
            @Override
            protected void onFailure(ApiException error) {
                callback.onDataNotAvailable(error);
            }

            @Override
            protected void onSuccess(ArrayList<YQQuestion> questions) {
                // The same wrapping is used by every Flowable-based query in this class.
                YQQuestionQueryModel questionQueryModel = new YQQuestionQueryModel();
                questionQueryModel.setQuestions(questions);
                callback.onQuestionQueryLoaded(questionQueryModel);
            }
        });
    }

    /**
     * Runs on the calling thread rather than through the read helper. The count handed to the
     * picker is the question number from the map's metadata, with a fresh empty list as its third
     * argument.
     */
    @Override
    public void getQuestionQuery(YQMap map, int questionCount, GetQuestionQueryCallback callback) {
        ArrayList<YQQuestion> questions = MissionQuestionPicker.getInstance().pickQuestions(map.getId(), map.getMetaData().getQuestionNumber(), new ArrayList<>());
        YQQuestionQueryModel questionQueryModel = new YQQuestionQueryModel();
        questionQueryModel.setQuestions(questions);
        callback.onQuestionQueryLoaded(questionQueryModel);
    }

    /**
     * Follows the same flow as the level query above, but the body reads only when both level and
     * chapter are non-null. Otherwise this body emits nothing and neither callback method is
     * called from it.
     */
    @Override
    public void getQuestionLevelQuery(YQMap map, List<Integer> levels, YQChapter chapter, YQLevel level, int questionCount, GetQuestionQueryCallback callback) {

        localDataSourceHelper.executeRead(new FlowableOnSubscribe<ArrayList<YQQuestion>>() {

            @Override
            public void subscribe(FlowableEmitter<ArrayList<YQQuestion>> emitter) {
                if (level != null && chapter != null) {
                    JSONArray realLevelIds = getRealLevelIds(level, chapter);
                    ArrayList<YQQuestion> questions = QuestionStore.getInstance().getLevelQuestions(map.getId(), chapter
                                    .getRealChapterId(), realLevelIds, level.getQuestions(),
                            map.getQuestionTypes());

                    // Shortfall fill: the gap between level.getQuestions() and what the store
                    // found is requested from the random pool over the same level ids.
                    if (questions.size() < level.getQuestions()) {
                        questions.addAll(QuestionStore.getInstance().getRandomQuestions(realLevelIds, level.getQuestions() - questions.size(), map.getQuestionTypes()));
                    }
                    // An empty result resets the map data and sets the map state to -1, yet the
                    // empty list is still delivered as a success.
                    if (questions.size() > 0) {
                        emitter.onNext(questions);
                    } else {
                        QuestionDatabase.getInstance().resetMapData(map.getId());
                        StudyDataManager.getInstance().setMapState(map.getId(), -1);
                        emitter.onNext(questions);
                    }

                }
            }
        }, new YQBaseSubscriber<ArrayList<YQQuestion>>() {
            @Override
            protected void onFailure(ApiException error) {
                callback.onDataNotAvailable(error);
            }

            @Override
            protected void onSuccess(ArrayList<YQQuestion> questions) {
                YQQuestionQueryModel questionQueryModel = new YQQuestionQueryModel();
                questionQueryModel.setQuestions(questions);
                callback.onQuestionQueryLoaded(questionQueryModel);
            }
        });

    }

    @Override
    public void userUnlockLevel(YQMap map, YQChapter chapter, YQLevel level, UserUnlockLevelCallback callback) {

    }

    /**
     * Records a finished level locally and updates the correct count, star, time and unlock
     * progress on both the cached YQMap and the question database, then returns the updated map.
     */
    @Override
    public void getUserSubmit(int mapId, int chapterID, int star, YQLevel level, JSONArray data, int correct,
                              int questionCount, int submit_id, int realChapterId,
                              final GetUserSubmit2Callback callback) {

        // Builds the record passed to saveUserSubmit. If a put throws, the exception is printed
        // and the partly filled object is still saved.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("level_id", level.getId());
            jsonObject.put("chapter_id", chapterID);
            jsonObject.put("real_level_id", level.getRealLevelId());
            jsonObject.put("questions", data);
            jsonObject.put("star", star);
            jsonObject.put("type", level.getType());
            jsonObject.put("real_chapter_id", realChapterId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 缓存提交答案
        ErrorQuestionDatabase errorQuestionDao = new ErrorQuestionDatabase();

        // The raw submission and its incorrect answers are stored before any progress numbers
        // change.
        QuestionStore.getInstance().saveUserSubmit(mapId, jsonObject);
        errorQuestionDao.saveIncorrectAnswers(data, mapId, level.getRealLevelId());

        // Sums elapsed_time over all answers. A missing value counts as 0.
        double elapsedTime = 0.0;
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.optJSONObject(i);
                elapsedTime += object.optDouble("elapsed_time", 0.0);
            }
        }

        // The map comes from the in-memory user maps, and its progress object is changed in place,
        // so other holders of this YQMap see the new totals.
        YQMap map = YQUserMaps.getInstance().getMapById(mapId);
        level.setElapsedTime(level.getElapsedTime() + elapsedTime);
        // Keeps the best correct count ever reached on this level, not the latest one.
        level.setMaxCorrect(Math.max(level.getMaxCorrect(), correct));
        int increastStar = 0;
        // Only an improvement adds to the map total. A previous 1 star followed by a new 3 adds 2,
        // while a new 1 after an earlier 3 adds 0, so replays never lower the total star.
        if (star > level.getStar()) {
            increastStar = star - level.getStar();
        }

        // Correct answers, question counts and time accumulate on every submission, repeats
        // included.
        map.getProgress().setTotalCorrect(map.getProgress()
                .getTotalCorrect() + correct);
        map.getProgress().setTotalQuestions(map.getProgress().getTotalQuestions() + questionCount);
        int totalStar = map.getProgress().getTotalStar() + increastStar;
        map.getProgress()
                .setTotalStar(totalStar);
        map.getProgress().setTotalTime(map.getProgress().getTotalTime() + elapsedTime);

        // 如果星级>0，更新解锁关卡数量，以及当前关卡
        if (star > 0) {
            // A submission with at least one star becomes the map's current level.
            map.getProgress().setCurLevel(level.getId());
            // This reads the star before the setStar call below. An old value of 0 or less marks
            // the first passing submission, so the unlocked count rises by one only once per
            // level. Moving setStar above this check would stop any unlock.
            if (level.getStar() <= 0) {
                int unlockLevelCount = map.getUnlockedLevelCount() + 1;
                QuestionDatabase.getInstance().updateUnlockedLevelCount(mapId, unlockLevelCount);
                map.setUnlockedLevelCount(unlockLevelCount);
            }
        }

        // 更新关卡star和时间
        // A level's star never decreases.
        level.setStar(Math.max(level.getStar(), star));
        // Persisted after the in-memory star and time updates, so the stored level carries the new
        // maximum star, the best correct count and the accumulated elapsed time.
        QuestionDatabase.getInstance().updateLevel(mapId, level.getRealLevelId(), level);
        // The database and the cached map receive the same totalStar computed above, keeping both
        // in step.
        QuestionDatabase.getInstance().updateTotalStar(mapId, totalStar);
        map.setTotalStar(totalStar);
        // The callback gets the same mutated map instance.
        callback.onUserSubmit2Loaded(map);
    }

    /**
     * Stores a random-practice submission that covers every real level of the map. The map
     * progress is left untouched.
     */
    @Override
    public void getRandomPracticeSubmit(int mapId, int chapterId, int realLevelId, YQLevel level, JSONArray data,
                                        int time, int correct, int submitId, final GetUserSubmit2Callback callback) {
        // The map is looked up first because getRealLevelIds(map) needs its chapters, and the
        // callback returns it.
        YQMap map = YQUserMaps.getInstance().getMapById(mapId);
        JSONObject jsonObject = new JSONObject();
        try {
            // submit_id is written only when NetworkUtils enables it.
            if (NetworkUtils.isSubmitIdEnabled()) {
                jsonObject.put("submit_id", submitId);
            }
            jsonObject.put("real_level_ids", getRealLevelIds(map));
            jsonObject.put("map_id", mapId);
            // The answers are reduced to the compact form built by answerArray.
            jsonObject.put("data", answerArray(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 缓存提交答案
        ErrorQuestionDatabase errorQuestionDao = new ErrorQuestionDatabase();
        QuestionStore.getInstance().saveRandomPracticeSubmit(mapId, jsonObject);
        // Incorrect answers from random practice are filed under real level id 0 rather than a
        // specific level.
        errorQuestionDao.saveIncorrectAnswers(data, mapId, 0);

        callback.onUserSubmit2Loaded(map);


    }

    /**
     * Variant in which the caller supplies the real level ids. It also records the
     * new-question-only and all-level flags as given.
     */
    @Override
    public void getRandomPracticeSubmit(int mapId, Integer[] realLevelIds, JSONArray data, int submitId,
                                        int only_new_question, int is_all_level, final GetUserSubmit2Callback callback) {
        YQMap map = YQUserMaps.getInstance().getMapById(mapId);
        JSONObject jsonObject = new JSONObject();
        try {
            if (NetworkUtils.isSubmitIdEnabled()) {
                jsonObject.put("submit_id", submitId);
            }
            // Arrays.asList turns the Integer array into a list for the JSONArray collection
            // constructor, keeping the ids in their order.
            jsonObject.put("real_level_ids", new JSONArray(Arrays.asList(realLevelIds)));
            jsonObject.put("map_id", mapId);
            jsonObject.put("only_new_question", only_new_question);
            jsonObject.put("is_all_level", is_all_level);
            jsonObject.put("data", answerArray(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 缓存提交答案
        ErrorQuestionDatabase errorQuestionDao = new ErrorQuestionDatabase();
        QuestionStore.getInstance().saveRandomPracticeSubmit(mapId, jsonObject);
        // As in the other random-practice overload, incorrect answers use level id 0.
        errorQuestionDao.saveIncorrectAnswers(data, mapId, 0);

        callback.onUserSubmit2Loaded(map);
    }

    /**
     * Looks the ids up in the error-question database and passes the list to the callback on the
     * calling thread.
     */
    @Override
    public void getQuestionByIds(JSONArray questionIds, GetQuestionByIdsCallback callback) {
        ErrorQuestionDatabase errorQuestionDao = new ErrorQuestionDatabase();
        ArrayList<YQQuestion> hasChoice = errorQuestionDao.getQuestionsByIds(questionIds);
        callback.onQuestionByIdsLoaded(hasChoice);
    }

    /**
     * Uses the same lookup and delivery as getQuestionByIds.
     */
    @Override
    public void getPayQuestionByIds(JSONArray questionIds, GetQuestionByIdsCallback callback) {
        ErrorQuestionDatabase errorQuestionDao = new ErrorQuestionDatabase();
        ArrayList<YQQuestion> questions = errorQuestionDao.getQuestionsByIds(questionIds);
        callback.onQuestionByIdsLoaded(questions);
    }

    /**
     * Uses the same draw, top-up and empty-result reset as getQuestionQuery. The target count
     * comes from the level, not from questionCount.
     */
    @Override
    public void getPayQuestionQuery(YQMap map, YQChapter chapter, YQLevel level, final int questionCount, final GetQuestionQueryCallback callback) {
        localDataSourceHelper.executeRead(new FlowableOnSubscribe<ArrayList<YQQuestion>>() {
            @Override
            public void subscribe(FlowableEmitter<ArrayList<YQQuestion>> emitter) {

                // Test levels gather the chapter's non-test levels, and normal levels use their
                // own id.
                JSONArray realLevelIds = getRealLevelIds(level, chapter);
                ArrayList<YQQuestion> questions = QuestionStore.getInstance().getLevelQuestions(map.getId(),
                        chapter
                                .getRealChapterId(), realLevelIds, level.getQuestions(), map.getQuestionTypes());
                // 从试题库里随机出剩余的试题
                if (questions.size() < level.getQuestions()) {
                    questions.addAll(QuestionStore.getInstance().getRandomQuestions(realLevelIds, level.getQuestions() - questions.size(), map.getQuestionTypes()));
                }
                // An empty draw resets the map data and sets its state to -1 before the empty list
                // is emitted.
                if (questions.size() > 0) {
                    emitter.onNext(questions);
                } else {
                    QuestionDatabase.getInstance().resetMapData(map.getId());
                    StudyDataManager.getInstance().setMapState(map.getId(), -1);
                    emitter.onNext(questions);
                }
            }
        }, new YQBaseSubscriber<ArrayList<YQQuestion>>() {
            @Override
            protected void onFailure(ApiException error) {
                callback.onDataNotAvailable(error);
            }

            @Override
            protected void onSuccess(ArrayList<YQQuestion> questions) {
                YQQuestionQueryModel questionQueryModel = new YQQuestionQueryModel();
                questionQueryModel.setQuestions(questions);
                callback.onQuestionQueryLoaded(questionQueryModel);
            }
        });
    }

    @Override
    public void getQuestionFeedback(int questionId, String content,
            YQResponseCallback callback) {

    }

    /**
     * Builds the level bundle from the interview answer records. Questions are loaded only in
     * exercise mode, while exercises are always loaded. The result is always delivered through
     * onSuccess on the calling thread.
     */
    @Override
    public void getMapLevelQuestions(int mapId, int levelId, boolean isExercise, YQICourseCallback<YQMapLevelQuestions> callback) {
        InterviewAnswerRecordDao answerDao = new InterviewAnswerRecordDao();
        //获取练习题

        YQMapLevelQuestions mapLevelQuestions = new YQMapLevelQuestions();
        if (isExercise) {
            mapLevelQuestions.setQuestions(answerDao.loadQuestionsForLevel(mapId, levelId));
        }
        mapLevelQuestions.setExercise(answerDao.loadExercises(levelId));
        callback.onSuccess(mapLevelQuestions);
    }

    /**
     * Reduces each answer to its id, an optional answer, correct as 1 or 0, and elapsed_time. For
     * example, {id:5, answer:"", correct:true, elapsed_time:2.5} becomes {id:5, correct:1,
     * elapsed_time:2.5}, with the empty answer dropped.
     */
    private JSONArray answerArray(JSONArray data) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObject = new JSONObject();
            // A missing or non-boolean correct value counts as 0.
            int correct = data.optJSONObject(i).optBoolean("correct") ? 1 : 0;
            try {
                jsonObject.put("id", data.optJSONObject(i).optInt("id"));
                if (!TextUtils.isEmpty(data.optJSONObject(i).optString("answer"))) {
                    jsonObject.put("answer", data.optJSONObject(i).optString("answer"));
                }
                jsonObject.put("correct", correct);
                // optDouble without a fallback yields NaN when elapsed_time is missing, and
                // org.json rejects NaN with JSONException. The catch prints it, and the entry is
                // still added with id, answer and correct but no elapsed_time.
                jsonObject.put("elapsed_time", data.optJSONObject(i).optDouble("elapsed_time"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * 随机练习小节
     *
     * @param mapId   地图id
     */
    @Override
    public void getRandomQuestionExercise(int mapId, Integer[] realLevelIds, int chapterId, int only_new_question,
                                          int is_all_level, int questionCount, GetQuestionQueryCallback callback) {

    }

    @Override
    public void getMaterialList(int matchId, int page, int pageSize, GetMaterialListCallback callback) {

    }

    @Override
    public void getMaterialQuery(YQMaterial material, GetMaterialQueryCallback callback) {

    }

    @Override
    public void getMaterialBuy(int courseId, GetMaterialBuyCallback callback) {

    }

    @Override
    public void getMaterialLive(int courseId, String is_share, GetMaterialLiveCallback callback) {

    }

    /**
     * 获取用户地图作答排名
     *
     * @param mapId     地图id
     * @param page      页码
     */
    @Override
    public void getMapChapterRank(int mapId, int chapterId, YQLevel maplevel, int page, int pageSize,
                                  GetMapChapterRankCallback callback) {

    }

    @Override
    public void userSubmitStatus(int mapId) {

    }

    /**
     * Returns an empty array when level or chapter is null, or when the level type is neither
     * normal nor test. For a test level whose chapter holds normal 11, normal 12 and test 13, the
     * result is [11, 12].
     */
    private JSONArray getRealLevelIds(YQLevel level, YQChapter chapter) {
        JSONArray realLevelIds = new JSONArray();
        if (level != null && chapter != null) {
            if (level.getType() == YQLevel.TYPE_NORMAL) {
                realLevelIds.put(level.getRealLevelId());
            } else if (level.getType() == YQLevel.TYPE_TEST) {
                List<YQLevel> levels = chapter.getLevels();
                for (int i = 0; i < levels.size(); i++) {
                    if (levels.get(i).getType() != YQLevel.TYPE_TEST) {
                        realLevelIds.put(levels.get(i).getRealLevelId());
                    }
                }
            }
        }
        return realLevelIds;

    }

    /**
     * Lists every level of every chapter, test levels included, in chapter order and then level
     * order.
     */
    private JSONArray getRealLevelIds(YQMap map) {
        JSONArray realLevelIds = new JSONArray();
        for (YQChapter chapter : map.getChapterData()) {
            for (YQLevel level : chapter.getLevels()) {
                realLevelIds.put(level.getRealLevelId());
            }
        }
        return realLevelIds;
    }
}
