package com.zalravia.logicprocessor.model.batch;

import com.zalravia.logicprocessor.model.course.YQFeedback;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import q.a.b0;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints for batched uploads. Paths are relative to the client's base URL. Each body
 * is a prebuilt RequestBody, so it is sent as given without a converter. Callers read the raw
 * ResponseBody themselves.
 */
public interface YQBatchApiService {

  @POST("common/crash_log") b0<ResponseBody> reportCrashLog(@Body RequestBody requestBody);

  @POST("exam/submit") b0<ResponseBody> examSubmit(@Body RequestBody requestBody);

  @POST("user/delete_courses") b0<ResponseBody> userDeleteCourse(@Body RequestBody requestBody);

  @POST("user/submit") b0<ResponseBody> userSubmit(@Body RequestBody requestBody);

  @POST("user/exercise") b0<ResponseBody> userExercise(@Body RequestBody requestBody);

  /**
   * Posts to the same path as userExercise. The two methods differ only in name.
   */
  @POST("user/exercise") b0<ResponseBody> userExerciseSubmit(@Body RequestBody requestBody);

  @POST("user/random_practice_submit") b0<ResponseBody> randomPracticeSubmit(@Body RequestBody requestBody);

  @POST("user/update_entries") b0<ResponseBody> userUpdateEntries(@Body RequestBody requestBody);

  @POST("user/update_favorite_scene") b0<ResponseBody> userUpdateFavorite(@Body RequestBody requestBody);

  @POST("user/update_course_progress2") b0<ResponseBody> userUpdateCourseProgress2(@Body RequestBody requestBody);

  @POST("user/delete_error") b0<ResponseBody> userDeleteError(@Body RequestBody requestBody);

  @POST("course/batch_rate_classroom") b0<ResponseBody> courseBatchRateClassrooom(@Body RequestBody requestBody);

  @POST("map/used") b0<ResponseBody> mapUsed(@Body RequestBody requestBody);

  @POST("video/watch_log") b0<ResponseBody> videoWatchLog(@Body RequestBody requestBody);

  @POST("lesson/watch_log") b0<ResponseBody> lessonWatchLog(@Body RequestBody requestBody);

  @POST("ad/exposure") b0<ResponseBody> adExposure(@Body RequestBody requestBody);

  @POST("question/parse_feedback") b0<ResponseBody> parseFeedback(@Body RequestBody requestBody);

  @POST("question/parse_feedback_exposure") b0<ResponseBody> parseFeedbackExposure(@Body RequestBody requestBody);

  /**
   * The only endpoint whose response is converted into a model (YQFeedback) instead of being
   * returned as a raw ResponseBody.
   */
  @POST("course/content_feedback") b0<YQFeedback> contentFeedback(@Body RequestBody requestBody);

  @POST("video/add_like_video") b0<ResponseBody> addLikeVideoRecord(@Body RequestBody requestBody);

  @POST("video/cancel_like_video") b0<ResponseBody> cancelLikeVideoRecord(@Body RequestBody requestBody);

  @POST("video/add_collect_video") b0<ResponseBody> addCollectVideoRecord(@Body RequestBody requestBody);

  @POST("video/cancel_collect_video") b0<ResponseBody> cancelCollectVideoRecord(@Body RequestBody requestBody);

  @POST("activelog/create") b0<ResponseBody> activeLogCreate(@Body RequestBody requestBody);

  @POST("user/interview_look_analysis") b0<ResponseBody> interviewLookAnalysis(@Body RequestBody requestBody);
  @POST("event-tracking/kafka") b0<ResponseBody> eventKafka(@Body RequestBody requestBody);

  @POST("textbook/textbook_feedback") b0<ResponseBody> getTextBookFeedback(@Body RequestBody requestBody);

  @POST("course/detail_watch_log") b0<ResponseBody> videoQualityFeedback(@Body RequestBody requestBody);

  @POST("user/set_top_course") b0<ResponseBody> setCourseTop(@Body RequestBody requestBody);

  @POST("homework/submit") b0<ResponseBody> objectHomeworkSubmit(@Body RequestBody requestBody);
}
