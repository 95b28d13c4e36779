package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.helpdesk.callback.Callback;

/**
 * Stand-in for the Easemob helpdesk (kefu) SDK's ChatClient (vendor SDK, not on Maven Central):
 * signs in the account it is given (the one the backend's user/get_hx_user hands out) and keeps it
 * until logout; messages and leave messages stay in memory, and no agent ever answers.
 */
public class ChatClient {

    /** The code a login without a user name or password answers with (202 asks for new credentials). */
    private static final int ERROR_INVALID_USER = 202;

    private static ChatClient instance;

    private final LeaveMsgManager leaveMsgManager = new LeaveMsgManager();

    private Options options;

    private String currentUser;

    private ChatClient() {
    }

    public static synchronized ChatClient getInstance() {
        if (instance == null) {
            instance = new ChatClient();
        }
        return instance;
    }

    /** Keeps the app key and tenant; nothing connects until a login. */
    public boolean init(Context context, Options options) {
        this.options = options;
        return options != null;
    }

    /** True once an account has signed in, until logout. */
    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /** The signed-in account's user name, or null. */
    public String currentUserName() {
        return currentUser;
    }

    /**
     * Signs in the account; answers on the main thread. An empty user name or password is refused
     * with 202.
     */
    public void login(final String userName, final String password, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean valid = userName != null && !userName.isEmpty() && password != null && !password.isEmpty();
                if (valid) {
                    currentUser = userName;
                }
                if (callback != null && valid) {
                    callback.onSuccess();
                } else if (callback != null) {
                    callback.onError(ERROR_INVALID_USER, "invalid user name or password");
                }
            }
        });
    }

    /** Signs the account out. */
    public void logout(boolean unbindToken, final Callback callback) {
        currentUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The login token: the signed-in user name, or null. */
    public String accessToken() {
        return currentUser;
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
