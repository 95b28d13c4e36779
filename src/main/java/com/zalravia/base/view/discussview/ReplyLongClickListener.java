/*
 * Opens the reply action sheet when a reply in a nested reply list is long-pressed. It builds a
 * YQCommentsMoreDialog from the owning adapter's scene, source and canReply, and passes in the
 * reply author's id. The dialog's callback is a ReplyMenuListener bound to this listener, the
 * pressed position and the nested adapter. replies is the visible reply list, which is a prefix of
 * the comment's full replies, so one position indexes the same reply in both lists.
 */
package com.zalravia.base.view.discussview;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.logicprocessor.model.mission.api.YQComments;

import java.util.List;

class ReplyLongClickListener implements BaseQuickAdapter.OnItemLongClickListener {
    final YQDiscussViewAdapter adapter;
    final List replies;
    final YQComments.CommentsBean comment;

    ReplyLongClickListener(YQDiscussViewAdapter adapter, List replies, YQComments.CommentsBean comment) {
        this.adapter = adapter;
        this.replies = replies;
        this.comment = comment;
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter quickAdapter, View view, int position) {
        YQCommentsMoreDialog dialog = new YQCommentsMoreDialog();
        // Save-to-notes is offered only for scene "question" outside FROM_LINK_DETAIL. Both scene
        // and source must already be set, because equals is called on them here.
        dialog.setShowSaveToNotes(adapter.scene.equals("question") && !adapter.source.equals("FROM_LINK_DETAIL"));
        // This write to the adapter's canReply lasts beyond this press. After one long press with
        // source FROM_LINK_DETAIL, sharing stays hidden in every later reply menu of that adapter
        // unless setCanReply resets it.
        if (adapter.source.equals("FROM_LINK_DETAIL")) {
            adapter.canReply = false;
        }
        dialog.setShowShareTo(adapter.canReply);
        dialog
                .withCommentUserId(((YQComments.CommentsBean) replies.get(position)).getUser().getUserId())
                .setMoreCallback(new ReplyMenuListener(this, position, quickAdapter))
                .setDimAmount(0.6f)
                .setGravityBottom(true)
                .showDirect(((YQBaseActivity) adapter.getHostContext()).getSupportFragmentManager());

        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
