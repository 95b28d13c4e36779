package com.pelrinex.socket.event;

import com.google.gson.Gson;

/**
 * Stand-in for the PLV live-scenes SDK's PLVEventHelper (vendor SDK under com.pelrinex, not on
 * Maven Central): reads socket messages into event classes.
 */
public class PLVEventHelper {

    private static final Gson GSON = new Gson();

    private PLVEventHelper() {
    }

    /** The message JSON read as the event class; null when it can't be. */
    public static <T> T toMessageEventModel(String message, Class<T> type) {
        try {
            return GSON.fromJson(message, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The message of the given socket and message event read as the event class; null when it can't
     * be.
     */
    public static <T> T toEventModel(String listenEvent, String event, String message, Class<T> type) {
        return toMessageEventModel(message, type);
    }
}
