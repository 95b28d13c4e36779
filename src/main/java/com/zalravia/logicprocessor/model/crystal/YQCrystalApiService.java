package com.zalravia.logicprocessor.model.crystal;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints for crystals, store, sign-in and tasks. Each call POSTs a prebuilt
 * RequestBody to a path relative to the base URL and returns a Observable stream. exchange, receiveAward
 * and isExchange return the raw ResponseBody, so callers must parse it themselves.
 */
public interface YQCrystalApiService {
    /**
     * 商品列表
     */
    @POST("crystal_goods/get_goods")
    Observable<YQCrystalGoodsModel> getGoods(@Body RequestBody requestBody);

    /**
     * 商店列表
     */
    @POST("store/lists")
    Observable<YQStoreListsModel> getStoreLists(@Body RequestBody requestBody);

    /**
     * 水晶日志
     */
    @POST("user/crystals_log")
    Observable<YQLogModel> getCrystalsLog(@Body RequestBody requestBody);

    /**
     * 商品兑换
     */
    @POST("crystal_goods/exchange")
    Observable<ResponseBody> exchange(@Body RequestBody requestBody);

    /**
     * 获取签到活动
     */
    @POST("sign_in/get_activity")
    Observable<YQSignInActivityListModel> getSignInActivity(@Body RequestBody requestBody);

    /**
     * 领取签到奖励
     */
    @POST("sign_in/receive_award")
    Observable<ResponseBody> receiveAward(@Body RequestBody requestBody);

    /**
     * 获取签到日历
     */
    @POST("sign_in/get_calendar")
    Observable<YQSignInCalendarModel> getCalendar(@Body RequestBody requestBody);

    /**
     * 获取任务
     */
    @POST("task/get")
    Observable<YQTaskGetModel> getTask(@Body RequestBody requestBody);

    /**
     * 获取所有任务
     */
    @POST("task/get_all")
    Observable<YQTaskGetModel> taskGetAll(@Body RequestBody requestBody);

    /**
     * 获取自己的任务
     */
    @POST("task/my")
    Observable<YQTaskMyModel> getTaskMy(@Body RequestBody requestBody);

    /**
     * 是否可以兑换
     */
    @POST("crystal_goods/is_exchange")
    Observable<ResponseBody> isExchange(@Body RequestBody requestBody);

}
