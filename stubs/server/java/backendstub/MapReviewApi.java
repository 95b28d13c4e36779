/*
 * Stand-in for the app's real backend (not available here): the review and memorising jobs of the
 * question maps (the paid question bank and long-term plan with their level tests and ranks, the
 * error book, favourites and notes, entry cards, the recite plan, paid map details, learn cards).
 * Paths of YQMapApiService, YQCourseApiService and YQUserApiService; right/wrong, progress and
 * mistakes are worked out here from what the app submits and the seeded questions' answers.
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Review endpoints over the seeded maps (chapters, levels, questions with answers) and the
 * per-user state kept in the user record: "level_answers" (the last answers given in each level,
 * by "map:level"), "error_questions" (the questions answered wrong and not yet removed).
 */
final class MapReviewApi {

    private MapReviewApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("user/get_immerse_exercise_progress", MapReviewApi::immerseProgress);
        routes.put("user/get_immerse_exercise_level", MapReviewApi::immerseLevel);
        routes.put("user/immerse_exercise_submit", MapReviewApi::immerseSubmit);
        routes.put("user/update_sort_time", MapReviewApi::updateSortTime);
        routes.put("user/exam_level_detail", MapReviewApi::examLevelDetail);
        routes.put("user/level_rank", MapReviewApi::levelRank);
        routes.put("user/recite_map_progress", MapReviewApi::reciteProgress);
        routes.put("user/get_recite_level", MapReviewApi::reciteLevel);
        routes.put("user/recite_submit", MapReviewApi::reciteSubmit);
        routes.put("user/recite_summary", MapReviewApi::reciteSummary);
        routes.put("user/recited_lists", MapReviewApi::recitedLists);
        routes.put("map/user_level_feedback", MapReviewApi::levelFeedback);
    }

    // ------------------------------------------------------------------ seeded catalogue

    /** The seeded level of a map by its (real) level id, or null. */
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

    /** The seeded question with this id in any map, or null. */
    static JsonObject question(Call call, int questionId) {
        for (JsonElement map : StubState.array(call.state.seed, "maps")) {
            for (JsonElement chapter : StubState.array(map.getAsJsonObject(), "chapters")) {
                for (JsonElement level : StubState.array(chapter.getAsJsonObject(), "levels")) {
                    for (JsonElement question : StubState.array(level.getAsJsonObject(), "questions")) {
                        if (StubState.number(question.getAsJsonObject(), "id") == questionId) {
                            return question.getAsJsonObject();
                        }
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject seededMap(Call call) throws ApiError {
        JsonObject map = call.state.seeded("maps", call.integer("map_id", 0));
        if (map == null) {
            throw new ApiError(ApiError.NOT_FOUND, "题库不存在");
        }
        return map;
    }

    private static JsonObject seededLevel(Call call, JsonObject map) throws ApiError {
        JsonObject level = level(map, call.integer("real_level_id", 0));
        if (level == null) {
            throw new ApiError(ApiError.NOT_FOUND, "关卡不存在");
        }
        return level;
    }

    /**
     * Whether an answer is right: the seeded answer, compared without case, spaces and the order
     * of the marks of a multiple choice ("BA" is right for "AB"); an empty answer is wrong.
     */
    static boolean isRight(JsonObject question, String answer) {
        String right = StubState.text(question.getAsJsonObject("answer"), "answer");
        return !answer.trim().isEmpty() && sortedMarks(answer).equals(sortedMarks(right));
    }

    private static String sortedMarks(String answer) {
        char[] marks = answer.replaceAll("[\\s,，]", "").toUpperCase().toCharArray();
        java.util.Arrays.sort(marks);
        return new String(marks);
    }

    // ------------------------------------------------------------------ user state

    private static String levelKey(int mapId, int levelId) {
        return mapId + ":" + levelId;
    }

    /** The user's last answers in a level ({answers, time, correct, total}), or null. */
    private static JsonObject levelAnswers(JsonObject user, int mapId, int levelId) {
        JsonObject all = StubState.userObject(user, "level_answers");
        JsonElement entry = all.get(levelKey(mapId, levelId));
        return entry == null ? null : entry.getAsJsonObject();
    }

    /**
     * Records a wrong answer in the user's error book (once per question; a repeated mistake counts
     * up), or, for a right answer, leaves the book as it is: a mistake stays until it is removed.
     */
    static void recordAnswer(JsonObject user, int mapId, int questionId, boolean right) {
        if (right) {
            return;
        }
        JsonArray errors = StubState.userArray(user, "error_questions");
        for (JsonElement element : errors) {
            JsonObject error = element.getAsJsonObject();
            if (StubState.number(error, "question_id") == questionId) {
                error.addProperty("mistake_count", StubState.number(error, "mistake_count") + 1);
                error.addProperty("error_time", StubState.now());
                return;
            }
        }
        JsonObject error = new JsonObject();
        error.addProperty("question_id", questionId);
        error.addProperty("map_id", mapId);
        error.addProperty("mistake_count", 1);
        error.addProperty("error_time", StubState.now());
        errors.add(error);
    }

    // ------------------------------------------------------------------ question bank and long-term plan

    /**
     * The user's progress in a question-bank or long-term map (YQQuestionBankProgressBean): the
     * questions done per chapter, the levels finished, and the user's map record.
     */
    private static JsonObject immerseProgress(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject map = seededMap(call);
        int mapId = StubState.number(map, "id");
        JsonObject mine = MapApi.entry(user, mapId);
        JsonArray studyCounts = new JsonArray();
        JsonArray progress = new JsonArray();
        int total = 0;
        for (JsonElement chapterElement : StubState.array(map, "chapters")) {
            JsonObject chapter = chapterElement.getAsJsonObject();
            int done = 0;
            int right = 0;
            for (JsonElement levelElement : StubState.array(chapter, "levels")) {
                JsonObject level = levelElement.getAsJsonObject();
                int levelId = StubState.number(level, "id");
                total += StubState.array(level, "questions").size();
                JsonObject answers = levelAnswers(user, mapId, levelId);
                if (answers == null) {
                    continue;
                }
                done += StubState.number(answers, "total");
                right += StubState.number(answers, "correct");
                JsonObject item = new JsonObject();
                item.addProperty("real_level_id", String.valueOf(levelId));
                item.addProperty("status", 1);
                item.addProperty("update_time", String.valueOf(answers.get("time").getAsLong()));
                item.addProperty("create_time", answers.get("time").getAsLong());
                progress.add(item);
            }
            JsonObject count = new JsonObject();
            count.addProperty("real_chapter_id", StubState.number(chapter, "id"));
            count.addProperty("count", done);
            count.addProperty("real_count", right);
            studyCounts.add(count);
        }
        boolean bought = StubState.number(map, "price") == 0 || (mine != null && StubState.number(mine, "is_bought") == 1);
        JsonObject userMap = new JsonObject();
        userMap.addProperty("is_bought", bought ? 1 : 0);
        userMap.addProperty("is_finished", 0);
        userMap.addProperty("pay_time", mine == null ? 0L : mine.get("add_time").getAsLong());
        userMap.addProperty("question_total_count", total);
        userMap.add("level_questions_count", new JsonArray());
        JsonObject reply = new JsonObject();
        reply.add("chapter_study_count", studyCounts);
        reply.add("user_map", userMap);
        reply.add("progress", progress);
        return reply;
    }

    /**
     * A level's questions (with answers, for the explanations) and the user's last answers in it,
     * unless a review starts it again (is_review_again 1).
     */
    private static JsonObject immerseLevel(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject map = seededMap(call);
        JsonObject level = seededLevel(call, map);
        JsonObject answers = call.integer("is_review_again", 0) == 1 ? null
                : levelAnswers(user, StubState.number(map, "id"), StubState.number(level, "id"));
        JsonObject reply = new JsonObject();
        reply.add("questions", StubState.array(level, "questions").deepCopy());
        reply.add("progress", answers == null ? new JsonArray() : answers.getAsJsonArray("answers").deepCopy());
        return reply;
    }

    /**
     * Submits a level: each answer is marked against the seeded answer, wrong ones go to the error
     * book, and the level's last answers are kept for its progress, details and rank.
     */
    private static JsonObject immerseSubmit(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject map = seededMap(call);
        JsonObject level = seededLevel(call, map);
        int mapId = StubState.number(map, "id");
        JsonArray answers = new JsonArray();
        int right = 0;
        long elapsed = 0;
        for (JsonElement element : call.array("data")) {
            JsonObject given = element.getAsJsonObject();
            int questionId = StubState.number(given, "id");
            JsonObject question = null;
            for (JsonElement seeded : StubState.array(level, "questions")) {
                if (StubState.number(seeded.getAsJsonObject(), "id") == questionId) {
                    question = seeded.getAsJsonObject();
                }
            }
            if (question == null) {
                throw new ApiError(ApiError.BAD_REQUEST, "题目不属于该关卡: " + questionId);
            }
            String answer = StubState.text(given, "answer");
            boolean isRight = isRight(question, answer);
            recordAnswer(user, mapId, questionId, isRight);
            right += isRight ? 1 : 0;
            long time = given.has("elapsed_time") ? given.get("elapsed_time").getAsLong() : 0L;
            elapsed += time;
            JsonObject kept = new JsonObject();
            kept.addProperty("qid", questionId);
            kept.addProperty("answer", answer);
            kept.addProperty("correct", isRight ? "1" : "0");
            kept.addProperty("elapsed_time", String.valueOf(time));
            answers.add(kept);
        }
        JsonObject record = new JsonObject();
        record.add("answers", answers);
        record.addProperty("total", answers.size());
        record.addProperty("correct", right);
        record.addProperty("elapsed_time", elapsed);
        record.addProperty("time", StubState.now());
        StubState.userObject(user, "level_answers").add(levelKey(mapId, StubState.number(level, "id")), record);
        return new JsonObject();
    }

    // ------------------------------------------------------------------ recite plan

    /**
     * Whether an answer to a recite question is right: each blank (the keyword groups of the
     * answer's items, in order) holds one of its group's accepted words.
     */
    static boolean isReciteRight(JsonObject question, JsonArray texts) {
        JsonArray items = com.google.gson.JsonParser.parseString(
                StubState.text(question.getAsJsonObject("answer"), "answer")).getAsJsonArray();
        int blank = 0;
        for (JsonElement item : items) {
            for (JsonElement group : StubState.array(item.getAsJsonObject(), "keywords")) {
                String text = blank < texts.size() ? texts.get(blank).getAsString().trim() : "";
                blank++;
                if (!group.getAsJsonArray().contains(new com.google.gson.JsonPrimitive(text))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The user's answers in a recite level ({progress, finished}), created on first use. */
    private static JsonObject reciteRecord(JsonObject user, int mapId, int levelId) {
        JsonObject all = StubState.userObject(user, "level_answers");
        String key = levelKey(mapId, levelId);
        if (!all.has(key)) {
            JsonObject record = new JsonObject();
            record.add("progress", new JsonArray());
            record.addProperty("finished", 0);
            record.addProperty("time", StubState.now());
            all.add(key, record);
        }
        return all.getAsJsonObject(key);
    }

    /**
     * The user's progress in a recite plan (YQRecitePlanProgressBean): each level's answered
     * count and status (1 once finished), the questions of each task, and the recited count (the
     * questions answered right in the word-filling tests).
     */
    private static JsonObject reciteProgress(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject map = seededMap(call);
        int mapId = StubState.number(map, "id");
        JsonObject mine = MapApi.entry(user, mapId);
        JsonArray progress = new JsonArray();
        JsonArray trunks = new JsonArray();
        JsonArray chapterCounts = new JsonArray();
        JsonArray levelCounts = new JsonArray();
        java.util.Set<Integer> all = new java.util.HashSet<>();
        java.util.Set<Integer> recited = new java.util.HashSet<>();
        for (JsonElement chapterElement : StubState.array(map, "chapters")) {
            JsonObject chapter = chapterElement.getAsJsonObject();
            java.util.Map<Integer, String> chapterQuestions = new java.util.LinkedHashMap<>();
            for (JsonElement levelElement : StubState.array(chapter, "levels")) {
                JsonObject level = levelElement.getAsJsonObject();
                int levelId = StubState.number(level, "id");
                JsonArray questions = StubState.array(level, "questions");
                for (JsonElement question : questions) {
                    int id = StubState.number(question.getAsJsonObject(), "id");
                    chapterQuestions.put(id, StubState.text(question.getAsJsonObject(), "question_trunk"));
                    all.add(id);
                }
                JsonObject record = levelAnswers(user, mapId, levelId);
                JsonArray answered = record == null || !record.has("progress") ? new JsonArray() : record.getAsJsonArray("progress");
                for (JsonElement answer : answered) {
                    JsonObject given = answer.getAsJsonObject();
                    if (StubState.number(level, "type") == 4 && "1".equals(StubState.text(given, "correct"))) {
                        recited.add(StubState.number(given, "qid"));
                    }
                }
                JsonObject item = new JsonObject();
                item.addProperty("real_level_id", String.valueOf(levelId));
                item.addProperty("question_done_count", answered.size());
                item.addProperty("status", record != null && StubState.number(record, "finished") == 1 ? 1 : 0);
                progress.add(item);
                JsonObject levelCount = new JsonObject();
                levelCount.addProperty("real_level_id", levelId);
                levelCount.addProperty("count", questions.size());
                levelCounts.add(levelCount);
            }
            JsonArray trunkQuestions = new JsonArray();
            for (Map.Entry<Integer, String> question : chapterQuestions.entrySet()) {
                JsonObject trunkQuestion = new JsonObject();
                trunkQuestion.addProperty("id", question.getKey());
                trunkQuestion.addProperty("title", question.getValue());
                trunkQuestions.add(trunkQuestion);
            }
            JsonObject trunk = new JsonObject();
            trunk.addProperty("chapter_id", StubState.number(chapter, "id"));
            trunk.addProperty("name", StubState.text(chapter, "name"));
            trunk.add("questions", trunkQuestions);
            trunks.add(trunk);
            JsonObject chapterCount = new JsonObject();
            chapterCount.addProperty("real_chapter_id", String.valueOf(StubState.number(chapter, "id")));
            chapterCount.addProperty("count", chapterQuestions.size());
            chapterCounts.add(chapterCount);
        }
        boolean bought = StubState.number(map, "price") == 0 || (mine != null && StubState.number(mine, "is_bought") == 1);
        JsonObject userMap = new JsonObject();
        userMap.addProperty("is_bought", bought ? 1 : 0);
        userMap.addProperty("is_finished", !all.isEmpty() && recited.containsAll(all) ? 1 : 0);
        userMap.addProperty("pay_time", mine == null ? 0L : mine.get("add_time").getAsLong());
        userMap.addProperty("recite_total_num", all.size());
        userMap.addProperty("recited_num", recited.size());
        userMap.add("chapter_questions_count", chapterCounts);
        userMap.add("level_questions_count", levelCounts);
        JsonObject reply = new JsonObject();
        reply.add("user_map", userMap);
        reply.add("progress", progress);
        reply.add("question_trunks", trunks);
        return reply;
    }

    /** A recite level's questions and the user's answers in it (YQGetReciteLevel). */
    private static JsonObject reciteLevel(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject map = seededMap(call);
        JsonObject level = seededLevel(call, map);
        JsonObject record = levelAnswers(user, StubState.number(map, "id"), StubState.number(level, "id"));
        JsonObject reply = new JsonObject();
        reply.add("questions", StubState.array(level, "questions").deepCopy());
        reply.add("progress", record == null || !record.has("progress") ? new JsonArray() : record.getAsJsonArray("progress").deepCopy());
        return reply;
    }

    /**
     * Keeps the answers given in a recite level (the last one per question). An answer with blank
     * texts is marked here against the question's keywords; others keep the mark the app gave.
     * is_finished 1 finishes the level.
     */
    private static JsonObject reciteSubmit(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject map = seededMap(call);
        JsonObject level = seededLevel(call, map);
        JsonObject record = reciteRecord(user, StubState.number(map, "id"), StubState.number(level, "id"));
        JsonArray progress = record.getAsJsonArray("progress");
        for (JsonElement element : call.array("questions")) {
            JsonObject given = element.getAsJsonObject();
            int questionId = StubState.number(given, "id");
            JsonObject question = null;
            for (JsonElement seeded : StubState.array(level, "questions")) {
                if (StubState.number(seeded.getAsJsonObject(), "id") == questionId) {
                    question = seeded.getAsJsonObject();
                }
            }
            if (question == null) {
                throw new ApiError(ApiError.BAD_REQUEST, "题目不属于该关卡: " + questionId);
            }
            JsonObject answer = given.has("answer") && given.get("answer").isJsonObject() ? given.getAsJsonObject("answer") : new JsonObject();
            String correct = StubState.text(given, "correct");
            if (answer.has("text")) {
                correct = isReciteRight(question, answer.getAsJsonArray("text")) ? "1" : "0";
            }
            JsonObject kept = new JsonObject();
            kept.addProperty("qid", questionId);
            kept.addProperty("correct", correct);
            kept.add("answer", answer.deepCopy());
            for (int i = progress.size() - 1; i >= 0; i--) {
                if (StubState.number(progress.get(i).getAsJsonObject(), "qid") == questionId) {
                    progress.remove(i);
                }
            }
            progress.add(kept);
        }
        if (call.integer("is_finished", 0) == 1) {
            record.addProperty("finished", 1);
        }
        record.addProperty("time", StubState.now());
        return new JsonObject();
    }

    /** The summary items (YQReciteSummaryBean) of the questions answered in recite levels. */
    private static JsonArray summaryItems(JsonObject user, JsonObject map, JsonObject level) {
        JsonArray lists = new JsonArray();
        JsonObject record = levelAnswers(user, StubState.number(map, "id"), StubState.number(level, "id"));
        int index = 0;
        for (JsonElement seeded : StubState.array(level, "questions")) {
            JsonObject question = seeded.getAsJsonObject();
            int questionId = StubState.number(question, "id");
            JsonObject item = new JsonObject();
            item.addProperty("qid", questionId);
            item.addProperty("question", StubState.text(question, "question_trunk"));
            item.addProperty("mapId", StubState.number(map, "id"));
            item.addProperty("mapName", StubState.text(map, "name"));
            item.addProperty("index", index++);
            item.addProperty("correct", 0);
            for (JsonElement answer : record == null || !record.has("progress") ? new JsonArray() : record.getAsJsonArray("progress")) {
                if (StubState.number(answer.getAsJsonObject(), "qid") == questionId) {
                    item.addProperty("correct", "1".equals(StubState.text(answer.getAsJsonObject(), "correct")) ? 1 : 0);
                }
            }
            lists.add(item);
        }
        return lists;
    }

    /** The word-filling test's result per question, for the task summary. */
    private static JsonObject reciteSummary(Call call) throws ApiError {
        JsonObject user = call.user();
        int levelId = call.integer("word_filling_real_level_id", 0);
        for (JsonElement element : StubState.array(call.state.seed, "maps")) {
            JsonObject map = element.getAsJsonObject();
            JsonObject level = level(map, levelId);
            if (level != null) {
                JsonArray lists = summaryItems(user, map, level);
                int learns = 0;
                for (JsonElement item : lists) {
                    learns += StubState.number(item.getAsJsonObject(), "correct");
                }
                JsonObject reply = new JsonObject();
                reply.add("lists", lists);
                reply.addProperty("learns", learns);
                return reply;
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "关卡不存在");
    }

    /** The questions recited (right in a word-filling test) in a recite map. */
    private static JsonObject recitedLists(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject map = seededMap(call);
        JsonArray lists = new JsonArray();
        for (JsonElement chapter : StubState.array(map, "chapters")) {
            for (JsonElement levelElement : StubState.array(chapter.getAsJsonObject(), "levels")) {
                JsonObject level = levelElement.getAsJsonObject();
                if (StubState.number(level, "type") == 4) {
                    for (JsonElement item : summaryItems(user, map, level)) {
                        if (StubState.number(item.getAsJsonObject(), "correct") == 1) {
                            lists.add(item);
                        }
                    }
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("lists", lists);
        reply.addProperty("learns", lists.size());
        return reply;
    }

    /** A task's star rating; kept with the level. */
    private static JsonObject levelFeedback(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject record = reciteRecord(user, call.integer("map_id", 0), call.integer("level_id", 0));
        record.addProperty("star", call.integer("star", 0));
        return new JsonObject();
    }

    /** Marks the map as the one studied last (its sort time); a trial start is recorded too. */
    private static JsonObject updateSortTime(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject mine = MapApi.entry(user, call.integer("map_id", 0));
        if (mine == null) {
            throw new ApiError(ApiError.NOT_FOUND, "题库未添加");
        }
        mine.addProperty("add_time", StubState.now());
        return new JsonObject();
    }

    /** The user's result in a level (YQLevelExamDetails): right, wrong, time and score. */
    private static JsonObject examLevelDetail(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject map = seededMap(call);
        JsonObject level = seededLevel(call, map);
        JsonObject answers = levelAnswers(user, StubState.number(map, "id"), StubState.number(level, "id"));
        if (answers == null) {
            throw new ApiError(ApiError.NOT_FOUND, "尚未完成该关卡");
        }
        int total = StubState.array(level, "questions").size();
        int right = StubState.number(answers, "correct");
        int elapsed = StubState.number(answers, "elapsed_time");
        JsonObject stats = new JsonObject();
        stats.addProperty("correct", right);
        stats.addProperty("wrong", StubState.number(answers, "total") - right);
        stats.addProperty("question_count", total);
        stats.addProperty("objective_practice_total_questions", total);
        stats.addProperty("objective_practice_total_done", StubState.number(answers, "total"));
        stats.addProperty("objective_practice_total_correct", right);
        stats.addProperty("objective_use_time", elapsed);
        stats.addProperty("use_time", elapsed);
        JsonObject reply = new JsonObject();
        reply.add("stats", stats);
        reply.add("type_data", new JsonArray());
        reply.add("knowledge_data", new JsonArray());
        return reply;
    }

    /**
     * The rank of a level among the users who finished it: more right answers first, then less
     * time; the caller's own place as user_rank.
     */
    private static JsonObject levelRank(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject map = seededMap(call);
        JsonObject level = seededLevel(call, map);
        String key = levelKey(StubState.number(map, "id"), StubState.number(level, "id"));
        java.util.List<JsonObject> ranked = new java.util.ArrayList<>();
        for (JsonObject other : call.state.users()) {
            JsonElement answers = StubState.userObject(other, "level_answers").get(key);
            if (answers == null) {
                continue;
            }
            JsonObject record = answers.getAsJsonObject();
            JsonObject rank = new JsonObject();
            rank.addProperty("uid", StubState.number(other, "id"));
            rank.addProperty("username", StubState.text(other, "username"));
            rank.addProperty("photo_url", StubState.text(other, "photo_url"));
            rank.addProperty("correct_number", StubState.number(record, "correct"));
            rank.addProperty("total_number", StubState.number(record, "total"));
            rank.addProperty("elapsed_time", StubState.number(record, "elapsed_time"));
            ranked.add(rank);
        }
        ranked.sort((a, b) -> a.get("correct_number").getAsInt() != b.get("correct_number").getAsInt()
                ? b.get("correct_number").getAsInt() - a.get("correct_number").getAsInt()
                : a.get("elapsed_time").getAsInt() - b.get("elapsed_time").getAsInt());
        JsonArray users = new JsonArray();
        JsonObject own = null;
        for (int i = 0; i < ranked.size(); i++) {
            JsonObject rank = ranked.get(i);
            rank.addProperty("rank", i + 1);
            users.add(rank);
            if (rank.get("uid").getAsInt() == StubState.number(user, "id")) {
                own = rank;
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("rank_users", users);
        if (own != null) {
            reply.add("user_rank", own.deepCopy());
        }
        return reply;
    }
}
