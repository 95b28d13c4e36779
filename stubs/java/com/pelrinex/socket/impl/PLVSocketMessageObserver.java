package com.pelrinex.socket.impl;

import com.pelrinex.socket.socketio.PLVSocketIOObservable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the PLV live-scenes SDK's PLVSocketMessageObserver (vendor SDK under com.pelrinex,
 * not on Maven Central): the listeners of socket messages (none ever arrive).
 */
public class PLVSocketMessageObserver extends PLVSocketIOObservable {

    /** Hears socket messages: the socket event, the message's own event name and its JSON. */
    public interface OnMessageListener {
        void onMessage(String listenEvent, String event, String message);
    }

    protected final List<OnMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    public void addOnMessageListener(OnMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeOnMessageListener(OnMessageListener listener) {
        messageListeners.remove(listener);
    }
}
