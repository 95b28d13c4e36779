/*
 * Binds comment replies into rows. Each row shows the author (masked or placeholder name, with
 * optional VIP and identity icons), the body with tap-to-seek timestamp links when the source is
 * "lesson", a highlight background and a like toggle. Replies whose parent id differs from the
 * root id are rendered with the reply label, and the parent's author is looked up in
 * parentComments. A like tap passes a throttle and a phone check, then requestFollowProtocol emits
 * a state into a fresh SingleLiveData. Only STATE_AGREED or STATE_SKIPPED makes the observer flip
 * the like locally and send it.
 */
package com.zalravia.base.view.discussview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.SingleLiveData;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQFollowCommentProtocolDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.play.YQBaseVideoActivity;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.view.DrawableSpan;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQQuestionSceneRepository;
import com.zalravia.logicprocessor.model.mission.api.YQComments;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

public class YQDiscussItemAdapter extends BaseQuickAdapter<YQComments.CommentsBean, BaseViewHolder> {

    /**
     * States carried by the LiveData in onLikeClicked. Only AGREED and SKIPPED lead to a like; the
     * observer ignores SHOWING and INITIAL (the disagree answer).
     */
    private static final int STATE_INITIAL = 0;
    private static final int STATE_AGREED = 1;
    private static final int STATE_SKIPPED = 2;
    private static final int STATE_SHOWING = 3;

    /**
     * Compared with "lesson" to enable timestamp links and the click-aware movement method; also
     * passed to the like request.
     */
    private String source;
    private int sceneId = 0;
    /**
     * Searched by findParentUser to name the author being replied to; it may be null.
     */
    private List<YQComments.CommentsBean> parentComments;
    private List<YQComments.CommentsBean> comments;
    private ProtocolListener listener;
    private int pageType;
    private String filterText;
    /**
     * Read once here, so a later night-mode switch needs a new adapter to pick the other like
     * animations.
     */
    private final boolean nightMode;
    private final TypedValue likeIconAttr;
    private final TypedValue likedColorAttr;
    private final TypedValue unlikedColorAttr;
    /**
     * Allocated empty here and re-resolved for every row in convert.
     */
    private final TypedValue backgroundAttr;

