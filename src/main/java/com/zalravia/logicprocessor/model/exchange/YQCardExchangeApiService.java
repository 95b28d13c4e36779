/*
 * Declares the Retrofit POST endpoints for reading card recharge logs and redeeming a card key.
 * Each endpoint takes a prebuilt request body and returns an RxJava Observable of the parsed
 * model.
 */
package com.zalravia.logicprocessor.model.exchange;

import okhttp3.RequestBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface YQCardExchangeApiService {
    /**
     * 获取充值log接口
     */
    @POST("card/logs")
    Observable<YQCardLogsModel> getCardLogs(@Body RequestBody requestBody);

    /**
     * 卡密兑换
     */
    @POST("card/exchange")
    Observable<YQCardExchangeModel> getCardExchange(@Body RequestBody requestBody);

}
