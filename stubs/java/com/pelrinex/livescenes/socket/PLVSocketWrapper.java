package com.pelrinex.livescenes.socket;

import android.os.Handler;
import android.os.Looper;
import com.easefun.polyv.livescenes.socket.PolyvSocketWrapper;
import com.pelrinex.socket.impl.PLVSocketMessageObserver;
import com.pelrinex.socket.net.model.PLVSocketLoginVO;
import com.pelrinex.socket.socketio.PLVSocketStatus;
import io.socket.client.Ack;

/**
 * Stand-in for the PLV live-scenes SDK's PLVSocketWrapper (vendor SDK under com.pelrinex, not on
 * Maven Central): the chat socket; it can't connect, so a login reports failure and no message
 * arrives.
 */
public class PLVSocketWrapper {

    private static PLVSocketWrapper instance;

    private final PLVSocketMessageObserver socketObserver = new PLVSocketMessageObserver();
    protected PLVSocketLoginVO loginVO;

    protected PLVSocketWrapper() {
    }

    /** The one socket of the app (shared with PolyvSocketWrapper). */
    public static synchronized PLVSocketWrapper getInstance() {
        if (instance == null) {
            instance = new PolyvSocketWrapper();
        }
        return instance;
    }

    public PLVSocketMessageObserver getSocketObserver() {
        return socketObserver;
    }

    /** The login in use; until login() a login with no user or channel. */
    public PLVSocketLoginVO getLoginVO() {
        return loginVO != null ? loginVO : new PLVSocketLoginVO();
    }

    /**
     * Logs in to the chat socket; the server can't be reached, so the observers hear a failed
     * login.
     */
    public void login(PLVSocketLoginVO loginVO) {
        this.loginVO = loginVO;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                socketObserver.notifyStatus(new PLVSocketStatus(PLVSocketStatus.STATUS_LOGINFAIL,
                        "chat socket unavailable"));
            }
        });
    }

    /** Sends a message; not connected, so the ack (may be null) hears nothing. */
    public void emit(String event, String message, Ack ack) {
    }

    public void emit(String event, String message) {
        emit(event, message, null);
    }

    public void disconnect() {
    }

    public void destroy() {
        loginVO = null;
    }
}
