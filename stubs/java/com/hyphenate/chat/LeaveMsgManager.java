package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.helpdesk.callback.ValueCallBack;

/**
 * Stand-in for the Easemob helpdesk SDK's leave-message (ticket) manager (vendor SDK, not on Maven
 * Central): the ticket server can't be reached.
 */
public class LeaveMsgManager {

    private static final int ERROR_SERVER_NOT_REACHABLE = 300;

    LeaveMsgManager() {
    }

    /** Fetches one page of the visitor's tickets as JSON; answers an error on the main thread. */
    public void getLeaveMsgs(String imServiceNumber, String tenantId, int page, int pageSize,
                             final ValueCallBack<String> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(ERROR_SERVER_NOT_REACHABLE, "helpdesk ticket service unavailable");
                }
            }
        });
    }
}
