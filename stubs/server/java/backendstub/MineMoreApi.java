/*
 * Stand-in for the app's real backend (not available here): the mine area's further screens:
 * settings (marketing SMS), profile, help and feedback, notices, assessment, mock exam contests,
 * customer service and the background reports (paths of YQUserApiService, YQActivityApiService,
 * YQMessageApiService, YQConfigApiService and the event-tracking host).
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Mine area endpoints beyond the tab's first screen. Per-user state lives in the user record's
 * "mine" object (never sent in a user object): "message_sms" ({sms_type: status}, 0 = on),
 * "deleted_message_ids", "feedback" (sent feedback, newest first), "push_registration_id", "push_tags",
 * "app_notifications" (the study reminders' switches).
 */
final class MineMoreApi {

    private MineMoreApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("user/get_message_sms", MineMoreApi::getMessageSms);
        routes.put("user/set_message_sms", MineMoreApi::setMessageSms);
        routes.put("user/update_password", MineMoreApi::updatePassword);
        routes.put("user/update", MineMoreApi::updateUser);
        routes.put("user/save_user_extend", MineMoreApi::saveExtend);
        routes.put("user/instructions", MineMoreApi::instructions);
        routes.put("user/instructions_detail", MineMoreApi::instructionDetail);
        routes.put("user/send_feedback", MineMoreApi::sendFeedback);
        routes.put("user/my_feedback", MineMoreApi::myFeedback);
        routes.put("user/read_messages", call -> markMessages(call, StubState.userArray(call.user(), "read_message_ids")));
        routes.put("user/delete_messages", call -> markMessages(call, StubState.userArray(mine(call.user()), "deleted_message_ids")));
        routes.put("mob_push/add_reg", MineMoreApi::addPushReg);
        routes.put("mob_push/remove_reg", MineMoreApi::removePushReg);
        routes.put("mob_push/add_tags", call -> pushTags(call, true));
        routes.put("mob_push/remove_tags", call -> pushTags(call, false));
        routes.put("common/set_app_notification_status", MineMoreApi::setNotificationStatus);
    }

    /**
     * The user's state kept by these endpoints.
     */
    static JsonObject mine(JsonObject user) {
        return StubState.userObject(user, "mine");
    }

    // ------------------------------------------------------------------ settings

    /**
     * Changes the password after checking the old one (603 when it is wrong).
     */
    private static JsonObject updatePassword(Call call) throws ApiError {
        JsonObject user = call.user();
        if (!StubState.text(user, "password").equals(call.str("old_password"))) {
            throw new ApiError(ApiError.WRONG_PASSWORD, "原密码错误");
        }
        user.addProperty("password", call.required("password", "请输入新密码"));
        return new JsonObject();
    }

    // ------------------------------------------------------------------ profile

    /** The gender letter the app sends for male (its string letter_m); any other letter is female. */
    private static final String LETTER_MALE = "M";

    /**
     * Changes the nickname and/or gender; a request with neither (an empty nickname) is refused.
     */
    private static JsonObject updateUser(Call call) throws ApiError {
        JsonObject user = call.user();
        if (!call.has("username") && !call.has("gender")) {
            throw new ApiError(ApiError.BAD_REQUEST, "请输入昵称");
        }
        if (call.has("username")) {
            user.addProperty("username", call.str("username"));
        }
        if (call.has("gender")) {
            user.addProperty("gender", call.str("gender").equals(LETTER_MALE) ? 1 : 0);
        }
        return new JsonObject();
    }

    /**
     * Saves the given fields of the user's extend object (college, major ...).
     */
    private static JsonObject saveExtend(Call call) throws ApiError {
        JsonObject extend = StubState.extend(call.user());
        for (Map.Entry<String, JsonElement> field : call.body.getAsJsonObject("extend").entrySet()) {
            extend.add(field.getKey(), field.getValue().deepCopy());
        }
        return new JsonObject();
    }

    /**
     * The user's marketing SMS kinds with their status; a kind never set is on (0).
     */
    private static JsonObject getMessageSms(Call call) throws ApiError {
        JsonObject states = StubState.userObject(mine(call.user()), "message_sms");
        JsonArray list = new JsonArray();
        for (JsonElement type : StubState.array(call.state.seed, "marketing_sms_types")) {
            JsonObject item = new JsonObject();
            item.addProperty("sms_type", type.getAsInt());
            item.addProperty("status", states.has(type.getAsString()) ? states.get(type.getAsString()).getAsInt() : 0);
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("msg_list", list);
        return reply;
    }

    private static JsonObject setMessageSms(Call call) throws ApiError {
        int status = call.integer("status", -1);
        int type = call.integer("sms_type", -1);
        if ((status != 0 && status != 1) || !StubState.array(call.state.seed, "marketing_sms_types").contains(new JsonPrimitive(type))) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数错误");
        }
        StubState.userObject(mine(call.user()), "message_sms").addProperty(String.valueOf(type), status);
        return new JsonObject();
    }

    // ------------------------------------------------------------------ help and feedback

    /**
     * The seeded help-centre questions, in their sort order.
     */
    private static JsonObject instructions(Call call) {
        JsonObject reply = new JsonObject();
        reply.add("app_instructions", StubState.array(call.state.seed, "help_instructions").deepCopy());
        return reply;
    }

    private static JsonObject instructionDetail(Call call) throws ApiError {
        int id = call.integer("instruction_id", 0);
        for (JsonElement element : StubState.array(call.state.seed, "help_instructions")) {
            if (StubState.number(element.getAsJsonObject(), "id") == id) {
                JsonObject reply = new JsonObject();
                reply.add("instructions", element.deepCopy());
                return reply;
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "问题不存在");
    }

    /**
     * Keeps a feedback (text of at least 3 characters) with its log files (attachments, extra_attachments) for the
     * user's records and answers its id.
     */
    private static JsonObject sendFeedback(Call call) throws ApiError {
        String text = call.required("feedback", "请填写反馈内容");
        if (text.trim().length() < 3) {
            throw new ApiError(ApiError.BAD_REQUEST, "反馈内容太短");
        }
        JsonArray feedback = StubState.userArray(mine(call.user()), "feedback");
        JsonObject entry = new JsonObject();
        entry.addProperty("id", feedback.size() + 1);
        entry.addProperty("feedback", text);
        entry.addProperty("type", call.str("type"));
        entry.addProperty("tag", call.str("tag"));
        entry.add("attachments", call.array("attachments"));
        entry.add("extra_attachments", call.array("extra_attachments"));
        entry.addProperty("is_reply", 0);
        entry.addProperty("is_read", 0);
        JsonArray newestFirst = new JsonArray();
        newestFirst.add(entry);
        newestFirst.addAll(feedback);
        mine(call.user()).add("feedback", newestFirst);
        JsonObject reply = new JsonObject();
        reply.addProperty("feedback_id", entry.get("id").getAsInt());
        return reply;
    }

    private static JsonObject myFeedback(Call call) throws ApiError {
        JsonObject reply = new JsonObject();
        reply.add("feedback", StubState.userArray(mine(call.user()), "feedback").deepCopy());
        return reply;
    }

    // ------------------------------------------------------------------ notices

    /**
     * Adds the given message ids to the user's read (or deleted) ids, once each; user/messages
     * leaves deleted ones out.
     */
    private static JsonObject markMessages(Call call, JsonArray ids) throws ApiError {
        for (JsonElement id : call.array("message_ids")) {
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        return new JsonObject();
    }

    // ------------------------------------------------------------------ web pages

    /**
     * The site's pages the stand-in serves (GET, plain HTML): qbweb/survey, qbweb/newcomer, qbweb/notice/<id> and
     * qbweb/feedback/index-new.php.
     */
    static final String PAGES = "qbweb/";

    static boolean servesPage(String route) {
        return route.startsWith(PAGES);
    }

    /**
     * The page for the user whose token the query holds (17_token): the survey waiting for the
     * user, or the newcomer page, which lists the novice courses of the user's exam, each linking
     * to its course in the app, and the novice vouchers; or the feedback the user sent, newest first (the app puts
     * the user's id in 17_token there); null when there is no such page.
     */
    static byte[] page(StubState state, String route, String query) {
        JsonObject user = state.userForToken(queryValue(query, "17_token"));
        StringBuilder body = new StringBuilder();
        String title;
        if (route.equals(PAGES + "survey") && user != null && MineApi.waitingSurvey(state, user) != null) {
            title = StubState.text(MineApi.waitingSurvey(state, user), "title");
        } else if (route.equals(PAGES + "newcomer")) {
            title = "新人福利";
            JsonObject extend = user == null ? new JsonObject() : StubState.extend(user);
            for (JsonElement element : StubState.array(state.seed, "courses")) {
                JsonObject course = element.getAsJsonObject();
                if (StubState.number(course, "novice") == 1
                        && MapApi.fits(course, StubState.text(extend, "exam"), StubState.text(extend, "test_type"))) {
                    body.append("<a href=\"?t=course&course_id=").append(StubState.number(course, "id")).append("\">")
                            .append(StubState.text(course, "name")).append("</a>\n");
                }
            }
            for (JsonElement voucher : StubState.array(state.seed, "vouchers")) {
                if (StubState.number(voucher.getAsJsonObject(), "novice") == 1) {
                    body.append("<p>").append(StubState.text(voucher.getAsJsonObject(), "name")).append("</p>\n");
                }
            }
        } else if (route.equals(PAGES + "feedback/index-new.php")) {
            title = "您的反馈";
            JsonObject sender = state.userById(Integer.parseInt("0" + String.valueOf(queryValue(query, "17_token")).replaceAll("\\D", "")));
            for (JsonElement sent : sender == null ? new JsonArray() : StubState.userArray(mine(sender), "feedback")) {
                body.append("<p>").append((StubState.text(sent.getAsJsonObject(), "type") + " "
                        + StubState.text(sent.getAsJsonObject(), "tag")).trim()).append(": ")
                        .append(StubState.text(sent.getAsJsonObject(), "feedback")).append("</p>\n");
            }
        } else if (route.startsWith(PAGES + "notice/") && notice(state, route) != null) {
            // a notice's page: its title and its text
            title = StubState.text(notice(state, route), "title");
            body.append("<p>").append(StubState.text(notice(state, route), "text")).append("</p>\n");
        } else {
            return null;
        }
        return ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>\n" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    /** The seeded message whose page qbweb/notice/<id> is; null when none has that id. */
    private static JsonObject notice(StubState state, String route) {
        for (JsonElement message : StubState.array(state.seed, "messages")) {
            if (route.equals(PAGES + "notice/" + StubState.number(message.getAsJsonObject(), "id"))) {
                return message.getAsJsonObject();
            }
        }
        return null;
    }

    private static String queryValue(String query, String key) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1);
            }
        }
        return null;
    }

    /** Sends the seeded ads' links and notices' contents to the site's pages as addresses on the stand-in (once, at start). */
    static void resolvePageLinks(StubState state, String baseUrl) {
        for (JsonElement ad : StubState.array(state.seed, "ads")) {
            if (StubState.text(ad.getAsJsonObject(), "link").startsWith(PAGES)) {
                ad.getAsJsonObject().addProperty("link", baseUrl + StubState.text(ad.getAsJsonObject(), "link"));
            }
        }
        for (JsonElement message : StubState.array(state.seed, "messages")) {
            if (StubState.text(message.getAsJsonObject(), "content").startsWith(PAGES)) {
                message.getAsJsonObject().addProperty("content", baseUrl + StubState.text(message.getAsJsonObject(), "content"));
            }
        }
    }

    // ------------------------------------------------------------------ background work

    /** The event-tracking host's path: plain JSON events, the event token as Authorization. */
    static final String EVENTS = "event-tracking/kafka";

    /**
     * Keeps the events of a tracking post (one event, or {"logs": [...]}, the queued ones sent
     * later) when its token is one the stand-in issued; answers how many it took.
     */
    static JsonObject trackEvents(StubState state, String token, String body) throws ApiError {
        if (token == null || !state.issuedEventToken(token)) {
            throw new ApiError(401, "event token invalid");
        }
        JsonObject post = JsonParser.parseString(body).getAsJsonObject();
        JsonArray events = new JsonArray();
        if (post.has("logs")) {
            events.addAll(post.getAsJsonArray("logs"));
        } else {
            events.add(post);
        }
        state.trackedEvents.addAll(events);
        JsonObject reply = new JsonObject();
        reply.addProperty("received", events.size());
        return reply;
    }

    /**
     * Keeps the device's push registration id on the user; is_update false, so the app sets up no
     * alias of its own ("tags" is the JSON text of the user's tags).
     */
    private static JsonObject addPushReg(Call call) throws ApiError {
        JsonObject user = call.user();
        mine(user).addProperty("push_registration_id", call.str("registration_id"));
        JsonObject reply = new JsonObject();
        reply.addProperty("is_update", false);
        reply.addProperty("tags", StubState.userArray(mine(user), "push_tags").toString());
        return reply;
    }

    private static JsonObject removePushReg(Call call) throws ApiError {
        mine(call.user()).remove("push_registration_id");
        return new JsonObject();
    }

    /**
     * Keeps whether the app reminds the user of a study schedule (target_id: status, 1 on, 0 off).
     */
    private static JsonObject setNotificationStatus(Call call) throws ApiError {
        StubState.userObject(mine(call.user()), "app_notifications").addProperty(call.str("target_id"), call.str("status"));
        return new JsonObject();
    }

    /**
     * Adds or removes the given push tags of the user (kept once each).
     */
    private static JsonObject pushTags(Call call, boolean add) throws ApiError {
        JsonArray tags = StubState.userArray(mine(call.user()), "push_tags");
        for (JsonElement tag : call.array("tags")) {
            tags.remove(tag);
            if (add) {
                tags.add(tag);
            }
        }
        return new JsonObject();
    }
}
