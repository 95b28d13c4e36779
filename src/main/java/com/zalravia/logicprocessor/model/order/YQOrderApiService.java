package com.zalravia.logicprocessor.model.order;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import q.a.b0;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Order endpoints, each a POST with a JSON RequestBody and a path relative to the Retrofit base
 * URL. Calls typed with ResponseBody return the raw body without mapping it to a model.
 */
public interface YQOrderApiService {
    @POST("order/my")
    b0<YQOrderMyModel> getOrderMy(@Body RequestBody body);

    @POST("order/get")
    b0<YQOrderGetModel> getOrderGet(@Body RequestBody body);

    @POST("order/track_express")
    b0<YQOrderCheckExpress> getOrderTrackExpress(@Body RequestBody body);

    @POST("order/get_contract")
    b0<YQOrderContract> getOrderContract(@Body RequestBody body);

    @POST("order/refund_form_collect")
    b0<ResponseBody> getOrderRefundFormCollect(@Body RequestBody body);

    @POST("order/order_express_list")
    b0<YQOrderExpressListModel> getOrderExpressList(@Body RequestBody body);

    @POST("order/update_order_express")
    b0<YQOrderUpdateExpress> getOrderUpdateExpress(@Body RequestBody body);

    @POST("order/update_express_by_user")
    b0<ResponseBody> getOrderUpdateExpressByUser(@Body RequestBody body);

    @POST("order/set_user_receive_data")
    b0<ResponseBody> setUserReceiveData(@Body RequestBody body);

    @POST("order/save_refund_apply")
    b0<ResponseBody> saveOrderRefundApply(@Body RequestBody body);

    @POST("order/withdrawn_order_refund")
    b0<ResponseBody> setWithdrawnOrderRefund(@Body RequestBody body);
}
