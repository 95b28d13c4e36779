package com.pelrinex.livescenes.feature.login;

import android.os.Handler;
import android.os.Looper;
import java.io.IOException;

/**
 * Stand-in for the PLV live-scenes SDK's PLVSceneLoginManager (vendor SDK under com.pelrinex, not
 * on Maven Central): the live service can't be reached, so every login fails.
 */
public class PLVSceneLoginManager implements IPLVSceneLoginManager {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The live server can't be reached, so the login fails (on the main thread). */
    @Override
    public void loginLiveNew(String appId, String appSecret, String userId, String channelId,
                             final OnLoginListener<PLVLiveLoginResult> listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoginFailed("\u76f4\u64ad\u670d\u52a1\u4e0d\u53ef\u7528",
                            new IOException("live service unavailable"));
                }
            }
        });
    }

    @Override
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
