/*
 * Runs after AnswerRunnable's one-second delay and asks the activity to upload the item after the
 * one just finished, passing along the same list.
 */
package com.zalravia.map.exercise;

import com.luck.picture.lib.entity.LocalMedia;

class NextItemRunnable implements Runnable {
    final AnswerRunnable answerRunnable;

    NextItemRunnable(AnswerRunnable answerRunnable) {
        this.answerRunnable = answerRunnable;
    }

    public void run() {
        int toPosition = answerRunnable.position + 1;
        answerRunnable.listener.activity.uploadPhotoAt(toPosition, (LocalMedia) answerRunnable.listener.list.get(toPosition), answerRunnable.listener.list);
    }
}
