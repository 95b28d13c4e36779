/*
 * Hides the loading indicator of the activity behind a media upload callback, run on the UI thread
 * when an upload fails.
 */
package com.zalravia.map.exam;

class HideLoadingTask implements Runnable {
    final MediaUploadCallback callback;

    HideLoadingTask(MediaUploadCallback callback2) {
        callback = callback2;
    }

    @Override
    public void run() {
        callback.activity.hideLoading();
    }
}
