package com.zalravia.base;

import android.text.TextUtils;

/**
 * Runs on the UI thread after login. It takes the same branch as when already logged in: the hook
 * without an agent identity, the course chat with one.
 */
class HxLoginRunnable implements Runnable {
    final HxLoginListener listener;

    HxLoginRunnable(HxLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        HxLoginCallback callback = listener.loginCallback;
        if (TextUtils.isEmpty(callback.agentIdentity)) {
            callback.activity.onHxLoginSuccess(callback.queueInfo);
        } else {
            callback.activity.openCourseChat(callback.queueInfo, callback.saleType, callback.agentIdentity);
        }
    }
}
