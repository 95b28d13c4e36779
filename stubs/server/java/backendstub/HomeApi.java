/*
 * Stand-in for the app's real backend (not available here): what the home screen asks for when it
 * opens (pending counts, cold data, VIP state and VIP cards, live lesson, recall messages,
 * activation), computed from the logged-in user and the seeded catalogue.
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Home start-up endpoints. No user is ever a paying member here unless the seed says so: VIP
 * state comes only from the user record.
 */
final class HomeApi {

    private HomeApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("user/check_my_pending", HomeApi::checkMyPending);
        routes.put("user/recovery_cold_data", HomeApi::recoveryColdData);
        routes.put("user/get_vip", HomeApi::getVip);
        routes.put("vip/lists", HomeApi::vipLists);
        routes.put("live/now", HomeApi::liveNow);
        routes.put("user/recall_message", HomeApi::recallMessage);
        routes.put("user/activate", HomeApi::activate);
        routes.put("user/unsign", HomeApi::unsign);
        routes.put("user/set_user_choose_log", HomeApi::chooseLog);
    }

    private static Set<Integer> ids(JsonArray array) {
        Set<Integer> ids = new HashSet<>();
        for (JsonElement element : array) {
            ids.add(element.getAsInt());
        }
        return ids;
    }

    /**
     * The lessons of the seeded courses that are live now, optionally of one exam.
     */
    private static JsonObject liveLesson(Call call, Set<Integer> courseIds, String exam) {
        long now = StubState.now();
        for (JsonElement element : StubState.array(call.state.seed, "courses")) {
            JsonObject course = element.getAsJsonObject();
            if (courseIds != null && !courseIds.contains(StubState.number(course, "id"))) {
                continue;
            }
            if (!exam.isEmpty() && !exam.equals(StubState.text(course, "exam"))) {
                continue;
            }
            for (JsonElement lessonElement : StubState.array(course, "lessons")) {
                JsonObject lesson = lessonElement.getAsJsonObject();
                if (StubState.number(lesson, "is_live") == 1
                        && lesson.get("start_time").getAsLong() <= now && now <= lesson.get("end_time").getAsLong()) {
                    JsonObject copy = lesson.deepCopy();
                    copy.addProperty("course_id", StubState.number(course, "id"));
                    copy.addProperty("exam", StubState.text(course, "exam"));
                    copy.add("test_type", StubState.array(course, "test_type").deepCopy());
                    return copy;
                }
            }
        }
        return null;
    }

    /**
     * Unread messages, homework tasks, today's sign-in and the course icons of the user.
     */
    private static JsonObject checkMyPending(Call call) throws ApiError {
        JsonObject user = call.user();
        int userId = user.get("id").getAsInt();
        Set<Integer> read = ids(StubState.array(user, "read_message_ids"));
        int unread = 0;
        for (JsonElement element : StubState.array(call.state.seed, "messages")) {
            JsonObject message = element.getAsJsonObject();
            int to = StubState.number(message, "user_id");
            if ((to == 0 || to == userId) && !read.contains(StubState.number(message, "id"))) {
                unread++;
            }
        }
        Set<Integer> courseIds = ids(StubState.array(user, "course_ids"));
        int tasks = 0;
        for (JsonElement element : StubState.array(call.state.seed, "courses")) {
            JsonObject course = element.getAsJsonObject();
            if (courseIds.contains(StubState.number(course, "id"))) {
                tasks += StubState.array(course, "homework").size();
            }
        }
        JsonObject showStatus = new JsonObject();
        showStatus.addProperty("user_course_count", courseIds.size());
        showStatus.addProperty("lesson_on_live", liveLesson(call, courseIds, "") != null);
        showStatus.addProperty("show_pack", CourseApi.novicePackWaiting(call.state, user));

        JsonObject reply = new JsonObject();
        reply.addProperty("is_signin", StubState.today().equals(StubState.text(user, "sign_in_day")));
        reply.addProperty("task_count", tasks);
        reply.addProperty("is_finish_posts_create", false);
        reply.addProperty("assess_flag", 0);
        reply.addProperty("assess_id", 0);
        reply.addProperty("message_count", unread);
        reply.add("course_show_status", showStatus);
        return reply;
    }

    /**
     * Restores data archived for a long-absent user, once; tells whether there was any.
     */
    private static JsonObject recoveryColdData(Call call) throws ApiError {
        JsonObject user = call.user();
        boolean archived = user.has("cold_data") && user.get("cold_data").getAsBoolean();
        user.addProperty("cold_data", false);
        JsonObject reply = new JsonObject();
        reply.addProperty("recovery", archived);
        return reply;
    }

    /**
     * The user's memberships (empty for a user who bought none).
     */
    private static JsonObject getVip(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject reply = new JsonObject();
        reply.add("vip", StubState.array(user, "vip").deepCopy());
        reply.addProperty("vip_sign_id", StubState.number(user, "vip_sign_id"));
        return reply;
    }

    /**
     * The membership cards on sale: the seeded goods of kind "vip".
     */
    private static JsonObject vipLists(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "goods")) {
            JsonObject goods = element.getAsJsonObject();
            if ("vip".equals(StubState.text(goods, "kind"))) {
                JsonObject card = goods.deepCopy();
                JsonArray examTestType = new JsonArray();
                examTestType.add(StubState.text(goods, "exam") + StubState.text(goods, "test_type"));
                card.add("exam_test_type", examTestType);
                list.add(card);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply;
    }

    /**
     * The lesson being broadcast now for the exam, if any ({"lesson": ...}, else no lesson).
     */
    private static JsonObject liveNow(Call call) {
        JsonObject lesson = liveLesson(call, null, call.str("exam"));
        JsonObject reply = new JsonObject();
        if (lesson != null) {
            reply.add("lesson", lesson);
        }
        return reply;
    }

    /**
     * Seeded recall messages of the asked scenes that the user has not been shown yet; each is
     * shown once.
     */
    private static JsonObject recallMessage(Call call) throws ApiError {
        JsonObject user = call.user();
        Set<Integer> scenes = ids(call.array("recall_scene_ids"));
        JsonArray shown = StubState.array(user, "recall_shown_ids");
        Set<Integer> shownIds = ids(shown);
        JsonArray messages = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "recall_messages")) {
            JsonObject message = element.getAsJsonObject();
            int id = StubState.number(message, "id");
            if (scenes.contains(StubState.number(message, "scene_id")) && !shownIds.contains(id)) {
                messages.add(message.deepCopy());
                shown.add(id);
            }
        }
        user.add("recall_shown_ids", shown);
        JsonObject reply = new JsonObject();
        reply.add("recall_message", messages);
        return reply;
    }

    /**
     * Records that the user opened the app today.
     */
    private static JsonObject activate(Call call) throws ApiError {
        call.user().addProperty("active_day", StubState.today());
        return new JsonObject();
    }

    /**
     * Ends the user's membership auto-renewal contract with this id.
     */
    private static JsonObject unsign(Call call) throws ApiError {
        JsonObject user = call.user();
        int signId = call.integer("sign_id", 0);
        if (signId == 0 || signId != StubState.number(user, "vip_sign_id")) {
            throw new ApiError(ApiError.NOT_FOUND, "没有该签约");
        }
        user.addProperty("vip_sign_id", 0);
        return new JsonObject();
    }

    /**
     * Records the user's answer to the renewal prompt.
     */
    private static JsonObject chooseLog(Call call) throws ApiError {
        call.user().addProperty("choose_log", call.integer("choose", 0));
        return new JsonObject();
    }
}
