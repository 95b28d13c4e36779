package com.pelrinex.socket.socketio;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the PLV live-scenes SDK's PLVSocketIOObservable (vendor SDK under com.pelrinex, not
 * on Maven Central): the listeners of the socket's connection state.
 */
public class PLVSocketIOObservable {

    /** Hears the socket's connection state. */
    public interface OnConnectStatusListener {
        void onStatus(PLVSocketStatus status);
    }

    protected final List<OnConnectStatusListener> connectStatusListeners = new CopyOnWriteArrayList<>();

    public void addOnConnectStatusListener(OnConnectStatusListener listener) {
        if (listener != null && !connectStatusListeners.contains(listener)) {
            connectStatusListeners.add(listener);
        }
    }

    public void removeOnConnectStatusListener(OnConnectStatusListener listener) {
        connectStatusListeners.remove(listener);
    }

    /** Tells every listener the new connection state. */
    public void notifyStatus(PLVSocketStatus status) {
        for (OnConnectStatusListener listener : connectStatusListeners) {
            listener.onStatus(status);
        }
    }
}
