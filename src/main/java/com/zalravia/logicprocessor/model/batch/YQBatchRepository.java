/*
 * Uploads locally queued user activity to the server in batches, with one public method per kind
 * of record, behind a lazily created singleton. Most methods follow the same path. Each reads the
 * pending payload from a local store and stops when it has no entries. Otherwise it wraps the
 * payload with YQRetrofitHelper.formatRequestBody, executes the matching YQBatchApiService call
 * and clears the local store in onSuccess, while an empty onFailure leaves the records in place so
 * the next call resends them. Some methods differ: a few clear on failure too, the lesson watch
 * methods reset instead, and several hand the work to another repository.
 */
package com.zalravia.logicprocessor.model.batch;

import android.text.TextUtils;

import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.download.HttpClient;
import com.zalravia.video.download.DownloadDatabase;
import com.zalravia.cache.CourseDao;
import com.zalravia.cache.CrashLogStore;
import com.zalravia.cache.EntryDao;
import com.zalravia.cache.ErrorCollectCache;
import com.zalravia.cache.ErrorQuestionDatabase;
import com.zalravia.cache.ExamCacheDao;
import com.zalravia.cache.ExerciseAnswerStore;
import com.zalravia.cache.ExposureDao;
import com.zalravia.cache.FavoriteDao;
import com.zalravia.cache.InterviewAnswerRecordDao;
import com.zalravia.cache.LocalCacheDb;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.cache.QuestionStore;
import com.zalravia.cache.VideoBatchCache;
import com.zalravia.cache.VideoQualityDao;
import com.zalravia.cache.VideoRecordCache;
import com.zalravia.cache.WatchLogDatabase;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQBaseObserver;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.YQRetrofitHelper;
import com.zalravia.logicprocessor.model.config.YQConfigRepository;
import com.zalravia.logicprocessor.model.course.YQFeedback;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.lightlearn.YQBatchBean;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQILightLearnCallback;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQLightLearnRepository;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapPracticeDataSource;
import com.zalravia.logicprocessor.model.mission.YQProgressInMap;
import com.zalravia.logicprocessor.model.mission.YQQuestionSceneRepository;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-call state besides the API service, and each method reads its source fresh, so
 * repeating a call after a failure resends whatever is still queued.
 */
public class YQBatchRepository {
    /**
     * Created on the first getInstance call and set back to null by reset, after which the next
     * getInstance builds a new repository.
     */
    private static YQBatchRepository INSTANCE;

    /**
     * Retrofit proxy built once per repository instance; every direct upload in this class goes
     * through it, while the delegated ones use other repositories.
     */
    private YQBatchApiService apiService;

    /**
     * Private so that instances come only from getInstance.
     */
    private YQBatchRepository() {
        this.apiService = YQRetrofitHelper.getInstance().create(YQBatchApiService.class);
    }

    /**
     * Runs only when the session has no event token, since a non-empty token returns at once.
     * After getEventToken succeeds, the given payload is posted on a new background thread with
     * the session's token. Pending active logs are cleared only when the HTTP call returns a
     * non-empty body, and a failure in either step keeps them queued.
     */
    private void getDotConfig(JSONObject pendingActiveLogsData) {
        if (!TextUtils.isEmpty(UserSession.getInstance().getDotToken())) {
            return;
        }
        YQConfigRepository.getInstance().getEventToken(new YQICourseCallback<JSONObject>() {
            public void onSuccess(JSONObject data) {
                new Thread(new Runnable() {
                    @Override
            public void run() {
                if (!TextUtils.isEmpty(HttpClient.request("POST", "https://event-track-listener.example/event-tracking/kafka", pendingActiveLogsData.toString(), UserSession.getInstance().getDotToken()))) {
                    WatchLogDatabase.getInstance().clearPendingActiveLogs();
                }
            }
        }).start();
            }

            public void onFailure(ApiException e) {
            }
        });
    }

