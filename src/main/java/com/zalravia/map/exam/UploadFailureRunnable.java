/*
 * Hides the activity's loading indicator after a failed upload; it starts no further upload, so
 * the chain stops here.
 */
package com.zalravia.map.exam;

class UploadFailureRunnable implements Runnable {
        final UploadCallback callback;

        UploadFailureRunnable(UploadCallback callback) {
            this.callback = callback;
        }

        @Override public void run() {
            callback.activity.hideLoading();
        }
    }
