package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.helpdesk.callback.Callback;

/**
 * Stand-in for the Easemob helpdesk (kefu) SDK's ChatClient (vendor SDK, not on Maven Central):
 * the helpdesk IM service is unavailable. Login answers an error through its callback, so no one
 * is ever logged in and nothing connects; messages are only kept on the device.
 */
public class ChatClient {

    /**
     * The code a login answers with: the server can't be reached (not 202, which asks for new
     * credentials).
     */
    private static final int ERROR_SERVER_NOT_REACHABLE = 300;

    private static ChatClient instance;

    private final LeaveMsgManager leaveMsgManager = new LeaveMsgManager();

    private Options options;

    private ChatClient() {
    }

    public static synchronized ChatClient getInstance() {
        if (instance == null) {
            instance = new ChatClient();
        }
        return instance;
    }

    /** Keeps the app key and tenant; nothing connects until a login, which fails. */
    public boolean init(Context context, Options options) {
        this.options = options;
        return options != null;
    }

    /** Never true: no login ever succeeds. */
    public boolean isLoggedInBefore() {
        return false;
    }

    /** Logs in to the helpdesk; answers on the main thread that the server can't be reached. */
    public void login(String userName, String password, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(ERROR_SERVER_NOT_REACHABLE, "helpdesk IM service unavailable");
                }
            }
        });
    }

    /** Logs out; as no one is logged in there is nothing to undo. */
    public void logout(boolean unbindToken, final Callback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The login token; null, as no one is logged in. */
    public String accessToken() {
        return null;
    }

    public ChatManager chatManager() {
        return ChatManager.getInstance();
    }

    public LeaveMsgManager leaveMsgManager() {
        return leaveMsgManager;
    }

    /** The settings init takes: the helpdesk app key and tenant id. */
    public static class Options {
        private String appkey;
        private String tenantId;

        public Options setAppkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public String getAppkey() {
            return appkey;
        }

        public Options setTenantId(String tenantId) {
            this.tenantId = tenantId;
            return this;
        }

        public String getTenantId() {
            return tenantId;
        }
    }
}
