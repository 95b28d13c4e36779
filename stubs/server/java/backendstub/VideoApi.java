/*
 * Stand-in for the app's real backend (not available here): the lesson player's part. A lesson's
 * classroom (the room the player joins), its PDFs and class notes, entering the classroom, the
 * watch log and watch time, the playing progress, lesson rates (one at a time or a batch kept
 * while offline), error feedback, QR code scans, and the recordings themselves, which the
 * Gensee site would serve (the player's site domain points here). Paths of YQCourseApiService and
 * YQBatchApiService.
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Map;

/**
 * Player endpoints. A lesson of a seeded course may carry "driver" (the player: "gensee"),
 * "live_id" (its room at the live service), "record_seconds" (the length of its recording) and
 * "notes" ({msg, time}: the class notes of the recording). Per user, the server keeps the uploaded
 * watch logs ("lesson_watch_logs"), the watched seconds per lesson ("lesson_watch_time"), the
 * progress per lesson ("lesson_progress"), the rates ("lesson_rates") and the scanned codes
 * ("scanned_codes").
 */
final class VideoApi {

    /** Recordings are sent as WAV: 8 kHz, 8 bits, mono. */
    private static final int SAMPLE_RATE = 8000;
    /** Beijing is 8 hours ahead of UTC; the live service counts its local time as UTC seconds. */
    private static final long BEIJING_OFFSET = 8 * 3600L;

    private VideoApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("course/classrooms", VideoApi::classroom);
        routes.put("course/classrooms2", VideoApi::classrooms2);
        routes.put("course/get_lesson_pdf", VideoApi::lessonPdf);
        routes.put("course/enter_classroom", VideoApi::lessonPdf);
        routes.put("course/notes", VideoApi::notes);
        routes.put("lesson/watch_log", VideoApi::watchLog);
        routes.put("lesson/watch_time", VideoApi::watchTime);
        routes.put("user/update_course_progress", VideoApi::updateProgress);
        routes.put("course/rate_classroom", VideoApi::rateClassroom);
        routes.put("course/batch_rate_classroom", VideoApi::batchRateClassroom);
        routes.put("course/feedback", VideoApi::feedback);
        routes.put("course/scan_qr", VideoApi::scanQr);
        routes.put("live/create_log", call -> new JsonObject());
        routes.put("product_ugc/get_ugc_status", VideoApi::ugcStatus);
        routes.put("video/get_video_by_groupid", VideoApi::seriesVideos);
        routes.put("video/get_video_extra_info", VideoApi::videoExtraInfo);
        routes.put("video/comments", VideoApi::videoComments);
        routes.put("video/single_comment", VideoApi::singleComment);
        routes.put("question/single_comment", VideoApi::questionSingleComment);
        routes.put("video/query", VideoApi::videoQuery);
        routes.put("video/submit_comment", VideoApi::submitComment);
        routes.put("video/like_comment", VideoApi::likeComment);
        routes.put("video/del_comment", VideoApi::deleteComment);
        routes.put("video/add_like_video", call -> markVideos(call, "light_likes", true));
        routes.put("video/cancel_like_video", call -> markVideos(call, "light_likes", false));
        routes.put("video/add_collect_video", call -> markVideos(call, "light_collects", true));
        routes.put("video/cancel_collect_video", call -> markVideos(call, "light_collects", false));
        routes.put("video/my_collect", VideoApi::myCollect);
        routes.put("video/add_follow_group", call -> followSeries(call, true));
        routes.put("video/cancel_follow_group", call -> followSeries(call, false));
        routes.put("video/submit_score", VideoApi::submitScore);
        routes.put("video/submit_exercise", VideoApi::submitExercise);
        routes.put("video/watch_log", VideoApi::videoWatchLog);
        routes.put("video/active_log", call -> new JsonObject());
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject course(Call call) throws ApiError {
        JsonObject course = call.state.seeded("courses", call.integer("course_id", 0));
        if (course == null) {
            throw new ApiError(ApiError.NOT_FOUND, "课程不存在");
        }
        return course;
    }

