package com.zalravia.logicprocessor.model.message;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import q.a.b0;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints, relative to the base URL, each posting a body built by the caller. Only
 * getUserMessages is parsed into a model; the rest return the raw ResponseBody for the caller to
 * read.
 */
public interface YQMessageApiService {
    @POST("meta/ads")
    b0<ResponseBody> getMetaAds(@Body RequestBody requestBody);

    @POST("meta/ads_targets")
    b0<ResponseBody> getMetaAdsTargets(@Body RequestBody requestBody);

    @POST("user/messages")
    b0<YQUserMessagesModel> getUserMessages(@Body RequestBody requestBody);

    @POST("user/read_messages")
    b0<ResponseBody> getUserReadMessage(@Body RequestBody requestBody);

    @POST("user/delete_messages")
    b0<ResponseBody> userDeleteMessages(@Body RequestBody requestBody);

    @POST("message/check_new_message")
    b0<ResponseBody> getMessageCheckNewMessage(@Body RequestBody requestBody);

    @POST("ad/query_by_ids")
    b0<ResponseBody> getAdQueryByIds(@Body RequestBody requestBody);

    @POST("ad/exposure")
    b0<ResponseBody> adExposure(@Body RequestBody requestBody);

    @POST("ad/operate")
    b0<ResponseBody> adOperate(@Body RequestBody requestBody);
}
