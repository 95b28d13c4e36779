/*
 * Reply handler for typed feedback, which mirrors DialogSubmitCallback. On success it closes the
 * loading dialog, sets the hint, marks the question submitted, clears the input field and shows
 * the submitted status. On failure it passes the error to the activity.
 */
package com.zalravia.map.error.mistakedetail;

import android.view.View;

import com.zalravia.R;
import com.zalravia.base.utils.ActivityUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQResponseCallback;

class FeedbackSubmitCallback implements YQResponseCallback {
    final FeedbackClickListener listener;

    FeedbackSubmitCallback(FeedbackClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        listener.adapter.activity.dismissLoadingDialog();
        if (ActivityUtils.isEnabled(listener.adapter.activity)) {
            listener.hintView.setVisibility(View.GONE);
        } else {
            listener.hintView.setVisibility(View.VISIBLE);
        }
        listener.question.setSubmit(true);
        // Clearing the field after a successful send keeps the sent text from being submitted a
        // second time.
        listener.inputView.setText("");
        listener.statusView.setText(listener.adapter.activity.getResources().getString(R.string.already_submit_feedback));
    }

    @Override
    public void onFailure(ApiException apiException) {
        listener.adapter.activity.dismissLoadingDialog();
        listener.adapter.activity.handleRequestError(listener.adapter.activity, apiException);
    }
}
