/*
 * Retrofit declaration of the POST endpoints used for batched uploads. Each method sends a
 * prebuilt RequestBody to a path relative to the base URL of the Retrofit instance that creates
 * this interface. Calls return RxJava Observables, so nothing is sent until a caller subscribes.
 * All but one hand back the raw ResponseBody for the caller to parse.
 */
package com.zalravia.logicprocessor.model.batch;

import com.zalravia.logicprocessor.model.course.YQFeedback;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface YQBatchApiService {

  /**
   * The body is passed through unchanged; callers must encode it themselves.
   */
  @POST("common/crash_log") Observable<ResponseBody> reportCrashLog(@Body RequestBody requestBody);

  @POST("exam/submit") Observable<ResponseBody> examSubmit(@Body RequestBody requestBody);

  @POST("user/delete_courses") Observable<ResponseBody> userDeleteCourse(@Body RequestBody requestBody);

  @POST("user/submit") Observable<ResponseBody> userSubmit(@Body RequestBody requestBody);

  @POST("user/exercise") Observable<ResponseBody> userExercise(@Body RequestBody requestBody);

  /**
   * Posts to the same path as userExercise; the two differ only in name.
   */
  @POST("user/exercise") Observable<ResponseBody> userExerciseSubmit(@Body RequestBody requestBody);

  @POST("user/random_practice_submit") Observable<ResponseBody> randomPracticeSubmit(@Body RequestBody requestBody);

  @POST("user/update_entries") Observable<ResponseBody> userUpdateEntries(@Body RequestBody requestBody);

  @POST("user/update_favorite_scene") Observable<ResponseBody> userUpdateFavorite(@Body RequestBody requestBody);

  @POST("user/update_course_progress2") Observable<ResponseBody> userUpdateCourseProgress2(@Body RequestBody requestBody);

  @POST("user/delete_error") Observable<ResponseBody> userDeleteError(@Body RequestBody requestBody);

  @POST("course/batch_rate_classroom") Observable<ResponseBody> courseBatchRateClassrooom(@Body RequestBody requestBody);

  @POST("map/used") Observable<ResponseBody> mapUsed(@Body RequestBody requestBody);

  @POST("video/watch_log") Observable<ResponseBody> videoWatchLog(@Body RequestBody requestBody);

  @POST("lesson/watch_log") Observable<ResponseBody> lessonWatchLog(@Body RequestBody requestBody);

  @POST("ad/exposure") Observable<ResponseBody> adExposure(@Body RequestBody requestBody);

  @POST("question/parse_feedback") Observable<ResponseBody> parseFeedback(@Body RequestBody requestBody);

  @POST("question/parse_feedback_exposure") Observable<ResponseBody> parseFeedbackExposure(@Body RequestBody requestBody);

  /**
   * The only endpoint whose response is converted to a model, so it depends on the converter
   * configured on the Retrofit instance.
   */
  @POST("course/content_feedback") Observable<YQFeedback> contentFeedback(@Body RequestBody requestBody);

  @POST("video/add_like_video") Observable<ResponseBody> addLikeVideoRecord(@Body RequestBody requestBody);

  @POST("video/cancel_like_video") Observable<ResponseBody> cancelLikeVideoRecord(@Body RequestBody requestBody);

  @POST("video/add_collect_video") Observable<ResponseBody> addCollectVideoRecord(@Body RequestBody requestBody);

  @POST("video/cancel_collect_video") Observable<ResponseBody> cancelCollectVideoRecord(@Body RequestBody requestBody);

  @POST("activelog/create") Observable<ResponseBody> activeLogCreate(@Body RequestBody requestBody);

  @POST("user/interview_look_analysis") Observable<ResponseBody> interviewLookAnalysis(@Body RequestBody requestBody);
  /**
   * The path contains a hyphen, unlike the other paths.
   */
  @POST("event-tracking/kafka") Observable<ResponseBody> eventKafka(@Body RequestBody requestBody);

  @POST("textbook/textbook_feedback") Observable<ResponseBody> getTextBookFeedback(@Body RequestBody requestBody);

  @POST("course/detail_watch_log") Observable<ResponseBody> videoQualityFeedback(@Body RequestBody requestBody);

  @POST("user/set_top_course") Observable<ResponseBody> setCourseTop(@Body RequestBody requestBody);

  /**
   * Returns the raw response, so callers read any result from the body themselves.
   */
  @POST("homework/submit") Observable<ResponseBody> objectHomeworkSubmit(@Body RequestBody requestBody);
}
