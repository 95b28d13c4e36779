/*
 * Retrofit interface for the app's config and common endpoints: work time, remote address, course
 * rate config, NPS query and submit, push registration and tags, crash logs, user activation and
 * feedback, meta configs and server time, UGC status, chat user lookup or reset, and event
 * tracking. Each call returns a cold RxJava Observable, so nothing is sent until a caller
 * subscribes. Typed results are parsed by the converter set up in the Retrofit instance.
 */
package com.zalravia.logicprocessor.model.config;

import com.zalravia.base.model.WorkTimeRule;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints. Each one posts a RequestBody and returns Observable of the response type. Calls
 * returning ResponseBody leave parsing to the caller.
 */
public interface YQConfigApiService {
  @POST("common/work_time")
  Observable<WorkTimeRule> getWorkTime(@Body RequestBody body);

  @POST("common/get_remote_addr")
  Observable<YQIpModel> getRemoteIp(@Body RequestBody body);

  @POST("course/get_rate_config")
  Observable<YQGetCourseRateConfig> getCourseRateConfig(@Body RequestBody body);

  @POST("nps_product/query")
  Observable<YQNpsProductQueryModel> npsProductQuery(@Body RequestBody body);

  @POST("mob_push/add_reg")
  Observable<ResponseBody> addMobPushReg(@Body RequestBody body);

  @POST("mob_push/remove_reg")
  Observable<ResponseBody> removeMobPushReg(@Body RequestBody body);

  @POST("mob_push/add_tags")
  Observable<ResponseBody> addMobPushTags(@Body RequestBody body);

  @POST("mob_push/remove_tags")
  Observable<ResponseBody> removeMobPushTags(@Body RequestBody body);

  @POST("common/crash_log")
  Observable<ResponseBody> reportCrashLog(@Body RequestBody body);

  @POST("user/activate")
  Observable<ResponseBody> getUserActivate(@Body RequestBody body);

  @POST("meta/configs")
  Observable<ResponseBody> getMetaConfig(@Body RequestBody body);

  /**
   * ugc相关
   */
  //获取ugc状态信息接口
  @POST("product_ugc/get_ugc_status")
  Observable<YQProductUgcConfig> getUgcStatus(@Body RequestBody body);

  @POST("user/get_hx_user")
  Observable<ResponseBody> getHxUser(@Body RequestBody body);

  @POST("user/reset_hx_user")
  Observable<ResponseBody> getResetHxUser(@Body RequestBody body);

  //获取服务器时间接口
  @POST("meta/time")
  Observable<ResponseBody> getMetaTime(@Body RequestBody body);

  /**
   * The leading slash makes Retrofit resolve this path from the host root, dropping any path
   * segment in the base URL, unlike the relative paths around it.
   */
  @POST("/common/get_event_token")
  Observable<ResponseBody> getEventToken(@Body RequestBody body);

  /**
   * Same path as the direct OkHttp post in YQCenterDotRepository.send, but resolved against this
   * Retrofit instance's base URL, not BASE_URL.
   */
  @POST("event-tracking/kafka")
  Observable<ResponseBody> eventKafka(@Body RequestBody body);

  @POST("activelog/create")
  Observable<ResponseBody> activeLogCreate(@Body RequestBody body);

  @POST("nps_product/submit")
  Observable<ResponseBody> npsProductSubmit(@Body RequestBody body);

  @POST("user/send_feedback")
  Observable<ResponseBody> getUserFeedback(@Body RequestBody body);
}
