package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

/**
 * Stand-in for the Easemob IM SDK's EMClient (vendor SDK, not on Maven Central): the IM service is
 * unavailable, so no one is ever logged in.
 */
public class EMClient {

    private static EMClient instance;

    private final EMChatManager chatManager = new EMChatManager();

    private EMClient() {
    }

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    public boolean isLoggedInBefore() {
        return false;
    }

    /** Logs out; as no one is logged in there is nothing to undo. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
