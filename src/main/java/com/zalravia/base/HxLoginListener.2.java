package com.zalravia.base;

import com.hyphenate.helpdesk.callback.Callback;

/**
 * Relays chat login results. Success moves to the UI thread before touching the activity.
 */
class HxLoginListener implements Callback {
    final HxLoginCallback loginCallback;

    HxLoginListener(HxLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onSuccess() {
        HxLoginRunnable runnable = new HxLoginRunnable(this);
        loginCallback.activity.runOnUiThread(runnable);
    }

    @Override
    public void onProgress(int i, String s) {

    }

    @Override
    public void onError(int i, String s) {
        // Only error 202 triggers a retry with reset credentials; other errors are ignored.
        if (i == 202) {
            loginCallback.activity.retryHxLogin(loginCallback.context, loginCallback.queueInfo,
                    loginCallback.saleType, loginCallback.agentIdentity);
        }
    }
}
