/*
 * Declares course-related HTTP endpoints as a Retrofit interface. Each method sends the caller's
 * RequestBody as the POST body to its path and returns an RxJava Observable of the response,
 * either parsed into the declared model or left as a raw ResponseBody. No method holds state or
 * depends on another: callers build the body, pick the method whose return type they want and
 * subscribe. Several paths share one response model, and course/query is declared twice with
 * different models.
 */
package com.zalravia.logicprocessor.model.course.api;

import com.zalravia.logicprocessor.model.common.YQHomeworkUpload;
import com.zalravia.logicprocessor.model.course.CourseOneLevelBean;
import com.zalravia.logicprocessor.model.course.YQCheckAssistantModel;
import com.zalravia.logicprocessor.model.course.YQCourseCheckMyCourseModel;
import com.zalravia.logicprocessor.model.course.YQCourseGroupModel;
import com.zalravia.logicprocessor.model.course.YQCourseNoviceQueryModel;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;
import com.zalravia.logicprocessor.model.course.YQCourseQueryLessonsModel;
import com.zalravia.logicprocessor.model.course.YQCourseReceiveModel;
import com.zalravia.logicprocessor.model.course.YQFeedback;
import com.zalravia.logicprocessor.model.course.YQHomework;
import com.zalravia.logicprocessor.model.course.YQHomeworkListModel;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.YQRecallMessageModel;
import com.zalravia.logicprocessor.model.course.YQReserveTeacher;
import com.zalravia.logicprocessor.model.course.YQShelfListsModel;
import com.zalravia.logicprocessor.model.course.YQShelfQueryModel;
import com.zalravia.logicprocessor.model.course.YQStudyCalendarModel;
import com.zalravia.logicprocessor.model.course.YQStudyPlanLessons;
import com.zalravia.logicprocessor.model.course.YQStudyPlanTasks;
import com.zalravia.logicprocessor.model.course.coursedata.YQCourseCommentCount;
import com.zalravia.logicprocessor.model.course.coursedata.YQCourseDataList;
import com.zalravia.logicprocessor.model.course.coursedata.YQCourseEvaluation;
import com.zalravia.logicprocessor.model.course.coursedata.YQCourseUserData;
import com.zalravia.logicprocessor.model.course.coursedata.YQEnterClassRoom;
import com.zalravia.logicprocessor.model.course.coursedata.YQLivingLesson;
import com.zalravia.logicprocessor.model.course.homework.YQHomeworkCompleteAdBean;
import com.zalravia.logicprocessor.model.mission.YQLevelExamDetails;
import com.zalravia.logicprocessor.model.mission.api.YQMapChapterRankModel;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit can only return io.reactivex.Observable when an RxJava 2 call adapter is registered on
 * the Retrofit instance. The request is made when the Observable is subscribed, and a new request
 * is made on each new subscription.
 */
public interface YQCourseApiService {

    /**
     * This path, video/search_group and course/search_course_list all parse into
     * YQCourseSearchIdsModel, so a change to that model affects all three calls.
     */
    @POST("video/search")
    Observable<YQCourseSearchIdsModel> getVideoSearchList(@Body RequestBody requestBody);

    @POST("video/search_group")
    Observable<YQCourseSearchIdsModel> getVideoGroupList(@Body RequestBody requestBody);

    /**
     * Shares YQCourseListModel with course/lists and course_store/course_list.
     */
    @POST("course/course_search")
    Observable<YQCourseListModel> getPrivilegeCourseSearch(@Body RequestBody requestBody);

    /**
     * course/query is also declared as getMyCourseQuery, and the same endpoint's body is parsed
     * into whichever model the called method declares.
     */
    @POST("course/query")
    Observable<YQCourseQuery> getCourseQuery(@Body RequestBody requestBody);

    @POST("course/search_course_list")
    Observable<YQCourseSearchIdsModel> getCourseSearchCourseList(@Body RequestBody requestBody);

    @POST("course_store/category_list")
    Observable<CourseOneLevelBean> getCourseOneLevel(@Body RequestBody requestBody);

    @POST("course/check_my_course")
    Observable<YQCourseCheckMyCourseModel> getCheckMyCourse(@Body RequestBody requestBody);

    @POST("course/lists")
    Observable<YQCourseListModel> getCourseList(@Body RequestBody requestBody);

    @POST("course_store/course_list")
    Observable<YQCourseListModel> courseList(@Body RequestBody requestBody);

    /**
     * Same path as getCourseQuery, read into YQMyCourseQuery instead.
     */
    @POST("course/query")
    Observable<YQMyCourseQuery> getMyCourseQuery(@Body RequestBody requestBody);

    @POST("user/courses")
    Observable<YQUserCoursesModel> getUserCourse(@Body RequestBody requestBody);

    @POST("course/novice_query")
    Observable<YQCourseNoviceQueryModel> getCourseNoviceQuery(@Body RequestBody requestBody);

    @POST("course/query_lessons")
    Observable<YQCourseQueryLessonsModel> getCourseQueryLessons(@Body RequestBody requestBody);

    @POST("course/receive_novice")
    Observable<YQCourseReceiveModel> getCourseReceiveNovice(@Body RequestBody requestBody);

