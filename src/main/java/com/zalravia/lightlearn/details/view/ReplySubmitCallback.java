/*
 * Finishes a reply submission started by ReplyDialogCallback. On success it closes the dialog,
 * stops loading and the timeout, and shows a centred toast. It then deletes the CommentCache entry
 * for these ids and appends the new reply to the activity's adapter. On failure it stops loading
 * and the timeout and re-enables the dialog so the text can be sent again.
 */
package com.zalravia.lightlearn.details.view;

import android.view.Gravity;
import android.view.View;

import com.zalravia.R;
import com.zalravia.base.utils.ToastUtils3;
import com.zalravia.cache.CommentCache;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQILightLearnCallback;
import com.zalravia.logicprocessor.model.mission.api.YQComments;

class ReplySubmitCallback implements YQILightLearnCallback<YQComments.CommentsBean> {

    final ReplyDialogCallback replyCallback;

    ReplySubmitCallback(ReplyDialogCallback replyCallback) {
        this.replyCallback = replyCallback;
    }

    @Override
    public void onSuccess(YQComments.CommentsBean comments) {
        replyCallback.dialog.dismiss();
        replyCallback.activity.hideLoading();
        // Cancelling keeps LoadingCancelListener from firing after the answer has already arrived.
        if (replyCallback.activity.progressHelper != null) {
            replyCallback.activity.progressHelper.cancel();
        }
        ToastUtils3.showResourceToastAt(R.string.comment_published_successfully, Gravity.CENTER);
        CommentCache cache = new CommentCache();
        cache.deleteComment(replyCallback.ownerId, replyCallback.itemId, replyCallback.typeId, replyCallback.itemId);
        // The reply list is hidden when the comment had no replies, so it is made visible before
        // the first reply is added.
        if (replyCallback.activity.replyListLayout.getVisibility() == View.GONE) {
            replyCallback.activity.replyListLayout.setVisibility(View.VISIBLE);
        }
        replyCallback.activity.mAdapter.addComment(comments);
    }

    @Override
    public void onFailure(ApiException apiException) {
        replyCallback.activity.hideLoading();
        if (replyCallback.activity.progressHelper != null) {
            replyCallback.activity.progressHelper.cancel();
        }
        replyCallback.dialog.setSubmitted(false);
        // A null exception still resets loading and the dialog but shows no toast.
        if (apiException != null) {
            if (apiException.getCode() == 663) { //品论以及回复内屏敏感词
                replyCallback.activity.showToast("您的评论中含有违规内容，请重新输入");
            } else {
                replyCallback.activity.showToast(apiException.getMessage());
            }
        }
    }
}
