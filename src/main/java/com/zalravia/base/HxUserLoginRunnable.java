/*
 * Runs on the UI thread after a successful chat login and reads the originating callback's fields.
 * An empty agentIdentity calls onHxLoginSuccess with the queue info; otherwise openCourseChat gets
 * the queue info, sale type and agent identity.
 */
package com.zalravia.base;

import android.text.TextUtils;

class HxUserLoginRunnable implements Runnable {
    final HxUserLoginListener listener;

    HxUserLoginRunnable(HxUserLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        HxUserLoginCallback callback = listener.loginCallback;
        if (TextUtils.isEmpty(callback.agentIdentity)) {
            callback.activity.onHxLoginSuccess(callback.queueInfo);
        } else {
            callback.activity.openCourseChat(callback.queueInfo, callback.saleType, callback.agentIdentity);
        }
    }
}
