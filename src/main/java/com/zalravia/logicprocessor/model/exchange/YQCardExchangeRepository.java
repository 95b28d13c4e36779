/*
 * Wraps the card exchange endpoints behind a lazily created singleton. Each public method builds a
 * JSON object, turns it into a request body through the shared Retrofit helper, and runs the call
 * with that helper's execute. The observer passes its failure or success straight to the caller's
 * callback. The API proxy is created once in the constructor, so reset drops the instance and the
 * next getInstance call builds a fresh proxy.
 */
package com.zalravia.logicprocessor.model.exchange;

import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQBaseObserver;
import com.zalravia.logicprocessor.model.YQRetrofitHelper;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class YQCardExchangeRepository {

    /**
     * Shared instance; it is null until the first getInstance call and again after reset.
     */
    private static YQCardExchangeRepository INSTANCE;
    private YQCardExchangeApiService apiService;

    private YQCardExchangeRepository() {
        // The proxy is built from the shared Retrofit helper, so it uses that helper's base URL
        // and configuration.
        apiService = YQRetrofitHelper.getInstance().create(YQCardExchangeApiService.class);
    }

    /**
     * Creates the instance on the first call and returns that same object until reset clears it.
     */
    public static YQCardExchangeRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new YQCardExchangeRepository();
        }
        return INSTANCE;
    }

    /**
     * 卡密兑换
     */
    public void getCardExchange(String key, final YQICourseCallback<YQCardExchangeModel> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException is only printed, so the request is still sent with whatever the
            // object holds.
            jsonObject.put("key", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        // The callback's methods are called from this observer's onFailure and onSuccess, so it
        // gets exactly the result the helper's observer reports.
        YQRetrofitHelper.getInstance().execute(apiService.getCardExchange(requestBody), new YQBaseObserver<YQCardExchangeModel>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(YQCardExchangeModel yqCourseListModel) {
                callback.onSuccess(yqCourseListModel);
            }
        });
    }

    /**
     * 获取充值log接口
     */

    public void getCardLogs(final YQICourseCallback<YQCardLogsModel> callback) {
        // The log request takes no parameters, so an empty JSON object is sent as the body.
        JSONObject jsonObject = new JSONObject();
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getCardLogs(requestBody), new YQBaseObserver<YQCardLogsModel>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(YQCardLogsModel yqCourseListModel) {
                callback.onSuccess(yqCourseListModel);
            }
        });
    }

    /**
     * Only clears the static field; a caller that still holds the old reference keeps using the
     * old proxy.
     */
    public void reset() {
        INSTANCE = null;
    }
}
