/*
 * An action sheet anchored to the bottom of the screen for a single comment, offering close, copy,
 * report and delete. bindView shows the delete row only when the comment author's user id equals
 * the session's data-center id. Every action closes the sheet. Copy puts the comment text on the
 * system clipboard, and delete calls the CommentDeleteListener supplied by the caller. setComment
 * and setDeleteListener return the dialog so they can be chained after newInstance, and both must
 * be called before the view is bound.
 */
package com.zalravia.base.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.zalravia.R;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.ToastUtils3;
import com.zalravia.logicprocessor.model.mission.api.YQComments;

public class YQCommentReportCopyDialog extends YQBaseDialogFragment implements View.OnClickListener {

    private YQComments.CommentsBean comment;
    private CommentDeleteListener deleteListener;

    public static YQCommentReportCopyDialog newInstance() {
        return new YQCommentReportCopyDialog();
    }

    public YQCommentReportCopyDialog setComment(YQComments.CommentsBean comment) {
        this.comment = comment;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_comment_report_copy;
    }

    @Override
    public void bindView(ViewHolder holder, YQBaseDialogFragment fragment) {
        setCanceledOnTouchOutside2(true);
        setGravityBottom(true);
        // 仅评论作者本人可见删除
        if (comment != null && comment.getUser() != null) {
            if (comment.getUser().getUserId() == UserSession.getInstance().getDataCenterId()) {
                holder.setVisible(R.id.ll_comment_delete, true);
            } else {
                holder.setVisible(R.id.ll_comment_delete, false);
            }
        }
        // The delete row gets a listener even when hidden, but a view that is GONE cannot be
        // tapped.
        holder.setOnClickListener(R.id.ll_comment_delete, this);
        holder.setOnClickListener(R.id.tv_comment_close, this);
        holder.setOnClickListener(R.id.ll_comment_copy, this);
        holder.setOnClickListener(R.id.ll_comment_report, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_comment_close) {
            dismiss();
        } else if (id == R.id.ll_comment_copy) {
            copyComment();
        } else if (id == R.id.ll_comment_report) {
            reportComment();
        } else if (id == R.id.ll_comment_delete) {
            // The listener runs before dismiss, so it is called while the sheet is still showing.
            if (deleteListener != null) {
                deleteListener.onDelete();
            }
            dismiss();
        }
    }

    private void reportComment() {
        // With no comment set, report does nothing and the sheet stays open.
        if (comment == null) {
            return;
        }
        showLoading();
        dismiss();
    }

    private void copyComment() {
        if (comment == null) {
            return;
        }
        // Puts the comment text on the clipboard as a plain-text clip labelled "Label", confirms
        // with a toast, then closes the sheet. With no comment set it returns before touching the
        // clipboard.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        //noinspection ConstantConditions
        cm.setPrimaryClip(ClipData.newPlainText("Label", comment.getComment()));
        ToastUtils3.showResourceToast(R.string.already_copy);
        dismiss();
    }


    public YQCommentReportCopyDialog setDeleteListener(CommentDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
        return this;
    }

    public interface CommentDeleteListener {
        void onDelete();
    }
}
