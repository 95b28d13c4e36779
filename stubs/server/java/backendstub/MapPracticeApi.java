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
        routes.put("material/lists", MapPracticeApi::materialLists);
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
        routes.put("user/log_details", MapPracticeApi::userLogDetails);
        routes.put("map/chapter_rank", MapPracticeApi::chapterRank);
        routes.put("user/practice_level_question", MapPracticeApi::practiceLevelQuestions);
        routes.put("user/exercise", MapPracticeApi::exercise);
        routes.put("question/choose_answer", call -> list("choose_question_answer"));
        routes.put("question/feedback", MapPracticeApi::questionFeedback);
        routes.put("user/favorite_details", MapPracticeApi::favoriteDetails);
        routes.put("user/favorite_question_ids", MapPracticeApi::favoriteDetails);
        routes.put("map/level_favorite", call -> {
            JsonObject reply = new JsonObject();
            reply.add("favorites", StubState.userArray(call.user(), "favorite_levels").deepCopy());
            return reply;
        });
        routes.put("map/level_questions", MapPracticeApi::interviewLevelQuestions);
        routes.put("textbook/material_query", MapPracticeApi::textbookMaterials);
        routes.put("textbook/textbook_feedback", MapPracticeApi::textbookFeedback);
        routes.put("textbook/textbook_feedback_exposure", call -> new JsonObject());
        routes.put("user/interview_look_analysis", call -> {
            StubState.userArray(call.user(), "interview_looks").add(call.body.deepCopy());
            return new JsonObject();
        });
        routes.put("user/scene_submit", call -> {
            // A scene's answers ("batch"), kept in the user record's scene_submits.
            StubState.userArray(call.user(), "scene_submits").addAll(call.array("batch").deepCopy());
            return new JsonObject();
        });
        routes.put("user/submit_status", call -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("success", true);
            return reply;
        });
        routes.put("map/exercise_random_question", MapPracticeApi::randomQuestions);
        routes.put("user/random_practice_submit", MapPracticeApi::randomSubmit);
        routes.put("map/random_exercise_today_log", MapPracticeApi::randomTodayLog);
        routes.put("map/random_exercise_history_log", MapPracticeApi::randomHistoryLog);
        routes.put("map/random_exercise_chapter_statistics", MapPracticeApi::randomChapterStatistics);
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

    /** A seeded question as a row of its level: a copy, with its answer, explanation and real_level_id. */
    private static JsonObject questionRow(JsonElement question, JsonObject level) {
        JsonObject row = question.getAsJsonObject().deepCopy();
        row.addProperty("real_level_id", StubState.number(level, "id"));
        return row;
    }

    /** The seeded question with this id in the map, with its level's id, or null. */
    private static JsonObject question(JsonObject map, int questionId) {
        for (JsonElement chapter : StubState.array(map, "chapters")) {
            for (JsonElement levelElement : StubState.array(chapter.getAsJsonObject(), "levels")) {
                JsonObject level = levelElement.getAsJsonObject();
                for (JsonElement question : StubState.array(level, "questions")) {
                    if (StubState.number(question.getAsJsonObject(), "id") == questionId) {
                        return questionRow(question, level);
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
     * How many questions of a level the interview map's explanations reported right (user/interview_look_analysis,
     * kept in "interview_looks"); a level's learned questions are these or those of its best run.
     */
    private static int learned(JsonObject user, int levelId) {
        java.util.Set<Integer> ids = new java.util.HashSet<>();
        for (JsonElement look : user == null ? new JsonArray() : StubState.userArray(user, "interview_looks")) {
            for (JsonElement batch : StubState.array(look.getAsJsonObject(), "batch")) {
                if (StubState.number(batch.getAsJsonObject(), "real_level_id") != levelId) {
                    continue;
                }
                for (JsonElement answer : StubState.array(batch.getAsJsonObject(), "data")) {
                    if (StubState.number(answer.getAsJsonObject(), "correct") == 1) {
                        ids.add(StubState.number(answer.getAsJsonObject(), "id"));
                    }
                }
            }
        }
        return ids.size();
    }

    /**
     * The user's progress in a map (YQProgressInMap): totals of the best runs and of the questions
     * learned (as the map's card reads them), and per chapter the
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
        int learnQuestions = 0;
        int allQuestions = 0;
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
                data.addProperty("total_question_count", StubState.array(levelElement.getAsJsonObject(), "questions").size());
                data.addProperty("learn_question_count", Math.max(StubState.number(best, "total"), learned(user, levelId)));
                levelData.add(data);
                learnQuestions += StubState.number(data, "learn_question_count");
                allQuestions += StubState.number(data, "total_question_count");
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
        progress.addProperty("learn_question_count", learnQuestions);
        progress.addProperty("total_question_count", allQuestions);
        progress.add("score", score);
        return progress;
    }

    // ------------------------------------------------------------------ endpoints

    /**
     * The catalogue of an exam and test type: every seeded map of them (YQMap, as the user sees
     * it), with the map tabs; or, when the app asks for map_ids (a voucher's maps), those maps.
     */
    private static JsonObject mapLists(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonArray ids = call.body.has("map_ids") ? call.body.getAsJsonArray("map_ids") : null;
        JsonArray maps = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "maps")) {
            JsonObject map = element.getAsJsonObject();
            if (ids != null ? ids.contains(map.get("id")) : MapApi.fits(map, call.str("exam"), call.str("test_type"))) {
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
     * type, and how many of them the user answered right and wrong in practice; a level's seeded
     * learn cards ("learn_cards": a material group and its materials) as its card group.
     */
    private static JsonObject mapPractice(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject map = seededMap(call);
        JsonObject answers = practice(user, StubState.number(map, "id")).getAsJsonObject("answers");
        JsonArray counts = new JsonArray();
        JsonArray exercise = new JsonArray();
        JsonArray cards = new JsonArray();
        for (JsonElement chapter : StubState.array(map, "chapters")) {
            for (JsonElement levelElement : StubState.array(chapter.getAsJsonObject(), "levels")) {
                JsonObject level = levelElement.getAsJsonObject();
                if (level.has("learn_cards")) {
                    JsonObject group = new JsonObject();
                    group.addProperty("real_level_id", StubState.number(level, "id"));
                    group.addProperty("material_group_id", StubState.number(level.getAsJsonObject("learn_cards"), "material_group_id"));
                    group.addProperty("count", StubState.array(level.getAsJsonObject("learn_cards"), "materials").size());
                    cards.add(group);
                }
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
        reply.add("material_group_data", cards);
        return reply;
    }

    /** The learn cards (materials) seeded on a level (real_level_id). */
    private static JsonObject materialLists(Call call) {
        JsonArray materials = new JsonArray();
        for (JsonElement map : StubState.array(call.state.seed, "maps")) {
            for (JsonElement chapter : StubState.array(map.getAsJsonObject(), "chapters")) {
                for (JsonElement level : StubState.array(chapter.getAsJsonObject(), "levels")) {
                    JsonObject cards = level.getAsJsonObject().getAsJsonObject("learn_cards");
                    if (cards != null && StubState.number(level.getAsJsonObject(), "id") == call.integer("real_level_id", 0)) {
                        materials.addAll(StubState.array(cards, "materials").deepCopy());
                    }
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("materials", materials);
        return reply;
    }

    /** How many questions of the map the user's last answer got wrong. */
    private static JsonObject errorCount(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject answers = practice(user, call.integer("map_id", 0)).getAsJsonObject("answers");
        int wrong = 0;
        for (Map.Entry<String, JsonElement> answer : answers.entrySet()) {
            if (!answer.getValue().getAsJsonObject().get("correct").getAsBoolean() && !answer.getValue().getAsJsonObject().has("removed")) {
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
            JsonObject level = MapReviewApi.level(map, levelId.getAsInt());
            if (level == null) {
                continue;
            }
            for (JsonElement question : StubState.array(level, "questions")) {
                if (limit <= 0 || questions.size() < limit) {
                    questions.add(questionRow(question, level));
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
        if (MapReviewApi.level(map, levelId) == null) {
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
     * One of the user's runs (log_id) as its explanation opens it (YQUserLogDetailsModel): the run
     * with the answers given (correct as true or false) and the seeded questions it asked.
     */
    private static JsonObject userLogDetails(Call call) throws ApiError {
        JsonObject run = null;
        for (JsonElement element : StubState.array(call.user(), "map_logs")) {
            if (StubState.number(element.getAsJsonObject(), "id") == call.integer("log_id", 0)) {
                run = element.getAsJsonObject();
            }
        }
        if (run == null) {
            throw new ApiError(ApiError.NOT_FOUND, "记录不存在");
        }
        JsonArray answers = new JsonArray();
        JsonArray questions = new JsonArray();
        for (JsonElement element : StubState.array(run, "questions")) {
            JsonObject answer = element.getAsJsonObject().deepCopy();
            answer.addProperty("correct", StubState.number(answer, "correct") == 1);
            answers.add(answer);
            JsonObject question = MapReviewApi.question(call, StubState.number(answer, "id"));
            if (question != null) {
                questions.add(question.deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        for (String key : new String[] {"chapter_id", "level_id", "real_level_id", "correct_number"}) {
            data.addProperty(key, StubState.number(run, key));
        }
        data.addProperty("star", stars(StubState.number(run, "correct_number"), StubState.number(run, "total_number")));
        data.add("questions", answers);
        JsonObject log = new JsonObject();
        log.addProperty("id", StubState.number(run, "id"));
        log.addProperty("map_id", StubState.number(run, "map_id"));
        log.addProperty("real_level_id", StubState.number(run, "real_level_id"));
        log.add("data", data);
        JsonObject reply = new JsonObject();
        reply.add("log", log);
        reply.add("questions", questions);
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

    // ------------------------------------------------------------------ chapter practice

    /** The seeded questions of a level of one question type (all types when none is given). */
    private static JsonArray typeQuestions(JsonObject level, String type) {
        JsonArray questions = new JsonArray();
        for (JsonElement question : StubState.array(level, "questions")) {
            if (type == null || type.isEmpty() || type.equals(StubState.text(question.getAsJsonObject(), "type"))) {
                questions.add(question);
            }
        }
        return questions;
    }

    /** The user's practice answers (source "exercise") to these questions, as YQQuestionExerciseModel.DataBean. */
    private static JsonArray exerciseData(JsonObject user, JsonObject map, JsonArray questions) {
        JsonObject answers = practice(user, StubState.number(map, "id")).getAsJsonObject("answers");
        JsonArray data = new JsonArray();
        for (JsonElement question : questions) {
            String id = String.valueOf(StubState.number(question.getAsJsonObject(), "id"));
            JsonObject answer = answers.has(id) ? answers.getAsJsonObject(id) : null;
            if (answer != null && "exercise".equals(StubState.text(answer, "source"))) {
                JsonObject bean = new JsonObject();
                bean.addProperty("id", Integer.parseInt(id));
                bean.addProperty("answer", StubState.text(answer, "answer"));
                bean.addProperty("correct", answer.get("correct").getAsBoolean() ? 1 : 0);
                bean.addProperty("elapsed_time", answer.has("elapsed_time") ? answer.get("elapsed_time").getAsDouble() : 0);
                data.add(bean);
            }
        }
        return data;
    }

    /** The saved place of a level's practice of one type: {"current_index", "update_time"}. */
    private static JsonObject exerciseStats(JsonObject user, int mapId, int levelId, String type) {
        JsonObject all = practice(user, mapId);
        if (!all.has("exercise_stats")) {
            all.add("exercise_stats", new JsonObject());
        }
        JsonObject stats = all.getAsJsonObject("exercise_stats");
        String key = levelId + "/" + type;
        if (!stats.has(key)) {
            stats.add(key, new JsonObject());
        }
        return stats.getAsJsonObject(key);
    }

    /**
     * A level's practice of one question type (YQMapWriteLevelQuestionModel): the question ids in
     * order, the user's answers so far and the place the user left off.
     */
    private static JsonObject practiceLevelQuestions(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject map = seededMap(call);
        int levelId = call.integer("real_level_id", 0);
        JsonObject level = MapReviewApi.level(map, levelId);
        if (level == null) {
            throw new ApiError(ApiError.NOT_FOUND, "关卡不存在");
        }
        JsonArray questions = typeQuestions(level, call.str("type"));
        JsonArray ids = new JsonArray();
        for (JsonElement question : questions) {
            ids.add(StubState.number(question.getAsJsonObject(), "id"));
        }
        JsonObject stats = exerciseStats(user, StubState.number(map, "id"), levelId, call.str("type"));
        JsonObject reply = new JsonObject();
        reply.add("question_ids", ids);
        reply.addProperty("question_count", ids.size());
        reply.add("exercise_data", exerciseData(user, map, questions));
        JsonObject current = new JsonObject();
        current.addProperty("current_index", StubState.number(stats, "current_index"));
        reply.add("exercise_stats", current);
        reply.addProperty("exercise_update_time", StubState.number(stats, "update_time"));
        return reply;
    }

    /**
     * user/exercise, one path for four calls that the body tells apart: with "data" it saves a
     * level's practice answers (an empty "data" and "stats" clear them), marked against the seeded
     * answers; with a level it returns that level's answers; with the map alone, each level's
     * right and wrong counts by question type.
     */
    private static JsonObject exercise(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject map = seededMap(call);
        int mapId = StubState.number(map, "id");
        int levelId = call.integer("real_level_id", 0);
        String type = call.str("type");
        JsonObject reply = new JsonObject();
        if (call.body.has("data") && call.body.get("data").isJsonArray()) {
            JsonObject level = MapReviewApi.level(map, levelId);
            if (level == null) {
                throw new ApiError(ApiError.NOT_FOUND, "关卡不存在");
            }
            JsonArray data = call.array("data");
            JsonObject stats = exerciseStats(user, mapId, levelId, type);
            if (data.size() == 0 && (!call.body.has("stats") || call.body.getAsJsonObject("stats").size() == 0)) {
                JsonObject answers = practice(user, mapId).getAsJsonObject("answers");
                for (JsonElement question : typeQuestions(level, type)) {
                    String id = String.valueOf(StubState.number(question.getAsJsonObject(), "id"));
                    if (answers.has(id) && "exercise".equals(StubState.text(answers.getAsJsonObject(id), "source"))) {
                        answers.remove(id);
                    }
                }
                stats.addProperty("current_index", 0);
            } else {
                for (JsonElement element : data) {
                    JsonObject given = element.getAsJsonObject().deepCopy();
                    if (StubState.number(given, "id") == 0) {
                        given.addProperty("id", StubState.number(given, "question_id"));
                    }
                    record(user, map, given, "exercise");
                }
                if (call.body.has("stats") && call.body.get("stats").isJsonObject()) {
                    stats.addProperty("current_index", StubState.number(call.body.getAsJsonObject("stats"), "current_index"));
                }
            }
            stats.addProperty("update_time", StubState.now());
            reply.addProperty("success", true);
        } else if (levelId != 0) {
            JsonObject level = MapReviewApi.level(map, levelId);
            reply.add("data", level == null ? new JsonArray() : exerciseData(user, map, typeQuestions(level, type)));
        } else {
            JsonArray levels = new JsonArray();
            for (JsonElement chapter : StubState.array(map, "chapters")) {
                for (JsonElement levelElement : StubState.array(chapter.getAsJsonObject(), "levels")) {
                    JsonObject level = levelElement.getAsJsonObject();
                    Map<String, int[]> byType = new java.util.LinkedHashMap<>();
                    for (JsonElement question : StubState.array(level, "questions")) {
                        byType.computeIfAbsent(StubState.text(question.getAsJsonObject(), "type"), key -> new int[2]);
                    }
                    JsonArray types = new JsonArray();
                    for (String questionType : byType.keySet()) {
                        int[] tally = byType.get(questionType);
                        for (JsonElement bean : exerciseData(user, map, typeQuestions(level, questionType))) {
                            tally[StubState.number(bean.getAsJsonObject(), "correct") == 1 ? 0 : 1]++;
                        }
                        JsonObject stats = new JsonObject();
                        stats.addProperty("correct", tally[0]);
                        stats.addProperty("wrong", tally[1]);
                        stats.addProperty("current_index", StubState.number(exerciseStats(user, mapId, StubState.number(level, "id"), questionType), "current_index"));
                        JsonObject entry = new JsonObject();
                        entry.addProperty("type", questionType);
                        entry.add("stats", stats);
                        types.add(entry);
                    }
                    JsonObject entry = new JsonObject();
                    entry.addProperty("id", StubState.number(level, "id"));
                    entry.add("types", types);
                    levels.add(entry);
                }
            }
            JsonObject typeStats = new JsonObject();
            typeStats.add("levels", levels);
            reply.add("type_stats", typeStats);
        }
        return reply;
    }

    // ------------------------------------------------------------------ random practice

    /**
     * Random questions from the asked levels (all of the map's when none is asked), up to limit;
     * with only_new_question 1, only questions the user has not answered yet. A new submit id.
     */
    private static JsonObject randomQuestions(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject map = seededMap(call);
        JsonObject answers = practice(user, StubState.number(map, "id")).getAsJsonObject("answers");
        java.util.Set<Integer> levelIds = new java.util.HashSet<>();
        for (JsonElement id : call.array("real_level_ids")) {
            levelIds.add(id.getAsInt());
        }
        java.util.List<JsonObject> pool = new java.util.ArrayList<>();
        java.util.Set<String> pooled = new java.util.HashSet<>(); // a chapter challenge repeats its chapter's questions
        for (JsonElement chapter : StubState.array(map, "chapters")) {
            for (JsonElement levelElement : StubState.array(chapter.getAsJsonObject(), "levels")) {
                JsonObject level = levelElement.getAsJsonObject();
                if (!levelIds.isEmpty() && !levelIds.contains(StubState.number(level, "id"))) {
                    continue;
                }
                for (JsonElement question : StubState.array(level, "questions")) {
                    String id = String.valueOf(StubState.number(question.getAsJsonObject(), "id"));
                    if ((call.integer("only_new_question", 0) != 1 || !answers.has(id)) && pooled.add(id)) {
                        pool.add(questionRow(question, level));
                    }
                }
            }
        }
        java.util.Collections.shuffle(pool);
        int limit = call.integer("limit", 0);
        JsonArray questions = new JsonArray();
        for (JsonObject question : pool) {
            if (limit <= 0 || questions.size() < limit) {
                questions.add(question);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("questions", questions);
        reply.addProperty("submit_id", nextSubmitId(user));
        return reply;
    }

    /**
     * A batch of random practice runs: each answer is marked against the seeded answers and the
     * run is kept in the user's "random_logs" (date, answers, right answers, time).
     */
    private static JsonObject randomSubmit(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonArray logs = StubState.userArray(user, "random_logs");
        for (JsonElement element : call.array("batch")) {
            JsonObject entry = element.getAsJsonObject();
            JsonObject map = call.state.seeded("maps", StubState.number(entry, "map_id"));
            if (map == null) {
                throw new ApiError(ApiError.NOT_FOUND, "题库不存在");
            }
            int correct = 0;
            double time = 0;
            JsonArray data = StubState.array(entry, "data");
            for (JsonElement answer : data) {
                correct += record(user, map, answer.getAsJsonObject(), "random") ? 1 : 0;
                JsonObject given = answer.getAsJsonObject();
                time += given.has("elapsed_time") && given.get("elapsed_time").isJsonPrimitive() ? given.get("elapsed_time").getAsDouble() : 0;
            }
            long now = StubState.now();
            java.time.LocalDate day = java.time.Instant.ofEpochSecond(now).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
            JsonObject log = new JsonObject();
            log.addProperty("map_id", StubState.number(map, "id"));
            log.addProperty("submit_id", StubState.number(entry, "submit_id") == 0 ? logs.size() + 1 : StubState.number(entry, "submit_id"));
            log.addProperty("date", java.time.Instant.ofEpochSecond(now).atZone(java.time.ZoneId.systemDefault())
                    .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            log.addProperty("year", String.valueOf(day.getYear()));
            log.addProperty("month_and_day", String.format("%02d-%02d", day.getMonthValue(), day.getDayOfMonth()));
            log.addProperty("year_and_month_and_day", day.toString());
            log.addProperty("answer_count", data.size());
            log.addProperty("correct_count", correct);
            log.addProperty("sum_cost_time", (int) time);
            log.addProperty("only_new_question", StubState.number(entry, "only_new_question"));
            log.addProperty("is_all_level", StubState.number(entry, "is_all_level"));
            logs.add(log);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        return reply;
    }

    private static java.util.List<JsonObject> randomLogs(JsonObject user, int mapId) {
        java.util.List<JsonObject> logs = new java.util.ArrayList<>();
        JsonArray all = StubState.array(user, "random_logs");
        for (int i = all.size() - 1; i >= 0; i--) {
            if (StubState.number(all.get(i).getAsJsonObject(), "map_id") == mapId) {
                logs.add(all.get(i).getAsJsonObject());
            }
        }
        return logs;
    }

    /** Today's random practice: answers given and the percentage right. */
    private static JsonObject randomTodayLog(Call call) throws ApiError {
        int answered = 0;
        int correct = 0;
        String today = java.time.LocalDate.now().toString();
        for (JsonObject log : randomLogs(call.user(), call.integer("map_id", 0))) {
            if (today.equals(StubState.text(log, "year_and_month_and_day"))) {
                answered += StubState.number(log, "answer_count");
                correct += StubState.number(log, "correct_count");
            }
        }
        JsonObject todayLog = new JsonObject();
        todayLog.addProperty("answer_count", answered);
        todayLog.addProperty("correct_rate", answered == 0 ? 0 : correct * 100 / answered);
        JsonObject reply = new JsonObject();
        reply.add("today_log", todayLog);
        return reply;
    }

    /** The random practice runs, newest first, a page of size at a time, with the total answers. */
    private static JsonObject randomHistoryLog(Call call) throws ApiError {
        java.util.List<JsonObject> logs = randomLogs(call.user(), call.integer("map_id", 0));
        int size = Math.max(1, call.integer("size", 20));
        int from = Math.max(0, call.integer("page", 1) - 1) * size;
        JsonArray page = new JsonArray();
        int total = 0;
        for (int i = 0; i < logs.size(); i++) {
            total += StubState.number(logs.get(i), "answer_count");
            if (i >= from && i < from + size) {
                page.add(logs.get(i).deepCopy());
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("submit_log", page);
        reply.addProperty("total_answer_count", total);
        return reply;
    }

    /** How much of the map the user has answered at all, in percent of its questions. */
    private static JsonObject randomChapterStatistics(Call call) throws ApiError {
        JsonObject map = seededMap(call);
        JsonObject answers = practice(call.user(), StubState.number(map, "id")).getAsJsonObject("answers");
        int total = 0;
        int done = 0;
        java.util.Set<String> counted = new java.util.HashSet<>(); // a chapter challenge repeats its chapter's questions
        for (JsonElement chapter : StubState.array(map, "chapters")) {
            for (JsonElement level : StubState.array(chapter.getAsJsonObject(), "levels")) {
                for (JsonElement question : StubState.array(level.getAsJsonObject(), "questions")) {
                    String id = String.valueOf(StubState.number(question.getAsJsonObject(), "id"));
                    if (counted.add(id)) {
                        total++;
                        done += answers.has(id) ? 1 : 0;
                    }
                }
            }
        }
        JsonObject statistics = new JsonObject();
        statistics.addProperty("rate", total == 0 ? 0 : done * 100 / total);
        JsonObject reply = new JsonObject();
        reply.add("chapter_statistics", statistics);
        return reply;
    }

    /** A report that a question is wrong: kept in the user's "question_feedbacks" with the question and the time. */
    private static JsonObject questionFeedback(Call call) throws ApiError {
        String text = call.str("feedback");
        if (text.trim().isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "反馈内容不能为空");
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("question_id", call.integer("question_id", 0));
        feedback.addProperty("feedback", text);
        feedback.addProperty("create_time", StubState.now());
        StubState.userArray(call.user(), "question_feedbacks").add(feedback);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        return reply;
    }

    /**
     * The user's favourite questions of one map (YQUserFavoriteDetailsModel), each with its question, its id,
     * its level's real_level_id and status 0 (kept; 1 would tell the app that it was taken out).
     */
    private static JsonObject favoriteDetails(Call call) throws ApiError {
        JsonObject map = seededMap(call);
        JsonArray favorites = new JsonArray();
        for (JsonElement element : MapReviewApi.datedList(call.user(), "favorite_questions", "favorite_time")) {
            JsonObject favorite = element.getAsJsonObject();
            JsonObject question = question(map, StubState.number(favorite, "question_id"));
            if (question != null) {
                JsonObject item = new JsonObject();
                item.addProperty("map_id", StubState.number(map, "id"));
                item.addProperty("update_time", favorite.get("favorite_time").getAsLong());
                item.addProperty("question_id", StubState.number(question, "id"));
                item.addProperty("real_level_id", StubState.number(question, "real_level_id"));
                item.addProperty("status", 0);
                item.add("question", question);
                favorites.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("favorites", favorites);
        reply.addProperty("now", StubState.now());
        return reply;
    }

    /**
     * The seeded level with this real level id in any map, or null; a recruitment map's textbooks
     * hold their chapters under "chapters".
     */
    private static JsonObject anyLevel(Call call, int levelId) {
        for (JsonElement map : StubState.array(call.state.seed, "maps")) {
            JsonObject level = nestedLevel(map.getAsJsonObject(), levelId);
            if (level != null) {
                return level;
            }
        }
        return null;
    }

    private static JsonObject nestedLevel(JsonObject parent, int levelId) {
        for (JsonElement level : StubState.array(parent, "levels")) {
            if (StubState.number(level.getAsJsonObject(), "id") == levelId) {
                return level.getAsJsonObject();
            }
        }
        for (JsonElement chapter : StubState.array(parent, "chapters")) {
            JsonObject level = nestedLevel(chapter.getAsJsonObject(), levelId);
            if (level != null) {
                return level;
            }
        }
        return null;
    }

    /**
     * An interview level's questions with their explanations (YQMapLevelQuestions), in order.
     */
    private static JsonObject interviewLevelQuestions(Call call) throws ApiError {
        JsonObject level = anyLevel(call, call.integer("real_level_id", 0));
        if (level == null) {
            throw new ApiError(ApiError.NOT_FOUND, "关卡不存在");
        }
        JsonArray questions = new JsonArray();
        for (JsonElement question : StubState.array(level, "questions")) {
            JsonObject row = questionRow(question, level);
            row.addProperty("index", questions.size());
            questions.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("questions", questions);
        reply.add("exercise", new JsonArray());
        reply.addProperty("time", StubState.now());
        return reply;
    }

    /**
     * A recruitment level's textbook materials (YQTextBookMaterialModel): the level's metadata
     * names which of them is the teaching plan.
     */
    private static JsonObject textbookMaterials(Call call) throws ApiError {
        JsonObject level = anyLevel(call, call.integer("real_level_id", 0));
        if (level == null) {
            throw new ApiError(ApiError.NOT_FOUND, "关卡不存在");
        }
        JsonObject levelInfo = new JsonObject();
        levelInfo.add("metadata", level.has("metadata") ? level.get("metadata").deepCopy() : new JsonObject());
        JsonObject reply = new JsonObject();
        reply.add("level_info", levelInfo);
        reply.add("materials", StubState.array(level, "materials").deepCopy());
        return reply;
    }

    /** A rating of a textbook material (textbook_feedback), kept in the user's record. */
    private static JsonObject textbookFeedback(Call call) throws ApiError {
        JsonArray feedbacks = StubState.userArray(call.user(), "textbook_feedbacks");
        for (JsonElement element : call.array("textbook_feedback")) {
            JsonObject feedback = element.getAsJsonObject().deepCopy();
            feedback.addProperty("create_time", StubState.now());
            feedbacks.add(feedback);
        }
        return new JsonObject();
    }
}
