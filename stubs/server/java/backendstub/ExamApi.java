/*
 * Stand-in for the app's real backend (not available here): the past papers of a map (module
 * "exam" of YQMapApiService).
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Past papers (a map's real exams): the papers of a map
 * (exam/lists), a paper with its questions (exam/query), a submitted paper marked against the
 * seeded answers (exam/submit) and its log (exam/log); the comments on a paper or a question
 * (exam/comments, question/comments: the seeded "map_comments" and the user's own exam comments);
 * a comment on a question (question/submit_comment), kept with the user's exam comments, or (with
 * comment_id) a reply kept under its root comment; a like on either (exam/like_comment,
 * question/like_comment); own comments and replies deleted
 * (question/del_comment, exam/del_comment);
 * an exam's papers by area (exam/province_segment_list, exam/province_segment_query). Papers are the seeded "exams" (each names
 * its map, its questions and the score of one question); the user's runs are kept in the user
 * record's "exam_logs", by paper.
 */
final class ExamApi {
    private ExamApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("exam/lists", ExamApi::lists);
        routes.put("exam/query", ExamApi::query);
        routes.put("exam/submit", ExamApi::submit);
        routes.put("exam/log", ExamApi::log);
        routes.put("exam/province_segment_list", ExamApi::provinceSegments);
        routes.put("exam/province_segment_query", ExamApi::provinceSegmentPapers);
        routes.put("exam/comments", call -> comments(call, "exam_id"));
        routes.put("question/comments", call -> comments(call, "question_id"));
        routes.put("question/submit_comment", ExamApi::submitQuestionComment);
        routes.put("exam/like_comment", ExamApi::likeComment);
        routes.put("question/like_comment", ExamApi::likeComment);
        routes.put("question/del_comment", ExamApi::deleteQuestionComment);
        routes.put("exam/del_comment", ExamApi::deleteQuestionComment);
    }

    private static JsonObject seededExam(Call call) throws ApiError {
        JsonObject exam = call.state.seeded("exams", call.integer("exam_id", 0));
        if (exam == null) {
            exam = MockApi.seededExam(call, call.integer("exam_id", 0)); // a mock exam taken again is handed in as a paper
        }
        if (exam == null) {
            throw new ApiError(ApiError.NOT_FOUND, "试卷不存在");
        }
        return exam;
    }

    /** A paper as the app sees it (YQExam): the seed without its question list, finished once submitted. */
    private static JsonObject examView(JsonObject exam, JsonObject user) {
        JsonObject view = exam.deepCopy();
        view.remove("question_ids");
        view.addProperty("finished", StubState.userObject(user, "exam_logs").has(String.valueOf(StubState.number(exam, "id"))) ? 1 : 0);
        return view;
    }

    /** The paper's questions with their answers, each worth the paper's question_score. */
    private static JsonArray questions(Call call, JsonObject exam) {
        JsonArray questions = new JsonArray();
        for (JsonElement id : StubState.array(exam, "question_ids")) {
            JsonObject question = MapReviewApi.question(call, id.getAsInt());
            if (question != null) {
                JsonObject copy = question.deepCopy();
                copy.addProperty("score", StubState.number(exam, "question_score"));
                questions.add(copy);
            }
        }
        return questions;
    }

    private static JsonObject lists(Call call) throws ApiError {
        JsonObject user = call.user();
        int mapId = call.integer("map_id", 0);
        JsonArray exams = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "exams")) {
            if (StubState.number(element.getAsJsonObject(), "map_id") == mapId) {
                exams.add(examView(element.getAsJsonObject(), user));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("exams", exams);
        return reply;
    }

    /** The seeded papers of an exam (the exam their map is of) in an area (any area when it is null). */
    private static JsonArray papersOf(Call call, String area) throws ApiError {
        JsonObject user = call.user();
        JsonArray exams = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "exams")) {
            JsonObject paper = element.getAsJsonObject();
            JsonObject map = call.state.seeded("maps", StubState.number(paper, "map_id"));
            if (map != null && call.str("exam").equals(StubState.text(map, "exam"))
                    && (area == null || area.equals(StubState.text(paper, "area")))) {
                exams.add(examView(paper, user));
            }
        }
        return exams;
    }

    /** An exam's papers counted by area (the "province" dimension): {dimension, exam_count}. */
    private static JsonObject provinceSegments(Call call) throws ApiError {
        Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        for (JsonElement paper : papersOf(call, null)) {
            counts.merge(StubState.text(paper.getAsJsonObject(), "area"), 1, Integer::sum);
        }
        JsonArray segments = new JsonArray();
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            JsonObject segment = new JsonObject();
            segment.addProperty("province_segment", count.getKey());
            segment.addProperty("count_value", count.getValue());
            segments.add(segment);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("dimension", "province");
        reply.add("exam_count", segments);
        return reply;
    }

    /** An exam's papers of one area (province_segment). */
    private static JsonObject provinceSegmentPapers(Call call) throws ApiError {
        JsonObject reply = new JsonObject();
        reply.add("exams", papersOf(call, call.str("province_segment")));
        return reply;
    }

    private static JsonObject query(Call call) throws ApiError {
        JsonObject exam = seededExam(call);
        JsonObject reply = new JsonObject();
        reply.add("exam", examView(exam, call.user()));
        reply.add("questions", questions(call, exam));
        return reply;
    }

    /**
     * Marks data.user_answer ([{question_id, answer}]) against the seeded answers (the app's own
     * correct flag is not trusted) and keeps the run: the score is the right answers' scores, in all
     * and by question type (the seeded papers are objective), the time the app's stats.use_time.
     */
    private static JsonObject submit(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject exam = seededExam(call);
        JsonObject data = call.body.has("data") && call.body.get("data").isJsonObject() ? call.body.getAsJsonObject("data") : new JsonObject();
        JsonObject given = new JsonObject();
        for (JsonElement element : StubState.array(data, "user_answer")) {
            JsonObject answer = element.getAsJsonObject();
            given.add(String.valueOf(StubState.number(answer, "question_id")), answer);
        }
        int questionScore = StubState.number(exam, "question_score");
        int total = 0;
        int mine = 0;
        JsonArray marked = new JsonArray();
        Map<String, JsonObject> byType = new java.util.LinkedHashMap<>();
        for (JsonElement element : questions(call, exam)) {
            JsonObject question = element.getAsJsonObject();
            String id = String.valueOf(StubState.number(question, "id"));
            String answer = given.has(id) ? StubState.text(given.getAsJsonObject(id), "answer") : "";
            boolean right = MapPracticeApi.isRight(question, answer);
            total += questionScore;
            mine += right ? questionScore : 0;
            JsonObject detail = byType.computeIfAbsent(StubState.text(question, "type"), type -> {
                JsonObject created = new JsonObject();
                created.addProperty("type", type);
                created.addProperty("subjective", false);
                return created;
            });
            detail.addProperty("totalScore", StubState.number(detail, "totalScore") + questionScore);
            detail.addProperty("myScore", StubState.number(detail, "myScore") + (right ? questionScore : 0));
            JsonObject row = new JsonObject();
            row.addProperty("question_id", id);
            row.addProperty("answer", answer);
            row.addProperty("correct", right ? 1 : 0);
            row.addProperty("user_score", right ? questionScore : 0);
            row.addProperty("question_score", questionScore);
            marked.add(row);
        }
        JsonObject sent = data.has("stats") && data.get("stats").isJsonObject() ? data.getAsJsonObject("stats") : new JsonObject();
        JsonObject stats = new JsonObject();
        stats.addProperty("total_score", total);
        stats.addProperty("myScore", String.valueOf(mine));
        stats.addProperty("objectiveScore", mine);
        stats.addProperty("subjectiveScore", 0);
        stats.addProperty("useTime", StubState.number(sent, "use_time"));
        stats.addProperty("title", StubState.text(exam, "name"));
        JsonArray details = new JsonArray();
        byType.values().forEach(details::add);
        stats.add("scoreDetail", details);
        JsonObject run = new JsonObject();
        run.add("stats", stats);
        run.add("user_answer", marked);
        run.addProperty("submit_time", StubState.now());
        StubState.userObject(user, "exam_logs").add(String.valueOf(StubState.number(exam, "id")), run);
        return new JsonObject();
    }

    /** The user's last run of the paper (YQExamLogModel), with the paper's questions. */
    private static JsonObject log(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject exam = seededExam(call);
        JsonObject run = StubState.userObject(user, "exam_logs").getAsJsonObject(String.valueOf(StubState.number(exam, "id")));
        if (run == null) {
            throw new ApiError(ApiError.NOT_FOUND, "还没有做过这套试卷");
        }
        JsonObject reply = new JsonObject();
        reply.add("exam", examView(exam, user));
        reply.add("questions", questions(call, exam));
        reply.add("data", run.deepCopy());
        return reply;
    }

    /** The seeded map comments and the user's exam comments, oldest first (top-level ones only). */
    private static JsonArray allComments(Call call) {
        JsonArray all = new JsonArray();
        all.addAll(StubState.array(call.state.seed, "map_comments"));
        all.addAll(StubState.array(call.userOrNull(), "exam_comments"));
        return all;
    }

    /** The comment or reply comment_id (or the given id) among all comments and their replies, or null. */
    private static JsonObject findComment(Call call, int id) {
        return VideoApi.findComment(allComments(call), id);
    }

    /** One page (offset, size) of the comments whose idKey is the body's, newest first, each with its replies. */
    private static JsonObject comments(Call call, String idKey) throws ApiError {
        int id = call.integer(idKey, 0);
        JsonArray all = allComments(call);
        JsonArray page = new JsonArray();
        int skipped = 0;
        for (int i = all.size() - 1; i >= 0 && page.size() < call.integer("size", 20); i--) {
            JsonObject comment = all.get(i).getAsJsonObject();
            if (StubState.number(comment, idKey) == id && skipped++ >= call.integer("offset", 0)) {
                page.add(VideoApi.commentView(call.userOrNull(), comment, "like_count"));
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "ok");
        reply.add("comments", page);
        return reply;
    }

    /** A new comment on a question, kept in the user record's "exam_comments"; answers it ({"comment": ...}). */
    private static JsonObject submitQuestionComment(Call call) throws ApiError {
        JsonObject user = call.user();
        String text = call.required("comment", "请输入内容");
        JsonObject comment = new JsonObject();
        comment.addProperty("comment_id", 810000 + call.state.countReport("question/submit_comment"));
        comment.addProperty("comment", text);
        comment.addProperty("comment_time", StubState.now());
        comment.addProperty("question_id", call.integer("question_id", 0));
        JsonObject author = new JsonObject();
        author.addProperty("user_id", user.get("id").getAsInt());
        author.addProperty("name", StubState.text(user, "username"));
        comment.add("user", author);
        file(call, user, comment);
        JsonObject reply = new JsonObject();
        reply.add("comment", comment);
        return reply;
    }

    /**
     * Keeps a new comment: with comment_id, a reply under its root (comment_root_id, else the comment
     * replied to), marked with both; otherwise in the user record's "exam_comments".
     */
    static void file(Call call, JsonObject user, JsonObject comment) throws ApiError {
        if (!call.has("comment_id")) {
            StubState.userArray(user, "exam_comments").add(comment);
            return;
        }
        JsonObject repliedTo = findComment(call, call.integer("comment_id", 0));
        JsonObject root = repliedTo == null ? null
                : findComment(call, call.integer("comment_root_id", StubState.number(repliedTo, "comment_id")));
        if (root == null) {
            throw new ApiError(ApiError.NOT_FOUND, "该评论已删除");
        }
        comment.addProperty("parent_id", StubState.number(repliedTo, "comment_id"));
        comment.addProperty("comment_root_id", StubState.number(root, "comment_id"));
        StubState.userArray(root, "replys").add(comment);
    }

    /** Likes (is_like 1) or unlikes a comment or a reply. */
    private static JsonObject likeComment(Call call) throws ApiError {
        JsonObject comment = findComment(call, call.integer("comment_id", 0));
        if (comment == null) {
            throw new ApiError(ApiError.NOT_FOUND, "该评论已删除");
        }
        JsonArray likedBy = StubState.userArray(comment, "liked_by");
        JsonElement id = call.user().get("id");
        likedBy.remove(id);
        if (call.integer("is_like", 0) == 1) {
            likedBy.add(id);
        }
        return new JsonObject();
    }

    /** Deletes one of the user's own comments or replies (comment_id); 404 when the user has none with it. */
    private static JsonObject deleteQuestionComment(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject comment = findComment(call, call.integer("comment_id", 0));
        if (comment == null || StubState.number(comment.getAsJsonObject("user"), "user_id") != user.get("id").getAsInt()) {
            throw new ApiError(ApiError.NOT_FOUND, "该评论已删除");
        }
        for (JsonElement element : allComments(call)) {
            StubState.array(element.getAsJsonObject(), "replys").remove(comment);
        }
        StubState.array(user, "exam_comments").remove(comment);
        return new JsonObject();
    }
}
