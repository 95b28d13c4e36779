/*
 * Runnable posted by QuestionGlobalLayoutListener that redraws the stored user answer as neutral,
 * still editable lines on the listener's view.
 */
package com.zalravia.base.view.htmltotextview;

class ShowUserAnswerDelayTask implements Runnable {
    final QuestionGlobalLayoutListener listener;

    ShowUserAnswerDelayTask(QuestionGlobalLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.outer.showUserAnswer(listener.question, true);
    }
}
