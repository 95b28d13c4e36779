/*
 * Declares the Retrofit endpoints used by YQCommodityRepository. Each method POSTs a ready-made
 * RequestBody to a path relative to the Retrofit base URL and returns an RxJava Observable of the
 * Gson-parsed response.
 */
package com.zalravia.logicprocessor.model.commodity;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface YQCommodityApiService {

    // 获取商品列表lists
    @POST("commodity/lists")
    Observable<YQCommodityListsModel> getCommodityList(@Body RequestBody requestBody);

    // 获取商品详情
    @POST("commodity/query")
    Observable<YQCommodityQuery> getCommodityQuery(@Body RequestBody requestBody);

    // 获取ab模型列表
    @POST("common/ab_model_list")
    Observable<YQCommonAbModelList> commonAbModelList(@Body RequestBody requestBody);

    // 获取ab模型
    @POST("common/ab_model_query")
    Observable<YQCommonAbTestQuery> commonAbTestQuery(@Body RequestBody requestBody);


    /**
     * Returns the raw body, which the repository parses into a JSONObject itself.
     */
    @POST("common/get_operation_report")
    Observable<ResponseBody> getCommonOperationReport(@Body RequestBody requestBody);

    // 获取上传OSS token
    @POST("common/sts_image_token")
    Observable<YQOSSToken> getOssToken(@Body RequestBody requestBody);

}
