package com.zalravia.base.chat;

import com.hyphenate.chat.Message;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONObject;

/**
 * Reads the event name of a customer service notification message
 * (weichat → event → eventName).
 */
public class ChatEventParser {

    private ChatEventParser() {
    }

    public static ChatEventParser getInstance() {
        return Holder.INSTANCE;
    }

    /** The event name, or null when the message carries no event. */
    public String parseEventName(Message message) {
        try {
            JSONObject weichat = message.getJSONObjectAttribute("weichat");
            if (weichat == null) {
                return null;
            }
            JSONObject event = weichat.optJSONObject("event");
            return event == null ? null : event.optString("eventName", null);
        } catch (HyphenateException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static class Holder {
        private static final ChatEventParser INSTANCE = new ChatEventParser();
    }
}
