/*
 * Shows one video comment with its replies. It is opened by route with a comment id plus optional
 * reply or to-comment ids that pick which reply to highlight. onCreate reads the extras, wires the
 * views, then loads the comment, and bindComment fills the header, like state and reply adapter
 * from the result. Header taps reply, like, open the video or open the more menu, while reply rows
 * reply, like or open the menu. Reply submission, the menu and delete confirmation run in this
 * package's callback classes, which reach back into replyListLayout, mAdapter and progressHelper
 * here.
 */
package com.zalravia.lightlearn.details.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.analytics.PageTrackManager;
import com.zalravia.base.dialog.YQImgViewPageDialog;
import com.zalravia.base.dialog.YQLightLearnCommentDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.ToastUtils3;
import com.zalravia.base.view.CircleCropTransform;
import com.zalravia.base.view.discussview.YQCommentsMoreDialog;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.lightlearn.details.adapter.YQCommentReplyListAdapter;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.common.YQCommentShareBean;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.lightlearn.YQGroupsBean;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQILightLearnCallback;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQLightLearnRepository;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestionSceneRepository;
import com.zalravia.logicprocessor.model.mission.YQQuestionVideoModel;
import com.zalravia.logicprocessor.model.mission.api.YQComments;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * openCommentDetailsRoute reopens this same path with comment id -88 to show the unavailable-video
 * state.
 */
