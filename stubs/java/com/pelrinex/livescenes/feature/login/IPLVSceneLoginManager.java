package com.pelrinex.livescenes.feature.login;

/**
 * Stand-in for the PLV live-scenes SDK's IPLVSceneLoginManager (vendor SDK under com.pelrinex, not
 * on Maven Central): logging in to a live channel.
 */
public interface IPLVSceneLoginManager {

    /** The outcome of a login. */
    interface OnLoginListener<T> {
        void onLoginSuccess(T result);

        void onLoginFailed(String msg, Throwable throwable);
    }

    /** Logs in to a live channel. */
    void loginLiveNew(String appId, String appSecret, String userId, String channelId,
                      OnLoginListener<PLVLiveLoginResult> listener);

    void destroy();
}
