package com.easefun.polyv.livescenes.chatroom;

import com.pelrinex.livescenes.chatroom.PLVChatroomManager;
import com.pelrinex.livescenes.chatroom.PLVLocalMessage;
import io.socket.client.Ack;

/**
 * Stand-in for the Polyv live SDK's PolyvChatroomManager (vendor SDK, not on Maven Central):
 * sending chat messages.
 */
public class PolyvChatroomManager {

    private static PolyvChatroomManager instance;

    public static synchronized PolyvChatroomManager getInstance() {
        if (instance == null) {
            instance = new PolyvChatroomManager();
        }
        return instance;
    }

    /** Sends a chat message in the session; the socket can't connect, so the ack hears an error. */
    public void sendChatMessage(PLVLocalMessage message, String sessionId, boolean isSpecialMessage, Ack ack) {
        if (ack != null) {
            ack.call("chat socket unavailable");
        }
    }

    public void destroy() {
        PLVChatroomManager.getInstance().destroy();
    }
}