@Route(path = "/light/learn/comment_details")
public class YQVideoCommentDetailsActivity extends ShareBaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private ImageView headImage, likeImage;
    private NestedScrollView scrollView;

    private TextView titleText, lookVideoText;
    private TextView deleteText;

    private TextView nicknameText, likeCountText;
    private TextView contentText, timeText;

    /**
     * Package-private so ReplySubmitCallback can show it when the first reply is added.
     */
    LinearLayout replyListLayout;
    private LinearLayout replyMoreLayout, replyCloseLayout;
    private LinearLayout likeCountLayout;
    private LinearLayout deleteLayout;

    private RecyclerView replyRecyclerView;

    /**
     * Null until loadComment succeeds with a body; most handlers return early while it is null.
     */
    private YQComments.CommentsBean mCommentBean;
    /**
     * Package-private so ReplySubmitCallback can append a newly published reply.
     */
    YQCommentReplyListAdapter mAdapter;

    /**
     * From KEY_VIDEO_COMMENT_ID; 0 when the extra is absent, and -88 selects the unavailable-video
     * state.
     */
    private int mParentCommentId;
    /**
     * Together with mReplyId this picks the reply that collectReplies highlights; 0 means none.
     */
    private int mToCommentId;
    private int mReplyId;

    /**
     * Shared by bindComment and toggleLike for the header like icon and colour, and refilled by
     * every resolveAttribute call.
     */
    private TypedValue likeIconValue;
    private TypedValue likeColorValue;
    /**
     * Shared reply timeout: created lazily by ReplyDialogCallback and cancelled by
     * ReplySubmitCallback.
     */
    DelayedTrigger progressHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_comment);
        mParentCommentId = getIntent().getIntExtra("KEY_VIDEO_COMMENT_ID", 0);
        mToCommentId = getIntent().getIntExtra("KEY_VIDEO_TO_COMMENT_ID", 0);
        mReplyId = getIntent().getIntExtra("KEY_VIDEO_REPLY_ID", 0);
        initViews24();
        // Views must exist before loading starts, because showVideoDeleted and the load callbacks
        // write to them.
        loadComment();
    }

    private void initViews24() {
        ImageView backBtn = findViewById(R.id.iv_comment_back);
        titleText = findViewById(R.id.tv_comment_title);
        lookVideoText = (TextView) findViewById(R.id.tv_comment_look_video);

        // This id is taken from a different package's R class than the other views.
        scrollView = findViewById(com.alsavik.questionbank.R.id.scroll_view);

        deleteLayout = findViewById(R.id.ll_comment_delete);
        deleteText = findViewById(R.id.tv_comment_delete);
        headImage = findViewById(R.id.iv_comment_head);
        likeImage = findViewById(R.id.iv_comment_like);
        nicknameText = findViewById(R.id.tv_comment_nickname);
        likeCountText = findViewById(R.id.tv_comment_like_count);
        contentText = findViewById(R.id.tv_comment_content);
        timeText = (TextView) findViewById(R.id.tv_comment_time);

        replyListLayout = findViewById(R.id.ll_comment_reply_list);

        likeCountLayout = findViewById(R.id.ll_comment_like_count);

        TextView replyText = findViewById(R.id.tv_comment_reply);
        ImageView moreImage = findViewById(R.id.iv_comment_more);
        replyRecyclerView = findViewById(R.id.reply_recycler_view);

        // The reply entry is hidden when the config disallows commenting; onClick checks the same
        // flag again before opening the reply dialog.
        if (AppMetaConfig.getInstance().isShowUgcCommentSpeak()) {
            replyText.setVisibility(View.VISIBLE);
        } else {
            replyText.setVisibility(View.GONE);
        }

        mAdapter = new YQCommentReplyListAdapter();
        // Vertical scrolling is turned off in the list itself, so the reply rows do not scroll on
        // their own.
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        replyRecyclerView.setLayoutManager(manager);
        mAdapter.setOnItemChildClickListener(this);
        // Tapping a reply row opens the reply dialog aimed at that reply's id, unlike the header
        // taps, which pass -1.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                YQComments.CommentsBean commentsBean = (YQComments.CommentsBean) adapter.getData().get(position);
                showReplyDialog(commentsBean.getCommentId());
            }
        });
        // Returns true, so the long press is reported as consumed.
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                YQComments.CommentsBean commentsBean = (YQComments.CommentsBean) adapter.getData().get(position);
                showMoreDialog(commentsBean);
                return true;
            }
        });
        // The footer holds both a "more" entry and a "collapse" entry; each listener below leaves
        // at most one of them visible.
        View footView = getLayoutInflater().inflate(R.layout.foot_reply_more, null);
        replyMoreLayout = footView.findViewById(R.id.ll_reply_more_look);
        replyCloseLayout = (LinearLayout) footView.findViewById(R.id.ll_reply_more_close);
        mAdapter.addFooterView(footView);
        replyRecyclerView.setAdapter(mAdapter);
        mAdapter.setReplyListener(new YQCommentReplyListAdapter.CommentReplyListener() {
            @Override
            public void onOverflow() {
                // Acts only when neither footer entry is showing, so a visible "more" entry is
                // never replaced here.
                if (replyMoreLayout.getVisibility() == View.GONE && replyCloseLayout.getVisibility() == View.GONE) {
                    replyMoreLayout.setVisibility(View.GONE);
                    replyCloseLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onHasMore() {
                replyMoreLayout.setVisibility(View.VISIBLE);
                replyCloseLayout.setVisibility(View.GONE);
            }

            @Override
            public void onClose() {
                replyMoreLayout.setVisibility(View.GONE);
                replyCloseLayout.setVisibility(View.VISIBLE);
            }
        });

        backBtn.setOnClickListener(this);
        lookVideoText.setOnClickListener(this);
        likeCountLayout.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        contentText.setOnClickListener(this);
        replyText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        replyMoreLayout.setOnClickListener(this);
        replyCloseLayout.setOnClickListener(this);
        headImage.setOnClickListener(this);

        // Allocated once and reused, since resolveAttribute overwrites them on every bind or like
        // toggle.
        likeIconValue = new TypedValue();
        likeColorValue = new TypedValue();
    }

    private void loadComment() {
        // -88 marks a comment whose video is no longer available
        if (mParentCommentId == -88) {
            // No request is made in this case; only the title and message texts switch to the
            // unavailable state.
            showVideoDeleted();
            return;
        }
        showLoading();
        // A null body and error code 677 both switch to the deleted layout; any other error only
        // shows a toast.
        YQLightLearnRepository.getInstance().getSingleCommentDetails(mParentCommentId, new YQILightLearnCallback<YQComments.CommentsBean>() {
            @Override
            public void onSuccess(YQComments.CommentsBean commentsBean) {
                hideLoading();
                mCommentBean = commentsBean;
                if (mCommentBean != null) {
                    bindComment();
                } else {
                    scrollView.setVisibility(View.GONE);
                    deleteLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                hideLoading();
                // A null exception only hides loading and leaves the screen as it was.
                if (apiException != null) {
                    if (apiException.getCode() == 677) {
                        scrollView.setVisibility(View.GONE);
                        deleteLayout.setVisibility(View.VISIBLE);
                    } else {
                        showToast(apiException.getMessage());
                    }
                }
            }
        });
    }

    private void showVideoDeleted() {
        // Hiding the scroll view and the look-video link leaves only the deleted message and the
        // new title.
        titleText.setText("视频信息");
        deleteText.setText("视频已下架");
        lookVideoText.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Must run after mCommentBean is set; it renders the header, like state and reply list from
     * that bean.
     */
    private void bindComment() {
        contentText.setText(mCommentBean.getComment());
        timeText.setText(TimeUtils.getRelativeTimeText(mCommentBean.getCommentTime()));

        TypedValue placeHolderValue = new TypedValue();
        // The theme placeholder also serves as the error image, so a missing or failing photo
        // still shows the default head.
        getTheme().resolveAttribute(R.attr.course_ic_evaluate_head, placeHolderValue, true);
        RequestOptions options = new RequestOptions().placeholder(placeHolderValue.resourceId).error(placeHolderValue.resourceId).transform(new CircleCropTransform());
        // A missing user and an empty name both show the same placeholder nickname text.
        if (mCommentBean.getUser() != null) {
            String userName = mCommentBean.getUser().getName();
            if (TextUtils.isEmpty(userName)) {
                nicknameText.setText("该用户已注销");
            } else {
                // Names that isElevenDigits accepts go through maskPhoneNumber before display;
                // other names are shown unchanged.
                if (AppConfig.getInstance().isElevenDigits(userName)) {
                    String finalName = AppConfig.maskPhoneNumber(userName);
                    nicknameText.setText(finalName);
                } else {
                    nicknameText.setText(userName);
                }
            }

            Glide.with(YQVideoCommentDetailsActivity.this).load(mCommentBean.getUser().getPhoto()).apply(options).into(headImage);
        } else {
            nicknameText.setText("该用户已注销");
            Glide.with(YQVideoCommentDetailsActivity.this).load("").apply(options).into(headImage);
        }

        boolean isLike = mCommentBean.isLike();
        // The unliked icon and grey colour are resolved first, and a liked comment then overwrites
        // both with the highlighted pair.
        getTheme().resolveAttribute(R.attr.ic_video_comment_lick, likeIconValue, true);
        getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, likeColorValue, true);
        if (isLike) {
            getTheme().resolveAttribute(R.attr.ic_video_playback_thumbs_up_collected, likeIconValue, true);
            getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, likeColorValue, true);
        }
        likeImage.setImageResource(likeIconValue.resourceId);

        int likeCount = mCommentBean.getLikeCount();
        // Counts are capped for display: 1000 shows "999+", while 999 shows "999".
        if (likeCount > 999) {
            likeCountText.setText("999+");
        } else {
            likeCountText.setText("" + likeCount);
        }
        likeCountText.setTextColor(ContextCompat.getColor(this, likeColorValue.resourceId));

        // The full ordered list goes to the adapter before its first loadMoreReplies call.
        List<YQComments.CommentsBean> allComments = collectReplies();
        mAdapter.setAllComments(allComments);
        mAdapter.loadMoreReplies();

        // Both footer entries are reset first, so the footer starts hidden on every bind.
        replyMoreLayout.setVisibility(View.GONE);
        replyCloseLayout.setVisibility(View.GONE);

        if (!allComments.isEmpty()) {
            replyListLayout.setVisibility(View.VISIBLE);
            // With three replies, the list and the "more" entry are shown; with one or two, the
            // footer stays hidden.
            if (allComments.size() > 2) {
                replyMoreLayout.setVisibility(View.VISIBLE);
                replyCloseLayout.setVisibility(View.GONE);
            }
        } else {
            replyListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the target reply first and highlights it. The target is mReplyId, or mToCommentId if
     * mReplyId is 0, unless that equals the parent id. Example: mReplyId 0, mToCommentId 7,
     * replies 5, 7, 9 gives 7, 5, 9 with 7 highlighted. If mToCommentId equals mParentCommentId,
     * nothing is highlighted and server order is kept.
     */
    private List<YQComments.CommentsBean> collectReplies() {
        List<YQComments.CommentsBean> replyList = new ArrayList<>();
        int targetReplyId = mReplyId;
        if (targetReplyId == 0) {
            targetReplyId = mToCommentId;
            if (targetReplyId == 0 || targetReplyId == mParentCommentId) {
                targetReplyId = 0;
            }
        }
        if (mCommentBean != null && mCommentBean.getReplys() != null && !mCommentBean.getReplys().isEmpty()) {
            List<YQComments.CommentsBean> allReplies = mCommentBean.getReplys();
            boolean hasTarget = false;
            for (int i = 0; i < allReplies.size(); i++) {
                YQComments.CommentsBean replyBean = allReplies.get(i);
                if (targetReplyId == replyBean.getCommentId()) {
                    replyBean.setHighlight(true);
                    // Each matching reply moves to the front; the others keep their server order.
                    replyList.add(0, replyBean);
                    hasTarget = true;
                } else {
                    replyList.add(replyBean);
                }
            }
            // A target id that matches no reply shows the deleted-reply toast, and the list is
            // still returned.
            if (targetReplyId != 0 && !hasTarget) {
                showToast("该回复已被删除");
            }
        }
        // Empty when no comment is loaded or it has no replies, which bindComment turns into a
        // hidden reply list.
        return replyList;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_comment_back) {
            finish();
        } else if (viewId == R.id.tv_comment_look_video) { //查看视频
            // Offline, the connect-failed toast is shown and no video query is made.
            if (!NetworkUtils.isConnected()) {
                showToast(getResources().getString(R.string.connect_fail_toast));
                return;
            }
            openCommentVideo();
        } else if (viewId == R.id.ll_comment_like_count) { //点击喜欢
            if (!NetworkUtils.isConnected()) {
                showNoNetworkToast();
                return;
            }
            // The throttle check runs only after the network check, so offline taps never count
            // toward it.
            if (ClickThrottle.isQuickTap()) {
                ToastUtils3.showResourceToast(R.string.fast_text);
                return;
            }
            toggleLike();
        } else if (viewId == R.id.iv_comment_more) {
            // Opens the more menu for the main comment; showMoreDialog ignores a null comment.
            showMoreDialog(mCommentBean);
        } else if (viewId == R.id.tv_comment_reply || viewId == R.id.tv_comment_content || viewId == R.id.tv_comment_time) {
            if (!AppMetaConfig.getInstance().isShowUgcCommentSpeak()) {
                showToastRes(R.string.only_browse);
                return;
            }
            showReplyDialog(-1);
        } else if (viewId == R.id.ll_reply_more_look) {
            mAdapter.loadMoreReplies();
        } else if (viewId == R.id.ll_reply_more_close) {
            mAdapter.clearReplies();
        } else if (viewId == R.id.iv_comment_head) {
            // The page event is reported before the null check, so it is sent even if the comment
            // has not loaded.
            trackUserHeadClick();
            if (mCommentBean == null) {
                return;
            }
            // For the user's own comment, when isShowUserInfo is false, the user info page opens
            // with request code 102, whose result refreshes the header.
            if (mCommentBean.getUser() != null && mCommentBean.getUser().getUserId() == UserSession.getInstance().getId()) {
                if (!AppMetaConfig.getInstance().isShowUserInfo()) {
                    ARouter.getInstance().build("/mine/user_info_test").navigation(this, 102);
                    return;
                }
            }
            ArrayList<String> photoList = new ArrayList<>();
            if (mCommentBean.getUser() == null) {
                photoList.add("");
            } else {
                photoList.add(mCommentBean.getUser().getPhoto());
            }
            // A one-item list opens the image viewer at position 0, using an empty URL when the
            // comment has no user.
            YQImgViewPageDialog.newInstance().setImageUrls(photoList).setStartPosition(0).setDimAmount(0.9f).showDirect(getSupportFragmentManager());
        }
    }

    /**
     * Queries the video by the comment's object id. Status 0, a null video or an empty group list
     * all reopen this screen in the -88 state. Any other status opens the details page for the
     * first group with the player flag off.
     */
    private void openCommentVideo() {
        if (mCommentBean == null) {
            return;
        }
        showLoading();
        Injection.provideMapFunctionRepository().videoQuery(mCommentBean.getObjectId(), new YQMapFunctionDataSource.GetVideoQueryCallback() {
            @Override
            public void onDataNotAvailable(ApiException apiException) {
                hideLoading();
                showToast(apiException.getMessage());
            }

            @Override
            public void onVideoQueryLoaded(YQQuestionVideoModel model) {
                hideLoading();
                YQVideoGroupBean videoBean = model.getVideo();
                if (videoBean != null) {
                    if (videoBean.getStatus() == 0) {
                        openCommentDetailsRoute();
                    } else {
                        if (videoBean.getGroups() != null && !videoBean.getGroups().isEmpty()) {
                            YQGroupsBean groupsBean = videoBean.getGroups().get(0);
                            ARouter.getInstance().build("/light/learn/details")
                                    .withInt("KEY_VIDEO_ID", mCommentBean.getObjectId())
                                    .withInt("KEY_VIDEO_GROUP_ID", groupsBean.getId())
                                    .withBoolean("KEY_VIDEO_PLAYER", false)
                                    .withString("FROM_TYPE", "LISTED")
                                    .navigation();
                        } else {
                            openCommentDetailsRoute();
                        }
                    }
                } else {
                    openCommentDetailsRoute();
                }
            }
        });
    }

    /**
     * Starts a new instance of this route with comment id -88, which loadComment turns into the
     * unavailable-video view; the current screen stays open.
     */
    private void openCommentDetailsRoute() {
        ARouter.getInstance().build("/light/learn/comment_details").withInt("KEY_VIDEO_COMMENT_ID", -88).navigation();
    }

    /**
     * replyId -1 targets the main comment. itemId is always the main comment id, while typeId is
     * the target reply id or, for -1, the main id. Example: replyId 42 gives typeId 42 and the
     * reply-to name from reply 42 in the adapter. If 42 is not in the adapter data, the main
     * comment author's name is used.
     */
    private void showReplyDialog(int replyId) {
        if (mCommentBean == null) {
            return;
        }
        YQLightLearnCommentDialog dialog = new YQLightLearnCommentDialog(this);

        dialog.setType(1);
        int ownerId = mCommentBean.getObjectId();
        dialog.setOwnerId(ownerId);
        int itemId = mCommentBean.getCommentId();
        int typeId = replyId == -1 ? itemId : replyId;
        YQComments.CommentsBean replyTarget = mCommentBean;
        if (replyId != -1) {
            for (YQComments.CommentsBean reply : mAdapter.getData()) {
                if (reply != null && reply.getCommentId() == replyId) {
                    replyTarget = reply;
                    break;
                }
            }
        }
        if (replyTarget.getUser() != null) {
            dialog.setReplyToName(replyTarget.getUser().getName());
        }
        dialog.setTypeId(typeId);
        dialog.setItemId(itemId);
        dialog.setFragmentManager(getSupportFragmentManager());
        dialog.show();
        // The submit listener gets the same itemId, ownerId and typeId that were set on the
        // dialog.
        dialog.setListener(new ReplyDialogCallback(this, dialog, itemId, ownerId, typeId));
    }

    /**
     * Save-to-notes and share-to are hidden in the menu, and the author's user id is passed only
     * when the comment has a user.
     */
    private void showMoreDialog(YQComments.CommentsBean comment) {
        if (comment == null) {
            return;
        }
        YQCommentsMoreDialog dialog = new YQCommentsMoreDialog();
        dialog.setShowSaveToNotes(false);
        dialog.setShowShareTo(false);
        if (comment.getUser() != null) {
            dialog.withCommentUserId(comment.getUser().getUserId());
        }
        dialog.setMoreCallback(new CommentMenuCallback(this, comment))
                .setDimAmount(0.6f).setGravityBottom(true).showDirect(getSupportFragmentManager());
    }

    /**
     * Called from CommentMenuCallback.onShareClick. When isPrivacyAgreed is set,
     * interceptBasicWithActivity runs with 997 and no dialog opens. Otherwise the share dialog
     * opens with callbacks that do nothing.
     */
    public void shareComment(YQCommentShareBean shareBean) {
        if (isPrivacyAgreed) {
            interceptBasicWithActivity(YQVideoCommentDetailsActivity.this, 997);
        } else {
            showCommentsShareDialog(getShareTitle(), shareBean, (isLogin, platform, linkType, category) -> {
            }, () -> {
            });
        }
    }

    /**
     * Reports page event 1801 with the current page parameters.
     */
    public void trackUserHeadClick() {
        Map<String, String> map = getPageParams();
        PageTrackManager.getInstance().reportPage(1801, map);
    }

    /**
     * Formats knowledge_name with an empty argument.
     */
    public String getShareTitle() {
        return getString(R.string.knowledge_name, "");
    }

    /**
     * Called from DeleteConfirmListener. Success only shows a toast; the comment on screen is not
     * changed here. Failures go to handleRequestFailure.
     */
    final void deleteComment(YQComments.CommentsBean comment) {
        YQQuestionSceneRepository.getInstance().videoDelComment(comment.getCommentId(), new YQICourseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody responseBody) {
                showToast("您的评论已删除");
            }

            @Override
            public void onFailure(ApiException error) {
                handleRequestFailure(YQVideoCommentDetailsActivity.this, error);
            }
        });
    }

    /**
     * On success, removes the reply at position from the given list and refreshes the whole
     * adapter. The position is read again when the answer arrives, not when the request is made.
     */
    private void deleteReply(List<YQComments.CommentsBean> replyList, int position) {
        YQQuestionSceneRepository.getInstance().videoDelComment(replyList.get(position).getCommentId(), new YQICourseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody responseBody) {
                showToast("您的回复已删除");
                replyList.remove(replyList.get(position));
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ApiException error) {
                handleRequestFailure(YQVideoCommentDetailsActivity.this, error);
            }
        });
    }

    /**
     * likeFlag is 1 to like an unliked comment and 0 to unlike a liked one. The count is captured
     * before the request and changed only on success. Example: liked with 5 becomes 4; liked with
     * 0 stays 0.
     */
    private void toggleLike() {
        if (mCommentBean == null) {
            return;
        }
        showLoading();
        int likeFlag = mCommentBean.isLike() ? 0 : 1;
        int likeCount = mCommentBean.getLikeCount();
        YQLightLearnRepository.getInstance().commentLike(mCommentBean.getCommentId(), likeFlag, new YQILightLearnCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody responseBody) {
                hideLoading();
                mCommentBean.setIsLike(likeFlag == 1 ? 1 : 0);
                getTheme().resolveAttribute(R.attr.ic_video_comment_lick, likeIconValue, true);
                getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, likeColorValue, true);
                if (likeFlag == 1) {
                    mCommentBean.setLikeCount(likeCount + 1);

                    getTheme().resolveAttribute(R.attr.ic_video_playback_thumbs_up_collected, likeIconValue, true);
                    getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, likeColorValue, true);
                } else {
                    if (likeCount == 0) {
                        mCommentBean.setLikeCount(0);
                    } else {
                        mCommentBean.setLikeCount(likeCount - 1);
                    }
                }
                // This local shadows the captured count and rereads the updated value for the 999+
                // cap.
                int likeCount = mCommentBean.getLikeCount();
                if (likeCount > 999) {
                    likeCountText.setText("999+");
                } else {
                    likeCountText.setText("" + likeCount);
                }
                likeImage.setImageResource(likeIconValue.resourceId);
                likeCountText.setTextColor(ContextCompat.getColor(YQVideoCommentDetailsActivity.this, likeColorValue.resourceId));
            }

            @Override
            public void onFailure(ApiException apiException) {
                hideLoading();
                showToast(apiException.getMessage());
            }
        });
    }

    /**
     * Applies the same like rule to one reply, without a loading indicator. On success it updates
     * the row's icon and count through the holder stored in the clicked view's tag, instead of
     * notifying the adapter. The item is looked up again by position in the adapter data.
     */
    private void toggleReplyLike(View view, int position) {
        List<YQComments.CommentsBean> replyList = mAdapter.getData();
        YQComments.CommentsBean replyBean = replyList.get(position);
        if (replyBean == null) {
            return;
        }
        int likeFlag = replyBean.isLike() ? 0 : 1;
        int likeCount = replyBean.getLikeCount();
        YQLightLearnRepository.getInstance().commentLike(replyBean.getCommentId(), likeFlag, new YQILightLearnCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody responseBody) {
                BaseViewHolder holder = (BaseViewHolder) view.getTag();
                ImageView likeImage = holder.getView(R.id.iv_reply_like);
                TextView likeCountText = holder.getView(R.id.tv_reply_like_count);
                TypedValue likeIcon = new TypedValue();
                TypedValue likeColor = new TypedValue();
                mAdapter.getData().get(position).setIsLike(likeFlag == 1 ? 1 : 0);
                getTheme().resolveAttribute(R.attr.ic_video_comment_lick, likeIcon, true);
                getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, likeColor, true);
                if (likeFlag == 1) {
                    mAdapter.getData().get(position).setLikeCount(likeCount + 1);

                    getTheme().resolveAttribute(R.attr.ic_video_playback_thumbs_up_collected, likeIcon, true);
                    getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, likeColor, true);
                } else {
                    if (likeCount == 0) {
                        mAdapter.getData().get(position).setLikeCount(0);
                    } else {
                        mAdapter.getData().get(position).setLikeCount(likeCount - 1);
                    }
                }
                int likeCount = mAdapter.getData().get(position).getLikeCount();
                if (likeCount > 999) {
                    likeCountText.setText("999+");
                } else {
                    likeCountText.setText("" + likeCount);
                }
                likeImage.setImageResource(likeIcon.resourceId);
                likeCountText.setTextColor(ContextCompat.getColor(YQVideoCommentDetailsActivity.this, likeColor.resourceId));
            }

            @Override
            public void onFailure(ApiException apiException) {
                // A failure only shows a text toast; the row and the data stay unchanged.
                ToastUtils3.showTextToast(apiException.getMessage());
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the like area in a reply row is handled; clicks on other child views do nothing.
        if (view.getId() == R.id.ll_reply_lick_count) {
            toggleReplyLike(view, position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the user info page (102), the nickname and avatar come from UserSession
        // rather than the comment, but only if the comment has a user.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            TypedValue placeholderValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.course_ic_evaluate_head, placeholderValue, true);
            RequestOptions options = new RequestOptions().placeholder(placeholderValue.resourceId).error(placeholderValue.resourceId).transform(new CircleCropTransform());

            if (mCommentBean.getUser() != null) {
                String userNickName = UserSession.getInstance().getNickname();
                if (TextUtils.isEmpty(userNickName)) {
                    nicknameText.setText("该用户已注销");
                } else {
                    nicknameText.setText(userNickName);
                }
                Glide.with(YQVideoCommentDetailsActivity.this).load(UserSession.getInstance().getAvatarUrl()).apply(options).into(headImage);
            } else {
                nicknameText.setText("该用户已注销");
                Glide.with(YQVideoCommentDetailsActivity.this).load("").apply(options).into(headImage);
            }

        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            // Request code 101 comes from the report route opened in CommentMenuCallback.
            showToastRes(R.string.thank_you_for_your_report);
        }
    }


}
