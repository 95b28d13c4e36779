/*
 * Stand-in for the app's real backend (not available here): one decrypted API call, with the
 * fields the app's YQRequestEncryptInterceptor adds (token, app_version, client_type,
 * api_version, device_type) next to the endpoint's own fields.
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Typed access to the request fields, and the session the token names.
 */
final class Call {

    final String path;
    final JsonObject body;
    final String remoteAddress;
    final StubState state;

    Call(String path, JsonObject body, String remoteAddress, StubState state) {
        this.path = path;
        this.body = body;
        this.remoteAddress = remoteAddress;
        this.state = state;
    }

    boolean has(String key) {
        JsonElement value = body.get(key);
        return value != null && !value.isJsonNull();
    }

    /**
     * The field as text, or "" when absent or null.
     */
    String str(String key) {
        JsonElement value = body.get(key);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /**
     * The field as text; fails with 400 and the given message when it is absent or empty.
     */
    String required(String key, String message) throws ApiError {
        String value = str(key).trim();
        if (value.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, message);
        }
        return value;
    }

    int integer(String key, int fallback) {
        try {
            JsonElement value = body.get(key);
            return value == null || value.isJsonNull() ? fallback : value.getAsInt();
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    boolean bool(String key) {
        try {
            JsonElement value = body.get(key);
            return value != null && !value.isJsonNull() && value.getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }

    JsonArray array(String key) {
        JsonElement value = body.get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    String token() {
        return str("token");
    }

    /**
     * The user (account or device visitor) the token names, or null.
     */
    JsonObject userOrNull() {
        return state.userForToken(token());
    }

    /**
     * The user the token names; fails with 601 when there is none.
     */
    JsonObject user() throws ApiError {
        JsonObject user = userOrNull();
        if (user == null) {
            throw new ApiError(ApiError.SESSION_INVALID, "登录已失效，请重新登录");
        }
        return user;
    }
}
