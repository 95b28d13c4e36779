/*
 * Hides the activity's loading indicator on the UI thread after an upload failure.
 */
package com.zalravia.map.explain;

class UploadCompleteRunnable implements Runnable {
    final MediaUploadCallback callback;

    UploadCompleteRunnable(final MediaUploadCallback callback) {
        this.callback=callback;
    }

    @Override
    public void run(){
        this.callback.activity.hideLoading();
    }
}
