/*
 * Stand-in for the app's real backend (not available here): the course part that the home
 * screen's tabs read when first shown: the user's courses (mine tab), the free live schedule (live
 * tab), the course store categories, course lists and hot search words (course mall tab), one
 * course, novice courses and vouchers, and lesson subscriptions. Paths of YQCourseApiService and
 * YQActivityApiService.
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Course endpoints. A course is sent as YQCourse reads it: {"course_data": the seeded course with
 * its lessons (YQCourseData, YQLesson), "progress": the caller's progress (YQProgressInCourse),
 * "server_ts"}. The free live schedule is made of the lessons of the seeded courses marked
 * "free_live". A user's courses are the ids in "course_ids"; subscriptions are the user's
 * "subscriptions" list ({course_id, lesson_id}, lesson_id 0 for the whole course).
 */
final class CourseApi {

    /** Seed fields of a course that only the stand-in uses. */
    private static final String[] COURSE_SEED_KEYS = {"homework", "teacher", "free_live", "novice"};

    /** schedule_type of course/free_lesson_schedule: replays, today, later days. */
    private static final int SCHEDULE_RECORD = 1;
    private static final int SCHEDULE_LIVE = 2;
    private static final int SCHEDULE_FURTHER = 3;

    private CourseApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("user/courses", CourseApi::userCourses);
        routes.put("course/check_my_course", CourseApi::checkMyCourse);
        routes.put("course/query", CourseApi::courseQuery);
        routes.put("course/novice_query", CourseApi::noviceQuery);
        routes.put("course/receive_novice", CourseApi::receiveNovice);
        routes.put("course/user_offline_info", CourseApi::userOfflineInfo);
        routes.put("course/update_user_offline_info", CourseApi::updateUserOfflineInfo);
        routes.put("user/appoint_user_class", CourseApi::appointUserClass);
        routes.put("user/get_user_appoint", CourseApi::userAppoint);
        routes.put("nps_product/query", CourseApi::npsQuery);
        routes.put("nps_product/submit", CourseApi::npsSubmit);
        routes.put("course/free_lesson_schedule", CourseApi::freeLessonSchedule);
        routes.put("course/free_lesson_schedule_time", CourseApi::freeLessonScheduleTime);
        routes.put("course/free_lesson_schedule_top", CourseApi::freeLessonScheduleTop);
        routes.put("course/free_lesson_schedule_hot", CourseApi::freeLessonScheduleHot);
        routes.put("course/subscribe", CourseApi::subscribe);
        routes.put("course_store/category_list", CourseApi::categoryList);
        routes.put("course_store/course_list", CourseApi::courseList);
        routes.put("user/course_hot_search_word", CourseApi::hotSearchWords);
    }

    // ------------------------------------------------------------------ helpers

    private static Set<Integer> ints(JsonArray array) {
        Set<Integer> ids = new HashSet<>();
        for (JsonElement element : array) {
            ids.add(element.getAsInt());
        }
        return ids;
    }

    private static boolean owns(JsonObject user, JsonObject course) {
        return user != null && StubState.array(user, "course_ids").contains(course.get("id"));
    }

    private static boolean subscribed(JsonObject user, int courseId, int lessonId) {
        if (user == null) {
            return false;
        }
        for (JsonElement element : StubState.array(user, "subscriptions")) {
            JsonObject item = element.getAsJsonObject();
            if (StubState.number(item, "course_id") == courseId && StubState.number(item, "lesson_id") == lessonId) {
                return true;
            }
        }
        return false;
    }

    private static long time(JsonObject lesson, String key) {
        return lesson.has(key) ? lesson.get(key).getAsLong() : 0L;
    }

    private static boolean onAir(JsonObject lesson, long now) {
        return StubState.number(lesson, "is_live") == 1 && time(lesson, "start_time") <= now && now <= time(lesson, "end_time");
    }

    /**
     * A lesson as YQLesson, with its course, its number (its sort) and the caller's subscription.
     */
    private static JsonObject lessonView(JsonObject course, JsonObject lesson, JsonObject user) {
        int courseId = StubState.number(course, "id");
        JsonObject view = lesson.deepCopy();
        view.remove("start_in_days");
        view.remove("start_clock");
        view.addProperty("course_id", courseId);
        view.addProperty("number", StubState.number(lesson, "sort"));
        view.addProperty("course_name", StubState.text(course, "name"));
        view.addProperty("course_price", StubState.number(course, "price"));
        view.addProperty("exam", StubState.text(course, "exam"));
        view.add("test_type", StubState.array(course, "test_type").deepCopy());
        view.addProperty("teacherName", StubState.text(course, "teacher"));
        view.addProperty("is_now_live", onAir(lesson, StubState.now()) ? 1 : 0);
        boolean lessonSubscribed = subscribed(user, courseId, StubState.number(lesson, "id"));
        view.addProperty("is_subscribe", lessonSubscribed);
        view.addProperty("is_subscribe_lesson", lessonSubscribed);
        view.addProperty("is_subscribe_course", subscribed(user, courseId, 0));
        view.addProperty("is_bought", owns(user, course) || StubState.number(course, "price") == 0);
        return view;
    }

    /**
     * A course as YQCourse: course data with lessons, the caller's progress and the server time.
     */
    static JsonObject courseView(JsonObject course, JsonObject user) {
        long now = StubState.now();
        JsonObject data = course.deepCopy();
        for (String key : COURSE_SEED_KEYS) {
            data.remove(key);
        }
        JsonArray lessons = new JsonArray();
        boolean live = false;
        for (JsonElement element : StubState.array(course, "lessons")) {
            JsonObject lesson = element.getAsJsonObject();
            lessons.add(lessonView(course, lesson, user));
            live |= onAir(lesson, now);
        }
        data.add("lessons", lessons);
        data.addProperty("current_price", StubState.number(course, "price"));
        data.addProperty("is_now_live", live ? 1 : 0);
        data.addProperty("has_lesson", lessons.size() > 0);
        data.addProperty("is_subscribe", subscribed(user, StubState.number(course, "id"), 0));
        JsonObject stats = new JsonObject();
        stats.addProperty("all_lessons", lessons.size());
        data.add("stats", stats);

        boolean bought = owns(user, course) || StubState.number(course, "price") == 0;
        JsonObject progress = new JsonObject();
        progress.addProperty("is_bought", bought ? 1 : 0);
        // a course the user has is open for a year from now; one the user has not, not at all
        progress.addProperty("expiration", owns(user, course) ? now + 365 * 86400L : 0L);
        progress.addProperty("set_top_time", user == null ? 0L : StubState.userObject(user, "top_courses")
                .has(String.valueOf(StubState.number(course, "id"))) ? StubState.userObject(user, "top_courses")
                .get(String.valueOf(StubState.number(course, "id"))).getAsLong() : 0L);
        progress.addProperty("finished_lessons", 0);
        progress.add("lessons_data", new JsonArray());
        progress.add("privileges", new JsonArray());
        if (course.has("class")) { // the user's class in the course, as seeded
            progress.add("class", course.get("class"));
        }

        JsonObject view = new JsonObject();
        view.add("course_data", data);
        view.add("progress", progress);
        view.add("homeworks", HomeworkApi.ofCourse(user, course));
        view.addProperty("server_ts", now);
        return view;
    }

    /**
     * The lesson of the user's courses that is on air now, or null.
     */
    private static JsonObject liveLessonOf(Call call, JsonObject user) {
        long now = StubState.now();
        for (JsonElement element : StubState.array(call.state.seed, "courses")) {
            JsonObject course = element.getAsJsonObject();
            if (!owns(user, course)) {
                continue;
            }
            for (JsonElement lesson : StubState.array(course, "lessons")) {
                if (onAir(lesson.getAsJsonObject(), now)) {
                    return lesson.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * The lessons of the free live courses of the exam and test type, in start order, with their
     * courses.
     */
    private static List<JsonObject[]> freeLessons(Call call, String exam, String testType) {
        List<JsonObject[]> lessons = new ArrayList<>();
        for (JsonElement element : StubState.array(call.state.seed, "courses")) {
            JsonObject course = element.getAsJsonObject();
            if (StubState.number(course, "free_live") != 1 || !MapApi.fits(course, exam, testType)) {
                continue;
            }
            for (JsonElement lesson : StubState.array(course, "lessons")) {
                lessons.add(new JsonObject[] {course, lesson.getAsJsonObject()});
            }
        }
        lessons.sort((a, b) -> Long.compare(time(a[1], "start_time"), time(b[1], "start_time")));
        return lessons;
    }

    private static JsonObject seededCourse(Call call) throws ApiError {
        JsonObject course = call.state.seeded("courses", call.integer("course_id", 0));
        if (course == null) {
            throw new ApiError(ApiError.NOT_FOUND, "课程不存在");
        }
        return course;
    }

    // ------------------------------------------------------------------ mine tab

    /**
     * The user's courses, each with the lesson on air now (live_lesson) if any, and the gathers
     * (store categories) they are listed under.
     */
    private static JsonObject userCourses(Call call) throws ApiError {
        JsonObject user = call.user();
        long now = StubState.now();
        JsonArray courses = new JsonArray();
        JsonArray gathers = new JsonArray();
        Set<Integer> gatherIds = new HashSet<>();
        for (JsonElement element : StubState.array(call.state.seed, "courses")) {
            JsonObject course = element.getAsJsonObject();
            if (!owns(user, course)) {
                continue;
            }
            JsonObject view = courseView(course, user);
            // the "gather" a course is listed under in My courses is its store category
            int gatherId = StubState.number(course, "store_category_id");
            view.getAsJsonObject("course_data").addProperty("gather_id", gatherId);
            JsonObject category = call.state.seeded("store_categories", gatherId);
            if (category != null && gatherIds.add(gatherId)) {
                JsonObject gather = new JsonObject();
                gather.addProperty("id", gatherId);
                gather.addProperty("name", StubState.text(category, "name"));
                gathers.add(gather);
            }
            for (JsonElement lessonElement : StubState.array(course, "lessons")) {
                JsonObject lesson = lessonElement.getAsJsonObject();
                if (onAir(lesson, now)) {
                    JsonObject live = new JsonObject();
                    live.addProperty("id", StubState.number(lesson, "id"));
                    live.addProperty("parent_id", 0);
                    live.addProperty("start_time", time(lesson, "start_time"));
                    live.addProperty("end_time", time(lesson, "end_time"));
                    view.add("live_lesson", live);
                    break;
                }
            }
            courses.add(view);
        }
        JsonObject reply = new JsonObject();
        reply.add("courses", courses);
        reply.add("gather", gathers);
        return reply;
    }

    /**
     * How many courses the user has, whether one of them is on air now, and whether the newcomer pack waits.
     */
    private static JsonObject checkMyCourse(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject status = new JsonObject();
        status.addProperty("user_course_count", StubState.array(user, "course_ids").size());
        status.addProperty("lesson_on_live", liveLessonOf(call, user) != null);
        status.addProperty("show_pack", novicePackWaiting(call.state, user));
        JsonObject reply = new JsonObject();
        reply.add("show_status", status);
        return reply;
    }

    /**
     * Whether the newcomer pack waits for the user: one with no course yet who has not received every seeded
     * novice voucher (course/receive_novice gives them).
     */
    static boolean novicePackWaiting(StubState state, JsonObject user) {
        if (StubState.array(user, "course_ids").size() > 0) {
            return false;
        }
        Set<Integer> have = new HashSet<>();
        for (JsonElement element : StubState.array(user, "vouchers")) {
            have.add(StubState.number(element.getAsJsonObject(), "voucher_id"));
        }
        for (JsonElement element : StubState.array(state.seed, "vouchers")) {
            JsonObject voucher = element.getAsJsonObject();
            if (StubState.number(voucher, "novice") == 1 && !have.contains(StubState.number(voucher, "id"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * One course with the caller's progress in it.
     */
    private static JsonObject courseQuery(Call call) throws ApiError {
        return courseView(seededCourse(call), call.userOrNull());
    }

    /**
     * The novice courses of the user's exam target that the user does not have yet.
     */
    private static JsonObject noviceQuery(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject extend = StubState.extend(user);
        JsonArray novices = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "courses")) {
            JsonObject course = element.getAsJsonObject();
            if (StubState.number(course, "novice") == 1 && !owns(user, course)
                    && MapApi.fits(course, StubState.text(extend, "exam"), StubState.text(extend, "test_type"))) {
                JsonObject item = new JsonObject();
                item.add("course_data", courseView(course, user).get("course_data"));
                item.addProperty("is_first_item", novices.size() == 0);
                novices.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("course_novices", novices);
        return reply;
    }

    /**
     * Gives the user the seeded novice vouchers not received yet; tells how many.
     */
    private static JsonObject receiveNovice(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonArray owned = StubState.userArray(user, "vouchers");
        Set<Integer> have = new HashSet<>();
        int nextId = 1;
        for (JsonElement element : owned) {
            have.add(StubState.number(element.getAsJsonObject(), "voucher_id"));
            nextId = Math.max(nextId, StubState.number(element.getAsJsonObject(), "id") + 1);
        }
        int received = 0;
        for (JsonElement element : StubState.array(call.state.seed, "vouchers")) {
            JsonObject voucher = element.getAsJsonObject();
            if (StubState.number(voucher, "novice") == 1 && !have.contains(StubState.number(voucher, "id"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", nextId++);
                item.addProperty("voucher_id", StubState.number(voucher, "id"));
                item.addProperty("receive_time", StubState.now());
                owned.add(item);
                received++;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("receive_voucher", received);
        return reply;
    }

    /** The reserve form of the user's class: kept by class id, and sent back as the user's data. */
    private static JsonObject appointUserClass(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject form = call.body.has("user_data") && call.body.get("user_data").isJsonObject()
                ? call.body.getAsJsonObject("user_data") : new JsonObject();
        form.addProperty("is_notice", call.bool("is_notice") || form.has("is_notice")
                && form.get("is_notice").getAsBoolean() ? 1 : 0);
        StubState.userObject(user, "appointments").add(call.required("class_id", "缺少班级"), form);
        return userAppoint(call);
    }

    /** What the user filled in the reserve form of the class, when anything. */
    private static JsonObject userAppoint(Call call) throws ApiError {
        JsonObject appointments = StubState.userObject(call.user(), "appointments");
        JsonObject reply = new JsonObject();
        if (appointments.has(call.str("class_id"))) {
            reply.add("user_data", appointments.get(call.str("class_id")));
        }
        return reply;
    }

    /**
     * The rating survey (seed "nps_products") of the object (object_id, object_type 1: a course),
     * is_show 1 until the user has answered it; is_show 0 when there is none.
     */
    private static JsonObject npsQuery(Call call) throws ApiError {
        JsonObject answers = StubState.userObject(call.user(), "nps_answers");
        for (JsonElement element : StubState.array(call.state.seed, "nps_products")) {
            JsonObject survey = element.getAsJsonObject();
            if (StubState.number(survey, "object_id") == call.integer("object_id", 0)
                    && StubState.number(survey, "object_type") == call.integer("object_type", 0)) {
                JsonObject reply = survey.deepCopy();
                reply.addProperty("is_show", answers.has(StubState.text(survey, "id")) ? 0 : 1);
                return reply;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("is_show", 0);
        return reply;
    }

    /** Keeps the user's answer to a rating survey: nps_score 0 to 10, nps_option and nps_reason when sent. */
    private static JsonObject npsSubmit(Call call) throws ApiError {
        JsonObject user = call.user();
        int id = call.integer("nps_id", 0);
        if (call.state.seeded("nps_products", id) == null) {
            throw new ApiError(ApiError.NOT_FOUND, "问卷不存在");
        }
        int score = call.integer("nps_score", -1);
        if (score < 0 || score > 10) {
            throw new ApiError(ApiError.BAD_REQUEST, "评分须在0到10之间");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("nps_score", score);
        answer.addProperty("nps_option", call.str("nps_option"));
        answer.addProperty("nps_reason", call.str("nps_reason"));
        StubState.userObject(user, "nps_answers").add(String.valueOf(id), answer);
        return new JsonObject();
    }

    /**
     * The user's offline class form for a course: what the user filled in, or no ground_user when
     * nothing is kept yet (the app then asks for the form).
     */
    private static JsonObject userOfflineInfo(Call call) throws ApiError {
        JsonObject course = seededCourse(call);
        JsonObject saved = StubState.userObject(call.user(), "offline_info");
        String key = String.valueOf(StubState.number(course, "id"));
        JsonObject reply = new JsonObject();
        if (saved.has(key)) {
            reply.add("ground_user", saved.get(key));
        }
        return reply;
    }

    /** Keeps the offline class form the user sent (YQCourseUserOfflineInfoModel.GroundUser) by its course. */
    private static JsonObject updateUserOfflineInfo(Call call) throws ApiError {
        JsonObject course = seededCourse(call);
        StubState.userObject(call.user(), "offline_info").add(String.valueOf(StubState.number(course, "id")), call.body.deepCopy());
        return new JsonObject();
    }

    // ------------------------------------------------------------------ live tab

    /**
     * Free live lessons of a schedule page: replays (ended), today, or later days; and the
     * lessons the user subscribed to.
     */
    private static JsonObject freeLessonSchedule(Call call) {
        JsonObject user = call.userOrNull();
        int scheduleType = call.integer("schedule_type", SCHEDULE_LIVE);
        long now = StubState.now();
        long dayStart = StubState.todayStart();
        long dayEnd = dayStart + 86400L;
        JsonArray lessons = new JsonArray();
        JsonArray subscribedLessons = new JsonArray();
        for (JsonObject[] pair : freeLessons(call, call.str("exam"), call.str("test_type"))) {
            JsonObject lesson = pair[1];
            long start = time(lesson, "start_time");
            boolean fits;
            if (scheduleType == SCHEDULE_RECORD) {
                fits = time(lesson, "end_time") < now;
            } else if (scheduleType == SCHEDULE_FURTHER) {
                fits = start >= dayEnd;
            } else {
                fits = start >= dayStart && start < dayEnd;
            }
            JsonObject view = lessonView(pair[0], lesson, user);
            if (fits) {
                lessons.add(view);
            }
            if (view.get("is_subscribe").getAsBoolean() && time(lesson, "end_time") >= now) {
                subscribedLessons.add(view);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("hot_show", 0);
        reply.addProperty("together_recommend", 0);
        reply.add("lessons", lessons);
        reply.add("courses", new JsonArray());
        reply.add("subscribe_courses", subscribedLessons);
        return reply;
    }

    /**
     * Free live lessons by time: on air, replays, later days, later today and tomorrow.
     */
    private static JsonObject freeLessonScheduleTime(Call call) {
        JsonObject user = call.userOrNull();
        long now = StubState.now();
        long dayEnd = StubState.todayStart() + 86400L;
        JsonArray live = new JsonArray();
        JsonArray back = new JsonArray();
        JsonArray preview = new JsonArray();
        JsonArray todayTrailer = new JsonArray();
        JsonArray tomorrowTrailer = new JsonArray();
        for (JsonObject[] pair : freeLessons(call, call.str("exam"), call.str("test_type"))) {
            JsonObject lesson = pair[1];
            JsonObject view = lessonView(pair[0], lesson, user);
            long start = time(lesson, "start_time");
            if (onAir(lesson, now)) {
                live.add(view);
            } else if (time(lesson, "end_time") < now) {
                back.add(view);
            } else if (start < dayEnd) {
                todayTrailer.add(view);
            } else {
                preview.add(view);
                if (start < dayEnd + 86400L) {
                    tomorrowTrailer.add(view);
                }
            }
        }
        JsonObject lessons = new JsonObject();
        lessons.add("live", live);
        lessons.add("back", back);
        lessons.add("preview", preview);
        lessons.add("todayTrailer", todayTrailer);
        lessons.add("tomorrowTrailer", tomorrowTrailer);
        JsonObject reply = new JsonObject();
        reply.add("lessons", lessons);
        return reply;
    }

    /**
     * The free live course to put on top: the one whose next lesson comes first (on air counts
     * as now); an empty answer when the exam has none.
     */
    private static JsonObject freeLessonScheduleTop(Call call) {
        long now = StubState.now();
        for (JsonObject[] pair : freeLessons(call, call.str("exam"), call.str("test_type"))) {
            if (time(pair[1], "end_time") >= now) {
                return courseView(pair[0], call.userOrNull());
            }
        }
        return new JsonObject();
    }

    /**
     * Free live lessons still to come or on air, most subscribed first.
     */
    private static JsonObject freeLessonScheduleHot(Call call) {
        JsonObject user = call.userOrNull();
        long now = StubState.now();
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject[] pair : freeLessons(call, call.str("exam"), call.str("test_type"))) {
            if (time(pair[1], "end_time") >= now) {
                JsonObject view = lessonView(pair[0], pair[1], user);
                view.addProperty("play_user_count", call.state.subscriberCount(
                        StubState.number(pair[0], "id"), StubState.number(pair[1], "id")));
                views.add(view);
            }
        }
        views.sort((a, b) -> Integer.compare(StubState.number(b, "play_user_count"), StubState.number(a, "play_user_count")));
        JsonArray lessons = new JsonArray();
        views.forEach(lessons::add);
        JsonObject reply = new JsonObject();
        reply.addProperty("hot_show", lessons.size() > 0 ? 1 : 0);
        reply.addProperty("together_recommend", 0);
        reply.add("lessons", lessons);
        reply.add("courses", new JsonArray());
        reply.add("subscribe_courses", new JsonArray());
        return reply;
    }

    /**
     * Subscribes (is_subscribe 1) or unsubscribes (0) the user to a lesson, or to the whole
     * course when no lesson_id is sent.
     */
    private static JsonObject subscribe(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject course = seededCourse(call);
        int courseId = StubState.number(course, "id");
        int lessonId = call.integer("lesson_id", 0);
        if (lessonId != 0) {
            boolean found = false;
            for (JsonElement lesson : StubState.array(course, "lessons")) {
                found |= StubState.number(lesson.getAsJsonObject(), "id") == lessonId;
            }
            if (!found) {
                throw new ApiError(ApiError.NOT_FOUND, "课节不存在");
            }
        }
        JsonArray subscriptions = StubState.userArray(user, "subscriptions");
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            JsonObject item = subscriptions.get(i).getAsJsonObject();
            if (StubState.number(item, "course_id") == courseId && StubState.number(item, "lesson_id") == lessonId) {
                subscriptions.remove(i);
            }
        }
        if (call.integer("is_subscribe", 0) == 1) {
            JsonObject item = new JsonObject();
            item.addProperty("course_id", courseId);
            item.addProperty("lesson_id", lessonId);
            subscriptions.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("is_subscribe", call.integer("is_subscribe", 0));
        return reply;
    }

    // ------------------------------------------------------------------ course mall tab

    /**
     * Store categories of the exam and test type: the top level (level 1, no pid) or the children
     * of pid; a category with provinces shows only for those provinces.
     */
    private static JsonObject categoryList(Call call) {
        int pid = call.integer("pid", 0);
        String province = call.str("province");
        JsonArray categories = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "store_categories")) {
            JsonObject category = element.getAsJsonObject();
            JsonArray provinces = StubState.array(category, "province");
            if (StubState.number(category, "pid") == pid && MapApi.fits(category, call.str("exam"), call.str("test_type"))
                    && (province.isEmpty() || provinces.size() == 0 || provinces.contains(call.body.get("province")))) {
                categories.add(category.deepCopy());
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("category_list", categories);
        return reply;
    }

    /**
     * The courses on sale in the asked store categories, of the exam and test type.
     */
    private static JsonObject courseList(Call call) {
        Set<Integer> categories = ints(call.array("category_ids"));
        JsonObject user = call.userOrNull();
        JsonArray courses = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "courses")) {
            JsonObject course = element.getAsJsonObject();
            if ((categories.isEmpty() || categories.contains(StubState.number(course, "store_category_id")))
                    && StubState.number(course, "store_category_id") != 0
                    && MapApi.fits(course, call.str("exam"), call.str("test_type"))) {
                JsonObject view = courseView(course, user);
                // The store list groups its courses under their category by its name.
                JsonObject category = call.state.seeded("store_categories", StubState.number(course, "store_category_id"));
                if (category != null) {
                    view.getAsJsonObject("course_data").addProperty("store_category_name", StubState.text(category, "name"));
                }
                courses.add(view);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("courses", courses);
        reply.addProperty("extra_url", "");
        return reply;
    }

    /**
     * The seeded hot search words of the asked kinds.
     */
    private static JsonObject hotSearchWords(Call call) {
        Set<Integer> types = ints(call.array("type"));
        JsonArray hotWords = new JsonArray();
        JsonArray words = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "course_hot_words")) {
            JsonObject word = element.getAsJsonObject();
            if (types.isEmpty() || types.contains(StubState.number(word, "type"))) {
                hotWords.add(StubState.text(word, "word"));
                JsonObject item = new JsonObject();
                item.addProperty("id", StubState.number(word, "id"));
                item.addProperty("word", StubState.text(word, "word"));
                words.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("hot_words", hotWords);
        reply.add("words", words);
        return reply;
    }
}
