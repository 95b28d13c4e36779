/*
 * Turns each user-facing call into one request. The arguments become a JSON object, built by
 * body() for flat name/value pairs or by hand for nested or optional keys; toBody wraps it through
 * YQRetrofitHelper, and execute runs the matching YQUserApiService call. Typed replies reach the
 * caller through passTo, and replies with nothing needed go through doneTo. Raw ResponseBody
 * replies are read with readJson and reduced to one field or model. Several success handlers first
 * write into shared state (UserSession, YQUserPrivilege, NoteCache), so a callback that reads that
 * state already sees the new value; three reports pass no observer, so their outcome never reaches
 * a caller.
 */
package com.zalravia.logicprocessor.model.user;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.LocaleManager;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.cache.NoteCache;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQBaseObserver;
import com.zalravia.logicprocessor.model.YQIListCallBack;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.YQRetrofitHelper;
import com.zalravia.logicprocessor.model.activitys.api.YQActivityListsModel;
import com.zalravia.logicprocessor.model.common.YQSourceInfo;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.learncard.YQCardSetBean;
import com.zalravia.logicprocessor.model.learncard.YQLabelMoveBean;
import com.zalravia.logicprocessor.model.learncard.YQLearnCardListBean;
import com.zalravia.logicprocessor.model.learncard.YQLearnCardTabBean;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.mission.YQRecordMaterial;
import com.zalravia.logicprocessor.model.mission.YQUserMapsModel;
import com.zalravia.logicprocessor.model.mission.api.YQMaterialQueryModel;
import com.zalravia.logicprocessor.model.mission.api.YQQuestionQueryModel;
import com.zalravia.logicprocessor.model.order.YQOrderGetModel;
import com.zalravia.logicprocessor.model.order.YQVipPrivilegeModel;
import com.zalravia.logicprocessor.model.order.YQVipPrivilegeProductModel;
import com.zalravia.logicprocessor.model.order.YQVipSignDetailModel;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.login.moduleSplash.LoginCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton around YQUserApiService: account, device, profile, address, VIP, assessment, library,
 * learn-card and note requests. Each method builds a JSON body, sends it through YQRetrofitHelper
 * and passes the result or the ApiException to the caller's callback. Login, device-login and
 * user/get replies are stored in UserSession before the callback runs.
 */
public class YQUserRepository {

    /**
     * Visitor modes sent with device/login: entered automatically after the host changed, entered
     * after refusing the privacy policy, or entered by tapping the visitor button.
     */
    public static final int VISITOR_MODE_AUTO_ENTER = 1;
    public static final int VISITOR_MODE_DISAGREE_PRIVACY = 2;
    public static final int VISITOR_MODE_CLICK_ROUND = 3;

    /**
     * Login failures with these codes mean the account is closed or being closed.
     */
    private static final int CODE_ACCOUNT_CANCELLING = 686;
    private static final int CODE_ACCOUNT_CANCELLED = 687;

    /**
     * Channel behaviours reported for the vivo install channel.
     */
    private static final String VIVO_CHANNEL = "vivo";
    /**
     * These two strings become the cv_type of the record that reportChannelBehavior builds.
     */
    private static final String BEHAVIOR_REGISTER = "REGISTER";
    private static final String BEHAVIOR_EXERCISE = "EXERCISE";

    /**
     * Static, so every caller shares one repository and one YQUserApiService until reset clears
     * it.
     */
    private static YQUserRepository INSTANCE;
    private YQUserApiService apiService;

    private YQUserRepository() {
        // Built once per repository; every request method of this instance goes through this one
        // service proxy.
        apiService = YQRetrofitHelper.getInstance().create(YQUserApiService.class);
    }

