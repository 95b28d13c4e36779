/*
 * Runs on the UI thread after a failed upload and only hides the activity's loading view.
 */
package com.zalravia.map.missionmap;

class RefreshRunnable implements Runnable {
    final ExerciseUploadCallback callback;

    RefreshRunnable(ExerciseUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.activity.hideLoading();
    }
}
