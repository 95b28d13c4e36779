/*
 * Routes each practice request to a remote or a local YQMapPracticeDataSource, depending on
 * network availability at the time of the call, through one shared instance. A practice load over
 * the network also caches the exercise and question-count data and prepares the model's statistics
 * before the caller's callback runs. Offline, the local result reaches the caller unchanged.
 * Answer submissions always go to the local source first, then are either sent or kept as a
 * pending record.
 */
package com.zalravia.logicprocessor.model.mission;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.cache.PracticeCache;
import com.zalravia.cache.ExerciseAnswerStore;

import org.json.JSONArray;
import org.json.JSONObject;

public class YQMapPracticeRepository implements YQMapPracticeDataSource {
    /**
     * Created by the first getInstance call; later calls return it and ignore their arguments
     * until reset clears it.
     */
    private static YQMapPracticeRepository INSTANCE;
    private final YQMapPracticeDataSource mMapPracticeDataSource;
    private final YQMapPracticeDataSource mMapPracticeLocalDataSource;

    private YQMapPracticeRepository(@NonNull YQMapPracticeDataSource mapPracticeDataSource,
                                    @NonNull YQMapPracticeDataSource mapPracticeLocalDataSource) {
        mMapPracticeDataSource = mapPracticeDataSource;
        mMapPracticeLocalDataSource = mapPracticeLocalDataSource;
    }

    public static YQMapPracticeRepository getInstance(YQMapPracticeDataSource mapPracticeDataSource,
                                                      YQMapPracticeDataSource mapPracticeLocalDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new YQMapPracticeRepository(mapPracticeDataSource, mapPracticeLocalDataSource);
        }
        return INSTANCE;
    }

    @Override
    public void getMapPractice(final YQMap map, final
                               GetMapPracticeCallback callback) {

        if (NetworkUtils.isNetworkAvailable()) {
            // The online branch wraps the caller's callback so the model is cached and prepared
            // before the caller sees it.
            mMapPracticeDataSource.getMapPractice(map, new GetMapPracticeCallback() {
                @Override
                public void onMapPracticeLoaded(YQMapPracticeModel mission) {
                    // getExerciseData builds and caches the filtered list at this point, so when
                    // the server returned exercise entries the filtered ones are what get saved.
                    PracticeCache.getInstance().saveExerciseData(map.getId(), mission.getExerciseData());

                    // Question data cached for this map is cleared before the new counts are
                    // stored.
                    PracticeCache.getInstance().clearQuestionData(map.getId());
                    PracticeCache.getInstance().saveQuestionCountData(map.getId(), mission.getQuestionCountData());

                    // localStats is emptied before init so the fresh server results fill the
                    // counters instead of an earlier session's local record.
                    mission.cleanLocalStats();
                    mission.initMapPracticeData(map);
                    callback.onMapPracticeLoaded(mission);
                }

                @Override
                public void onDataNotAvailable(ApiException exception) {
                    callback.onDataNotAvailable(exception);
                }
            });

        } else {
            // Offline results pass straight through, with no cache writes and no init.
            mMapPracticeLocalDataSource.getMapPractice(map, callback);
        }
    }

    @Override
    public void getMapPracticeLevelQuestions(int mapId, final int levelId, final String type, final GetMapWriteLevelQuestionCallback callback) {

        // An empty or null type fails at once with code 0, and neither source is asked.
        if (TextUtils.isEmpty(type)) {
            callback.onDataNotAvailable(new ApiException("参数错误", 0));
            return;
        }

        if (NetworkUtils.isNetworkAvailable()) {
            mMapPracticeDataSource.getMapPracticeLevelQuestions(mapId, levelId, type, callback);
        } else {
            mMapPracticeLocalDataSource.getMapPracticeLevelQuestions(mapId, levelId, type, callback);
        }
    }

    @Override
    public void getMapWriteLevelQuestion(
            final int mapId, final int levelId, final String type, final int index,
            final int count, final GetMapWriteLevelQuestionCallback callback) {

        if (TextUtils.isEmpty(type)) {
            callback.onDataNotAvailable(new ApiException("参数错误", 0));
            return;
        }

        if (NetworkUtils.isNetworkAvailable()) {
            mMapPracticeDataSource.getMapWriteLevelQuestion(
                    mapId, levelId, type, index, count, callback);
        } else {
            mMapPracticeLocalDataSource.getMapWriteLevelQuestion(
                    mapId, levelId, type, index, count, callback);
        }
    }

    @Override
    public void randomExerciseChapterStatistics(int mapId, GetRandomExerciseChapterStatisticsCallback callback) {

        // The random-exercise queries only choose a source by network state, with no checks or
        // caching.
        if (NetworkUtils.isNetworkAvailable()) {
            mMapPracticeDataSource.randomExerciseChapterStatistics(mapId, callback);
        } else {
            mMapPracticeLocalDataSource.randomExerciseChapterStatistics(mapId, callback);
        }
    }

    @Override
    public void randomExerciseHistoryLog(int mapId, int page, int recordCount, GetRandomExerciseHistoryLogCallback callback) {

        if (NetworkUtils.isNetworkAvailable()) {
            mMapPracticeDataSource.randomExerciseHistoryLog(mapId, page, recordCount, callback);
        } else {
            mMapPracticeLocalDataSource.randomExerciseHistoryLog(mapId, page, recordCount, callback);
        }
    }

    @Override
    public void randomExerciseTodayLog(int mapId, GetRandomExerciseTodayLogCallback callback) {

        if (NetworkUtils.isNetworkAvailable()) {
            mMapPracticeDataSource.randomExerciseTodayLog(mapId, callback);
        } else {
            mMapPracticeLocalDataSource.randomExerciseTodayLog(mapId, callback);
        }
    }

    /**
     * Clears the shared instance so the next getInstance builds a new one from the sources it is
     * given.
     */
    public void reset() {
        INSTANCE = null;
    }

    @Override
    public void setUserExercise(int mapId, int num, String type, JSONArray questionlist,
                                JSONObject answerlist, JSONArray correctlist) {

        // The local source receives the submission first, whatever the network state.
        mMapPracticeLocalDataSource.setUserExercise(
                mapId, num, type, questionlist, answerlist, correctlist
        );

        if (NetworkUtils.isNetworkAvailable()) {
            mMapPracticeDataSource.setUserExercise(
                    mapId, num, type, questionlist, answerlist, correctlist
            );
        } else {
            // Offline, the record is saved by ExerciseAnswerStore; this overload has no callback,
            // so the caller is not told.
            new ExerciseAnswerStore().savePendingRecord(
                    mapId, num, type, questionlist, answerlist, correctlist
            );
        }
    }

    @Override
    public void setUserExercise(int mapId, int levelId, String type, JSONArray questionIdList,
                                JSONObject answer, JSONArray submitIdList, SetUserExerciseCallback callback) {

        // Same flow as the overload above. Offline, the callback reports the record as not sent,
        // so the caller keeps its pending copy.
        mMapPracticeLocalDataSource.setUserExercise(
                mapId, levelId, type, questionIdList, answer, submitIdList
        );

        if (NetworkUtils.isNetworkAvailable()) {
            mMapPracticeDataSource.setUserExercise(
                    mapId, levelId, type, questionIdList, answer, submitIdList, callback
            );
        } else {
            new ExerciseAnswerStore().savePendingRecord(
                    mapId, levelId, type, questionIdList, answer, submitIdList
            );
            // Runs after the pending record is saved, so the record already exists when the caller
            // learns of the failure.
            callback.onDataNotAvailable(new ApiException());
        }
    }
}
