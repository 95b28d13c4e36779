/*
 * Runnable posted by QuestionGlobalLayoutListener that shows the correct answer for the listener's
 * question on its view.
 */
package com.zalravia.base.view.htmltotextview;

class ShowAnswerDelayTask implements Runnable {
    final QuestionGlobalLayoutListener listener;

    ShowAnswerDelayTask(QuestionGlobalLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.outer.showAnswer(listener.question);
    }
}