    /**
     * Lazily creates the shared instance on first use; later calls return that same object until
     * reset is called.
     */
    public static YQBatchRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new YQBatchRepository();
        }
        return INSTANCE;
    }

    /**
     * Sends the cached video ids for one state: true selects the add-collect endpoint and false
     * the cancel-collect endpoint. Nothing is sent when the cache returns null or an empty
     * "video_ids" array. On success only records of that same state are removed, so calling with
     * true leaves pending cancellations for a later call with false.
     */
    public void addCollectVideoRecord(final boolean isCollect) {
        JSONObject recordIds = VideoRecordCache.getInstance().getCollectRecordIds(isCollect);
        if (recordIds != null) {
            JSONArray jsonArray = recordIds.optJSONArray("video_ids");
            if (jsonArray != null && jsonArray.length() > 0) {
                RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(recordIds);
                YQRetrofitHelper.getInstance().execute(isCollect ? this.apiService.addCollectVideoRecord(requestBody) : this.apiService.cancelCollectVideoRecord(requestBody), new YQBaseObserver<ResponseBody>() {
                    @Override
                    protected void onFailure(ApiException failure) {
                    }

                    @Override
                    protected void onSuccess(ResponseBody responseBody) {
                        VideoRecordCache.getInstance().removeCollectRecordsByState(isCollect);
                    }
                });
            }
        }
    }

    /**
     * Mirrors addCollectVideoRecord for likes. isLike picks add-like or cancel-like, and only
     * records of that state are removed after success.
     */
    public void addLikeVideoRecord(final boolean isLike) {
        JSONObject recordIds = VideoRecordCache.getInstance().getLikeRecordIds(isLike);
        if (recordIds != null) {
            JSONArray jsonArray = recordIds.optJSONArray("video_ids");
            if (jsonArray != null && jsonArray.length() > 0) {
                RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(recordIds);
                YQRetrofitHelper.getInstance().execute(isLike ? this.apiService.addLikeVideoRecord(requestBody) : this.apiService.cancelLikeVideoRecord(requestBody), new YQBaseObserver<ResponseBody>() {
                    @Override
                    protected void onFailure(ApiException failure) {
                    }

                    @Override
                    protected void onSuccess(ResponseBody responseBody) {
                        VideoRecordCache.getInstance().removeLikeRecordsByState(isLike);
                    }
                });
            }
        }
    }

    /**
     * Posts watched-content feedback under "content_feedback" when the download database holds at
     * least one entry. If the put throws, the trace is printed and the request is still sent with
     * whatever the object holds. The feeds are cleared on success only.
     */
    public void contentFeedback() {
        JSONArray watchFeedsJson = DownloadDatabase.getWatchFeedsJson();
        if (watchFeedsJson.length() > 0) {
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("content_feedback", watchFeedsJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonData);
            YQRetrofitHelper.getInstance().execute(this.apiService.contentFeedback(requestBody), new YQBaseObserver<YQFeedback>() {
                protected void onSuccess(YQFeedback yqFeedback) {
                    DownloadDatabase.clearWatchFeeds();
                }

                protected void onFailure(ApiException failure) {
                }
            });
        }
    }

    /**
     * Needs a non-null payload whose "user_comments" array exists and has entries, otherwise
     * nothing is sent. A fresh LocalCacheDb is created both to read the payload and to clear it
     * after success.
     */
    public void courseBatchRateClassroom() {
        JSONObject requestJson = new LocalCacheDb().getPendingCourseRates();
        if (requestJson != null && requestJson.optJSONArray("user_comments") != null && requestJson.optJSONArray("user_comments").length() > 0) {
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
            YQRetrofitHelper.getInstance().execute(this.apiService.courseBatchRateClassrooom(requestBody), new YQBaseObserver<ResponseBody>() {
                @Override
                protected void onSuccess(ResponseBody responseBody) {
                    new LocalCacheDb().clearPendingCourseRates();
                }

                @Override
                protected void onFailure(ApiException failure) {
                }
            });
        }
    }

    /**
     * Sends the course ids marked for deletion. The length of the "course_ids" array is read
     * directly, so a non-null payload is expected to carry that key. Pending deletes are cleared
     * after success.
     */
    public void courseDelete() {
        JSONObject requestJson = CourseDao.getInstance().getPendingDeleteCourses();
        if (requestJson != null && requestJson.optJSONArray("course_ids").length() > 0) {
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
            YQRetrofitHelper.getInstance().execute(this.apiService.userDeleteCourse(requestBody), new YQBaseObserver<ResponseBody>() {
                @Override
                protected void onSuccess(ResponseBody responseBody) {
                    CourseDao.getInstance().clearPendingDeletes();
                }

                @Override
                protected void onFailure(ApiException failure) {
                }
            });
        }
    }

    /**
     * Sends stored crash logs when the "logs" array is present and non-empty; a null store result
     * or an empty list sends nothing. Logs are cleared only after the server accepts them.
     */
    public void crashLogReport() {
        JSONObject crashLogReport = CrashLogStore.getInstance().getLogs();
        if (crashLogReport == null) {
            return;
        }
        JSONArray list = crashLogReport.optJSONArray("logs");
        if (list != null && list.length() > 0) {
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(crashLogReport);
            YQRetrofitHelper.getInstance().execute(this.apiService.reportCrashLog(requestBody), new YQBaseObserver<ResponseBody>() {
                @Override
                protected void onSuccess(ResponseBody responseBody) {
                    CrashLogStore.getInstance().clearLogs();
                }

                @Override
                protected void onFailure(ApiException failure) {
                }
            });
        }
    }

    /**
     * Submits unsent exam results from a new ExamCacheDao. A non-null payload must contain a
     * "batch" array, because Objects.requireNonNull throws NullPointerException when it is missing
     * instead of skipping the upload. On success the results are marked as submitted rather than
     * deleted.
     */
    public void examSubmit() {
        JSONArray list;
        JSONObject requestJson = new ExamCacheDao().getUnsubmittedResults();
        if (requestJson != null) {
            list = requestJson.optJSONArray("batch");
            Objects.requireNonNull(list);
            if (list.length() > 0) {
                RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
                YQRetrofitHelper.getInstance().execute(this.apiService.examSubmit(requestBody), new YQBaseObserver<ResponseBody>() {
                    @Override
                    protected void onSuccess(ResponseBody responseBody) {
                        new ExamCacheDao().markResultsSubmitted();
                    }

                    @Override
                    protected void onFailure(ApiException failure) {
                    }
                });
            }
        }
    }

    /**
     * Uploads lesson watch logs of kind 0. The MD5 of the payload text is first passed to
     * AppConfig.addUnique, and when that returns false the method returns without sending,
     * clearing or resetting. After a request, success clears the kind-0 logs and failure calls
     * resetLessonWatchLogs so they can be collected again.
     */
    public void lessonWatchLog() {
        JSONObject lessonWatchLog = WatchLogDatabase.getInstance().collectLessonWatchLogs(0);
        if (lessonWatchLog != null && lessonWatchLog.optJSONArray("logs") != null) {
            JSONArray list = lessonWatchLog.optJSONArray("logs");
            Objects.requireNonNull(list);
            if (list.length() != 0) {
                String md5 = StringUtils.getInstance().md5(lessonWatchLog.toString());
                if (!AppConfig.getInstance().addUnique(md5)) {
                    return;
                }
                RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(lessonWatchLog);
                YQRetrofitHelper.getInstance().execute(this.apiService.lessonWatchLog(requestBody), new YQBaseObserver<ResponseBody>() {
                    @Override
                    protected void onSuccess(ResponseBody responseBody) {
                        WatchLogDatabase.getInstance().clearLessonWatchLogs(0);
                    }

                    @Override
                    protected void onFailure(ApiException failure) {
                        WatchLogDatabase.getInstance().resetLessonWatchLogs(0);
                    }
                });
                // This return keeps the trailing clear below from running while the request is in
                // flight.
                return;
            }
        }
        // Reached when the store returned null, no "logs" array or an empty one; kind-0 logs are
        // cleared in that case.
        WatchLogDatabase.getInstance().clearLessonWatchLogs(0);
    }

    /**
     * Same flow as lessonWatchLog for kind 1, including the hash check, and it posts to the same
     * lessonWatchLog endpoint. Only the kind passed to collect, clear and reset differs.
     */
    public void lessonWatchTime() {
        JSONObject lessonWatchLog = WatchLogDatabase.getInstance().collectLessonWatchLogs(1);
        if (lessonWatchLog != null && lessonWatchLog.optJSONArray("logs") != null) {
            JSONArray list = lessonWatchLog.optJSONArray("logs");
            Objects.requireNonNull(list);
            if (list.length() != 0) {
                String md5 = StringUtils.getInstance().md5(lessonWatchLog.toString());
                if (!AppConfig.getInstance().addUnique(md5)) {
                    return;
                }
                RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(lessonWatchLog);
                YQRetrofitHelper.getInstance().execute(this.apiService.lessonWatchLog(requestBody), new YQBaseObserver<ResponseBody>() {
                    @Override
                    protected void onSuccess(ResponseBody responseBody) {
                        WatchLogDatabase.getInstance().clearLessonWatchLogs(1);
                    }

                    @Override
                    protected void onFailure(ApiException failure) {
                        WatchLogDatabase.getInstance().resetLessonWatchLogs(1);
                    }
                });
                return;
            }
        }
        WatchLogDatabase.getInstance().clearLessonWatchLogs(1);
    }

    /**
     * Reports the ids of maps that have been used under "map_ids", and a missing array throws
     * through requireNonNull. On success the question database's should-sync flags are cleared.
     */
    public void mapUsed() {
        JSONArray list;
        JSONObject jsonArray = QuestionDatabase.getInstance().getMapUsedJson();
        if (jsonArray != null) {
            list = jsonArray.optJSONArray("map_ids");
            Objects.requireNonNull(list);
            if (list.length() > 0) {
                RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonArray);
                YQRetrofitHelper.getInstance().execute(this.apiService.mapUsed(requestBody), new YQBaseObserver<ResponseBody>() {
                    @Override
                    protected void onSuccess(ResponseBody responseBody) {
                        QuestionDatabase.getInstance().clearShouldSync();
                    }

                    @Override
                    protected void onFailure(ApiException failure) {
                    }
                });
            }
        }
    }

    /**
     * Wraps the material card feed under "textbook_feedback" and sends it when it has entries; a
     * null result from the store is tolerated here. A JSONException from the read or the put is
     * printed and nothing is sent.
     */
    public void materialFeedLog() {
        try {
            JSONArray jsonArray = QuestionDatabase.getInstance().getMaterialCardFeed();
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject jsonData = new JSONObject();
                jsonData.put("textbook_feedback", jsonArray);
                RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonData);
                YQRetrofitHelper.getInstance().execute(this.apiService.getTextBookFeedback(requestBody), new YQBaseObserver<ResponseBody>() {
                    @Override
                    protected void onSuccess(ResponseBody responseBody) {
                        QuestionDatabase.getInstance().clearMaterialCardFeed();
                    }

                    @Override
                    protected void onFailure(ApiException failure) {
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates exposure reporting for parse feedback to the map function repository with
     * Integer.MAX_VALUE, 0 and 0 as arguments; both outcomes are ignored.
     */
    public void parseFeedbackExposure() {
        Injection.provideMapFunctionRepository().parseFeedbackExposure(Integer.MAX_VALUE, 0, 0, new YQResponseCallback() {
            public void onSuccess() {
            }

            public void onFailure(ApiException apiException) {
            }
        });
    }

    /**
     * Sends ad exposures only once the queued count reaches the threshold from
     * AppMetaConfig.getSubmitAdsExposureCount. With a threshold of 10, nine queued entries send
     * nothing and stay queued, while ten or more are sent together and cleared on success. A
     * threshold of 0 or below lets an existing empty array through.
     */
    public void processAdExposure() {
        JSONObject exposureBatch = new JSONObject();
        try {
            JSONArray adsArray = ExposureDao.getInstance().getExposuresJson().optJSONArray("batch_ads");
            if (adsArray != null && adsArray.length() >= AppMetaConfig.getInstance().getSubmitAdsExposureCount()) {
                exposureBatch.put("batch_ads", adsArray);
                RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(exposureBatch);
                YQRetrofitHelper.getInstance().execute(this.apiService.adExposure(requestBody), new YQBaseObserver<ResponseBody>() {
                    @Override
                    protected void onSuccess(ResponseBody responseBody) {
                        ExposureDao.getInstance().clearExposures();
                    }

                    @Override
                    protected void onFailure(ApiException failure) {
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like materialFeedLog but for question parse feedback under "parse_feedback". The store
     * result is used without a null check, so the store must return an array.
     */
    public void questionFeedLog() {
        try {
            JSONArray jsonArray = QuestionDatabase.getInstance().getQuestionFeed();
            if (jsonArray.length() > 0) {
                JSONObject jsonData = new JSONObject();
                jsonData.put("parse_feedback", jsonArray);
                RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonData);
                YQRetrofitHelper.getInstance().execute(this.apiService.parseFeedback(requestBody), new YQBaseObserver<ResponseBody>() {
                    @Override
                    protected void onSuccess(ResponseBody responseBody) {
                        QuestionDatabase.getInstance().clearQuestionFeed();
                    }

                    @Override
                    protected void onFailure(ApiException failure) {
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits the random-practice answers built by QuestionStore. A non-null payload must have a
     * "batch" array, and the random submits are cleared after success.
     */
    public void randomPracticeSubmit() {
        JSONArray list;
        JSONObject jsonArray = QuestionStore.getInstance().buildRandomSubmitJson();
        if (jsonArray != null) {
            list = jsonArray.optJSONArray("batch");
            Objects.requireNonNull(list);
            if (list.length() > 0) {
                RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonArray);
                YQRetrofitHelper.getInstance().execute(this.apiService.randomPracticeSubmit(requestBody), new YQBaseObserver<ResponseBody>() {
                    @Override
                    protected void onSuccess(ResponseBody responseBody) {
                        QuestionStore.getInstance().clearRandomSubmits();
                    }

                    @Override
                    protected void onFailure(ApiException failure) {
                    }
                });
            }
        }
    }

    /**
     * Drops the singleton so the next getInstance creates a new repository with a newly created
     * API service. References obtained earlier keep working on the old instance.
     */
    public void reset() {
        INSTANCE = null;
    }

    /**
     * Sends error-collection records with data under "batch" through
     * YQQuestionSceneRepository.sceneSubmit. The cache is cleared on failure as well as success,
     * so a failed batch is discarded rather than retried.
     */
    public void sceneSubmit() {
        JSONObject jsonData;
        JSONArray array = ErrorCollectCache.getInstance().getRecordsWithData();
        if (array != null && array.length() > 0) {
            jsonData = new JSONObject();
            try {
                jsonData.put("batch", array);
                YQQuestionSceneRepository.getInstance().sceneSubmit(jsonData, new YQResponseCallback() {
                    public void onSuccess() {
                        ErrorCollectCache.getInstance().clearAll();
                    }

                    public void onFailure(ApiException apiException) {
                        ErrorCollectCache.getInstance().clearAll();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The pending top-course array is put into the body before its length is checked, but only a
     * non-empty array is sent. Pending set-top markers are cleared after success, and a null array
     * sends nothing.
     */
    public void setCourseTop() {
        JSONObject requestBodyArray = new JSONObject();
        try {
            JSONArray courses = CourseDao.getInstance().getPendingSetTopCourses();
            if (courses != null) {
                requestBodyArray.put("top_courses", courses);
                if (courses.length() > 0) {
                    RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestBodyArray);
                    YQRetrofitHelper.getInstance().execute(this.apiService.setCourseTop(requestBody), new YQBaseObserver<ResponseBody>() {
                        @Override
                        protected void onSuccess(ResponseBody responseBody) {
                            CourseDao.getInstance().clearPendingSetTop();
                        }

                        @Override
                        protected void onFailure(ApiException failure) {
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends error-question logs under "error_logs". On success the database deletes mastered
     * questions rather than clearing the logs directly.
     */
    public void userDeleteError() {
        JSONArray list;
        JSONObject errorLogs = new ErrorQuestionDatabase().getErrorLogs();
        if (errorLogs != null) {
            list = errorLogs.optJSONArray("error_logs");
            Objects.requireNonNull(list);
            if (list.length() > 0) {
                RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(errorLogs);
                YQRetrofitHelper.getInstance().execute(this.apiService.userDeleteError(requestBody), new YQBaseObserver<ResponseBody>() {
                    @Override
                    protected void onSuccess(ResponseBody responseBody) {
                        new ErrorQuestionDatabase().deleteMasteredQuestions();
                    }

                    @Override
                    protected void onFailure(ApiException failure) {
                    }
                });
            }
        }
    }

    /**
     * Uploads all pending exercise answers as one "batch" and clears every pending answer on
     * success.
     */
    public void userExercise() {
        JSONArray list;
        JSONObject jsonArray = new ExerciseAnswerStore().getPendingBatchJson();
        if (jsonArray != null) {
            list = jsonArray.optJSONArray("batch");
            Objects.requireNonNull(list);
            if (list.length() > 0) {
                RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonArray);
                YQRetrofitHelper.getInstance().execute(this.apiService.userExercise(requestBody), new YQBaseObserver<ResponseBody>() {
                    @Override
                    protected void onSuccess(ResponseBody responseBody) {
                        new ExerciseAnswerStore().clearAllPending();
                    }

                    @Override
                    protected void onFailure(ApiException failure) {
                    }
                });
            }
        }
    }

    /**
     * Sends a caller-supplied exercise batch and reports the outcome through the callback instead
     * of touching local storage. When exercises is null or its batch is empty, the callback is
     * never invoked, so a caller gets no answer in that case. A missing "batch" key throws
     * NullPointerException.
     */
    public void userExerciseSingle(JSONObject exercises, final YQMapPracticeDataSource.SetUserExerciseCallback callback) {
        JSONArray list;
        if (exercises != null) {
            list = exercises.optJSONArray("batch");
            Objects.requireNonNull(list);
            if (list.length() > 0) {
                RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(exercises);
                YQRetrofitHelper.getInstance().execute(this.apiService.userExercise(requestBody), new YQBaseObserver<ResponseBody>() {

                    protected void onFailure(ApiException failure) {
                        callback.onDataNotAvailable(failure);
                    }

                    protected void onSuccess(ResponseBody responseBody) {
                        callback.onSetUserExerciseLoaded();
                    }
                });
            }
        }
    }

    /**
     * Uploads pending interview answer records to the look-analysis endpoint and clears their
     * pending status after success.
     */
    public void userLookAnalysis() {
        JSONArray list;
        JSONObject jsonArray = new InterviewAnswerRecordDao().getPendingBatchJson();
        if (jsonArray != null) {
            list = jsonArray.optJSONArray("batch");
            Objects.requireNonNull(list);
            if (list.length() > 0) {
                RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonArray);
                YQRetrofitHelper.getInstance().execute(this.apiService.interviewLookAnalysis(requestBody), new YQBaseObserver<ResponseBody>() {
                    @Override
                    protected void onSuccess(ResponseBody responseBody) {
                        new InterviewAnswerRecordDao().clearPendingStatus();
                    }

                    @Override
                    protected void onFailure(ApiException failure) {
                    }
                });
            }
        }
    }

    /**
     * Submits pending answer logs and applies the server's map progress from the response. The
     * body is read once as a string, and each entry in its "maps" array is matched by "map_id" to
     * a loaded YQMap. That map's progress is replaced, its level data repopulated and its stats
     * saved, in that order so the saved stats reflect the new progress; maps not found locally are
     * skipped.
     */
    public void userSubmit() {
        JSONArray list;
        JSONObject jsonArray = QuestionStore.getInstance().getPendingSubmitJson();
        if (jsonArray != null) {
            list = jsonArray.optJSONArray("logs");
            Objects.requireNonNull(list);
            if (list.length() > 0) {
                RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonArray);
                YQRetrofitHelper.getInstance().execute(this.apiService.userSubmit(requestBody), new YQBaseObserver<ResponseBody>() {
                    @Override

                    protected void onSuccess(ResponseBody ignored) {
                        JSONArray list1;
                        try {
                            JSONObject mapJsonObject = new JSONObject(ignored.string());
                            list1 = mapJsonObject.optJSONArray("maps");
                            for (int i = 0; i < list1.length(); i++) {
                                JSONObject mapJsonObj = list1.optJSONObject(i);
                                int map_id = mapJsonObj.optInt("map_id");
                                YQMap map = YQUserMaps.getInstance().getMapById(map_id);
                                if (map != null) {
                                    JSONObject profressJson = mapJsonObj.optJSONObject("progress");
                                    map.setProgress(YQGsonUtils.fromJson(profressJson, YQProgressInMap.class));
                                    map.populateProgressLevelData();
                                    QuestionDatabase.getInstance().updateLevelStats(map);
                                }
                            }
                            // Runs only after every map has been processed; an IOException or
                            // JSONException skips it and leaves the pending submits for the next
                            // call.
                            QuestionStore.getInstance().clearPendingSubmits();
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFailure(ApiException failure) {
                    }
                });
            }
        }
    }

    /**
     * A stored submit id of zero or below means there is nothing to query; a positive id is handed
     * to the map level repository.
     */
    public void userSubmitStatus() {
        int submitId = StudyDataManager.getInstance().getStoredSubmitId();
        if (submitId <= 0) {
            return;
        }
        Injection.provideMapLevelRepository().userSubmitStatus(submitId);
    }

    /**
     * Uploads the pending room progress batch through the second progress endpoint. A missing
     * "batch" throws, an empty one sends nothing, and room data is cleared after success.
     */
    public void userUpdateCourseProgress2() {
        JSONObject progress = new LocalCacheDb().getPendingRoomBatch();
        if (progress != null) {
            JSONArray list = progress.optJSONArray("batch");
            Objects.requireNonNull(list);
            if (list.length() > 0) {
                RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(progress);
                YQRetrofitHelper.getInstance().execute(this.apiService.userUpdateCourseProgress2(requestBody), new YQBaseObserver<ResponseBody>() {
                    @Override
                    protected void onSuccess(ResponseBody responseBody) {
                        new LocalCacheDb().clearPendingRoomData();
                    }

                    @Override
                    protected void onFailure(ApiException failure) {

                    }
                });
            }
        }
    }

    /**
     * Sends pending entry statuses under "user_entries" and clears their pending state after
     * success; a missing array throws through requireNonNull.
     */
    public void userUpdateEntries() {
        RequestBody requestBody;
        JSONArray jsonArray;
        JSONObject pendingEntriesUpload = EntryDao.getInstance().getPendingStatusJson();
        if (pendingEntriesUpload != null) {
            jsonArray = pendingEntriesUpload.optJSONArray("user_entries");
            Objects.requireNonNull(jsonArray);
            if (jsonArray.length() > 0) {
                requestBody = YQRetrofitHelper.getInstance().formatRequestBody(pendingEntriesUpload);
                YQRetrofitHelper.getInstance().execute(this.apiService.userUpdateEntries(requestBody), new YQBaseObserver<ResponseBody>() {
                    @Override
                    protected void onSuccess(ResponseBody responseBody) {
                        EntryDao.getInstance().clearPendingStatus();
                    }

                    @Override
                    protected void onFailure(ApiException failure) {
                    }
                });
            }
        }
    }

    /**
     * Syncs favorites. A null payload or an empty "favorites" array returns without sending, and
     * on success the DAO clears cancelled favorites.
     */
    public void userUpdateFavorite() {
        JSONObject jsonObject = new FavoriteDao().toSyncJson();
        if (jsonObject == null) {
            return;
        }
        JSONArray jsonArray = jsonObject.optJSONArray("favorites");
        if (jsonArray != null && jsonArray.length() > 0) {
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(this.apiService.userUpdateFavorite(requestBody), new YQBaseObserver<ResponseBody>() {
                @Override
                protected void onSuccess(ResponseBody responseBody) {
                    new FavoriteDao().clearCancelledFavorites();
                }

                @Override
                protected void onFailure(ApiException failure) {
                }
            });
        }
    }

    /**
     * Returns early only when the cache gives a non-null empty list; a null list is passed on to
     * YQLightLearnRepository.videoActiveLog. Batches are cleared whether the upload succeeds or
     * fails, so they are not resent.
     */
    public void videoActiveLog() {
        ArrayList<YQBatchBean> batches = VideoBatchCache.getInstance().getBatches();
        if (batches != null && batches.isEmpty()) {
            return;
        }
        LogUtils2.logError("eeeeeeeee");
        YQLightLearnRepository.getInstance().videoActiveLog(batches, new YQILightLearnCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody responseBody) {
                VideoBatchCache.getInstance().clearBatches();
            }

            public void onFailure(ApiException e) {
                VideoBatchCache.getInstance().clearBatches();
            }
        });
    }

    /**
     * Same as videoActiveLog for parse feedback batches, which are sent through the map function
     * repository and cleared on both outcomes.
     */
    public void videoParseActiveLog() {
        ArrayList<YQBatchBean> parseFeedbackBatches = VideoBatchCache.getInstance().getFeedbackBatches();
        if (parseFeedbackBatches != null && parseFeedbackBatches.isEmpty()) {
            return;
        }
        Injection.provideMapFunctionRepository().videoActiveLog(parseFeedbackBatches, new YQResponseCallback() {
            public void onSuccess() {
                VideoBatchCache.getInstance().clearFeedbackBatches();
            }

            public void onFailure(ApiException apiException) {
                VideoBatchCache.getInstance().clearFeedbackBatches();
            }
        });
    }

    /**
     * Reads the "batch_ads" array of the quality logs and sends it again under "logs". It sends
     * only when the array has entries and its first element is not null, and the logs are cleared
     * after success.
     */
    public void videoQualityFeedback() {
        JSONArray list;
        JSONObject videoQualityFeedback = new JSONObject();
        try {
            JSONObject videoQuality = VideoQualityDao.getInstance().getLogsJson();
            if (videoQuality != null) {
                list = videoQuality.optJSONArray("batch_ads");
                if (list.length() > 0 && list.opt(0) != null) {
                    videoQualityFeedback.put("logs", list);
                    RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(videoQualityFeedback);
                    YQRetrofitHelper.getInstance().execute(this.apiService.videoQualityFeedback(requestBody), new YQBaseObserver<ResponseBody>() {
                        @Override
                        protected void onSuccess(ResponseBody responseBody) {
                            VideoQualityDao.getInstance().clearLogs();
                        }

                        @Override
                        protected void onFailure(ApiException failure) {
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads video watch logs for types 1, 2 and 3 in that order as separate requests, so a
     * failure for one type does not stop the others.
     */
    public void videoWatchLog() {
        for (int i = 0; i < 3; i++) {
            videoWatchLogEach(i + 1);
        }
    }

    /**
     * Handles one type. Missing or empty logs clear that type's store at the end. Otherwise the
     * logs are posted, then cleared on success and kept on failure.
     */
    public void videoWatchLogEach(final int type) {
        JSONArray list;
        JSONObject pendingVideoWatchLog = WatchLogDatabase.getInstance().getVideoWatchLogs(type);
        if (pendingVideoWatchLog != null && pendingVideoWatchLog.optJSONArray("logs") != null) {
            list = pendingVideoWatchLog.optJSONArray("logs");
            Objects.requireNonNull(list);
            if (list.length() != 0) {
                JSONArray logsArray = pendingVideoWatchLog.optJSONArray("logs");
                if (logsArray != null && logsArray.length() > 0) {
                    LogUtils2.logError("WatchLog机制：打开APP，本地有时长===>获取上传数据getPendingVideoWatchLog()===>" + pendingVideoWatchLog);
                    RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(pendingVideoWatchLog);
                    YQRetrofitHelper.getInstance().execute(this.apiService.videoWatchLog(requestBody), new YQBaseObserver<ResponseBody>() {
                        @Override
                        protected void onSuccess(ResponseBody responseBody) {
                            LogUtils2.logError("WatchLog机制：打开APP，本地有时长===>上传成功：videoWatchLog()");
                            WatchLogDatabase.getInstance().clearVideoWatchLogs(type);
                        }

                        @Override
                        protected void onFailure(ApiException failure) {
                        }
                    });
                }
                // Returning here keeps the clear below from running while the upload is pending,
                // so logs from a failed upload stay for the next call.
                return;
            }
        }
        WatchLogDatabase.getInstance().clearVideoWatchLogs(type);
    }
}
