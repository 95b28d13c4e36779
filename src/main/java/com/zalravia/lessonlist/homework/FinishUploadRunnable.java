/*
 * Runs on the UI thread after a media upload fails, and only dismisses the activity's loading
 * indicator.
 */
package com.zalravia.lessonlist.homework;

class FinishUploadRunnable implements Runnable {
    final MediaUploadCallback callback;

    FinishUploadRunnable(MediaUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.activity.dismissLoading();
    }
}
