/*
 * Wraps the crystal, sign-in, goods, store and task endpoints behind one lazily created shared
 * instance. Each public method packs its arguments into a JSONObject and converts it with the
 * shared YQRetrofitHelper's formatRequestBody. It then hands the matching YQCrystalApiService call
 * and a YQBaseObserver to the helper's execute. Each observer passes onFailure unchanged to the
 * caller's YQICourseCallback, and passes onSuccess on with either the typed model or a value
 * parsed from the raw body. exchange, receiveAward and getTask also copy a crystal count from the
 * response into UserSession before reporting success, so the callback already sees the updated
 * balance.
 */
package com.zalravia.logicprocessor.model.crystal;

import com.zalravia.base.model.UserSession;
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

public class YQCrystalRepository {

    /**
     * Shared instance, created on the first getInstance call and cleared by reset.
     */
    private static YQCrystalRepository INSTANCE;
    /**
     * Retrofit implementation of YQCrystalApiService, built once per repository instance; every
     * request method sends through it.
     */
    private YQCrystalApiService apiService;


    /**
     * Private so that instances only come from getInstance; the service is created from the helper
     * singleton at construction time.
     */
    private YQCrystalRepository(){
        apiService = YQRetrofitHelper.getInstance().create(YQCrystalApiService.class);
    }

    /**
     * Builds the repository on the first call or after reset, and otherwise returns the same
     * object.
     */
    public static YQCrystalRepository getInstance(){
        if(INSTANCE == null){
            INSTANCE = new YQCrystalRepository();
        }
        return INSTANCE;
    }

