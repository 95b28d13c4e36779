/*
 * Pages through a list of interview questions, one inflated page per question, and binds each page
 * as the ViewPager instantiates it. Each page shows the question text with a highlighted tag and
 * then, depending on expandAll, answersVisible and the question's tempCorrect value, a paywall
 * card, a collapsed "see explain" button or the full parse text. A single shared player view plays
 * one page's parse video at a time. Its listener drives the orientation helpers, watch-time
 * tracking through WatchTimeTracker, action logging through PendingVideoLogs and the play record
 * in VideoEvaluationCache that the evaluation buttons require. A connectivity receiver pauses
 * playback when every connection drops and resumes it when one returns.
 */
package com.zalravia.map;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.WatchTimeTracker;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AutoRotateHelper;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PendingVideoLogs;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.RotationObserver;
import com.zalravia.base.view.analysisview.YQAnalysisPlayerController;
import com.zalravia.base.view.analysisview.YQAnalysisPlayerView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.cache.VideoEvaluationCache;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.lightlearn.YQBatchBean;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQQuestionVideoModel;
import com.zalravia.map.card.RoundedTagSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Button clicks on pages go to the host activity through onClick, while orientation callbacks land
 * here and do nothing.
 */
class PracticeLevelAdapter extends PagerAdapter implements View.OnClickListener, AutoRotateHelper.OrientationCallback, RotationObserver.RotationListener{
    /**
     * Host activity, used for inflation, theme lookups, toasts, receiver registration and click
     * forwarding.
     */
    private final YQInterviewExplainActivity activity;
    private final LayoutInflater inflater;
    /**
     * One view per question, all inflated in the constructor and indexed by pager position;
     * destroyItem only detaches them, so the same views are rebound on every instantiate.
     */
    private final List<View> pageViews;
    /**
     * Created lazily on the first registration and then reused.
     */
    private NetworkChangeReceiver networkReceiver;
    /**
     * The player inside whichever page was last tapped; null until setupVideoPlayer runs, so most
     * callers check it first.
     */
    private YQAnalysisPlayerView videoView;
    /**
     * Set only by onConfigurationChanged and cleared by exitFullscreen; canPlayParseVideo returns
     * this flag as its last check.
     */
    public boolean isFullscreen = false;
    public WatchTimeTracker progressReporter;
    /**
     * Remembered from the last setupVideoPlayer call so resumeVideo can rebind the same group and
     * reportVideoFinished can stop tracking it.
     */
    private YQVideoGroupBean currentVideo;
    private int currentQuestionId;
    public AutoRotateHelper fullscreenHelper;
    private RotationObserver orientationObserver;
    /**
     * Pixel sizes computed once: the wide horizontal padding is for the sale-ended button and the
     * narrow one for the priced lock button.
     */
    private int wideHorizontalPadding = AppConfig.getInstance().dpToPxApply(75.0F);
    private int narrowHorizontalPadding = AppConfig.getInstance().dpToPxApply(25.0F);
    private int verticalPadding = AppConfig.getInstance().dpToPxApply(15.0F);
    /**
     * Default of -1 until the setters run; these three values are passed to startTracking when a
     * video starts.
     */
    private int sourceId = -1;
    private int sourceType = -1;
    private int sourcePosition = -1;
    /**
     * Built in initCardColors and reused for the tag on every question description and every parse
     * entry.
     */
    private RoundedTagSpan highlightSpan;
    /**
     * Scratch holder shared by bindLockedCard; each resolveAttribute call overwrites it, so
     * resourceId is read straight after each lookup.
     */
    private final TypedValue typedValue;
    private boolean readOnly;
    /**
     * If answersVisible and expandAll are both false, bindItem shows the paywall card; if either
     * is true, the answer content or the explain button is shown.
     */
    private boolean answersVisible;
    private boolean saleEnded;
    private boolean expandAll;
    private String price;
    /**
     * Set after tracking is stopped on completion so later play-state callbacks don't pause or
     * resume a finished session; onVideoStart clears it.
     */
    private boolean skipReport = false;
    /**
     * True while the receiver believes it paused playback for lack of network; only then does it
     * resume the player on reconnect.
     */
    private boolean pausedByNetwork;
    /**
     * Taken from the constructor's list and never updated; bindItem returns early when it is zero.
     */
    private final int questionCount;
    private List<YQQuestion> questions;

    @SuppressLint("InflateParams")
    PracticeLevelAdapter(YQInterviewExplainActivity activity, List<YQQuestion> questions, boolean readOnly) {
        this.activity = activity;
        this.typedValue = new TypedValue();
        this.pageViews = new ArrayList<>();
        this.questions = questions;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.questionCount = questions.size();
        this.readOnly = readOnly;
        initCardColors();
        for (int i = 0; i < questionCount; i++) {
            // Inflated without a parent so the view can be attached to the pager's container later
            // in instantiateItem.
            pageViews.add(inflater.inflate(R.layout.fragment_interview_explain, null));
        }
        // Builds the rotation helpers and immediately stops them, so orientation tracking stays
        // off until a video actually starts.
        resetPlayer();
        progressReporter = new WatchTimeTracker(activity, 5);
    }

