/*
 * Runs when the OK button of the reply delete confirmation is pressed. It asks the discussion
 * adapter to delete the long-pressed reply, using the comment's full reply list and the position
 * the menu listener captured.
 */
package com.zalravia.base.view.discussview;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final ReplyMenuListener menuListener;

    DeleteConfirmListener(ReplyMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        menuListener.longClickListener.adapter.deleteReply(menuListener.longClickListener.comment.getReplys(), menuListener.position, menuListener.quickAdapter);
    }
}
