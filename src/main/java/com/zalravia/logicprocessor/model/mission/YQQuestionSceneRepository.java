/*
 * Sends question-scene, map, notification and comment requests through one shared Retrofit service
 * and passes each result to a callback supplied by the caller. Each method builds a JSONObject
 * body and turns it into a RequestBody with YQRetrofitHelper.formatRequestBody. It then executes
 * the matching YQMapApiService call and forwards YQBaseObserver's onFailure or onSuccess to the
 * callback. The comment methods pick a server module and action from a type string such as
 * question, lesson, exam or article. For types they do not list, they fall back to the question
 * module. The class is a lazily created singleton that reset discards.
 */
package com.zalravia.logicprocessor.model.mission;

import android.text.TextUtils;

import com.zalravia.base.utils.AppConfig;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.homeactivity.lightlearn.CommunityState;
import com.zalravia.logicprocessor.model.YQBaseObserver;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.YQRetrofitHelper;
import com.zalravia.logicprocessor.model.common.YQSourceInfo;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.api.YQComment;
import com.zalravia.logicprocessor.model.mission.api.YQCommentRule;
import com.zalravia.logicprocessor.model.mission.api.YQComments;
import com.zalravia.logicprocessor.model.mission.api.YQGetReciteLevel;
import com.zalravia.logicprocessor.model.mission.api.YQLevelQuestionsCount;
import com.zalravia.logicprocessor.model.mission.api.YQMapApiService;
import com.zalravia.logicprocessor.model.mission.api.YQReportReason;
import com.zalravia.logicprocessor.model.order.YQOrderGetModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YQQuestionSceneRepository {

    /**
     * Holds the single instance; reset sets it back to null so the next getInstance builds a new
     * one.
     */
    private static YQQuestionSceneRepository INSTANCE = null;

    /**
     * Created once per instance from the shared Retrofit helper; every request in this class goes
     * through it.
     */
    private YQMapApiService apiService;

    private YQQuestionSceneRepository(){
        apiService = YQRetrofitHelper.getInstance().create(YQMapApiService.class);
    }

    /**
     * Creates the instance on the first call and returns that same one until reset runs.
     */
    public static YQQuestionSceneRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new YQQuestionSceneRepository();
        }
        return INSTANCE;
    }

    /**
     * 场景下用户通关挑战，记录数据
     */
    public void sceneSubmit(JSONObject jsonObject, YQResponseCallback courseCallback) {
        // The caller builds the whole body, and this method only wraps and sends it. The response
        // body is ignored, so the success callback receives no data.
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.sceneSubmit(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                courseCallback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody data) {
                courseCallback.onSuccess();
            }
        });
    }

    /**
     * 重置单例
     */
    public void reset() {
        // Only clears the static reference; an instance a caller already holds keeps its
        // apiService and still sends requests.
        INSTANCE = null;
    }


    /**
     * 获取地图购买信息
     */
    public void getUserBuyMap(int mapId, YQSourceInfo sourceInfo, YQICourseCallback<YQOrderGetModel> courseCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_id", mapId);
            // sourceInfo must be non-null, because its getSourceInfo is called while the body is
            // built.
            jsonObject.put("source_info", sourceInfo.getSourceInfo());
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getUserBuyMap(requestBody), new YQBaseObserver<YQOrderGetModel>() {
                @Override
                protected void onFailure(ApiException exception) {
                    courseCallback.onFailure(exception);
                }

                @Override
                protected void onSuccess(YQOrderGetModel course) {
                    courseCallback.onSuccess(course);
                }
            });
        } catch (JSONException e) {
            // A JSONException while building the body only prints its stack trace; no request is
            // sent and neither callback method runs.
            e.printStackTrace();
        }
    }

    /**
     * 获取单个背诵关要素信息
     */
    public void getUserGetReciteLevel(int mapId, int levelId, final YQIMapCallback YQIMapCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_id", mapId);
            // The level id is sent under the key real_level_id, the same key getUserReciteSubmit
            // uses.
            jsonObject.put("real_level_id", levelId);
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getUserGetReciteLevel(requestBody), new YQBaseObserver<YQGetReciteLevel>() {
                @Override
                protected void onFailure(ApiException exception) {
                    YQIMapCallback.onFailure(exception);
                }

                @Override
                protected void onSuccess(YQGetReciteLevel course) {
                    YQIMapCallback.onSuccess(course);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 背诵模式过关作答情况同步
     */
    public void getUserReciteSubmit(int mapId, int levelId, JSONArray questionArray, int isFinished, final YQResponseCallback courseCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_id", mapId);
            jsonObject.put("real_level_id", levelId);
            // questions carries the caller's JSONArray as given and is_finished carries the
            // caller's int flag; neither is checked here.
            jsonObject.put("questions", questionArray);
            jsonObject.put("is_finished", isFinished);
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getUserReciteSubmit(requestBody), new YQBaseObserver<ResponseBody>() {
                @Override
                protected void onFailure(ApiException exception) {
                    courseCallback.onFailure(exception);
                }

                @Override
                protected void onSuccess(ResponseBody responseBody) {
                    // The server reply is discarded; the callback only learns that the call
                    // succeeded.
                    courseCallback.onSuccess();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the app reminder of a study schedule on (1) or off (0).
     */
    public void setAppNotificationStatus(int targetId, int status, final YQResponseCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("target_id", targetId);
            jsonObject.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the two puts sit inside the try, so here the request is still sent even if building
        // the body fails.
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.setAppNotificationStatus(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                callback.onSuccess();
            }
        });
    }

    /**
     * 获取关卡题目数量
     */
    public void getLevelQuestionsCount(int levelId, final YQICourseCallback<YQLevelQuestionsCount> courseCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The level id is sent as object_id rather than real_level_id as in the map calls.
            jsonObject.put("object_id", levelId);
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getLevelQuestionsCount(requestBody), new YQBaseObserver<YQLevelQuestionsCount>() {
                @Override
                protected void onFailure(ApiException exception) {
                    courseCallback.onFailure(exception);
                }

                @Override
                protected void onSuccess(YQLevelQuestionsCount course) {
                    courseCallback.onSuccess(course);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户举报原因
     */
    public void getCommentReportReason(YQICourseCallback<YQReportReason> courseCallback) {
        JSONObject jsonObject = new JSONObject();
        // The body is an empty JSON object, so the request carries no parameters.
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getCommentReportReason(requestBody), new YQBaseObserver<YQReportReason>() {
            @Override
            protected void onFailure(ApiException exception) {
                courseCallback.onFailure(exception);
            }

            @Override
            protected void onSuccess(YQReportReason course) {
                courseCallback.onSuccess(course);
            }
        });
    }

    /**
     * 获取评论规则
     */
    public void getCommentRule(YQICourseCallback<YQCommentRule> courseCallback) {
        JSONObject jsonObject = new JSONObject();
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getCommentRule(requestBody), new YQBaseObserver<YQCommentRule>() {
            @Override
            protected void onFailure(ApiException exception) {
                courseCallback.onFailure(exception);
            }

            @Override
            protected void onSuccess(YQCommentRule course) {
                courseCallback.onSuccess(course);
            }
        });
    }

    /***
     * 获取评论信息
     */
    public void questionComments(String type, int size, int offset, int exerciseId, int commentType, int commentSource, final YQICourseCallback<YQComments> commentsBeanYQICourseCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // size and offset are passed through unchanged for paging; no bounds are applied.
            jsonObject.put("size", size);
            jsonObject.put("offset", offset);
            String module;
            String action;
            // Maps the type to the URL module, the action and the key that carries exerciseId.
            // TextUtils.equals treats a null type as unequal to every listed value, so null and
            // unknown types take the question branch. For example, type article with exerciseId 7
            // gives module library, action article_comment and key article_id.
            if (TextUtils.equals(type,"question")){
                module = "question";
                action = "comments";
                jsonObject.put("question_id", exerciseId);
            } else if (TextUtils.equals(type,"lesson")){
                module = "lesson";
                action = "comments";
                jsonObject.put("lesson_id", exerciseId);
            } else if (TextUtils.equals(type,"exam")){
                module = "exam";
                action = "comments";
                jsonObject.put("exam_id", exerciseId);
            } else if (TextUtils.equals(type,"article")){
                module = "library";
                action = "article_comment";
                jsonObject.put("article_id", exerciseId);
            } else {
                module = "question";
                action = "comments";
                jsonObject.put("question_id", exerciseId);
            }
            // The type field is added for every type except exactly question, including unknown
            // types that otherwise fall back to the question branch. For example, type foo sends
            // both question_id and type.
            if (!TextUtils.equals(type,"question")) {
                jsonObject.put("type", commentType);
            }
            // A commentSource of 0 means none, so the key is left out; every comment method in
            // this class follows this rule.
            if (commentSource!=0){
                jsonObject.put("comment_source", commentSource);
            }
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.comments(module,action,requestBody), new YQBaseObserver<YQComments>() {
                @Override
                protected void onFailure(ApiException exception) {
                    commentsBeanYQICourseCallback.onFailure(exception);
                }

                @Override
                protected void onSuccess(YQComments comments) {
                    commentsBeanYQICourseCallback.onSuccess(comments);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除对应评论
     */
    public void questionDelComment(String type, int commentId,int commentSourceId, final YQICourseCallback<ResponseBody> callback) {
        // Starts from the question module and the del_comment action, and any type not matched
        // below keeps them. For example, lesson gives lesson/del_comment and article gives
        // library/article_del_comment.
        String module = "question";
        String action = "del_comment";
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.equals(type,"question")){
                if (TextUtils.equals(type,"lesson")){
                    module = "lesson";
                } else if (TextUtils.equals(type,"exam")){
                    module = "exam";
                } else if (TextUtils.equals(type,"article")){
                    module = "library";
                    action = "article_del_comment";
                }
            }
            jsonObject.put("comment_id", commentId);
            if (commentSourceId!=0){
                jsonObject.put("comment_source", commentSourceId);
            }
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.delComment(module, action, requestBody), new YQBaseObserver<ResponseBody>() {
                @Override
                protected void onFailure(ApiException exception) {
                    callback.onFailure(exception);
                }

                @Override
                protected void onSuccess(ResponseBody responseBody) {
                    callback.onSuccess(responseBody);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除短视频评论
     */
    public void videoDelComment(int commentId, final YQICourseCallback<ResponseBody> callback) {
        // Unlike questionDelComment, this takes no type and no comment_source; the comment id goes
        // to a fixed video endpoint.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("comment_id", commentId);
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.videoDelComment(requestBody), new YQBaseObserver<ResponseBody>() {
                @Override
                protected void onFailure(ApiException exception) {
                    callback.onFailure(exception);
                }

                @Override
                protected void onSuccess(ResponseBody responseBody) {
                    callback.onSuccess(responseBody);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点赞评论功能
     */
    public void questionLikeComments(String type, int commentId, int isLike,int commentSourceId, final YQICourseCallback<ResponseBody> courseCallback) {
        String module = "question";
        String action = "like_comment";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("comment_id", commentId);
            // isLike is sent as given; the caller decides what each value means.
            jsonObject.put("is_like", isLike);
            // Uses the same type mapping as questionDelComment, with article switching to the
            // article_like_comment action.
            if (!TextUtils.equals(type,"question")){
                if (TextUtils.equals(type,"lesson")){
                    module = "lesson";
                } else if (TextUtils.equals(type,"exam")){
                    module = "exam";
                } else if (TextUtils.equals(type,"article")){
                    module = "library";
                    action = "article_like_comment";
                }
            }
            if (commentSourceId!=0){
                jsonObject.put("comment_source", commentSourceId);
            }
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.likeComments(module, action, requestBody), new YQBaseObserver<ResponseBody>() {
                @Override
                protected void onFailure(ApiException exception) {
                    courseCallback.onFailure(exception);
                }

                @Override
                protected void onSuccess(ResponseBody responseBody) {
                    courseCallback.onSuccess(responseBody);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交评论
     */
    public void questionSubmitComment(String type, int commentId, int commentRootId, String comment,
                                      int questionId, int commentSourceId,
                                      boolean notifyToCoc, boolean recallLatest,
                                      final YQICourseCallback<YQComment> commentYQICourseCallback) {
        // Submits without images, because the empty array makes the full overload skip image_url.
        // isVideo is fixed to false, notifyToCoc is passed as forward, recallLatest is passed as
        // questionSubmitGoNext, and questionId becomes exerciseId.
        JSONArray array = new JSONArray();
        questionSubmitComment(type, commentId, commentRootId, comment, questionId, commentSourceId, array,
                false, notifyToCoc, recallLatest, commentYQICourseCallback);
    }

    /**
     * 提交评论
     */
    public void questionSubmitComment(String type, int commentId, int commentRootId, String comment,
                                      int exerciseId, int commentSourceId, JSONArray jsonArray,
                                      boolean isVideo, boolean forward,
                                      boolean questionSubmitGoNext, final YQICourseCallback<YQComment> commentYQICourseCallback) {
        String module = "question";
        String action = "submit_comment";
        JSONObject jsonObject = new JSONObject();
        try {
            // A value of -1 means no parent comment, so comment_id and comment_root_id are left
            // out for a top-level comment; 0 or any other value is sent.
            if (commentId != -1) {
                jsonObject.put("comment_id", commentId);
            }
            if (commentRootId != -1) {
                jsonObject.put("comment_root_id", commentRootId);
            }
            jsonObject.put("comment", comment);
            // forward_to_post takes a different input per type: isVideo for question and forward
            // for exam, while other types leave it out.
            if (TextUtils.equals(type,"question")){
                jsonObject.put("question_id", exerciseId);
                jsonObject.put("forward_to_post", isVideo);
            } else if (TextUtils.equals(type,"lesson")){
                jsonObject.put("lesson_id", exerciseId);
                module = "lesson";
            } else if (TextUtils.equals(type,"exam")){
                jsonObject.put("exam_id", exerciseId);
                jsonObject.put("forward_to_post",forward);
                // Only for exams, and only when questionSubmitGoNext is true, the cost time and
                // score are read at call time from AppConfig's getTimestamp and getUserLevel
                // rather than passed in.
                if (questionSubmitGoNext){
                    jsonObject.put("exam_cost_time", AppConfig.getInstance().getTimestamp());
                    jsonObject.put("exam_score", AppConfig.getInstance().getUserLevel());
                }
                // Selected topic ids come from the shared CommunityState. A non-null but empty
                // collection still sends an empty topic_ids array, while null leaves the key out.
                CommunityState state = CommunityState.INSTANCE;
                if (state.getSelectedTopicIds() != null) {
                    JSONArray topicArray = new JSONArray();
                    for (int id : state.getSelectedTopicIds()) {
                        topicArray.put(id);
                    }
                    jsonObject.put("topic_ids", topicArray);
                }
                module = "exam";

            } else if (TextUtils.equals(type,"article")){
                module = "library";
                action = "article_submit_comment";
                jsonObject.put("article_id", exerciseId);
            } else if(TextUtils.equals(type,"community") || TextUtils.equals(type,"community_detail")) {
                module = "posts";
                jsonObject.put("posts_id", exerciseId);
            } else {
                // Any other type, null included, sends question_id under the question module
                // without forward_to_post.
                jsonObject.put("question_id", exerciseId);
            }
            if (commentSourceId!=0){
                jsonObject.put("comment_source", commentSourceId);
            }
            // image_url is added only for a non-null, non-empty array, so passing null and passing
            // an empty array behave the same.
            if (jsonArray != null && jsonArray.length()>0){
                jsonObject.put("image_url",jsonArray);
            }
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.submitComment(module, action, requestBody), new YQBaseObserver<YQComment>() {
                @Override
                protected void onFailure(ApiException exception) {
                    commentYQICourseCallback.onFailure(exception);
                }

                @Override
                protected void onSuccess(YQComment commentResult) {
                    commentYQICourseCallback.onSuccess(commentResult);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     *  举报评论
     */
    public void questionReportComment(String type, int exerciseId, int reportId, String reportInfo, int commentSourceId,
                               final YQICourseCallback<ResponseBody> courseCallback) {
        String module = "question";
        String action = "report_comment";
        JSONObject jsonObject = new JSONObject();
        try {
            // Reporting maps more types than delete or like do. video uses the video module,
            // community uses posts with action report, and community_detail uses posts with
            // report_comment.
            if (!TextUtils.equals(type,"question")){
                if (TextUtils.equals(type,"lesson")){
                    module = "lesson";
                } else if (TextUtils.equals(type,"exam")){
                    module = "exam";
                } else if (TextUtils.equals(type,"article")){
                    module = "library";
                    action = "article_report_comment";
                } else if (TextUtils.equals(type,"video")){
                    module = "video";
                } else if (TextUtils.equals(type,"community")){
                    module = "posts";
                    action = "report";
                } else if (TextUtils.equals(type,"community_detail")){
                    module = "posts";
                }
            }
            jsonObject.put("content", reportInfo);
            jsonObject.put("reason_id", reportId);
            // For community, the id reports a post: it is sent as posts_id with no comment_source.
            // Every other type reports a comment under comment_id, with comment_source added when
            // nonzero. Example: community with id 12 sends posts_id 12 to posts/report.
            if (TextUtils.equals("community",type)) {
                jsonObject.put("posts_id", exerciseId);
            } else {
                jsonObject.put("comment_id", exerciseId);
                if (commentSourceId!=0){
                    jsonObject.put("comment_source", commentSourceId);
                }
            }
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.reportComment(module, action, requestBody), new YQBaseObserver<ResponseBody>() {
                @Override
                protected void onFailure(ApiException exception) {
                    courseCallback.onFailure(exception);
                }

                @Override
                protected void onSuccess(ResponseBody responseBody) {
                    courseCallback.onSuccess(responseBody);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取某条评论的详细信息
     */
    public void questionSingleComment(String type, int commentId,int commentSourceId, final YQICourseCallback<YQComments.CommentsBean> courseCallback) {
        String module = "question";
        String action = "single_comment";
        JSONObject jsonObject = new JSONObject();
        try {
            // article switches to the article_single_comment action, both community types map to
            // posts with single_comment, and other unlisted types stay on question.
            if (!TextUtils.equals(type,"question")){
                if (TextUtils.equals(type,"lesson")){
                    module = "lesson";
                } else if (TextUtils.equals(type,"exam")){
                    module = "exam";
                } else if (TextUtils.equals(type,"article")){
                    module = "library";
                    action = "article_single_comment";
                } else if (TextUtils.equals(type,"community_detail") || TextUtils.equals(type,"community")){
                    module = "posts";
                }
            }
            jsonObject.put("comment_id", commentId);
            if (commentSourceId!=0){
                jsonObject.put("comment_source", commentSourceId);
            }
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            // The observer is typed ResponseBody so the raw JSON can be parsed here instead of
            // being converted by the helper.
            YQRetrofitHelper.getInstance().execute(apiService.singleComment(module, action, requestBody), new YQBaseObserver<ResponseBody>() {
                @Override
                protected void onFailure(ApiException exception) {
                    courseCallback.onFailure(exception);
                }

                @Override
                protected void onSuccess(ResponseBody responseBody) {
                    try {
                        // ResponseBody.string consumes the body, so it can be read only once; this
                        // local jsonObject shadows the request body built above.
                        JSONObject jsonObject = new JSONObject(responseBody.string());
                        // optString turns the comment array into text, or returns an empty string
                        // when the key is missing. In that case new JSONArray throws and control
                        // reaches the parse-failure branch below.
                        String commentBean = jsonObject.optString("comment");
                        List<YQComments.CommentsBean> commentsBeans = YQGsonUtils.fromJson(new JSONArray(commentBean), YQComments.CommentsBean.class);
                        if (commentsBeans != null && !commentsBeans.isEmpty()) {
                            // Only the first comment in the array is returned; course_id from the
                            // outer object is copied onto it when present.
                            if (jsonObject.has("course_id")) {
                                commentsBeans.get(0).setCourseId(jsonObject.optInt("course_id"));
                            }
                            courseCallback.onSuccess(commentsBeans.get(0));
                        } else {
                            // An empty or null list reports failure with a null exception, so the
                            // callback's onFailure must accept null.
                            courseCallback.onFailure(null);
                        }
                    } catch (Exception e) {
                        // Any exception while reading or parsing becomes an ApiException with a
                        // fixed message.
                        e.printStackTrace();
                        courseCallback.onFailure(new ApiException("数据解析失败"));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
