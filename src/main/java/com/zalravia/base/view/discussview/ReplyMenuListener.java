/*
 * Handles the buttons of the reply action sheet for one reply. The reply is identified by the
 * position captured at long-press time in ReplyLongClickListener's visible reply list. Each action
 * reads the reply from that list and uses the adapter's host context, cast to YQBaseActivity or
 * Activity, for dialogs, toasts, the clipboard and navigation. Deletion goes through a
 * confirmation dialog and DeleteConfirmListener to the adapter's deleteReply. Save-to-notes and
 * share are handed to the adapter's quote and share listeners when those are set.
 */
package com.zalravia.base.view.discussview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.logicprocessor.model.common.UserBean;
import com.zalravia.logicprocessor.model.common.YQCommentShareBean;
import com.zalravia.logicprocessor.model.mission.api.YQComments;

class ReplyMenuListener implements YQCommentsMoreDialog.MoreCallback {
    final ReplyLongClickListener longClickListener;
    /**
     * Index into the visible reply list. Because that list is a prefix of the comment's full
     * replies, it also indexes the full list used by the delete path.
     */
    final int position;
    final BaseQuickAdapter quickAdapter;

    ReplyMenuListener(ReplyLongClickListener longClickListener, int position, BaseQuickAdapter quickAdapter) {
        this.longClickListener = longClickListener;
        this.position = position;
        this.quickAdapter = quickAdapter;
    }

    @Override
    public void onDeleteClick() {
        ((YQBaseActivity) longClickListener.adapter.getHostContext()).showConfirmDialog(
                0,
                ((YQBaseActivity) longClickListener.adapter.getHostContext()).getString(R.string.delete_repaly_desc),
                R.string.ok,
                R.string.cancel,
                new DeleteConfirmListener(this),
                null);
    }

    @Override
    public void onCopyClick() {
        // checkFastClick returning true drops a repeated tap before anything is copied.
        if (((YQBaseActivity) longClickListener.adapter.getHostContext()).checkFastClick()) {
            return;
        }
        ClipboardManager cmb = (ClipboardManager) longClickListener.adapter.getHostContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts the reply's plain comment text on the clipboard under the "KEY_COPY" label, then
        // confirms with a toast.
        ClipData mClipData = ClipData.newPlainText("KEY_COPY",
                ((YQComments.CommentsBean) longClickListener.replies.get(position)).getComment());
        cmb.setPrimaryClip(mClipData);
        ((YQBaseActivity) longClickListener.adapter.getHostContext()).showToast(R.string.already_copy);
    }

    @Override
    public void onReportClick() {
        if (((YQBaseActivity) longClickListener.adapter.getHostContext()).checkFastClick()) {
            return;
        }

        // When isPrivacyAgreed is true, the tap goes to interceptBasic with code 1002 and the
        // report page is not opened.
        if (((YQBaseActivity) longClickListener.adapter.getHostContext()).isPrivacyAgreed) {
            ((YQBaseActivity) longClickListener.adapter.getHostContext()).interceptBasic(
                    (Activity) longClickListener.adapter.getHostContext(), 1002);
            return;
        }

        // Opens the report route with the reply's comment id for a result under request code 101,
        // so the outcome comes back to the host activity.
        ARouter.getInstance()
                .build("/report/result")
                .withInt("INTENT_COMMENT_ID",
                        ((YQComments.CommentsBean) longClickListener.replies.get(position)).getCommentId())
                .navigation((Activity) longClickListener.adapter.getHostContext(), 101);
    }

    @Override
    public void onSaveToNotesClick() {
        // With no quote listener set, the tap does nothing.
        if (longClickListener.adapter.quoteListener != null) {
            longClickListener.adapter.quoteListener.onQuote(
                    ((YQComments.CommentsBean) longClickListener.replies.get(position)).getComment());
        }
    }

    @Override
    public void onShareClick() {
        // Builds a share snapshot that copies the reply's text, like state, like count and reply
        // count. Only the name and photo of the reply's author are copied into a new UserBean.
        YQCommentShareBean shareBean = new YQCommentShareBean();
        YQComments.CommentsBean commentsBean = (YQComments.CommentsBean) longClickListener.replies.get(position);
        shareBean.setComment(commentsBean.getComment());
        shareBean.setLike(commentsBean.getIsLike());
        shareBean.setLikeCount(commentsBean.getLikeCount());
        shareBean.setReplyCount(commentsBean.getReplyCount());
        UserBean userBean = new UserBean();
        userBean.setName(commentsBean.getUser().getName());
        userBean.setPhoto(commentsBean.getUser().getPhoto());
        shareBean.setUser(userBean);

        // If no share listener is set, the bean is built and then dropped.
        if (longClickListener.adapter.shareListener != null) {
            longClickListener.adapter.shareListener.onShare(shareBean);
        }
    }
}
