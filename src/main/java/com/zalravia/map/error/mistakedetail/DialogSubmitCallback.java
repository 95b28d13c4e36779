/*
 * Handles the reply to feedback sent from the mistake dialog: on success it closes the loading
 * dialog, sets the hint's visibility, marks the question as submitted and shows the
 * submitted-status text; on failure it hands the error to the activity.
 */
package com.zalravia.map.error.mistakedetail;

import android.view.View;

import com.zalravia.R;
import com.zalravia.base.utils.ActivityUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQResponseCallback;

class DialogSubmitCallback implements YQResponseCallback {
    final SubmitDialogListener listener;

    DialogSubmitCallback(SubmitDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        listener.adapter.activity.dismissLoadingDialog();
        // The hint is hidden when ActivityUtils.isEnabled is true for the activity and shown
        // otherwise.
        if (ActivityUtils.isEnabled(listener.adapter.activity)) {
            listener.hintView.setVisibility(View.GONE);
        } else {
            listener.hintView.setVisibility(View.VISIBLE);
        }
        // Records the submission on the question object itself, so later code reading that
        // question sees it as submitted.
        listener.question.setSubmit(true);
        listener.statusView.setText(listener.adapter.activity.getResources().getString(R.string.already_submit_feedback));
    }

    @Override
    public void onFailure(ApiException apiException) {
        listener.adapter.activity.dismissLoadingDialog();
        listener.adapter.activity.handleRequestError(listener.adapter.activity, apiException);
    }
}
