/*
 * Sends the app's light-course requests and hands each result to a callback the caller supplies.
 * The requests cover likes, collections, follows, comments, exercises, feedback, scores, list
 * queries and watch-log uploads. Nearly every method builds a JSONObject of parameters, turns it
 * into a RequestBody through a Retrofit helper, runs the matching YQLightLearnApiService call and
 * forwards the parsed data or the ApiException; followVideo instead posts straight through the
 * shared static OkHttpClient. Several paths fall back to local caches: offline or failed like and
 * collect states go to VideoRecordCache, while tab lists and the first page of type-3 groups are
 * saved on success and replayed offline after 500 ms. Watch logs are read from WatchLogDatabase
 * and cleared only when there is nothing to send or after a successful upload; callers reach the
 * instance through getInstance, and reset drops it.
 */
package com.zalravia.logicprocessor.model.lightlearn.repository;

import android.os.Handler;
import android.util.Log;

import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.cache.LightLearnTabCache;
import com.zalravia.cache.LightLearnVideoCache;
import com.zalravia.cache.VideoRecordCache;
import com.zalravia.cache.WatchLogDatabase;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQBaseObserver;
import com.zalravia.logicprocessor.model.YQOutTimeRetrofitHelper;
import com.zalravia.logicprocessor.model.YQRequestEncryptInterceptor;
import com.zalravia.logicprocessor.model.YQRetrofitHelper;
import com.zalravia.logicprocessor.model.lightlearn.YQBatchBean;
import com.zalravia.logicprocessor.model.lightlearn.YQCommunityDetailBean;
import com.zalravia.logicprocessor.model.lightlearn.YQLightDetailsInfoBean;
import com.zalravia.logicprocessor.model.lightlearn.answer.YQProblemInfoBean;
import com.zalravia.logicprocessor.model.lightlearn.api.YQHomeTabListModule;
import com.zalravia.logicprocessor.model.lightlearn.api.YQHomeVideoListModule;
import com.zalravia.logicprocessor.model.lightlearn.api.YQLightLearnApiService;
import com.zalravia.logicprocessor.model.mission.api.YQComments;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YQLightLearnRepository {

    /**
     * Built once by the static initializer with the encryption interceptor and 10-second connect,
     * read and write timeouts; in this class only followVideo uses it, while the other requests go
     * through the Retrofit helpers.
     */
    public static OkHttpClient sOkHttpClient;
    /**
     * Created lazily by getInstance and set back to null by reset.
     */
    private static YQLightLearnRepository INSTANCE;
    /**
     * Created from the YQRetrofitHelper singleton when the instance is constructed, so it is
     * replaced only when reset and a later getInstance call build a new repository.
     */
    private final YQLightLearnApiService apiService;

    static {
        sOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new YQRequestEncryptInterceptor())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private YQLightLearnRepository() {
        apiService = YQRetrofitHelper.getInstance().create(YQLightLearnApiService.class);
    }

    /**
     * Returns the cached instance, creating it on the first call and again on the first call after
     * reset.
     */
    public static YQLightLearnRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new YQLightLearnRepository();
        }
        return INSTANCE;
    }

    /**
     * 点赞轻课
     */
    public void addLikeVideo(int videoId, boolean isLike) {
        // With no network, or when the request fails, the requested like state is written to
        // VideoRecordCache instead of being lost. A successful request leaves the cache untouched.
        if (NetworkUtils.isNetworkAvailable()) {
            JSONObject paramsJO = new JSONObject();
            JSONArray videoIdsJA = new JSONArray();
            try {
                videoIdsJA.put(videoId);
                // The single id is still sent inside a "video_ids" array. A JSONException is only
                // printed, and the request goes out with whatever was put before it.
                paramsJO.put("video_ids", videoIdsJA);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(paramsJO);
            // isLike picks the endpoint: true calls addLikeVideo and false calls cancelLikeVideo,
            // both with the same body.
            YQRetrofitHelper.getInstance().execute(
                    isLike ? apiService.addLikeVideo(body) : apiService.cancelLikeVideo(body),
                    new YQBaseObserver<ResponseBody>() {
                        @Override
                        protected void onSuccess(ResponseBody data) {
                        }

                        @Override
                        protected void onFailure(ApiException e) {
                            // This is the same remove-then-save as the offline branch, so a failed
                            // request and an offline tap leave the same record; e.g. liking video
                            // 42 offline drops any earlier like record for 42 and then saves (42,
                            // true).
                            VideoRecordCache.getInstance().removeLikeRecord(videoId);
                            VideoRecordCache.getInstance().saveLikeRecord(videoId, isLike);
                        }
                    });
        } else {
            VideoRecordCache.getInstance().removeLikeRecord(videoId);
            VideoRecordCache.getInstance().saveLikeRecord(videoId, isLike);
        }
    }

    /**
     * 收藏轻课
     */
    public void collectVideo(int videoId, boolean isCollect) {
        // Mirrors addLikeVideo for collections: online it calls addCollectVideo or
        // cancelCollectVideo by isCollect, and offline or on failure it replaces the
        // VideoRecordCache collect record for videoId with the requested state.
        if (NetworkUtils.isNetworkAvailable()) {
            JSONObject paramsJO = new JSONObject();
            JSONArray videoIdsJA = new JSONArray();
            try {
                videoIdsJA.put(videoId);
                paramsJO.put("video_ids", videoIdsJA);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(paramsJO);
            YQRetrofitHelper.getInstance().execute(
                    isCollect ? apiService.addCollectVideo(body) : apiService.cancelCollectVideo(body),
                    new YQBaseObserver<ResponseBody>() {
                        @Override
                        protected void onSuccess(ResponseBody data) {
                        }

                        @Override
                        protected void onFailure(ApiException e) {
                            VideoRecordCache.getInstance().removeCollectRecord(videoId);
                            VideoRecordCache.getInstance().saveCollectRecord(videoId, isCollect);
                        }
                    });
        } else {
            VideoRecordCache.getInstance().removeCollectRecord(videoId);
            VideoRecordCache.getInstance().saveCollectRecord(videoId, isCollect);
        }
    }

    /**
     * 点赞评论
     */
    public void commentLike(int commentId, int isLike, YQILightLearnCallback<ResponseBody> callback) {
        // There is no network check here, so offline or failed requests reach callback.onFailure
        // and nothing is cached. isLike is sent unchanged as the integer "is_like".
        JSONObject paramsJO = new JSONObject();
        try {
            paramsJO.put("comment_id", commentId);
            paramsJO.put("is_like", isLike);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each call builds a fresh YQOutTimeRetrofitHelper with argument 10 instead of using the
        // shared YQRetrofitHelper, and the body is formatted by that same helper.
        YQOutTimeRetrofitHelper retrofitHelper = new YQOutTimeRetrofitHelper(10);
        RequestBody body = retrofitHelper.formatRequestBody(paramsJO);
        retrofitHelper.execute(apiService.commentLike(body), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody data) {
                callback.onSuccess(data);
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * 订阅/取消订阅轻课
     */
    public void followVideo(int groupId, boolean isFollow, YQILightCallback callback) {
        // The group id is sent in a one-element "group_ids" array, and there is no network check
        // or caching.
        JSONObject paramsJO = new JSONObject();
        JSONArray videoIdsJA = new JSONArray();
        try {
            videoIdsJA.put(groupId);
            paramsJO.put("group_ids", videoIdsJA);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body comes from the YQRetrofitHelper singleton and the base URL from a new
        // YQOutTimeRetrofitHelper. The request itself is posted through sOkHttpClient, not through
        // apiService.
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(paramsJO);
        YQOutTimeRetrofitHelper retrofitHelper = new YQOutTimeRetrofitHelper();
        String baseUrl = retrofitHelper.getBaseUrl();
        // When isFollow is true the appended path is video/cancel_follow_group; when it is false
        // the path is video/add_follow_group.
        baseUrl += isFollow ? "video/cancel_follow_group" : "video/add_follow_group";
        Log.v("HttpLoggerInterceptor", "request_url:" + baseUrl);
        Request request = new Request.Builder().url(baseUrl).post(body).build();
        // enqueue runs the request asynchronously, and OkHttp invokes these callbacks on one of
        // its background threads, so the callback must not touch views directly. Connection errors
        // and timeouts arrive in onFailure carrying the IOException message.
        sOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                callback.onFailure(new ApiException(e.getMessage()));
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
                // Only status 200 counts as success; every other code, including other 2xx codes,
                // goes to the failure branch. The response is closed before onSuccess because its
                // body is never read on this path.
                if (response.code() == 200) {
                    response.close();
                    callback.onSuccess();
                } else {
                    try {
                        // With a non-200 code and no body, the HTTP status message is reported as
                        // a failure. A body read error is reported as a failure too.
                        if (response.body() == null) {
                            callback.onFailure(new ApiException(response.message()));
                            return;
                        }
                        // string() reads the whole body and closes it, and the raw body text
                        // becomes the failure message.
                        String message = response.body().string();
                        callback.onFailure(new ApiException(message));
                    } catch (Exception e) {
                        callback.onFailure(new ApiException(e.getMessage()));
                    }
                }
            }
        });
    }

    /**
     * 轻课答案结果信息
     */
    public void getAnswerInfo(int videoId, YQILightLearnCallback<YQProblemInfoBean> callback) {
        // Sends only "video_id" and passes the parsed YQProblemInfoBean or the ApiException
        // straight through, with no network check or caching.
        JSONObject paramsJO = new JSONObject();
        try {
            paramsJO.put("video_id", videoId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(paramsJO);
        YQRetrofitHelper.getInstance().execute(apiService.answerInfo(body),
                new YQBaseObserver<YQProblemInfoBean>() {
                    @Override
                    protected void onSuccess(YQProblemInfoBean data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    protected void onFailure(ApiException e) {
                        callback.onFailure(e);
                    }
                });
    }

    /**
     * 轻课详情信息
     */
    public void getDetailsInfo(int videoId, YQILightLearnCallback<YQLightDetailsInfoBean> callback) {
        // Same pattern as getAnswerInfo: "video_id" goes out and the parsed YQLightDetailsInfoBean
        // or error is forwarded unchanged.
        JSONObject paramsJO = new JSONObject();
        try {
            paramsJO.put("video_id", videoId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(paramsJO);
        YQRetrofitHelper.getInstance().execute(apiService.videoDetailsInfo(body),
                new YQBaseObserver<YQLightDetailsInfoBean>() {
                    @Override
                    protected void onSuccess(YQLightDetailsInfoBean data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    protected void onFailure(ApiException e) {
                        callback.onFailure(e);
                    }
                });
    }

    /**
     * 获取单条评论详情
     */
    public void getSingleCommentDetails(int commentId, YQILightLearnCallback<YQComments.CommentsBean> callback) {
        JSONObject paramsJO = new JSONObject();
        try {
            paramsJO.put("comment_id", commentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YQOutTimeRetrofitHelper retrofitHelper = new YQOutTimeRetrofitHelper(10);
        RequestBody body = retrofitHelper.formatRequestBody(paramsJO);
        // The observer is typed as ResponseBody so that the reply can be parsed by hand and a
        // single comment taken out of it.
        retrofitHelper.execute(apiService.getSingleCommentDetails(body), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody data) {
                try {
                    // data.string() consumes the body, so it can be read only once.
                    JSONObject resultJO = new JSONObject(data.string());
                    // "comment" must hold a JSON array. If the key is missing or holds something
                    // else, building the JSONArray throws, and the catch reports the fixed
                    // parse-failure message.
                    String commentsStr = resultJO.optString("comment");
                    JSONArray commentsJA = new JSONArray(commentsStr);
                    List<YQComments.CommentsBean> commentsBeans =
                            YQGsonUtils.fromJson(commentsJA, YQComments.CommentsBean.class);
                    // Only the first parsed comment is returned. A null or empty list calls
                    // onFailure(null), so callbacks must accept a null exception.
                    if (commentsBeans != null && !commentsBeans.isEmpty()) {
                        callback.onSuccess(commentsBeans.get(0));
                    } else {
                        callback.onFailure(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(new ApiException("数据解析失败"));
                }
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * 轻课选集列表
     */
    public void getVideoAnthology(int groupId, YQILightLearnCallback<YQHomeVideoListModule> callback) {
        // Sends "group_id" and forwards the YQHomeVideoListModule as the observer parsed it.
        JSONObject paramsJO = new JSONObject();
        try {
            paramsJO.put("group_id", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(paramsJO);
        YQRetrofitHelper.getInstance().execute(apiService.videoAnthology(body),
                new YQBaseObserver<YQHomeVideoListModule>() {
                    @Override
                    protected void onSuccess(YQHomeVideoListModule data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    protected void onFailure(ApiException e) {
                        callback.onFailure(e);
                    }
                });
    }

    /**
     * 获取轻课评论列表
     */
    public void getVideoCommentList(int videoId, int offset, int size, int type,
                                    YQILightLearnCallback<YQComments> learnCallback) {
        // All four paging and filter values are sent as given, with no bounds checks, and the
        // request runs through a fresh YQOutTimeRetrofitHelper(10).
        JSONObject paramsJO = new JSONObject();
        try {
            paramsJO.put("video_id", videoId);
            paramsJO.put("offset", offset);
            paramsJO.put("size", size);
            paramsJO.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YQOutTimeRetrofitHelper retrofitHelper = new YQOutTimeRetrofitHelper(10);
        RequestBody body = retrofitHelper.formatRequestBody(paramsJO);
        retrofitHelper.execute(apiService.getVideoCommentList(body), new YQBaseObserver<YQComments>() {
            @Override
            protected void onSuccess(YQComments data) {
                learnCallback.onSuccess(data);
            }

            @Override
            protected void onFailure(ApiException e) {
                learnCallback.onFailure(e);
            }
        });
    }

    /**
     * 轻课帖子详情
     */
    public void postsDetails(int postsId, YQILightLearnCallback<YQCommunityDetailBean> callback) {
        // The "details" field is handed to YQGsonUtils as text and mapped to
        // YQCommunityDetailBean. Any exception while reading or mapping is reported through
        // onFailure with the fixed parse-failure message instead of being thrown.
        JSONObject paramsJO = new JSONObject();
        try {
            paramsJO.put("posts_id", postsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YQOutTimeRetrofitHelper retrofitHelper = new YQOutTimeRetrofitHelper(10);
        RequestBody body = retrofitHelper.formatRequestBody(paramsJO);
        retrofitHelper.execute(apiService.postsDetails(body), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody data) {
                try {
                    JSONObject resultJO = new JSONObject(data.string());
                    String commentsStr = resultJO.optString("details");
                    YQCommunityDetailBean postsDetailsBean = YQGsonUtils.fromJson(commentsStr, YQCommunityDetailBean.class);
                    callback.onSuccess(postsDetailsBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(new ApiException("数据解析失败"));
                }
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Only the static reference is cleared. Objects already holding the old instance keep using it
     * and its apiService, while the next getInstance call builds a new one.
     */
    public void reset() {
        INSTANCE = null;
    }

    /**
     * 发送观看视频日志
     */
    public void sendVideoWatchLog(int logSource) {
        // A call that ClickThrottle reports as a repeated tap returns without sending or clearing
        // anything.
        if (ClickThrottle.isRepeatTap()) {
            return;
        }
        // When offline, nothing is sent and nothing is cleared, so the pending logs stay for a
        // later call.
        if (NetworkUtils.isNetworkAvailable()) {
            // Logs for logSource are read fresh on every call. A null result, a missing "logs"
            // array or an empty one clears the stored logs for that source without any request.
            JSONObject jsonObject = WatchLogDatabase.getInstance().getVideoWatchLogs(logSource);
            if (jsonObject == null || jsonObject.optJSONArray("logs") == null ||
                    Objects.requireNonNull(jsonObject.optJSONArray("logs")).length() == 0) {
                //重置观看日志字段
                WatchLogDatabase.getInstance().clearVideoWatchLogs(logSource);
            } else {
                LogUtils2.logError("WatchLog机制：观看完毕，获取上传数据getPendingVideoWatchLog()===>" + jsonObject);
                RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
                // Success clears the logs for logSource. onFailure is empty, so a failed upload
                // leaves them stored, where a later call can send them.
                YQRetrofitHelper.getInstance().execute(apiService.videoWatchLog(body), new YQBaseObserver<ResponseBody>() {
                    @Override
                    protected void onSuccess(ResponseBody data) {
                        LogUtils2.logError("WatchLog机制：上传成功sendVideoWatchLog()");
                        //重置观看日志字段
                        WatchLogDatabase.getInstance().clearVideoWatchLogs(logSource);
                    }

                    @Override
                    protected void onFailure(ApiException e) {
                    }
                });
            }
        }
    }

    /**
     * 上传课程观看时长
     */
    public void setLessonWatchTime(int logSource) {
        // Unlike sendVideoWatchLog, this method has no throttle or network check, and it reads
        // from getVideoWatchLogsForDataCenter. Empty input still clears through the same
        // clearVideoWatchLogs(logSource).
        JSONObject jsonObject = WatchLogDatabase.getInstance().getVideoWatchLogsForDataCenter(logSource);
        if (jsonObject == null || jsonObject.optJSONArray("logs") == null ||
                Objects.requireNonNull(jsonObject.optJSONArray("logs")).length() == 0) {
            //重置观看日志字段
            WatchLogDatabase.getInstance().clearVideoWatchLogs(logSource);
        } else {
            /**----------待观看数据去重-----------*/
            String jsonObjectMD5 = StringUtils.getInstance().md5(jsonObject.toString());
            // The MD5 of the JSON text is offered to AppConfig.addUnique, and when it returns
            // false nothing is sent. Two calls with identical pending logs produce the same hash,
            // so the second returns here whenever addUnique rejects that hash.
            boolean isNewData = AppConfig.getInstance().addUnique(jsonObjectMD5);
            if (isNewData) {
                LogUtils2.logError("WatchLog机制：观看完毕，获取上传数据getPendingVideoWatchTime()===>" + jsonObject.toString());
            } else {
                return;
            }
            /**----------待观看数据去重-----------*/
            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            // Success clears the logs for logSource, and failures are ignored.
            YQRetrofitHelper.getInstance().execute(apiService.setLessonWatchTime(body),
                    new YQBaseObserver<ResponseBody>() {
                        @Override
                        protected void onSuccess(ResponseBody data) {
                            LogUtils2.logError("WatchLog机制：上传成功setLessonWatchTime()");
                            //重置观看日志字段
                            WatchLogDatabase.getInstance().clearVideoWatchLogs(logSource);
                        }

                        @Override
                        protected void onFailure(ApiException e) {
                        }
                    });
        }
    }

    /**
     * 轻课详情反馈
     */
    public void submitSay(int videoId, String content, YQILightLearnCallback<ResponseBody> callback) {
        // Sends "video_id" and "feedback_content" as given and forwards the raw response or the
        // error.
        JSONObject paramsJO = new JSONObject();
        try {
            paramsJO.put("video_id", videoId);
            paramsJO.put("feedback_content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(paramsJO);
        YQRetrofitHelper.getInstance().execute(apiService.videoSubmitSay(body), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody data) {
                callback.onSuccess(data);
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * 轻课详情评分
     */
    public void submitScore(int videoId, int score, YQILightLearnCallback<ResponseBody> callback) {
        // The score is sent without any range check, and the raw response is forwarded.
        JSONObject paramsJO = new JSONObject();
        try {
            paramsJO.put("video_id", videoId);
            paramsJO.put("score", score);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(paramsJO);
        YQRetrofitHelper.getInstance().execute(apiService.videoSubmitScore(body), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody data) {
                callback.onSuccess(data);
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * 评论轻课
     */
    public void submitVideoComment(int type, int commentRootId, String comment, int videoId, int commentId,
                                   YQILightLearnCallback<YQComments.CommentsBean> callback) {
        // Only type 1 adds the reply fields: "comment_id" always, and "comment_root_id" unless
        // commentRootId is -1. For example, type 1 with root -1 and comment id 7 sends comment,
        // video_id and comment_id 7. Any other type sends just the comment text and video_id.
        JSONObject paramsJO = new JSONObject();
        try {
            paramsJO.put("comment", comment);
            paramsJO.put("video_id", videoId);
            if (type == 1) {
                paramsJO.put("comment_id", commentId);
                if(commentRootId != -1){
                    paramsJO.put("comment_root_id", commentRootId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YQOutTimeRetrofitHelper retrofitHelper = new YQOutTimeRetrofitHelper(10);
        RequestBody body = retrofitHelper.formatRequestBody(paramsJO);
        retrofitHelper.execute(apiService.submitVideoComment(body), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody data) {
                try {
                    // The reply is read as raw text because an error can come back inside a normal
                    // response body, marked by "error_code", rather than as a request failure.
                    JSONObject jsonObject = new JSONObject(data.string());
                    // Any response holding "error_code" is treated as an error. Code 6 with a
                    // "message" field passes that message to onFailure; any other error response
                    // reaches onFailure with the server's "message" text, if any.
                    if (jsonObject.has("error_code")) {
                        if (jsonObject.optInt("error_code") == 6) {
                            if (jsonObject.has("message")) {
                                String message = jsonObject.optString("message");
                                callback.onFailure(new ApiException(message));
                                return;
                            }
                        }
                        callback.onFailure(new ApiException(jsonObject.optString("message")));
                    } else {
                        // Without "error_code", the "comment" field is mapped to a CommentsBean
                        // and returned. A body that is not valid JSON ends in the catch with the
                        // fixed parse-failure message.
                        String wordString = jsonObject.optString("comment");
                        YQComments.CommentsBean commentsBean = YQGsonUtils.fromJson(wordString, YQComments.CommentsBean.class);
                        callback.onSuccess(commentsBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(new ApiException("数据解析失败"));
                }
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * 提交轻课练习题
     */
    public void submitVideoExercise(int videoId, JSONArray dataJA, YQILightLearnCallback<ResponseBody> callback) {
        // dataJA is nested unchanged under "data", and its content is not checked here.
        JSONObject paramsJO = new JSONObject();
        try {
            paramsJO.put("video_id", videoId);
            paramsJO.put("data", dataJA);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(paramsJO);
        YQRetrofitHelper.getInstance().execute(apiService.videoSubmitExercise(body), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody data) {
                callback.onSuccess(data);
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * 拉取导航栏列表
     */
    public void tabList(String exam, String testType, YQILightLearnCallback<YQHomeTabListModule> learnCallback) {
        // Online, the tabs from a successful reply are saved to LightLearnTabCache, and offline
        // they are served from it; no request is made without a network.
        if (NetworkUtils.isNetworkAvailable()) {
            JSONObject paramsJO = new JSONObject();
            try {
                paramsJO.put("exam", exam);
                paramsJO.put("test_type", testType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(paramsJO);
            YQRetrofitHelper.getInstance().execute(apiService.tabList(body),
                    new YQBaseObserver<YQHomeTabListModule>() {
                        @Override
                        protected void onSuccess(YQHomeTabListModule data) {
                            // saveTabs runs before onSuccess, so a callback that reads the cache
                            // already sees these tabs.
                            LightLearnTabCache.getInstance().saveTabs(data.getTabs());
                            learnCallback.onSuccess(data);
                        }

                        @Override
                        protected void onFailure(ApiException e) {
                            learnCallback.onFailure(e);
                        }
                    });
        } else {
            // The cached tabs are wrapped in a new module and reported through onSuccess, never
            // through onFailure.
            YQHomeTabListModule shelfModel = new YQHomeTabListModule();
            shelfModel.setTabs(LightLearnTabCache.getInstance().loadTabs());
            // new Handler() binds to the calling thread's Looper, so this path must be called from
            // a thread that has one, such as the main thread. The 500 ms delay makes the cached
            // result arrive asynchronously, as a network reply would.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    learnCallback.onSuccess(shelfModel);
                }
            }, 500);
        }
    }

    /**
     * 批量上传轻课操作记录
     */
    public void videoActiveLog(List<YQBatchBean> batchList, YQILightLearnCallback<ResponseBody> learnCallback) {
        // Each YQBatchBean becomes one object with "type", "video_id" and "version", kept in list
        // order under "batch". An empty list sends an empty array. A null list throws
        // NullPointerException, which the JSONException catch does not handle.
        JSONObject paramsJO = new JSONObject();
        try {
            JSONArray batchBeanJA = new JSONArray();
            for (YQBatchBean batchBean : batchList) {
                JSONObject batchBeanJO = new JSONObject();
                batchBeanJO.put("type", batchBean.getType());
                batchBeanJO.put("video_id", batchBean.getVideo_id());
                batchBeanJO.put("version", batchBean.getVersion());
                batchBeanJA.put(batchBeanJO);
            }
            paramsJO.put("batch", batchBeanJA);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(paramsJO);
        YQRetrofitHelper.getInstance().execute(apiService.videoActiveLog(body), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody data) {
                learnCallback.onSuccess(data);
            }

            @Override
            protected void onFailure(ApiException e) {
                learnCallback.onFailure(e);
            }
        });
    }

    /**
     * 轻课意见反馈
     */
    public void videoExpect(String content, YQILightLearnCallback<ResponseBody> learnCallback) {
        // Sends only "feedback_content", with no video id, and forwards the raw response or the
        // error.
        JSONObject paramsJO = new JSONObject();
        try {
            paramsJO.put("feedback_content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(paramsJO);
        YQRetrofitHelper.getInstance().execute(apiService.videoExpect(body), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody data) {
                learnCallback.onSuccess(data);
            }

            @Override
            protected void onFailure(ApiException e) {
                learnCallback.onFailure(e);
            }
        });
    }

    /**
     * 获取轻课列表，无网络时首页第一页读取缓存
     */
    public void videoGroupList(int type, JSONArray tags, int tabId,
                               int offset, int size, int typeGroup,
                               YQILightLearnCallback<YQHomeVideoListModule> learnCallback) {
        // The cache is used only when all three conditions hold: no network, type 3 and offset 0.
        // Offline calls for other types or later pages still make the request.
        if (!NetworkUtils.isNetworkAvailable() && type == 3 && offset == 0) {
            YQHomeVideoListModule videoListModule = new YQHomeVideoListModule();
            videoListModule.setVideoGroups(LightLearnVideoCache.getInstance().loadVideoGroups());
            // As in tabList, the Handler needs a Looper on the calling thread, and the cached
            // groups reach onSuccess 500 ms later.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    learnCallback.onSuccess(videoListModule);
                }
            }, 500);
        } else {
            // The network path runs through a fresh YQOutTimeRetrofitHelper(10) and forwards the
            // parsed module or the error.
            JSONObject paramsJO = new JSONObject();
            try {
                paramsJO.put("type", type);
                paramsJO.put("tab_id", tabId);
                paramsJO.put("offset", offset);
                paramsJO.put("size", size);
                paramsJO.put("type_group", typeGroup);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            YQOutTimeRetrofitHelper retrofitHelper = new YQOutTimeRetrofitHelper(10);
            RequestBody body = retrofitHelper.formatRequestBody(paramsJO);
            retrofitHelper.execute(apiService.videoGroupList(body), new YQBaseObserver<YQHomeVideoListModule>() {
                @Override
                protected void onSuccess(YQHomeVideoListModule data) {
                    // Only the first page of type 3 replaces the cached groups, which keeps the
                    // cache in step with what the offline branch serves; e.g. type 3 with offset
                    // 20 is returned to the callback but not saved.
                    if (type == 3 && offset == 0) {
                        LightLearnVideoCache.getInstance().saveVideoGroups(data.getVideoGroups());
                    }
                    learnCallback.onSuccess(data);
                }

                @Override
                protected void onFailure(ApiException e) {
                    learnCallback.onFailure(e);
                }
            });
        }
    }
}
