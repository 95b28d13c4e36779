/*
 * Click handler for the feedback submit button: it shows the loading dialog and sends the question
 * id plus the typed text to the repository, with FeedbackSubmitCallback handling the reply.
 */
package com.zalravia.map.error.mistakedetail;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

class FeedbackClickListener implements View.OnClickListener {
    final YQMistakeDetailPagerAdapter adapter;
    final TextView submitButton;
    final EditText inputView;
    final TextView hintView;
    final YQQuestion question;
    final TextView statusView;

    FeedbackClickListener(YQMistakeDetailPagerAdapter adapter, TextView submitButton, EditText inputView, TextView hintView, YQQuestion question, TextView statusView) {
        this.adapter = adapter;
        this.submitButton = submitButton;
        this.inputView = inputView;
        this.hintView = hintView;
        this.question = question;
        this.statusView = statusView;
    }

    @Override
    public void onClick(View v) {
        // Sends only when the button is in its selected state and the button's own label is
        // non-empty; otherwise the click does nothing.
        if (submitButton.isSelected() && !TextUtils.isEmpty(submitButton.getText().toString())) {
            adapter.activity.showLoadingDialog();
            // The loading dialog shown above is closed by the callback on both success and
            // failure.
            Injection.provideMapLevelRepository().getQuestionFeedback(question.getId(), inputView.getText().toString(), new FeedbackSubmitCallback(this));
        }
    }
}
