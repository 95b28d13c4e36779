/*
 * Sends event-tracking records as JSON posts and queues them in a local store when they cannot be
 * sent. A lazily created singleton fixes BASE_URL on first access, and reset clears the instance
 * so the next getInstance resolves it again. activeLogCreateCenter builds the record envelope and
 * decides between storing and sending. send posts asynchronously and ignores the result.
 */
package com.zalravia.logicprocessor.model.config;

import android.text.TextUtils;

import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.LocaleManager;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PermissionPreferences;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.cache.WatchLogDatabase;
import com.zalravia.logicprocessor.model.YQRetrofitHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class YQCenterDotRepository {
  private YQConfigApiService apiService;

  /**
   * Static and shared by all callers; rewritten each time a new instance is created in
   * getInstance.
   */
  private static String BASE_URL = "https://event-track-listener.example/";
  private static YQCenterDotRepository INSTANCE;

  private YQCenterDotRepository() {
    this.apiService = YQRetrofitHelper.getInstance().create(YQConfigApiService.class);
  }

  public static YQCenterDotRepository getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new YQCenterDotRepository();
      BASE_URL = "https://event-track-listener.example/";
      // In debug mode the API-host preference (default -1) selects the branch; otherwise the
      // default assigned above stays.
      if (AppState.getInstance().isDebugMode()) {
        int api = PermissionPreferences.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST",
            -1);
        if (api == 0 ||
            api == 2) {
          BASE_URL = "https://event-track-listener.example/";
        } else {
          BASE_URL = "https://event-track-listener.example/";
        }
      }
      // The backend stand-in's address, when the host (start command, tests) sets one.
      BASE_URL = System.getProperty("yq.api.base_url", BASE_URL);
    }
    return INSTANCE;
  }

  private void send(JSONObject json) {
    // Throws NumberFormatException for a missing or non-numeric operationId; activeLogCreateCenter
    // always supplies a numeric string.
    int operationId = Integer.parseInt(json.optString("operationId"));
    if (operationId >= 8205) {
    }
    OkHttpClient okHttpClient = new OkHttpClient();
    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
    // The dot token is sent as the Authorization header. Callers reach send only after checking
    // that the token is non-empty.
    Request request = new Request.Builder()
        .addHeader("Authorization", UserSession.getInstance().getDotToken())
        .url(BASE_URL + "event-tracking/kafka")
        .post(body)
        .build();
    // enqueue returns immediately. Failures are dropped without retry or storage, so a record that
    // fails here is not saved locally.
    okHttpClient.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {

      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        // Closing the response frees its connection; the body is never read.
        response.close();
      }
    });
  }

  /**
   * Envelope example: with SpanId {"page_id":"12","k":1} the record gets pageId "12" and data
   * {"k":1}. page_id is removed from the caller's own object, which is then nested as data.
   */
  public void activeLogCreateCenter(int operationId, JSONObject SpanId) {
    JSONObject json = new JSONObject();

    try {
      json.put("version", LocaleManager.getVersionName());
      json.put("deviceId", LocaleManager.getInstance().getDeviceId());
      json.put("deviceType", LocaleManager.getInstance().isPad() ? "android_pad" : "android_phone");
      json.put("deviceVersion", LocaleManager.getInstance().getDeviceVersion());
      json.put("channelId", LocaleManager.getInstance().getChannelId());
      json.put("operationId", String.valueOf(operationId));
      json.put("pageId", SpanId.optString("page_id"));
      json.put("spanId", LocaleManager.getInstance().getDeviceId());
      SpanId.remove("page_id");
      json.put("data", SpanId);

      // Without a token the record is saved locally and no send is attempted.
      if (TextUtils.isEmpty(UserSession.getInstance().getDotToken())) {
        WatchLogDatabase.getInstance().saveActiveLog(json);
        return;
      }

      // On first launch, and when the network is unavailable, the record is saved locally; only
      // otherwise is it sent.
      if (ResourceHelper.getInstance().isFirstLaunch()) {
        WatchLogDatabase.getInstance().saveActiveLog(json);
      } else if (NetworkUtils.isNetworkAvailable()) {
        send(json);
      } else {
        WatchLogDatabase.getInstance().saveActiveLog(json);
      }
    } catch (JSONException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Only clears the reference. The next getInstance builds a new instance and recomputes BASE_URL.
   */
  public void reset() {
    INSTANCE = null;
  }
}
