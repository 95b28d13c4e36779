/*
 * Stand-in for the app's real backend (not available here): the comment area's rules and the
 * reporting of a comment (paths of YQMapApiService: question/comment_rule,
 * question/comment_report_reason, {module}/report_comment).
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Comment rules and reports: the seeded "comment_rules" (the rules sheet: name, desc, type 1 remind,
 * 2 warning, 3 encourage) and "comment_report_reasons" (id, title); a report of a question's, a
 * paper's, a lesson's or a light video's comment, with one of those reasons, is kept in the user
 * record's "comment_reports".
 */
final class CommentApi {
    private CommentApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("question/comment_rule", call -> seeded(call, "comment_rules", "rule"));
        routes.put("question/comment_report_reason", call -> seeded(call, "comment_report_reasons", "reason"));
        for (String module : new String[]{"question", "exam", "lesson", "video"}) {
            routes.put(module + "/report_comment", call -> report(call, module));
        }
    }

    /** The seeded list under key, answered as field. */
    private static JsonObject seeded(Call call, String key, String field) {
        JsonObject reply = new JsonObject();
        reply.add(field, StubState.array(call.state.seed, key).deepCopy());
        return reply;
    }

    /** A report of a comment (comment_id) for a seeded reason (reason_id), with the user's words (content). */
    private static JsonObject report(Call call, String module) throws ApiError {
        JsonObject user = call.user();
        boolean known = false;
        for (JsonElement reason : StubState.array(call.state.seed, "comment_report_reasons")) {
            known |= StubState.number(reason.getAsJsonObject(), "id") == call.integer("reason_id", 0);
        }
        if (!known) {
            throw new ApiError(ApiError.BAD_REQUEST, "请选择举报原因");
        }
        JsonObject report = new JsonObject();
        report.addProperty("module", module);
        report.addProperty("comment_id", call.integer("comment_id", 0));
        report.addProperty("comment_source", call.integer("comment_source", 0));
        report.addProperty("reason_id", call.integer("reason_id", 0));
        report.addProperty("content", call.str("content"));
        report.addProperty("create_time", StubState.now());
        StubState.userArray(user, "comment_reports").add(report);
        return new JsonObject();
    }
}
