/*
 * Stand-in for the app's real backend (not available here): its configuration part. A/B groups,
 * app meta configs and exam target lists, special configs, IP location, ads and event tracking
 * (paths of YQCommodityApiService, YQConfigApiService, YQMessageApiService and YQBatchApiService
 * that the splash, login, exam target and home screens call).
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Configuration endpoints; none of them needs a session.
 */
final class ConfigApi {

    /** Ad fields used only to choose ads; they are not part of the app's YQAd. */
    private static final String[] AD_FILTER_KEYS = {"exam_targets"};

    private ConfigApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("common/ab_model_list", ConfigApi::abModelList);
        routes.put("common/ab_model_query", ConfigApi::abModelQuery);
        routes.put("common/get_operation_report", ConfigApi::operationReport);
        routes.put("common/get_event_token", ConfigApi::eventToken);
        routes.put("meta/configs", ConfigApi::metaConfigs);
        routes.put("meta/time", ConfigApi::metaTime);
        routes.put("common/get_remote_addr", ConfigApi::remoteAddr);
        routes.put("user/set_location", ConfigApi::setLocation);
        routes.put("special/configs", ConfigApi::specialConfigs);
        routes.put("meta/ads", ConfigApi::metaAds);
        routes.put("meta/ads_targets", ConfigApi::metaAdsTargets);
        routes.put("product/ad", ConfigApi::productAds);
        routes.put("ad/exposure", ConfigApi::adExposure);
        routes.put("course/get_rate_config", ConfigApi::rateConfig);
        routes.put("activelog/create", ConfigApi::report);
        routes.put("common/crash_log", ConfigApi::report);
    }

    // ------------------------------------------------------------------ A/B tests

    /**
     * The group of a device in a scene: one of the scene's seeded models, chosen by the device id
     * so that a device always lands in the same group; a logged-in user's own {@code ab_scenes}
     * (seeded in the user record) take the place of the seed's for the scenes they name. Null for
     * an unknown scene.
     */
    private static Integer abModel(Call call, int sceneId, String deviceId) {
        JsonObject user = call.userOrNull();
        JsonObject scenes = user != null && user.has("ab_scenes") && user.getAsJsonObject("ab_scenes").has(String.valueOf(sceneId))
                ? user.getAsJsonObject("ab_scenes") : call.state.seed.getAsJsonObject("ab_scenes");
        JsonArray models = StubState.array(scenes, String.valueOf(sceneId));
        if (models.size() == 0) {
            return null;
        }
        int index = Math.floorMod((deviceId + "#" + sceneId).hashCode(), models.size());
        return models.get(index).getAsInt();
    }

    private static String callerDevice(Call call) {
        String deviceId = call.str("device_id");
        if (deviceId.isEmpty()) {
            JsonObject user = call.userOrNull();
            deviceId = user == null ? "" : StubState.text(user, "visitor_device");
        }
        return deviceId;
    }

    private static JsonObject abModelList(Call call) {
        String deviceId = callerDevice(call);
        JsonArray models = new JsonArray();
        for (JsonElement scene : call.array("scene_ids")) {
            Integer model = abModel(call, scene.getAsInt(), deviceId);
            if (model != null) {
                JsonObject item = new JsonObject();
                item.addProperty("scene_id", scene.getAsInt());
                item.addProperty("model", model);
                models.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("models", models);
        return reply;
    }

    private static JsonObject abModelQuery(Call call) throws ApiError {
        int sceneId = call.integer("scene_id", -1);
        Integer model = abModel(call, sceneId, callerDevice(call));
        if (model == null) {
            throw new ApiError(ApiError.NOT_FOUND, "没有该实验场景: " + sceneId);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("model", model);
        return reply;
    }

    // ------------------------------------------------------------------ meta

    /**
     * The operation ids the app should report.
     */
    private static JsonObject operationReport(Call call) {
        JsonObject reply = new JsonObject();
        reply.add("data", StubState.array(call.state.seed, "operation_report").deepCopy());
        return reply;
    }

    /**
     * The event-tracking token of the logged-in user, or of the calling address before login.
     */
    private static JsonObject eventToken(Call call) {
        JsonObject user = call.userOrNull();
        String caller = user != null ? "user:" + user.get("id").getAsInt() : "addr:" + call.remoteAddress;
        JsonObject reply = new JsonObject();
        reply.addProperty("token", call.state.eventToken(caller));
        return reply;
    }

    /**
     * The app configs (AppMetaConfig keys), with the exam target lists built from the seeded exam
     * targets: provinces, subjects (courses) and exam dates.
     */
    private static JsonObject metaConfigs(Call call) {
        JsonObject configs = call.state.seed.getAsJsonObject("meta_configs").deepCopy();
        JsonArray provinces = new JsonArray();
        for (String name : call.state.provinceNames()) {
            provinces.add(name);
        }
        JsonObject targets = call.state.seed.getAsJsonObject("exam_targets");
        configs.add("provinces", provinces);
        configs.add("courses", StubState.array(targets, "subjects").deepCopy());
        configs.add("exam_date", StubState.array(targets, "exam_dates").deepCopy());
        JsonObject reply = new JsonObject();
        reply.add("configs", configs);
        return reply;
    }

    private static JsonObject metaTime(Call call) {
        JsonObject reply = new JsonObject();
        reply.addProperty("server_ts", StubState.now());
        return reply;
    }

    // ------------------------------------------------------------------ location

    private static JsonObject remoteAddr(Call call) {
        JsonObject reply = new JsonObject();
        reply.addProperty("remote_addr", call.remoteAddress);
        return reply;
    }

    /**
     * Locates the caller's address to a province (seeded address table, else the default
     * province) and stores it as the user's location.
     */
    private static JsonObject setLocation(Call call) {
        JsonObject location = call.state.seed.getAsJsonObject("ip_locations");
        String province = location.has(call.remoteAddress)
                ? location.get(call.remoteAddress).getAsString()
                : StubState.text(location, "default");
        JsonObject user = call.userOrNull();
        if (user != null) {
            user.addProperty("location", province);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("province", province);
        return reply;
    }

    // ------------------------------------------------------------------ special configs

    /**
     * Configs of a type. With an exam (or test type) the one config of that exam and test type is
     * answered as an object (YQSpecialConfigs, e.g. type 1, hot provinces), otherwise all configs
     * of the type as a list (YQSpecialConfigsList, e.g. type 3, feedback kinds).
     */
    private static JsonObject specialConfigs(Call call) {
        int type = call.integer("type", 0);
        String exam = call.str("exam");
        String testType = call.str("test_type");
        JsonObject reply = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "special_configs")) {
            JsonObject config = element.getAsJsonObject();
            if (StubState.number(config, "type") != type) {
                continue;
            }
            JsonObject answer = config.deepCopy();
            answer.remove("type");
            if (exam.isEmpty() && testType.isEmpty()) {
                list.add(answer);
            } else if (exam.equals(StubState.text(config, "exam")) && testType.equals(StubState.text(config, "test_type"))) {
                reply.add("special_configs", answer);
                return reply;
            }
        }
        if (exam.isEmpty() && testType.isEmpty()) {
            reply.add("special_configs", list);
        }
        return reply;
    }

    // ------------------------------------------------------------------ ads

    /**
     * The seeded ads of a slot that are running now and fit the exam target, without the fields
     * used only for choosing.
     */
    private static JsonArray adsFor(Call call, String target, String examTarget) {
        long now = StubState.now();
        JsonArray ads = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "ads")) {
            JsonObject ad = element.getAsJsonObject();
            if (!target.equals(StubState.text(ad, "target"))) {
                continue;
            }
            long start = ad.has("start_time") ? ad.get("start_time").getAsLong() : 0L;
            long end = ad.has("end_time") ? ad.get("end_time").getAsLong() : 0L;
            if ((start != 0 && now < start) || (end != 0 && now > end)) {
                continue;
            }
            JsonArray examTargets = StubState.array(ad, "exam_targets");
            if (!examTarget.isEmpty() && examTargets.size() > 0) {
                boolean fits = false;
                for (JsonElement exam : examTargets) {
                    fits |= examTarget.equals(exam.getAsString());
                }
                if (!fits) {
                    continue;
                }
            }
            JsonObject copy = ad.deepCopy();
            for (String key : AD_FILTER_KEYS) {
                copy.remove(key);
            }
            ads.add(copy);
        }
        return ads;
    }

    /**
     * Ads of one slot: {"ads": [...]}.
     */
    private static JsonObject metaAds(Call call) throws ApiError {
        String target = call.required("target", "缺少广告位");
        JsonObject reply = new JsonObject();
        reply.add("ads", adsFor(call, target, call.str("exam_target")));
        return reply;
    }

    /**
     * Ads of a product page's slots (a course's or map's end page, by object_id and object_type), in one list: {"ads": [...]}.
     */
    private static JsonObject productAds(Call call) {
        JsonArray ads = new JsonArray();
        for (JsonElement target : call.array("target")) {
            ads.addAll(adsFor(call, target.getAsString(), ""));
        }
        JsonObject reply = new JsonObject();
        reply.add("ads", ads);
        return reply;
    }

    /**
     * Ads of several slots: {"ads": {slot: [...]}}.
     */
    private static JsonObject metaAdsTargets(Call call) {
        JsonObject bySlot = new JsonObject();
        for (JsonElement target : call.array("target")) {
            bySlot.add(target.getAsString(), adsFor(call, target.getAsString(), call.str("exam_target")));
        }
        JsonObject reply = new JsonObject();
        reply.add("ads", bySlot);
        return reply;
    }

    /**
     * Counts ad exposures, sent one at a time or as batch_ads.
     */
    private static JsonObject adExposure(Call call) {
        JsonArray batch = call.array("batch_ads");
        if (batch.size() == 0 && call.has("ad_id")) {
            call.state.countAdExposure(call.integer("ad_id", 0));
        }
        for (JsonElement element : batch) {
            JsonObject ad = element.getAsJsonObject();
            call.state.countAdExposure(StubState.number(ad, "ad_id"));
        }
        return new JsonObject();
    }

    // ------------------------------------------------------------------ misc

    private static JsonObject rateConfig(Call call) {
        JsonObject reply = new JsonObject();
        reply.add("rate_configs", StubState.array(call.state.seed, "rate_configs").deepCopy());
        return reply;
    }

    /**
     * Takes an event or crash report and counts it.
     */
    private static JsonObject report(Call call) {
        JsonObject reply = new JsonObject();
        reply.addProperty("received", call.state.countReport(call.path));
        return reply;
    }
}
