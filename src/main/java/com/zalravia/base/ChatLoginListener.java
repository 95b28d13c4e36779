/*
 * Chat-login callback for CourseLoginCallback. On success it moves to the activity's UI thread to
 * open a chat. Errors and progress are ignored, so a failed login opens nothing.
 */
package com.zalravia.base;

import com.hyphenate.helpdesk.callback.Callback;

class ChatLoginListener implements Callback {
    final CourseLoginCallback loginCallback;

    ChatLoginListener(CourseLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onSuccess() {
        loginCallback.activity.runOnUiThread(new ChatLoginRunnable(this));
    }

    @Override
    public void onError(int i, String string) {}

    @Override
    public void onProgress(int i, String string) {}
}
