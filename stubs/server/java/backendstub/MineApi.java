/*
 * Stand-in for the app's real backend (not available here): what the home screen's mine tab reads
 * when first shown: the user's crystal tasks, messages, assessments and the survey prompt (paths
 * of YQCrystalApiService, YQMessageApiService and YQUserApiService).
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Mine tab endpoints. Tasks are the seeded "tasks" with the user's "task_progress" ({code:
 * {progress, claimed}}); messages are the seeded "messages" to everybody (user_id 0) or to the
 * user; assessments are the user's "assess_history"; surveys are the seeded "surveys" the user has
 * not answered ("survey_done").
 */
final class MineApi {

    private MineApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("task/my", MineApi::taskMy);
        routes.put("user/messages", MineApi::messages);
        routes.put("user/my_assess", MineApi::myAssess);
        routes.put("user/get_assess_detail", MineApi::assessDetail);
        routes.put("user/start_assess", MineApi::startAssess);
        routes.put("user/all_assess", MineApi::allAssess);
        routes.put("user/assess_history", MineApi::assessHistory);
        routes.put("user/survey_query", MineApi::surveyQuery);
    }

    /**
     * The seeded tasks grouped by their group name (YQTaskMyModel.task_groups), with the user's
     * progress; status 1 once the reward is claimed, 0 when the target is reached, else -1; and the
     * diamond balance.
     */
    private static JsonObject taskMy(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject progress = StubState.userObject(user, "task_progress");
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonElement element : StubState.array(call.state.seed, "tasks")) {
            JsonObject seeded = element.getAsJsonObject();
            String code = StubState.text(seeded, "code");
            JsonObject mine = progress.has(code) ? progress.getAsJsonObject(code) : new JsonObject();
            JsonObject task = seeded.deepCopy();
            task.remove("group");
            task.addProperty("progress", Math.min(StubState.number(mine, "progress"), StubState.number(seeded, "target")));
            boolean reached = StubState.number(mine, "progress") >= StubState.number(seeded, "target");
            task.addProperty("status", mine.has("claimed") && mine.get("claimed").getAsBoolean() ? 1 : reached ? 0 : -1);
            groups.computeIfAbsent(StubState.text(seeded, "group"), key -> new JsonArray()).add(task);
        }
        JsonArray taskGroups = new JsonArray();
        for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("type", group.getKey());
            item.add("tasks", group.getValue());
            taskGroups.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("task_groups", taskGroups);
        reply.addProperty("crystals", StubState.number(user, "crystals"));
        return reply;
    }

    /**
     * Messages to the user newer than from_message_id, oldest first; read_times counts the
     * user's reads.
     */
    private static JsonObject messages(Call call) throws ApiError {
        JsonObject user = call.user();
        int userId = StubState.number(user, "id");
        int from = call.integer("from_message_id", 0);
        JsonArray read = StubState.array(user, "read_message_ids");
        JsonArray deleted = StubState.array(MineMoreApi.mine(user), "deleted_message_ids");
        JsonArray messages = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "messages")) {
            JsonObject seeded = element.getAsJsonObject();
            int to = StubState.number(seeded, "user_id");
            int id = StubState.number(seeded, "id");
            if ((to != 0 && to != userId) || id <= from || deleted.contains(seeded.get("id"))) {
                continue;
            }
            JsonObject message = new JsonObject();
            message.addProperty("id", id);
            message.addProperty("sender_id", 0);
            message.addProperty("sender", StubState.text(seeded, "sender"));
            message.addProperty("type", StubState.number(seeded, "type"));
            message.addProperty("title", StubState.text(seeded, "title"));
            message.addProperty("content", StubState.text(seeded, "content"));
            message.addProperty("send_time", seeded.get("create_time").getAsLong());
            message.addProperty("expiration", 0);
            message.addProperty("read_times", read.contains(seeded.get("id")) ? 1 : 0);
            messages.add(message);
        }
        JsonObject reply = new JsonObject();
        reply.add("messages", messages);
        return reply;
    }

    /**
     * The user's assessment history, newest first, the package of the latest one as assess_id, and
     * assess_flag 1 when the user has an assessment package (else 0: not open).
     */
    private static JsonObject myAssess(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonArray history = new JsonArray();
        JsonArray records = StubState.array(user, "assess_history");
        for (int i = records.size() - 1; i >= 0; i--) {
            JsonObject record = records.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", StubState.text(record, "id"));
            item.addProperty("create_time", record.get("create_time").getAsLong());
            item.addProperty("correct_rate", StubState.number(record, "correct_rate"));
            item.addProperty("speed", StubState.number(record, "question_speed"));
            item.addProperty("evaluation_status", StubState.number(record, "evaluation_status"));
            history.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("assess_history", history);
        boolean open = history.size() > 0;
        try {
            open = open || assessPackage(call, user) != null;
        } catch (ApiError none) {
            // no package for the user's exam target: the assessment is not open
        }
        reply.addProperty("assess_flag", open ? 1 : 0);
        reply.addProperty("assess_id", records.size() > 0 ? StubState.number(records.get(records.size() - 1).getAsJsonObject(), "evaluation_source_id") : 0);
        return reply;
    }

    /**
     * One of the user's assessments (user_assess_id) with its group results and the seeded
     * courses and maps it recommends.
     */
    private static JsonObject assessDetail(Call call) throws ApiError {
        JsonObject user = call.user();
        String id = call.required("user_assess_id", "缺少测评");
        JsonObject record = null;
        for (JsonElement element : StubState.array(user, "assess_history")) {
            if (id.equals(StubState.text(element.getAsJsonObject(), "id"))) {
                record = element.getAsJsonObject();
            }
        }
        if (record == null) {
            throw new ApiError(ApiError.NOT_FOUND, "测评不存在");
        }
        JsonObject detail = record.deepCopy();
        detail.add("course", reuse(call, "courses", StubState.array(record, "recommend_course_ids")));
        detail.add("map", reuse(call, "maps", StubState.array(record, "recommend_map_ids")));
        detail.add("activity", new JsonArray());
        if (!detail.has("evaluation_group_data")) {
            detail.add("evaluation_group_data", new JsonArray());
        }
        JsonObject info = new JsonObject();
        info.add("recommend_course_ids", StubState.array(record, "recommend_course_ids").deepCopy());
        info.add("recommend_map_ids", StubState.array(record, "recommend_map_ids").deepCopy());
        info.add("recommend_activity_ids", new JsonArray());
        JsonArray recommendInfo = new JsonArray();
        recommendInfo.add(info);
        detail.add("recommend_info", recommendInfo);
        detail.remove("recommend_course_ids");
        detail.remove("recommend_map_ids");
        JsonObject reply = new JsonObject();
        reply.add("user_assess_detail", detail);
        reply.add("assess_history", detail.deepCopy());
        return reply;
    }

    /**
     * Starts a new assessment of a seeded package ("assess_packages": assess_id, else the one of
     * exam and test_type, else the one of the user's exam target) and evaluates it at once
     * (evaluation_status 2; 3 when nothing was answered): one group per map of the package, from
     * the questions the user answered in it (the submissions in "map_logs"): the share answered
     * right in percent and the seconds spent on a question.
     */
    private static JsonObject startAssess(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject pack = assessPackage(call, user);
        JsonArray history = StubState.userArray(user, "assess_history");
        int nextId = 1;
        for (JsonElement element : history) {
            nextId = Math.max(nextId, Integer.parseInt(StubState.text(element.getAsJsonObject(), "id")) + 1);
        }
        JsonArray groups = new JsonArray();
        int[] all = new int[2];
        double allSeconds = 0;
        for (JsonElement mapId : StubState.array(pack, "map_ids")) {
            int[] counts = new int[2];
            double seconds = 0;
            for (JsonElement element : StubState.array(user, "map_logs")) {
                JsonObject log = element.getAsJsonObject();
                if (StubState.number(log, "map_id") != mapId.getAsInt()) {
                    continue;
                }
                for (JsonElement answered : StubState.array(log, "questions")) {
                    JsonObject question = answered.getAsJsonObject();
                    counts[0] += StubState.number(question, "correct");
                    counts[1]++;
                    seconds += question.has("elapsed_time") ? question.get("elapsed_time").getAsDouble() : 0;
                }
            }
            JsonObject map = call.state.seeded("maps", mapId.getAsInt());
            JsonObject group = evaluation(counts, seconds);
            group.addProperty("id", mapId.getAsInt());
            group.addProperty("name", map == null ? "" : StubState.text(map, "name"));
            groups.add(group);
            all[0] += counts[0];
            all[1] += counts[1];
            allSeconds += seconds;
        }
        JsonObject record = evaluation(all, allSeconds);
        record.addProperty("id", String.valueOf(nextId));
        record.addProperty("create_time", StubState.now());
        record.addProperty("evaluation_source_id", StubState.number(pack, "id"));
        record.addProperty("exam", StubState.text(pack, "exam"));
        record.addProperty("test_type", StubState.text(pack, "test_type"));
        record.addProperty("evaluation_question_count", all[1]);
        record.add("evaluation_group_data", groups);
        record.add("recommend_course_ids", StubState.array(pack, "course_ids").deepCopy());
        record.add("recommend_map_ids", StubState.array(pack, "map_ids").deepCopy());
        history.add(record);
        JsonObject reply = new JsonObject();
        reply.addProperty("user_assess_id", String.valueOf(nextId));
        reply.addProperty("user_assess_status", 2);
        return reply;
    }

    /** counts: right and answered. */
    private static JsonObject evaluation(int[] counts, double seconds) {
        JsonObject result = new JsonObject();
        result.addProperty("correct_rate", counts[1] == 0 ? 0 : Math.round(100f * counts[0] / counts[1]));
        result.addProperty("question_speed", counts[1] == 0 ? 0 : Math.round(seconds / counts[1]));
        result.addProperty("evaluation_status", counts[1] == 0 ? 3 : 2);
        return result;
    }

    private static JsonObject assessPackage(Call call, JsonObject user) throws ApiError {
        String id = call.str("assess_id");
        String exam = call.str("exam").isEmpty() ? StubState.text(StubState.extend(user), "exam") : call.str("exam");
        String testType = call.str("exam").isEmpty() ? StubState.text(StubState.extend(user), "test_type") : call.str("test_type");
        JsonObject found = null;
        for (JsonElement element : StubState.array(call.state.seed, "assess_packages")) {
            JsonObject pack = element.getAsJsonObject();
            if (id.equals(StubState.text(pack, "id"))) {
                return pack;
            }
            if (found == null && exam.equals(StubState.text(pack, "exam")) && testType.equals(StubState.text(pack, "test_type"))) {
                found = pack;
            }
        }
        if (found == null) {
            throw new ApiError(ApiError.NOT_FOUND, "暂时没有测评包");
        }
        return found;
    }

    /** The seeded assessment packages (YQAllAssessModel), all open (status 1). */
    private static JsonObject allAssess(Call call) throws ApiError {
        call.user();
        JsonArray packages = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "assess_packages")) {
            JsonObject pack = element.getAsJsonObject().deepCopy();
            pack.addProperty("id", StubState.text(pack, "id"));
            pack.addProperty("status", 1);
            packages.add(pack);
        }
        JsonObject reply = new JsonObject();
        reply.add("all_assess", packages);
        return reply;
    }

    /** The user's assessments made between start_time and end_time, newest first. */
    private static JsonObject assessHistory(Call call) throws ApiError {
        JsonObject user = call.user();
        long since = call.body.has("start_time") ? call.body.get("start_time").getAsLong() : 0;
        long until = call.body.has("end_time") ? call.body.get("end_time").getAsLong() : Long.MAX_VALUE;
        JsonArray history = new JsonArray();
        JsonArray records = StubState.array(user, "assess_history");
        for (int i = records.size() - 1; i >= 0; i--) {
            JsonObject record = records.get(i).getAsJsonObject();
            long time = record.get("create_time").getAsLong();
            if (time < since || time > until) {
                continue;
            }
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "exam", "test_type", "create_time", "correct_rate", "evaluation_status", "evaluation_source_id"}) {
                if (record.has(key)) {
                    item.add(key, record.get(key));
                }
            }
            item.addProperty("speed", StubState.number(record, "question_speed"));
            history.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("assess_history", history);
        return reply;
    }

    /**
     * Seeded courses or maps by id as YQAssessReuseBean (id, name).
     */
    private static JsonArray reuse(Call call, String list, JsonArray ids) {
        JsonArray items = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject seeded = call.state.seeded(list, id.getAsInt());
            if (seeded != null) {
                JsonObject item = new JsonObject();
                item.addProperty("id", StubState.number(seeded, "id"));
                item.addProperty("name", StubState.text(seeded, "name"));
                item.add("bg_urls", new JsonArray());
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Whether a seeded survey for the user's exam is waiting for the user; log_id names it.
     */
    private static JsonObject surveyQuery(Call call) throws ApiError {
        JsonObject survey = waitingSurvey(call.state, call.user());
        JsonObject reply = new JsonObject();
        reply.addProperty("has_survey", survey != null);
        reply.addProperty("log_id", survey == null ? 0 : StubState.number(survey, "id"));
        return reply;
    }

    /**
     * The first seeded survey for the user's exam that the user has not answered, or null.
     */
    static JsonObject waitingSurvey(StubState state, JsonObject user) {
        String exam = StubState.text(StubState.extend(user), "exam");
        JsonArray done = StubState.array(user, "survey_done");
        for (JsonElement element : StubState.array(state.seed, "surveys")) {
            JsonObject survey = element.getAsJsonObject();
            if (!done.contains(survey.get("id")) && (StubState.text(survey, "exam").isEmpty() || exam.equals(StubState.text(survey, "exam")))) {
                return survey;
            }
        }
        return null;
    }
}
