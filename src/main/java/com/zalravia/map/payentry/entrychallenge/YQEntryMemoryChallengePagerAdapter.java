/*
 * Shows a memory-challenge question set as ViewPager pages, with one analysis video per page. The
 * constructor inflates one view per question, and instantiateItem reuses those views and rebinds
 * them through bindPageAt and bindQuestionPage, which set the title, images, a masked or
 * highlighted answer and a collapsible formula section. A caller starts the video part with
 * initVideoPage, which stores the page's question id and player as adapter-wide state; loadVideo
 * then fetches the video asynchronously and fills currentVideo, which every tap handler reads.
 * Taps start playback, store ratings in VideoEvaluationCache and queue action logs, while
 * NetworkChangeReceiver pauses and resumes the current player as connectivity changes. Because
 * this state is shared, only the page most recently passed to initVideoPage has a live video, and
 * unregisterNetworkReceiver must be called once a load has registered the receiver.
 */
package com.zalravia.map.payentry.entrychallenge;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalravia.R;
import com.zalravia.base.dialog.YQImgViewPageDialog;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AutoRotateHelper;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PendingVideoLogs;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.view.DrawableSpan;
import com.zalravia.base.view.RotationObserver;
import com.zalravia.base.view.analysisview.YQAnalysisPlayerController;
import com.zalravia.base.view.analysisview.YQAnalysisPlayerView;
import com.zalravia.cache.VideoEvaluationCache;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.lightlearn.YQBatchBean;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionRepository;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQQuestionVideoModel;
import com.zalravia.map.payentry.entrytest.YQEntryQuestionImgListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * 入口记忆挑战
 */
public class YQEntryMemoryChallengePagerAdapter extends PagerAdapter {

    /**
     * Highlight colour attribute, resolved once in the constructor; setQuestionText uses its
     * resourceId as the colour of each highlighted answer span.
     */
    private final TypedValue colorAttrValue;
    /**
     * Title badge drawable attribute, chosen by study or review mode in the constructor and drawn
     * at the start of the title when useHtml is false.
     */
    private final TypedValue backgroundAttrValue;
    /**
     * Questions indexed by pager position; getCount and getQuestionCount both report its size.
     */
    protected ArrayList<YQQuestion> questions;
    /**
     * One inflated page view per question, created in the constructor; the view for position p
     * sits at index p % getQuestionCount() and is reused on every instantiateItem instead of being
     * inflated again.
     */
    private List<View> pageViews;
    private final YQEntryMemoryChallengeActivity activity;
    /**
     * Registered when playback starts or leaves full screen, and unregistered when it enters full
     * screen or completes.
     */
    private RotationObserver playerControlCallback;
    public boolean isNightMode;
    /**
     * Started and stopped at the same moments that playerControlCallback is registered and
     * unregistered.
     */
    public AutoRotateHelper studyProgressHelper;
    /**
     * For each view slot, the last position instantiated into it, or -1 before any; destroyItem
     * detaches a view only when this still equals the position being destroyed.
     */
    private int[] pageTags;
    private int entryType;
    private boolean isStudyMode;
    /**
     * The video of the question whose query last finished while that question was current; it
     * stays null until then, and while it is null the video tap handlers do nothing.
     */
    private YQVideoGroupBean currentVideo;
    private FeedbackListener feedbackListener;
    /**
     * Page used by setFormulaCollapsed; the adapter never changes it, so callers must keep it in
     * step with the pager.
     */
    private int currentPosition = 0;
    /**
     * Player of the page last passed to initVideoPage; the network receiver, controlPlayer and
     * reloadLastPlayer all act on it.
     */
    private YQAnalysisPlayerView currentPlayerView;
    /**
     * When true, titles are rendered as HTML with a page number; when false, the theme badge
     * drawable is used. It only affects pages bound after it is set.
     */
    private boolean useHtml = false;
    private NetworkChangeReceiver networkReceiver;
    /**
     * Set when the receiver pauses playback for lack of a network, and cleared on any later
     * connected state, so playback resumes at most once per loss.
     */
    private boolean pausedByNetwork;
    /**
     * Id of the question last given to initVideoPage, 0 before that; it keys cache reads and
     * writes and lets loadVideo drop results for other pages.
     */
    private int currentQuestionId = 0;

