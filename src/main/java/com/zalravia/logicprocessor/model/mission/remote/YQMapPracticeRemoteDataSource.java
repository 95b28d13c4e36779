/*
 * Sends the map practice requests of YQMapPracticeDataSource to the server through Retrofit and
 * hands each parsed reply to the caller's callback. Each method builds a JSONObject from its
 * arguments and turns it into a request body with YQRetrofitHelper.formatRequestBody. It then
 * passes the matching YQMapApiService call to YQRetrofitHelper.execute with a YQBaseObserver whose
 * onSuccess and onFailure forward to the callback. One shared instance is created lazily by
 * getInstance and dropped by reset, and each instance builds its API service proxy once, in the
 * constructor.
 */
package com.zalravia.logicprocessor.model.mission.remote;

import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQBaseObserver;
import com.zalravia.logicprocessor.model.YQResponseSuccessModel;
import com.zalravia.logicprocessor.model.YQRetrofitHelper;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapPracticeDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapPracticeModel;
import com.zalravia.logicprocessor.model.mission.YQMapWriteLevelQuestionModel;
import com.zalravia.logicprocessor.model.mission.api.YQChapterStatistics;
import com.zalravia.logicprocessor.model.mission.api.YQMapApiService;
import com.zalravia.logicprocessor.model.mission.api.YQRandomExerciseTodayLog;
import com.zalravia.logicprocessor.model.mission.api.YQSubmitLogs;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YQMapPracticeRemoteDataSource implements YQMapPracticeDataSource {
    /**
     * Holds the shared instance; it is null until the first getInstance call and again after
     * reset.
     */
    private static YQMapPracticeRemoteDataSource INSTANCE;
    /**
     * Retrofit proxy built once in the constructor; every request method calls through it.
     */
    private YQMapApiService apiService;

    /**
     * Sent as size only by getMapWriteLevelQuestion, so each page request there asks for 100
     * questions.
     */
    private static final int MAX_COUNT = 100;

    /**
     * Creates the instance on the first call and returns that same one afterwards, until reset
     * clears it.
     */
    public static YQMapPracticeRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new YQMapPracticeRemoteDataSource();
        }

        return INSTANCE;
    }

    /**
     * Private, so instances come only from getInstance; because the proxy is built here, reset
     * followed by getInstance yields a new proxy.
     */
    private YQMapPracticeRemoteDataSource() {
        apiService = YQRetrofitHelper.getInstance().create(YQMapApiService.class);
    }

    /**
     * Requests practice data for one map with need_level_question_count set to 1. A null map
     * throws a NullPointerException at getId, which the JSONException catch does not handle, so it
     * reaches the caller before any request is sent.
     */
    @Override
    public void getMapPractice(YQMap map, GetMapPracticeCallback callback) {
        try {
            JSONObject json = new JSONObject();
            json.put("map_id", map.getId());
            json.put("need_level_question_count", 1);

            // The body is built only after every put succeeds, so a JSONException above skips the
            // request entirely.
            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(json);
            YQRetrofitHelper.getInstance().execute(apiService.getMapPractice(body), new YQBaseObserver<YQMapPracticeModel>() {
                @Override
                protected void onFailure(ApiException e) {
                    // Whatever ApiException the observer reports is passed on unchanged to the
                    // caller.
                    callback.onDataNotAvailable(e);
                }

                @Override
                protected void onSuccess(YQMapPracticeModel mapPractices) {
                    callback.onMapPracticeLoaded(mapPractices);
                }
            });
        } catch (JSONException e) {
            // On a JSON error only the stack trace is printed; neither callback method runs, so
            // the caller gets no reply at all.
            e.printStackTrace();
        }
    }

    /**
     * Loads the questions of one level without page or size fields; the reply arrives through the
     * same callback method that getMapWriteLevelQuestion uses.
     */
    @Override
    public void getMapPracticeLevelQuestions(int mapID, int realLevelID, String type, GetMapWriteLevelQuestionCallback callback) {
        try {
            JSONObject json = new JSONObject();
            json.put("map_id", mapID);
            json.put("real_level_id", realLevelID);
            json.put("type", type);

            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(json);
            YQRetrofitHelper.getInstance().execute(apiService.getUserPracticeLevelQuestions(body), new YQBaseObserver<YQMapWriteLevelQuestionModel>() {
                @Override
                protected void onFailure(ApiException e) {
                    callback.onDataNotAvailable(e);
                }

                @Override
                protected void onSuccess(YQMapWriteLevelQuestionModel mapWriteLevelQuestionModel) {
                    callback.onMapWriteLevelQuestionLoaded(mapWriteLevelQuestionModel);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one page of level questions; page and needExerciseData are forwarded as given, while
     * the page size is fixed to MAX_COUNT rather than taken from the caller.
     */
    @Override
    public void getMapWriteLevelQuestion(int mapID, int realLevelID, String type, int page, int needExerciseData, final GetMapWriteLevelQuestionCallback callback) {
        try {
            JSONObject json = new JSONObject();
            json.put("map_id", mapID);
            json.put("real_level_id", realLevelID);
            json.put("type", type);
            json.put("page", page);
            json.put("need_exercise_data", needExerciseData);
            json.put("size", MAX_COUNT);

            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(json);
            YQRetrofitHelper.getInstance().execute(apiService.getMapWriteLevelQuestion(body), new YQBaseObserver<YQMapWriteLevelQuestionModel>() {
                @Override
                protected void onFailure(ApiException e) {
                    callback.onDataNotAvailable(e);
                }

                @Override
                protected void onSuccess(YQMapWriteLevelQuestionModel mapWriteLevelQuestionModel) {
                    callback.onMapWriteLevelQuestionLoaded(mapWriteLevelQuestionModel);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches chapter statistics for a map's random exercise. This catch takes any Exception, so a
     * runtime error while building or executing the request is also only printed and no callback
     * runs.
     */
    @Override
    public void randomExerciseChapterStatistics(int map_id, final GetRandomExerciseChapterStatisticsCallback callback) {
        try {
            JSONObject json = new JSONObject();
            json.put("map_id", map_id);

            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(json);
            YQRetrofitHelper.getInstance().execute(apiService.randomExerciseChapterStatistics(body), new YQBaseObserver<YQChapterStatistics>() {
                @Override
                protected void onFailure(ApiException e) {
                    callback.onDataNotAvailable(e);
                }

                @Override
                protected void onSuccess(YQChapterStatistics result) {
                    callback.onRandomExerciseChapterStatisticsLoaded(result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages through the random exercise history; unlike getMapWriteLevelQuestion, the page size
     * here comes from the caller.
     */
    @Override
    public void randomExerciseHistoryLog(int mapID, int page, int size, final GetRandomExerciseHistoryLogCallback callback) {
        try {
            JSONObject json = new JSONObject();
            json.put("map_id", mapID);
            json.put("page", page);
            json.put("size", size);

            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(json);
            YQRetrofitHelper.getInstance().execute(apiService.randomExerciseHistoryLog(body), new YQBaseObserver<YQSubmitLogs>() {
                @Override
                protected void onFailure(ApiException e) {
                    callback.onDataNotAvailable(e);
                }

                @Override
                protected void onSuccess(YQSubmitLogs result) {
                    callback.onRandomExerciseHistoryLogLoaded(result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the random exercise log for the current day of one map; only map_id is sent.
     */
    @Override
    public void randomExerciseTodayLog(int mapId, final GetRandomExerciseTodayLogCallback callback) {
        try {
            JSONObject json = new JSONObject();
            json.put("map_id", mapId);

            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(json);
            YQRetrofitHelper.getInstance().execute(apiService.randomExerciseTodayLog(body), new YQBaseObserver<YQRandomExerciseTodayLog>() {
                @Override
                protected void onFailure(ApiException e) {
                    callback.onDataNotAvailable(e);
                }

                @Override
                protected void onSuccess(YQRandomExerciseTodayLog result) {
                    callback.onRandomExerciseTodayLogLoaded(result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the shared instance so the next getInstance builds a fresh one with a new service
     * proxy; objects still holding the old instance keep using it.
     */
    public void reset() {
        INSTANCE = null;
    }

    /**
     * Uploads exercise results without a callback: execute gets no observer, so the caller learns
     * nothing of success or failure. data, stats and increment_data are nested as JSON values; a
     * null one leaves its key out, because JSONObject.put with a null value removes the key.
     */
    @Override
    public void setUserExercise(int map_id, int real_level_id, String type, JSONArray data, JSONObject stats, JSONArray increment_data) {
        try {
            JSONObject json = new JSONObject();
            json.put("map_id", map_id);
            json.put("real_level_id", real_level_id);
            json.put("type", type);
            json.put("data", data);
            json.put("stats", stats);
            json.put("increment_data", increment_data);

            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(json);
            YQRetrofitHelper.getInstance().execute(apiService.setUserExercise(body));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same fields as the overload above, adds six totals read from ResourceHelper for
     * this map, and reports the outcome through the callback.
     */
    @Override
    public void setUserExercise(int map_id, int real_level_id, String type, JSONArray data, JSONObject stats, JSONArray increment_data, final SetUserExerciseCallback callback) {
        try {
            JSONObject json = new JSONObject();
            json.put("map_id", map_id);
            json.put("real_level_id", real_level_id);
            json.put("type", type);
            json.put("data", data);
            json.put("stats", stats);
            json.put("increment_data", increment_data);

            // Each total is looked up by map_id in ResourceHelper at send time, so the request
            // carries whatever values it holds when this method runs.
            json.put("objective_practice_total_questions", ResourceHelper.getInstance().getPoint(map_id));
            json.put("objective_practice_total_done", ResourceHelper.getInstance().getTime(map_id));
            json.put("objective_practice_total_correct", ResourceHelper.getInstance().getState(map_id));
            json.put("subjective_practice_total_questions", ResourceHelper.getInstance().getCountForKey(map_id));
            json.put("subjective_practice_total_done", ResourceHelper.getInstance().getPrice(map_id));
            json.put("subjective_practice_total_correct", ResourceHelper.getInstance().getDiscount(map_id));

            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(json);
            YQRetrofitHelper.getInstance().execute(apiService.setUserExercise(body), new YQBaseObserver<YQResponseSuccessModel>() {
                @Override
                protected void onFailure(ApiException e) {
                    callback.onDataNotAvailable(e);
                }

                @Override
                protected void onSuccess(YQResponseSuccessModel result) {
                    // The YQResponseSuccessModel payload is not passed on; the callback only
                    // learns that the request succeeded.
                    callback.onSetUserExerciseLoaded();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
