/*
 * Stand-in for the app's real backend (not available here): the customer service chat's account
 * (path of YQConfigApiService). The chat itself is the helpdesk SDK's stand-in, which can't sign in.
 */
package backendstub;

import com.google.gson.JsonObject;

import java.util.Map;

/** The helpdesk account of the user: hx_id from the user's encoded id, the password a fresh token. */
final class ServiceApi {

    private ServiceApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("user/get_hx_user", ServiceApi::hxUser);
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
