/*
 * Declares the order endpoints for Retrofit: each method POSTs the given RequestBody to a path
 * relative to the Retrofit base URL and returns an RxJava Observable that emits the reply. Typed
 * returns are built by Retrofit's converter, while the ResponseBody returns hand back the raw body
 * for the caller to read.
 */
package com.zalravia.logicprocessor.model.order;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface YQOrderApiService {
    @POST("order/my")
    Observable<YQOrderMyModel> getOrderMy(@Body RequestBody body);

    @POST("order/get")
    Observable<YQOrderGetModel> getOrderGet(@Body RequestBody body);

    @POST("order/track_express")
    Observable<YQOrderCheckExpress> getOrderTrackExpress(@Body RequestBody body);

    @POST("order/get_contract")
    Observable<YQOrderContract> getOrderContract(@Body RequestBody body);

    /**
     * Returns the raw ResponseBody, so no model is parsed; the caller has to read and close the
     * body itself.
     */
    @POST("order/refund_form_collect")
    Observable<ResponseBody> getOrderRefundFormCollect(@Body RequestBody body);

    @POST("order/order_express_list")
    Observable<YQOrderExpressListModel> getOrderExpressList(@Body RequestBody body);

    @POST("order/update_order_express")
    Observable<YQOrderUpdateExpress> getOrderUpdateExpress(@Body RequestBody body);

    @POST("order/update_express_by_user")
    Observable<ResponseBody> getOrderUpdateExpressByUser(@Body RequestBody body);

    @POST("order/set_user_receive_data")
    Observable<ResponseBody> setUserReceiveData(@Body RequestBody body);

    @POST("order/save_refund_apply")
    Observable<ResponseBody> saveOrderRefundApply(@Body RequestBody body);

    @POST("order/withdrawn_order_refund")
    Observable<ResponseBody> setWithdrawnOrderRefund(@Body RequestBody body);
}
