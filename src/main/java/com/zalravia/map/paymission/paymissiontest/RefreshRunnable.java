/*
 * Hides the activity's loading indicator on the main thread after a failed upload.
 */
package com.zalravia.map.paymission.paymissiontest;

class RefreshRunnable implements Runnable {
    final PickedMediaCallback callback;

    RefreshRunnable(PickedMediaCallback uploadCallback) {
        callback = uploadCallback;
    }

    @Override
    public void run() {
        callback.activity.hideLoading();
    }
}
