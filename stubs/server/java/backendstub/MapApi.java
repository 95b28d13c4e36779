/*
 * Stand-in for the app's real backend (not available here): the question maps part that the
 * home screen's mission tab reads when it is first shown (the user's maps and their tabs,
 * recommended maps, one map or several by id, new-map and exist-map checks, today's study stats, vouchers), and the
 * small writes made from it (add, pin, remove maps, mark maps used). Paths of YQMapApiService,
 * YQUserApiService and YQVoucherApiService.
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Map endpoints. A user's maps are the entries of the user's "my_maps" list ({map_id, add_time,
 * top_time}) joined with the seeded maps; replies use the field names of YQUserMapsModel, YQMap,
 * YQMapTab, YQChapter, YQLevel, YQProgressInMap, YQMapQueryModel, YQUserAddMapModel,
 * YQNewMapsModel, YQTodayStudyStats and YQVoucherMyModel.
 */
final class MapApi {

    private MapApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("user/my_maps", MapApi::myMaps);
        routes.put("user/recommend_maps", MapApi::recommendMaps);
        routes.put("map/query", MapApi::mapQuery);
        routes.put("map/query_by_ids", MapApi::mapQueryByIds);
        routes.put("user/add_map", MapApi::addMap);
        routes.put("user/check_exist_maps", MapApi::checkExistMaps);
        routes.put("user/check_new_maps", MapApi::checkNewMaps);
        routes.put("user/set_top_time", MapApi::setTopTime);
        routes.put("map/used", MapApi::mapUsed);
        routes.put("user/delete_map", MapApi::deleteMaps);
        routes.put("user/delete_maps", MapApi::deleteMaps);
        routes.put("user/today_study_stats", MapApi::todayStudyStats);
        routes.put("voucher/my", MapApi::voucherMy);
    }

    // ------------------------------------------------------------------ helpers

    private static Set<Integer> ints(JsonArray array) {
        Set<Integer> ids = new HashSet<>();
        for (JsonElement element : array) {
            ids.add(element.getAsInt());
        }
        return ids;
    }

    /**
     * Whether a seeded record fits the asked exam and test type; an empty ask fits everything.
     * The record's test_type may be one name or a list of names.
     */
    static boolean fits(JsonObject item, String exam, String testType) {
        if (!exam.isEmpty() && !exam.equals(StubState.text(item, "exam"))) {
            return false;
        }
        if (testType.isEmpty()) {
            return true;
        }
        JsonElement types = item.get("test_type");
        if (types == null || types.isJsonNull()) {
            return true;
        }
        if (types.isJsonArray()) {
            for (JsonElement type : types.getAsJsonArray()) {
                if (testType.equals(type.getAsString())) {
                    return true;
                }
            }
            return false;
        }
        return testType.equals(types.getAsString());
    }

    private static JsonArray asList(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return new JsonArray();
        }
        if (value.isJsonArray()) {
            return value.getAsJsonArray().deepCopy();
        }
        JsonArray list = new JsonArray();
        list.add(value.getAsString());
        return list;
    }

    /**
     * The user's entry for a map in "my_maps", or null.
     */
    static JsonObject entry(JsonObject user, int mapId) {
        for (JsonElement element : StubState.userArray(user, "my_maps")) {
            JsonObject item = element.getAsJsonObject();
            if (StubState.number(item, "map_id") == mapId) {
                return item;
            }
        }
        return null;
    }

    private static int levelCount(JsonObject map) {
        int count = 0;
        for (JsonElement chapter : StubState.array(map, "chapters")) {
            count += StubState.array(chapter.getAsJsonObject(), "levels").size() + levelCount(chapter.getAsJsonObject());
        }
        return count;
    }

    /**
     * The seeded chapters as YQChapter objects: levels carry their question count, not the
     * questions.
     */
    static JsonArray chapters(JsonObject map) {
        JsonArray chapters = new JsonArray();
        for (JsonElement element : StubState.array(map, "chapters")) {
            JsonObject seeded = element.getAsJsonObject();
            JsonObject chapter = new JsonObject();
            for (Map.Entry<String, JsonElement> field : seeded.entrySet()) {
                if (!field.getKey().equals("levels")) {
                    chapter.add(field.getKey(), field.getValue().deepCopy());
                }
            }
            chapter.addProperty("id", StubState.number(seeded, "id"));
            chapter.addProperty("real_chapter_id", StubState.number(seeded, "id"));
            chapter.addProperty("name", StubState.text(seeded, "name"));
            chapter.addProperty("sort", StubState.number(seeded, "sort"));
            JsonArray levels = new JsonArray();
            int questions = 0;
            int sort = 0;
            for (JsonElement levelElement : StubState.array(seeded, "levels")) {
                JsonObject seededLevel = levelElement.getAsJsonObject();
                int count = StubState.array(seededLevel, "questions").size();
                JsonObject level = new JsonObject();
                for (Map.Entry<String, JsonElement> field : seededLevel.entrySet()) {
                    if (!field.getKey().equals("questions")) {
                        level.add(field.getKey(), field.getValue().deepCopy());
                    }
                }
                level.addProperty("id", StubState.number(seededLevel, "id"));
                level.addProperty("real_level_id", StubState.number(seededLevel, "id"));
                level.addProperty("name", StubState.text(seededLevel, "name"));
                level.addProperty("type", StubState.number(seededLevel, "type"));
                level.addProperty("sort", ++sort);
                level.addProperty("questions", count);
                level.addProperty("total_question_count", count);
                levels.add(level);
                questions += count;
            }
            chapter.add("levels", levels);
            chapter.addProperty("questions", questions);
            chapters.add(chapter);
        }
        return chapters;
    }

    /**
     * A map as the user sees it (YQMap): the seeded record without its chapters, with the user's
     * progress, pin time and whether it is in the user's maps.
     */
    static JsonObject mapView(JsonObject map, JsonObject user) {
        int mapId = StubState.number(map, "id");
        JsonObject mine = user == null ? null : entry(user, mapId);
        boolean bought = StubState.number(map, "price") == 0 || (mine != null && StubState.number(mine, "is_bought") == 1);
        JsonObject view = new JsonObject();
        for (Map.Entry<String, JsonElement> field : map.entrySet()) {
            if (!field.getKey().equals("chapters")) {
                view.add(field.getKey(), field.getValue().deepCopy());
            }
        }
        view.add("test_type", asList(map.get("test_type")));
        if (!view.has("metadata")) {
            view.add("metadata", new JsonObject());
        }
        int levels = levelCount(map);
        view.addProperty("is_bought", bought ? 1 : 0);
        view.addProperty("expiration", bought ? StubState.now() + 365 * 86400L : 0L);
        view.addProperty("level_count", levels);
        view.addProperty("chapter_count", StubState.array(map, "chapters").size());
        view.addProperty("is_add", mine != null);
        view.addProperty("top_time", mine == null ? 0L : mine.get("top_time").getAsLong());
        view.addProperty("sort_time", mine == null ? 0L : mine.get("add_time").getAsLong());
        view.addProperty("is_new", mine != null && !StubState.array(user, "map_used").contains(map.get("id")));

        JsonObject progress = mine != null ? MapPracticeApi.progress(user, map) : new JsonObject();
        progress.addProperty("is_bought", bought ? 1 : 0);
        progress.addProperty("expiration", view.get("expiration").getAsLong());
        progress.addProperty("sort_time", mine == null ? 0L : mine.get("add_time").getAsLong());
        view.add("progress", progress);
        view.addProperty("unlocked_level_count", StubState.number(progress, "unlocked_level_count"));
        view.addProperty("learn_question_count", StubState.number(progress, "learn_question_count"));
        view.addProperty("total_question_count", StubState.number(progress, "total_question_count"));

        JsonObject stats = new JsonObject();
        stats.addProperty("total_levels", levels);
        view.add("stats", stats);
        return view;
    }

    private static JsonObject mapsReply(JsonObject user, JsonArray maps, JsonArray tabs) {
        JsonObject reply = new JsonObject();
        reply.addProperty("crystals", StubState.number(user, "crystals"));
        reply.add("maps", maps);
        reply.add("tabs", tabs);
        return reply;
    }

    // ------------------------------------------------------------------ endpoints

    /**
     * Whether the map belongs to one of the asked modules (its metadata.module); no ask fits all.
     */
    private static boolean inModules(JsonObject map, Set<Integer> modules) {
        if (modules.isEmpty()) {
            return true;
        }
        JsonObject metadata = map.has("metadata") ? map.getAsJsonObject("metadata") : null;
        for (JsonElement module : StubState.array(metadata, "module")) {
            if (modules.contains(module.getAsInt())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The user's maps, optionally of one exam and test type, of some modules (module_ids), or
     * only the one asked by map_id; with the seeded map tabs.
     */
    private static JsonObject myMaps(Call call) throws ApiError {
        JsonObject user = call.user();
        String exam = call.str("exam");
        String testType = call.str("test_type");
        int onlyMap = call.integer("map_id", 0);
        Set<Integer> modules = ints(call.array("module_ids"));
        JsonArray maps = new JsonArray();
        for (JsonElement element : StubState.userArray(user, "my_maps")) {
            int mapId = StubState.number(element.getAsJsonObject(), "map_id");
            JsonObject map = call.state.seeded("maps", mapId);
            if (map != null && (onlyMap == 0 || onlyMap == mapId) && fits(map, exam, testType) && inModules(map, modules)) {
                maps.add(mapView(map, user));
            }
        }
        return mapsReply(user, maps, StubState.array(call.state.seed, "map_tabs").deepCopy());
    }

    /**
     * The recite tab's list: the user's recite plans, paid question banks and long-term plans (map types 4, 5, 6,
     * which the mission list leaves out) of the exam and test type.
     */
    private static JsonObject recommendMaps(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonArray maps = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "maps")) {
            JsonObject map = element.getAsJsonObject();
            int type = StubState.number(map, "type");
            if (entry(user, StubState.number(map, "id")) != null && type >= 4 && type <= 6
                    && fits(map, call.str("exam"), call.str("test_type"))) {
                maps.add(mapView(map, user));
            }
        }
        return mapsReply(user, maps, new JsonArray());
    }

    private static JsonObject seededMap(Call call) throws ApiError {
        JsonObject map = call.state.seeded("maps", call.integer("map_id", 0));
        if (map == null) {
            throw new ApiError(ApiError.NOT_FOUND, "题库不存在");
        }
        return map;
    }

    /**
     * One map with its chapters and levels, and the caller's progress in it.
     */
    private static JsonObject mapQuery(Call call) throws ApiError {
        JsonObject map = seededMap(call);
        JsonObject view = mapView(map, call.userOrNull());
        view.add("chapter_data", chapters(map));
        JsonObject reply = new JsonObject();
        reply.add("progress", view.get("progress").deepCopy());
        reply.add("map", view);
        return reply;
    }

    /**
     * The asked seeded maps (map_ids), each as {map, progress} like map/query without its
     * chapters; ids of no seeded map are left out.
     */
    private static JsonObject mapQueryByIds(Call call) throws ApiError {
        JsonObject user = call.userOrNull();
        JsonArray list = new JsonArray();
        for (JsonElement id : call.array("map_ids")) {
            JsonObject map = call.state.seeded("maps", id.getAsInt());
            if (map != null) {
                JsonObject view = mapView(map, user);
                JsonObject item = new JsonObject();
                item.add("progress", view.get("progress").deepCopy());
                item.add("map", view);
                list.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply;
    }

    /**
     * Adds a map to the user's maps (once; adding it again changes nothing).
     */
    private static JsonObject addMap(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject map = seededMap(call);
        int mapId = StubState.number(map, "id");
        boolean added = entry(user, mapId) == null;
        if (added) {
            JsonObject item = new JsonObject();
            item.addProperty("map_id", mapId);
            item.addProperty("add_time", StubState.now());
            item.addProperty("top_time", 0L);
            StubState.userArray(user, "my_maps").add(item);
        }
        JsonObject userMap = new JsonObject();
        userMap.add("score", new JsonArray());
        userMap.addProperty("used", StubState.array(user, "map_used").contains(map.get("id")) ? 1 : 0);
        JsonObject reply = new JsonObject();
        reply.addProperty("crystals", StubState.number(user, "crystals"));
        reply.add("chapters", chapters(map));
        reply.add("question_types", StubState.array(map, "question_types").deepCopy());
        reply.addProperty("is_new", added);
        reply.addProperty("all_rank", 0);
        reply.add("ad_ids", new JsonArray());
        reply.add("recommend_course_ids", new JsonArray());
        reply.add("unlock_relate_course_ids", new JsonArray());
        reply.add("user_map", userMap);
        return reply;
    }

    /**
     * {"exist_maps": 1} when the user has a map of the exam, test type and one of the map types.
     */
    private static JsonObject checkExistMaps(Call call) throws ApiError {
        JsonObject user = call.user();
        Set<Integer> types = ints(call.array("type"));
        int exist = 0;
        for (JsonElement element : StubState.userArray(user, "my_maps")) {
            JsonObject map = call.state.seeded("maps", StubState.number(element.getAsJsonObject(), "map_id"));
            if (map != null && fits(map, call.str("exam"), call.str("test_type"))
                    && (types.isEmpty() || types.contains(StubState.number(map, "type")))) {
                exist = 1;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("exist_maps", exist);
        return reply;
    }

    /**
     * The newest seeded map of the exam, test type, map types (and tab) published after the
     * user's last look (last_click_time); an empty answer when there is none.
     */
    private static JsonObject checkNewMaps(Call call) throws ApiError {
        call.user();
        Set<Integer> types = ints(call.array("type"));
        long since = call.has("last_click_time") ? call.body.get("last_click_time").getAsLong() : 0L;
        int tabId = call.integer("tab_id", -1);
        JsonObject newest = null;
        for (JsonElement element : StubState.array(call.state.seed, "maps")) {
            JsonObject map = element.getAsJsonObject();
            long published = map.has("publish_time") ? map.get("publish_time").getAsLong() : 0L;
            if (published > since && fits(map, call.str("exam"), call.str("test_type"))
                    && (types.isEmpty() || types.contains(StubState.number(map, "type")))
                    && (tabId == -1 || tabId == StubState.number(map, "tab_id"))
                    && (newest == null || published > newest.get("publish_time").getAsLong())) {
                newest = map;
            }
        }
        JsonObject reply = new JsonObject();
        if (newest != null) {
            reply.addProperty("id", StubState.number(newest, "id"));
            reply.addProperty("tab_id", StubState.number(newest, "tab_id"));
            reply.addProperty("name", StubState.text(newest, "name"));
        }
        return reply;
    }

    /**
     * Pins (top_time now or given) or unpins (0) the user's maps named by map_id or map_ids.
     */
    private static JsonObject setTopTime(Call call) throws ApiError {
        JsonObject user = call.user();
        Set<Integer> ids = ints(call.array("map_ids"));
        if (call.has("map_id")) {
            ids.add(call.integer("map_id", 0));
        }
        long topTime = call.has("top_time") ? call.body.get("top_time").getAsLong() : 0L;
        int changed = 0;
        for (int id : ids) {
            JsonObject item = entry(user, id);
            if (item != null) {
                item.addProperty("top_time", topTime);
                changed++;
            }
        }
        if (changed == 0) {
            throw new ApiError(ApiError.NOT_FOUND, "题库未添加");
        }
        return new JsonObject();
    }

    /**
     * Takes maps (map_id or map_ids) out of the user's maps; delete_data also drops the user's
     * progress in them (it is kept with the entry, so removing the entry drops it either way).
     */
    private static JsonObject deleteMaps(Call call) throws ApiError {
        JsonObject user = call.user();
        Set<Integer> ids = ints(call.array("map_ids"));
        if (call.has("map_id")) {
            ids.add(call.integer("map_id", 0));
        }
        JsonArray maps = StubState.userArray(user, "my_maps");
        int removed = 0;
        for (int i = maps.size() - 1; i >= 0; i--) {
            if (ids.contains(StubState.number(maps.get(i).getAsJsonObject(), "map_id"))) {
                maps.remove(i);
                removed++;
            }
        }
        if (removed == 0) {
            throw new ApiError(ApiError.NOT_FOUND, "题库未添加");
        }
        return new JsonObject();
    }

    /**
     * Records that the user has opened these maps (they stop being new).
     */
    private static JsonObject mapUsed(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonArray used = StubState.userArray(user, "map_used");
        for (JsonElement id : call.array("map_ids")) {
            if (!used.contains(id)) {
                used.add(id.getAsInt());
            }
        }
        return new JsonObject();
    }

    /**
     * Questions answered and lesson seconds watched today, summed from the user's study log
     * ({time, questions, lesson_seconds}).
     */
    private static JsonObject todayStudyStats(Call call) throws ApiError {
        JsonObject user = call.user();
        long dayStart = StubState.todayStart();
        int questions = 0;
        double lessonLength = 0;
        for (JsonElement element : StubState.array(user, "study_log")) {
            JsonObject log = element.getAsJsonObject();
            if (log.get("time").getAsLong() >= dayStart) {
                questions += StubState.number(log, "questions");
                lessonLength += StubState.number(log, "lesson_seconds");
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("question_count", questions);
        reply.addProperty("lesson_length", lessonLength);
        return reply;
    }

    /**
     * The user's vouchers (user "vouchers": {voucher_id, receive_time}, joined with the seeded
     * vouchers) of the asked voucher types, that apply to one of the asked objects (object_id 0:
     * any). Status and availability come from the validity window.
     */
    private static JsonObject voucherMy(Call call) throws ApiError {
        JsonObject user = call.user();
        Set<Integer> types = call.has("type") ? ints(call.array("type")) : null;
        JsonArray objects = call.array("voucher_objects");
        long now = StubState.now();
        JsonArray vouchers = new JsonArray();
        for (JsonElement element : StubState.array(user, "vouchers")) {
            JsonObject owned = element.getAsJsonObject();
            JsonObject seeded = call.state.seeded("vouchers", StubState.number(owned, "voucher_id"));
            if (seeded == null || (types != null && !types.isEmpty() && !types.contains(StubState.number(seeded, "type")))) {
                continue;
            }
            boolean applies = objects.size() == 0;
            for (JsonElement objectElement : objects) {
                JsonObject object = objectElement.getAsJsonObject();
                int objectId = StubState.number(object, "object_id");
                int objectType = StubState.number(object, "object_type");
                applies |= (objectType == 0 || objectType == StubState.number(seeded, "object_type"))
                        && (objectId == 0 || StubState.array(seeded, "allowed_object_ids").contains(object.get("object_id")));
            }
            if (!applies) {
                continue;
            }
            long received = owned.get("receive_time").getAsLong();
            long end = received + StubState.number(seeded, "days") * 86400L;
            boolean available = now <= end;
            JsonObject voucher = new JsonObject();
            voucher.addProperty("id", StubState.number(owned, "id"));
            voucher.addProperty("voucher_id", StubState.number(seeded, "id"));
            voucher.addProperty("name", StubState.text(seeded, "name"));
            voucher.addProperty("desc", StubState.text(seeded, "desc"));
            voucher.addProperty("deduct_value", StubState.number(seeded, "deduct_value"));
            voucher.addProperty("object_type", StubState.number(seeded, "object_type"));
            voucher.add("allowed_object_ids", StubState.array(seeded, "allowed_object_ids").deepCopy());
            voucher.addProperty("receive_time", received);
            voucher.addProperty("start_time", received);
            voucher.addProperty("end_time", end);
            voucher.addProperty("status", available ? 0 : 2);
            voucher.addProperty("is_available", available ? 1 : 0);
            vouchers.add(voucher);
        }
        JsonObject reply = new JsonObject();
        reply.add("vouchers", vouchers);
        return reply;
    }
}
