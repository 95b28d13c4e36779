/*
 * Runs on the UI thread after chat login and picks the screen from the originating
 * CourseLoginCallback. An empty or null counselKey opens the default chat for pageName; otherwise
 * it opens the chat for that key and type.
 */
package com.zalravia.base;

import android.text.TextUtils;

class ChatLoginRunnable implements Runnable {
    final ChatLoginListener loginListener;

    ChatLoginRunnable(ChatLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(loginListener.loginCallback.counselKey)) {
            CourseLoginCallback callback = loginListener.loginCallback;
            callback.activity.startDefaultChat(callback.pageName);
        } else {
            CourseLoginCallback callback = loginListener.loginCallback;
            callback.activity.startChat(callback.pageName, callback.type, callback.counselKey);
        }
    }
}
