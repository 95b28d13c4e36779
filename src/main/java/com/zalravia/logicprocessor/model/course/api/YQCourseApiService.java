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

import q.a.b0;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints. Each one is a POST whose body the caller builds as a RequestBody. Paths
 * without a leading slash resolve under the base URL's path.
 */
public interface YQCourseApiService {

    /**
     * video/search, video/search_group and course/search_course_list all return
     * YQCourseSearchIdsModel, so one parser serves all three.
     */
    @POST("video/search")
    b0<YQCourseSearchIdsModel> getVideoSearchList(@Body RequestBody requestBody);

    @POST("video/search_group")
    b0<YQCourseSearchIdsModel> getVideoGroupList(@Body RequestBody requestBody);

    /**
     * course_search, course/lists and course_store/course_list share YQCourseListModel.
     */
    @POST("course/course_search")
    b0<YQCourseListModel> getPrivilegeCourseSearch(@Body RequestBody requestBody);

    /**
     * course/query is also declared below as getMyCourseQuery with YQMyCourseQuery. The caller
     * picks the model by which method it calls, and both hit the same path.
     */
    @POST("course/query")
    b0<YQCourseQuery> getCourseQuery(@Body RequestBody requestBody);

    @POST("course/search_course_list")
    b0<YQCourseSearchIdsModel> getCourseSearchCourseList(@Body RequestBody requestBody);

    @POST("course_store/category_list")
    b0<CourseOneLevelBean> getCourseOneLevel(@Body RequestBody requestBody);

    @POST("course/check_my_course")
    b0<YQCourseCheckMyCourseModel> getCheckMyCourse(@Body RequestBody requestBody);

    @POST("course/lists")
    b0<YQCourseListModel> getCourseList(@Body RequestBody requestBody);

    @POST("course_store/course_list")
    b0<YQCourseListModel> courseList(@Body RequestBody requestBody);

    @POST("course/query")
    b0<YQMyCourseQuery> getMyCourseQuery(@Body RequestBody requestBody);

    @POST("user/courses")
    b0<YQUserCoursesModel> getUserCourse(@Body RequestBody requestBody);

    @POST("course/novice_query")
    b0<YQCourseNoviceQueryModel> getCourseNoviceQuery(@Body RequestBody requestBody);

    @POST("course/query_lessons")
    b0<YQCourseQueryLessonsModel> getCourseQueryLessons(@Body RequestBody requestBody);

    @POST("course/receive_novice")
    b0<YQCourseReceiveModel> getCourseReceiveNovice(@Body RequestBody requestBody);

    /**
     * A raw ResponseBody is returned unparsed, and the caller must read or close it so the
     * connection is released. The same applies to every ResponseBody method here.
     */
    @POST("course/reserve")
    b0<ResponseBody> getCourseReserve(@Body RequestBody requestBody);

    @POST("course/scan_qr")
    b0<ResponseBody> getCourseScanQr(@Body RequestBody requestBody);

    @POST("course/query_reservation")
    b0<YQCourseQueryReservationModel> getCourseQueryReservation(@Body RequestBody requestBody);

    @POST("teacher/query")
    b0<YQReserveTeacher> teacherQuery(@Body RequestBody requestBody);

    @POST("course/course_group_query")
    b0<YQCourseGroupModel> getCourseGroupQuery(@Body RequestBody requestBody);

    /**
     * classrooms and classrooms2 are separate paths with separate models. YQCourseClassroomModel2
     * needs filterLessons before its getters are used.
     */
    @POST("course/classrooms")
    b0<YQCourseClassroomModel> getCourseClassroom(@Body RequestBody requestBody);

    @POST("course/classrooms2")
    b0<YQCourseClassroomModel2> getCourseClassroom2(@Body RequestBody requestBody);

    /**
     * enter_classroom shares YQEnterClassRoom with get_lesson_pdf.
     */
    @POST("course/enter_classroom")
    b0<YQEnterClassRoom> getCourseEnterClassroom(@Body RequestBody requestBody);

    /**
     * get_user_appoint and appoint_user_class both parse into YQCourseUserData.
     */
    @POST("user/get_user_appoint")
    b0<YQCourseUserData> getCourseUserData(@Body RequestBody requestBody);

    @POST("course/messages")
    b0<YQCourseMessageModel> getCourseMessage(@Body RequestBody requestBody);

    @POST("course/notes")
    b0<YQCourseNotesModel> getCourseNotes(@Body RequestBody requestBody);

    @POST("homework/query")
    b0<YQHomeworkQueryModel> getHomeworkQuery(@Body RequestBody requestBody);

    @POST("homework/submit")
    b0<YQHomeworkSubmitModel> getHomeworkSubmit(@Body RequestBody requestBody);

    @POST("homework/store")
    b0<ResponseBody> getHomeworkSave(@Body RequestBody requestBody);

    @POST("course/update_user_offline_info")
    b0<ResponseBody> updateCourseUserOfflineInfo(@Body RequestBody jsonBody);

    @POST("course/user_offline_info")
    b0<YQCourseUserOfflineInfoModel> getCourseUserOfflineInfo(@Body RequestBody jsonBody);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL. The same holds for get_protocol_data.
     */
    @POST("/user/save_protocol_data")
    b0<ResponseBody> saveProtocolData(@Body RequestBody jsonBody);

    @POST("/user/get_protocol_data")
    b0<YQProtocolDataModel> getProtocolData(@Body RequestBody jsonBody);

    @POST("course/protocol_query")
    b0<YQProtocolnfoQueryModel> getProtocolQuery(@Body RequestBody jsonBody);

