package com.zalravia.logicprocessor.model.activitys.api;

import com.zalravia.logicprocessor.model.activitys.YQMockScore;
import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery;
import com.zalravia.logicprocessor.model.course.YQCourseTogetherModel;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import q.a.b0;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 活动相关的api接口
 */

public interface YQActivityApiService {

    /**
     * 首页+活动+更多接口
     */
    @POST("activity/lists")
    b0<YQActivityListsModel> getActivityLists(
            @Body RequestBody body);

    /**
     * 首页+活动
     */
    @POST("activity/home_lists")
    b0<YQActivityListsModel> getActivityHomeLists(@Body RequestBody body);

    /**
     * 试听课-时间
     */
    @POST("course/free_lesson_schedule_time")
    b0<YQCoursePlanBLiveModel> getFreeLessonScheduleTime(
            @Body RequestBody body);

    /**
     * 试听课-置顶
     */
    @POST("course/free_lesson_schedule_top")
    b0<YQTogetherCourseQuery> getFreeLessonScheduleTop(
            @Body RequestBody body);

    /**
     * 试听课-热门
     */
    @POST("course/free_lesson_schedule_hot")
    b0<YQCourseTodayModel> getFreeLessonScheduleHot(
            @Body RequestBody body);

    /**
     * 查询一起听
     */
    @POST("course/query")
    b0<YQTogetherCourseQuery> getTogetherCourseQuery(@Body RequestBody body);

    /**
     * 一起听-课程列表
     */
    @POST("course/together")
    b0<YQCourseTogetherModel> getCourseTogether(
            @Body RequestBody body);

    /**
     * 考试-模拟考列表
     */
    @POST("mock/lists")
    b0<YQMockListsModel> getMockLists(
            @Body RequestBody body);

    /**
     * 考试-模拟考详情
     */
    @POST("mock/details")
    b0<YQMockDetailsModel> getMockDetails(
            @Body RequestBody body);

    /**
     * 考试-模拟考日志列表
     */
    @POST("mock/log")
    b0<YQMockLogModel> getMockLog(
            @Body RequestBody body);

    /**
     * 考试-模拟考完成
     */
    @POST("mock/finish")
    b0<YQMockFinishModel> getMockFinish(
            @Body RequestBody body);

    /**
     * 考试-模拟考补考
     */
    @POST("mock/make_up")
    b0<ResponseBody> getMockMakeUp(
            @Body RequestBody body);

    /**
     * 考试-模拟考试卷进入
     */
    @POST("mock/enter")
    b0<YQMockEnterModel> getMockEnter(
            @Body RequestBody body);

    /**
     * 考试-模拟考试卷提交
     */
    @POST("mock/submit")
    b0<ResponseBody> getMockSubmit(
            @Body RequestBody body);

    /**
     * 考试-模拟考成绩
     */
    @POST("mock/score")
    b0<YQMockScore> getMockScore(
            @Body RequestBody body);

    /**
     * 考试-模拟考加入
     */
    @POST("mock/join")
    b0<ResponseBody> getMockJoin(
            @Body RequestBody body);

    /**
     * 课程预约
     */
    @POST("course/subscribe")
    b0<ResponseBody> getActivitySubscribe(
            @Body RequestBody body);

    /**
     * 课程表活动
     */
    @POST("course/free_lesson_schedule")
    b0<YQCourseTodayModel>getCourseToday(
        @Body RequestBody body);

    /**
     * 课程表活动时间
     */
    @POST("course/free_lesson_schedule_time")
    b0<YQCourseTodayTimeModel>getCourseTodayTime(
        @Body RequestBody body);

}
