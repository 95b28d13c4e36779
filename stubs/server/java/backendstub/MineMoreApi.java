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
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * Mine area endpoints beyond the tab's first screen. Per-user state lives in the user record's
 * "mine" object (never sent in a user object): "message_sms" ({sms_type: status}, 0 = on),
 * "deleted_message_ids", "push_registration_id", "push_tags".
 */
final class MineMoreApi {

    private MineMoreApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("user/get_message_sms", MineMoreApi::getMessageSms);
        routes.put("user/set_message_sms", MineMoreApi::setMessageSms);
        routes.put("user/update_password", MineMoreApi::updatePassword);
        routes.put("user/read_messages", call -> markMessages(call, StubState.userArray(call.user(), "read_message_ids")));
        routes.put("user/delete_messages", call -> markMessages(call, StubState.userArray(mine(call.user()), "deleted_message_ids")));
        routes.put("mob_push/add_reg", MineMoreApi::addPushReg);
        routes.put("mob_push/remove_reg", MineMoreApi::removePushReg);
        routes.put("mob_push/add_tags", call -> pushTags(call, true));
        routes.put("mob_push/remove_tags", call -> pushTags(call, false));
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

    // ------------------------------------------------------------------ background work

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
