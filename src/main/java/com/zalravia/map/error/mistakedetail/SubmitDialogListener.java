/*
 * Receives the option picked in the submit-mistake dialog and sends it as feedback for the
 * question. The hint and status views are carried along so DialogSubmitCallback can update them
 * when the reply arrives.
 */
package com.zalravia.map.error.mistakedetail;

import android.widget.TextView;

import com.zalravia.base.dialog.YQSubmitMistakeDialog;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

class SubmitDialogListener implements YQSubmitMistakeDialog.SubmitListener {
    final YQMistakeDetailPagerAdapter adapter;
    final YQQuestion question;
    final TextView hintView;
    final TextView statusView;

    SubmitDialogListener(YQMistakeDetailPagerAdapter adapter, YQQuestion question, TextView hintView, TextView statusView) {
        this.adapter = adapter;
        this.question = question;
        this.hintView = hintView;
        this.statusView = statusView;
    }

    @Override
    public void onSubmit(String type) {
        // The chosen type string goes in the same argument that FeedbackClickListener fills with
        // the typed text.
        Injection.provideMapLevelRepository().getQuestionFeedback(question.getId(), type, new DialogSubmitCallback(this));
    }

}
