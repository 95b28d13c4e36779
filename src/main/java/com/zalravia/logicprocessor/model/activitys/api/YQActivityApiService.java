package com.zalravia.logicprocessor.model.activitys.api;

import com.zalravia.logicprocessor.model.activitys.YQMockScore;
import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery;
import com.zalravia.logicprocessor.model.course.YQCourseTogetherModel;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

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
    Observable<YQActivityListsModel> getActivityLists(
            @Body RequestBody body);

    /**
     * 首页+活动
     */
    @POST("activity/home_lists")
    Observable<YQActivityListsModel> getActivityHomeLists(@Body RequestBody body);

    /**
     * 试听课-时间
     */
    @POST("course/free_lesson_schedule_time")
    Observable<YQCoursePlanBLiveModel> getFreeLessonScheduleTime(
            @Body RequestBody body);

    /**
     * 试听课-置顶
     */
    @POST("course/free_lesson_schedule_top")
    Observable<YQTogetherCourseQuery> getFreeLessonScheduleTop(
            @Body RequestBody body);

    /**
     * 试听课-热门
     */
    @POST("course/free_lesson_schedule_hot")
    Observable<YQCourseTodayModel> getFreeLessonScheduleHot(
            @Body RequestBody body);

    /**
     * 查询一起听
     */
    @POST("course/query")
    Observable<YQTogetherCourseQuery> getTogetherCourseQuery(@Body RequestBody body);

    /**
     * 一起听-课程列表
     */
    @POST("course/together")
    Observable<YQCourseTogetherModel> getCourseTogether(
            @Body RequestBody body);

    /**
     * 考试-模拟考列表
     */
    @POST("mock/lists")
    Observable<YQMockListsModel> getMockLists(
            @Body RequestBody body);

    /**
     * 考试-模拟考详情
     */
    @POST("mock/details")
    Observable<YQMockDetailsModel> getMockDetails(
            @Body RequestBody body);

    /**
     * 考试-模拟考日志列表
     */
    @POST("mock/log")
    Observable<YQMockLogModel> getMockLog(
            @Body RequestBody body);

    /**
     * 考试-模拟考完成
     */
    @POST("mock/finish")
    Observable<YQMockFinishModel> getMockFinish(
            @Body RequestBody body);

    /**
     * 考试-模拟考补考
     */
    @POST("mock/make_up")
    Observable<ResponseBody> getMockMakeUp(
            @Body RequestBody body);

    /**
     * 考试-模拟考试卷进入
     */
    @POST("mock/enter")
    Observable<YQMockEnterModel> getMockEnter(
            @Body RequestBody body);

    /**
     * 考试-模拟考试卷提交
     */
    @POST("mock/submit")
    Observable<ResponseBody> getMockSubmit(
            @Body RequestBody body);

    /**
     * 考试-模拟考成绩
     */
    @POST("mock/score")
    Observable<YQMockScore> getMockScore(
            @Body RequestBody body);

    /**
     * 考试-模拟考加入
     */
    @POST("mock/join")
    Observable<ResponseBody> getMockJoin(
            @Body RequestBody body);

    /**
     * 课程预约
     */
    @POST("course/subscribe")
    Observable<ResponseBody> getActivitySubscribe(
            @Body RequestBody body);

    /**
     * 课程表活动
     */
    @POST("course/free_lesson_schedule")
    Observable<YQCourseTodayModel>getCourseToday(
        @Body RequestBody body);

    /**
     * 课程表活动时间
     */
    @POST("course/free_lesson_schedule_time")
    Observable<YQCourseTodayTimeModel>getCourseTodayTime(
        @Body RequestBody body);

}
