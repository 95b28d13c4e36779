/*
 * Handles the actions of the more-options dialog for one comment on the details screen. Each
 * action works through the owning YQLightLearnDetailsActivity: report opens a report screen
 * through ARouter, copy puts the text on the clipboard, share builds a share bean, and delete asks
 * for confirmation first.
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

class CommentMoreActionListener implements YQCommentsMoreDialog.MoreCallback {
    /**
     * Package-visible so DeleteCommentConfirmListener can reach the activity and comment after
     * confirmation.
     */
    final YQLightLearnDetailsActivity activity;
    final YQComments.CommentsBean comment;

    CommentMoreActionListener(YQLightLearnDetailsActivity activity, YQComments.CommentsBean comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void onSaveToNotesClick() {

    }

    @Override
    public void onReportClick() {
        if (comment == null) {
            return;
        }

        // Rapid repeated taps are dropped before any navigation happens.
        if (activity.checkFastClick()) {
            return;
        }

        // While isPrivacyAgreed is set, the activity's interceptor runs with request code 998
        // instead of the report screen opening.
        if (activity.isPrivacyAgreed) {
            activity.interceptBasicWithActivity(activity, 998);
            return;
        }

        // Started for a result with request code 101, so the outcome comes back to the activity;
        // the scene is fixed to video.
        ARouter.getInstance().build("/report/result")
                .withInt("INTENT_COMMENT_ID", comment.getCommentId())
                .withString("INTENT_FROM_SCENE", "video")
                .withInt("INTENT_COMMENT_SOURCE", 0)
                .navigation(activity, 101);
    }

    @Override
    public void onCopyClick() {
        if (comment == null) {
            return;
        }

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData clipData = ClipData.newPlainText("Label", comment.getComment());
        // 将ClipData内容放到系统剪贴板里。
        clipboard.setPrimaryClip(clipData);
        ToastUtils3.showResourceToast(R.string.already_copy);
    }

    @Override
    public void onShareClick() {
        YQCommentShareBean shareBean = new YQCommentShareBean();
        // Only the text, like state, counts and the author's name and photo are copied into new
        // beans; comment and its user must be non-null here.
        shareBean.setComment(comment.getComment());
        shareBean.setLike(comment.getIsLike());
        shareBean.setLikeCount(comment.getLikeCount());
        shareBean.setReplyCount(comment.getReplyCount());

        UserBean user = new UserBean();
        user.setName(comment.getUser().getName());
        user.setPhoto(comment.getUser().getPhoto());
        shareBean.setUser(user);

        activity.shareComment(shareBean);
    }

    @Override
    public void onDeleteClick() {
        // The negative button gets no listener, so only OK leads to deletion.
        activity.showConfirmDialog(R.string.delete_comment_title, activity.getString(R.string.delete_comment_desc),
                R.string.ok, R.string.cancel, new DeleteCommentConfirmListener(this),
                null);
    }
}
