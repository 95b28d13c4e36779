/*
 * Provides the on-screen controls for a YQAnalysisPlayerView and keeps them in step with playback.
 * State codes arrive through setPlayState. State 2 starts a once-per-second timer that posts
 * updateProgress to the UI thread, which copies the player's position and duration into the seek
 * bar and time labels. Touches go through a GestureDetector whose PlayerGestureListener calls back
 * into onSeekScroll, onSeekCommit, onLevelChanged and the tap handlers, while taps on child views
 * reach onClick. setLightVideoPlayer and setActivity must be called before state changes or
 * touches, because nearly every path dereferences playerView and activity. Completion runs through
 * showFinishView, which releases the player and shows the replay and evaluation layout, whose
 * actions are reported through PlayerControllerCallback.
 */
package com.zalravia.base.view.analysisview;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.log.Logger;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.SimpleCountDownTimer;
import com.zalravia.base.view.lightview.PlayerGestureListener;
import com.zalravia.base.view.lightview.YQSpeedAdapter;
import com.zalravia.cache.VideoEvaluationCache;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;

import java.util.Arrays;
import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click, seek-bar, gesture and list-item listener. initViews registers it on each
 * child view and setActivity registers it on the gesture listener, so every user input is
 * dispatched to one of the methods of this class.
 */
