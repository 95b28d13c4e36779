package com.zalravia.base.analytics;

import java.util.Map;

/**
 * Sends a user action with its parameters to the activity log (ActiveLogHelper).
 */
public class EventLogger {

    private EventLogger() {
    }

    public static void logWithParams(int eventCode, Map<String, String> params) {
        ActiveLogHelper.logWithParams(eventCode, params);
    }

    /** Same as logWithParams. */
    public static void logEvent(int eventCode, Map<String, String> params) {
        ActiveLogHelper.logWithParams(eventCode, params);
    }
}
