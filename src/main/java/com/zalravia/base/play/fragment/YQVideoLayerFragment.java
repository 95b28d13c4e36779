/*
 * Draws and drives the control overlay above a lesson video: play and pause, the seek bars and
 * gesture seeking, the speed popup, line switching, guide images, error and mobile-network
 * prompts, the purchase and no-play layers, and a short intro clip played through its own
 * MediaPlayer on a SurfaceView. The host activity, cast in onAttach, does the real playback. The
 * fragment forwards clicks and seeks to it and gets progress back through setDuration,
 * onVideoPrepared, onPlayProgress and onPlayStarted. Shared flags such as controlsVisible,
 * isPortrait, isSeeking and isSeekMode decide which views show, and a DelayedTrigger hides the
 * controls after inactivity; most interactions re-arm it. Durations are in milliseconds until
 * onVideoPrepared converts duration to seconds, so setDuration must come first.
 */
package com.zalravia.base.play.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.play.YQShareBaseVideoActivity;
import com.zalravia.base.play.adapter.YQVideoSpeedListAdapter;
import com.zalravia.base.play.dialog.YQErrorMessageDialog;
import com.zalravia.base.utils.AutoRotateHelper;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.TimeFormatter;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.permission.PermissionCallback;
import com.zalravia.base.utils.permission.PermissionManager;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Implements four listener roles itself: view clicks, seek bar drags, the DelayedTrigger timeout
 * and speed-list item clicks. All of them route into methods of this one instance and share its
 * state flags.
 */
