/*
 * Handles the bottom "more" menu actions for one comment, either the main comment or a
 * long-pressed reply, and is built by the activity's showMoreDialog. Copy puts the comment text on
 * the clipboard. Share copies the comment, like and reply counts and the author's name and photo
 * into a YQCommentShareBean for activity.shareComment. Report opens the report route with request
 * code 101. Delete asks for confirmation first and passes this object to DeleteConfirmListener.
 * Save-to-notes has an empty body.
 */
package com.zalravia.lightlearn.details.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.utils.ToastUtils3;
import com.zalravia.base.view.discussview.YQCommentsMoreDialog;
import com.zalravia.logicprocessor.model.common.UserBean;
import com.zalravia.logicprocessor.model.common.YQCommentShareBean;
import com.zalravia.logicprocessor.model.mission.api.YQComments;

class CommentMenuCallback implements YQCommentsMoreDialog.MoreCallback {

    /**
     * Package-private, like commentBean, so DeleteConfirmListener can reach deleteComment and the
     * chosen comment through this object.
     */
    final YQVideoCommentDetailsActivity activity;
    final YQComments.CommentsBean commentBean;

    CommentMenuCallback(YQVideoCommentDetailsActivity activity, YQComments.CommentsBean comment) {
        this.activity = activity;
        this.commentBean = comment;
    }

    @Override
    public void onSaveToNotesClick() {
    }

    @Override
    public void onCopyClick() {
        //noinspection deprecation
        if (commentBean == null) {
            return;
        }
        // The clip label is a fixed string; only the comment text is copied.
        ClipboardManager cmb =
                (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        //noinspection ConstantConditions
        cmb.setPrimaryClip(ClipData.newPlainText("Label", commentBean.getComment()));
        ToastUtils3.showResourceToast(R.string.already_copy);
    }

    @Override
    public void onShareClick() {
        YQCommentShareBean shareBean = new YQCommentShareBean();
        shareBean.setComment(commentBean.getComment());
        shareBean.setLike(commentBean.getIsLike());
        shareBean.setLikeCount(commentBean.getLikeCount());
        shareBean.setReplyCount(commentBean.getReplyCount());
        UserBean userBean = new UserBean();
        userBean.setName(commentBean.getUser().getName());
        userBean.setPhoto(commentBean.getUser().getPhoto());
        shareBean.setUser(userBean);
        activity.shareComment(shareBean);
    }

    @Override
    public void onReportClick() {
        if (commentBean == null) {
            return;
        }
        // Rapid repeated taps are dropped before any navigation happens.
        if (activity.checkFastClick()) {
            return;
        }
        // When the inherited isPrivacyAgreed flag is set, the report page is not opened;
        // interceptBasicWithActivity runs with 998 instead.
        if (activity.isPrivacyAgreed) {
            activity.interceptBasicWithActivity(activity, 998);
        } else {
            // Request code 101 makes the activity's onActivityResult show the thank-you toast when
            // the report page returns RESULT_OK.
            ARouter.getInstance().build("/report/result").withInt("INTENT_COMMENT_ID", commentBean.getCommentId()).withString("INTENT_FROM_SCENE", "video").withInt("INTENT_COMMENT_SOURCE", 0).navigation(activity, 101);
        }
    }

    @Override
    public void onDeleteClick() {
        // Deletion starts only from the OK button, because the cancel button gets no listener.
        activity.showConfirmDialog(R.string.delete_comment_title, activity.getString(R.string.delete_comment_desc), R.string.ok, R.string.cancel, new DeleteConfirmListener(this), null);
    }
}
