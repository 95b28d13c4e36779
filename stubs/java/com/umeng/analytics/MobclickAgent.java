package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK's MobclickAgent (vendor SDK, not on Maven Central): events
 * are counted on the device only and sent nowhere.
 */
public class MobclickAgent {

    private static final java.util.Map<String, Integer> EVENT_COUNTS = new java.util.HashMap<>();

    private MobclickAgent() {
    }

    /** Records one occurrence of the event; there is no analytics service to upload it to. */
    public static synchronized void onEvent(Context context, String eventId) {
        Integer count = EVENT_COUNTS.get(eventId);
        EVENT_COUNTS.put(eventId, count == null ? 1 : count + 1);
    }
}
