/*
 * Runnable posted by QuestionLayoutListener that shows the correct answer for the listener's
 * question on its view.
 */
package com.zalravia.base.view.htmltotextview;

class ShowAnswerLayoutTask implements Runnable {
    final QuestionLayoutListener listener;

    ShowAnswerLayoutTask(QuestionLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.outer.showAnswer(listener.question);
    }
}
