package com.pelrinex.livescenes.chatroom;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the PLV live-scenes SDK's PLVChatroomManager (vendor SDK under com.pelrinex, not on
 * Maven Central): the chat room of a channel; no message arrives, as the socket can't connect.
 */
public class PLVChatroomManager {

    /** A message refused for a prohibited word. */
    public interface OnProhibitedWordListener {
        void onSendProhibitedWord(String prohibitedMessage, String hintMsg, String status);
    }

    /** The chat room being closed (true) or opened. */
    public interface OnRoomStatusListener {
        void onStatus(boolean isClose);
    }

    private static PLVChatroomManager instance;

    private final List<OnRoomStatusListener> roomStatusListeners = new CopyOnWriteArrayList<>();
    private OnProhibitedWordListener prohibitedWordListener;

    public static synchronized PLVChatroomManager getInstance() {
        if (instance == null) {
            instance = new PLVChatroomManager();
        }
        return instance;
    }

    /** Starts listening to the chat socket. */
    public void init() {
    }

    public void setProhibitedWordListener(OnProhibitedWordListener listener) {
        this.prohibitedWordListener = listener;
    }

    public void addOnRoomStatusListener(OnRoomStatusListener listener) {
        if (listener != null) {
            roomStatusListeners.add(listener);
        }
    }

    public void destroy() {
        roomStatusListeners.clear();
        prohibitedWordListener = null;
    }
}
