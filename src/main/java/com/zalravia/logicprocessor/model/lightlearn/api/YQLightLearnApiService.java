/*
 * Declares the Retrofit endpoints for light-course videos: comments, group and tab lists, activity
 * and watch logs, scores, likes, collects, follows, feedback, exercises and playback time. Every
 * method sends a POST with a caller-built RequestBody. It returns an RxJava Observable that emits
 * either the parsed model or a raw ResponseBody left for the caller to read.
 */
package com.zalravia.logicprocessor.model.lightlearn.api;

import com.zalravia.logicprocessor.model.lightlearn.YQLightDetailsInfoBean;
import com.zalravia.logicprocessor.model.lightlearn.answer.YQProblemInfoBean;
import com.zalravia.logicprocessor.model.mission.api.YQComments;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit generates the implementation. Each call returns a cold Observable, so no request goes
 * out until it is subscribed, and each new subscription sends the request again. Paths have no
 * leading slash, so they resolve against the base URL of the Retrofit instance. videoDetailsInfo
 * and answerInfo post to the same path and differ only in the type the reply is parsed into.
 */
public interface YQLightLearnApiService {

    /**
     * Parses the reply into YQComments, a type imported from the mission package rather than the
     * light-course one.
     */
    @POST("video/comments")
    Observable<YQComments> getVideoCommentList(@Body RequestBody requestBody);


    /**
     * 轻课详情
     */
    @POST("video/video_group_list")
    Observable<YQHomeVideoListModule> videoGroupList(@Body RequestBody requestBody);

    /**
     * Parses the tab list reply into YQHomeTabListModule; which fields the body carries is left
     * entirely to the caller.
     */
    @POST("video/tab_list")
    Observable<YQHomeTabListModule> tabList(@Body RequestBody requestBody);

    /**
     * 轻课视频活动上报
     */
    @POST("video/active_log")
    Observable<ResponseBody> videoActiveLog(@Body RequestBody requestBody);

    /**
     * 轻课详情视频介绍、答案信息
     */
    @POST("video/get_video_extra_info")
    Observable<YQLightDetailsInfoBean> videoDetailsInfo(@Body RequestBody requestBody);

    /**
     * 讲师点评
     */
    @POST("video/get_video_extra_info")
    Observable<YQProblemInfoBean> answerInfo(@Body RequestBody requestBody);

    /**
     * 轻课视频列表-视频参与评分
     */
    @POST("video/submit_score")
    Observable<ResponseBody> videoSubmitScore(@Body RequestBody requestBody);

    /**
     * 同问同答
     */
    @POST("posts/details")
    Observable<ResponseBody> postsDetails(@Body RequestBody requestBody);

    /**
     * 提交评论
     */
    @POST("video/submit_comment")
    Observable<ResponseBody> submitVideoComment(@Body RequestBody requestBody);


    /**
     * 评论点赞
     */
    @POST("video/like_comment")
    Observable<ResponseBody> commentLike(@Body RequestBody requestBody);

    /**
     * 获取单条评论消息内容（通知界面进入）
     */
    @POST("video/single_comment")
    Observable<ResponseBody> getSingleCommentDetails(@Body RequestBody requestBody);

    /**
     * 课程（视频）点赞
     */
    @POST("video/add_like_video")
    Observable<ResponseBody> addLikeVideo(@Body RequestBody requestBody);


    /**
     * 课程（视频）收藏
     */
    @POST("video/add_collect_video")
    Observable<ResponseBody> addCollectVideo(@Body RequestBody requestBody);

    /**
     * 取消 课程（视频）点赞
     */
    @POST("video/cancel_like_video")
    Observable<ResponseBody> cancelLikeVideo(@Body RequestBody requestBody);


    /**
     * 取消课程（视频）收藏
     */
    @POST("video/cancel_collect_video")
    Observable<ResponseBody> cancelCollectVideo(@Body RequestBody requestBody);

    /**
     * 课期（视频）关注
     */
    @POST("video/add_follow_group")
    Observable<ResponseBody> addFollowGroup(@Body RequestBody requestBody);

    /**
     * 课期（视频）取注关注
     */
    @POST("video/cancel_follow_group")
    Observable<ResponseBody> cancelFollowGroup(@Body RequestBody requestBody);

    /**
     * 轻课正式课视频列表
     */
    @POST("video/get_video_by_groupid")
    Observable<YQHomeVideoListModule> videoAnthology(@Body RequestBody requestBody);

    /**
     * 轻课圈子反馈
     */
    @POST("video/submit_feedback")
    Observable<ResponseBody> videoSubmitSay(@Body RequestBody requestBody);

    /**
     * 轻课视频预期
     */
    @POST("video/expect")
    Observable<ResponseBody> videoExpect(@Body RequestBody requestBody);

    /**
     * 轻课视频答题
     */
    @POST("video/submit_exercise")
    Observable<ResponseBody> videoSubmitExercise(@Body RequestBody requestBody);

    /**
     * 轻课视频记录观看时长
     */
    @POST("video/watch_log")
    Observable<ResponseBody> videoWatchLog(@Body RequestBody requestBody);

    /**
     * 回放视频 - 记录回放时长
     */
    @POST("lesson/watch_time")
    Observable<ResponseBody> setLessonWatchTime(@Body RequestBody requestBody);
}