    /**
     * The context must be a YQEntryMemoryChallengeActivity, or the cast throws ClassCastException.
     * The questions list must not be null, because resetPositions reads its size.
     */
    public YQEntryMemoryChallengePagerAdapter(Context context, int entryType, AutoRotateHelper studyProgressHelper,
                                              RotationObserver playerControlCallback,
                                              ArrayList<YQQuestion> questions, boolean isStudyMode) {
        this.activity = (YQEntryMemoryChallengeActivity) context;
        this.playerControlCallback = playerControlCallback;
        pageViews = new ArrayList<>();
        colorAttrValue = new TypedValue();
        backgroundAttrValue = new TypedValue();
        this.studyProgressHelper = studyProgressHelper;
        this.entryType = entryType;
        this.questions = questions;
        this.isStudyMode = isStudyMode;
        isNightMode = AppState.getInstance().isNightMode();
        // Only the resolved resourceId is kept; it is turned into a colour later, at span time.
        activity.getTheme().resolveAttribute(R.attr.color_27C2B2_27c2b2, colorAttrValue, true);
        if (isStudyMode) {
            activity.getTheme().resolveAttribute(R.attr.study_bg_new_back, backgroundAttrValue, true);
        } else {
            activity.getTheme().resolveAttribute(R.attr.review_bg_review, backgroundAttrValue, true);
        }
        // Slots start untagged before any page exists, so destroyItem cannot detach a view that
        // was never added.
        resetPositions();
        // One view per question, so a list of 5 gives 5 views and position 3 always maps to view
        // 3. Inflating with a null parent means the layout's root layout params are not applied
        // until the view is added to the pager.
        for (int i = 0; i < getQuestionCount(); i++) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_entry_memory_challenge, null);
            pageViews.add(itemView);
        }
    }

    /**
     * Fills every slot with -1, a value no pager position can equal, so pageTags[i] == position is
     * false for a slot until instantiateItem tags it.
     */
    private void resetPositions() {
        pageTags = new int[questions.size()];
        for (int i = 0; i < questions.size(); i++) {
            pageTags[i] = -1;
        }
    }

    /**
     * currentQuestionId and currentPlayerView are set before loadVideo, so its asynchronous
     * callback accepts this question's result and the network receiver controls this page's
     * player. Every handler wired here first rejects fast repeat taps and taps made offline.
     */
    public void initVideoPage(int position) {
        View view = pageViews.get(position);
        final YQQuestion question = questions.get(position);
        currentQuestionId = question.getId();
        LogUtils2.logError("initParsingVideoData");
        YQAnalysisPlayerView playerView = view.findViewById(R.id.video_analysis_view);
        currentPlayerView = playerView;
        final RelativeLayout maskView = view.findViewById(R.id.rl_video_analysis_mask);
        TextView teacher_name = view.findViewById(R.id.tv_video_analysis_name);
        ImageView playImageView = view.findViewById(R.id.iv_video_analysis_player);
        TextView tvHelpsMe = view.findViewById(R.id.tv_video_analysis_helps_me);
        TextView tvUnderstand = view.findViewById(R.id.tv_video_analysis_understand);
        TextView tvReload = view.findViewById(R.id.tv_reload);
        RelativeLayout rl_video_expired = view.findViewById(R.id.rl_video_expired);
        final ImageView iv_analysis_bg = view.findViewById(R.id.iv_analysis_bg);
        final RelativeLayout rl_teacher_speak = view.findViewById(R.id.rl_teacher_speak);
        TextView tv_teacher_speak = view.findViewById(R.id.tv_teacher_speak);
        // Submitted questions show the analysis background and a tappable mask. Unsubmitted ones
        // show the teacher prompt instead, and the mask is hidden below so that only one of the
        // two takes taps.
        maskView.setVisibility(View.VISIBLE);
        if (question.isSubmit()) {
            iv_analysis_bg.setVisibility(View.VISIBLE);
            rl_teacher_speak.setVisibility(View.GONE);
        } else {
            iv_analysis_bg.setVisibility(View.GONE);
            rl_teacher_speak.setVisibility(View.VISIBLE);
        }
        tv_teacher_speak.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // loadVideo only starts the query, so the mask choice below is made before any video data
        // exists.
        loadVideo(view, question);
        if (rl_teacher_speak.getVisibility() == View.VISIBLE) {
            maskView.setVisibility(View.GONE);
        } else {
            maskView.setVisibility(View.VISIBLE);
        }
        // Tapping the mask logs action 2 (start playback) and plays currentVideo; if the query has
        // not finished or has failed, currentVideo is null and the tap does nothing.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isFastClick()) {
                    activity.showToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isNetworkConnected()) {
                    activity.showNoNetworkToast();
                    return;
                }
                if (currentVideo != null) {
                    reportVideoAction(currentVideo.getId(), 2,
                            currentQuestionId, question.getParseVideoVersion());
                    startPlayer(playerView, currentVideo, view, question);
                }
            }
        });
        // Tapping the teacher prompt marks the question submitted, so a later initVideoPage shows
        // the background and mask. It then either shows the expired overlay, made focusable and
        // clickable so it takes the touches, or logs action 2 and plays.
        rl_teacher_speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isFastClick()) {
                    activity.showToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isNetworkConnected()) {
                    activity.showNoNetworkToast();
                    return;
                }
                // Marked submitted before the currentVideo check, so the flag is set even when no
                // video has loaded yet.
                question.setSubmit(true);
                rl_teacher_speak.setVisibility(View.GONE);
                maskView.setVisibility(View.VISIBLE);
                if (currentVideo != null) {
                    if (currentVideo.getListed() == 0) {
                        rl_video_expired.setVisibility(View.VISIBLE);
                        rl_video_expired.setFocusable(true);
                        rl_video_expired.setClickable(true);
                    } else {
                        rl_video_expired.setFocusable(false);
                        rl_video_expired.setClickable(false);
                        rl_video_expired.setVisibility(View.GONE);
                        reportVideoAction(currentVideo.getId(), 2,
                                currentQuestionId, question.getParseVideoVersion());
                        startPlayer(playerView, currentVideo, view, question);
                    }
                }
            }
        });
        // The "helps me" tap is refused while the video is delisted or was never played. Otherwise
        // it stores rating 1 and logs action 4.
        tvHelpsMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isFastClick()) {
                    activity.showToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isNetworkConnected()) {
                    activity.showNoNetworkToast();
                    return;
                }
                if (currentVideo != null) {
                    if (currentVideo.getListed() == 0) {
                        activity.showToast(R.string.video_has_since_been_taken_down);
                    } else {
                        // getPlay returns -1 until onVideoStart has called savePlay for this
                        // question and video pair, so a rating requires at least one playback
                        // start.
                        int played = VideoEvaluationCache.getInstance().getPlay(currentQuestionId, currentVideo.getId());
                        if (played == -1) {
                            activity.showToast(R.string.please_watch_before_you_judge);
                        } else {
                            // Non-zero ids make updateEvaluation show a toast and persist the
                            // rating, unlike the display-only call in loadVideo.
                            updateEvaluation(view, 1, currentQuestionId, currentVideo.getId());
                            if(currentVideo != null){
                                reportVideoAction(currentVideo.getId(), 4,
                                        currentQuestionId, question.getParseVideoVersion());
                            }
                        }
                    }
                }
            }
        });

        // Mirrors the "helps me" handler but stores rating 0 and logs action 5.
        tvUnderstand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isFastClick()) {
                    activity.showToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isNetworkConnected()) {
                    activity.showNoNetworkToast();
                    return;
                }
                if (currentVideo != null) {
                    if (currentVideo.getListed() == 0) {
                        activity.showToast(R.string.video_has_since_been_taken_down);
                    } else {
                        int played = VideoEvaluationCache.getInstance().getPlay(currentQuestionId, currentVideo.getId());
                        if (played == -1) {
                            activity.showToast(R.string.please_watch_before_you_judge);
                        } else {
                            updateEvaluation(view, 0, currentQuestionId, currentVideo.getId());
                            if (currentVideo != null) {
                            reportVideoAction(currentVideo.getId(), 5,
                                    currentQuestionId, question.getParseVideoVersion());
                            }
                        }
                    }
                }
            }
        });

        // Retries the video query; unlike the other handlers, it makes no throttle or network
        // check.
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVideo(view, question);
            }
        });
    }

    /**
     * Shows the video block only when the question has a parse video id (non-zero) and the
     * agreement preference is true; otherwise it hides the block and makes no request. A
     * successful result fills the cover, duration and rating state and registers the network
     * receiver.
     */
    private void loadVideo(View view, YQQuestion question) {
        // A one-element array gives the anonymous callback a slot it can write, since captured
        // locals must be effectively final.
        final YQVideoGroupBean[] groupBean = new YQVideoGroupBean[1];
        RelativeLayout rl_video = view.findViewById(R.id.rl_video);
        TextView tv_video_analysis_duration = view.findViewById(R.id.tv_video_analysis_duration);
        RelativeLayout rl_video_expired = view.findViewById(R.id.rl_video_expired);
        ImageView iv_video_analysis_cover = view.findViewById(R.id.iv_video_analysis_cover);
        RelativeLayout rl_video_again_reload = view.findViewById(R.id.rl_video_again_reload);
        RelativeLayout rl_teacher_speak = view.findViewById(R.id.rl_teacher_speak);

        YQMapFunctionRepository mapFunctionRepository = Injection.provideMapFunctionRepository();
        if (question.getParseVideoId() != 0 && UserPreferences.getInstance().getBoolean3("PREFERENCE_HAS_AGREE_GOV")) {
            rl_video.setVisibility(View.VISIBLE);
        } else {
            rl_video.setVisibility(View.GONE);
            return;
        }
        mapFunctionRepository.videoQuery(question.getParseVideoId(), new YQMapFunctionDataSource.GetVideoQueryCallback() {
            @Override
            public void onDataNotAvailable(ApiException exception) {
                // A failed query only reveals the reload panel; currentVideo keeps whatever value
                // it had.
                rl_video_again_reload.setVisibility(View.VISIBLE);
            }

            @Override
            public void onVideoQueryLoaded(YQQuestionVideoModel videoModel) {
                // The activity is checked because Glide.with rejects a destroyed activity and the
                // page views may already be detached.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                // Results for a page other than the current question are dropped.
                if (question.getId() != currentQuestionId) {
                    return;
                }
                groupBean[0] = videoModel.getVideo();
                // currentVideo is adapter-wide. Only the current question's query sets it, and
                // all click handlers read it.
                currentVideo = groupBean[0];
                // A null, taken-off or deleted video hides the block, but currentVideo has already
                // been assigned, so the handlers can still see it.
                if (currentVideo == null || currentVideo.isOffOrDelete() ) {
                    view.findViewById(R.id.rl_video).setVisibility(View.GONE);
                    return;
                }
                YQVideoGroupBean videoGroup = videoModel.getVideo();
                rl_video_expired.setFocusable(false);
                rl_video_expired.setClickable(false);
                rl_video_expired.setVisibility(View.GONE);
                // Rounds the cover corners by 7 dp, converted to pixels for this activity.
                RequestOptions requestOptions =
                        RequestOptions.bitmapTransform
                                (new RoundedCorners(
                                        AppConfig.getInstance().dp2px(activity, 7.0F)));
                Glide.with(activity).load(videoGroup.getCoverUrl()).apply(requestOptions).into(iv_video_analysis_cover);
                // The duration is in seconds, and 1000L makes the product a long: 95 becomes 95000
                // ms before TimeUtils formats it.
                String duration = TimeUtils.getInstance().formatMinuteSecondMillis(videoGroup.getDuration() * 1000L);
                tv_video_analysis_duration.setText(duration);
                // Zero ids make updateEvaluation only redraw from the cached rating, with no toast
                // and no new save; -1 shows the rating buttons, and any other value shows the
                // result row.
                int evaluation = VideoEvaluationCache.getInstance().getEvaluationType(currentQuestionId, videoGroup.getId());
                updateEvaluation(view, evaluation, 0, 0);
                // Called on each successful load and reuses one receiver instance, which
                // unregisterNetworkReceiver later removes from the activity.
                registerNetworkReceiver();
            }
        });
    }

    /**
     * 注册网络状态监听接收器
     */
    private void registerNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        // CONNECTIVITY_ACTION broadcasts reach the receiver through the activity's registration,
        // so it lives until unregisterNetworkReceiver is called.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(networkReceiver, intentFilter);
    }
    /**
     * 在广播接收器中监听网络状态变化
     */
    @SuppressLint("MissingPermission")
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // 兼容android 5.0以下
            if (Build.VERSION.SDK_INT < 21) {
                NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                boolean hasWifi = wifiInfo != null && wifiInfo.isConnected();
                boolean hasMobile = mobileInfo != null && mobileInfo.isConnected();
                if (hasWifi && hasMobile) {
                    if (pausedByNetwork) {
                        currentPlayerView.resume();
                    }
                    pausedByNetwork = false;
                } else if (hasWifi) {
                    if (pausedByNetwork && currentPlayerView != null && !currentPlayerView.isPaused()) {
                        currentPlayerView.resume();
                    }
                    pausedByNetwork = false;
                } else if (hasMobile) {
                    // 检查视频状态
                    if (currentPlayerView != null && currentPlayerView.isPlaying()) {
                        // 视频已开启，显示提示信息
                        if (UserPreferences.getInstance().getBoolean2("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false)) {
                            Toast.makeText(context, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
                            UserPreferences.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
                        }
                    }
                    if (pausedByNetwork && currentPlayerView != null && !currentPlayerView.isPaused()) {
                        currentPlayerView.resume();
                    }
                    pausedByNetwork = false;
                } else {
                    // The flag is set before pausing, so a later connected broadcast knows this
                    // pause came from the network and not from the user.
                    pausedByNetwork = true;
                    if (currentPlayerView != null) {
                        currentPlayerView.pause5();
                    }
                }
                //兼容android5.0及以上
            } else {
                // From API 21, each known network adds to a mask: 1 for disconnected mobile, 2 for
                // connected mobile, 4 for any wifi whatever its state. For example, wifi plus a
                // dropped mobile gives 1 + 4 = 5, both up gives 6, and wifi alone gives 4.
                Network[] networks = manager.getAllNetworks();
                int stateMask = 0;
                for (Network network : networks) {
                    NetworkInfo mNetworkInfo = manager.getNetworkInfo(network);
                    if (mNetworkInfo != null) {
                        if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                                && !mNetworkInfo.isConnected()) {
                            stateMask += 1;
                        }
                        if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                                && mNetworkInfo.isConnected()) {
                            stateMask += 2;
                        }
                        if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            stateMask += 4;
                        }
                    }
                }
                // Sums outside 0, 2, 4, 5 and 6, such as 1 (only a disconnected mobile network) or
                // totals from several networks of one type, hit default and change nothing.
                switch (stateMask) {
                    // No network of either type was reported, so playback is paused and marked as
                    // paused by the network.
                    case 0:
                        pausedByNetwork = true;
                        if (currentPlayerView != null) {
                            currentPlayerView.pause5();
                        }
                        break;
                    // This case means mobile only. If the player is playing on mobile data, the
                    // one-time data notice may show. A player paused by the network is resumed.
                    case 2: // mobile在接收数据
                        // The data-usage notice needs the preference true, and it is written back
                        // as false right after, so it shows once until something sets it true
                        // again.
                        if (currentPlayerView != null && currentPlayerView.isPlaying() && isMobileNetwork(context)) {
                            if (UserPreferences.getInstance().getBoolean2("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false)) {
                                Toast.makeText(context, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
                                UserPreferences.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
                            }
                        }
                        if (pausedByNetwork && currentPlayerView != null && currentPlayerView.isPaused()) {
                            currentPlayerView.resume();
                        }
                        pausedByNetwork = false;
                        break;
                    // Any state that includes wifi clears the flag, and resumes only under the
                    // player-state condition below.
                    case 4:   // wifi有数据
                    case 5:  // mobile断开，wifi连上
                    case 6: // mobile和wifi都连着
                        if (pausedByNetwork && currentPlayerView != null && !currentPlayerView.isPaused()) {
                            currentPlayerView.resume();
                        }
                        pausedByNetwork = false;
                        break;
                    default:
                }
            }
        }
    }

    /**
     * Hides the mask and installs the player listener. Starting playback saves the play in the
     * cache, which enables rating, and starts the progress helper and rotation callback; full
     * screen and completion stop them, and a reset restores the player.
     */
    private void bindPlayerListener(final YQAnalysisPlayerView playerView, final YQVideoGroupBean videoGroup, final View view) {
        final RelativeLayout maskView = view.findViewById(R.id.rl_video_analysis_mask);
        maskView.setVisibility(View.GONE);
        playerView.setOnLightVideoCompleteListener(new YQAnalysisPlayerView.LightVideoCompleteListener() {
            @Override
            public void onVideoStart() {
                studyProgressHelper.start(activity);
                playerControlCallback.register();
                maskView.setVisibility(View.GONE);
                // Uses currentQuestionId as it is when playback starts, not when the listener was
                // bound.
                VideoEvaluationCache.getInstance().savePlay(currentQuestionId, videoGroup.getId());
            }

            @Override
            public void onHold() {

            }

            @Override
            public void onReset() {
                maskView.setVisibility(View.VISIBLE);
                // restorePlayer calls bindPlayerListener again, so this listener is replaced by a
                // fresh one for the same video.
                restorePlayer(playerView, videoGroup, view);
            }

            @Override
            public void onPlayStateChanged(int playState, boolean isFullScreen) {

            }

            @Override
            public void onVideoChange(YQVideoGroupBean videoBean) {

            }

            @Override
            public void onFullScreenChanged(boolean isFullScreen) {
                if (isFullScreen) {
                    studyProgressHelper.stop();
                    playerControlCallback.unregister();
                } else {
                    studyProgressHelper.start(activity);
                    playerControlCallback.register();
                }
            }

            @Override
            public void onComplete() {
                studyProgressHelper.stop();
                playerControlCallback.unregister();
            }
        });
    }

    /**
     * 设置答案文本，包括高亮和样式
     */
    private void setQuestionText(YQQuestion question, TextView contentView, TextView contentShowView) {
        try {
            JSONArray jsonArray = new JSONArray(question.getAnswer().getAnswer());
            StringBuilder stringBuilder = new StringBuilder();
            for (int j = 0; j < jsonArray.length(); j++) {
                stringBuilder.append(String.valueOf(j + 1)).append(". ").append(jsonArray.getJSONObject(j).optString("trunk"));
                if (j < jsonArray.length() - 1) {
                    stringBuilder.append("<br><br>");
                }
            }
            String htmlQuestion = stringBuilder.toString();
            // ASCII parentheses become full-width before matching.
            if (htmlQuestion.contains("(")) {
                String htmlQuestionZh = htmlQuestion.replace("(", "（").replace(")", "）");
                htmlQuestion = htmlQuestionZh;
            }
            // 存储每段高亮文字的起止位置
            Map<Integer, Integer> tagColors = new HashMap<>();
            // 学习模式显示高亮文字，否则显示遮挡后的文字
            if (isStudyMode) {
                contentShowView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
            } else {
                contentShowView.setVisibility(View.INVISIBLE);
                contentView.setVisibility(View.VISIBLE);
            }
            // 正则表达式来匹配带有<red>标签的内容
            String redCover = htmlQuestion;
            // The first alternative matches optional '<' characters, "red>", then the shortest
            // text up to the next "red>", so "<red>cat</red>" is one match; the second matches
            // "<...>/>". The matcher keeps scanning the string it was built on, while htmlQuestion
            // collects the edits.
            Pattern pattern = Pattern.compile("<*red>.*?red>|<.*?>/>");
            Matcher matcher = pattern.matcher(htmlQuestion);
            while (matcher.find()) {
                StringBuilder builder = new StringBuilder();
                // 11 is the length of "<red>" plus "</red>", so the loop adds one "__" per inner
                // character: "<red>cat</red>" has length 14, giving 3 pairs (6 underscores).
                for (int j = 0; j < matcher.group().length() - 11; j++) {
                    builder.append("__");
                }
                String matcherText = matcher.group();
                // The opening tag is dropped and the closing tag becomes a "**" marker, so
                // "<red>cat</red>" becomes "cat**", which locates the end of the highlight.
                String replaceText = matcherText.replace("<red>", "").replace("</red>", "**");
                // Pattern.quote and Matcher.quoteReplacement keep regex and '$' characters in the
                // question text literal, and replaceFirst changes only the earliest occurrence.
                String replacedQuestion = htmlQuestion.replaceFirst(Pattern.quote(matcher.group()), Matcher.quoteReplacement(replaceText));
                redCover = redCover.replaceFirst(Pattern.quote(matcher.group()), Matcher.quoteReplacement(builder.toString()));
                // Offsets are taken in rendered text because the span is applied to the rendered
                // string. For "1. <red>cat</red>", the rendered text is "1. cat**", "cat**" starts
                // at 3, and the end is 3 + 5 - 2 = 6, so the span covers "cat".
                int beginPosition = UrlBuilder.fromHtmlCompat(replacedQuestion).toString().indexOf(UrlBuilder.fromHtmlCompat(replaceText).toString());
                // Keyed by start offset, so a later highlight that starts at the same offset
                // replaces the earlier entry.
                tagColors.put(beginPosition, replaceText.length() + beginPosition - 2);
                String replace = replaceText.replace("**", "");
                // Removes this match's marker from the accumulated text before the next match is
                // located in it.
                htmlQuestion = replacedQuestion.replace(UrlBuilder.fromHtmlCompat(replaceText).toString(), replace);
            }

            if (!TextUtils.isEmpty(htmlQuestion)) {
                // Drops any "**" markers still left before rendering.
                String questionTag = htmlQuestion.replace("**", "");
                SpannableString spannableString = new SpannableString(UrlBuilder.fromHtmlCompat(questionTag));
                for (Map.Entry<Integer, Integer> entry : tagColors.entrySet()) {
                    // 按记录的起止位置设置高亮
                    int startPosition = entry.getKey() < 0 ? 0 : entry.getKey();
                    int endPosition = entry.getValue() > UrlBuilder.fromHtmlCompat(questionTag).length() ? UrlBuilder.fromHtmlCompat(questionTag).length() : entry.getValue();
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity,
                                    colorAttrValue.resourceId)),
                            startPosition, endPosition, 0);
                }
                contentShowView.setText(spannableString);
            } else {
                contentShowView.setText(UrlBuilder.fromHtmlCompat(htmlQuestion));
            }
            // contentView always gets the blanked text, whichever mode is active.
            contentView.setText(UrlBuilder.fromHtmlCompat(redCover));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 记录视频的行为
     * @param videoId 关联视频id
     * @param actionType 动作类型，2 开始播放、4 点击【有用】按钮、5 点击【没用】按钮
     * @param currentQuestionId 当前问题id
     * @param videoVersion 关联视频的版本
     */
    private void reportVideoAction(int videoId, int actionType, int currentQuestionId,
                                   String videoVersion) {
        YQBatchBean batchBean = new YQBatchBean();
        batchBean.setVideo_id(videoId);
        batchBean.setType(actionType);
        batchBean.setQuestion_id(currentQuestionId);
        batchBean.setVersion(videoVersion);
        PendingVideoLogs.getInstance().logVideoActive(activity, batchBean);
    }

    /**
     * 提取content中的图片路径，并设置到列表
     * return 返回处理后的html文本
     */
    private String setupImages(RecyclerView view, String content) {
        final ArrayList<String> urls = new ArrayList<>();
        Pattern pattern = Pattern.compile("<!--.*?-->");
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            String imageName = matcher.group().
                    substring(matcher.group().indexOf("]")+ 1).replace("[/img]-->", "");
            String imageSize = matcher.group().
                    substring(matcher.group().indexOf("]")+ 1).replace("[/img]-->", "");
            String imageWH = matcher.group().
                    substring(matcher.group().indexOf("]")+ 1).replace("[/img]-->", "");
            // 提取图片地址
            String imageUrl = buildImageUrl(imageName);
            //拼接图片显示的url（带网络地址）
            String imageUrlTmp = "<img src=\"" + imageUrl + "\" />";
            //拼接图片在对话框的url（带网络地址）
            String imageDialogUrl = "<img src=\"" + imageUrl + "\" />*@@*" + imageUrl;
            LogUtils2.logError("lll" + imageUrl);
            // String.replace removes every identical occurrence, while the matcher keeps walking
            // the original content.
            content = content.replace(matcher.group(), "");
            urls.add(imageUrl);
        }
        // Vertical scrolling is turned off so the image list lays out at full height inside the
        // page instead of scrolling by itself.
        view.setLayoutManager(new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return false;
            }
        });
        YQEntryQuestionImgListAdapter mAdapter = new YQEntryQuestionImgListAdapter(urls);
        view.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                YQImgViewPageDialog.newInstance().setImageUrls(urls).setCurrentIndex(position).setDimAmount(0.9f).showDialog(activity.getSupportFragmentManager());
            }
        });
        return content;
    }

    /**
     * Resolved from the theme on each call, so the icon follows the current day or night theme.
     */
    private int getYesIconResId() {
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.icon_yes, typedValue, true);
        return typedValue.resourceId;
    }

    private int getParsingYesIconResId() {
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.topic_icon_parsing_yes, typedValue, true);
        return typedValue.resourceId;
    }


    /**
     * 图片地址分成8个组，根据文件名前两个字符的编码之和模8确定在哪个group
     * @param imageName 图片文件名
     * @return 返回图片完整地址
     */
    private String buildImageUrl(String imageName) {
        String letter1 = String.valueOf(imageName.charAt(0));
        String letter2 = String.valueOf(imageName.charAt(1));
        int letter1Num = letter1.charAt(0);
        int letter2Num = letter2.charAt(0);
        int group = (letter1Num + letter2Num) % 8;
        if (AppState.getInstance().isTestMode()) {
            // 测试服务器
            int type = UserPreferences.getInstance().getInt2("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (type == 0 || type == 2) {
                return "https://cdn.edu-host.example/questions/" + group + "/" + imageName;
            } else {
                return "https://cdn.edu-host.example/questions/" + group + "/" + imageName;
            }
        } else {
            return "https://cdn.edu-host.example/questions/" + group + "/" + imageName;
        }
    }

    /**
     * Each call creates a new controller whose callback turns action 4 into rating 1 and action 5
     * into rating 0, and logs every action against this video. The listener is bound before
     * startVideo so onVideoStart is not missed.
     */
    private void startPlayer(final YQAnalysisPlayerView playerView, final YQVideoGroupBean videoGroup,
                             final View view,
                             YQQuestion question) {
        YQAnalysisPlayerController controller = new YQAnalysisPlayerController(activity);
        controller.setActivity(activity);
        controller.setTitleSize(16);
        controller.setControllerInterface(new YQAnalysisPlayerController.PlayerControllerCallback() {
            @Override
            public void onReplayRequested() {

            }

            @Override
            public void onPlayerAction(int questionId, int videoId, int action) {
                if (action == 4) {
                    updateEvaluation(view, 1, questionId, videoId);
                } else if (action == 5) {
                    updateEvaluation(view, 0, questionId, videoId);
                }
                if (videoGroup != null) {
                    reportVideoAction(videoGroup.getId(), action, questionId, question.getParseVideoVersion());
                }
            }
        });

        bindPlayerListener(playerView, videoGroup, view);
        playerView.setVideoGroup(videoGroup, currentQuestionId);
        playerView.setController(controller);
        playerView.toggleController();
        playerView.startVideo();

        // Shows the one-time data-usage notice only when the active network is mobile at start,
        // then clears the preference.
        if (UserPreferences.getInstance().getBoolean2("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false) && isMobileNetwork(activity)) {
            Toast.makeText(activity, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
            UserPreferences.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
        }
    }

    /**
     * 判断当前连接网络是否为移动流量
     */
    @SuppressLint("MissingPermission")
    public boolean isMobileNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * helpState -1 shows the rating buttons. Any other value shows the result row, with 1 giving
     * the support text and parsing-yes icon and anything else the improve text and yes icon. The
     * toast and the cache write happen only when both ids are non-zero: updateEvaluation(view, 1,
     * 12, 34) toasts and saves, while (view, 1, 0, 0) only redraws.
     */
    private void updateEvaluation(View view, int helpState, int questionId, int videoGroupId) {
        boolean notEmpty = questionId != 0 && videoGroupId != 0;
        RelativeLayout rlEvaluationFinish = view.findViewById(R.id.rl_video_analysis_evaluation_finish);
        RelativeLayout rlEvaluation = view.findViewById(R.id.rl_evaluation);
        TextView tvVideoAnalysisHelpsMeResult = view.findViewById(R.id.tv_video_analysis_helps_me_result);
        if (helpState == -1) {
            rlEvaluationFinish.setVisibility(View.GONE);
            rlEvaluation.setVisibility(View.VISIBLE);
        } else {
            if (notEmpty) {
                activity.showToast(helpState == 1 ? R.string.thank_you_for_your_support : R.string.improve_video_analysis);
            }
            rlEvaluationFinish.setVisibility(View.VISIBLE);
            rlEvaluation.setVisibility(View.GONE);
            tvVideoAnalysisHelpsMeResult.setText(helpState == 1 ? R.string.thank_you_for_your_support : R.string.improve_video_analysis);
            tvVideoAnalysisHelpsMeResult.setCompoundDrawablesWithIntrinsicBounds(helpState == 1 ? getParsingYesIconResId() : getYesIconResId(), 0, 0, 0);
            tvVideoAnalysisHelpsMeResult.setCompoundDrawablePadding(5);
        }
        if (notEmpty) {
            VideoEvaluationCache.getInstance().saveEvaluation(questionId, videoGroupId, helpState);
        }
    }

    /**
     * Only pages bound after this call use the new title style.
     */
    public void setUseHtml(boolean useHtml) {
        this.useHtml = useHtml;
    }

    /**
     * 设置当前页位置
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;

    }

    /**
     * Replaces the list reference only; the page views and slot tags built in the constructor keep
     * their sizes.
     */
    public void setQuestions(ArrayList<YQQuestion> questions) {
        this.questions = questions;
    }

    /**
     * 设置公式显示或隐藏
     */
    public void setFormulaCollapsed(boolean collapsed) {
        if (getQuestionCount() > 0) {
            // With one view per question, the modulo maps the position to the view of the same
            // index.
            View view = pageViews.get(currentPosition % getQuestionCount());
            YQQuestion question = questions.get(currentPosition);
            TextView contentView = view.findViewById(R.id.content);
            TextView contentShowView = view.findViewById(R.id.content_show);
            RelativeLayout rlFormulaContainer = view.findViewById(R.id.rl_formula);
            TextView tvFormulaContent = view.findViewById(R.id.tv_formula_content);
            ViewGroup recyclerView = view.findViewById(R.id.tv_formula_img);
            TextView tvFormulaOpen = view.findViewById(R.id.tv_formula_open);
            String tvFormulaText =  tvFormulaContent.getText().toString();
            if(collapsed){
                contentShowView.setVisibility(View.INVISIBLE);
                contentView.setVisibility(View.VISIBLE);
                tvFormulaContent.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                tvFormulaOpen.setText(activity.getString(R.string.flow_open));
                tvFormulaOpen.setSelected(false);
            }else {
                contentShowView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                if (TextUtils.isEmpty(tvFormulaText)) {
                    tvFormulaContent.setVisibility(View.GONE);
                }else{
                    tvFormulaContent.setVisibility(View.VISIBLE);
                }
                recyclerView.setVisibility(View.VISIBLE);
                tvFormulaOpen.setText(activity.getString(R.string.retract));
                tvFormulaOpen.setSelected(true);
            }
        }
    }

    public void setFeedbackListener(FeedbackListener feedbackListener) {
        this.feedbackListener = feedbackListener;
    }

    /**
     * 取消注册监听接收器
     */
    public void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            activity.unregisterReceiver(networkReceiver);
        }
    }

    /**
     * 每次刷新都重新创建页面
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * Silently ignores null lists and out-of-range positions, so callers may pass any index.
     */
    public void bindPageAt(int position) {
        if (questions != null && position < questions.size() && position >= 0) {
            if (getQuestionCount() == 0) {
                return;
            }
            View view = pageViews.get(position % getQuestionCount());
            bindQuestionPage(view, position);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (getQuestionCount() > 0) {
            if (pageTags[position % getQuestionCount()] == position) {
                container.removeView((View) object);
            }
        }
    }

    @Override
    public int getCount() {
        return questions == null ? 0 : questions.size();
    }


    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        try {
            View view = pageViews.get(position % getQuestionCount());
            pageTags[position % getQuestionCount()] = position;
            if (view.getParent() != null) {
                // 视图已有父容器时先移除，避免重复添加报错
                container.removeView(view);
            }
            // 再将视图加入到父容器
            container.addView(view);
            bindPageAt(position);
            return view;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    public int getQuestionCount() {
        return questions != null ? questions.size() : 0;
    }

    /**
     * 控制当前播放器
     */
    public void controlPlayer(boolean enter, boolean initResource) {
        if (enter) {
            if (currentPlayerView != null) {
                currentPlayerView.enterFullScreen(initResource);
            }
        } else {
            if (currentPlayerView != null) {
                currentPlayerView.exitFullScreen(initResource);
            }
        }
    }

    /**
     * 重置播放器并重新绑定视频
     */
    public void restorePlayer(final YQAnalysisPlayerView playerView, final YQVideoGroupBean lastVideo,
                              final View view) {
        if (playerView != null) {
            playerView.pause5();
            LogUtils2.logError("handleLastPlayer+++");

            playerView.release();
            YQAnalysisPlayerController controller = new YQAnalysisPlayerController(activity);
            controller.setActivity(activity);
            controller.setTitleSize(16);

            bindPlayerListener(playerView, lastVideo, view);
            playerView.setVideoGroup(lastVideo, currentQuestionId);
            playerView.setController(controller);
            playerView.toggleController();
        }
    }

    /**
     * 暂停并释放当前播放器，需要时重新设置视频
     */
    public void reloadLastPlayer(boolean flag) {
        if (currentPlayerView != null) {
            LogUtils2.logError("handleLastPlayer");
            currentPlayerView.pause5();
            currentPlayerView.autoStarted = false;
            currentPlayerView.release();
            if (currentVideo != null && flag) {
                currentPlayerView.setVideoGroup(currentVideo, currentQuestionId);
            }
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * 加载问题布局
     */
    @SuppressLint("NewApi")
    private void bindQuestionPage(final View view, final int position) {
        if (questions == null) {
            return;
        }
        if (position < 0 || position >= questions.size()) {
            return;
        }
        try {
            final YQQuestion question = questions.get(position);
            TextView contentView = view.findViewById(R.id.content);
            TextView contentShowView = view.findViewById(R.id.content_show);
            RecyclerView rvQuestionImg = view.findViewById(R.id.rv_question_img);
            RecyclerView formulaView = view.findViewById(R.id.tv_formula_img);
            TextView tv_title = view.findViewById(R.id.title);
            TextView tv_content_title = view.findViewById(R.id.tv_content_title);
            if (isStudyMode) {
                tv_title.setText(activity.getString(R.string.entry_recite_title));
            } else {
                tv_title.setText(activity.getString(R.string.entry_review_recite_title));
            }
            String htmlQuestionTitle = setupImages(rvQuestionImg, question.getQuestion());

            if (useHtml) {
                String pageNum;
                if (isNightMode) {
                    // The page number is 1-based, so position 0 of 10 questions passes 1 and 10 to
                    // the format string.
                    pageNum = activity.getString(R.string.entry_page_num_night, (position + 1), questions.size());
                } else {
                    pageNum = activity.getString(R.string.entry_page_num, (position + 1), questions.size());
                }
                tv_content_title.setText(Html.fromHtml(pageNum
                        + " " + htmlQuestionTitle));
            } else {
                // The six placeholder characters "{{{}}}" are covered by the DrawableSpan over
                // indices 0 to 6, so the badge shows in their place, followed by a space and the
                // title. This path does not parse the title as HTML.
                SpannableString spannableString = new SpannableString("{{{}}} " + htmlQuestionTitle);
                Drawable drawable = activity.getResources().getDrawable(backgroundAttrValue.resourceId);
                // A drawable span draws nothing useful without bounds, so they are set to the
                // drawable's minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                spannableString.setSpan(new DrawableSpan(drawable), 0, 6, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_content_title.setText(spannableString);
            }
            setQuestionText(question, contentView, contentShowView);
            String tvFormulaText = "";
            RelativeLayout rlFormulaContainer = view.findViewById(R.id.rl_formula);
            TextView tvFormulaContent = view.findViewById(R.id.tv_formula_content);
            RelativeLayout rlFormulaTitle = view.findViewById(R.id.rl_formula_title);
            TextView tvFormulaOpen = view.findViewById(R.id.tv_formula_open);
            if (!TextUtils.isEmpty(question.getOthers())) {
                tvFormulaText = setupImages(formulaView, question.getOthers());
            }
            tvFormulaContent.setText(tvFormulaText);
            // Review mode starts with the formula collapsed, and study mode starts expanded.
            if (!isStudyMode) {
                tvFormulaOpen.setText(activity.getString(R.string.flow_open));
                tvFormulaContent.setVisibility(View.GONE);
                formulaView.setVisibility(View.GONE);
                tvFormulaOpen.setSelected(false);
            } else {
                tvFormulaOpen.setText(activity.getString(R.string.retract));
                if (!TextUtils.isEmpty(tvFormulaText)) {
                    tvFormulaContent.setVisibility(View.VISIBLE);
                } else {
                    tvFormulaContent.setVisibility(View.GONE);
                }
                formulaView.setVisibility(View.VISIBLE);
                tvFormulaOpen.setSelected(true);
            }
            // The whole formula block is hidden when the question has no extra content, so the
            // toggle above has no visible effect there.
            if (TextUtils.isEmpty(question.getOthers())) {
                rlFormulaContainer.setVisibility(View.GONE);
            } else {
                rlFormulaContainer.setVisibility(View.VISIBLE);
            }
            final String finalTvFormulaText = tvFormulaText;
            // The open or closed state is read from the label: text equal to flow_open means
            // collapsed, so changing either label string changes how this toggle behaves.
            rlFormulaTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tvFormulaOpen.getText().toString().equals(activity.getString(R.string.flow_open))) {
                        if (TextUtils.isEmpty(finalTvFormulaText)) {
                            tvFormulaContent.setVisibility(View.GONE);
                        }else{
                            tvFormulaContent.setVisibility(View.VISIBLE);
                        }
                        formulaView.setVisibility(View.VISIBLE);
                        tvFormulaOpen.setText(activity.getString(R.string.retract));
                        tvFormulaOpen.setSelected(true);
                    } else {
                        tvFormulaContent.setVisibility(View.GONE);
                        formulaView.setVisibility(View.GONE);
                        tvFormulaOpen.setText(activity.getString(R.string.flow_open));
                        tvFormulaOpen.setSelected(false);
                    }
                }
            });
            // The listener is read at tap time, so setFeedbackListener can be called before or
            // after binding.
            view.findViewById(R.id.ll_feedback).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feedbackListener != null) {
                        feedbackListener.onFeedbackClick();
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Lets the host react to the feedback link on any page.
     */
    public interface FeedbackListener {
        void onFeedbackClick();
    }
}
