/*
 * Stand-in for the app's real backend (not available here): its data, held in memory and seeded
 * from stubs/server/data.json: users, devices, sessions, SMS codes, exam targets and catalogue.
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Server state. Every method is called under the server's single lock (see BackendStub), so the
 * maps need no locking of their own.
 */
final class StubState {

    /**
     * User record keys that stay on the server and are never sent in a "user" object.
     */
    private static final Set<String> PRIVATE_USER_KEYS = new HashSet<>(Arrays.asList(
            "password", "cancel_state", "visitor_device", "sign_in_day", "active_day", "choose_log",
            "cold_data", "location", "read_message_ids", "recall_shown_ids", "course_ids", "scene_photo_url",
            "my_maps", "map_used", "study_log", "vouchers", "task_progress", "assess_history", "survey_done",
            "subscriptions", "library_reads", "offline_info", "material_ids", "shop", "lesson_watch_logs",
            "lesson_watch_time", "lesson_progress", "lesson_rates", "scanned_codes", "light_likes", "light_collects",
            "light_follows", "light_scores", "light_exercises", "light_watch_logs",
            "level_answers", "entries", "error_questions", "favorite_questions", "favorite_levels", "notes", "mine", "question_exports",
            "orders", "express", "protocol_data", "ad_operations", "top_courses",
            "map_practice", "map_logs", "map_submit_seq", "exam_comments", "article_likes", "mock_joins", "mock_submits",
            "appointments", "nps_answers", "ab_scenes", "learn_progress"));

    private final SecureRandom random = new SecureRandom();

    /** The seed file as read; catalogue parts are served from here. */
    final JsonObject seed;

    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, String> lastSmsCodes = new HashMap<>();
    private final Map<String, String> eventTokens = new HashMap<>();
    private final Map<Integer, Integer> adExposures = new HashMap<>();
    private final Map<String, Integer> reports = new HashMap<>();
    /** The tracking events received on the event-tracking host, in order. */
    final JsonArray trackedEvents = new JsonArray();
    private int nextUserId = 10001;

    /**
     * An issued SMS code: the code, what it was issued for, and when it stops being valid.
     */
    private static final class SmsCode {
        final String code;
        final long expiresAt;