    /**
     * Returns the unparsed ResponseBody, so the subscriber decides how to read it, and OkHttp
     * expects such a body to be closed once read.
     */
    @POST("course/reserve")
    Observable<ResponseBody> getCourseReserve(@Body RequestBody requestBody);

    @POST("course/scan_qr")
    Observable<ResponseBody> getCourseScanQr(@Body RequestBody requestBody);

    /**
     * course/reserve and course/scan_qr above return raw bodies, while the reservation query comes
     * back as YQCourseQueryReservationModel.
     */
    @POST("course/query_reservation")
    Observable<YQCourseQueryReservationModel> getCourseQueryReservation(@Body RequestBody requestBody);

    @POST("teacher/query")
    Observable<YQReserveTeacher> teacherQuery(@Body RequestBody requestBody);

    @POST("course/course_group_query")
    Observable<YQCourseGroupModel> getCourseGroupQuery(@Body RequestBody requestBody);

    @POST("course/classrooms")
    Observable<YQCourseClassroomModel> getCourseClassroom(@Body RequestBody requestBody);

    /**
     * Returns YQCourseClassroomModel2, whose filterLessons must be called with the lesson list
     * before its getStatus or download lists are read.
     */
    @POST("course/classrooms2")
    Observable<YQCourseClassroomModel2> getCourseClassroom2(@Body RequestBody requestBody);

    /**
     * YQEnterClassRoom is also the model that course/get_lesson_pdf returns further down.
     */
    @POST("course/enter_classroom")
    Observable<YQEnterClassRoom> getCourseEnterClassroom(@Body RequestBody requestBody);

    @POST("user/get_user_appoint")
    Observable<YQCourseUserData> getCourseUserData(@Body RequestBody requestBody);

    @POST("course/messages")
    Observable<YQCourseMessageModel> getCourseMessage(@Body RequestBody requestBody);

    @POST("course/notes")
    Observable<YQCourseNotesModel> getCourseNotes(@Body RequestBody requestBody);

    @POST("homework/query")
    Observable<YQHomeworkQueryModel> getHomeworkQuery(@Body RequestBody requestBody);

    @POST("homework/submit")
    Observable<YQHomeworkSubmitModel> getHomeworkSubmit(@Body RequestBody requestBody);

    /**
     * Unlike homework/query and homework/submit, which parse models, this store call returns the
     * raw body.
     */
    @POST("homework/store")
    Observable<ResponseBody> getHomeworkSave(@Body RequestBody requestBody);

    /**
     * Here and below the parameter is named jsonBody, but like every method it takes any
     * RequestBody, and the media type sent is whatever the caller set when building it.
     */
    @POST("course/update_user_offline_info")
    Observable<ResponseBody> updateCourseUserOfflineInfo(@Body RequestBody jsonBody);

    @POST("course/user_offline_info")
    Observable<YQCourseUserOfflineInfoModel> getCourseUserOfflineInfo(@Body RequestBody jsonBody);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, replacing any path
     * part of the base URL, unlike the relative paths elsewhere in this interface.
     */
    @POST("/user/save_protocol_data")
    Observable<ResponseBody> saveProtocolData(@Body RequestBody jsonBody);

    /**
     * Also rooted at the host by its leading slash, like saveProtocolData.
     */
    @POST("/user/get_protocol_data")
    Observable<YQProtocolDataModel> getProtocolData(@Body RequestBody jsonBody);

    @POST("course/protocol_query")
    Observable<YQProtocolnfoQueryModel> getProtocolQuery(@Body RequestBody jsonBody);

    @POST("course/get_protocol_form_component")
    Observable<ResponseBody> getProtocolFormComponent(@Body RequestBody jsonBody);

    @POST("shelf/query")
    Observable<YQShelfQueryModel> getShelfQuery(@Body RequestBody requestBody);

    @POST("shelf/lists")
    Observable<YQShelfListsModel> getShelfLists(@Body RequestBody requestBody);

    /**
     * homework/lists parses into a course-package model, while homework/upload below uses
     * YQHomeworkUpload from the common package.
     */
    @POST("homework/lists")
    Observable<YQHomeworkListModel> homeworkLists(@Body RequestBody requestBody);

    @POST("homework/upload")
    Observable<YQHomeworkUpload> homeworkUpload(@Body RequestBody requestBody);
    //获取学习计划任务清单日历
    @POST("study_plan/calendar")
    Observable<YQStudyCalendarModel> getStudyCalendar(@Body RequestBody requestBody);
    //获取学习计划单项任务清单
    @POST("study_plan/lessons")
    Observable<YQStudyPlanLessons> studyPlanLessons(@Body RequestBody requestBody);
    //获取学习计划任务清单
    @POST("study_plan/tasks")
    Observable<YQStudyPlanTasks> studyPlanTasks(@Body RequestBody requestBody);

    /**
     * Parses into YQFeedback, while course/feedback below returns a raw ResponseBody.
     */
    @POST("course/content_feedback")
    Observable<YQFeedback> contentFeedback(@Body RequestBody requestBody);

