package com.zalravia.logicprocessor.model.crystal;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import q.a.b0;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints for crystals, store, sign-in and tasks. Each call POSTs a prebuilt
 * RequestBody to a path relative to the base URL and returns a b0 stream. exchange, receiveAward
 * and isExchange return the raw ResponseBody, so callers must parse it themselves.
 */
public interface YQCrystalApiService {
    /**
     * 商品列表
     */
    @POST("crystal_goods/get_goods")
    b0<YQCrystalGoodsModel> getGoods(@Body RequestBody requestBody);

    /**
     * 商店列表
     */
    @POST("store/lists")
    b0<YQStoreListsModel> getStoreLists(@Body RequestBody requestBody);

    /**
     * 水晶日志
     */
    @POST("user/crystals_log")
    b0<YQLogModel> getCrystalsLog(@Body RequestBody requestBody);

    /**
     * 商品兑换
     */
    @POST("crystal_goods/exchange")
    b0<ResponseBody> exchange(@Body RequestBody requestBody);

    /**
     * 获取签到活动
     */
    @POST("sign_in/get_activity")
    b0<YQSignInActivityListModel> getSignInActivity(@Body RequestBody requestBody);

    /**
     * 领取签到奖励
     */
    @POST("sign_in/receive_award")
    b0<ResponseBody> receiveAward(@Body RequestBody requestBody);

    /**
     * 获取签到日历
     */
    @POST("sign_in/get_calendar")
    b0<YQSignInCalendarModel> getCalendar(@Body RequestBody requestBody);

    /**
     * 获取任务
     */
    @POST("task/get")
    b0<YQTaskGetModel> getTask(@Body RequestBody requestBody);

    /**
     * 获取所有任务
     */
    @POST("task/get_all")
    b0<YQTaskGetModel> taskGetAll(@Body RequestBody requestBody);

    /**
     * 获取自己的任务
     */
    @POST("task/my")
    b0<YQTaskMyModel> getTaskMy(@Body RequestBody requestBody);

    /**
     * 是否可以兑换
     */
    @POST("crystal_goods/is_exchange")
    b0<ResponseBody> isExchange(@Body RequestBody requestBody);

}
