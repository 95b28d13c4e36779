/*
 * Binds each top-level discussion comment into a row: author name (masked when it looks like a
 * mobile number), avatar, badges, comment text styled by scene, up to three images, like state and
 * a nested reply list. Replies go into a nested YQDiscussItemAdapter that shows a prefix of the
 * comment's full reply list, expanded in steps of ten by a footer button. A like tap first passes
 * through an optional follow-comment protocol dialog. After that, the like is toggled locally and
 * sent through YQQuestionSceneRepository. Long-press actions on replies are handled by
 * ReplyLongClickListener and ReplyMenuListener, which read scene, source, canReply, the listeners
 * and getHostContext directly. The context must be a YQBaseActivity, since many paths cast it.
 */
package com.zalravia.base.view.discussview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.SingleLiveData;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQFollowCommentProtocolDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.play.YQBaseVideoActivity;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ApiHosts;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.FormatUtils;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.ImageUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.DrawableSpan;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.common.YQCommentShareBean;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQQuestionSceneRepository;
import com.zalravia.logicprocessor.model.mission.api.YQComments;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

public class YQDiscussViewAdapter extends BaseQuickAdapter<YQComments.CommentsBean, BaseViewHolder> {
    /**
     * Read once when the adapter is built, so a later night-mode switch does not change which
     * liked-thumb animation is used until a new adapter is created.
     */
    private final boolean nightMode = AppState.getInstance().isNightMode();
    /**
     * These theme attributes are resolved once in the constructor, and only their resourceId is
     * used afterwards. They supply the idle thumb drawable, the footer arrow drawables and the
     * active and inactive colors for like counts and footer text.
     */
    private final TypedValue thumbUpIcon;
    private final TypedValue activeColor;
    private final TypedValue inactiveColor;
    private final TypedValue expandIcon;
    private final TypedValue collapseIcon;

    private static final String CLIPBOARD_LABEL = "KEY_COPY";

    /**
     * scene picks the comment styling in bindComment and is sent with like and delete requests. It
     * must be set before a reply long press, where equals is called on it.
     */
    String scene;
    /**
     * Compared with equals in convert and in ReplyLongClickListener, so setSource must be called
     * before rows are bound.
     */
    String source;
    /**
     * Sent with every like and delete request. It stays 0 unless setBizId is called.
     */
    private int bizId = 0;
    /**
     * Decides whether the reply menu offers sharing. ReplyLongClickListener sets it to false for
     * source FROM_LINK_DETAIL, and only setCanReply sets it again.
     */
    boolean canReply = true;
    /**
     * Passed unchanged into each nested reply adapter.
     */
    private int viewType;

    private OnReplyClickListener replyClickListener;
    OnQuoteListener quoteListener;
    OnShareListener shareListener;
    private ReplyActionListener actionListener;
    private OnDeleteListener deleteListener;

    private static final int TYPE_0 = 0;
    private static final int TYPE_1 = 1;
    private static final int TYPE_2 = 2;
    private static final int TYPE_3 = 3;

    private int position;

    public YQDiscussViewAdapter(Context context, @Nullable List<YQComments.CommentsBean> data) {
        super(R.layout.item_discuss_view, data);

        // Assigns the inherited context early so the theme lookups below can run inside the
        // constructor. Click, like and delete paths cast this context to YQBaseActivity, so it
        // must be one.
        mContext = context;

        thumbUpIcon = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.ic_thumbs_up_default, thumbUpIcon, true);

