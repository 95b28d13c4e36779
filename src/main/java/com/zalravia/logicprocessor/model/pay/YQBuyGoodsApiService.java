/*
 * Declares Retrofit POST endpoints that return RxJava Observables; with Retrofit's RxJava adapter,
 * a request is sent on each subscription, not when the method is called. Endpoints typed
 * ResponseBody hand the raw body to the caller to parse and close, while those typed
 * YQOrderGetModel are decoded by the configured Retrofit converter.
 */
package com.zalravia.logicprocessor.model.pay;

import com.zalravia.logicprocessor.model.order.YQOrderGetModel;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface YQBuyGoodsApiService {
  /**
   * The type argument fills the {type} segment and is URL-encoded, so a type of "order" posts to
   * "order/charge" relative to the base URL.
   */
  @POST("{type}/charge") Observable<ResponseBody> getCharge(@Path("type") String type, @Body RequestBody body);

  /**
   * 取消支付
   * */
  @POST("order/cancel") Observable<ResponseBody> getOrderCancel(@Body RequestBody body);

  /**
   * 支付完成后核对支付
   * */
  @POST("{type}/check") Observable<ResponseBody> getCheck(@Path("type") String type, @Body RequestBody body);

  @POST("user/{type}") Observable<YQOrderGetModel> startOrderPay(@Path("type") String type, @Body RequestBody body);

  // 增加课程
  @POST("user/add_course") Observable<YQOrderGetModel> getUserAddCourse(@Body RequestBody body);

  // 通过课程包预约直播课程
  @POST("user/add_lesson_by_privilege") Observable<ResponseBody> getUserAddLessonByPrivilege(
      @Body RequestBody body);

  // 取消预约
  @POST("course/cancel_reservation") Observable<YQOrderGetModel> getCourseCancelReservation(
      @Body RequestBody body);

  @POST("user/add_course_by_vip") Observable<ResponseBody> addCourseByVip(@Body RequestBody body);

  @POST("user/add_course_by_privilege") Observable<ResponseBody> getUserAddCourseByPrivilege(
      @Body RequestBody body);

  @POST("user/add_lesson_by_vip") Observable<ResponseBody> addLessonByVip(@Body RequestBody body);
}
