/*
 * Waits for the chat client's login result. On success it posts an HxUserLoginRunnable to the
 * activity's UI thread so the navigation runs there; progress and error reports are ignored.
 */
package com.zalravia.base;

import com.hyphenate.helpdesk.callback.Callback;

class HxUserLoginListener implements Callback {
    final HxUserLoginCallback loginCallback;

    HxUserLoginListener(HxUserLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onSuccess() {
        HxUserLoginRunnable runnable = new HxUserLoginRunnable(this);
        loginCallback.activity.runOnUiThread(runnable);
    }

    @Override
    public void onProgress(int i, String s) {

    }

    @Override
    public void onError(int i, String s) {
    }
}
