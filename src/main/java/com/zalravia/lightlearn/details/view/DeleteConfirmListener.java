/*
 * Runs when OK is pressed in the delete-confirm dialog and deletes the comment held by the
 * CommentMenuCallback that opened it.
 */
package com.zalravia.lightlearn.details.view;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final CommentMenuCallback menu;

    DeleteConfirmListener(CommentMenuCallback menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        menu.activity.deleteComment(menu.commentBean);
    }
}