public class YQAnalysisPlayerController extends FrameLayout
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, PlayerGestureListener.GestureCallback,
        AdapterView.OnItemClickListener {

    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = 2;
    private static final int MODE_ZERO = 0;
    private static final int MODE_ONE = 1;
    /**
     * Upper bounds of the first two volume icon buckets in updateVolumeBrightness. For example, 33
     * selects the one-third icon, 34 the two-third icon, and 67 the full icon.
     */
    private static final int VOLUME_LOW_LIMIT = 33;
    private static final int VOLUME_MID_LIMIT = 66;
    private static final int PROGRESS_MIN = 0;
    private static final int SCROLL_THRESHOLD = 300;
    /**
     * Auto-hide delay for the control bars, passed to every startHideTimer call in this class.
     */
    private static final long HIDE_DELAY_MS = 3000L;

    public static final int STATE_NONE = 0;
    public static final int ACTION_REPLAY = 0;
    public static final int ACTION_SHARE = 1;
    public static final int ACTION_NEXT = 2;

    /**
     * onReplayRequested is invoked by the back and share texts when the player is not full screen.
     * onPlayerAction receives the group index, the group id and an integer action code, and is
     * sent on completion, replay and evaluation clicks.
     */
    public interface PlayerControllerCallback {
        void onReplayRequested();

        void onPlayerAction(int groupIndex, int groupId, int action);
    }

    private Context context;
    private YQAnalysisPlayerView playerView;
    private PlayerControllerCallback controllerCallback;
    private YQBaseActivity activity;

    private ImageButton pauseButton;
    private TextView timeNowText;
    private TextView timeEndText;
    private SeekBar seekBar;
    private ImageView zoomRecordView;
    private ImageView sliceView;
    private TextView redoubleSpeedText;
    private TextView fullScreenSpeedText;
    private RelativeLayout topLayout;
    private RelativeLayout controlLayout;
    private ImageView loadingView;

    /**
     * Both arrays hold the same four labels in opposite orders. speedIndex indexes
     * speedLabelsDesc, while the landscape list shows speedLabelsAsc, so list position p maps to
     * index length-1-p.
     */
    private String[] speedLabelsDesc = {"1.0", "1.2", "1.5", "2.0"};
    private String[] speedLabelsAsc = {"2.0", "1.5", "1.2", "1.0"};
    /**
     * Range 0..3. It is shared by both speed labels and by playerView.setLightSpeed through
     * applySpeed.
     */
    private int speedIndex = 0;
    private boolean playStarted = false;
    /**
     * Only switches the slice icon between its open and closed drawables; it is not read anywhere
     * else here.
     */
    private boolean sliceOpen = true;
    private ConstraintLayout finishLayout;
    private TextView shareBackText;
    private TextView replayText;
    private int playState;
    private RelativeLayout centerControlLayout;
    private RelativeLayout volumeBrightnessLayout;
    /**
     * Indexed by the volume level 0..3 that updateVolumeBrightness computes from the gesture
     * position.
     */
    private int[] volumeIcons = {R.drawable.ic_video_volume_zero, R.drawable.ic_video_volume_one_third,
            R.drawable.ic_video_volume_two_third, R.drawable.ic_video_volume_full};
    /**
     * True while a finger is on this view. It stops updateProgress from overwriting the seek bar
     * and the current time during a gesture seek. setSeekPending also snapshots currentSeconds
     * into seekBaseSeconds.
     */
    private boolean seekPending = false;
    private int seekBaseSeconds = 0;
    /**
     * True from onStartTrackingTouch to onStopTrackingTouch. It enables the seek overlay in
     * onProgressChanged and freezes timer-driven progress updates.
     */
    private boolean userDragging = false;
    private View rootView;
    private ImageView centerSpeedImage;
    private TextView centerNowTimeText;
    private TextView centerTotalTimeText;
    private Timer progressTimer;
    private TimerTask progressTimerTask;
    /**
     * Both values use the seek bar's units (multiplied by 1000 before formatTime). durationSeconds
     * is the player duration minus one and acts as the threshold for showing the finish view.
     */
    private long currentSeconds;
    private long durationSeconds;
    private RelativeLayout centerLayer;
    private ImageView coverView;
    private RequestOptions glideOptions;
    private TextView playBackText;
    private LinearLayout landscapeFunctionLayout;
    private ListView speedListView;
    private YQSpeedAdapter speedAdapter;
    private LinearLayout emptyAreaLayout;
    private LinearLayout speedOutsetLayout;
    private LinearLayout speedAllLayout;
    private String source;
    private TextView durationText;
    private TextView nameText;
    /**
     * Cancelled and cleared by releaseHelper before a replay or a back action.
     */
    private SimpleCountDownTimer releasableHelper;
    private RelativeLayout normalVideoLayout;
    private boolean loadingShown;
    private DelayedTrigger loadingTimer;
    private LinearLayout evaluateLayout;
    private TextView praiseLandscapeText;
    private TextView badLandscapeText;
    private TextView praiseText;
    private TextView badText;
    private View finishLineView;
    /**
     * Set by showFinishView and cleared on every setPlayState call.
     */
    private boolean finishShownFlag = false;
    /**
     * Gates onSeekScroll, onSeekCommit and onLevelChanged. It is enabled in landscape or full
     * screen and disabled on normal screen, on evaluation clicks and after completion.
     */
    private boolean gesturesEnabled = false;
    /**
     * -1 means no drag value has been seen yet; onProgressChanged fills it on the first change.
     */
    private int lastSeekProgress = -1;

    /**
     * Inflates and wires the children immediately. setActivity and setLightVideoPlayer are still
     * required before use.
     */
    public YQAnalysisPlayerController(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Inflating with attachToRoot true adds the layout under this FrameLayout and returns this
     * view itself, so rootView is this controller.
     */
    private void initViews() {
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.layout_analysis_play_controller, this, true);

        // Shared by the loading animation and the cover image. Transformed results are cached on
        // disk and images are fit to the view.
        glideOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter();

        // View ids come from this app's R, from the com.alsavik.questionbank R and, in
        // updateVolumeBrightness, from a third R, so the inflated layout must contain all of them.
        controlLayout = rootView.findViewById(com.alsavik.questionbank.R.id.layout_control);
        topLayout = rootView.findViewById(com.alsavik.questionbank.R.id.layout_top);
        loadingView = rootView.findViewById(com.alsavik.questionbank.R.id.loading_view);
        coverView = rootView.findViewById(R.id.convert_url);
        pauseButton = rootView.findViewById(com.alsavik.questionbank.R.id.pause);
        timeNowText = rootView.findViewById(com.alsavik.questionbank.R.id.time_now);
        timeEndText = rootView.findViewById(com.alsavik.questionbank.R.id.time_end);
        seekBar = rootView.findViewById(com.alsavik.questionbank.R.id.seek_bar);
        updateSeekBarStyle();
        zoomRecordView = rootView.findViewById(com.alsavik.questionbank.R.id.zoom_record);
        sliceView = rootView.findViewById(R.id.void_slice);
        redoubleSpeedText = rootView.findViewById(R.id.tv_redouble_speed);
        fullScreenSpeedText = rootView.findViewById(com.alsavik.questionbank.R.id.tv_full_screen_redouble_speed);
        finishLayout = rootView.findViewById(R.id.layout_analysis_play_finish);
        shareBackText = rootView.findViewById(R.id.tv_share_back);
        replayText = rootView.findViewById(com.alsavik.questionbank.R.id.ll_play_replay);
        landscapeFunctionLayout = rootView.findViewById(R.id.layout_analysis_landscape_function);
        centerControlLayout = rootView.findViewById(com.alsavik.questionbank.R.id.center_layer_control);
        volumeBrightnessLayout = rootView.findViewById(com.alsavik.questionbank.R.id.volume_brightness);
        centerSpeedImage = rootView.findViewById(com.alsavik.questionbank.R.id.center_speed_image);
        centerNowTimeText = rootView.findViewById(com.alsavik.questionbank.R.id.text_center_now_time);
        centerTotalTimeText = rootView.findViewById(com.alsavik.questionbank.R.id.text_center_total_time);
        playBackText = rootView.findViewById(com.alsavik.questionbank.R.id.tv_play_back);
        speedListView = rootView.findViewById(R.id.ll_light_landscape_speed);
        emptyAreaLayout = rootView.findViewById(R.id.ll_light_landscape_empty);
        speedOutsetLayout = rootView.findViewById(R.id.ll_light_landscape_speed_outset);
        speedAllLayout = rootView.findViewById(R.id.ll_light_landscape_speed_all);
        durationText = rootView.findViewById(R.id.tv_duration);
        nameText = rootView.findViewById(R.id.tv_name);
        normalVideoLayout = rootView.findViewById(com.alsavik.questionbank.R.id.rl_video_normal);
        evaluateLayout = rootView.findViewById(R.id.layout_analysis_evaluate);
        praiseLandscapeText = rootView.findViewById(R.id.tv_landscape_praise);
        badLandscapeText = rootView.findViewById(R.id.tv_landscape_bad);
        finishLineView = rootView.findViewById(R.id.view_finish_line);
        praiseText = rootView.findViewById(R.id.tv_praise);
        badText = rootView.findViewById(R.id.tv_bad);
        centerLayer = rootView.findViewById(com.alsavik.questionbank.R.id.center_layer);

        // Both labels start at index 0, matching the initial speedIndex.
        redoubleSpeedText.setText(speedLabelsDesc[0]);
        fullScreenSpeedText.setText(speedLabelsDesc[0]);

        seekBar.setOnSeekBarChangeListener(this);
        pauseButton.setOnClickListener(this);
        zoomRecordView.setOnClickListener(this);
        sliceView.setOnClickListener(this);
        redoubleSpeedText.setOnClickListener(this);
        fullScreenSpeedText.setOnClickListener(this);
        replayText.setOnClickListener(this);
        shareBackText.setOnClickListener(this);
        playBackText.setOnClickListener(this);
        emptyAreaLayout.setOnClickListener(this);
        speedListView.setOnItemClickListener(this);
        speedOutsetLayout.setOnClickListener(this);
        praiseLandscapeText.setOnClickListener(this);
        badLandscapeText.setOnClickListener(this);
        praiseText.setOnClickListener(this);
        badText.setOnClickListener(this);
        // showFinishView removes this listener to block taps on the finish screen; resetUi and
        // play state 3 register it again.
        setOnClickListener(this);

        loadingTimer = new DelayedTrigger();
        speedAdapter = new YQSpeedAdapter(context);
        // The adapter receives the ascending order and is selected through the same reverse index
        // numbering as speedIndex, so index 0 matches the first label of speedLabelsDesc.
        speedAdapter.setItems(Arrays.asList(speedLabelsAsc));
        speedAdapter.selectByReverseIndex(0);
        speedListView.setAdapter(speedAdapter);
    }

    private void updateSeekBarStyle() {
        // Devices below API 23 get a separate thumb drawable; the progress layer is the same on
        // all versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            seekBar.setThumb(ContextCompat.getDrawable(context, R.drawable.ic_progress_indicator_exception));
        } else {
            seekBar.setThumb(ContextCompat.getDrawable(context, R.drawable.ic_progress_indicator));
        }
        seekBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.layer_video_progress));
    }

    /**
     * Builds the gesture listener and detector against the activity. This must run before the
     * first touch, because onTouchEvent uses both without a null check.
     */
    public void setActivity(YQBaseActivity activity) {
        this.activity = activity;
        playProcessListener = new PlayerGestureListener(activity);
        progressDetector = new GestureDetector(activity, playProcessListener);
        playProcessListener.setCallback(this);
        progressDetector.setIsLongpressEnabled(true);
    }

    /**
     * Shows or hides the top and bottom bars together and records the result in
     * controlLayoutVisible. The evaluation row appears only in full screen while visible and when
     * no evaluation is stored for the current group.
     */
    public void setControlLayoutVisible(boolean visible) {
        Logger.logError("setControlLayoutVisible" + visible);
        controlLayout.setVisibility(visible ? VISIBLE : GONE);
        Logger.logError("setControlLayoutVisiblennn" + playerView.isPortrait() + topLayout.toString());
        topLayout.setVisibility(visible ? VISIBLE : GONE);
        evaluateLayout.setVisibility(isRecordAbsent() && playerView.isFullScreen() && visible ? VISIBLE : GONE);
        controlLayoutVisible = visible;

        if (visible) {
            // Auto-hide is armed only during playback, so the controls stay up when the player is
            // paused or ended.
            if (!playerView.isPaused() && !playerView.isEnded()) {
                startHideTimer(HIDE_DELAY_MS);
            }

            playBackText.setVisibility(VISIBLE);
            Logger.logError("player.isNormal()" + playerView.isPortrait());
            // The back text carries the full-screen back icon only outside portrait; in portrait
            // the full-screen speed label is also hidden.
            if (playerView.isPortrait()) {
                playBackText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                fullScreenSpeedText.setVisibility(GONE);
            } else {
                playBackText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.ic_video_back_full_screen, 0, 0, 0);
                // isPortrait() is already false in this branch, so this resolves to VISIBLE.
                fullScreenSpeedText.setVisibility(playerView.isPortrait() ? GONE : VISIBLE);
            }
        }
    }

    /**
     * Undoes the finish state. The speed goes back to index 0, which also resets the player speed
     * through applySpeed. Tap handling removed by showFinishView is restored, gestures follow
     * orientation, and the finish layout is hidden. playerView must already be set.
     */
    public void resetUi() {
        shareBackText.setText("");
        speedIndex = 0;
        applySpeed();
        gesturesEnabled = !playerView.isPortrait();
        setClickable(true);
        setOnClickListener(this);
        finishLayout.setVisibility(GONE);
    }

    /**
     * Mirrors the last setControlLayoutVisible argument; a tap on this view uses it to choose
     * between restarting the hide timer and showing the bars.
     */
    private boolean controlLayoutVisible = false;

    public void setLightVideoPlayer(YQAnalysisPlayerView player) {
        this.playerView = player;
    }

    public void setSeekPending(boolean pending) {
        seekPending = pending;
        seekBaseSeconds = (int) currentSeconds;
    }

    public void setTitleSize(int sizeSp) {
        nameText.setTextSize(sizeSp);
    }

    /**
     * Any completed player gets the finish view first, and the landscape speed panel is closed on
     * every call. Values other than 11 and 10 stop after these two steps.
     */
    public void handleStateChange(int screenState) {
        if (playerView.isCompleted()) {
            showFinishView();
        }
        hideLandscapeFunctions();

        switch (screenState) {
            // full screen
            case 11:
                updateLayoutForOrientation(true);
                // Gestures stay off in full screen once playback has completed, so the finish
                // screen cannot be scrubbed.
                gesturesEnabled = !playerView.isCompleted();
                break;
            // normal screen
            case 10:
                gesturesEnabled = false;
                updateLayoutForOrientation(false);
                break;
        }
    }

    /**
     * Every call clears playStarted and finishShownFlag before switching. Exceptions from missing
     * player or group data are caught and printed, so they never reach the caller. Codes without a
     * case, such as 6, only update the stored state.
     */
    public void setPlayState(int state) {
        playState = state;
        playStarted = false;
        finishShownFlag = false;

        try {
            Logger.logError("playState" + state);
            switch (state) {
                // Stops the progress timer and hides both the bars and the loading view.
                case -1:
                    cancelTimers();
                    setControlLayoutVisible(false);
                    showLoading(false);
                    break;

                case 0:
                    loadingView.setVisibility(VISIBLE);
                    showLoading(true);
                    Logger.logError("ControlLayoutVisible--STATE_IDLE" + playerView.videoStarted);
                    // videoStarted is consumed once: it decides whether the bars show, then it is
                    // cleared so later idle or preparing states keep them hidden.
                    setControlLayoutVisible(playerView.videoStarted);
                    if (playerView.videoStarted) {
                        playerView.videoStarted = false;
                    }
                    break;

                case 1:
                    Logger.logError("ControlLayoutVisible--STATE_PREPARING" + playerView.videoStarted);
                    setControlLayoutVisible(playerView.videoStarted);
                    if (playerView.videoStarted) {
                        playerView.videoStarted = false;
                    }
                    break;

                // Only starts the once-per-second progress polling; nothing visible changes here.
                case 2:
                    startProgressTimer();
                    break;

                // Playback is running: taps are re-enabled, loading is hidden, the button shows
                // the stop icon and the titles are refreshed.
                case 3:
                    playStarted = true;
                    setClickable(true);
                    setOnClickListener(this);
                    showLoading(false);
                    pauseButton.setImageResource(R.drawable.ic_video_stop);
                    refreshTitle();
                    break;

                // Hides the loading view, shows the play icon and cancels auto-hide so the bars
                // stay visible.
                case 4:
                    showLoading(false);
                    pauseButton.setImageResource(R.drawable.ic_video_play_normal);
                    cancelHideTimer();
                    break;
                // Shows loading with the stop icon and arms auto-hide.
                case 5:
                    showLoading(true);
                    pauseButton.setImageResource(R.drawable.ic_video_stop);
                    startHideTimer(HIDE_DELAY_MS);
                    break;

                // Shows the finish view, then reports action 3 for the current group when a
                // callback is set.
                case 7:
                    showFinishView();
                    if (controllerCallback != null) {
                        controllerCallback.onPlayerAction(playerView.groupIndex,
                                playerView.videoGroup.getId(), 3);
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the progress and hide timers, zeroes both seek bar progress values and cancels the
     * loading timeout. Visibility is left unchanged.
     */
    public void resetPlayer() {
        Logger.logError("reset");
        cancelTimers();
        cancelHideTimer();

        if (seekBar != null) {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
        }

        if (loadingTimer != null) {
            loadingTimer.cancel();
        }
    }

    /**
     * When a touch seek is in progress and the device is offline, only the no-network toast
     * appears. Otherwise the seek panel replaces the volume and brightness panel, so only one
     * center panel is visible at a time.
     */
    public void showSeekOverlay(int baseSeconds, boolean forward) {
        if (seekPending && handleNoNetwork()) {
            return;
        }

        centerControlLayout.setVisibility(VISIBLE);
        centerLayer.setVisibility(VISIBLE);
        volumeBrightnessLayout.setVisibility(GONE);
        updateSeekPosition(baseSeconds, forward);
    }

    /**
     * Clamps the preview to 0..durationSeconds. For example, with durationSeconds 119, a base of
     * 60 shows "01:00" and progress 60, a base of 130 reuses the end label with progress 119, and
     * -5 shows "00:00" with progress 0. A base equal to durationSeconds takes the first branch.
     */
    private void updateSeekPosition(int baseSeconds, boolean forward) {
        String timeText;
        int seekTarget;

        if (baseSeconds <= durationSeconds && baseSeconds >= 0) {
            timeText = formatTime(baseSeconds * 1000);
            seekTarget = baseSeconds;

            if (forward) {
                centerSpeedImage.setImageResource(R.drawable.ic_fast_forward);
            } else {
                centerSpeedImage.setImageResource(R.drawable.ic_rewind_down);
            }
        } else if (baseSeconds >= durationSeconds) {
            centerSpeedImage.setImageResource(R.drawable.ic_fast_forward);
            timeText = timeEndText.getText().toString();
            seekTarget = (int) durationSeconds;
        } else {
            centerSpeedImage.setImageResource(R.drawable.ic_rewind_down);
            timeText = "00:00";
            seekTarget = PROGRESS_MIN;
        }

        // The clamped target is written to currentSeconds, both time labels and the seek bar, so
        // the preview and the bar agree before the seek is committed.
        currentSeconds = seekTarget;
        centerNowTimeText.setText(timeText);
        timeNowText.setText(timeText);
        // getGreenColor returns a color resource id from the theme, which is then resolved to a
        // color.
        centerNowTimeText.setTextColor(ContextCompat.getColor(activity, getGreenColor()));
        Logger.logError("xx-setDuration" + seekTarget);
        seekBar.setProgress(seekTarget);
    }

    /**
     * The target is the current position minus the gesture offset, so a positive offset seeks
     * backward. For example, at position 50 with durationSeconds 119, an offset of -20 returns 70
     * and an offset of 80 returns 0. A target at or past durationSeconds resets the bar, shows the
     * finish view and is returned unchanged.
     */
    public int endProgressDrag(int seekProgress) {
        seekPending = false;
        setCenterTextVisibility(GONE);
        Logger.logError(durationSeconds + "setProgressEnd" + playerView.getDuration() + playerView.getCurrentPosition());

        int pendingProgress = (int) (playerView.getCurrentPosition() - seekProgress);
        Logger.logError("setProgressEndseekToPosition" + pendingProgress);

        if (pendingProgress >= PROGRESS_MIN) {
            if (pendingProgress >= durationSeconds) {
                currentSeconds = 0;
                seekBar.setProgress(PROGRESS_MIN);
                showFinishView();
                return pendingProgress;
            }
            currentSeconds = pendingProgress;
            return pendingProgress;
        }

        pendingProgress = PROGRESS_MIN;
        currentSeconds = pendingProgress;
        return pendingProgress;
    }

    /**
     * position drives both the progress bar value and the icon bucket. Levels 1..33, 34..66 and
     * above 66 map to icons 1, 2 and 3, while zero or negative values use icon 0. Brightness
     * always uses its single icon.
     */
    public void updateVolumeBrightness(boolean isVolume, int position) {
        volumeBrightnessLayout.setVisibility(VISIBLE);
        ProgressBar progressBar = rootView.findViewById(com.alsavik.questionbank.R.id.volume_progress);
        progressBar.setProgress(position);

        int volumeLevel = MODE_ZERO;
        if (position > PROGRESS_MIN) {
            volumeLevel = position <= VOLUME_LOW_LIMIT ? MODE_ONE :
                    (position <= VOLUME_MID_LIMIT ? STATE_TWO : 3);
        }

        ImageView imageView = rootView.findViewById(com.pelrinex.socket.R.id.image);
        if (isVolume) {
            imageView.setImageDrawable(getResources().getDrawable(volumeIcons[volumeLevel]));
        } else {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_brightness));
        }
    }

    /**
     * Does nothing while playing. Otherwise it shows a fixed toast when connected or the
     * no-network toast when offline, which requires the context to be a YQBaseActivity.
     */
    public void showPlayError() {
        if (playerView.isPlaying()) {
            return;
        }

        if (NetworkUtils.isConnected()) {
            Toast.makeText(context, "视频播放异常", Toast.LENGTH_SHORT).show();
        } else {
            ((YQBaseActivity) context).showNoNetworkToast();
        }
    }

    /**
     * Showing loading plays the day or night animation through Glide. Before the first position
     * unit it also shows the cover with the duration and name, which are visible only in portrait.
     * A destroyed activity, or a group without a cover URL, returns early before the timeout is
     * armed.
     */
    public void showLoading(boolean show) {
        if (show) {
            loadingView.setVisibility(VISIBLE);
            if (activity.isDestroyed()) {
                return;
            }

            Glide.with(activity)
                    .load(AppState.getInstance().isNightMode() ?
                            R.drawable.bg_light_learning_loading_night :
                            R.drawable.bg_light_learning_loading)
                    .apply(glideOptions)
                    .into(loadingView);

            // Applies only before playback has advanced past position 1, so buffering in the
            // middle of a video shows the spinner without the cover.
            if (playerView.getCurrentPosition() < 1) {
                Logger.logError("timerEndListenerisShowLoading getCurrentPosition");
                normalVideoLayout.setVisibility(VISIBLE);
                coverView.setVisibility(VISIBLE);
                durationText.setVisibility(playerView.isPortrait() ? VISIBLE : GONE);
                nameText.setVisibility(playerView.isPortrait() ? VISIBLE : GONE);
                YQVideoGroupBean videoGroup = playerView.videoGroup;

                if (videoGroup == null || videoGroup.getCoverUrl() == null) {
                    return;
                }

                Glide.with(activity)
                        .load(playerView.videoGroup.getCoverUrl())
                        .apply(glideOptions)
                        .into(coverView);
                // The group duration is multiplied by 1000 before formatting, the same units
                // convention formatTime uses.
                durationText.setText(TimeUtils.getInstance().formatMinuteSecondMillis(playerView.videoGroup.getDuration() * 1000L));
                // The name stays blank unless AppMetaConfig reports a valid play mode.
                nameText.setText(AppMetaConfig.getInstance().isPlayModeValid() ? playerView.videoGroup.getName() : "");
            }

            // If the trigger fires while the player is still not playing, loading and cover are
            // hidden, the no-network toast is shown and the player is marked ended. If playback
            // has started, only the views are hidden.
            loadingTimer.scheduleDelayed(10.0f);
            loadingTimer.setListener(new DelayedTrigger.TriggerListener() {
                @Override
                public void onTrigger() {
                    loadingView.setVisibility(GONE);
                    normalVideoLayout.setVisibility(GONE);
                    loadingTimer.cancel();

                    if (playerView.isPlaying()) {
                        return;
                    }

                    ((YQBaseActivity) context).showNoNetworkToast();
                    playerView.markEnded();
                }
            });
            loadingShown = true;
        } else {
            // Hiding loading also cancels the pending timeout, so a delayed trigger cannot end a
            // video that has started playing.
            loadingView.setVisibility(GONE);
            normalVideoLayout.setVisibility(GONE);
            loadingTimer.cancel();
        }
    }

    /**
     * cancelTimers nulls both objects, so a new Timer and TimerTask are always created. A
     * cancelled java.util TimerTask cannot be scheduled again. The seek bar max is reset to the
     * current duration on each start.
     */
    public void startProgressTimer() {
        cancelTimers();
        seekBar.setMax((int) playerView.getDuration());

        if (progressTimer == null) {
            progressTimer = new Timer();
        }

        if (progressTimerTask == null) {
            progressTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Timer runs on a background thread, so each tick posts updateProgress to the
                    // UI thread before touching views.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress();
                        }
                    });
                }
            };
        }

        progressTimer.schedule(progressTimerTask, 0, 1000);
    }

    /**
     * durationSeconds is duration minus one, so with a 120 duration the finish threshold is 119.
     * The bar and current time are skipped during a drag or touch seek, while the end labels are
     * always refreshed.
     */
    public void updateProgress() {
        long currentPos = playerView.getCurrentPosition();
        long duration = playerView.getDuration();
        durationSeconds = duration - 1;
        currentSeconds = currentPos;
        int progress = (int) currentPos;

        if (!userDragging && !seekPending) {
            seekBar.setProgress(progress);
            timeNowText.setText(formatTime(currentSeconds * 1000L));
        }

        timeEndText.setText(formatTime(duration * 1000L));
        centerTotalTimeText.setText("/" + formatTime(duration * 1000L));
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * A null source compares false, so the default is to allow evaluations.
     */
    private boolean isSourceMaterial() {
        return "INTENT_SOURCE_MATERIAL".equals(source);
    }

    public void setControllerInterface(PlayerControllerCallback callback) {
        controllerCallback = callback;
    }

    /**
     * resolveAttribute follows references, and the resulting resourceId is what callers pass to
     * ContextCompat.getColor.
     */
    protected int getGreenColor() {
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_06c1ae_38b0fb_06c1ae_38b0fb, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * Returns true after showing the no-network toast, so callers can abort with one check.
     */
    private boolean handleNoNetwork() {
        if (!NetworkUtils.isConnected()) {
            activity.showNoNetworkToast();
            return true;
        }
        return false;
    }

    private String getLocalizedText(int resId) {
        return StringUtils.getInstance().formatMinSecColon(resId);
    }

    /**
     * Returns the inflated root, which is this view, instead of the top of the window hierarchy
     * that View.getRootView normally returns.
     */
    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // The fast-click guard runs before dispatch, so a rapid second tap on any control is
        // dropped with a toast.
        if (activity.checkFastClick()) {
            activity.showToast(R.string.fast_text);
            return;
        }

        Logger.logError("onClick" + view);

        if (view == pauseButton) {
            // Pause applies while playing or caching. Resume from paused, ended or error requires
            // a connection; otherwise showPlayError explains the failure.
            if (playerView.isPlaying() || playerView.isCaching()) {
                playerView.pause();
            } else if (playerView.isPaused() || playerView.isEnded() || playerView.isError()) {
                if (NetworkUtils.isConnected()) {
                    playerView.resume();
                } else {
                    showPlayError();
                    return;
                }
            }
        } else if (view == zoomRecordView) {
            // Entering full screen turns gestures on and leaving it turns them off, before the
            // orientation switch is requested.
            if (playerView.isPortrait()) {
                gesturesEnabled = true;
                playerView.enterFullScreen(true);
            } else if (playerView.isFullScreen()) {
                gesturesEnabled = false;
                playerView.exitFullScreen(true);
            }
        } else if (view == this) {
            // Only active player states react. Visible bars get a fresh three-second hide
            // countdown, because cancelHideTimer drops the old timer; hidden bars are shown.
            if (playerView.isPlaying() || playerView.isPaused() || playerView.isCaching() || playerView.isEnded()) {
                if (controlLayoutVisible) {
                    cancelHideTimer();
                    startHideTimer(HIDE_DELAY_MS);
                } else {
                    setControlLayoutVisible(!controlLayoutVisible);
                }
            }
            hideLandscapeFunctions();
        } else if (view == sliceView) {
            sliceOpen = !sliceOpen;
            if (sliceOpen) {
                sliceView.setImageResource(R.drawable.ic_close_slice);
            } else {
                sliceView.setImageResource(R.drawable.ic_open_slice);
            }
        } else if (view == redoubleSpeedText) {
            if (NetworkUtils.isConnected()) {
                // Cycles 0,1,2,3,0, which gives labels 1.0, 1.2, 1.5, 2.0 and back to 1.0, and
                // requires a connection.
                speedIndex = speedIndex < speedLabelsDesc.length - 1 ? ++speedIndex : 0;
                applySpeed();
            } else {
                activity.showNoNetworkToast();
                return;
            }
        } else if (view.getId() == com.alsavik.questionbank.R.id.ll_play_replay) {
            releaseHelper();
            if (NetworkUtils.isConnected()) {
                replay();
            } else {
                activity.showNoNetworkToast();
                return;
            }
        } else if (view.getId() == R.id.tv_share_back) {
            releaseHelper();
            // Leaves full screen and lays out the normal screen, or asks the host to go back. A
            // completed player then rebuilds the finish view so its styling matches the new
            // orientation.
            if (playerView.isFullScreen()) {
                playerView.exitFullScreen(true);
                handleStateChange(10);
            } else {
                if (controllerCallback == null) {
                    return;
                }

                controllerCallback.onReplayRequested();
            }

            Logger.logError("YQAnalysisPlayerViewisCompleted");
            if (playerView.isCompleted()) {
                Logger.logError("YQAnalysisPlayerView");
                showFinishView();
            }
        } else if (view == playBackText) {
            Logger.logError("playBack" + playerView.isPortrait());
            if (playerView.isFullScreen()) {
                playerView.exitFullScreen(true);
                handleStateChange(10);
            } else {
                if (controllerCallback == null) {
                    return;
                }

                Logger.logError("playBack22222" + playerView.isPortrait());
                controllerCallback.onReplayRequested();
            }
        } else if (view == fullScreenSpeedText) {
            if (NetworkUtils.isConnected()) {
                // Syncs the list selection with speedIndex before the panel opens. Passing false
                // leaves speedAllLayout visible, because showLandscapeFunctions applies its flag
                // inverted.
                speedAdapter.selectByReverseIndex(speedIndex);
                showLandscapeFunctions(false);
            } else {
                activity.showNoNetworkToast();
                return;
            }
        } else if (view == emptyAreaLayout || view == speedOutsetLayout) {
            hideLandscapeFunctions();
        } else if (view == praiseLandscapeText) {
            if (NetworkUtils.isConnected()) {
                if (controllerCallback == null) {
                    return;
                }

                // The landscape praise sends action 4 and then leaves full screen with gestures
                // off. The portrait praise only hides the evaluation row before sending the same
                // code.
                controllerCallback.onPlayerAction(playerView.groupIndex,
                        playerView.videoGroup.getId(), 4);
                gesturesEnabled = false;
                playerView.exitFullScreen(true);
            } else {
                activity.showNoNetworkToast();
            }
        } else if (view == praiseText) {
            if (NetworkUtils.isConnected()) {
                evaluateLayout.setVisibility(GONE);
                if (controllerCallback == null) {
                    return;
                }

                controllerCallback.onPlayerAction(playerView.groupIndex,
                        playerView.videoGroup.getId(), 4);
            } else {
                activity.showNoNetworkToast();
                return;
            }
        } else if (view == badLandscapeText) {
            if (NetworkUtils.isConnected()) {
                if (controllerCallback == null) {
                    return;
                }

                // Action 5 is the counterpart of the praise code above, with the same full-screen
                // exit.
                controllerCallback.onPlayerAction(playerView.groupIndex,
                        playerView.videoGroup.getId(), 5);
                gesturesEnabled = false;
                playerView.exitFullScreen(true);
            } else {
                activity.showNoNetworkToast();
                return;
            }
        } else if (view == badText) {
            if (NetworkUtils.isConnected()) {
                evaluateLayout.setVisibility(GONE);
                if (controllerCallback == null) {
                    return;
                }

                controllerCallback.onPlayerAction(playerView.groupIndex,
                        playerView.videoGroup.getId(), 5);
            } else {
                activity.showNoNetworkToast();
                return;
            }
        }
    }

    /**
     * Acts only when the panel is visible, and then hides the control bars as well. Calling it
     * with the panel closed leaves the bars unchanged.
     */
    private void hideLandscapeFunctions() {
        if (landscapeFunctionLayout.getVisibility() == VISIBLE) {
            landscapeFunctionLayout.setVisibility(GONE);
            landscapeFunctionLayout.setAnimation(AnimationUtils.makeOutAnimation(context, true));
            Logger.logError("ControlLayoutVisible--setControlLayoutVisiblefalse");
            setControlLayoutVisible(false);
        }
    }

    /**
     * Resets the finish UI, restarts the player and reports action 6 for the current group.
     */
    private void replay() {
        resetUi();
        if (playerView != null) {
            playerView.replay();
            if (controllerCallback != null) {
                controllerCallback.onPlayerAction(playerView.groupIndex,
                        playerView.videoGroup.getId(), 6);
            }
        }
    }

    private void updateBottomBackground() {
        if (playerView.isPortrait()) {
            controlLayout.setBackgroundResource(R.drawable.bg_shape_video_bottom);
        } else {
            controlLayout.setBackgroundResource(R.drawable.bg_video_bottom);
        }
    }

    /**
     * Both labels and the player speed are driven from the same index, so they cannot drift apart.
     */
    private void applySpeed() {
        redoubleSpeedText.setText(speedLabelsDesc[speedIndex]);
        fullScreenSpeedText.setText(speedLabelsDesc[speedIndex]);
        playerView.setLightSpeed(speedIndex);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Converts the ascending list position into speedIndex. For example, position 0 ("2.0")
        // gives index 3, which is "2.0" in speedLabelsDesc.
        speedIndex = speedLabelsDesc.length - 1 - position;
        applySpeed();
        speedAdapter.selectByReverseIndex(speedIndex);
        hideLandscapeFunctions();
    }

    /**
     * Slides the panel in and hides the control bars so the two never overlap.
     */
    private void showLandscapeFunctions(boolean speedAllVisible) {
        landscapeFunctionLayout.setVisibility(VISIBLE);
        landscapeFunctionLayout.setAnimation(AnimationUtils.makeInAnimation(context, false));
        setControlLayoutVisible(false);
        speedAllLayout.setVisibility(speedAllVisible ? GONE : VISIBLE);
        speedAdapter.notifyDataSetChanged();
    }

    /**
     * The timer is built only when none exists, so its duration comes from the first call until
     * cancelHideTimer clears it. The one-second ticks do nothing; only onFinish hides the bars.
     */
    private void startHideTimer(long delay) {
        if (hideTimer == null) {
            hideTimer = new CountDownTimer(delay, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    setControlLayoutVisible(false);
                }
            };
        }

        hideTimer.start();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags preview the seek; programmatic setProgress calls from the timer are
        // ignored here. The forward icon is shown when the bar is ahead of the player position.
        if (userDragging) {
            if (lastSeekProgress == -1) {
                lastSeekProgress = progress;
            }

            showSeekOverlay(seekBar.getProgress(), playerView.getCurrentPosition() < seekBar.getProgress());
            lastSeekProgress = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        userDragging = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A paused player is resumed before the seek so the new position plays immediately.
        if (playerView.isPaused()) {
            playerView.resume();
        }

        int seekProgress = seekBar.getProgress();
        Logger.logError("onStopTrackingTouch" + seekBar.getProgress());
        playerView.seekTo(seekBar.getProgress());
        startHideTimer(HIDE_DELAY_MS);
        setCenterTextVisibility(GONE);

        // Releasing at or past durationSeconds, which is duration minus one, ends the video
        // through the finish view.
        if (seekProgress >= durationSeconds) {
            showFinishView();
        }

        // Cleared last so timer updates resume only after the seek has been issued.
        userDragging = false;
    }

    private void releaseHelper() {
        if (releasableHelper != null) {
            releasableHelper.cancel();
            releasableHelper = null;
        }
    }

    /**
     * The player is released and polling stops before the finish layout appears. Taps on this view
     * are disabled until resetUi, and time and bar reset to zero. The landscape variant adds the
     * title, a dark background and evaluation buttons when no evaluation is stored.
     */
    private void showFinishView() {
        gesturesEnabled = false;
        finishShownFlag = true;
        playerView.release();
        hideLandscapeFunctions();
        cancelTimers();
        Logger.logError("ControlLayoutVisible--initFinishViewfalse");
        setControlLayoutVisible(false);

        Logger.logError("STATE_COMPLETED" + playerView.isFullScreen());
        setClickable(false);
        setOnClickListener(null);
        finishLayout.setVisibility(VISIBLE);
        evaluateLayout.setVisibility(GONE);
        timeNowText.setText(formatTime(PROGRESS_MIN));
        seekBar.setProgress(PROGRESS_MIN);

        // Notifies the player's completion listener, if one is set, after the UI has been reset.
        if (playerView.lightVideoListener != null) {
            playerView.lightVideoListener.onComplete();
        }

        playBackText.setVisibility(GONE);
        replayText.setVisibility(VISIBLE);

        if (playerView.isFullScreen()) {
            shareBackText.setText(playerView.videoGroup.getName());
            shareBackText.setVisibility(VISIBLE);
            finishLayout.setBackgroundResource(R.color.color_e6000000);
            badLandscapeText.setVisibility(isRecordAbsent() ? VISIBLE : GONE);
            praiseLandscapeText.setVisibility(isRecordAbsent() ? VISIBLE : GONE);
            finishLineView.setVisibility(isRecordAbsent() ? VISIBLE : GONE);
            replayText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.landscape_ic_renovate, 0, 0);
            replayText.setCompoundDrawablePadding(7);
        } else {
            finishLayout.setBackgroundResource(R.drawable.shape_play_share_bg);
            praiseLandscapeText.setVisibility(GONE);
            badLandscapeText.setVisibility(GONE);
            shareBackText.setVisibility(GONE);
            finishLineView.setVisibility(GONE);
            replayText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_renovate_new, 0, 0, 0);
            replayText.setCompoundDrawablePadding(0);
        }
    }

    /**
     * False without a group. Otherwise it is true only for non-material sources whose cached
     * evaluation type for this group index and id is -1.
     */
    private boolean isRecordAbsent() {
        if (playerView.videoGroup == null) {
            return false;
        }
        int evaluationType = VideoEvaluationCache.getInstance()
                .getEvaluationType(playerView.groupIndex, playerView.videoGroup.getId());

        return !isSourceMaterial() && evaluationType == -1;
    }

    /**
     * Does nothing until a group is set. Gestures follow orientation, the share text is blank in
     * portrait, and the back text shows the group name.
     */
    public void refreshTitle() {
        if (playerView.videoGroup != null) {
            gesturesEnabled = !playerView.isPortrait();
            shareBackText.setText(playerView.isPortrait() ? "" : playerView.videoGroup.getName());
            playBackText.setText(playerView.videoGroup.getName());
            Logger.logError("getHasExercise" + playerView.videoIndex);
            updateBottomBackground();
        }
    }

    /**
     * Switches between the full-screen and normal sets of controls. The top bar copies the bottom
     * bar's visibility, so an orientation change never reveals bars the user had hidden.
     */
    public void updateLayoutForOrientation(boolean fullScreen) {
        refreshTitle();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();

        if (fullScreen) {
            redoubleSpeedText.setVisibility(GONE);
            fullScreenSpeedText.setVisibility(VISIBLE);
            zoomRecordView.setVisibility(GONE);
            shareBackText.setVisibility(VISIBLE);
            playBackText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.ic_video_back_full_screen, 0, 0, 0);
            topLayout.setVisibility(controlLayout.getVisibility() == VISIBLE ? VISIBLE : GONE);

            // Evaluation appears in full screen only while the bars are visible and no evaluation
            // is stored.
            evaluateLayout.setVisibility(isRecordAbsent() && controlLayout.getVisibility() == VISIBLE ?
                    VISIBLE : GONE);
        } else {
            redoubleSpeedText.setVisibility(VISIBLE);
            fullScreenSpeedText.setVisibility(GONE);
            zoomRecordView.setVisibility(VISIBLE);
            playBackText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            shareBackText.setVisibility(GONE);
            topLayout.setVisibility(controlLayout.getVisibility() == VISIBLE ? VISIBLE : GONE);
            evaluateLayout.setVisibility(GONE);
            praiseLandscapeText.setVisibility(GONE);
            badLandscapeText.setVisibility(GONE);
            finishLineView.setVisibility(GONE);
        }
    }

    /**
     * Values at or below zero and at or above 24 hours format as "00:00". For example, 65,000
     * gives "01:05" and 3,725,000 gives "1:02:05". The hour field appears only when nonzero, and
     * digits follow the default locale.
     */
    public static String formatTime(long timeMs) {
        if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }

        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    private CountDownTimer hideTimer;
    protected GestureDetector progressDetector;
    protected PlayerGestureListener playProcessListener;

    /**
     * Stops only the progress polling; the hide timer has its own cancel method.
     */
    protected void cancelTimers() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        if (progressTimerTask != null) {
            progressTimerTask.cancel();
            progressTimerTask = null;
        }
    }

    private void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    /**
     * A double tap toggles play and pause when online; offline it only shows the no-network toast.
     */
    @Override
    public void onDoubleTap() {
        if (NetworkUtils.isConnected()) {
            togglePlayPause();
        } else {
            activity.showNoNetworkToast();
        }
    }

    @Override
    public void onSingleTap() {
        // Toggles according to the bar's actual visibility rather than the recorded flag.
        setControlLayoutVisible(controlLayout.getVisibility() != VISIBLE);
    }

    /**
     * Hides or shows the seek panel and the volume and brightness panel together.
     */
    public void setCenterTextVisibility(int visibility) {
        centerControlLayout.setVisibility(visibility);
        volumeBrightnessLayout.setVisibility(visibility);
    }

    /**
     * Returns true for every event, so the detector receives the whole gesture. Because
     * super.onTouchEvent is never called, taps on this view arrive through onSingleTap/onDoubleTap
     * rather than its own click listener. Any event other than ACTION_UP or ACTION_CANCEL marks a
     * seek as pending; those two clear it and hide the overlay.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            playProcessListener.resetGesture();
            setCenterTextVisibility(GONE);
            // Each event also snapshots currentSeconds into seekBaseSeconds through
            // setSeekPending.
            setSeekPending(false);
        } else {
            setSeekPending(true);
        }

        // The detector receives the event after seekPending is updated, so callbacks raised by
        // this event already see the pending flag.
        progressDetector.onTouchEvent(event);
        return true;
    }

    /**
     * A positive offset previews an earlier time. The direction icon comes from the sign of
     * deltaTime, not from the offset.
     */
    @Override
    public void onSeekScroll(int seekOffset, float deltaTime) {
        if (!gesturesEnabled) {
            return;
        }

        showSeekOverlay((int) (playerView.getCurrentPosition() - seekOffset), deltaTime > 0);
    }

    /**
     * Commits only with gestures enabled and a connection. A target at or past durationSeconds has
     * already shown the finish view in endProgressDrag, so no seek is issued for it.
     */
    @Override
    public void onSeekCommit(int seekOffset) {
        if (!gesturesEnabled) {
            return;
        }

        if (!NetworkUtils.isConnected()) {
            return;
        }

        Logger.logError("onProgressEnd" + seekOffset);
        int pendingProgress = endProgressDrag(seekOffset);
        if (pendingProgress != -1 && pendingProgress < durationSeconds) {
            setSeekTo(pendingProgress);
        }
    }

    @Override
    public void onLevelChanged(boolean isVolume, int position) {
        if (!gesturesEnabled) {
            return;
        }

        updateVolumeBrightness(isVolume, position);
    }

    /**
     * Unlike the pause button, this does not resume from an error state and does no network check;
     * onDoubleTap checks the connection before calling it.
     */
    public void togglePlayPause() {
        if (playerView != null) {
            if (playerView.isPlaying() || playerView.isCaching()) {
                playerView.pause();
            } else if (playerView.isPaused() || playerView.isEnded()) {
                playerView.resume();
            }
        }
    }

    /**
     * An ended or paused player is resumed first so the seek plays. Auto-hide is re-armed, and a
     * position at or past durationSeconds shows the finish view.
     */
    public void setSeekTo(int position) {
        if (playerView.isEnded() || playerView.isPaused()) {
            playerView.resume();
        }

        playerView.seekTo(position);
        startHideTimer(HIDE_DELAY_MS);

        if (position >= durationSeconds) {
            showFinishView();
        }
    }

}
