/*
 * Sends the commodity, A/B model, operation report and OSS token requests through one shared
 * instance, built around a YQCommodityApiService created by YQRetrofitHelper. Each method builds a
 * JSONObject, turns it into a RequestBody with formatRequestBody and runs the call through
 * YQRetrofitHelper.execute. The YQBaseObserver result is then forwarded to the caller's
 * YQICourseCallback. The operation report is saved to OperationReportManager instead of being
 * returned. The OSS token is cached in preferences and reused while enough time is left on it.
 */
package com.zalravia.logicprocessor.model.commodity;

import android.text.TextUtils;

import com.zalravia.base.model.OperationReportManager;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQBaseObserver;
import com.zalravia.logicprocessor.model.YQRetrofitHelper;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YQCommodityRepository {

    /**
     * getInstance creates this lazily and reset clears it, so the next getInstance builds a new
     * instance with a new service.
     */
    private static YQCommodityRepository INSTANCE;

    private YQCommodityApiService apiService;

    private YQCommodityRepository() {
        apiService = YQRetrofitHelper.getInstance().create(YQCommodityApiService.class);
    }

    public static YQCommodityRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new YQCommodityRepository();
        }

        return INSTANCE;
    }

    /**
     * Reads the body as a string, which consumes it, and parses that string as a JSON object. An
     * IOException or JSONException is printed and null is returned, so callers must check for
     * null.
     */
    private JSONObject getResponseContent(ResponseBody responseBody) {
        try {
            String result = responseBody.string();
            JSONObject responseContent = null;
            responseContent = new JSONObject(result);
            return responseContent;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void commonAbModelList(List<Integer> sceneIds, final YQICourseCallback<YQCommonAbModelList> callback) {
        JSONObject json = new JSONObject();
        // A JSONException while filling the object is only printed, and the request is still sent
        // with the fields put so far; the other request builders here do the same.
        try {
            json.put("scene_ids", new JSONArray(sceneIds));
            json.put("device_id", ScreenUtils2.getInstance().getDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(json);

        YQRetrofitHelper.getInstance().execute(apiService.commonAbModelList(body),
                new YQBaseObserver<YQCommonAbModelList>() {
                    // Failures are not passed on, so the callback hears only about success.
                    @Override
                    protected void onFailure(ApiException e) {

                    }

                    @Override
                    protected void onSuccess(YQCommonAbModelList model) {
                        callback.onSuccess(model);
                    }
                });
    }

    public void commonAbTestQuery(int sceneId, YQICourseCallback<YQCommonAbTestQuery> callback) {
        // An empty model means no device_id key is sent.
        commonAbTestQuery(sceneId, "", callback);
    }

    public void commonAbTestQuery(int sceneId, String model, final YQICourseCallback<YQCommonAbTestQuery> callback) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("scene_id", sceneId);
            // The model argument is sent under the device_id key, and only when it is neither null
            // nor empty.
            if (!TextUtils.isEmpty(model)) {
                jo.put("device_id", model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jo);
        YQRetrofitHelper.getInstance().execute(apiService.commonAbTestQuery(body),
                new YQBaseObserver<YQCommonAbTestQuery>() {
                    @Override
                    protected void onFailure(ApiException e) {
                        callback.onFailure(e);
                    }

                    @Override
                    protected void onSuccess(YQCommonAbTestQuery model) {
                        callback.onSuccess(model);
                    }
                });
    }

    public void getCommodityList(String exam, final YQICourseCallback<YQCommodityListsModel> callback) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("exam", exam);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jo);

        YQRetrofitHelper.getInstance().execute(apiService.getCommodityList(body),
                new YQBaseObserver<YQCommodityListsModel>() {
                    @Override
                    protected void onFailure(ApiException e) {
                        callback.onFailure(e);
                    }

                    @Override
                    protected void onSuccess(YQCommodityListsModel model) {
                        callback.onSuccess(model);
                    }
                });
    }

    public void getCommodityList(List<Integer> objectIds, final YQICourseCallback<YQCommodityListsModel> callback) {
        JSONObject jo = new JSONObject();
        try {
            // The ids go through Gson into a JSON string, which is then parsed back into a
            // JSONArray for the request.
            jo.put("object_ids", new JSONArray(YQGsonUtils.toJson(objectIds)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jo);

        YQRetrofitHelper.getInstance().execute(apiService.getCommodityList(body),
                new YQBaseObserver<YQCommodityListsModel>() {
                    @Override
                    protected void onFailure(ApiException e) {
                        callback.onFailure(e);
                    }

                    @Override
                    protected void onSuccess(YQCommodityListsModel model) {
                        callback.onSuccess(model);
                    }
                });
    }

    public void getCommodityQuery(int commodityId, final YQICourseCallback<YQCommodityQuery> callback) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("commodity_id", commodityId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jo);

        YQRetrofitHelper.getInstance().execute(apiService.getCommodityQuery(body),
                new YQBaseObserver<YQCommodityQuery>() {
                    @Override
                    protected void onFailure(ApiException e) {
                        callback.onFailure(e);
                    }

                    @Override
                    protected void onSuccess(YQCommodityQuery model) {
                        callback.onSuccess(model);
                    }
                });
    }

    /**
     * Posts an empty JSON object and ignores failures; a successful body is stored only if it
     * parses as JSON.
     */
    public void getCommonOperationReport() {
        JSONObject jo = new JSONObject();
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jo);

        YQRetrofitHelper.getInstance().execute(apiService.getCommonOperationReport(body),
                new YQBaseObserver<ResponseBody>() {
                    @Override
                    protected void onFailure(ApiException e) {

                    }

                    @Override
                    protected void onSuccess(ResponseBody responseBody) {
                        JSONObject json = getResponseContent(responseBody);
                        if (json != null) {
                            OperationReportManager.getInstance().saveReport(json);
                        }
                    }
                });
    }

    /**
     * Returns the token from preferences while it still has enough time left, otherwise requests a
     * new one; the callback gets a token either way, or an error from the request.
     */
    public void getOssInfo(final YQICourseCallback<YQOSSToken> callback) {
        String key = "LOCAL_OSS_INFO";
        // The empty-string default means nothing has been cached yet, which skips straight to the
        // request.
        String ossInfo = PreferenceHelper.getInstance().getString(key, "");

        if (!ossInfo.isEmpty()) {
            YQOSSToken ossToken = YQGsonUtils.fromJson(ossInfo, YQOSSToken.class);

            // Expiration is compared with server time in seconds. The cached token is returned
            // without a request only while the remaining time is above 900. Example:
            // expiration 10000 at server time 9500 leaves 500, so a new one is fetched.
            long currentTime = TimeUtils.getInstance().getServerTimeSeconds();
            long effectiveTime = ossToken.getExpiration() - currentTime;
            if (effectiveTime > 60 * 15) {
                callback.onSuccess(ossToken);
                return;
            }
        }

        // Reached when nothing is cached or the cached token has 900 seconds or less left.
        JSONObject jo = new JSONObject();
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jo);

        YQRetrofitHelper.getInstance().execute(apiService.getOssToken(body),
                new YQBaseObserver<YQOSSToken>() {
                    // On failure the error is passed to the callback.
                    @Override
                    protected void onFailure(ApiException e) {
                        callback.onFailure(e);
                    }

                    @Override
                    protected void onSuccess(YQOSSToken ossToken) {
                        // Only a token with status code 200 is cached. A token with any other code
                        // is still passed to the callback and is not kept.
                        if (ossToken.getStatusCode() == 200) {
                            String info = YQGsonUtils.toJson(ossToken);
                            PreferenceHelper.getInstance().putString(key, info);
                        }
                        callback.onSuccess(ossToken);
                    }
                });
    }

    /**
     * Only clears the static reference; an instance already held elsewhere keeps working with its
     * old service.
     */
    public void reset() {
        INSTANCE = null;
    }

}