    private static JsonObject lesson(JsonObject course, int lessonId) throws ApiError {
        for (JsonElement element : StubState.array(course, "lessons")) {
            JsonObject lesson = element.getAsJsonObject();
            if (StubState.number(lesson, "id") == lessonId) {
                return lesson;
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "当前课件不存在");
    }

    /** The seeded lesson whose room has this live id, or null. */
    private static JsonObject lessonOfRoom(StubState state, String liveId) {
        for (JsonElement courseElement : StubState.array(state.seed, "courses")) {
            for (JsonElement element : StubState.array(courseElement.getAsJsonObject(), "lessons")) {
                JsonObject lesson = element.getAsJsonObject();
                if (!liveId.isEmpty() && liveId.equals(StubState.text(lesson, "live_id"))) {
                    return lesson;
                }
            }
        }
        return null;
    }

    /** The seeded light video whose recording has this id at the live service (its sdk_id), or null. */
    private static JsonObject lightVideoOfRoom(StubState state, String sdkId) {
        for (JsonElement series : StubState.array(state.seed, "video_groups")) {
            for (JsonElement element : StubState.array(series.getAsJsonObject(), "videos")) {
                JsonObject video = element.getAsJsonObject();
                if (!sdkId.isEmpty() && sdkId.equals(StubState.text(video, "sdk_id"))) {
                    return video;
                }
            }
        }
        return null;
    }

    private static long time(JsonObject lesson, String key) {
        return lesson.has(key) ? lesson.get(key).getAsLong() : 0L;
    }

    // ------------------------------------------------------------------ classroom

    /**
     * The classroom of a lesson (YQCourseClassroomModel): free and owned courses, and lessons open to
     * a try, have one. Its type is 0 while the lesson is on air (a live room) and 1 once it ended (its
     * recording); a lesson that has not begun is a no-play room.
     */
    private static JsonObject classroom(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject course = course(call);
        JsonObject reply = new JsonObject();
        reply.add("classroom", room(call, user, course, lesson(course, call.integer("lesson_id", 0))));
        reply.addProperty("user_course_try_count", 0);
        return reply;
    }

    /**
     * The classrooms of the lessons chosen for a download (YQCourseClassroomModel2), one group of one
     * room per lesson; a lesson with no recording yet (not ended) has error code 615: not downloadable.
     */
    private static JsonObject classrooms2(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject course = course(call);
        JsonArray groups = new JsonArray();
        for (JsonElement id : call.array("lesson_ids")) {
            JsonObject room = room(call, user, course, lesson(course, id.getAsInt()));
            if (StubState.number(room, "type") != 1) {
                room.addProperty("error_code", 615);
            }
            JsonArray group = new JsonArray();
            group.add(room);
            groups.add(group);
        }
        JsonObject reply = new JsonObject();
        reply.add("classrooms", groups);
        return reply;
    }

    private static JsonObject room(Call call, JsonObject user, JsonObject course, JsonObject lesson) throws ApiError {
        boolean free = StubState.number(course, "price") == 0;
        boolean owned = StubState.array(user, "course_ids").contains(course.get("id"));
        if (!free && !owned && StubState.number(lesson, "can_try") != 1) {
            throw new ApiError(403, "请先购买课程");
        }
        long now = StubState.now();
        int lessonId = StubState.number(lesson, "id");
        JsonObject room = new JsonObject();
        room.addProperty("id", lessonId);
        room.addProperty("room_id", String.valueOf(lessonId));
        room.addProperty("course_id", StubState.number(course, "id"));
        room.addProperty("lesson_id", lessonId);
        room.addProperty("live_id", StubState.text(lesson, "live_id"));
        room.addProperty("live_start_time", time(lesson, "start_time"));
        room.addProperty("client_code", "");
        room.addProperty("type", time(lesson, "end_time") < now ? 1 : 0);
        room.addProperty("isNoPlayLesson", time(lesson, "start_time") > now);
        room.addProperty("isTryWatch", call.integer("is_try_watch", 0));
        JsonObject progress = StubState.userObject(user, "lesson_progress").getAsJsonObject(String.valueOf(lessonId));
        room.addProperty("watchProgress", progress == null ? 0 : StubState.number(progress, "cur_time"));
        return room;
    }

    /**
     * A lesson's PDFs and whether the user rated it (YQEnterClassRoom); entering the classroom
     * answers the same.
     */
    private static JsonObject lessonPdf(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject lesson = lesson(course(call), call.integer("lesson_id", 0));
        JsonObject reply = new JsonObject();
        reply.add("lesson_pdf", StubState.array(lesson, "pdf_info").deepCopy());
        reply.addProperty("commented", rated(user, StubState.number(lesson, "id")));
        reply.addProperty("lesson_subscribe_count", 0);
        reply.addProperty("is_subscribe_lesson_pdf", false);
        return reply;
    }

    private static boolean rated(JsonObject user, int lessonId) {
        for (JsonElement element : StubState.userArray(user, "lesson_rates")) {
            if (StubState.number(element.getAsJsonObject(), "lesson_id") == lessonId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The class notes of a recording (record_id: its live id), in time order. A note's time is on
     * the live service's clock, Beijing time counted as UTC seconds: the lesson's start plus 8 hours
     * plus the note's "time" into the lesson.
     */
    private static JsonObject notes(Call call) throws ApiError {
        call.user();
        JsonObject lesson = lessonOfRoom(call.state, call.str("record_id"));
        JsonArray notes = new JsonArray();
        if (lesson != null) {
            for (JsonElement element : StubState.array(lesson, "notes")) {
                JsonObject note = element.getAsJsonObject().deepCopy();
                note.addProperty("time", time(lesson, "start_time") + BEIJING_OFFSET + StubState.number(note, "time"));
                notes.add(note);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("notes", notes);
        return reply;
    }

    /**
     * Whether the courses' lessons take comments beside the chat (ProductUgcConfig: status 1 is chat
     * only, 2 comments closed); a seeded course gives its "ugc_status", 1 when it has none.
     */
    private static JsonObject ugcStatus(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement id : call.array("object_ids")) {
            JsonObject course = call.state.seeded("courses", id.getAsInt());
            JsonObject item = new JsonObject();
            item.addProperty("object_id", id.getAsInt());
            item.addProperty("status", course != null && course.has("ugc_status") ? StubState.number(course, "ugc_status") : 1);
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply;
    }

    // ------------------------------------------------------------------ watching

    /** Keeps the uploaded watch logs (start, end, watched segments) of the user's sessions. */
    private static JsonObject watchLog(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonArray kept = StubState.userArray(user, "lesson_watch_logs");
        for (JsonElement element : call.array("logs")) {
            kept.add(element.deepCopy());
        }
        return new JsonObject();
    }

    /** Adds each log's watched seconds to the lesson's total ("lesson_watch_time", by lesson id). */
    private static JsonObject watchTime(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject totals = StubState.userObject(user, "lesson_watch_time");
        for (JsonElement element : call.array("logs")) {
            JsonObject log = element.getAsJsonObject();
            String lessonId = String.valueOf(StubState.number(log, "lesson_id"));
            long seconds = log.has("watch_length") ? log.get("watch_length").getAsLong() : 0L;
            long total = totals.has(lessonId) ? totals.get(lessonId).getAsLong() : 0L;
            totals.addProperty(lessonId, total + seconds);
        }
        return new JsonObject();
    }

    /** Where the user stopped in a lesson (cur_time, seconds) and whether it is finished. */
    private static JsonObject updateProgress(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject progress = new JsonObject();
        progress.addProperty("classroom_id", call.integer("classroom_id", 0));
        progress.addProperty("cur_time", call.integer("cur_time", 0));
        progress.addProperty("is_finished", call.bool("is_finished"));
        StubState.userObject(user, "lesson_progress").add(String.valueOf(call.integer("lesson_id", 0)), progress);
        return new JsonObject();
    }

    // ------------------------------------------------------------------ rates, feedback, scans

    /** A lesson rate: its teachers' stars and the comment; a lesson is rated once. */
    private static JsonObject rateClassroom(Call call) throws ApiError {
        keepRate(call.user(), call.body);
        return new JsonObject();
    }

    /** The rates kept while offline, sent together ("user_comments"). */
    private static JsonObject batchRateClassroom(Call call) throws ApiError {
        JsonObject user = call.user();
        for (JsonElement element : call.array("user_comments")) {
            keepRate(user, element.getAsJsonObject());
        }
        return new JsonObject();
    }

    private static void keepRate(JsonObject user, JsonObject rate) throws ApiError {
        int lessonId = StubState.number(rate, "lesson_id");
        if (lessonId == 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "请选择课程");
        }
        if (rated(user, lessonId)) {
            throw new ApiError(ApiError.BAD_REQUEST, "已经评价过了");
        }
        JsonObject kept = new JsonObject();
        for (String key : Arrays.asList("course_id", "lesson_id", "classroom_id", "comments", "is_live", "teacher_infos",
                "image_urls")) {
            if (rate.has(key)) {
                kept.add(key, rate.get(key).deepCopy());
            }
        }
        StubState.userArray(user, "lesson_rates").add(kept);
    }

    private static JsonObject feedback(Call call) throws ApiError {
        call.required("contents", "请填写反馈内容");
        call.user();
        return new JsonObject();
    }

    /**
     * A scanned QR code: a class code ("class:<course id>:<lesson id>") signs the user in to that
     * lesson on the computer; an article link (object type 1) is kept as is. Anything else is no
     * code of ours.
     */
    private static JsonObject scanQr(Call call) throws ApiError {
        JsonObject user = call.user();
        String code = call.required("code", "二维码无效");
        int objectType = call.integer("object_type", 0);
        if (objectType == 0) {
            String[] parts = code.split(":");
            if (parts.length != 3 || !"class".equals(parts[0])) {
                throw new ApiError(ApiError.BAD_REQUEST, "二维码无效");
            }
            JsonObject course = call.state.seeded("courses", Integer.parseInt(parts[1]));
            if (course == null) {
                throw new ApiError(ApiError.BAD_REQUEST, "二维码无效");
            }
            lesson(course, Integer.parseInt(parts[2]));
        }
        JsonObject scan = new JsonObject();
        scan.addProperty("code", code);
        scan.addProperty("object_type", objectType);
        scan.addProperty("time", StubState.now());
        StubState.userArray(user, "scanned_codes").add(scan);
        return new JsonObject();
    }

    // ------------------------------------------------------------------ light videos

    /**
     * The seeded series of light videos ("video_groups": a series of the Light-learn tab's short
     * videos, of a video tab, with its "videos"; each video has its recording's id at the live
     * service in "sdk_id", its practice "questions", its "handout" and its "comments").
     */
    private static JsonArray series(StubState state) {
        return StubState.array(state.seed, "video_groups");
    }

    /** The series a seeded light video belongs to, or null. */
    private static JsonObject seriesOf(StubState state, int videoId) {
        for (JsonElement element : series(state)) {
            for (JsonElement video : StubState.array(element.getAsJsonObject(), "videos")) {
                if (StubState.number(video.getAsJsonObject(), "id") == videoId) {
                    return element.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The seeded light video, or 404. */
    private static JsonObject lightVideo(Call call, int videoId) throws ApiError {
        JsonObject series = seriesOf(call.state, videoId);
        if (series != null) {
            for (JsonElement video : StubState.array(series, "videos")) {
                if (StubState.number(video.getAsJsonObject(), "id") == videoId) {
                    return video.getAsJsonObject();
                }
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "视频不存在");
    }

    private static boolean holds(JsonArray ids, int id) {
        for (JsonElement element : ids) {
            if (element.getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * A light video as the user sees it (YQVideoGroupBean): liked, collected, and its series
     * ("groups": id, name, icon, whether the user follows it).
     */
    static JsonObject lightVideoView(JsonObject user, JsonObject series, JsonObject video) {
        JsonObject view = video.deepCopy();
        for (String key : Arrays.asList("questions", "handout", "comments")) {
            view.remove(key);
        }
        int id = StubState.number(video, "id");
        view.addProperty("liked", user != null && holds(StubState.array(user, "light_likes"), id) ? 1 : 0);
        view.addProperty("collected", user != null && holds(StubState.array(user, "light_collects"), id) ? 1 : 0);
        JsonObject group = new JsonObject();
        int seriesId = StubState.number(series, "id");
        group.addProperty("id", seriesId);
        group.addProperty("name", StubState.text(series, "name"));
        group.addProperty("icon_url", StubState.text(series, "icon_url"));
        group.addProperty("listed", StubState.number(series, "listed"));
        group.addProperty("concerned", user != null && holds(StubState.array(user, "light_follows"), seriesId) ? 1 : 0);
        JsonArray groups = new JsonArray();
        groups.add(group);
        view.add("groups", groups);
        return view;
    }

    /** A series as the user sees it, with its videos as the user sees them. */
    static JsonObject seriesView(JsonObject user, JsonObject series) {
        JsonObject view = series.deepCopy();
        view.remove("tab_id");
        JsonArray videos = new JsonArray();
        for (JsonElement video : StubState.array(series, "videos")) {
            videos.add(lightVideoView(user, series, video.getAsJsonObject()));
        }
        view.add("videos", videos);
        view.addProperty("concerned", user != null && holds(StubState.array(user, "light_follows"),
                StubState.number(series, "id")) ? 1 : 0);
        return view;
    }

    /** A light video (video_id) as the user sees it, with its series, as a comment on it opens it. */
    private static JsonObject videoQuery(Call call) throws ApiError {
        int id = call.integer("video_id", 0);
        JsonObject video = lightVideo(call, id);
        JsonObject reply = new JsonObject();
        reply.add("video", lightVideoView(call.user(), seriesOf(call.state, id), video));
        return reply;
    }

    /** The videos of a series (group_id), in their seeded order, and the series itself. */
    private static JsonObject seriesVideos(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject series = call.state.seeded("video_groups", call.integer("group_id", 0));
        if (series == null) {
            throw new ApiError(ApiError.NOT_FOUND, "该系列已下架");
        }
        JsonObject view = seriesView(user, series);
        JsonObject reply = new JsonObject();
        reply.add("videos", view.remove("videos"));
        JsonArray groups = new JsonArray();
        groups.add(view);
        reply.add("video_groups", groups);
        return reply;
    }

    /**
     * A video's practice and handout (video_extra_info): its questions, whether the user rated it,
     * and the user's last practice ({correct_count, create_time, question_results}).
     */
    private static JsonObject videoExtraInfo(Call call) throws ApiError {
        JsonObject user = call.user();
        int videoId = call.integer("video_id", 0);
        JsonObject video = lightVideo(call, videoId);
        JsonObject info = new JsonObject();
        info.addProperty("has_submit_score", StubState.userObject(user, "light_scores").has(String.valueOf(videoId)) ? 1 : 0);
        info.add("questions", StubState.array(video, "questions").deepCopy());
        if (video.has("handout")) {
            info.add("handout", video.get("handout").deepCopy());
        }
        JsonObject last = StubState.userObject(user, "light_exercises").getAsJsonObject(String.valueOf(videoId));
        if (last != null) {
            info.add("last_answer", last.deepCopy());
        }
        JsonObject reply = new JsonObject();
        reply.add("video_extra_info", info);
        return reply;
    }

    /** A comment as the app reads it (YQComments.CommentsBean), with whether the user liked it. */
    private static JsonObject commentView(JsonObject user, JsonObject comment) {
        return commentView(user, comment, "likes");
    }

    /**
     * A comment as the app reads it (YQComments.CommentsBean): whether the user liked it, its likes (the seeded count
     * under likesKey and the users' likes) and its replies.
     */
    static JsonObject commentView(JsonObject user, JsonObject comment, String likesKey) {
        JsonObject view = comment.deepCopy();
        view.remove("liked_by");
        view.addProperty("is_like", user != null && holds(StubState.array(comment, "liked_by"),
                user.get("id").getAsInt()) ? 1 : 0);
        view.addProperty("like_count", StubState.array(comment, "liked_by").size() + StubState.number(comment, likesKey));
        JsonArray replies = new JsonArray();
        for (JsonElement element : StubState.array(comment, "replys")) {
            replies.add(commentView(user, element.getAsJsonObject(), likesKey));
        }
        view.add("replys", replies);
        view.addProperty("reply_count", replies.size());
        return view;
    }

    /** One page (offset, size) of a video's comments, newest first, each with its replies. */
    private static JsonObject videoComments(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject video = lightVideo(call, call.integer("video_id", 0));
        JsonArray comments = StubState.array(video, "comments");
        int offset = Math.max(call.integer("offset", 0), 0);
        int size = call.integer("size", 20);
        JsonArray page = new JsonArray();
        for (int i = comments.size() - 1 - offset; i >= 0 && page.size() < size; i--) {
            page.add(commentView(user, comments.get(i).getAsJsonObject()));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "ok");
        reply.add("comments", page);
        return reply;
    }

    /** The comment (or reply) with this id under any seeded video, or null. */
    private static JsonObject findComment(StubState state, int commentId) {
        for (JsonElement seriesElement : series(state)) {
            for (JsonElement video : StubState.array(seriesElement.getAsJsonObject(), "videos")) {
                JsonObject comment = findComment(StubState.array(video.getAsJsonObject(), "comments"), commentId);
                if (comment != null) {
                    return comment;
                }
            }
        }
        return null;
    }

    /** The comment with this id among these comments or their replies ("replys"), or null. */
    static JsonObject findComment(JsonArray comments, int commentId) {
        for (JsonElement element : comments) {
            JsonObject comment = element.getAsJsonObject();
            if (StubState.number(comment, "comment_id") == commentId) {
                return comment;
            }
            for (JsonElement reply : StubState.array(comment, "replys")) {
                if (StubState.number(reply.getAsJsonObject(), "comment_id") == commentId) {
                    return reply.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject comment(Call call) throws ApiError {
        JsonObject comment = findComment(call.state, call.integer("comment_id", 0));
        if (comment == null) {
            throw new ApiError(ApiError.NOT_FOUND, "该评论已删除");
        }
        return comment;
    }

    /** A comment with its replies, as a message about it opens it ({"comment": [the comment]}). */
    private static JsonObject singleComment(Call call) throws ApiError {
        JsonArray comments = new JsonArray();
        comments.add(commentView(call.user(), comment(call)));
        JsonObject reply = new JsonObject();
        reply.add("comment", comments);
        return reply;
    }

    /**
     * A comment by its id, as a notice about it checks it before opening it: a question's comment
     * (the seeded map_comments, the user's exam_comments) or, as notices of comment source 2 ask
     * the question module too, a light video's comment.
     */
    private static JsonObject questionSingleComment(Call call) throws ApiError {
        int id = call.integer("comment_id", 0);
        JsonArray all = new JsonArray();
        all.addAll(StubState.array(call.state.seed, "map_comments"));
        all.addAll(StubState.array(call.userOrNull(), "exam_comments"));
        for (JsonElement element : all) {
            if (StubState.number(element.getAsJsonObject(), "comment_id") == id) {
                JsonArray comments = new JsonArray();
                comments.add(element.deepCopy());
                JsonObject reply = new JsonObject();
                reply.add("comment", comments);
                return reply;
            }
        }
        return singleComment(call);
    }

    /**
     * A new comment on a video, or (with comment_id) a reply to a comment or to a reply: replies are
     * kept under the comment they belong to (comment_root_id, else the comment replied to). Answers the
     * new comment ({"comment": ...}).
     */
    private static JsonObject submitComment(Call call) throws ApiError {
        JsonObject user = call.user();
        String text = call.required("comment", "请输入评论内容");
        int videoId = call.integer("video_id", 0);
        JsonObject video = lightVideo(call, videoId);
        JsonObject comment = new JsonObject();
        int id = 700000 + call.state.countReport("video/submit_comment");
        comment.addProperty("comment_id", id);
        comment.addProperty("comment", text);
        comment.addProperty("comment_time", StubState.now());
        comment.addProperty("video_id", videoId);
        JsonObject author = new JsonObject();
        author.addProperty("user_id", user.get("id").getAsInt());
        author.addProperty("name", StubState.text(user, "username"));
        author.addProperty("photo", StubState.text(user, "photo_url"));
        comment.add("user", author);
        if (call.has("comment_id")) {
            JsonObject repliedTo = comment(call);
            int rootId = call.integer("comment_root_id", StubState.number(repliedTo, "comment_id"));
            JsonObject root = findComment(call.state, rootId);
            if (root == null) {
                throw new ApiError(ApiError.NOT_FOUND, "该评论已删除");
            }
            comment.addProperty("parent_id", StubState.number(repliedTo, "comment_id"));
            comment.addProperty("comment_root_id", StubState.number(root, "comment_id"));
            StubState.userArray(root, "replys").add(comment);
        } else {
            StubState.userArray(video, "comments").add(comment);
        }
        JsonObject reply = new JsonObject();
        reply.add("comment", commentView(user, comment));
        return reply;
    }

    /** Deletes the user's own comment (with its replies) or reply; another's is refused. */
    private static JsonObject deleteComment(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject comment = comment(call);
        if (StubState.number(comment.getAsJsonObject("user"), "user_id") != user.get("id").getAsInt()) {
            throw new ApiError(ApiError.BAD_REQUEST, "只能删除自己的评论");
        }
        for (JsonElement seriesElement : series(call.state)) {
            for (JsonElement video : StubState.array(seriesElement.getAsJsonObject(), "videos")) {
                JsonArray comments = StubState.array(video.getAsJsonObject(), "comments");
                comments.remove(comment);
                for (JsonElement element : comments) {
                    StubState.array(element.getAsJsonObject(), "replys").remove(comment);
                }
            }
        }
        return new JsonObject();
    }

    /** Likes (is_like 1) or unlikes a comment or a reply. */
    private static JsonObject likeComment(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonArray likedBy = StubState.userArray(comment(call), "liked_by");
        JsonElement id = user.get("id");
        likedBy.remove(id);
        if (call.integer("is_like", 0) == 1) {
            likedBy.add(id);
        }
        return new JsonObject();
    }

    /** Adds the videos (video_ids) to, or takes them from, the user's likes or collection. */
    private static JsonObject markVideos(Call call, String key, boolean add) throws ApiError {
        JsonArray kept = StubState.userArray(call.user(), key);
        for (JsonElement element : call.array("video_ids")) {
            lightVideo(call, element.getAsInt());
            kept.remove(element);
            if (add) {
                kept.add(element.deepCopy());
            }
        }
        return new JsonObject();
    }

    /** The user's collected light videos (light_collects), a page (page, from 0) of 20. */
    private static JsonObject myCollect(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonArray kept = StubState.userArray(user, "light_collects");
        JsonArray videos = new JsonArray();
        int from = call.integer("page", 0) * 20;
        for (int i = from; i < Math.min(from + 20, kept.size()); i++) {
            int id = kept.get(i).getAsInt();
            videos.add(lightVideoView(user, seriesOf(call.state, id), lightVideo(call, id)));
        }
        JsonObject reply = new JsonObject();
        reply.add("collect_video", videos);
        return reply;
    }

    /** Follows the series (group_ids), or stops following them. */
    private static JsonObject followSeries(Call call, boolean follow) throws ApiError {
        JsonArray kept = StubState.userArray(call.user(), "light_follows");
        for (JsonElement element : call.array("group_ids")) {
            kept.remove(element);
            if (follow) {
                kept.add(element.deepCopy());
            }
        }
        return new JsonObject();
    }

    /** The user's stars for a video (1 to 5), once. */
    private static JsonObject submitScore(Call call) throws ApiError {
        JsonObject scores = StubState.userObject(call.user(), "light_scores");
        int videoId = call.integer("video_id", 0);
        lightVideo(call, videoId);
        int score = call.integer("score", 0);
        if (score < 1 || score > 5) {
            throw new ApiError(ApiError.BAD_REQUEST, "请选择评分");
        }
        scores.addProperty(String.valueOf(videoId), score);
        return new JsonObject();
    }

    /**
     * The user's answers to a video's practice ("data": {id, answer, correct, elapsed_time}); kept as
     * the last practice, shown when the practice opens again.
     */
    private static JsonObject submitExercise(Call call) throws ApiError {
        JsonObject user = call.user();
        int videoId = call.integer("video_id", 0);
        JsonObject video = lightVideo(call, videoId);
        JsonArray answers = call.array("data");
        if (answers.size() == 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "请作答");
        }
        int correct = 0;
        for (JsonElement element : answers) {
            correct += StubState.number(element.getAsJsonObject(), "correct") == 1 ? 1 : 0;
        }
        JsonObject last = new JsonObject();
        last.addProperty("correct_count", correct);
        last.addProperty("create_time", StubState.now() * 1000L);
        last.add("question_results", answers.deepCopy());
        last.add("questions", StubState.array(video, "questions").deepCopy());
        StubState.userObject(user, "light_exercises").add(String.valueOf(videoId), last);
        return new JsonObject();
    }

    /** Keeps the uploaded watch logs of light videos ("light_watch_logs"). */
    private static JsonObject videoWatchLog(Call call) throws ApiError {
        JsonArray kept = StubState.userArray(call.user(), "light_watch_logs");
        for (JsonElement element : call.array("logs")) {
            kept.add(element.deepCopy());
        }
        return new JsonObject();
    }

    // ------------------------------------------------------------------ recordings

    /**
     * GET gensee/vod/{live id}: the recording of a lesson that ended, as the live service's site
     * serves it: a WAV file as long as the lesson's "record_seconds" (silence, as no sound was
     * recorded here); with "?detail" its details instead ({"start_time": the lesson's start, epoch
     * milliseconds, "duration": milliseconds, "storage": its size in bytes}). 404 for a room that has no recording.
     */
    static void serveRecording(HttpExchange exchange, StubState state) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String liveId = path.substring(path.lastIndexOf('/') + 1);
        boolean detail = "detail".equals(exchange.getRequestURI().getQuery());
        byte[] body = null;
        synchronized (state) {
            JsonObject lesson = lessonOfRoom(state, liveId);
            JsonObject video = lesson == null ? lightVideoOfRoom(state, liveId) : null;
            if (video != null) {
                // a light video: recorded once, as long as its duration
                lesson = new JsonObject();
                lesson.addProperty("start_time", time(video, "listed_time"));
                lesson.addProperty("end_time", time(video, "listed_time"));
                lesson.addProperty("record_seconds", StubState.number(video, "duration"));
            }
            if (lesson != null && time(lesson, "end_time") < StubState.now()) {
                int seconds = StubState.number(lesson, "record_seconds");
                if (detail) {
                    JsonObject info = new JsonObject();
                    info.addProperty("start_time", time(lesson, "start_time") * 1000L);
                    info.addProperty("duration", seconds * 1000L);
                    info.addProperty("storage", 44L + seconds * SAMPLE_RATE);
                    body = info.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
                } else {
                    body = silence(seconds);
                }
            }
        }
        try {
            if (body == null || !"GET".equalsIgnoreCase(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", detail ? "application/json" : "audio/wav");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            System.out.println("[backend-stub] GET gensee/vod/" + liveId + (detail ? "?detail" : "") + " -> "
                    + (body == null ? 404 : 200));
            System.out.flush();
            exchange.close();
        }
    }

    private static byte[] silence(int seconds) {
        int dataSize = seconds * SAMPLE_RATE;
        ByteBuffer wav = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE).putShort((short) 1).putShort((short) 8);
        wav.put("data".getBytes()).putInt(dataSize);
        byte[] bytes = wav.array();
        Arrays.fill(bytes, 44, bytes.length, (byte) 0x80);
        return bytes;
    }
}