    //课程反馈
    @POST("course/feedback")
    Observable<ResponseBody> setCourseFeedback(@Body RequestBody requestBody);

    //获取课件PDF
    @POST("course/get_lesson_pdf")
    Observable<YQEnterClassRoom> getLessonPdf(@Body RequestBody requestBody);

    //订阅课件PDF
    @POST("user/lesson_pdf_subscribe")
    Observable<ResponseBody> lessonPdfSubscribe(@Body RequestBody requestBody);
    //学习日志上报
    @POST("course/detail_watch_log")
    Observable<ResponseBody> videoQualityFeedback(@Body RequestBody requestBody);
    //创建直播间记录
    @POST("live/create_log")
    Observable<ResponseBody> liveCreateLog(@Body RequestBody requestBody);
    //判断是否有正在直播的课程
    @POST("live/now")
    Observable<YQLivingLesson> liveNow(@Body RequestBody requestBody);
    //直播相关的弹窗
    @POST("live/popup")
    Observable<YQLivingLesson> livePopup(@Body RequestBody requestBody);

    //查询问答相关讨论
    @POST("question/query_by_scene")
    Observable<YQHomework> queryByScene(@Body RequestBody requestBody);

    //提交相关问题
    @POST("question/submit_by_scene")
    Observable<YQHomework> submitByScene(@Body RequestBody requestBody);

    /**
     * This call and the three after it change the user's course settings and return raw bodies, so
     * the caller must read any status in the reply itself.
     */
    @POST("user/set_top_course")
    Observable<ResponseBody> setCourseTop(@Body RequestBody requestBody);

    @POST("user/set_course_remind")
    Observable<ResponseBody> setCourseRemind(@Body RequestBody requestBody);

    @POST("user/set_course_activity_remind")
    Observable<ResponseBody> setCourseActivityRemind(@Body RequestBody requestBody);

    @POST("user/delete_courses")
    Observable<ResponseBody> deleteUserCourse(@Body RequestBody requestBody);

    /**
     * Unlike the neighbouring user/ calls, which return ResponseBody, this one parses into
     * YQCheckAssistantModel.
     */
    @POST("user/check_assistant")
    Observable<YQCheckAssistantModel> getUserCheckAssistant(@Body RequestBody requestBody);

    @POST("user/update_course_progress")
    Observable<ResponseBody> updateCourseProgress(@Body RequestBody requestBody);

    /**
     * lesson/watch_log and lesson/watch_time below are separate endpoints from
     * course/detail_watch_log above, and each is sent only the body its caller builds.
     */
    @POST("lesson/watch_log")
    Observable<ResponseBody> setLessonWatchLog(@Body RequestBody requestBody);

    @POST("lesson/watch_time")
    Observable<ResponseBody> setLessonWatchTime(@Body RequestBody requestBody);

    @POST("user/recall_message")
    Observable<YQRecallMessageModel> recallMessage(@Body RequestBody requestBody);
    //获取课程评论
    @POST("lesson/get_comments")
    Observable<YQCourseEvaluation> lessonGetComments(@Body RequestBody requestBody);

    /**
     * Returns a count model, separate from the comment list fetched by lessonGetComments above.
     */
    @POST("lesson/comment_count")
    Observable<YQCourseCommentCount> lessonCommentCount(@Body RequestBody requestBody);

    /**
     * Parses into a model from the mission package, as userLevelRank below does.
     */
    @POST("user/exam_level_detail")
    Observable<YQLevelExamDetails> examLevelDetail(@Body RequestBody requestBody);

    /**
     * Parses product/ad into YQHomeworkCompleteAdBean from the homework package.
     */
    @POST("product/ad")
    Observable<YQHomeworkCompleteAdBean> getHomeworkCompleteAd(@Body RequestBody requestBody);

    //我的课程 热门搜索词
    @POST("user/course_hot_search_word")
    Observable<YQCourseHotSearchWordModel> getUserCourseHotSearchWord(@Body RequestBody requestBody);

    /**
     * Reads one model from user/get_immerse_exercise_level, while the matching submit call below
     * returns only a raw ResponseBody.
     */
    @POST("user/get_immerse_exercise_level")
    Observable<YQPayMissionData> getImmerseExerciseLevel(@Body RequestBody requestBody);

    @POST("user/immerse_exercise_submit")
    Observable<ResponseBody> immerseExerciseSubmit(@Body RequestBody requestBody);

    /**
     * Rank data is read into YQMapChapterRankModel from the mission API package.
     */
    @POST("user/level_rank")
    Observable<YQMapChapterRankModel> userLevelRank(@Body RequestBody requestBody);

    /**
     * 获取预约过的用户信息
     */
    @POST("user/appoint_user_class")
    Observable<YQCourseUserData> getAppointUserClass(@Body RequestBody requestBody);
    /**
     * 获取用户专享和vip课程
     */
    @POST("vip/course_list")
    Observable<YQCourseDataList> getVipCourseList(@Body RequestBody requestBody);

    /**
     * 直播课程打分
     */
    @POST("course/rate_classroom")
    Observable<ResponseBody> setCourseRateClassroom(@Body RequestBody requestBody);
}
