/*
 * Binds each top-level video comment row with the author name, avatar, badges, like state and
 * relative time, plus a nested, non-scrolling reply list that has its own
 * YQCommentReplyListAdapter and a footer for loading more or closing. Click handling is split: row
 * child clicks are registered with the base adapter, while reply taps, long presses and likes go
 * to the two listener interfaces the host sets. The views that start a reply carry the reply
 * container and the reply adapter as tags, so a handler outside the class can reach both. A
 * first-row comment flagged for animation gets a timed background highlight through the two
 * callback classes.
 */
package com.zalravia.lightlearn.details.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.ToastUtils3;
import com.zalravia.base.view.CircleCropTransform;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQILightLearnCallback;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQLightLearnRepository;
import com.zalravia.logicprocessor.model.mission.YQQuestionSceneRepository;
import com.zalravia.logicprocessor.model.mission.api.YQComments;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * 视频评论列表适配器
 */
public class YQVideoCommentListAdapter
    extends BaseQuickAdapter<YQComments.CommentsBean, BaseViewHolder> {

  /**
   * Reusable TypedValue buffers: each resolveAttribute call overwrites them and the result is read
   * at once, so a value is valid only until the next resolve into the same buffer.
   */
  private TypedValue iconValue = new TypedValue();
  private TypedValue colorValue = new TypedValue();
  /**
   * Package-private because both animation callbacks resolve their background attribute into it
   * and read resourceId right after.
   */
  TypedValue backgroundValue = new TypedValue();
  private TypedValue placeholderValue = new TypedValue();
  /**
   * Host-supplied listeners; either may be null, and every call site checks for null before
   * forwarding.
   */
  private YQVideoCommentListAdapter.OnCommentReplyClickListener replyClickListener;
  private YQVideoCommentListAdapter.OnReplyItemActionListener replyActionListener;

  /**
   * Every row inflates R.layout.item_video_comment, and the given list becomes the adapter's data.
   */
  public YQVideoCommentListAdapter(List<YQComments.CommentsBean> commentsBeans) {
    super(R.layout.item_video_comment, commentsBeans);
  }

  // Lets the animation callbacks resolve theme attributes with the adapter's context.
  Context getAdapterContext() {
    return mContext;
  }

  /**
   * After a 0.5f delay CommentAnimationCallback swaps in the highlight background, and it then
   * schedules the revert 1.0f later.
   */
  private void startCommentAnimation(LinearLayout llComment) {
    DelayedTrigger trigger = new DelayedTrigger();
    trigger.rescheduleDelayed(0.5f);
    trigger.setListener(new CommentAnimationCallback(this, llComment));
  }

  private void deleteComment(List<YQComments.CommentsBean> comments, int adapterPosition,
      BaseQuickAdapter commentAdapter) {
    YQQuestionSceneRepository videoCustomerRepository =
        YQQuestionSceneRepository.getInstance();
    videoCustomerRepository.videoDelComment(
        comments.get(adapterPosition).getCommentId(),
        new YQICourseCallback<ResponseBody>() {
          @Override
          public void onSuccess(ResponseBody responseBody) {
            ((YQBaseActivity) mContext).showToast("\u60a8\u7684\u56de\u590d\u5df2\u5220\u9664");
            comments.remove(comments.get(adapterPosition));
            notifyDataSetChanged();
          }

          @Override
          public void onFailure(ApiException e) {
            ((YQBaseActivity) mContext).handleRequestFailure(mContext, e);
          }
        });
  }

  /**
   * Flips the like on the reply at position in replyAdapter's data, not in this adapter's data.
   * isLike is the requested state, 1 when the reply is not yet liked, and likeCount is captured
   * before the request so the update is computed from that snapshot. Nothing changes locally until
   * the server answers.
   */
  public void toggleCommentLike(
      int position, YQCommentReplyListAdapter replyAdapter, View view) {
    List<YQComments.CommentsBean> comments = replyAdapter.getData();
    YQComments.CommentsBean comment = comments.get(position);
    // A null entry means there is nothing to toggle, so no request is sent.
    if (comment == null) {
      return;
    }
    int isLike = comment.isLike() ? 0 : 1;
    int likeCount = comment.getLikeCount();
    YQLightLearnRepository videoCustomerRepository =
        YQLightLearnRepository.getInstance();
    videoCustomerRepository.commentLike(
        comment.getCommentId(),
        isLike,
        new YQILightLearnCallback<ResponseBody>() {
          @Override
          public void onSuccess(ResponseBody responseBody) {
            // The clicked view must carry its BaseViewHolder as tag; the like icon and count are
            // then found through it under the reply layout's ids.
            BaseViewHolder holder = (BaseViewHolder) view.getTag();
            ImageView ivLike = holder.getView(R.id.iv_reply_like);
            TextView tvLikeCount = holder.getView(R.id.tv_reply_like_count);

            // Fresh buffers, so this asynchronous result leaves the adapter's shared iconValue and
            // colorValue untouched.
            TypedValue iconValue = new TypedValue();
            TypedValue colorValue = new TypedValue();

            comments.get(position).setIsLike(isLike != 0 ? 1 : 0);

            // The unliked icon and color are resolved first as defaults and are overwritten only
            // when the new state is liked.
            mContext.getTheme()
                .resolveAttribute(R.attr.ic_video_comment_lick, iconValue, true);
            mContext.getTheme()
                .resolveAttribute(R.attr.color_9b9b9b_7c7c7c, colorValue, true);
            if (isLike != 0) {
              comments.get(position).setLikeCount(likeCount + 1);
              mContext.getTheme()
                  .resolveAttribute(
                      R.attr.ic_video_playback_thumbs_up_collected, iconValue, true);
              mContext.getTheme()
                  .resolveAttribute(
                      R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, colorValue, true);
            } else {
              // Unliking never goes below zero: a snapshot of 0 stays 0, while 5 becomes 4.
              if (likeCount == 0) {
                comments.get(position).setLikeCount(0);
              } else {
                comments.get(position).setLikeCount(likeCount - 1);
              }
            }
            int newLikeCount = comments.get(position).getLikeCount();
            // Counts above 999 are capped in the label: 1000 shows "999+", and 999 shows "999".
            if (newLikeCount > 999) {
              tvLikeCount.setText("999+");
            } else {
              tvLikeCount.setText("" + newLikeCount);
            }
            ivLike.setImageResource(iconValue.resourceId);
            tvLikeCount.setTextColor(
                ContextCompat.getColor(mContext, colorValue.resourceId));
          }

          @Override
          public void onFailure(ApiException e) {
            // On failure only the error message is toasted; the stored like state and count stay
            // as they were.
            ToastUtils3.showTextToast(e.getMessage());
          }
        });
  }

  @Override
  protected void convert(BaseViewHolder holder, YQComments.CommentsBean comment) {
    // One less than the holder's adapter position, so it is 0 for the row at adapter position 1;
    // it is used only to decide whether the highlight plays.
    int adapterPosition = holder.getAdapterPosition() - 1;

    LinearLayout llComment = holder.getView(R.id.ll_comment);
    ImageView ivHead = holder.getView(R.id.iv_comment_head);
    ImageView ivLike = holder.getView(R.id.iv_comment_like);
    TextView tvLikeCount = holder.getView(R.id.tv_comment_like_count);
    TextView tvTime = holder.getView(R.id.tv_comment_time);
    LinearLayout llReplyList = holder.getView(R.id.ll_comment_reply_list);
    RecyclerView replyRecyclerView = holder.getView(R.id.reply_recycler_view);

    // Registers these views for the base adapter's child-click callback, which is handled outside
    // this class.
    holder.addOnClickListener(R.id.iv_comment_like);
    holder.addOnClickListener(R.id.iv_comment_more);
    holder.addOnClickListener(R.id.tv_comment_content);
    holder.addOnClickListener(R.id.tv_comment_time);
    holder.addOnClickListener(R.id.tv_comment_reply);
    holder.addOnClickListener(R.id.iv_comment_head);

    // Stores the reply container under tag_reply_view on the three views that can start a reply,
    // so a child-click handler can reach it from the clicked view alone.
    holder.setTag(
        R.id.tv_comment_content, R.id.tag_reply_view, llReplyList);
    holder.setTag(R.id.tv_comment_time, R.id.tag_reply_view, llReplyList);
    holder.setTag(R.id.tv_comment_reply, R.id.tag_reply_view, llReplyList);

    // The reply entry's visibility passes straight from isShowUgcCommentSpeak to setGone's flag.
    if (AppMetaConfig.getInstance().isShowUgcCommentSpeak()) {
      holder.setGone(R.id.tv_comment_reply, true);
    } else {
      holder.setGone(R.id.tv_comment_reply, false);
    }

    // One placeholder resource serves as both the placeholder and the error image, and the circle
    // crop applies to every avatar load in this row.
    mContext.getTheme()
        .resolveAttribute(R.attr.course_ic_evaluate_head, placeholderValue, true);
    RequestOptions options =
        new RequestOptions()
            .placeholder(placeholderValue.resourceId)
            .error(placeholderValue.resourceId);

    options.transform(new CircleCropTransform());
    if (comment.getUser() != null) {
      String name = comment.getUser().getName();
      // An empty or null name falls back to a fixed label, the same one used when the whole user
      // is missing.
      if (TextUtils.isEmpty(name)) {
        holder.setText(R.id.tv_comment_nickname, "\u8be5\u7528\u6237\u5df2\u6ce8\u9500");
      } else {
        // Names that AppConfig reports as eleven digits are shown masked through maskPhoneNumber
        // instead of as given.
        if (AppConfig.getInstance().isElevenDigits(name)) {
          holder.setText(
              R.id.tv_comment_nickname,
              AppConfig.maskPhoneNumber(name));
        } else {
          holder.setText(R.id.tv_comment_nickname, name);
        }
      }

      // Each badge is hidden first and then shown only when needed, because rows are recycled and
      // the badge state from a previous comment must be reset on every bind.
      holder.setVisible(R.id.iv_vip, false);
      if (comment.getUser().isVip()) {
        holder.setVisible(R.id.iv_vip, true);
      }

      holder.setGone(R.id.iv_user_identity, false);
      if (comment.getUser() != null && comment.getUser().isUserIdentity()) {
        holder.setGone(R.id.iv_user_identity, true);
      }
      // A tap on the identity icon opens the /base/web_view route with the URL from
      // getUserIdentityUrl2.
      holder.getView(R.id.iv_user_identity)
          .setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  ARouter.getInstance()
                      .build("/base/web_view")
                      .withString(
                          "INTENT_FORWARD_TAG",
                          "\u77ed\u4fe1\u94fe\u63a5")
                      .withString(
                          "URL",
                          AppMetaConfig.getInstance().getUserIdentityUrl2())
                      .navigation();
                }
              });

      Glide.with(mContext).load(comment.getUser().getPhoto()).apply(options).into(ivHead);
    } else {
      // Without a user, every user-specific view is reset explicitly, and an avatar load is still
      // issued so ivHead does not keep a recycled row's picture.
      holder.setText(R.id.tv_comment_nickname, "\u8be5\u7528\u6237\u5df2\u6ce8\u9500");
      holder.setVisible(R.id.iv_vip, false);
      holder.setGone(R.id.iv_user_identity, false);
      Glide.with(mContext).load("").apply(options).into(ivHead);
    }

    // Follows the same resolve-default-then-override pattern as toggleCommentLike, but uses the
    // adapter's shared buffers.
    boolean isLike = comment.isLike();
    mContext.getTheme()
        .resolveAttribute(R.attr.ic_video_comment_lick, iconValue, true);
    mContext.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, colorValue, true);
    if (isLike) {
      mContext.getTheme()
          .resolveAttribute(R.attr.ic_video_playback_thumbs_up_collected, iconValue, true);
      mContext.getTheme()
          .resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, colorValue, true);
    }
    ivLike.setImageResource(iconValue.resourceId);
    // Both like views carry the holder as tag, so a handler given only the clicked view can get
    // back to its row's views.
    ivLike.setTag(holder);
    int likeCount = comment.getLikeCount();
    if (likeCount > 999) {
      tvLikeCount.setText("999+");
    } else {
      tvLikeCount.setText("" + likeCount);
    }
    tvLikeCount.setTextColor(ContextCompat.getColor(mContext, colorValue.resourceId));
    tvLikeCount.setTag(holder);
    holder.setText(R.id.tv_comment_content, comment.getComment());
    tvTime.setText(TimeUtils.getRelativeTimeText(comment.getCommentTime()));

    // bottom reply list
    List<YQComments.CommentsBean> replyList = comment.getReplys();
    // A new reply adapter, footer and layout manager are built on every bind, so any expanded or
    // closed state of the replies starts over whenever the row is rebound.
    YQCommentReplyListAdapter replyAdapter = new YQCommentReplyListAdapter();
    replyAdapter.setAllComments(replyList);
    View footView = mLayoutInflater.inflate(R.layout.foot_reply_more, null);
    LinearLayout llReplyMoreLook = footView.findViewById(R.id.ll_reply_more_look);
    LinearLayout llReplyMoreClose = footView.findViewById(R.id.ll_reply_more_close);
    replyAdapter.addFooterView(footView);

    // Vertical scrolling is disabled so the nested list never scrolls on its own and vertical
    // drags stay with the outer list.
    LinearLayoutManager replyLayoutManager =
        new LinearLayoutManager(mContext) {
          @Override
          public boolean canScrollVertically() {
            return false;
          }
        };
    replyRecyclerView.setLayoutManager(replyLayoutManager);
    replyRecyclerView.setAdapter(replyAdapter);

    // This runs before setReplyListener, so it cannot change this row's footer views; their first
    // state comes from the reset and the size check below.
    replyAdapter.loadMoreReplies();

    replyAdapter.setOnItemLongClickListener(
        new OnItemLongClickListener() {
          @Override
          public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            YQComments.CommentsBean reply =
                (YQComments.CommentsBean) adapter.getData().get(position);
            if (replyActionListener != null) {
              replyActionListener.onItemClick(reply);
            }
            return true;
          }
        });

    replyAdapter.setOnItemClickListener(
        new OnItemClickListener() {
          @Override
          public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            YQComments.CommentsBean reply =
                (YQComments.CommentsBean) adapter.getData().get(position);
            if (replyClickListener != null) {
              // Passes the parent comment's id and the raw holder position, not the adjusted
              // adapterPosition computed above.
              replyClickListener.onReplyClick(
                  comment.getCommentId(),
                  reply,
                  holder.getAdapterPosition(),
                  holder.getView(R.id.tv_comment_reply));
            }
          }
        });

    // the click listener of reply likes
    replyAdapter.setOnItemChildClickListener(
        new OnItemChildClickListener() {
          @Override
          public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Users without a bound phone are intercepted before any child click is handled, and
            // 997 is passed to interceptBasic as given.
            if (UserSession.getInstance().hasNoPhone()) {
              ((YQBaseActivity) mContext)
                  .interceptBasic((Activity) mContext, 997);
              return;
            }
            int viewId = view.getId();
            // Only the reply like area is handled and other child ids fall through; quick repeat
            // taps are rejected with a toast before they reach onLikeClick.
            if (viewId == R.id.ll_reply_lick_count) {
              if (ClickThrottle.isQuickTap()) {
                ToastUtils3.showResourceToast(R.string.fast_text);
                return;
              }

              if (replyActionListener != null) {
                replyActionListener.onLikeClick(position, replyAdapter, view);
              }
            }
          }
        });

    // Both footer controls start hidden on every bind, and only the size check below or the reply
    // adapter's callbacks reveal one.
    llReplyMoreLook.setVisibility(View.GONE);
    llReplyMoreClose.setVisibility(View.GONE);
    llReplyMoreLook.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Footer taps are throttled with isRapidClick, not the isQuickTap check used for reply
            // likes.
            if (ClickThrottle.isRapidClick()) {
              ToastUtils3.showTextToast(mContext.getString(R.string.fast_text));
              return;
            }
            replyAdapter.loadMoreReplies();
          }
        });
    llReplyMoreClose.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (ClickThrottle.isRapidClick()) {
              ToastUtils3.showTextToast(mContext.getString(R.string.fast_text));
              return;
            }
            replyAdapter.clearReplies();
          }
        });
    // The reply adapter reports its state through these callbacks, and each one that acts leaves
    // exactly one footer control visible.
    replyAdapter.setReplyListener(
        new YQCommentReplyListAdapter.CommentReplyListener() {
          @Override
          public void onOverflow() {
            // Overflow switches to the close control only when neither control is showing yet, so
            // it never replaces a visible load-more control.
            if (llReplyMoreLook.getVisibility() == View.GONE
                && llReplyMoreClose.getVisibility() == View.GONE) {
              llReplyMoreLook.setVisibility(View.GONE);
              llReplyMoreClose.setVisibility(View.VISIBLE);
            }
          }

          @Override
          public void onHasMore() {
            llReplyMoreLook.setVisibility(View.VISIBLE);
            llReplyMoreClose.setVisibility(View.GONE);
          }

          @Override
          public void onClose() {
            llReplyMoreLook.setVisibility(View.GONE);
            llReplyMoreClose.setVisibility(View.VISIBLE);
          }
        });

    // The reply adapter is tagged beside the reply container on the same three views, under
    // tag_reply_adapter.
    holder.setTag(R.id.tv_comment_content, R.id.tag_reply_adapter, replyAdapter);
    holder.setTag(R.id.tv_comment_time, R.id.tag_reply_adapter, replyAdapter);
    holder.setTag(R.id.tv_comment_reply, R.id.tag_reply_adapter, replyAdapter);

    // Null or empty replies hide the whole reply block. One or two replies show the block without
    // a footer, and three or more also show the load-more control.
    if (replyList != null && !replyList.isEmpty()) {
      llReplyList.setVisibility(View.VISIBLE);
      if (replyList.size() > 2) {
        llReplyMoreLook.setVisibility(View.VISIBLE);
      }
    } else {
      llReplyList.setVisibility(View.GONE);
    }

    // The highlight plays only once, on the row at adapter position 1, because clearing the flag
    // stops a later rebind of that comment from replaying it.
    if (adapterPosition == 0 && comment.isCommentAnimation()) {
      startCommentAnimation(llComment);
      comment.setCommentAnimation(false);
    }
  }

  public void setReplyClickListener(
      YQVideoCommentListAdapter.OnCommentReplyClickListener replyClickListener) {
    this.replyClickListener = replyClickListener;
  }

  public void setReplyActionListener(
      YQVideoCommentListAdapter.OnReplyItemActionListener replyActionListener) {
    this.replyActionListener = replyActionListener;
  }

  /**
   * Receives a tap on a reply with the parent comment id, the reply, the row's raw adapter
   * position and the row's reply-entry view.
   */
  public interface OnCommentReplyClickListener {

    boolean onReplyClick(int commentId, YQComments.CommentsBean reply,
        int adapterPosition, View view);
  }

  /**
   * Receives reply likes together with the reply adapter that owns the data, and long presses on a
   * reply through onItemClick. onLikeClick's arguments match toggleCommentLike, so a host can pass
   * them straight on.
   */
  public interface OnReplyItemActionListener {
    void onLikeClick(int position, YQCommentReplyListAdapter adapter, View v);

    void onItemClick(YQComments.CommentsBean commentReplyBean);
  }
}
