/*
 * Stand-in for the app's real backend (not available here): one API path of it.
 */
package backendstub;

import com.google.gson.JsonObject;

/**
 * Computes the answer of one path from the call and the server state. The returned object holds
 * the fields of the app's response model; "status":"ok" is added when it is sent.
 */
interface Endpoint {
    JsonObject answer(Call call) throws ApiError;
}