        activeColor = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, activeColor, true);

        inactiveColor = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, inactiveColor, true);

        expandIcon = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.icon_corner_down, expandIcon, true);

        collapseIcon = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.target_selection_close_default, collapseIcon, true);
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * The click handler in bindReplies ignores the returned boolean. commentId is the parent
     * comment's id and position is the outer row's adapter position.
     */
    interface OnReplyClickListener {
        boolean onReplyClick(int commentId, YQComments.CommentsBean replyBean, int position);
    }

    public void setReplyClickListener(OnReplyClickListener listener) {
        this.replyClickListener = listener;
    }

    interface OnQuoteListener {
        void onQuote(String comment);
    }

    public void setQuoteListener(OnQuoteListener listener) {
        this.quoteListener = listener;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setActionListener(ReplyActionListener listener) {
        this.actionListener = listener;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setShareListener(OnShareListener listener) {
        this.shareListener = listener;
    }

    public void setCanReply(boolean canReply) {
        this.canReply = canReply;
    }

    /**
     * Rows are recycled, so each optional view is first reset to hidden and then shown only if
     * this bean needs it. Any exception, for example from a missing user, is caught at the end and
     * skips the rest of this row's binding.
     */
    @Override
    protected void convert(BaseViewHolder holder, YQComments.CommentsBean bean) {
        try {
            // Keeps the bound bean retrievable from the row view under the tag_knowledge_expose
            // key.
            holder.getConvertView().setTag(R.id.tag_knowledge_expose, bean);

            // A null or empty name is replaced with a fixed placeholder text.
            if (TextUtils.isEmpty(bean.getUser().getName())) {
                holder.setText(R.id.tv_name, "该用户已注销");
            } else {
                // A name that passes isPhoneNumber is exactly 11 digits, so substring(7, 11) stays
                // in range. For example, 13900001111 becomes 139****1111.
                if (!TextUtils.isEmpty(bean.getUser().getName()) && isPhoneNumber(bean.getUser().getName())) {
                    String substring1 = bean.getUser().getName().substring(0, 3);
                    String substring2 = bean.getUser().getName().substring(7, 11);
                    holder.setText(R.id.tv_name, substring1 + "****" + substring2);

                } else {
                    holder.setText(R.id.tv_name, bean.getUser().getName());
                }
            }

            position = holder.getAdapterPosition();

            // setVisible switches between VISIBLE and INVISIBLE, so the reply button keeps its
            // space when the meta config flag is off.
            holder.setVisible(R.id.tv_reply, AppMetaConfig.getInstance().isShowUgcCommentSpeak());

            // The VIP and plain avatar views are reset first. VIP users then get iv_vip and
            // tv_phone_vip, and others get tv_phone; both avatar views load the same photo below.
            holder.setVisible(R.id.iv_vip, false);
            holder.setVisible(R.id.tv_phone_vip, false);
            holder.setVisible(R.id.tv_phone, true);

            if (bean.getUser().isVip()) {
                holder.setVisible(R.id.iv_vip, true);
                holder.setVisible(R.id.tv_phone_vip, true);
                holder.setVisible(R.id.tv_phone, false);
            }
            // setGone(id, true) makes a view VISIBLE and false makes it GONE, so the identity
            // badge shows only when isUserIdentity is true.
            holder.setGone(R.id.iv_user_identity, false);
            if (bean.getUser().isUserIdentity()) {
                holder.setGone(R.id.iv_user_identity, true);
            }
            // A new listener is attached on each bind. Tapping the badge opens the in-app web view
            // at the identity URL from AppMetaConfig.
            holder.getView(R.id.iv_user_identity).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ARouter.getInstance()
                            .build("/base/web_view")
                            .withString("INTENT_FORWARD_TAG", "短信链接")
                            .withString("URL", AppMetaConfig.getInstance().getUserIdentityUrl2())
                            .navigation();
                }
            });
            holder.setGone(R.id.iv_official, bean.isOfficial());

            // Text and images are bound before the avatar, reply and like views, so an exception
            // in either method leaves those later views unbound.
            bindComment(holder, bean);
            bindImages(holder, bean);

            ImageView ivImage = holder.getView(R.id.tv_phone);
            ImageView ivVip = holder.getView(R.id.tv_phone_vip);
            TextView likeCount = holder.getView(R.id.tv_like_count);
            // Counts above 999 show the like_count_top string instead of a number. For example,
            // 1000 shows that string and 999 shows "999".
            likeCount.setText(bean.getLikeCount() > 999 ? mContext.getString(R.string.like_count_top)
                    : String.valueOf(bean.getLikeCount()));

            // The avatar placeholder is resolved from the theme on each bind and used for both
            // avatar views.
            TypedValue roundIcon = new TypedValue();
            mContext.getTheme().resolveAttribute(R.attr.course_ic_evaluate_head, roundIcon, true);
            ImageUtils.loadCircleImage(ivImage, roundIcon.resourceId, bean.getUser().getPhoto());
            ImageUtils.loadCircleImage(ivVip, roundIcon.resourceId, bean.getUser().getPhoto());
            holder.setText(R.id.tv_time, TimeUtils.getRelativeTimeText(bean.getCommentTime()));

            // The reply area starts gone. ll_replay appears only when the comment has replies, and
            // the nested list itself is made visible in bindReplies.
            holder.setGone(R.id.ll_replay, false);
            holder.setGone(R.id.rv_comments, false);
            holder.setGone(R.id.tv_replay_count, false);
            if (!bean.getReplys().isEmpty()) {
                holder.setGone(R.id.ll_replay, true);
            }

            // For source FROM_QUESTION, replies are not listed; only the count text is shown, for
            // example see_replay_count filled with 4. A null source throws here, and the catch
            // then ends this row's binding.
            if (source.equals("FROM_QUESTION")) {
                holder.setGone(R.id.tv_replay_count, true);
                holder.setText(R.id.tv_replay_count,
                        mContext.getResources().getString(R.string.see_replay_count, bean.getReplys().size()));
            } else {
                bindReplies(holder, bean);
            }

            ImageView like = holder.getView(R.id.iv_like);
            LinearLayout likeLayout = holder.getView(R.id.layout_like);
            // A liked comment gets the animated thumb chosen by nightMode and the active color. An
            // unliked one gets the theme's idle thumb and the inactive color.
            if (bean.isLike()) {
                if (nightMode) {
                    like.setBackgroundResource(R.drawable.anim_ic_thumbs_select_night);
                } else {
                    like.setBackgroundResource(R.drawable.anim_ic_thumbs_select);
                }
                likeCount.setTextColor(ContextCompat.getColor(mContext, activeColor.resourceId));
            } else {
                like.setBackgroundResource(thumbUpIcon.resourceId);
                likeCount.setTextColor(ContextCompat.getColor(mContext, inactiveColor.resourceId));
            }

            // The lambda captures this row's bean and views, so onLikeClick updates the row in
            // place without rebinding it.
            likeLayout.setOnClickListener(v -> onLikeClick(bean, likeCount, like, v));

            // These child ids report their clicks through the adapter's item-child click listener,
            // which is set by the host.
            holder.addOnClickListener(R.id.iv_more);
            holder.addOnClickListener(R.id.tv_reply);
            holder.addOnClickListener(R.id.tv_comment);
            holder.addOnClickListener(R.id.tv_time);
            holder.addOnClickListener(R.id.tv_replay_count);
            holder.addOnClickListener(R.id.tv_phone);
            holder.addOnClickListener(R.id.tv_phone_vip);
            holder.addOnClickListener(R.id.iv_image1);
            holder.addOnClickListener(R.id.iv_image2);
            holder.addOnClickListener(R.id.iv_image3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows up to three images from getImageUrl; URLs after the third are skipped by the loop.
     * iv_image2 and iv_image3 are hidden first because a recycled row may have shown more images.
     * iv_image1 is made visible for any non-empty list.
     */
    private void bindImages(BaseViewHolder helper, YQComments.CommentsBean bean) {
        if (bean.getImageUrl() == null || bean.getImageUrl().isEmpty()) {
            helper.setGone(R.id.ll_images, false);
            return;
        }

        helper.setVisible(R.id.ll_images, true);
        helper.setGone(R.id.iv_image2, false);
        helper.setGone(R.id.iv_image3, false);

        // 加载图片
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.drawable.bg_placeholder_notebook)
                .error(R.drawable.bg_placeholder_notebook);

        for (int i = 0; i < bean.getImageUrl().size(); i++) {
            String imageUrl;
            // URLs containing "http" are used as given. Any other entry is treated as a path and
            // prefixed with ApiHosts.getApiHost(), so "/img/a.png" becomes the API host followed
            // by "/img/a.png".
            if (bean.getImageUrl().get(i).contains("http")) {
                imageUrl = bean.getImageUrl().get(i);
            } else {
                imageUrl = ApiHosts.getApiHost() + bean.getImageUrl().get(i);
            }
            if (i == 0) {
                ImageView iv_image = helper.getView(R.id.iv_image1);
                iv_image.setVisibility(View.VISIBLE);
                // Loads through the context held by AppConfig, not through mContext.
                GlideImageLoader.getInstance().loadUrlWithOptionsInContext(AppConfig.getInstance().getContext(),
                        imageUrl, options, iv_image);
            } else if (i == 1) {
                ImageView iv_image = helper.getView(R.id.iv_image2);
                iv_image.setVisibility(View.VISIBLE);
                GlideImageLoader.getInstance().loadUrlWithOptionsInContext(AppConfig.getInstance().getContext(),
                        imageUrl, options, iv_image);
            } else if (i == 2) {
                ImageView iv_image = helper.getView(R.id.iv_image3);
                iv_image.setVisibility(View.VISIBLE);
                GlideImageLoader.getInstance().loadUrlWithOptionsInContext(AppConfig.getInstance().getContext(),
                        imageUrl, options, iv_image);
            }
        }
    }

    /**
     * Builds a new nested adapter and layout manager on each bind. list is a prefix of
     * comment.getReplys(): the first getOpenReplyCount() replies while collapsed and more replies
     * exist than that, otherwise all of them. For example, 5 replies with an open count of 2,
     * collapsed, shows 2. Since list is a prefix, a nested position indexes the same reply in list
     * and in getReplys(), and the delete path relies on this.
     */
    private void bindReplies(BaseViewHolder helper, final YQComments.CommentsBean comment) {
        // With no replies, the RecyclerView keeps the GONE state set in convert.
        if (comment.getReplys().isEmpty()) {
            return;
        }

        final List<YQComments.CommentsBean> list = new ArrayList<>();
        if (comment.getReplys().size() > comment.getOpenReplyCount() && !comment.isOpenReply()) {
            list.addAll(comment.getReplys().subList(0, comment.getOpenReplyCount()));
        } else {
            list.addAll(comment.getReplys());
        }

        RecyclerView rvComments = helper.getView(R.id.rv_comments);
        rvComments.setVisibility(View.VISIBLE);
        rvComments.setLayoutManager(new LinearLayoutManager(mContext));

        // The nested adapter receives both list, which the footer rebuilds in place, and the full
        // reply list.
        final YQDiscussItemAdapter replyAdapter = new YQDiscussItemAdapter(mContext, viewType, source, list,
                bizId, scene, comment.getReplys());
        rvComments.setAdapter(replyAdapter);
        // The long-press listener gets the visible list, so the position it receives matches the
        // displayed row.
        replyAdapter.setOnItemLongClickListener(new ReplyLongClickListener(this, list, comment));
        replyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // helper.getAdapterPosition() is read at click time, so it gives the outer row's
                // current position, not the position it had at bind.
                YQComments.CommentsBean replyBean =
                        (YQComments.CommentsBean) adapter.getData().get(position);

                if (replyClickListener != null) {
                    replyClickListener.onReplyClick(comment.getCommentId(), replyBean, helper.getAdapterPosition());
                }
            }
        });

        // Protocol results from the nested adapter go to the same actionListener that this
        // adapter's own follow dialog reports to.
        replyAdapter.setListener(new YQDiscussItemAdapter.ProtocolListener() {
            @Override
            public void onResult(int type) {
                if (actionListener != null) {
                    actionListener.onResult(type);
                }
            }

            @Override
            public void onCancel() {
                if (actionListener != null) {
                    actionListener.onCancel();
                }
            }
        });

        // The footer exists only when there are more than two replies. Its initial text, color and
        // arrow follow isOpenReply.
        if (comment.getReplys().size() > 2) {
            // 展开按钮
            View footer = LayoutInflater.from(mContext).inflate(R.layout.item_discuss_reply_footer, null);
            final TextView more = footer.findViewById(R.id.tv_more);
            if (comment.isOpenReply()) {
                more.setText(mContext.getResources().getString(R.string.retract));
                more.setTextColor(ContextCompat.getColor(mContext, activeColor.resourceId));
                more.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(mContext, collapseIcon.resourceId), null);
            } else {
                more.setText(mContext.getResources().getString(R.string.see_more_reply));
                more.setTextColor(ContextCompat.getColor(mContext, inactiveColor.resourceId));
                more.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(mContext, expandIcon.resourceId), null);
            }

            // Each tap clears list and refills it from getReplys(), then notifies the nested
            // adapter, which holds the same list object.
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.clear();
                    // Collapsing resets to the first two replies, page 1 and an open reply count
                    // of 2.
                    if (comment.isOpenReply()) {
                        comment.setOpenReplyCount(2);
                        comment.setOpenReply(false);
                        comment.setPage(1);
                        if (comment.getReplys().size() > 2) {
                            list.addAll(comment.getReplys().subList(0, 2));
                        } else {
                            list.addAll(comment.getReplys());
                        }
                        more.setText(mContext.getResources().getString(R.string.see_more_reply));
                        more.setTextColor(ContextCompat.getColor(mContext, inactiveColor.resourceId));
                        more.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                                ContextCompat.getDrawable(mContext, expandIcon.resourceId), null);
                    } else {
                        // Expanding shows 2 + page*10 replies while more remain. For example, with
                        // 25 replies, page 1 shows 12 and page 2 shows 22. Page 3 computes 32, and
                        // since 33 > 25 all 25 show with the retract text and isOpenReply true.
                        // The +1 means that with exactly openCount replies, such as 12 at page 1,
                        // all of them show at once with retract.
                        int openCount = 2 + (comment.getPage() * 10);
                        if (openCount + 1 <= comment.getReplys().size()) {
                            list.addAll(comment.getReplys().subList(0, openCount));
                            comment.setPage(comment.getPage() + 1);
                            more.setText(mContext.getResources().getString(R.string.see_more_reply));
                            more.setTextColor(ContextCompat.getColor(mContext, inactiveColor.resourceId));
                            more.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                                    ContextCompat.getDrawable(mContext, expandIcon.resourceId), null);
                            // A partial expansion does not change openReplyCount. A rebind of this
                            // row therefore shows getOpenReplyCount() replies again, while page
                            // keeps its advanced value.
                            comment.setOpenReply(false);
                        } else {
                            list.addAll(comment.getReplys());
                            comment.setPage(comment.getPage() + 1);
                            more.setText(mContext.getResources().getString(R.string.retract));
                            more.setTextColor(ContextCompat.getColor(mContext, activeColor.resourceId));
                            more.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                                    ContextCompat.getDrawable(mContext, collapseIcon.resourceId), null);
                            comment.setOpenReply(true);
                        }
                    }
                    replyAdapter.notifyDataSetChanged();
                }
            });

            // Leaves the nested list with a single footer.
            replyAdapter.removeAllFooterView();
            replyAdapter.addFooterView(footer);
        }
    }

    /**
     * Sends the like state (1 liked, 0 not) for commentId with scene and bizId. Both callbacks are
     * empty, so the local change made in onLikeClick stays whatever the server answers.
     */
    public void likeComment(int commentId, final int isLike) {
        YQQuestionSceneRepository.getInstance()
                .questionLikeComments(scene, commentId, isLike, bizId, new YQICourseCallback<ResponseBody>() {

                    @Override
                    public void onSuccess(ResponseBody result) {
                    }

                    @Override
                    public void onFailure(ApiException apiException) {

                    }
                });
    }

    /**
     * Deletes replies.get(position) on the server, and removes it locally only in onSuccess.
     * remove(Object) drops the first element equal to that reply. notifyDataSetChanged then
     * rebinds the outer rows, which rebuilds each nested reply adapter from the changed list.
     */
    final void deleteReply(List<YQComments.CommentsBean> replies, int position, BaseQuickAdapter adapter) {
        YQQuestionSceneRepository.getInstance()
                .questionDelComment(scene, replies.get(position).getCommentId(), bizId,
                        new YQICourseCallback<ResponseBody>() {

                    @Override
                    public void onSuccess(ResponseBody result) {
                        ((YQBaseActivity) mContext).showMessage("您的回复已删除");
                        replies.remove(replies.get(position));
                        notifyDataSetChanged();
                        // deleteListener is told only after a successful delete.
                        if (deleteListener != null) {
                            deleteListener.onDeleted();
                        }
                    }

                    @Override
                    public void onFailure(ApiException apiException) {
                        ((YQBaseActivity) mContext).handleApiError(mContext, apiException);
                    }
                });
    }

    /**
     * Two guards run first: quick repeat taps get a toast, and isPrivacyAgreed sends the tap to
     * interceptBasic with code 1002. Neither guard changes the like. Otherwise showFollowProtocol
     * produces a value, and the observer acts on it.
     */
    private void onLikeClick(final YQComments.CommentsBean comment, TextView likeCount, ImageView like, View v) {
        if (ClickThrottle.isQuickTap()) {
            ((YQBaseActivity) mContext).showToast(R.string.fast_text);
            return;
        }
        if (((YQBaseActivity) mContext).isPrivacyAgreed) {
            ((YQBaseActivity) mContext).interceptBasic(
                    (Activity) mContext, 1002);
            return;
        }

        // Each tap creates a new SingleLiveData and a new observer, using the activity as
        // lifecycle owner. showFollowProtocol sets a value before observe is called.
        final SingleLiveData<Integer> result = new SingleLiveData<>();
        showFollowProtocol(result);

        result.observe((YQBaseActivity) mContext, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Only 1 (agreed in the dialog) and 2 (no dialog needed) apply the like. 3 (dialog
                // showing) and 0 (disagreed) leave it unchanged.
                if (integer != 1 && integer != 2) {
                    return;
                }
                // The count is adjusted from the old state before isLike flips. Liked with 10
                // becomes unliked with 9, and unliked with 10 becomes liked with 11.
                comment.setLikeCount(comment.isLike() ? comment.getLikeCount() - 1 : comment.getLikeCount() + 1);
                comment.setIsLike(!comment.isLike() ? 1 : 0);

                likeCount.setText(comment.getLikeCount() > 999 ? mContext.getString(R.string.like_count_top)
                        : String.valueOf(comment.getLikeCount()));

                if (comment.isLike()) {
                    if (nightMode) {
                        like.setBackgroundResource(R.drawable.anim_ic_thumbs_select_night);
                    } else {
                        like.setBackgroundResource(R.drawable.anim_ic_thumbs_select);
                    }
                    likeCount.setTextColor(ContextCompat.getColor(mContext, activeColor.resourceId));
                    // The liked background must be an AnimationDrawable for this cast. Stopping a
                    // running animation first lets start replay it from the first frame.
                    AnimationDrawable ad = (AnimationDrawable) like.getBackground();
                    if (ad.isRunning()) {
                        ad.stop();
                    }
                    ad.start();
                } else {
                    like.setBackgroundResource(thumbUpIcon.resourceId);
                    likeCount.setTextColor(ContextCompat.getColor(mContext, inactiveColor.resourceId));
                }

                // The new state is sent after the UI has already changed.
                likeComment(comment.getCommentId(), comment.isLike() ? 1 : 0);
            }
        });
    }

    /**
     * Reports through result whether the follow-comment protocol dialog is needed. It sets 2 when
     * the feature is off or AppConfig's refreshing flag is already set. Otherwise it sets 3 and
     * shows the dialog, which later sets 1 on agree or 0 on disagree.
     */
    private void showFollowProtocol(final SingleLiveData<Integer> result) {
        boolean isRefreshing = AppConfig.getInstance().isRefreshing();

        if (!AppMetaConfig.getInstance().isFollowCommentProtocolEnabled()) {
            result.setValue(2);
            return;
        }

        if (isRefreshing) {
            result.setValue(2);
            return;
        }

        result.setValue(3);
        FragmentManager fm = ((YQBaseActivity) mContext).getSupportFragmentManager();
        YQFollowCommentProtocolDialog dialog = new YQFollowCommentProtocolDialog();
        // A non-cancelable DialogFragment is not dismissed by back presses or outside taps.
        dialog.setCancelable(false);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(dialog, "followDialog");
        // commitAllowingStateLoss does not throw if the activity has already saved its state. The
        // commit only schedules the transaction, so the callback set just after is in place before
        // it executes.
        ft.commitAllowingStateLoss();
        dialog.setCallback(new YQFollowCommentProtocolDialog.FollowCommentCallback() {
            @Override
            public void onViewReady() {
                // When the dialog's view is ready, actionListener is sent onCancel.
                if (actionListener != null) {
                    actionListener.onCancel();
                }
            }

            @Override
            public void onClickAgree() {
                // Setting the refreshing flag makes later likes skip the dialog through the
                // isRefreshing check above.
                AppConfig.getInstance().setRefreshing(true);
                if (actionListener != null) {
                    actionListener.onResult(1);
                }
                result.setValue(1);
            }

            @Override
            public void onClickDisagree() {
                // Disagree also sends onResult(1) to actionListener, just as agree does; only the
                // value set on result differs.
                if (actionListener != null) {
                    actionListener.onResult(1);
                }
                result.setValue(0);
            }
        });
    }

    /**
     * Matches 11-digit numbers beginning 1 with a second digit from 3 to 9.
     */
    private boolean isPhoneNumber(String phoneNumer) {
        String REGEX_MOBILE = "^1[3-9]\\d{9}$";
        if (Pattern.compile(REGEX_MOBILE).matcher(phoneNumer).matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Styles the comment by scene. "lesson" makes timestamps clickable, "exam" splits a score
     * summary, and any other scene, including null, sets plain text.
     */
    private void bindComment(BaseViewHolder holder, YQComments.CommentsBean bean) {
        if (TextUtils.equals(scene, "lesson")) {

            String text = bean.getComment();
            // Matches bracketed times with 1 to 3 digits, a colon and 1 to 2 digits, such as
            // "[12:05]" or "[105:3]". The matched text, brackets included, is what onSeekToTime
            // receives.
            String regex = "\\[[0-9]{1,3}:[0-9]{1,2}\\]";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(text);

            SpannableString spannableString = new SpannableString(text);
            final TextView tvUserComment = holder.getView(R.id.tv_comment);

            while (matcher.find()) {
                final String timestamp = matcher.group();
                final int startIndex = matcher.start();
                final int endIndex = matcher.end();

                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        //点击时回调，跳转到指定时间戳处
                        if (mContext instanceof YQBaseVideoActivity) {
                            ((YQBaseVideoActivity) mContext).onSeekToTime(timestamp);
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Removes the default link underline. The link color comes from the
                        // separate ForegroundColorSpan below.
                        ds.setUnderlineText(false);
                    }
                }, startIndex, endIndex, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);

                // The link color is resolved from the theme once per match.
                TypedValue color = new TypedValue();
                mContext.getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, color, true);
                ForegroundColorSpan blueSpam = new ForegroundColorSpan(ContextCompat.getColor(mContext, color.resourceId));
                spannableString.setSpan(blueSpam, startIndex, endIndex, 0);
            }
            // The ClickAwareLinkMovementMethod set just below is what lets the ClickableSpan react
            // to taps.
            tvUserComment.setText(spannableString);
            //当使用ClickableSpan就要在加这句，否则无法点击
            tvUserComment.setMovementMethod(ClickAwareLinkMovementMethod.getSharedInstance());

            // For official comments this second setText replaces the spannable above. The pin icon
            // shows, but the timestamps are not clickable. The DrawableSpan covers the first two
            // characters of the prefix.
            if (bean.isOfficial()) {
                //添加顶置图标
                String msg = "：： " + bean.getComment();
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(msg);
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_topping);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                spannableStringBuilder.setSpan(new DrawableSpan(drawable), 0, 2,
                        SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.tv_comment, spannableStringBuilder);
            }
        } else if (TextUtils.equals(scene, "exam")) {
            // A null comment returns before any text is set, so tv_comment keeps whatever it last
            // showed.
            if (bean.getComment() == null) {
                return;
            }
            ArrayList<String> parts = FormatUtils.parseScoreSummary(bean.getComment());
            // Two parts mean comment text plus current score. Any other count shows the raw
            // comment and hides the score view.
            if (parts.size() == 2) {
                holder.setText(R.id.tv_comment, parts.get(0));
                holder.setText(R.id.tv_current_score, parts.get(1));
                holder.setGone(R.id.tv_current_score, true);
            } else {
                holder.setText(R.id.tv_comment, bean.getComment());
                holder.setGone(R.id.tv_current_score, false);
            }
        } else {
            holder.setText(R.id.tv_comment, bean.getComment());
        }
    }

    /**
     * Receives protocol outcomes from nested reply adapters and from this adapter's follow-comment
     * dialog.
     */
    interface ReplyActionListener {
        void onResult(int type);
        void onCancel();
    }

    interface OnDeleteListener {
        void onDeleted();
    }

    interface OnShareListener {
        void onShare(YQCommentShareBean bean);
    }

    public String getSource() {
        return source;
    }

    // Context for the reply menu listeners of this package
    Context getHostContext() {
        // Callers in this package cast the returned context to YQBaseActivity or Activity.
        return mContext;
    }
}
