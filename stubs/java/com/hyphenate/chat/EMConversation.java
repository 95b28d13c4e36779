package com.hyphenate.chat;

/**
 * Stand-in for the Easemob IM SDK's EMConversation (vendor SDK, not on Maven Central): one
 * conversation kept on the device.
 */
public class EMConversation {

    private final String conversationId;

    EMConversation(String conversationId) {
        this.conversationId = conversationId;
    }

    public String conversationId() {
        return conversationId;
    }

    /** Removes the message with the id from this conversation. */
    public void removeMessage(String msgId) {
        ChatManager.getInstance().removeMessage(conversationId, msgId);
    }
}
