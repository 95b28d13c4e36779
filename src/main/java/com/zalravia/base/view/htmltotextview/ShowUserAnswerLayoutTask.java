/*
 * Runnable posted by QuestionLayoutListener that redraws the stored user answer as neutral, still
 * editable lines on the listener's view.
 */
package com.zalravia.base.view.htmltotextview;

class ShowUserAnswerLayoutTask implements Runnable {
    final QuestionLayoutListener listener;

    ShowUserAnswerLayoutTask(QuestionLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.outer.showUserAnswer(listener.question, true);
    }
}