    /**
     * The instance is created lazily on first use, without locking.
     */
    public static YQUserRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new YQUserRepository();
        }
        return INSTANCE;
    }

    /**
     * After reset, the next getInstance call creates a new repository with a new apiService.
     */
    public void reset() {
        // Only the static reference changes; a caller that still holds the old repository keeps
        // using its old apiService.
        INSTANCE = null;
    }

    /**
     * Every request body passes through here, so YQRetrofitHelper.formatRequestBody alone decides
     * how the JSON is encoded.
     */
    private RequestBody toBody(JSONObject requestJson) {
        return YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
    }

    /**
     * The request body of the given names and values, taken in turns: name, value, name, value...
     */
    private RequestBody body(Object... namesAndValues) {
        // Callers must pass an even number of arguments, with a String name at each even index:
        // body("phone", p, "code", c) gives {"phone":p,"code":c}.
        JSONObject requestJson = new JSONObject();
        try {
            // With an odd count the last name has no partner, and reading i + 1 throws
            // ArrayIndexOutOfBoundsException, which the catch below does not handle.
            for (int i = 0; i < namesAndValues.length; i += 2) {
                // A name that is not a String fails the cast; with the Android JSONObject, a null
                // value removes the name from the body instead of writing null.
                requestJson.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException exception) {
            // The exception is only printed; the request still goes out with the pairs put before
            // the failing one.
            exception.printStackTrace();
        }
        return toBody(requestJson);
    }

    /**
     * Observer that hands the parsed model straight to the callback.
     */
    private <T> YQBaseObserver<T> passTo(final YQICourseCallback<T> callback) {
        // The ApiException or the parsed model goes to the callback unchanged; nothing is stored
        // or converted on the way.
        return new YQBaseObserver<T>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(T data) {
                callback.onSuccess(data);
            }
        };
    }

    /**
     * Observer for calls whose reply carries no data the caller needs.
     */
    private YQBaseObserver<ResponseBody> doneTo(final YQResponseCallback callback) {
        // The reply body is dropped, so callers learn only that the request succeeded.
        return new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                callback.onSuccess();
            }
        };
    }

    /**
     * Reads a raw reply as a JSON object. An unreadable body gives an empty object.
     */
    private JSONObject readJson(ResponseBody responseBody) {
        // A null body yields an empty JSONObject, so the opt* reads in callers fall back to their
        // defaults ("", false, 0).
        if (responseBody == null) {
            return new JSONObject();
        }
        try {
            // string() reads the whole body into memory in one go.
            String text = responseBody.string();
            // An empty text gives {}; a body such as [1] is not an object, throws JSONException
            // and also gives {}.
            return TextUtils.isEmpty(text) ? new JSONObject() : new JSONObject(text);
        } catch (IOException | JSONException exception) {
            exception.printStackTrace();
            return new JSONObject();
        } finally {
            // Runs after either outcome, so the body is closed even when parsing fails.
            responseBody.close();
        }
    }

    /**
     * Converts a list of Gson-mapped objects into org.json form by serialising with YQGsonUtils
     * and parsing the result again, so nested beans keep their Gson field names.
     */
    private JSONArray toJsonArray(List<?> list) {
        try {
            // A null list is sent as [] rather than leaving the key out.
            return new JSONArray(YQGsonUtils.toJson(list == null ? new ArrayList<>() : list));
        } catch (JSONException exception) {
            exception.printStackTrace();
            return new JSONArray();
        }
    }

    /**
     * Saves a login reply in UserSession. A reply without a token keeps the token already held.
     */
    private void saveLogin(YQUserLogin login) {
        // A null reply changes nothing in the session or the privilege state.
        if (login == null) {
            return;
        }
        UserSession.getInstance().saveLogin(login);
        // The VIP sign id is copied only when the reply carries a user; otherwise the sign id
        // already held stays.
        if (login.getUser() != null) {
            YQUserPrivilege.getInstance().setVipSignId(login.getUser().getVipSignId());
        }
    }

    // ---------------------------------------------------------------- login and registration

    public void userFlashLogin(String flashToken, String deviceToken, YQICourseCallback<YQUserLogin> callback) {
        // Unlike userLogin, this saves nothing in UserSession; the caller gets the login as
        // parsed.
        RequestBody requestBody = body("flash_token", flashToken, "device_token", deviceToken);
        YQRetrofitHelper.getInstance().execute(apiService.getUserFlashLogin(requestBody), passTo(callback));
    }

    /**
     * Password login. The login is saved before onSuccess. Codes 686 and 687 (account being
     * closed or closed) go to onAccountClose instead of onFailure.
     */
    public void userLogin(String phone, String password, final LoginCallback<YQUserLogin> callback) {
        // The device token comes from LocaleManager here, whereas userSmsVerify and userFlashLogin
        // take it as an argument.
        RequestBody requestBody = body("phone", phone,
                "password", password,
                "device_token", LocaleManager.getInstance().getDeviceToken());
        YQRetrofitHelper.getInstance().execute(apiService.getUserLogin(requestBody), new YQBaseObserver<YQUserLogin>() {
            @Override
            protected void onFailure(ApiException exception) {
                // Both codes take the same branch and pass the code on; any other code goes to
                // onFailure.
                if (exception.getCode() == CODE_ACCOUNT_CANCELLING || exception.getCode() == CODE_ACCOUNT_CANCELLED) {
                    callback.onAccountClose(exception.getCode());
                } else {
                    callback.onFailure(exception);
                }
            }

            @Override
            protected void onSuccess(YQUserLogin login) {
                // Saving first means UserSession already holds the new login when onSuccess runs.
                saveLogin(login);
                callback.onSuccess(login);
            }
        });
    }

    /**
     * Logs in with an SMS code. The caller saves the returned login itself.
     */
    public void userSmsVerify(String phone, String code, String deviceToken, YQICourseCallback<YQUserLogin> callback) {
        RequestBody requestBody = body("phone", phone, "code", code, "device_token", deviceToken);
        YQRetrofitHelper.getInstance().execute(apiService.getUserSmsverify(requestBody), passTo(callback));
    }

    /**
     * Sends the registration code by SMS, or by voice call when isVoice is set.
     */
    public void userRegister(String phone, boolean isVoice, YQICourseCallback<YQUserSmsReceive> callback) {
        // voice is sent as a JSON boolean.
        RequestBody requestBody = body("phone", phone, "voice", isVoice);
        YQRetrofitHelper.getInstance().execute(apiService.getUserRegister(requestBody), passTo(callback));
    }

    /**
     * type tells the server what the code is for: 0 for login, 6 for closing the account.
     */
    public void userSmsSendCode(String phone, boolean isVoice, int type, YQICourseCallback<YQUserSmsReceive> callback) {
        // type is sent as given; the method does not check it against 0 or 6.
        RequestBody requestBody = body("phone", phone, "voice", isVoice, "type", type);
        YQRetrofitHelper.getInstance().execute(apiService.getUserSmsSendCode(requestBody), passTo(callback));
    }

    /**
     * First step of a password reset: asks for the code.
     */
    public void userForgetPassword(String phone, boolean isVoice, YQICourseCallback<YQUserSmsReceive> callback) {
        // All three reset steps call the same service method, and only the body keys differ: here
        // they are phone and voice.
        RequestBody requestBody = body("phone", phone, "voice", isVoice);
        YQRetrofitHelper.getInstance().execute(apiService.getUserForgetPassword(requestBody), passTo(callback));
    }

    /**
     * Second step of a password reset: checks the code.
     */
    public void userForgetPasswordVerify(String phone, String code, YQICourseCallback<YQUserSmsReceive> callback) {
        // Same call as the first step, this time with phone and code.
        RequestBody requestBody = body("phone", phone, "code", code);
        YQRetrofitHelper.getInstance().execute(apiService.getUserForgetPassword(requestBody), passTo(callback));
    }

    /**
     * Last step of a password reset: sets the new password with the checked code.
     */
    public void userForgetPasswordReset(String phone, String password, String code, YQICourseCallback<YQUserSmsReceive> callback) {
        // Same call again, with phone, the new password and the code.
        RequestBody requestBody = body("phone", phone, "password", password, "code", code);
        YQRetrofitHelper.getInstance().execute(apiService.getUserForgetPassword(requestBody), passTo(callback));
    }

    /**
     * Checks a registration code. A token in the reply becomes the session token, which the
     * register-complete page then uses.
     */
    public void userVerify(String phone, String code, final YQResponseCallback callback) {
        RequestBody requestBody = body("phone", phone, "code", code);
        // The reply is read raw because only its token field matters here.
        YQRetrofitHelper.getInstance().execute(apiService.getUserVerify(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                // optString gives "" when the token is missing or the body could not be read.
                String token = readJson(responseBody).optString("token");
                if (!TextUtils.isEmpty(token)) {
                    UserSession.getInstance().setToken(token);
                }
                // onSuccess runs even when no token came back, leaving the token already held
                // unchanged.
                callback.onSuccess();
            }
        });
    }

    /**
     * Checks whether a phone number may log in by SMS before the code page opens.
     */
    public void verifyPhone(String phone, YQResponseCallback callback) {
        // No reply data is used: a refusal reaches the caller only as onFailure.
        RequestBody requestBody = body("phone", phone);
        YQRetrofitHelper.getInstance().execute(apiService.verifyPhone(requestBody), doneTo(callback));
    }

    /**
     * Without a code this asks for a code for the new number; with a code it changes the number.
     */
    public void userChangePhone(String phone, String code, boolean isVoice, YQICourseCallback<YQUserSmsReceive> callback) {
        // Built by hand so that code can be left out; body() would write an empty code as "".
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("phone", phone);
            // TextUtils.isEmpty treats null and "" alike, so either one sends the form without a
            // code.
            if (!TextUtils.isEmpty(code)) {
                requestJson.put("code", code);
            }
            requestJson.put("voice", isVoice);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        YQRetrofitHelper.getInstance().execute(apiService.getUserChangePhone(toBody(requestJson)), passTo(callback));
    }

    public void userUpdatePassword(String oldPassword, String password, YQResponseCallback callback) {
        // Sends the old and the new password as given; only success or failure comes back.
        RequestBody requestBody = body("old_password", oldPassword, "password", password);
        YQRetrofitHelper.getInstance().execute(apiService.getUserUpdatePassword(requestBody), doneTo(callback));
    }

    /**
     * Completes the profile right after registration. gender is the letter "m" or "f".
     */
    public void userSaveInfo(String phone, String username, String password, String gender, String deviceId,
                             String deviceModel, YQResponseCallback callback) {
        // Unlike userUpdate, every field is sent as given, empty ones included; only a null value
        // drops its key.
        RequestBody requestBody = body("phone", phone,
                "username", username,
                "password", password,
                "gender", gender,
                "device_id", deviceId,
                "device_model", deviceModel);
        YQRetrofitHelper.getInstance().execute(apiService.userSaveInfo(requestBody), doneTo(callback));
    }

    /**
     * Closes the account, confirmed by the SMS code.
     */
    public void cancelUser(String code, YQResponseCallback callback) {
        RequestBody requestBody = body("code", code);
        YQRetrofitHelper.getInstance().execute(apiService.cancelUser(requestBody), doneTo(callback));
    }

    /**
     * Ends the session on the server. The caller clears the local state afterwards.
     */
    public void logOut(YQResponseCallback callback) {
        // An empty JSON object is still sent as the body, as with the other calls that take no
        // parameters.
        YQRetrofitHelper.getInstance().execute(apiService.logOut(toBody(new JSONObject())), doneTo(callback));
    }

    // ---------------------------------------------------------------- device and user

    /**
     * Visitor login by device. agreePrivacy tells whether the privacy policy was accepted. The
     * returned login is saved before onSuccess.
     */
    public void deviceLogin(String deviceId, String deviceToken, int visitorMode, boolean agreePrivacy,
                            final YQResponseCallback callback) {
        // Expects one of the VISITOR_MODE_* values; the int is sent unchecked.
        RequestBody requestBody = body("device_id", deviceId,
                "device_token", deviceToken,
                "visitor_mode", visitorMode,
                "agree_privacy", agreePrivacy);
        YQRetrofitHelper.getInstance().execute(apiService.deviceLogin(requestBody), new YQBaseObserver<YQUserLogin>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(YQUserLogin login) {
                // Saved before the callback, as in userLogin, but onSuccess carries no data, so
                // the login is reachable only through what saveLogin stored.
                saveLogin(login);
                callback.onSuccess();
            }
        });
    }

    /**
     * Asks whether this device holds visitor data that a new account can take over.
     */
    public void deviceGet(String deviceId, YQICourseCallback<YQUserDeviceGet> callback) {
        RequestBody requestBody = body("device_id", deviceId);
        YQRetrofitHelper.getInstance().execute(apiService.deviceGet(requestBody), passTo(callback));
    }

    /**
     * Moves this device's visitor data to the logged-in account. The caller saves the returned
     * login itself.
     */
    public void userReceiveDeviceData(YQICourseCallback<YQUserLogin> callback) {
        // The device id comes from LocaleManager, so the caller passes only the callback.
        RequestBody requestBody = body("device_id", LocaleManager.getInstance().getDeviceId());
        YQRetrofitHelper.getInstance().execute(apiService.userReceiveDeviceData(requestBody), passTo(callback));
    }

    /**
     * Reports the device on the first start. The reply is read as a login model.
     */
    public void userCommonSendDeviceId(final YQICourseCallback<YQUserLogin> callback) {
        // All three values come from LocaleManager; none are passed in.
        RequestBody requestBody = body("device_id", LocaleManager.getInstance().getDeviceId(),
                "device_info", LocaleManager.getInstance().getDeviceInfo(),
                "channel", LocaleManager.getInstance().getChannel());
        YQRetrofitHelper.getInstance().execute(apiService.commonSendDeviceId(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                // The raw body is parsed to JSON and then mapped to YQUserLogin; an unreadable
                // body is mapped from {} instead.
                callback.onSuccess(YQGsonUtils.fromJson(readJson(responseBody), YQUserLogin.class));
            }
        });
    }

    /**
     * Reports the advertising ids of this device. isRegister tells whether it follows a new
     * registration. Fire and forget.
     */
    public void userMetaIDFA(boolean isRegister) {
        // All ids come from LocaleManager; isRegister is the only value the caller supplies.
        RequestBody requestBody = body("device_id", LocaleManager.getInstance().getDeviceId(),
                "oaid", LocaleManager.getInstance().getOaid(),
                "android_id", LocaleManager.getInstance().getAndroidId(),
                "is_register", isRegister);
        // execute gets no observer, so neither the reply nor a failure reaches any caller.
        YQRetrofitHelper.getInstance().execute(apiService.metaIDFA(requestBody));
    }

    /**
     * Reports a new registration to the install channel (vivo only).
     */
    public void appRegister(Context context) {
        // A null context sends nothing, because reportChannelBehavior returns early.
        reportChannelBehavior(context, BEHAVIOR_REGISTER);
    }

    /**
     * Reports the start of an exercise to the install channel (vivo only).
     */
    public void channelExercise(Context context) {
        reportChannelBehavior(context, BEHAVIOR_EXERCISE);
    }

    /**
     * Builds the vivo behaviour record and posts it with common/vivo_marketing_token, which
     * answers with the marketing token the record is sent under. Other channels send nothing.
     */
    private void reportChannelBehavior(Context context, String behavior) {
        // equalsIgnoreCase matches vivo in any letter case; a null channel never matches, so
        // nothing is sent.
        if (context == null || !VIVO_CHANNEL.equalsIgnoreCase(LocaleManager.getInstance().getChannel())) {
            return;
        }
        JSONObject requestJson = new JSONObject();
        try {
            // One behaviour record, wrapped below in a single-element data_list.
            JSONObject data = new JSONObject();
            data.put("cv_type", behavior);
            // Event time in milliseconds since the epoch, taken when the record is built.
            data.put("cv_time", System.currentTimeMillis());
            // The user is identified here by the OAID, not by an account id.
            data.put("user_id", LocaleManager.getInstance().getOaid());
            JSONArray dataList = new JSONArray();
            dataList.put(data);
            requestJson.put("src_type", "APP");
            // The package name comes from the given context, which is why the method needs a
            // non-null context.
            requestJson.put("pkg_name", context.getPackageName());
            requestJson.put("data_list", dataList);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        // Sent without an observer, so the reply is not handled here.
        YQRetrofitHelper.getInstance().execute(apiService.getVIVOMarketingToken(toBody(requestJson)));
    }

    /**
     * Loads the current user. The reply is saved in UserSession (keeping the held token) before
     * onSuccess, so callers read the user from the session.
     */
    public void userGet(final YQICourseCallback<YQUserLogin> callback) {
        // Posts an empty JSON object and maps the reply straight to YQUserLogin.
        YQRetrofitHelper.getInstance().execute(apiService.getUserGet(toBody(new JSONObject())), new YQBaseObserver<YQUserLogin>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(YQUserLogin login) {
                // Saving here brings the session user and the VIP sign id up to date before the
                // caller runs.
                saveLogin(login);
                callback.onSuccess(login);
            }
        });
    }

    /**
     * Changes the nickname and/or the gender letter; an empty value is left out. A saved nickname
     * is also written into the session, which the profile pages read.
     */
    public void userUpdate(final String username, String gender, final YQResponseCallback callback) {
        JSONObject requestJson = new JSONObject();
        try {
            // Each key is added only when its value is non-empty, so {"gender":"f"} changes only
            // the gender.
            if (!TextUtils.isEmpty(username)) {
                requestJson.put("username", username);
            }
            if (!TextUtils.isEmpty(gender)) {
                requestJson.put("gender", gender);
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        // With both values empty the body is {}, and it is still sent.
        YQRetrofitHelper.getInstance().execute(apiService.getUserUpdate(toBody(requestJson)), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                // username is final so this handler can read it; the session changes only after
                // the server accepted the update.
                if (!TextUtils.isEmpty(username)) {
                    UserSession.getInstance().setUsername(username);
                }
                callback.onSuccess();
            }
        });
    }

    /**
     * Saves one extended profile field. On success the value is also written into the session's
     * extend object, which the profile pages read.
     */
    public void userSaveExtend(final String key, final String value, final YQResponseCallback callback) {
        JSONObject requestJson = new JSONObject();
        try {
            // The one field is nested: {"extend":{key:value}}.
            JSONObject extendJson = new JSONObject();
            extendJson.put(key, value);
            requestJson.put("extend", extendJson);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        YQRetrofitHelper.getInstance().execute(apiService.getUserSaveExtend(toBody(requestJson)), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                // Written only on success, so a failed save leaves the extend values in the
                // session unchanged.
                UserSession.getInstance().putExtendValue(key, value);
                callback.onSuccess();
            }
        });
    }

    /**
     * Records a share through the given channel.
     */
    public void userShare(String channel, YQResponseCallback callback) {
        // channel is sent as the given text.
        RequestBody requestBody = body("channel", channel);
        YQRetrofitHelper.getInstance().execute(apiService.getUserShare(requestBody), doneTo(callback));
    }

    /**
     * Records that the comment service agreement was accepted.
     */
    public void serviceAgreement(YQResponseCallback callback) {
        // Posts an empty body; only success or failure comes back.
        YQRetrofitHelper.getInstance().execute(apiService.serviceAgreement(toBody(new JSONObject())), doneTo(callback));
    }

    /**
     * Records the answer to the VIP consent prompt (1 agreed, 0 refused). Fire and forget.
     */
    public void setUserChooseLog(int choose) {
        // choose is sent unchecked as an int, and with no observer its outcome is not reported.
        RequestBody requestBody = body("choose", choose);
        YQRetrofitHelper.getInstance().execute(apiService.setUserChooseLog(requestBody));
    }

    /**
     * Asks the server for the user's province (by the request address) and returns its name.
     */
    public void userSetLocation(final YQICourseCallback<String> callback) {
        // Posts an empty body and reads only the province field of the raw reply.
        YQRetrofitHelper.getInstance().execute(apiService.userSetLocation(toBody(new JSONObject())), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                // A missing province gives "", which is still passed to onSuccess.
                callback.onSuccess(readJson(responseBody).optString("province"));
            }
        });
    }

    /**
     * Asks whether cold (archived) data of this user can be recovered; true opens the recovery
     * dialog.
     */
    public void userRecoveryColdData(final YQICourseCallback<Boolean> callback) {
        YQRetrofitHelper.getInstance().execute(apiService.userRecoveryColdData(toBody(new JSONObject())), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                // optBoolean gives false when recovery is missing or the body is unreadable.
                callback.onSuccess(readJson(responseBody).optBoolean("recovery"));
            }
        });
    }

    /**
     * Loads the sign-in page photo. Its URL is stored in UserSession before onSuccess.
     */
    public void getScenePhoto(final YQICourseCallback<String> callback) {
        YQRetrofitHelper.getInstance().execute(apiService.getScenePhoto(toBody(new JSONObject())), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                // A missing photo_url gives "".
                String photoUrl = readJson(responseBody).optString("photo_url");
                // Stored even when empty, replacing any earlier URL.
                UserSession.getInstance().setSignInGodPhotoUrl(photoUrl);
                callback.onSuccess(photoUrl);
            }
        });
    }

    /**
     * Uploads the user's avatar as base64 JPEG. The new URL is stored in UserSession before
     * onSuccess.
     */
    public void userUpdatePhoto(String photo, final YQICourseCallback<String> callback) {
        uploadPhoto(photo, false, callback);
    }

    /**
     * Uploads the sign-in page photo as base64 JPEG. The new URL is stored in UserSession before
     * onSuccess, as getScenePhoto does.
     */
    public void uploadScenePhoto(String photo, final YQICourseCallback<String> callback) {
        uploadPhoto(photo, true, callback);
    }

    /**
     * Shared by both uploads: scene selects the service call and which session field receives the
     * returned URL.
     */
    private void uploadPhoto(String photo, final boolean scene, final YQICourseCallback<String> callback) {
        // photo carries the base64 text, and photo_type is always the same fixed value.
        RequestBody requestBody = body("photo_type", "image/jpg", "photo", photo);
        RequestBody body = requestBody;
        // With scene true the upload goes through uploadScenePhoto, with false through
        // getUserUpdatePhoto.
        YQRetrofitHelper.getInstance().execute(scene ? apiService.uploadScenePhoto(body) : apiService.getUserUpdatePhoto(body), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                String photoUrl = readJson(responseBody).optString("photo_url");
                // Scene photos share the session field that getScenePhoto fills; avatars go to the
                // photo URL.
                if (scene) {
                    UserSession.getInstance().setSignInGodPhotoUrl(photoUrl);
                } else {
                    UserSession.getInstance().setPhotoUrl(photoUrl);
                }
                // The URL, which is "" when the reply lacks it, is also handed to the caller.
                callback.onSuccess(photoUrl);
            }
        });
    }

    public void checkMyPending(YQICourseCallback<YQCheckMyPending> callback) {
        // Empty body and a typed reply passed straight on; getUserSurveyQuery and
        // noviceActivityStats below work the same way.
        YQRetrofitHelper.getInstance().execute(apiService.checkMyPending(toBody(new JSONObject())), passTo(callback));
    }

    public void getUserSurveyQuery(YQICourseCallback<YQUserSurveyQueryModel> callback) {
        YQRetrofitHelper.getInstance().execute(apiService.getUserSurveyQuery(toBody(new JSONObject())), passTo(callback));
    }

    public void noviceActivityStats(YQICourseCallback<YQNoviceActivityStatsModel> callback) {
        YQRetrofitHelper.getInstance().execute(apiService.noviceActivityStats(toBody(new JSONObject())), passTo(callback));
    }

    // ---------------------------------------------------------------- exam target

    /**
     * Switches the exam target; province is left out when empty.
     */
    public void userSwitchTarget(String course, String exam, String segment, String testType, String province,
                                 YQResponseCallback callback) {
        // Passes "" for city and exam date, so both keys are left out.
        userSwitchTarget(course, exam, segment, testType, province, "", "", callback);
    }

    public void userSwitchTarget(String course, String exam, String segment, String testType, String province,
                                 String city, YQResponseCallback callback) {
        // Passes "" for the exam date only.
        userSwitchTarget(course, exam, segment, testType, province, city, "", callback);
    }

    /**
     * Switches the exam target with the planned exam date. Empty province, city or date are left
     * out.
     */
    public void userSwitchTarget(String course, String exam, String segment, String testType, String province,
                                 String city, String examDate, YQResponseCallback callback) {
        JSONObject requestJson = new JSONObject();
        try {
            // These four keys are always sent, though a null value still drops its key, as the
            // Android JSONObject.put does with null.
            requestJson.put("course", course);
            requestJson.put("exam", exam);
            requestJson.put("segment", segment);
            requestJson.put("test_type", testType);
            if (!TextUtils.isEmpty(province)) {
                requestJson.put("province", province);
            }
            if (!TextUtils.isEmpty(city)) {
                requestJson.put("city", city);
            }
            if (!TextUtils.isEmpty(examDate)) {
                requestJson.put("exam_date", examDate);
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        YQRetrofitHelper.getInstance().execute(apiService.getUserSwitchTarget(toBody(requestJson)), doneTo(callback));
    }

    /**
     * type 1 gives the province list of an exam, type 3 the feedback and VIP scenes.
     */
    public void getSpecialConfigs(int type, String exam, String testType, YQICourseCallback<YQSpecialConfigs> callback) {
        // getSpecialConfigs and getSpecialConfigsList send the same body and differ only in the
        // service call and the reply type.
        YQRetrofitHelper.getInstance().execute(apiService.getSpecialConfigs(toBody(specialConfigsJson(type, exam, testType))), passTo(callback));
    }

    public void getSpecialConfigsList(int type, String exam, String testType, YQICourseCallback<YQSpecialConfigsList> callback) {
        YQRetrofitHelper.getInstance().execute(apiService.getSpecialConfigsList(toBody(specialConfigsJson(type, exam, testType))), passTo(callback));
    }

    /**
     * Builds the body both special-config calls share; a JSONException is printed and the partly
     * filled object is returned.
     */
    private JSONObject specialConfigsJson(int type, String exam, String testType) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("type", type);
            requestJson.put("exam", exam);
            requestJson.put("test_type", testType);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return requestJson;
    }

    // ---------------------------------------------------------------- addresses

    public void getUserAddressList(YQICourseCallback<YQMyAddress> callback) {
        YQRetrofitHelper.getInstance().execute(apiService.getUserAddressList(toBody(new JSONObject())), passTo(callback));
    }

    public void userInsertAddress(String recipient, String mobile, String city, String province, String section,
                                  String village, String address, boolean isDefault, YQResponseCallback callback) {
        JSONObject requestJson = new JSONObject();
        try {
            // The address fields are nested under express and built by expressJson.
            requestJson.put("express", expressJson(recipient, mobile, city, province, section, village, address));
            // is_default sits beside express, not inside it.
            requestJson.put("is_default", isDefault);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        YQRetrofitHelper.getInstance().execute(apiService.getUserInsertAddress(toBody(requestJson)), doneTo(callback));
    }

    /**
     * Saves changes to the stored address expressId.
     */
    public void userSaveExpress(String recipient, String mobile, String city, String province, String section,
                                String village, String address, int expressId, boolean isDefault, YQResponseCallback callback) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("express", expressJson(recipient, mobile, city, province, section, village, address));
            // express_id selects the stored address; apart from it the body matches
            // userInsertAddress.
            requestJson.put("express_id", expressId);
            requestJson.put("is_default", isDefault);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        YQRetrofitHelper.getInstance().execute(apiService.getUserSaveExpress(toBody(requestJson)), doneTo(callback));
    }

    /**
     * Same address payload as the order repository sends: city carries the joined area names,
     * the parts go in their own fields, and an empty village is left out.
     */
    private JSONObject expressJson(String recipient, String mobile, String city, String province, String section,
                                   String village, String address) throws JSONException {
        // Declared as throwing JSONException, so each caller catches it once around its own puts.
        JSONObject expressJson = new JSONObject();
        expressJson.put("recipient", recipient);
        expressJson.put("mobile", mobile);
        // For province "Hubei", city "Wuhan" and section "Hongshan" this joins to
        // "HubeiWuhanHongshan" with no separator; province comes first even though the parameter
        // list puts city first.
        String area = province + city + section;
        if (!TextUtils.isEmpty(village)) {
            // A village such as "Guanshan" extends that example to "HubeiWuhanHongshanGuanshan".
            area = area + village;
            expressJson.put("express_village", village);
        }
        // In the payload, city holds the joined area while express_city holds the city alone.
        expressJson.put("city", area);
        expressJson.put("express_province", province);
        expressJson.put("express_city", city);
        expressJson.put("express_section", section);
        expressJson.put("address", address);
        return expressJson;
    }

    public void userDelAddress(int expressId, YQResponseCallback callback) {
        // Only the address id is sent, and onSuccess carries no data.
        RequestBody requestBody = body("express_id", expressId);
        YQRetrofitHelper.getInstance().execute(apiService.getUserDelAddress(requestBody), doneTo(callback));
    }

    public void userSetDefaultAddress(int expressId, YQResponseCallback callback) {
        // Same body as userDelAddress; only the service call differs.
        RequestBody requestBody = body("express_id", expressId);
        YQRetrofitHelper.getInstance().execute(apiService.getUserSetDefaultAddress(requestBody), doneTo(callback));
    }

    // ---------------------------------------------------------------- maps and stats

    public void getUserRecommendMaps(String exam, String testType, final YQMapsDataSource.LoadUserMapsCallback callback) {
        // Sent as exam and test_type, and the reply maps to YQUserMapsModel.
        RequestBody requestBody = body("exam", exam, "test_type", testType);
        YQRetrofitHelper.getInstance().execute(apiService.getUserRecommendMaps(requestBody), new YQBaseObserver<YQUserMapsModel>() {
            @Override
            protected void onFailure(ApiException exception) {
                // Failures go to onDataNotAvailable, the failure path of this callback type.
                callback.onDataNotAvailable(exception);
            }

            @Override
            protected void onSuccess(YQUserMapsModel userMapsModel) {
                // Only the map list is handed on; the rest of YQUserMapsModel is dropped here.
                callback.onUserMapsLoaded(userMapsModel.getMaps());
            }
        });
    }

    public void deleteMaps(List<Integer> mapIds, YQResponseCallback callback) {
        // A null mapIds becomes [] through toJsonArray.
        RequestBody requestBody = body("map_ids", toJsonArray(mapIds));
        YQRetrofitHelper.getInstance().execute(apiService.deleteMaps(requestBody), doneTo(callback));
    }

    /**
     * Pins the maps at topTime (server seconds); 0 unpins them. Success reports true.
     */
    public void setTopTime(List<Integer> mapIds, long topTime, final YQICourseCallback<Boolean> callback) {
        // The map ids and the top time go in one body, so every listed map gets the same time.
        RequestBody requestBody = body("map_ids", toJsonArray(mapIds), "top_time", topTime);
        YQRetrofitHelper.getInstance().execute(apiService.setTopTime(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                // The reported true is constant; the reply body is not read.
                callback.onSuccess(true);
            }
        });
    }

    public void lessonStats(String startTime, String endTime, YQICourseCallback<YQLessonStatsBean> callback) {
        // Both stats calls send the same start_time/end_time body from timeRangeJson.
        YQRetrofitHelper.getInstance().execute(apiService.lessonStats(toBody(timeRangeJson(startTime, endTime))), passTo(callback));
    }

    public void questionStats(String startTime, String endTime, YQICourseCallback<YQQuestionStatsBean> callback) {
        YQRetrofitHelper.getInstance().execute(apiService.questionStats(toBody(timeRangeJson(startTime, endTime))), passTo(callback));
    }

    /**
     * Times are sent as the caller's strings, without parsing.
     */
    private JSONObject timeRangeJson(String startTime, String endTime) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("start_time", startTime);
            requestJson.put("end_time", endTime);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return requestJson;
    }

    public void todayStudyStats(YQICourseCallback<YQTodayStudyStats> callback) {
        // Empty body; the reply maps to YQTodayStudyStats.
        YQRetrofitHelper.getInstance().execute(apiService.todayStudyStats(toBody(new JSONObject())), passTo(callback));
    }

    // ---------------------------------------------------------------- favourites, mistakes, export

    public void getUserWriteFavoriteTree(YQICourseCallback<YQUserWriteFavoriteTreeModel> callback) {
        YQRetrofitHelper.getInstance().execute(apiService.getUserWriteFavoriteTree(toBody(new JSONObject())), passTo(callback));
    }

    public void getMapFavoriteTree(int mapId, YQICourseCallback<YQUserWriteFavoriteTreeModel> callback) {
        // Same reply type as getUserWriteFavoriteTree, narrowed to one map by map_id.
        RequestBody requestBody = body("map_id", mapId);
        YQRetrofitHelper.getInstance().execute(apiService.getMapFavoriteTree(requestBody), passTo(callback));
    }

    /**
     * Loads the mistake tree narrowed by the chosen filters; 0 means no filter.
     */
    public void getUserErrorKnowledgeTree(long timeRange, int difficultyRange, int collectionRange, int repeatWrongRange,
                                          YQICourseCallback<YQUserErrorKnowledgeTreeModel> callback) {
        // timeRange is a long while the other filters are ints; all four are always sent, 0
        // included.
        RequestBody requestBody = body("time_range", timeRange,
                "difficulty_range", difficultyRange,
                "collection_range", collectionRange,
                "repeat_wrong_range", repeatWrongRange);
        YQRetrofitHelper.getInstance().execute(apiService.getUserErrorKnowledgeTree(requestBody), passTo(callback));
    }

    /**
     * Total and today's mistake counts, for one map or (mapId 0) for all.
     */
    public void getTodayErrorCountInfo(int mapId, YQICourseCallback<YQTodayErrorModel> callback) {
        RequestBody requestBody = body("map_id", mapId);
        YQRetrofitHelper.getInstance().execute(apiService.getTodayErrorCountInfo(requestBody), passTo(callback));
    }

    public void getUserInterviewFavoriteCount(YQICourseCallback<YQUserInterviewFavoriteCountModel> callback) {
        YQRetrofitHelper.getInstance().execute(apiService.getUserInterviewFavoriteCount(toBody(new JSONObject())), passTo(callback));
    }

    public void getUserInterviewFavoriteDetails(YQUserInterviewFavoriteMap map,
                                                YQICourseCallback<YQUserInterviewFavoriteDetailsModel> callback) {
        // map must be non-null, since its getters are called here.
        RequestBody requestBody = body("map_id", map.getMapId(), "map_type", map.getMapType());
        YQRetrofitHelper.getInstance().execute(apiService.getUserInterviewFavoriteDetails(requestBody), passTo(callback));
    }

    public void getExportLimit(YQICourseCallback<YQErrorExportLimitBean> callback) {
        YQRetrofitHelper.getInstance().execute(apiService.getExportLimit(toBody(new JSONObject())), passTo(callback));
    }

    public void getExportRecord(int page, int pageSize, YQICourseCallback<YQErrorExportRecordBean> callback) {
        // page and page_size are sent as given, with no check on their range.
        RequestBody requestBody = body("page", page, "page_size", pageSize);
        YQRetrofitHelper.getInstance().execute(apiService.getExportRecord(requestBody), passTo(callback));
    }

    /**
     * Loads the questions of one export record, in the order the reply lists them.
     */
    public void getLookAnalyze(String exportId, final YQMapLevelDataSource.GetQuestionByIdsCallback callback) {
        // The reply maps to YQQuestionQueryModel.
        RequestBody requestBody = body("export_id", exportId);
        YQRetrofitHelper.getInstance().execute(apiService.getLookAnalyze(requestBody), new YQBaseObserver<YQQuestionQueryModel>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onDataNotAvailable(exception);
            }

            @Override
            protected void onSuccess(YQQuestionQueryModel model) {
                // Only the question list reaches the caller.
                callback.onQuestionByIdsLoaded(model.getQuestions());
            }
        });
    }

    /**
     * Exports mistakes as a document. type 1 exports from the mistake book (mapId 0), type 2 the
     * selected questions of one map. Success reports true.
     */
    public void questionExport(int type, int mapId, JSONArray questionIds, int format, JSONArray subjects,
                               final YQICourseCallback<Boolean> callback) {
        // A null questionIds or subjects drops that key, as JSONObject.put does with null.
        RequestBody requestBody = body("type", type,
                "map_id", mapId,
                "question_ids", questionIds,
                "format", format,
                "subjects", subjects);
        YQRetrofitHelper.getInstance().execute(apiService.questionExport(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                // The reported true is constant; the reply body is not read.
                callback.onSuccess(true);
            }
        });
    }

    /**
     * Checks that count questions may still be exported; a refusal arrives as a failure.
     */
    public void checkExportQuestion(int count, final YQICourseCallback<Boolean> callback) {
        // Only the count is sent.
        RequestBody requestBody = body("count", count);
        YQRetrofitHelper.getInstance().execute(apiService.checkExportQuestion(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                callback.onSuccess(true);
            }
        });
    }

    // ---------------------------------------------------------------- notes

    /**
     * Loads a page of notes, newest first. Offline, the page is cut from the notes cached by
     * NoteCache; online replies are cached for later. Nothing is delivered once the activity is
     * finishing.
     */
    public void getNoteTimeDesc(final Activity activity, int pageSize, int offset,
                                final YQICourseCallback<YQLatestEntity.NoteBookBeanModel> callback) {
        // The network check comes first; when offline no request is made, and the callback runs
        // before this method returns.
        if (!NetworkUtils.isNetworkAvailable()) {
            // Every cached note is loaded and sorted before the page is cut out.
            ArrayList<NotesBookListModel> cached = NoteCache.getInstance().getAllNotes();
            Collections.sort(cached, new Comparator<NotesBookListModel>() {
                @Override
                public int compare(NotesBookListModel first, NotesBookListModel second) {
                    // The arguments are swapped, so a later updateTime sorts first: times 300,
                    // 100, 200 come out as 300, 200, 100.
                    return Long.compare(second.getUpdateTime(), first.getUpdateTime());
                }
            });
            List<NotesBookListModel> page = new ArrayList<>();
            // With 25 cached notes, offset 20 and pageSize 10 give notes 20 to 24 (five notes);
            // offset 30 gives an empty page.
            for (int i = offset; i < cached.size() && i < offset + pageSize; i++) {
                page.add(cached.get(i));
            }
            YQLatestEntity.NoteBookBeanModel model = new YQLatestEntity.NoteBookBeanModel();
            model.setNotes(page);
            // A null activity still gets the result; only a finishing one is skipped.
            if (activity == null || !activity.isFinishing()) {
                callback.onSuccess(model);
            }
            return;
        }
        // Online pages are requested with the same page_size and offset.
        RequestBody requestBody = body("page_size", pageSize, "offset", offset);
        YQRetrofitHelper.getInstance().execute(apiService.getNoteTimeDesc(requestBody), new YQBaseObserver<YQLatestEntity.NoteBookBeanModel>() {
            @Override
            protected void onFailure(ApiException exception) {
                // Failures are dropped too when the activity is finishing.
                if (activity == null || !activity.isFinishing()) {
                    callback.onFailure(exception);
                }
            }

            @Override
            protected void onSuccess(YQLatestEntity.NoteBookBeanModel model) {
                // A null model or a null note list skips the cache but still reaches the finishing
                // check.
                if (model != null && model.getNotes() != null) {
                    // The cache is written before the finishing check, so a page loaded for a
                    // closing screen is still kept.
                    NoteCache.getInstance().saveNotes(model.getNotes());
                }
                if (activity == null || !activity.isFinishing()) {
                    callback.onSuccess(model);
                }
            }
        });
    }

    public void getUserNoteKnowledgeTree(YQICourseCallback<YQUserNoteKnowledgeTreeModel> callback) {
        YQRetrofitHelper.getInstance().execute(apiService.getUserNoteKnowledgeTree(toBody(new JSONObject())), passTo(callback));
    }

    public void addNote(JSONArray imageUrls, String note, int questionId, YQICourseCallback<YQAddNoteEntity.BodyBean> callback) {
        // A null imageUrls becomes [], so image_url is always in the body.
        RequestBody requestBody = body("question_id", questionId,
                "note", note,
                "image_url", imageUrls == null ? new JSONArray() : imageUrls);
        YQRetrofitHelper.getInstance().execute(apiService.getAddNote(requestBody), passTo(callback));
    }

    public void updateNote(int noteId, JSONArray imageUrls, String note, int questionId,
                           YQICourseCallback<YQAddNoteEntity.BodyBean> callback) {
        // Same body as addNote plus note_id, with the same [] fallback for images.
        RequestBody requestBody = body("note_id", noteId,
                "question_id", questionId,
                "note", note,
                "image_url", imageUrls == null ? new JSONArray() : imageUrls);
        YQRetrofitHelper.getInstance().execute(apiService.getUpdateNote(requestBody), passTo(callback));
    }

    /**
     * Deletes a note; on success it is also removed from NoteCache.
     */
    public void getDelNote(final int noteId, final YQResponseCallback callback) {
        RequestBody requestBody = body("note_id", noteId);
        YQRetrofitHelper.getInstance().execute(apiService.getDelNote(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                // The cache changes only after the server succeeds, so after a failed delete the
                // note also stays available offline.
                NoteCache.getInstance().deleteNote(noteId);
                callback.onSuccess();
            }
        });
    }

    public void getKnowledgeByIds(int knowledgeId, YQICourseCallback<YQKnowLedgesEntity.BodyBean> callback) {
        JSONObject requestJson = new JSONObject();
        try {
            JSONArray ids = new JSONArray();
            // The single id is wrapped in a one-element knowledge_ids array.
            ids.put(knowledgeId);
            requestJson.put("knowledge_ids", ids);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        YQRetrofitHelper.getInstance().execute(apiService.getKnowledgeByIds(toBody(requestJson)), passTo(callback));
    }

    // ---------------------------------------------------------------- VIP

    /**
     * Loads the VIP state; it is kept in YQUserPrivilege before onSuccess.
     */
    public void getVip(final YQICourseCallback<YQVIPStatusModel> callback) {
        YQRetrofitHelper.getInstance().execute(apiService.getVip(toBody(new JSONObject())), new YQBaseObserver<YQVIPStatusModel>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(YQVIPStatusModel model) {
                // Stored before onSuccess, so the callback and later readers of YQUserPrivilege
                // see the same model.
                YQUserPrivilege.getInstance().setModel(model);
                callback.onSuccess(model);
            }
        });
    }

    public void vipBugList(YQICourseCallback<YQVIPBuyListModel> callback) {
        YQRetrofitHelper.getInstance().execute(apiService.vipBugList(toBody(new JSONObject())), passTo(callback));
    }

    public void vipSignDetail(YQICourseCallback<YQVipSignDetailModel> callback) {
        YQRetrofitHelper.getInstance().execute(apiService.vipSignDetail(toBody(new JSONObject())), passTo(callback));
    }

    public void vipPrivilege(int vid, YQICourseCallback<YQVipPrivilegeModel> callback) {
        RequestBody requestBody = body("vid", vid);
        YQRetrofitHelper.getInstance().execute(apiService.vipPrivilege(requestBody), passTo(callback));
    }

    /**
     * Products of a VIP card for the given exam target. withGoods asks for the card's goods too.
     */
    public void vipPrivilegeProduct(String exam, String testType, boolean withGoods, String province, String segment,
                                    String course, int vid, YQICourseCallback<YQVipPrivilegeProductModel> callback) {
        // All seven keys are always sent, though a null text value drops its key.
        RequestBody requestBody = body("exam", exam,
                "test_type", testType,
                "with_goods", withGoods,
                "province", province,
                "segment", segment,
                "course", course,
                "vid", vid);
        YQRetrofitHelper.getInstance().execute(apiService.vipPrivilegeProduct(requestBody), passTo(callback));
    }

    /**
     * Creates the order for a VIP goods item; the caller pays it.
     */
    public void userAddVip(int goodsId, YQSourceInfo sourceInfo, YQICourseCallback<YQOrderGetModel> callback) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("goods_id", goodsId);
            // source_info is added only when sourceInfo is non-null, holding what getSourceInfo
            // returns.
            if (sourceInfo != null) {
                requestJson.put("source_info", sourceInfo.getSourceInfo());
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        YQRetrofitHelper.getInstance().execute(apiService.userAddVip(toBody(requestJson)), passTo(callback));
    }

    /**
     * Ends the automatic VIP renewal signed under signId.
     */
    public void userUnSign(int signId, YQICourseCallback<ResponseBody> callback) {
        // The reply reaches the caller raw, as a ResponseBody.
        RequestBody requestBody = body("sign_id", signId);
        YQRetrofitHelper.getInstance().execute(apiService.userUnSign(requestBody), passTo(callback));
    }

    /**
     * Asks whether the user already owns the course.
     */
    public void userCheckHaveCourse(int courseId, final YQICourseCallback<Boolean> callback) {
        RequestBody requestBody = body("course_id", courseId);
        YQRetrofitHelper.getInstance().execute(apiService.getUserCheckHaveCourse(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                // A missing have_course or an unreadable body reports false.
                callback.onSuccess(readJson(responseBody).optBoolean("have_course"));
            }
        });
    }

    // ---------------------------------------------------------------- assessment

    public void getUserStartAssess(String exam, String testType, String assessId, YQICourseCallback<YQStartAssessModel> callback) {
        // All three values are sent as the given text.
        RequestBody requestBody = body("exam", exam, "test_type", testType, "assess_id", assessId);
        YQRetrofitHelper.getInstance().execute(apiService.getUserStartAssess(requestBody), passTo(callback));
    }

    public void getUserAssess(YQICourseCallback<YQUserAssessModel> callback) {
        YQRetrofitHelper.getInstance().execute(apiService.getUserAssess(toBody(new JSONObject())), passTo(callback));
    }

    public void getUserAllAssess(YQICourseCallback<YQAllAssessModel> callback) {
        YQRetrofitHelper.getInstance().execute(apiService.getUserAllAssess(toBody(new JSONObject())), passTo(callback));
    }

    public void getUserAssessDetail(String userAssessId, int type, YQICourseCallback<YQAssessDetailModel> callback) {
        // type is sent unchecked alongside the assessment id.
        RequestBody requestBody = body("user_assess_id", userAssessId, "type", type);
        YQRetrofitHelper.getInstance().execute(apiService.getUserAssessDetail(requestBody), passTo(callback));
    }

    /**
     * Loads one assessment of the history between startTime and endTime (server seconds). The
     * reply is handed over as a JSON object.
     */
    public void getAssessHistoryDetail(long endTime, long startTime, String assessId, final YQICourseCallback<JSONObject> callback) {
        // The parameters come end time first; each key names its value, so a caller that swaps the
        // two arguments sends a reversed range.
        RequestBody requestBody = body("end_time", endTime, "start_time", startTime, "assess_id", assessId);
        YQRetrofitHelper.getInstance().execute(apiService.getAssessHistoryDetail(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                // The whole reply object is passed on, and an unreadable body arrives as {}.
                callback.onSuccess(readJson(responseBody));
            }
        });
    }

    /**
     * The assessments made between startTime and endTime (server seconds).
     */
    public void getUserAssessHistory(long endTime, long startTime, YQICourseCallback<YQAssessHistoryInfoModel> callback) {
        // Same end-first parameter order as getAssessHistoryDetail.
        RequestBody requestBody = body("end_time", endTime, "start_time", startTime);
        YQRetrofitHelper.getInstance().execute(apiService.getUserAssessHistory(requestBody), passTo(callback));
    }

    public void getUserActivityJumpAssess(String exam, String testType, YQICourseCallback<YQActivityJumpAssesslModel> callback) {
        RequestBody requestBody = body("exam", exam, "test_type", testType);
        YQRetrofitHelper.getInstance().execute(apiService.getUserActivityJumpAssess(requestBody), passTo(callback));
    }

    /**
     * Activities recommended by an assessment, by id, sorted into their lists (initData).
     */
    public void getActivityHomeLists(List<Integer> activityIds, YQICourseCallback<YQActivityListsModel> callback) {
        // A null id list is sent as [].
        RequestBody requestBody = body("activity_ids", toJsonArray(activityIds));
        YQRetrofitHelper.getInstance().execute(apiService.getActivityByIds(requestBody), new YQBaseObserver<YQActivityListsModel>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(YQActivityListsModel model) {
                // sorted into its lists as the activity repository's replies are
                model.initData();
                callback.onSuccess(model);
            }
        });
    }

    // ---------------------------------------------------------------- help centre and feedback

    public void userInstructions(YQICourseCallback<YQInstructionsList> callback) {
        YQRetrofitHelper.getInstance().execute(apiService.userInstructions(toBody(new JSONObject())), passTo(callback));
    }

    public void userInstructionsDetail(int instructionId, YQICourseCallback<YQInstructionModel> callback) {
        RequestBody requestBody = body("instruction_id", instructionId);
        YQRetrofitHelper.getInstance().execute(apiService.userInstructionsDetail(requestBody), passTo(callback));
    }

    public void userMyFeedback(YQICourseCallback<YQFeedbackList> callback) {
        YQRetrofitHelper.getInstance().execute(apiService.userMyfeedback(toBody(new JSONObject())), passTo(callback));
    }

    /**
     * Sends a feedback or complaint. Null arrays are left out. The id of the new feedback is
     * handed to onSuccess.
     */
    public void userSendFeedback(int courseId, String feedback, String type, String tag, JSONArray images,
                                 JSONArray attachments, JSONArray extraAttachments, boolean fromLessonList, int scenesId,
                                 final YQICourseCallback<Integer> callback) {
        // Built by hand so null arrays can be left out; every other key is always sent.
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("course_id", courseId);
            requestJson.put("feedback", feedback);
            requestJson.put("type", type);
            requestJson.put("tag", tag);
            if (images != null) {
                requestJson.put("images", images);
            }
            if (attachments != null) {
                requestJson.put("attachments", attachments);
            }
            if (extraAttachments != null) {
                requestJson.put("extra_attachments", extraAttachments);
            }
            // from_lesson_list and scenes_id are always sent, false and 0 included.
            requestJson.put("from_lesson_list", fromLessonList);
            requestJson.put("scenes_id", scenesId);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        YQRetrofitHelper.getInstance().execute(apiService.userSendFeedback(toBody(requestJson)), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                // optInt gives 0 when feedback_id is missing or the body is unreadable.
                callback.onSuccess(readJson(responseBody).optInt("feedback_id"));
            }
        });
    }

    // ---------------------------------------------------------------- library

    public void libraryTabs(String examType, YQICourseCallback<YQLibraryTabs> callback) {
        // examType is sent under exam_type.
        RequestBody requestBody = body("exam_type", examType);
        YQRetrofitHelper.getInstance().execute(apiService.libraryTabs(requestBody), passTo(callback));
    }

    public void libraryLists(String examType, int libraryId, int pageSize, int offset, int userId,
                             YQICourseCallback<YQLibraryRecordsList> callback) {
        // Starts from the shared paging body and adds user_id.
        JSONObject requestJson = libraryPageJson(examType, libraryId, pageSize, offset);
        try {
            requestJson.put("user_id", userId);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        YQRetrofitHelper.getInstance().execute(apiService.libraryLists(toBody(requestJson)), passTo(callback));
    }

    /**
     * Recently read library items, paged back from requestTime.
     */
    public void libraryRecords(String examType, int libraryId, int pageSize, int offset, int requestTime,
                               YQICourseCallback<YQLibraryRecordsList> callback) {
        // Same paging body as libraryLists, with request_time in place of user_id.
        JSONObject requestJson = libraryPageJson(examType, libraryId, pageSize, offset);
        try {
            requestJson.put("request_time", requestTime);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        YQRetrofitHelper.getInstance().execute(apiService.libraryRecords(toBody(requestJson)), passTo(callback));
    }

    /**
     * Holds the four keys that both library list calls share; a JSONException is printed and the
     * partly filled object is returned.
     */
    private JSONObject libraryPageJson(String examType, int libraryId, int pageSize, int offset) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("exam_type", examType);
            requestJson.put("library_id", libraryId);
            requestJson.put("page_size", pageSize);
            requestJson.put("offset", offset);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return requestJson;
    }

    /**
     * Records a read of one library resource; onSuccess gets its read count as text.
     */
    public void libraryRecords(int resourceId, final YQICourseCallback<String> callback) {
        // This overload posts to libraryReport, not to libraryRecords, even though it shares that
        // name.
        RequestBody requestBody = body("resource_id", resourceId);
        YQRetrofitHelper.getInstance().execute(apiService.libraryReport(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                // A missing read_count gives "0".
                callback.onSuccess(String.valueOf(readJson(responseBody).optInt("read_count")));
            }
        });
    }

    /**
     * isLike 1 likes the article and 0 takes the like back.
     */
    public void articleLike(int articleId, int isLike, YQICourseCallback<ResponseBody> callback) {
        // isLike is sent unchecked as an int.
        RequestBody requestBody = body("article_id", articleId, "is_like", isLike);
        YQRetrofitHelper.getInstance().execute(apiService.articleLike(requestBody), passTo(callback));
    }

    public void articleQuery(int articleId, YQICourseCallback<YQLibraryArticleBean> callback) {
        RequestBody requestBody = body("article_id", articleId);
        YQRetrofitHelper.getInstance().execute(apiService.articleQuery(requestBody), passTo(callback));
    }

    // ---------------------------------------------------------------- learn cards

    /**
     * Loads one learn card with its chapters; the reply carries it under "material".
     */
    public void getLearnCardList(int materialId, final YQICourseCallback<YQLearnCardListBean> callback) {
        RequestBody requestBody = body("material_id", materialId);
        YQRetrofitHelper.getInstance().execute(apiService.getLearnCardList(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                // Read raw so the nested object can be picked out before mapping.
                JSONObject replyJson = readJson(responseBody);
                JSONObject material = replyJson.optJSONObject("material");
                // Without a material object the whole reply is mapped instead, so both reply
                // shapes parse.
                callback.onSuccess(YQGsonUtils.fromJson(material != null ? material : replyJson, YQLearnCardListBean.class));
            }
        });
    }

    /**
     * Loads the learn cards the user keeps, as tabs; the reply lists them under "materials".
     */
    public void getLearnCardTab(String examTestType, final YQIListCallBack<YQLearnCardTabBean> callback) {
        // The examTestType argument is sent under exam_type.
        RequestBody requestBody = body("exam_type", examTestType);
        YQRetrofitHelper.getInstance().execute(apiService.getLearnCardTab(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                // optJSONArray gives null when materials is missing or is not an array, and that
                // null goes to YQGsonUtils as it is.
                JSONArray materials = readJson(responseBody).optJSONArray("materials");
                callback.onSuccess(YQGsonUtils.fromJson(materials, YQLearnCardTabBean.class));
            }
        });
    }

    public void getCardSetList(String examTestType, YQICourseCallback<YQCardSetBean> callback) {
        // Same exam_type body as getLearnCardTab; the reply maps to YQCardSetBean.
        RequestBody requestBody = body("exam_type", examTestType);
        YQRetrofitHelper.getInstance().execute(apiService.getCardSetList(requestBody), passTo(callback));
    }

    public void addCardSetLabel(int materialId, YQICourseCallback<ResponseBody> callback) {
        // Adding and deleting a label send the same material_id body to different calls.
        RequestBody requestBody = body("material_id", materialId);
        YQRetrofitHelper.getInstance().execute(apiService.addCardSetLabel(requestBody), passTo(callback));
    }

    public void deleteCardSetLabel(int materialId, YQICourseCallback<ResponseBody> callback) {
        RequestBody requestBody = body("material_id", materialId);
        YQRetrofitHelper.getInstance().execute(apiService.deleteCardSetLabel(requestBody), passTo(callback));
    }

    /**
     * Saves the new order of the kept learn cards.
     */
    public void moveCardSetLabel(List<YQLabelMoveBean> moveList, YQICourseCallback<ResponseBody> callback) {
        // The move beans are serialised under their Gson field names into the materials array, and
        // a null list becomes [].
        RequestBody requestBody = body("materials", toJsonArray(moveList));
        YQRetrofitHelper.getInstance().execute(apiService.moveCardSetLabel(requestBody), passTo(callback));
    }

    /**
     * Sends study progress records; type 1 is the card details page, 2 the single test site.
     */
    public void submitLearnProgress(ArrayList<YQRecordMaterial> records, int type, YQResponseCallback callback) {
        // records go through toJsonArray, and type is sent unchecked.
        RequestBody requestBody = body("records", toJsonArray(records), "type", type);
        YQRetrofitHelper.getInstance().execute(apiService.submitLearnProgress(requestBody), doneTo(callback));
    }

    /**
     * Loads one test site (material) with its content.
     */
    public void getTestSiteDetailsData(int materialId, final YQMapLevelDataSource.GetMaterialQueryCallback callback) {
        RequestBody requestBody = body("material_id", materialId);
        YQRetrofitHelper.getInstance().execute(apiService.getTestSiteDetailsData(requestBody), new YQBaseObserver<YQMaterialQueryModel>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onDataNotAvailable(exception);
            }

            @Override
            protected void onSuccess(YQMaterialQueryModel model) {
                // Only the material is handed on.
                callback.onMaterialQueryLoaded(model.getMaterial());
            }
        });
    }

    public void getMyCollectList(int page, YQICourseCallback<YQCollectVideoModel> callback) {
        // Only page is sent, with no page size.
        RequestBody requestBody = body("page", page);
        YQRetrofitHelper.getInstance().execute(apiService.getMyCollectList(requestBody), passTo(callback));
    }

    // ---------------------------------------------------------------- marketing SMS

    public void getMessageSms(YQICourseCallback<YQUserMessageSms> callback) {
        YQRetrofitHelper.getInstance().execute(apiService.getMessageSms(toBody(new JSONObject())), passTo(callback));
    }

    /**
     * Sets the status (0 on, 1 off) of one kind of marketing SMS: the caller hands in the status
     * and the SMS type, as get_message_sms reports them.
     */
    public void setMessageSms(int courseUp, int activity, YQResponseCallback callback) {
        // courseUp is sent as status and activity as sms_type; neither value is checked.
        RequestBody requestBody = body("status", courseUp, "sms_type", activity);
        YQRetrofitHelper.getInstance().execute(apiService.setMessageSms(requestBody), doneTo(callback));
    }
}