    public YQDiscussItemAdapter(Context context, int pageType, String filterText, @Nullable List<YQComments.CommentsBean> commentsBeans, int sceneId, String source, @Nullable List<YQComments.CommentsBean> parentComments) {
        super(R.layout.item_discuss_reply, commentsBeans);
        // mContext is the base adapter's context field, and the theme lookups below need it set
        // first.
        this.mContext = context;
        this.pageType = pageType;
        this.filterText = filterText;
        this.comments = commentsBeans;
        this.sceneId = sceneId;
        this.source = source;
        this.parentComments = parentComments;
        this.nightMode = AppState.getInstance().isNightMode();
        this.likeIconAttr = new TypedValue();
        this.mContext.getTheme().resolveAttribute(R.attr.ic_thumbs_up_little_default, likeIconAttr, true);
        this.likedColorAttr = new TypedValue();
        this.mContext.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, likedColorAttr, true);
        this.unlikedColorAttr = new TypedValue();
        this.mContext.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, unlikedColorAttr, true);
        this.backgroundAttr = new TypedValue();

    }

    @Override
    protected void convert(BaseViewHolder helper, YQComments.CommentsBean item) {
        LinearLayout rlReply = helper.getView(R.id.ll_replay);
        TextView tvContent = helper.getView(R.id.tv_content);
        ImageView ivLike = helper.getView(R.id.iv_like);
        TextView tvLikeCount = helper.getView(R.id.tv_like_count);
        // Counts above 999 show the capped like_count_top string, so 1000 shows that resource
        // while 999 shows "999".
        tvLikeCount.setText(item.getLikeCount() > 999 ? mContext.getString(R.string.like_count_top) : String.valueOf(item.getLikeCount()));

        LinearLayout llLike = helper.getView(R.id.layout_like);
        if (item.getIsLike() == 1) {
            if (nightMode) {
                ivLike.setBackgroundResource(R.drawable.anim_ic_thumbs_up_little_select_night);
            } else {
                ivLike.setBackgroundResource(R.drawable.anim_ic_thumbs_up_little_select);
            }
            tvLikeCount.setTextColor(ContextCompat.getColor(mContext, likedColorAttr.resourceId));
        } else {
            ivLike.setBackgroundResource(likeIconAttr.resourceId);
            tvLikeCount.setTextColor(ContextCompat.getColor(mContext, unlikedColorAttr.resourceId));
        }
        String style = item.getComment();
        // A parent id that differs from the root id marks a reply to another reply, which gets the
        // reply label. Otherwise the row shows author and body, and a null user gets the
        // placeholder name.
        if (item.getCommentRootId() != item.getParentId()) {
            tvContent.setText(buildReplyText(item.getUser(), findParentUser(item.getParentId()), style));
        } else if (item.getUser() != null) {
            boolean isVip = item.getUser().isVip();
            String name = item.getUser().getName();
            if (TextUtils.isEmpty(name)) {
                name = "该用户已注销";
            } else if (AppConfig.getInstance().isElevenDigits(name)) {
                name = AppConfig.maskPhoneNumber(name);
            }
            String vip = "";
            // VIP names get one extra leading character at index 0, which the VIP DrawableSpan
            // below covers.
            if (isVip) {
                vip = "：" + name;
            } else {
                vip = name;
            }
            String tempName = "";
            // A non-empty identity adds a second colon, and the first colon after the name is
            // where the identity icon span is placed.
            if (!item.getUser().getUserIdentity().isEmpty()) {
                tempName = vip + "：：";
            } else {
                tempName = vip + "：";
            }
            String comments = tempName + style;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(comments);
            TypedValue resolveThemePair = new TypedValue();
            mContext.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, resolveThemePair, true);
            // Only the body after the prefix gets the theme text color. Example: a non-VIP "Amy"
            // with identity gives the prefix "Amy：：" of length 5, so coloring starts at 5.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, resolveThemePair.resourceId)), tempName.length(),
                    comments.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (isVip) {
                Drawable vipDrawable = mContext.getResources().getDrawable(R.drawable.ic_tag_vip_in_force_3);
                vipDrawable.setBounds(0, 0, vipDrawable.getIntrinsicWidth(), vipDrawable.getIntrinsicHeight());
                spannableStringBuilder.setSpan(new DrawableSpan(vipDrawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (TextUtils.equals(source, "lesson")) {
                // Matches bracketed times such as [3:20] or [120:05]: one to three digits, a
                // colon, then one or two digits.
                String timeString = "\\[[0-9]{1,3}:[0-9]{1,2}\\]";
                Pattern pattern = Pattern.compile(timeString);
                Matcher matcher = pattern.matcher(comments);
                int index = tempName.length();
                while (matcher.find()) {
                    String timeLinkStr = matcher.group();
                    // Tags that start inside the name prefix are not linked, so only tags in the
                    // comment body seek the video.
                    if (matcher.start() < index) {
                        continue;
                    }
                    int startIndex = matcher.start();
                    int endIndex = matcher.end();
                    // The click passes the whole match, brackets included, to the video activity;
                    // in any other host the tap does nothing.
                    spannableStringBuilder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            if (mContext instanceof YQBaseVideoActivity) {
                                ((YQBaseVideoActivity) mContext).onSeekToTime(timeLinkStr);
                            }
                        }

                        @Override
                        public void updateDrawState(@NonNull android.text.TextPaint ds) {
                            ds.setUnderlineText(false);

                        }
                    }, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    TypedValue orange = new TypedValue();
                    mContext.getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, orange, true);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, orange.resourceId)), startIndex, endIndex, 0);
                }

            }
            if (item.getUser().isUserIdentity()) {
                TypedValue value = new TypedValue();
                mContext.getTheme().resolveAttribute(R.attr.ic_tag_my_classprefect, value, true);
                Drawable classPerfectDrawable = mContext.getResources().getDrawable(value.resourceId);
                classPerfectDrawable.setBounds(0, 0, classPerfectDrawable.getIntrinsicWidth(), classPerfectDrawable.getIntrinsicHeight());
                DrawableSpan drawableSpan = new DrawableSpan(classPerfectDrawable);
                // The icon covers the first colon after the name. A VIP "Amy" gives "：Amy：：" with
                // the icon at 4..5; a non-VIP gives "Amy：：" with the icon at 3..4.
                if (isVip) {
                    spannableStringBuilder.setSpan(drawableSpan, (name).length() + 1, (name).length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    spannableStringBuilder.setSpan(drawableSpan, (name).length(), (name).length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            tvContent.setText(spannableStringBuilder);
        } else {
            style = "该用户已注销：" + style;
            // The offset expression reduces to 7, the length of the placeholder plus its colon, so
            // only the body after it is colored.
            tvContent.setText(AppConfig.getInstance().spanColored(mContext, style, style.length() - (style.length() - 7), R.attr.color_222222_e0e0e0));
        }
        // Only lesson rows install this movement method. It lets timestamp spans receive taps and
        // passes other taps to the TextView's parent as a click or long click.
        if (TextUtils.equals(source, "lesson")) {
            tvContent.setMovementMethod(ClickAwareLinkMovementMethod.getSharedInstance());
        }
        // backgroundAttr is shared across rows, so the default is resolved on every bind before a
        // highlight overrides it; otherwise the row would keep the previous row's resolved
        // background.
        mContext.getTheme().resolveAttribute(R.attr.color_f8f8f8_242424, backgroundAttr, true);
        if (item.isHighlight()) {
            mContext.getTheme().resolveAttribute(R.attr.e8faf8_a0a0a0_ebf9ff_a0a0a0, backgroundAttr, true);
        }
        rlReply.setBackgroundResource(backgroundAttr.resourceId);
        // The listener captures this row's item and views, and rebinding the row replaces it.
        llLike.setOnClickListener(v -> {
            onLikeClicked(item, tvLikeCount, ivLike, v);
        });
    }


    /**
     * Builds the text as author, optional colon, reply label, parent name, colon, content.
     * Example: "Amy" replying to "Bo" with "hi" gives reply " 回复 Bo：" (7 chars) and the full text
     * "Amy 回复 Bo：hi". The label span is then 3..6 and the body span 10..12.
     */
    private SpannableStringBuilder buildReplyText(YQComments.CommentsBean.UserBean user, YQComments.CommentsBean.UserBean parentUser, String content) {
        String userName = getDisplayName(user);
        String parentName = getDisplayName(parentUser);

        // 拼接文本
        if (user != null && !user.getUserIdentity().isEmpty()) {
            // A non-empty identity appends a colon to the author name; no icon span is placed on
            // it in this method.
            userName = userName + "：";
        }
        String reply = " 回复 " + parentName + "：";
        String fullText = userName + reply + content;

        SpannableStringBuilder builder = new SpannableStringBuilder(fullText);

        TypedValue colorObjectColor = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, colorObjectColor, true);

        // 给“回复”字样设色
        builder.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(mContext, colorObjectColor.resourceId)),
                userName.length(),
                userName.length() + 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // 给回复内容设色
        builder.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(mContext, colorObjectColor.resourceId)),
                userName.length() + reply.length(),
                fullText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        if (TextUtils.equals(source, "lesson")) {
            String timeString = "\\[[0-9]{1,3}:[0-9]{1,2}\\]";
            Pattern pattern = Pattern.compile(timeString);
            Matcher matcher = pattern.matcher(fullText);
            // Links start only at the body; matches that begin inside the names or the label are
            // skipped.
            int index = userName.length() + reply.length();
            while (matcher.find()) {
                String timeLinkStr = matcher.group();
                if (matcher.start() < index) {
                    continue;
                }
                int startIndex = matcher.start();
                int endIndex = matcher.end();
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        if (mContext instanceof YQBaseVideoActivity) {
                            ((YQBaseVideoActivity) mContext).onSeekToTime(timeLinkStr);
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull android.text.TextPaint ds) {
                        ds.setUnderlineText(false);

                    }
                }, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                TypedValue orange = new TypedValue();
                mContext.getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, orange, true);
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, orange.resourceId)), startIndex, endIndex, 0);
            }
        }
        return builder;
    }

    /**
     * Linear search by comment id. It returns null when the list is null or has no match, and
     * getDisplayName then yields the placeholder.
     */
    private YQComments.CommentsBean.UserBean findParentUser(int parentId) {
        if (parentComments == null) {
            return null;
        }
        for (YQComments.CommentsBean p : parentComments) {
            if (p.getCommentId() == parentId) {
                return p.getUser();
            }
        }
        return null;
    }

    /**
     * A null user or an empty name gives the placeholder; names that isElevenDigits accepts are
     * masked with maskPhoneNumber; all other names pass through unchanged.
     */
    private String getDisplayName(YQComments.CommentsBean.UserBean user) {

        String maybeCompanyText = "该用户已注销";
        if (user == null) {
            return maybeCompanyText;
        }

        String maybePhoneNumber = user.getName();

        if (TextUtils.isEmpty(maybePhoneNumber)) {
            return maybeCompanyText;
        }

        if (AppConfig.getInstance().isElevenDigits(maybePhoneNumber)) {
            return AppConfig.maskPhoneNumber(maybePhoneNumber);
        } else {
            return maybePhoneNumber;
        }

    }

    private boolean isValidPhone(String phone) {
        String regex = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phone);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * The checks run in order: a quick repeat tap only shows a toast, a user without a phone is
     * sent to bind one, and only then is the protocol state requested. mContext must be a
     * YQBaseActivity because of the casts.
     */
    private void onLikeClicked(YQComments.CommentsBean comment,
                               TextView tvLikeCount,
                               ImageView ivLike,
                               View v) {

        if (ClickThrottle.isQuickTap()) {
            ((YQBaseActivity) mContext).showToast(R.string.fast_text);
            return;
        }

        if (UserSession.getInstance().hasNoPhone()) {
            ((YQBaseActivity) mContext).startBindPhone((Activity) mContext, 997);
            return;
        }


        // A new LiveData per tap, observed with the activity as lifecycle owner.
        // requestFollowProtocol sets SKIPPED or SHOWING synchronously, before observe is called;
        // AGREED and INITIAL arrive later from the dialog.
        SingleLiveData<Integer> protocolLiveData = new SingleLiveData<>();
        requestFollowProtocol(protocolLiveData);

        protocolLiveData.observe(((YQBaseActivity) mContext), code -> {

            // 已同意协议或无需弹框时才执行点赞
            if (code == STATE_AGREED || code == STATE_SKIPPED) {

                // The count changes before the flag flips because both read isLike(). Example: 5
                // and not liked becomes 6 and liked; 6 and liked becomes 5 and not liked.
                comment.setLikeCount(
                        comment.isLike()
                                ? comment.getLikeCount() - 1
                                : comment.getLikeCount() + 1);

                comment.setIsLike(comment.isLike() ? 0 : 1);

                tvLikeCount.setText(
                        comment.getLikeCount() > 999
                                ? mContext.getString(R.string.like_count_top) : String.valueOf(comment.getLikeCount()));

                if (comment.isLike()) {
                    if (nightMode) {
                        ivLike.setBackgroundResource(R.drawable.anim_ic_thumbs_up_little_select_night);
                    } else{
                        ivLike.setBackgroundResource(R.drawable.anim_ic_thumbs_up_little_select);
                    }

                    tvLikeCount.setTextColor(
                            ContextCompat.getColor(mContext, likedColorAttr.resourceId));
                    // The liked backgrounds are cast to AnimationDrawable, and stopping a running
                    // animation first makes it restart from its first frame.
                    AnimationDrawable draw = (AnimationDrawable) ivLike.getBackground();
                    if (draw.isRunning()) {
                        draw.stop();
                    }
                    draw.start();
                } else {
                    ivLike.setBackgroundResource(likeIconAttr.resourceId);
                    tvLikeCount.setTextColor(
                            ContextCompat.getColor(mContext, unlikedColorAttr.resourceId));
                }

                // Sends the new state after the local update. Both callbacks are empty, so the
                // server's answer never changes what is displayed.
                likeComment(comment.getCommentId(), comment.isLike() ? 1 : 0);
            }
        });
    }


    /**
     * Posts the like state together with the adapter's source and sceneId.
     */
    public void likeComment(int commentId, int isLike) {
        YQQuestionSceneRepository.getInstance().questionLikeComments(source, commentId, isLike, sceneId, new YQICourseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody responseBody) {

            }

            @Override
            public void onFailure(ApiException e) {

            }
        });
    }


    /**
     * Emits SKIPPED when the protocol switch is off or the AppConfig agreement flag is already
     * set. Otherwise it emits SHOWING and shows a non-cancelable dialog: agree sets that flag and
     * emits AGREED, disagree emits INITIAL. The ProtocolListener gets onCancel when the dialog's
     * view is ready and onResult for either answer.
     */
    private void requestFollowProtocol(SingleLiveData<Integer> liveData) {
        boolean isRefreshing = AppConfig.getInstance().isRefreshing();
        boolean protocolSwitchOn = AppMetaConfig.getInstance().isFollowCommentProtocolEnabled();

        // 如果开关关闭，直接 SKIPPED
        if (!protocolSwitchOn) {
            liveData.setValue(STATE_SKIPPED);
            return;
        }

        if (isRefreshing) {
            // 已经同意过→ SKIPPED
            liveData.setValue(STATE_SKIPPED);
        } else {
            // 进入弹框 SHOWING
            liveData.setValue(STATE_SHOWING);
            // commitAllowingStateLoss only schedules the transaction, so the callback set right
            // after it is in place before the dialog's views are created.
            FragmentManager fm = (((YQBaseActivity) mContext)).getSupportFragmentManager();
            YQFollowCommentProtocolDialog dialog = new YQFollowCommentProtocolDialog();
            dialog.setCancelable(false);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(dialog, "followDialog");
            transaction.commitAllowingStateLoss();
            dialog.setCallback(new YQFollowCommentProtocolDialog.FollowCommentCallback() {
                @Override
                public void onViewReady() {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }

                @Override
                public void onClickAgree() {
                    // Stored so that later taps skip the dialog.
                    AppConfig.getInstance().setRefreshing(true);
                    if (listener != null) {
                        listener.onResult(STATE_AGREED);
                    }
                    liveData.setValue(STATE_AGREED);
                }

                @Override
                public void onClickDisagree() {
                    if (listener != null) {
                        listener.onResult(STATE_INITIAL);
                    }
                    liveData.setValue(STATE_INITIAL);
                }
            });
        }
    }


    public void setListener(ProtocolListener listener) {
        this.listener = listener;
    }

    /**
     * Lets the host react to the dialog: onCancel when its view is ready, and onResult with
     * STATE_AGREED or STATE_INITIAL after a choice.
     */
    interface ProtocolListener {
        void onResult(int state);

        void onCancel();
    }

}
