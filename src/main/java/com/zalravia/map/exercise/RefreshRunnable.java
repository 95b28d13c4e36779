/*
 * Hides the activity's loading indicator on the UI thread after an upload fails.
 */
package com.zalravia.map.exercise;

class RefreshRunnable implements Runnable {
    final AnswerListener listener;

    RefreshRunnable(AnswerListener listener) {
        this.listener = listener;
    }

    public void run() {
        (listener.activity).hideLoading();
    }
}
