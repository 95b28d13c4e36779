/*
 * Sends the order and refund requests to the server and passes each result back through a
 * caller-supplied callback. One lazily created instance holds the Retrofit service made by
 * YQRetrofitHelper. Each method builds a JSONObject body, turns it into a RequestBody with
 * formatRequestBody, runs it through YQRetrofitHelper.execute, and gives a YQBaseObserver that
 * forwards onFailure and onSuccess to the callback. getProtocolFormComponent differs in two ways:
 * it checks the network first and parses the raw response itself. reset drops the shared instance,
 * so the next getInstance builds a new service.
 */
package com.zalravia.logicprocessor.model.order;

import android.text.TextUtils;

import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQBaseObserver;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.YQRetrofitHelper;
import com.zalravia.logicprocessor.model.common.YQExpress;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class YQOrderRepository {
    /**
     * Shared instance created on first getInstance and cleared by reset.
     */
    private static YQOrderRepository INSTANCE;
    /**
     * Created once in the constructor, so each instance, including one built after reset, has its
     * own service proxy.
     */
    private YQOrderApiService apiService;

    private YQOrderRepository() {
        apiService = YQRetrofitHelper.getInstance().create(YQOrderApiService.class);
    }

    /**
     * Builds the repository on first call and returns the same object until reset sets INSTANCE
     * back to null.
     */
    public static YQOrderRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new YQOrderRepository();
        }

        return INSTANCE;
    }

    /**
     * Sends {"order_id": orderId} and hands the parsed YQOrderExpressListModel, or the
     * ApiException, to the callback unchanged.
     */
    public void getExpressList(int orderId, YQICourseCallback<YQOrderExpressListModel> callback) {
        JSONObject requestJson = new JSONObject();

        // A JSONException is only printed; the request still goes out with whatever keys were put
        // before it.
        try {
            requestJson.put("order_id", orderId);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQRetrofitHelper.getInstance().execute(apiService.getOrderExpressList(body), new YQBaseObserver<YQOrderExpressListModel>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(YQOrderExpressListModel orderExpressListModel) {
                callback.onSuccess(orderExpressListModel);
            }
        });
    }

    /**
     * org.json drops a key whose value is null, so a null protocolNumber sends a body without
     * "protocol_number".
     */
    public void getOrderContract(String protocolNumber, YQICourseCallback<YQOrderContract> callback) {
        JSONObject requestJson = new JSONObject();

        try {
            requestJson.put("protocol_number", protocolNumber);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQRetrofitHelper.getInstance().execute(apiService.getOrderContract(body), new YQBaseObserver<YQOrderContract>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(YQOrderContract orderContract) {
                callback.onSuccess(orderContract);
            }
        });
    }

    /**
     * Same shape as getExpressList with the same "order_id" body, but calls getOrderGet and
     * returns a YQOrderGetModel.
     */
    public void getOrderGet(int orderId, YQICourseCallback<YQOrderGetModel> callback) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("order_id", orderId);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQRetrofitHelper.getInstance().execute(apiService.getOrderGet(body), new YQBaseObserver<YQOrderGetModel>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(YQOrderGetModel orderGetModel) {
                callback.onSuccess(orderGetModel);
            }
        });
    }

    /**
     * Takes no parameters, so the body is an empty JSON object {}.
     */
    public void getOrderMy(YQICourseCallback<YQOrderMyModel> callback) {
        JSONObject requestJson = new JSONObject();
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQRetrofitHelper.getInstance().execute(apiService.getOrderMy(body), new YQBaseObserver<YQOrderMyModel>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(YQOrderMyModel orderMyModel) {
                callback.onSuccess(orderMyModel);
            }
        });
    }

    /**
     * Sends {"order_id": orderId} to the express tracking call and returns the YQOrderCheckExpress
     * as parsed.
     */
    public void getOrderTrackExpress(int orderId, YQICourseCallback<YQOrderCheckExpress> callback) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("order_id", orderId);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQRetrofitHelper.getInstance().execute(apiService.getOrderTrackExpress(body), new YQBaseObserver<YQOrderCheckExpress>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(YQOrderCheckExpress orderCheckExpress) {
                callback.onSuccess(orderCheckExpress);
            }
        });
    }

    /**
     * Sends a nested "express" object plus save_express true and the order_id.
     * YQResponseCallback.onSuccess takes no argument, so the response body is discarded and the
     * caller learns only that the call succeeded.
     */
    public void getOrderUpdateExpressByUserModel(YQExpress express, int orderId, YQResponseCallback callback) {
        JSONObject requestJson = new JSONObject();
        JSONObject expressJson = new JSONObject();

        try {
            expressJson.put("recipient", express.getRecipient());
            // String.valueOf makes the mobile a JSON string whatever type getMobile returns.
            expressJson.put("mobile", String.valueOf(express.getMobile()));


            // The combined "city" joins the parts with no separator. For example, province "A",
            // city "B" and section "C" give "ABC", and a non-empty village "D" makes it "ABCD"; an
            // empty village is left off.
            if (!TextUtils.isEmpty(express.getExpressVillage())) {
                expressJson.put("city", express.getExpressProvince() + express.getExpressCity() + express.getExpressSection() + express.getExpressVillage());
            } else {
                expressJson.put("city", express.getExpressProvince() + express.getExpressCity() + express.getExpressSection());
            }
            // The parts are also sent one by one; express_village goes out even when empty, or is
            // dropped if null.
            expressJson.put("express_city", express.getExpressCity());
            expressJson.put("express_province", express.getExpressProvince());
            expressJson.put("express_section", express.getExpressSection());
            expressJson.put("express_village", express.getExpressVillage());


            expressJson.put("address", express.getAddress());

            requestJson.put("save_express", true);
            requestJson.put("express", expressJson);
            requestJson.put("order_id", orderId);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQRetrofitHelper.getInstance().execute(apiService.getOrderUpdateExpressByUser(body),
                new YQBaseObserver<ResponseBody>() {
                    @Override
                    protected void onFailure(ApiException exception) {

                        callback.onFailure(exception);
                    }

                    @Override
                    protected void onSuccess(ResponseBody responseBody) {

                        callback.onSuccess();
                    }
                });
    }

    /**
     * Fetches a form definition and builds YQOrderRefundFormCollectModel from the raw response
     * instead of letting the observer parse it.
     */
    public void getProtocolFormComponent(int formCollectId, YQICourseCallback<YQOrderRefundFormCollectModel> callback) {
        // Nothing is sent when NetworkUtils reports no network; the caller gets a failure instead.
        if (!NetworkUtils.isNetworkAvailable()) {
            // The ApiException carries no cause, so the caller cannot tell this case from other
            // failures by the exception alone.
            callback.onFailure(new ApiException());
            return;
        }

        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("form_collect_id", formCollectId);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQRetrofitHelper.getInstance().execute(apiService.getOrderRefundFormCollect(body), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                try {
                    // The response body can be read only once, so it is read into a string before
                    // parsing.
                    String string = responseBody.string();

                    JSONObject jsonObject = new JSONObject(string);
                    YQOrderRefundFormCollectModel model = new YQOrderRefundFormCollectModel();
                    // optJSONArray gives null when "components" is missing or is not an array, so
                    // the model may be handed null components and still be reported as success.
                    model.setComponents(jsonObject.optJSONArray("components"));
                    callback.onSuccess(model);
                } catch (IOException | JSONException exception) {
                    exception.printStackTrace();
                    callback.onFailure(new ApiException(exception));
                }
            }
        });
    }

    /**
     * Builds the same express object as getOrderUpdateExpressByUserModel but keys the request by
     * order_express_id, calls a different endpoint and returns the parsed YQOrderUpdateExpress.
     */
    public void getUpdateOrderExpress(YQExpress express, int orderExpressId, YQICourseCallback<YQOrderUpdateExpress> callback) {
        JSONObject requestJson = new JSONObject();
        JSONObject expressJson = new JSONObject();

        try {
            expressJson.put("recipient", express.getRecipient());
            expressJson.put("mobile", String.valueOf(express.getMobile()));


            if (!TextUtils.isEmpty(express.getExpressVillage())) {
                expressJson.put("city", express.getExpressProvince() + express.getExpressCity() + express.getExpressSection() + express.getExpressVillage());
            } else {
                expressJson.put("city", express.getExpressProvince() + express.getExpressCity() + express.getExpressSection());
            }
            expressJson.put("express_city", express.getExpressCity());
            expressJson.put("express_province", express.getExpressProvince());
            expressJson.put("express_section", express.getExpressSection());
            expressJson.put("express_village", express.getExpressVillage());

            expressJson.put("address", express.getAddress());

            requestJson.put("save_express", true);
            requestJson.put("express", expressJson);
            requestJson.put("order_express_id", orderExpressId);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQRetrofitHelper.getInstance().execute(apiService.getOrderUpdateExpress(body), new YQBaseObserver<YQOrderUpdateExpress>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(YQOrderUpdateExpress orderUpdateExpress) {
                callback.onSuccess(orderUpdateExpress);
            }
        });
    }

    /**
     * Only clears the shared reference; a caller still holding the old instance can keep using it
     * and its service, while getInstance will build a new one.
     */
    public void reset() {
        INSTANCE = null;
    }

    /**
     * Sends the order and object identifiers with the filled form values under
     * "form_component_data". The raw ResponseBody goes to the callback unparsed.
     */
    public void saveProtocolData(int orderId, int objectId, int objectType, int refundApplyId, Map<String, Object> formComponentData, YQICourseCallback<ResponseBody> callback) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("order_id", orderId);
            requestJson.put("object_id", objectId);
            requestJson.put("object_type", objectType);
            requestJson.put("refund_apply_id", refundApplyId);

            JSONObject formComponentDataJson = new JSONObject();
            for (Map.Entry<String, Object> entry : formComponentData.entrySet()) {
                // Leaves out null values and values equal to the empty string. For example,
                // {"name":"x","note":"","age":null} is sent as {"name":"x"}. A value of " " or 0
                // is kept, because only an exact "" is matched.
                if (!(entry.getValue() == null || entry.getValue().equals(""))) {
                    formComponentDataJson.put(entry.getKey(), entry.getValue());
                }
            }
            requestJson.put("form_component_data", formComponentDataJson);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQRetrofitHelper.getInstance().execute(apiService.saveOrderRefundApply(body), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                callback.onSuccess(responseBody);
            }
        });
    }

    /**
     * Sends refund_id and courier_number to the same setUserReceiveData endpoint that the account
     * overload below uses; only the body keys differ.
     */
    public void setUserReceiveData(int refundId, String courierNumber, YQICourseCallback<ResponseBody> callback) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("refund_id", refundId);
            requestJson.put("courier_number", courierNumber);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQRetrofitHelper.getInstance().execute(apiService.setUserReceiveData(body), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                callback.onSuccess(responseBody);
            }
        });
    }

    /**
     * Withdraws by refund_id; the overload below calls the same endpoint but identifies the target
     * by object_id and object_type instead.
     */
    public void setWithdrawnOrderRefund(int refundId, YQICourseCallback<ResponseBody> callback) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("refund_id", refundId);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQRetrofitHelper.getInstance().execute(apiService.setWithdrawnOrderRefund(body), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                callback.onSuccess(responseBody);
            }
        });
    }

    public void setWithdrawnOrderRefund(int objectId, int objectType, YQICourseCallback<ResponseBody> callback) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("object_id", objectId);
            requestJson.put("object_type", objectType);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQRetrofitHelper.getInstance().execute(apiService.setWithdrawnOrderRefund(body), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                callback.onSuccess(responseBody);
            }
        });
    }

    /**
     * Sends the account nested under "receive_account"; a null userName or alipayNumber is left
     * out of that object by org.json.
     */
    public void setUserReceiveData(int refundId, String userName, String alipayNumber, YQICourseCallback<ResponseBody> callback) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("refund_id", refundId);

            JSONObject accountJson = new JSONObject();
            accountJson.put("user_name", userName);
            accountJson.put("alipay_number", alipayNumber);

            requestJson.put("receive_account", accountJson);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQRetrofitHelper.getInstance().execute(apiService.setUserReceiveData(body), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                callback.onSuccess(responseBody);
            }
        });
    }
}
