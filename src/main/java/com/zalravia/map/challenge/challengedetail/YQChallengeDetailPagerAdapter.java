/*
 * Fills the pooled pages of a question-detail pager. Each page shows a question stem with optional
 * shared material, an answer area chosen by render mode (fill-in, single choice, multiple choice
 * or line matching), and, after submission or timeout, an explanation with statistics, sources, a
 * note, comments and an optional explanation video. onPageShown resets and rebuilds a page's
 * views, and onPageBind sets up the video part. The video state lives in single-instance fields
 * (parsingView, analysisPlayerView, currentVideo, videoMaskLayout and the question ids), so the
 * last page bound owns the player, the audition mask and the network receiver. Answers go to the
 * activity through ChallengeDetailHelper.submitFillAnswer, while video events go to
 * PendingVideoLogs and to the activity's play-record helper. The audition mask, the evaluation
 * buttons and the player callbacks all read and write VideoAuditionCache and VideoEvaluationCache,
 * so what they show depends on which videos were started earlier.
 */
package com.zalravia.map.challenge.challengedetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.internal.LinkedHashTreeMap;
import com.luck.picture.lib.tools.ToastUtils;
import com.zalravia.R;
import com.zalravia.base.fragment.YQInterceptLoginDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AdReporter;
import com.zalravia.base.utils.ApiHosts;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.api.AppConstants;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AutoRotateHelper;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.DraggableLayoutHelper;
import com.zalravia.base.utils.ImageUtils;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.OneKeyLoginManager;
import com.zalravia.base.utils.PendingVideoLogs;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TimeUtils;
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
import com.zalravia.account.AppContext;
import com.zalravia.cache.NoteCache;
import com.zalravia.cache.VideoAuditionCache;
import com.zalravia.cache.VideoEvaluationCache;
import com.zalravia.download2.ImageCacheUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.common.YQCommentShareBean;
import com.zalravia.logicprocessor.model.lightlearn.YQBatchBean;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.mission.YQLevelMetaData;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQQuestionVideoModel;
import com.zalravia.logicprocessor.model.mission.api.YQComments;
import com.zalravia.logicprocessor.model.privilege.VipDetailBean;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.map.error.YQPagerAdapterError;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * The fields questions, views and imagePath, and the methods getPageCount() and
 * initPagePositions(), are not declared in this class and come from the YQPagerAdapterError
 * hierarchy.
 */
public class YQChallengeDetailPagerAdapter extends YQPagerAdapterError {
    /**
     * Limit of free auditions. updateAuditionPanel writes the same value, 3, as a literal in its
     * checks and in the formatted messages.
     */
    private static final int MAX_AUDITION_COUNT = 3;
    private YQLevelMetaData levelMetaData;
    /**
     * Started when a video starts or leaves full screen, and stopped when a video completes or
     * enters full screen, always in step with playbackController.
     */
    public AutoRotateHelper lessonController;
    /**
     * Registered and unregistered together with lessonController in the player callbacks.
     */
    private RotationObserver playbackController;
    /**
     * Set by NetworkChangeReceiver when a loss of connection paused the player, so that a later
     * broadcast with a usable network resumes it. Cleared once such a broadcast has been handled.
     */
    private boolean pendingVideoResume;
    /**
     * Created lazily by registerNetworkReceiver and reused on later registrations.
     * unregisterNetworkReceiver tests it for null before unregistering.
     */
    private NetworkChangeReceiver networkReceiver;
    private YQChallengeDetailActivity activity;
    /**
     * Page view of the last page passed to bindParsingVideo. loadParseVideo, updateAuditionPanel
     * and the receiver all look up views inside it.
     */
    private View parsingView;
    /**
     * questionId, parseVideoId and parsingPosition are copied from the question bound last. They
     * key the audition and evaluation caches and the batch reports.
     */
    private int questionId;
    private int parseVideoId;
    private int parsingPosition;
    boolean parseVisible;
    /**
     * noteQuestionId and pendingNote are kept in fields because the login callbacks open the note
     * editor later, after the click handler has returned.
     */
    private int noteQuestionId;
    private ChallengeDetailHelper answerCallback;
    private YQAnalysisPlayerView analysisPlayerView;
    /**
     * Replaced with an empty bean in bindParsingVideo, then replaced again by the loaded video in
     * loadParseVideo. updateAuditionPanel returns early while it is null.
     */
    private YQVideoGroupBean currentVideo;
    /**
     * Mask over the video cover for the bound page. resetParsingVideo shows it again and refreshes
     * its audition state.
     */
    private RelativeLayout videoMaskLayout;
    private boolean auditionUnlocked = false;//能否试听
    private int auditionCount = 0;//试听次数
    private int courseId = 0;//课程id
    private String auditionGivingText = "";//试听赠送时长文字
    private boolean vipExclusive = false;//是否vip专享

    /**
     * Only the value 2 is tested. Together with vipExclusive and an unlocked audition, it shows
     * the VIP-exclusive badge.
     */
    private int auditionState = -1;//试听状态

    /**
     * Updated by the player's onVideoChange callback with the video the player reports.
     */
    private YQVideoGroupBean lastCompletedVideo;

    private NotesBookListModel pendingNote;
    /**
     * Set true by stopVideoAnalysis after the play record is finished, and false again in
     * onVideoStart. While it is true, onPlayStateChanged neither resumes nor pauses the record.
     */
    private boolean evaluationPending = false;
    /**
     * Guards the note button so a second tap does not start another one-key login while one is
     * running. The login's complete callback sets it, and the fallback dialog's dismiss clears it.
     */
    private boolean oneKeyLoginInProgress = false;

    /**
     * Theme attributes are resolved once in the constructor. Later code reads only their
     * resourceId to fetch colors and drawables for the fill-in answer explanation.
     */
    private final TypedValue accentColorAttr;
    private final TypedValue errorColorAttr;
    private final TypedValue grayColorAttr;
    private final TypedValue gapFillCorrectAttr;
    private final TypedValue gapFillErrorAttr;
    private final TypedValue gapFillEmptyAttr;
    private final TypedValue gapFillCorrectIconAttr;
    private final TypedValue gapFillErrorIconAttr;
    private final TypedValue gapFillEmptyIconAttr;
    private final TypedValue whiteBlackAttr;
    private final TypedValue lightDarkAttr;

    // 清除登录状态
    private void clearLoginPending() {
        oneKeyLoginInProgress = false;
    }

    // 设置登录状态
    private void setLoginPending(boolean isPending) {
        oneKeyLoginInProgress = isPending;
    }

