/*
 * Runs the purchase and payment flow for orders and store goods against a remote API. Each method
 * builds a JSON body, sends it through the shared Retrofit helper and reports the outcome to a
 * listener. The paid paths form a chain: an order is created (submitOrder or
 * getCourseCancelReservation), charge posts the payment, then either the external payment step in
 * executePingPlus runs or check is called directly, and a failed check leads to getOrderCancel.
 * Each step starts the next from inside the previous network callback, so the order id and crystal
 * amount travel as parameters. The only shared state is the lazily built singleton with its API
 * service, plus the crystal balance that check and getOrderCancel write into UserSession.
 */
package com.zalravia.logicprocessor.model.pay;

import android.content.Intent;
import android.text.TextUtils;

import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppState;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQBaseObserver;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.YQRetrofitHelper;
import com.zalravia.logicprocessor.model.common.YQExpress;
import com.zalravia.logicprocessor.model.common.YQSourceInfo;
import com.zalravia.logicprocessor.model.common.YQTargetInfoInProgress;
import com.zalravia.logicprocessor.model.order.YQOrderGetModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付中心公共类
 */
public class YQBuyGoodsRepository {

    /**
     * Payment status codes that executePingPlus passes to check and on to getOrderCancel. Only
     * PAY_SUCCESS makes the check request send client_status true, and getErrorMessage turns the
     * others into the failure text.
     */
    private static final int PAY_SUCCESS = 1;
    private static final int PAY_FAIL = 2;
    public static final int PAY_CANCEL = 3;
    private static final int PAY_INVALID = 4;
    private static final int PAY_UNKNOWN_EXCEPTION = 5;
    /**
     * Charge types passed as the type argument to getCharge and getCheck. ORDER_CHARGE pays an
     * order created earlier, and STORE_CHARGE buys a store good directly by good_id.
     */
    public static final String ORDER_CHARGE = "order";
    private static final String STORE_CHARGE = "store";

    /**
     * Set on the first getInstance call and cleared by reset.
     */
    private static YQBuyGoodsRepository INSTANCE;
    private YQBuyGoodsApiService apiService;

    private YQBuyGoodsRepository() {
        // The API service is created once for each instance, so every request from this repository
        // shares it until reset makes a new instance.
        apiService = YQRetrofitHelper.getInstance().create(YQBuyGoodsApiService.class);
    }

