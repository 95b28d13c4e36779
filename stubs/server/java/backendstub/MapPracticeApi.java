/*
 * Stand-in for the app's real backend (not available here): the practice jobs of the question maps
 * that start from the mission tab (map catalogue, level challenge, chapter and random practice,
 * past papers, explanations, interview maps, answer log). Paths of YQMapApiService,
 * YQUserApiService and YQExamApiService; the scores, right/wrong marks and progress are computed
 * here from what the app submits and the seeded questions' answers.
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Practice endpoints over the seeded maps (chapters, levels, questions with answers and
 * explanations). A user's practice lives in the user record: "map_practice" (per map: the levels'
 * best results and the last answer given to each question) and "map_logs" (one entry per
 * submission, newest last).
 */
final class MapPracticeApi {

    private MapPracticeApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("map/lists", MapPracticeApi::mapLists);
        routes.put("map/practice", MapPracticeApi::mapPractice);
        routes.put("map/feedback", call -> list("feedbacks"));
        routes.put("map/related_ad", call -> {
            JsonObject reply = new JsonObject();
            reply.add("result", new JsonObject());
            return reply;
        });
        routes.put("user/error_count", MapPracticeApi::errorCount);
        routes.put("map/round_level_question", MapPracticeApi::levelQuestions);
        routes.put("question/query", MapPracticeApi::levelQuestions);
        routes.put("user/submit2", MapPracticeApi::submitLevel);
        routes.put("user/logs", MapPracticeApi::userLogs);
        routes.put("map/chapter_rank", MapPracticeApi::chapterRank);
    }

    private static JsonObject list(String key) {
        JsonObject reply = new JsonObject();
        reply.add(key, new JsonArray());
        return reply;
    }

    // ------------------------------------------------------------------ seeded content

    private static JsonObject seededMap(Call call) throws ApiError {
        JsonObject map = call.state.seeded("maps", call.integer("map_id", 0));
        if (map == null) {
            throw new ApiError(ApiError.NOT_FOUND, "题库不存在");
        }
        return map;
    }

    /** The seeded level with this id (levels' ids are their real level ids), or null. */
    static JsonObject level(JsonObject map, int levelId) {
        for (JsonElement chapter : StubState.array(map, "chapters")) {
            for (JsonElement level : StubState.array(chapter.getAsJsonObject(), "levels")) {
                if (StubState.number(level.getAsJsonObject(), "id") == levelId) {
                    return level.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The seeded question with this id in the map, with its level's id, or null. */
    private static JsonObject question(JsonObject map, int questionId) {
        for (JsonElement chapter : StubState.array(map, "chapters")) {
            for (JsonElement levelElement : StubState.array(chapter.getAsJsonObject(), "levels")) {
                JsonObject level = levelElement.getAsJsonObject();
                for (JsonElement question : StubState.array(level, "questions")) {
                    if (StubState.number(question.getAsJsonObject(), "id") == questionId) {
                        JsonObject found = question.getAsJsonObject().deepCopy();
                        found.addProperty("real_level_id", StubState.number(level, "id"));
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /** Whether the answer given is the seeded answer (marks compared without order or case). */
    static boolean isRight(JsonObject question, String answer) {
        if (answer == null || question == null || !question.has("answer")) {
            return false;
        }
        String key = StubState.text(question.getAsJsonObject("answer"), "answer");
        return sorted(key).equalsIgnoreCase(sorted(answer));
    }

    private static String sorted(String marks) {
        char[] chars = marks.replace(",", "").replace(" ", "").toCharArray();
        java.util.Arrays.sort(chars);
        return new String(chars);
    }

    // ------------------------------------------------------------------ the user's practice

    /** The user's practice in a map: {"levels": {id: best result}, "answers": {id: last answer}}. */
    static JsonObject practice(JsonObject user, int mapId) {
        JsonObject all = StubState.userObject(user, "map_practice");
        String key = String.valueOf(mapId);
        if (!all.has(key)) {
            JsonObject practice = new JsonObject();
            practice.add("levels", new JsonObject());
            practice.add("answers", new JsonObject());
            all.add(key, practice);
        }
        return all.getAsJsonObject(key);
    }

    /**
     * Records one answer to a question of the map and tells whether it is right: the app's own
     * mark is not trusted, the seeded answer decides.
     */
    static boolean record(JsonObject user, JsonObject map, JsonObject given, String source) {
        int questionId = StubState.number(given, "id");
        JsonObject question = question(map, questionId);
        String answer = given.has("answer") && !given.get("answer").isJsonNull() ? given.get("answer").getAsString() : null;
        boolean right = isRight(question, answer);
        JsonObject answers = practice(user, StubState.number(map, "id")).getAsJsonObject("answers");
        JsonObject entry = new JsonObject();
        if (answer != null) {
            entry.addProperty("answer", answer);
        }
        entry.addProperty("correct", right);
        entry.addProperty("level_id", question == null ? 0 : StubState.number(question, "real_level_id"));
        entry.addProperty("source", source);
        entry.addProperty("time", StubState.now());
        answers.add(String.valueOf(questionId), entry);
        return right;
    }

    /** The stars of a level run: all right 3, at least 80% 2, at least 60% 1 (as the app shows them). */
    static int stars(int correct, int total) {
        if (total > 0 && correct == total) {
            return 3;
        }
        if (correct >= total * 0.8) {
            return 2;
        }
        return correct >= total * 0.6 ? 1 : 0;
    }

    /**
     * The user's progress in a map (YQProgressInMap): totals of the best runs, and per chapter the
     * levels' results. The first level of each chapter is open; a level with a star opens the next.
     */
    static JsonObject progress(JsonObject user, JsonObject map) {
        JsonObject levels = user == null ? new JsonObject() : practice(user, StubState.number(map, "id")).getAsJsonObject("levels");
        JsonArray score = new JsonArray();
        int totalStar = 0;
        int totalQuestions = 0;
        int totalCorrect = 0;
        int unlockedCount = 0;
        int curLevel = 0;
        int index = 0;
        for (JsonElement chapterElement : StubState.array(map, "chapters")) {
            JsonObject chapter = chapterElement.getAsJsonObject();
            JsonArray levelData = new JsonArray();
            boolean open = true;
            for (JsonElement levelElement : StubState.array(chapter, "levels")) {
                index++;
                int levelId = StubState.number(levelElement.getAsJsonObject(), "id");
                JsonObject best = levels.has(String.valueOf(levelId)) ? levels.getAsJsonObject(String.valueOf(levelId)) : new JsonObject();
                int star = StubState.number(best, "star");
                JsonObject data = new JsonObject();
                data.addProperty("id", levelId);
                data.addProperty("real_level_id", levelId);
                data.addProperty("star", star);
                data.addProperty("unlocked", open ? 1 : 0);
                data.addProperty("max_correct", StubState.number(best, "max_correct"));
                data.addProperty("elapsed_time", best.has("elapsed_time") ? best.get("elapsed_time").getAsDouble() : 0);
                data.addProperty("total_question_count", StubState.number(best, "total"));
                data.addProperty("learn_question_count", StubState.number(best, "total"));
                levelData.add(data);
                if (open) {
                    unlockedCount++;
                    curLevel = index;
                }
                totalStar += star;
                totalQuestions += StubState.number(best, "total");
                totalCorrect += StubState.number(best, "max_correct");
                open = star > 0;
            }
            JsonObject chapterScore = new JsonObject();
            chapterScore.addProperty("id", StubState.number(chapter, "id"));
            chapterScore.addProperty("real_chapter_id", StubState.number(chapter, "id"));
            chapterScore.add("level_data", levelData);
            score.add(chapterScore);
        }
        JsonObject progress = new JsonObject();
        progress.addProperty("total_star", totalStar);
        progress.addProperty("total_questions", totalQuestions);
        progress.addProperty("total_correct", totalCorrect);
        progress.addProperty("unlocked_level_count", unlockedCount);
        progress.addProperty("cur_level", curLevel);
        progress.add("score", score);
        return progress;
    }

    // ------------------------------------------------------------------ endpoints

    /**
     * The catalogue of an exam and test type: every seeded map of them (YQMap, as the user sees
     * it), with the map tabs.
     */
    private static JsonObject mapLists(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonArray maps = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "maps")) {
            JsonObject map = element.getAsJsonObject();
            if (MapApi.fits(map, call.str("exam"), call.str("test_type"))) {
                maps.add(MapApi.mapView(map, user));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("maps", maps);
        reply.add("tabs", StubState.array(call.state.seed, "map_tabs").deepCopy());
        return reply;
    }

    /**
     * The practice view of a map (YQMapPracticeModel): each level's question count by question
     * type, and how many of them the user answered right and wrong in practice.
     */
    private static JsonObject mapPractice(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject map = seededMap(call);
        JsonObject answers = practice(user, StubState.number(map, "id")).getAsJsonObject("answers");
        JsonArray counts = new JsonArray();
        JsonArray exercise = new JsonArray();
        for (JsonElement chapter : StubState.array(map, "chapters")) {
            for (JsonElement levelElement : StubState.array(chapter.getAsJsonObject(), "levels")) {
                JsonObject level = levelElement.getAsJsonObject();
                Map<String, int[]> byType = new java.util.LinkedHashMap<>();
                for (JsonElement questionElement : StubState.array(level, "questions")) {
                    JsonObject question = questionElement.getAsJsonObject();
                    int[] tally = byType.computeIfAbsent(StubState.text(question, "type"), type -> new int[3]);
                    tally[0]++;
                    String id = String.valueOf(StubState.number(question, "id"));
                    if (answers.has(id) && "exercise".equals(StubState.text(answers.getAsJsonObject(id), "source"))) {
                        tally[answers.getAsJsonObject(id).get("correct").getAsBoolean() ? 1 : 2]++;
                    }
                }
                for (Map.Entry<String, int[]> type : byType.entrySet()) {
                    JsonObject count = new JsonObject();
                    count.addProperty("real_level_id", StubState.number(level, "id"));
                    count.addProperty("type", type.getKey());
                    count.addProperty("question_count", type.getValue()[0]);
                    count.addProperty("subjective", 0);
                    counts.add(count);
                    JsonObject done = new JsonObject();
                    done.addProperty("real_level_id", StubState.number(level, "id"));
                    done.addProperty("type", type.getKey());
                    done.addProperty("correct", type.getValue()[1]);
                    done.addProperty("wrong", type.getValue()[2]);
                    done.addProperty("subjective", 0);
                    exercise.add(done);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("question_count_data", counts);
        reply.add("exercise_data", exercise);
        reply.add("material_group_data", new JsonArray());
        return reply;
    }

    /** How many questions of the map the user's last answer got wrong. */
    private static JsonObject errorCount(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject answers = practice(user, call.integer("map_id", 0)).getAsJsonObject("answers");
        int wrong = 0;
        for (Map.Entry<String, JsonElement> answer : answers.entrySet()) {
            if (!answer.getValue().getAsJsonObject().get("correct").getAsBoolean()) {
                wrong++;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("count", wrong);
        return reply;
    }

    /**
     * The questions of the asked levels (real_level_ids), with their answers and explanations, up
     * to question_number, and a new submit id for the run.
     */
    private static JsonObject levelQuestions(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject map = seededMap(call);
        int limit = call.integer("question_number", 0);
        JsonArray questions = new JsonArray();
        for (JsonElement levelId : call.array("real_level_ids")) {
            JsonObject level = level(map, levelId.getAsInt());
            if (level == null) {
                continue;
            }
            for (JsonElement question : StubState.array(level, "questions")) {
                if (limit <= 0 || questions.size() < limit) {
                    JsonObject copy = question.getAsJsonObject().deepCopy();
                    copy.addProperty("real_level_id", levelId.getAsInt());
                    questions.add(copy);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("questions", questions);
        reply.addProperty("submit_id", nextSubmitId(user));
        return reply;
    }

    private static int nextSubmitId(JsonObject user) {
        int id = StubState.number(user, "map_submit_seq") + 1;
        user.addProperty("map_submit_seq", id);
        return id;
    }

    /**
     * A level run (user/submit2): each answer is marked against the seeded answers; the run's
     * stars count from those marks, the level keeps its best run, the run goes to the user's logs
     * and the reply carries the new progress in the map.
     */
    private static JsonObject submitLevel(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject map = seededMap(call);
        JsonObject data = call.body.has("data") ? call.body.getAsJsonObject("data") : new JsonObject();
        int levelId = StubState.number(data, "real_level_id");
        if (level(map, levelId) == null) {
            throw new ApiError(ApiError.NOT_FOUND, "关卡不存在");
        }
        JsonArray given = StubState.array(data, "questions");
        JsonArray marked = new JsonArray();
        int correct = 0;
        double elapsed = 0;
        for (JsonElement element : given) {
            JsonObject answer = element.getAsJsonObject();
            boolean right = record(user, map, answer, "challenge");
            correct += right ? 1 : 0;
            elapsed += answer.has("elapsed_time") ? answer.get("elapsed_time").getAsDouble() : 0;
            JsonObject copy = answer.deepCopy();
            copy.addProperty("correct", right ? 1 : 0);
            marked.add(copy);
        }
        int total = given.size();
        int star = stars(correct, total);
        JsonObject levels = practice(user, StubState.number(map, "id")).getAsJsonObject("levels");
        JsonObject best = levels.has(String.valueOf(levelId)) ? levels.getAsJsonObject(String.valueOf(levelId)) : null;
        if (best == null || star > StubState.number(best, "star")
                || (star == StubState.number(best, "star") && correct > StubState.number(best, "max_correct"))) {
            best = new JsonObject();
            best.addProperty("star", star);
            best.addProperty("max_correct", correct);
            best.addProperty("total", total);
            best.addProperty("elapsed_time", elapsed);
            levels.add(String.valueOf(levelId), best);
        }
        addLog(user, map, data, marked, correct, total, star > 0);

        JsonObject reply = new JsonObject();
        reply.add("progress", progress(user, map));
        reply.addProperty("star", star);
        reply.addProperty("correct_number", correct);
        reply.addProperty("total_number", total);
        return reply;
    }

    private static void addLog(JsonObject user, JsonObject map, JsonObject data, JsonArray marked, int correct, int total, boolean success) {
        JsonArray logs = StubState.userArray(user, "map_logs");
        JsonObject log = new JsonObject();
        log.addProperty("id", logs.size() + 1);
        log.addProperty("map_id", StubState.number(map, "id"));
        log.addProperty("chapter_id", StubState.number(data, "chapter_id"));
        log.addProperty("real_chapter_id", StubState.number(data, "real_chapter_id"));
        log.addProperty("level_id", StubState.number(data, "level_id"));
        log.addProperty("real_level_id", StubState.number(data, "real_level_id"));
        log.addProperty("correct_number", correct);
        log.addProperty("total_number", total);
        log.addProperty("success", success);
        log.addProperty("create_time", StubState.now());
        log.add("questions", marked);
        logs.add(log);
    }

    /** The user's runs in a map (YQUserLogsModel), newest first. */
    private static JsonObject userLogs(Call call) throws ApiError {
        JsonObject user = call.user();
        int mapId = call.integer("map_id", 0);
        JsonArray logs = new JsonArray();
        JsonArray all = StubState.array(user, "map_logs");
        for (int i = all.size() - 1; i >= 0; i--) {
            if (mapId == 0 || StubState.number(all.get(i).getAsJsonObject(), "map_id") == mapId) {
                logs.add(all.get(i).deepCopy());
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("logs", logs);
        return reply;
    }

    /**
     * The ranking of a level: every user's best run in it, by stars, then right answers, then the
     * shorter time; with the caller's own place.
     */
    private static JsonObject chapterRank(Call call) throws ApiError {
        JsonObject user = call.user();
        int mapId = call.integer("map_id", 0);
        String levelKey = String.valueOf(call.integer("real_level_id", 0));
        java.util.List<JsonObject> ranks = new java.util.ArrayList<>();
        for (JsonObject other : call.state.users()) {
            JsonObject levels = practice(other, mapId).getAsJsonObject("levels");
            if (!levels.has(levelKey)) {
                continue;
            }
            JsonObject best = levels.getAsJsonObject(levelKey);
            JsonObject rank = new JsonObject();
            rank.addProperty("uid", StubState.number(other, "id"));
            rank.addProperty("username", StubState.text(other, "username"));
            rank.addProperty("photo_url", StubState.text(other, "photo_url"));
            rank.addProperty("correct_number", StubState.number(best, "max_correct"));
            rank.addProperty("total_number", StubState.number(best, "total"));
            rank.addProperty("elapsed_time", (int) best.get("elapsed_time").getAsDouble());
            rank.addProperty("score", StubState.number(best, "star"));
            ranks.add(rank);
        }
        ranks.sort((a, b) -> StubState.number(a, "score") != StubState.number(b, "score")
                ? StubState.number(b, "score") - StubState.number(a, "score")
                : StubState.number(a, "correct_number") != StubState.number(b, "correct_number")
                ? StubState.number(b, "correct_number") - StubState.number(a, "correct_number")
                : StubState.number(a, "elapsed_time") - StubState.number(b, "elapsed_time"));
        JsonArray users = new JsonArray();
        JsonObject mine = null;
        for (int i = 0; i < ranks.size(); i++) {
            ranks.get(i).addProperty("rank", i + 1);
            users.add(ranks.get(i));
            if (StubState.number(ranks.get(i), "uid") == StubState.number(user, "id")) {
                mine = ranks.get(i);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("rank_users", users);
        if (mine != null) {
            reply.add("user_rank", mine.deepCopy());
        }
        return reply;
    }
}
