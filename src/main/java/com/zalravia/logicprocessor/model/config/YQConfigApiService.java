package com.zalravia.logicprocessor.model.config;

import com.zalravia.base.model.WorkTimeRule;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import q.a.b0;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints. Each one posts a RequestBody and returns b0 of the response type. Calls
 * returning ResponseBody leave parsing to the caller.
 */
public interface YQConfigApiService {
  @POST("common/work_time")
  b0<WorkTimeRule> getWorkTime(@Body RequestBody body);

  @POST("common/get_remote_addr")
  b0<YQIpModel> getRemoteIp(@Body RequestBody body);

  @POST("course/get_rate_config")
  b0<YQGetCourseRateConfig> getCourseRateConfig(@Body RequestBody body);

  @POST("nps_product/query")
  b0<YQNpsProductQueryModel> npsProductQuery(@Body RequestBody body);

  @POST("mob_push/add_reg")
  b0<ResponseBody> addMobPushReg(@Body RequestBody body);

  @POST("mob_push/remove_reg")
  b0<ResponseBody> removeMobPushReg(@Body RequestBody body);

  @POST("mob_push/add_tags")
  b0<ResponseBody> addMobPushTags(@Body RequestBody body);

  @POST("mob_push/remove_tags")
  b0<ResponseBody> removeMobPushTags(@Body RequestBody body);

  @POST("common/crash_log")
  b0<ResponseBody> reportCrashLog(@Body RequestBody body);

  @POST("user/activate")
  b0<ResponseBody> getUserActivate(@Body RequestBody body);

  @POST("meta/configs")
  b0<ResponseBody> getMetaConfig(@Body RequestBody body);

  /**
   * ugc相关
   */
  //获取ugc状态信息接口
  @POST("product_ugc/get_ugc_status")
  b0<YQProductUgcConfig> getUgcStatus(@Body RequestBody body);

  @POST("user/get_hx_user")
  b0<ResponseBody> getHxUser(@Body RequestBody body);

  @POST("user/reset_hx_user")
  b0<ResponseBody> getResetHxUser(@Body RequestBody body);

  //获取服务器时间接口
  @POST("meta/time")
  b0<ResponseBody> getMetaTime(@Body RequestBody body);

  /**
   * The leading "/" makes Retrofit resolve this path from the host root rather than under the base
   * URL's path.
   */
  @POST("/common/get_event_token")
  b0<ResponseBody> getEventToken(@Body RequestBody body);

  /**
   * Same path as YQCenterDotRepository.send, but resolved against the Retrofit base URL rather
   * than BASE_URL.
   */
  @POST("event-tracking/kafka")
  b0<ResponseBody> eventKafka(@Body RequestBody body);

  @POST("activelog/create")
  b0<ResponseBody> activeLogCreate(@Body RequestBody body);

  @POST("nps_product/submit")
  b0<ResponseBody> npsProductSubmit(@Body RequestBody body);

  @POST("user/send_feedback")
  b0<ResponseBody> getUserFeedback(@Body RequestBody body);
}
