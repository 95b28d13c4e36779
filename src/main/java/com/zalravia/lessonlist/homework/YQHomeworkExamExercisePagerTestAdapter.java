package com.zalravia.lessonlist.homework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.internal.LinkedHashTreeMap;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ToastUtils;
import com.zalravia.R;
import com.zalravia.base.adapter.YQFullyGridLayoutManager;
import com.zalravia.base.adapter.YQPhotoSelectAdapter;
import com.zalravia.base.fragment.YQInterceptLoginDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.ApiHosts;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AutoRotateHelper;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.CommentPageState;
import com.zalravia.base.utils.DraggableLayoutHelper;
import com.zalravia.base.utils.ImageUtils;
import com.zalravia.base.utils.LayoutSizes;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.OneKeyLoginManager;
import com.zalravia.base.utils.PendingVideoLogs;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.view.RotationObserver;
import com.zalravia.base.view.analysisview.YQAnalysisPlayerController;
import com.zalravia.base.view.analysisview.YQAnalysisPlayerView;
import com.zalravia.base.view.answer.YQAnswerSelectionAdapter;
import com.zalravia.base.view.answer.YQSelectedAnswerView;
import com.zalravia.base.view.discussview.YQDiscussView;
import com.zalravia.base.view.htmltotextview.HtmlImageUtils;
import com.zalravia.base.view.htmltotextview.LinkTouchMovementMethod;
import com.zalravia.base.view.htmltotextview.UnderlineTextView;
import com.zalravia.base.view.htmltotextview.YQCustomLinkView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.extensible.request.RequestError;
import com.zalravia.cache.NoteCache;
import com.zalravia.cache.SubjectAnswerStore;
import com.zalravia.cache.VideoAuditionCache;
import com.zalravia.cache.VideoEvaluationCache;
import com.zalravia.download2.ImageCacheUtils;
import com.zalravia.account.AppContext;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.common.YQCommentShareBean;
import com.zalravia.logicprocessor.model.course.YQHomeworkMetadata;
import com.zalravia.logicprocessor.model.lightlearn.YQBatchBean;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQQuestionVideoModel;
import com.zalravia.logicprocessor.model.mission.api.YQComments;
import com.zalravia.logicprocessor.model.privilege.VipDetailBean;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class YQHomeworkExamExercisePagerTestAdapter extends YQPagerAdapterError {
    /**
     * Column count shared by both photo grids on a subjective page: the read-only grid of
     * submitted photos and the editable picker grid.
     */
    private static final int SPAN_COUNT = 3;
    /**
     * Last video reported by the player's onVideoChange callback; it is written only there.
     */
    private YQVideoGroupBean currentVideo;
    /**
     * noteQuestionId and currentNote are captured when the note button is tapped. The login dialog
     * and the one-key login callbacks read these fields, not the item, so they open the note
     * editor for the same question once sign-in completes.
     */
    private int noteQuestionId;
    private NotesBookListModel currentNote;
    /**
     * Parse-video id of the question last passed to bindPage. Together with courseId and
     * currentPosition, updateAuditionView uses it as the key for VideoAuditionCache lookups.
     */
    private int parseVideoId;
    private int currentPosition;//解析视频所在的位置
    /**
     * Set to true by bindPage when a question with a playable parse video is bound; no method in
     * this class sets it back to false.
     */
    boolean hasParseVideo;
    /**
     * Player of the page last passed to initParseVideo. The network receiver, pauseVideo,
     * pauseLastPlayer, resumeVideo and updateVideoPlayback all act on this one instance, so
     * binding another page's video redirects every one of them.
     */
    private YQAnalysisPlayerView videoPlayerView;
    /**
     * Video shown on the analysis card. initParseVideo first replaces it with an empty bean, and
     * loadParseVideo's callback later stores the bean returned by the server. Click handlers read
     * this field at tap time, so before the callback runs they see the empty bean.
     */
    private YQVideoGroupBean parseVideoBean;
    /**
     * Mask over the latest page's analysis video. loadParseVideo and resumeVideo redraw its
     * audition state through updateAuditionView.
     */
    private RelativeLayout videoMaskLayout;
    /**
     * Page view from the latest initParseVideo call. loadParseVideo and updateAuditionView look up
     * cover, expiry, reload and rating views in it, so it must be set before either of them runs.
     */
    private View itemView;
    /**
     * Question id of the latest video page. It goes to the player with the video and is used in
     * batch reports and rating-cache lookups.
     */
    private int currentQuestionId;
    /**
     * Created on the first registration and then reused. networkReceiverRegistered stops
     * registerNetworkReceiver from registering it a second time.
     */
    private NetworkChangeReceiver networkReceiver;
    private boolean networkReceiverRegistered = false;
    /**
     * Set when a broadcast finds no connection and the player is paused. The next broadcast that
     * finds a connection resumes the player only while this flag is true, and then clears it.
     */
    private boolean wasDisconnected;
    protected int reservedFirst;
    protected int reservedSecond;
    protected int reservedThird;
    private ArrayList<Integer> indexList = new ArrayList<>();
    /**
     * Whether the parse video plays without the audition mask; set through setPlaybackOptions.
     * While it is false, starting a video records an audition in VideoAuditionCache.
     */
    private boolean unlocked = false;
    private int auditionUsed = 0;//已试听的次数
    /**
     * Forms the VideoAuditionCache key together with the video id and the page position.
     */
    private int courseId = 0;
    /**
     * Text shown below the audition message once the free auditions are used up; an empty value
     * hides that view.
     */
    private String giftText = "";
    /**
     * The VIP-exclusive badge appears only when the video is unlocked, this flag is true and
     * playMode is 2.
     */
    private boolean showVipMark = false;
    private int playMode = -1;
    /**
     * Page index last passed to refreshPage. Subjective pages load the long-answer draft into the
     * text box, and save edits to it, only when their index equals this value.
     */
    private int focusedPosition = 0;
    /**
     * Set by stopVideoPlayback after tracking stops and cleared by onVideoStart. While it is set,
     * play-state changes no longer pause or resume tracking.
     */
    private boolean videoStopped = false;
    /**
     * True while a one-key login started from the note button is in progress, so further taps do
     * not start another login; the login dialog's dismiss listener clears it.
     */
    private boolean pendingFlag = false;
    protected YQHomeworkExamExerciseTestActivity activity;
    private RotationObserver rotationObserver;
    public AutoRotateHelper autoRotateHelper;
    /**
     * Source of the judge flags. isSingleJudge and isSingleAndExplainJudge decide whether results
     * show right after a submit, and the explain flag also opens the explanation and the comment
     * section.
     */
    private YQHomeworkMetadata metadata;

    /**
     * Theme attributes resolved once in the constructor with resolveRefs true. Bind code uses only
     * resourceId, which holds the colour or drawable resource that the current theme points to.
     */
    private final TypedValue colorPositive;
    private final TypedValue colorNegative;
    private final TypedValue colorMuted;
    private final TypedValue gapCorrectBg;
    private final TypedValue gapErrorBg;
    private final TypedValue gapEmptyBg;
    private final TypedValue gapCorrectIcon;
    private final TypedValue gapErrorIcon;
    private final TypedValue gapEmptyIcon;
    private final TypedValue colorSurface;
    private final TypedValue colorBackgroundAlt;
    private final TypedValue buttonSelector;
    private final TypedValue subDefaultBg;
    private final TypedValue colorSecondary;
    private final TypedValue colorOnAccent;
    /**
     * Holds subjective-answer drafts (text plus photos) keyed by question id with type 3. The text
     * watcher, the gallery result handler and photo deletion all write to it.
     */
    private SubjectAnswerStore answerStore;

    /**
     * Keeps the activity, the question list, the metadata and the rotation helpers, resolves every
     * theme colour and drawable into the TypedValue fields, and inflates the page views.
     */
    public YQHomeworkExamExercisePagerTestAdapter(YQHomeworkExamExerciseTestActivity activity, ArrayList<YQQuestion> questions,
                                                  YQHomeworkMetadata metadata, AutoRotateHelper autoRotateHelper,
                                                  RotationObserver rotationObserver, int auditionUsed, int courseId) {
        this.questions = questions;
        this.activity = activity;
        this.rotationObserver = rotationObserver;
        this.autoRotateHelper = autoRotateHelper;
        this.metadata = metadata;
        this.auditionUsed = auditionUsed;
        this.courseId = courseId;
        initPositions();
        pageViews = new ArrayList<>();
        colorPositive = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, colorPositive, true);
        colorNegative = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.color_fd6060_fd6060, colorNegative, true);
        colorMuted = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.color_9b9b9b_242424, colorMuted, true);
        gapCorrectBg = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_correct, gapCorrectBg, true);
        gapErrorBg = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_error, gapErrorBg, true);
        gapEmptyBg = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_empty, gapEmptyBg, true);
        gapCorrectIcon = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_correct_icon, gapCorrectIcon, true);
        gapErrorIcon = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_error_icon, gapErrorIcon, true);
        gapEmptyIcon = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_empty_icon, gapEmptyIcon, true);
        colorSurface = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, colorSurface, true);
        colorBackgroundAlt = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.color_f5f5f5_121212, colorBackgroundAlt, true);
        buttonSelector = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.act_sms_confirm_selector, buttonSelector, true);
        subDefaultBg = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.sub_default, subDefaultBg, true);
        colorSecondary = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0, colorSecondary, true);
        colorOnAccent = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.color_ffffff_e0e0e0, colorOnAccent, true);
        initPositions();
        pageViews = new ArrayList<>();
        // Each real slot gets one page view from the same layout. Code here looks pages up by
        // position modulo getRealCount(), and showPage resets each section's visibility before
        // binding, because a view can show different questions over time.
        answerStore = new SubjectAnswerStore();
        for (int index = 0; index < getRealCount(); index++) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.challenge_detail_web_material, null);
            pageViews.add(view);
        }
    }

    /**
     * Receives CONNECTIVITY_ACTION broadcasts once loadParseVideo has registered it, and pauses or
     * resumes videoPlayerView as the connection drops and returns. Below Lollipop it reads the
     * wifi and mobile NetworkInfo directly; from Lollipop on it sums a code over getAllNetworks().
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // A NetworkInfo that is null counts as not connected, so a device without one of
                // the two transports is handled like one where that transport is down.
                boolean isWifiConnected = wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
                boolean isMobileConnected = mobileNetworkInfo != null && mobileNetworkInfo.isConnected();

                // With both transports up, or with wifi only, a video that was stopped by a
                // disconnection is resumed even if it is paused. The mobile-only branch checks
                // isPaused() first.
                if (isWifiConnected && isMobileConnected) {
                    if (wasDisconnected && videoPlayerView != null) {
                        videoPlayerView.resume();
                    }
                    wasDisconnected = false;
                } else if (isWifiConnected) {
                    if (wasDisconnected) {
                        if (videoPlayerView != null) {
                            videoPlayerView.resume();
                        }
                    }
                    wasDisconnected = false;
                } else if (isMobileConnected) {
                    // On mobile data only, a playing video shows the data-usage toast when
                    // PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY is true. The flag is then written
                    // as false, so the toast appears once until something sets the flag again.
                    if (videoPlayerView != null && videoPlayerView.isPlaying()) {
                        if (PreferenceStore.getInstance().getBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false)) {
                            Toast.makeText(context, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
                            PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
                        }
                    }
                    if (wasDisconnected) {
                        if (videoPlayerView != null && !videoPlayerView.isPaused()) {
                            videoPlayerView.resume();
                        }
                    }
                    wasDisconnected = false;
                } else {
                    // No transport is connected: the drop is remembered so that a later connected
                    // broadcast resumes the player.
                    wasDisconnected = true;
                    if (videoPlayerView != null) {
                        videoPlayerView.pause();
                    }
                }
            } else {
                Network[] allNetworks = connectivityManager.getAllNetworks();

                // 移动网络未连接 +1，移动网络已连接 +2，有 wifi +4
                int MOBILE_INT = 0;
                for (Network network : allNetworks) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        if (!networkInfo.isConnected()) {
                            MOBILE_INT += 1;
                        }
                    }

                    if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        if (networkInfo.isConnected()) {
                            MOBILE_INT += 2;
                        }
                    }

                    // Any wifi entry adds 4 without an isConnected check, whereas mobile entries
                    // are split by their connection state.
                    if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        MOBILE_INT += 4;
                    }
                }
                // Worked totals: wifi plus connected mobile gives 4 + 2 = 6, and wifi plus a
                // disconnected mobile entry gives 5. A lone disconnected mobile entry gives 1 and
                // matches no case, as does 3, so such a broadcast leaves the player and
                // wasDisconnected unchanged.
                switch (MOBILE_INT) {
                    case 0://无网络
                        wasDisconnected = true;
                        if (videoPlayerView != null) {
                            videoPlayerView.pause();
                        }
                        break;
                    // Only connected mobile data is present. If the player is running on mobile
                    // data, the one-time data-usage toast may show. A player paused by an earlier
                    // disconnection is resumed.
                    case 2://仅移动网络已连接
                        if (videoPlayerView != null && videoPlayerView.isPlaying() && isMobileNetwork(context)) {
                            if (PreferenceStore.getInstance().getBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false)) {
                                Toast.makeText(context, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
                                PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
                            }
                        }
                        if (wasDisconnected) {
                            if (videoPlayerView != null) {
                                videoPlayerView.resume();
                            }
                        }
                        wasDisconnected = false;
                        break;
                    // Totals 4 to 6 all include wifi, with or without a mobile entry. The player
                    // resumes only after a recorded disconnection, even though the drop paused it.
                    case 4://有wifi
                    case 5:
                    case 6:
                        if (wasDisconnected) {
                            if (videoPlayerView != null) {
                                videoPlayerView.resume();
                            }
                        }
                        wasDisconnected = false;
                        break;
                }
            }
        }
    }

    /**
     * Opens the image viewer for a note image, with YQChallengeActivity as the forward tag.
     */
    private void openImagePreview(String imageUrl) {
        openForwardImage("YQChallengeActivity", imageUrl);
    }

    private void resetPendingFlag() {
        pendingFlag = false;
    }

    /**
     * Called by the one-key login flow with its in-progress state. While the flag is true, the
     * note button does not start another login.
     */
    private void setPendingFlag(boolean isLogin) {
        pendingFlag = isLogin;
    }

    /**
     * Fetches the question's parse video asynchronously and fills the card in itemView. The views
     * are captured when the method is called, so initParseVideo must have set itemView to this
     * page first. A success that arrives after the activity is finishing or destroyed is dropped.
     * A null or off/deleted video hides the whole video_analysis card. A valid video hides the
     * expired view, loads the rounded cover, shows the duration and registers the network
     * receiver.
     */
    private void loadParseVideo(YQQuestion item) {
        // A one-element array lets the anonymous callback store the loaded bean in a variable of
        // this method.
        final YQVideoGroupBean[] videoHolder = new YQVideoGroupBean[1];
        TextView tvDuration = itemView.findViewById(R.id.tv_video_analysis_duration);
        RelativeLayout rlVideoExpired = itemView.findViewById(R.id.rl_video_expired);
        ImageView ivVideoCover = itemView.findViewById(R.id.iv_video_analysis_cover);
        RelativeLayout rlVideoReload = itemView.findViewById(R.id.rl_video_again_reload);
        Injection.provideMapFunctionRepository().videoQuery(item.getParseVideoId(), new YQMapFunctionDataSource.GetVideoQueryCallback() {
            @Override
            public void onVideoQueryLoaded(YQQuestionVideoModel model) {
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    videoHolder[0] = model.getVideo();
                    parseVideoBean = videoHolder[0];
                    if (parseVideoBean != null && !parseVideoBean.isOffOrDelete()) {
                        updateAuditionView(videoMaskLayout);
                        YQVideoGroupBean video = model.getVideo();
                        // In the judge modes the load itself is reported with operation type 1.
                        // Play taps, helpful and not-helpful ratings are reported elsewhere with
                        // types 2, 4 and 5.
                        if (metadata.isSingleAndExplainJudge() || metadata.isSingleJudge()) {
                            reportVideoBatch(video.getId(), 1, currentQuestionId, item.getParseVideoVersion());
                        }
                        rlVideoExpired.setVisibility(View.GONE);
                        // Converts a 7dp corner radius to pixels for the rounded cover
                        // transformation.
                        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(AppConfig.getInstance().dip2px(activity, 7.0F)));
                        Glide.with(activity).load(video.getCoverUrl()).apply(options).into(ivVideoCover);
                        // The duration is multiplied by 1000 before formatting, so a value of 95
                        // reaches the formatter as 95000.
                        String duration = TimeUtils.getInstance().formatDuration(video.getDuration() * 1000L);
                        tvDuration.setText(duration);
                        // The receiver is registered only after a real video has loaded;
                        // registerNetworkReceiver ignores repeat calls while it is registered.
                        registerNetworkReceiver();
                        return;
                    }
                    itemView.findViewById(R.id.video_analysis).setVisibility(View.GONE);
                }
            }

            @Override
            public void onDataNotAvailable(ApiException error) {
                // A failed load leaves the cover as it was and only shows the reload view;
                // tvReloadVideo then calls loadParseVideo again.
                rlVideoReload.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Registers networkReceiver on the activity for CONNECTIVITY_ACTION. The receiver object is
     * created once, and the flag turns further calls into no-ops until unregisterNetworkReceiver
     * clears it.
     */
    private void registerNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver();
        }
        if (networkReceiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(networkReceiver, filter);
        networkReceiverRegistered = true;
    }

    /**
     * Draws both self-grading buttons in the unselected style; used when a subjective question has
     * no stored grade.
     */
    private void applyAnswerButtonStyle(TextView btnCorrect, TextView btnError) {
        btnError.setTextColor(ContextCompat.getColor(activity, colorSecondary.resourceId));
        btnError.setBackground(ContextCompat.getDrawable(activity, subDefaultBg.resourceId));
        btnCorrect.setTextColor(ContextCompat.getColor(activity, colorSecondary.resourceId));
        btnCorrect.setBackground(ContextCompat.getDrawable(activity, subDefaultBg.resourceId));
    }

    //解析视频回调
    private void bindVideoListener(final YQAnalysisPlayerView playerView, final YQVideoGroupBean videoGroupBean, View loadView, YQQuestion question) {
        // Mask and audition row are hidden before the callbacks are wired. The mask then reappears
        // only through onReset or through resumeVideo.
        final RelativeLayout rlMask = loadView.findViewById(R.id.rl_video_analysis_mask);//遮罩
        final LinearLayout llAudition = rlMask.findViewById(R.id.ll_audition);//免费试看
        rlMask.setVisibility(View.GONE);
        llAudition.setVisibility(View.GONE);
        // These callbacks link player events to rotation handling, tracking through
        // activity.dialogManager and audition bookkeeping. Auto-rotation runs while a video plays
        // inline, tracking starts on play, and tracking stops on completion.
        playerView.setOnLightVideoCompleteListener(new YQAnalysisPlayerView.LightVideoCompleteListener() {
            @Override
            public void onComplete() {
                // On completion, rotation handling stops and stopVideoPlayback ends tracking and
                // sets videoStopped, so onPlayStateChanged ignores later state changes.
                autoRotateHelper.stop();
                rotationObserver.unregister();
                stopVideoPlayback();
            }

            @Override
            public void onVideoChange(YQVideoGroupBean yqVideoGroupBean) {
                currentVideo = yqVideoGroupBean;
            }

            @Override
            public void onFullScreenChanged(boolean isFullScreen) {
                // Entering full screen stops the auto-rotate helper and the observer; returning
                // inline starts both again.
                if (isFullScreen) {
                    autoRotateHelper.stop();
                    rotationObserver.unregister();
                } else {
                    autoRotateHelper.start(activity);
                    rotationObserver.register();
                }
            }

            @Override
            public void onVideoStart() {
                autoRotateHelper.start(activity);
                rotationObserver.register();
                rlMask.setVisibility(View.GONE);
                llAudition.setVisibility(View.GONE);
                // Records that this video was played for this question. The helpful and
                // not-helpful buttons refuse to rate until this record exists.
                VideoEvaluationCache.getInstance().savePlay(question.getId(), videoGroupBean.getId());

                // An audition is recorded once for each course, video and position combination,
                // and only while the video is locked. Replaying an auditioned video does not
                // record a second one.
                if (!VideoAuditionCache.getInstance().containsVideo(courseId, videoGroupBean.getId(), currentPosition) && !unlocked) {
                    VideoAuditionCache.getInstance().saveAudition(courseId, videoGroupBean.getId(), currentPosition);
                }
                if (activity != null && activity.dialogManager != null) {
                    // Starting playback clears videoStopped, so play-state changes pause and
                    // resume tracking again.
                    videoStopped = false;
                    activity.dialogManager.startTracking(videoGroupBean.getId(), question.getId(), -1, -1, -1, String.valueOf(2));
                }
            }

            @Override
            public void onReset() {
                // A reset shows the mask again, redraws the audition state, and rebuilds the
                // player without starting playback.
                rlMask.setVisibility(View.VISIBLE);
                updateAuditionView(rlMask);
                resetPlayer(playerView, videoGroupBean, loadView, question);
            }

            @Override
            public void onPlayStateChanged(int rotation, boolean layoutTextView) {
                // After stopVideoPlayback, tracking is neither paused nor resumed until the next
                // onVideoStart.
                if (videoStopped) {
                    return;
                }
                if (activity != null && activity.dialogManager != null && videoGroupBean != null) {
                    // layoutTextView true pauses tracking for this video; false resumes it.
                    if (layoutTextView) {
                        activity.dialogManager.pauseTracking(videoGroupBean.getId());
                    } else {
                        activity.dialogManager.resumeTracking();
                    }
                }
            }

            @Override
            public void onHold() {
            }
        });
    }

    /**
     * Renders a plain markup string for the link-question answer list. Formula opening tags become
     * $$, and each <!--...--> image comment becomes an <img> whose url comes from buildCdnUrl. The
     * result goes to setRichContent with mode 999 and the literal prefix questionType.
     */
    private void renderUnderlinedHtml(final String originalStr, final UnderlineTextView textView) {
        String text = originalStr;
        Pattern formulaPattern = Pattern.compile("<formula.*?>");
        Matcher matcher2 = formulaPattern.matcher(text);
        // The whole matched text is replaced everywhere, so identical tags are handled by the
        // first match, and later matches of the same text find nothing left to replace.
        while (matcher2.find()) {
            text = text.replace(matcher2.group(), "$$");
        }

        Pattern pattern = Pattern.compile("<!--.*?-->");
        final Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            // For <!--[img]abc.png[/img]-->, the text after the first ']' is abc.png[/img]-->, and
            // removing [/img]--> leaves abc.png as the image name.
            final String src2 = buildCdnUrl(
                    matcher.group().substring(matcher.group()
                            .indexOf("]") + 1).replace("[/img]-->", ""));
            String originalImageText = "<img src=\"" + src2 + "\" />";
            text = text.replace(matcher.group(), originalImageText);
        }

        Spanned spanned;
        // The three-argument Html.fromHtml with flags exists from API 24; older versions use the
        // two-argument form. Both pass a NetworkImageGetter so images load into this text view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY, new HtmlImageUtils.NetworkImageGetter(activity, textView), null);
        } else {
            spanned = Html.fromHtml(text, new HtmlImageUtils.NetworkImageGetter(activity, textView), null);
        }

        SpannableString ss = new SpannableString(spanned);
        textView.setRichContent(ss,
                false, ContextCompat.getColor(activity, colorPositive.resourceId), 999, "questionType");
    }


    /**
     * Turns question, material, answer or explanation markup into a spannable for an
     * UnderlineTextView. It works on two copies: p, which is displayed, and stripedString, which
     * matches p except that each image is followed by *@@* and its url. The tags are rewritten in
     * this order: formulas to $$, line breaks to <br>, <dot> to <line>, coloured spans to red,
     * <red> to a red span, <tcenter> to a centred span, <line> to <u>, and image comments to
     * <img>. When images exist, the marker positions locate each image in the rendered text so a
     * ClickableSpan can open it.
     */
    private void renderHtmlContent(String originalStr, final UnderlineTextView textView, final int renderMode, final String prefix) {
        String text = originalStr;
        Pattern formulaPattern = Pattern.compile("<formula.*?>");
        Matcher matcher2 = formulaPattern.matcher(text);
        while (matcher2.find()) {
            text = text.replace(matcher2.group(), "$$");
        }

        // Bare <formula> and closing </formula> tags become $$ as well, so each formula ends up
        // between two $$ delimiters.
        text = text.replace("<formula>", "$$");
        text = text.replace("</formula>", "$$");

        // \r\n becomes a double break, and it is replaced before a lone \n. The other order would
        // turn \r\n into \r followed by a single <br>.
        if (text.contains("\r\n")) {
            text = text.replace("\r\n", "<br><br>");
        }

        if (text.contains("\n")) {
            text = text.replace("\n", "<br>");
        }

        // A non-empty prefix T becomes (T) and is put in front of the text; an empty prefix adds
        // nothing.
        String newPrefix = prefix;
        if (!TextUtils.isEmpty(newPrefix)) {
            newPrefix = "(" + newPrefix + ")";
        }
        // p and stripedString start equal, and every rewrite below is applied to both, so they
        // differ only by the image markers added later.
        String stripedString = (newPrefix + text);
        String p = (newPrefix + text);

        // 处理红色字
        p = p.replace("<dot>", "<line>");
        // Only the exact <dot> and </dot> tags are renamed; dotted text is then underlined by the
        // <line> rule below.
        p = p.replace("</dot>", "</line>");
        Pattern spanPattern2 = Pattern.compile("<span.*?span>");
        Matcher matcherSpan2 = spanPattern2.matcher(p);
        while (matcherSpan2.find()) {
            // Only spans whose markup contains style="color are rewritten. Everything after the
            // first '>' is kept and prefixed with a red opening tag, so <span
            // style="color:#00f">x</span> becomes <span style="color:red">x</span>.
            if (matcherSpan2.group().contains("style=\"color")) {
                String correctString = "<span style=\"color:red\">" + matcherSpan2.group().substring(matcherSpan2.group().indexOf(">") + 1);
                p = p.replace(matcherSpan2.group(), correctString);
                stripedString = stripedString.replace(matcherSpan2.group(), correctString);
            }
        }

        Pattern redPattern2 = Pattern.compile("<red.*?red>");
        final Matcher matcherRed2 = redPattern2.matcher(p);
        while (matcherRed2.find()) {
            // <red>x</red> becomes <span style="color:red">x</span>: the opening tag is cut at its
            // first '>' and the closing tag is swapped for </span>.
            String correctString = "<span style=\"color:red\">" + matcherRed2.group().substring(matcherRed2.group().indexOf(">") + 1);
            if (correctString.contains("</red>")) {
                correctString = correctString.replace("</red>", "</span>");
            }

            p = p.replace(matcherRed2.group(), correctString);
            stripedString = stripedString.replace(matcherRed2.group(), correctString);
        }


        Pattern redPattern3 = Pattern.compile("<tcenter.*?tcenter>");
        Matcher matcherRed3 = redPattern3.matcher(p);
        while (matcherRed3.find()) {
            // <tcenter>x</tcenter> becomes a div holding a span with centring and 1.5em
            // line-height style. The closing tag is removed before the content is wrapped.
            String correctString = "<div>" + "<span style = \\\"display: block;text-align: center;line-height: 1.5em;\\\">" + matcherRed3.group().substring(matcherRed3.group().indexOf(">") + 1).replace("</tcenter>", "") + "</span></div>";
            p = p.replace(matcherRed3.group(), correctString);
            stripedString = stripedString.replace(matcherRed3.group(), correctString);
        }

        Pattern redPattern = Pattern.compile("<line.*?line>");
        Matcher matchered = redPattern.matcher(p);
        while (matchered.find()) {
            // <line>x</line> becomes <u>x</u>, with the closing tag removed from the kept content.
            String correctStringed = "<u>" + matchered.group().substring(matchered.group().indexOf(">") + 1).replace("</line>", "") + "</u>";
            p = p.replace(matchered.group(), correctStringed);
            stripedString = stripedString.replace(matchered.group(), correctStringed);
        }

        final Pattern pattern = Pattern.compile("<!--.*?-->");
        final Matcher matcher = pattern.matcher(p);
        final Map<String, String> sourceDataMap = new LinkedHashTreeMap<>();
        while (matcher.find()) {
            // The image name is the text after the first ']' with the [/img]--> suffix removed, as
            // in renderUnderlinedHtml; the following steps use only stingmaishan.
            String stingmaishan = matcher.group().substring(matcher.group().indexOf("]") + 1).replace("[/img]-->", "");
            String replaceImgTime = matcher.group().substring(matcher.group().indexOf("]") + 1).replace("[/img]-->", "");
            String replaceImg = matcher.group().substring(matcher.group().indexOf("]") + 1).replace("[/img]-->", "");
            // When the name carries a part in parentheses, only the text before the first '(' is
            // used as the image name.
            if (stingmaishan.contains("(")) {
                String[] filterBack = stingmaishan.split("\\(");
                stingmaishan = filterBack[0];
                final String backString = filterBack[1];
                String w = backString.substring(backString.indexOf("w:"), backString.indexOf(",")).substring(2);
                String h = backString.substring(backString.indexOf("h:"), backString.lastIndexOf(",")).substring(2);
            }

            final String src2 = buildCdnUrl(stingmaishan);

            String originalImageText = "<img src=\"" + src2 + "\" />";
            // In the marker copy the image is followed by *@@* and its url. Html.fromHtml turns
            // each <img> into a single placeholder character, so after rendering the marker sits
            // directly after that character.
            final String strippedImageText = "<img src=\"" + src2 + "\" />"
                    + "*@@*" + src2;
            LogUtils2.logError("lll" + src2);
            p = p.replace(matcher.group(), originalImageText);
            stripedString = stripedString.replace(matcher.group(), strippedImageText);
            // Keyed by url, so an image that appears more than once gets one entry and therefore
            // one clickable span.
            sourceDataMap.put(src2, strippedImageText);
        }


        Pattern dotPattern = Pattern.compile("<dot.*?dot>");
        final Matcher matcherDot = dotPattern.matcher(p);
        final Map<Integer, Integer> dotMap = new LinkedHashTreeMap<>();
        while (matcherDot.find()) {
            String correctStringUrl = matcherDot.group().substring(matcherDot.group().indexOf(">") + 1).replace("</dot>", "");
            dotMap.put(p.indexOf(matcherDot.group()), (p.indexOf(matcherDot.group()) + correctStringUrl.length()));
            p = p.replace(matcherDot.group(), correctStringUrl);
        }

        // Transparent highlight and link colours keep the clickable image spans from tinting or
        // highlighting the text when tapped.
        textView.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
        textView.setLinkTextColor(activity.getResources().getColor(android.R.color.transparent));
        textView.setMovementMethod(LinkTouchMovementMethod.getInstance());


        SpannableString ss;
        // With no images there is nothing to make clickable, so the text is built through
        // UrlBuilder.fromHtmlCompat without an image getter.
        if (sourceDataMap.isEmpty()) {
            ss = new SpannableString(UrlBuilder.fromHtmlCompat(p));
        } else {
            Spanned spanned;
            Spanned spanned2;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(p, Html.FROM_HTML_MODE_LEGACY, new HtmlImageUtils.NetworkImageGetter(activity, textView), null);
                spanned2 = Html.fromHtml(stripedString, Html.FROM_HTML_MODE_LEGACY, new HtmlImageUtils.NetworkImageGetter(activity, textView), null);
            } else {
                spanned = Html.fromHtml(p, new HtmlImageUtils.NetworkImageGetter(activity, textView), null);
                spanned2 = Html.fromHtml(stripedString, new HtmlImageUtils.NetworkImageGetter(activity, textView), null);
            }

            LogUtils2.logError(spanned.toString() + "..........." + spanned2.toString());
            ss = new SpannableString(spanned);
            String ss2 = new SpannableString(spanned2).toString();
            textView.setMovementMethod(LinkTouchMovementMethod.getInstance());

            // Spans are placed by position. The marker's index in ss2, minus one, is the image
            // character in ss, and each marker is removed from ss2 once its index has been read,
            // so the next marker no longer counts the removed text. Example: for rendered text
            // "ab" followed by an image, ss2 is a, b, image, *@@*url; the marker is at 3 and the
            // span covers 2 to 3.
            for (final Map.Entry<String, String> entry : sourceDataMap.entrySet()) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        openForwardImage("YQMistakeExplainActivity", entry.getKey());
                    }
                };
                final String imgSource = "*@@*" + entry.getKey();

                if (ss2.contains(imgSource)) {
                    int selectionStart = ss2.indexOf(imgSource);
                    ss2 = ss2.replace(imgSource, "");
                    LogUtils2.logError("33333" + imgSource);
                    LogUtils2.logError(selectionStart + "][]]" + ss2);
                    if (selectionStart <= ss.length()) {
                        ss.setSpan(clickableSpan, selectionStart - 1, selectionStart,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }
            }
        }

        // The render mode and the parenthesised prefix go to setRichContent together with the
        // positive theme colour.
        textView.setRichContent(ss,
                false, ContextCompat.getColor(activity, colorPositive.resourceId), renderMode, newPrefix);
    }

    //登录
    private void showLoginDialog() {
        // Shows the intercept login dialog for note editing with source 44 and request code 1002,
        // the same values the one-key flow passes. Its next step opens the note editor with the
        // question and note stored when the note button was tapped, and dismissing the dialog
        // clears pendingFlag.
        FragmentTransaction transaction = activity.getSupportFragmentManager()
                .beginTransaction();
        YQInterceptLoginDialog interceptLoginDialog = new YQInterceptLoginDialog();
        interceptLoginDialog.setInterceptSource(44);
        interceptLoginDialog.setPageParams(activity.pageTracker.getParams());
        interceptLoginDialog.setLoginRequestCode(1002);
        interceptLoginDialog.setDismissListener(() -> resetPendingFlag());
        interceptLoginDialog.setNextListener(new YQInterceptLoginDialog.NextListener() {
            @Override
            public void onNext() {
                openNoteEdit(noteQuestionId, currentNote);
            }
        });
        interceptLoginDialog.setTextChangeListener(new YQInterceptLoginDialog.TextChangeListener() {
            @Override
            public void onBindText(TextView tv) {
                tv.setText("注册/登录后，笔记内容将会与您的账户绑定，可在多设备中查看");
            }
        });
        if (!interceptLoginDialog.isAdded()) {
            transaction.add(interceptLoginDialog, "InterceptLoginDialog").commitAllowingStateLoss();
        } else {
            interceptLoginDialog.dismiss();
        }
    }

    /**
     * Starts one-key login for note editing. Without a page tracker it returns at once, since the
     * tracker's params are passed to the login manager. A success result of 1 opens the note
     * editor. The manager also receives a callback that opens showLoginDialog and one that stores
     * the in-progress state in pendingFlag.
     */
    private void showOneKeyLogin() {
        if (activity == null || activity.pageTracker == null) {
            return;
        }
        Map<String, String> from_type_key = activity.pageTracker.getParams();
        OneKeyLoginManager loginManager = OneKeyLoginManager.getInstance();
        loginManager.loginWithOneKeyTypeAndCallback(activity, from_type_key, "SY_ONE_KEY_TYPE_NO_BLOCK",
                44, 1002,
                new OneKeyLoginManager.OneKeyListener() {
                    @Override
                    public void onSuccess2(int resultInt) {
                        if (resultInt == 1) {
                            openNoteEdit(noteQuestionId, currentNote);
                        }
                    }

                    @Override
                    public void onFailure2(int resultInt) {

                    }
                }, () -> showLoginDialog(), isLogin -> setPendingFlag(isLogin));
    }

    /**
     * Queues one video activity record through PendingVideoLogs. This class uses type 1 for a load
     * in the judge modes, 2 for a play tap, 4 for helpful and 5 for not helpful, and it forwards
     * whatever type the player controller reports; the version field carries the question's
     * parse-video version.
     */
    private void reportVideoBatch(int videoId, int operaType, int questionId, String pageType) {
        YQBatchBean yqBatchBean = new YQBatchBean();
        yqBatchBean.setVideo_id(videoId);
        yqBatchBean.setType(operaType);
        yqBatchBean.setQuestion_id(questionId);
        yqBatchBean.setVersion(pageType);
        PendingVideoLogs.getInstance().logVideoActive(activity, yqBatchBean);
    }

    /**
     * Builds the correct-answer list of a link question: each group of option marks in the key is
     * mapped to option text, the list is rendered under the question, and the statistics rows are
     * filled.
     */
    private void addExplainAnswerItem(YQQuestion item, LinearLayout answerParent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.gap_explain_link_line_answer_item, null);
        final UnderlineTextView textView = view.findViewById(R.id.your_answer_explain);
        String[] correctAnswerLines = item.getAnswer().getAnswer().split(",");//正确答案，如 1-2-3,1-2-3
        // Maps each option mark to its text; if a mark appears twice, the later value wins.
        Map<String, String> selectionOptions = new HashMap<>();
        for (YQQuestion.Selections selection : item.getSelections()) {
            selectionOptions.put(selection.getMark(), selection.getValue());
        }
        StringBuilder correctAnswersStrBuilder = new StringBuilder();
        for (int x = 0; x < correctAnswerLines.length; x++) {
            String[] options = correctAnswerLines[x].split("-");
            for (int y = 0; y < options.length; y++) {
                // The key uses "-" inside a group and "," between groups. With A→"x" and B→"y",
                // "A-B" becomes "x-y;" followed by a <br> line break. A mark with no option appends
                // "null".
                correctAnswersStrBuilder.append(selectionOptions.get(options[y]));
                if (y < options.length - 1) {
                    correctAnswersStrBuilder.append("-");
                }
            }

            correctAnswersStrBuilder.append(";");
            correctAnswersStrBuilder.append("<br>");
        }
        String correctAnswerStr = correctAnswersStrBuilder.toString();
        // Rendered through renderUnderlinedHtml, so option text may contain formula and image
        // tags.
        renderUnderlinedHtml(correctAnswerStr, textView);
        bindStatistics(view, item);
        answerParent.addView(view);
    }

    /**
     * 检查答案是否在正确答案列表中（忽略标点与首尾空白）
     */
    private int containsAnswer(List<String> correctAnswerOptions, String expectAnswerStr) {
        // Returns an int flag instead of a boolean because callers store it in Integer maps.
        // Example: the option apple matches the answer "apple。 " because 。 is stripped and the
        // space is trimmed; an empty option list returns 0.
        int containsCount = 0;
        for (String option : correctAnswerOptions) {
            if (stripPunctuation(option).trim().equals(stripPunctuation(expectAnswerStr).trim())) {
                return 1;
            }
        }
        return containsCount;
    }

    /**
     * Shows the note card when the question has a note with text or at least one image; otherwise
     * it turns the edit button into an add-note button with its own background and leading icon.
     * The note check calls getImageUrl().isEmpty() directly, so a note must carry a non-null image
     * list. Up to three image slots are filled in list order, and further images are not shown.
     * All three slots start INVISIBLE, not GONE, so the row keeps its layout before the used slots
     * are shown.
     */
    private void bindNoteView(View itemView, final YQQuestion item) {
        final TextView tvNote = itemView.findViewById(R.id.tv_note);
        RelativeLayout rlImg = itemView.findViewById(R.id.rl_img);
        LinearLayout llImg = itemView.findViewById(R.id.ll_img);
        TextView tvEditNote = itemView.findViewById(R.id.tv_edit_note);//编辑笔记
        //笔记
        if (item.getQuestionNote() != null && (!item.getQuestionNote().getImageUrl().isEmpty() || !TextUtils.isEmpty(item.getQuestionNote().getNote()))) {
            rlImg.setVisibility(View.VISIBLE);
            final NotesBookListModel note = item.getQuestionNote();
            tvEditNote.setText(activity.getResources().getString(R.string.note_book_detail_edit));
            tvEditNote.setBackground(null);

            TypedValue mIcon = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.fra_teacher_info_test_icon, mIcon, true);
            tvEditNote.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, mIcon.resourceId, 0);

            tvNote.setText(note.getNote());
            if (!(note.getImageUrl() == null || note.getImageUrl().isEmpty())) {
                llImg.setVisibility(View.VISIBLE);
                ImageView ivContent1 = itemView.findViewById(R.id.iv_content1);
                ImageView ivContent2 = itemView.findViewById(R.id.iv_content2);
                ImageView ivContent3 = itemView.findViewById(R.id.iv_content3);
                ivContent1.setVisibility(View.INVISIBLE);
                ivContent2.setVisibility(View.INVISIBLE);
                ivContent3.setVisibility(View.INVISIBLE);
                RequestOptions options = new RequestOptions()
                        .centerCrop().placeholder(R.drawable.bg_placeholder_notebook).error(R.drawable.bg_placeholder_notebook);
                for (int i = 0; i < note.getImageUrl().size(); i++) {
                    // Urls containing note_book_img_ or http are used unchanged, and any other
                    // path gets the API host in front. The three click listeners below apply the
                    // same rule to indexes 0, 1 and 2.
                    String imgUrl = (note.getImageUrl().get(i).contains("note_book_img_") ||
                            note.getImageUrl().get(i).contains("http")) ?
                            note.getImageUrl().get(i) : (ApiHosts.getApiHost() + note.getImageUrl().get(i));
                    if (i == 0) {
                        ivContent1.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(imgUrl).apply(options).into(ivContent1);
                    } else if (i == 1) {
                        ivContent2.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(imgUrl).apply(options).into(ivContent2);
                    } else if (i == 2) {
                        ivContent3.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(imgUrl).apply(options).into(ivContent3);
                    }
                }

                // Each listener reads its image from the note's list at tap time; a slot is
                // visible only when that index existed while binding.
                ivContent1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String imageUrl = (note.getImageUrl().get(0).contains("note_book_img_") ||
                                note.getImageUrl().get(0).contains("http")) ? note.getImageUrl().get(0) :
                                (ApiHosts.getApiHost() + note.getImageUrl().get(0));
                        openImagePreview(imageUrl);
                    }
                });

                ivContent2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String imageUrl = (note.getImageUrl().get(1).contains("note_book_img_") ||
                                note.getImageUrl().get(1).contains("http")) ? note.getImageUrl().get(1) :
                                (ApiHosts.getApiHost() + note.getImageUrl().get(1));
                        openImagePreview(imageUrl);
                    }
                });
                ivContent3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String imageUrl = (note.getImageUrl().get(2).contains("note_book_img_") ||
                                note.getImageUrl().get(2).contains("http")) ? note.getImageUrl().get(2) :
                                (ApiHosts.getApiHost() + note.getImageUrl().get(2));
                        openImagePreview(imageUrl);
                    }
                });

            } else {
                llImg.setVisibility(View.GONE);
            }
        } else {
            rlImg.setVisibility(View.GONE);
            tvEditNote.setText(activity.getResources().getString(R.string.add_note_book));
            TypedValue bgDrawable = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.bg_15dp_mistake_detail_note_btn, bgDrawable, true);
            tvEditNote.setBackgroundResource(bgDrawable.resourceId);

            TypedValue mIcon = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.topic_icon_add_note, mIcon, true);
            tvEditNote.setCompoundDrawablesRelativeWithIntrinsicBounds(mIcon.resourceId, 0, 0, 0);
        }


        // The tap stores the question and note to edit before any login starts, because the login
        // callbacks read these fields rather than the item.
        tvEditNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noteQuestionId = item.getId();//当前题目id
                currentNote = item.getQuestionNote();//当前笔记
                // Users without a bound phone must log in first. While a login is already pending,
                // the tap is ignored.
                if (UserSession.getInstance().hasNoPhone()) {
                    if (!pendingFlag) {
                        showOneKeyLogin();
                    }
                } else {
                    openNoteEdit(noteQuestionId, currentNote);
                }

            }
        });
    }


    /**
     * Stores the view's y position in the window as an Integer tag, then returns the result of
     * getLocalVisibleRect, which is true when some part of the view is not clipped. The rect
     * starts as the display size, and getLocalVisibleRect overwrites it.
     */
    public static boolean isViewVisible(Activity activity, View view, int scrollY) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);

        int screenWidth = point.x;
        int screenHeight = point.y;
        Rect rect = new Rect(0, 0, screenWidth, screenHeight);
        int[] location = new int[2];
        location[1] = location[1] + AppConfig.getInstance().dpToPx(scrollY);
        view.getLocationInWindow(location);
        view.setTag(location[1]);
        return !view.getLocalVisibleRect(rect) ? false : true;
    }


    /**
     * Resolves the icon_yes theme attribute to its drawable id; updateVideoEvaluation uses it for
     * a not-helpful rating.
     */
    private int getIconYesRes() {
        TypedValue tvIcon = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.icon_yes, tvIcon, true);
        return tvIcon.resourceId;
    }

    /**
     * Resolves the topic_icon_parsing_yes theme attribute to its drawable id;
     * updateVideoEvaluation uses it for a helpful rating.
     */
    private int getParsingYesRes() {
        TypedValue tvIcon = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.topic_icon_parsing_yes, tvIcon, true);
        return tvIcon.resourceId;
    }

    /**
     * Builds the CDN url of an image name under a folder number from 0 to 7, taken from the sum of
     * the first two character codes modulo 8. Example: for "ab", 97 + 98 = 195 and 195 % 8 = 3,
     * giving .../questions/3/ab. The name needs at least two characters, or charAt throws
     * StringIndexOutOfBoundsException.
     */
    private String buildCdnUrl(String src) {
        int src1 = (src.charAt(0) + src.charAt(1)) % 8;
        if (AppState.getInstance().isTestMode()) {
            int typeOfApiHost = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (typeOfApiHost == 0 || typeOfApiHost == 2) {
                return "https://cdn.questions.example/questions/" + src1 + "/" + src;
            }
        }
        return "https://cdn.questions.example/questions/" + src1 + "/" + src;
    }


    /**
     * Binds a single or multiple choice question to YQSelectedAnswerView. Its listener submits the
     * chosen answer with 1 or 0; in the judge modes it then hides the submit button and shows the
     * result, and in explain mode it also opens the explanation and comments. The remaining code
     * restores a stored state: an answered question shows its result in the judge modes, a
     * question answered in single-judge mode or timed out is locked, and an unanswered question
     * has its selection reset.
     */
    private void bindSelectedAnswer(YQSelectedAnswerView beforeSelected, RelativeLayout slider, final YQQuestion item, TextView commitButton, final LinearLayout explainYourAnswer, final int reply, final int position) {
        // The view starts clickable with the user's answer hidden; both settings are applied again
        // after a submit or from the stored answer.
        beforeSelected.setItemNotClickable(false);
        beforeSelected.setShowUserAnswer(false);
        slider.setVisibility(View.GONE);
        beforeSelected.setVisibility(View.VISIBLE);
        beforeSelected.setQuestionData(item);
        beforeSelected.setSelectedAnswerListener(new YQSelectedAnswerView.OnSelectedAnswerListener() {
            @Override
            public void onAnswerCorrect(YQQuestion question) {
                LogUtils2.logError("dddddddonReplyBingo");
                // Each submit path in this class sets activity.timedOut to true before calling
                // submitChoiceAnswer; the third argument is always true.
                activity.timedOut = true;
                activity.submitChoiceAnswer(question.getUserAnswer(), 1, true);
                beforeSelected.setItemNotClickable(metadata.isSingleAndExplainJudge() || metadata.isSingleJudge());
                if (metadata.isSingleAndExplainJudge() || metadata.isSingleJudge()) {
                    commitButton.setVisibility(View.GONE);
                    beforeSelected.showAnswerResult(question.getUserAnswer(), true);
                }
                if (metadata.isSingleAndExplainJudge()) {
                    explainYourAnswer.setVisibility(View.VISIBLE);
                    showCommentSection(itemView, item, position);
                }
                beforeSelected.setShowUserAnswer(metadata.isSingleAndExplainJudge());
                beforeSelected.setItemNotClickable(metadata.isSingleAndExplainJudge() || metadata.isSingleJudge());

            }

            @Override
            public void onAnswerWrong(YQQuestion question) {
                activity.timedOut = true;
                activity.submitChoiceAnswer(question.getUserAnswer(), 0, true);
                beforeSelected.setItemNotClickable(metadata.isSingleAndExplainJudge() || metadata.isSingleJudge());
                if (metadata.isSingleAndExplainJudge() || metadata.isSingleJudge()) {
                    commitButton.setVisibility(View.GONE);
                    beforeSelected.showAnswerResult(question.getUserAnswer(), true);
                }
                if (metadata.isSingleAndExplainJudge()) {
                    explainYourAnswer.setVisibility(View.VISIBLE);
                    showCommentSection(itemView, item, position);
                }
                beforeSelected.setShowUserAnswer(metadata.isSingleAndExplainJudge());
                beforeSelected.setItemNotClickable(metadata.isSingleAndExplainJudge() || metadata.isSingleJudge());
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beforeSelected.submitAnswer();
            }
        });

        // In explain mode, a question that is already answered or timed out opens the explanation
        // and comments as soon as it is bound.
        if (metadata.isSingleAndExplainJudge() && (!TextUtils.isEmpty(item.getUser_answer().getUser_answer()) || item.getUser_answer().isTimeout())) {
            beforeSelected.setItemNotClickable(true);//已作答或超时，选项不可再点
            explainYourAnswer.setVisibility(View.VISIBLE);
            showCommentSection(itemView, item, position);
        }

        if (!TextUtils.isEmpty(item.getUser_answer().getUser_answer())) {
            if (metadata.isSingleJudge() || metadata.isSingleAndExplainJudge()) {
                beforeSelected.showAnswerResult(item.getUser_answer().getUser_answer(), true);
            }

            if (metadata.isSingleJudge()) {
                beforeSelected.setItemNotClickable(true);
            }
        } else if (item.getUser_answer().isTimeout()) {
            // A timed-out question with no answer is locked in every mode, and in the judge modes
            // its result is shown with false as the second argument.
            beforeSelected.setItemNotClickable(true);
            if (metadata.isSingleJudge() || metadata.isSingleAndExplainJudge()) {
                beforeSelected.showAnswerResult(item.getUser_answer().getUser_answer(), false);
            }
        } else {
            beforeSelected.resetSelectionStatus();
        }
    }

    /**
     * Wires the link-question submit button. An answer is a comma-separated list of groups, and it
     * counts as correct when the user's answer and the key have the same number of groups and each
     * user group appears in the key, in any order. Example: the user's A-B,C-D against the key
     * C-D,A-B gives 1, while the user's A-B alone against that key gives 0 because the counts
     * differ.
     */
    private void bindSubmitClick(final YQQuestion item, final YQCustomLinkView linkView, TextView commitButton, final LinearLayout explainYourAnswer, final LinearLayout lineExplainYourAnswer, final int reply) {
        commitButton.setVisibility(View.VISIBLE);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid taps are refused with a toast before any answer is read or submitted.
                if (ClickThrottle.isRapidClick()) {
                    ToastUtils.s(activity, activity.getString(R.string.fast_text));
                    return;
                }

                String userAnswerStr = linkView.getAnswerData();//提交的答案
                if (TextUtils.isEmpty(userAnswerStr)) {
                    ToastUtils.s(activity, "请做答");
                    return;
                }

                // toBackend stays 0, so the flag sent is 1 for a correct answer and 0 for any
                // other.
                int toBackend = 0;
                boolean bingo = false;
                if (!TextUtils.isEmpty(userAnswerStr)) {
                    List<String> userAnswers = Arrays.asList(userAnswerStr.split(","));

                    List correctAnswers = Arrays.asList(item.getAnswer().getAnswer().split(","));
                    if (userAnswers.size() == correctAnswers.size()) {
                        bingo = true;
                        for (String answer : userAnswers) {
                            if (!correctAnswers.contains(answer)) {
                                bingo = false;
                            }
                        }
                    }
                }


                linkView.bindQuestion(item, true);
                activity.timedOut = true;
                activity.submitChoiceAnswer(userAnswerStr, bingo ? 1 : toBackend, true);
                if (metadata.isSingleAndExplainJudge() && (!TextUtils.isEmpty(item.getUser_answer().getUser_answer()) || item.getUser_answer().isTimeout())) {
                    explainYourAnswer.setVisibility(View.VISIBLE);
                    showCommentSection(v, item, reply);
                }

                // In the judge modes the submit button is replaced by the correct-answer list from
                // addExplainAnswerItem; the container is emptied first so it holds exactly one
                // list.
                if (metadata.isSingleAndExplainJudge() || metadata.isSingleJudge()) {
                    lineExplainYourAnswer.removeAllViews();
                    lineExplainYourAnswer.setVisibility(View.VISIBLE);
                    commitButton.setVisibility(View.GONE);
                    addExplainAnswerItem(item, lineExplainYourAnswer);
                }
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initScrollHelper(ImageView slider, RelativeLayout slider_parent, RelativeLayout btn_commit, UnderlineTextView material_trunk, ScrollView material_parent) {
        // Passes the slider, its parent, the container, the material text and its scroll view to
        // DraggableLayoutHelper.setupDragLayout, which handles the slider dragging.
        DraggableLayoutHelper.getInstance().setupDragLayout(activity, slider, slider_parent, btn_commit, material_trunk, material_parent);
    }

    /**
     * Shows the chosen self-grade button in the selected style and the other one in the unselected
     * style. In explain mode it also hides the slider and opens the explanation and comments; when
     * a stored answer exists, it shows the score card with a your-answer text coloured positive or
     * negative depending on whether that answer contains the homework_correct string. setColorSpan
     * colours characters 4 to 6, so both your-answer strings must keep the verdict at that offset.
     */
    private void updateAnswerState(boolean isCorrect, TextView btnCorrect, TextView btnError, LinearLayout explainYourAnswer, final YQQuestion item, TextView yourAnswer, RelativeLayout slider, LinearLayout row, CardView score, final int reply) {
        if (isCorrect) {
            btnCorrect.setTextColor(ContextCompat.getColor(activity, colorOnAccent.resourceId));
            btnCorrect.setBackground(ContextCompat.getDrawable(activity, buttonSelector.resourceId));
            btnError.setTextColor(ContextCompat.getColor(activity, colorSecondary.resourceId));
            btnError.setBackground(ContextCompat.getDrawable(activity, subDefaultBg.resourceId));
        } else {
            btnError.setTextColor(ContextCompat.getColor(activity, colorOnAccent.resourceId));
            btnError.setBackground(ContextCompat.getDrawable(activity, buttonSelector.resourceId));
            btnCorrect.setTextColor(ContextCompat.getColor(activity, colorSecondary.resourceId));
            btnCorrect.setBackground(ContextCompat.getDrawable(activity, subDefaultBg.resourceId));
        }

        if (metadata.isSingleAndExplainJudge()) {
            slider.setVisibility(View.GONE);
            explainYourAnswer.setVisibility(View.VISIBLE);
            showCommentSection(itemView, item, reply);

            if (!TextUtils.isEmpty(item.getUser_answer().getUser_answer())) {
                row.setVisibility(View.VISIBLE);
                score.setVisibility(View.VISIBLE);
                if (item.getUser_answer().getUser_answer().contains(activity.getString(R.string.homework_correct))) {
                    yourAnswer.setText(StringUtils.getInstance().setColorSpan(activity, activity.getString(R.string.your_answer_collect), colorPositive.resourceId, 4, 6));
                } else {
                    yourAnswer.setText(StringUtils.getInstance().setColorSpan(activity, activity.getString(R.string.your_answer_error), colorNegative.resourceId, 4, 6));
                }
            }
        }
    }

    /**
     * Computes one text size for the whole page from the question text's current size and the
     * stored CURRENT_FONT_SIZE level, then applies it to every text view listed. The start value
     * is pixels divided by density, and reply picks which step table applies. Example: 32px at
     * density 2 gives 16; reply 1 with level 0 gives 18, and reply -1 with level 2 gives 10.
     */
    private void applyTextSizes(View view, int reply) {
        UnderlineTextView questionTrunk = view.findViewById(R.id.question_trunk);
        YQSelectedAnswerView beforeSelected = view.findViewById(R.id.gap_answer_selected);
        UnderlineTextView materialTrunk = view.findViewById(R.id.question_material_trunk);
        UnderlineTextView examination_more = view.findViewById(R.id.tv_exam_reference_answer);
        UnderlineTextView tvExamGrading = view.findViewById(R.id.tv_exam_grading);
        TextView tvExamLookAnalyze = view.findViewById(R.id.tv_exam_look_analyze);
        TextView exam_more = view.findViewById(R.id.exam_reference_answer);
        TextView exam_result = view.findViewById(R.id.exam_grading);
        TextView tv_answer_title = view.findViewById(R.id.tv_answer_title);
        TextView your_answer = view.findViewById(R.id.your_answer);
        TextView tv_answer_correct2 = view.findViewById(R.id.tv_answer_correct2);
        TextView tv_answer_correct1 = view.findViewById(R.id.tv_answer_correct1);
        TextView tv_your_answer = view.findViewById(R.id.tv_your_answer);
        EditText edit_text = view.findViewById(R.id.edit_text);
        TextView self_score_text = view.findViewById(R.id.self_score_text);
        TextView tvExamSelfScore = view.findViewById(R.id.tv_exam_self_score);
        TextView tvExamSaveScore = view.findViewById(R.id.tv_exam_save_score);

        float scaledDensity = activity.getResources()
                .getDisplayMetrics().density;
        float questionSize = questionTrunk.getTextSize() / scaledDensity;
        int localSize = PreferenceStore.getInstance().getInt("CURRENT_FONT_SIZE", 0);
        switch (reply) {
            case -1:
                if (localSize == -1) {
                    questionSize = questionSize - 2;
                }
                if (localSize == 0) {
                    questionSize = questionSize - 2;
                }
                if (localSize == 1) {
                    questionSize = questionSize - 4;
                }
                if (localSize == 2) {
                    questionSize = questionSize - 6;
                }

                break;
            case 1:
                if (localSize == -1) {
                    questionSize = questionSize + 4;
                }
                if (localSize == 0) {
                    questionSize = questionSize + 2;
                }
                if (localSize == 1) {
                    questionSize = questionSize + 2;
                }
                if (localSize == 2) {
                    questionSize = questionSize - 2;
                }
                break;
            case 2:
                if (localSize == -1) {
                    questionSize = questionSize + 4;
                }
                if (localSize == 0) {
                    questionSize = questionSize + 2;
                }
                if (localSize == 1) {
                    questionSize = questionSize + 2;
                }
                if (localSize == 2) {
                    questionSize = questionSize + 6;
                }

                break;
            // For any other reply value only levels -1 (plus 2) and 1 (minus 2) change the size.
            default:
                if (localSize == -1) {
                    questionSize = questionSize + 2;
                }
                if (localSize == 1) {
                    questionSize = questionSize - 2;
                }
                break;
        }
        questionTrunk.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
        materialTrunk.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
        // The options adapter first selects the reply position and then clears the selection 200
        // ms later, through a Handler on the calling thread's looper. The posted task calls
        // getmAnswerAdapter() again when it runs.
        if (beforeSelected.getmAnswerAdapter() != null) {
            beforeSelected.getmAnswerAdapter().selectPosition(reply);
            beforeSelected.getmAnswerAdapter().notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    beforeSelected.getmAnswerAdapter().clearSelection();
                }
            }, 200);
        }

        tv_answer_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
        your_answer.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
        tv_answer_correct2.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
        tv_answer_correct1.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
        tv_your_answer.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
        edit_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
        self_score_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
        tvExamSelfScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
        tvExamSaveScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
        examination_more.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
        tvExamGrading.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
        tvExamLookAnalyze.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
        exam_more.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
        exam_result.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
        TextView tvQuestionAnalyze = view.findViewById(R.id.tv_question_analyze_title);
        tvQuestionAnalyze.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
        TextView tv_thanks = view.findViewById(R.id.tv_thanks);
        tv_thanks.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
        TextView tvClickToVideoParsing = view.findViewById(R.id.tv_click_to_video_parsing);
        tvClickToVideoParsing.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
        TextView tv_derstand = view.findViewById(R.id.tv_derstand);
        tv_derstand.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
        TextView tv_understand = view.findViewById(R.id.tv_understand);
        tv_understand.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
        TextView tv_statistical1 = view.findViewById(R.id.tv_statistical1);
        tv_statistical1.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
        TextView tv_statistical1_desc = view.findViewById(R.id.tv_statistical1_desc);
        tv_statistical1_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
        TextView tv_statistical2 = view.findViewById(R.id.tv_statistical2);
        tv_statistical2.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
        TextView tv_statistical2_desc = view.findViewById(R.id.tv_statistical2_desc);
        tv_statistical2_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
        TextView tv_statistical3 = view.findViewById(R.id.tv_statistical3);
        tv_statistical3.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
        TextView tv_statistical3_desc = view.findViewById(R.id.tv_statistical3_desc);
        tv_statistical3_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
        TextView tv_examination_title = view.findViewById(R.id.tv_examination_title);
        tv_examination_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
        TextView tv_examination_desc = view.findViewById(R.id.tv_examination_desc);
        tv_examination_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
        TextView questionNeedle = view.findViewById(R.id.tv_source);
        questionNeedle.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
        UnderlineTextView questionMaterial = view.findViewById(R.id.tv_question_analyze);
        questionMaterial.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionSize);
    }

    /**
     * Builds a new controller, wires the player listener, binds the video and starts playback at
     * once. Controller actions 4 and 5 update the rating view as helpful and not helpful, and
     * every action is reported with its type. After the start, the data-usage toast shows once if
     * the preference flag is set and the active network is mobile, and the flag is then cleared.
     */
    private void setupVideoPlayer(YQAnalysisPlayerView playerView, final YQVideoGroupBean videoGroupBean, View loadView, final YQQuestion question) {
        YQAnalysisPlayerController controller = new YQAnalysisPlayerController(activity);
        controller.setActivity(activity);
        controller.setControllerInterface(new YQAnalysisPlayerController.PlayerControllerCallback() {
            @Override
            public void onPlayerAction(int questionId, int videoId, int type) {
                if (type == 4) {
                    updateVideoEvaluation(loadView, 1, questionId, videoId);
                } else if (type == 5) {
                    updateVideoEvaluation(loadView, 0, questionId, videoId);
                }
                reportVideoBatch(videoGroupBean.getId(), type, questionId, question.getParseVideoVersion());
            }

            @Override
            public void onReplayRequested() {
            }
        });
        bindVideoListener(playerView, videoGroupBean, loadView, question);
        playerView.setVideoGroup(videoGroupBean, currentQuestionId);
        playerView.setController(controller);
        playerView.toggleController();
        playerView.startVideo();

        if (PreferenceStore.getInstance().getBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false)) {
            if (isMobileNetwork(activity)) {
                Toast.makeText(activity, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
                PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
            }
        }
    }

    /**
     * Shows either the rating buttons (evaluation -1) or the finished state with a message and an
     * icon. When both ids are non-zero, the rating also shows a toast and is saved to
     * VideoEvaluationCache. Callers pass 0, 0 when they only restore a cached rating, so restoring
     * neither shows a toast nor writes to the cache. Example: evaluation 0 shows
     * improve_video_analysis with the icon_yes drawable.
     */
    private void updateVideoEvaluation(View loadView, int evaluation, int currentQuestionId, int currentVideoId) {
        boolean hasIds = currentQuestionId != 0 && currentVideoId != 0;
        RelativeLayout mFinishFlag = loadView.findViewById(R.id.rl_video_analysis_evaluation_finish);
        RelativeLayout mEvaluateLayout = loadView.findViewById(R.id.rl_evaluation);
        TextView mHelpMeResult = loadView.findViewById(R.id.tv_video_analysis_helps_me_result);
        if (evaluation == -1) {
            mFinishFlag.setVisibility(View.GONE);
            mEvaluateLayout.setVisibility(View.VISIBLE);
        } else {
            int resId = R.string.thank_you_for_your_support;
            if (hasIds) {
                activity.showToast(evaluation == 1 ? R.string.thank_you_for_your_support : R.string.improve_video_analysis);
            }

            mFinishFlag.setVisibility(View.VISIBLE);
            mEvaluateLayout.setVisibility(View.GONE);
            mHelpMeResult.setText(evaluation != 1 ? R.string.improve_video_analysis : resId);
            mHelpMeResult.setCompoundDrawablesWithIntrinsicBounds(evaluation == 1 ? getParsingYesRes() : getIconYesRes(), 0, 0, 0);
            mHelpMeResult.setCompoundDrawablePadding(5);
        }

        if (hasIds) {
            VideoEvaluationCache.getInstance()//评价视频
                    .saveEvaluation(currentQuestionId, currentVideoId, evaluation);
        }
    }

    /**
     * Used right after answering. It passes exposure false, so from API 23 on bindCommentSection
     * returns at once, and the comments load from the scroll listener that bindQuestionDetail
     * installs.
     */
    private void showCommentSection(View loadView,
                                    final YQQuestion item, final int reply) {
        bindCommentSection(false, loadView, item, reply);
    }

    /**
     * Fills the comment card under the explanation. It runs fully only when exposure is true or
     * below API 23, and it hides the card when UGC comments are switched off. Comments already
     * stored on the item display without a spinner; otherwise the spinner shows while
     * YQDiscussView loads them, and the request listener stores the loaded list and the show-all
     * flag on the item so that a later bind reuses them. Any exception is caught and printed,
     * leaving the card partly bound.
     */
    private void bindCommentSection(boolean exposure, View loadView,
                                    final YQQuestion item, final int reply) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !exposure) {
                return;
            }
            CardView cdComment = loadView.findViewById(R.id.cd_comment);
            if (!AppMetaConfig.getInstance().isShowUgcComment()) {
                cdComment.setVisibility(View.GONE);
                return;
            }
            final LinearLayout ll_more_loading = loadView.findViewById(R.id.ll_more_loading);//加载中
            final LinearLayout ll_more_load = loadView.findViewById(R.id.ll_more_load);
            final LinearLayout llTryAgain = loadView.findViewById(R.id.ll_try_again);
            final GifImageView loadingGif = loadView.findViewById(R.id.loading);
            final YQDiscussView commentView = loadView.findViewById(R.id.comment_view);
            final TextView tv_send_comment = loadView.findViewById(R.id.tv_send_comment);
            ImageView iv_photo = loadView.findViewById(com.luck.picture.lib.R.id.iv_photo);
            final TextView tvEmptyComment = loadView.findViewById(R.id.tv_empty_comment);
            final TextView tvAllComment = loadView.findViewById(R.id.tv_all_comment);
            TextView tv_derstand = loadView.findViewById(R.id.tv_derstand);

            TypedValue bgUri = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.course_ic_evaluate_head, bgUri, true);
            ImageUtils.loadCircleImage(iv_photo, bgUri.resourceId, UserSession.getInstance().getPhotoUrl());

            // isCorrect is 2 when both answer fields are empty, 0 when there is no answer key, and
            // otherwise 1 only if getUserAnswer equals the key string exactly.
            int isCorrect;
            if (TextUtils.isEmpty(item.getUserAnswer()) && TextUtils.isEmpty(item.getUser_answer().getUser_answer())) {
                isCorrect = 2;
            } else if (item.getAnswer() == null) {
                isCorrect = 0;
            } else {
                if (item.getUserAnswer().equals(item.getAnswer().getAnswer())) {
                    isCorrect = 1;
                } else {
                    isCorrect = 0;
                }
            }
            commentView.setCorrect(isCorrect);

            if (item.getCommentsBeans() != null) {
                ll_more_loading.setVisibility(View.GONE);
                ll_more_load.setVisibility(View.VISIBLE);
                // Both branches start the load with the item's stored list; in the else branch
                // that list is null, so the spinner stays until the listener reports back.
                commentView.loadComments("FROM_QUESTION", "question", item.getId(), item.getCommentsBeans(), 0);
            } else {
                ll_more_loading.setVisibility(View.VISIBLE);
                loadingGif.setVisibility(View.VISIBLE);
                llTryAgain.setVisibility(View.GONE);
                ll_more_load.setVisibility(View.GONE);
                commentView.loadComments("FROM_QUESTION", "question", item.getId(), item.getCommentsBeans(), 0);
            }

            if (item.getCommentsBeans() == null || item.getCommentsBeans().isEmpty()) {
                tvEmptyComment.setVisibility(View.VISIBLE);
                commentView.setVisibility(View.GONE);
            } else {
                tvEmptyComment.setVisibility(View.GONE);
                commentView.setVisibility(View.VISIBLE);
            }

            // The show-all link needs the item's flag and a non-empty list; the listener below
            // applies the same rule after loading.
            if (item.isShowAllCommentButton() && !(item.getCommentsBeans() == null || item.getCommentsBeans().isEmpty())) {
                tvAllComment.setVisibility(View.VISIBLE);
            } else {
                tvAllComment.setVisibility(View.GONE);
            }

            if (AppMetaConfig.getInstance().isShowUgcCommentSpeak()) {
                tv_send_comment.setText(R.string.write_your_comment);
            } else {
                tv_send_comment.setText(R.string.not_supported_comments);
            }

            final int finalIsCorrect = isCorrect;
            commentView.setRequestListener(new YQDiscussView.RequestListener() {//评论加载成功或者失败回调
                @Override
                public void onCommentsLoaded(boolean showAllButton, List<YQComments.CommentsBean> commentsBeanList) {
                    item.setCommentsBeans(commentsBeanList);
                    item.setShowAllCommentButton(showAllButton);

                    ll_more_loading.setVisibility(View.GONE);
                    ll_more_load.setVisibility(View.VISIBLE);
                    if (commentsBeanList.isEmpty()) {
                        tvEmptyComment.setVisibility(View.VISIBLE);
                        commentView.setVisibility(View.GONE);
                    } else {
                        tvEmptyComment.setVisibility(View.GONE);
                        commentView.setVisibility(View.VISIBLE);
                    }
                    if (showAllButton && !commentsBeanList.isEmpty()) {
                        tvAllComment.setVisibility(View.VISIBLE);
                    } else {
                        tvAllComment.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLoadFailed() {
                    ll_more_loading.setVisibility(View.VISIBLE);
                    llTryAgain.setVisibility(View.VISIBLE);
                    loadingGif.setVisibility(View.GONE);
                    ll_more_load.setVisibility(View.GONE);
                }
            });

            // The note state is copied into the comment view. When the note is saved there, it is
            // written back to questions.get(reply) and the note card on this page is bound again.
            if (item.getQuestionNote() != null && (!item.getQuestionNote().getImageUrl().isEmpty() || !TextUtils.isEmpty(item.getQuestionNote().getNote()))) {
                commentView.setNoteId(item.getQuestionNote().getId());
                commentView.setCurrentQuestionIsHaveNote(true);
                commentView.setNoteContent(item.getQuestionNote().getNote());
                commentView.setNoteImageUrls(item.getQuestionNote().getImageUrl());
            } else {
                commentView.setNoteId(0);
                commentView.setCurrentQuestionIsHaveNote(false);
            }
            commentView.setNoteListener(new YQDiscussView.NoteListener() {
                @Override
                public void onNoteSaved(NotesBookListModel notesBookListModel) {
                    questions.get(reply).setQuestionNote(notesBookListModel);
                    bindNoteView(loadView, questions.get(reply));
                }
            });
            commentView.setLevelName(activity.getKnowledgeTitle());
            commentView.setShareListener(new YQDiscussView.ShareListener() {
                @Override
                public void onShare(YQCommentShareBean bean) {
                    if (activity != null) {
                        activity.shareComment(bean);
                    }
                }
            });

            //网络加载重试
            llTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentView.reloadComments();
                }
            });

            //写你的想法
            tv_send_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users without a bound phone go through the login intercept with request code
                    // 997, and when posting is switched off only a toast appears.
                    if (UserSession.getInstance().hasNoPhone()) {
                        activity.interceptBasicWithActivity(activity, 997);
                        return;
                    }
                    if (!AppMetaConfig.getInstance().isShowUgcCommentSpeak()) {
                        activity.showToast(R.string.only_browse);
                        return;
                    }
                    commentView.showCommentDialog(false, -1, -1, item.getId(), "");
                }
            });

            //全部评论
            tvAllComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The full comment list opens with request code 97. It receives the
                    // correctness value, whether the understood button is already hidden (sent as
                    // submitted), the note state and the knowledge title.
                    CommentPageState.getInstance().setSource(1);

                    ARouter.getInstance().build("/base/comments")
                            .withString("FROM_TYPE", "FROM_DETAIL")
                            .withInt("INTENT_QUESTION_ID", item.getId())
                            .withInt("INTENT_IS_CORRECT", finalIsCorrect)
                            .withBoolean("INTENT_IS_SUBMIT", tv_derstand.getVisibility() == View.GONE)
                            .withBoolean("INTENT_CURRENT_QUESTION_IS_HAVE_NOTE", commentView.hasNote())
                            .withInt("INTENT_NOTE_DELETE_IDS", commentView.getNoteId())
                            .withString("LEVEL_NAME", activity.getKnowledgeTitle())
                            .navigation(activity, 97);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the explanation area: the parse text, the most-wrong row, knowledge and sources, the
     * dispute note, the note card, the understand and not-understand buttons, the image ad, the
     * parse-card button, and a scroll listener that records parse-card exposure and loads comments
     * on the first qualifying scroll.
     */
    private void bindQuestionDetail(final View view, final YQQuestion item, final int position) {
        UnderlineTextView parseTextView = view.findViewById(R.id.tv_question_analyze);//解析文字
        RelativeLayout dispute_view = view.findViewById(R.id.card_dispute);//有异议
        TextView dispute_title = view.findViewById(R.id.tv_dispute);
        TextView examination_view = view.findViewById(R.id.tv_examination_desc);//知识点内容
        final TextView questionNeedle = view.findViewById(R.id.tv_source);
        final TextView tvSourceExpanded = view.findViewById(R.id.tv_source_expanded);//展开
        tvSourceExpanded.setText(R.string.flow_open);
        tvSourceExpanded.setSelected(false);
        final TextView tvSourceButton = view.findViewById(R.id.tv_source_button);
        RelativeLayout rlUnderstand = view.findViewById(R.id.rl_understand);
        final LinearLayout llError = view.findViewById(R.id.ll_error);
        final TextView tv_derstand = view.findViewById(R.id.tv_derstand);//理解了
        final TextView tv_understand = view.findViewById(R.id.tv_understand);//不理解
        final TextView tvThanks = view.findViewById(R.id.tv_thanks);
        ImageView ivMateAd = view.findViewById(R.id.iv_mate_ad);
        View viewStatistical2 = view.findViewById(R.id.view_statistical2);
        final NestedScrollView scrollView = view.findViewById(R.id.scroll_question);
        final TextView tvToVideoParsing = view.findViewById(R.id.tv_click_to_video_parsing);
        final LinearLayout parsingLayout = view.findViewById(R.id.explain_parent);
        TextView tvGenerateParseCards = view.findViewById(R.id.tv_generate_parse_cards);

        final YQDiscussView commentView = view.findViewById(R.id.comment_view);

        final CardView cvParseCard = view.findViewById(R.id.cv_parse_card);
        // rl_understand is hidden in both branches; a missing parse shows the not_parsing text
        // instead of rendered markup.
        if (TextUtils.isEmpty(item.getAnswer().getParse())) {
            parseTextView.setText(R.string.not_parsing);
            rlUnderstand.setVisibility(View.GONE);
        } else {
            renderHtmlContent(item.getAnswer().getParse(), parseTextView, 999, "");
            rlUnderstand.setVisibility(View.GONE);
        }

        // Gap-fill questions (render mode 5) hide the most-wrong row and its divider; other modes
        // show the row only when a most-wrong value exists.
        if (item.getRenderMode() == 5) {
            llError.setVisibility(View.GONE);
            viewStatistical2.setVisibility(View.GONE);
        } else {
            llError.setVisibility(!TextUtils.isEmpty(item.getMostWrong()) ? View.VISIBLE : View.GONE);
            viewStatistical2.setVisibility(View.VISIBLE);
        }

        //题目来源相关
        StringBuilder needSb = new StringBuilder();
        StringBuilder needSb3 = new StringBuilder();//前两个来源
        List<String> needSb2 = new ArrayList<>();//去重后的来源
        // Source names are deduplicated in first-seen order. Example: A, B, A, C gives A, B, C, so
        // the full text is A\nB\nC and the collapsed text keeps the first two, A\nB.
        for (int i = 0; i < item.getSourceDetail().size(); i++) {
            String s = item.getSourceDetail().get(i).getName();
            if (!needSb2.contains(s)) {
                needSb2.add(s);
            }
        }
        for (int i = 0; i < needSb2.size(); i++) {
            needSb.append(needSb2.get(i));
            if (i < needSb2.size() - 1) {
                needSb.append("\n");
            }
            if (i < 2) {
                needSb3.append(needSb2.get(i));
                if (i < 1) {
                    needSb3.append("\n");
                }
            }
        }

        // The whole knowledge and source block is hidden when there is no knowledge and the joined
        // source text is empty or exactly the literal 模拟题. A list with that name among other
        // sources still shows.
        if (TextUtils.isEmpty(item.getKnowledge()) && (TextUtils.isEmpty(needSb.toString()) || needSb.toString().equals("模拟题"))) {
            view.findViewById(R.id.examination_parent).setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(item.getKnowledge()) || TextUtils.isEmpty(needSb.toString()) || needSb.toString().equals("模拟题")) {
                view.findViewById(R.id.view_examination).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.view_examination).setVisibility(View.VISIBLE);
            }
            //知识点
            if (TextUtils.isEmpty(item.getKnowledge())) {
                view.findViewById(R.id.tv_examination_title).setVisibility(View.GONE);
                examination_view.setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.tv_examination_title).setVisibility(View.VISIBLE);
                examination_view.setVisibility(View.VISIBLE);
                examination_view.setText(item.getKnowledge());
            }
            //题目来源
            if (TextUtils.isEmpty(needSb.toString()) || needSb.toString().equals("模拟题")) {
                view.findViewById(R.id.tv_source_title).setVisibility(View.GONE);
                questionNeedle.setVisibility(View.GONE);
                tvSourceButton.setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.tv_source_title).setVisibility(View.VISIBLE);
                questionNeedle.setVisibility(View.VISIBLE);
                // More than two distinct sources start collapsed with an expand toggle; two or
                // fewer are shown in full without the toggle.
                if (needSb2.size() > 2) {
                    questionNeedle.setText(needSb3.toString());
                    tvSourceExpanded.setVisibility(View.VISIBLE);
                    tvSourceExpanded.setOnClickListener(v -> {
                        // The toggle reads its state from the label, so the expand branch runs
                        // only while the label text equals the literal 展开.
                        if (TextUtils.equals(tvSourceExpanded.getText().toString(), "展开")) {
                            questionNeedle.setText(needSb.toString());
                            tvSourceExpanded.setText(R.string.flow_close);//收起
                            tvSourceExpanded.setSelected(true);
                        } else {
                            questionNeedle.setText(needSb3.toString());
                            tvSourceExpanded.setText(R.string.flow_open);//展开
                            tvSourceExpanded.setSelected(false);
                        }
                    });
                } else {
                    questionNeedle.setText(needSb.toString());
                    tvSourceExpanded.setVisibility(View.GONE);
                }

                tvSourceButton.setVisibility(View.GONE);
                // The source-explanation button appears only when the app context is ready and
                // some source's test type does not contain the current description; its label
                // depends on whether that description contains 教师资格证.
                if (AppContext.getInstance().isReady()) {
                    String testtype = StudyDataManager.getInstance().getDescription();
                    boolean needButton = false;//来源中有不属于当前考试类型的
                    for (YQQuestion.SourceDetail sourceDetailBean : item.getSourceDetail()) {
                        if (!sourceDetailBean.getTestType().contains(testtype)) {
                            needButton = true;
                            break;
                        }
                    }

                    if (needButton) {
                        tvSourceButton.setVisibility(View.VISIBLE);
                        if (testtype.contains("教师资格证")) {
                            tvSourceButton.setText("为什么是考证的试题");
                        } else {
                            tvSourceButton.setText("为什么是考编的试题");
                        }
                        tvSourceButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ARouter.getInstance().build("/error/source_detail").navigation();
                            }
                        });
                    } else {
                        tvSourceButton.setVisibility(View.GONE);
                    }
                }
            }
        }

        //有无异议
        if (item.getControversy() != null) {
            dispute_view.setVisibility(View.VISIBLE);
            dispute_title.setText(item.getControversy().getNote());
        } else {
            dispute_view.setVisibility(View.GONE);
        }

        bindNoteView(view, item);


        // Each feedback button also reports an exposure event, marks the comment view as
        // submitted, and replaces both buttons with the thank-you line.
        tv_derstand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //第二个参数1代表理解，0代表不理解
                activity.reportParseFeedback(item.getId(), 1, item.getCorrect(), item.getVersion());
                activity.reportFeedbackExposure(item.getId(), item.getCorrect(), ScreenUtils2.getInstance().getLevel());
                commentView.setUnderstandSubmit(true);
                tv_derstand.setVisibility(View.GONE);
                tv_understand.setVisibility(View.GONE);

                tvThanks.setVisibility(View.VISIBLE);
            }
        });
        //不理解的响应函数
        tv_understand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.reportParseFeedback(item.getId(), 0, item.getCorrect(), item.getVersion());
                activity.reportFeedbackExposure(item.getId(), item.getCorrect(), ScreenUtils2.getInstance().getLevel());

                commentView.setUnderstandSubmit(true);
                tv_derstand.setVisibility(View.GONE);
                tv_understand.setVisibility(View.GONE);

                tvThanks.setVisibility(View.VISIBLE);

                // Ids 0 and -1 are the same values for which bindPage hides the video card, so the
                // jump link only appears when that card can exist.
                if (item.getParseVideoId() == 0 || item.getParseVideoId() == -1) {
                    tvToVideoParsing.setVisibility(View.GONE);
                } else {
                    tvToVideoParsing.setVisibility(View.VISIBLE);
                }

            }
        });


        tvToVideoParsing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls to the explanation container's top offset within its parent.
                scrollView.scrollTo(0, parsingLayout.getTop());
            }
        });


        // The item is serialised to JSON so ImageCacheUtils can check whether every image it
        // references is cached.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(YQGsonUtils.toJson(item));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // When offline, or when all of those images are cached, token is stored as the item's
        // image path.
        if (!NetworkUtils.isConnected() || ImageCacheUtils.allImagesCached(jsonObject.toString())) {
            item.setImagePath(token);
        }

        // A non-empty token is loaded into the ad image, and tapping it opens that image through
        // activity.navigateImage.
        if (!TextUtils.isEmpty(token)) {
            ivMateAd.setVisibility(View.VISIBLE);
            Glide.with(activity).load(token).into(ivMateAd);
            ivMateAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.navigateImage("YQChallengeActivity", token);
                }
            });
        }


        // The parse-card button is offered only for render modes 1, 2 and 5.
        if (item.getRenderMode() != 1 && item.getRenderMode() != 2 && item.getRenderMode() != 5) {
            tvGenerateParseCards.setVisibility(View.GONE);
        } else {
            tvGenerateParseCards.setVisibility(View.VISIBLE);
            tvGenerateParseCards.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null) {
                        activity.showParseCard(item);
                    }
                }
            });
        }


        // The listener exists only from API 23, the same versions on which showCommentSection does
        // nothing, so from API 23 on comments load only through this path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                // Per-listener flag: the comments load at most once for this listener, and the
                // next bind installs a new listener with a fresh flag.
                boolean mFirstFlag = false;

                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    try {
                        // The parse card is marked as exposed the first time a scroll finds it
                        // visible and not yet marked.
                        if (cvParseCard.getVisibility() == View.VISIBLE && isViewVisible(activity, cvParseCard, scrollY)
                                && !item.isParseExposure()) {
                            item.setParseExposure(true);
                        }
                        //已作答且评论未加载，或解析已展示时，首次滑动加载评论
                        if (((!TextUtils.isEmpty(item.getUser_answer().getUser_answer()) && item.getCommentsBeans() == null) || parsingLayout.getVisibility() == View.VISIBLE) && !mFirstFlag) {
                            bindCommentSection(true, view, item, position);
                            mFirstFlag = true;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Prepares the analysis video card of one page and makes that page the current video page by
     * overwriting itemView, currentQuestionId, videoPlayerView and videoMaskLayout. It starts the
     * asynchronous load, then wires the mask (play), the rating buttons, reload, the listen-count
     * link and the VIP link. The handlers read the parseVideoBean field when tapped, so they act
     * on whatever bean the latest load stored.
     */
    private void initParseVideo(View loadView, final YQQuestion item, final int position) {
        itemView = loadView;
        currentQuestionId = item.getId();

        LogUtils2.logError("initParsingVideoData");
        final YQAnalysisPlayerView playerView = loadView.findViewById(R.id.video_analysis_view);
        videoPlayerView = playerView;
        final RelativeLayout rlMask = loadView.findViewById(R.id.rl_video_analysis_mask);//遮罩
        final TextView tvVideoName = loadView.findViewById(R.id.tv_video_analysis_name);
        final ImageView ivPlayer = loadView.findViewById(R.id.iv_video_analysis_player);
        final TextView tvHelpMe = loadView.findViewById(R.id.tv_video_analysis_helps_me);//有帮助
        final TextView tvUnderstandMe = loadView.findViewById(R.id.tv_video_analysis_understand);//无帮助
        final TextView tvReloadVideo = loadView.findViewById(R.id.tv_reload);//重试
        // Placeholder until loadParseVideo's callback stores the loaded bean.
        parseVideoBean = new YQVideoGroupBean();

        videoMaskLayout = rlMask;
        loadParseVideo(item);
        final TextView tvListenCount = rlMask.findViewById(R.id.tv_listen_count);//试听次数
        final TextView tvOpeningVip = rlMask.findViewById(R.id.tv_opening_vip);//开通VIP
        // Tapping the mask reports a play (type 2) and starts the player; it is refused on rapid
        // taps and while offline.
        rlMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick()) {
                    activity.showToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    activity.showNoNetwork();
                    return;
                }

                reportVideoBatch(parseVideoBean.getId(), 2, currentQuestionId, item.getParseVideoVersion());
                setupVideoPlayer(playerView, parseVideoBean, loadView, item);
            }
        });
        tvHelpMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick()) {
                    activity.showToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    activity.showNoNetwork();
                    return;
                }
                if (parseVideoBean != null) {
                    // A listed value of 0 blocks rating with a taken-down toast; otherwise rating
                    // also needs the play record that onVideoStart saves.
                    if (parseVideoBean.getListed() == 0) {
                        activity.showToast(R.string.video_has_since_been_taken_down);
                    } else {
                        if (VideoEvaluationCache.getInstance().getPlay(item.getId(), parseVideoBean.getId()) == -1) {//未观看过
                            activity.showToast(R.string.please_watch_before_you_judge);
                            return;
                        }
                        updateVideoEvaluation(loadView, 1, item.getId(), parseVideoBean.getId());
                        reportVideoBatch(parseVideoBean.getId(), 4, currentQuestionId, item.getParseVideoVersion());
                    }
                }
            }
        });


        tvUnderstandMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick()) {
                    activity.showToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    activity.showNoNetwork();
                    return;
                }

                if (parseVideoBean != null) {
                    if (parseVideoBean.getListed() == 0) {
                        activity.showToast(R.string.video_has_since_been_taken_down);
                    } else {
                        if (VideoEvaluationCache.getInstance().getPlay(item.getId(), parseVideoBean.getId()) == -1) {//未观看过
                            activity.showToast(R.string.please_watch_before_you_judge);
                            return;
                        }
                        updateVideoEvaluation(loadView, 0, item.getId(), parseVideoBean.getId());
                        reportVideoBatch(parseVideoBean.getId(), 5, currentQuestionId, item.getParseVideoVersion());
                    }
                }
            }
        });

        tvReloadVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadParseVideo(item);
            }
        });

        // The listen-count link also starts playback, then restores any cached rating with ids 0,
        // 0, so nothing is written back.
        tvListenCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick()) {
                    activity.showToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    activity.showNoNetwork();
                    return;
                }
                reportVideoBatch(parseVideoBean.getId(), 2, currentQuestionId, item.getParseVideoVersion());
                setupVideoPlayer(playerView, parseVideoBean, loadView, item);
                int type = VideoEvaluationCache.getInstance().getEvaluationType(currentQuestionId, parseVideoBean.getId());
                updateVideoEvaluation(loadView, type, 0, 0);
            }
        });

        // Opens the fallback VIP's detail page with order source 17, using the new-task and
        // clear-top flags.
        tvOpeningVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//开通vip
                VipDetailBean vip = StudyDataManager.getInstance().getFallbackVip();
                ARouter.getInstance().build("/privilege/vip_detail")
                        .withInt("INTENT_VIP_ID", vip.getId())
                        .withInt("INTENT_VIP_FROM_ORDER", 17)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation();
            }
        });

    }

    /**
     * Opens the note editor for the question with request code 80; the note is null when the
     * add-note button was tapped.
     */
    private void openNoteEdit(int noteQuestionId, NotesBookListModel currentNote) {//笔记编辑
        ARouter.getInstance().build("/mine/note_book_edit")
                .withInt("questionId", noteQuestionId)
                .withParcelable("notesBean", currentNote)
                .navigation(activity, 80);
    }

    /**
     * Sets activity.isPendingNavigation before routing to the image viewer with the forward tag
     * and the image url as extras.
     */
    public void openForwardImage(String forward, String imageUrl) {
        activity.isPendingNavigation = true;
        ARouter.getInstance().build("/question/image")
                .withString("INTENT_FORWARD_TAG", forward)
                .withString("INTENT_IMAGE_URL", imageUrl)
                .navigation();
    }


    /**
     * True only when the active network has TYPE_MOBILE; no active network gives false.
     */
    public boolean isMobileNetwork(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Applies a gallery result to the subjective page at position. The item's photo list is
     * cleared and refilled in place, passed to the page's photo adapter, the save button is
     * enabled, and the draft is saved with the current text. While offline nothing changes.
     */
    public void onPhotoSelected(int position, List<LocalMedia> mSelectList) {
        if (NetworkUtils.isConnected()) {
            YQQuestion item = questions.get(position);
            // Page views are looked up by position modulo getRealCount(), as elsewhere in this
            // class.
            View loadView = pageViews.get(position % getRealCount());
            final RecyclerView recyclerView = loadView.findViewById(R.id.photo_recycler_view);
            final EditText editText = loadView.findViewById(R.id.edit_text);
            TextView saveScore = loadView.findViewById(R.id.tv_material_submit);

            item.getUser_answer().getSelectPhoto().clear();
            item.getUser_answer().getSelectPhoto().addAll(mSelectList);
            ((YQPhotoSelectAdapter) (recyclerView.getAdapter())).setMediaList(item.getUser_answer().getSelectPhoto());
            recyclerView.getAdapter().notifyDataSetChanged();
            saveScore.setEnabled(true);
            saveScore.setSelected(true);
            answerStore.saveAnswerMedia(item.getId(), 3, editText.getText().toString(), item.getUser_answer().getSelectPhoto());
        }
    }

    /**
     * Releases videoPlayerView, the player of the last video page bound, instead of only pausing
     * it.
     */
    public void pauseVideo() {
        if (videoPlayerView != null) {
            videoPlayerView.release();
        }
    }

    /**
     * Fills the three statistics rows: elapsed time, shown only for an answered question and as at
     * least 1 (a time of 0 displays 1); the correct rate from calcPercent; and the most-wrong
     * option text.
     */
    public void bindStatistics(View view, YQQuestion item) {
        TextView tvStatistical1Desc = view.findViewById(R.id.tv_statistical1_desc);//解题用时
        TextView tvStatistical2Desc = view.findViewById(R.id.tv_statistical2_desc);//正确率
        TextView tvStatistical3Desc = view.findViewById(R.id.tv_statistical3_desc);//易错项

        String time = activity.getString(R.string.assess_speed1,
                item.getUser_answer().getElapsedTime() < 1 ?
                        1 : ((item.getUser_answer().getElapsedTime()) + ""));

        if (!TextUtils.isEmpty(item.getUser_answer().getUser_answer())) {
            tvStatistical1Desc.setText(time);
        } else {
            tvStatistical1Desc.setText("无");
        }

        int average = calcPercent(item.getCorrectNumber(),
                item.getAnswerNumber());
        tvStatistical2Desc.setText(activity.getString(R.string.percent, average + ""));

        tvStatistical3Desc.setText(item.getMostWrong());
    }

    /**
     * Stores the unlock and display options, then redraws the audition mask of the page at
     * playMaxTime modulo getRealCount(). Example: with 4 real pages and playMaxTime 9, the page at
     * index 1 is redrawn. getRealCount() must be non-zero here.
     */
    public void setPlaybackOptions(boolean unlocked, String giftText, boolean showVipMark, int playMode, int playMaxTime) {
        this.unlocked = unlocked;
        this.giftText = giftText;
        this.showVipMark = showVipMark;
        this.playMode = playMode;
        int index = playMaxTime % getRealCount();
        if (pageViews.size() > index) {
            updateAuditionView(pageViews.get(playMaxTime % getRealCount())
                    .findViewById(R.id.rl_video_analysis_mask));
        }
    }


    //停止统计解析视频的播放
    public void stopVideoPlayback() {
        // Stops tracking only for a loaded video with a non-zero id; videoStopped then keeps
        // onPlayStateChanged from resuming tracking.
        if (activity != null && activity.dialogManager != null) {
            if (parseVideoBean != null && parseVideoBean.getId() != 0) {
                activity.dialogManager.stopTracking(parseVideoBean.getId());
                videoStopped = true;
            }
        }
    }

    /**
     * Unregisters the receiver that registerNetworkReceiver created and clears the flag, so a
     * later video load registers it again.
     */
    public void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            activity.unregisterReceiver(networkReceiver);
            networkReceiverRegistered = false;
        }
    }

    /**
     * Returns correct/all as a whole percentage, rounded half-up to two decimals before scaling.
     * Example: 2 of 3 gives 0.67 and so 67; 1 of 8 gives 0.125, rounded to 0.13, so 13. Zero
     * correct returns 0 without dividing, and a division error, such as all being 0, is caught and
     * also gives 0.
     */
    public int calcPercent(int correct, int all) {
        if (correct == 0) {
            return 0;
        }
        double average;
        try {
            average = new BigDecimal(Integer.toString(correct)).divide(new BigDecimal(Integer.toString(all)), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return (int) Math.round(average * 100.0);
    }

    /**
     * Adds the analysis video to a page. It records the question's parse-video id and position for
     * the audition checks, and it shows and initialises the video card only when the id is neither
     * 0 nor -1 and PREFERENCE_HAS_AGREE_GOV is enabled.
     */
    @Override
    public void bindPage(View loadView, int i) {
        YQQuestion item = questions.get(i);
        parseVideoId = item.getParseVideoId();
        currentPosition = i;
        CardView videoAnalysis = loadView.findViewById(R.id.video_analysis);//视频解析布局
        if (item.getParseVideoId() != 0 && item.getParseVideoId() != -1 && PreferenceStore.getInstance().isEnabled("PREFERENCE_HAS_AGREE_GOV")) {
            hasParseVideo = true;
            videoAnalysis.setVisibility(View.VISIBLE);
            initParseVideo(loadView, item, i);
        } else {
            videoAnalysis.setVisibility(View.GONE);
        }
    }

    /**
     * Removes every character in this class, ASCII and full-width punctuation alike, including the
     * hyphen, while letters, digits and spaces stay. Example: a-b，c becomes abc.
     */
    public String stripPunctuation(String original) {
        String strPattern = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&;*（）——+|{}【】‘；：”“’。，、？|-]";
        Pattern p = Pattern.compile(strPattern);
        original = p.matcher(original).replaceAll("");
        return original;
    }

    /**
     * Shows the per-blank result of a gap-fill question. For each blank it adds a box with the
     * user's text and a correct, wrong or empty style to yourAnswer, and an explanation line to
     * the statistics card, which is then added to explainYourAnswer. The key is a JSON array of
     * arrays, one array of accepted answers per blank, and the user answer is a JSON array of
     * strings.
     */
    public void bindGapFillExplain(YQQuestion item, LinearLayout yourAnswer, LinearLayout explainYourAnswer) {
        String[][] correctAnswers = YQGsonUtils.fromJson(item.getAnswer().getAnswer(), String[][].class);
        View itemView2 = LayoutInflater.from(activity).inflate(R.layout.gap_explain_your_answer_item, null);
        final LinearLayout rlAnswerDetail = itemView2.findViewById(R.id.rl_answer_detail);
        bindStatistics(itemView2, item);
        for (int i = 0; i < correctAnswers.length; i++) {

            String[] optionMarks = correctAnswers[i];
            List<String> expandList = Arrays.asList(correctAnswers[i]);
            StringBuilder correctAnswerOptions = new StringBuilder();
            // Accepted answers are joined with " 或 ". Example: cat and kitten give cat 或 kitten.
            for (int j = 0; j < optionMarks.length; j++) {
                if (optionMarks.length == 1 || j == 0) {
                    correctAnswerOptions.append(correctAnswers[i][j]);
                } else {
                    correctAnswerOptions.append(" 或 " + correctAnswers[i][j]);
                }
            }
            View inflate = LayoutInflater.from(activity).inflate(R.layout.gap_explain_filling_item, null);
            View inflate1 = LayoutInflater.from(activity).inflate(R.layout.gap_explain_filling_item1, null);
            TextView yourAnswerText = inflate.findViewById(R.id.your_answer);//你的答案
            RelativeLayout yAnswer = inflate.findViewById(R.id.your_answer_parent);
            ImageView yourAnswerImg = inflate.findViewById(R.id.answer_img);

            LinearLayout llAnswerDetail = inflate1.findViewById(R.id.ll_answer_detail);
            llAnswerDetail.setVisibility(View.GONE);
            TextView yourAnswerExplain = inflate1.findViewById(R.id.your_answer_explain);
            TextView tvIsCorrect = inflate1.findViewById(R.id.tv_isCorrect);
            int explainColor;
            String answerText;
            String[] userAnswers = YQGsonUtils.fromJson(item.getUser_answer().getUser_answer(), String[].class);
            // A blank counts as empty when there is no stored answer, when the array is empty, or
            // when this blank's entry is empty; empty blanks use the muted colour and the error
            // label.
            if (TextUtils.isEmpty(item.getUser_answer().getUser_answer()) || userAnswers.length <= 0 || TextUtils.isEmpty(userAnswers[i])) {//该空没有作答
                yAnswer.setBackground(ContextCompat.getDrawable(activity, gapEmptyBg.resourceId));
                yourAnswerImg.setImageDrawable(ContextCompat.getDrawable(activity, gapEmptyIcon.resourceId));
                answerText = activity.getString(R.string.gap_answer_item, i + 1, correctAnswerOptions, "空");
                explainColor = colorMuted.resourceId;
                tvIsCorrect.setText(R.string.error);
                tvIsCorrect.setTextColor(ContextCompat.getColor(activity, explainColor));
            } else {
                answerText = activity.getString(R.string.gap_answer_item, i + 1, correctAnswerOptions, userAnswers[i]);
                // The text colour, the correct/error label and the box style all use
                // containsAnswer, which ignores punctuation and surrounding spaces.
                if (containsAnswer(expandList, userAnswers[i]) == 1) {
                    explainColor = colorPositive.resourceId;
                } else {
                    explainColor = colorNegative.resourceId;
                }

                if (containsAnswer(expandList, userAnswers[i]) == 1) {
                    tvIsCorrect.setText(R.string.homework_correct);
                } else {
                    tvIsCorrect.setText(R.string.error);
                }

                tvIsCorrect.setTextColor(ContextCompat.getColor(activity, explainColor));
                yourAnswerText.setText(userAnswers[i]);


                if (containsAnswer(expandList, userAnswers[i]) == 1) {
                    yAnswer.setBackground(ContextCompat.getDrawable(activity, gapCorrectBg.resourceId));
                    yourAnswerImg.setImageDrawable(ContextCompat.getDrawable(activity, gapCorrectIcon.resourceId));
                } else {
                    yAnswer.setBackground(ContextCompat.getDrawable(activity, gapErrorBg.resourceId));
                    yourAnswerImg.setImageDrawable(ContextCompat.getDrawable(activity, gapErrorIcon.resourceId));
                }
            }


            // The colour spans use fixed offsets into the formatted gap_answer_item text. The key
            // starts 5 characters after the blank number, and the user's answer runs from 11
            // characters after the key's end to one character before the end of that text.
            // Changing that string's layout requires changing these numbers. Example: for blank 1
            // with the key cat, the key span covers 6 to 9.
            String bodyText = String.valueOf((i + 1));
            String mMaterial = answerText + "\n" +
                    "每空只允许填写一个词，多填默认为填写错误";
            SpannableString spannableString = new SpannableString(mMaterial);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, colorPositive.resourceId)), bodyText.length() + 5, bodyText.length() + 5 + correctAnswerOptions.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, explainColor)), bodyText.length() + 11 + correctAnswerOptions.length(), answerText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            yourAnswerExplain.setText(spannableString);
            rlAnswerDetail.addView(inflate1);
            yourAnswer.addView(inflate);
        }
        explainYourAnswer.addView(itemView2);
    }


    /**
     * Binds one question page. It first hides or resets the page's sections because page views are
     * reused, fills a missing note from NoteCache, prefixes relative note image paths, and binds
     * by render mode. The final part lays out the material area, restores answered or timed-out
     * state for the judge modes, sets backgrounds and attaches the drag helper. Any exception is
     * caught and printed, leaving the page partly bound.
     */
    @Override
    public void showPage(View loadView, int i) {
        // An out-of-range position, or having no questions, leaves the page untouched.
        if (questions == null || i < 0 || i >= questions.size()) {
            return;
        }
        UnderlineTextView rich_text = loadView.findViewById(R.id.question_trunk);
        final TextView commitButton = loadView.findViewById(R.id.btn_commit);
        commitButton.setEnabled(false);
        LinearLayout gap_fill = loadView.findViewById(R.id.gap_fill);
        gap_fill.removeAllViews();
        gap_fill.setVisibility(View.GONE);
        LinearLayout explainYourAnswer = loadView.findViewById(R.id.gap_explain_your_answer);
        YQSelectedAnswerView beforeSelected = loadView.findViewById(R.id.gap_answer_selected);
        // Tapping an option image sets activity.isPendingNavigation, the same flag set before
        // opening the image viewer.
        beforeSelected.getmAnswerAdapter().setImageClickListener(new YQAnswerSelectionAdapter.ImageClickListener() {
            @Override
            public void onImageClick() {
                activity.isPendingNavigation = true;
            }
        });
        beforeSelected.setShowCorrectAnswer(metadata.isSingleAndExplainJudge() || metadata.isSingleJudge());
        beforeSelected.setShowUserAnswerText(metadata.isSingleAndExplainJudge());

        ImageView slider = loadView.findViewById(R.id.slider);//滑动条
        loadView.findViewById(R.id.layout_content).setVisibility(View.VISIBLE);
        ScrollView material_parent = loadView.findViewById(R.id.sl_material_trunk);
        UnderlineTextView material_trunk = loadView.findViewById(R.id.question_material_trunk);
        RelativeLayout material_trunk2 = loadView.findViewById(R.id.material_trunk);
        RelativeLayout slider_parent = loadView.findViewById(R.id.gap_slider_parent);
        RelativeLayout question_parent = loadView.findViewById(R.id.gap_question);
        TextView btn_answer_submit_outside = loadView.findViewById(R.id.btn_answer_submit_outside);
        YQCustomLinkView linkView = loadView.findViewById(R.id.lv_link);

        LinearLayout line_explain_your_answer = loadView.findViewById(R.id.line_explain_your_answer);
        line_explain_your_answer.removeAllViews();
        line_explain_your_answer.setVisibility(View.GONE);
        btn_answer_submit_outside.setVisibility(View.GONE);
        question_parent.setVisibility(View.GONE);
        beforeSelected.setVisibility(View.GONE);
        btn_answer_submit_outside.setSelected(true);

        RelativeLayout btn_exam_subjective = loadView.findViewById(R.id.ll_exam_subjective);
        btn_exam_subjective.setVisibility(View.GONE);
        TextView score = loadView.findViewById(R.id.sub_your_answer);
        score.setVisibility(View.GONE);
        LinearLayout ll_exam_details = loadView.findViewById(R.id.ll_exam_details);
        RelativeLayout score_parent = loadView.findViewById(R.id.sub_parent);
        CardView standard_score = loadView.findViewById(R.id.standard_score);
        TextView tvExamLookAnalyze = loadView.findViewById(R.id.tv_exam_look_analyze);//查看解析
        TextView tvExamSaveScore = loadView.findViewById(R.id.tv_exam_save_score);
        TextView tv_answer_correct1 = loadView.findViewById(R.id.tv_answer_correct1);
        final TextView btnCorrect = loadView.findViewById(R.id.correct_btn);
        final TextView btnError = loadView.findViewById(R.id.error_btn);
        UnderlineTextView examination_more = loadView.findViewById(R.id.tv_exam_reference_answer);//参考答案
        TextView tvExamGrading = loadView.findViewById(R.id.tv_exam_grading);//答题要点
        FrameLayout grading_parent = loadView.findViewById(R.id.grading_parent);
        FrameLayout self_score = loadView.findViewById(R.id.self_score);//自测成绩
        RelativeLayout rl_material_submit = loadView.findViewById(R.id.rl_material_submit);
        RecyclerView photoRecyclerView = loadView.findViewById(R.id.photo_recycler_view);

        final TextView saveScore = loadView.findViewById(R.id.tv_material_submit);
        EditText editText = loadView.findViewById(R.id.edit_text);
        TextView mInputCount = loadView.findViewById(R.id.tv_input_count);
        TextView mSelfScore = loadView.findViewById(R.id.tv_exam_self_score);
        // Long answers are limited to 2000 characters, the same limit the input counter shows.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
        final TextView yourAnswer = loadView.findViewById(R.id.tv_your_answer);
        RecyclerView mTestRecyclerView = loadView.findViewById(R.id.your_answer_recycler_view);

        tvExamGrading.setVisibility(View.GONE);
        ll_exam_details.setVisibility(View.GONE);
        score_parent.setVisibility(View.GONE);
        self_score.setVisibility(View.GONE);
        standard_score.setVisibility(View.GONE);
        tvExamSaveScore.setVisibility(View.GONE);
        tvExamSaveScore.setVisibility(View.GONE);
        grading_parent.setVisibility(View.GONE);
        final LinearLayout explain_parent = loadView.findViewById(R.id.explain_parent);
        FrameLayout note_parent = loadView.findViewById(R.id.note_parent);
        FrameLayout data_parent = loadView.findViewById(R.id.data_parent);
        RelativeLayout dispute_view = loadView.findViewById(R.id.card_dispute);//有异议视图
        FrameLayout examination_parent = loadView.findViewById(R.id.examination_parent);
        RelativeLayout rlUnderstand = loadView.findViewById(R.id.rl_understand);
        explain_parent.setVisibility(View.GONE);
        note_parent.setVisibility(View.GONE);
        data_parent.setVisibility(View.GONE);
        dispute_view.setVisibility(View.GONE);
        examination_parent.setVisibility(View.GONE);
        rlUnderstand.setVisibility(View.GONE);
        linkView.setVisibility(View.GONE);

        tvExamLookAnalyze.setText(activity.getResources().getString(R.string.see_if_correct));
        try {
            final YQQuestion item = questions.get(i);
            // A note missing from the item is taken from NoteCache when the cache holds one with a
            // non-zero id, and the item keeps it for later binds.
            if (item.getQuestionNote() == null) {
                NotesBookListModel noteByQuestionId = NoteCache.getInstance().getNoteByQuestionId(item.getId());
                if (noteByQuestionId != null && noteByQuestionId.getId() != 0) {
                    item.setQuestionNote(noteByQuestionId);
                }
            }

            if (item.getQuestionNote() != null && item.getQuestionNote().getImageUrl() != null) {
                List<String> urlList = new ArrayList<>();
                for (String url : item.getQuestionNote().getImageUrl()) {
                    // Relative note image paths get the API host in front, and the list is
                    // replaced in place, so bindNoteView receives the prefixed urls.
                    if (!TextUtils.isEmpty(url) && !url.contains("http") && !url.contains("note_book_img_")) {
                        urlList.add(ApiHosts.getApiHost() + url);
                    } else {
                        urlList.add(url);
                    }
                }

                if (urlList.size() != 0) {
                    item.getQuestionNote().getImageUrl().clear();
                    item.getQuestionNote().getImageUrl().addAll(urlList);
                }
            }


            // Kept in an array so the submit listener can lower it. It starts at 1 on each bind
            // and can only drop to 0.
            final int[] replies = new int[]{1};

            // The TreeMap keeps blanks in number order, so the submitted JSON lists answers blank
            // by blank even when blank 2 was filled before blank 1.
            Map<Integer, String> answer = new TreeMap<>();
            List<String> correctAnswers = new ArrayList<>();
            if (item.getRenderMode() == 5) {//填空题

                commitButton.setVisibility(View.VISIBLE);
                btn_answer_submit_outside.setVisibility(View.GONE);
                beforeSelected.setVisibility(View.GONE);
                gap_fill.setVisibility(View.VISIBLE);
                question_parent.setVisibility(View.VISIBLE);
                explainYourAnswer.removeAllViews();
                // Gap-fill key: one array of accepted answers per blank. The stored user answer,
                // when present, is one string per blank.
                String[][] correctAnswerOptions = YQGsonUtils.fromJson(item.getAnswer().getAnswer(), String[][].class);
                String[] userAnswer = YQGsonUtils.fromJson(item.getUser_answer().getUser_answer(), String[].class);
                Map<Integer, Integer> isCrorectMap = new HashMap<>();
                if (userAnswer != null) {
                    for (int x = 0; x < userAnswer.length; x++) {
                        answer.put(x + 1, userAnswer[x]);
                    }
                }

                for (int d = 0; d < correctAnswerOptions.length; d++) {
                    // Blanks are numbered from 1 in answer and isCrorectMap, while the array index
                    // d is one lower.
                    final int j = d + 1;
                    final List<String> expandList = Arrays.asList(correctAnswerOptions[d]);
                    View gap_item = LayoutInflater.from(activity).inflate(R.layout.gap_filling_edit_item, null);
                    final EditText gapEditText = gap_item.findViewById(R.id.edit_your_answer);
                    // A single blank gets a plain hint, and several blanks get hints with their
                    // number.
                    if (correctAnswerOptions.length <= 1) {
                        gapEditText.setHint(activity.getString(R.string.gap_write_answer));
                    } else {
                        gapEditText.setHint(activity.getString(R.string.gap_write_answer_index, j));
                    }
                    // setText runs before the watcher is attached, so it does not trigger it; the
                    // prefilled blank is graded here instead.
                    if (userAnswer != null && d < userAnswer.length && !TextUtils.isEmpty(userAnswer[d])) {
                        gapEditText.setText(userAnswer[d]);
                        isCrorectMap.put(j, containsAnswer(expandList, userAnswer[d]));
                    }

                    gapEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Example with 3 blanks: once blanks 1 and 2 are filled the map holds
                            // 2 entries, not 3, so the button stays disabled; clearing any blank
                            // disables it again.
                            answer.put(j, gapEditText.getText().toString());
                            int status = containsAnswer(expandList, gapEditText.getText().toString());
                            isCrorectMap.put(j, status);
                            boolean finishAnswer = true;
                            for (Map.Entry<Integer, String> entry : answer.entrySet()) {
                                if (TextUtils.isEmpty(entry.getValue())) {
                                    finishAnswer = false;
                                } else {
                                    if (answer.size() != correctAnswerOptions.length) {
                                        finishAnswer = false;
                                    }
                                }
                            }
                            commitButton.setEnabled(finishAnswer);//所有空都填写后才能提交
                        }
                    });
                    gap_fill.addView(gap_item);
                }
                correctAnswers.clear();
                explain_parent.setVisibility(View.GONE);
                explainYourAnswer.removeAllViews();
                // The button is disabled until the watcher sees every blank filled, even when
                // prefilled answers exist.
                commitButton.setEnabled(false);
                commitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Prefilled and edited blanks both have an entry in isCrorectMap. Any
                        // wrong entry, or an empty map, means wrong.
                        if (isCrorectMap.size() == 0) {
                            replies[0] = 0;
                        }
                        for (Map.Entry<Integer, Integer> entry : isCrorectMap.entrySet()) {
                            if (entry.getValue() == 0) {
                                replies[0] = 0;
                                break;
                            }
                        }

                        // Collects the user's blank texts in blank order for the JSON payload.
                        for (Map.Entry<Integer, String> entry : answer.entrySet()) {
                            correctAnswers.add(entry.getValue());
                        }
                        activity.timedOut = true;
                        activity.submitChoiceAnswer(YQGsonUtils.toJson(correctAnswers), replies[0], true);
                        commitButton.setVisibility(View.GONE);
                        if (metadata.isSingleAndExplainJudge()) {
                            explain_parent.setVisibility(View.VISIBLE);
                            showCommentSection(loadView, item, i);
                        }

                        if (metadata.isSingleAndExplainJudge() || metadata.isSingleJudge()) {
                            gap_fill.removeAllViews();
                            bindGapFillExplain(item, gap_fill, explainYourAnswer);
                        }
                    }
                });
            } else if (item.getRenderMode() == 1) {//单选
                // Single choice hides the outside submit button, while multiple choice below shows
                // it, and bindSelectedAnswer wires it to submitAnswer.
                btn_answer_submit_outside.setVisibility(View.GONE);
                bindSelectedAnswer(beforeSelected, question_parent, item, btn_answer_submit_outside, explain_parent, replies[0], i);
            } else if (item.getRenderMode() == 2) {//多选
                btn_answer_submit_outside.setVisibility(View.VISIBLE);
                bindSelectedAnswer(beforeSelected, question_parent, item, btn_answer_submit_outside, explain_parent, replies[0], i);
            } else if (item.getRenderMode() == 4) {//连线题
                // Link questions use YQCustomLinkView with the outside submit button; the
                // answer-list container is shown empty and is filled after a submit in a judge
                // mode.
                question_parent.setVisibility(View.GONE);
                line_explain_your_answer.setVisibility(View.VISIBLE);
                linkView.setVisibility(View.VISIBLE);
                linkView.bindQuestion(item, false);
                bindSubmitClick(item, linkView, btn_answer_submit_outside, explain_parent, line_explain_your_answer, i);
            } else if (item.getRenderMode() == 3) {//主观题

                // A subjective page has a read-only grid of submitted photos, an editable photo
                // grid, a text box and self-grading buttons. Saving submits homework_correct with
                // flag 1, and the correct and error buttons submit a self-grade.
                btn_exam_subjective.setVisibility(View.VISIBLE);
                tvExamLookAnalyze.setVisibility(View.VISIBLE);

                YQPhotoSelectAdapter mAdapter = new YQPhotoSelectAdapter(activity, null);
                mAdapter.setDeletable(false);
                mAdapter.setMediaList(item.getUser_answer().getSelectPhoto());
                mTestRecyclerView.setLayoutManager(new GridLayoutManager(activity, SPAN_COUNT));
                mTestRecyclerView.setAdapter(mAdapter);
                mTestRecyclerView.setVisibility(item.getUser_answer().getSelectPhoto().isEmpty() ? View.GONE : View.VISIBLE);

                mAdapter.setPhotoClickListener(new YQPhotoSelectAdapter.OnPhotoClickListener() {
                    @Override
                    public void onPhotoClick(int position, View view) {
                        if (item.getUser_answer().getSelectPhoto().size() > position) {
                            LocalMedia localMedia = item.getUser_answer().getSelectPhoto().get(position);
                            // Submitted photo urls are the API host followed by the compressed
                            // path.
                            String url = ApiHosts.getApiHost() + localMedia.getCompressPath();
                            ARouter.getInstance().build("/question/image")
                                    .withString("INTENT_FORWARD_TAG", "YQCardDetailActivity")
                                    .withString("INTENT_IMAGE_URL", url)
                                    .navigation();
                        }
                    }
                });

                yourAnswer.setText(item.getUser_answer().getLongAnswer());

                saveScore.setVisibility(View.VISIBLE);
                // With neither text nor photos the save button is disabled and the
                // look-at-analysis link hidden.
                if (TextUtils.isEmpty(item.getUser_answer().getLongAnswer()) && item.getUser_answer().getSelectPhoto().isEmpty()) {
                    tvExamLookAnalyze.setVisibility(View.GONE);
                    saveScore.setEnabled(false);
                    saveScore.setSelected(false);
                } else {
                    tvExamLookAnalyze.setVisibility(View.VISIBLE);
                    saveScore.setEnabled(true);
                    saveScore.setSelected(true);
                }
                if (TextUtils.isEmpty(item.getUser_answer().getUser_answer())) {
                    mSelfScore.setText(self_score + "分");
                    rl_material_submit.setVisibility(View.VISIBLE);
                } else {
                    mSelfScore.setText(item.getUser_answer().getUser_answer() + "分");
                    ll_exam_details.setVisibility(View.VISIBLE);
                    rl_material_submit.setVisibility(View.GONE);
                }

                // The reference answer is rendered with the question's render mode and no prefix.
                if (item.getAnswer() != null) {
                    renderHtmlContent(item.getAnswer().getAnswer(), examination_more, item.getRenderMode(), "");
                }

                if (!TextUtils.isEmpty(item.getUser_answer().getUser_answer())) {
                    score.setVisibility(View.VISIBLE);
                    ll_exam_details.setVisibility(View.VISIBLE);
                    // A stored correctness of 2 is shown as the correct self-grade, and any other
                    // value as wrong.
                    boolean isCorrect = item.getCorrect() == 2;
                    updateAnswerState(isCorrect, btnCorrect, btnError, explain_parent, item, score, score_parent, ll_exam_details, standard_score, i);
                } else {
                    applyAnswerButtonStyle(btnCorrect, btnError);
                }

                // Only the focused page loads the stored long answer into the text box, and the
                // counter shows its length out of 2000.
                if (i == focusedPosition) {
                    if (TextUtils.isEmpty(item.getUser_answer().getLongAnswer())) {
                        editText.setText("");
                        mInputCount.setText(activity.getString(R.string.mission_info_level, "0", 2000));
                    } else {
                        editText.setText(item.getUser_answer().getLongAnswer());
                        mInputCount.setText(activity.getString(R.string.mission_info_level, String.valueOf(item.getUser_answer().getLongAnswer().length()), 2000));
                    }
                }

                if (TextUtils.isEmpty(item.getUser_answer().getUser_answer())) {
                    photoRecyclerView.setVisibility(View.VISIBLE);
                    tvExamLookAnalyze.setVisibility(View.GONE);
                } else {
                    photoRecyclerView.setVisibility(View.GONE);
                    tvExamLookAnalyze.setVisibility(View.GONE);
                    ll_exam_details.setVisibility(View.VISIBLE);
                    standard_score.setVisibility(View.VISIBLE);
                    rl_material_submit.setVisibility(View.GONE);
                }

                //未作答，或非单选/亮框模式时允许自评
                if (TextUtils.isEmpty(item.getUser_answer().getUser_answer())
                        || (!metadata.isSingleAndExplainJudge() && !metadata.isSingleJudge())) {
                    // The self-grading listeners are attached when the question is unanswered, or
                    // at any time when neither judge mode is on.
                    tvExamLookAnalyze.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tvExamLookAnalyze.setVisibility(View.GONE);
                            ll_exam_details.setVisibility(View.VISIBLE);
                            standard_score.setVisibility(View.VISIBLE);
                            rl_material_submit.setVisibility(View.GONE);
                        }
                    });
                    btnCorrect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.timedOut = true;
                            activity.submitChoiceAnswer(activity.getString(R.string.homework_correct), 1, true);
                            updateAnswerState(true, btnCorrect, btnError, explain_parent, item, score, score_parent, ll_exam_details, standard_score, i);
                        }
                    });
                    btnError.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.timedOut = true;
                            activity.submitChoiceAnswer(activity.getString(R.string.error), 0, true);
                            updateAnswerState(false, btnCorrect, btnError, explain_parent, item, score, score_parent, ll_exam_details, standard_score, i);

                        }
                    });
                }

                final TextWatcher longAnswerWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Save stays enabled while either text or photos exist.
                        if (item.getUser_answer().getSelectPhoto().isEmpty() && TextUtils.isEmpty(editText.getText()
                                .toString())) {
                            saveScore.setEnabled(false);
                            saveScore.setSelected(false);
                        } else {
                            saveScore.setEnabled(true);
                            saveScore.setSelected(true);
                        }

                        // An empty box reached without deleting anything, as after setText(""),
                        // skips the counter and the draft write.
                        if (before == 0 && TextUtils.isEmpty(editText.getText()
                                .toString())) {
                            return;
                        }
                        mInputCount.setText(activity.getString(R.string.mission_info_level, String.valueOf(editText.getText()
                                .toString()
                                .length()), 2000));
                        // Only the focused page writes the draft, so text set while binding another
                        // page is not saved under this id.
                        if (i == focusedPosition) {
                            item.getUser_answer().setLongAnswer(editText.getText()
                                    .toString());
                            answerStore.saveAnswerMedia(item.getId(), 3, editText.getText()
                                    .toString(), item.getUser_answer().getSelectPhoto());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                // The previous watcher is kept in the view's tag and removed first, so a reused
                // page view does not keep writing to an earlier question's item.
                Object oldWatcher = editText.getTag(R.id.edit_text);
                if (oldWatcher instanceof TextWatcher) {
                    editText.removeTextChangedListener((TextWatcher) oldWatcher);
                }
                editText.addTextChangedListener(longAnswerWatcher);
                editText.setTag(R.id.edit_text, longAnswerWatcher);

                // canScrollVertically returns false, so the editable grid does not scroll
                // vertically by itself.
                YQFullyGridLayoutManager layoutManager = new YQFullyGridLayoutManager(
                        activity, SPAN_COUNT, GridLayoutManager.VERTICAL, false) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                photoRecyclerView.setLayoutManager(layoutManager);

                YQPhotoSelectAdapter photoAdapter = new YQPhotoSelectAdapter(activity, new YQPhotoSelectAdapter.OnAddClickListener() {

                    @Override
                    public void onAddClick() {
                        activity.isPendingNavigation = true;
                        // Opens the gallery for 1 to 9 images in 3 columns, without camera or
                        // crop, compressed, with the current photos preselected; the result comes
                        // back with request code 188.
                        PictureSelector.create(activity)
                                .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                                .maxSelectNum(9)
                                .imageSpanCount(3)
                                .isCamera(false)
                                .minSelectNum(1)
                                .selectionMode(2)
                                .enableCrop(false)
                                .compress(true)
                                .previewImage(true)
                                .isOpenStyleCheckNumMode(true)
                                .freeStyleCropEnabled(true)
                                .selectionMedia(item.getUser_answer().getSelectPhoto())
                                .forResult(188);
                    }
                });

                // Saving locks the answer. The text is stored on the item and shown read-only, the
                // box is disabled and the editable grid hidden, the details and score card appear,
                // and the answer is submitted as homework_correct with flag 1.
                saveScore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.getUser_answer().setLongAnswer(editText.getText()
                                .toString());//作答的内容
                        if (item.getUser_answer().getSelectPhoto().isEmpty()) {
                            photoRecyclerView.setVisibility(View.GONE);
                        } else {
                            photoRecyclerView.setVisibility(View.VISIBLE);
                            photoAdapter.setDeletable(false);
                            photoAdapter.notifyDataSetChanged();
                        }
                        yourAnswer.setText(item.getUser_answer().getLongAnswer());
                        mAdapter.setMediaList(item.getUser_answer().getSelectPhoto());
                        mAdapter.notifyDataSetChanged();
                        if (item.getUser_answer().getSelectPhoto().isEmpty()) {
                            mTestRecyclerView.setVisibility(View.GONE);
                        } else {
                            mTestRecyclerView.setVisibility(View.VISIBLE);
                        }
                        saveScore.setVisibility(View.GONE);
                        editText.setEnabled(false);
                        photoRecyclerView.setVisibility(View.GONE);
                        tvExamLookAnalyze.setVisibility(View.GONE);
                        ll_exam_details.setVisibility(View.VISIBLE);
                        standard_score.setVisibility(View.VISIBLE);
                        rl_material_submit.setVisibility(View.GONE);
                        activity.timedOut = true;
                        activity.submitChoiceAnswer(activity.getString(R.string.homework_correct), 1, true);
                        updateAnswerState(true, btnCorrect, btnError, explain_parent, item, score, score_parent, ll_exam_details, standard_score, i);
                    }
                });
                editText.setEnabled(true);

                YQPhotoSelectAdapter.OnDeleteListener deleteListener = new YQPhotoSelectAdapter.OnDeleteListener() {
                    @Override
                    public void onDelete(int position, LocalMedia localMedia) {
                        // The check runs 100 ms after the delete callback, on a Handler for the
                        // calling thread's looper, then saves the draft with a submit state of 1
                        // or 0 taken from isAnswerSubmit.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (item.getUser_answer().getSelectPhoto().isEmpty() && TextUtils.isEmpty(editText.getText()
                                        .toString())) {
                                    saveScore.setEnabled(false);
                                    saveScore.setSelected(false);
                                } else {
                                    saveScore.setEnabled(true);
                                    saveScore.setSelected(true);
                                }
                                answerStore.saveAnswerWithSubmit(item.getId(), 3, editText.getText()
                                        .toString(), item.isAnswerSubmit() ? 1 : 0, item.getUser_answer().getSelectPhoto());
                            }
                        }, 100);

                    }
                };

                photoAdapter.setDeleteListener(deleteListener);

                photoAdapter.setPhotoClickListener(new YQPhotoSelectAdapter.OnPhotoClickListener() {
                    @Override
                    public void onPhotoClick(int position, View view) {
                        if (item.getUser_answer().getSelectPhoto().size() > position) {
                            LocalMedia localMedia = item.getUser_answer().getSelectPhoto().get(position);
                            String url = ApiHosts.getApiHost() + localMedia.getCompressPath();
                            ARouter.getInstance().build("/question/image")
                                    .withString("INTENT_FORWARD_TAG", "YQCardDetailActivity")
                                    .withString("INTENT_IMAGE_URL", url)
                                    .navigation();
                        }
                    }
                });

                photoAdapter.setMediaList(item.getUser_answer().getSelectPhoto());
                photoRecyclerView.setAdapter(photoAdapter);
                bindQuestionDetail(loadView, item, i);
                // When the material differs from the trunk, the trunk is rendered on its own;
                // otherwise the trunk becomes the material with id 1, so the material layout below
                // shows it in the material pane and the trunk view stays hidden.
                if (!TextUtils.isEmpty(item.getMaterial()) && !item.getQuestionTrunk().equals(item.getMaterial())) {
                    rich_text.setVisibility(View.VISIBLE);
                    renderHtmlContent(item.getQuestionTrunk(), rich_text, item.getRenderMode(), item.getType());
                } else {
                    item.setMaterialId(1);
                    item.setMaterial(item.getQuestionTrunk());
                    rich_text.setVisibility(View.GONE);
                }
            } else {
                linkView.setVisibility(View.GONE);
                beforeSelected.setVisibility(View.GONE);
                question_parent.setVisibility(View.GONE);
            }

            // Non-subjective questions get the explanation and the trunk here; subjective ones
            // were bound inside their own branch.
            if (item.getRenderMode() != 3) {
                bindQuestionDetail(loadView, item, i);
                renderHtmlContent(item.getQuestionTrunk(), rich_text, item.getRenderMode(), item.getType());
            }

            final RelativeLayout.LayoutParams fullParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final RelativeLayout.LayoutParams matchParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A non-zero material id splits the page into a material pane above the slider and the
            // question below it; only gap fill keeps question_parent visible in this layout.
            if (item.getMaterialId() != 0) {
                if (item.getRenderMode() == 5) {
                    question_parent.setVisibility(View.VISIBLE);
                } else {
                    question_parent.setVisibility(View.GONE);
                }

                slider.setVisibility(View.VISIBLE);
                material_trunk.setVisibility(View.VISIBLE);
                renderHtmlContent(item.getMaterial(), material_trunk, 999, item.getType());

                //同一材料的题目沿用上一次拖动后的布局
                if (activity.pendingTarget != item.getMaterialId()) {
                    activity.pendingTarget = item.getMaterialId();
                    // Default split: the material pane height comes from
                    // LayoutSizes.materialHeight, the question part starts right below it, and the
                    // slider is centred at sliderTopMargin. The params are stored on the activity
                    // for the next question with the same material.
                    matchParams.height = LayoutSizes.materialHeight;
                    centerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    centerParams.topMargin = LayoutSizes.sliderTopMargin;
                    fullParams.topMargin = matchParams.height;
                    activity.centerParams[0] = centerParams;
                    activity.fullParams[0] = fullParams;
                    activity.matchParams[0] = matchParams;
                    slider_parent.setLayoutParams(fullParams);
                    slider.setLayoutParams(centerParams);
                    material_trunk2.setLayoutParams(matchParams);
                } else {
                    if (activity.centerParams[0] != null) {
                        slider.setLayoutParams(activity.centerParams[0]);
                        slider_parent.setLayoutParams(activity.fullParams[0]);
                        material_trunk2.setLayoutParams(activity.matchParams[0]);
                    }
                }

            } else {//无材料
                material_trunk.setVisibility(View.GONE);
                rich_text.setVisibility(View.VISIBLE);
                slider.setVisibility(View.GONE);
                // Without material the question area takes the full-width params with no top
                // margin.
                slider_parent.setLayoutParams(fullParams);
            }


            // Restores the state of answered or timed-out questions; in explain mode the
            // explanation and comments open whatever the render mode.
            if (item.getUser_answer().isTimeout() || !TextUtils.isEmpty(item.getUser_answer().getUser_answer())) {
                if (metadata.isSingleAndExplainJudge()) {
                    explain_parent.setVisibility(View.VISIBLE);
                    showCommentSection(loadView, item, i);
                }

                if (item.getRenderMode() == 1 || item.getRenderMode() == 2) {

                    // The judge modes show the correct options and the result; a timed-out
                    // question passes an empty answer and false.
                    if (metadata.isSingleAndExplainJudge() || metadata.isSingleJudge()) {
                        btn_answer_submit_outside.setVisibility(View.GONE);
                        beforeSelected.showCorrectSelections();
                        beforeSelected.showAnswerResult(!TextUtils.isEmpty(item.getUser_answer().getUser_answer()) ? item.getUser_answer().getUser_answer() : "", !TextUtils.isEmpty(item.getUser_answer().getUser_answer()));
                    } else {
                        // Outside the judge modes an answered question re-marks the user's options
                        // and stays editable. A timed-out one is locked, and the user-answer
                        // display is switched on around showAnswerResult and resetSelectionStatus,
                        // then off again.
                        beforeSelected.setItemNotClickable(item.getUser_answer().isTimeout());
                        if (!item.getUser_answer().isTimeout()) {
                            beforeSelected.markSelectionsFromAnswer(item.getUser_answer().getUser_answer());
                        } else {
                            beforeSelected.setShowUserAnswer(true);
                            beforeSelected.showAnswerResult(item.getUser_answer().getUser_answer(), true);
                            beforeSelected.resetSelectionStatus();
                            beforeSelected.setShowUserAnswer(false);
                        }
                    }

                } else if (item.getRenderMode() == 4) {
                    gap_fill.removeAllViews();
                    gap_fill.setVisibility(View.VISIBLE);
                    // Outside the judge modes the link view restores the user's lines through
                    // bindQuestionState; the judge modes bind the finished state and add the
                    // correct-answer list.
                    if (!metadata.isSingleAndExplainJudge() && !metadata.isSingleJudge()) {
                        linkView.bindQuestionState(item, false, true);
                    } else {
                        linkView.bindQuestion(item, true);
                    }

                    btn_answer_submit_outside.setVisibility(View.GONE);
                    if (metadata.isSingleAndExplainJudge() || metadata.isSingleJudge()) {
                        addExplainAnswerItem(item, line_explain_your_answer);
                    }

                } else if (item.getRenderMode() == 5) {
                    if (metadata.isSingleAndExplainJudge() || metadata.isSingleJudge()) {
                        gap_fill.removeAllViews();
                        commitButton.setVisibility(View.GONE);
                        bindGapFillExplain(item, gap_fill, explainYourAnswer);
                    }

                } else if (item.getRenderMode() == 3 && metadata.isSingleAndExplainJudge()) {
                    // In explain mode a subjective question shows the standard answer and a
                    // coloured verdict, which depends on whether the stored answer contains
                    // homework_correct.
                    tvExamLookAnalyze.setVisibility(View.GONE);
                    score_parent.setVisibility(View.GONE);
                    ll_exam_details.setVisibility(View.VISIBLE);
                    standard_score.setVisibility(View.VISIBLE);
                    score.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(item.getUser_answer().getUser_answer())) {
                        if (item.getUser_answer().getUser_answer().contains(activity.getString(R.string.homework_correct))) {
                            tv_answer_correct1.setText(StringUtils.getInstance().setColorSpan(activity, activity.getString(R.string.your_answer_collect), colorPositive.resourceId, 4, 6));
                        } else {
                            tv_answer_correct1.setText(StringUtils.getInstance().setColorSpan(activity, activity.getString(R.string.your_answer_error), colorNegative.resourceId, 4, 6));
                        }
                    } else {
                        score.setText("您未作答");
                    }
                }
            }

            // Material pages use color_ffffff_121212 for the slider area and the bottom bar; other
            // pages keep color_f5f5f5_121212.
            TypedValue bgUri = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.color_f5f5f5_121212, bgUri, true);
            if (item.getMaterialId() != 0) {
                activity.getTheme().resolveAttribute(R.attr.color_ffffff_121212, bgUri, true);
            }

            slider_parent.setBackgroundResource(bgUri.resourceId);
            loadView.findViewById(R.id.bottom).setBackgroundResource(bgUri.resourceId);

            initScrollHelper(slider, slider_parent, material_trunk2, material_trunk, material_parent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells whether the explanation container is visible on the page at reply modulo
     * getRealCount(); with no page views, or no view at that index, it returns false.
     */
    public boolean isExplainShown(int reply) {
        if (pageViews == null) {
            return false;
        }
        View loadView = pageViews.get(reply % getRealCount());
        if (loadView == null) {
            return false;
        }
        LinearLayout parsingLayout = loadView.findViewById(R.id.explain_parent);
        return parsingLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Records the page the pager moved to; showPage uses it to decide which subjective page owns
     * the text draft.
     */
    @Override
    public void refreshPage(int currentItem) {
        focusedPosition = currentItem;
    }

    /**
     * Pauses the current player only while it is playing.
     */
    public void pauseLastPlayer() {
        if (videoPlayerView != null && videoPlayerView.isPlaying()) {
            LogUtils2.logError("handleLastPlayer");
            videoPlayerView.pause();
        }
    }

    /**
     * Forwards full-screen changes to the current player; the second flag is passed through
     * unchanged.
     */
    public void updateVideoPlayback(boolean isFullScreen, boolean isFullscreen2) {
        if (isFullScreen) {
            if (videoPlayerView != null) {
                videoPlayerView.enterFullScreen(isFullscreen2);
            }
        } else {
            if (videoPlayerView != null) {
                videoPlayerView.exitFullScreen(isFullscreen2);
            }
        }
    }

    /**
     * A playing player is paused, has autoStarted cleared, is released and is bound to the same
     * video again without starting. The mask is then shown with the current audition state,
     * whether or not a video was playing.
     */
    public void resumeVideo() {
        if (videoPlayerView != null && videoPlayerView.isPlaying()) {
            LogUtils2.logError("handleLastPlayer");
            videoPlayerView.pause();
            videoPlayerView.autoStarted = false;
            videoPlayerView.release();
            if (parseVideoBean != null) {
                videoPlayerView.setVideoGroup(parseVideoBean, currentQuestionId);
            }
        }

        if (videoMaskLayout != null) {
            videoMaskLayout.setVisibility(View.VISIBLE);
            updateAuditionView(videoMaskLayout);
        }
    }

    /**
     * Rebuilds a released player with a new controller, the same listener and the same video,
     * without starting playback; the controller's replay request stops tracking.
     */
    public void resetPlayer(YQAnalysisPlayerView playerView, final YQVideoGroupBean videoGroupBean, View loadView, final YQQuestion question) {
        if (playerView != null) {
            playerView.pause();
            LogUtils2.logError("handleLastPlayer+++");
            playerView.release();
            YQAnalysisPlayerController controller = new YQAnalysisPlayerController(activity);
            controller.setActivity(activity);
            controller.setControllerInterface(new YQAnalysisPlayerController.PlayerControllerCallback() {
                @Override
                public void onReplayRequested() {
                    stopVideoPlayback();
                }

                @Override
                public void onPlayerAction(int questionId, int videoId, int type) {
                    if (type == 4) {
                        updateVideoEvaluation(loadView, 1, questionId, videoId);
                    } else if (type == 5) {
                        updateVideoEvaluation(loadView, 0, questionId, videoId);
                    }
                    reportVideoBatch(videoGroupBean.getId(), type, questionId, question.getParseVideoVersion());
                }
            });
            bindVideoListener(playerView, videoGroupBean, loadView, question);
            playerView.setVideoGroup(videoGroupBean, currentQuestionId);
            playerView.setController(controller);
            playerView.toggleController();

        }
    }


    //更新解析视频遮罩的试听状态
    public void updateAuditionView(View view) {
        // Redraws the audition state on a mask view; it returns early without an activity, a view
        // or a parse video bean. An unlocked video gets a clickable mask, no audition row, its
        // cached rating restored and, when enabled, the VIP badge. A locked one gets a
        // non-clickable mask and one of three messages: trials used up, this video already
        // auditioned, or the number of trials left.
        if (activity == null || view == null || parseVideoBean == null) {
            return;
        }

        VipDetailBean vip = StudyDataManager.getInstance().getFallbackVip();
        final LinearLayout llAudition = view.findViewById(R.id.ll_audition);
        final TextView tvVipExclusiveView = view.findViewById(R.id.iv_vip_exclusive_view);

        tvVipExclusiveView.setText(vip.getName() + "专享");
        tvVipExclusiveView.setVisibility(View.GONE);
        if (unlocked) {
            int type = VideoEvaluationCache.getInstance().getEvaluationType(currentQuestionId, parseVideoBean.getId());
            updateVideoEvaluation(itemView, type, 0, 0);
            view.setClickable(true);
            llAudition.setVisibility(View.GONE);
            if (showVipMark && playMode == 2) {
                tvVipExclusiveView.setVisibility(View.VISIBLE);
            }
            return;
        }

        view.setClickable(false);
        llAudition.setVisibility(View.VISIBLE);
        final TextView tvAuditionContent = view.findViewById(R.id.tv_audition_content);
        final TextView tvVipName = view.findViewById(R.id.tv_vip_name);
        String vipName = vip.getName();
        tvVipName.setText(activity.getString(R.string.analytical_video_is_exclusive_to_vip, vipName));
        final TextView tvListenCount = view.findViewById(R.id.tv_listen_count);
        final TextView tvAuditionGiving = view.findViewById(R.id.tv_audition_giving);

        // The rating views come from itemView, the latest video page, not from the view passed in.
        final RelativeLayout rlEvaluationFinish = itemView.findViewById(R.id.rl_video_analysis_evaluation_finish);
        final RelativeLayout rlEvaluation = itemView.findViewById(R.id.rl_evaluation);

        tvAuditionGiving.setVisibility(View.GONE);
        tvListenCount.setVisibility(View.GONE);
        rlEvaluationFinish.setVisibility(View.GONE);
        rlEvaluation.setVisibility(View.GONE);

        // Trials are capped at 3. auditionUsed from the constructor is checked first, then the
        // cache count. Example: with 1 cached audition and this video not yet auditioned, the
        // listen-count text shows 3 - 1 = 2.
        if (auditionUsed >= 3) {
            tvAuditionContent.setText(activity.getString(R.string.number_of_auditions, 3, vipName));
            tvAuditionContent.setCompoundDrawables(null, null, null, null);

            if (!TextUtils.isEmpty(giftText)) {
                tvAuditionGiving.setText(giftText);
                tvAuditionGiving.setVisibility(View.VISIBLE);
            } else {
                tvAuditionGiving.setVisibility(View.GONE);
            }
        } else {
            int tmpUsed = VideoAuditionCache.getInstance().getVariable();//已试听个数
            // This check comes before the cache count, so a video already auditioned keeps the
            // listen link with the has_been_listening text even after the limit is reached.
            if (VideoAuditionCache.getInstance().containsVideo(courseId, parseVideoId, currentPosition)) {
                tvAuditionContent.setText(activity.getString(R.string.vip_enjoy_rights_and_interests, vipName,
                        StringUtils.getInstance().getExamTypeCode(vipName)));
                tvAuditionContent.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.ic_prompt_bar_vip_long_opened), null, null, null);
                tvAuditionContent.setCompoundDrawablePadding(AppConfig.getInstance().dpToPx(5f));
                tvListenCount.setVisibility(View.VISIBLE);
                tvListenCount.setText(activity.getString(R.string.has_been_listening));
                tvAuditionGiving.setVisibility(View.GONE);
            } else if (tmpUsed >= 3) {
                tvAuditionContent.setText(activity.getString(R.string.number_of_auditions,
                        3, vipName));
                tvAuditionContent.setCompoundDrawables(null, null, null, null);
                if (!TextUtils.isEmpty(giftText)) {
                    tvAuditionGiving.setText(giftText);
                    tvAuditionGiving.setVisibility(View.VISIBLE);
                } else {
                    tvAuditionGiving.setVisibility(View.GONE);
                }
            } else {
                tvAuditionContent.setText(activity.getString(R.string.vip_enjoy_rights_and_interests, vipName, StringUtils.getInstance().getExamTypeCode(vipName)));
                tvAuditionContent.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.ic_prompt_bar_vip_long_opened), null, null, null);
                tvAuditionContent.setCompoundDrawablePadding(AppConfig.getInstance().dpToPx(5f));
                tvListenCount.setVisibility(View.VISIBLE);
                tvListenCount.setText(activity.getString(R.string.listen_count, 3 - tmpUsed));
            }
        }
    }

    /**
     * Does nothing for this adapter; page changes arrive through refreshPage and showPage.
     */
    @Override
    public void updatePage(View loadView, int position, int page) {
    }
}
