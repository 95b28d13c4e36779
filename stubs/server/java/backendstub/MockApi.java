/*
 * Stand-in for the app's real backend (not available here): the exam comments the knowledge summary
 * of a mock exam or past paper posts (path of YQMapApiService's comment calls, module "exam").
 */
package backendstub;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Exam comments: a comment on an exam (exam_id) is kept in the user record's "exam_comments" and
 * answered as the new comment ({"comment": ...}), with the score the app adds in summary mode.
 */
final class MockApi {

    private MockApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("exam/submit_comment", MockApi::submitComment);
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
