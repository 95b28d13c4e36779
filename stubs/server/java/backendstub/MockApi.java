/*
 * Stand-in for the app's real backend (not available here): the mock exam contests (activities by
 * id, a contest's groups, joining one, an exam's questions, its submission, the next group and the
 * score report with its explanations' answers) and the exam comments the knowledge summary of a mock exam or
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
 * join_status is 1 once the user joined it (the user record's "mock_joins"), an exam's submit_status
 * 1 once the user submitted it (the user record's "mock_submits"). Exam comments: a comment on an exam (exam_id) is kept in the user record's "exam_comments" (a
 * reply under its root comment, ExamApi.file) and answered as the new comment ({"comment": ...}), with the score the app adds in summary mode.
 */
final class MockApi {

    /** The names the score report shows for the seeded question type codes (others keep their code). */
    private static final Map<String, String> TYPE_NAMES = Map.of("single", "单选题");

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
        routes.put("mock/submit", MockApi::submit);
        routes.put("mock/finish", MockApi::finish);
        routes.put("mock/score", MockApi::score);
        routes.put("mock/log", MockApi::log);
    }

    /** The exam exam_id as the user sees it, with its seeded questions ("question_ids"). */
    private static JsonObject enter(Call call) throws ApiError {
        for (JsonElement group : groups(call, 0)) {
            for (JsonElement element : StubState.array(group.getAsJsonObject(), "exams")) {
                JsonObject exam = element.getAsJsonObject();
                if (StubState.number(exam, "id") == call.integer("exam_id", 0)) {
                    exam.add("questions", questions(call, exam));
                    JsonObject reply = new JsonObject();
                    reply.add("exam", exam);
                    return reply;
                }
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "考试不存在");
    }

    /** The seeded mock exam examId, or null. */
    static JsonObject seededExam(Call call, int examId) {
        for (JsonElement activity : StubState.array(call.state.seed, "mock_activities")) {
            for (JsonElement group : StubState.array(activity.getAsJsonObject(), "groups")) {
                for (JsonElement exam : StubState.array(group.getAsJsonObject(), "exams")) {
                    if (StubState.number(exam.getAsJsonObject(), "id") == examId) {
                        return exam.getAsJsonObject();
                    }
                }
            }
        }
        return null;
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
        JsonObject submits = StubState.userObject(call.user(), "mock_submits");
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
                    timed.addProperty("submit_status", submits.has(timed.get("id").getAsString()) ? 1 : 0);
                    long start = STARTED + StubState.number(timed, "start_in_minutes") * 60L;
                    timed.addProperty("start_time", start);
                    timed.addProperty("end_time", start + StubState.number(timed, "minutes") * 60L);
                    // the group runs from its first exam's start to its last exam's end
                    if (!group.has("start_time") || group.get("start_time").getAsLong() > start) {
                        group.addProperty("start_time", start);
                    }
                    group.addProperty("end_time", Math.max(timed.get("end_time").getAsLong(),
                            group.has("end_time") ? group.get("end_time").getAsLong() : 0));
                }
                groups.add(group);
            }
        }
        return groups;
    }

    /** The exam's seeded questions, each worth the exam's question_score. */
    private static JsonArray questions(Call call, JsonObject exam) {
        JsonArray questions = new JsonArray();
        for (JsonElement id : StubState.array(exam, "question_ids")) {
            JsonObject question = MapReviewApi.question(call, id.getAsInt()).deepCopy();
            question.addProperty("score", String.valueOf(StubState.number(exam, "question_score")));
            questions.add(question);
        }
        return questions;
    }

    /** The exam exam_id of the group group_id as the user sees it. */
    private static JsonObject exam(Call call, JsonObject[] group) throws ApiError {
        for (JsonElement element : groups(call, 0)) {
            for (JsonElement exam : StubState.array(element.getAsJsonObject(), "exams")) {
                if (StubState.number(exam.getAsJsonObject(), "id") == call.integer("exam_id", 0)) {
                    group[0] = element.getAsJsonObject();
                    return exam.getAsJsonObject();
                }
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "考试不存在");
    }

    /**
     * Marks data.user_answer against the seeded answers (the app's own scores are not trusted) and
     * keeps the run in the user record's "mock_submits" under the exam id: per question type the
     * score, full score, right and all answers and the seconds spent, and the app's use_time.
     */
    private static JsonObject submit(Call call) throws ApiError {
        JsonObject exam = exam(call, new JsonObject[1]);
        JsonObject data = call.body.has("data") && call.body.get("data").isJsonObject() ? call.body.getAsJsonObject("data") : new JsonObject();
        JsonObject given = new JsonObject();
        for (JsonElement element : StubState.array(data, "user_answer")) {
            given.add(String.valueOf(StubState.number(element.getAsJsonObject(), "question_id")), element);
        }
        int questionScore = StubState.number(exam, "question_score");
        JsonObject types = new JsonObject();
        JsonArray answers = new JsonArray();
        int mine = 0;
        for (JsonElement element : questions(call, exam)) {
            JsonObject question = element.getAsJsonObject();
            JsonObject answer = given.has(question.get("id").getAsString()) ? given.getAsJsonObject(question.get("id").getAsString()) : new JsonObject();
            boolean right = MapPracticeApi.isRight(question, StubState.text(answer, "answer"));
            String type = TYPE_NAMES.getOrDefault(StubState.text(question, "type"), StubState.text(question, "type"));
            JsonObject kept = new JsonObject();
            kept.addProperty("question_id", question.get("id").getAsInt());
            kept.addProperty("answer", StubState.text(answer, "answer"));
            kept.addProperty("correct", right ? 1 : 0);
            kept.addProperty("score", String.valueOf(right ? questionScore : 0));
            kept.addProperty("answerTime", StubState.number(answer, "answerTime"));
            answers.add(kept);
            if (!types.has(type)) {
                JsonObject row = new JsonObject();
                row.addProperty("type", type);
                types.add(type, row);
            }
            JsonObject row = types.getAsJsonObject(type);
            row.addProperty("score", StubState.number(row, "score") + (right ? questionScore : 0));
            row.addProperty("total_score", StubState.number(row, "total_score") + questionScore);
            row.addProperty("count", StubState.number(row, "count") + (right ? 1 : 0));
            row.addProperty("total_count", StubState.number(row, "total_count") + 1);
            row.addProperty("total_time", StubState.number(row, "total_time") + StubState.number(answer, "answerTime"));
            mine += right ? questionScore : 0;
        }
        JsonArray typeData = new JsonArray();
        for (Map.Entry<String, JsonElement> type : types.entrySet()) {
            typeData.add(type.getValue());
        }
        JsonObject stats = data.has("stats") && data.get("stats").isJsonObject() ? data.getAsJsonObject("stats") : new JsonObject();
        JsonObject run = new JsonObject();
        run.addProperty("score", mine);
        run.addProperty("answer_length", StubState.number(stats, "use_time"));
        run.addProperty("submit_time", StubState.now());
        run.add("type_data", typeData);
        run.add("user_answer", answers);
        StubState.userObject(call.user(), "mock_submits").add(exam.get("id").getAsString(), run);
        return new JsonObject();
    }

    /** The next group of group_id's activity that the user has not joined ({"next_group"}, none when there is none). */
    private static JsonObject finish(Call call) throws ApiError {
        JsonObject reply = new JsonObject();
        boolean after = false;
        int activityId = 0;
        for (JsonElement group : groups(call, 0)) {
            if (StubState.number(group.getAsJsonObject(), "id") == call.integer("group_id", 0)) {
                activityId = StubState.number(group.getAsJsonObject(), "activity_id");
            }
        }
        for (JsonElement group : groups(call, activityId)) {
            if (after && StubState.number(group.getAsJsonObject(), "join_status") == 0) {
                reply.add("next_group", group);
                break;
            }
            after |= StubState.number(group.getAsJsonObject(), "id") == call.integer("group_id", 0);
        }
        return reply;
    }

    /**
     * The user's report of a submitted exam: the exam's full score, its submitters' best and
     * average score (the seeded "submit_scores" of the others and the user's run), the user's rank
     * among them and the score per question type.
     */
    private static JsonObject score(Call call) throws ApiError {
        JsonObject[] group = new JsonObject[1];
        JsonObject exam = exam(call, group);
        JsonObject run = StubState.userObject(call.user(), "mock_submits").getAsJsonObject(exam.get("id").getAsString());
        if (run == null) {
            throw new ApiError(ApiError.NOT_FOUND, "还没有交卷");
        }
        int mine = StubState.number(run, "score");
        JsonArray scores = StubState.array(exam, "submit_scores").deepCopy();
        scores.add(mine);
        int max = 0;
        int sum = 0;
        int rank = 1;
        JsonArray distribution = new JsonArray();
        for (JsonElement score : scores) {
            max = Math.max(max, score.getAsInt());
            sum += score.getAsInt();
            rank += score.getAsInt() > mine ? 1 : 0;
            JsonObject point = new JsonObject();
            point.addProperty("x", score.getAsInt());
            point.addProperty("y", 1);
            distribution.add(point);
        }
        int total = StubState.number(exam, "question_score") * StubState.array(exam, "question_ids").size();
        String average = String.valueOf(sum / scores.size());
        JsonArray questionTypes = new JsonArray();
        for (JsonElement type : StubState.array(run, "type_data")) {
            JsonObject typeScore = new JsonObject();
            typeScore.addProperty("type", StubState.text(type.getAsJsonObject(), "type"));
            typeScore.addProperty("score", String.valueOf(StubState.number(type.getAsJsonObject(), "total_score")));
            questionTypes.add(typeScore);
        }
        JsonObject examData = new JsonObject();
        examData.addProperty("name", StubState.text(group[0], "name"));
        examData.addProperty("course", StubState.text(exam, "course"));
        examData.addProperty("submit_count", scores.size());
        examData.addProperty("max_score", String.valueOf(max));
        examData.addProperty("average_score", average);
        examData.addProperty("total_score", String.valueOf(total));
        examData.add("question_types", questionTypes);
        examData.add("score_distribution", distribution);
        examData.add("objective_score_distribution", distribution);
        examData.add("subjective_score_distribution", new JsonArray());
        JsonObject data = new JsonObject();
        data.addProperty("score", String.valueOf(mine));
        data.addProperty("average_score", average);
        data.addProperty("submit_time", String.valueOf(StubState.number(run, "submit_time")));
        data.add("type_data", StubState.array(run, "type_data"));
        JsonObject stats = new JsonObject();
        stats.addProperty("objective_score", String.valueOf(mine));
        stats.addProperty("subjective_score", "0");
        data.add("stats", stats);
        JsonArray history = new JsonArray();
        history.add(data);
        JsonObject userData = new JsonObject();
        userData.addProperty("submit_time", StubState.number(run, "submit_time"));
        userData.addProperty("total_score", String.valueOf(mine));
        userData.addProperty("answer_length", StubState.number(run, "answer_length"));
        userData.addProperty("rank", rank);
        userData.add("data", data);
        userData.add("history_data", history);
        JsonObject reply = new JsonObject();
        reply.add("exam_data", examData);
        reply.add("user_data", userData);
        return reply;
    }

    /**
     * The user's submitted run of exam_id for its explanations: the exam's questions, the answers
     * kept at submission and, per question, how many submitters answered it and how many rightly
     * (the user's run is the one this stand-in holds).
     */
    private static JsonObject log(Call call) throws ApiError {
        JsonObject exam = exam(call, new JsonObject[1]);
        JsonObject run = StubState.userObject(call.user(), "mock_submits").getAsJsonObject(exam.get("id").getAsString());
        if (run == null) {
            throw new ApiError(ApiError.NOT_FOUND, "还没有交卷");
        }
        JsonArray statistics = new JsonArray();
        for (JsonElement element : StubState.array(run, "user_answer")) {
            JsonObject answer = element.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("question_id", String.valueOf(StubState.number(answer, "question_id")));
            row.addProperty("answer_count", "1");
            row.addProperty("correct_count", String.valueOf(StubState.number(answer, "correct")));
            row.addProperty("average_score", StubState.text(answer, "score"));
            statistics.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("questions", questions(call, exam));
        reply.add("user_answer", StubState.array(run, "user_answer"));
        reply.add("statistics", statistics);
        return reply;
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
        ExamApi.file(call, user, comment);
        JsonObject reply = new JsonObject();
        reply.add("comment", comment);
        return reply;
    }
}
