/*
 * Stand-in for the app's real backend (not available here): the mock exam contests (activities by
 * id, a contest's groups, joining one) and the exam comments the knowledge summary of a mock exam or
 * past paper posts (path of YQMapApiService's comment calls, module "exam").
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * Mock contests: the seeded "mock_activities" (type 3), each with its groups and their exams; an
 * exam given as "start_in_minutes" + "minutes" is timed from the server's start. A group's
 * join_status is 1 once the user joined it (the user record's "mock_joins"). Exam comments: a comment on an exam (exam_id) is kept in the user record's "exam_comments" and
 * answered as the new comment ({"comment": ...}), with the score the app adds in summary mode.
 */
final class MockApi {

    /** When the server started: the seeded exams are timed from it. */
    private static final long STARTED = StubState.now();

    private MockApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("exam/submit_comment", MockApi::submitComment);
        routes.put("activity/get_by_ids", MockApi::activitiesByIds);
        routes.put("mock/details", MockApi::details);
        routes.put("mock/lists", MockApi::groupLists);
        routes.put("mock/join", MockApi::join);
        routes.put("mock/enter", MockApi::enter);
    }

    /** The exam exam_id as the user sees it, with its seeded questions ("question_ids"). */
    private static JsonObject enter(Call call) throws ApiError {
        for (JsonElement group : groups(call, 0)) {
            for (JsonElement element : StubState.array(group.getAsJsonObject(), "exams")) {
                JsonObject exam = element.getAsJsonObject();
                if (StubState.number(exam, "id") == call.integer("exam_id", 0)) {
                    JsonArray questions = new JsonArray();
                    for (JsonElement id : StubState.array(exam, "question_ids")) {
                        questions.add(MapReviewApi.question(call, id.getAsInt()));
                    }
                    exam.add("questions", questions);
                    JsonObject reply = new JsonObject();
                    reply.add("exam", exam);
                    return reply;
                }
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "考试不存在");
    }

    /** The seeded activities among activity_ids, without their groups ({"activities": [...]}). */
    private static JsonObject activitiesByIds(Call call) {
        JsonArray ids = call.array("activity_ids");

        JsonArray activities = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "mock_activities")) {
            if (ids.contains(element.getAsJsonObject().get("id"))) {
                JsonObject activity = element.getAsJsonObject().deepCopy();
                activity.remove("groups");
                activities.add(activity);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("activities", activities);
        return reply;
    }

    /** The activity's groups, the asked group_id first (none given: the activity's first group). */
    private static JsonObject details(Call call) throws ApiError {
        JsonArray groups = groups(call);
        int groupId = call.integer("group_id", 0);
        JsonArray ordered = new JsonArray();
        for (JsonElement group : groups) {
            if (group.getAsJsonObject().get("id").getAsInt() == groupId) {
                ordered.add(group);
            }
        }
        for (JsonElement group : groups) {
            if (!ordered.contains(group)) {
                ordered.add(group);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("groups", ordered);
        return reply;
    }

    /** The activity's groups of the category. */
    private static JsonObject groupLists(Call call) throws ApiError {
        JsonArray groups = new JsonArray();
        for (JsonElement group : groups(call)) {
            if (StubState.text(group.getAsJsonObject(), "category").equals(call.str("category"))) {
                groups.add(group);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("groups", groups);
        return reply;
    }

    private static JsonObject join(Call call) throws ApiError {
        JsonArray joins = StubState.userArray(call.user(), "mock_joins");
        int groupId = call.integer("group_id", 0);
        if (!joins.contains(new JsonPrimitive(groupId))) {
            joins.add(groupId);
        }
        return new JsonObject();
    }

    /** The groups of the seeded activity_id as the user sees them: join status, exams timed. */
    private static JsonArray groups(Call call) throws ApiError {
        return groups(call, call.integer("activity_id", 0));
    }

    /** The groups of the activity (0: of every activity). */
    private static JsonArray groups(Call call, int activityId) throws ApiError {
        JsonArray joins = StubState.userArray(call.user(), "mock_joins");
        JsonArray groups = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "mock_activities")) {
            JsonObject activity = element.getAsJsonObject();
            if (activityId != 0 && activity.get("id").getAsInt() != activityId) {
                continue;
            }
            for (JsonElement seeded : StubState.array(activity, "groups")) {
                JsonObject group = seeded.getAsJsonObject().deepCopy();
                group.addProperty("activity_id", activity.get("id").getAsInt());
                boolean joined = joins.contains(group.get("id"));
                group.addProperty("join_status", joined ? 1 : 0);
                group.addProperty("user_join_count", StubState.number(group, "user_join_count") + (joined ? 1 : 0));
                for (JsonElement exam : StubState.array(group, "exams")) {
                    JsonObject timed = exam.getAsJsonObject();
                    long start = STARTED + StubState.number(timed, "start_in_minutes") * 60L;
                    timed.addProperty("start_time", start);
                    timed.addProperty("end_time", start + StubState.number(timed, "minutes") * 60L);
                }
                groups.add(group);
            }
        }
        return groups;
    }

    private static JsonObject submitComment(Call call) throws ApiError {
        JsonObject user = call.user();
        String text = call.required("comment", "请输入内容");
        JsonObject comment = new JsonObject();
        comment.addProperty("comment_id", 800000 + call.state.countReport("exam/submit_comment"));
        comment.addProperty("comment", text);
        comment.addProperty("comment_time", StubState.now());
        comment.addProperty("exam_id", call.integer("exam_id", 0));
        comment.addProperty("forward_to_post", call.bool("forward_to_post"));
        JsonObject author = new JsonObject();
        author.addProperty("user_id", user.get("id").getAsInt());
        author.addProperty("name", StubState.text(user, "username"));
        comment.add("user", author);
        StubState.userArray(user, "exam_comments").add(comment);
        JsonObject reply = new JsonObject();
        reply.add("comment", comment);
        return reply;
    }
}