public class YQVideoLayerFragment extends YQBaseFragment
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        DelayedTrigger.TriggerListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Cap in milliseconds on how far one gesture seek may move away from seekBaseMs while in seek
     * mode and not dragging the bar; 300000 ms is five minutes.
     */
    private static final int MAX_SEEK_MS = 300000;
    /**
     * Same bounds as the literal 33 and 66 in showVolumeBrightness, which split positive volume
     * percentages into icon levels 1 to 3.
     */
    private static final int VOLUME_LEVEL_ONE_MAX = 33;
    private static final int VOLUME_LEVEL_TWO_MAX = 66;
    private static final int MAX_PERCENT = 100;
    private static final int MIN_PERCENT = 0;
    /**
     * Same values as the literal 22 (portrait) and 40 (landscape) margins, passed to dpToPxApply,
     * that the prompt methods use.
     */
    private static final int PORTRAIT_PROMOTE_MARGIN = 22;
    private static final int LANDSCAPE_PROMOTE_MARGIN = 40;

    private RelativeLayout centerLayerControl;
    private List<TextView> landLineTexts;
    private ImageView centerSpeedImage;
    private TextView centerNowTime;
    private TextView centerTotalTime;
    protected RelativeLayout videoPrivacy;
    private RelativeLayout promptLayout;
    private RelativeLayout controlLayout;
    private ImageView promptBack;
    /**
     * 最上方的按钮布局
     */
    private LinearLayout controlTopLayout;
    /**
     * Holds only the most recently started back-button hide timer, so cancelHideTimer can stop it.
     */
    private CountDownTimer hideTimer;
    public TextView evaluationButton;
    /**
     * Built in initSpeedPopup on the non-live path only; applyOrientation touches it inside its
     * !isLive branch.
     */
    private PopupWindow speedPopup;
    private YQVideoSpeedListAdapter speedAdapter;
    public LinearLayout smallVideoWindow;
    public TextView reportErrors;
    private RelativeLayout promoteReloadError;
    public TextView switchingLine;
    private LinearLayout promoteReportError;
    public TextView shareButton;
    private TextView subscriptionStatus;
    private LinearLayout promoteReportError2;
    private RelativeLayout switchLinePortrait;
    private SeekBar bottomSeekBar;
    private TextView promoteErrorCode;
    private RelativeLayout switchLineLandSpace;
    private TextView promoteReload;
    private LinearLayout progressBarLayout;
    private TextView promoteText;
    private ImageView progressBar;
    /**
     * Told when the intro clip finishes or cannot be shown; it must be set before preparePlayer's
     * listeners fire.
     */
    private PlaybackEndListener playbackEndListener;
    private RelativeLayout courseBuyLayer;
    private RelativeLayout functionMore;
    private ImageView courseBuyBack;
    /**
     * Set by the host through setReplayPending. While true, the pause button and seek release go
     * through resumePlayback or resetPlaybackState instead of a plain toggle, and onVideoPrepared
     * shows resumeSeconds rather than zero.
     */
    private boolean isReplayPending;
    private ImageView videoMore;
    private TextView courseBuyTitle;
    private boolean isSurfaceRequested;
    private TextView courseBuyPrice;
    private TextView knowButton;
    private TextView courseBuyButton;
    private boolean useGenseePlayer;
    private RelativeLayout noPlayLayer;
    private ImageView noPlayBack;
    /**
     * Set when a seek reaches or passes the end; the next play press or mobile-network
     * confirmation restarts from 0 and clears it.
     */
    private boolean isPlayCompleted;
    private ImageView noPlayShare;
    /**
     * RxBus subscription made in onViewReady and disposed in onPreDestroy.
     */
    private Disposable subscription;
    private TextView noPlayTitle;
    private TextView noPlayTime;
    /**
     * 视频总时长，准备完成前为毫秒，之后为秒
     */
    private int duration;
    /**
     * Last reported play position in whole seconds; setSeekMode turns it into seekBaseMs.
     */
    private int playedSeconds;
    private int courseId;
    private int lessonId;
    private int roomId;
    private DelayedTrigger delayedTrigger;
    /**
     * Portrait video height, the screen width times 9/16 rounded down; a width of 1080 gives 607.
     */
    private int portraitHeight;
    private YQShareBaseVideoActivity mActivity;
    /**
     * Set through setStartTime. submitFeedback subtracts it from the server time in seconds, and
     * the value 0 yields a watch duration of 0.
     */
    private long startTime;
    private View rootView;
    private Button speedButton;
    /**
     * When true, the portrait top bar margin becomes statusBarHeight minus specialOffset.
     */
    private boolean hasSpecialOffset;
    private ImageView zoomLive;
    /**
     * 是否全屏锁定
     */
    private boolean isFullScreenLock;
    private ImageView zoomRecord;
    private int specialOffset;
    private View guideLayout;
    protected SurfaceView surfaceView;
    private SeekBar seekBar;
    protected RelativeLayout startVideoLayout;
    //点击播放幕布视频
    protected MediaPlayer mediaPlayer;
    //控制播放与暂停
    private ImageButton pauseButton;
    private ImageView backButton;
    private ImageView guidePortrait;
    private TextView computerClassButton;
    private ImageView guideLandSpace;
    private int statusBarHeight;
    private TextView switchScreenButton;
    private TextView timeEnd;
    private TextView timeNow;
    //进度条布局
    private RelativeLayout centerLayer;
    private RelativeLayout volumeBrightness;
    private List<TextView> portraitLineTexts;
    /**
     * Loaded from PreferenceStore in initView and set when the guide is tapped, so each guide
     * shows until it has been dismissed once.
     */
    private boolean hasEnteredLive = false;
    private boolean hasEnteredRecord = false;
    /**
     * true :直播 false：录播
     */
    private boolean isLive = false;
    /**
     * 视频准备完成前不显示当前播放时间
     */
    private boolean isFirstShow = true;
    /**
     * 所有的layer是否可见
     */
    private boolean controlsVisible = true;
    /**
     * 是否正在拖动进度条
     */
    private boolean isSeeking = false;
    /**
     * 是否是在播放点左右seek
     */
    private boolean isSeekMode = false;
    /**
     * 是否是竖屏
     */
    private boolean isPortrait = true;
    /**
     * When false and no network is available, shouldBlockPlayback refuses seeks and resumes;
     * applyOrientation also checks it before showing the mobile-network prompt again.
     */
    private boolean isOfflinePlayable = true;
    /**
     * Records which of the two prompt variants currently fills promptLayout. Each show method
     * backs off while the other one is shown, and applyOrientation lays the active one out again.
     */
    private boolean isPromoteReloadShown = false;
    private boolean isPromoteWatchShown = false;
    /**
     * 视频开始播放时间
     */
    private int resumeSeconds = 0;
    /**
     * Position in milliseconds that gesture and drag seeks are measured from, taken from
     * playedSeconds in setSeekMode.
     */
    private int seekBaseMs = 0;
    /**
     * Previous preview position; updateSeekPosition compares against it to pick the forward or
     * rewind icon.
     */
    private int lastSeekPositionMs = 0;
    /**
     * Written by the error dialog's feedback listener set in showErrorDialog.
     */
    public boolean isErrorDialogConfirmed = false;
    /**
     * True until the first play press, replay or mobile-network confirmation. In landscape,
     * resetPlaybackState uses it to set up the drawer on the first start and only close the chat
     * drawer on later ones.
     */
    private boolean isFirstPlay = true;
    /**
     * 当前选中的线路
     */
    private int currentLineIndex = 0;
    /**
     * Number of line entries built; it must not exceed the six names in lineNameRes, or the name
     * lookups run past the array.
     */
    private int lineCount = 0;
    private int[] lineNameRes = {
            com.zalravia.R.string.line_1,
            com.zalravia.R.string.line_2,
            com.zalravia.R.string.line_3,
            com.zalravia.R.string.line_4,
            com.zalravia.R.string.line_5,
            com.zalravia.R.string.line_6
    };
    /**
     * Indexed by the level 0 to 3 computed in showVolumeBrightness.
     */
    private int[] volumeIconRes = {
            com.zalravia.R.drawable.ic_video_volume_zero,
            com.zalravia.R.drawable.ic_video_volume_one_third,
            com.zalravia.R.drawable.ic_video_volume_two_third,
            com.zalravia.R.drawable.ic_video_volume_full
    };
    /**
     * Tracks the host's reported state: true from onPlayStarted, false from onVideoPrepared or
     * onPauseChangedIcon. The pause click reads it to decide whether auto-hide stays armed.
     */
    protected boolean isVideoPlaying = true;
    /**
     * 幕布视频的surface是否可用
     */
    private boolean isSurfaceReady = false;
    /**
     * 小窗口状态 未显示:0 显示语音评测:1 显示为小窗口:2
     */
    private int smallWindowState = 0;
    /**
     * Holds -1 until the first progress callback of a drag, then the last progress value.
     */
    private int lastSeekProgress = -1;

    /**
     * Sends the visible prompt text plus its error code, the device brand and the OS release as
     * lesson feedback. Both report buttons are hidden first, so the prompt offers no second report
     * action.
     */
    private void submitFeedback() {
        //提交反馈
        showResToast(com.zalravia.R.string.submission_feedback);
        promoteReportError.setVisibility(View.GONE);
        promoteReportError2.setVisibility(View.GONE);
        String text = promoteText.getText().toString() + promoteErrorCode.getText().toString();

        long start = this.startTime;
        // Watch duration is the server time in seconds minus startTime, or 0 when startTime is 0;
        // for example, startTime 1000 and server time 1300 give 300.
        int watchDuration = (int) (start != 0L ? TimeUtils.getInstance().getServerTimeSeconds() - this.startTime : start);
        Injection.provideLessonRepository().setCourseFeedback(
                courseId,
                lessonId,
                roomId,
                watchDuration,
                text,
                Build.BRAND,
                Build.VERSION.RELEASE,
                useGenseePlayer,
                new YQResponseCallback() {
                    @Override
                    public void onFailure(ApiException exception) {
                    }

                    @Override
                    public void onSuccess() {
                    }
                }
        );
    }

    /**
     * Shows the controls again and clears the replay state. In landscape, the first play opens the
     * drawer at offset 0, hides chat and updates the layout, while later plays only close the chat
     * drawer.
     */
    private void resetPlaybackState() {
        onControlsShown();
        if (!isPortrait) {
            if (isFirstPlay) {
                mActivity.setDrawerVisibility(0);
                mActivity.slideDrawerTo(AppConfig.getInstance().dpToPxApply(0.0F));
                mActivity.setChatVisible(false);
                mActivity.updateLayoutParams(false, true, false);
            } else {
                mActivity.closeChatDrawer(false);
            }
        }

        setPromptVisibility(View.GONE);
        // Cleared after the prompt is hidden, so later pause clicks take the normal toggle path.
        isReplayPending = false;
        resumeSeconds = 0;
        isFirstPlay = false;
    }

    /**
     * Previews a seek target in milliseconds on the center overlay, both time labels and both seek
     * bars, clamping it to 0..duration*1000. It needs duration in seconds, so it runs after
     * onVideoPrepared. With duration 600, a position of 650000 is shown as 600000 with the
     * end-time text, and -5000 becomes 0 shown as 00:00.
     */
    private void updateSeekPosition(int position) {
        int durationSeconds = this.duration;
        String text;
        if (position <= durationSeconds * 1000 && position >= 0) {
            text = formatTime(position / 1000);
            // A position equal to or later than the last preview shows the forward icon; an
            // earlier one shows the rewind icon.
            if (lastSeekPositionMs <= position) {
                centerSpeedImage.setImageResource(com.zalravia.R.drawable.ic_fast_forward);
            } else {
                centerSpeedImage.setImageResource(com.zalravia.R.drawable.ic_rewind_down);
            }
        } else if (position >= durationSeconds * 1000) {
            centerSpeedImage.setImageResource(com.zalravia.R.drawable.ic_fast_forward);
            text = timeEnd.getText().toString();
            position = this.duration * 1000;
        } else if (position <= 0) {
            centerSpeedImage.setImageResource(com.zalravia.R.drawable.ic_rewind_down);
            position = 0;
            text = "00:00";
        } else {
            text = null;
        }

        centerNowTime.setText(text);
        timeNow.setText(text);
        // The accent color marks timeNow as a preview; calculateSeekTarget and onStopTrackingTouch
        // restore white.
        timeNow.setTextColor(ContextCompat.getColor(mActivity, getTextColorRes()));
        seekBar.setProgress(position);
        bottomSeekBar.setProgress(position);
        // Remembered so the next call can compare direction.
        lastSeekPositionMs = position;
    }

    /**
     * Must run after initView, which looks up every view used here.
     */
    private void bindClickListeners() {
        zoomLive.setOnClickListener(this);
        zoomRecord.setOnClickListener(this);
        speedButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        guideLayout.setOnClickListener(this);
        promptLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        computerClassButton.setOnClickListener(this);
        switchScreenButton.setOnClickListener(this);
        controlLayout.setOnClickListener(this);
        reportErrors.setOnClickListener(this);
        switchingLine.setOnClickListener(this);
        switchLinePortrait.setOnClickListener(this);
        switchLineLandSpace.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        functionMore.setOnClickListener(this);
        knowButton.setOnClickListener(this);
        courseBuyButton.setOnClickListener(this);
    }

    /**
     * Restyles the no-play subscribe button from theme attributes. Subscribed gets the outlined
     * background and accent text; otherwise it gets the filled background and white text. Called
     * from showNoPlayLayer and from RxBus events, and it returns early when no activity is
     * attached.
     */
    private void updateSubscriptionStatus(boolean subscribed) {
        if (mActivity == null) {
            return;
        }
        TypedValue background = new TypedValue();
        if (subscribed) {
            subscriptionStatus.setText("预约成功");
            mActivity.getTheme().resolveAttribute(com.zalravia.R.attr.bg_16dp_line_27c2b2_27c2b2_38b0fb_44b6fe, background, true);
            TypedValue textColor = new TypedValue();
            mActivity.getTheme().resolveAttribute(com.zalravia.R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, textColor, true);
            subscriptionStatus.setTextColor(ContextCompat.getColor(mActivity, textColor.resourceId));
        } else {
            subscriptionStatus.setText("预约直播");
            mActivity.getTheme().resolveAttribute(com.zalravia.R.attr.bg_16dp_4bcbbe_27c2b2_44b6fe_44b6fe, background, true);
            subscriptionStatus.setTextColor(ContextCompat.getColor(mActivity, com.zalravia.R.color.color_ffffff));
        }
        subscriptionStatus.setBackground(ContextCompat.getDrawable(mActivity, background.resourceId));
    }

    /**
     * Inflates one line entry, labels it from lineNameRes, tags it with its index for
     * onLineSelected and appends it to the container.
     */
    private TextView createLineItem(int lessonLineIndex, int itemLayout, int viewId,
                                    LinearLayout container) {
        View itemView = LayoutInflater.from(mActivity).inflate(itemLayout, null);
        TextView textView = itemView.findViewById(viewId);
        textView.setText(lineNameRes[lessonLineIndex]);
        textView.setTag(Integer.valueOf(lessonLineIndex));
        container.addView(itemView);
        return textView;
    }

    private String formatTime(int seconds) {
        return TimeFormatter.getInstance().formatSeconds(seconds);
    }

    private void applyLineItemStyle(TextView view, int colorRes, int backgroundRes) {
        view.setTextColor(ContextCompat.getColor(mActivity, colorRes));
        view.setBackground(ContextCompat.getDrawable(mActivity, backgroundRes));
    }

    /**
     * Gives each bottom button the same background drawable and full opacity. applyOrientation
     * passes a solid style for portrait and a stroked one for landscape. Each view gets its own
     * getDrawable call.
     */
    @RequiresApi(api = 16)
    private void setBottomButtonsBackground(int backgroundRes) {
        speedButton.setAlpha(1.0F);
        computerClassButton.setAlpha(1.0F);
        switchScreenButton.setAlpha(1.0F);
        reportErrors.setAlpha(1.0F);
        switchingLine.setAlpha(1.0F);
        shareButton.setAlpha(1.0F);

        speedButton.setBackground(ContextCompat.getDrawable(mActivity, backgroundRes));
        computerClassButton.setBackground(ContextCompat.getDrawable(mActivity, backgroundRes));
        shareButton.setBackground(ContextCompat.getDrawable(mActivity, backgroundRes));
        switchScreenButton.setBackground(ContextCompat.getDrawable(mActivity, backgroundRes));
        reportErrors.setBackground(ContextCompat.getDrawable(mActivity, backgroundRes));
        switchingLine.setBackground(ContextCompat.getDrawable(mActivity, backgroundRes));
        smallVideoWindow.setBackground(ContextCompat.getDrawable(mActivity, backgroundRes));
    }

    /**
     * clear=true removes FLAG_FULLSCREEN so the status bar shows; false adds it. While
     * isFullScreenLock is set, only calls with force=true change the window.
     */
    @SuppressLint("InlinedApi")
    private void setFullscreenFlag(boolean clear, boolean force) {
        if (!isFullScreenLock || force) {
            if (clear) {
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Finds every overlay view, reads the lesson ids and the mode from the arguments, and starts
     * the auto-hide trigger. It runs from onCreateView, so mActivity from onAttach and the
     * arguments Bundle must already exist.
     */
    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        portraitHeight = dm.widthPixels * 9 / 16;
        mediaPlayer = new MediaPlayer();
        surfaceView = rootView.findViewById(com.zalravia.R.id.surfaceView);
        // Puts the intro surface above the fragment's window, so its frames are visible over the
        // overlay views.
        surfaceView.setZOrderOnTop(true);
        startVideoLayout = rootView.findViewById(com.zalravia.R.id.start_video);
        functionMore = rootView.findViewById(com.zalravia.R.id.function_more);
        videoMore = rootView.findViewById(com.zalravia.R.id.video_more);
        knowButton = rootView.findViewById(com.zalravia.R.id.i_know);
        videoPrivacy = rootView.findViewById(com.zalravia.R.id.video_privacy);
        bottomSeekBar = rootView.findViewById(com.zalravia.R.id.bottom_seek_bar);

        evaluationButton = rootView.findViewById(com.zalravia.R.id.hri_button_evaluation);
        smallVideoWindow = rootView.findViewById(com.zalravia.R.id.ll_small_video_window);
        evaluationButton.setOnClickListener(this);
        smallVideoWindow.setOnClickListener(this);

        // The arguments Bundle must have been set; the reads below dereference it directly.
        Bundle bundle = getArguments();
        isLive = bundle.getBoolean("VIDEO_IS_LIVE", false);
        useGenseePlayer = bundle.getBoolean("INTENT_USE_GENSEE_PLAYER", false);
        courseId = bundle.getInt("INTENT_COURSE_ID", 0);
        lessonId = bundle.getInt("INTENT_LESSON_ID", 0);
        roomId = bundle.getInt("ROOM_ID", 0);

        hasEnteredLive = PreferenceStore.getInstance().getBoolean("PREFERENCE_HAS_ENTER_LIVE_VIDEO", false);
        hasEnteredRecord = PreferenceStore.getInstance().getBoolean("PREFERENCE_HAS_ENTER_RECORD_VIDEO", false);

        zoomLive = rootView.findViewById(com.zalravia.R.id.zoom_live);
        guideLayout = rootView.findViewById(com.zalravia.R.id.guide_layout);
        reportErrors = rootView.findViewById(com.zalravia.R.id.report_errors);
        shareButton = rootView.findViewById(com.zalravia.R.id.share);
        switchingLine = rootView.findViewById(com.zalravia.R.id.switching_line);
        switchLineLandSpace = rootView.findViewById(com.zalravia.R.id.switch_line_rl_land_space);
        switchLinePortrait = rootView.findViewById(com.zalravia.R.id.switch_line_rl_portrait);
        speedButton = rootView.findViewById(com.zalravia.R.id.speed);
        speedButton.setText(formatSpeedLabel(speedButton.getText().toString()));
        pauseButton = rootView.findViewById(com.alsavik.questionbank.R.id.pause);
        pauseButton.setEnabled(false);
        controlLayout = rootView.findViewById(com.alsavik.questionbank.R.id.layout_control);
        zoomRecord = rootView.findViewById(com.alsavik.questionbank.R.id.zoom_record);
        controlTopLayout = rootView.findViewById(com.zalravia.R.id.layout_control_top);
        statusBarHeight = ScreenUtils2.getInstance().getStatusBarHeight();
        // isPortrait starts true, so the first layout always uses the portrait top margin.
        if (isPortrait) {
            updateTopMarginForPortrait();
        }
        backButton = rootView.findViewById(com.zalravia.R.id.back);
        computerClassButton = rootView.findViewById(com.zalravia.R.id.computer_class);
        switchScreenButton = rootView.findViewById(com.zalravia.R.id.switch_screen);
        controlTopLayout.setVisibility(View.VISIBLE);
        promptLayout = rootView.findViewById(com.zalravia.R.id.layout_prompt);
        progressBarLayout = rootView.findViewById(com.zalravia.R.id.rr_progress_bar);
        // 加载中拦截触摸事件
        progressBarLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        progressBar = rootView.findViewById(com.zalravia.R.id.progress_bar);
        guidePortrait = rootView.findViewById(com.zalravia.R.id.guide_portrait);
        guideLandSpace = rootView.findViewById(com.zalravia.R.id.guide_land_space);
        volumeBrightness = rootView.findViewById(com.alsavik.questionbank.R.id.volume_brightness);
        loadLoadingImage();

        // Starts the 3.0 delay at creation and registers this fragment, so onTrigger hides the
        // controls when the delay expires.
        delayedTrigger = new DelayedTrigger();
        delayedTrigger.scheduleDelayed(3.0F);
        delayedTrigger.setListener(this);

        // Live video starting in portrait gets only the zoom button. Every other case gets the
        // seek bar, time labels, center preview and speed popup. These views are looked up only
        // here, which is why methods such as setCenterLayerVisibility check !isLive before
        // touching them.
        if (isLive && isPortrait) {
            zoomLive.setVisibility(View.VISIBLE);
        } else {
            setControlVisibility(View.VISIBLE);
            seekBar = rootView.findViewById(com.alsavik.questionbank.R.id.seek_bar);
            timeNow = rootView.findViewById(com.alsavik.questionbank.R.id.time_now);
            timeEnd = rootView.findViewById(com.alsavik.questionbank.R.id.time_end);
            centerLayer = rootView.findViewById(com.alsavik.questionbank.R.id.center_layer);
            centerLayerControl = rootView.findViewById(com.alsavik.questionbank.R.id.center_layer_control);
            centerSpeedImage = rootView.findViewById(com.alsavik.questionbank.R.id.center_speed_image);
            centerNowTime = rootView.findViewById(com.alsavik.questionbank.R.id.text_center_now_time);
            centerTotalTime = rootView.findViewById(com.alsavik.questionbank.R.id.text_center_total_time);
            seekBar.setOnSeekBarChangeListener(this);
            speedButton.setVisibility(View.VISIBLE);
            initSpeedPopup();
        }
        // Live guides are shown at creation; recorded guides wait for onPlayStarted, resetPlayer
        // or a rotation.
        if (isLive) {
            updateGuideView();
        }

        // With sharing on, portrait folds the report and line actions behind the more button,
        // while landscape shows the share button directly. applyOrientation repeats the same split
        // on rotation.
        if (mActivity.isShareEnabled() && isPortrait) {
            reportErrors.setVisibility(View.GONE);
            switchingLine.setVisibility(View.GONE);
            functionMore.setVisibility(View.VISIBLE);
            videoMore.setVisibility(View.VISIBLE);
        }
        if (mActivity.isShareEnabled() && !isPortrait) {
            functionMore.setVisibility(View.GONE);
            videoMore.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
        }
        //购买上课的图层
        courseBuyLayer = rootView.findViewById(com.zalravia.R.id.rl_layer_course_buy);
        courseBuyBack = rootView.findViewById(com.zalravia.R.id.iv_course_buy_back);
        courseBuyTitle = rootView.findViewById(com.zalravia.R.id.tv_layer_title_number);
        courseBuyPrice = rootView.findViewById(com.zalravia.R.id.tv_layer_price);
        courseBuyButton = rootView.findViewById(com.zalravia.R.id.tv_layer_buy);
        courseBuyLayer.setVisibility(View.GONE);
        courseBuyLayer.setOnClickListener(this);
        courseBuyBack.setOnClickListener(this);
        //视频启动时候的图层
        promptBack = rootView.findViewById(com.zalravia.R.id.prompt_back);
        promptLayout.setOnClickListener(this);
        //禁播分享图层
        noPlayLayer = rootView.findViewById(com.zalravia.R.id.rl_layer_no_play_share);
        noPlayBack = rootView.findViewById(com.zalravia.R.id.iv_no_play_back);
        noPlayShare = rootView.findViewById(com.zalravia.R.id.iv_no_play_share);
        noPlayTitle = rootView.findViewById(com.zalravia.R.id.tv_no_play_title_number);
        noPlayTime = rootView.findViewById(com.zalravia.R.id.tv_no_play_time);
        subscriptionStatus = rootView.findViewById(com.zalravia.R.id.tv_no_play_subscription_status);
        noPlayLayer.setOnClickListener(this);
        noPlayBack.setOnClickListener(this);
        noPlayShare.setOnClickListener(this);
        subscriptionStatus.setOnClickListener(this);
        //网络不好或者播放错误时候的提示
        promoteReloadError = rootView.findViewById(com.zalravia.R.id.ll_promote_reload_error);
        promoteReportError = rootView.findViewById(com.zalravia.R.id.ll_promote_report_error);
        promoteReportError2 = rootView.findViewById(com.zalravia.R.id.ll_promote_report_error2);
        promoteErrorCode = rootView.findViewById(com.zalravia.R.id.tv_promote_error_code);
        promoteReload = rootView.findViewById(com.zalravia.R.id.promote_reload);
        promoteText = rootView.findViewById(com.zalravia.R.id.promote_text);
        promoteReloadError.setVisibility(View.GONE);
        promoteErrorCode.setVisibility(View.GONE);
        promoteReportError.setOnClickListener(this);
        promoteReportError2.setOnClickListener(this);
        promptBack.setOnClickListener(this);
        promoteReload.setOnClickListener(this);
    }

    /**
     * Styles a speed label: every character but the last is bold at 12, and the last one is 10. A
     * four-character label gets characters 0 to 2 bold at 12 and character 3 at 10. The label
     * needs at least one character, since an empty one gives a span end of -1.
     */
    private SpannableString formatSpeedLabel(String speedLabel) {
        SpannableString spannableString = new SpannableString(speedLabel);
        spannableString.setSpan(
                new AbsoluteSizeSpan(AppConfig.getInstance().dpToPxApply(12.0F)),
                0, speedLabel.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(
                new StyleSpan(Typeface.BOLD),
                0, speedLabel.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(
                new AbsoluteSizeSpan(AppConfig.getInstance().dpToPxApply(10.0F)),
                speedLabel.length() - 1, speedLabel.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * Sizes the intro SurfaceView to the video's aspect ratio inside a box of screen width by
     * width*10/16, or by the full screen height when isFullHeight is set. For example, 1080 wide
     * gives a 1080x675 box with ratio 1.6. A 1280x720 video has a ratio near 1.78, which is
     * larger, so the width fills and the height becomes about 607. A video height of 0 gives ratio
     * 0 and width 0.
     */
    private void adjustVideoSize(MediaPlayer player, boolean isFullHeight) {
        ViewGroup.LayoutParams videoParams = surfaceView.getLayoutParams();

        float width = getResources().getDisplayMetrics().widthPixels;
        float height = getResources().getDisplayMetrics().widthPixels * 10.0F / 16.0F;
        if (isFullHeight) {
            height = getResources().getDisplayMetrics().heightPixels;
        }
        int layoutWidth = videoParams.width = (int) width;
        int layoutHeight = videoParams.height = (int) height;

        // 获取视频宽高
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();
        float videoProportion = videoHeight != 0 ? (float) videoWidth / videoHeight : 0.0F;
        float screenProportion = width / height;
        // A box wider than the video fits by height, otherwise by width, so the whole frame stays
        // inside the box.
        if (screenProportion > videoProportion) {
            // 高度填满
            videoParams.height = layoutHeight;
            videoParams.width = (int) (height * videoProportion);
        } else {
            // 宽度填满
            videoParams.width = layoutWidth;
            videoParams.height = (int) (width / videoProportion);
        }
        surfaceView.setLayoutParams(videoParams);
    }

    /**
     * Moves the highlight to another line in both the portrait and landscape lists, closes both
     * panels and reports the index to the activity. Tapping the line that is already current does
     * nothing.
     */
    private void onLineSelected(View view) {
        int lineIndex = (Integer) view.getTag();
        if (lineIndex != currentLineIndex) {
            switchingLine.setText(lineNameRes[lineIndex]);
            // The highlight color depends on isOnlineMode in the same way as in
            // buildLineSwitchers.
            portraitLineTexts.get(lineIndex).setTextColor(
                    ContextCompat.getColor(mActivity,
                            isOnlineMode ? com.zalravia.R.color.color_27c2b2 : com.zalravia.R.color.color_38b0fb));
            portraitLineTexts.get(lineIndex).setBackground(
                    ContextCompat.getDrawable(mActivity,
                            com.zalravia.R.drawable.video_layer_switch_line_portrait_bg_drawable));
            landLineTexts.get(lineIndex).setTextColor(
                    ContextCompat.getColor(mActivity,
                            !isOnlineMode ? com.zalravia.R.color.color_38b0fb : com.zalravia.R.color.color_27c2b2));
            landLineTexts.get(lineIndex).setBackground(
                    ContextCompat.getDrawable(mActivity,
                            com.zalravia.R.drawable.video_layer_switch_line_land_space_bg_drawable));
            // The old line's entries go back to white with no background before currentLineIndex
            // moves.
            portraitLineTexts.get(currentLineIndex).setTextColor(ContextCompat.getColor(mActivity, com.zalravia.R.color.color_ffffff));
            portraitLineTexts.get(currentLineIndex).setBackground(null);
            landLineTexts.get(currentLineIndex).setTextColor(ContextCompat.getColor(mActivity, com.zalravia.R.color.color_ffffff));
            landLineTexts.get(currentLineIndex).setBackground(null);
            currentLineIndex = lineIndex;
            switchLinePortrait.setVisibility(View.GONE);
            switchLineLandSpace.setVisibility(View.GONE);
            mActivity.onPlayProgressChanged(lineIndex);
        }
    }

    /**
     * Rebuilds both line lists from scratch for lineCount lines: indexes 0 to 2 go in each first
     * row, 3 and up in the second. portraitLineTexts and landLineTexts get matching entries at the
     * same index, which onLineSelected relies on.
     */
    private void buildLineSwitchers() {
        portraitLineTexts = new ArrayList<>();
        landLineTexts = new ArrayList<>();

        rootView.findViewById(com.zalravia.R.id.switch_line_close_portrait).setOnClickListener(this);
        rootView.findViewById(com.zalravia.R.id.switch_line_close_land_space).setOnClickListener(this);
        switchingLine.setText(lineNameRes[currentLineIndex]);
        LinearLayout linearLayout1 = rootView.findViewById(com.zalravia.R.id.switch_line_one_portrait);
        LinearLayout linearLayout2 = rootView.findViewById(com.zalravia.R.id.switch_line_two_portrait);
        LinearLayout linearLayout3 = rootView.findViewById(com.zalravia.R.id.switch_line_one_land_space);
        LinearLayout linearLayout4 = rootView.findViewById(com.zalravia.R.id.switch_line_two_land_space);
        // Clearing first keeps repeated setLessonLines calls from piling up entries.
        linearLayout1.removeAllViews();
        linearLayout2.removeAllViews();
        linearLayout3.removeAllViews();
        linearLayout4.removeAllViews();
        for (int lessonLineIndex = 0; lessonLineIndex < lineCount; lessonLineIndex++) {
            TextView textView = createLineItem(lessonLineIndex, com.zalravia.R.layout.switch_line_item,
                    com.zalravia.R.id.switch_line_text,
                    lessonLineIndex < 3 ? linearLayout1 : linearLayout2);
            TextView textView1 = createLineItem(lessonLineIndex, com.zalravia.R.layout.switch_line_item_landspace,
                    com.zalravia.R.id.switch_line_text_land,
                    lessonLineIndex < 3 ? linearLayout3 : linearLayout4);
            if (lessonLineIndex == currentLineIndex) {
                applyLineItemStyle(textView,
                        isOnlineMode ? com.zalravia.R.color.color_27c2b2 : com.zalravia.R.color.color_38b0fb,
                        com.zalravia.R.drawable.video_layer_switch_line_portrait_bg_drawable);
                applyLineItemStyle(textView1,
                        isOnlineMode ? com.zalravia.R.color.color_27c2b2 : com.zalravia.R.color.color_38b0fb,
                        com.zalravia.R.drawable.video_layer_switch_line_land_space_bg_drawable);
            }

            portraitLineTexts.add(textView);
            landLineTexts.add(textView1);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onLineSelected(view);
                }
            });
            textView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onLineSelected(view);
                }
            });
        }
    }

    /**
     * Returns true, after showing the no-network toast, only when there is no network and
     * isOfflinePlayable is false; callers then abort.
     */
    private boolean shouldBlockPlayback() {
        if (!NetworkUtils.isNetworkAvailable() && !isOfflinePlayable) {
            mActivity.showNoNetworkToast();
            return true;
        }
        return false;
    }

    /**
     * Hides all controls when the auto-hide trigger fires. The window check keeps
     * setFullscreenFlag from running when there is no window.
     */
    private void hidePlayerControls() {
        setControlVisibility(View.GONE);
        setTopBarVisibility(View.GONE);
        zoomLive.setVisibility(View.GONE);
        if (mActivity != null && mActivity.getWindow() != null) {
            setFullscreenFlag(false, false);
        }
        controlsVisible = false;
        updatePrivacyMargins(false);
    }

    /**
     * Fills the speed adapter from the watch_speed string array; the popup content itself is built
     * on each show.
     */
    private void initSpeedPopup() {
        speedPopup = new PopupWindow(getContext());
        speedAdapter = new YQVideoSpeedListAdapter();
        List<String> speedList = Arrays.asList(mActivity.getResources().getStringArray(com.zalravia.R.array.watch_speed));
        if (speedAdapter != null) {
            speedAdapter.setNewData(speedList);
        }
    }

    /**
     * Loads the night or day loading image into progressBar, with Glide's resource disk cache and
     * fit-center scaling.
     */
    private void loadLoadingImage() {
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
        Glide.with(mActivity)
                .load(AppState.getInstance().isNightMode()
                        ? com.zalravia.R.drawable.loading_load_a_new_page_night
                        : com.zalravia.R.drawable.loading_load_a_new_page)
                .apply(requestOptions)
                .into(progressBar);
    }

    /**
     * Rebuilds the popup content on every show but reuses speedAdapter, so the selection persists.
     * The popup sits 82 left of the anchor and 32 below it in portrait or 42 in landscape, each
     * value converted by dpToPxApply.
     */
    private void showSpeedPopup(View anchor) {
        speedPopup.setFocusable(true);
        // A non-null background lets the focusable PopupWindow close on outside touches.
        speedPopup.setBackgroundDrawable(new BitmapDrawable());
        View contentView = View.inflate(mActivity, com.zalravia.R.layout.popupwindow_speed, null);
        RecyclerView recyclerView = contentView.findViewById(com.zalravia.R.id.speed_window_recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(speedAdapter);
        speedAdapter.setOnItemClickListener(this);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        speedPopup.setContentView(contentView);
        speedPopup.setWidth(AppConfig.getInstance().dpToPxApply(209.5F));
        speedPopup.setHeight(AppConfig.getInstance().dpToPxApply(34.0F));
        speedPopup.showAtLocation(anchor, Gravity.NO_GRAVITY,
                location[0] - AppConfig.getInstance().dpToPxApply(82.0F),
                location[1] + AppConfig.getInstance().dpToPxApply(isPortrait ? 32.0F : 42.0F));
    }

    /**
     * 显示首次进入时的引导图
     */
    private void updateGuideView() {
        // Chooses live or recorded guide art for the current orientation, shown once per mode
        // until tapped.
        boolean live = isLive;
        if (live && !hasEnteredLive) {
            guideLayout.setVisibility(View.VISIBLE);
            if (isPortrait) {
                guideLandSpace.setVisibility(View.GONE);
                guidePortrait.setVisibility(View.VISIBLE);
                guidePortrait.setImageResource(com.zalravia.R.drawable.bg_video_guide_live);
            } else {
                guidePortrait.setVisibility(View.GONE);
                guideLandSpace.setVisibility(View.VISIBLE);
                guideLandSpace.setImageResource(com.zalravia.R.drawable.bg_video_guide_full_screen_live);
            }
        } else if (!live && !hasEnteredRecord) {
            guideLayout.setVisibility(View.VISIBLE);
            if (isPortrait) {
                guideLandSpace.setVisibility(View.GONE);
                guidePortrait.setVisibility(View.VISIBLE);
                guidePortrait.setImageResource(com.zalravia.R.drawable.bg_video_guide);
            } else {
                guidePortrait.setVisibility(View.GONE);
                guideLandSpace.setVisibility(View.VISIBLE);
                guideLandSpace.setImageResource(com.zalravia.R.drawable.bg_video_guide_full_screen);
            }
        }
        // The height is portraitHeight in portrait, so the guide covers only the video area.
        if (guideLayout.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.height = isPortrait ? portraitHeight : ViewGroup.LayoutParams.MATCH_PARENT;
            guideLayout.setLayoutParams(layoutParams);
        }
    }

    public void resetProgress() {
        playedSeconds = 0;
        resumeSeconds = 0;
    }

    /**
     * 三秒后隐藏返回按钮
     */
    public void startHideLayerTimer() {
        // Runs for 3000 ms, ticking every 1000 with no tick work. On finish, all three back
        // buttons hide, whichever layer showed one.
        hideTimer = new CountDownTimer(3000L, 1000L) {
            @Override
            public void onFinish() {
                promptBack.setVisibility(View.GONE);
                courseBuyBack.setVisibility(View.GONE);
                noPlayBack.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        };
        hideTimer.start();
    }

    /**
     * Re-arms auto-hide, restores the portrait zoom button and status bar, and moves the privacy
     * banner to its controls-shown margin.
     */
    public void onControlsShown() {
        delayedTrigger.rescheduleDelayed(3.0F);
        if (isPortrait) {
            zoomRecord.setVisibility(View.VISIBLE);
            setFullscreenFlag(true, false);
        }
        controlsVisible = true;
        updatePrivacyMargins(true);
    }

    /**
     * Applies a speed choice: marks it, relabels the button, closes the popup, re-arms auto-hide
     * and passes the list position, not the label, to the activity.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        speedAdapter.setSelectedPosition(position);
        speedButton.setText(formatSpeedLabel(speedAdapter.getItem(position)));
        speedAdapter.notifyDataSetChanged();
        speedPopup.dismiss();
        delayedTrigger.rescheduleDelayed(3.0F);
        mActivity.setPlaybackSpeed(position);
    }

    /** Shows the button that swaps the video and the document while the class has a camera video. */
    public void setVideoLayerVisibility(int visibility) {
        switchScreenButton.setVisibility(visibility);
    }

    public void setZoomRecordVisibility(int visibility) {
        zoomRecord.setVisibility(visibility);
    }

    /**
     * In landscape with the side panel showing, the center overlay and guide get a right margin of
     * 190 so they stay clear of the panel; otherwise they fill the parent.
     */
    public void updateCenterLayerMargins(boolean isPanelHidden) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (!isPanelHidden && !isPortrait) {
            layoutParams.setMargins(0, 0, AppConfig.getInstance().dpToPxApply(190.0F), 0);
        }
        if (!isLive) {
            centerLayerControl.setLayoutParams(layoutParams);
        }
        guideLayout.setLayoutParams(layoutParams);
    }

    /**
     * 隐藏or显示中点部分图层
     */
    public void setCenterLayerVisibility(int visibility) {
        // The volume and brightness overlay follows the same visibility even for live video.
        if (!isLive) {
            centerLayerControl.setVisibility(visibility);
        }
        volumeBrightness.setVisibility(visibility);
    }

    /**
     * Resets smallWindowState to 0 (not shown) and hides the swap button and the small window.
     */
    public void onScreenSwitched(int statusCode) {
        smallWindowState = 0;
        switchScreenButton.setVisibility(View.GONE);
        hideSmallWindow();
    }

    /**
     * Colors the center time with the theme accent and sets the seek bar thumb and track
     * drawables, using a separate thumb drawable below API 23.
     */
    @SuppressLint("NewApi")
    protected void styleProgressViews(View view) {
        TextView playTxt = view.findViewById(com.alsavik.questionbank.R.id.text_center_now_time);
        playTxt.setTextColor(ContextCompat.getColor(Objects.requireNonNull(mActivity), getTextColorRes()));
        SeekBar progressSeekBar = view.findViewById(com.alsavik.questionbank.R.id.seek_bar);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            progressSeekBar.setThumb(ContextCompat.getDrawable(mActivity, com.zalravia.R.drawable.ic_progress_indicator_exception));
        } else {
            progressSeekBar.setThumb(ContextCompat.getDrawable(mActivity, com.zalravia.R.drawable.ic_progress_indicator));
        }
        progressSeekBar.setProgressDrawable(ContextCompat.getDrawable(mActivity, com.zalravia.R.drawable.layer_video_progress));
    }

    public void setPromptVisibility(int visibility) {
        // Has no effect for live video, whose prompts are never shown through this path.
        if (!isLive) {
            promptLayout.setVisibility(visibility);
        }
    }

    public void setTopBarVisibility(int visibility) {
        controlTopLayout.setVisibility(visibility);
    }

    //播放 暂停页面
    public void setControlVisibility(int visibility) {
        // In portrait the thin bottom bar is the complement of controlLayout, visible only when
        // the controls are gone. In landscape it is always gone. Live video leaves both untouched.
        if (!isLive) {
            controlLayout.setVisibility(visibility);
            if (isPortrait) {
                if (controlLayout.getVisibility() == View.GONE) {
                    bottomSeekBar.setVisibility(View.VISIBLE);
                } else {
                    bottomSeekBar.setVisibility(View.GONE);
                }
            } else {
                bottomSeekBar.setVisibility(View.GONE);
            }
        }
    }

    public void setSpecialOffset(boolean hasSpecialOffset, int specialOffset) {
        this.hasSpecialOffset = hasSpecialOffset;
        this.specialOffset = specialOffset;
    }

    public void setResumeSeconds(int seconds) {
        resumeSeconds = seconds;
    }

    public void setReplayPending(boolean pending) {
        isReplayPending = pending;
    }

    /**
     * Shows the buy layer only for a start layer, titled "number | name", with the price as plain
     * text.
     */
    public void showCourseBuyLayer(YQLesson lesson, int price, boolean isStartLayer) {
        if (isStartLayer) {
            courseBuyLayer.setVisibility(View.VISIBLE);
            courseBuyTitle.setText(lesson.getNumber() + " | " + lesson.getName());
            courseBuyPrice.setText("" + price);
        }
    }

    /**
     * Ignores the call once the activity is finishing or the fragment is detached. The time line
     * shows the start date and time and the end time through the curriculum_free_live_time string.
     */
    public void showNoPlayLayer(YQLesson lesson) {
        if (mActivity != null && !mActivity.isFinishing() && isAdded()) {
            noPlayLayer.setVisibility(View.VISIBLE);
            noPlayTitle.setText(lesson.getNumber() + " | " + lesson.getName());
            noPlayTime.setText(
                    mActivity.getString(com.zalravia.R.string.curriculum_free_live_time,
                            TimeUtils.getInstance().formatDateWithPattern(lesson.getStartTime(), "MM月dd日 HH:mm"),
                            TimeUtils.getInstance().formatDateWithPattern(lesson.getEndTime(), "HH:mm")));
            updateSubscriptionStatus(lesson.isSubscribe());
        }
    }

    /**
     * Cancels the last started hide timer and clears the field; a second call does nothing.
     */
    public void cancelHideTimer() {
        CountDownTimer timer = hideTimer;
        if (timer != null) {
            timer.cancel();
            hideTimer = null;
        }
    }

    public void setOfflinePlayable(boolean playable) {
        isOfflinePlayable = playable;
    }

    /**
     * Lays the overlay out for portrait or landscape: center layer margins, buttons and
     * backgrounds, top bar margin, prompt size, any open line panel, the window fullscreen flag,
     * the guide and any shown prompt. isOnlySwitchStatus=true keeps the evaluation button from
     * appearing in landscape. The layout params are changed throughout and applied at the end.
     */
    @SuppressLint("ResourceAsColor")
    @RequiresApi(api = 16)
    public void applyOrientation(boolean portrait, boolean isOnlySwitchStatus) {
        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) controlTopLayout.getLayoutParams();
        RelativeLayout.LayoutParams promptParams = (RelativeLayout.LayoutParams) promptLayout.getLayoutParams();
        if (!isLive) {
            RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams) centerLayer.getLayoutParams();
            if (portrait) {
                centerParams.setMargins(0, AppConfig.getInstance().dpToPxApply(42.0F), 0, 0);
            } else {
                // Centers the 135-high layer vertically; with a screen height of 1080 and a
                // converted 135 of 405, the top margin is 337.
                centerParams.setMargins(0,
                        (ScreenUtils2.getInstance().getScreenHeight() - AppConfig.getInstance().dpToPxApply(135.0F)) / 2,
                        0, 0);
            }
            centerLayer.setLayoutParams(centerParams);
            // An open speed popup is closed on rotation and auto-hide re-armed, since the popup
            // was placed for the old layout.
            if (speedPopup.isShowing()) {
                speedPopup.dismiss();
                delayedTrigger.rescheduleDelayed(3.0F);
            }
        }
        if (portrait) { // 竖屏
            isPortrait = true;
            if (mActivity.isShareEnabled()) {
                functionMore.setVisibility(View.VISIBLE);
                videoMore.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.GONE);
                reportErrors.setVisibility(View.GONE);
            }
            evaluationButton.setVisibility(View.GONE);
            backButton.setImageResource(com.zalravia.R.drawable.ic_video_back);
            setBottomButtonsBackground(com.zalravia.R.drawable.bg_corner_solid_14_666);
            if (controlsVisible && !isLive) {
                setZoomRecordVisibility(View.VISIBLE);
            }
            if (controlsVisible && isLive) {
                zoomLive.setVisibility(View.VISIBLE);
            }
            // Uses statusBarHeight, or statusBarHeight minus specialOffset when hasSpecialOffset
            // or the fullscreen lock is set; 72 and an offset of 20 give 52.
            topParams.setMargins(0,
                    !hasSpecialOffset && !isFullScreenLock ? statusBarHeight : statusBarHeight - specialOffset,
                    0, 0);
            promptParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            promptParams.height = portraitHeight;
        } else { // 横屏
            if (mActivity.isShareEnabled()) {
                functionMore.setVisibility(View.GONE);
                videoMore.setVisibility(View.GONE);
                shareButton.setVisibility(View.VISIBLE);
                reportErrors.setVisibility(View.VISIBLE);
                switchingLine.setVisibility(View.VISIBLE);
            }
            isPortrait = false;
            // On a full landscape switch the evaluation button shows only when roomId is not 0.
            if (!isOnlySwitchStatus) {
                if (roomId != 0) {
                    evaluationButton.setVisibility(View.VISIBLE);
                }
            }
            backButton.setImageResource(com.zalravia.R.drawable.ic_video_back_full);
            setBottomButtonsBackground(com.zalravia.R.drawable.bg_corner_stroke_21_fff);
            zoomRecord.setVisibility(View.GONE);
            zoomLive.setVisibility(View.GONE);
            topParams.setMargins(0, 0, 0, 0);
            promptParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            promptParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // An open line panel is swapped for the matching orientation's panel, with the controls
        // kept hidden behind it.
        if (switchLinePortrait.getVisibility() == View.VISIBLE || switchLineLandSpace.getVisibility() == View.VISIBLE) {
            setTopBarVisibility(View.GONE);
            zoomLive.setVisibility(View.GONE);
            controlsVisible = false;
            updatePrivacyMargins(false);
            if (isPortrait) {
                switchLineLandSpace.setVisibility(View.GONE);
                switchLinePortrait.setVisibility(View.VISIBLE);
            } else {
                switchLineLandSpace.setVisibility(View.VISIBLE);
                switchLinePortrait.setVisibility(View.GONE);
            }
        }
        // Portrait shows the status bar unless the controls are hidden and not locked; landscape
        // is always fullscreen. force bypasses the lock here.
        if (isPortrait) {
            if (!isFullScreenLock && !controlsVisible) {
                setFullscreenFlag(false, true);
            } else {
                setFullscreenFlag(true, true);
            }
        } else {
            setFullscreenFlag(false, true);
        }
        updateGuideView();
        // Shows whichever prompt was active again so it is laid out for the new orientation.
        if (isPromoteReloadShown) {
            refreshErrorPrompt();
        }
        if (isPromoteWatchShown && !isOfflinePlayable) {
            showMobileNetworkPrompt();
        }
        // Applied last, so both branches' margin and size changes take effect together.
        controlTopLayout.setLayoutParams(topParams);
        promptLayout.setLayoutParams(promptParams);
    }

    /**
     * Previews seekBaseMs minus offset, so negative offsets move forward and positive ones back.
     * In seek mode without a drag, one move is limited to MAX_SEEK_MS. Example: base 60000 with
     * offset -400000 gives 360000, and offset 20000 gives 40000. During a drag no limit applies,
     * and onProgressChanged passes base minus progress, so the preview is the bar position itself.
     */
    @SuppressLint("SetTextI18n")
    public void seekByOffset(int offset) {
        // Only gesture seeking checks the network here; bar drags are checked in
        // onStartTrackingTouch.
        if (isSeekMode && shouldBlockPlayback()) {
            return;
        }
        centerLayerControl.setVisibility(View.VISIBLE);
        centerLayer.setVisibility(View.VISIBLE);
        volumeBrightness.setVisibility(View.GONE);
        // 在播放点左右seek时，单次最多移动MAX_SEEK_MS
        if (offset < 0) {
            updateSeekPosition(-(isSeekMode && !isSeeking && offset < -MAX_SEEK_MS ? -MAX_SEEK_MS : offset) + seekBaseMs);
        } else {
            int clampedOffset = isSeekMode && !isSeeking && offset > MAX_SEEK_MS ? MAX_SEEK_MS : offset;
            updateSeekPosition(seekBaseMs - clampedOffset);
        }
    }

    public int getPlayedSeconds() {
        return playedSeconds;
    }

    public void setPlaybackEndListener(PlaybackEndListener listener) {
        playbackEndListener = listener;
    }

    public String getCurrentTimeText() {
        return timeNow.getText().toString();
    }

    /**
     * 是否全屏锁定
     */
    public void setFullScreenLock(boolean lock) {
        this.isFullScreenLock = lock;
    }

    public boolean isErrorDialogConfirmed() {
        return isErrorDialogConfirmed;
    }

    /**
     * Ends a gesture seek and returns the target in milliseconds: seekBaseMs minus offset, or 0
     * when that is negative. It returns -1 after resetting to 0 and signalling completion when the
     * target reaches the end. With duration 600 s and base 590000, offset -20000 gives 610000 and
     * returns -1, while offset 5000 returns 585000.
     */
    public int calculateSeekTarget(int offset) {
        int target = 0;
        isSeekMode = false;
        timeNow.setTextColor(ContextCompat.getColor(mActivity, com.zalravia.R.color.color_ffffff));
        setCenterLayerVisibility(View.GONE);
        mActivity.updateCourseQuery();
        int seekPos = seekBaseMs - offset;
        if (seekPos >= 0) {
            if (seekPos >= duration * 1000) {
                isPlayCompleted = true;
                playedSeconds = 0;
                seekBar.setProgress(0);
                bottomSeekBar.setProgress(0);
                timeNow.setText(formatTime(0));
                mActivity.onPlayCompleted();
                return -1;
            }
            target = seekPos;
        }
        return target;
    }

    /**
     * Resolves the theme's accent color attribute to a color resource id for
     * ContextCompat.getColor.
     */
    protected int getTextColorRes() {
        TypedValue typedValue = new TypedValue();
        mActivity.getTheme().resolveAttribute(com.zalravia.R.attr.color_06c1ae_38b0fb_06c1ae_38b0fb, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * Both seek bars are kept in step by every progress update.
     */
    public void setProgressValue(int value) {
        seekBar.setProgress(value);
        bottomSeekBar.setProgress(value);
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setSmallWindowState(int state) {
        smallWindowState = state;
    }

    public int getSmallWindowState() {
        return smallWindowState;
    }

    public void setStartTime(long timestamp) {
        this.startTime = timestamp;
    }

    /**
     * Sets the push-buffers surface type; does nothing before the surface view has been looked up.
     */
    public void setSurfaceBufferType() {
        if (surfaceView != null) {
            surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    /**
     * Unless playback is blocked, restores the activity's video and resumes from the stored watch
     * progress, then shows the controls and clears the replay state.
     */
    public void resumePlayback() {
        if (shouldBlockPlayback()) {
            return;
        }
        mActivity.restoreVideoPlayback();
        mActivity.resumeFromWatchProgress();
        onControlsShown();
        resetPlaybackState();
    }

    /**
     * Stores the line count and selection and rebuilds both line lists; live video also shows the
     * switch button.
     */
    public void setLessonLines(int count, int currentIndex) {
        this.lineCount = count;
        this.currentLineIndex = currentIndex;
        if (isLive) {
            switchingLine.setVisibility(View.VISIBLE);
        }
        buildLineSwitchers();
    }

    public void setSwitchLineVisibility(boolean visible) {
        if (!visible) {
            switchLinePortrait.setVisibility(View.GONE);
            switchLineLandSpace.setVisibility(View.GONE);
        }
        switchingLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Must run once after setDuration. The seek bar max is set from duration in milliseconds, then
     * duration is divided down to seconds for the labels and all later comparisons. Example:
     * 754321 ms gives a max of 754321 and a duration of 754. A second call would divide again.
     */
    @SuppressLint("SetTextI18n")
    public void onVideoPrepared() {
        isFirstShow = false;
        seekBar.setMax(duration);
        // Starts the bars at the resume position, resumeSeconds converted to milliseconds.
        seekBar.setProgress(resumeSeconds * 1000);
        bottomSeekBar.setMax(duration);
        bottomSeekBar.setProgress(resumeSeconds * 1000);
        duration /= 1000;
        timeNow.setTextColor(ContextCompat.getColor(mActivity, com.zalravia.R.color.color_ffffff));
        timeNow.setText(isReplayPending ? formatTime(resumeSeconds) : mActivity.getString(com.zalravia.R.string.time_zero_mm_ss));
        timeEnd.setText(formatTime(duration));
        centerTotalTime.setText("/" + formatTime(duration));

        pauseButton.setImageResource(com.zalravia.R.drawable.ic_video_play_normal);
        pauseButton.setEnabled(true);
        // Prepared but not started: the button shows play and becomes clickable.
        isVideoPlaying = false;
    }

    /**
     * Listens for subscription-change strings posted on RxBus and restyles the no-play subscribe
     * button; other strings are ignored.
     */
    @Override
    public void onViewReady() {
        super.onViewReady();
        DisposableManager.addDisposable(
                subscription = RxBus.getInstance().toObservable(String.class).subscribe(
                        new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                switch (s) {
                                    case "NO_PLAY_SUBSCRIPTION_CANCEL":
                                        updateSubscriptionStatus(false);
                                        break;
                                    case "NO_PLAY_SUBSCRIPTION_SUCCESS":
                                        updateSubscriptionStatus(true);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                )
        );
    }

    public void onPauseChangedIcon() {
        isVideoPlaying = false;
        pauseButton.setImageResource(com.zalravia.R.drawable.ic_video_play_normal); //暂停状态下显示伪按钮，点击后播放
    }

    /**
     * Applies the same margin rule as applyOrientation's portrait branch, on its own.
     */
    public void updateTopMarginForPortrait() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) controlTopLayout.getLayoutParams();
        layoutParams.setMargins(0,
                !hasSpecialOffset && !isFullScreenLock ? statusBarHeight : statusBarHeight - specialOffset,
                0, 0);
        controlTopLayout.setLayoutParams(layoutParams);
    }

    /**
     * Takes the player position in milliseconds; 125400 gives playedSeconds 125. While dragging or
     * gesture seeking, the bars and label are left to the preview. Before onVideoPrepared the
     * label stays at zero.
     */
    public void onPlayProgress(int current) {
        if (mActivity != null && !mActivity.isFinishing() && isAdded()) {
            pauseButton.setImageResource(com.zalravia.R.drawable.ic_video_stop);
            this.playedSeconds = current;
            this.playedSeconds = current / 1000;
            if (!isSeeking && !isSeekMode) {
                seekBar.setProgress(current);
                bottomSeekBar.setProgress(current);
                timeNow.setText(isFirstShow ? getString(com.zalravia.R.string.time_zero_mm_ss) : formatTime(this.playedSeconds));
                timeNow.setTextColor(ContextCompat.getColor(mActivity, com.zalravia.R.color.color_ffffff));
            }
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void onPreDestroy() {
        super.onPreDestroy();
        DisposableManager.dispose(subscription);
    }

    /**
     * Marks the video as playing, shows the stop icon and the guide, and clears a pending replay's
     * prompt and resume position.
     */
    public void onPlayStarted() {
        pauseButton.setImageResource(com.zalravia.R.drawable.ic_video_stop); //播放状态下显示伪按钮，点击后暂停
        updateGuideView();
        if (isReplayPending) {
            setPromptVisibility(View.GONE);
            isReplayPending = false;
            resumeSeconds = 0;
        }
        isVideoPlaying = true;
    }

    /**
     * Hides the intro layer and its surface; nothing happens if the layer was never looked up.
     */
    public void hideStartVideo() {
        RelativeLayout layout = startVideoLayout;
        if (layout != null) {
            layout.setVisibility(View.GONE);
            if (surfaceView.getVisibility() == View.VISIBLE) {
                surfaceView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Flips the controls. Hiding cancels the auto-hide trigger and goes fullscreen. Showing
     * restores the recorded controls or the portrait live zoom button, the top bar and, in
     * portrait, the status bar, then re-arms auto-hide.
     */
    public void toggleControls(boolean fromUser) {
        boolean portrait = isPortrait;
        if (controlsVisible) {
            setControlVisibility(View.GONE);
            setTopBarVisibility(View.GONE);
            zoomLive.setVisibility(View.GONE);
            setFullscreenFlag(false, false);
            controlsVisible = false;
            updatePrivacyMargins(false);
            delayedTrigger.cancel();
        } else {
            if (!isLive) {
                setControlVisibility(View.VISIBLE);
            } else if (portrait) {
                zoomLive.setVisibility(View.VISIBLE);
            }
            setTopBarVisibility(View.VISIBLE);
            if (portrait) {
                setFullscreenFlag(true, false);
            }
            onControlsShown();
        }
    }

    public void setStartVideoLayoutParams(ViewGroup.LayoutParams params) {
        RelativeLayout layout = startVideoLayout;
        if (layout != null) {
            layout.setLayoutParams(params);
        }
    }

    public void hidePrivacy() {
        RelativeLayout layout = videoPrivacy;
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Places the privacy banner 45 from the top while the controls show and 10 when they are
     * hidden; there is no effect while the banner is not visible.
     */
    public void updatePrivacyMargins(boolean controlsShown) {
        RelativeLayout layout = videoPrivacy;
        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, AppConfig.getInstance().dpToPxApply(48.0F));
            layoutParams.setMargins(AppConfig.getInstance().dpToPxApply(10.0F),
                    AppConfig.getInstance().dpToPxApply(controlsShown ? 45.0F : 10.0F),
                    AppConfig.getInstance().dpToPxApply(10.0F), 0);
            videoPrivacy.setLayoutParams(layoutParams);
        }
    }

    public void showPrivacy() {
        RelativeLayout layout = videoPrivacy;
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The host must be a YQShareBaseVideoActivity; any other host fails the cast.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (YQShareBaseVideoActivity) context;
    }

    /**
     * 点击事件
     **/
    @Override
    public void onClick(View v) {
        // Dispatches by view id every click registered in initView, bindClickListeners,
        // buildLineSwitchers and showMobileNetworkPrompt. Several actions first check
        // ClickThrottle and show a toast on rapid repeats.
        int id = v.getId();
        if (id == com.zalravia.R.id.speed) {
            if (ClickThrottle.isRapidClick()) {
                showResToast(com.zalravia.R.string.fast_text);
                return;
            }
            // Auto-hide is paused while the popup is open and re-armed when it closes.
            if (speedPopup.isShowing()) {
                speedPopup.dismiss();
                delayedTrigger.rescheduleDelayed(3.0F);
            } else {
                showSpeedPopup(v);
                delayedTrigger.cancel();
            }
        } else if (id == com.zalravia.R.id.guide_layout) {
            // Tapping the guide stores that the live or recorded guide was seen, so it is not
            // shown again.
            if (isLive) {
                PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_ENTER_LIVE_VIDEO", true);
                hasEnteredLive = true;
                guideLayout.setVisibility(View.GONE);
            } else {
                PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_ENTER_RECORD_VIDEO", true);
                hasEnteredRecord = true;
                guideLayout.setVisibility(View.GONE);
            }
        } else if (id == com.alsavik.questionbank.R.id.pause) {
            if (ClickThrottle.isRapidClick()) {
                showResToast(com.zalravia.R.string.fast_text);
                return;
            }
            mActivity.updateCourseQuery();
            // A pending replay resumes from saved progress, and a finished video restarts at 0.
            // Otherwise the activity's onDoubleTapped handles the change.
            if (isReplayPending) {
                resumePlayback();
            } else if (isPlayCompleted) {
                mActivity.seekTo(0L);
                mActivity.restoreVideoPlayback();
                isPlayCompleted = false;
            } else {
                mActivity.onDoubleTapped();
            }
            isFirstPlay = false;
            // Reads isVideoPlaying as last reported: when true, auto-hide is cancelled; otherwise
            // the controls are shown and auto-hide is re-armed.
            if (isVideoPlaying) {
                delayedTrigger.cancel();
            } else {
                onControlsShown();
            }
        } else if (id == com.alsavik.questionbank.R.id.zoom_record || id == com.zalravia.R.id.zoom_live) {
            mActivity.switchScreenOrientation();
        } else if (id == com.zalravia.R.id.back) {
            mActivity.onBackPressed();
        } else if (id == com.zalravia.R.id.computer_class) {
            // With isLoggedIn true, the click goes to navigateToInterceptForResult with request
            // code 998 instead of the camera flow.
            if (isLoggedIn) {
                navigateToInterceptForResult(activity, 998);
                return;
            }
            // Asks for the camera permission with a rationale and calls openQrScanner only after
            // it is granted.
            PermissionManager.getInstance().requestPermissionsWithRationale(mActivity,
                    new String[]{"android.permission.CAMERA"},
                    new String[]{"PREFERENCE_CAMERA_COMPUTER_CLASS"},
                    new PermissionCallback() {
                        @Override
                        public void onAllPermissionsGranted() {
                            mActivity.openQrScanner();
                        }

                        @Override
                        public void onPermissionDenied(String permission) {
                        }
                    },
                    getString(com.zalravia.R.string.permission_camera_title),
                    getString(com.zalravia.R.string.permission_computer_class));
        } else if (id == com.zalravia.R.id.switch_screen) {
            if (ClickThrottle.isRapidClick()) {
                showResToast(com.zalravia.R.string.fast_text);
                return;
            }
            mActivity.switchScreenOrientation();
        } else if (id == com.alsavik.questionbank.R.id.layout_control) {
            // 只消费点击事件
        } else if (id == com.zalravia.R.id.report_errors) {
            if (ClickThrottle.isRapidClick()) {
                showResToast(com.zalravia.R.string.fast_text);
                return;
            }
            showErrorDialog();
        } else if (id == com.zalravia.R.id.ll_promote_report_error
                || id == com.zalravia.R.id.ll_promote_report_error2) { //提交反馈
            if (ClickThrottle.isRapidClick()) {
                showResToast(com.zalravia.R.string.fast_text);
                return;
            }
            submitFeedback();
        } else if (id == com.zalravia.R.id.switching_line) { // 切换线路
            // Opening a line panel hides the top bar and marks the controls hidden, so the panel
            // is not covered.
            setTopBarVisibility(View.GONE);
            zoomLive.setVisibility(View.GONE);
            controlsVisible = false;
            updatePrivacyMargins(false);
            if (isPortrait) {
                switchLinePortrait.setVisibility(View.VISIBLE);
            } else {
                switchLineLandSpace.setVisibility(View.VISIBLE);
            }
        } else if (id == com.zalravia.R.id.switch_line_close_portrait
                || id == com.zalravia.R.id.switch_line_close_land_space) { // 关闭切换线路
            switchLinePortrait.setVisibility(View.GONE);
            switchLineLandSpace.setVisibility(View.GONE);
        } else if (id == com.zalravia.R.id.switch_line_rl_land_space
                || id == com.zalravia.R.id.switch_line_rl_portrait) {
            // 切换线路区域只消费点击事件
        } else if (id == com.zalravia.R.id.promote_reload) { //点击刷新重新播放
            // Reload clears the error state and hides the prompt before asking the activity to
            // refresh the player.
            isPromoteReloadShown = false;
            promptLayout.setVisibility(View.GONE);
            mActivity.refreshPlayer();
        } else if (id == com.zalravia.R.id.promote_watch) { //移动网络下仍然继续观看
            // Accepting mobile-network playback then makes the same resume, restart or reset
            // choice as the play button, and broadcasts CURRICULUM_UPDATE.
            mActivity.allowMobileNetworkPlay();
            mActivity.setNetworkPromptShown(false);
            isPromoteWatchShown = false;
            promptLayout.setVisibility(View.GONE);
            if (isReplayPending) {
                resumePlayback();
            } else if (isPlayCompleted) {
                mActivity.seekTo(0L);
                mActivity.restoreVideoPlayback();
                isPlayCompleted = false;
            } else {
                mActivity.resetVideo();
            }
            isFirstPlay = false;
            RxBus.getInstance().post("CURRICULUM_UPDATE");
        } else if (id == com.zalravia.R.id.function_more) { //功能更多
            mActivity.animateChatPanelY(0);
        } else if (id == com.zalravia.R.id.share) { //分享视频
            mActivity.animateChatPanelX(0);
        } else if (id == com.zalravia.R.id.i_know) { //知道了
            RelativeLayout layout = videoPrivacy;
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
        } else if (id == com.zalravia.R.id.prompt_back
                || id == com.zalravia.R.id.iv_course_buy_back
                || id == com.zalravia.R.id.iv_no_play_back) {
            mActivity.onBackPressed();
        } else if (id == com.zalravia.R.id.tv_layer_buy) { //点击去购买、上课按钮
            mActivity.buyCourse();
        } else if (id == com.zalravia.R.id.layout_prompt) {
            // Taps on the prompt toggle its back button, together with the three-second hide
            // timer, except while the mobile-network prompt is shown.
            if (isPromoteWatchShown) {
                return;
            }
            if (promptBack.getVisibility() == View.VISIBLE) {
                promptBack.setVisibility(View.GONE);
                cancelHideTimer();
            } else {
                promptBack.setVisibility(View.VISIBLE);
                startHideLayerTimer();
            }
        } else if (id == com.zalravia.R.id.rl_layer_course_buy) { //购买上课图层
            if (courseBuyBack.getVisibility() == View.VISIBLE) {
                courseBuyBack.setVisibility(View.GONE);
                cancelHideTimer();
            } else {
                courseBuyBack.setVisibility(View.VISIBLE);
                startHideLayerTimer();
            }
        } else if (id == com.zalravia.R.id.rl_layer_no_play_share) { //禁播分享图层
            if (noPlayBack.getVisibility() == View.VISIBLE) {
                noPlayBack.setVisibility(View.INVISIBLE);
                cancelHideTimer();
            } else {
                noPlayBack.setVisibility(View.VISIBLE);
                startHideLayerTimer();
            }
        } else if (id == com.zalravia.R.id.iv_no_play_share) { //禁播分享
            mActivity.animateChatPanelY(0);
        } else if (id == com.zalravia.R.id.tv_no_play_subscription_status) {
            if (mActivity != null) {
                mActivity.refreshCurriculumFragment();
            }
        } else if (id == com.zalravia.R.id.hri_button_evaluation) { // 评价
            if (!NetworkUtils.isNetworkAvailable()) {
                mActivity.showNoNetworkToast();
                return;
            }
            if (isLoggedIn) {
                navigateToInterceptForResult(activity, 998);
                return;
            }
            if (mActivity != null) {
                mActivity.showEvaluationDialog(false, false, true);
            }
        } else if (id == com.zalravia.R.id.ll_small_video_window) { //小窗口区域
            // Marks state 1 before hiding the small window.
            if (mActivity != null && smallVideoWindow != null) {
                smallWindowState = 1;
            }
            hideSmallWindow();
        }
    }

    /**
     * Order matters: initView assigns the views, styleProgressViews styles them, and
     * bindClickListeners needs all of them assigned.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(com.zalravia.R.layout.fragment_video_layer, container, false);
        initView();
        styleProgressViews(rootView);
        bindClickListeners();
        return rootView;
    }

    /**
     * 进度条改变监听
     **/
    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only drags started through onStartTrackingTouch update the preview.
        if (isSeeking) {
            if (lastSeekProgress == -1) {
                lastSeekProgress = progress;
            }
            seekByOffset(seekBaseMs - bar.getProgress());
            lastSeekProgress = progress;
        }
    }

    /**
     * 进度条触摸改变监听
     **/
    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // A blocked drag leaves isSeeking false, so its progress changes are not previewed.
        if (shouldBlockPlayback()) {
            return;
        }
        isSeeking = true;
        delayedTrigger.cancel();
    }

    /**
     * 进度条触摸改变监听
     **/
    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // Applies a finished drag. A pending replay is reset first. A position at or past the end
        // counts as completion and restarts at 0. Otherwise the activity seeks once its player is
        // ready, with negatives clamped to 0. With duration 600 s, a release at 600000 counts as
        // completion.
        if (shouldBlockPlayback()) {
            return;
        }
        if (isReplayPending) {
            resetPlaybackState();
        }
        isSeeking = false;
        setCenterLayerVisibility(View.GONE);
        delayedTrigger.rescheduleDelayed(3.0F);
        timeNow.setTextColor(ContextCompat.getColor(mActivity, com.zalravia.R.color.color_ffffff));
        int progress = bar.getProgress();
        if (progress >= duration * 1000) {
            mActivity.seekTo(0L);
            mActivity.updateCourseQuery();
            isPlayCompleted = true;
            playedSeconds = 0;
            bar.setProgress(0);
            timeNow.setText(formatTime(0));
            mActivity.onPlayCompleted();
            return;
        }
        if (mActivity.isPlayerReady) {
            mActivity.seekTo(progress > 0 ? progress : 0);
        }
    }

    public void showVideoSurface() {
        RelativeLayout layout = startVideoLayout;
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
            surfaceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * true shows the controls and re-arms auto-hide; false shows the controls and top bar and
     * cancels auto-hide.
     */
    public void onPauseChanged(boolean isPause) {
        LogUtils2.logError("resetHideTimer--isPause" + isPause);
        if (isPause) {
            onControlsShown();
        } else {
            setControlVisibility(View.VISIBLE);
            setTopBarVisibility(View.VISIBLE);
            delayedTrigger.cancel();
        }
    }

    /**
     * Shows the volume or brightness overlay with percent on its bar. The volume icon level is 0
     * for 0 or less, 1 up to 33, 2 up to 66 and 3 above, so 50 picks level 2. Brightness always
     * uses one icon.
     */
    public void showVolumeBrightness(boolean isVolume, int percent) {
        if (!isLive) {
            centerLayerControl.setVisibility(View.GONE);
            centerLayer.setVisibility(View.GONE);
        }
        volumeBrightness.setVisibility(View.VISIBLE);
        ((ProgressBar) rootView.findViewById(com.alsavik.questionbank.R.id.volume_progress)).setProgress(percent);
        int level = 0;
        if (percent > 0) {
            level = percent <= 33 ? 1 : percent <= 66 ? 2 : 3;
        }
        ImageView iconView = rootView.findViewById(com.pelrinex.socket.R.id.image);
        if (isVolume) {
            iconView.setImageDrawable(getResources().getDrawable(volumeIconRes[level]));
        } else {
            iconView.setImageDrawable(getResources().getDrawable(com.zalravia.R.drawable.ic_video_brightness));
        }
    }

    public void hideSmallWindow() {
        if (mActivity != null) {
            LinearLayout layout = smallVideoWindow;
            if (layout != null) {
                layout.setVisibility(View.GONE);
                mActivity.updateLittleCoverVisibility();
            }
        }
    }

    public void setZoomRecordEnabled(boolean enabled) {
        zoomRecord.setEnabled(enabled);
    }

    /**
     * 移动网络播放提示
     */
    public void showMobileNetworkPrompt() {
        // Fills promptLayout with the mobile-network notice and a continue button, and pauses the
        // video. The error prompt takes priority: nothing happens while it is shown.
        if (isPromoteReloadShown) {
            return;
        }
        isPromoteWatchShown = true;
        promptLayout.setVisibility(View.VISIBLE);
        promoteReloadError.setVisibility(View.GONE);
        promoteErrorCode.setVisibility(View.GONE);
        TextView textView = rootView.findViewById(com.zalravia.R.id.promote_text);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, AppConfig.getInstance().dpToPxApply(isPortrait ? 22.0F : 40.0F));
        textView.setLayoutParams(layoutParams);
        textView.setText(com.zalravia.R.string.video_watch_use_4g);
        promptBack.setVisibility(View.GONE);
        promoteReload.setVisibility(View.GONE);
        TextView watchButton = rootView.findViewById(com.zalravia.R.id.promote_watch);
        watchButton.setVisibility(View.VISIBLE);
        watchButton.setOnClickListener(this);
        if (mActivity != null) {
            RxBus.getInstance().post("CURRICULUM_UPDATE");
        }
        mActivity.pauseVideo();
    }

    public boolean isPlaying() {
        return isReplayPending;
    }

    /**
     * Loading is hidden entirely while the activity's isLoadingHidden is set. Otherwise the image
     * and its touch-consuming layout follow visible together.
     */
    public void setProgressBarVisible(boolean visible) {
        ImageView view = progressBar;
        if (view == null) {
            return;
        }
        if (mActivity.isLoadingHidden) {
            view.setVisibility(View.GONE);
            progressBarLayout.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        progressBarLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds the error dialog with a commit that tolerates state loss and passes it the ids, the
     * start time cast to int and the player flag. The dialog cannot be cancelled, and its result
     * lands in isErrorDialogConfirmed.
     */
    public void showErrorDialog() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        YQErrorMessageDialog dialog = new YQErrorMessageDialog();
        transaction.add(dialog, "errorMessageDialog");
        transaction.commitAllowingStateLoss();
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_COURSE_ID", courseId);
        bundle.putInt("INTENT_LESSON_ID", lessonId);
        bundle.putInt("ROOM_ID", roomId);
        bundle.putInt("START_TIME", (int) startTime);
        bundle.putBoolean("INTENT_USE_GENSEE_PLAYER", useGenseePlayer);
        dialog.setArguments(bundle);
        dialog.setCancelable(false);
        dialog.setFeedbackListener(new YQErrorMessageDialog.FeedbackListener() {
            @Override
            public void onFeedbackSubmitted(boolean confirmed) {
                isErrorDialogConfirmed = confirmed;
            }
        });
    }

    /**
     * Fixes the seek base to the last whole-second position, dropping sub-second progress;
     * playedSeconds 125 gives 125000.
     */
    public void setSeekMode(boolean seekMode) {
        isSeekMode = seekMode;
        seekBaseMs = playedSeconds * 1000;
    }

    /**
     * Pauses the video, then shows the error prompt for what values -1003, -1002 and -1001. The
     * first two offer only reporting, with an error-code label that reads as unknown when extra is
     * 0. -1001 offers reload and report, with advice for the current network type. Other values
     * show the layout without changing its text. Nothing is done while the mobile-network prompt
     * is up, and after pausing the activity can still stop the prompt through isPromptBlocked.
     */
    public void showPlayError(int what, int extra) {
        if (isPromoteWatchShown) {
            return;
        }
        if (mActivity == null) {
            return;
        }
        mActivity.pauseVideo();
        if (mActivity.isPromptBlocked()) {
            return;
        }
        isPromoteReloadShown = true;
        promptLayout.setVisibility(View.VISIBLE);
        promoteReloadError.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) promoteReloadError.getLayoutParams();
        float landscapeMargin = 40.0F;
        layoutParams.setMargins(0, AppConfig.getInstance().dpToPxApply(isPortrait ? 22.0F : 40.0F), 0, 0);
        promoteReloadError.setLayoutParams(layoutParams);
        switch (what) {
            case -1003:
                promoteErrorCode.setVisibility(View.VISIBLE);
                promoteReload.setVisibility(View.GONE);
                promoteReportError.setVisibility(View.GONE);
                promoteReportError2.setVisibility(View.VISIBLE);
                promoteText.setText("视频播放出错了，看看其他视频吧");
                if (extra == 0) {
                    promoteErrorCode.setText("(未知错误)");
                    break;
                }
                promoteErrorCode.setText("(错误代码：" + extra + ")");
                break;
            case -1002:
                promoteErrorCode.setVisibility(View.VISIBLE);
                promoteReload.setVisibility(View.GONE);
                promoteReportError.setVisibility(View.GONE);
                promoteReportError2.setVisibility(View.VISIBLE);
                promoteText.setText("视频配置错误，看看其他视频吧");
                if (extra == 0) {
                    promoteErrorCode.setText("(未知错误)");
                    break;
                }
                promoteErrorCode.setText("(错误代码：" + extra + ")");
                break;
            case -1001: {
                promoteErrorCode.setVisibility(View.GONE);
                promoteReload.setVisibility(View.VISIBLE);
                promoteReportError2.setVisibility(View.GONE);
                promoteReportError.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams reportParams = (RelativeLayout.LayoutParams) promoteReportError.getLayoutParams();
                reportParams.setMargins(AppConfig.getInstance().dpToPxApply(isPortrait ? 25.0F : landscapeMargin), 0, 0, 0);
                promoteReportError.setLayoutParams(reportParams);
                // The text suggests Wi-Fi when not on mobile data, and mobile data when already on
                // it.
                if (!NetworkUtils.getInstance().isMobileNetwork()) {
                    promoteText.setText("当前网络较差，请切换wifi后刷新重试");
                    break;
                }
                promoteText.setText("当前网络较差，请切换移动网络后刷新重试");
                break;
            }
            default:
                break;
        }
    }

    /**
     * Tears down the intro clip and returns the overlay to its normal state, with the controls
     * shown.
     */
    public void resetPlayer() {
        hideStartVideo();
        releasePlayer();
        setZoomRecordEnabled(true);
        if (!isLive) {
            setControlVisibility(View.VISIBLE);
            updateGuideView();
        }
        setTopBarVisibility(View.VISIBLE);
        onControlsShown();
    }

    /**
     * Sets up the intro clip. It tracks surface availability through a holder callback, replaces
     * the player with one created from the headview raw resource, and stops auto-rotation. When
     * prepared, the clip plays on the surface if the surface is ready and otherwise ends at once.
     * Both endings call playbackEndListener, which must be set.
     */
    public void preparePlayer(AutoRotateHelper autoRotateHelper) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        // Reset before registering the callback, so a stale true from an earlier surface is not
        // used.
        isSurfaceReady = false;
        final SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                isSurfaceReady = true;
            }

            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                isSurfaceReady = true;
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                isSurfaceReady = false;
            }
        });

        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(mActivity, com.zalravia.R.raw.headview);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                if (isSurfaceReady) {
                    mediaPlayer.setDisplay(holder);
                    adjustVideoSize(mediaPlayer, isPortrait);
                    mediaPlayer.start();
                    mActivity.isStartVideoShowing = true;
                } else {
                    // surface不可用时直接结束幕布视频
                    resetPlayer();
                    playbackEndListener.onPlaybackEnd();
                }
            }
        });
        autoRotateHelper.stop();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.pause();
                playbackEndListener.onPlaybackEnd();
            }
        });
    }

    /**
     * State 2 marks the small window as shown.
     */
    public void showSmallWindow() {
        if (mActivity != null) {
            LinearLayout layout = smallVideoWindow;
            if (layout != null) {
                smallWindowState = 2;
                layout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stops and releases the intro player and drops the reference; a second call does nothing.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Fired by the delayed trigger after the inactivity delay.
     */
    @Override
    public void onTrigger() {
        hidePlayerControls();
    }

    /**
     * Zeroes both positions and shows the zero time label.
     */
    public void resetTimeDisplay() {
        playedSeconds = 0;
        resumeSeconds = 0;
        timeNow.setText(com.zalravia.R.string.time_zero_mm_ss);
    }

    public void refreshErrorPrompt() {
    }

    /**
     * Implemented by the host to learn when the intro clip ended or was skipped because its
     * surface was unavailable.
     */
    public interface PlaybackEndListener {
        void onPlaybackEnd();
    }
}
