/*
 * Stand-in for the app's real backend (not available here): the course screens behind the home
 * tabs: course lists and shelves, a course's lessons, comments and agreement, enrolling in a free
 * course. Paths of YQCourseApiService, YQUserApiService and YQBuyGoodsApiService.
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Course detail endpoints. Courses are sent as CourseApi sends them (YQCourse); a shelf
 * ("shelves") lists its courses by id and shows the teachers of those courses. Comments are the
 * seeded "course_comments". Enrolling is an order in the user's "orders": a free course is owned
 * at once (its id joins "course_ids"); a paid one stays unpaid until paid (another part's job).
 */
final class CourseDetailApi {

    private CourseDetailApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("shelf/query", CourseDetailApi::shelfQuery);
        routes.put("course/lists", CourseDetailApi::courseLists);
        routes.put("course/search_course_list", CourseDetailApi::searchCourses);
        routes.put("vip/course_list", CourseDetailApi::vipCourseList);
        routes.put("video/search", call -> searchVideos(call, false));
        routes.put("video/search_group", call -> searchVideos(call, true));
        routes.put("course/query_lessons", CourseDetailApi::queryLessons);
        routes.put("lesson/get_comments", CourseDetailApi::comments);
        routes.put("lesson/comment_count", CourseDetailApi::commentCount);
        routes.put("course/messages", CourseDetailApi::courseMessages);
        routes.put("user/add_course", CourseDetailApi::addCourse);
        routes.put("user/set_top_course", CourseDetailApi::setTopCourses);
        routes.put("user/delete_courses", CourseDetailApi::deleteCourses);
        routes.put("course/protocol_query", CourseDetailApi::protocolQuery);
        routes.put("user/get_protocol_data", CourseDetailApi::getProtocolData);
        routes.put("user/save_protocol_data", CourseDetailApi::saveProtocolData);
        // paths that the order and address parts serve when they are there
        routes.putIfAbsent("order/charge", CourseDetailApi::orderCharge);
        routes.putIfAbsent("order/check", CourseDetailApi::orderCheck);
        routes.putIfAbsent("user/my_address", CourseDetailApi::myAddress);
        routes.putIfAbsent("ad/operate", CourseDetailApi::adOperate);
        routes.putIfAbsent("voucher/query", CourseDetailApi::voucherQuery);
    }

    private static JsonObject seededCourse(Call call) throws ApiError {
        JsonObject course = call.state.seeded("courses", call.integer("course_id", 0));
        if (course == null) {
            throw new ApiError(ApiError.NOT_FOUND, "课程不存在");
        }
        return course;
    }

    private static JsonObject reply(String key, JsonElement value) {
        JsonObject reply = new JsonObject();
        reply.add(key, value);
        return reply;
    }

    // ------------------------------------------------------------------ lists and shelves

    /**
     * A shelf with its courses and the teachers of those courses.
     */
    private static JsonObject shelfQuery(Call call) throws ApiError {
        JsonObject shelf = call.state.seeded("shelves", call.integer("shelf_id", 0));
        if (shelf == null) {
            throw new ApiError(ApiError.NOT_FOUND, "书架不存在");
        }
        JsonObject view = shelf.deepCopy();
        view.remove("course_ids");
        JsonArray courses = new JsonArray();
        JsonArray teachers = new JsonArray();
        Set<Integer> teacherIds = new HashSet<>();
        for (JsonElement id : StubState.array(shelf, "course_ids")) {
            JsonObject course = call.state.seeded("courses", id.getAsInt());
            if (course == null) {
                continue;
            }
            courses.add(CourseApi.courseView(course, call.userOrNull()));
            for (JsonElement teacher : StubState.array(course, "teacher_info")) {
                if (teacherIds.add(StubState.number(teacher.getAsJsonObject(), "id"))) {
                    teachers.add(teacher.deepCopy());
                }
            }
        }
        view.add("courses", courses);
        view.add("teachers", teachers);
        return reply("shelf", view);
    }

    /**
     * The courses with the asked ids (object_ids), or all courses when none are asked.
     */
    private static JsonObject courseLists(Call call) {
        Set<Integer> ids = new HashSet<>();
        for (JsonElement id : call.array("object_ids")) {
            ids.add(id.getAsInt());
        }
        JsonArray courses = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "courses")) {
            JsonObject course = element.getAsJsonObject();
            if (ids.isEmpty() || ids.contains(StubState.number(course, "id"))) {
                courses.add(CourseApi.courseView(course, call.userOrNull()));
            }
        }
        return reply("courses", courses);
    }

    /**
     * The VIP courses (is_vip_course) of the exam and test type, as course data.
     */
    private static JsonObject vipCourseList(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "courses")) {
            JsonObject course = element.getAsJsonObject();
            if (StubState.number(course, "is_vip_course") == 1 && MapApi.fits(course, call.str("exam"), call.str("test_type"))) {
                list.add(CourseApi.courseView(course, call.userOrNull()).get("course_data"));
            }
        }
        return reply("list", list);
    }

    /**
     * What a search word finds: the ids of the courses whose name holds it, and the short videos
     * and video groups whose name holds it, as search result rows (videos, video_groups, and both
     * in "video"). An empty word finds nothing.
     */
    private static JsonObject searchCourses(Call call) {
        String word = call.str("course_search_word").trim();
        JsonArray ids = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "courses")) {
            JsonObject course = element.getAsJsonObject();
            if (!word.isEmpty() && StubState.text(course, "name").contains(word)) {
                ids.add(StubState.number(course, "id"));
            }
        }
        JsonArray videos = videoRows(call, word, false);
        JsonArray groups = videoRows(call, word, true);
        JsonArray both = new JsonArray();
        both.addAll(videos);
        both.addAll(groups);
        JsonObject reply = reply("course_ids", ids);
        reply.add("videos", videos);
        reply.add("video_groups", groups);
        reply.add("video", both);
        return reply;
    }

    /**
     * A page (offset, size) of the short videos, or of the video groups, that the search word
     * finds.
     */
    private static JsonObject searchVideos(Call call, boolean groups) {
        JsonArray found = videoRows(call, call.str("search_word").trim(), groups);
        int offset = call.integer("offset", 0);
        int size = call.integer("size", 20);
        JsonArray page = new JsonArray();
        for (int i = offset; i < found.size() && i < offset + size; i++) {
            page.add(found.get(i));
        }
        return reply("all_video", page);
    }

    /**
     * The seeded short videos (searchType 1) or video groups (searchType 2) whose name holds the
     * word, as search result rows.
     */
    private static JsonArray videoRows(Call call, String word, boolean groups) {
        JsonArray found = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "video_groups")) {
            JsonObject group = element.getAsJsonObject();
            if (groups) {
                if (!word.isEmpty() && StubState.text(group, "name").contains(word)) {
                    JsonObject bean = new JsonObject();
                    bean.addProperty("id", StubState.number(group, "id"));
                    bean.addProperty("name", StubState.text(group, "name"));
                    bean.addProperty("icon_url", StubState.text(group, "cover_url"));
                    bean.addProperty("listed", StubState.number(group, "listed"));
                    JsonObject row = new JsonObject();
                    row.addProperty("searchType", 2);
                    row.add("videoGroups", bean);
                    found.add(row);
                }
                continue;
            }
            for (JsonElement video : StubState.array(group, "videos")) {
                if (!word.isEmpty() && StubState.text(video.getAsJsonObject(), "name").contains(word)) {
                    JsonObject bean = video.getAsJsonObject().deepCopy();
                    bean.addProperty("desc", StubState.text(group, "name"));
                    JsonObject row = new JsonObject();
                    row.addProperty("searchType", 1);
                    row.add("videos", bean);
                    found.add(row);
                }
            }
        }
        return found;
    }

    // ------------------------------------------------------------------ one course

    /**
     * A course's lessons (is_can_try 1: only those that can be tried).
     */
    private static JsonObject queryLessons(Call call) throws ApiError {
        JsonObject course = seededCourse(call);
        JsonArray all = CourseApi.courseView(course, call.userOrNull()).getAsJsonObject("course_data").getAsJsonArray("lessons");
        JsonArray lessons = new JsonArray();
        for (JsonElement lesson : all) {
            if (call.integer("is_can_try", 0) == 0 || StubState.number(lesson.getAsJsonObject(), "can_try") == 1) {
                lessons.add(lesson);
            }
        }
        JsonObject reply = reply("lessons", lessons);
        reply.add("lesson_folder_group", new JsonArray());
        reply.addProperty("user_course_try_count", 0);
        reply.addProperty("user_course_pdf_try_count", 0);
        return reply;
    }

    /**
     * Whether a comment is of the asked kind (comment_tag_type 1: all, 2: with images, 3: complaints).
     */
    private static boolean ofKind(JsonObject comment, int kind) {
        return kind == 2 ? StubState.array(comment, "image_urls").size() > 0
                : kind != 3 || StubState.number(comment, "is_complaint") == 1;
    }

    /**
     * A page of a course's comments of one kind: the next "size" after last_comment_id, newest
     * first.
     */
    private static JsonObject comments(Call call) throws ApiError {
        int courseId = StubState.number(seededCourse(call), "id");
        int kind = call.integer("comment_tag_type", 1);
        int after = call.integer("last_comment_id", 0);
        int size = call.integer("size", 10);
        JsonArray comments = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "course_comments")) {
            JsonObject comment = element.getAsJsonObject();
            if (StubState.number(comment, "course_id") == courseId && ofKind(comment, kind)
                    && (after == 0 || StubState.number(comment, "id") < after) && comments.size() < size) {
                comments.add(comment.deepCopy());
            }
        }
        return reply("comments", comments);
    }

    /**
     * How many comments a course has of each kind.
     */
    private static JsonObject commentCount(Call call) throws ApiError {
        int courseId = StubState.number(seededCourse(call), "id");
        int[] counts = new int[4];
        for (JsonElement element : StubState.array(call.state.seed, "course_comments")) {
            JsonObject comment = element.getAsJsonObject();
            for (int kind = 1; kind <= 3; kind++) {
                if (StubState.number(comment, "course_id") == courseId && ofKind(comment, kind)) {
                    counts[kind]++;
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("all_comment_count", counts[1]);
        reply.addProperty("has_image_comment_count", counts[2]);
        reply.addProperty("make_complaints_comment_count", counts[3]);
        return reply;
    }

    /**
     * A course's notices (seeded "course_messages"), newest first.
     */
    private static JsonObject courseMessages(Call call) throws ApiError {
        int courseId = StubState.number(seededCourse(call), "id");
        JsonArray messages = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "course_messages")) {
            if (StubState.number(element.getAsJsonObject(), "course_id") == courseId) {
                messages.add(element.deepCopy());
            }
        }
        return reply("messages", messages);
    }

    // ------------------------------------------------------------------ enrolling

    /**
     * The user's order with this id, or a 404.
     */
    private static JsonObject order(Call call, JsonObject user) throws ApiError {
        int orderId = call.integer("order_id", 0);
        for (JsonElement element : StubState.userArray(user, "orders")) {
            if (StubState.number(element.getAsJsonObject(), "id") == orderId) {
                return element.getAsJsonObject();
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "订单不存在");
    }

    /**
     * Makes an order for the course at its price. A free course is paid by the order itself and
     * joins the user's courses; a course the user has already fails.
     */
    private static JsonObject addCourse(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject course = seededCourse(call);
        JsonArray owned = StubState.userArray(user, "course_ids");
        if (owned.contains(course.get("id"))) {
            throw new ApiError(ApiError.BAD_REQUEST, "已拥有该课程");
        }
        JsonArray orders = StubState.userArray(user, "orders");
        int price = StubState.number(course, "price");
        JsonObject order = new JsonObject();
        order.addProperty("id", 5000 + orders.size() + 1);
        order.addProperty("object_id", StubState.number(course, "id"));
        order.addProperty("object_type", 1);
        order.addProperty("subject", StubState.text(course, "name"));
        order.addProperty("client_type", "app");
        order.addProperty("price", price);
        order.addProperty("original_price", price);
        order.addProperty("status", price == 0 ? 1 : 0);
        order.addProperty("create_time", StubState.now());
        order.addProperty("expire_time", StubState.now() + 7200);
        orders.add(order);
        if (price == 0) {
            owned.add(StubState.number(course, "id"));
        }
        JsonObject reply = reply("order", order.deepCopy());
        reply.addProperty("price", price);
        reply.addProperty("crystals", 0);
        reply.addProperty("is_add_free", price == 0);
        return reply;
    }

    /**
     * Pins courses of the user to the top of My courses (is_top 1, at set_top_time) or unpins them.
     */
    private static JsonObject setTopCourses(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject tops = StubState.userObject(user, "top_courses");
        for (JsonElement element : call.array("top_courses")) {
            JsonObject item = element.getAsJsonObject();
            String courseId = String.valueOf(StubState.number(item, "course_id"));
            if (StubState.number(item, "is_top") == 1) {
                tops.addProperty(courseId, item.get("set_top_time").getAsLong());
            } else {
                tops.remove(courseId);
            }
        }
        return new JsonObject();
    }

    /**
     * Takes courses out of the user's courses (and off the top).
     */
    private static JsonObject deleteCourses(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonArray owned = StubState.userArray(user, "course_ids");
        for (JsonElement id : call.array("course_ids")) {
            for (int i = owned.size() - 1; i >= 0; i--) {
                if (owned.get(i).getAsInt() == id.getAsInt()) {
                    owned.remove(i);
                }
            }
            StubState.userObject(user, "top_courses").remove(id.getAsString());
        }
        return new JsonObject();
    }

    /**
     * Charges an order with no payment channel: only an order with nothing left to pay passes.
     */
    private static JsonObject orderCharge(Call call) throws ApiError {
        JsonObject order = order(call, call.user());
        if (StubState.number(order, "status") != 1) {
            throw new ApiError(ApiError.BAD_REQUEST, "订单未支付");
        }
        return reply("order", order.deepCopy());
    }

    /**
     * Whether the order is paid (order_success), with the user's crystals.
     */
    private static JsonObject orderCheck(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject reply = reply("order", order(call, user).deepCopy());
        reply.addProperty("order_success", StubState.number(order(call, user), "status") == 1);
        reply.addProperty("crystals", StubState.number(user, "crystals"));
        return reply;
    }

    /**
     * The user's delivery addresses.
     */
    private static JsonObject myAddress(Call call) throws ApiError {
        return reply("express", StubState.userArray(call.user(), "express").deepCopy());
    }

    /**
     * Counts an ad being opened or closed (operation) by its viewer.
     */
    private static JsonObject adOperate(Call call) throws ApiError {
        if (call.state.seeded("ads", call.integer("ad_id", 0)) == null) {
            throw new ApiError(ApiError.NOT_FOUND, "广告不存在");
        }
        JsonObject user = call.userOrNull();
        if (user != null) {
            JsonObject counts = StubState.userObject(user, "ad_operations");
            String key = call.integer("ad_id", 0) + ":" + call.str("operation");
            counts.addProperty(key, StubState.number(counts, key) + 1);
        }
        return new JsonObject();
    }

    /**
     * A seeded voucher: what it is for (object_type) and which objects it applies to.
     */
    private static JsonObject voucherQuery(Call call) throws ApiError {
        JsonObject voucher = call.state.seeded("vouchers", call.integer("voucher_id", 0));
        if (voucher == null) {
            throw new ApiError(ApiError.NOT_FOUND, "优惠券不存在");
        }
        return reply("voucher_data", voucher.deepCopy());
    }

    // ------------------------------------------------------------------ agreement

    /**
     * The agreement text of a course's protocol, with the user's personal data filled in.
     */
    private static JsonObject protocolQuery(Call call) throws ApiError {
        JsonObject protocol = protocol(seededCourse(call), call.integer("protocol_id", 0));
        if (protocol == null) {
            throw new ApiError(ApiError.NOT_FOUND, "协议不存在");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("protocol_info", agreementText(call.user(), protocol));
        return reply;
    }

    /** The course's protocol (agreement class) with this id, or null. */
    static JsonObject protocol(JsonObject course, int protocolId) {
        for (JsonElement element : StubState.array(course, "protocol_data")) {
            if (StubState.number(element.getAsJsonObject(), "id") == protocolId) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The protocol's agreement text with the user's personal data filled in. */
    static String agreementText(JsonObject user, JsonObject protocol) {
        JsonObject person = StubState.userObject(user, "protocol_data");
        return StubState.text(protocol, "protocol_info")
                .replace("{name}", StubState.text(person, "name"))
                .replace("{id_card}", StubState.text(person, "id_card"));
    }

    private static JsonObject getProtocolData(Call call) throws ApiError {
        JsonObject person = StubState.userObject(call.user(), "protocol_data");
        return reply("protocol_data", person.size() == 0 ? null : person.deepCopy());
    }

    /**
     * Keeps the personal data of an agreement; name, ID card and phone are all needed.
     */
    private static JsonObject saveProtocolData(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonElement inputs = call.body.get("form_inputs");
        JsonObject form = inputs != null && inputs.isJsonObject() ? inputs.getAsJsonObject() : new JsonObject();
        for (String key : new String[] {"name", "id_card", "phone"}) {
            if (StubState.text(form, key).trim().isEmpty()) {
                throw new ApiError(ApiError.BAD_REQUEST, "请填写完整的个人信息");
            }
        }
        JsonObject person = form.deepCopy();
        person.addProperty("protocol_id", call.integer("protocol_id", 0));
        user.add("protocol_data", person);
        return new JsonObject();
    }
}
