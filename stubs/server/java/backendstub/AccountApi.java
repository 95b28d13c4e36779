/*
 * Stand-in for the app's real backend (not available here): its account part. Device visitors,
 * password and SMS login, registration by SMS code, password reset, profile, exam target and the
 * session the token names (paths of YQUserApiService used by the splash and login screens).
 */
package backendstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Account endpoints. Replies use the field names of YQUserLogin (token, user, phone, is_register,
 * first_register) and YQUserSmsReceive (sms_interval, token) / YQUserDeviceGet (has_data).
 */
final class AccountApi {

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    /** Exam target fields that user/switch_target stores in the user's extend object. */
    private static final String[] TARGET_KEYS = {"course", "exam", "segment", "test_type", "province", "city", "exam_date"};

    private AccountApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("device/login", AccountApi::deviceLogin);
        routes.put("device/get", AccountApi::deviceGet);
        routes.put("user/receive_device_data", AccountApi::receiveDeviceData);
        routes.put("common/send_device_id", AccountApi::sendDeviceId);
        routes.put("meta/idfa", AccountApi::metaIdfa);
        routes.put("user/login", AccountApi::login);
        routes.put("user/verify_phone", AccountApi::verifyPhone);
        routes.put("user/sms_send_code", AccountApi::smsSendCode);
        routes.put("user/sms_verify", AccountApi::smsVerify);
        routes.put("user/register", AccountApi::registerCode);
        routes.put("user/verify", AccountApi::verifyRegisterCode);
        routes.put("user/save_info", AccountApi::saveInfo);
        routes.put("user/forget_password", AccountApi::forgetPassword);
        routes.put("user/change_phone", AccountApi::changePhone);
        routes.put("user/cancel_user_verify", AccountApi::cancelAccount);
        routes.put("user/login_out", AccountApi::logOut);
        routes.put("user/get", AccountApi::userGet);
        routes.put("user/switch_target", AccountApi::switchTarget);
        routes.put("user/update_photo_base64", AccountApi::updatePhoto);
        routes.put("user/upload_scene_photo", AccountApi::uploadScenePhoto);
        routes.put("user/get_scene_photo", AccountApi::getScenePhoto);
    }

    // ------------------------------------------------------------------ helpers

    private static String phone(Call call) throws ApiError {
        String phone = call.required("phone", "请输入手机号");
        if (!PHONE.matcher(phone).matches()) {
            throw new ApiError(ApiError.BAD_REQUEST, "请输入正确的手机号");
        }
        return phone;
    }

    /**
     * Refuses accounts that are being closed or are closed (686 both).
     */
    private static void checkNotClosed(JsonObject user) throws ApiError {
        int cancelState = StubState.number(user, "cancel_state");
        if (cancelState == 1) {
            throw new ApiError(ApiError.ACCOUNT_CLOSING, "该账号正在注销中");
        }
        if (cancelState == 2) {
            throw new ApiError(ApiError.ACCOUNT_CLOSED, "该账号已注销");
        }
    }

    private static JsonObject registeredUser(Call call, String phone) throws ApiError {
        JsonObject user = call.state.userByPhone(phone);
        if (user == null) {
            throw new ApiError(ApiError.PHONE_NOT_REGISTERED, "该手机号未注册");
        }
        return user;
    }

    /**
     * A YQUserLogin reply for the user and session token.
     */
    static JsonObject loginReply(JsonObject user, String token, boolean firstRegister) {
        JsonObject reply = new JsonObject();
        reply.addProperty("token", token);
        reply.add("user", StubState.publicUser(user));
        // the user's id at the data center, which the user's comments carry as their author's user_id
        reply.getAsJsonObject("user").addProperty("data_center_id", user.get("id").getAsInt());
        String phone = StubState.text(user, "phone");
        reply.addProperty("phone", phone);
        reply.addProperty("is_register", !phone.isEmpty());
        reply.addProperty("first_register", firstRegister);
        return reply;
    }

    private static JsonObject codeSentReply(Call call) {
        JsonObject reply = new JsonObject();
        reply.addProperty("sms_interval", call.state.smsInterval());
        return reply;
    }

    // ------------------------------------------------------------------ devices

    /**
     * Logs the device in as a visitor: the device's visitor user, created on first call.
     */
    private static JsonObject deviceLogin(Call call) throws ApiError {
        String deviceId = call.required("device_id", "缺少设备号");
        JsonObject device = call.state.device(deviceId);
        device.addProperty("visitor_mode", call.integer("visitor_mode", 0));
        device.addProperty("agree_privacy", call.bool("agree_privacy"));
        if (call.has("device_token")) {
            device.addProperty("device_token", call.str("device_token"));
        }
        JsonObject visitor = device.has("user_id") ? call.state.userById(device.get("user_id").getAsInt()) : null;
        boolean created = visitor == null;
        if (created) {
            String tail = deviceId.length() > 4 ? deviceId.substring(deviceId.length() - 4) : deviceId;
            visitor = call.state.createUser("", "游客" + tail);
            visitor.addProperty("visitor_device", deviceId);
            device.addProperty("user_id", visitor.get("id").getAsInt());
        }
        return loginReply(visitor, call.state.openSession(visitor), created);
    }

    /**
     * Tells whether the device's visitor left data (an exam target) that an account can take over.
     */
    private static JsonObject deviceGet(Call call) throws ApiError {
        String deviceId = call.required("device_id", "缺少设备号");
        JsonObject reply = new JsonObject();
        reply.addProperty("device_id", deviceId);
        reply.addProperty("has_data", visitorData(call, deviceId) != null);
        return reply;
    }

    /**
     * The device's visitor when it chose an exam target that was not yet taken over, else null.
     */
    private static JsonObject visitorData(Call call, String deviceId) {
        JsonObject device = call.state.existingDevice(deviceId);
        if (device == null || !device.has("user_id") || device.has("data_received_by")) {
            return null;
        }
        JsonObject visitor = call.state.userById(device.get("user_id").getAsInt());
        if (visitor == null || StubState.text(StubState.extend(visitor), "exam").isEmpty()) {
            return null;
        }
        return visitor;
    }

    /**
     * Moves the device visitor's exam target to the logged-in account where the account has none.
     */
    private static JsonObject receiveDeviceData(Call call) throws ApiError {
        JsonObject user = call.user();
        String deviceId = call.required("device_id", "缺少设备号");
        JsonObject visitor = visitorData(call, deviceId);
        if (visitor == null || visitor == user) {
            throw new ApiError(ApiError.NOT_FOUND, "该设备没有可领取的数据");
        }
        JsonObject from = StubState.extend(visitor);
        JsonObject to = StubState.extend(user);
        if (StubState.text(to, "exam").isEmpty()) {
            for (String key : TARGET_KEYS) {
                if (from.has(key)) {
                    to.add(key, from.get(key).deepCopy());
                }
            }
            to.addProperty("exam_finish", 1);
        }
        call.state.existingDevice(deviceId).addProperty("data_received_by", user.get("id").getAsInt());
        return loginReply(user, call.token(), false);
    }

    /**
     * Records the device's first start (id, description, install channel).
     */
    private static JsonObject sendDeviceId(Call call) throws ApiError {
        JsonObject device = call.state.device(call.required("device_id", "缺少设备号"));
        device.addProperty("device_info", call.str("device_info"));
        device.addProperty("channel", call.str("channel"));
        return new JsonObject();
    }

    /**
     * Records the device's advertising ids.
     */
    private static JsonObject metaIdfa(Call call) throws ApiError {
        JsonObject device = call.state.device(call.required("device_id", "缺少设备号"));
        device.addProperty("oaid", call.str("oaid"));
        device.addProperty("android_id", call.str("android_id"));
        device.addProperty("is_register", call.bool("is_register"));
        return new JsonObject();
    }

    // ------------------------------------------------------------------ login

    /**
     * Password login with the password the account was registered or reset with.
     */
    private static JsonObject login(Call call) throws ApiError {
        String phone = phone(call);
        String password = call.required("password", "请输入密码");
        JsonObject user = registeredUser(call, phone);
        checkNotClosed(user);
        String stored = StubState.text(user, "password");
        if (stored.isEmpty()) {
            throw new ApiError(ApiError.NO_PASSWORD, "该账号未设置密码，请使用验证码登录");
        }
        if (!stored.equals(password)) {
            throw new ApiError(ApiError.WRONG_PASSWORD, "手机号或密码错误");
        }
        return loginReply(user, call.state.openSession(user), false);
    }

    /**
     * Checks a phone before SMS login: closed accounts are refused.
     */
    private static JsonObject verifyPhone(Call call) throws ApiError {
        String phone = phone(call);
        JsonObject user = call.state.userByPhone(phone);
        if (user != null) {
            checkNotClosed(user);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("is_register", user != null);
        return reply;
    }

    /**
     * Sends a code: type 0 for SMS login, 6 for closing the account (which needs an account).
     */
    private static JsonObject smsSendCode(Call call) throws ApiError {
        String phone = phone(call);
        int type = call.integer("type", 0);
        String purpose;
        if (type == 0) {
            purpose = "login";
        } else if (type == 6) {
            registeredUser(call, phone);
            purpose = "cancel";
        } else {
            purpose = "type" + type;
        }
        call.state.issueSmsCode(phone, purpose, call.bool("voice"));
        return codeSentReply(call);
    }

    /**
     * SMS login. A phone without an account gets one (first_register true).
     */
    private static JsonObject smsVerify(Call call) throws ApiError {
        String phone = phone(call);
        String code = call.required("code", "请输入验证码");
        JsonObject user = call.state.userByPhone(phone);
        if (user != null) {
            checkNotClosed(user);
        }
        call.state.checkSmsCode(phone, "login", code, true);
        boolean created = user == null;
        if (created) {
            user = call.state.createUser(phone, "用户" + phone.substring(7));
        }
        return loginReply(user, call.state.openSession(user), created);
    }

    // ------------------------------------------------------------------ registration

    /**
     * First registration step: sends a code to a phone that has no account yet.
     */
    private static JsonObject registerCode(Call call) throws ApiError {
        String phone = phone(call);
        if (call.state.userByPhone(phone) != null) {
            throw new ApiError(ApiError.PHONE_REGISTERED, "该手机号已注册");
        }
        call.state.issueSmsCode(phone, "register", call.bool("voice"));
        return codeSentReply(call);
    }

    /**
     * Second registration step: the code is checked and the account created; its session token is
     * returned for the profile step.
     */
    private static JsonObject verifyRegisterCode(Call call) throws ApiError {
        String phone = phone(call);
        String code = call.required("code", "请输入验证码");
        if (call.state.userByPhone(phone) != null) {
            throw new ApiError(ApiError.PHONE_REGISTERED, "该手机号已注册");
        }
        call.state.checkSmsCode(phone, "register", code, true);
        JsonObject user = call.state.createUser(phone, "用户" + phone.substring(7));
        return loginReply(user, call.state.openSession(user), true);
    }

    /**
     * Last registration step: nickname, password and gender ("m" or "f") of the logged-in account.
     */
    private static JsonObject saveInfo(Call call) throws ApiError {
        JsonObject user = call.user();
        String username = call.str("username").trim();
        String password = call.str("password");
        if (!username.isEmpty()) {
            user.addProperty("username", username);
        }
        if (call.has("gender")) {
            user.addProperty("gender", "m".equalsIgnoreCase(call.str("gender")) ? 1 : 0);
        }
        JsonObject extend = StubState.extend(user);
        extend.addProperty("userinfo_finish", 1);
        if (!password.isEmpty()) {
            user.addProperty("password", password);
            extend.addProperty("userpassword_finish", 1);
        }
        return new JsonObject();
    }

    /**
     * Password reset in three calls on one path: {phone} sends a code, {phone, code} checks it,
     * {phone, code, password} sets the new password.
     */
    private static JsonObject forgetPassword(Call call) throws ApiError {
        String phone = phone(call);
        JsonObject user = registeredUser(call, phone);
        checkNotClosed(user);
        if (!call.has("code")) {
            call.state.issueSmsCode(phone, "reset", call.bool("voice"));
            return codeSentReply(call);
        }
        String code = call.required("code", "请输入验证码");
        String password = call.str("password");
        if (password.isEmpty()) {
            call.state.checkSmsCode(phone, "reset", code, false);
            return new JsonObject();
        }
        call.state.checkSmsCode(phone, "reset", code, true);
        user.addProperty("password", password);
        StubState.extend(user).addProperty("userpassword_finish", 1);
        return new JsonObject();
    }

    /**
     * Phone change of the logged-in account: {phone} sends a code to the new number, {phone,
     * code} moves the account to it.
     */
    private static JsonObject changePhone(Call call) throws ApiError {
        JsonObject user = call.user();
        String phone = phone(call);
        if (call.state.userByPhone(phone) != null) {
            throw new ApiError(ApiError.PHONE_REGISTERED, "该手机号已注册");
        }
        if (!call.has("code") || call.str("code").isEmpty()) {
            call.state.issueSmsCode(phone, "change_phone", call.bool("voice"));
            return codeSentReply(call);
        }
        call.state.checkSmsCode(phone, "change_phone", call.str("code"), true);
        user.addProperty("phone", phone);
        return new JsonObject();
    }

    /**
     * Closes the logged-in account with the code sent for that purpose; its sessions end.
     */
    private static JsonObject cancelAccount(Call call) throws ApiError {
        JsonObject user = call.user();
        String code = call.required("code", "请输入验证码");
        call.state.checkSmsCode(StubState.text(user, "phone"), "cancel", code, true);
        user.addProperty("cancel_state", 2);
        user.addProperty("is_cancel", true);
        call.state.closeAllSessions(user);
        return new JsonObject();
    }

    private static JsonObject logOut(Call call) throws ApiError {
        call.user();
        call.state.closeSession(call.token());
        return new JsonObject();
    }

    // ------------------------------------------------------------------ profile

    /**
     * The logged-in user (account or device visitor) with its exam target.
     */
    private static JsonObject userGet(Call call) throws ApiError {
        return loginReply(call.user(), call.token(), false);
    }

    /**
     * Stores the exam target (course, exam, segment, test_type, province, city, exam_date).
     */
    private static JsonObject switchTarget(Call call) throws ApiError {
        JsonObject user = call.user();
        call.required("exam", "请选择考试类型");
        JsonObject extend = StubState.extend(user);
        for (String key : TARGET_KEYS) {
            if (call.has(key)) {
                JsonElement value = call.body.get(key);
                extend.add(key, value.deepCopy());
            }
        }
        extend.addProperty("exam_finish", 1);
        return new JsonObject();
    }

    /**
     * The uploaded base64 picture as a data URL, which the app's image loader reads like any URL.
     */
    private static String photoUrl(Call call) throws ApiError {
        String photo = call.required("photo", "请选择图片");
        String type = call.str("photo_type").isEmpty() ? "image/jpg" : call.str("photo_type");
        return "data:" + type + ";base64," + photo.replaceAll("\\s", "");
    }

    /**
     * New avatar of the logged-in user (register-complete and profile screens); reply photo_url.
     */
    private static JsonObject updatePhoto(Call call) throws ApiError {
        JsonObject user = call.user();
        String url = photoUrl(call);
        user.addProperty("photo_url", url);
        JsonObject reply = new JsonObject();
        reply.addProperty("photo_url", url);
        return reply;
    }

    /**
     * The user's own sign-in page picture; reply photo_url, read back by user/get_scene_photo.
     */
    private static JsonObject uploadScenePhoto(Call call) throws ApiError {
        JsonObject user = call.user();
        String url = photoUrl(call);
        user.addProperty("scene_photo_url", url);
        JsonObject reply = new JsonObject();
        reply.addProperty("photo_url", url);
        return reply;
    }

    /**
     * The sign-in page picture the user uploaded, "" when none.
     */
    private static JsonObject getScenePhoto(Call call) throws ApiError {
        JsonObject reply = new JsonObject();
        reply.addProperty("photo_url", StubState.text(call.user(), "scene_photo_url"));
        return reply;
    }
}
