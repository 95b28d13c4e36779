/*
 * Implements the remote side of the map study features: each public method builds an org.json
 * body, turns it into a RequestBody through the shared YQRetrofitHelper, runs one call on the API
 * service, and relays the outcome to the caller's callback. A few methods also change data on the
 * way through: exercise progress is merged into the caller's YQMap, error questions are tagged
 * with their level, and province lists, exam submissions and video details are saved locally.
 * Exposure records collect in QuestionDatabase and go to the server in batches, and stored entries
 * are removed only after a batch is accepted. All methods share one lazily created instance that
 * reset() can drop.
 */
package com.zalravia.logicprocessor.model.mission.remote;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.cache.ExamCacheDao;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.logicprocessor.model.YQBaseObserver;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.YQResponseSuccessModel;
import com.zalravia.logicprocessor.model.YQRetrofitHelper;
import com.zalravia.logicprocessor.model.lightlearn.YQBatchBean;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQChooseAnswer;
import com.zalravia.logicprocessor.model.mission.YQExamProvinceSegment;
import com.zalravia.logicprocessor.model.mission.YQExamProvinces;
import com.zalravia.logicprocessor.model.mission.YQExerciseQuestionStats;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQQuestionVideoModel;
import com.zalravia.logicprocessor.model.mission.YQTextBookMaterialModel;
import com.zalravia.logicprocessor.model.mission.YQUserExercise;
import com.zalravia.logicprocessor.model.mission.api.YQExamListsModel;
import com.zalravia.logicprocessor.model.mission.api.YQExamLogModel;
import com.zalravia.logicprocessor.model.mission.api.YQExamQueryModel;
import com.zalravia.logicprocessor.model.mission.api.YQExamSubmitModel;
import com.zalravia.logicprocessor.model.mission.api.YQMapApiService;
import com.zalravia.logicprocessor.model.mission.api.YQMapFeedbackModel;
import com.zalravia.logicprocessor.model.mission.api.YQQuestionExerciseModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserErrorDetailsModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserErrorListModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserFavoriteDetailsModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserGetExerciseModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserLogDetailsModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserLogsModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图谱功能相关数据的集合类
 */

public class YQMapFunctionRemoteDataSource implements YQMapFunctionDataSource {
    /**
     * Created once in the constructor from YQRetrofitHelper, then used by every request method; it
     * changes only when reset() drops the instance and getInstance() builds a new one.
     */
    private YQMapApiService apiService;
    /**
     * Created on the first getInstance() call; reset() sets it back to null so that the next call
     * builds a new instance.
     */
    private static YQMapFunctionRemoteDataSource INSTANCE;

