/*
 * Receives text submitted from the reply dialog and sends it to the repository along with the ids
 * chosen in showReplyDialog. Before sending, it shows loading and arms the activity's shared
 * DelayedTrigger with a LoadingCancelListener as a timeout. ReplySubmitCallback cancels that
 * trigger and finishes the UI on success or failure.
 */
package com.zalravia.lightlearn.details.view;

import com.zalravia.base.dialog.YQLightLearnCommentDialog;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQLightLearnRepository;

class ReplyDialogCallback implements YQLightLearnCommentDialog.CommentSubmitListener {

    final YQVideoCommentDetailsActivity activity;
    final YQLightLearnCommentDialog dialog;
    final int itemId;
    final int ownerId;
    final int typeId;

    ReplyDialogCallback(YQVideoCommentDetailsActivity activity, YQLightLearnCommentDialog dialog, int itemId, int ownerId, int typeId) {
        this.activity = activity;
        this.dialog = dialog;
        this.itemId = itemId;
        this.ownerId = ownerId;
        this.typeId = typeId;
    }

    @Override
    public void onSubmit(String content) {
        // When offline nothing is sent, and no loading or timeout is started.
        if (!NetworkUtils.isConnected()) {
            activity.showNoNetworkToast();
            return;
        }
        activity.showLoading();
        // The trigger is created lazily and then reused, so each later submit only reschedules it
        // and replaces its listener.
        if (activity.progressHelper == null) {
            activity.progressHelper = new DelayedTrigger();
        }
        activity.progressHelper.rescheduleDelayed(10f);
        activity.progressHelper.setListener(new LoadingCancelListener(this));
        YQLightLearnRepository.getInstance().submitVideoComment(1, itemId, content, ownerId, typeId, new ReplySubmitCallback(this));
    }
}