    /**
     * initControllers may start the helper and register the observer through updateOrientation;
     * the stop and unregister that follow leave both idle.
     */
    private void resetPlayer() {
        this.initControllers();
        this.fullscreenHelper.stop();
        this.orientationObserver.unregister();
    }

    /**
     * Plays the parse video after a tap on the cover mask, but only if the tap isn't throttled and
     * a network is available.
     */
    private void onVideoMaskClick(YQQuestion question, View parent, int position, View mask) {
        if (ClickThrottle.isRapidClick()) {
            activity.showToast(R.string.fast_text);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            activity.showNoNetworkToast();
            return;
        }
        // The receiver is registered before playback so connectivity changes can pause or resume
        // this player.
        registerNetworkReceiver();
        // Action type 2 is logged for the tap itself, before the player is set up.
        reportVideoAction(question.getVideo().getId(), 2, question.getId(), question.getParseVideoVersion());
        setupVideoPlayer(parent, question, position);
    }

    /**
     * Marks the video as helpful (result 1, action 4) only if the network is up, the video is
     * still listed and a play has been recorded for this question and video; otherwise a toast
     * explains which condition failed.
     */
    private void onHelpfulClick(YQQuestion question, View parent, View button) {
        if (ClickThrottle.isRapidClick()) {
            activity.showToast(R.string.fast_text);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            activity.showNoNetworkToast();
            return;
        } else if (question.getVideo().getListed() == 0) {
            activity.showToast(R.string.video_has_since_been_taken_down);
            return;
        } else {
            // getPlay returns something other than -1 only after onVideoStart has called savePlay
            // for this pair, so the user must start the video before judging it.
            if (VideoEvaluationCache.getInstance().getPlay(question.getId(), question.getVideo().getId()) != -1) {
                showEvaluationResult(parent, 1, question.getId(), question.getVideo().getId());
                reportVideoAction(question.getVideo().getId(), 4, question.getId(), question.getParseVideoVersion());
                return;
            }
            activity.showToast(R.string.please_watch_before_you_judge);
            return;

        }
    }

    /**
     * Mirrors onHelpfulClick with result 0 and action 5; the same network, listed and played
     * checks apply in the same order.
     */
    private void onUnhelpfulClick(YQQuestion question, View parent, View button) {
        if (ClickThrottle.isRapidClick()) {
            activity.showToast(R.string.fast_text);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            activity.showNoNetworkToast();
            return;
        }
        if (question.getVideo().getListed() == 0) {
            activity.showToast(R.string.video_has_since_been_taken_down);
        } else if (VideoEvaluationCache.getInstance().getPlay(question.getId(), question.getVideo().getId()) != -1) {
            showEvaluationResult(parent, 0, question.getId(), question.getVideo().getId());
            reportVideoAction(question.getVideo().getId(), 5, question.getId(), question.getParseVideoVersion());
        } else {
            activity.showToast(R.string.please_watch_before_you_judge);
        }
    }

    /**
     * The reload button re-runs the whole load path, including the repository query when the
     * question has no video yet.
     */
    private void onReloadClick(int position, View view) {
        loadParseVideo(position);
    }

    /**
     * Fills the page's video section for a question whose video is already loaded; loadParseVideo
     * is the only caller and ensures getVideo is non-null first.
     */
    private void bindVideoParse(int position) {
        // Because this can run from an async query callback, it stops here once the activity is
        // finishing or destroyed.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        YQQuestion question = questions.get(position);
        View pageView = pageViews.get(position);
        View parentView = pageView.findViewById(R.id.layout_video_parse);// 视频解析
        // An off-shelf or deleted video hides the whole section; otherwise the expired notice is
        // reset and the cover, duration and buttons are set up.
        if (question != null && !question.getVideo().isOffOrDelete()) { // 解析视频存在
            // 重置下架提示
            RelativeLayout rl_video_expired = pageView.findViewById(R.id.rl_video_expired);
            rl_video_expired.setVisibility(View.GONE);
            ImageView cover = parentView.findViewById(R.id.iv_video_analysis_cover);
            RoundedCorners roundedCorners = new RoundedCorners(AppConfig.getInstance().dpToPxContext(activity, 7.0F));
            RequestOptions options = RequestOptions.bitmapTransform(roundedCorners);
            // The cover gets 7dp rounded corners and falls back to the mask drawable if loading
            // fails.
            Glide.with(activity).load(question.getVideo().getCoverUrl()).apply(options).error(R.drawable.bg_interview_map_parse_video_mask).into(cover);
            TextView duration = parentView.findViewById(R.id.tv_video_analysis_duration);
            duration.setVisibility(View.VISIBLE);
            // Duration is multiplied by 1000 as a long before formatting, for example 90 becomes
            // 90000 milliseconds.
            duration.setText(TimeUtils.getInstance().formatMinuteSecondMillis(question.getVideo().getDuration() * 1000L));
            RelativeLayout mask = parentView.findViewById(R.id.rl_video_analysis_mask);
            // Each listener captures this question, position and section view, so re-binding
            // replaces them with current values.
            mask.setOnClickListener(view -> onVideoMaskClick(question, parentView, position, view));
            TextView helpMe = parentView.findViewById(R.id.tv_video_analysis_helps_me);// 辅助我
            helpMe.setOnClickListener(view -> onHelpfulClick(question, parentView, view));
            TextView understand = parentView.findViewById(R.id.tv_video_analysis_understand);// 看得懂
            understand.setOnClickListener(view -> onUnhelpfulClick(question, parentView, view));
            TextView reload = parentView.findViewById(R.id.tv_reload);
            reload.setOnClickListener(view -> onReloadClick(position, view));
        } else {
            parentView.setVisibility(View.GONE);
        }
    }