    /**
     * Returns the same object on every call until reset() clears INSTANCE. The call after that
     * constructs a new instance, which creates its own API service.
     */
    public static YQMapFunctionRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new YQMapFunctionRemoteDataSource();
        }
        return INSTANCE;
    }

    private YQMapFunctionRemoteDataSource() {
        // The service comes from the shared YQRetrofitHelper, so its calls use the same
        // configuration and the same execute() path as every other request in this class.
        apiService = YQRetrofitHelper.getInstance().create(YQMapApiService.class);
    }

    /**
     * 删除做题错题本记录
     */
    @Override
    public void deleteErrorQuestion(int questionId, JSONArray log_ids, YQResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The given array goes out unchanged under error_logs, so each element must already be
            // in the entry shape the server expects. The other deleteErrorQuestion methods below
            // instead wrap question ids into one entry themselves.
            jsonObject.put("error_logs", log_ids);
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            // YQBaseObserver splits the result into onSuccess and onFailure. This method only
            // forwards them, and a success reaches the caller with no payload.
            YQRetrofitHelper.getInstance().execute(apiService.deleteError(requestBody), new YQBaseObserver<YQResponseSuccessModel>() {
                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onFailure(apiException);
                }

                @Override
                protected void onSuccess(YQResponseSuccessModel response) {
                    callback.onSuccess();
                }
            });
        }catch (Exception e){
            // An exception while building the body is only printed. No callback method runs, so
            // the caller never hears back for this request.
            e.printStackTrace();
        }
    }

    //清空刷题做题数据
    @Override
    public void deleteExerciseData(int currentMapId, int realLevelId, String type, YQResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("map_id", currentMapId);
            jsonObject.put("real_level_id", realLevelId);
            jsonObject.put("type", type);
            // The empty data array and empty stats object sit beside map, level and type. These
            // are the same keys that setQuestionExercise fills with real values.
            jsonObject.put("data", new JSONArray());
            jsonObject.put("stats", new JSONObject());
            RequestBody request = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            // This execute overload takes no observer, so the server's reply and any error are not
            // seen here.
            YQRetrofitHelper.getInstance().execute(apiService.getUserClearExercise(request));
            // This runs as soon as the call has been handed to execute, so it reports that the
            // request was issued, not that the server confirmed the clear.
            callback.onSuccess();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //获取指定错题的详情
    @Override
    public void getErrorDetails(int mapId, List<Integer> realLevelIds, boolean isShowLight,int offset, final GetErrorDetailsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("map_id", mapId);
            // The list is turned into JSON text by Gson and parsed back into a JSONArray so that
            // it can sit inside the org.json body. For example, the list [3, 7] becomes the array
            // [3,7].
            jsonObject.put("real_level_ids", new JSONArray(YQGsonUtils.toJson(realLevelIds)));
            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getErrorDetails(body), new YQBaseObserver<YQUserErrorDetailsModel>() {
                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onDataNotAvailable(apiException);
                }

                @Override
                protected void onSuccess(YQUserErrorDetailsModel userErrorDetailsModel) {
                    ArrayList<YQQuestion> modelList = new ArrayList<>();
                    // Each error log holds a question and the level it came from. The level id is
                    // copied onto the question so that the flat list built here still tells which
                    // level each question belongs to. The list keeps server order and is stored
                    // back on the same model before the callback runs.
                    for (YQUserErrorDetailsModel.ErrorLogs errorLogs : userErrorDetailsModel.getErrorLogs()) {
                        errorLogs.getQuestion().setRealLevelId(errorLogs.getRealLevelId());
                        modelList.add(errorLogs.getQuestion());
                    }
                    userErrorDetailsModel.setQuestions(modelList);
                    callback.onErrorDetailsLoaded(userErrorDetailsModel);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取错题本数据
    @Override
    public void getErrorList(int mapId, final GetErrorListCallback callback) {

        // Delegates to the helper below, which sends no filters, only the map id and include_logs.
        subGetErrorList(mapId, callback);

    }

    private void  subGetErrorList(final int mapId, final GetErrorListCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("map_id", mapId);
            // Logs are always requested here. The filtered variant further down sets the same
            // flag.
            jsonObject.put("include_logs", true);
            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getErrorList(body), new YQBaseObserver<YQUserErrorListModel>() {
                @Override
                protected void onSuccess(final YQUserErrorListModel userErrorListModel) {
                    // processErrorListData runs with the map id, and the model is flagged as a
                    // network response before it reaches the callback. Callers therefore always
                    // get processed data that is marked as coming from the server.
                    userErrorListModel.processErrorListData(mapId);
                    userErrorListModel.setNetworkResponse(true);
                    callback.onErrorListLoaded(userErrorListModel);
                }

                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onDataNotAvailable(apiException);
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 考试列表
     */
    @Override
    public void getExamList(int currentMapId, boolean isReal, final GetExamListCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("is_real", isReal);
            jsonObject.put("map_id", currentMapId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The body is formatted and sent after the try block. The request goes out even if a put
        // threw, carrying whatever keys were added before the exception.
        RequestBody request = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getExamList(request), new YQBaseObserver<YQExamListsModel>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onDataNotAvailable(apiException);
            }

            @Override
            protected void onSuccess(YQExamListsModel model) {
                callback.onExamListLoaded(model);
            }
        });
    }

    /**
     * 考试获取日志
     */
    @Override
    public void getExamLog(int log_id, final GetExamLogCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The log_id argument goes into the body under the key exam_id, together with
            // include_question set to true.
            jsonObject.put("exam_id", log_id);
            jsonObject.put("include_question", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody request = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getExamLog(request), new YQBaseObserver<YQExamLogModel>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onDataNotAvailable(apiException);
            }

            @Override
            protected void onSuccess(YQExamLogModel model) {
                callback.onExamLogLoaded(model);
            }
        });
    }

    /**
     * 考试区域列表
     */
    @Override
    public void getExamProvinceList(final String exam, final GetExamProvinceListCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("exam", exam);
            RequestBody request = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getExamProvinceList(request), new YQBaseObserver<YQExamProvinces>() {
                @Override
                protected void onSuccess(YQExamProvinces response) {
                    // On success, the response is serialized with Gson and saved in ExamCacheDao
                    // under the exam key before the callback runs. A failure leaves the cached
                    // provinces as they were.
                    new ExamCacheDao().saveProvinces(exam, YQGsonUtils.toJson(response));
                    callback.onExamProvinceListLoaded(response);
                }

                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onDataNotAvailable(apiException);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 考试区域市镇列表
     */
    @Override
    public void getExamProvinceSegmentList(String exam, String province, String segment, boolean isReal, final GetExamListCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("exam", exam);
            // The province value goes under the key dimension, and the segment value under
            // province_segment.
            jsonObject.put("dimension", province);
            jsonObject.put("province_segment", segment);
            RequestBody request = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getExamProvinceSegmentList(request), new YQBaseObserver<YQExamListsModel>() {
                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onDataNotAvailable(apiException);
                }

                @Override
                protected void onSuccess(YQExamListsModel examListsModel) {
                    callback.onExamListLoaded(examListsModel);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 考试查询
     */
    @Override
    public void getExamQuery(int currentMapId, int examId, boolean isReal, YQExamProvinceSegment provinceSegment, final GetExamQueryCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("exam_id", examId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Like getExamList, the request is sent after the try block whether or not the put
        // succeeded.
        RequestBody request = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getExamQuery(request), new YQBaseObserver<YQExamQueryModel>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onDataNotAvailable(apiException);
            }

            @Override
            protected void onSuccess(YQExamQueryModel model) {
                callback.onExamQueryLoaded(model);
            }
        });
    }

    /**
     * 模拟考试提交答案
     */
    @Override
    public void getExamSubmit(int examId, JSONObject jsonArray, final YQResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("exam_id", examId);
            jsonObject.put("data", jsonArray);
            // The full body is written to ExamCacheDao before the request is formatted. A copy of
            // the submission is therefore kept locally whether or not the upload later succeeds.
            new ExamCacheDao().saveSubmittedResult(examId, jsonObject.toString());
            RequestBody request = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getExamSubmit(request), new YQBaseObserver<YQExamSubmitModel>() {
                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onFailure(apiException);
                }

                @Override
                protected void onSuccess(YQExamSubmitModel response) {
                    callback.onSuccess();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取做题进度
     */
    @Override
    public void getExercise(final YQMap currentMap, boolean isExercisePasted, final GetExerciseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Only the map id is sent. The server returns per-level type stats, which are merged
            // into currentMap on success.
            jsonObject.put("map_id", currentMap.getId());
            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getUserExercise(body), new YQBaseObserver<YQUserGetExerciseModel>() {
                @Override
                protected void onSuccess(YQUserGetExerciseModel response) {
                    // The loading flag on StudyDataManager is set before the merge and the
                    // callback, so anything that reads it during onExerciseLoaded already sees it
                    // as true.
                    StudyDataManager.getInstance().setLoading(true);
                    // The merge changes currentMap in place. The callback gets that same map
                    // object, not the response, so the caller's existing map now holds the
                    // server's progress.
                    handleExerciseProgress(currentMap, response);
                    callback.onExerciseLoaded(currentMap);
                }

                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onDataNotAvailable(apiException);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 刷题数据的处理
     */
    private void handleExerciseProgress(final YQMap currentMap, YQUserGetExerciseModel response){
        // Copies the server's progress counters into the matching exercise entries of the map.
        // Levels and types the server did not report keep their current values.
        YQUserExercise userExercise = response.getTypeStats();
        SparseArray<List<YQUserExercise.Levels.Types>> levelTypeSparseArray = new SparseArray<>();
        for (YQUserExercise.Levels levels : userExercise.getLevels()) {
            // The index is keyed by server level id. If two server levels share an id, the later
            // one replaces the earlier one in the SparseArray.
            levelTypeSparseArray.put(levels.getId(), levels.getTypes());
        }
        //循环该知识点的种类
        for (YQChapter chapter : currentMap.getChapterData()) {
            for (YQLevel level : chapter.getLevels()) {
                // Map levels are matched by their real level id, not by position. A level with no
                // server entry gets null here and is skipped untouched.
                List<YQUserExercise.Levels.Types> types = levelTypeSparseArray.get(level.getRealLevelId());
                //循环一个种类的排
                if (types != null) {
                    for (int i = 0; i < types.size(); i++) {
                        YQUserExercise.Levels.Types type = types.get(i);
                        if (!level.getExercises().isEmpty()) {
                            //循环一排的类型
                            for (int i1 = 0; i1 < level.getExercises().size(); i1++) {
                                YQExerciseQuestionStats.Stats.TypeStats typeStats = level.getExercises().get(i1);
                                if (type.getType().equalsIgnoreCase(typeStats.getType())) {
                                    // Only correct, currentIndex and wrong are copied. Other
                                    // fields of the local stats object are left as they were.
                                    typeStats.setCorrect(type.getStats().getCorrect());
                                    typeStats.setCurrentIndex(type.getStats().getCurrentIndex());
                                    typeStats.setWrong(type.getStats().getWrong());
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * 我的收藏列表
     */
    @Override
    public void getFavoriteDetails(final int currentMapId, final GetFavoriteDetailsCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_id", currentMapId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The body is sent after the try block, as in the other methods built this way.
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getFavoriteDetails(body), new YQBaseObserver<YQUserFavoriteDetailsModel>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onDataNotAvailable(apiException);
            }

            @Override
            protected void onSuccess(YQUserFavoriteDetailsModel myCollectQuestionResponse) {
                callback.onFavoriteDetailsLoaded(myCollectQuestionResponse);
            }
        });
    }

    /**
     * 我的收藏列表
     */
    @Override
    public void getInterviewFavoriteDetails(final int currentMapId, final GetFavoriteDetailsCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_id", currentMapId);
            // update_time is read from the local QuestionDatabase for this map. Each map therefore
            // sends its own stored favorite time, and the request goes to a different endpoint
            // from getFavoriteDetails.
            jsonObject.put("update_time", QuestionDatabase.getInstance().getFavoriteTime(currentMapId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody request = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getFavoriteDetailsWrite(request), new YQBaseObserver<YQUserFavoriteDetailsModel>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onDataNotAvailable(apiException);
            }

            @Override
            protected void onSuccess(YQUserFavoriteDetailsModel myCollectQuestionResponse) {
                callback.onFavoriteDetailsLoaded(myCollectQuestionResponse);
            }
        });
    }

    /**
     * 图谱反馈项列表
     */
    @Override
    public void getMapFeedback(int currentMapId, final GetMapFeedbackCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The map id is sent under the key scene, not map_id.
            jsonObject.put("scene", currentMapId);
            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getMapFeedback(body), new YQBaseObserver<YQMapFeedbackModel>() {
                @Override
                protected void onFailure(ApiException e) {
                    callback.onDataNotAvailable(e);
                }

                @Override
                protected void onSuccess(YQMapFeedbackModel model) {
                    callback.onMapFeedbackLoaded(model);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取题目综合得分
     */
    @Override
    public void getQuestionChooseAnswer(JSONArray questionIds, final GetChooseAnswerCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The caller's array is placed in the body as given, with no checks on its content or
            // length.
            jsonObject.put("question_ids", questionIds);
            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getQuestionChooseAnswer(body), new YQBaseObserver<YQChooseAnswer>() {
                @Override
                protected void onFailure(ApiException e) {
                    callback.onDataNotAvailable(e);
                }

                @Override
                protected void onSuccess(YQChooseAnswer answer) {
                    callback.onSuccess(answer);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取刷题中的题目
     */
    @Override
    public void getQuestionExercise(int mapId, int realLevelId, String type, int limit, final GetQuestionExerciseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("map_id", mapId);
            jsonObject.put("real_level_id", realLevelId);
            jsonObject.put("type", type);
            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getQuestionExercise(body), new YQBaseObserver<YQQuestionExerciseModel>() {
                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onDataNotAvailable(apiException);
                }

                @Override
                protected void onSuccess(YQQuestionExerciseModel questionExerciseModel) {
                    callback.onQuestionExerciseLoaded(questionExerciseModel);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*
     * 招聘我的收藏列表
     */
    @Override
    public void getRecruitmentFavoriteDetails(final int currentMapId, int type, final GetFavoriteDetailsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("map_id", currentMapId);
            // The type argument is sent under the key update_time.
            jsonObject.put("update_time", type);
            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getRecruitmentFavorite(body), new YQBaseObserver<YQUserFavoriteDetailsModel>() {
                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onDataNotAvailable(apiException);
                }

                @Override
                protected void onSuccess(YQUserFavoriteDetailsModel myCollectQuestionResponse) {
                    callback.onFavoriteDetailsLoaded(myCollectQuestionResponse);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void getRecruitmentTextBookFeedback(int materialId, int version, int score, int secondSource, String content, final YQResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject2 = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            jsonObject2.put("material_id", materialId);
            jsonObject2.put("version", version);
            // primary_source is always 1 in this request, whatever the caller passes. secondSource
            // is sent as given.
            jsonObject2.put("primary_source", 1);
            jsonObject2.put("score", score);
            jsonObject2.put("second_source", secondSource);
            // TextUtils.isEmpty is true for both null and "", so in either case the content key is
            // left out and the rest of the feedback is still sent.
            if (!TextUtils.isEmpty(content)){
                jsonObject2.put("content", content);
            }
            // The single feedback object is wrapped in a one-element array under
            // textbook_feedback, giving the shape {"textbook_feedback":[{...}]}.
            jsonArray.put(jsonObject2);
            jsonObject.put("textbook_feedback", jsonArray);
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getTextBookFeedback(requestBody), new YQBaseObserver<ResponseBody>() {
                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onFailure(apiException);
                }

                @Override
                protected void onSuccess(ResponseBody response) {
                    callback.onSuccess();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 教材反馈接口
     */
    @Override
    public void getRecruitmentTextBookFeedbackExposure(int materialId, int version, final YQResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject2 = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            jsonObject2.put("material_id", materialId);
            jsonObject2.put("version", version);
            jsonArray.put( jsonObject2);
            // The material and version pair goes out as a one-element batch array. Each call sends
            // exactly one entry.
            jsonObject.put("batch", jsonArray);
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getTextBookFeedbackExposure(requestBody), new YQBaseObserver<ResponseBody>() {
                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onFailure(apiException);
                }

                @Override
                protected void onSuccess(ResponseBody response) {
                    callback.onSuccess();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取知识点相关教材列表
     */
    @Override
    public void getRecruitmentTextBookMaterial(int realLevelId, final GetTextBookMaterialCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("real_level_id", realLevelId);
            RequestBody request = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getTextBookMaterial(request), new YQBaseObserver<YQTextBookMaterialModel>() {
                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onDataNotAvailable(apiException);
                }

                @Override
                protected void onSuccess(YQTextBookMaterialModel model) {
                    callback.onMaterialDetailsLoaded(model);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void getUserInterviewLookAnalysis(JSONObject object, final YQResponseCallback callback) {
        try {
            // The caller's object is sent exactly as built. A failure in formatting is only
            // printed, and no callback runs.
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(object);
            YQRetrofitHelper.getInstance().execute(apiService.getUserInterviewLookAnalysis(requestBody), new YQBaseObserver<YQResponseSuccessModel>() {
                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onFailure(apiException);
                }

                @Override
                protected void onSuccess(YQResponseSuccessModel response) {
                    callback.onSuccess();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //获取考试日志详情
    @Override
    public void getUserLogDetails(YQUserLogsModel.Logs logs, final GetLogDetailsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("log_id", logs.getId());
            JSONArray jsonArray = new JSONArray();
            // Question ids are collected in the order the log lists them and sent with the log id.
            // The other getUserLogDetails method sends only the log id.
            for (YQUserLogsModel.Logs.Questions questions : logs.getQuestions()) {
                jsonArray.put(questions.getId());
            }
            jsonObject.put("question_ids", jsonArray);
            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getUserLogDetails(body), new YQBaseObserver<YQUserLogDetailsModel>() {
                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onDataNotAvailable(apiException);
                }

                @Override
                protected void onSuccess(YQUserLogDetailsModel userLogDetailsModel) {
                    callback.onLogDetailsLoaded(userLogDetailsModel);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //获取考试日志
    @Override
    public void getUserLogs(int mapId, final GetUserLogCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("map_id", mapId);
            RequestBody request = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getUserLogs(request), new YQBaseObserver<YQUserLogsModel>() {
                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onDataNotAvailable(apiException);
                }

                @Override
                protected void onSuccess(YQUserLogsModel response) {
                    // Only the logs list is passed on; the rest of the response model is not
                    // handed to the caller.
                    callback.onUserLogsLoaded(response.getLogs());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void mapSubmitFeedback(JSONObject jsonObject, final YQResponseCallback callback) {
        try {
            // The caller prepares the whole feedback body. This method only formats it, sends it
            // and relays the outcome.
            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.mapSubmitFeedback(body), new YQBaseObserver<ResponseBody>() {
                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onFailure(apiException);
                }

                @Override
                protected void onSuccess(ResponseBody response) {
                    callback.onSuccess();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void parseFeedback(int qid, boolean is_clear, int correct,
                              int version, final YQResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONObject subObject = new JSONObject();
            subObject.put("qid", qid);
            subObject.put("is_clear", is_clear);
            subObject.put("correct", correct);
            subObject.put("version", version);
            jsonArray.put(subObject);
            // The single feedback record is wrapped in a one-element array under parse_feedback.
            jsonObject.put("parse_feedback", jsonArray);
            // Stored exposures are flushed as a separate request before this feedback is sent. The
            // two calls are independent: the flush's result never reaches this callback, and
            // neither call waits for the other.
            parseFeedbackExposureByParseFeedback();
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.parseFeedback(requestBody), new YQBaseObserver<ResponseBody>() {
                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onFailure(apiException);
                }

                @Override
                protected void onSuccess(ResponseBody response) {
                    callback.onSuccess();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parseFeedbackExposure(int qid, int correct, int version, final YQResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject subObject = new JSONObject();
            subObject.put("qid", qid);
            subObject.put("correct", correct);
            subObject.put("version", version);
            // Reads the exposures already stored locally. The length read here decides whether
            // this call only stores the record or sends a whole batch.
            JSONArray jsonArray = QuestionDatabase.getInstance().getExposureBatch().optJSONArray("batch");
            LogUtils2.logError("===" + qid + "==" + version + "===" + jsonArray.length());
            // The threshold is the batch size minus one because the new record makes the full
            // batch. With a batch size of 10, nine stored entries send ten, while five stored
            // entries only save the new one.
            if (jsonArray.length() >= (AppMetaConfig.getInstance().getExposureBatchSize() - 1)) {
                // A qid of Integer.MAX_VALUE is never saved locally, but its subObject is still
                // appended to the outgoing batch below.
                if (qid != Integer.MAX_VALUE){
                    QuestionDatabase.getInstance().saveExposure(qid, correct, version);
                }
                // This counts the entries read above plus the record just saved, which is the
                // number of stored entries this request covers. With nine stored and a normal qid
                // it is 10; with Integer.MAX_VALUE it is 9, because the appended record was never
                // stored.
                final int sentCount = jsonArray.length() + (qid != Integer.MAX_VALUE ? 1 : 0);
                // The new record is appended to the array read before the save, so the request
                // holds the older entries followed by this one.
                jsonArray.put(subObject);
                jsonObject.put("batch", jsonArray);
                RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
                YQRetrofitHelper.getInstance().execute(apiService.parseFeedbackExposure(requestBody), new YQBaseObserver<ResponseBody>() {
                    @Override
                    protected void onFailure(ApiException apiException) {
                        callback.onFailure(apiException);
                    }

                    @Override
                    protected void onSuccess(ResponseBody response) {
                        callback.onSuccess();
                        // Only the entries that were sent are cleared, and only after the server
                        // accepts the batch, so a failed send keeps every stored entry for the next attempt.
                        clearSentExposures(sentCount);
                    }
                });
            } else {
                // Below the threshold nothing is sent and the callback is never called, so callers
                // get no reply for calls that only store a record.
                if (qid != Integer.MAX_VALUE)
                    QuestionDatabase.getInstance().saveExposure(qid, correct, version);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the stored exposures and saves back only the entries from position sentCount onward.
     * Records saved while the batch was in flight therefore survive the clear.
     */
    private void clearSentExposures(int sentCount) {
        JSONArray stored = QuestionDatabase.getInstance().getExposureBatch().optJSONArray("batch");
        QuestionDatabase.getInstance().clearExposure();
        // For example, with sentCount 10 and twelve stored entries, positions 10 and 11 are saved
        // again. If the stored array is null, everything is cleared and nothing is restored.
        for (int i = sentCount; stored != null && i < stored.length(); i++) {
            JSONObject item = stored.optJSONObject(i);
            if (item != null) {
                // optInt gives 0 for a missing or non-numeric field, so an incomplete stored entry
                // is saved back with zeros.
                QuestionDatabase.getInstance().saveExposure(item.optInt("qid"), item.optInt("correct"), item.optInt("version"));
            }
        }
    }

    /**
     * 每次提交答案，都提交数据库里面的批量接口
     */
    public void parseFeedbackExposureByParseFeedback() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = QuestionDatabase.getInstance().getExposureBatch().optJSONArray("batch");
            // Nothing is sent when the store is empty, so an answer submitted with no pending
            // exposures makes only the parse_feedback request.
            if (jsonArray.length() > 0) {
                jsonObject.put("batch", jsonArray);
                RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
                YQRetrofitHelper.getInstance().execute(apiService.parseFeedbackExposure(requestBody), new YQBaseObserver<ResponseBody>() {
                    // A failure is ignored, which leaves every stored entry in place for the next
                    // flush or batch.
                    @Override
                    protected void onFailure(ApiException apiException) {
                    }

                    @Override
                    protected void onSuccess(ResponseBody response) {
                        // Clears only as many leading entries as were sent, using the length of
                        // the array captured before the request. Entries added since then are
                        // kept.
                        clearSentExposures(jsonArray.length());
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        // Only the static reference is cleared. Callers that still hold the old instance keep
        // using it and its API service.
        YQMapFunctionRemoteDataSource.INSTANCE = null;
    }

    /**
     * 刷题/随机/考场提交数据
     */
    @Override
    public void setQuestionExercise(int mapId, int realLevelId, String type, JSONArray data, JSONObject jsonObject, JSONArray incrementData) {
        try {
            JSONObject object = new JSONObject();
            object.put("map_id", mapId);
            object.put("real_level_id", realLevelId);
            object.put("type", type);
            object.put("data", data);
            object.put("stats", jsonObject);
            object.put("increment_data", incrementData);
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(object);
            // The call runs without an observer and this method takes no callback, so the caller
            // is never told whether the progress upload succeeded.
            YQRetrofitHelper.getInstance().execute(apiService.setUserExercise(requestBody));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 收藏或取消收藏题目
     */
    @Override
    public void setQuestionFavoriteOrDelete(int scene, int sub_scene, int map_id, int question_id,int homework_id,int mock_id,
                                            int user_exam_id, int map_type, int real_level_id, boolean isAddFavorite, final YQResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("scene", scene);
            // sub_scene is added only when scene is 5 or 1. For any other scene the key is left
            // out whatever value is passed.
            if (scene == 5 || scene == 1) {
                jsonObject.put("sub_scene", sub_scene);
            }
            // Each id that is 0 is left out of the body. map_type and map_id are always sent, even
            // when they are 0.
            if(homework_id!=0){
                jsonObject.put("homework_id", homework_id);
            }
            if(user_exam_id!=0){
                jsonObject.put("exam_id", user_exam_id);
            }
            if(mock_id!=0){
                jsonObject.put("mock_id", mock_id);
            }
            jsonObject.put("map_type", map_type);
            jsonObject.put("map_id", map_id);
            if(real_level_id!=0){
                jsonObject.put("real_level_id", real_level_id);
            }
            if(question_id!=0){
                jsonObject.put("question_id", question_id);
            }
            // The full body is logged before sending, which shows exactly which optional keys were
            // included.
            LogUtils2.logError("-----" + jsonObject.toString());
            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            // isAddFavorite picks the add or delete endpoint. Both receive the same body, so
            // removing a favorite needs the same identifying fields as adding it.
            YQRetrofitHelper.getInstance().execute(isAddFavorite ? apiService.addFavorite(body) : apiService.deleteFavorite(body), new YQBaseObserver<YQResponseSuccessModel>() {
                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onFailure(apiException);
                }

                @Override
                protected void onSuccess(YQResponseSuccessModel response) {
                    callback.onSuccess();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 视听说上报接口
     */
    @Override
    public void videoActiveLog(List<YQBatchBean> videoBatch, final YQResponseCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            // Each bean becomes one item. Its type value is sent under the key active, with its
            // question, video and version ids alongside.
            for (YQBatchBean batchBean : videoBatch) {
                JSONObject subItem = new JSONObject();
                subItem.put("question_id", batchBean.getQuestion_id());
                subItem.put("active", batchBean.getType());
                subItem.put("video_id", batchBean.getVideo_id());
                subItem.put("version", batchBean.getVersion());
                jsonArray.put(subItem);
            }
            jsonObject.put("video_parse_feedback", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is sent after the try block. An empty videoBatch sends an empty
        // video_parse_feedback array rather than skipping the request.
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.videoParseActiveLog(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }

            @Override
            protected void onSuccess(ResponseBody model) {
                callback.onSuccess();
            }
        });
    }

    @Override
    public void videoQuery(final int videoId, final GetVideoQueryCallback callback) {
        // A video already held by StudyDataManager is returned at once, without a request, and the
        // callback runs before this method returns.
        YQQuestionVideoModel queryModel = StudyDataManager.getInstance().getVideoModel(videoId);
        if (queryModel != null) {
            callback.onVideoQueryLoaded(queryModel);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("video_id", videoId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.videoQuery(requestBody), new YQBaseObserver<YQQuestionVideoModel>() {

            @Override
            protected void onSuccess(YQQuestionVideoModel response) {
                // The response is stored before the callback, so the next query for the same video
                // id is answered from memory.
                StudyDataManager.getInstance().putVideoModel(videoId, response);
                callback.onVideoQueryLoaded(response);
            }

            @Override
            protected void onFailure(ApiException apiException) {
                callback.onDataNotAvailable(apiException);
            }
        });
    }

    /**
     * 删除做题错题本记录
     */
    @Override
    public void deleteErrorQuestion(int questionId, final YQResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjects = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(questionId);
            jsonObjects.put("question_ids", jsonArray);
            // A single id becomes one error_logs entry holding a one-element question_ids array,
            // for example {"error_logs":[{"question_ids":[123]}]}.
            jsonObject.put("error_logs", new JSONArray().put(jsonObjects));
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.deleteError(requestBody), new YQBaseObserver<YQResponseSuccessModel>() {
                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onFailure(apiException);
                }

                @Override
                protected void onSuccess(YQResponseSuccessModel response) {
                    callback.onSuccess();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void getErrorList(int mapId, long sinceTime, int difficultyLevel, int tagType, int isFilterMutil, final GetErrorListCallback callback) {
        // Passes every filter to the helper. Whether the filters are sent depends on the app
        // configuration checked there.
        subGetErrorList(mapId, sinceTime, difficultyLevel, tagType, isFilterMutil, callback);
    }
    private void  subGetErrorList(final int mapId, long sinceTime, int difficultyLevel, int tagType, int isFilterMutil, final GetErrorListCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("map_id", mapId);
            jsonObject.put("include_logs", true);

            // Filters are added only when AppConfig reports the error-library flag. Otherwise the
            // body matches the unfiltered request: map_id and include_logs only.
            if (AppConfig.getInstance().isErrorLibraryAb()){
                jsonObject.put("since_time", sinceTime);
                // Difficulty and favorite type are sent only when they are not 0, so 0 means "no
                // filter" for both. since_time is sent as given.
                if (difficultyLevel != 0) {
                    jsonObject.put("difficulty_level", difficultyLevel);
                }
                if (tagType != 0) {
                    jsonObject.put("favorite_type", tagType);
                }
                // Only the value 1 becomes true; 0, 2 or any other value sends false.
                jsonObject.put("multiple_error", isFilterMutil == 1 );
            }

            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getErrorList(body), new YQBaseObserver<YQUserErrorListModel>() {
                @Override
                protected void onSuccess(final YQUserErrorListModel userErrorListModel) {
                    // Like the unfiltered helper, the list is processed and flagged as a network
                    // response before the callback runs.
                    userErrorListModel.processErrorListData(mapId);
                    userErrorListModel.setNetworkResponse(true);
                    callback.onErrorListLoaded(userErrorListModel);
                }

                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onDataNotAvailable(apiException);
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getUserLogDetails(int logId, GetLogDetailsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Only the log id is sent, with no question_ids. The getUserLogDetails method above
            // adds them from the log's questions.
            jsonObject.put("log_id", logId);
            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getUserLogDetails(body), new YQBaseObserver<YQUserLogDetailsModel>() {
                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onDataNotAvailable(apiException);
                }

                @Override
                protected void onSuccess(YQUserLogDetailsModel userLogDetailsModel) {
                    callback.onLogDetailsLoaded(userLogDetailsModel);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void deleteErrorQuestion(JSONArray questionIds, final YQResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjects = new JSONObject();
            jsonObjects.put("question_ids", questionIds);
            // All given ids go into one error_logs entry. For ids [5, 9] the body is
            // {"error_logs":[{"question_ids":[5,9]}]}.
            jsonObject.put("error_logs", new JSONArray().put(jsonObjects));
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.deleteError(requestBody), new YQBaseObserver<YQResponseSuccessModel>() {
                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onFailure(apiException);
                }

                @Override
                protected void onSuccess(YQResponseSuccessModel response) {
                    callback.onSuccess();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
