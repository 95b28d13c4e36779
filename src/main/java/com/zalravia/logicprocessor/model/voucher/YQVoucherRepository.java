/*
 * Sends the voucher requests through a YQVoucherApiService made by YQRetrofitHelper, and keeps one
 * lazily created instance of itself. Each public call builds a JSON object and turns it into a
 * request body with formatRequestBody. It then runs the matching call through
 * YQRetrofitHelper.execute and forwards the failure or the parsed reply to the given callback. The
 * getVoucherMy overloads all lead to the JSONArray form, which builds the final body.
 */
package com.zalravia.logicprocessor.model.voucher;

import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQBaseObserver;
import com.zalravia.logicprocessor.model.YQRetrofitHelper;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券Repository
 */
public class YQVoucherRepository {
    /**
     * Created on the first getInstance call and cleared by reset. After reset, the next
     * getInstance builds a new repository with a new apiService.
     */
    private static YQVoucherRepository INSTANCE;

    private YQVoucherApiService apiService;

    private YQVoucherRepository() {
        apiService = YQRetrofitHelper.getInstance().create(YQVoucherApiService.class);
    }

    /**
     * 单例
     *
     * @return
     */
    public static YQVoucherRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new YQVoucherRepository();
        }
        return INSTANCE;
    }

    /**
     * 协议优惠券查询对应课程id
     */
    public void getProtocolCourseIds(List<Integer> protocolIds, final YQICourseCallback<YQProtocolGetCourseIdsModel> callback) {
        JSONObject data = new JSONObject();
        try {
            // YQGsonUtils writes the ids as JSON text, which is parsed back into a JSONArray under
            // protocol_ids. If that throws JSONException, the trace is printed and the request is
            // still sent without the key.
            data.put("protocol_ids", new JSONArray(YQGsonUtils.toJson(protocolIds)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(data);


        // Both outcomes go straight to the callback unchanged.
        YQRetrofitHelper.getInstance().execute(apiService.getProtocolCourseIds(body), new YQBaseObserver<YQProtocolGetCourseIdsModel>() {
            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }

            @Override
            protected void onSuccess(YQProtocolGetCourseIdsModel data) {
                callback.onSuccess(data);
            }
        });
    }

    /**
     * 获取我的优惠券列表
     */
    public void getVoucherMy(int objectId, int objectType, final YQICourseCallback<YQVoucherMyModel> callback) {
        // Passes null types, so the request carries no type key.
        getVoucherMy(objectId, objectType, null, callback);
    }

    /**
     * 清除单例
     */
    public void reset() {
        INSTANCE = null;
    }

    /**
     * 优惠券查询
     */
    public void voucherQuery(int voucherId, final YQICourseCallback<YQVoucherData> callback) {
        JSONObject data = new JSONObject();
        try {
            // The body is an object with the single key voucher_id.
            data.put("voucher_id", voucherId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(data);

        YQRetrofitHelper.getInstance().execute(apiService.voucherQuery(body), new YQBaseObserver<YQVoucherData>() {
            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }

            @Override
            protected void onSuccess(YQVoucherData data) {
                callback.onSuccess(data);
            }
        });
    }


    /**
     * 获取我的优惠券列表
     */
    public void getVoucherMy(int objectId, int objectType, Integer[] types, final YQICourseCallback<YQVoucherMyModel> callback) {
        JSONArray array = new JSONArray();
        // An empty voucher_objects array is sent only when both values are 0. For example,
        // objectId 12 with objectType 1 sends [{"object_id":12,"object_type":1}], and objectId 0
        // with objectType 3 still sends one object with object_id 0.
        if (objectId == 0 && objectType == 0) {
            getVoucherMy(array, types, callback);
            return;
        }

        JSONObject voucherObject = new JSONObject();
        try {
            voucherObject.put("object_id", objectId);
            voucherObject.put("object_type", objectType);
            array.put(voucherObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getVoucherMy(array, types, callback);
    }

    /**
     * 获取我的优惠券列表
     */
    public void getVoucherMy(JSONArray array, Integer[] types, final YQICourseCallback<YQVoucherMyModel> callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("voucher_objects", array);
            // The type key is added only when types is non-null: {1, 3} becomes "type":[1,3], and
            // an empty array sends "type":[].
            if (types != null) {
                JSONArray typeArray = new JSONArray();
                for (Integer type : types) {
                    typeArray.put(type);
                }
                data.put("type", typeArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(data);

        YQRetrofitHelper.getInstance().execute(apiService.getVoucherMy(body), new YQBaseObserver<YQVoucherMyModel>() {
            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }

            @Override
            protected void onSuccess(YQVoucherMyModel data) {
                callback.onSuccess(data);
            }
        });
    }
}