    @POST("course/get_protocol_form_component")
    b0<ResponseBody> getProtocolFormComponent(@Body RequestBody jsonBody);

    @POST("shelf/query")
    b0<YQShelfQueryModel> getShelfQuery(@Body RequestBody requestBody);

    @POST("shelf/lists")
    b0<YQShelfListsModel> getShelfLists(@Body RequestBody requestBody);

    @POST("homework/lists")
    b0<YQHomeworkListModel> homeworkLists(@Body RequestBody requestBody);

    @POST("homework/upload")
    b0<YQHomeworkUpload> homeworkUpload(@Body RequestBody requestBody);
    //获取学习计划任务清单日历
    @POST("study_plan/calendar")
    b0<YQStudyCalendarModel> getStudyCalendar(@Body RequestBody requestBody);
    //获取学习计划单项任务清单
    @POST("study_plan/lessons")
    b0<YQStudyPlanLessons> studyPlanLessons(@Body RequestBody requestBody);
    //获取学习计划任务清单
    @POST("study_plan/tasks")
    b0<YQStudyPlanTasks> studyPlanTasks(@Body RequestBody requestBody);

    @POST("course/content_feedback")
    b0<YQFeedback> contentFeedback(@Body RequestBody requestBody);

    //课程反馈
    @POST("course/feedback")
    b0<ResponseBody> setCourseFeedback(@Body RequestBody requestBody);

    //获取课件PDF
    @POST("course/get_lesson_pdf")
    b0<YQEnterClassRoom> getLessonPdf(@Body RequestBody requestBody);

    //订阅课件PDF
    @POST("user/lesson_pdf_subscribe")
    b0<ResponseBody> lessonPdfSubscribe(@Body RequestBody requestBody);
    //学习日志上报
    @POST("course/detail_watch_log")
    b0<ResponseBody> videoQualityFeedback(@Body RequestBody requestBody);
    //创建直播间记录
    @POST("live/create_log")
    b0<ResponseBody> liveCreateLog(@Body RequestBody requestBody);
    //判断是否有正在直播的课程
    @POST("live/now")
    b0<YQLivingLesson> liveNow(@Body RequestBody requestBody);
    //直播相关的弹窗
    @POST("live/popup")
    b0<YQLivingLesson> livePopup(@Body RequestBody requestBody);

    //查询问答相关讨论
    @POST("question/query_by_scene")
    b0<YQHomework> queryByScene(@Body RequestBody requestBody);

    //提交相关问题
    @POST("question/submit_by_scene")
    b0<YQHomework> submitByScene(@Body RequestBody requestBody);

    @POST("user/set_top_course")
    b0<ResponseBody> setCourseTop(@Body RequestBody requestBody);

    @POST("user/set_course_remind")
    b0<ResponseBody> setCourseRemind(@Body RequestBody requestBody);

    @POST("user/set_course_activity_remind")
    b0<ResponseBody> setCourseActivityRemind(@Body RequestBody requestBody);

    @POST("user/delete_courses")
    b0<ResponseBody> deleteUserCourse(@Body RequestBody requestBody);

    @POST("user/check_assistant")
    b0<YQCheckAssistantModel> getUserCheckAssistant(@Body RequestBody requestBody);

    @POST("user/update_course_progress")
    b0<ResponseBody> updateCourseProgress(@Body RequestBody requestBody);

    /**
     * watch_log and watch_time are distinct paths. Neither is course/detail_watch_log, which
     * videoQualityFeedback posts to.
     */
    @POST("lesson/watch_log")
    b0<ResponseBody> setLessonWatchLog(@Body RequestBody requestBody);

    @POST("lesson/watch_time")
    b0<ResponseBody> setLessonWatchTime(@Body RequestBody requestBody);

    @POST("user/recall_message")
    b0<YQRecallMessageModel> recallMessage(@Body RequestBody requestBody);
    //获取课程评论
    @POST("lesson/get_comments")
    b0<YQCourseEvaluation> lessonGetComments(@Body RequestBody requestBody);

    @POST("lesson/comment_count")
    b0<YQCourseCommentCount> lessonCommentCount(@Body RequestBody requestBody);

    @POST("user/exam_level_detail")
    b0<YQLevelExamDetails> examLevelDetail(@Body RequestBody requestBody);

    /**
     * product/ad is parsed into a homework-specific bean.
     */
    @POST("product/ad")
    b0<YQHomeworkCompleteAdBean> getHomeworkCompleteAd(@Body RequestBody requestBody);

    //我的课程 热门搜索词
    @POST("user/course_hot_search_word")
    b0<YQCourseHotSearchWordModel> getUserCourseHotSearchWord(@Body RequestBody requestBody);

    @POST("user/get_immerse_exercise_level")
    b0<YQPayMissionData> getImmerseExerciseLevel(@Body RequestBody requestBody);

    @POST("user/immerse_exercise_submit")
    b0<ResponseBody> immerseExerciseSubmit(@Body RequestBody requestBody);

    @POST("user/level_rank")
    b0<YQMapChapterRankModel> userLevelRank(@Body RequestBody requestBody);

    /**
     * 获取预约过的用户信息
     */
    @POST("user/appoint_user_class")
    b0<YQCourseUserData> getAppointUserClass(@Body RequestBody requestBody);
    /**
     * 获取用户专享和vip课程
     */
    @POST("vip/course_list")
    b0<YQCourseDataList> getVipCourseList(@Body RequestBody requestBody);

    /**
     * 直播课程打分
     */
    @POST("course/rate_classroom")
    b0<ResponseBody> setCourseRateClassroom(@Body RequestBody requestBody);
}
