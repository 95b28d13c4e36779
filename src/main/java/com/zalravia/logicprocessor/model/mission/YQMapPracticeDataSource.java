/*
 * Declares the operations for a map's practice features: the practice overview, written-level
 * questions, random-exercise statistics and logs, and saving a user's exercise answers. Every
 * result is delivered through one of the nested callback interfaces. Each callback has a failure
 * method taking ApiException and a success method carrying the loaded model.
 */
package com.zalravia.logicprocessor.model.mission;

import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.mission.api.YQChapterStatistics;
import com.zalravia.logicprocessor.model.mission.api.YQRandomExerciseTodayLog;
import com.zalravia.logicprocessor.model.mission.api.YQSubmitLogs;

import org.json.JSONArray;
import org.json.JSONObject;

public interface YQMapPracticeDataSource {

    /**
     * In each callback pair, onDataNotAvailable receives the ApiException for a failed load; the
     * other method receives the loaded data.
     */
    interface GetRandomExerciseHistoryLogCallback {

        void onDataNotAvailable(ApiException e);

        void onRandomExerciseHistoryLogLoaded(YQSubmitLogs data);
    }

    interface GetRandomExerciseChapterStatisticsCallback {

        void onDataNotAvailable(ApiException e);

        void onRandomExerciseChapterStatisticsLoaded(YQChapterStatistics data);
    }

    interface GetRandomExerciseTodayLogCallback {

        void onDataNotAvailable(ApiException e);

        void onRandomExerciseTodayLogLoaded(YQRandomExerciseTodayLog data);
    }

    interface GetMapWriteLevelQuestionCallback {

        void onDataNotAvailable(ApiException e);

        void onMapWriteLevelQuestionLoaded(YQMapWriteLevelQuestionModel data);
    }

    interface GetMapPracticeCallback {

        void onDataNotAvailable(ApiException e);

        void onMapPracticeLoaded(YQMapPracticeModel data);
    }

    interface SetUserExerciseCallback {

        void onDataNotAvailable(ApiException e);

        /**
         * Success for setUserExercise carries no data, only the signal that the save finished.
         */
        void onSetUserExerciseLoaded();
    }

    void getMapPractice(YQMap map, GetMapPracticeCallback callback);

    void getMapPracticeLevelQuestions(int questionId, int type, String domain, GetMapWriteLevelQuestionCallback callback);

    void getMapWriteLevelQuestion(int questionId, int type, String domain, int trained, int level, GetMapWriteLevelQuestionCallback callback);

    void randomExerciseChapterStatistics(int id, GetRandomExerciseChapterStatisticsCallback callback);

    void randomExerciseHistoryLog(int id, int page, int limit, GetRandomExerciseHistoryLogCallback callback);

    void randomExerciseTodayLog(int id, GetRandomExerciseTodayLogCallback callback);

    /**
     * Overload without a callback, so the caller gets no success or failure signal; the next
     * overload takes the same arguments plus a SetUserExerciseCallback.
     */
    void setUserExercise(int loId, int question_id, String answer, JSONArray domainid, JSONObject content,JSONArray exercise);

    void setUserExercise(int loId, int question_id, String answer, JSONArray domainid, JSONObject content, JSONArray exercise,SetUserExerciseCallback callback);

}
