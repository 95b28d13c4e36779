/*
 * Supplies map practice data from local caches and records practice answers in them.
 * getMapPractice combines the cached exercise data and question-count data for a map into a model.
 * getMapWriteLevelQuestion pairs the stored answers with a chapter's questions of one type. The
 * two setUserExercise overloads write correct and wrong counts plus the answers. The statistics,
 * log and answered-level methods report onDataNotAvailable with an empty ApiException.
 */
package com.zalravia.logicprocessor.model.mission.local;

import com.zalravia.cache.ExerciseAnswerStore;
import com.zalravia.cache.PracticeCache;
import com.zalravia.cache.QuestionStore;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapPracticeDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapPracticeModel;
import com.zalravia.logicprocessor.model.mission.YQMapWriteLevelQuestionModel;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.api.YQQuestionExerciseModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YQMapPracticeLocalDataSource implements YQMapPracticeDataSource {

    /**
     * Volatile so that the double-checked lock below publishes a fully built instance.
     */
    private static volatile YQMapPracticeLocalDataSource INSTANCE;

    private YQMapPracticeLocalDataSource() {
    }

    /**
     * The second null check inside the lock stops two racing threads from each creating an
     * instance.
     */
    public static YQMapPracticeLocalDataSource getInstance() {
        if (INSTANCE == null) {
            synchronized (YQMapPracticeLocalDataSource.class) {
                if (INSTANCE == null) {
                    INSTANCE = new YQMapPracticeLocalDataSource();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 初始化地图练习数据
     */
    @Override
    public void getMapPractice(YQMap map, GetMapPracticeCallback callback) {
        YQMapPracticeModel mapPractice = new YQMapPracticeModel();
        List<YQMapPracticeModel.ExerciseDataBean> exerciseData = PracticeCache.getInstance().getExerciseData(map.getId());
        List<YQMapPracticeModel.QuestionCountDataBean> questionCountData = PracticeCache.getInstance().getQuestionCountData(map.getId());
        mapPractice.setExerciseData(exerciseData);
        mapPractice.setQuestionCountData(questionCountData);
        // Both cached lists are attached before cleanLocalStats and initMapPracticeData run on the
        // model, and the map is applied last.
        mapPractice.cleanLocalStats();
        mapPractice.initMapPracticeData(map);
        callback.onMapPracticeLoaded(mapPractice);
    }

    /**
     * 用户已作答完毕的练习
     * @param mapId 地图id
     * @param chapterId 章节id
     * @param type　试题类型
     */
    @Override
    public void getMapPracticeLevelQuestions(int mapId, int chapterId, String type, GetMapWriteLevelQuestionCallback callback) {
        callback.onDataNotAvailable(new ApiException());
    }

    /**
     * 初始化随机练习小节试题,加载已答题目
     * @param mapId　地图id
     * @param chapterId　章节id
     * @param type　试题类型
     * @param callback　Callback
     */
    @Override
    public void getMapWriteLevelQuestion(int mapId,int chapterId, String type, int isExercise, int count, GetMapWriteLevelQuestionCallback callback) {
        ExerciseAnswerStore exerciseAnswerStore = new ExerciseAnswerStore();
        YQMapWriteLevelQuestionModel questionModel = new YQMapWriteLevelQuestionModel();
        // Saved answers for this chapter and type are parsed from their JSON array into DataBean
        // objects.
        ArrayList<YQQuestionExerciseModel.DataBean> answerList = YQGsonUtils.fromJson(exerciseAnswerStore.getAnswerJsonArray(chapterId,type),YQQuestionExerciseModel.DataBean.class);
        ArrayList<YQQuestion> questionList = QuestionStore.getInstance().getWriteLevelQuestions(chapterId,  type);
        questionModel.setExerciseData(answerList);
        questionModel.setQuestions(questionList);
        // Only the question list decides the outcome. No questions means onDataNotAvailable, even
        // when saved answers exist.
        if (questionList.isEmpty()){
            callback.onDataNotAvailable(new ApiException());
        }else {
            callback.onMapWriteLevelQuestionLoaded(questionModel);
        }
    }

    @Override
    public void randomExerciseChapterStatistics(int mapId, GetRandomExerciseChapterStatisticsCallback callback) {
        callback.onDataNotAvailable(new ApiException());
    }

    @Override
    public void randomExerciseTodayLog(int mapId, GetRandomExerciseTodayLogCallback callback) {
        callback.onDataNotAvailable(new ApiException());
    }

    @Override
    public void randomExerciseHistoryLog(int mapId, int page, int pageSize, GetRandomExerciseHistoryLogCallback callback) {
        callback.onDataNotAvailable(new ApiException());
    }

    @Override
    public void setUserExercise(int mapId, int levelId, String type, JSONArray data, final JSONObject chapterStatistics, JSONArray rightLevels) {

        // Counts and answers are written only when statistics are present, so a null
        // chapterStatistics also discards the answer data. Missing correct or wrong keys read as 0
        // through optInt.
        if (chapterStatistics != null) {
            PracticeCache.getInstance().updateCorrect(mapId,levelId, type, chapterStatistics.optInt("correct"));
            PracticeCache.getInstance().updateWrong(mapId, levelId, type, chapterStatistics.optInt("wrong"));
            new ExerciseAnswerStore().saveAnswers(mapId, levelId, type, data);
        }


    }

    /**
     * Makes the same writes as the overload above, but the callback fires in every case, even when
     * statistics is null and nothing was stored.
     */
    @Override
    public void setUserExercise(int mapId, int levelId, String type, JSONArray data, final JSONObject statistics, JSONArray rightLevels, SetUserExerciseCallback callback) {
        if (statistics != null) {
            PracticeCache.getInstance().updateCorrect(mapId,levelId, type, statistics.optInt("correct"));
            PracticeCache.getInstance().updateWrong(mapId, levelId, type, statistics.optInt("wrong"));
            new ExerciseAnswerStore().saveAnswers(mapId, levelId, type, data);
        }
        callback.onSetUserExerciseLoaded();
    }



}
