package com.zalravia.base;

import com.hyphenate.helpdesk.callback.Callback;

/**
 * Only error 202 is retried through the activity; other errors are dropped and loading stays
 * shown. Success moves to the UI thread before touching the activity.
 */
class HxLoginListener implements Callback {
    final HxLoginCallback loginCallback;

    HxLoginListener(HxLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onError(int i, String string) {
        // error code 202: retry the login through the activity
        if (i == 202) {
            HxLoginCallback callback = loginCallback;
            if (callback.noRecreateActivity != null) {
                // Only error 202 triggers a retry with reset credentials; other errors are ignored.
                loginCallback.noRecreateActivity.retryHxLogin(loginCallback.context, loginCallback.queueInfo,
                        loginCallback.saleType, loginCallback.agentIdentity);
                return;
            }
            callback.activity.retryChatLogin(callback.context, callback.pageName, callback.type, callback.counselKey);
        }
    }

    @Override
    public void onSuccess() {
        // The chat is started through runOnUiThread rather than from this callback directly.
        if (loginCallback.noRecreateActivity != null) {
            HxLoginRunnable runnable = new HxLoginRunnable(this);
            loginCallback.noRecreateActivity.runOnUiThread(runnable);
            return;
        }
        loginCallback.activity.runOnUiThread(new HxLoginRunnable(this));
    }

    @Override
    public void onProgress(int i, String string) {}
}
