/*
 * Shows a paged subset of the replies under one comment. setAllComments supplies the full list,
 * and only defaultComments is handed to the adapter for display. loadMoreReplies copies the first
 * 2 replies, then 10 per call, and reports through CommentReplyListener whether more remain or all
 * are shown. addComment prepends a new reply to both lists, so setAllComments must be called
 * before it. Each row shows the like state, a highlight background, and text that either names the
 * replier with VIP and monitor badges or, for a reply to another reply, names the user being
 * answered.
 */
package com.zalravia.lightlearn.details.adapter;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.view.DrawableSpan;
import com.zalravia.logicprocessor.model.mission.api.YQComments;

import java.util.ArrayList;
import java.util.List;

public class YQCommentReplyListAdapter extends
        BaseQuickAdapter<YQComments.CommentsBean, BaseViewHolder> {

    // 所有评论
    private List<YQComments.CommentsBean> allComments;
    // 默认展示评论
    private List<YQComments.CommentsBean> defaultComments = new ArrayList<>();
    /**
     * This is the index in allComments where the next loadMoreReplies resumes. 0 means the first
     * page of 2 is still due. addComment increments it, so the reply it prepends is not copied a
     * second time.
     */
    private int defaultCommentsNumber = 0;
    /**
     * These are shared holders for the theme lookups in convert. Each one is resolved again before
     * its resourceId is read.
     */
    private TypedValue iconValue;
    private TypedValue colorValue;
    private TypedValue backgroundValue;
    /**
     * This may be null, in which case every callback is skipped.
     */
    private CommentReplyListener replyListener;

    public YQCommentReplyListAdapter() {
        super(R.layout.item_video_reply);
        iconValue = new TypedValue();
        colorValue = new TypedValue();
        backgroundValue = new TypedValue();

        setNewData(defaultComments);
    }


    /**
     * onOverflow fires when addComment leaves more than 2 replies visible. onHasMore fires when
     * loadMoreReplies leaves replies unshown. onClose fires when every reply is visible.
     */
    public interface CommentReplyListener {
        void onOverflow();

        void onHasMore();

        void onClose();
    }

    public void addComment(@NonNull YQComments.CommentsBean comment) {
        if (defaultComments != null) {
            defaultCommentsNumber++;
            defaultComments.add(0, comment);
            allComments.add(0, comment);
            notifyDataSetChanged();

            // Example: with 2 replies visible, adding one makes 3 and fires onOverflow.
            if (defaultComments.size() > 2) {
                if (replyListener != null) {
                    replyListener.onOverflow();
                }
            }
        }
    }

    /**
     * 根据getParentId和allComments的评论id找到对应的user
     *
     * @param commentId 评论的id
     * @return 评论的user
     */
    private YQComments.CommentsBean.UserBean findUserByCommentId(int commentId) {
        // This is a linear scan that returns the user of the first comment with a matching id. It
        // returns null when there is no list or no match, and getDisplayName then shows the
        // cancelled-account label.
        if (allComments != null) {
            for (YQComments.CommentsBean comment : allComments) {
                if (comment.getCommentId() == commentId) {
                    return comment.getUser();
                }
            }
        }
        return null;
    }

    /**
     * 获取用户显示名称
     */
    private String getDisplayName(YQComments.CommentsBean.UserBean user) {
        String displayName = "该用户已注销";
        if (user != null) {
            String userName = user.getName();
            if (TextUtils.isEmpty(userName)) {
                displayName = "该用户已注销";
            } else {
                // An eleven-digit name is treated as a phone number and masked by ResourceHelper
                // before display.
                if (ResourceHelper.getInstance().isElevenDigits(userName)) {
                    userName = ResourceHelper.maskPhoneNumber(userName);
                }
                displayName = userName;
            }
        } else {
            displayName = "该用户已注销";
        }
        return displayName;
    }

    /**
     * 构建回复文本
     *
     * @param currentUser  当前评论用户（可能为null）
     * @param replyToUser  回复的用户（可能为null，表示该用户已注销）
     * @param commentText  评论文字
     */
    private SpannableStringBuilder buildReplyText(
            YQComments.CommentsBean.UserBean currentUser,
            YQComments.CommentsBean.UserBean replyToUser,
            String commentText
    ) {
        String currentUserName = getDisplayName(currentUser);
        String replyToUserName = getDisplayName(replyToUser);

        // 构建文本
        // 格式：用户B： 回复 {回复的用户的名字}：评论文字
        String authorPart = "";
        // When the current user has no identity value, the author part gets no colon of its own;
        // otherwise it ends with a full-width colon.
        if(!(currentUser != null && currentUser.getUserIdentity() != null && !currentUser.getUserIdentity().isEmpty())) {
          authorPart = currentUserName;
        }else {
          authorPart = currentUserName + "：";
        }

        String middlePart =" 回复 "+ replyToUserName + "：";
        String fullText = authorPart + middlePart + commentText;

        SpannableStringBuilder spannable = new SpannableStringBuilder(fullText);

        // 获取颜色
        TypedValue colorValue = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, colorValue, true);

        // 设置“ 回复”的颜色
        int endIndex = authorPart.length()+3;
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, colorValue.resourceId)),
                authorPart.length(),
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置评论文字的颜色
        int startIndex2 =authorPart.length()+middlePart.length();
        // The comment span starts right after the middle part. For example, authorPart of length 4
        // and middlePart " 回复 Bob：" of length 8 start it at 12 and run it to the end.
        int endIndex2 = fullText.length();
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, colorValue.resourceId)),
                startIndex2,
                endIndex2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    @Override
    protected void convert(BaseViewHolder holder, YQComments.CommentsBean reply) {
        RelativeLayout rlReplyRoot = holder.getView(R.id.ll_reply_bg_highlight);
        ImageView ivLike = holder.getView(R.id.iv_reply_like);
        TextView tvLikeNum = holder.getView(R.id.tv_reply_like_count);
        TextView tvReplyContent = holder.getView(R.id.tv_reply_content);

        holder.addOnClickListener(R.id.ll_reply_lick_count);
        holder.setTag(R.id.ll_reply_lick_count, holder);
        // The holder is stored as a tag on the like area and on the content view, so click
        // handlers can reach the row. Only the like area is registered as a child click target.
        holder.setTag(R.id.tv_reply_content, holder);

        boolean isLike = reply.isLike();
        // As in the like area, the defaults are resolved first and replaced only when the reply is
        // liked.
        mContext.getTheme().resolveAttribute(R.attr.ic_video_comment_lick, iconValue, true);
        mContext.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, colorValue, true);

        if (isLike) {
            mContext.getTheme().resolveAttribute(R.attr.ic_video_playback_thumbs_up_collected, iconValue, true);
            mContext.getTheme().resolveAttribute(
                    R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, colorValue, true);
        }
        ivLike.setImageResource(iconValue.resourceId);

        int likeCount = reply.getLikeCount();
        // Only counts above 999 show as "999+", so 999 itself still displays as a number.
        if (likeCount > 999) {
            tvLikeNum.setText("999+");
        } else {
            tvLikeNum.setText(likeCount + "");
        }
        tvLikeNum.setTextColor(ContextCompat.getColor(mContext, colorValue.resourceId));

        String contentText = reply.getComment();

        // 判断是回复二级评论还是回复主评论
        if (reply.getCommentRootId() != reply.getParentId()) {
            // 回复的是二级评论：回复用户B，回复用户C，评论文字
            YQComments.CommentsBean.UserBean currentUser = reply.getUser();
            // A reply whose parent differs from its root answers another reply. The parent's user
            // is looked up among allComments by parentId, so a parent that is missing from the
            // list shows as cancelled.
            YQComments.CommentsBean.UserBean replyToUser = findUserByCommentId(reply.getParentId());

            SpannableStringBuilder finalContent = buildReplyText(currentUser, replyToUser, contentText);
            tvReplyContent.setText(finalContent);
        } else {
            // 回复的是一级评论
            if (reply.getUser() != null) {
                boolean isAuthor = reply.getUser().isVip();
                String name = reply.getUser().getName();
                String displayName = "";
                // 处理空名字
                if (TextUtils.isEmpty(name)) {
                    displayName = "该用户已注销";
                } else {
                    if (ResourceHelper.getInstance().isElevenDigits(name)) {
                        displayName = ResourceHelper.maskPhoneNumber(name);
                    } else {
                        displayName = name;
                    }
                }
                // For VIP users, a leading full-width colon gives the VIP badge span at index 0 to
                // 1 a character to cover.
                String vipName = isAuthor ? "：" + displayName : displayName;
                String splitName = "";

                // A non-empty identity doubles the colon, and the monitor badge below covers the
                // first of the two.
                if(!(reply.getUser() != null && reply.getUser().getUserIdentity() != null && !reply.getUser().getUserIdentity().isEmpty())) {
                  splitName = "：";
                }else {
                  splitName = "：：";
                }

                String fullText = vipName + splitName + contentText;

                SpannableStringBuilder spannable = new SpannableStringBuilder(fullText);

                // 设置评论文字颜色
                TypedValue colorValue = new TypedValue();
                mContext.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, colorValue, true);
                int textColor = ContextCompat.getColor(mContext, colorValue.resourceId);
                // Only the comment text is coloured. For example, a VIP user "Ann" with an
                // identity yields "：Ann：：hi", so the span starts at 4 + 2 = 6.
                spannable.setSpan(
                        new ForegroundColorSpan(textColor),
                        vipName.length() + splitName.length(),
                        fullText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );


                // 会员标识
                if (isAuthor) {
                    Drawable sourceDrawable = mContext.getResources().getDrawable(R.drawable.ic_tag_vip_in_force_3);
                    sourceDrawable.setBounds(0, 0, sourceDrawable.getIntrinsicWidth(), sourceDrawable.getIntrinsicHeight());
                    spannable.setSpan(new DrawableSpan(sourceDrawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // 班长标识
                if (reply.getUser() != null && reply.getUser().isUserIdentity()) {
                    TypedValue t = new TypedValue();
                    mContext.getTheme().resolveAttribute(R.attr.ic_tag_my_classprefect, t, true);
                    Drawable sourceDrawable = mContext.getResources().getDrawable(t.resourceId);
                    sourceDrawable.setBounds(0, 0, sourceDrawable.getIntrinsicWidth(), sourceDrawable.getIntrinsicHeight());
                    DrawableSpan span = new DrawableSpan(sourceDrawable);
                    // The monitor badge covers the character right after the name, shifted by one
                    // when the VIP colon leads. In the example above, it spans 4 to 5.
                    if (isAuthor) {
                        spannable.setSpan(span, displayName.length() + 1, displayName.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        spannable.setSpan(span, displayName.length(), displayName.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                }
                tvReplyContent.setText(spannable);
            } else {
                // 用户已注销
                tvReplyContent.setText(ResourceHelper.getInstance().spanColored(mContext, "该用户已注销：" + contentText, 7, R.attr.color_222222_e0e0e0));
            }
        }

        // The row gets the normal background unless isHighlight is set. The background is applied
        // on every bind, so recycled rows drop an old highlight.
        mContext.getTheme().resolveAttribute(R.attr.color_f8f8f8_242424, backgroundValue, true);
        if (reply.isHighlight()) {
            mContext.getTheme().resolveAttribute(R.attr.e8faf8_a0a0a0_ebf9ff_a0a0a0, backgroundValue, true);
        }
        rlReplyRoot.setBackgroundResource(backgroundValue.resourceId);
    }


    /**
     * Resets paging and reloads the first page of 2 replies. It does nothing until setAllComments
     * has supplied a list.
     */
    public void clearReplies() {
        if (allComments != null && defaultComments != null) {
            defaultCommentsNumber = 0;
            defaultComments.clear();
            loadMoreReplies();
        }
    }

    public void loadMoreReplies() {
        int count = 10;
        if (allComments != null && !allComments.isEmpty() && defaultComments != null) {
            int startNum = 0;

            // The first page shows 2 replies; every later page shows 10.
            if (defaultCommentsNumber == 0) {
                startNum = 0;
                count = 2;
            }
            // When everything is already shown, only onClose is sent and the rows are not
            // refreshed.
            if (defaultComments.size() == allComments.size()) {
                if (replyListener != null) {
                    replyListener.onClose();
                }

            } else {
                // Trace with 15 replies: from index 0, the loop adds 0 and 1 and breaks at i = 2,
                // leaving the index at 2. The next call adds 2 to 11 and stops at 12. The last
                // call adds 12 to 14, so all 15 are shown and onClose fires.
                for (int i = defaultCommentsNumber; i < allComments.size(); i++) {
                    defaultCommentsNumber = i;
                    if (count == startNum) {
                        break;
                    }
                    startNum++;
                    defaultComments.add(allComments.get(i));
                }
                if (replyListener != null) {
                    if (defaultComments.size() == allComments.size()) {
                        replyListener.onClose();
                    } else {
                        replyListener.onHasMore();
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The caller's list object is kept, so replies that addComment inserts also appear in it.
     */
    public void setAllComments(List<YQComments.CommentsBean> allComments) {
        this.allComments = allComments;
    }

    public void setReplyListener(CommentReplyListener replyListener) {
        this.replyListener = replyListener;
    }
}