    /**
     * Listens for the connectivity broadcast; the one receiver instance is reused for every
     * registration.
     */
    private void registerNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * Collapsed state: only the "see explain" button remains, any playing video is stopped and the
     * content list is cleared so the next expand rebuilds it.
     */
    private void showExplainButton(ViewHolder viewHolder) {
        viewHolder.showExplain.setVisibility(View.VISIBLE);
        viewHolder.lockView.setVisibility(View.GONE);
        viewHolder.headerView.setVisibility(View.GONE);
        viewHolder.centerView.setVisibility(View.GONE);
        viewHolder.footerView.setVisibility(View.GONE);
        viewHolder.seeExplain.setOnClickListener(this);
        this.stopVideo();
        viewHolder.contentLayout.removeAllViews();
    }

    private void resetCard(ViewHolder viewHolder) {
        this.showExplainButton(viewHolder);
    }

    /**
     * Expanded state: content is cleared first because the same page view is rebound each time the
     * pager instantiates it, then the optional video block and the parse text entries are added in
     * that order.
     */
    private void bindParseContent(ViewHolder viewHolder, YQQuestion question) {
        viewHolder.contentLayout.removeAllViews();
        viewHolder.showExplain.setVisibility(View.GONE);
        viewHolder.lockView.setVisibility(View.GONE);
        viewHolder.headerView.setVisibility(View.VISIBLE);
        viewHolder.centerView.setVisibility(View.VISIBLE);
        viewHolder.footerView.setVisibility(View.VISIBLE);
        viewHolder.topPackUp.setOnClickListener(this);
        viewHolder.bottomPackUp.setOnClickListener(this);
        this.addParseVideoView(viewHolder, question);

        String[] parseArray = question.getAnswer().getParseArray();
        // Without a parse array, the single plain parse string is shown as one entry with its
        // divider hidden.
        if (parseArray == null) {
            View view = inflater.inflate(R.layout.item_interview_explain_parse, null, false);
            String parse = question.getAnswer().getParse();
            TextView textView = view.findViewById(R.id.answer_parse);
            textView.setText(parse);
            View divideLine = view.findViewById(R.id.divide_line);
            divideLine.setVisibility(View.GONE);
            viewHolder.contentLayout.addView(view);
        } else {
            // Empty entries are skipped; the divider is hidden only on the entry at the last array
            // index.
            for (int index = 0; index < parseArray.length; index++) {
                if (!TextUtils.isEmpty(parseArray[index])) {
                    View view = inflater.inflate(R.layout.item_interview_explain_parse, null, false);
                    String dispalySpanned = Html.fromHtml(parseArray[index]).toString();
                    // tagEnd is measured on the text produced by Html.fromHtml, the same text the
                    // span is set on.
                    int tagEnd = dispalySpanned.indexOf("】");
                    // For "【A】text", tagEnd starts at 2; the leading bracket is removed, the
                    // closing one becomes two spaces and tagEnd drops to 1, so the span covers
                    // exactly "A". Without a leading bracket the text before 】 is the tag.
                    if (dispalySpanned.indexOf("【") == 0) {
                        dispalySpanned = dispalySpanned.replaceFirst("【", "");
                        dispalySpanned = dispalySpanned.replaceFirst("】", "  ");
                        tagEnd--;
                    } else {
                        dispalySpanned = dispalySpanned.replaceFirst("】", "  ");
                    }
                    SpannableString spannableString = new SpannableString(dispalySpanned);
                    // If there is no closing bracket, indexOf gives -1 (or -2 after the
                    // decrement), so no span is set.
                    if (tagEnd > 0) {
                        spannableString.setSpan(highlightSpan, 0, tagEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    TextView textView = view.findViewById(R.id.answer_parse);
                    textView.setText(spannableString);
                    if (index == parseArray.length - 1) {
                        View divideLine = view.findViewById(R.id.divide_line);
                        divideLine.setVisibility(View.GONE);
                    }
                    viewHolder.contentLayout.addView(view);
                }
            }
        }
    }

    /**
     * Paywall state with two looks: sold out when saleEnded is true, otherwise a price button
     * whose click goes to the activity.
     */
    private void bindLockedCard(ViewHolder viewHolder) {
        viewHolder.showExplain.setVisibility(View.GONE);
        viewHolder.headerView.setVisibility(View.GONE);
        viewHolder.centerView.setVisibility(View.GONE);
        viewHolder.footerView.setVisibility(View.GONE);
        viewHolder.lockView.setVisibility(View.VISIBLE);
        // The sold-out branch sets no click listener, uses grey text, the sold-out background, a
        // discontinued lock icon and the wide padding.
        if (saleEnded) {
            viewHolder.payUserOnly.setText(activity.getString(R.string.sale_end));
            activity.getTheme().resolveAttribute(R.attr.color_999999_e3e5e9, typedValue, true);
            viewHolder.payUserOnly.setTextColor(ContextCompat.getColor(activity, typedValue.resourceId));
            activity.getTheme().resolveAttribute(R.attr.bg_pay_status_sold_out_interview_explain, typedValue, true);
            viewHolder.payUserOnly.setBackgroundResource(typedValue.resourceId);
            activity.getTheme().resolveAttribute(R.attr.ic_topic_lock_discontinued, typedValue, true);
            viewHolder.payUserOnly.setCompoundDrawablesRelativeWithIntrinsicBounds(typedValue.resourceId, 0, 0, 0);
            viewHolder.payUserOnly.setPadding(wideHorizontalPadding, verticalPadding, wideHorizontalPadding, verticalPadding);
        } else {
            // The price string is substituted into the locked-button text, so setPrice should
            // already have run before binding.
            viewHolder.payUserOnly.setText(activity.getString(R.string.interview_map_button_locked, price));
            activity.getTheme().resolveAttribute(R.attr.color_f8726c_fd6060, typedValue, true);
            viewHolder.payUserOnly.setTextColor(ContextCompat.getColor(activity, typedValue.resourceId));
            activity.getTheme().resolveAttribute(R.attr.act_hot_search_item_bg, typedValue, true);
            viewHolder.payUserOnly.setBackgroundResource(typedValue.resourceId);
            activity.getTheme().resolveAttribute(R.attr.ic_interview_lock_for_normal, typedValue, true);
            viewHolder.payUserOnly.setCompoundDrawablesRelativeWithIntrinsicBounds(typedValue.resourceId, 0, 0, 0);
            viewHolder.payUserOnly.setOnClickListener(this);
            viewHolder.payUserOnly.setPadding(narrowHorizontalPadding, verticalPadding, narrowHorizontalPadding, verticalPadding);
        }
    }

    /**
     * 设置视频监听
     */
    private void setVideoListener(YQVideoGroupBean group, View containerView, YQQuestion question, int position) {
        // The cover mask is hidden as soon as the listener is attached; onReset shows it again.
        RelativeLayout mRlVideoAnalysisMask = containerView.findViewById(R.id.rl_video_analysis_mask);
        mRlVideoAnalysisMask.setVisibility(View.GONE);

        // Player lifecycle hooks: start turns on orientation tracking and watch-time tracking,
        // completion turns them off and reports the finish, and reset rebuilds the controller
        // through startVideo.
        videoView.setOnLightVideoCompleteListener(new YQAnalysisPlayerView.LightVideoCompleteListener() {
            @Override
            public void onVideoChange(YQVideoGroupBean bean) {

            }

            @Override
            public void onComplete() {
                fullscreenHelper.stop();
                orientationObserver.unregister();

                reportVideoFinished();
            }

            @Override
            public void onReset() {
                mRlVideoAnalysisMask.setVisibility(View.VISIBLE);
                startVideo(group, containerView, question, position);
            }

            @Override
            public void onVideoStart() {
                fullscreenHelper.start(activity);
                orientationObserver.register();
                mRlVideoAnalysisMask.setVisibility(View.GONE);
                // Recording the play here is what unlocks the helpful and unhelpful buttons for
                // this question and video.
                VideoEvaluationCache.getInstance().savePlay(question.getId(), group.getId());
                // skipReport is cleared before tracking starts so pause and resume updates are
                // reported again for this new session.
                if (progressReporter != null) {
                    skipReport = false;
                    progressReporter.startTracking(group.getId(), question.getId(), sourceId, sourcePosition, sourceType, String.valueOf(2));
                }
            }

            @Override
            public void onHold() {

            }

            @Override
            public void onPlayStateChanged(int progress, boolean isPaused) {
                // After reportVideoFinished, play-state changes are ignored until the next start.
                if (skipReport) {
                    return;
                }
                if (progressReporter != null && group != null) {
                    if (isPaused) {
                        progressReporter.pauseTracking(group.getId());
                    } else {
                        progressReporter.resumeTracking();
                    }
                }
            }

            @Override
            public void onFullScreenChanged(boolean visible) {
                if (visible) {
                    fullscreenHelper.stop();
                    orientationObserver.unregister();
                } else {
                    fullscreenHelper.start(activity);
                    orientationObserver.register();
                }
            }
        });
    }

    /**
     * Builds a batch record with the video, action type, question and parse-video version and
     * hands it to the pending log queue; this class uses types 2, 4 and 5, plus any taskId the
     * controller reports.
     */
    private void reportVideoAction(int videoId, int action, int questionId, String version) {
        YQBatchBean bean = new YQBatchBean();
        bean.setVideo_id(videoId);
        bean.setType(action);
        bean.setQuestion_id(questionId);
        bean.setVersion(version);
        PendingVideoLogs.getInstance().logVideoActive(activity, bean);
    }

    /**
     * The extra video layout is added to the content list only for questions that have a parse
     * video id.
     */
    private void addParseVideoView(ViewHolder viewHolder, YQQuestion question) {
        if (question.getParseVideoId() <= 0) {
            return;
        }
        View parseVideoView = inflater.inflate(R.layout.item_interview_explain_video_parse, null, false);
        viewHolder.contentLayout.addView(parseVideoView);
    }

    /**
     * Uses its own TypedValue so the shared field used by bindLockedCard is not overwritten.
     */
    private int getYesIconRes() {
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.icon_yes, typedValue, true);
        return typedValue.resourceId;
    }

    private int getParseYesIconRes() {
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.topic_icon_parsing_yes, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * 设置视频播放器
     */
    private void setupVideoPlayer(View view, YQQuestion question, int position) {
        // The shared player field now points at the player in the tapped page's section.
        videoView = view.findViewById(R.id.video_analysis_view);

        // Kept for resumeVideo and reportVideoFinished, which run without a question argument.
        currentVideo = question.getVideo();
        currentQuestionId = question.getId();

        YQAnalysisPlayerController controller = new YQAnalysisPlayerController(activity);
        controller.setActivity(activity);
        controller.setControllerInterface(new YQAnalysisPlayerController.PlayerControllerCallback() {

            @Override
            public void onReplayRequested() {

            }

            // Controller task 4 shows result 1 and task 5 shows result 0, matching the on-page
            // buttons; every task id is logged, using the question's own video id.
            @Override
            public void onPlayerAction(int questionId, int videoId, int taskId) {
                if (taskId == 4) {
                    showEvaluationResult(view, 1, questionId, videoId);
                } else if (taskId == 5) {
                    showEvaluationResult(view, 0, questionId, videoId);
                }
                reportVideoAction(question.getVideo().getId(), taskId, questionId, question.getParseVideoVersion());
            }


        });
        // The listener is attached before the group is set and playback starts, so the start
        // callback reaches it.
        setVideoListener(question.getVideo(), view, question, position);
        videoView.setVideoGroup(question.getVideo(), question.getId());
        videoView.setController(controller);
        videoView.toggleController();
        videoView.startVideo();
        // The data-usage toast appears once when the preference flag is true and the active
        // network is mobile; the flag is then cleared so it does not repeat.
        if (PreferenceStore.getInstance().getBoolean2("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false) && isMobileNetwork(activity)) {
            Toast.makeText(activity, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
            PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
        }
    }

    /**
     * A result of -1 restores the two evaluation buttons; 1 or 0 hides them and shows the
     * thank-you or improve message with its icon.
     */
    private void showEvaluationResult(View parentView, int result, int questionId, int videoId) {
        // questionId和videoId都存在时才报埋点功能
        boolean dataTrack = questionId != 0 && videoId != 0;
        RelativeLayout linearLayout = parentView.findViewById(R.id.rl_video_analysis_evaluation_finish);
        RelativeLayout rlEvaluation = parentView.findViewById(R.id.rl_evaluation);
        TextView helpMe = parentView.findViewById(R.id.tv_video_analysis_helps_me_result);
        if (result == -1) {
            linearLayout.setVisibility(View.GONE);
            rlEvaluation.setVisibility(View.VISIBLE);
        } else {
            if (dataTrack) {
                activity.showToast(result == 1 ? R.string.thank_you_for_your_support : R.string.improve_video_analysis);
            }
            linearLayout.setVisibility(View.VISIBLE);
            rlEvaluation.setVisibility(View.GONE);
            int resId = result == 1 ? R.string.thank_you_for_your_support : R.string.improve_video_analysis;
            helpMe.setText(resId);
            int drawableId = result == 1 ? getParseYesIconRes() : getYesIconRes();
            helpMe.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
            // The drawable padding is given in raw pixels, not dp.
            helpMe.setCompoundDrawablePadding(5);
        }
        if (dataTrack) {
            VideoEvaluationCache.getInstance().saveEvaluation(questionId, videoId, result);
        }
    }

    /**
     * Day and night differ only in the span background; the stroke and remark colours are the same
     * colour resource in both modes.
     */
    private void initCardColors() {
        int strokeColor;
        int backgroundColor;
        int remarkColor;
        if (AppState.getInstance().isNightMode()) {  //夜晚模式
            strokeColor = activity.getResources().getColor(R.color.color_27c2b2);
            backgroundColor = activity.getResources().getColor(R.color.color_1b1b1b);
            remarkColor = activity.getResources().getColor(R.color.color_27c2b2);
        } else {//白天模式
            strokeColor = activity.getResources().getColor(R.color.color_27c2b2);
            backgroundColor = activity.getResources().getColor(R.color.color_e2f9f6);
            remarkColor = activity.getResources().getColor(R.color.color_27c2b2);
        }
        highlightSpan = new RoundedTagSpan(backgroundColor, remarkColor, strokeColor, 2);
    }

    /**
     * Returning POSITION_NONE makes the pager drop and re-instantiate every page on
     * notifyDataSetChanged, which rebinds each page through bindItem.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * Checks only the currently active network; with no active network it returns false.
     */
    public boolean isMobileNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取当前活动的网络信息
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // 判断当前网络是否为移动网络
        return activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
    }


    /**
     * All four conditions must hold: a parse video id above zero, tempCorrect equal to 1, a player
     * already created and the fullscreen flag set.
     */
    public boolean canPlayParseVideo(int mPosition) {
        YQQuestion question = questions.get(mPosition);
        if (question.getParseVideoId() <= 0) {
            return false;
        }
        if (question.getTempCorrect() != 1) {
            return false;
        }
        if (this.videoView == null)
            return false;
        return isFullscreen;
    }

    /**
     * Not a PagerAdapter callback; it runs only when the activity calls it. Landscape enters
     * fullscreen and every other orientation exits, with false passed to the player in both cases.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFullscreen = true;
            if (this.videoView != null) {
                this.videoView.enterFullScreen(false);
            }
        } else {
            isFullscreen = false;
            if (this.videoView != null) {
                this.videoView.exitFullScreen(false);
            }
        }
    }

    /**
     * Does nothing unless the flag is set; otherwise it clears the flag first and asks the player
     * to exit with true.
     */
    public void exitFullscreen() {
        if (!this.isFullscreen) {
            return;
        }
        this.isFullscreen = false;
        videoView.exitFullScreen(true);
    }

    @Override
    public void onRotationChanged() {

    }

    @Override
    public void onOrientationResolved(int orientation) {

    }

    /**
     * Both helpers must exist, which holds after initControllers has created them.
     */
    protected void updateOrientation() {
        if (this.fullscreenHelper == null) {
            return;
        }
        if (this.orientationObserver == null) {
            return;
        }
        // With rotation allowed, tracking starts and the observer's own auto-rotate flag is
        // switched off; otherwise the activity is locked to NOSENSOR and tracking stops.
        if (!isAutoRotateDisabled()) {
            this.fullscreenHelper.start(activity);
            this.orientationObserver.register();
            if (this.orientationObserver.isAutoRotateEnabled()) {
                this.orientationObserver.setAutoRotateEnabled(false);
            }
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            this.fullscreenHelper.stop();
            this.orientationObserver.unregister();
        }
    }

    /**
     * 获取是否在横竖屏切换过程中与是否允许自动旋转属性有关
     */
    protected boolean isAutoRotateDisabled() {
        try {
            // True only when the system accelerometer-rotation setting is not 1 and the observer
            // reports auto-rotate enabled; a missing setting also gives true. For example, system
            // setting 0 with observer true gives true.
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) != 1 && this.orientationObserver.isAutoRotateEnabled();
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Pauses the current player when no connection is left and resumes it on reconnect, but only
     * if it was this receiver that paused it.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Before Lollipop, the wifi and mobile NetworkInfo entries are read by type directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                boolean wifiConnected = wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
                boolean mobileConnected = mobileNetworkInfo != null && mobileNetworkInfo.isConnected();
                if (wifiConnected && mobileConnected) {
                    if (pausedByNetwork) {
                        videoView.resume();
                    }
                    pausedByNetwork = false;
                } else if (wifiConnected) {
                    if (pausedByNetwork && videoView != null && videoView.isPaused()) {
                        videoView.resume();
                    }
                    pausedByNetwork = false;
                } else if (mobileConnected) {
                    if (videoView != null && videoView.isPlaying()) {
                        if (PreferenceStore.getInstance().getBoolean2("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false)) {
                            Toast.makeText(context, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
                            PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
                        }
                    }
                    if (pausedByNetwork && videoView != null && videoView.isPaused()) {
                        videoView.resume();
                    }
                    pausedByNetwork = false;
                } else {
                    pausedByNetwork = true;
                    if (videoView != null) {
                        videoView.pause5();
                    }
                }
            } else {
                // From Lollipop on, all networks are summed into a code: +1 for each disconnected
                // mobile network, +2 for each connected mobile network and +4 for each wifi
                // network in any state.
                Network[] networks = connectivityManager.getAllNetworks();
                int flag = 0;
                for (Network network : networks) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo != null) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && !networkInfo.isConnected()) {
                            flag += 1;
                        }
                        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.isConnected()) {
                            flag += 2;
                        }
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            flag += 4;
                        }
                    }
                }
                // Examples: wifi alone gives 4, wifi with connected mobile gives 6, wifi with
                // disconnected mobile gives 5, mobile alone gives 2 and no networks give 0. Sums
                // such as 1, a disconnected mobile network only, fall to default and change
                // nothing.
                switch (flag) {
                    case 4: // wifi
                        // 如果连上
                        if (pausedByNetwork && videoView != null && videoView.isPaused()) {
                            videoView.resume();
                        }
                        pausedByNetwork = false;
                        break;
                    case 5: // mobile-no wifi-connected
                    case 6: // mobile-connected wifi-connected
                        if (pausedByNetwork && videoView != null && videoView.isPaused()) {
                            videoView.resume();
                        }
                        pausedByNetwork = false;
                        break;
                    case 2: // mobile-connected wifi-no
                        // The old flag is kept so a video paused for lost network is still
                        // resumed; if the player isn't playing on mobile, the flag is set again.
                        // For example, after a drop, paused video gives wasPaused true and
                        // isPlaying false, so the flag becomes true and the player resumes.
                        boolean wasPausedByNetwork = pausedByNetwork;
                        pausedByNetwork = false;
                        if (videoView != null && videoView.isPlaying() && isMobileNetwork(context)) {
                            if (PreferenceStore.getInstance().getBoolean2("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false)) {
                                Toast.makeText(context, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
                                PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
                            }
                        } else {
                            pausedByNetwork = true;
                        }
                        if (wasPausedByNetwork && videoView != null && videoView.isPaused()) {
                            videoView.resume();
                        }
                        break;
                    case 0: // mobile-no wifi-no
                        pausedByNetwork = true;
                        if (videoView != null) {
                            videoView.pause5();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Only unregisters if a receiver was ever created; the field is not cleared afterwards.
     */
    public void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            activity.unregisterReceiver(networkReceiver);
        }
    }

    /**
     * Pauses and releases the player, then stops orientation tracking; the helpers are always
     * non-null because the constructor creates them.
     */
    public void stopVideo() {
        if (videoView != null) {
            videoView.pause5();
            videoView.release();
        }
        this.fullscreenHelper.stop();
        this.orientationObserver.unregister();
    }

    /**
     * Returns a page to its cover state, with playback stopped and the mask and duration shown
     * again, using the same guards as loadParseVideo plus a check for a missing video.
     */
    public void showParseMask(int position) {
        //不包含解析视频id，直接返回
        YQQuestion question = questions.get(position);
        if (question.getParseVideoId() <= 0) {
            return;
        }
        if (question.getTempCorrect() != 1) return;
        // 未关联视频，直接返回
        if (question.getVideo() == null) {
            return;
        }
        stopVideo();
        View pageView = pageViews.get(position);
        View videoParentView = pageView.findViewById(R.id.layout_video_parse);

        TextView duration = videoParentView.findViewById(R.id.tv_video_analysis_duration);
        duration.setVisibility(View.VISIBLE);

        RelativeLayout mask = videoParentView.findViewById(R.id.rl_video_analysis_mask);
        mask.setVisibility(View.VISIBLE);

    }

    /**
     * getCount follows this list, while pageViews and questionCount keep the sizes taken in the
     * constructor.
     */
    public void setQuestions(List<YQQuestion> questions) {
        this.questions = questions;
    }

    public void setExpandAll(boolean expandAll) {
        this.expandAll = expandAll;
    }

    public void setSourcePosition(int sourcePosition) {
        this.sourcePosition = sourcePosition;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Compares server time in seconds with the end time; the sale counts as ended only when
     * strictly past it, so equal times give false.
     */
    public void setSaleEndTime(long saleEndTime) {
        saleEnded = TimeUtils.getInstance().getServerTimeSeconds() > saleEndTime;
    }

    @Override
    public int getCount() {
        // A null list reports zero pages.
        if (questions != null) {
            return questions.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The page view itself serves as the pager's key object.
        return view == o;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Binding happens before the view is attached; the view is added only if it has no parent,
        // since a reused page view may still be attached.
        try {
            bindItem(position);
            View pageView = pageViews.get(position);
            if (pageView.getParent() == null) {
                container.addView(pageView);
            }
            return pageView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view; it stays in pageViews for the next instantiate.
        View view = (View) object;
        container.removeView(view);
    }

    public void setAnswersVisible(boolean answersVisible) {
        this.answersVisible = answersVisible;
    }

    /**
     * Holds the page's sub-views found by id so bindItem and the card methods can switch between
     * locked, collapsed and expanded states.
     */
    static class ViewHolder {
        CardView topCard;
        TextView questionDesc;

        View headerView;
        TextView topPackUp;

        View centerView;
        LinearLayout contentLayout;

        View footerView;
        TextView bottomPackUp;

        View lockView;
        TextView payUserOnly;

        View showExplain;
        TextView seeExplain;
    }

    /**
     * Stops tracking for the last played video only when its id is non-zero, then suppresses
     * further play-state reports.
     */
    public void reportVideoFinished() {
        // 视频播放完成上报
        if (progressReporter != null && currentVideo != null && currentVideo.getId() != 0) {
            progressReporter.stopTracking(currentVideo.getId());
            skipReport = true;
        }
    }

    public void bindItem(int position) {
        // Negative positions, a null list or an empty starting list leave the page unbound.
        if (position < 0 || questions == null || questionCount <= 0) {
            return;
        }
        View pageView = pageViews.get(position);
        ViewHolder viewHolder;
        if (pageView.getTag() == null) {
            viewHolder = new ViewHolder();
            viewHolder.topCard = pageView.findViewById(R.id.top_question);
            viewHolder.questionDesc = pageView.findViewById(R.id.question_desc);
            viewHolder.headerView = pageView.findViewById(R.id.header_view);
            viewHolder.topPackUp = pageView.findViewById(R.id.top_pack_up);
            viewHolder.centerView = pageView.findViewById(R.id.center_view);
            viewHolder.contentLayout = pageView.findViewById(R.id.content_layout);
            viewHolder.footerView = pageView.findViewById(R.id.footer_view);
            viewHolder.bottomPackUp = pageView.findViewById(R.id.bottom_pack_up);
            viewHolder.lockView = pageView.findViewById(R.id.lock_view);
            viewHolder.payUserOnly = pageView.findViewById(R.id.pay_user_only);
            viewHolder.showExplain = pageView.findViewById(R.id.show_explain);
            viewHolder.seeExplain = pageView.findViewById(R.id.see_explain);
        } else {
            viewHolder = (ViewHolder) pageView.getTag();
        }
        YQQuestion question = questions.get(position);
        // The question is formatted into the description string, stripped from HTML to plain text
        // and cleaned of control characters before the tag span is applied.
        String desc = activity.getString(R.string.interview_question_desc, question.getQuestion());
        Spanned span = Html.fromHtml(desc);
        String descString = span.toString();
        descString = StringUtils.getInstance().removeControlChars(descString);
        SpannableString label = new SpannableString(descString);
        // The span always covers characters 0 to 2, so text shorter than two characters makes
        // setSpan throw, which instantiateItem catches.
        label.setSpan(highlightSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.questionDesc.setText(label);
        // If neither flag is set, the paywall shows; otherwise tempCorrect equal to 1 shows the
        // parse content and any other value shows the collapsed button.
        if (!expandAll && !answersVisible) {
            this.bindLockedCard(viewHolder);
        } else {
            boolean isCorrect = question.getTempCorrect() == 1;
            if (isCorrect) {
                this.bindParseContent(viewHolder, question);
            } else {
                this.resetCard(viewHolder);
            }
        }
    }

    /**
     * Loads the page's video section for a question that has a parse video and tempCorrect equal
     * to 1, fetching the video from the repository when it isn't loaded yet.
     */
    public void loadParseVideo(int position) {
        //不包含解析视频id，直接返回
        YQQuestion question = questions.get(position);
        if (question.getParseVideoId() <= 0) {
            return;
        }
        if (question.getTempCorrect() != 1) return;
        if (question.getVideo() == null) {
            // The query is asynchronous; on success the video is stored on the question and the
            // page is bound, and on failure nothing happens.
            Injection.provideMapFunctionRepository().videoQuery(question.getParseVideoId(), new YQMapFunctionDataSource.GetVideoQueryCallback() {

                @Override
                public void onDataNotAvailable(ApiException error) {
                }

                @Override
                public void onVideoQueryLoaded(YQQuestionVideoModel model) {
                    question.setVideo(model.getVideo());
                    bindVideoParse(position);
                }
            });
        } else {
            bindVideoParse(position);
        }
    }

    @Override
    public void onClick(View view) {
        activity.onClick(view);
    }

    /**
     * Empties the cached page list; the pages are not detached from the pager here.
     */
    public void clearPageViews() {
        if (pageViews != null) {
            pageViews.clear();
        }
    }

    /**
     * Pauses only an actively playing player; a paused or idle one is left as it is.
     */
    public void pauseVideo() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause5();
        }
    }

    public void resumeVideo(int position) {
        // For a playing player only, playback is stopped, autoStarted is reset, the player is
        // released and the last group is set again, leaving it loaded but not playing.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause5();
            videoView.autoStarted = false;
            videoView.release();
            if (currentVideo != null) {
                videoView.setVideoGroup(currentVideo, currentQuestionId);
            }
        }
    }

    /**
     * 重新初始化播放器的控制器与监听
     */
    public void startVideo(YQVideoGroupBean videoModel, View containerView, YQQuestion question, int position) {
        // Used from onReset: releases the player and attaches a new controller and listener. It
        // does not call startVideo on the player, and with no player it does nothing.
        if (videoView != null) {
            videoView.pause5();
            videoView.release();
            YQAnalysisPlayerController controller = new YQAnalysisPlayerController(this.activity);
            controller.setActivity(this.activity);
            controller.setControllerInterface(new YQAnalysisPlayerController.PlayerControllerCallback() {

                @Override
                public void onReplayRequested() {
                    // A replay request ends the current tracking session before the video is
                    // played again.
                    reportVideoFinished();
                }

                @Override
                public void onPlayerAction(int questionId, int videoId, int taskId) {
                    if (taskId == 4) {
                        showEvaluationResult(containerView, 1, questionId, videoId);
                    } else if (taskId == 5) {
                        showEvaluationResult(containerView, 0, questionId, videoId);
                    }
                    reportVideoAction(videoModel.getId(), taskId, questionId, question.getParseVideoVersion());
                }
            });
            setVideoListener(videoModel, containerView, question, position);
            videoView.setVideoGroup(videoModel, question.getId());
            videoView.setController(controller);
            videoView.toggleController();
        }
    }

    protected void initControllers() {
        // The observer's Handler is bound to the looper of the thread that builds the adapter.
        this.orientationObserver = new RotationObserver(activity, new Handler());
        this.fullscreenHelper = new AutoRotateHelper(activity, this);
        // The observer is registered and its listener set before updateOrientation, which may
        // start or stop both helpers depending on the rotation settings.
        this.orientationObserver.register();//转动屏幕
        this.orientationObserver.setListener(this);
        this.updateOrientation();
    }
}
