/*
 * Stand-in for the app's real backend (not available here): the customer service chat's account
 * and its work time (paths of YQConfigApiService). The chat itself is the helpdesk SDK's stand-in,
 * which signs it in.
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** The helpdesk account of the user: hx_id from the user's encoded id, the password a fresh token. */
final class ServiceApi {

    private ServiceApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("user/get_hx_user", ServiceApi::hxUser);
        routes.put("common/work_time", ServiceApi::workTime);
    }

    /**
     * The service's hours today from the seeded "work_time" (six slots: work on weekdays, at
     * weekends, rest, and the same three for the saving queues; each a label and "HH:mm" start and
     * end), as epoch seconds, with the server's time.
     */
    private static JsonObject workTime(Call call) {
        JsonArray slots = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "work_time")) {
            JsonObject seeded = element.getAsJsonObject();
            long start = StubState.todayStart() + minutes(StubState.text(seeded, "start")) * 60L;
            long end = StubState.todayStart() + minutes(StubState.text(seeded, "end")) * 60L;
            JsonObject slot = new JsonObject();
            slot.addProperty("label", StubState.text(seeded, "label"));
            slot.addProperty("start_time", start);
            slot.addProperty("end_time", end);
            slot.addProperty("work_start_time", start);
            slot.addProperty("work_end_time", end);
            slots.add(slot);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("server_ts", StubState.now());
        reply.add("work_time_list", slots);
        return reply;
    }

    private static long minutes(String clock) {
        String[] parts = clock.split(":");
        return Long.parseLong(parts[0]) * 60L + Long.parseLong(parts[1]);
    }

    private static JsonObject hxUser(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject hxUser = new JsonObject();
        hxUser.addProperty("hx_id", "hx_" + StubState.text(user, "encode_id"));
        hxUser.addProperty("hx_password", Long.toHexString(Double.doubleToLongBits(Math.random())));
        JsonObject reply = new JsonObject();
        reply.add("hx_user", hxUser);
        return reply;
    }
}