    public static YQBuyGoodsRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new YQBuyGoodsRepository();
        }
        return INSTANCE;
    }

    /**
     * Clears only the static reference. The next getInstance builds a new instance and a new API
     * service, while callers that still hold the old instance keep using it.
     */
    public void reset() {
        INSTANCE = null;
    }

    /**
     * Copies only the non-empty fields among segment, course, province and city, so a target with
     * all four empty yields an empty object rather than null. It returns null when targetInfo is
     * null or a put fails. Its callers check targetInfo for null first, so in practice null comes
     * only from a JSONException.
     */
    private JSONObject getTargetInfoJson(YQTargetInfoInProgress targetInfo) {
        if (targetInfo != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                if (!TextUtils.isEmpty(targetInfo.getSegment())) {
                    jsonObject.put("segment", targetInfo.getSegment());
                }
                if (!TextUtils.isEmpty(targetInfo.getCourse())) {
                    jsonObject.put("course", targetInfo.getCourse());
                }
                if (!TextUtils.isEmpty(targetInfo.getProvince())) {
                    jsonObject.put("province", targetInfo.getProvince());
                }
                if (!TextUtils.isEmpty(targetInfo.getCity())) {
                    jsonObject.put("city", targetInfo.getCity());
                }
                return jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Moves a reservation from the initial time slot id to the new one. If the response carries an
     * order, that order is paid through charge as ORDER_CHARGE. If it carries none, the change
     * needs no payment and success is reported at once.
     */
    public void getCourseCancelReservation(final YQSubmitOrder submitOrder, final YQOrderPayListener callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("free_time_id", submitOrder.getInitReservationId());
            object.put("new_free_time_id", submitOrder.getTimeReservationId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body=YQRetrofitHelper.getInstance().formatRequestBody(object);
        YQRetrofitHelper.getInstance().execute(apiService.getCourseCancelReservation(body), new YQBaseObserver<YQOrderGetModel>() {

            @Override
            protected void onSuccess(YQOrderGetModel model) {

                if (model.getOrder() != null) {
                    int orderId = model.getOrder().getId();
                    JSONObject paramsObj = new JSONObject();
                    try {
                        paramsObj.put("order_id", orderId);
                        JSONObject paymentObj = new JSONObject();
                        // Crystals go in only when the price is above zero, and channel only when
                        // more payment is needed. With a price of 0 and isNoMorePay true, the
                        // payment object is empty and charge goes straight to check with no
                        // external payment.
                        if (submitOrder.getCancelReservationCrystalPrice() > 0) {
                            paymentObj.put("crystals", submitOrder.getCancelReservationCrystalPrice());
                        }
                        if (!submitOrder.isNoMorePay()) {
                            paymentObj.put("channel", submitOrder.getPayChannel());
                        }
                        paramsObj.put("payment", paymentObj);
                        charge(paramsObj, callback, ORDER_CHARGE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Reports an error with no ApiException, because the failure happened
                        // while building the request locally and not on the server.
                        callback.onNetworkError(null);
                    }
                } else {
                    callback.onPaySuccessListener();
                }
            }

            @Override
            protected void onFailure(ApiException ex) {
                callback.onNetworkError(ex);
            }
        });
    }

    /**
     * Picks one of four request shapes. Lesson orders and general goods first create an order
     * through submitOrder. A pending order already has an id and is charged at once as
     * ORDER_CHARGE. A crystal purchase is charged as STORE_CHARGE with no order step.
     */
    public void getOrderPay(final YQSubmitOrder submitOrder, final YQOrderPayListener callback) {
        JSONObject params = new JSONObject();
        try {
            //判断是否是订购课时订单类型
            if (submitOrder.isLessonOrder()) {
                params.put("course_id", submitOrder.getId());
                params.put("lesson_id", submitOrder.getLessonId());
                params.put("client_type", "app");
                submitOrder(submitOrder, params, callback);
            } else if (submitOrder.isPendingOrder()) {
                JSONObject payment = new JSONObject();
                params.put("order_id", submitOrder.getOrderId());
                payment.put("channel", submitOrder.getPayChannel());
                params.put("payment", payment);
                charge(params, callback, ORDER_CHARGE);
            } else if (submitOrder.isCrystalOrder()) {
                // Store charges put channel at the top level, unlike order charges, which nest it
                // under payment. charge looks in both places to decide whether an external payment
                // is needed.
                params.put("good_id", submitOrder.getId());
                params.put("channel", submitOrder.getPayChannel());
                charge(params, callback, STORE_CHARGE);
            } else {
                //其他商品提交订单
                params.put(submitOrder.getIdKey(), submitOrder.getId());
                if (!TextUtils.isEmpty(submitOrder.getTypeKey())) {
                    params.put(submitOrder.getTypeKey(), submitOrder.getOrderType());
                }
                params.put("client_type", "app");
                // Address data is sent only for goods that ship something. The mobile number is
                // sent as a string, and save_express sits beside express at the top level rather
                // than inside it.
                if (submitOrder.isHasAttachment()) {
                    YQExpress express = submitOrder.getExpress();
                    JSONObject expressJson = new JSONObject();
                    expressJson.put("recipient", express.getRecipient());
                    expressJson.put("mobile", String.valueOf(express.getMobile()));
                    expressJson.put("city", express.getCity());
                    expressJson.put("express_province", express.getExpressProvince());
                    expressJson.put("express_city", express.getExpressCity());
                    expressJson.put("express_section", express.getExpressSection());
                    expressJson.put("express_village", express.getExpressVillage());
                    expressJson.put("address", express.getAddress());
                    params.put("save_express", express.isSaveExpress());
                    params.put("express", expressJson);
                }
                //选课表
                if (submitOrder.getExtraInfoMap() != null && !submitOrder.getExtraInfoMap().isEmpty()) {
                    JSONArray catelogs = getCatalogs(submitOrder.getExtraInfoMap());
                    params.put("catelogs", catelogs);
                }
                //备注的内容
                params.put("remark", submitOrder.getRemark());
                if (submitOrder.getTargetInfo() != null) {
                    // If getTargetInfoJson fails and returns null, the put removes target_info
                    // instead of sending an empty value.
                    params.put("target_info", getTargetInfoJson(submitOrder.getTargetInfo()));
                }
                if (submitOrder.getProtocolId() != 0) {
                    params.put("protocol_id", submitOrder.getProtocolId());
                }
                if (submitOrder.isCollageGroup()) {
                    params.put("course_activity_id", submitOrder.getCourseActivityId());
                    // A group-buy order always sends the activity id. The group id is added only
                    // when it is positive, so a user starting a new group sends none.
                    if (submitOrder.getCourseActivityGroupId() > 0){
                        params.put("course_activity_group_id", submitOrder.getCourseActivityGroupId());
                    }
                }
                submitOrder(submitOrder, params, callback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each map entry into an object of the form {"key": k, "value": v}. The array follows
     * the map's keySet iteration order. An exception while building it returns null, and putting
     * null then drops catelogs from the request.
     */
    private JSONArray getCatalogs(Map<String, String> values) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (String key : values.keySet()) {
                JSONObject catalog = new JSONObject();
                catalog.put("key", key);
                catalog.put("value", values.get(key));
                jsonArray.put(catalog);
            }
            return jsonArray;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Picks the order endpoint type. Course orders are checked before lesson orders. For example,
     * a course order with protocolId 7 and isDirectAgree false gives "upgrade_protocol" and gets
     * target_info. With isDirectAgree true it gives "add_course", as does protocolId 0. A lesson
     * order that is not a course order gives "add_lesson", and anything else stays "buy".
     */
    private void submitOrder(final YQSubmitOrder submitOrder, JSONObject params, final YQOrderPayListener callback) {
        String type = "buy";
        if (submitOrder.isCourseOrder()) {
            if (submitOrder.getProtocolId() != 0) {
                type = "add_course";
                if (!submitOrder.isDirectAgree()) {
                    type = "upgrade_protocol";
                }
                // For a protocol upgrade, target_info is put again here. It overwrites any
                // target_info getOrderPay already set, so the key holds a single value.
                if (!submitOrder.isDirectAgree() && submitOrder.getTargetInfo() != null) {
                    try {
                        params.put("target_info", getTargetInfoJson(submitOrder.getTargetInfo()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                type = "add_course";
            }
            // Source info is sent only for course orders, whatever the protocol case.
            if (submitOrder.getSourceInfo() != null) {
                try {
                    params.put("source_info", submitOrder.getSourceInfo().getSourceInfo());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (submitOrder.isLessonOrder()) {
            type = "add_lesson";
        }
        RequestBody body=YQRetrofitHelper.getInstance().formatRequestBody(params);
        YQRetrofitHelper.getInstance().execute(apiService.startOrderPay(type, body), new YQBaseObserver<YQOrderGetModel>() {

            @Override
            protected void onSuccess(YQOrderGetModel order) {
                //新建订单的ID
                int orderId = order.getOrder().getId();
                JSONObject paramsObj = new JSONObject();
                // Stores the new order id in the app state before payment starts, so other parts
                // of the app can refer to the order while the payment is still in progress.
                AppState.getInstance().setMapId(orderId);
                try {
                    paramsObj.put("order_id", orderId);
                    JSONObject paymentObj = new JSONObject();
                    if (submitOrder.getCrystalList() != null && !submitOrder.getCrystalList().isEmpty()) {
                        // Each list is serialized with Gson and parsed back into a JSONArray, so
                        // it nests in the payment object as a real array rather than as a quoted
                        // string.
                        JSONArray jsonArray = new JSONArray(YQGsonUtils.toJson(submitOrder.getCrystalList()));
                        paymentObj.put("crystal_list", jsonArray);
                    }
                    if (submitOrder.getVoucherList() != null && !submitOrder.getVoucherList().isEmpty()) {
                        JSONArray jsonArray = new JSONArray(YQGsonUtils.toJson(submitOrder.getVoucherList()));
                        paymentObj.put("voucher_list", jsonArray);
                    }
                    // Channel is left out when crystals, vouchers or promotions already cover the
                    // price. That absence is what makes charge skip the external payment and call
                    // check directly.
                    if (!submitOrder.isNoMorePay()) {
                        paymentObj.put("channel", submitOrder.getPayChannel());
                    }
                    if (!TextUtils.isEmpty(submitOrder.getPromotionCode())) {
                        paymentObj.put("promotion_code", submitOrder.getPromotionCode());
                    }
                    if (submitOrder.getPromotionList() != null && !submitOrder.getPromotionList().isEmpty()) {
                        JSONArray jsonArray = new JSONArray(YQGsonUtils.toJson(submitOrder.getPromotionList()));
                        paymentObj.put("promotion_list", jsonArray);
                    }
                    paramsObj.put("payment", paymentObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                charge(paramsObj, callback, ORDER_CHARGE);
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onNetworkError(e);
            }
        });
    }


    /**
     * Posts to the same charge endpoint as charge but never reads the body and runs no check step.
     * Any non-null response counts as success, and a null body triggers no callback at all.
     */
    public void payMapFreeCharge(JSONObject jsonObject, final YQOrderPayListener callback, final String type) {
        RequestBody body=YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getCharge(type,body), new YQBaseObserver<ResponseBody>() {

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                if (responseBody != null) {
                    try {
                        // The try only guards exceptions thrown by the listener's own success
                        // handler. If that handler throws, the failure callback is called instead.
                        callback.onPaySuccessListener();
                    } catch (Exception e) {
                        //如果失败会走这里
                        callback.onPayFailListener("支付失败");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onNetworkError(e);
            }
        });

    }

    /**
     * Cancels an order through the same endpoint as getOrderCancel. It reports only success or
     * failure to a plain response callback and does not update the crystal balance.
     */
    public void cancelOrder(int orderId, int amount, final YQResponseCallback callback) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("order_id", orderId);
            obj.put("amount", amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body=YQRetrofitHelper.getInstance().formatRequestBody(obj);
        YQRetrofitHelper.getInstance().execute(apiService.getOrderCancel(body), new YQBaseObserver<ResponseBody>() {

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                callback.onSuccess();
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Joins a course at no money cost. The server creates an order, and the order's price is then
     * paid in crystals through charge. Because no channel is set, charge skips external payment
     * and goes straight to check. The activity id is sent only when non-zero and the group id only
     * when positive.
     */
    public void getUserAddCourseByFree(int courseId, int activityId, int groupId, YQTargetInfoInProgress target, YQSourceInfo sourceInfo, final YQOrderPayListener callback) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("course_id", courseId);
            if (target != null) {
                obj.put("target_info", getTargetInfoJson(target));
            }
            if (activityId != 0) {
                obj.put("course_activity_id", activityId);
            }
            if (groupId > 0){
                obj.put("course_activity_group_id", groupId);
            }
            if (sourceInfo != null) {
                obj.put("source_info", sourceInfo.getSourceInfo());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body=YQRetrofitHelper.getInstance().formatRequestBody(obj);
        YQRetrofitHelper.getInstance().execute(apiService.getUserAddCourse(body), new YQBaseObserver<YQOrderGetModel>() {

            @Override
            protected void onSuccess(YQOrderGetModel order) {
                int orderId = order.getOrder().getId();
                // The price is used as the crystal amount. It also becomes the amount in any later
                // cancel request, so the server can return those crystals.
                int crystals = order.getPrice();
                JSONObject params = new JSONObject();
                try {
                    params.put("order_id", orderId);
                    JSONObject payment = new JSONObject();
                    payment.put("crystals", crystals);
                    params.put("payment", payment);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                charge(params, callback, ORDER_CHARGE);
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onNetworkError(e);
            }
        });
    }

    /**
     * A single request with no order or charge step. The callback hears only whether the server
     * accepted the privilege join.
     */
    public void getUserAddCourseByPrivilege(int courseId, int activityId, YQTargetInfoInProgress target, final YQResponseCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("course_id", courseId);
            if (target != null) {
                params.put("target_info", getTargetInfoJson(target));
            }
            if (activityId != 0) {
                params.put("course_activity_id", activityId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body=YQRetrofitHelper.getInstance().formatRequestBody(params);
        YQRetrofitHelper.getInstance().execute(apiService.getUserAddCourseByPrivilege(body), new YQBaseObserver<ResponseBody>() {

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                callback.onSuccess();
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Like the privilege join, but vip_id is always sent, even when it is zero. The activity id is
     * sent only when non-zero.
     */
    public void getUserAddCourseByVIP(int courseId, int activityId, int vipId, YQTargetInfoInProgress targetInfo, final YQResponseCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("course_id", courseId);
            params.put("vip_id", vipId);
            if (targetInfo != null) {
                params.put("target_info", getTargetInfoJson(targetInfo));
            }
            if (activityId != 0) {
                params.put("course_activity_id", activityId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body=YQRetrofitHelper.getInstance().formatRequestBody(params);
        YQRetrofitHelper.getInstance().execute(apiService.addCourseByVip(body), new YQBaseObserver<ResponseBody>() {

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                callback.onSuccess();
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }
        });
    }

    public void getUserAddLessonByPrivilege(int courseId, int lessonId, final YQResponseCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("course_id", courseId);
            params.put("lesson_id", lessonId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body=YQRetrofitHelper.getInstance().formatRequestBody(params);
        YQRetrofitHelper.getInstance().execute(apiService.getUserAddLessonByPrivilege(body), new YQBaseObserver<ResponseBody>() {

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                callback.onSuccess();
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * vip_id is sent only when positive. The clazzId argument is sent as course_id and courseId as
     * lesson_id.
     */
    public void addLessonByVip(int clazzId, int courseId, int vipId, final YQResponseCallback callback) {
        JSONObject params = new JSONObject();
        try {
            if (vipId > 0) {
                params.put("vip_id", vipId);
            }
            params.put("course_id", clazzId);
            params.put("lesson_id", courseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body=YQRetrofitHelper.getInstance().formatRequestBody(params);
        YQRetrofitHelper.getInstance().execute(apiService.addLessonByVip(body), new YQBaseObserver<ResponseBody>() {

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                callback.onSuccess();
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * 支付接口
     *
     * @param chargeJson json数据
     * @param listener   回调
     */
    public void charge(JSONObject chargeJson, final YQOrderPayListener listener, final String type) {
        // Posts the payment for a charge type. From the response it reads the order id and the
        // charge string that the external payment step needs. A null response body ends the flow
        // with no callback, and read or parse errors are reported as a network error with a new
        // ApiException.
        RequestBody body=YQRetrofitHelper.getInstance().formatRequestBody(chargeJson);
        YQRetrofitHelper.getInstance().execute(apiService.getCharge(type,body), new YQBaseObserver<ResponseBody>() {

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                if (responseBody != null) {
                    try {
                        String result = responseBody.string();
                        JSONObject resultObj = new JSONObject(result);
                        int orderId = resultObj.optJSONObject("order").optInt("id");
                        // The crystals value is read from the top level of chargeJson, or else from
                        // payment, and is carried through check into the cancel request as its amount.
                        JSONObject paymentJson = chargeJson.optJSONObject("payment");
                        // For example, a payment of {"crystals":30,"channel":"x"} gives 30. A
                        // store charge that has neither a top-level crystals value nor a payment
                        // object gives 0.
                        int crystals = chargeJson.optInt("crystals", paymentJson != null ? paymentJson.optInt("crystals") : 0);
                        // The top-level channel is the store-charge shape built in getOrderPay.
                        // The nested one is the order-charge shape.
                        if (chargeJson.has("channel")) {
                            //发起支付
                            executePingPlus(orderId, crystals, resultObj.optJSONObject("order").optString("charge"), type, listener);
                        } else if (chargeJson.optJSONObject("payment").has("channel")) {
                            executePingPlus(orderId, crystals, resultObj.optJSONObject("order").optString("charge"), type, listener);
                        } else {
                            //无需第三方支付，直接校验订单
                            check(orderId, crystals, PAY_SUCCESS, type, listener);
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        listener.onNetworkError(new ApiException());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onNetworkError(new ApiException());
                    }
                }
            }

            @Override
            protected void onFailure(ApiException e) {
                listener.onNetworkError(e);
            }
        });

    }

    /**
     * Hands the charge string to the listener, which runs the external payment and later returns
     * the result Intent through onPingPlusCallback. The pay_result strings success, fail, cancel
     * and invalid map to the matching status before check runs. A missing Intent or missing extras
     * is checked as PAY_UNKNOWN_EXCEPTION.
     */
    private void executePingPlus(final int orderId, final int crystals, final String chargeInfo, final String type, final YQOrderPayListener listener) {
        listener.onPingPayListener(chargeInfo, new YQPingPlusResponseListener() {
            @Override
            public void onPingPlusCallback(Intent data) {
                if (data != null && data.getExtras() != null) {
                    // Defaults to an empty string, because a switch on a null String throws a
                    // NullPointerException.
                    String result = data.getExtras().getString("pay_result", "");
                    String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                    String extraMsg = data.getExtras().getString("extra_msg"); // 一般不用管
                    switch (result) {
                        case "success":
                            check(orderId, crystals, PAY_SUCCESS, type, listener);
                            break;
                        case "fail":
                            check(orderId, crystals, PAY_FAIL, type, listener);
                            break;
                        case "cancel":
                            check(orderId, crystals, PAY_CANCEL, type, listener);
                            break;
                        case "invalid":
                            check(orderId, crystals, PAY_INVALID, type, listener);
                            break;
                        default:
                            break;

                    }
                } else {
                    check(orderId, crystals, PAY_UNKNOWN_EXCEPTION, type, listener);
                }
            }
        });
    }


    /**
     * Asks the server to confirm the order. client_status reports what the client saw, but the
     * decision comes from the server's order_success. For example, an external payment cancelled
     * by the user sends client_status false. If the server then returns order_success false,
     * getOrderCancel reports the cancel message.
     */
    private void check(final int orderId, final int crystals, final int status, final String type, final YQOrderPayListener listener) {
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", orderId);
            //仅支付成功时为true
            object.put("client_status", status == PAY_SUCCESS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body=YQRetrofitHelper.getInstance().formatRequestBody(object);
        YQRetrofitHelper.getInstance().execute(apiService.getCheck(type,body), new YQBaseObserver<ResponseBody>() {

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                // Starts false, so a null body, an unreadable body or bad JSON all lead to
                // cancelling the order in the finally block.
                boolean orderSuccess = false;
                try {
                    if (responseBody != null) {
                        String result = responseBody.string();
                        JSONObject checkJSON = new JSONObject(result);
                        orderSuccess = checkJSON.optBoolean("order_success");
                        // The crystal balance is updated only when the response includes it, so
                        // the session keeps its old value otherwise.
                        if (checkJSON.has("crystals")) {
                            int newCrystals = checkJSON.optInt("crystals");
                            UserSession.getInstance().setCrystals(newCrystals);
                        }
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (JSONException e2) {
                    e2.printStackTrace();
                } finally {
                    // Running in finally guarantees that a successful server response always ends
                    // in either the success callback or a cancel request, even when parsing
                    // failed.
                    if (orderSuccess) {
                        listener.onPaySuccessListener();
                    } else {
                        //订单取消
                        getOrderCancel(orderId, crystals, status, listener);
                    }
                }
            }

            @Override
            protected void onFailure(ApiException e) {
                listener.onNetworkError(e);
            }
        });
    }

    /**
     * Cancels the unpaid order and sends the crystal amount carried from charge, so the server can
     * return those crystals. It then updates the session balance if the response has one. The
     * failure callback runs in finally with the message for the original status, even when the
     * body cannot be parsed. A network failure reports onNetworkError instead.
     */
    private void getOrderCancel(int orderId, int amount, final int status, final YQOrderPayListener callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("order_id", orderId);
            params.put("amount", amount);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body=YQRetrofitHelper.getInstance().formatRequestBody(params);
        YQRetrofitHelper.getInstance().execute(apiService.getOrderCancel(body), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody responseBody) {
                try {
                    if (responseBody != null) {
                        String result = responseBody.string();
                        JSONObject checkJSON = new JSONObject(result);
                        if (checkJSON.has("crystals")) {
                            int crystals = checkJSON.optInt("crystals");
                            UserSession.getInstance().setCrystals(crystals);
                        }
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (JSONException e2) {
                    e2.printStackTrace();
                } finally {
                    callback.onPayFailListener(getErrorMessage(status));
                }
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onNetworkError(e);
            }
        });

    }

    /**
     * PAY_SUCCESS and PAY_UNKNOWN_EXCEPTION both fall to the default message. For example, a
     * payment the client saw as successful but the server did not confirm ends here with status
     * PAY_SUCCESS and gets the generic exception text.
     */
    private String getErrorMessage(int status) {
        switch (status) {
            case PAY_FAIL:
                return "支付失败";
            case PAY_CANCEL:
                return "支付取消";
            case PAY_INVALID:
                return "支付无效";
            default:
                return "支付异常";
        }
    }
}
