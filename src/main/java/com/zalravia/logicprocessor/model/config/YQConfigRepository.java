/*
 * Wraps the config service API behind a lazily created singleton: each public method builds a JSON
 * object, turns it into a request body with the shared Retrofit helper, runs the call and hands
 * the outcome to the caller's callback or to shared app state. Several methods keep state between
 * calls in preference stores: a throttle time for crash logs, a per-day flag for user activation,
 * a per-IP province cache, and once-per-day or once-only flags for push tags. Most raw response
 * bodies are parsed through getResponseContent, which yields null instead of throwing. The
 * push-registration methods change local push state through PushTagManager only after the server
 * call succeeds.
 */
package com.zalravia.logicprocessor.model.config;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zalravia.base.loading.PushTagManager;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.model.WorkTimeRule;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.CourseDetailState;
import com.zalravia.base.utils.FeatureFlags;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.cache.CrashLogStore;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQBaseObserver;
import com.zalravia.logicprocessor.model.YQOutTimeRetrofitHelper;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.YQRetrofitHelper;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import java.io.IOException;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YQConfigRepository {
    /**
     * Set lazily by getInstance and cleared by reset, so the next getInstance builds a fresh
     * service proxy.
     */
    private static YQConfigRepository INSTANCE;

    /**
     * Retrofit proxy created once per repository instance from the shared helper; every request
     * method goes through it, including the timeout variant of metaTime.
     */
    private final YQConfigApiService apiService;

    private YQConfigRepository() {
        apiService = YQRetrofitHelper.getInstance().create(YQConfigApiService.class);
    }

    /**
     * Creates the instance on first call and returns that same one afterwards, until reset drops
     * it.
     */
    public static YQConfigRepository getInstance() {
        if (INSTANCE == null) INSTANCE = new YQConfigRepository();
        return INSTANCE;
    }

    /**
     * Clearing the static reference makes the next getInstance call build a new apiService from
     * YQRetrofitHelper; callers already holding this object keep using the old one.
     */
    public void reset() {
        INSTANCE = null;
    }

    /**
     * Sends an empty JSON body and passes the parsed WorkTimeRule or the ApiException straight
     * through to callback.
     */
    public void getWorkTime(YQICourseCallback<WorkTimeRule> callback) {
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(new JSONObject());
        YQRetrofitHelper.getInstance().execute(apiService.getWorkTime(requestBody), new YQBaseObserver<WorkTimeRule>() {
            @Override
            protected void onFailure(ApiException error) {
                callback.onFailure(error);
            }

            @Override
            protected void onSuccess(WorkTimeRule workTimeRule) {
                callback.onSuccess(workTimeRule);
            }
        });
    }

    /**
     * Feedback tagged with scenes_id 2; os and app_ver come from the device, not the caller. A
     * JSONException while building is only printed, and the request is still sent with whatever
     * keys were added before it.
     */
    public void userFeedback(String ysdp, String type, YQResponseCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("os", "Android " + Build.VERSION.RELEASE);
            jsonObject.put("app_ver", ScreenUtils2.getAppVersion());
            jsonObject.put("feedback", ysdp);
            jsonObject.put("type", type);
            jsonObject.put("scenes_id", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        // The reply body is not read; callback only learns that onSuccess fired.
        YQRetrofitHelper.getInstance().execute(apiService.getUserFeedback(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException error) {
                callback.onFailure(error);
            }

            @Override
            protected void onSuccess(ResponseBody p) {
                callback.onSuccess();
            }
        });
    }

    /**
     * Overload where the caller supplies os, app version and device type; no type or scenes_id key
     * is sent, unlike the other feedback overloads.
     */
    public void userFeedback(String feedback, String os, String appVersion, String deviceType, YQResponseCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("feedback", feedback);
            jsonObject.put("os", os);
            jsonObject.put("app_ver", appVersion);
            jsonObject.put("device_type", deviceType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getUserFeedback(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException error) {
                callback.onFailure(error);
            }

            @Override
            protected void onSuccess(ResponseBody p) {
                callback.onSuccess();
            }
        });
    }

    /**
     * Reads the whole body as a string and parses it; an IOException or JSONException is printed
     * and null is returned, so each caller must handle null. OkHttp bodies can be read only once,
     * so this must not be called twice on the same ResponseBody.
     */
    private JSONObject getResponseContent(ResponseBody responseBody) {
        JSONObject json = null;
        try {
            String content = responseBody.string();
            json = new JSONObject(content);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Delegates to getMetaConfig with no other work.
     */
    public void metaConfig(YQICourseCallback<AppMetaConfig> callback) {
        getMetaConfig(callback);
    }

    /**
     * Yields the server clock as a Long. If the body can't be parsed, the device's current
     * timestamp from TimeUtils is returned instead; if it parses but has no server_ts key, optLong
     * gives 0.
     */
    public void metaTime(YQICourseCallback<Long> callback) {
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(new JSONObject());
        YQRetrofitHelper.getInstance().execute(apiService.getMetaTime(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException error) {
                callback.onFailure(error);
            }

            @Override
            protected void onSuccess(ResponseBody p) {
                JSONObject json = getResponseContent(p);
                if (json == null) {
                    callback.onSuccess(TimeUtils.getInstance().getCurrentTimestamp());
                    return;
                }
                long serverTimestamp = json.optLong("server_ts");
                callback.onSuccess(serverTimestamp);
            }
        });
    }

    /**
     * Same as the other metaTime, but the call runs through a new YQOutTimeRetrofitHelper built
     * with timeoutSeconds, so each call creates its own helper; the request object still comes
     * from the shared apiService proxy.
     */
    public void metaTime(YQICourseCallback<Long> callback, int timeoutSeconds) {
        YQOutTimeRetrofitHelper yqOutTimeRetrofitHelper = new YQOutTimeRetrofitHelper(timeoutSeconds);
        RequestBody requestBody = yqOutTimeRetrofitHelper.formatRequestBody(new JSONObject());
        yqOutTimeRetrofitHelper.execute(apiService.getMetaTime(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException error) {
                callback.onFailure(error);
            }

            @Override
            protected void onSuccess(ResponseBody p) {
                JSONObject json = getResponseContent(p);
                if (json == null) {
                    callback.onSuccess(TimeUtils.getInstance().getCurrentTimestamp());
                    return;
                }

                long serverTimestamp = json.optLong("server_ts");
                callback.onSuccess(serverTimestamp);
            }
        });
    }

    /**
     * Uploads one crash log when online, at most once per five minutes (5 * 60 * 1000 = 300000
     * ms). Example: last report at 1,000,000 and now 1,200,000 gives a gap of 200,000, below
     * 300,000, so the log is dropped and not stored. When offline the log goes to CrashLogStore
     * instead. Every exception is caught and printed.
     */
    public void requestCrashLog(JSONObject log) {
        try {
            if (NetworkUtils.isConnected()) {
                long now = System.currentTimeMillis();
                // The default 0 makes the gap huge, so the first report is never throttled.
                long last = PreferenceStore.getInstance().getLong("PREFERENCE_LAST_CRASH_LOG_REPORT_TIME", 0L);
                if (now - last < 5 * 60 * 1000) {
                    return;
                }
                JSONObject json = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                // Wraps the single log in a one-element logs array.
                jsonArray.put(log);
                json.put("logs", jsonArray);
                RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(json);
                // Runs without an observer, so no reply is examined.
                YQRetrofitHelper.getInstance().execute(apiService.reportCrashLog(requestBody));
                // The time is saved right after the call is handed off rather than on a reply, so
                // an upload that fails still starts the five-minute window.
                PreferenceStore.getInstance().putLong("PREFERENCE_LAST_CRASH_LOG_REPORT_TIME", now);
            } else {
                CrashLogStore.getInstance().saveLog(log);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the returned rate config in the YQCourseRateConfig singleton; on failure nothing
     * happens and whatever config it already held stays.
     */
    public void getCourseRateConfig() {
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(new JSONObject());
        YQRetrofitHelper.getInstance().execute(apiService.getCourseRateConfig(requestBody), new YQBaseObserver<YQGetCourseRateConfig>() {
            @Override
            protected void onSuccess(YQGetCourseRateConfig p) {
                YQCourseRateConfig.Companion.getInstance().setRateConfigModel(p);
            }

            @Override
            protected void onFailure(ApiException error) {
            }
        });
    }

    /**
     * Feedback overload that also sends a wechat field and a fixed type string. It links to a
     * product only when productId > 1, then with object_type 1: productId 0 or 1 sends no object
     * fields, while 5 sends object_id 5.
     */
    public void userFeedback(String ysdp, String wx, int productId, YQResponseCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("os", "Android " + Build.VERSION.RELEASE);
            json.put("app_ver", ScreenUtils2.getAppVersion());
            json.put("feedback", ysdp);
            json.put("wechat", wx);
            json.put("type", "环信咨询");
            if (productId > 1) {
                json.put("object_id", productId);
                json.put("object_type", 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(json);
        YQRetrofitHelper.getInstance().execute(apiService.getUserFeedback(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException error) {
                callback.onFailure(error);
            }

            @Override
            protected void onSuccess(ResponseBody p) {
                callback.onSuccess();
            }
        });
    }

    /**
     * Sends the activation request at most once per calendar day while a login token exists;
     * shouldSendRequest decides and may reset the daily flag.
     */
    public void userActivate() {
        if (shouldSendRequest()) {
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(new JSONObject());
            YQRetrofitHelper.getInstance().execute(apiService.getUserActivate(requestBody), new YQBaseObserver<ResponseBody>() {
                @Override
                protected void onSuccess(ResponseBody t) {
                    // Both keys are written only on success, so a failed request leaves the sent
                    // flag false and the next call on the same day tries again.
                    long nowZeroPoint = TimeUtils.getInstance().getTodayZeroPoint();
                    PreferenceStore.getInstance().putLong("PREFERENCE_USER_ACTIVATE_TODAY_ZERO_POINT", nowZeroPoint);
                    PreferenceStore.getInstance().putBoolean("PREFERENCE_USER_ACTIVATE_TODAY_HAS_SEND", true);
                }

                @Override
                protected void onFailure(ApiException error) {
                }
            });
        }
    }

    /**
     * Sends device uid, model and channel, merges the configs object of the reply into the
     * AppMetaConfig singleton and passes that singleton to callback. If the body can't be parsed,
     * the singleton goes back unchanged, still as a success; if configs is missing, optJSONObject
     * hands null to updateConfig.
     */
    public void getMetaConfig(YQICourseCallback<AppMetaConfig> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_uid", ScreenUtils2.getInstance().getDeviceUid());
            jsonObject.put("device_type", Build.MODEL);
            jsonObject.put("device_app_channel", ScreenUtils2.getInstance().getChannel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getMetaConfig(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException error) {
                callback.onFailure(error);
            }

            @Override
            protected void onSuccess(ResponseBody p) {
                JSONObject json = getResponseContent(p);
                // Guards against the null that getResponseContent returns for an unreadable body.
                if (json != null) {
                    AppMetaConfig.getInstance().updateConfig(json.optJSONObject("configs"));
                }
                callback.onSuccess(AppMetaConfig.getInstance());
            }
        });
    }

    /**
     * Returns false without a login token. Otherwise it compares today's zero point with the
     * stored one: on the same day it returns the inverse of the sent flag, while a new day (or
     * first run, stored 0) clears the flag, stores today's zero point and returns true. Example:
     * stored zero point is yesterday and flag true; the values differ, so the flag becomes false
     * and the request goes out.
     */
    private boolean shouldSendRequest() {
        String token = UserSession.getInstance().getToken();
        if (TextUtils.isEmpty(token)) return false;
        boolean hasSend = PreferenceStore.getInstance().getBoolean("PREFERENCE_USER_ACTIVATE_TODAY_HAS_SEND", false);
        long nowZeroPoint = TimeUtils.getInstance().getTodayZeroPoint();
        long preZeroPoint = PreferenceStore.getInstance().getLong("PREFERENCE_USER_ACTIVATE_TODAY_ZERO_POINT", 0L);
        if (nowZeroPoint == preZeroPoint) return !hasSend;
        // The reset is written before any request is made, so each new day starts with the flag
        // false even if the request later fails.
        PreferenceStore.getInstance().putBoolean("PREFERENCE_USER_ACTIVATE_TODAY_HAS_SEND", false);
        PreferenceStore.getInstance().putLong("PREFERENCE_USER_ACTIVATE_TODAY_ZERO_POINT", nowZeroPoint);
        return true;
    }

    /**
     * Passes the parsed body to callback as a success; it is null when parsing fails.
     */
    public void getHxUser(YQICourseCallback<JSONObject> callback) {
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(new JSONObject());
        YQRetrofitHelper.getInstance().execute(apiService.getHxUser(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException error) {
                callback.onFailure(error);
            }

            @Override
            protected void onSuccess(ResponseBody p) {
                JSONObject json = getResponseContent(p);
                callback.onSuccess(json);
            }
        });
    }

    /**
     * Same handling as getHxUser, against a different endpoint.
     */
    public void getResetHxUser(YQICourseCallback<JSONObject> callback) {
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(new JSONObject());
        YQRetrofitHelper.getInstance().execute(apiService.getResetHxUser(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException error) {
                callback.onFailure(error);
            }

            @Override
            protected void onSuccess(ResponseBody p) {
                JSONObject json = getResponseContent(p);
                callback.onSuccess(json);
            }
        });
    }

    /**
     * Always sends nps_id and nps_score; option and reason are added only when non-empty, so both
     * null and "" are left out.
     */
    public void submitNpsProduct(final int npsId, final int npsScore, final String npsOption, final String npsReason, final YQResponseCallback callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("nps_id", npsId);
            object.put("nps_score", npsScore);
            if (!TextUtils.isEmpty(npsOption)) {
                object.put("nps_option", npsOption);
            }
            if (!TextUtils.isEmpty(npsReason)) {
                object.put("nps_reason", npsReason);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(object);
        YQRetrofitHelper.getInstance().execute(apiService.npsProductSubmit(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException error) {
                callback.onFailure(error);
            }

            @Override
            protected void onSuccess(ResponseBody p) {
                callback.onSuccess();
            }
        });
    }

    /**
     * Resolves a province for the device's public IP, caching results in PreferenceHelper under a
     * key built from the IP. If the last known IP and its cached province are both present, it
     * answers at once with no request. Otherwise it fetches the IP, records it in
     * CourseDetailState, and uses the cache for that IP or asks the user repository's
     * userSetLocation, caching its answer.
     */
    public void getUserLocationByIpAddress(final YQICourseCallback<String> callback) {
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(new JSONObject());
        final String lastIpAddress = CourseDetailState.getInstance().getLastIpAddress();
        // Built even when no IP is stored; the empty-IP check below keeps that case from using the
        // cache.
        final String lastRemoteProvinceKey = "LOCAL_CURRENT_PROVINCE_" + lastIpAddress;
        String lastRemoteProvince = PreferenceHelper.getInstance().getString(lastRemoteProvinceKey, "");
        if (!TextUtils.isEmpty(lastIpAddress) && !TextUtils.isEmpty(lastRemoteProvince)) {
            callback.onSuccess(lastRemoteProvince);
            return;
        }
        YQRetrofitHelper.getInstance().execute(apiService.getRemoteIp(requestBody), new YQBaseObserver<YQIpModel>() {
            @Override
            protected void onFailure(ApiException error) {
                callback.onFailure(error);
            }

            @Override
            protected void onSuccess(final YQIpModel p) {
                // The new address is saved before the province lookup, so a later call can use the
                // cache for it even if this lookup fails.
                CourseDetailState.getInstance().setLastIpAddress(p.getRemoteAddr());
                final String currentRemoteProvinceKey = "LOCAL_CURRENT_PROVINCE_" + p.getRemoteAddr();
                String currentRemoteProvince = PreferenceHelper.getInstance().getString(currentRemoteProvinceKey, "");
                if (TextUtils.isEmpty(currentRemoteProvince)) {
                    // Reached only when nothing is cached for this IP; the returned location is
                    // stored under this IP's key before callback sees it.
                    Injection.provideUserRepository().userSetLocation(new YQICourseCallback<String>() {
                        @Override
                        public void onSuccess(String location) {
                            PreferenceHelper.getInstance().putString(currentRemoteProvinceKey, location);
                            callback.onSuccess(location);
                        }

                        @Override
                        public void onFailure(ApiException e) {
                            callback.onFailure(e);
                        }
                    });
                } else {
                    callback.onSuccess(currentRemoteProvince);
                }
            }
        });
    }

    /**
     * Refreshes UGC status with no callback.
     */
    public void getUgcStatus(List<Integer> productId) {
        getUgcStatus(productId, null);
    }

    /**
     * Asks for UGC status of the given ids as object_type 1 and stores the returned list via
     * AppConfig.fillUgcStatus. callback may be null, and each use of it is guarded.
     */
    public void getUgcStatus(List<Integer> productId, final YQResponseCallback callback) {
        JSONObject object = new JSONObject();

        try {
            JSONArray ids = new JSONArray(productId);
            object.put("object_ids", ids);
            object.put("object_type", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(object);
        YQRetrofitHelper.getInstance().execute(apiService.getUgcStatus(requestBody), new YQBaseObserver<YQProductUgcConfig>() {
            @Override
            protected void onFailure(ApiException error) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            protected void onSuccess(YQProductUgcConfig p) {
                if (p == null || p.getList() == null) return;
                AppConfig.getInstance().fillUgcStatus(p.getList());
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Adds a dated do_exercises_ tag at most once per day. Times here are seconds
     * (currentTimeMillis / 1000) and are compared with the saved time through isSameDay. The saved
     * time is updated only on success, so a failed request is retried on the next call the same
     * day.
     */
    public void addUserDoExerciseTagsRequest() {
        long preTime = PreferenceStore.getInstance().getLong("PREFERENCE_LAST_DO_EXERCISE_TIMESTAMP", 0L);
        final long nowTime = System.currentTimeMillis() / 1000;
        if (TimeUtils.getInstance().isSameDay(preTime, nowTime)) return;
        JSONObject requestBodyBean = new JSONObject();
        final JSONArray addTagsArray = new JSONArray();
        try {
            // The tag name comes from formatDay on the seconds value, giving one tag name per day.
            String dateTag = TimeUtils.getInstance().formatDay(nowTime);
            addTagsArray.put("do_exercises_" + dateTag);
            requestBodyBean.put("registration_id", PushTagManager.getRegistrationId());
            requestBodyBean.put("tags", addTagsArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestBodyBean);
        YQRetrofitHelper.getInstance().execute(apiService.addMobPushTags(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException error) {
                LogUtils2.logError("MobPush===>>>addUserDoExerciseJPushTags:" + error.getMessage());
            }

            @Override
            protected void onSuccess(ResponseBody p) {
                // Both steps run only after the server accepts the tag.
                PreferenceStore.getInstance().putLong("PREFERENCE_LAST_DO_EXERCISE_TIMESTAMP", nowTime);
                PushTagManager.getInstance().sendAddTags(addTagsArray);
            }
        });
    }

    /**
     * Registers the push registration id with the server; skipped when there is no id. On success
     * it clears the upgrade flag and saves a string made of user id, registration id, isUpgrade
     * and isAuth. If not authorised it removes the local alias; otherwise it reads is_update and,
     * when true, adds the alias with the tags from the reply.
     */
    public void addNewUserAliasToServer() {
        if (TextUtils.isEmpty(PushTagManager.getRegistrationId())) return;
        boolean isUpgrade = PreferenceHelper.getInstance().getBoolean("MOB_IS_UPGRADE", true);
        int mobOpen = PreferenceHelper.getInstance().getInt("PREFERENCE_SDK_MANAGER_MOB_OPEN", 0);
        // Example: a stored value of 0 (the default) or 2 gives true; 1 or any other value gives
        // false.
        final boolean isAuth = (mobOpen == 0 || mobOpen == 2);
        JSONObject object = new JSONObject();
        try {
            object.put("registration_id", PushTagManager.getRegistrationId());
            object.put("is_login", true);
            object.put("is_upgrade", isUpgrade);
            object.put("is_auth", isAuth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(object);
        YQRetrofitHelper.getInstance().execute(apiService.addMobPushReg(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException error) {
                LogUtils2.logError("MobPush===>>>addNewUserJPushAliasToServer:" + error.getMessage());
            }

            @Override
            protected void onSuccess(ResponseBody body) {
                LogUtils2.logError("MobPush===>>>通知后台registration_id:" + PushTagManager.getRegistrationId());
                PreferenceHelper.getInstance().putBoolean("MOB_IS_UPGRADE", false);
                PreferenceHelper.getInstance().putString("MOB_UID_REGISTRATION_ID_UPGRADE_IS_AUTH", getCurrentMobRequest(isUpgrade, isAuth));

                // When not authorised, the alias is removed locally and the reply is never parsed.
                if (!isAuth) {
                    PushTagManager.getInstance().sendRemoveAlias();
                    return;
                }

                // The body is read here directly; getBoolean and getString throw when a key is
                // missing, and the catch then skips the alias update.
                try {
                    String json = body.string();
                    JSONObject result = new JSONObject(json);
                    boolean isUpdate = result.getBoolean("is_update");

                    if (isUpdate) {
                        // tags is read as a string and then parsed into a JSONArray.
                        JSONArray tagArray = new JSONArray(result.getString("tags"));
                        PushTagManager.getInstance().sendAddAlias(tagArray);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends a one-time new_user_ tag with today's date. It does nothing once the added flag is set
     * or while FeatureFlags is not ready; the flag is set only on success, so a failed call is
     * retried on a later call.
     */
    public void addNewUserTagsRequest() {
        boolean hasAdded = PreferenceStore.getInstance().getBoolean("PREFERENCE_ADDED_TAG_FOR_NEW_USER", false);
        if (hasAdded) return;
        boolean featureFlagReady = FeatureFlags.getInstance().isReady();
        if (!featureFlagReady) return;
        JSONObject requestBodyBean = new JSONObject();
        final JSONArray addTagsArray = new JSONArray();
        try {
            long now = TimeUtils.getInstance().getCurrentTimestamp();
            String date = TimeUtils.getInstance().formatDate(now);
            addTagsArray.put("new_user_" + date);
            requestBodyBean.put("registration_id", PushTagManager.getRegistrationId());
            requestBodyBean.put("tags", addTagsArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestBodyBean);
        YQRetrofitHelper.getInstance().execute(apiService.addMobPushTags(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException error) {
                LogUtils2.logError("MobPush===>>>addNewUserJPushTags:" + error.getMessage());

            }

            @Override
            protected void onSuccess(ResponseBody p) {
                PreferenceStore.getInstance().putBoolean("PREFERENCE_ADDED_TAG_FOR_NEW_USER", true);
                PushTagManager.getInstance().sendAddTags(addTagsArray);
            }
        });
    }

    /**
     * Adds caller-given tags on the server, then locally on success; unlike the dated tag methods
     * it has no throttle or flag.
     */
    public void addTagsRequest(final JSONArray tags) {
        JSONObject requestBodyBean = new JSONObject();
        try {
            requestBodyBean.put("registration_id", PushTagManager.getRegistrationId());
            requestBodyBean.put("tags", tags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestBodyBean);
        YQRetrofitHelper.getInstance().execute(apiService.addMobPushTags(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException error) {
                Log.e("MobPush", "MobPush===>>>addJPushTags:" + error.getMessage());
            }

            @Override
            protected void onSuccess(ResponseBody p) {
                PushTagManager.getInstance().sendAddTags(tags);
            }
        });
    }

    /**
     * Removes the registration on the server, then the local alias on success.
     */
    public void removeAliasRequest() {
        JSONObject requestBodyBean = new JSONObject();
        try {
            requestBodyBean.put("registration_id", PushTagManager.getRegistrationId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestBodyBean);
        YQRetrofitHelper.getInstance().execute(apiService.removeMobPushReg(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException error) {
                Log.e("MobPush", "MobPush===>>>removeJPushAlias:" + error.getMessage());
            }

            @Override
            protected void onSuccess(ResponseBody p) {
                PushTagManager.getInstance().sendRemoveAlias();
            }
        });
    }

    /**
     * Removes the given tags on the server, then locally on success.
     */
    public void removeTagsRequest(final JSONArray tags) {
        JSONObject requestBodyBean = new JSONObject();
        try {
            requestBodyBean.put("registration_id", PushTagManager.getRegistrationId());
            requestBodyBean.put("tags", tags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestBodyBean);
        YQRetrofitHelper.getInstance().execute(apiService.removeMobPushTags(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException error) {
                LogUtils2.logError("MobPush===>>>removeJPushTags:" + error.getMessage());
            }

            @Override
            protected void onSuccess(ResponseBody p) {
                PushTagManager.getInstance().sendRemoveTags(tags);
            }
        });
    }

    /**
     * Looks up the NPS survey for an object id and type pair and passes the model or the error
     * straight to callback.
     */
    public void getNpsProductQuery(int objectId, int objectType, YQICourseCallback<YQNpsProductQueryModel> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("object_id", objectId);
            object.put("object_type", objectType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(object);
        YQRetrofitHelper.getInstance().execute(apiService.npsProductQuery(requestBody), new YQBaseObserver<YQNpsProductQueryModel>() {
            @Override
            protected void onFailure(ApiException error) {
                callback.onFailure(error);
            }

            @Override
            protected void onSuccess(YQNpsProductQueryModel p) {
                callback.onSuccess(p);
            }
        });

    }

    /**
     * On failure the stored event token is cleared to an empty string before the error is
     * reported. On success the token field (empty when missing, per optString) is saved as the dot
     * token and the full JSON goes to callback. A read or parse error is caught and printed.
     */
    public void getEventToken(final YQICourseCallback<JSONObject> callback) {
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(new JSONObject());
        YQRetrofitHelper.getInstance().execute(apiService.getEventToken(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException error) {
                AppState.getInstance().setEventToken("");
                callback.onFailure(error);
            }

            @Override
            protected void onSuccess(ResponseBody p) {
                try {
                    String content = p.string();
                    JSONObject json = new JSONObject(content);
                    String token = json.optString("token");
                    UserSession.getInstance().setDotToken(token);
                    callback.onSuccess(json);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * True when the stored signature differs from the one built now from the current user,
     * registration id and the two flags.
     */
    private boolean buildIsMobRequest(boolean isUpgrade, boolean isAuth) {
        String mobOldRequest = PreferenceHelper.getInstance().getString("MOB_UID_REGISTRATION_ID_UPGRADE_IS_AUTH", "");
        return !getCurrentMobRequest(isUpgrade, isAuth).equals(mobOldRequest);
    }

    /**
     * Plain concatenation with no separator. Example: id 7, registration id ab, true, false gives
     * 7abtruefalse.
     */
    private String getCurrentMobRequest(boolean isUpgrade, boolean isAuth) {
        return UserSession.getInstance().getId() + PushTagManager.getRegistrationId() + isUpgrade + isAuth;
    }

    /**
     * Compares the build manufacturer with a fixed name, case-sensitively.
     */
    public boolean isXiaoMi() {
        return "Xiaomi".equals(Build.MANUFACTURER);
    }
}
