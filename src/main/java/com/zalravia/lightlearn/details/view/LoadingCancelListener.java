/*
 * Acts as the timeout for a pending reply submission: when the activity's DelayedTrigger fires, it
 * hides loading, re-enables submitting in the reply dialog and shows the no-network toast.
 */
package com.zalravia.lightlearn.details.view;

import com.zalravia.base.utils.DelayedTrigger;

class LoadingCancelListener implements DelayedTrigger.TriggerListener {
    final ReplyDialogCallback replyCallback;
    LoadingCancelListener(ReplyDialogCallback replyCallback) {
        this.replyCallback = replyCallback;
    }

    @Override
    public void onTrigger() {
        replyCallback.activity.hideLoading();
        replyCallback.dialog.setSubmitted(false);
        replyCallback.activity.showNoNetworkToast();
    }
}
