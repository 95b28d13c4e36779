package com.zalravia.base.analytics;

import com.zalravia.base.model.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Sends events to the activity log: plain ones through ActiveLogHelper, or with a block of common
 * fields (who and when, and the source screen type) under "common".
 */
public class EventReporter {

    private EventReporter() {
    }

    public static EventReporter getInstance() {
        return Holder.INSTANCE;
    }

    /** Sends the event with its parameters (ActiveLogHelper.logWithParams). */
    public static void report(int eventCode, Map<String, String> params) {
        ActiveLogHelper.logWithParams(eventCode, params);
    }

    /** The common fields: source type, user id and time (seconds). */
    public JSONObject buildCommonParams(int sourceType) {
        JSONObject common = new JSONObject();
        try {
            common.put("source_type", sourceType);
            common.put("user_id", UserSession.getInstance().getId());
            common.put("time_stamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return common;
    }

    /** Sends the event with its parameters and the common fields under "common". */
    public void report(int eventCode, Map<String, String> params, JSONObject common) {
        JSONObject info = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                info.put(entry.getKey(), entry.getValue());
            }
            info.put("common", common);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ActiveLogHelper.sendActiveLog(eventCode, info);
    }

    private static class Holder {
        private static final EventReporter INSTANCE = new EventReporter();
    }
}
