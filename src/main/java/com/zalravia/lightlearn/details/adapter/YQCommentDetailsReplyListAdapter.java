/*
 * Binds the reply rows under one comment. Each row shows a like icon and a like count, both
 * coloured by whether the reply is liked, followed by the replier's name and the reply text. New
 * replies go to the top of the adapter's list, and then every row is redrawn.
 */
package com.zalravia.lightlearn.details.adapter;

import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.logicprocessor.model.mission.api.YQComments;

import java.util.ArrayList;
import java.util.List;

public class YQCommentDetailsReplyListAdapter extends
        BaseQuickAdapter<YQComments.CommentsBean, BaseViewHolder> {

    /**
     * This list is passed as the adapter's data in the constructor, and addComment edits it. It
     * starts empty.
     */
    private List<YQComments.CommentsBean> replies = new ArrayList<>();
    /**
     * These are scratch holders shared by all binds. convert resolves both of them again before it
     * reads resourceId.
     */
    private TypedValue iconValue;
    private TypedValue colorValue;

    public YQCommentDetailsReplyListAdapter() {
        super(R.layout.item_video_reply);
        iconValue = new TypedValue();
        colorValue = new TypedValue();
        setNewData(replies);
    }

    public void addComment(@NonNull YQComments.CommentsBean comment) {
        if (replies != null) {
            // Index 0 puts the newest reply first. notifyDataSetChanged redraws every row rather
            // than signalling a single insert.
            replies.add(0, comment);
            notifyDataSetChanged();
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, YQComments.CommentsBean reply) {
        ImageView ivLike = holder.getView(R.id.iv_reply_like);
        TextView tvLikeNum = holder.getView(R.id.tv_reply_like_count);
        TextView tvReplyContent = holder.getView(R.id.tv_reply_content);

        holder.addOnClickListener(R.id.ll_reply_lick_count);
        holder.setTag(R.id.ll_reply_lick_count, holder);

        boolean isLike = reply.isLike();
        // The unliked icon and colour are resolved first and overwritten only for liked replies,
        // so a single setImageResource and a single setTextColor cover both states.
        mContext.getTheme().resolveAttribute(R.attr.ic_video_comment_lick, iconValue, true);
        mContext.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, colorValue, true);
        if (isLike) {
            mContext.getTheme().resolveAttribute(R.attr.ic_video_playback_thumbs_up_collected, iconValue, true);
            mContext.getTheme().resolveAttribute(
                    R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, colorValue, true);
        }
        ivLike.setImageResource(iconValue.resourceId);

        int likeCount = reply.getLikeCount();
        // Counts of 999 or more show as "999+". For example, 998 shows "998" and 999 shows "999+".
        if (likeCount >= 999) {
            tvLikeNum.setText("999+");
        } else {
            tvLikeNum.setText(likeCount + "");
        }
        tvLikeNum.setTextColor(ContextCompat.getColor(mContext, colorValue.resourceId));

        // spanColored gets the whole text and the length of the name plus its full-width colon.
        // For example, "Li：" gives 3. With no user, the content view is not set.
        if (reply.getUser() != null) {
            String name = reply.getUser().getName() + "：";
            String comment = reply.getComment();
            tvReplyContent
                    .setText(ResourceHelper.getInstance().spanColored(mContext, name + comment, name.length(), R.attr.color_222222_e0e0e0));
        }
    }
}
