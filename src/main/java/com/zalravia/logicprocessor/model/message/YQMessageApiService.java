/*
 * Declares the Retrofit endpoints for ads and user messages. Each endpoint is a POST that takes a
 * prebuilt RequestBody and returns an RxJava Observable, which runs the call when it is subscribed
 * to. Only getUserMessages is decoded into YQUserMessagesModel; every other call yields the raw
 * ResponseBody, which the caller must read and parse itself.
 */
package com.zalravia.logicprocessor.model.message;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface YQMessageApiService {
    @POST("meta/ads")
    Observable<ResponseBody> getMetaAds(@Body RequestBody requestBody);

    @POST("meta/ads_targets")
    Observable<ResponseBody> getMetaAdsTargets(@Body RequestBody requestBody);

    @POST("user/messages")
    Observable<YQUserMessagesModel> getUserMessages(@Body RequestBody requestBody);

    @POST("user/read_messages")
    Observable<ResponseBody> getUserReadMessage(@Body RequestBody requestBody);

    @POST("user/delete_messages")
    Observable<ResponseBody> userDeleteMessages(@Body RequestBody requestBody);

    @POST("message/check_new_message")
    Observable<ResponseBody> getMessageCheckNewMessage(@Body RequestBody requestBody);

    @POST("ad/query_by_ids")
    Observable<ResponseBody> getAdQueryByIds(@Body RequestBody requestBody);

    @POST("ad/exposure")
    Observable<ResponseBody> adExposure(@Body RequestBody requestBody);

    @POST("ad/operate")
    Observable<ResponseBody> adOperate(@Body RequestBody requestBody);
}