        SmsCode(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    StubState(JsonObject seed) {
        this.seed = seed;
        for (JsonElement element : array(seed, "users")) {
            JsonObject user = element.getAsJsonObject().deepCopy();
            if (!user.has("extend") || !user.get("extend").isJsonObject()) {
                user.add("extend", new JsonObject());
            }
            datePast(user, "vouchers", "receive_time");
            datePast(user, "study_log", "time");
            int id = user.get("id").getAsInt();
            users.put(id, user);
            nextUserId = Math.max(nextUserId, id + 1);
        }
        for (JsonElement element : array(seed, "courses")) {
            for (JsonElement lesson : array(element.getAsJsonObject(), "lessons")) {
                scheduleLesson(lesson.getAsJsonObject());
            }
        }
        for (JsonElement element : array(seed, "devices")) {
            JsonObject device = element.getAsJsonObject().deepCopy();
            devices.put(device.get("device_id").getAsString(), device);
        }
    }

    static StubState load(Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            return new StubState(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    /**
     * A seeded lesson given as "start_in_days" (days from today, negative for past days) and
     * "start_clock" ("HH:mm") gets its start_time and end_time (start plus length) from the day the
     * server starts, so the live schedule always has lessons past, on air and to come.
     */
    private static void scheduleLesson(JsonObject lesson) {
        if (!lesson.has("start_in_days") || !lesson.has("start_clock")) {
            return;
        }
        String[] clock = lesson.get("start_clock").getAsString().split(":");
        long start = LocalDate.now().plusDays(lesson.get("start_in_days").getAsInt())
                .atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
                + Integer.parseInt(clock[0]) * 3600L + Integer.parseInt(clock[1]) * 60L;
        lesson.addProperty("start_time", start);
        lesson.addProperty("end_time", start + number(lesson, "length"));
    }

    /**
     * Seeded user records given as "days_ago" (e.g. a voucher received two days ago, a study
     * entry of today) get their time field set back from the moment the server starts.
     */
    private static void datePast(JsonObject user, String list, String timeKey) {
        for (JsonElement element : array(user, list)) {
            JsonObject item = element.getAsJsonObject();
            if (item.has("days_ago")) {
                item.addProperty(timeKey, now() - item.get("days_ago").getAsLong() * 86400L);
                item.remove("days_ago");
            }
        }
    }

    /** Start of the current day, in epoch seconds. */
    static long todayStart() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static JsonArray array(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static int number(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    private String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    // ------------------------------------------------------------------ users and sessions

    JsonObject userById(int id) {
        return users.get(id);
    }

    /** Every user record, accounts and device visitors. */
    java.util.Collection<JsonObject> users() {
        return users.values();
    }

    /**
     * The account registered with this phone number, or null. Device visitors have no phone.
     */
    JsonObject userByPhone(String phone) {
        if (phone == null || phone.isEmpty()) {
            return null;
        }
        for (JsonObject user : users.values()) {
            if (phone.equals(text(user, "phone"))) {
                return user;
            }
        }
        return null;
    }

    /**
     * Creates an account (phone given) or a device visitor (phone ""), active and without a
     * password or exam target.
     */
    JsonObject createUser(String phone, String username) {
        JsonObject user = new JsonObject();
        int id = nextUserId++;
        user.addProperty("id", id);
        user.addProperty("username", username);
        user.addProperty("photo_url", "");
        user.addProperty("gender", 0);
        user.addProperty("phone", phone);
        user.addProperty("create_time", now());
        user.addProperty("status", 1);
        user.addProperty("crystals", 0);
        user.addProperty("is_black", 0);
        user.addProperty("encode_id", Integer.toHexString(id * 7919));
        user.add("vip", new JsonArray());
        user.add("extend", new JsonObject());
        user.addProperty("password", "");
        users.put(id, user);
        return user;
    }

    /**
     * Opens a session for the user and returns its token.
     */
    String openSession(JsonObject user) {
        String token = randomHex(16);
        sessions.put(token, user.get("id").getAsInt());
        return token;
    }

    void closeSession(String token) {
        sessions.remove(token);
    }

    void closeAllSessions(JsonObject user) {
        int id = user.get("id").getAsInt();
        sessions.values().removeIf(userId -> userId == id);
    }

    JsonObject userForToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        Integer id = sessions.get(token);
        return id == null ? null : users.get(id);
    }

    /**
     * The user as the app's YQUserLogin.UserBean reads it: the record without its server-only
     * fields.
     */
    static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        for (String key : PRIVATE_USER_KEYS) {
            copy.remove(key);
        }
        return copy;
    }

    static JsonObject extend(JsonObject user) {
        return user.getAsJsonObject("extend");
    }

    // ------------------------------------------------------------------ devices

    /**
     * The record of a device, created on first sight.
     */
    JsonObject device(String deviceId) {
        return devices.computeIfAbsent(deviceId, id -> {
            JsonObject device = new JsonObject();
            device.addProperty("device_id", id);
            device.addProperty("first_seen", now());
            return device;
        });
    }

    JsonObject existingDevice(String deviceId) {
        return devices.get(deviceId);
    }

    // ------------------------------------------------------------------ SMS codes

    private static String smsKey(String phone, String purpose) {
        return phone + "|" + purpose;
    }

    /**
     * Issues a new code for the phone and purpose, replacing any earlier one, and hands it to the
     * SMS gateway, which here prints it.
     */
    void issueSmsCode(String phone, String purpose, boolean voice) {
        JsonObject sms = seed.getAsJsonObject("sms");
        int length = number(sms, "code_length");
        int ttl = number(sms, "ttl_seconds");
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(random.nextInt(10));
        }
        smsCodes.put(smsKey(phone, purpose), new SmsCode(code.toString(), now() + ttl));
        lastSmsCodes.put(phone, code.toString());
        System.out.println("[backend-stub] " + (voice ? "voice call" : "SMS") + " to " + phone + ": code "
                + code + " (" + purpose + ", valid " + ttl + " s)");
        System.out.flush();
    }

    /**
     * Checks a code the server issued for this phone and purpose. A used code is removed when
     * consume is set.
     */
    void checkSmsCode(String phone, String purpose, String code, boolean consume) throws ApiError {
        SmsCode issued = smsCodes.get(smsKey(phone, purpose));
        if (issued == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "请先获取验证码");
        }
        if (now() > issued.expiresAt) {
            smsCodes.remove(smsKey(phone, purpose));
            throw new ApiError(ApiError.BAD_REQUEST, "验证码已过期，请重新获取");
        }
        if (!issued.code.equals(code)) {
            throw new ApiError(ApiError.BAD_REQUEST, "验证码错误");
        }
        if (consume) {
            smsCodes.remove(smsKey(phone, purpose));
        }
    }

    int smsInterval() {
        return number(seed.getAsJsonObject("sms"), "interval_seconds");
    }

    /**
     * The last code delivered to this phone, as its owner would read it from the SMS inbox.
     */
    String lastSmsCode(String phone) {
        return lastSmsCodes.get(phone);
    }

    // ------------------------------------------------------------------ tracking

    /**
     * The event-tracking token of a caller, made once per caller key.
     */
    String eventToken(String callerKey) {
        return eventTokens.computeIfAbsent(callerKey, key -> "evt-" + randomHex(12));
    }

    /** Whether the stand-in issued this event-tracking token. */
    boolean issuedEventToken(String token) {
        return eventTokens.containsValue(token);
    }

    void countAdExposure(int adId) {
        adExposures.merge(adId, 1, Integer::sum);
    }

    /**
     * Counts a received report (event log, crash log) by path.
     */
    int countReport(String path) {
        return reports.merge(path, 1, Integer::sum);
    }

    // ------------------------------------------------------------------ catalogue

    /**
     * The seeded record with this id in a catalogue list ("maps", "courses", ...), or null.
     */
    JsonObject seeded(String list, int id) {
        for (JsonElement element : array(seed, list)) {
            JsonObject item = element.getAsJsonObject();
            if (number(item, "id") == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * How many users have subscribed to this lesson (or course, lesson 0).
     */
    int subscriberCount(int courseId, int lessonId) {
        int count = 0;
        for (JsonObject user : users.values()) {
            for (JsonElement element : array(user, "subscriptions")) {
                JsonObject item = element.getAsJsonObject();
                if (number(item, "course_id") == courseId && number(item, "lesson_id") == lessonId) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * How many users have read this library item.
     */
    int readCount(int itemId) {
        int count = 0;
        for (JsonObject user : users.values()) {
            for (JsonElement element : array(user, "library_reads")) {
                if (number(element.getAsJsonObject(), "item_id") == itemId) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The user's array field, created empty on first use.
     */
    static JsonArray userArray(JsonObject user, String key) {
        if (!user.has(key) || !user.get(key).isJsonArray()) {
            user.add(key, new JsonArray());
        }
        return user.getAsJsonArray(key);
    }

    /**
     * The user's object field, created empty on first use.
     */
    static JsonObject userObject(JsonObject user, String key) {
        if (!user.has(key) || !user.get(key).isJsonObject()) {
            user.add(key, new JsonObject());
        }
        return user.getAsJsonObject(key);
    }

    /**
     * Province names of the exam targets, in seed order.
     */
    List<String> provinceNames() {
        List<String> names = new ArrayList<>();
        for (JsonElement element : array(seed, "provinces")) {
            names.add(text(element.getAsJsonObject(), "name"));
        }
        return names;
    }
}
