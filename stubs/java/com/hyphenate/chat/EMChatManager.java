package com.hyphenate.chat;

/**
 * Stand-in for the Easemob IM SDK's EMChatManager (vendor SDK, not on Maven Central): the
 * conversations kept on the device.
 */
public class EMChatManager {

    EMChatManager() {
    }

    public EMConversation getConversation(String username) {
        return new EMConversation(username);
    }
}
