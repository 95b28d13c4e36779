package com.zalravia.logicprocessor.model.voucher;

import okhttp3.RequestBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 优惠券API
 */
public interface YQVoucherApiService {

    /**
     * 获取我的 优惠券列表
     *
     * @param request
     *
     * @return
     */
    @POST("voucher/my")
    Observable<YQVoucherMyModel> getVoucherMy(@Body RequestBody request);

    /**
     * 协议优惠券查询对应课程id
     *
     * @param request
     *
     * @return
     */
    @POST("protocol/get_course_ids")
    Observable<YQProtocolGetCourseIdsModel> getProtocolCourseIds(@Body RequestBody request);

    /**
     * 优惠券查询
     *
     * @param request
     *
     * @return
     */
    @POST("voucher/query")
    Observable<YQVoucherData> voucherQuery(@Body RequestBody request);

}
