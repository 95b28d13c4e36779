package com.zalravia.download;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP calls with a JSON body and the event-tracking token as Authorization. Run it off
 * the main thread.
 */
public class HttpClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private HttpClient() {
    }

    /**
     * Sends the request and returns the reply body, or "" when the call fails or the server answers
     * with an error status.
     */
    public static String request(String method, String url, String jsonBody, String token) {
        RequestBody body = jsonBody == null ? null : RequestBody.create(JSON, jsonBody);
        Request.Builder builder = new Request.Builder();
        if (!TextUtils.isEmpty(token)) {
            builder.addHeader("Authorization", token);
        }
        try (Response response = CLIENT.newCall(builder.url(url).method(method, body).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return "";
            }
            return response.body().string();
        } catch (IOException | IllegalArgumentException e) {
            return "";
        }
    }
}
