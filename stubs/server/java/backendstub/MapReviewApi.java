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
    /** The scores an exam level's submit sends in its stats, kept for its result. */
    private static final String[] EXAM_SCORES = {"myScore", "objectiveScore", "subjectiveScore", "totalScore"};

    /** Where the maps' learn-mode pictures are served (GET); a seeded instruction_imgs path under it is sent as a full address. */
    static final String LEARN_IMAGES = "learn_mode/";

    private MapReviewApi() {
    }

    /** Sends the seeded maps' learn-mode picture paths on the stand-in as full addresses (once, at start). */
    static void resolveLearnImages(StubState state, String baseUrl) {
        for (JsonElement map : StubState.array(state.seed, "maps")) {
            JsonArray images = StubState.array(map.getAsJsonObject(), "instruction_imgs");
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i).getAsString().startsWith(LEARN_IMAGES)) {
                    images.set(i, new com.google.gson.JsonPrimitive(baseUrl + images.get(i).getAsString()));
                }
            }
        }
    }

    /** A learn-mode picture: a plain placeholder PNG, one solid light colour (its shade from the name), 360 x 480. */
    static byte[] learnImage(String route) throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(360, 480, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(new java.awt.Color(route.hashCode() & 0x7F7F7F | 0x808080));
        graphics.fillRect(0, 0, 360, 480);
        graphics.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("user/get_immerse_exercise_progress", MapReviewApi::immerseProgress);
        routes.put("user/get_immerse_exercise_level", MapReviewApi::immerseLevel);
        routes.put("user/immerse_exercise_submit", MapReviewApi::immerseSubmit);
        routes.put("user/update_sort_time", MapReviewApi::updateSortTime);
        routes.put("user/buy_map", MapReviewApi::buyMap);
        routes.put("user/exam_level_detail", MapReviewApi::examLevelDetail);
        routes.put("user/level_rank", MapReviewApi::levelRank);
        routes.put("user/recite_map_progress", MapReviewApi::reciteProgress);
        routes.put("user/get_recite_level", MapReviewApi::reciteLevel);
        routes.put("user/recite_submit", MapReviewApi::reciteSubmit);
        routes.put("user/recite_summary", MapReviewApi::reciteSummary);
        routes.put("user/recited_lists", MapReviewApi::recitedLists);
        routes.put("map/user_level_feedback", MapReviewApi::levelFeedback);
        routes.put("user/error_knowledge_tree", MapReviewApi::errorKnowledgeTree);
        routes.put("user/error_list2", MapReviewApi::errorList);
        routes.put("question/query_by_ids", MapReviewApi::questionsByIds);
        routes.put("user/delete_error", MapReviewApi::deleteError);
        routes.put("user/question_export_get_limit", MapReviewApi::exportLimit);
        routes.put("user/question_export_check", MapReviewApi::exportCheck);
        routes.put("user/question_export", MapReviewApi::questionExport);
        routes.put("user/question_export_log", MapReviewApi::exportLog);
        routes.put("user/question_export_detail", MapReviewApi::exportDetail);
        routes.put("user/write_favorite_tree", MapReviewApi::favoriteTree);
        routes.put("user/map_favorite_tree", MapReviewApi::favoriteTree);
        routes.put("user/my_favorite_lists", MapReviewApi::favoriteLists);
        routes.put("user/note_knowledge_tree", MapReviewApi::noteTree);
        routes.put("question/get_note_time_desc", MapReviewApi::notesByTime);
        routes.put("question/add_note", MapReviewApi::addNote);
        routes.put("question/update_note", MapReviewApi::updateNote);
        routes.put("question/del_note", MapReviewApi::deleteNote);
        routes.put("question/get_knowledge_by_ids", MapReviewApi::knowledgeByIds);
        routes.put("user/add_favorite_scene", call -> favorite(call, true));
        routes.put("user/delete_favorite_scene", call -> favorite(call, false));
        routes.put("map/entry_groups", MapReviewApi::entryGroups);
        routes.put("entry/lists", MapReviewApi::entryLists);
        routes.put("entry/query", MapReviewApi::entryQuery);
        routes.put("user/update_entries", MapReviewApi::updateEntries);
        routes.put("material/query", MapReviewApi::learnCardMaterial);
    }

    /** Crystals an export costs per question, and how many questions a day may be exported. */
    private static final int EXPORT_CRYSTALS_PER_QUESTION = 3;
    private static final int EXPORT_DAILY_LIMIT = 50;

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

    /**
     * A list of the user's records whose seeded entries may give "days_ago" instead of their time
     * field: those get the time, that many days back from now, on first use.
     */
    static JsonArray datedList(JsonObject user, String key, String timeKey) {
        JsonArray list = StubState.userArray(user, key);
        for (JsonElement element : list) {
            JsonObject item = element.getAsJsonObject();
            if (item.has("days_ago")) {
                item.addProperty(timeKey, StubState.now() - item.get("days_ago").getAsLong() * 86400L);
                item.remove("days_ago");
            }
        }
        return list;
    }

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
        JsonArray errors = datedList(user, "error_questions", "error_time");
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
        JsonArray levelCounts = new JsonArray();
        int total = 0;
        for (JsonElement chapterElement : StubState.array(map, "chapters")) {
            JsonObject chapter = chapterElement.getAsJsonObject();
            int done = 0;
            int right = 0;
            for (JsonElement levelElement : StubState.array(chapter, "levels")) {
                JsonObject level = levelElement.getAsJsonObject();
                int levelId = StubState.number(level, "id");
                total += StubState.array(level, "questions").size();
                JsonObject levelCount = new JsonObject();
                levelCount.addProperty("real_level_id", levelId);
                levelCount.addProperty("count", StubState.array(level, "questions").size());
                levelCounts.add(levelCount);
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
        userMap.add("level_questions_count", levelCounts);
        JsonObject reply = new JsonObject();
        reply.add("chapter_study_count", studyCounts);
        reply.add("user_map", userMap);
        reply.add("progress", progress);
        return reply;
    }

    /**
     * A level's questions (with answers, for the explanations), its exam (the time limit) when the level has one,
     * and the user's last answers in it, unless a review starts it again (is_review_again 1).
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
        if (level.has("exam")) {
            reply.add("exam", level.get("exam").deepCopy());
        }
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
        if (level.has("exam") && call.body.has("stats")) {
            JsonObject stats = call.body.getAsJsonObject("stats");
            for (String key : EXAM_SCORES) {
                if (stats.has(key)) {
                    record.add(key, stats.get(key));
                }
            }
            record.add("type_data", call.array("type_data"));
            record.add("knowledge_data", call.array("knowledge_data"));
        }
        StubState.userObject(user, "level_answers").add(levelKey(mapId, StubState.number(level, "id")), record);
        return new JsonObject();
    }

    /** Buying a map (map_id): an unpaid order for it at its price (object type 3, a map), as user/buy makes for goods. */
    private static JsonObject buyMap(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject map = seededMap(call);
        JsonObject reply = new JsonObject();
        reply.add("order", OrderApi.newOrder(user, 3, 3, StubState.number(map, "id"), StubState.text(map, "name"),
                StubState.number(map, "price")).deepCopy());
        return reply;
    }

    /** The map among the user's maps and bought (BackendStub.addPaidMap, a test's own call). */
    static void addPaidMap(JsonObject user, int mapId) {
        JsonObject item = MapApi.entry(user, mapId);
        if (item == null) {
            item = new JsonObject();
            item.addProperty("map_id", mapId);
            item.addProperty("add_time", StubState.now());
            item.addProperty("top_time", 0L);
            StubState.userArray(user, "my_maps").add(item);
        }
        item.addProperty("is_bought", 1);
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

    // ------------------------------------------------------------------ error book

    /**
     * Where a seeded question stands: its map, chapter and knowledge point, the point's id being
     * the chapter id times 100 plus the point's place among the chapter's points (1, 2, ...).
     */
    private static JsonObject questionPlace(Call call, int questionId) {
        for (JsonElement mapElement : StubState.array(call.state.seed, "maps")) {
            JsonObject map = mapElement.getAsJsonObject();
            for (JsonElement chapterElement : StubState.array(map, "chapters")) {
                JsonObject chapter = chapterElement.getAsJsonObject();
                java.util.List<String> points = new java.util.ArrayList<>();
                for (JsonElement level : StubState.array(chapter, "levels")) {
                    for (JsonElement question : StubState.array(level.getAsJsonObject(), "questions")) {
                        String point = StubState.text(question.getAsJsonObject(), "knowledge");
                        if (!points.contains(point)) {
                            points.add(point);
                        }
                        if (StubState.number(question.getAsJsonObject(), "id") == questionId) {
                            JsonObject place = new JsonObject();
                            place.addProperty("map_id", StubState.number(map, "id"));
                            place.addProperty("chapter_id", StubState.number(chapter, "id"));
                            place.addProperty("chapter_name", StubState.text(chapter, "name"));
                            place.addProperty("knowledge_id", StubState.number(chapter, "id") * 100 + points.indexOf(point) + 1);
                            place.addProperty("knowledge", point);
                            return place;
                        }
                    }
                }
            }
        }
        return null;
    }

    private static boolean isFavorite(JsonObject user, int questionId) {
        for (JsonElement favorite : datedList(user, "favorite_questions", "favorite_time")) {
            if (StubState.number(favorite.getAsJsonObject(), "question_id") == questionId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The user's error book as a knowledge tree (YQUserErrorKnowledgeTreeModel): each mistake
     * with its knowledge point, the points (under their chapter) and the chapters as roots.
     */
    private static JsonObject errorKnowledgeTree(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonArray errors = new JsonArray();
        JsonArray points = new JsonArray();
        JsonArray roots = new JsonArray();
        java.util.Set<Integer> pointIds = new java.util.HashSet<>();
        java.util.Set<Integer> rootIds = new java.util.HashSet<>();
        for (JsonElement element : datedList(user, "error_questions", "error_time")) {
            JsonObject error = element.getAsJsonObject();
            int questionId = StubState.number(error, "question_id");
            JsonObject place = questionPlace(call, questionId);
            if (place == null) {
                continue;
            }
            int pointId = StubState.number(place, "knowledge_id");
            int chapterId = StubState.number(place, "chapter_id");
            JsonObject item = new JsonObject();
            item.addProperty("question_id", questionId);
            item.addProperty("knowledge_id", pointId);
            item.addProperty("error_time", error.get("error_time").getAsLong());
            item.addProperty("mistake_count", StubState.number(error, "mistake_count"));
            item.addProperty("is_favorite", isFavorite(user, questionId) ? 1 : 0);
            errors.add(item);
            if (pointIds.add(pointId)) {
                JsonObject point = new JsonObject();
                point.addProperty("id", pointId);
                point.addProperty("parent_id", 0);
                point.addProperty("root_id", chapterId);
                point.addProperty("name", StubState.text(place, "knowledge"));
                point.addProperty("sort", pointId);
                points.add(point);
            }
            if (rootIds.add(chapterId)) {
                JsonObject root = new JsonObject();
                root.addProperty("id", chapterId);
                root.addProperty("name", StubState.text(place, "chapter_name"));
                roots.add(root);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("error_questions", errors);
        reply.add("knowledge_list", points);
        reply.add("knowledge_root_list", roots);
        return reply;
    }

    /**
     * The user's mistakes in one map as its error library reads them (YQUserErrorListModel): those
     * of the error book and the wrong last answers of the map's practice, as error_logs, one per question, as the app counts them ({real_level_id, questions: [{question_id, is_favorite,
     * mistake_count}]}), a question in no level of the map under real_level_id 0 (random practice).
     */
    private static JsonObject errorList(Call call) throws ApiError {
        JsonObject user = call.user();
        int mapId = call.integer("map_id", 0);
        JsonObject map = null;
        for (JsonElement element : StubState.array(call.state.seed, "maps")) {
            if (StubState.number(element.getAsJsonObject(), "id") == mapId) {
                map = element.getAsJsonObject();
            }
        }
        java.util.Map<Integer, JsonArray> byLevel = new java.util.LinkedHashMap<>();
        for (JsonElement element : datedList(user, "error_questions", "error_time")) {
            JsonObject error = element.getAsJsonObject();
            int questionId = StubState.number(error, "question_id");
            int levelId = map == null ? -1 : levelOf(map, questionId);
            if (levelId < 0 && StubState.number(error, "map_id") != mapId) {
                continue;
            }
            JsonObject question = new JsonObject();
            question.addProperty("question_id", questionId);
            question.addProperty("is_favorite", isFavorite(user, questionId) ? 1 : 0);
            question.addProperty("mistake_count", StubState.number(error, "mistake_count"));
            byLevel.computeIfAbsent(Math.max(levelId, 0), id -> new JsonArray()).add(question);
        }
        // the map's own practice and challenges keep their last answer per question: a wrong one is a mistake too
        java.util.Set<Integer> listed = new java.util.HashSet<>();
        for (JsonArray questions : byLevel.values()) {
            for (JsonElement question : questions) {
                listed.add(StubState.number(question.getAsJsonObject(), "question_id"));
            }
        }
        for (Map.Entry<String, JsonElement> answer : MapPracticeApi.practice(user, mapId).getAsJsonObject("answers").entrySet()) {
            JsonObject given = answer.getValue().getAsJsonObject();
            int questionId = Integer.parseInt(answer.getKey());
            if (given.get("correct").getAsBoolean() || given.has("removed") || !listed.add(questionId)) {
                continue;
            }
            JsonObject question = new JsonObject();
            question.addProperty("question_id", questionId);
            question.addProperty("is_favorite", isFavorite(user, questionId) ? 1 : 0);
            question.addProperty("mistake_count", 1);
            if (given.has("answer")) {
                question.addProperty("answer", given.get("answer").getAsString());
            }
            byLevel.computeIfAbsent(StubState.number(given, "level_id"), id -> new JsonArray()).add(question);
        }
        JsonArray logs = new JsonArray();
        for (Map.Entry<Integer, JsonArray> entry : byLevel.entrySet()) {
            for (JsonElement question : entry.getValue()) {
                JsonObject log = new JsonObject();
                log.addProperty("real_level_id", entry.getKey());
                JsonArray questions = new JsonArray();
                questions.add(question);
                log.add("questions", questions);
                logs.add(log);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("error_logs", logs);
        return reply;
    }

    /** The id of the seeded map's level that holds this question, or -1. */
    private static int levelOf(JsonObject map, int questionId) {
        for (JsonElement chapter : StubState.array(map, "chapters")) {
            for (JsonElement level : StubState.array(chapter.getAsJsonObject(), "levels")) {
                for (JsonElement question : StubState.array(level.getAsJsonObject(), "questions")) {
                    if (StubState.number(question.getAsJsonObject(), "id") == questionId) {
                        return StubState.number(level.getAsJsonObject(), "id");
                    }
                }
            }
        }
        return -1;
    }

    /** The seeded questions with these ids (with answers and explanations), in the asked order. */
    private static JsonObject questionsByIds(Call call) throws ApiError {
        call.user();
        JsonArray questions = new JsonArray();
        for (JsonElement id : call.array("question_ids")) {
            JsonObject question = question(call, id.getAsInt());
            if (question != null) {
                questions.add(question.deepCopy());
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("questions", questions);
        return reply;
    }

    /**
     * Takes questions out of the user's error book and the mistakes of the maps' practice and challenges (a wrong
     * last answer, marked removed until the question is answered again): error_logs [{question_ids: [...]}]; none
     * named, none taken.
     */
    private static JsonObject deleteError(Call call) throws ApiError {
        JsonObject user = call.user();
        java.util.Set<Integer> ids = new java.util.HashSet<>();
        for (JsonElement log : call.array("error_logs")) {
            for (JsonElement id : StubState.array(log.getAsJsonObject(), "question_ids")) {
                ids.add(id.getAsInt());
            }
        }
        JsonArray errors = datedList(user, "error_questions", "error_time");
        int removed = 0;
        for (int i = errors.size() - 1; i >= 0; i--) {
            if (ids.contains(StubState.number(errors.get(i).getAsJsonObject(), "question_id"))) {
                errors.remove(i);
                removed++;
            }
        }
        for (Map.Entry<String, JsonElement> practice : StubState.userObject(user, "map_practice").entrySet()) {
            for (Map.Entry<String, JsonElement> answer : practice.getValue().getAsJsonObject().getAsJsonObject("answers").entrySet()) {
                JsonObject given = answer.getValue().getAsJsonObject();
                if (ids.contains(Integer.parseInt(answer.getKey())) && !given.get("correct").getAsBoolean()) {
                    given.addProperty("removed", true);
                    removed++;
                }
            }
        }
        if (removed == 0 && !ids.isEmpty()) {
            throw new ApiError(ApiError.NOT_FOUND, "错题不存在");
        }
        return new JsonObject();
    }

    private static JsonObject exportLimit(Call call) throws ApiError {
        call.user();
        JsonObject reply = new JsonObject();
        reply.addProperty("crystals_per_question", EXPORT_CRYSTALS_PER_QUESTION);
        reply.addProperty("daily_export_limit", EXPORT_DAILY_LIMIT);
        reply.addProperty("half_a_year_limit", EXPORT_DAILY_LIMIT * 180);
        reply.addProperty("vip_crystals_per_question", 1);
        reply.addProperty("vip_daily_export_limit", EXPORT_DAILY_LIMIT * 2);
        reply.addProperty("vip_half_a_year_limit", EXPORT_DAILY_LIMIT * 360);
        return reply;
    }

    /** The questions the user has exported today. */
    private static int exportedToday(JsonObject user) {
        int count = 0;
        for (JsonElement record : StubState.userArray(user, "question_exports")) {
            if (record.getAsJsonObject().get("create_time").getAsLong() >= StubState.todayStart()) {
                count += StubState.array(record.getAsJsonObject(), "question_ids").size();
            }
        }
        return count;
    }

    /** Refuses an export past today's limit or the user's crystals. */
    private static JsonObject exportCheck(Call call) throws ApiError {
        JsonObject user = call.user();
        int count = call.integer("count", 0);
        if (exportedToday(user) + count > EXPORT_DAILY_LIMIT) {
            throw new ApiError(ApiError.BAD_REQUEST, "今日导出题目已达上限");
        }
        if (StubState.number(user, "crystals") < count * EXPORT_CRYSTALS_PER_QUESTION) {
            throw new ApiError(ApiError.BAD_REQUEST, "钻石不足");
        }
        return new JsonObject();
    }

    /** Exports questions: the crystals are paid and a record is kept for the export list, with its PDF (served as a file). */
    private static JsonObject questionExport(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonArray ids = call.array("question_ids");
        if (ids.size() == 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "请选择要导出的题目");
        }
        call.body.addProperty("count", ids.size());
        exportCheck(call);
        user.addProperty("crystals", StubState.number(user, "crystals") - ids.size() * EXPORT_CRYSTALS_PER_QUESTION);
        JsonArray exports = StubState.userArray(user, "question_exports");
        JsonObject record = new JsonObject();
        record.addProperty("id", String.valueOf(exports.size() + 1));
        record.addProperty("title", "错题导出" + (exports.size() + 1));
        StringBuilder lines = new StringBuilder("Mistakes export " + (exports.size() + 1) + ": " + ids.size() + " questions");
        for (JsonElement id : ids) {
            JsonObject question = question(call, id.getAsInt());
            lines.append("\nQuestion ").append(id.getAsInt()).append(", answer ")
                    .append(question == null ? "-" : StubState.text(question.getAsJsonObject("answer"), "answer"));
        }
        byte[] pdf = HomeworkApi.pdf(lines.toString().split("\n"));
        // named as the app's lecture files are read back: <name>_<record id>_<question count>_<kind>_<type 1>
        String path = HomeworkApi.PDFS + "export/" + StubState.number(user, "id") + "/mistakes_" + (exports.size() + 1)
                + "_" + ids.size() + "_export_1.pdf";
        record.addProperty("url", HomeworkApi.baseUrl(call.state) + path);
        record.addProperty("path", path);
        record.addProperty("data", java.util.Base64.getEncoder().encodeToString(pdf));
        record.addProperty("file_size", (pdf.length + 1023) / 1024 + "KB");
        record.addProperty("question_count", String.valueOf(ids.size()));
        record.addProperty("create_time", StubState.now());
        record.add("question_ids", ids.deepCopy());
        exports.add(record);
        return new JsonObject();
    }

    /** The user's exports, newest first, a page at a time. */
    private static JsonObject exportLog(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonArray exports = StubState.userArray(user, "question_exports");
        int page = Math.max(1, call.integer("page", 1));
        int size = Math.max(1, call.integer("page_size", 20));
        JsonArray list = new JsonArray();
        for (int i = exports.size() - 1 - (page - 1) * size; i >= 0 && list.size() < size; i--) {
            JsonObject record = exports.get(i).getAsJsonObject().deepCopy();
            record.addProperty("create_time", java.time.Instant.ofEpochSecond(record.get("create_time").getAsLong())
                    .atZone(java.time.ZoneId.systemDefault()).toLocalDate().toString().replace('-', '.'));
            record.remove("question_ids");
            record.remove("path");
            record.remove("data");
            list.add(record);
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply;
    }

    /** The questions of one export. */
    private static JsonObject exportDetail(Call call) throws ApiError {
        JsonObject user = call.user();
        for (JsonElement record : StubState.userArray(user, "question_exports")) {
            if (StubState.text(record.getAsJsonObject(), "id").equals(call.str("export_id"))) {
                call.body.add("question_ids", record.getAsJsonObject().getAsJsonArray("question_ids"));
                return questionsByIds(call);
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "导出记录不存在");
    }

    // ------------------------------------------------------------------ favourites and notes

    /** The knowledge points and chapters (roots) of these questions, as the trees list them. */
    private static void addPlaces(Call call, JsonObject place, JsonArray points, JsonArray roots,
                                  java.util.Set<Integer> pointIds, java.util.Set<Integer> rootIds) {
        int pointId = StubState.number(place, "knowledge_id");
        if (pointIds.add(pointId)) {
            JsonObject point = new JsonObject();
            point.addProperty("id", pointId);
            point.addProperty("parent_id", 0);
            point.addProperty("root_id", StubState.number(place, "chapter_id"));
            point.addProperty("name", StubState.text(place, "knowledge"));
            point.addProperty("sort", pointId);
            points.add(point);
        }
        if (rootIds.add(StubState.number(place, "chapter_id"))) {
            JsonObject root = new JsonObject();
            root.addProperty("id", StubState.number(place, "chapter_id"));
            root.addProperty("name", StubState.text(place, "chapter_name"));
            roots.add(root);
        }
    }

    /**
     * Adds a question to the user's favourites (once) or takes it out; without a question, a level
     * (real_level_id, a textbook's lesson) to or from the user's "favorite_levels" (map/level_favorite).
     */
    private static JsonObject favorite(Call call, boolean add) throws ApiError {
        JsonObject user = call.user();
        int questionId = call.integer("question_id", 0);
        int realLevelId = call.integer("real_level_id", 0);
        if (questionId == 0 && realLevelId != 0) {
            JsonArray levels = StubState.userArray(user, "favorite_levels");
            for (int i = levels.size() - 1; i >= 0; i--) {
                if (StubState.number(levels.get(i).getAsJsonObject(), "real_level_id") == realLevelId) {
                    levels.remove(i);
                }
            }
            if (add) {
                JsonObject level = new JsonObject();
                level.addProperty("map_id", call.integer("map_id", 0));
                level.addProperty("real_level_id", realLevelId);
                level.addProperty("status", 0);
                level.addProperty("update_time", StubState.now());
                levels.add(level);
            }
            return new JsonObject();
        }
        if (question(call, questionId) == null) {
            throw new ApiError(ApiError.NOT_FOUND, "题目不存在");
        }
        JsonArray favorites = datedList(user, "favorite_questions", "favorite_time");
        for (int i = favorites.size() - 1; i >= 0; i--) {
            if (StubState.number(favorites.get(i).getAsJsonObject(), "question_id") == questionId) {
                favorites.remove(i);
            }
        }
        if (add) {
            JsonObject favorite = new JsonObject();
            favorite.addProperty("question_id", questionId);
            favorite.addProperty("map_id", call.integer("map_id", 0));
            favorite.addProperty("favorite_time", StubState.now());
            favorites.add(favorite);
        }
        return new JsonObject();
    }

    /** The user's favourite questions by knowledge point (YQUserWriteFavoriteTreeModel), with map_id those of that map. */
    private static JsonObject favoriteTree(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject map = call.has("map_id") ? call.state.seeded("maps", call.integer("map_id", 0)) : null;
        JsonArray favorites = new JsonArray();
        JsonArray points = new JsonArray();
        JsonArray roots = new JsonArray();
        java.util.Set<Integer> pointIds = new java.util.HashSet<>();
        java.util.Set<Integer> rootIds = new java.util.HashSet<>();
        for (JsonElement element : datedList(user, "favorite_questions", "favorite_time")) {
            JsonObject favorite = element.getAsJsonObject();
            JsonObject place = questionPlace(call, StubState.number(favorite, "question_id"));
            if (place == null || map != null && levelOf(map, StubState.number(favorite, "question_id")) < 0) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("question_id", StubState.number(favorite, "question_id"));
            item.addProperty("knowledge_id", StubState.number(place, "knowledge_id"));
            item.addProperty("update_time", favorite.get("favorite_time").getAsLong());
            favorites.add(item);
            addPlaces(call, place, points, roots, pointIds, rootIds);
        }
        JsonObject reply = new JsonObject();
        reply.add("favorite_questions", favorites);
        reply.add("knowledge_list", points);
        reply.add("knowledge_root_list", roots);
        return reply;
    }

    /**
     * The user's favourite questions in one map by level, as the Mistakes screen's favourites tab
     * reads them (YQQuestionBrushCollectBean): lists of {real_level_id, real_chapter_id, name,
     * questions: [{question_id, update_time}]}, levels with no favourite left out.
     */
    private static JsonObject favoriteLists(Call call) throws ApiError {
        JsonObject user = call.user();
        int mapId = call.integer("map_id", 0);
        JsonArray lists = new JsonArray();
        for (JsonElement map : StubState.array(call.state.seed, "maps")) {
            if (StubState.number(map.getAsJsonObject(), "id") != mapId) {
                continue;
            }
            for (JsonElement chapter : StubState.array(map.getAsJsonObject(), "chapters")) {
                for (JsonElement levelElement : StubState.array(chapter.getAsJsonObject(), "levels")) {
                    JsonObject level = levelElement.getAsJsonObject();
                    JsonArray questions = new JsonArray();
                    for (JsonElement element : datedList(user, "favorite_questions", "favorite_time")) {
                        JsonObject favorite = element.getAsJsonObject();
                        if (levelOf(map.getAsJsonObject(), StubState.number(favorite, "question_id")) == StubState.number(level, "id")) {
                            JsonObject question = new JsonObject();
                            question.addProperty("question_id", StubState.number(favorite, "question_id"));
                            question.addProperty("update_time", favorite.get("favorite_time").getAsLong());
                            questions.add(question);
                        }
                    }
                    if (questions.size() > 0) {
                        JsonObject list = new JsonObject();
                        list.addProperty("real_level_id", StubState.number(level, "id"));
                        list.addProperty("real_chapter_id", StubState.number(chapter.getAsJsonObject(), "id"));
                        list.addProperty("name", StubState.text(level, "name"));
                        list.add("questions", questions);
                        lists.add(list);
                    }
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("lists", lists);
        return reply;
    }

    /** A note as the app reads it (NotesBookListModel). */
    private static JsonObject noteView(Call call, JsonObject note) {
        JsonObject place = questionPlace(call, StubState.number(note, "question_id"));
        JsonObject view = new JsonObject();
        view.addProperty("id", StubState.number(note, "id"));
        view.addProperty("question_id", StubState.number(note, "question_id"));
        view.addProperty("note", StubState.text(note, "content"));
        view.addProperty("update_time", note.get("update_time").getAsLong());
        view.addProperty("knowledge_id", place == null ? 0 : StubState.number(place, "knowledge_id"));
        view.add("image_url", StubState.array(note, "imgs").deepCopy());
        return view;
    }

    /** The user's notes by knowledge point (YQUserNoteKnowledgeTreeModel). */
    private static JsonObject noteTree(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonArray notes = new JsonArray();
        JsonArray points = new JsonArray();
        JsonArray roots = new JsonArray();
        java.util.Set<Integer> pointIds = new java.util.HashSet<>();
        java.util.Set<Integer> rootIds = new java.util.HashSet<>();
        for (JsonElement element : StubState.userArray(user, "notes")) {
            JsonObject note = element.getAsJsonObject();
            JsonObject place = questionPlace(call, StubState.number(note, "question_id"));
            notes.add(noteView(call, note));
            if (place != null) {
                addPlaces(call, place, points, roots, pointIds, rootIds);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("question_notes", notes);
        reply.add("knowledge_list", points);
        reply.add("knowledge_root_list", roots);
        return reply;
    }

    /** The user's notes, last changed first, a page (offset, page_size) at a time. */
    private static JsonObject notesByTime(Call call) throws ApiError {
        JsonObject user = call.user();
        java.util.List<JsonObject> all = new java.util.ArrayList<>();
        for (JsonElement note : StubState.userArray(user, "notes")) {
            all.add(noteView(call, note.getAsJsonObject()));
        }
        all.sort((a, b) -> Long.compare(b.get("update_time").getAsLong(), a.get("update_time").getAsLong()));
        int offset = Math.max(0, call.integer("offset", 0));
        int size = Math.max(1, call.integer("page_size", 20));
        JsonArray page = new JsonArray();
        for (int i = offset; i < all.size() && page.size() < size; i++) {
            page.add(all.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.add("notes", page);
        return reply;
    }

    private static JsonObject findNote(JsonObject user, int noteId) throws ApiError {
        for (JsonElement note : StubState.userArray(user, "notes")) {
            if (StubState.number(note.getAsJsonObject(), "id") == noteId) {
                return note.getAsJsonObject();
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "笔记不存在");
    }

    /** Writes a note's text and images; an empty note is refused. */
    private static JsonObject writeNote(Call call, JsonObject note) throws ApiError {
        String text = call.str("note").trim();
        JsonArray images = call.array("image_url");
        if (text.isEmpty() && images.size() == 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "笔记内容不能为空");
        }
        note.addProperty("content", text);
        note.add("imgs", images.deepCopy());
        note.addProperty("update_time", StubState.now());
        JsonObject reply = new JsonObject();
        reply.add("note", noteView(call, note));
        return reply;
    }

    /** Adds a note to a question (YQAddNoteEntity.BodyBean). */
    private static JsonObject addNote(Call call) throws ApiError {
        JsonObject user = call.user();
        int questionId = call.integer("question_id", 0);
        if (question(call, questionId) == null) {
            throw new ApiError(ApiError.NOT_FOUND, "题目不存在");
        }
        JsonArray notes = StubState.userArray(user, "notes");
        int id = 1;
        for (JsonElement note : notes) {
            id = Math.max(id, StubState.number(note.getAsJsonObject(), "id") + 1);
        }
        JsonObject note = new JsonObject();
        note.addProperty("id", id);
        note.addProperty("question_id", questionId);
        note.addProperty("create_time", StubState.now());
        JsonObject reply = writeNote(call, note);
        notes.add(note);
        return reply;
    }

    private static JsonObject updateNote(Call call) throws ApiError {
        JsonObject user = call.user();
        return writeNote(call, findNote(user, call.integer("note_id", 0)));
    }

    private static JsonObject deleteNote(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject note = findNote(user, call.integer("note_id", 0));
        StubState.userArray(user, "notes").remove(note);
        return new JsonObject();
    }

    /** The names of knowledge points by id, as the trees number them. */
    private static JsonObject knowledgeByIds(Call call) throws ApiError {
        call.user();
        java.util.Set<Integer> wanted = new java.util.HashSet<>();
        for (JsonElement id : call.array("knowledge_ids")) {
            wanted.add(id.getAsInt());
        }
        JsonArray knowledges = new JsonArray();
        java.util.Set<Integer> found = new java.util.HashSet<>();
        for (JsonElement map : StubState.array(call.state.seed, "maps")) {
            for (JsonElement chapter : StubState.array(map.getAsJsonObject(), "chapters")) {
                for (JsonElement level : StubState.array(chapter.getAsJsonObject(), "levels")) {
                    for (JsonElement question : StubState.array(level.getAsJsonObject(), "questions")) {
                        JsonObject place = questionPlace(call, StubState.number(question.getAsJsonObject(), "id"));
                        int id = StubState.number(place, "knowledge_id");
                        if (wanted.contains(id) && found.add(id)) {
                            JsonObject knowledge = new JsonObject();
                            knowledge.addProperty("id", id);
                            knowledge.addProperty("name", StubState.text(place, "knowledge"));
                            knowledges.add(knowledge);
                        }
                    }
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("knowledges", knowledges);
        return reply;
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

    /**
     * The user's result in a level (YQLevelExamDetails): right, wrong, time, and for a level with an exam the scores,
     * type and knowledge data that its submit sent.
     */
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
        for (String key : EXAM_SCORES) {
            if (answers.has(key)) {
                stats.add(key, answers.get(key));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("stats", stats);
        if (level.has("exam")) {
            reply.add("exam", level.get("exam").deepCopy());
        }
        reply.add("type_data", answers.has("type_data") ? answers.get("type_data").deepCopy() : new JsonArray());
        reply.add("knowledge_data", answers.has("knowledge_data") ? answers.get("knowledge_data").deepCopy() : new JsonArray());
        return reply;
    }

    /**
     * The rank of a level among the users who finished it: the higher score first (an exam level's
     * score is the user's myScore kept from the submit, any other level's the right answers), then
     * less time; the caller's own place as user_rank.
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
            rank.addProperty("score", StubState.number(record, record.has("myScore") ? "myScore" : "correct"));
            ranked.add(rank);
        }
        ranked.sort((a, b) -> a.get("score").getAsInt() != b.get("score").getAsInt()
                ? b.get("score").getAsInt() - a.get("score").getAsInt()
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

    // ------------------------------------------------------------------ entry cards

    /**
     * A seeded entry with the user's flags (YQEntry): "learnt" and "favorite" from the user record's
     * "entries" (by "map:entry"), 0 when the user never set them.
     */
    private static JsonObject entryView(JsonObject user, int mapId, int groupId, JsonObject entry) {
        JsonObject view = entry.deepCopy();
        JsonObject mine = StubState.userObject(user, "entries").getAsJsonObject(mapId + ":" + StubState.number(entry, "id"));
        view.addProperty("group_id", groupId);
        view.addProperty("learnt", mine == null ? 0 : StubState.number(mine, "learnt"));
        view.addProperty("favorite", mine == null ? 0 : StubState.number(mine, "favorite"));
        return view;
    }

    /** The seeded entry groups of the asked map ("entry_groups", each naming its map). */
    private static JsonArray seededEntryGroups(Call call) {
        JsonArray groups = new JsonArray();
        for (JsonElement group : StubState.array(call.state.seed, "entry_groups")) {
            if (StubState.number(group.getAsJsonObject(), "map_id") == call.integer("map_id", 0)) {
                groups.add(group);
            }
        }
        return groups;
    }

    /** A group's entries (folders included) as the user sees them. */
    private static JsonArray groupEntries(JsonObject user, JsonObject group) {
        JsonArray entries = new JsonArray();
        for (JsonElement entry : StubState.array(group, "entries")) {
            entries.add(entryView(user, StubState.number(group, "map_id"), StubState.number(group, "id"), entry.getAsJsonObject()));
        }
        return entries;
    }

    /**
     * A map's entry groups with the user's counts (YQMapEntryGroupsModel); "is_learnt" keeps the
     * groups holding entries of that state, "is_favorite" 1 those holding a favourite.
     */
    private static JsonObject entryGroups(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonArray groups = new JsonArray();
        int favorites = 0;
        for (JsonElement element : seededEntryGroups(call)) {
            JsonObject group = element.getAsJsonObject();
            int count = 0;
            int learnt = 0;
            int favorite = 0;
            for (JsonElement entry : groupEntries(user, group)) {
                if (StubState.number(entry.getAsJsonObject(), "type") != 1) {
                    count++;
                    learnt += StubState.number(entry.getAsJsonObject(), "learnt");
                    favorite += StubState.number(entry.getAsJsonObject(), "favorite");
                }
            }
            int isLearnt = call.integer("is_learnt", -1);
            if (isLearnt == 0 && learnt == count || isLearnt == 1 && learnt == 0 || call.integer("is_favorite", -1) == 1 && favorite == 0) {
                continue;
            }
            JsonObject view = new JsonObject();
            view.addProperty("id", StubState.number(group, "id"));
            view.addProperty("mid", StubState.number(group, "map_id"));
            view.addProperty("name", StubState.text(group, "name"));
            view.addProperty("learnt", learnt == count ? 1 : 0);
            JsonObject progress = new JsonObject();
            progress.addProperty("entry_count", count);
            progress.addProperty("learnt_count", learnt);
            progress.addProperty("favorite_count", favorite);
            view.add("progress", progress);
            groups.add(view);
            favorites += favorite;
        }
        JsonObject reply = new JsonObject();
        reply.add("entry_groups", groups);
        reply.addProperty("favorites", favorites);
        return reply;
    }

    /** A group's entries (YQEntryListsModel); "is_favorite" 1 keeps the favourites and their folders. */
    private static JsonObject entryLists(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonArray entries = new JsonArray();
        for (JsonElement group : seededEntryGroups(call)) {
            if (StubState.number(group.getAsJsonObject(), "id") == call.integer("group_id", 0)) {
                for (JsonElement entry : groupEntries(user, group.getAsJsonObject())) {
                    JsonObject view = entry.getAsJsonObject();
                    if (call.integer("is_favorite", -1) != 1 || StubState.number(view, "type") == 1 || StubState.number(view, "favorite") == 1) {
                        entries.add(view);
                    }
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("entries", entries);
        return reply;
    }

    /** The asked entries of a map with the user's flags (YQUserLearntEntriesModel's entry_data). */
    private static JsonObject entryQuery(Call call) throws ApiError {
        JsonObject user = call.user();
        java.util.Set<Integer> ids = new java.util.HashSet<>();
        for (JsonElement id : call.array("entry_ids")) {
            ids.add(id.getAsInt());
        }
        JsonArray entries = new JsonArray();
        for (JsonElement group : seededEntryGroups(call)) {
            for (JsonElement entry : groupEntries(user, group.getAsJsonObject())) {
                if (ids.contains(StubState.number(entry.getAsJsonObject(), "id"))) {
                    entries.add(entry);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("entry_data", entries);
        return reply;
    }

    /** Sets the "learnt" or "favorite" flag each of the "user_entries" carries. */
    private static JsonObject updateEntries(Call call) throws ApiError {
        JsonObject mine = StubState.userObject(call.user(), "entries");
        for (JsonElement element : call.array("user_entries")) {
            JsonObject change = element.getAsJsonObject();
            String key = StubState.number(change, "map_id") + ":" + StubState.number(change, "entry_id");
            if (!mine.has(key)) {
                mine.add(key, new JsonObject());
            }
            for (String flag : new String[]{"learnt", "favorite"}) {
                if (change.has(flag)) {
                    mine.getAsJsonObject(key).addProperty(flag, StubState.number(change, flag));
                }
            }
        }
        return new JsonObject();
    }

    // ------------------------------------------------------------------ learn cards

    /**
     * A learn card's test site (YQMaterialQueryModel's material): the seeded site of "learn_cards" or of a level's "learn_cards" with its text as
     * one document paragraph of one text element.
     */
    private static JsonObject learnCardMaterial(Call call) throws ApiError {
        call.user();
        JsonArray sites = new JsonArray();
        for (JsonElement card : StubState.array(call.state.seed, "learn_cards")) {
            for (JsonElement chapter : StubState.array(card.getAsJsonObject(), "chapter_data")) {
                for (JsonElement level : StubState.array(chapter.getAsJsonObject(), "levels")) {
                    sites.addAll(StubState.array(level.getAsJsonObject(), "material_list"));
                }
            }
        }
        for (JsonElement map : StubState.array(call.state.seed, "maps")) {
            for (JsonElement chapter : StubState.array(map.getAsJsonObject(), "chapters")) {
                for (JsonElement level : StubState.array(chapter.getAsJsonObject(), "levels")) {
                    if (level.getAsJsonObject().has("learn_cards")) {
                        sites.addAll(StubState.array(level.getAsJsonObject().getAsJsonObject("learn_cards"), "materials"));
                    }
                }
            }
        }
        for (JsonElement element : sites) {
            JsonObject site = element.getAsJsonObject();
            if (StubState.number(site, "id") == call.integer("material_id", 0)) {
                JsonObject text = new JsonObject();
                text.addProperty("text", StubState.text(site, "content"));
                JsonObject textElement = new JsonObject();
                textElement.addProperty("elementType", 1);
                textElement.add("content", new JsonArray());
                textElement.getAsJsonArray("content").add(text);
                JsonObject paragraph = new JsonObject();
                paragraph.addProperty("id", 1);
                paragraph.addProperty("type", 1);
                paragraph.add("contentElementList", new JsonArray());
                paragraph.getAsJsonArray("contentElementList").add(textElement);
                JsonObject material = new JsonObject();
                material.addProperty("id", StubState.number(site, "id"));
                material.addProperty("name", site.has("name") ? StubState.text(site, "name") : StubState.text(site, "subject"));
                material.addProperty("hot_score", StubState.number(site, "hot_score"));
                material.addProperty("version", 1);
                material.add("documentContentList", new JsonArray());
                material.getAsJsonArray("documentContentList").add(paragraph);
                JsonObject reply = new JsonObject();
                reply.add("material", material);
                return reply;
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "考点不存在");
    }
}
