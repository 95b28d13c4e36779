package com.pelrinex.socket.socketio;

/**
 * Stand-in for the PLV live-scenes SDK's socket status (vendor SDK under com.pelrinex, not on Maven
 * Central): the connection state of the chat socket.
 */
public class PLVSocketStatus {

    public static final int STATUS_LOGINING = 1;
    public static final int STATUS_LOGINSUCCESS = 2;
    public static final int STATUS_RECONNECTING = 3;
    public static final int STATUS_LOGINFAIL = 5;

    private final int status;
    private final String message;

    public PLVSocketStatus(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "PLVSocketStatus{status=" + status + ", message=" + message + "}";
    }
}