    /**
     * 加载解析视频
     */
    private void loadParseVideo(YQQuestion question) {
        // One-element array so the anonymous callback can assign the loaded video into a variable
        // captured from this method.
        final YQVideoGroupBean[] video = new YQVideoGroupBean[1];
        //解析视频
        TextView tv_video_analysis_duration = parsingView.findViewById(R.id.tv_video_analysis_duration);
        RelativeLayout rl_video_expired = parsingView.findViewById(R.id.rl_video_expired);
        ImageView iv_video_analysis_cover = parsingView.findViewById(R.id.iv_video_analysis_cover);
        RelativeLayout rl_video_again_reload = parsingView.findViewById(R.id.rl_video_again_reload);
        // Asynchronous lookup by the question's parse-video id. The callback can arrive after the
        // page or activity is gone, hence the checks inside it.
        Injection.provideMapFunctionRepository().videoQuery(question.getParseVideoId(), new YQMapFunctionDataSource.GetVideoQueryCallback() {
            @Override
            public void onVideoQueryLoaded(YQQuestionVideoModel yqQuestionVideoModel) {
                // Drops the result if the activity is finishing or destroyed, because
                // Glide.with(activity) and the receiver registration below need a live activity.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                video[0] = yqQuestionVideoModel.getVideo();
                // Stores the loaded video in the shared field, so the mask, the evaluation buttons
                // and resetParsingVideo use the loaded video from now on.
                currentVideo = video[0];
                // A missing, taken-down or deleted video hides the whole video section instead of
                // showing the cover.
                if (currentVideo != null && !currentVideo.isOffOrDelete()) {
                    //设置试听状态
                    updateAuditionPanel(videoMaskLayout);
                    YQVideoGroupBean videoModel = yqQuestionVideoModel.getVideo();
                    //记录视频浏览
                    reportVideoBatch(videoModel.getId(), 1, questionId, question.getParseVideoVersion());
                    rl_video_expired.setVisibility(View.GONE);
                    rl_video_again_reload.setVisibility(View.GONE);
                    // Cover corners are rounded by 7 dp, converted to pixels for this activity.
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(AppConfig.getInstance().dpToPxContext(activity, 7.0F)));
                    Glide.with(activity).load(videoModel.getCoverUrl()).apply(options).into(iv_video_analysis_cover);
                    // Duration is in seconds and the formatter takes milliseconds: 95 seconds
                    // becomes 95000 ms before formatting.
                    String playTime = TimeUtils.getInstance().formatMinuteSecondMillis(videoModel.getDuration() * 1000L);
                    tv_video_analysis_duration.setText(playTime);
                    // 注册监听网络变化的广播
                    registerNetworkReceiver();
                } else {
                    parsingView.findViewById(R.id.video_analysis).setVisibility(View.GONE);
                }
            }

            @Override
            public void onDataNotAvailable(ApiException e) {
                // On a failed query, the reload layout is shown; its tv_reload button calls
                // loadParseVideo again.
                rl_video_again_reload.setVisibility(View.VISIBLE);
            }
        });
    }

    private void registerNetworkReceiver() {
        // The receiver is created only once, so unregisterNetworkReceiver always acts on the same
        // instance that was registered.
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver();
        }
        IntentFilter filter = new IntentFilter();
        // Listens for the system connectivity-change broadcast. NetworkChangeReceiver pauses or
        // resumes the analysis player when it arrives.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //注册广播
        activity.registerReceiver(networkReceiver, filter);
    }

    /**
     * Installs the player listeners for one video and page. startVideoPlayback and
     * startNewPlayback call it before setVideoData and initPlayer, so every new playback replaces
     * the previous listener.
     */
    private void setupPlayerCallbacks(YQAnalysisPlayerView analysisPlayerView, YQVideoGroupBean video, View convertView, YQQuestion question) {
        // 初始化播放器监听
        RelativeLayout rl_video_analysis_mask = convertView.findViewById(R.id.rl_video_analysis_mask);
        LinearLayout ll_audition = rl_video_analysis_mask.findViewById(R.id.ll_audition);
        // Hides the cover mask and the audition panel as soon as a playback is being set up.
        rl_video_analysis_mask.setVisibility(View.GONE);
        ll_audition.setVisibility(View.GONE);
        analysisPlayerView.setOnLightVideoCompleteListener(new YQAnalysisPlayerView.LightVideoCompleteListener() {
            @Override
            public void onComplete() {
                // On completion, the rotation helper and the observer are released and the play
                // record is finished. That finish sets evaluationPending, so later state changes
                // are not recorded.
                lessonController.stop();
                playbackController.unregister();
                stopVideoAnalysis();
            }

            @Override
            public void onVideoChange(YQVideoGroupBean video) {
                lastCompletedVideo = video;
            }

            @Override
            public void onFullScreenChanged(boolean isFullScreen) {
                // Full screen stops the rotation helper and the observer; leaving full screen
                // restarts both for the activity.
                if (isFullScreen) {
                    lessonController.stop();
                    playbackController.unregister();
                } else {
                    lessonController.start(activity);
                    playbackController.register();
                }
            }

            @Override
            public void onVideoStart() {
                // Start re-arms rotation handling and hides the mask again, in case an onReset
                // showed it.
                lessonController.start(activity);
                playbackController.register();
                rl_video_analysis_mask.setVisibility(View.GONE);
                ll_audition.setVisibility(View.GONE);
                //记录视频播放
                VideoEvaluationCache.getInstance().savePlay(question.getId(), video.getId());
                //记录已经试听/已经看过的视频
                boolean containsVideo = VideoAuditionCache.getInstance().containsVideo(courseId, video.getId(), parsingPosition);
                if (!containsVideo && !auditionUnlocked) {
                    VideoAuditionCache.getInstance().saveAudition(courseId, video.getId(), parsingPosition);
                }
                // A new play record starts with source "2". Clearing evaluationPending first lets
                // onPlayStateChanged forward pause and resume again.
                if (activity != null && activity.pageHelper != null) {
                    evaluationPending = false;
                    activity.pageHelper.startPlayRecord(video.getId(), question.getId(), -1, -1, -1, String.valueOf(2));
                }
            }

            @Override
            public void onReset() {
                // On reset, the mask returns, its audition panel is refreshed, and a fresh player
                // is prepared without auto-starting.
                rl_video_analysis_mask.setVisibility(View.VISIBLE);
                updateAuditionPanel(rl_video_analysis_mask);
                startNewPlayback(analysisPlayerView, video, convertView, question);
            }

            @Override
            public void onPlayStateChanged(int playTime, boolean isPlaying) {
                // Ignored once stopVideoAnalysis has finished the record, until the next
                // onVideoStart clears the flag.
                if (evaluationPending) {
                    return;
                }
                if (activity != null && activity.pageHelper != null && video != null) {
                    if (isPlaying) {
                        activity.pageHelper.resumePlayRecord(video.getId());
                    } else {
                        activity.pageHelper.pausePlayRecord();
                    }
                }
            }

            @Override
            public void onHold() {

            }
        });
    }


    /**
     * Removes every character in the bracketed class (ASCII punctuation plus the escaped
     * full-width symbols) and keeps letters, digits and spaces. For example, "cat!" becomes "cat"
     * and "a, b." becomes "a b".
     */
    public static String stripPunctuation(String s) {
        s = s.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&;*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f|-]", "");
        return s;
    }

    /**
     * 判断 用户是否滑动到该布局
     * 由于viewPager有预加载view的机制，所以
     * 有些布局需要滑动到当前view，才处理一些数据
     */
    public static boolean isViewExposed(Activity activity, View view, int current) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        Rect visibility = new Rect(0, 0, screenWidth, screenHeight);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Adds dpToPxApply(current) to the view's window y, where callers pass the scroll offset,
        // and stores the sum in the view's tag for other code to read.
        location[1] += AppConfig.getInstance().dpToPxApply(current);
        view.setTag(location[1]);
        if (view.getLocalVisibleRect(visibility)) {
            return true;
        }
        return false;
    }

    /**
     * Keeps the question list and callbacks, resolves the theme colors, and inflates one page view
     * per pooled page. The pager later reuses these views by position modulo getPageCount().
     */
    YQChallengeDetailPagerAdapter(
            YQChallengeDetailActivity activity,
            ArrayList<YQQuestion> questions,
            ChallengeDetailHelper answerCallback,
            YQLevelMetaData levelMetaData,
            AutoRotateHelper controller,
            RotationObserver playbackController,
            int auditionCount,
            int courseId) {
        super();
        this.questions = questions;
        this.activity = activity;
        this.answerCallback = answerCallback;
        this.levelMetaData = levelMetaData;
        this.auditionCount = auditionCount;
        this.courseId = courseId;
        // Resolved once here, because addGapAnswerExplain reads these values on every fill-in
        // explanation it builds.
        this.accentColorAttr = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, accentColorAttr, true); // 绿色
        this.errorColorAttr = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_fd6060_fd6060, errorColorAttr, true); // 红色
        this.grayColorAttr = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_9b9b9b_242424, grayColorAttr, true); //灰色
        this.gapFillCorrectAttr = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_correct, gapFillCorrectAttr, true); //填空题答对
        this.gapFillErrorAttr = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_error, gapFillErrorAttr, true); //填空题答错
        this.gapFillEmptyAttr = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_empty, gapFillEmptyAttr, true); //填空题没填
        this.gapFillCorrectIconAttr = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_correct_icon, gapFillCorrectIconAttr, true); //填空题答对图标
        this.gapFillErrorIconAttr = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_error_icon, gapFillErrorIconAttr, true); //填空题答错图标
        this.gapFillEmptyIconAttr = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_empty_icon, gapFillEmptyIconAttr, true); //填空题没填图标
        this.whiteBlackAttr = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, whiteBlackAttr, true);
        this.lightDarkAttr = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_f5f5f5_121212, lightDarkAttr, true);
        // Runs before the inflation loop, which reads getPageCount() to decide how many page views
        // to create.
        initPagePositions();

        this.views = new ArrayList<>();
        // The pool holds getPageCount() views. With 3 pooled views, questions 0, 3 and 6 share
        // view 0.
        for (int i = 0; i < getPageCount(); i++) {
            View view = LayoutInflater.from(activity)
                    .inflate(R.layout.challenge_detail_web_material, null);
            views.add(view);
        }

        // The two controllers are assigned last. Player callbacks dereference them, and those
        // callbacks exist only after a page is bound.
        this.playbackController = playbackController;
        this.lessonController = controller;
    }

    @Override
    public void onPageBind(View convertView, int position) {
        // Sets up only the explanation-video part of a page. The rest of the page is rebuilt in
        // onPageShown.
        YQQuestion question = questions.get(position);

        // 解析视频
        FrameLayout videoAnalysisLayout = convertView.findViewById(R.id.video_analysis);

        // The video section stays hidden for parse-video ids 0 and -1, and also until the
        // PREFERENCE_HAS_AGREE_GOV preference is true.
        if (question.getParseVideoId() == 0
                || question.getParseVideoId() == -1
                || !PreferenceStore.getInstance().getBoolean3("PREFERENCE_HAS_AGREE_GOV")) {
            videoAnalysisLayout.setVisibility(View.GONE);
        } else {
            // Set true whenever a page shows the video section. This method never sets it back to
            // false.
            parseVisible = true;
            videoAnalysisLayout.setVisibility(View.VISIBLE);
            bindParsingVideo(convertView, question, position);
        }
    }

    /**
     * Tells whether the explanation block is visible on the pooled view for a position. It returns
     * false before the pool exists.
     */
    public boolean isItemExpanded(int position) {
        if (views == null) {
            return false;  // 如果views为空，直接返回false，表示没有展开
        }
        // Maps the position into the pool. With 4 pooled views, position 9 reads view 1.
        View pageView = views.get(position % getPageCount());
        if (pageView == null) {
            return false;  // 如果pageView为null，返回false
        }
        // 获取explain_parent的可见性状态
        LinearLayout explainParent = pageView.findViewById(R.id.explain_parent);
        return explainParent.getVisibility() == View.VISIBLE;
    }

    /**
     * Rebuilds one reused page for the question at this position. It first resets every answer and
     * explanation view, then builds the answer area by render mode, the explanation, the stem, the
     * material split, any timeout result and the drag behaviour.
     */
    @Override
    public void onPageShown(View convertView, int position) {
        // Out-of-range positions leave the page untouched.
        if (questions == null || position < 0 || position >= questions.size()) {
            return;
        }

        // 重置布局
        UnderlineTextView questionTrunk = convertView.findViewById(R.id.question_trunk);
        TextView btn_commit = convertView.findViewById(R.id.btn_commit);
        // The fill-in commit button starts disabled and is enabled only by the text watchers, once
        // every blank holds text.
        btn_commit.setEnabled(false);
        LinearLayout gap_fill = convertView.findViewById(R.id.gap_fill);
        // Pages are reused, so any input rows and answer rows left by the previous question are
        // cleared first.
        gap_fill.removeAllViews();
        LinearLayout gap_explain_your_answer = convertView.findViewById(R.id.gap_explain_your_answer);

        final YQSelectedAnswerView gap_answer_selected = convertView.findViewById(R.id.gap_answer_selected);
        gap_answer_selected.setShowCorrectAnswer(true);
        gap_answer_selected.setShowUserAnswer(false);
        gap_answer_selected.getmAnswerAdapter().setImageClickListener(new YQAnswerSelectionAdapter.ImageClickListener() {
            @Override
            public void onImageClick() {
                activity.isStartACtivity = true;
            }
        });

        ImageView slider = convertView.findViewById(R.id.slider);

        convertView.findViewById(R.id.layout_content).setVisibility(View.VISIBLE);

        ScrollView sl_material_trunk = convertView.findViewById(R.id.sl_material_trunk);
        UnderlineTextView question_material_trunk = convertView.findViewById(R.id.question_material_trunk);

        RelativeLayout material_trunk = convertView.findViewById(R.id.material_trunk);
        RelativeLayout gap_slider_parent = convertView.findViewById(R.id.gap_slider_parent);
        RelativeLayout gap_question = convertView.findViewById(R.id.gap_question);
        TextView btn_answer_submit_outside = convertView.findViewById(R.id.btn_answer_submit_outside);
        YQCustomLinkView lv_link = convertView.findViewById(R.id.lv_link);
        LinearLayout line_explain_your_answer = convertView.findViewById(R.id.line_explain_your_answer);
        line_explain_your_answer.removeAllViews(); //先移除掉连线题图片题的视图
        line_explain_your_answer.setVisibility(View.GONE);

        btn_answer_submit_outside.setVisibility(View.GONE);

        gap_question.setVisibility(View.GONE);
        gap_answer_selected.setVisibility(View.GONE);
        // The outside submit button starts selected and hidden. Modes 2 and 4 make it visible
        // again below.
        btn_answer_submit_outside.setSelected(true);

        LinearLayout explain_parent = convertView.findViewById(R.id.explain_parent);
        CardView note_parent = convertView.findViewById(R.id.note_parent);
        CardView data_parent = convertView.findViewById(R.id.data_parent);
        RelativeLayout card_dispute = convertView.findViewById(R.id.card_dispute);
        CardView examination_parent = convertView.findViewById(R.id.examination_parent);
        RelativeLayout rl_understand = convertView.findViewById(R.id.rl_understand);
        // All explanation cards start hidden. They appear only after submission, or at once when
        // the answer timed out.
        explain_parent.setVisibility(View.GONE);
        note_parent.setVisibility(View.GONE);
        data_parent.setVisibility(View.GONE);
        card_dispute.setVisibility(View.GONE);
        examination_parent.setVisibility(View.GONE);
        rl_understand.setVisibility(View.GONE);
        lv_link.setVisibility(View.GONE);

        // Any exception while building the page is only printed, which can leave the page partly
        // filled.
        try {
            final YQQuestion question = questions.get(position);
            // A note missing on the question is filled from NoteCache. A cached note whose id is 0
            // counts as no note.
            if (question.getQuestionNote() == null) {
                NotesBookListModel noteByQuestionId = NoteCache.getInstance().getNoteByQuestionId(question.getId());
                if (noteByQuestionId != null && noteByQuestionId.getId() != 0) {
                    question.setQuestionNote(noteByQuestionId);
                }
            }
            if (question.getQuestionNote() != null && question.getQuestionNote().getImageUrl() != null) {
                // Each entry is copied, with relative paths prefixed by the API host. For example,
                // ["a.png", a full http URL] becomes [host + "a.png", the same full URL], so the
                // list keeps its size and is replaced whenever it is non-empty.
                List<String> imageUrlList = new ArrayList<>();
                for (String imageUrl : question.getQuestionNote().getImageUrl()) {
                    if (!TextUtils.isEmpty(imageUrl) && !imageUrl.contains("http") && !imageUrl.contains("note_book_img_")) {
                        imageUrlList.add(ApiHosts.getApiHost() + imageUrl);
                    } else {
                        imageUrlList.add(imageUrl);
                    }
                }
                // The list is only replaced when something was converted. If one entry was
                // converted, entries that were already full URLs are kept in the replacement.
                if (imageUrlList.size() != 0) {
                    question.getQuestionNote().getImageUrl().clear();
                    question.getQuestionNote().getImageUrl().addAll(imageUrlList);
                }
            }
            // Correctness flag in a one-element array so the commit listener can change it. It
            // starts at 1, meaning correct, and drops to 0 on any wrong or missing judgment.
            final int[] action = new int[]{1};
            // User text per blank, keyed by the 1-based blank number. The commit check compares
            // its size with the number of blanks.
            final Map<Integer, String> mapTempAnswer = new HashMap<>();
            final List<String> gapFillingUserAnswer = new ArrayList<>();

            // Mode 5 is fill-in. It shows one input per blank and a commit button, then replaces
            // the inputs with answer rows after submission.
            if (question.getRenderMode() == 5) {
                btn_commit.setVisibility(View.VISIBLE);
                btn_answer_submit_outside.setVisibility(View.GONE);
                gap_answer_selected.setVisibility(View.GONE);
                gap_fill.setVisibility(View.VISIBLE);//输入答案画面显示
                gap_question.setVisibility(View.VISIBLE);
                btn_commit.setVisibility(View.VISIBLE);
                gap_explain_your_answer.removeAllViews();
                // Parsed from the question's answer JSON. It holds one array per blank, each
                // listing the accepted answers for that blank.
                final String[][] userAnswer = YQGsonUtils.fromJson(question.getAnswer().getAnswer(), String[][].class);
                final Map<Integer, Integer> mapJudging = new HashMap<>();

                for (int i = 0; i < userAnswer.length; i++) {
                    final int next = i + 1;
                    final List<String> answer = Arrays.asList(userAnswer[i]);
                    View item = LayoutInflater.from(activity).inflate(R.layout.gap_filling_edit_item, null);
                    final EditText inputView = item.findViewById(R.id.edit_your_answer);

                    // A single blank gets the plain hint. Several blanks get a numbered hint, for
                    // example "2" for the second input.
                    if (userAnswer.length <= 1) {
                        inputView.setHint(activity.getString(R.string.gap_write_answer));
                    } else {
                        inputView.setHint(activity.getString(R.string.gap_write_answer_index, next));
                    }
                    inputView.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            mapTempAnswer.put(next, inputView.getText().toString());
                            // 检查每位填写答案是否正确
                            int answerRight = checkAnswerMatch(answer, inputView.getText().toString());
                            mapJudging.put(next, answerRight);
                            // 所有空都填写后才允许提交
                            boolean canCommitAnswer = true;
                            // Commit is allowed only when every blank has been edited and none is
                            // empty. With 3 blanks and only blanks 1 and 2 filled, the map size is
                            // 2, not 3, so the button stays disabled.
                            for (Map.Entry<Integer, String> entry : mapTempAnswer.entrySet()) {
                                boolean isInputEmpty = TextUtils.isEmpty(entry.getValue());
                                if (isInputEmpty || mapTempAnswer.size() != userAnswer.length) {
                                    canCommitAnswer = false;
                                    break;
                                }
                            }
                            btn_commit.setEnabled(canCommitAnswer);
                        }
                    });
                    gap_fill.addView(item);
                }
                gapFillingUserAnswer.clear();
                explain_parent.setVisibility(View.GONE);
                gap_explain_your_answer.removeAllViews();
                btn_commit.setEnabled(false);
                btn_commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty judgment map counts as wrong, and so does any blank judged 0.
                        if (mapJudging.size() == 0) {
                            action[0] = 0;
                        }
                        for (Map.Entry<Integer, Integer> entry : mapJudging.entrySet()) {
                            if (entry.getValue() == 0) {
                                action[0] = 0;
                                break;
                            }
                        }
                        // The submitted list is built from mapTempAnswer's entries and serialized
                        // as JSON for submitFillAnswer.
                        for (Map.Entry<Integer, String> entry : mapTempAnswer.entrySet()) {
                            gapFillingUserAnswer.add(entry.getValue());
                        }

                        // After submission, the explanation is shown, the inputs are removed, and
                        // addGapAnswerExplain rebuilds gap_fill from the user answer stored on the
                        // question.
                        explain_parent.setVisibility(View.VISIBLE);
                        showCommentSection(convertView, question, position);
                        // 答案提交到activity
                        answerCallback.submitFillAnswer(YQGsonUtils.toJson(gapFillingUserAnswer), action[0]);
                        btn_commit.setVisibility(View.GONE);
                        gap_fill.removeAllViews();
                        addGapAnswerExplain(question, gap_fill, gap_explain_your_answer);
                    }
                });
            } else if (question.getRenderMode() == 1) {
                /**
                 * 单选
                 */
                btn_answer_submit_outside.setVisibility(View.GONE);
                // Mode 1, single choice, has no outside button. The choice view reports
                // correctness itself through its listener, so action[0] is still 1 here.
                bindSelectedAnswerView(gap_answer_selected, gap_question, question, btn_answer_submit_outside, explain_parent, action[0], position);

            } else if (question.getRenderMode() == 2) {
                /**
                 * 多选
                 */
                btn_answer_submit_outside.setVisibility(View.VISIBLE);
                // Mode 2, multiple choice, needs the outside button, which calls submitAnswer on
                // the choice view.
                bindSelectedAnswerView(gap_answer_selected, gap_question, question, btn_answer_submit_outside, explain_parent, action[0], position);
            } else if (question.getRenderMode() == 4) {
                // Mode 4 is line matching. The link view collects pairs, and bindLinkAnswerButton
                // judges and submits them.
                gap_question.setVisibility(View.GONE);
                line_explain_your_answer.setVisibility(View.VISIBLE);
                lv_link.setVisibility(View.VISIBLE);
                lv_link.setQuestion(question, false);
                bindLinkAnswerButton(question, lv_link, btn_answer_submit_outside, explain_parent, line_explain_your_answer, position);
            } else {
                // Any other mode shows no answer area at all.
                lv_link.setVisibility(View.GONE);
                gap_answer_selected.setVisibility(View.GONE);
                gap_question.setVisibility(View.GONE);
            }

            // The explanation is prepared while still hidden, so showing explain_parent later
            // needs no rebuild.
            bindAnalysisContent(convertView, question, position);

            // The stem is rendered with the question's own render mode and type label.
            renderParseHtml(question.getQuestionTrunk(), questionTrunk, question.getRenderMode(), question.getType());

            final RelativeLayout.LayoutParams full = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final RelativeLayout.LayoutParams centered = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final RelativeLayout.LayoutParams full1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The arrays are shared through the activity so consecutive questions with the same
            // material reuse one set of layout params.
            RelativeLayout.LayoutParams[] centeredParams = activity.centeredParams;
            RelativeLayout.LayoutParams[] topMarginParams = activity.topMarginParams;
            RelativeLayout.LayoutParams[] fullParams = activity.fullParams;
            // A non-zero material id shows the material above a draggable slider. Only fill-in
            // questions also keep gap_question visible.
            if (question.getMaterialId() != 0) {
                if (question.getRenderMode() == 5) {
                    gap_question.setVisibility(View.VISIBLE);
                } else {
                    gap_question.setVisibility(View.GONE);
                }
                slider.setVisibility(View.VISIBLE);
                question_material_trunk.setVisibility(View.VISIBLE);
                renderParseHtml(question.getMaterial(), question_material_trunk, 999, question.getType());
                // New layout params are built only when the material changes. The material area
                // height is SCREEN_QUARTER_WIDTH_63, the question area's top margin equals that
                // height, and the slider is centered horizontally at SCREEN_QUARTER_WIDTH_88.
                if (activity.currentMaterialId != question.getMaterialId()) {
                    activity.currentMaterialId = question.getMaterialId();
                    int material_height = full1.height = AppConstants.SCREEN_QUARTER_WIDTH_63;
                    centered.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    centered.topMargin = AppConstants.SCREEN_QUARTER_WIDTH_88;
                    full.topMargin = material_height;
                    centeredParams[0] = centered;
                    topMarginParams[0] = full;
                    fullParams[0] = full1;

                    gap_slider_parent.setLayoutParams(full);
                    slider.setLayoutParams(centered);
                    material_trunk.setLayoutParams(full1);
                } else {
                    // Same material as before: the params stored by the earlier page are
                    // reapplied, if any exist.
                    if (centeredParams[0] != null) {
                        slider.setLayoutParams(centeredParams[0]);
                        gap_slider_parent.setLayoutParams(topMarginParams[0]);
                        material_trunk.setLayoutParams(fullParams[0]);
                    }
                }
            } else {
                // Without material, the slider is hidden and the question area gets params with a
                // zero top margin.
                question_material_trunk.setVisibility(View.GONE);
                questionTrunk.setVisibility(View.VISIBLE);
                slider.setVisibility(View.GONE);
                gap_slider_parent.setLayoutParams(full);
            }
            // A timed-out answer skips input. The explanation and the result view for the mode are
            // shown at once.
            if (question.getUser_answer().isTimeout()) {
                explain_parent.setVisibility(View.VISIBLE);
                showCommentSection(convertView, question, position);
                if (question.getRenderMode() == 1 || question.getRenderMode() == 2) {
                    btn_answer_submit_outside.setVisibility(View.GONE);
                    // Choice items are locked and the result is shown with an empty user answer.
                    gap_answer_selected.disableSelection();
                    gap_answer_selected.showAnswerResult("", false);

                } else if (question.getRenderMode() == 4) {
                    // For matching questions, gap_fill is emptied and the correct pairs are listed
                    // under line_explain_your_answer.
                    gap_fill.removeAllViews();//连线题
                    gap_fill.setVisibility(View.VISIBLE);
                    btn_answer_submit_outside.setVisibility(View.GONE);
                    addLinkAnswerExplain(question, line_explain_your_answer);
                } else {
                    // Fill-in, and any other mode, shows the blank-by-blank answer explanation.
                    addGapAnswerExplain(question, gap_fill, gap_explain_your_answer);
                }
            }

            // 背景颜色
            TypedValue attribute1 = new TypedValue();
            // The background defaults to one theme color and switches to another when material is
            // shown. Both the slider area and the bottom bar use it.
            activity.getTheme().resolveAttribute(R.attr.color_f5f5f5_121212, attribute1, true);
            if (question.getMaterialId() != 0) {
                activity.getTheme().resolveAttribute(R.attr.color_ffffff_121212, attribute1, true);
            }
            gap_slider_parent.setBackgroundResource(attribute1.resourceId);
            convertView.findViewById(R.id.bottom).setBackgroundResource(attribute1.resourceId);

            // Drag handling for the material split is delegated to DraggableLayoutHelper with all
            // four views it resizes or scrolls.
            bindImageTouchScroll(slider, gap_slider_parent, material_trunk, question_material_trunk, sl_material_trunk);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the outside button submit a matching answer. It judges the pairs, reports them, locks
     * the link view and shows the correct pairs.
     */
    private void bindLinkAnswerButton(
            YQQuestion question,
            YQCustomLinkView lv_link,
            final TextView btn_answer_submit_outside,
            final LinearLayout explain_parent,
            final LinearLayout line_explain_your_answer,
            final int position) {
        btn_answer_submit_outside.setVisibility(View.VISIBLE);
        btn_answer_submit_outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps only show a toast.
                if (ClickThrottle.isRapidClick()) {
                    ToastUtils.s(activity, activity.getString(R.string.fast_text));
                    return;
                }
                String userChoiceAnswer = lv_link.getAnswerData();
                // An empty answer is rejected with a toast before any judging.
                if (TextUtils.isEmpty(userChoiceAnswer)) {
                    ToastUtils.s(activity, "请做答");
                    return;
                }
                // Correct only when the counts match and every user pair appears among the correct
                // pairs, in any order. For example, right "A-1,B-2" and user "B-2,A-1" give 1.
                // Repeated pairs are not checked: "A-1,A-1" against "A-1,B-2" also gives 1.
                int answered = 0;
                if (!TextUtils.isEmpty(userChoiceAnswer)) {
                    List<String> answerList = Arrays.asList(userChoiceAnswer.split(","));
                    List<String> rightList = Arrays.asList(question.getAnswer().getAnswer().split(","));
                    if (answerList.size() == rightList.size()) {
                        answered = 1;
                        for (String value : answerList) {
                            if (!rightList.contains(value)) {
                                answered = 0;
                            }
                        }
                    }

                }

                // Puts the link view into answered mode before the result is reported.
                lv_link.setAnswer(true);
                answerCallback.submitFillAnswer(userChoiceAnswer, answered);
                explain_parent.setVisibility(View.VISIBLE);
                showCommentSection(v, question, position);
                line_explain_your_answer.removeAllViews();
                line_explain_your_answer.setVisibility(View.VISIBLE);
                btn_answer_submit_outside.setVisibility(View.GONE);
                addLinkAnswerExplain(question, line_explain_your_answer);
            }
        });
    }

    /**
     * 连线题答题解析
     */
    private void addLinkAnswerExplain(YQQuestion question, LinearLayout gapExplainYourAnswer) {
        View item = LayoutInflater.from(activity).inflate(R.layout.gap_explain_link_line_answer_item, null);
        UnderlineTextView yourAnswerExplain = item.findViewById(R.id.your_answer_explain);
        String answer = question.getAnswer().getAnswer();
        String[] rightAnswers = answer.split(",");
        // Maps each selection mark to its display value, so the correct pairs can be spelled out.
        Map<String, String> map = new HashMap<>();
        for (YQQuestion.Selections selection : question.getSelections()) {
            map.put(selection.getMark(), selection.getValue());
        }
        StringBuilder rightAnswerString = new StringBuilder();
        // Each correct pair becomes its values joined by "-" and ended with ";" and a newline.
        // With A mapped to "cat" and 1 to "animal", "A-1" gives "cat-animal;". A mark with no
        // selection appends "null".
        for (int i = 0; i < rightAnswers.length; i++) {
            String[] splitAnswer = rightAnswers[i].split("-");
            for (int j = 0; j < splitAnswer.length; j++) {
                rightAnswerString.append(map.get(splitAnswer[j]));
                if (j < splitAnswer.length - 1) {
                    rightAnswerString.append("-");
                }
            }
            rightAnswerString.append(";");
            rightAnswerString.append("\n");

        }
        // The text passes through applyHtmlToView so formula and image markup in selection values
        // are rendered.
        applyHtmlToView(rightAnswerString.toString(), yourAnswerExplain);
        bindStatistics(item, question);
        gapExplainYourAnswer.addView(item);
    }


    /**
     * Returns 1 if the input equals any accepted answer after punctuation is stripped and both
     * ends trimmed, otherwise 0. For example, " apple! " matches "apple", but "app le" does not.
     */
    private int checkAnswerMatch(List<String> answer, String userInput) {
        int judging = 0;
        for (String right : answer) {
            if (stripPunctuation(right).trim().equals(stripPunctuation(userInput).trim())) {
                judging = 1;
            }
        }
        return judging;
    }


    /**
     * Shows either an add-note button, or the note text with up to three image thumbnails and an
     * edit button, for the question's note.
     */
    private void bindNoteSection(View convertView, YQQuestion question) {
        TextView tv_note = convertView.findViewById(R.id.tv_note);
        RelativeLayout rl_img = convertView.findViewById(R.id.rl_img);
        LinearLayout ll_img = convertView.findViewById(R.id.ll_img);
        TextView tv_edit_note = convertView.findViewById(R.id.tv_edit_note);

        // No note, or a note with no images and blank text, counts as empty. getImageUrl() must be
        // non-null on an existing note here.
        if (question.getQuestionNote() == null || (question.getQuestionNote().getImageUrl().isEmpty() && TextUtils.isEmpty(question.getQuestionNote().getNote()))) {
            rl_img.setVisibility(View.GONE);
            tv_edit_note.setText(activity.getResources().getString(R.string.add_note_book));
            TypedValue value = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.bg_15dp_mistake_detail_note_btn, value, true);
            tv_edit_note.setBackgroundResource(value.resourceId);
            TypedValue attribute = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.topic_icon_add_note, attribute, true);
            tv_edit_note.setCompoundDrawablesRelativeWithIntrinsicBounds(attribute.resourceId, 0, 0, 0);

        } else {
            rl_img.setVisibility(View.VISIBLE);
            final NotesBookListModel note = question.getQuestionNote();
            tv_edit_note.setText(activity.getResources().getString(R.string.note_book_detail_edit));
            tv_edit_note.setBackground(null);
            TypedValue attribute = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.fra_teacher_info_test_icon, attribute, true);
            tv_edit_note.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, attribute.resourceId, 0);
            tv_note.setText(note.getNote());
            if (note.getImageUrl() != null && !note.getImageUrl().isEmpty()) {
                ll_img.setVisibility(View.VISIBLE);
                ImageView iv_content1 = convertView.findViewById(R.id.iv_content1);
                ImageView iv_content2 = convertView.findViewById(R.id.iv_content2);
                ImageView iv_content3 = convertView.findViewById(R.id.iv_content3);

                // Thumbnails start INVISIBLE, which keeps their space, so a note with one image
                // shows one thumbnail and two blank slots.
                iv_content1.setVisibility(View.INVISIBLE);
                iv_content2.setVisibility(View.INVISIBLE);
                iv_content3.setVisibility(View.INVISIBLE);
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.bg_placeholder_notebook)
                        .error(R.drawable.bg_placeholder_notebook);
                // Only the first three images get thumbnails. Later entries are ignored.
                for (int i = 0; i < note.getImageUrl().size(); i++) {
                    String imageUrl = "";
                    // Paths containing "note_book_img_" or "http" are used as they are. Others are
                    // prefixed with the API host.
                    if (note.getImageUrl().get(i).contains("note_book_img_") || note.getImageUrl().get(i).contains("http")) {
                        imageUrl = note.getImageUrl().get(i);
                    } else {
                        imageUrl = ApiHosts.getApiHost() + note.getImageUrl().get(i);
                    }
                    if (i == 0) {
                        iv_content1.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(imageUrl).apply(options).into(iv_content1);
                    } else if (i == 1) {
                        iv_content2.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(imageUrl).apply(options).into(iv_content2);
                    } else if (i == 2) {
                        iv_content3.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(imageUrl).apply(options).into(iv_content3);
                    }
                }
                // Each thumbnail opens the preview for the image at its own index, building the
                // URL by the same rule as above.
                iv_content1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String imageUrl = "";
                        if (note.getImageUrl().get(0).contains("note_book_img_") || note.getImageUrl().get(0).contains("http")) {
                            imageUrl = note.getImageUrl().get(0);
                        } else {
                            imageUrl = ApiHosts.getApiHost() + note.getImageUrl().get(0);
                        }
                        openImagePreview(imageUrl);
                    }
                });
                iv_content2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String imageUrl = "";
                        if (note.getImageUrl().get(1).contains("note_book_img_") || note.getImageUrl().get(1).contains("http")) {
                            imageUrl = note.getImageUrl().get(1);
                        } else {
                            imageUrl = ApiHosts.getApiHost() + note.getImageUrl().get(1);
                        }
                        openImagePreview(imageUrl);
                    }
                });
                iv_content3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String imageUrl = "";
                        if (note.getImageUrl().get(2).contains("note_book_img_") || note.getImageUrl().get(2).contains("http")) {
                            imageUrl = note.getImageUrl().get(2);
                        } else {
                            imageUrl = ApiHosts.getApiHost() + note.getImageUrl().get(2);
                        }
                        openImagePreview(imageUrl);
                    }
                });
            } else ll_img.setVisibility(View.GONE);
        }

        // Saves the question and note in fields before any login step, because the login callbacks
        // open the editor from those fields.
        tv_edit_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noteQuestionId = question.getId();
                pendingNote = question.getQuestionNote();

                // Users without a phone number must log in first. While a one-key login is already
                // running, the tap is ignored.
                if (UserSession.getInstance().hasNoPhone()) {
                    if (!oneKeyLoginInProgress) {
                        oneKeyLogin();
                    }
                    return;
                }

                openNoteEditor(noteQuestionId, pendingNote);
            }
        });
    }

    /**
     * Opens the note editor through ARouter with request code 80, so the activity receives the
     * result.
     */
    private void openNoteEditor(int noteQuestionId, NotesBookListModel pendingNote) {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/mine/note_book_edit")
                .withInt("questionId", noteQuestionId)
                .withParcelable("notesBean", pendingNote)
                .navigation(activity, 80);
    }

    /**
     * Starts one-key login with source 44 and request code 1002. It does nothing without an
     * activity or page tracker.
     */
    private void oneKeyLogin() {
        if (activity == null || activity.pageTracker == null) {
            return;
        }

        OneKeyLoginManager.getInstance()
                .loginWithOneKeyTypeAndCallback(activity,
                        activity.pageTracker.getParams(),
                        "SY_ONE_KEY_TYPE_NO_BLOCK",
                        44,
                        1002, new OneKeyLoginManager.OneKeyListener() {
                            @Override
                            public void onSuccess2(int loginType) {
                                // Only login type 1 continues straight to the note editor.
                                if (loginType == 1) {
                                    openNoteEditor(noteQuestionId, pendingNote);
                                }
                            }

                            @Override
                            public void onFailure2(int errorCode) {
                            }
                        },
                        new OneKeyLoginManager.DialogDismissListener() {
                            @Override
                            public void onDismiss() {
                                // If the one-key dialog is dismissed, the fallback login dialog is
                                // shown instead.
                                showLoginDialog();
                            }
                        },
                        new OneKeyLoginManager.OneKeyCompleteListener() {
                            @Override
                            public void onComplete(boolean isEvent) {
                                // The completion flag from the login manager becomes the
                                // in-progress guard for the note button.
                                setLoginPending(isEvent);
                            }
                        });
    }

    /**
     * Fallback login dialog with the same source and request code as the one-key login. Its next
     * step opens the note editor.
     */
    private void showLoginDialog() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        YQInterceptLoginDialog dialog = new YQInterceptLoginDialog();
        dialog.setInterceptSource(44);
        dialog.setPageParams(activity.pageTracker.getParams());
        dialog.setLoginRequestCode(1002);
        // Dismissing the dialog clears the in-progress guard, so the note button works again.
        dialog.setDismissListener(() -> clearLoginPending());
        dialog.setNextListener(new YQInterceptLoginDialog.NextListener() {
            @Override
            public void onNext() {
                openNoteEditor(noteQuestionId, pendingNote);
            }
        });
        dialog.setTextChangeListener(new YQInterceptLoginDialog.TextChangeListener() {
            @Override
            public void onBindText(TextView tv_hint) {
                tv_hint.setText("注册/登录后，笔记内容将会与您的账户绑定，可在多设备中查看");
            }
        });
        // The dialog is added with commitAllowingStateLoss, which does not throw if the activity
        // has already saved its state.
        if (!dialog.isAdded()) {
            transaction.add(dialog, "InterceptLoginDialog");
            transaction.commitAllowingStateLoss();
        } else{
            dialog.dismiss();
        }
    }

    /**
     * Pauses the analysis player when no network is left, and resumes it when a usable network
     * returns. It also shows the one-time mobile-data toast.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Before Lollipop, the fixed Wi-Fi and mobile NetworkInfo entries are compared
            // directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ConnectivityManager manager = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                LogUtils2.logError(mobileNetworkInfo.isConnected() + "onReceive" + wifiNetworkInfo.isConnected());
                // Both connected: resumes only if the network had paused the player.
                if (wifiNetworkInfo.isConnected() && mobileNetworkInfo.isConnected()) {
                    if (pendingVideoResume) {
                        LogUtils2.logError("11111");
                        analysisPlayerView.resume();
                    }
                    pendingVideoResume = false;
                } else if (wifiNetworkInfo.isConnected() && !mobileNetworkInfo.isConnected()) {
                    if (pendingVideoResume && analysisPlayerView != null && analysisPlayerView.isPaused()) {
                        LogUtils2.logError("22222");
                        analysisPlayerView.resume();
                    }
                    pendingVideoResume = false;
                } else if (!wifiNetworkInfo.isConnected() && mobileNetworkInfo.isConnected()) {
                    //流量播放提示，当网络处于播放且未提示消耗流量时提示消耗流量
                    if (analysisPlayerView != null
                            && analysisPlayerView.isPlaying()
                            && PreferenceStore.getInstance().getBoolean2("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false)) {
                        Toast.makeText(context, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
                        PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
                    }
                    if (pendingVideoResume && analysisPlayerView != null && analysisPlayerView.isPaused()) {
                        LogUtils2.logError("22222");
                        analysisPlayerView.resume();
                    }
                    pendingVideoResume = false;
                } else {
                    // Neither connected: marks the player for resuming and pauses it.
                    pendingVideoResume = true;
                    if (analysisPlayerView != null) {
                        analysisPlayerView.pause5();
                    }
                }
            } else {
                ConnectivityManager manager = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Network[] netList = manager.getAllNetworks();
                // Sums a code over all networks: 1 per disconnected mobile network, 2 per
                // connected mobile network and 4 per Wi-Fi network, whatever its state. Wi-Fi plus
                // a connected mobile network gives 6.
                int statusCode = 0;
                for (int i = 0; i < netList.length; i++) {
                    NetworkInfo ni = manager.getNetworkInfo(netList[i]);
                    if (ni == null) {
                        continue;
                    }
                    if (ni.getType() == ConnectivityManager.TYPE_MOBILE && !ni.isConnected()) {
                        statusCode += 1;
                    }
                    if (ni.getType() == ConnectivityManager.TYPE_MOBILE && ni.isConnected()) {
                        statusCode += 2;
                    }
                    if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                        statusCode += 4;
                    }
                }
                LogUtils2.logError(statusCode + "onReceive");
                // Totals that match no case, such as 1 for a lone disconnected mobile network,
                // leave the player and the pending flag unchanged.
                switch (statusCode) {
                    // No networks at all: the player is paused and marked for resuming.
                    case 0:
                        pendingVideoResume = true;
                        if (analysisPlayerView != null) {
                            analysisPlayerView.pause5();
                        }
                        break;
                    // Only connected mobile. The earlier pending state is saved before anything
                    // else changes it.
                    case 2:
                        boolean wasPendingVideoResume = pendingVideoResume;
                        pendingVideoResume = false;
                        // A one-time data-usage toast is shown only while playing on an active
                        // mobile connection. Otherwise pendingVideoResume is set again, and the check
                        // below resumes a player that the network paused.
                        if (analysisPlayerView != null
                                && analysisPlayerView.isPlaying()
                                && isMobileDataConnected(context)) {
                            //流量播放提示，当网络处于播放且未提示消耗流量时提示消耗流量
                            if (PreferenceStore.getInstance().getBoolean2("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false)) {
                                Toast.makeText(context, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
                                PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
                            }
                        } else {
                            pendingVideoResume = true;
                        }
                        if (wasPendingVideoResume && analysisPlayerView != null && analysisPlayerView.isPaused()) {
                            LogUtils2.logError("22222");
                            analysisPlayerView.resume();
                        }
                        break;
                    // Any Wi-Fi present, with or without mobile: resumes a player the network
                    // paused, then clears the flag.
                    case 4:
                    case 5:
                    case 6:
                        //wifi 优先
                        if (pendingVideoResume && analysisPlayerView != null && analysisPlayerView.isPaused()) {
                            LogUtils2.logError("555555");
                            analysisPlayerView.resume();
                        }
                        pendingVideoResume = false;
                        break;
                }
            }
        }
    }

    /**
     * 判断手机是否连接流量网络
     */
    public boolean isMobileDataConnected(Context context) {
        // Checks the active network only. No active network gives false.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean isMobileData = info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
        return isMobileData;
    }

    /**
     * Releases the current analysis player instead of pausing it.
     */
    public void pauseParsingVideo() {
        if (analysisPlayerView != null) {
            analysisPlayerView.release();
        }
    }

    /**
     * Pauses only a player that is currently playing.
     */
    public void pauseLastPlayer() {
        if (analysisPlayerView != null && analysisPlayerView.isPlaying()) {
            LogUtils2.logError("handleLastPlayer");
            analysisPlayerView.pause5();
        }
    }

    /**
     * Passes host resume and pause, with the caller's flag, to the player bound last.
     */
    public void onPlayerLifecycle(boolean isResume, boolean flag) {
        if (isResume) {
            if (analysisPlayerView != null) {
                analysisPlayerView.onHostResume(flag);
            }
        } else {
            if (analysisPlayerView != null) {
                analysisPlayerView.onHostPause(flag);
            }
        }
    }

    /**
     * 暂停并重置当前解析视频，恢复试听遮罩
     */
    public void resetParsingVideo() {
        // Only a playing player is paused, marked not started, released, and then given the
        // current video again, so the next start begins a fresh playback.
        if (analysisPlayerView != null && analysisPlayerView.isPlaying()) {
            LogUtils2.logError("handleLastPlayer");
            analysisPlayerView.pause5();
            analysisPlayerView.isStarted = false;
            analysisPlayerView.release();
            if (currentVideo != null) {
                analysisPlayerView.setVideoData(currentVideo, questionId);
            }
        }
        // The mask returns and shows the current audition state, even if nothing was playing.
        if (videoMaskLayout != null) {
            videoMaskLayout.setVisibility(View.VISIBLE);
            updateAuditionPanel(videoMaskLayout);
        }
    }

    /**
     * 释放旧播放并重新准备播放器
     */
    public void startNewPlayback(YQAnalysisPlayerView mVideoPlayer, final YQVideoGroupBean videoGroupBean, final View convertView, final YQQuestion question) {
        // Replaces the controller and listeners and prepares the player without starting it;
        // onReset uses this. A null player does nothing.
        if (mVideoPlayer != null) {
            mVideoPlayer.pause5();
            LogUtils2.logError("handleLastPlayer+++");
            mVideoPlayer.release();
            YQAnalysisPlayerController controller = new YQAnalysisPlayerController(activity);
            controller.setActivity(activity);
            // Here a replay request finishes the current play record. The controller's actions 4
            // and 5 update the evaluation view as helpful and not helpful, and every action is
            // reported.
            controller.setControllerInterface(new YQAnalysisPlayerController.PlayerControllerCallback() {
                @Override
                public void onReplayRequested() {
                    stopVideoAnalysis();
                }

                @Override
                public void onPlayerAction(int questionId, int videoId, int action) {
                    if (action == 4) {
                        updateEvaluationResult(convertView, 1, questionId, videoId);
                    } else if (action == 5) {
                        updateEvaluationResult(convertView, 0, questionId, videoId);
                    }
                    reportVideoBatch(videoGroupBean.getId(), action, questionId, question.getParseVideoVersion());
                }
            });
            // Listeners are installed before the video data and controller are set and before
            // initPlayer runs.
            setupPlayerCallbacks(mVideoPlayer, videoGroupBean, convertView, question);
            mVideoPlayer.setVideoData(videoGroupBean, questionId);
            mVideoPlayer.setController(controller);
            mVideoPlayer.initPlayer();
        }
    }

    /**
     * Fills the three statistic lines of an explanation item: time spent, correct rate and the
     * most common wrong answer.
     */
    public void bindStatistics(View item, YQQuestion question) {
        TextView tv_statistical1_desc = item.findViewById(R.id.tv_statistical1_desc);
        TextView tv_statistical2_desc = item.findViewById(R.id.tv_statistical2_desc);
        TextView tv_statistical3_desc = item.findViewById(R.id.tv_statistical3_desc);

        // The time shown is at least 1. An elapsed time of 0 shows 1, and 12 shows 12.
        String time = activity.getString(R.string.assess_speed1, question.getUser_answer().getElapsedTime() < 1 ? 1 : question.getUser_answer().getElapsedTime() + "");
        if (!TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
            // Time is shown only when the question has a stored user answer; otherwise a
            // placeholder text is shown.
            tv_statistical1_desc.setText(time);
        } else {
            tv_statistical1_desc.setText("无");
        }
        // Correct rate from correct answers over all answers. For example, 3 of 7 gives 43.
        int percent = calculatePercent(question.getCorrectNumber(), question.getAnswerNumber());
        tv_statistical2_desc.setText(activity.getString(R.string.percent, percent + ""));
        tv_statistical3_desc.setText(question.getMostWrong());
    }

    /**
     * 更新试听状态
     */
    public void updateAuditionState(boolean auditionUnlocked,
                                    String auditionGivingText,
                                    boolean vipExclusive,
                                    int videoStatus,
                                    int videoPlayIndex) {
        // Stores the audition flags and the status, then refreshes the mask on the pooled view for
        // videoPlayIndex.
        this.auditionUnlocked = auditionUnlocked;
        this.auditionGivingText = auditionGivingText;
        this.vipExclusive = vipExclusive;
        this.auditionState = videoStatus;
        // Maps the index into the pool. With 3 pooled views, index 5 refreshes view 2.
        int position = videoPlayIndex % getPageCount();
        if (views.size() > position) {
            View convertView = views.get(videoPlayIndex % getPageCount());
            updateAuditionPanel(convertView.findViewById(R.id.rl_video_analysis_mask));
        }
    }

    /**
     * 通知页面当前视频播放结束
     */
    public void stopVideoAnalysis() {
        // Finishes the play record for the loaded video. A video id of 0, such as the empty bean
        // set at bind, skips it.
        if (activity != null && activity.pageHelper != null
                && currentVideo != null
                && currentVideo.getId() != 0) {
            activity.pageHelper.finishPlayRecord(currentVideo.getId());
            evaluationPending = true;
        }
    }

    /**
     * 销毁网络广播
     */
    public void unregisterNetworkReceiver() {
        // Unregisters only a receiver that was created.
        if (networkReceiver != null) {
            activity.unregisterReceiver(networkReceiver);
        }
    }

    /**
     * Percentage rounded to a whole number. 0 correct returns 0 at once.
     */
    public int calculatePercent(int smallNum, int largeNum) {
        if (smallNum == 0) return 0;
        double percent = 0;
        try {
            BigDecimal s = new BigDecimal(Integer.toString(smallNum));
            BigDecimal l = new BigDecimal(Integer.toString(largeNum));
            // The quotient is rounded half-up to 2 decimals before scaling. 3/7 gives 0.43, and
            // then 43. A total of 0 with a non-zero count makes divide throw, which is caught and
            // returns 0.
            percent = s.divide(l, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return (int) Math.round(percent * 100);
    }

    /**
     * For each blank, adds a colored row with the user's text to gap_fill, and an explanation line
     * listing the accepted answers and the user's text to the item. The whole item then goes into
     * gap_explain_your_answer.
     */
    public void addGapAnswerExplain(YQQuestion question, LinearLayout gap_fill, LinearLayout gap_explain_your_answer) {
        // Accepted answers per blank, parsed from the question's answer JSON.
        String[][] userAnser = YQGsonUtils.fromJson(question.getAnswer().getAnswer(), String[][].class);
        View item = LayoutInflater.from(activity).inflate(R.layout.gap_explain_your_answer_item, null);
        LinearLayout rl_answer_detail = item.findViewById(R.id.rl_answer_detail);
        bindStatistics(item, question);
        for (int i = 0; i < userAnser.length; i++) {
            String[] temp = userAnser[i];
            final List<String> answer = Arrays.asList(temp);
            StringBuilder rightAnswer = new StringBuilder();
            // The accepted answers are joined with commas. ["cat", "kitten"] becomes "cat,kitten".
            for (int k = 0; k < temp.length; k++) {
                if (temp.length == 1 || k == 0) {
                    rightAnswer.append(temp[k]);
                } else {
                    rightAnswer.append("," + temp[k]);
                }
            }
            View yourAnswer = LayoutInflater.from(activity).inflate(R.layout.gap_explain_filling_item, null);
            View rightAnswerItem = LayoutInflater.from(activity).inflate(R.layout.gap_explain_filling_item1, null);
            TextView tv_answer_index = yourAnswer.findViewById(R.id.your_answer);
            RelativeLayout linearLayout = yourAnswer.findViewById(R.id.your_answer_parent);
            ImageView imageView = yourAnswer.findViewById(R.id.answer_img);
            LinearLayout rl_answer_detail1 = rightAnswerItem.findViewById(R.id.ll_answer_detail);
            rl_answer_detail1.setVisibility(View.GONE);
            TextView your_answer = rightAnswerItem.findViewById(R.id.your_answer_explain);
            TextView tv_isCorrect = rightAnswerItem.findViewById(R.id.tv_isCorrect);
            String answerContent = "";
            int answerColor;
            // The stored user answer is parsed as a JSON string array and indexed by blank number.
            String[] userArray = YQGsonUtils.fromJson(question.getUser_answer().getUser_answer(), String[].class);
            if (!TextUtils.isEmpty(question.getUser_answer().getUser_answer()) && userArray.length > 0) {
                // An empty blank gets the empty style and the gray color and is marked wrong.
                if (TextUtils.isEmpty(userArray[i])) {
                    linearLayout.setBackground(ContextCompat.getDrawable(activity, gapFillEmptyAttr.resourceId));
                    imageView.setImageDrawable(ContextCompat.getDrawable(activity, gapFillEmptyIconAttr.resourceId));
                    answerContent = activity.getString(R.string.gap_answer_item, i + 1, rightAnswer, "空");
                    answerColor = grayColorAttr.resourceId;
                    tv_isCorrect.setText(R.string.error);
                    tv_isCorrect.setTextColor(ContextCompat.getColor(activity, answerColor));
                } else {
                    answerContent = activity.getString(R.string.gap_answer_item, i + 1, rightAnswer, userArray[i]);
                    // The color depends on whether the user's text matches an accepted answer.
                    if (checkAnswerMatch(answer, userArray[i]) == 1) {
                        answerColor = accentColorAttr.resourceId;
                    } else {
                        answerColor = errorColorAttr.resourceId;
                    }
                    // The same match check sets the correct or wrong label and the background
                    // style.
                    if (checkAnswerMatch(answer, userArray[i]) == 1) {
                        tv_isCorrect.setText(R.string.homework_correct);
                    } else {
                        tv_isCorrect.setText(R.string.error);
                    }
                    tv_isCorrect.setTextColor(ContextCompat.getColor(activity, answerColor));
                    tv_answer_index.setText(userArray[i]);
                    if (checkAnswerMatch(answer, userArray[i]) == 1) {
                        linearLayout.setBackground(ContextCompat.getDrawable(activity, gapFillCorrectAttr.resourceId));
                        imageView.setImageDrawable(ContextCompat.getDrawable(activity, gapFillCorrectIconAttr.resourceId));
                    } else {
                        linearLayout.setBackground(ContextCompat.getDrawable(activity, gapFillErrorAttr.resourceId));
                        imageView.setImageDrawable(ContextCompat.getDrawable(activity, gapFillErrorIconAttr.resourceId));
                    }
                }
            } else {
                // No stored user answer means every blank is shown as empty and wrong.
                linearLayout.setBackground(ContextCompat.getDrawable(activity, gapFillEmptyAttr.resourceId));
                imageView.setImageDrawable(ContextCompat.getDrawable(activity, gapFillEmptyIconAttr.resourceId));
                answerContent = activity.getString(R.string.gap_answer_item, i + 1, rightAnswer, "空");
                answerColor = grayColorAttr.resourceId;
                tv_isCorrect.setText(R.string.error);
                tv_isCorrect.setTextColor(ContextCompat.getColor(activity, answerColor));
            }
            String tip1 = "每空只允许填写一个词，多填默认为填写错误";
            String finalAnswerContent = answerContent;
            String indexString = String.valueOf(i + 1);
            String answerString = answerContent + "\n" + tip1;
            SpannableString spanBuildIndex = new SpannableString(answerString);
            // The span offsets are fixed counts tied to the layout of R.string.gap_answer_item.
            // For blank "1" with accepted answer "cat", the accent color covers characters 6 to 9,
            // and the answer color runs from 15 to one before the end of answerContent.
            spanBuildIndex.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, accentColorAttr.resourceId)), indexString.length() + 4 + 1, indexString.length() + 4 + 1 + rightAnswer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuildIndex.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, answerColor)), indexString.length() + 4 + 7 + rightAnswer.length(), finalAnswerContent.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            your_answer.setText(spanBuildIndex);
            // The explanation line goes into the item. The user-answer row goes into gap_fill,
            // which the caller emptied beforehand.
            rl_answer_detail.addView(rightAnswerItem);
            gap_fill.addView(yourAnswer);
        }

        gap_explain_your_answer.addView(item);
    }

    /**
     * Both icon helpers resolve a theme attribute at each call and return its resource id for the
     * evaluation result.
     */
    private int getIconYesResId() {
        TypedValue attribute = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.icon_yes, attribute, true);
        return attribute.resourceId;
    }

    private int getParsingYesIconResId() {
        TypedValue attribute = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.topic_icon_parsing_yes, attribute, true);
        return attribute.resourceId;
    }

    /**
     * 处理Rich Text样式，公式与图片
     *
     * @param text
     * @param tv_question_analyze
     */
    private void applyHtmlToView(String text, UnderlineTextView tv_question_analyze) {

        // Turns formula tags into "$$" and image comments into img tags, then parses the HTML with
        // a network image loader and sets it as rich text with the accent color.
        String pairedVersionStr = text;
        final Pattern result = Pattern.compile("<formula.*?>");
        final Matcher res = result.matcher(pairedVersionStr);
        // Each opening formula tag, whatever its attributes, is replaced in the working copy by
        // "$$".
        while (res.find()) {
            pairedVersionStr = pairedVersionStr.replace(res.group(), "$$");
        }
        final Pattern p1 = Pattern.compile("<!--.*?-->");
        final Matcher m1 = p1.matcher(pairedVersionStr);
        while (m1.find()) {

            // Takes the text after the first "]" and removes "[/img]-->". For example,
            // "<!--[img]abc.png[/img]-->" yields "abc.png", which buildCdnUrl turns into a full
            // URL.
            String imageUrl = m1.group().substring(m1.group().indexOf("]") + 1).replace("[/img]-->", "");

            String urlPath = buildCdnUrl(imageUrl);
            String urlString = "<img src=\"" + urlPath + "\" />";
            pairedVersionStr = pairedVersionStr.replace(m1.group(), urlString);
        }
        Spanned spanned;
        // On Android N and newer, the flags overload with legacy mode is used. Older versions use
        // the overload without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(pairedVersionStr, Html.FROM_HTML_MODE_LEGACY, new HtmlImageUtils.NetworkImageGetter(activity, tv_question_analyze), null);
        } else {
            spanned = Html.fromHtml(pairedVersionStr, new HtmlImageUtils.NetworkImageGetter(activity, tv_question_analyze), null);
        }
        SpannableString spannableString = new SpannableString(spanned);
        //试题分析
        tv_question_analyze.setRichText(spannableString, false, ContextCompat.getColor(activity, accentColorAttr.resourceId), 999, "questionType");
    }

    /**
     * @param text                解析文本
     * @param tv_question_analyze 解析视图
     * @param mode                显示模式
     * @param type                题型，不为空时加括号显示在文本前
     */
    private void renderParseHtml(String text, UnderlineTextView tv_question_analyze, int mode, String type) {

        // Converts custom question markup (formula, span color, red, tcenter, line and image
        // comments) to HTML that Html.fromHtml can read. It prefixes the type label and makes each
        // image open a preview when tapped.
        String pairedVersionStr = text;
        final Pattern result = Pattern.compile("<formula.*?>");
        final Matcher res = result.matcher(text);
        // Opening formula tags with attributes become "$$". The plain opening and closing tags are
        // replaced next.
        while (res.find()) {
            pairedVersionStr = pairedVersionStr.replace(res.group(), "$$");
        }
        pairedVersionStr = pairedVersionStr.replace("<formula>", "$$")
                .replace("</formula>", "$$");
        // CRLF is replaced before LF, so a Windows line break becomes two br tags and is not
        // matched again as a single LF.
        if (pairedVersionStr.contains("\r\n")) {
            pairedVersionStr = pairedVersionStr.replace("\r\n", "<br><br>");
        }
        if (pairedVersionStr.contains("\n")) {
            pairedVersionStr = pairedVersionStr.replace("\n", "<br>");
        }
        // A non-empty type is shown in parentheses before the text. "Single" becomes "(Single)".
        if (!TextUtils.isEmpty(type)) {
            type = "(" + type + ")";
        }
        // Two copies are built. typeStr is what gets displayed, and typeBigText carries a marker
        // after each image so its position can be found after parsing.
        String typeBigText = type + pairedVersionStr;

        String typeStr = type + pairedVersionStr;
        // dot tags are rewritten to line tags first, so they end up underlined by the line rule
        // below.
        typeStr = typeStr.replace("<dot>", "<line>").replace("</dot>", "</line>");
        final Pattern p2 = Pattern.compile("<span.*?span>");
        final Matcher m2 = p2.matcher(typeStr);
        while (m2.find()) {

            // Any span with a color style gets a red color. For example, '<span
            // style="color:#f00">x</span>' becomes '<span style="color:red">x</span>'.
            if (m2.group().contains("style=\"color")) {
                String urlString1 = "<span style=\"color:red\">"
                        + m2.group().substring(m2.group().indexOf(">") + 1);
                typeStr = typeStr.replace(m2.group(), urlString1);
                typeBigText = typeBigText.replace(m2.group(), urlString1);
            }
        }

        // '<red>x</red>' becomes '<span style="color:red">x</span>' in both copies.
        final Pattern p7 = Pattern.compile("<red.*?red>");
        final Matcher m7 = p7.matcher(typeStr);
        while (m7.find()) {
            String urlString1 = "<span style=\"color:red\">"
                    + m7.group().substring(m7.group().indexOf(">") + 1);
            if (urlString1.contains("</red>")) {
                urlString1 = urlString1.replace("</red>", "</span>");
            }
            typeStr = typeStr.replace(m7.group(), urlString1);
            typeBigText = typeBigText.replace(m7.group(), urlString1);
        }
        // tcenter content is wrapped in a div and a span carrying centering and line-height
        // styles.
        final Pattern p6 = Pattern.compile("<tcenter.*?tcenter>");
        final Matcher m6 = p6.matcher(typeStr);
        while (m6.find()) {
            String urlString1 = "<div><span style = \\\""
                    + "display: block;"
                    + "text-align: center;"
                    + "line-height: 1.5em;"
                    + "\\\">" + m6.group().substring(m6.group().indexOf(">") + 1).replace("</tcenter>", "") + "</span></div>";
            typeStr = typeStr.replace(m6.group(), urlString1);
            typeBigText = typeBigText.replace(m6.group(), urlString1);
        }
        // '<line>x</line>' becomes '<u>x</u>'.
        final Pattern p5 = Pattern.compile("<line.*?line>");
        final Matcher m5 = p5.matcher(typeStr);
        while (m5.find()) {
            String urlString1 = "<u>" + m5.group().substring(m5.group().indexOf(">") + 1).replace("</line>", "") + "</u>";
            typeStr = typeStr.replace(m5.group(), urlString1);
            typeBigText = typeBigText.replace(m5.group(), urlString1);
        }

        final Pattern p1 = Pattern.compile("<!--.*?-->");
        final Matcher m1 = p1.matcher(typeStr);
        final Map<String, String> linkMap = new LinkedHashTreeMap<>();
        while (m1.find()) {
            String imageUrl = m1.group().substring(m1.group().indexOf("]") + 1).replace("[/img]-->", "");
            String widthStr = m1.group().substring(m1.group().indexOf("]") + 1).replace("[/img]-->", "");
            String height = m1.group().substring(m1.group().indexOf("]") + 1).replace("[/img]-->", "");
            // An optional size suffix is split off the file name. "abc.png(w:100,h:50,)" gives the
            // name "abc.png", the width "100" (from "w:" up to the first comma) and the height
            // "50" (from "h:" up to the last comma).
            if (imageUrl.contains("(")) {
                String[] split = imageUrl.split("\\(");
                imageUrl = split[0];
                widthStr = split[1];
                widthStr = widthStr.substring(widthStr.indexOf("w:"), widthStr.indexOf(",")).substring(2);
                height = split[1].substring(split[1].indexOf("h:"), split[1].lastIndexOf(",")).substring(2);
            }

            String urlPath = buildCdnUrl(imageUrl);
            String urlString = "<img src=\"" + urlPath + "\" />";
            // The display copy gets a plain img tag. The marker copy adds "*@@*" and the URL, and
            // linkMap keeps one entry per distinct URL.
            String urlString2 = "<img src=\"" + urlPath + "\" />" + "*@@*" + urlPath;
            LogUtils2.logError("lll" + urlPath);
            typeStr = typeStr.replace(m1.group(), urlString);
            typeBigText = typeBigText.replace(m1.group(), urlString2);
            linkMap.put(urlPath, urlString2);

        }

        // Strips any remaining dot tags and records, for each, the start and end index of its text
        // in dotMap.
        final Pattern p3 = Pattern.compile("<dot.*?dot>");
        final Matcher m3 = p3.matcher(typeStr);
        final Map<Integer, Integer> dotMap = new LinkedHashTreeMap<>();
        while (m3.find()) {
            String urlString1 = m3.group().substring(m3.group().indexOf(">") + 1).replace("</dot>", "");
            dotMap.put(typeStr.indexOf(m3.group()), typeStr.indexOf(m3.group()) + urlString1.length());
            typeStr = typeStr.replace(m3.group(), urlString1);
        }


        // Highlight and link colors are transparent, so clickable image spans do not tint or flash
        // the text.
        tv_question_analyze.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
        tv_question_analyze.setLinkTextColor(activity.getResources().getColor(android.R.color.transparent));
        tv_question_analyze.setMovementMethod(LinkTouchMovementMethod.obtainInstance());
        SpannableString spannableString = null;
        //存在图片才用
        if (linkMap.isEmpty()) {
            // Without images, the string goes to setText as built. Html parsing and the rich-text
            // setup run only when at least one image comment was found.
            spannableString = new SpannableString(typeStr);
        } else {
            Spanned spanned;
            Spanned spannedStr2;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(typeStr, Html.FROM_HTML_MODE_LEGACY, new HtmlImageUtils.NetworkImageGetter(activity, tv_question_analyze), null);
                spannedStr2 = Html.fromHtml(typeBigText, Html.FROM_HTML_MODE_LEGACY, new HtmlImageUtils.NetworkImageGetter(activity, tv_question_analyze), null);
            } else {
                spanned = Html.fromHtml(typeStr, new HtmlImageUtils.NetworkImageGetter(activity, tv_question_analyze), null);
                spannedStr2 = Html.fromHtml(typeBigText, new HtmlImageUtils.NetworkImageGetter(activity, tv_question_analyze), null);
            }
            spannableString = new SpannableString(spanned);
            // Plain text of the marker copy, used only to find where each image sits in the parsed
            // display text.
            String spannable = new SpannableString(spannedStr2).toString();
            tv_question_analyze.setMovementMethod(LinkTouchMovementMethod.obtainInstance());
            // For each image, the marker's index in the marker text points just past the image's
            // object character in the display text. The span covers startIndex-1 to startIndex.
            // For example, with "Q" plus an image, the marker sits at index 2, so the span covers
            // 1 to 2.
            for (final Map.Entry<String, String> entry : linkMap.entrySet()) {
                ClickableSpan clickHighlightSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        openQuestionImage("YQMistakeExplainActivity", entry.getKey());
                    }
                };
                String mTargetHighlightText = "*@@*" + entry.getKey();
                if (spannable.contains(mTargetHighlightText)) {
                    int startIndex = spannable.indexOf(mTargetHighlightText);
                    // Removing each marker after use keeps the indices of later images aligned
                    // with the display text, which has no markers.
                    spannable = spannable.replace(mTargetHighlightText, "");
                    LogUtils2.logError("33333"+mTargetHighlightText);
                    LogUtils2.logError(startIndex + "][]]" + spannable);
                    if (startIndex <= spannableString.length()) {
                        spannableString.setSpan(clickHighlightSpan, startIndex - 1, startIndex
                                , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }

                }
            }
            // The rich text is set with the given mode and type. The setText at the end then sets
            // the same spannable again.
            tv_question_analyze.setRichText(spannableString, false, ContextCompat.getColor(activity, accentColorAttr.resourceId), mode, type);
        }

        tv_question_analyze.setText(spannableString);
    }

    private String buildCdnUrl(String filePrefix) {
        // The bucket is the sum of the first two character codes modulo 8. "ab" gives 97 + 98 =
        // 195, and 195 % 8 = 3. The name must have at least two characters, or charAt throws.
        int imageTag = filePrefix.charAt(0) + filePrefix.charAt(1);
        int tag = imageTag % 8;
        // In test mode, hosts 0 and 2 take their own branch. That branch and the final return
        // build the same URL.
        if (AppState.getInstance().isTestMode()) {
            int apiHostIndex = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (apiHostIndex == 0 || apiHostIndex == 2) {
                return "https://cdn.quizhost.example/questions/" + tag + "/" + filePrefix;
            }
        }
        return "https://cdn.quizhost.example/questions/" + tag + "/" + filePrefix;
    }

    /**
     * 选择题答题视图
     *
     * @param gap_answer_selected
     * @param gap_question
     * @param question
     */
    private void bindSelectedAnswerView(final YQSelectedAnswerView gap_answer_selected,
                                        RelativeLayout gap_question,
                                        final YQQuestion question,
                                        TextView btn_answer_submit_outside,
                                        final LinearLayout explain_parent,
                                        int action,
                                        int position) {
        // Re-enables the choice items, which an earlier question on this pooled view may have
        // locked, and loads the new question.
        gap_answer_selected.setItemNotClickable(false);
        gap_question.setVisibility(View.GONE);
        gap_answer_selected.setVisibility(View.VISIBLE);
        gap_answer_selected.setQuestionData(question);
        // Both outcomes submit the user answer with 1 or 0, lock the items, show the result and
        // the explanation, and switch on showing the user's answer.
        gap_answer_selected.setSelectedAnswerListener(new YQSelectedAnswerView.OnSelectedAnswerListener() {
            @Override
            public void onAnswerCorrect(YQQuestion answeredQuestion) {
                LogUtils2.logError("dddddddonReplyBingo");
                answerCallback.submitFillAnswer(answeredQuestion.getUserAnswer(), 1);
                gap_answer_selected.setItemNotClickable(true);
                gap_answer_selected.showAnswerResult(answeredQuestion.getUserAnswer(), true);
                explain_parent.setVisibility(View.VISIBLE);
                showCommentSection(parsingView, question, position);
                gap_answer_selected.setShowUserAnswer(true);
            }

            @Override
            public void onAnswerWrong(YQQuestion answeredQuestion) {
                LogUtils2.logError("dddddddonReplyError");
                answerCallback.submitFillAnswer(answeredQuestion.getUserAnswer(), 0);
                gap_answer_selected.setItemNotClickable(true);
                gap_answer_selected.showAnswerResult(answeredQuestion.getUserAnswer(), true);
                explain_parent.setVisibility(View.VISIBLE);
                showCommentSection(parsingView, question, position);
                gap_answer_selected.setShowUserAnswer(true);
            }
        });
        // The outside button triggers the choice view's own submission, which then calls the
        // listener above.
        btn_answer_submit_outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gap_answer_selected.submitAnswer();
            }
        });
    }

    /**
     * 图片滑动
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindImageTouchScroll(ImageView slider,
                                      RelativeLayout gap_slider_parent,
                                      RelativeLayout material_trunk,
                                      UnderlineTextView question_material_trunk,
                                      ScrollView sl_material_trunk) {
        //初始化可拖拽布局
        DraggableLayoutHelper.getInstance().setupDragLayout(activity, slider,  gap_slider_parent,material_trunk,question_material_trunk,sl_material_trunk);
    }

    /**
     * 设置文字大小
     */
    public void freshAllViews(int pageIndex, int size) {
        // Changes the text size of the stem, the material and every explanation text on one pooled
        // page, starting from the stem's current size and the stored font position.
        View convertView = views.get(pageIndex % getPageCount());
        UnderlineTextView question_trunk = convertView.findViewById(R.id.question_trunk);
        YQSelectedAnswerView selectedAnswerView = convertView.findViewById(R.id.gap_answer_selected);
        UnderlineTextView gap_trunk = convertView.findViewById(R.id.question_material_trunk);
        UnderlineTextView tv_exam_reference_answer = convertView.findViewById(R.id.tv_exam_reference_answer);
        UnderlineTextView tv_exam_grading = convertView.findViewById(R.id.tv_exam_grading);
        TextView tv_exam_look_analyze = convertView.findViewById(R.id.tv_exam_look_analyze);
        TextView exam_reference_answer = convertView.findViewById(R.id.exam_reference_answer);
        TextView exam_grading = convertView.findViewById(R.id.exam_grading);

        Resources resources = activity.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Converts the stem's text size from pixels back to density-independent units, which
        // equals sp when the system font scale is 1.
        float level = question_trunk.getTextSize() / metrics.density;

        /**
         * 更新字体选择状态
         */
        int position = PreferenceStore.getInstance().getInt2("CURRENT_FONT_SIZE", 0);
        // The step depends on both the request and the stored position. For example, a 16 sp stem
        // with stored position 0 and size 1 becomes 18 sp, while size -1 with position 1 subtracts
        // 4.
        switch (size) {
            case -1: {
                if (position == -1) {
                    level -= 2.0f;
                }
                if (position == 0) {
                    level -= 2.0f;
                }
                if (position == 1) {
                    level -= 4.0f;
                }
                break;
            }
            case 1: {
                if (position == -1) {
                    level += 4.0f;
                }
                if (position == 0) {
                    level += 2.0f;
                }
                if (position == 1) {
                    level += 2.0f;
                }
                break;
            }
            // Size 0 moves toward the middle: position -1 adds 2, position 1 subtracts 2, and
            // position 0 keeps the size.
            default: {
                if (position == -1) {
                    level += 2.0f;
                }
                if (position == 1) {
                    level -= 2.0f;
                }
                break;
            }
        }

        // Every view below gets the same size, derived from the stem's size alone.
        question_trunk.setTextSize(TypedValue.COMPLEX_UNIT_SP, level);
        gap_trunk.setTextSize(TypedValue.COMPLEX_UNIT_SP, level);

        // Selecting the size makes the choice adapter rebind. The selection is cleared 200 ms
        // later through a Handler tied to the calling thread's looper.
        if (selectedAnswerView.getmAnswerAdapter() != null) {
            selectedAnswerView.getmAnswerAdapter().selectPosition(size);
            selectedAnswerView.getmAnswerAdapter().notifyDataSetChanged();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectedAnswerView.getmAnswerAdapter().clearSelection();
                }
            }, 200);
        }
        tv_exam_reference_answer.setTextSize(TypedValue.COMPLEX_UNIT_SP, level);
        tv_exam_grading.setTextSize(TypedValue.COMPLEX_UNIT_SP, level);
        tv_exam_look_analyze.setTextSize(TypedValue.COMPLEX_UNIT_SP, level);
        exam_reference_answer.setTextSize(TypedValue.COMPLEX_UNIT_SP, level);
        exam_grading.setTextSize(TypedValue.COMPLEX_UNIT_SP, level);

        TextView tv_question_analyze_title = convertView.findViewById(R.id.tv_question_analyze_title);
        TextView tv_thanks = convertView.findViewById(R.id.tv_thanks);
        TextView tv_click_to_video_parsing = convertView.findViewById(R.id.tv_click_to_video_parsing);
        TextView tv_derstand = convertView.findViewById(R.id.tv_derstand);
        TextView tv_understand = convertView.findViewById(R.id.tv_understand);
        TextView tv_statistical1 = convertView.findViewById(R.id.tv_statistical1);
        TextView tv_statistical1_desc = convertView.findViewById(R.id.tv_statistical1_desc);
        TextView tv_statistical2 = convertView.findViewById(R.id.tv_statistical2);
        TextView tv_statistical2_desc = convertView.findViewById(R.id.tv_statistical2_desc);
        TextView tv_statistical3 = convertView.findViewById(R.id.tv_statistical3);
        TextView tv_statistical3_desc = convertView.findViewById(R.id.tv_statistical3_desc);
        TextView tv_examination_title = convertView.findViewById(R.id.tv_examination_title);
        TextView tv_examination_desc = convertView.findViewById(R.id.tv_examination_desc);
        TextView tv_source = convertView.findViewById(R.id.tv_source);
        UnderlineTextView tv_question_analyze = convertView.findViewById(R.id.tv_question_analyze);
        tv_question_analyze_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, level);
        tv_thanks.setTextSize(TypedValue.COMPLEX_UNIT_SP, level);
        tv_click_to_video_parsing.setTextSize(TypedValue.COMPLEX_UNIT_SP, level);
        tv_derstand.setTextSize(TypedValue.COMPLEX_UNIT_SP, level);
        tv_understand.setTextSize(TypedValue.COMPLEX_UNIT_SP, level);
        tv_statistical1.setTextSize(TypedValue.COMPLEX_UNIT_SP, level);
        tv_statistical1_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, level);
        tv_statistical2.setTextSize(TypedValue.COMPLEX_UNIT_SP, level);
        tv_statistical2_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, level);
        tv_statistical3.setTextSize(TypedValue.COMPLEX_UNIT_SP, level);
        tv_statistical3_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, level);
        tv_examination_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, level);
        tv_examination_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, level);
        tv_source.setTextSize(TypedValue.COMPLEX_UNIT_SP, level);
        tv_question_analyze.setTextSize(TypedValue.COMPLEX_UNIT_SP, level);
    }


    /**
     * Fills the explanation block: parse text, statistic rows, knowledge and sources, dispute,
     * note, understanding feedback, ad image, parse-card button and the scroll listener that loads
     * comments.
     */
    private void bindAnalysisContent(View convertView, YQQuestion question, int position) {
        UnderlineTextView tv_question_analyze = convertView.findViewById(R.id.tv_question_analyze);
        RelativeLayout card_dispute = convertView.findViewById(R.id.card_dispute);
        TextView tv_dispute = convertView.findViewById(R.id.tv_dispute);
        TextView tv_examination_desc = convertView.findViewById(R.id.tv_examination_desc);
        TextView tv_source = convertView.findViewById(R.id.tv_source);
        TextView tv_source_expanded = convertView.findViewById(R.id.tv_source_expanded);
        tv_source_expanded.setText(R.string.flow_open);
        tv_source_expanded.setSelected(false);
        RelativeLayout rl_understand = convertView.findViewById(R.id.rl_understand);
        LinearLayout ll_error = convertView.findViewById(R.id.ll_error);
        TextView tv_derstand = convertView.findViewById(R.id.tv_derstand);
        TextView tv_understand = convertView.findViewById(R.id.tv_understand);
        TextView tv_thanks = convertView.findViewById(R.id.tv_thanks);
        TextView tv_click_to_video_parsing = convertView.findViewById(R.id.tv_click_to_video_parsing);
        LinearLayout explain_parent = convertView.findViewById(R.id.explain_parent);
        NestedScrollView scroll_question = convertView.findViewById(R.id.scroll_question);
        ImageView iv_mate_ad = convertView.findViewById(R.id.iv_mate_ad);
        View view_statistical2 = convertView.findViewById(R.id.view_statistical2);
        TextView tv_generate_parse_cards = convertView.findViewById(R.id.tv_generate_parse_cards);
        YQDiscussView comment_view = convertView.findViewById(R.id.comment_view);
        CardView cv_parse_card = convertView.findViewById(R.id.cv_parse_card);
        TextView tv_source_button = convertView.findViewById(R.id.tv_source_button);

        // An empty parse shows a fixed placeholder. Otherwise it is rendered in mode 999 without a
        // type label.
        if (TextUtils.isEmpty(question.getAnswer().getParse())) {
            tv_question_analyze.setText(R.string.not_parsing);
        } else {
            renderParseHtml(question.getAnswer().getParse(), tv_question_analyze, 999, "");
        }
        // 统计数据
        if (question.getRenderMode() == 5) {
            // Fill-in questions hide the most-common-wrong row and its divider. Other modes show
            // the row only when that text exists.
            ll_error.setVisibility(View.GONE);
            view_statistical2.setVisibility(View.GONE);
        } else {
            ll_error.setVisibility(TextUtils.isEmpty(question.getMostWrong()) ? View.GONE : View.VISIBLE);
            view_statistical2.setVisibility(View.VISIBLE);
        }
        // 来源信息
        StringBuilder sourceSb = new StringBuilder();
        // Sources are deduplicated by name, keeping first-seen order. Names A, B, A, C become A,
        // B, C.
        StringBuilder moreSourceSb = new StringBuilder();
        List<String> sourceList = new ArrayList<>();
        for (int i = 0; i < question.getSourceDetail().size(); i++) {
            String headingText = question.getSourceDetail().get(i).getName();
            if (!sourceList.contains(headingText)) {
                sourceList.add(headingText);
            }
        }
        // The full text joins every name with newlines. The collapsed text holds the first two,
        // for example "A\nB" from A, B, C.
        for (int q = 0; q < sourceList.size(); q++) {
            sourceSb.append(sourceList.get(q));
            if (q < sourceList.size() - 1) {
                sourceSb.append("\n");
            }
            if (q < 2) {
                moreSourceSb.append(sourceList.get(q));
                if (q < 1) {
                    moreSourceSb.append("\n");
                }
            }
        }
        if (TextUtils.isEmpty(question.getKnowledge()) &&
                (TextUtils.isEmpty(sourceSb.toString()) || sourceSb.toString().equals("模拟题"))) {
            // The examination card is hidden when there is no knowledge point and the source is
            // empty or exactly the mock-exam label.
            convertView.findViewById(R.id.examination_parent).setVisibility(View.GONE);
        } else {
            // The divider between knowledge and source shows only when both are present.
            if (TextUtils.isEmpty(question.getKnowledge()) ||
                    TextUtils.isEmpty(sourceSb.toString()) ||
                    sourceSb.toString().equals("模拟题")) {
                convertView.findViewById(R.id.view_examination).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.view_examination).setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(question.getKnowledge())) {
                convertView.findViewById(R.id.tv_examination_title).setVisibility(View.GONE);
                tv_examination_desc.setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.tv_examination_title).setVisibility(View.VISIBLE);
                tv_examination_desc.setVisibility(View.VISIBLE);
                tv_examination_desc.setText(question.getKnowledge());
            }
            if (TextUtils.isEmpty(sourceSb.toString()) || sourceSb.toString().equals("模拟题")) {
                convertView.findViewById(R.id.tv_source_title).setVisibility(View.GONE);
                tv_source.setVisibility(View.GONE);
                tv_source_button.setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.tv_source_title).setVisibility(View.VISIBLE);
                tv_source.setVisibility(View.VISIBLE);
                // More than two sources start collapsed. The toggle switches between the full and
                // collapsed text by comparing the label's current text.
                if (sourceList.size() > 2) {
                    tv_source.setText(moreSourceSb.toString());
                    tv_source_expanded.setVisibility(View.VISIBLE);
                    tv_source_expanded.setOnClickListener(view -> {
                        if (TextUtils.equals(tv_source_expanded.getText().toString(), "展开")) {
                            tv_source.setText(sourceSb.toString());
                            tv_source_expanded.setText(R.string.flow_close);
                            tv_source_expanded.setSelected(true);
                        } else {
                            tv_source.setText(moreSourceSb.toString());
                            tv_source_expanded.setText(R.string.flow_open);
                            tv_source_expanded.setSelected(false);
                        }
                    });
                } else {
                    tv_source.setText(sourceSb.toString());
                    tv_source_expanded.setVisibility(View.GONE);
                }
                tv_source_button.setVisibility(View.GONE);
                // The source button needs the app context ready, and each selected tab maps to a
                // test-type label: 0 to 3, with any other value treated as 3.
                if (AppContext.getInstance().isReady()) {
                    String studySubjectType = "";
                    int selectedTab = UserSession.getInstance().getSelectedTab();
                    if (selectedTab == 0) {
                        studySubjectType = "教师资格证笔试";
                    } else if (selectedTab == 1) {
                        studySubjectType = "教师资格证面试";
                    } else if (selectedTab == 2) {
                        studySubjectType = "教师招聘笔试";
                    } else {
                        studySubjectType = "教师招聘面试";
                    }
                    // The button appears if any source's test type differs from the selected tab's
                    // label. Tabs 0 and 1 open the explanation with TYPE 1, and other tabs with
                    // TYPE 0.
                    boolean flag = false;
                    for (YQQuestion.SourceDetail sourceDetail : question.getSourceDetail()) {
                        if (!(sourceDetail.getTestType().equals(studySubjectType))) {
                            flag = true;
                            break;
                        }
                    }
                    if (flag) {
                        tv_source_button.setVisibility(View.VISIBLE);
                        if (selectedTab == 0 || selectedTab == 1) {
                            tv_source_button.setText("为什么是考编的试题");
                        } else {
                            tv_source_button.setText("为什么是考证的试题");
                        }
                        boolean isExamProblem = selectedTab == 0 || selectedTab == 1;
                        tv_source_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                com.alibaba.android.arouter.launcher.ARouter.getInstance()
                                        .build("/error/source_detail")
                                        .withInt("TYPE", (isExamProblem ? 1 : 0))
                                        .navigation();
                            }
                        });
                    } else {
                        tv_source_button.setVisibility(View.GONE);
                    }
                }
            }
        }

        // 争议
        if (question.getControversy() != null) {
            // A dispute note, when present, is shown in its own card.
            card_dispute.setVisibility(View.VISIBLE);
            tv_dispute.setText(question.getControversy().getNote());
        } else {
            card_dispute.setVisibility(View.GONE);
        }
        // 笔记
        bindNoteSection(convertView, question);
        // Understood reports feedback 1 and not understood reports 0, and each also reports an
        // exposure. Both hide the two buttons and show the thanks text.
        tv_derstand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.reportFeedback(question.getId(), 1, question.getCorrect(), question.getVersion());
                activity.reportFeedbackExposure(question.getId(), question.getCorrect(), ScreenUtils2.getInstance().getScreenName());
                comment_view.setUnderstandSubmit(true);
                tv_derstand.setVisibility(View.GONE);
                tv_understand.setVisibility(View.GONE);
                tv_thanks.setVisibility(View.VISIBLE);
            }
        });
        tv_understand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.reportFeedback(question.getId(), 0, question.getCorrect(), question.getVersion());
                activity.reportFeedbackExposure(question.getId(), question.getCorrect(), ScreenUtils2.getInstance().getScreenName());
                comment_view.setUnderstandSubmit(true);
                tv_derstand.setVisibility(View.GONE);
                tv_understand.setVisibility(View.GONE);
                tv_thanks.setVisibility(View.VISIBLE);
                // After not understood, the jump-to-video link appears only when the question has
                // a parse video.
                if (question.getParseVideoId() == 0 || question.getParseVideoId() == -1) {
                    tv_click_to_video_parsing.setVisibility(View.GONE);
                } else {
                    tv_click_to_video_parsing.setVisibility(View.VISIBLE);
                }
            }
        });
        tv_click_to_video_parsing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls the page so the top of explain_parent is at the top of the scroll view.
                scroll_question.scrollTo(0, explain_parent.getTop());
            }
        });

        //解析页广告
        JSONObject jsonObject = null;
        // The question is serialized to check whether all its images are cached. A JSON error
        // leaves jsonObject null.
        try {
            jsonObject = new JSONObject(YQGsonUtils.toJson(question));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The question's image path is set from the inherited imagePath when offline or when every
        // image is already cached. The ad shows whenever imagePath is non-empty.
        if (!NetworkUtils.isConnected() || ImageCacheUtils.allImagesCached(jsonObject.toString())) {
            question.setImagePath(imagePath);
        }
        if (!TextUtils.isEmpty(imagePath)) {
            iv_mate_ad.setVisibility(View.VISIBLE);
            Glide.with(activity).load(imagePath).into(iv_mate_ad);
            iv_mate_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.navigateImage("YQChallengeActivity", imagePath);
                }
            });
        }

        // The parse-card button is offered only for modes 1, 2 and 5.
        if (question.getRenderMode() == 1 || question.getRenderMode() == 2 || question.getRenderMode() == 5) {
            tv_generate_parse_cards.setVisibility(View.VISIBLE);
            tv_generate_parse_cards.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null) activity.showParseCard(question);
                }
            });
        } else {
            tv_generate_parse_cards.setVisibility(View.GONE);
        }

        // The scroll listener needs API 23. Older devices never load comments through scrolling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scroll_question.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                // Per-listener flag, so comments are bound at most once for each time this page is
                // rebuilt.
                boolean isExposure = false;
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                    try {
                        // Parse-card exposure is marked on the question the first time the card is
                        // visible on screen.
                        if (cv_parse_card.getVisibility() == View.VISIBLE &&
                                isViewExposed(activity, cv_parse_card, scrollY) &&
                                !question.isParseExposure()) {
                            question.setParseExposure(true);
                        }

                        // Groups as ((answered and no cached comments) or explanation visible) and
                        // not yet exposed. Either condition triggers a single comment load with
                        // true.
                        if ((!TextUtils.isEmpty(question.getUser_answer().getUser_answer())
                                && question.getCommentsBeans() == null
                                || explain_parent.getVisibility() == View.VISIBLE) && !isExposure) {
                            bindCommentSection(true, convertView, question, position);
                            isExposure = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void showCommentSection(View convertView, YQQuestion question, int position) {
        bindCommentSection(false, convertView, question, position);
    }

    /**
     * 绑定评论区区域，需要在 标记为已作答且被用户滑动到后才调用
     *
     * @param isScrollToChallengeMaterial
     * @param convertView
     * @param question
     * @param position
     */
    private void bindCommentSection(boolean isScrollToChallengeMaterial, View convertView, YQQuestion question, int position) {
        // Returns at once unless the flag is true. In this class, only the scroll listener in
        // bindAnalysisContent passes true.
        if (!isScrollToChallengeMaterial) return;
        //ugc 新评论区
        try {
            CardView cd_comment = convertView.findViewById(R.id.cd_comment);
            // The comment card is hidden entirely when UGC comments are switched off.
            if (!AppMetaConfig.getInstance().isShowUgcComment()) {
                cd_comment.setVisibility(View.GONE);
                return;
            }
            LinearLayout ll_more_loading = convertView.findViewById(R.id.ll_more_loading);
            LinearLayout ll_more_load = convertView.findViewById(R.id.ll_more_load);
            LinearLayout ll_try_again = convertView.findViewById(R.id.ll_try_again);
            GifImageView loading = convertView.findViewById(R.id.loading);
            YQDiscussView comment_view = convertView.findViewById(R.id.comment_view);

            TextView tv_send_comment = convertView.findViewById(R.id.tv_send_comment);
            ImageView iv_photo = convertView.findViewById(com.luck.picture.lib.R.id.iv_photo);
            TextView tv_empty_comment = convertView.findViewById(R.id.tv_empty_comment);
            TextView tv_all_comment = convertView.findViewById(R.id.tv_all_comment);
            TextView tv_understand = convertView.findViewById(R.id.tv_derstand);

            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.course_ic_evaluate_head, typedValue, true);
            ImageUtils.loadCircleImage(iv_photo, typedValue.resourceId, UserSession.getInstance().getPhotoUrl());
            // Answer state for the comment view: 2 when both user answers are empty, 1 when the
            // user answer equals the correct answer string, otherwise 0.
            int isCorrect = 0;
            if (TextUtils.isEmpty(question.getUserAnswer()) && TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
                //未答
                isCorrect = 2;
            } else {
                if (question.getAnswer() == null) {
                    isCorrect = 0;
                } else {
                    if (question.getUserAnswer().equals(question.getAnswer().getAnswer())) {
                        isCorrect = 1;
                        //答对
                    } else {
                        isCorrect = 0;
                        //答错
                    }

                }
            }

            comment_view.setCorrect(isCorrect);
            // Cached comments skip the loading row. Either way loadComments runs with the cached
            // list, which may be null.
            if (question.getCommentsBeans() != null) {
                //内存中已有评论
                ll_more_loading.setVisibility(View.GONE);//加载更多隐藏
                ll_more_load.setVisibility(View.VISIBLE);
                comment_view.loadComments("FROM_QUESTION", "question", question.getId(), question.getCommentsBeans(), 0);

            } else {
                ll_more_loading.setVisibility(View.VISIBLE);//加载更多显示
                loading.setVisibility(View.VISIBLE);
                ll_try_again.setVisibility(View.GONE);
                ll_more_load.setVisibility(View.GONE);
                //查询第一页评论
                comment_view.loadComments("FROM_QUESTION", "question", question.getId(), question.getCommentsBeans(), 0);
            }

            // The empty text and the list visibility follow the cached comments until the request
            // listener updates them.
            if (question.getCommentsBeans() != null && !question.getCommentsBeans().isEmpty()) {
                tv_empty_comment.setVisibility(View.GONE);
                comment_view.setVisibility(View.VISIBLE);
            } else {
                tv_empty_comment.setVisibility(View.VISIBLE);
                comment_view.setVisibility(View.GONE);
            }

            // All comments is offered only when the question allows it and there is at least one
            // comment.
            if (question.isShowAllCommentButton() && question.getCommentsBeans() != null && !question.getCommentsBeans().isEmpty()) {
                tv_all_comment.setVisibility(View.VISIBLE);
            } else {
                tv_all_comment.setVisibility(View.GONE);
            }
            // Whether posting is allowed only changes the label here. The send button checks it
            // again when tapped.
            if (AppMetaConfig.getInstance().isShowUgcCommentSpeak()) {
                tv_send_comment.setText(R.string.write_your_comment);
            } else {
                tv_send_comment.setText(R.string.not_supported_comments);
            }
            int finalIsCorrect = isCorrect;
            comment_view.setRequestListener(new YQDiscussView.RequestListener() {
                @Override
                public void onCommentsLoaded(boolean isAllComment, List<YQComments.CommentsBean> commentsBeans) {
                    // Loaded comments are cached on the question, so a rebuilt page can skip the
                    // loading state.
                    question.setCommentsBeans(commentsBeans);
                    question.setShowAllCommentButton(isAllComment);

                    ll_more_loading.setVisibility(View.GONE);//加载更多隐藏
                    ll_more_load.setVisibility(View.VISIBLE);//评论内容显示
                    if (commentsBeans.isEmpty()) {
                        tv_empty_comment.setVisibility(View.VISIBLE);
                        comment_view.setVisibility(View.GONE);
                    } else {
                        tv_empty_comment.setVisibility(View.GONE);
                        comment_view.setVisibility(View.VISIBLE);
                    }
                    if (isAllComment && !commentsBeans.isEmpty()) {
                        tv_all_comment.setVisibility(View.VISIBLE);
                    } else {
                        tv_all_comment.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLoadFailed() {
                    //评论区网络异常，提示在刷新
                    ll_more_loading.setVisibility(View.VISIBLE);
                    // On failure, the loading row switches to its retry state and the comment
                    // content is hidden.
                    ll_try_again.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    ll_more_load.setVisibility(View.GONE);
                }
            });//从题内获取笔记  提供给评论列表使用

            // The current note is passed to the comment view when it has text or images. Otherwise
            // the note id is reset to 0.
            if (question.getQuestionNote() != null
                    && (!question.getQuestionNote().getImageUrl().isEmpty() || !TextUtils.isEmpty(question.getQuestionNote().getNote()))) {
                comment_view.setNoteId(question.getQuestionNote().getId());
                comment_view.setCurrentQuestionIsHaveNote(true);
                comment_view.setNoteContent(question.getQuestionNote().getNote());
                comment_view.setNoteImageUrls(question.getQuestionNote().getImageUrl());
            } else {
                comment_view.setNoteId(0);
                comment_view.setCurrentQuestionIsHaveNote(false);
            }

            // A note saved from the comment view is written back to the question at this position,
            // and the note section is redrawn.
            comment_view.setNoteListener(new YQDiscussView.NoteListener() {
                @Override
                public void onNoteSaved(NotesBookListModel notesBeans) {
                    questions.get(position).setQuestionNote(notesBeans);
                    bindNoteSection(convertView, questions.get(position));
                }
            });
            //设置当前知识点
            comment_view.setLevelName(activity.getKnowledgeTitle());
            //评论列表分享评论，由解析页接住解析分享
            comment_view.setShareListener(new YQDiscussView.ShareListener() {
                @Override
                public void onShare(YQCommentShareBean bean) {
                    if (activity != null) {
                        activity.shareComment(bean);
                    }
                }
            });

            // Retry asks the comment view to load again. The request listener above handles the
            // result.
            ll_try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    comment_view.reloadComments();
                }
            });

            //评论区发表
            tv_send_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users without a phone number are sent to the login intercept with request
                    // code 1002.
                    if (UserSession.getInstance().hasNoPhone()) {
                        //未登录点击，跳转登录
                        activity.interceptBasicFunction(activity, 1002);
                        return ;
                    }

                    // When posting is off, a toast explains that comments are browse-only.
                    if (!AppMetaConfig.getInstance().isShowUgcCommentSpeak()) {
                        activity.showToast(R.string.only_browse);
                        return;
                    }
                    comment_view.showCommentDialog(false, -1, -1, question.getId(), "");
                }
            });

            tv_all_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the full comment list with request code 97. Its extras include whether
                    // feedback was submitted, read from whether the understood button is gone.
                    AdReporter.getInstance().reportClickType(1);
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/base/comments")
                            .withString("FROM_TYPE", "FROM_DETAIL")
                            .withInt("INTENT_QUESTION_ID", question.getId())
                            .withInt("INTENT_IS_CORRECT", finalIsCorrect)
                            .withBoolean("INTENT_IS_SUBMIT", tv_understand.getVisibility() == View.GONE)
                            .withBoolean("INTENT_CURRENT_QUESTION_IS_HAVE_NOTE", comment_view.isCurrentQuestionHaveNote())
                            .withInt("INTENT_NOTE_DELETE_IDS", comment_view.getNoteId())
                            .withString("LEVEL_NAME", activity.getKnowledgeTitle())
                            .navigation(activity, 97);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes this page the owner of the explanation video. It stores its view, ids and player in
     * fields, starts the video lookup, and wires the mask, evaluation, reload, listen and VIP
     * buttons.
     */
    private void bindParsingVideo(final View convertView, final YQQuestion question, final int position) {

        // These fields are overwritten on each call, so every handler reading them acts on the
        // page bound last.
        this.parsingView = convertView;
        this.questionId = question.getId();
        this.parseVideoId = question.getParseVideoId();
        this.parsingPosition = position;
        LogUtils2.logError("initParsingVideoData");
        final YQAnalysisPlayerView mVideoPlayer = convertView.findViewById(R.id.video_analysis_view);
        this.analysisPlayerView = mVideoPlayer;
        final RelativeLayout rl_video_analysis_mask = convertView.findViewById(R.id.rl_video_analysis_mask);
        TextView tv_video_analysis_name = convertView.findViewById(R.id.tv_video_analysis_name);
        ImageView iv_video_analysis_player = convertView.findViewById(R.id.iv_video_analysis_player);
        TextView tv_video_analysis_helps_me = convertView.findViewById(R.id.tv_video_analysis_helps_me);
        TextView tv_video_analysis_understand = convertView.findViewById(R.id.tv_video_analysis_understand);
        TextView tv_reload = convertView.findViewById(R.id.tv_reload);
        // An empty placeholder until the lookup returns. Its id of 0 keeps stopVideoAnalysis from
        // recording.
        currentVideo = new YQVideoGroupBean();
        // Assigned before the lookup starts, because the lookup callback refreshes this mask.
        videoMaskLayout = rl_video_analysis_mask;
        loadParseVideo(question);
        final TextView tv_listen_count = rl_video_analysis_mask.findViewById(R.id.tv_listen_count);
        final TextView tv_opening_vip = rl_video_analysis_mask.findViewById(R.id.tv_opening_vip);
        // A tap on the mask checks the throttle and the network, reports type 2 and starts
        // playback of currentVideo.
        rl_video_analysis_mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick()) {
                    activity.showToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    activity.showNetworkError();
                    return;
                }
                reportVideoBatch(currentVideo.getId(), 2, questionId, question.getParseVideoVersion());
                //播放
                startVideoPlayback(mVideoPlayer, currentVideo, convertView, question);
            }
        });
        //有帮助
        tv_video_analysis_helps_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick()) {
                    activity.showToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    activity.showNetworkError();
                    return;
                }
                // Evaluation requires a listed video that has been played at least once for this
                // question. Otherwise a toast explains why.
                if (currentVideo != null) {
                    if (currentVideo.getListed() == 0) {
                        activity.showToast(R.string.video_has_since_been_taken_down);
                        return;
                    }
                    //未播放前不能点击评判
                    if (VideoEvaluationCache.getInstance().getPlay(question.getId(), currentVideo.getId()) == -1) {
                        activity.showToast(R.string.please_watch_before_you_judge);
                        return;
                    }
                    // Shows the helpful result, saves it and reports type 4.
                    updateEvaluationResult(convertView, 1, question.getId(), currentVideo.getId());
                    reportVideoBatch(currentVideo.getId(), 4, questionId, question.getParseVideoVersion());
                }
            }
        });
        //没帮助
        tv_video_analysis_understand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick()) {
                    activity.showToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    activity.showNetworkError();
                    return;
                }
                if (currentVideo != null) {
                    if (currentVideo.getListed() == 0) {
                        activity.showToast(R.string.video_has_since_been_taken_down);
                        return;
                    }
                    //未播放前不能点击评判
                    if (VideoEvaluationCache.getInstance().getPlay(question.getId(), currentVideo.getId()) == -1) {
                        activity.showToast(R.string.please_watch_before_you_judge);
                        return;
                    }
                    // Shows the not-helpful result, saves it and reports type 5.
                    updateEvaluationResult(convertView, 0, question.getId(), currentVideo.getId());
                    reportVideoBatch(currentVideo.getId(), 5, questionId, question.getParseVideoVersion());
                }
            }
        });
        //重载视频
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the lookup after a failure.
                loadParseVideo(question);
            }
        });
        //收听
        tv_listen_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickThrottle.isRapidClick()) {
                    activity.showToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    activity.showNetworkError();
                    return;
                }
                // The listen button starts playback like the mask does. It then restores any saved
                // evaluation, passing ids 0 so there is no toast and nothing is saved again.
                reportVideoBatch(currentVideo.getId(), 2, questionId, question.getParseVideoVersion());
                //播放
                startVideoPlayback(mVideoPlayer, currentVideo, convertView, question);
                int evaluationType = VideoEvaluationCache.getInstance().getEvaluationType(questionId, currentVideo.getId());
                // 按已保存的评判结果更新评价区域
                updateEvaluationResult(convertView, evaluationType, 0, 0);
            }
        });
        //开通会员
        tv_opening_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the current VIP's detail page with order source 17.
                VipDetailBean mCurrentActiveVip = StudyDataManager.getInstance().getCurrentVip();
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/privilege/vip_detail")
                        .withInt("INTENT_VIP_ID", mCurrentActiveVip.getId())
                        .withInt("INTENT_VIP_FROM_ORDER", 17)
                        .withFlags(335544320)
                        .navigation();
            }
        });
    }

    /**
     * 播放视频解析
     *
     * @param mVideoPlayer
     * @param videoGroupBean
     * @param convertView
     * @param question
     */
    private void startVideoPlayback(YQAnalysisPlayerView mVideoPlayer, final YQVideoGroupBean videoGroupBean, final View convertView, final YQQuestion question) {
        // Creates a fresh controller, installs the listeners, loads the video and starts playing.
        // Unlike startNewPlayback, its replay request does nothing.
        YQAnalysisPlayerController controller = new YQAnalysisPlayerController(activity);
        controller.setActivity(activity);
        controller.setControllerInterface(new YQAnalysisPlayerController.PlayerControllerCallback() {
            @Override
            public void onReplayRequested() {
            }

            @Override
            public void onPlayerAction(int questionId, int videoId, int action) {
                // Controller actions 4 and 5 map to evaluations 1 and 0. Every action is also sent
                // as a batch report.
                if (action == 4) {
                    updateEvaluationResult(convertView, 1, questionId, videoId);
                } else if (action == 5) {
                    updateEvaluationResult(convertView, 0, questionId, videoId);
                }
                reportVideoBatch(videoGroupBean.getId(), action, questionId, question.getParseVideoVersion());
            }
        });

        setupPlayerCallbacks(mVideoPlayer, videoGroupBean, convertView, question);

        // The order matters: data, controller, then initPlayer before startPlay.
        mVideoPlayer.setVideoData(videoGroupBean, questionId);
        mVideoPlayer.setController(controller);
        mVideoPlayer.initPlayer();
        mVideoPlayer.startPlay();
        //弹出流量播放提示
        if (PreferenceStore.getInstance().getBoolean2("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false)) {
            // Shows the data-usage toast once, on mobile data, and then clears the preference.
            if (isMobileDataConnected(activity)) {
                Toast.makeText(activity, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
                PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
            }
        }
    }

    /**
     * 视频同步评判
     *
     * @param convertView
     * @param judging     评判结果
     * @param questionId  题目id
     * @param videoId     视频id
     */
    private void updateEvaluationResult(View convertView, int judging, int questionId, int videoId) {
        // Ids of 0 mean a display-only refresh with no toast and no save; updateAuditionPanel and
        // the listen button use that.
        boolean hasNetWork = videoId != 0 && questionId != 0;
        RelativeLayout rl_video_analysis_evaluation_finish = convertView.findViewById(R.id.rl_video_analysis_evaluation_finish);
        RelativeLayout rl_evaluation = convertView.findViewById(R.id.rl_evaluation);
        TextView tv_video_analysis_helps_me_result = convertView.findViewById(R.id.tv_video_analysis_helps_me_result);
        // -1 means not evaluated yet, so the evaluation buttons are shown again.
        if (judging == -1) {
            rl_video_analysis_evaluation_finish.setVisibility(View.GONE);
            rl_evaluation.setVisibility(View.VISIBLE);
        } else {
            int res = R.string.thank_you_for_your_support;
            // Helpful and not-helpful results set different text and icons.
            if (hasNetWork) {
                activity.showToast(judging == 1 ?
                        res : R.string.improve_video_analysis);
            }
            rl_video_analysis_evaluation_finish.setVisibility(View.VISIBLE);
            rl_evaluation.setVisibility(View.GONE);
            tv_video_analysis_helps_me_result.setText(judging == 1 ? res
                    : R.string.improve_video_analysis);
            tv_video_analysis_helps_me_result.setCompoundDrawablesWithIntrinsicBounds(
                    judging == 1 ? getParsingYesIconResId() : getIconYesResId(),
                    0, 0, 0);
            tv_video_analysis_helps_me_result.setCompoundDrawablePadding(5);
        }
        // 题目id和视频id都有效时保存评判结果
        if (hasNetWork) {
            // The evaluation is saved per question and video, so restoring it later shows the same
            // result.
            VideoEvaluationCache.getInstance().saveEvaluation(questionId, videoId, judging);
        }
    }

    /**
     * Packs the video id, event type, question id and parse-video version into a batch bean, which
     * PendingVideoLogs logs for the activity.
     */
    private void reportVideoBatch(int videoId, int type, int questionId, String version) {
        YQBatchBean bean = new YQBatchBean();
        bean.setVideo_id(videoId);
        bean.setType(type);
        bean.setQuestion_id(questionId);
        bean.setVersion(version);
        PendingVideoLogs.getInstance().logVideoActive(activity, bean);
    }

    private void openImagePreview(String url) {
        openQuestionImage("YQChallengeActivity", url);
    }

    /**
     * Flags the activity before navigating, then opens the image viewer with the forward tag and
     * the URL.
     */
    public void openQuestionImage(String forWard, String imageUrl) {
        activity.isStartACtivity = true;
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/question/image")
                .withString("INTENT_FORWARD_TAG", forWard)
                .withString("INTENT_IMAGE_URL", imageUrl)
                .navigation();
    }

    /**
     * 更新试听布局
     *
     * @param maskLayout
     */
    public void updateAuditionPanel(View maskLayout) {
        // Does nothing without an activity, a mask or a video.
        if (activity == null || maskLayout == null || currentVideo == null) {
            return;
        }
        VipDetailBean mCurrentActiveVip = StudyDataManager.getInstance().getCurrentVip();
        final LinearLayout ll_audition = maskLayout.findViewById(R.id.ll_audition);
        TextView iv_vip_exclusive = maskLayout.findViewById(R.id.iv_vip_exclusive_view);
        // The badge text is built from the current VIP's name but starts hidden.
        iv_vip_exclusive.setText(mCurrentActiveVip.getName() + "专享");
        iv_vip_exclusive.setVisibility(View.GONE);
        // Unlocked: restores the saved evaluation, keeps the mask clickable and hides the audition
        // panel.
        if (auditionUnlocked) {
            int type = VideoEvaluationCache.getInstance().getEvaluationType(questionId, currentVideo.getId());
            updateEvaluationResult(parsingView, type, 0, 0);
            maskLayout.setClickable(true);
            ll_audition.setVisibility(View.GONE);
            if (vipExclusive) {
                // 视频专享
                if (auditionState == 2) {
                    // The VIP-exclusive badge needs both vipExclusive and audition state 2.
                    iv_vip_exclusive.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Locked: the mask stops taking taps, and only the listen button inside the panel
            // starts playback. Evaluation rows are hidden.
            maskLayout.setClickable(false);
            ll_audition.setVisibility(View.VISIBLE);
            final TextView tv_audition_content = maskLayout.findViewById(R.id.tv_audition_content);
            TextView tv_vip_name = maskLayout.findViewById(R.id.tv_vip_name);
            final String vipName = mCurrentActiveVip.getName();
            tv_vip_name.setText(activity.getString(R.string.analytical_video_is_exclusive_to_vip, vipName));
            TextView tv_listen_count = maskLayout.findViewById(R.id.tv_listen_count);
            final TextView tv_audition_giving = maskLayout.findViewById(R.id.tv_audition_giving);
            RelativeLayout rl_video_analysis_evaluation_finish = parsingView.findViewById(R.id.rl_video_analysis_evaluation_finish);
            RelativeLayout rl_evaluation = parsingView.findViewById(R.id.rl_evaluation);
            tv_audition_giving.setVisibility(View.GONE);
            tv_listen_count.setVisibility(View.GONE);
            rl_video_analysis_evaluation_finish.setVisibility(View.GONE);
            rl_evaluation.setVisibility(View.GONE);
            // The course's count reaching 3 shows the exhausted message, plus the gift text when
            // there is one.
            if (auditionCount >= 3) {
                tv_audition_content.setText(activity.getString(R.string.number_of_auditions, 3, vipName));
                tv_audition_content.setCompoundDrawables(null, null, null, null);
                if (!TextUtils.isEmpty(auditionGivingText)) {
                    tv_audition_giving.setText(auditionGivingText);
                    tv_audition_giving.setVisibility(View.VISIBLE);
                } else {
                    tv_audition_giving.setVisibility(View.GONE);
                }
            } else {
                // Otherwise, local audition records decide.
                int number = VideoAuditionCache.getInstance().countRecords();
                // A video already auditioned on this page shows the "already listened" button.
                if (VideoAuditionCache.getInstance().containsVideo(courseId, parseVideoId, parsingPosition)) {
                    tv_audition_content.setText(activity.getString(R.string.vip_enjoy_rights_and_interests, vipName, StringUtils.getInstance().getExamTypeCode(vipName)));
                    tv_audition_content.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.ic_prompt_bar_vip_long_opened), null, null, null);
                    tv_audition_content.setCompoundDrawablePadding(AppConfig.getInstance().dpToPxApply(5.0f));
                    tv_listen_count.setVisibility(View.VISIBLE);
                    String content = activity.getString(R.string.has_been_listening);
                    tv_listen_count.setText(content);
                    tv_audition_giving.setVisibility(View.GONE);
                } else {
                    // Three or more local records also show the exhausted message.
                    if (number >= 3) {
                        tv_audition_content.setText(activity.getString(R.string.number_of_auditions, 3, vipName));
                        tv_audition_content.setCompoundDrawables(null, null, null, null);
                        if (!TextUtils.isEmpty(auditionGivingText)) {
                            tv_audition_giving.setText(auditionGivingText);
                            tv_audition_giving.setVisibility(View.VISIBLE);
                        } else {
                            tv_audition_giving.setVisibility(View.GONE);
                        }
                    } else {
                        tv_audition_content.setText(activity.getString(R.string.vip_enjoy_rights_and_interests, vipName, StringUtils.getInstance().getExamTypeCode(vipName)));
                        tv_audition_content.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.ic_prompt_bar_vip_long_opened), null, null, null);
                        tv_audition_content.setCompoundDrawablePadding(AppConfig.getInstance().dpToPxApply(5.0f));
                        tv_listen_count.setVisibility(View.VISIBLE);
                        // Remaining auditions are 3 minus the records. With one record, the button
                        // shows 2 left.
                        String content = activity.getString(R.string.listen_count, 3 - number);
                        tv_listen_count.setText(content);
                    }
                }
            }
        }

    }

    @Override
    public void onPageUpdate(View convertView, int position, int state) {
    }
}
