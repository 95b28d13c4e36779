/*
 * Deletes the comment held by a CommentMoreActionListener, through that listener's activity, when
 * the confirmation dialog's button is clicked; the button index is ignored.
 */
package com.zalravia.lightlearn.details.view;

import android.content.DialogInterface;

class DeleteCommentConfirmListener implements DialogInterface.OnClickListener {

    final CommentMoreActionListener listener;

    DeleteCommentConfirmListener(CommentMoreActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        listener.activity.deleteComment(listener.comment);
    }
}