    /**
     * 兑换商品
     *
     * @param goodsId  兑换商品ID
     * @param callback 回调
     */
    public void exchange(int goodsId, final YQICourseCallback<Boolean> callback) {
        // Body is {"goods_id": goodsId}. put with a non-null key and an int value cannot throw, so
        // the catch exists only because JSONException is checked.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("goods_id", goodsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);


        YQRetrofitHelper.getInstance().execute(apiService.exchange(requestBody), new YQBaseObserver<ResponseBody>() {

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }

            @Override
            protected void onSuccess(ResponseBody response) {
                // Result defaults to false, so a null body, a read or parse error, or a missing
                // "is_exchange" key all report success with false rather than failure.
                boolean isExchange = false;
                if (response != null) {
                    try {
                        String json = response.string();
                        JSONObject object = new JSONObject(json);
                        if (object.has("is_exchange")) {
                            // optBoolean also accepts the strings "true" and "false" in any case;
                            // any other value gives false.
                            isExchange = object.optBoolean("is_exchange");
                        }

                        // optInt turns a numeric string such as "12" into 12, and a non-numeric
                        // value into 0, which then becomes the session balance.
                        if (object.has("crystal")) {
                            int crystal = object.optInt("crystal");
                            UserSession.getInstance().setCrystals(crystal);
                        }

                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // The finally makes exactly one onSuccess call whether or not reading or
                        // parsing threw, so a malformed body never reaches onFailure.
                        callback.onSuccess(isExchange);
                    }
                } else {
                    callback.onSuccess(isExchange);
                }
            }
        });
    }

    /**
     * 获取日历
     *
     * @param year     年
     * @param month    月
     * @param callback 回调
     */
    public void getCalendar(int year, int month, YQICourseCallback<YQSignInCalendarModel> callback) {
        // Sends scene 1 and a month string built by plain concatenation with no zero padding, so
        // month 3 becomes "<year>-3" and month 12 becomes "<year>-12".
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("scene", 1);
            jsonObject.put("month", year + "-" + month);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);


        YQRetrofitHelper.getInstance().execute(apiService.getCalendar(requestBody), new YQBaseObserver<YQSignInCalendarModel>() {

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }

            @Override
            protected void onSuccess(YQSignInCalendarModel result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 获取钻石流水
     *
     * @param callback 回调
     */
    public void getCrystalsLog(YQICourseCallback<YQLogModel> callback) {
        // No parameters are needed, so an empty JSON object is sent as the body.
        JSONObject jsonObject = new JSONObject();
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getCrystalsLog(requestBody), new YQBaseObserver<YQLogModel>() {

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }

            @Override
            protected void onSuccess(YQLogModel result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 获取兑换商品列表
     *
     * @param exam      考试
     * @param testType  考试分类
     * @param typeLimit 商品类型限制
     * @param callback  回调
     */
    public void getGoods(String exam, String testType, JSONArray typeLimit, final YQICourseCallback<YQCrystalGoodsModel> callback) {
        // org.json's put with a null value removes the key, so a null exam, testType or typeLimit
        // leaves that key out of the body; typeLimit is nested as a real array.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("exam", exam);
            jsonObject.put("test_type", testType);
            jsonObject.put("type_limit", typeLimit);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);

        YQRetrofitHelper.getInstance().execute(apiService.getGoods(requestBody), new YQBaseObserver<YQCrystalGoodsModel>() {

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }

            @Override
            protected void onSuccess(YQCrystalGoodsModel result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 获取可达成列表
     *
     * @param callback 回调
     */
    public void getSignInActivity(final YQICourseCallback<YQSignInActivityListModel> callback) {
        JSONObject jsonObject = new JSONObject();

        try {
            // Only scene 1 is sent; the body has no other fields.
            jsonObject.put("scene", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getSignInActivity(requestBody), new YQBaseObserver<YQSignInActivityListModel>() {

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }

            @Override
            protected void onSuccess(YQSignInActivityListModel result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 获取商店列表
     *
     * @param callback 回调
     */
    public void getStroeLists(final YQICourseCallback<YQStoreListsModel> callback) {
        // As with getCrystalsLog, the body is an empty JSON object.
        JSONObject jsonObject = new JSONObject();

        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getStoreLists(requestBody), new YQBaseObserver<YQStoreListsModel>() {

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }

            @Override
            protected void onSuccess(YQStoreListsModel result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 获取任务信息
     *
     * @param taskId   任务ID
     * @param token    编码
     * @param callback 回调
     */
    public void getTask(int taskId, String token, final YQICourseCallback<YQTaskGetModel> callback) {
        // Body carries "task_id" and the token under the key "code"; a null token drops the "code"
        // key.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("task_id", taskId);
            jsonObject.put("code", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);


        YQRetrofitHelper.getInstance().execute(apiService.getTask(requestBody), new YQBaseObserver<YQTaskGetModel>() {

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }

            @Override
            protected void onSuccess(YQTaskGetModel result) {
                // Updates the session balance before the callback runs, so a caller reading
                // UserSession inside onSuccess sees the new value.
                UserSession.getInstance().setCrystals(result.getCrystals());
                callback.onSuccess(result);
            }
        });
    }

    public void getTaskMy(final YQICourseCallback<YQTaskMyModel> callback) {

        // Empty body, as with the other list queries.
        JSONObject jsonObject = new JSONObject();
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getTaskMy(body), new YQBaseObserver<YQTaskMyModel>() {

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }

            @Override
            protected void onSuccess(YQTaskMyModel result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Same request shape as exchange, {"goods_id": goodsId}, but it goes to the isExchange
     * endpoint, and the reply is read only for "is_exchange"; the session balance is not touched.
     */
    public void isExchange(int goodsId, final YQICourseCallback<Boolean> callback) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("goods_id", goodsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);


        YQRetrofitHelper.getInstance().execute(apiService.isExchange(requestBody), new YQBaseObserver<ResponseBody>() {

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }

            @Override
            protected void onSuccess(ResponseBody response) {
                // Falls back to false for a null body, an unreadable or invalid JSON body, or a
                // missing key, and onSuccess is called exactly once in each case.
                boolean isExchange = false;

                if (response != null) {
                    try {
                        String json = response.string();
                        JSONObject object = new JSONObject(json);
                        if (object.has("is_exchange")) {
                            isExchange = object.optBoolean("is_exchange");
                        }

                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    } finally {
                        callback.onSuccess(isExchange);
                    }
                } else {
                    callback.onSuccess(isExchange);
                }
            }
        });
    }

    /**
     * Request keys are "activity_id", "day" and "award_id", sent as given with no range checks.
     */
    public void receiveAward(int activityId, int day, int awardId, final YQICourseCallback<ResponseBody> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("activity_id", activityId);
            jsonObject.put("day", day);
            jsonObject.put("award_id", awardId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.receiveAward(requestBody), new YQBaseObserver<ResponseBody>() {

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }

            @Override
            protected void onSuccess(ResponseBody response) {

                // Only "crystal" is read from the reply; when it is present it replaces the
                // session balance, and the caller then receives the same ResponseBody object.
                if (response != null) {
                    try {
                        String json = response.string();
                        JSONObject object = new JSONObject(json);
                        if (object.has("crystal")) {
                            int crystal = object.optInt("crystal");
                            UserSession.getInstance().setCrystals(crystal);
                        }

                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs after the crystal update even if reading or parsing failed, so
                        // every non-failure path ends in onSuccess.
                        callback.onSuccess(response);
                    }
                } else {
                    // A null body is passed through to the callback as null.
                    callback.onSuccess(response);
                }
            }
        });
    }

    /**
     * Only clears the shared reference; objects already handed out keep working, and the next
     * getInstance builds a new repository with a fresh service.
     */
    public void reset() {
        INSTANCE = null;
    }

    public void taskGetAll(List<YQTaskGetAll> taskLists, final YQICourseCallback<YQTaskGetModel> callback) {

        // The task list is turned into JSON text by the Gson helper and then parsed again into a
        // JSONArray, so it sits under "tasks" as a real array rather than a quoted string.
        String json = YQGsonUtils.toJson(taskLists);
        JSONObject object = new JSONObject();
        try {
            // If the text is not a JSON array, the JSONArray constructor throws, the exception is
            // logged, and the request goes out without a "tasks" key.
            object.put("tasks", new JSONArray(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(object);

        // Unlike getTask, this method does not write the returned crystals to UserSession.
        YQRetrofitHelper.getInstance().execute(apiService.taskGetAll(requestBody), new YQBaseObserver<YQTaskGetModel>() {

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }

            @Override
            protected void onSuccess(YQTaskGetModel result) {
                callback.onSuccess(result);
            }
        });
    }
}
