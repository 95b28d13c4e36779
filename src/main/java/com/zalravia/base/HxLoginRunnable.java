/*
 * Finishes a chat login on the UI thread for whichever screen built the HxLoginCallback. The
 * no-recreate screen is used when its field is set; otherwise the base activity is used.
 */
package com.zalravia.base;

import android.text.TextUtils;

class HxLoginRunnable implements Runnable {
    final HxLoginListener loginListener;

    HxLoginRunnable(HxLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void run() {
        if (loginListener.loginCallback.noRecreateActivity != null) {
            // The same branch as when already logged in: the hook without an agent identity, the
            // course chat with one.
            HxLoginCallback callback = loginListener.loginCallback;
            if (TextUtils.isEmpty(callback.agentIdentity)) {
                callback.noRecreateActivity.onHxLoginSuccess(callback.queueInfo);
            } else {
                callback.noRecreateActivity.openCourseChat(callback.queueInfo, callback.saleType, callback.agentIdentity);
            }
            return;
        }
        // Only the base-activity path dismisses loading here, because the no-recreate screen
        // already dismissed it before logging in.
        loginListener.loginCallback.activity.dismissLoading();
        // An empty or null counselKey selects the default chat for pageName.
        if (TextUtils.isEmpty(loginListener.loginCallback.counselKey)) {
            HxLoginCallback callback = loginListener.loginCallback;
            callback.activity.startDefaultChat(callback.pageName);
        } else {
            HxLoginCallback callback = loginListener.loginCallback;
            callback.activity.startChat(callback.pageName, callback.type, callback.counselKey);
        }
    }
}
