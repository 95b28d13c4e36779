/*
 * Overlay view that drives a video player: it inflates the control layout, renders the player's
 * state changes, turns taps, swipes and seek-bar drags into pause, resume and seek calls, and
 * mirrors the system music volume into a mute toggle. The player reports through
 * onPlayStateChanged and onPlayerStatusChanged, and a once-per-second timer copies position and
 * duration into the duration and position fields. The seek, gesture and finish checks then read
 * those fields. The landscape flag gates the gesture callbacks, and muted is shared by the mute
 * buttons and the volume observer. setActivity and setLightVideoPlayer must be called before
 * touches, loading or state callbacks arrive, because those paths dereference the activity,
 * gesture detector and player.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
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
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.VolumeChangeContentObserver;
import com.zalravia.base.video.YQLevelPlayerView;
import com.zalravia.base.view.lightview.PlayerGestureListener;
import com.zalravia.base.view.lightview.YQSpeedAdapter;

import java.util.Arrays;
import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class YQLevelPlayerController extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, PlayerGestureListener.GestureCallback, AdapterView.OnItemClickListener {
    private static final int MODE_NONE = 0;
    private static final int MODE_ACTIVE = 1;
    public static final int FUNCTION_NONE = 0;
    private static final int FUNCTION_SEEK = 1;
    private static final int FUNCTION_VOLUME = 2;
    /**
     * Thresholds for picking a volume icon in showVolumeBrightness. Integer division makes them 33
     * and 66, so levels fall into four bands: 0, 1 to 33, 34 to 66, and above 66.
     */
    private static final int VOLUME_LOW_LIMIT = (15 * 100 / 45);
    private static final int VOLUME_MID_LIMIT = (30 * 100 / 45);
    private static final int PROGRESS_START = 0;
    /**
     * Delay that every caller passes to scheduleHide, 3000 ms. The countdown ticks once per
     * second, but only onFinish acts.
     */
    private static final long HIDE_DELAY_MS = 3 * 1000;
    public static final int DISPLAY_NORMAL = 0;
    public static final int DISPLAY_FULL = 1;
    public static final int DISPLAY_CROP = 2;
    private static final int DOUBLE_TAP_DELAY_MS = 300;
    private Context context;
    private YQLevelPlayerView player;

    /**
     * Timer and task for progress polling. Both are nulled on cancel because a cancelled Timer or
     * TimerTask cannot be scheduled again, so startProgressTimer builds fresh ones.
     */
    private Timer timer;
    private TimerTask progressTask;

    /**
     * Created lazily by scheduleHide and kept until cancelHideTimer nulls it. While it exists,
     * later scheduleHide calls restart it with the delay it was created with.
     */
    private CountDownTimer hideTimer;
    private View rootView;
    public PlayerCallback controllerListener;

    private ConstraintLayout bottomControlLayout;
    private RelativeLayout controlLayout;
    private ImageButton pauseButton;
    private TextView replayText; //重新播放
    private ImageView zoomRecordButton;
    private ImageView coverView;
    private TextView timeNowText;
    private TextView timeEndText;
    private SeekBar seekBar;
    private ImageView loadingView;
    private TextView speedText;
    private TextView fullScreenSpeedText;

    private ImageView sliceButton;
    public TextView shareBackText;
    private TextView playBackText;
    private RelativeLayout topLayout;
    private RelativeLayout centerLayer;
    private LinearLayout functionLayout;
    private RelativeLayout centerControlLayout;
    private RelativeLayout volumeBrightnessLayout;
    private ListView speedList;
    private LinearLayout emptyLayout;
    private LinearLayout speedOutsetLayout;
    private LinearLayout speedAllLayout;
    private ImageView centerSpeedImage;
    private TextView centerNowTimeText;
    private TextView centerTotalTimeText;
    private RelativeLayout normalVideoLayout;
    private YQSpeedAdapter speedAdapter;
    private boolean loadingShown;
    private TextView durationText;
    private TextView titleText;
    private DelayedTrigger loadTimeoutTimer;

    /**
     * speedIndex indexes this array and is passed to the player as a number, so this order defines
     * the player's speed indices. speedLabelsReversed feeds the landscape list and must hold the
     * same values in reverse order.
     */
    private String[] speedLabels = {"1.0", "1.2", "1.5", "1.75", "2.0"};
    private String[] speedLabelsReversed = {"2.0", "1.75", "1.5", "1.2", "1.0"};
    private int speedIndex = 0;
    private RequestOptions glideOptions;
    private YQBaseActivity activity;
    /**
     * Every onPlayStateChanged call first clears both flags. started is set true again only in the
     * code 3 branch.
     */
    private boolean started = false;
    private boolean finished = false;
    private int playState;
    private LinearLayout evaluateLayout;
    private TextView praiseLandscapeText;
    private TextView badLandscapeText;
    private View finishLineView;
    private TextView praiseText;
    private TextView badText;
    private boolean userMuteChanged = false;
    /**
     * Raised right before this class writes the stream volume, so the volume observer skips the
     * next callback, the one that write produces.
     */
    private boolean ignoreVolumeChange = false;
    /**
     * Starts true, so the setClickMuteButton call in initViews sets the music stream to 0 when the
     * controller is built.
     */
    private boolean muted = true;
    private int[] volumeIcons = {
            R.drawable.ic_video_volume_zero,
            R.drawable.ic_video_volume_one_third,
            R.drawable.ic_video_volume_two_third,
            R.drawable.ic_video_volume_full,
    };
    protected GestureDetector gestureDetector;
    protected PlayerGestureListener gestureHelper;
    /**
     * True while a touch gesture is in progress; onTouchEvent sets it on every event except up or
     * cancel. While it is set, updateProgress leaves the seek bar and current time alone, and
     * showSeekPreview checks the network first.
     */
    private boolean gestureSeeking = false;
    private int seekStartPosition = 0;
    private boolean trackingTouch = false;
    /**
     * Gates onSeekScroll, onLevelChanged and onSeekCommit. It is set when entering full screen and
     * cleared when leaving it and by showFinishView.
     */
    private boolean landscape = false;
    private ImageView muteImage;
    private ImageView verticalMuteImage;
    private VolumeObserver volumeObserver; // 系统音量变化监听器
    /**
     * Mirrors whether the control bars are shown. Only setControlLayoutVisible writes it, and the
     * background tap handler in onClick reads it.
     */
    private boolean controlsVisible;

    private int lastProgress = -1;

    /**
     * Inflates and wires every view immediately and registers the volume observer. player and
     * activity stay null until their setters run.
     */
    public YQLevelPlayerController(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void hideFunctionLayout() {
        // Acts only when the speed panel is visible, and then also hides the control bars. Calling
        // it while the panel is already gone leaves the bars untouched.
        if (functionLayout.getVisibility() == View.VISIBLE) {
            functionLayout.setVisibility(View.GONE);
            functionLayout.setAnimation(AnimationUtils.makeOutAnimation(context, true));
            LogUtils2.logError("ControlLayoutVisible--setControlLayoutVisiblefalse");
            setControlLayoutVisible(false);
        }
    }

    private void initViews() {
        // With attachToRoot true the layout is added to this FrameLayout and the call returns
        // this, so rootView is the controller itself and findViewById searches the inflated tree.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_level_play_controller, this, true);
        // Glide options shared by the loading animation and the cover: the decoded resource is
        // cached on disk and fitted inside the view.
        glideOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
        controlLayout = findViewById(com.alsavik.questionbank.R.id.layout_control);
        topLayout = findViewById(com.alsavik.questionbank.R.id.layout_top);
        loadingView = findViewById(com.alsavik.questionbank.R.id.loading_view);
        coverView = findViewById(R.id.convert_url);
        pauseButton = findViewById(com.alsavik.questionbank.R.id.pause);
        timeNowText = findViewById(com.alsavik.questionbank.R.id.time_now);
        timeEndText = findViewById(com.alsavik.questionbank.R.id.time_end);
        seekBar = findViewById(com.alsavik.questionbank.R.id.seek_bar);
        initSeekBarDrawables();
        zoomRecordButton = findViewById(com.alsavik.questionbank.R.id.zoom_record);
        sliceButton = findViewById(R.id.void_slice);
        speedText = findViewById(R.id.tv_redouble_speed);
        fullScreenSpeedText = findViewById(com.alsavik.questionbank.R.id.tv_full_screen_redouble_speed);
        sliceButton = findViewById(R.id.void_slice);
        muteImage = findViewById(R.id.iv_video_mute);
        verticalMuteImage = findViewById(R.id.iv_vertical_video_mute);
        muteImage.setOnClickListener(this);
        verticalMuteImage.setOnClickListener(this);
        muteImage.setVisibility(View.VISIBLE);
        // The flag is raised before the observer exists and again inside setClickMuteButton, so
        // the volume written during construction is not read back as an outside change.
        ignoreVolumeChange = true;
        registerVolumeObserver();
        setClickMuteButton(muteImage);
        bottomControlLayout = findViewById(R.id.layout_analysis_play_finish);
        shareBackText = findViewById(R.id.tv_share_back);
        replayText = findViewById(com.alsavik.questionbank.R.id.ll_play_replay);
        functionLayout = findViewById(R.id.layout_analysis_landscape_function);
        centerControlLayout = findViewById(com.alsavik.questionbank.R.id.center_layer_control);
        volumeBrightnessLayout = findViewById(com.alsavik.questionbank.R.id.volume_brightness);
        centerSpeedImage = findViewById(com.alsavik.questionbank.R.id.center_speed_image);
        centerNowTimeText = findViewById(com.alsavik.questionbank.R.id.text_center_now_time);
        centerTotalTimeText = findViewById(com.alsavik.questionbank.R.id.text_center_total_time);
        playBackText = findViewById(com.alsavik.questionbank.R.id.tv_play_back);
        speedList = findViewById(R.id.ll_light_landscape_speed);
        emptyLayout = findViewById(R.id.ll_light_landscape_empty);
        speedOutsetLayout = findViewById(R.id.ll_light_landscape_speed_outset);
        speedAllLayout = findViewById(R.id.ll_light_landscape_speed_all);
        durationText = findViewById(R.id.tv_duration);
        titleText = findViewById(R.id.tv_name);
        normalVideoLayout = findViewById(com.alsavik.questionbank.R.id.rl_video_normal);
        evaluateLayout = findViewById(R.id.layout_analysis_evaluate);
        praiseLandscapeText = findViewById(R.id.tv_landscape_praise);
        badLandscapeText = findViewById(R.id.tv_landscape_bad);
        finishLineView = findViewById(R.id.view_finish_line);
        praiseText = findViewById(R.id.tv_praise);
        badText = findViewById(R.id.tv_bad);

        centerLayer = findViewById(com.alsavik.questionbank.R.id.center_layer);
        // Both speed views start at the first label, matching speedIndex 0.
        speedText.setText(speedLabels[0]);
        fullScreenSpeedText.setText(speedLabels[0]);
        seekBar.setOnSeekBarChangeListener(this);
        pauseButton.setOnClickListener(this);
        zoomRecordButton.setOnClickListener(this);
        sliceButton.setOnClickListener(this);
        speedText.setOnClickListener(this);
        fullScreenSpeedText.setOnClickListener(this);
        replayText.setOnClickListener(this);
        shareBackText.setOnClickListener(this);
        playBackText.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);
        speedList.setOnItemClickListener(this);
        speedOutsetLayout.setOnClickListener(this);
        praiseLandscapeText.setOnClickListener(this);
        badLandscapeText.setOnClickListener(this);
        praiseText.setOnClickListener(this);
        badText.setOnClickListener(this);
        // Taps on the controller's own background arrive in onClick as view == this.
        // showFinishView removes this listener; code 3 in onPlayStateChanged and resetForNewVideo
        // restore it.
        setOnClickListener(this);
        loadTimeoutTimer = new DelayedTrigger();

        speedAdapter = new YQSpeedAdapter(context);
        // The adapter holds the reversed labels and is told to select index 0, the same index
        // speedIndex starts at.
        speedAdapter.setItems(Arrays.asList(speedLabelsReversed));
        speedAdapter.selectByReverseIndex(0);

        speedList.setAdapter(speedAdapter);
    }

    // 视频播放完毕 填充所有状态
    private void showFinishView() {
        // Clearing landscape first makes the gesture callbacks ignore swipes over the finish
        // panel. The player is released before its listener hears of completion, and the seek bar
        // and current time drop to zero for a possible replay.
        landscape = false;
        finished = true;
        player.release();
        hideFunctionLayout();
        cancelProgressTimer();
        LogUtils2.logError("ControlLayoutVisible--initFinishViewfalse");
        setControlLayoutVisible(false);
        LogUtils2.logError("STATE_COMPLETED" + player.isFullScreen());
        // Background taps are disabled so they cannot toggle the bars over the finish panel;
        // resetForNewVideo turns them back on.
        setClickable(false);
        setOnClickListener(null);
        bottomControlLayout.setVisibility(View.VISIBLE);
        evaluateLayout.setVisibility(View.GONE);
        timeNowText.setText(formatTime(0));
        seekBar.setProgress(0);
        if (null != player.listener) {
            player.listener.onPlayCompleted();
        }
        playBackText.setVisibility(GONE);
        replayText.setVisibility(View.VISIBLE);
        // Full screen shows the video name over a dark background with the replay icon above its
        // text. Normal screen uses the shaped background, puts the icon left of the text and hides
        // the landscape rating views and the share text.
        if (player.isFullScreen()) {
            shareBackText.setText(player.videoInfo.getName());
            shareBackText.setVisibility(VISIBLE);
            bottomControlLayout.setBackgroundResource(R.color.color_e6000000);
            replayText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.landscape_ic_renovate, 0, 0);
            replayText.setCompoundDrawablePadding(7);
        } else {
            bottomControlLayout.setBackgroundResource(R.drawable.shape_play_share_bg);
            praiseLandscapeText.setVisibility(GONE);
            badLandscapeText.setVisibility(GONE);
            shareBackText.setVisibility(GONE);
            finishLineView.setVisibility(GONE);
            replayText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_renovate_new, 0, 0, 0);
            replayText.setCompoundDrawablePadding(0);
        }
    }

    private void replay() {
        // Resets the controller, asks the player for playNextVideo, and reports the video id with
        // type code 6 when a callback is set.
        resetForNewVideo();
        if (player != null) {
            player.playNextVideo();
            if (controllerListener != null) {
                controllerListener.onReport(player.videoInfo.getId(), 6);
            }
        }
    }

    private void initSeekBarDrawables() {
        // Devices below Android M get a different thumb drawable; every version gets the same
        // progress drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            seekBar.setThumb(ContextCompat.getDrawable(context, R.drawable.ic_progress_indicator_exception));
        } else {
            seekBar.setThumb(ContextCompat.getDrawable(context, R.drawable.ic_progress_indicator));
        }
        seekBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.layer_video_progress));
    }

    // 切换了倍速
    private void applySpeed() {
        // Updates both speed labels and passes the index itself, not the label text, to
        // setLightSpeed.
        speedText.setText(speedLabels[speedIndex]);
        fullScreenSpeedText.setText(speedLabels[speedIndex]);
        player.setLightSpeed(speedIndex);
    }

    /**
     * Clamps a preview target into 0..duration, shows it in the center overlay, the current-time
     * text and the seek bar, and stores it in position. Example with duration 299: target 150
     * moving forward shows its formatted time with the forward icon; 320 becomes 299 and copies
     * the end-time text; -10 becomes 0 and shows "00:00" with the rewind icon.
     */
    private void showSeekProgress(int desiredPosition, boolean direction) {
        // direction true fastForward false rewind
        String currentProgress;
        int progress;
        // The first branch already takes a target equal to duration, so the second branch only
        // sees targets past it.
        if (desiredPosition <= duration && desiredPosition >= 0) {
            progress = desiredPosition;
            // The target is multiplied by 1000 before formatTime, the same scaling updateProgress
            // applies to position.
            currentProgress = formatTime(desiredPosition * 1000);
            if (direction) {
                centerSpeedImage.setImageResource(R.drawable.ic_fast_forward);
            } else {
                centerSpeedImage.setImageResource(R.drawable.ic_rewind_down);
            }
        } else if (desiredPosition >= duration) {
            progress = (int) duration;
            centerSpeedImage.setImageResource(R.drawable.ic_fast_forward);
            currentProgress = timeEndText.getText().toString();
        } else {
            progress = 0;
            centerSpeedImage.setImageResource(R.drawable.ic_rewind_down);
            currentProgress = "00:00";
        }
        // Because the clamped value goes into position, the next setGestureActive snapshot starts
        // from the previewed point.
        position = progress;
        centerNowTimeText.setText(currentProgress);
        timeNowText.setText(currentProgress);
        // getGreenColor reads the activity's theme, so activity must already be set.
        centerNowTimeText.setTextColor(ContextCompat.getColor(activity, getGreenColor()));
        LogUtils2.logError("xx-setDuration" + progress);
        seekBar.setProgress(progress);
    }

    private void updateBottomBackground() {
        // Normal screen uses the shaped bottom background; every other mode uses the plain bottom
        // background.
        if (player.isNormalScreen()) {
            controlLayout.setBackgroundResource(R.drawable.bg_shape_video_bottom);
        } else {
            controlLayout.setBackgroundResource(R.drawable.bg_video_bottom);
        }
    }

    /**
     * Listens to every Settings.System change, descendants included, and forwards the current
     * music volume. The Handler binds to the calling thread's looper, so callbacks run there.
     * Registration goes through the application context, which is why onDetachedFromWindow must
     * unregister it.
     */
    private void registerVolumeObserver() {
        if (context == null) {
            return;
        }
        volumeObserver = new VolumeObserver(context, new Handler());
        context.getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
        volumeObserver.setCallback(new VolumeChangeContentObserver.VolumeChangeListener() {
            @Override
            public void onVolumeChanged(int volume) {
                if (ignoreVolumeChange) { // 本类主动修改音量引起的变化，忽略一次
                    ignoreVolumeChange = false;
                    return;
                }
                if (volume != -1) {
                    // volume 为 -1 时不保存
                    AppMetaConfig.getInstance().setSceneFlag(volume);
                }
                // Any reported volume of 0 or below, -1 included, counts as muted. The state is
                // stored through setPermissionGranted and both mute icons are refreshed.
                muted = volume <= 0;
                AppMetaConfig.getInstance().setPermissionGranted(muted);
                setMuteButtonUI(muteImage);
                setMuteButtonUI(verticalMuteImage);
                userMuteChanged = false;
            }
        });
    }

    private void showFunctionLayout(boolean allHide) {
        // Opening the speed panel hides the control bars. allHide hides speedAllLayout, and
        // notifyDataSetChanged redraws the list so the selection made just before shows.
        functionLayout.setVisibility(View.VISIBLE);
        functionLayout.setAnimation(AnimationUtils.makeInAnimation(context, false));
        setControlLayoutVisible(false);
        speedAllLayout.setVisibility(allHide ? GONE : VISIBLE);
        speedAdapter.notifyDataSetChanged();
    }

    // 延时隐藏控制栏
    private void scheduleHide(long delayMillis) {
        // The timer is built only once, so a later call reuses the first delay until
        // cancelHideTimer clears it.
        if (hideTimer == null) {
            hideTimer = new CountDownTimer(delayMillis, 1000) {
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


    /**
     * Applies muted to the music stream and to the given button. A current volume above 0 is saved
     * first as the restore value; unmuting writes the saved value back, and muting writes 0.
     * Example: at volume 7 a mute tap saves 7 and writes 0; the next tap sees 0, leaves 7 saved
     * and restores it. Flags 0 keep the system volume panel hidden.
     */
    private void setClickMuteButton(ImageView muteButton) {
        if (context == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            ignoreVolumeChange = true; // 由于 setStreamVolume 会触发 ContentObserver#onChange，所以ignore
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentVolume > 0) {
                AppMetaConfig.getInstance().setSceneFlag(currentVolume);
            }
            if (!muted) {
                int currentMuteVolume = AppMetaConfig.getInstance().getSceneFlag();
                if (currentMuteVolume == 0) { // 如果保存的音量为零，则给个保底5
                    currentMuteVolume = 5;
                }
                ignoreVolumeChange = true; // 由于 setStreamVolume 会触发 ContentObserver#onChange，所以ignore
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentMuteVolume, 0);
            } else {
                ignoreVolumeChange = true; // 由于 setStreamVolume 会触发 ContentObserver#onChange，所以ignore
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            }
        }
        // This runs even without an AudioManager, so the stored flag and the icon still follow
        // muted.
        AppMetaConfig.getInstance().setPermissionGranted(muted);
        setMuteButtonUI(muteButton);
        userMuteChanged = false;
    }

    // 根据静音状态更新按钮图标
    private void setMuteButtonUI(ImageView muteButton) {
        muteButton.setImageResource(muted ? R.drawable.ic_close_slice : R.drawable.ic_open_slice);
    }

    private void cancelHideTimer() {
        // The timer is nulled after cancelling, so the next scheduleHide builds a new one with its
        // own delay.
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    /**
     * Zero, negative values and values of 24 hours or more all give "00:00". Otherwise hours
     * appear only when non-zero. Example: 65000 gives "01:05", and 3725000 is 3725 s, giving
     * "1:02:05". Minutes are taken modulo 60 so they stay two digits beside the hour.
     */
    public static String formatTime(long timeMs) {
        if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        StringBuilder stringBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    private String getLocalizedText(int seconds) {
        return StringUtils.getInstance().formatMinSecColon(seconds);
    }

    // 无网络时提示并返回 true
    private boolean ensureLoggedIn() {
        // It also shows the activity's no-network toast, so callers only need to return.
        if (!NetworkUtils.isNetworkConnected()) {
            activity.showNoNetworkToast();
            return true;
        }
        return false;
    }

    public void updateTitleAndExercise() {
        // Does nothing until videoInfo is set. Otherwise it derives landscape from the screen
        // mode, shows the name in the share text only outside normal screen and always in the back
        // text, and refreshes the bar background.
        if (player.videoInfo != null) {
            landscape = !player.isNormalScreen();
            shareBackText.setText(player.isNormalScreen() ? "" : player.videoInfo.getName());
            playBackText.setText(player.videoInfo.getName());
            LogUtils2.logError("getHasExercise" + player.videoIndex);
            updateBottomBackground();
        }
    }

    public void applyScreenMode(boolean landscape) {
        // landscape is set here from the player's mode, not from the argument. The method then
        // swaps which speed view, zoom button and back icon show, and the top bar follows the
        // bottom bar's visibility so it never appears alone. Normal mode also hides the evaluation
        // panel and the landscape rating views.
        updateTitleAndExercise();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        if (landscape) {
            speedText.setVisibility(GONE);
            fullScreenSpeedText.setVisibility(VISIBLE);
            zoomRecordButton.setVisibility(GONE);
            shareBackText.setVisibility(VISIBLE);
            playBackText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_video_back_full_screen, 0, 0, 0);
            topLayout.setVisibility(controlLayout.getVisibility() == VISIBLE ? VISIBLE : GONE);
        } else {
            speedText.setVisibility(VISIBLE);
            fullScreenSpeedText.setVisibility(GONE);
            zoomRecordButton.setVisibility(VISIBLE);
            playBackText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            shareBackText.setVisibility(GONE);
            topLayout.setVisibility(controlLayout.getVisibility() == VISIBLE ? VISIBLE : GONE);
            evaluateLayout.setVisibility(GONE);
            praiseLandscapeText.setVisibility(GONE);
            badLandscapeText.setVisibility(GONE);
            finishLineView.setVisibility(GONE);
        }
    }

    public void setGestureActive(boolean active) {
        // Records whether a gesture is active and snapshots the current position as its start.
        gestureSeeking = active;
        seekStartPosition = (int) position;
    }

    // 10: 普通屏, 11: 全屏
    public void onPlayerStatusChanged(int playerState) {
        // A completed player gets the finish view before the mode switch. The speed panel closes
        // on every call, and codes other than 10 and 11 change nothing else.
        if (player.isCompleted()) {
            showFinishView();
        }
        hideFunctionLayout();
        switch (playerState) {
            case 10:
                landscape = false;
                applyScreenMode(false);
                break;
            case 11:
                landscape = true;
                applyScreenMode(true);
                break;
            default:
                break;
        }
    }

    public void onPlayStateChanged(int state) {
        // Both flags are cleared first. As a result, started stays true only after code 3, and
        // finished is false after every change except code 7, where showFinishView sets it again.
        // The switch runs in a try block, so an exception is printed and swallowed, and any UI
        // updates that already ran stay in place.
        playState = state;
        started = false;
        finished = false;
        try {
            LogUtils2.logError("playState" + state);
            switch (state) {
                case -1:
                    // Code -1 stops polling and hides the bars and the loading view.
                    cancelProgressTimer();
                    setControlLayoutVisible(false);
                    showLoading(false);
                    break;
                case 0:
                    loadingView.setVisibility(View.VISIBLE);
                    showLoading(true);
                    LogUtils2.logError("ControlLayoutVisible--STATE_IDLE" + player.videoStarted);
                    // Codes 0 and 1 show the bars only when player.videoStarted is set, then clear
                    // it so the flag affects a single state change.
                    setControlLayoutVisible(player.videoStarted);
                    if (player.videoStarted) {
                        player.videoStarted = false;
                    }
                    break;
                case 1:
                    LogUtils2.logError("ControlLayoutVisible--STATE_PREPARING" + player.videoStarted);
                    setControlLayoutVisible(player.videoStarted);
                    if (player.videoStarted) {
                        player.videoStarted = false;
                    }
                    break;
                case 2:
                    // Code 2 starts the once-per-second progress polling.
                    startProgressTimer();
                    break;
                case 3:
                    started = true;
                    // Code 3 re-enables the background taps that showFinishView removed and hides
                    // the loading view.
                    setClickable(true);
                    setOnClickListener(this);
                    showLoading(false);
                    pauseButton.setImageResource(R.drawable.ic_video_stop);
                    updateTitleAndExercise();
                    break;
                case 4:
                    showLoading(false);
                    pauseButton.setImageResource(R.drawable.ic_video_play_normal);
                    // Code 4 switches the button image and cancels auto-hide so the bars stay up.
                    cancelHideTimer();
                    break;
                case 5:
                    showLoading(true);
                    pauseButton.setImageResource(R.drawable.ic_video_stop);
                    // Code 5 shows loading and restarts the auto-hide countdown.
                    scheduleHide(HIDE_DELAY_MS);
                    break;
                case 7:
                    // Code 7 shows the finish panel and reports type code 3 when a callback is
                    // set.
                    showFinishView();
                    if (controllerListener != null) {
                        controllerListener.onReport(player.videoInfo.getId(), 3);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void reset() {
        // Cancels polling, auto-hide and the load timeout, and zeroes the primary and secondary
        // progress. It does not change overlay visibility.
        LogUtils2.logError("reset");
        cancelProgressTimer();
        cancelHideTimer();
        if (seekBar != null) {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
        }
        if (loadTimeoutTimer != null) {
            loadTimeoutTimer.cancel();
        }
    }

    public void showSeekPreview(int desiredPosition, boolean up) {
        // During a touch gesture with no network it only shows the toast. Otherwise it shows the
        // seek overlay, hides the volume and brightness overlay, and draws the clamped target.
        if (gestureSeeking) {
            if (ensureLoggedIn()) {
                return;
            }
        }
        centerControlLayout.setVisibility(VISIBLE);
        centerLayer.setVisibility(VISIBLE);
        volumeBrightnessLayout.setVisibility(GONE);
        showSeekProgress(desiredPosition, up);
    }

    // 手势拖动结束，计算并返回目标进度
    public int finishProgressSeek(int relativeSeek) {
        // Ends the gesture, hides the overlays and computes the target as current position minus
        // relativeSeek; position 50 with relativeSeek -20 gives 70. A negative target becomes 0. A
        // target at or past the duration field resets position and the bar, shows the finish panel
        // and returns the unclamped value. The field is 0 until the first updateProgress, so
        // before that every non-negative target counts as past the end.
        gestureSeeking = false;
        setCenterTextVisibility(GONE);
        LogUtils2.logError(duration + "setProgressEnd" + player.getDuration() + player.getCurrentPosition());
        int seekToPosition = (int) (player.getCurrentPosition() - relativeSeek);
        LogUtils2.logError("setProgressEndseekToPosition" + seekToPosition);
        if (seekToPosition >= 0) {
            if (seekToPosition >= duration) {
                position = 0;
                seekBar.setProgress(0);
                showFinishView();
                return seekToPosition;
            }
        } else {
            seekToPosition = 0;
        }
        position = seekToPosition;
        return seekToPosition;
    }

    public void showVolumeBrightness(boolean isVolume, int level) {
        // Shows the overlay and passes level straight to the progress bar. Example: level 50 is
        // above 33 but not above 66, so icon index 2; level 0 gives index 0. Brightness uses one
        // icon whatever the level, and both views are looked up on each call.
        volumeBrightnessLayout.setVisibility(VISIBLE);
        ProgressBar volumeProgressBar = rootView.findViewById(com.alsavik.questionbank.R.id.volume_progress);
        volumeProgressBar.setProgress(level);
        int volumeLevel = 0;
        if (level > VOLUME_MID_LIMIT) {
            volumeLevel = 3;
        } else if (level > VOLUME_LOW_LIMIT) {
            volumeLevel = 2;
        } else if (level > 0) {
            volumeLevel = 1;
        }
        ImageView imageView = rootView.findViewById(com.pelrinex.socket.R.id.image);
        if (isVolume) {
            imageView.setImageDrawable(getResources().getDrawable(volumeIcons[volumeLevel]));
        } else {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_brightness));
        }
    }

    public void showError() {
        // Does nothing while playing. Otherwise, with a network it shows a short playback-error
        // toast, and without one it shows the activity's no-network toast; context must be a
        // YQBaseActivity for that cast.
        if (player.isPlaying()) {
            return;
        }
        if (NetworkUtils.isNetworkConnected()) {
            Toast.makeText(context, "视频播放异常", Toast.LENGTH_SHORT).show();
        } else {
            ((YQBaseActivity) context).showNoNetworkToast();
        }
    }

    // 显示或隐藏加载状态
    public void showLoading(boolean isStart) {
        // Showing picks the night or day loading drawable from AppState. Before playback has a
        // position it also shows the cover with duration and title, then arms the load timeout;
        // hiding cancels the timeout. A destroyed activity returns early, so Glide never loads
        // into it and the timeout is not armed.
        if (isStart) {
            loadingView.setVisibility(View.VISIBLE);
            if (activity.isDestroyed()) {
                return;
            }
            Glide.with(activity).load(AppState.getInstance().isNightMode() ? R.drawable.bg_light_learning_loading_night : R.drawable.bg_light_learning_loading).apply(glideOptions).into(loadingView);
            if (player.getCurrentPosition() < 1) { // 尚未开始播放时显示封面
                LogUtils2.logError("timerEndListenerisShowLoading getCurrentPosition");
                normalVideoLayout.setVisibility(VISIBLE);
                coverView.setVisibility(VISIBLE);
                durationText.setVisibility(player.isNormalScreen() ? VISIBLE : GONE);
                titleText.setVisibility(player.isNormalScreen() ? VISIBLE : GONE);
                Glide.with(activity).load(player.videoInfo.getCoverUrl()).apply(glideOptions).into(coverView);
                // The duration is multiplied by 1000L, a long, so the product cannot overflow int.
                // The title shows only when isPlayModeValid is true.
                durationText.setText(TimeUtils.getInstance().formatMinuteSecondMillis(player.videoInfo.getDuration() * 1000L));
                titleText.setText(AppMetaConfig.getInstance().isPlayModeValid() ? player.videoInfo.getName() : "");
            }
            // A new listener is set on each call, so only the latest one runs when the trigger
            // fires.
            loadTimeoutTimer.scheduleDelayed(10f);
            loadTimeoutTimer.setListener(new DelayedTrigger.TriggerListener() {
                @Override
                public void onTrigger() {
                    // 加载超时
                    loadingView.setVisibility(View.GONE);
                    normalVideoLayout.setVisibility(GONE);
                    loadTimeoutTimer.cancel();
                    // When it fires, the loading view and cover are always hidden. The toast and
                    // onLoadFailed run only if the player is not playing by then.
                    if (player.isPlaying()) {
                        return;
                    }
                    ((YQBaseActivity) context).showNoNetworkToast();
                    player.onLoadFailed();
                }
            });
            loadingShown = true;
        } else {
            loadingView.setVisibility(View.GONE);
            normalVideoLayout.setVisibility(GONE);
            loadTimeoutTimer.cancel();
        }
    }

    // 每秒刷新一次播放进度
    public void startProgressTimer() {
        // Any running poll is cancelled first so two tasks never overlap. The bar's max becomes
        // the player's duration, so progress and position share units. The task runs at once and
        // then every 1000 ms on the Timer thread, and post moves updateProgress onto the UI
        // thread, where views may be touched.
        cancelProgressTimer();
        seekBar.setMax((int) player.getDuration());
        if (timer == null) {
            timer = new Timer();
        }
        if (progressTask == null) {
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress();
                        }
                    });
                }
            };
        }
        timer.schedule(progressTask, 0, 1000);
    }

    public void noop() {
        // 空操作占位
        Context c = context;
    }

    /**
     * Written by updateProgress and read by the seek and finish checks. duration holds the
     * player's duration minus 1; position holds the last polled or previewed position.
     */
    private long duration;
    private long position;

    // 更新进度条和时间显示
    public void updateProgress() {
        // The local duration keeps the player's full value for the end-time text, while the field
        // gets one less. Example: a player duration of 300 stores 299, so a seek to 299 already
        // shows the finish panel.
        long curPos = player.getCurrentPosition();
        long duration = player.getDuration();
        this.duration = duration - 1;
        position = curPos;
        int newPosition = (int) curPos;
        // While the user drags the bar or a gesture is active, the preview owns the bar and
        // current time, so the poll does not overwrite them.
        if (!trackingTouch && !gestureSeeking) {
            seekBar.setProgress(newPosition);
            timeNowText.setText(formatTime(position * 1000));
        }
        timeEndText.setText(formatTime(duration * 1000));
        centerTotalTimeText.setText("/ " + formatTime(duration * 1000));
    }

    // 手势左右滑动，预览目标进度
    @Override
    public void onSeekScroll(int dftMillis, float diffPixelY) {
        // Portrait ignores horizontal swipes. The target is current position minus dftMillis, and
        // a positive diffPixelY picks the forward icon. This only previews; onSeekCommit performs
        // the seek.
        if (!landscape) {
            return;
        }
        int desiredPosition = (int) (player.getCurrentPosition() - dftMillis);
        showSeekPreview(desiredPosition, diffPixelY > 0);
    }

    // 单击，隐藏或显示控制图层
    @Override
    public void onSingleTap() {
        // Toggles both bars from the bottom bar's visibility; showing them also arms auto-hide
        // unless paused or failed.
        boolean visible = controlLayout.getVisibility() == VISIBLE;
        setControlLayoutVisible(!visible);
    }

    protected int getGreenColor() {
        // Returns the resource id the theme attribute resolves to, not a color value, which is why
        // the caller passes it through ContextCompat.getColor.
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_06c1ae_38b0fb_06c1ae_38b0fb, typedValue, true);
        return typedValue.resourceId;
    }

    @Override
    public View getRootView() {
        // Returns the inflation result instead of the top-level view that View.getRootView
        // normally gives; showVolumeBrightness searches it.
        return rootView;
    }

    @Override
    public void onDoubleTap2() {
        // Without a network it only shows the toast; otherwise a double tap toggles play and
        // pause.
        if (!NetworkUtils.isNetworkConnected()) {
            activity.showNoNetworkToast();
            return;
        }
        togglePlayPause();
    }

    @Override
    public void onLevelChanged(boolean isVolume, int level) {
        // Volume and brightness swipes show the overlay only in landscape.
        if (!landscape) {
            return;
        }
        showVolumeBrightness(isVolume, level);
    }

    @Override
    public void onSeekCommit(int seekToPosition) {
        // Commits only in landscape with a network connection; otherwise the target is dropped.
        if (!landscape) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected()) {
            return;
        }
        LogUtils2.logError("onProgressEnd" + seekToPosition);
        int newPosition = finishProgressSeek(seekToPosition);
        // finishProgressSeek clamps negatives to 0, so the value reaching here is at least 0. A
        // target at or past duration has already shown the finish view and released the player.
        if (newPosition != -1 && newPosition < duration) {
            setSeekTo(newPosition);
        }
    }

    // 处理观看控制：播放暂停，全屏，倍速，切片，静音等
    @Override
    public void onClick(View view) {
        // Dispatches on view identity, except the replay and share-back views, which are matched
        // by id.
        LogUtils2.logError("onClick" + view);
        if (view == pauseButton) {
            // Pauses a playing or caching player. A paused, failed or errored player resumes only
            // with a network. Other states do nothing.
            if (player.isPlaying() || player.isCaching()) {
                player.pause();
            } else if (player.isPaused() || player.isFailed() || player.isError()) {
                if (!NetworkUtils.isNetworkConnected()) {
                    showError();
                    return;
                }
                player.resume();
            }
        } else if (view == zoomRecordButton) {
            // Sets landscape to the new mode before the player switches screens.
            if (player.isNormalScreen()) {
                landscape = true;
                player.enterFullScreen(true);
            } else if (player.isFullScreen()) {
                landscape = false;
                player.exitFullScreen(true);
            }
        } else if (view == this) {
            // Acts only when playing, paused, caching or failed: visible bars get a fresh
            // auto-hide countdown, and hidden bars are shown. The speed panel closes either way.
            if (player.isPlaying() || player.isPaused() || player.isCaching() || player.isFailed()) {
                if (controlsVisible) {
                    cancelHideTimer();
                    scheduleHide(HIDE_DELAY_MS);
                } else {
                    setControlLayoutVisible(!controlsVisible);
                }
            }
            hideFunctionLayout();
        } else if (view == sliceButton) {
            // Flips muted and this button's icon only; the stream volume and the mute icons stay
            // as they are here.
            muted = !muted;
            sliceButton.setImageResource(muted ? R.drawable.ic_close_slice : R.drawable.ic_open_slice);
        } else if (view == muteImage || view == verticalMuteImage) {
            // Flips muted once, then applies it through setClickMuteButton for each mute icon.
            // Both calls write the same volume, and each raises ignoreVolumeChange.
            muted = !muted;
            userMuteChanged = true;
            setClickMuteButton(muteImage);
            setClickMuteButton(verticalMuteImage);
        } else if (view == speedText) {
            if (!NetworkUtils.isNetworkConnected()) {
                activity.showNoNetworkToast();
                return;
            }
            // Cycles through the labels and wraps: index 4 becomes 5, equal to the length, so it
            // returns to 0, label "1.0".
            speedIndex++;
            if (speedIndex >= speedLabels.length) {
                speedIndex = 0;
            }
            applySpeed();
        } else if (view.getId() == com.alsavik.questionbank.R.id.ll_play_replay) {
            // The analysis countdown is cancelled before the network check, so it stops even when
            // replay is refused.
            cancelAnalysis();
            if (!NetworkUtils.isNetworkConnected()) {
                activity.showNoNetworkToast();
                return;
            }
            replay();
        } else if (view.getId() == R.id.tv_share_back) {
            cancelAnalysis();
            // Leaves full screen and applies normal mode before onReplay. Afterwards the finish
            // panel is redrawn if the player is completed.
            if (player.isFullScreen()) {
                player.exitFullScreen(true);
                onPlayerStatusChanged(10);
            }
            if (controllerListener == null) {
                return;
            }
            controllerListener.onReplay();
            LogUtils2.logError("YQAnalysisPlayerViewisCompleted");
            if (player.isCompleted()) {
                LogUtils2.logError("YQAnalysisPlayerView");
                showFinishView();
            }
        } else if (view == playBackText) {
            LogUtils2.logError("playBack" + player.isNormalScreen());
            if (player.isFullScreen()) {
                player.exitFullScreen(true);
                onPlayerStatusChanged(10);
            }
            if (controllerListener == null) {
                return;
            }
            LogUtils2.logError("playBack22222" + player.isNormalScreen());
            controllerListener.onReplay();
        } else if (view == fullScreenSpeedText) {
            if (!NetworkUtils.isNetworkConnected()) {
                activity.showNoNetworkToast();
                return;
            }
            // Opens the list with the current speed selected instead of cycling it.
            speedAdapter.selectByReverseIndex(speedIndex);
            showFunctionLayout(false);
        } else if (view == emptyLayout || view == speedOutsetLayout) {
            hideFunctionLayout();
        } else if (view == praiseLandscapeText) {
            if (!NetworkUtils.isNetworkConnected()) {
                activity.showNoNetworkToast();
                return;
            }
            if (controllerListener == null) {
                return;
            }
            // Landscape praise and bad ratings report type codes 4 and 5, then leave full screen;
            // the portrait versions hide the evaluation panel and only report.
            controllerListener.onReport(player.videoInfo.getId(), 4);
            landscape = false;
            player.exitFullScreen(true);
        } else if (view == praiseText) {
            if (!NetworkUtils.isNetworkConnected()) {
                activity.showNoNetworkToast();
                return;
            }
            // The panel is hidden before the callback check, so it closes even when no callback is
            // set.
            evaluateLayout.setVisibility(GONE);
            if (controllerListener == null) {
                return;
            }
            controllerListener.onReport(player.videoInfo.getId(), 4);
        } else if (view == badLandscapeText) {
            if (!NetworkUtils.isNetworkConnected()) {
                activity.showNoNetworkToast();
                return;
            }
            if (controllerListener == null) {
                return;
            }
            controllerListener.onReport(player.videoInfo.getId(), 5);
            landscape = false;
            player.exitFullScreen(true);
        } else if (view == badText) {
            if (!NetworkUtils.isNetworkConnected()) {
                activity.showNoNetworkToast();
                return;
            }
            evaluateLayout.setVisibility(GONE);
            if (controllerListener == null) {
                return;
            }
            controllerListener.onReport(player.videoInfo.getId(), 5);
        }
    }

    // 倍速列表项被点击，列表为倒序
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list shows speedLabelsReversed, so row position maps back to index
        // length - 1 - position. For example, row 0 ("2.0") becomes speedIndex 4. Both arrays must
        // list the same values in opposite order.
        speedIndex = speedLabels.length - 1 - position;
        applySpeed();
        // The adapter is told the new index so reopening the panel shows it selected.
        speedAdapter.selectByReverseIndex(speedIndex);
        hideFunctionLayout();
    }


    // seekBar拖动中
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reacts only while the user holds the thumb, so setProgress calls from updateProgress and
        // the preview do not feed back here. The direction is forward when the target lies past
        // the current position.
        if (trackingTouch) {
            if (lastProgress == -1) {
                lastProgress = progress;
            }
            int desiredPosition = seekBar.getProgress();
            long currentPosition = player.getCurrentPosition();
            boolean up = currentPosition < desiredPosition;
            showSeekPreview(seekBar.getProgress(), up);
            lastProgress = progress;
        }
    }

    // 开始拖动seekBar
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Cleared at the end of onStopTrackingTouch; while set, updateProgress leaves the bar
        // alone.
        trackingTouch = true;
    }

    // 结束拖动seekBar
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A paused player resumes before the seek. The target is the bar's progress, in the units
        // startProgressTimer set, and a target at or past the duration field opens the finish
        // panel after the seek is sent. trackingTouch is cleared last.
        if (player.isPaused()) {
            player.resume();
        }
        long desiredPosition = seekBar.getProgress();

        LogUtils2.logError("onStopTrackingTouch" + seekBar.getProgress());
        player.seekTo(seekBar.getProgress());
        scheduleHide(HIDE_DELAY_MS);
        setCenterTextVisibility(GONE);
        if (desiredPosition >= duration) {
            showFinishView();
        }
        trackingTouch = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP or ACTION_CANCEL ends a gesture and hides the center overlays. Every other
        // action marks a gesture active and snapshots the position as its start.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            gestureHelper.resetGesture();
            setCenterTextVisibility(GONE);
            setGestureActive(false);
        } else {
            setGestureActive(true);
        }
        // Every event reaches the detector, which exists only after setActivity. Returning true
        // claims the whole touch stream, so later moves and the final up also arrive here.
        gestureDetector.onTouchEvent(event);

        return true;
    }

    private SimpleCountDownTimer analysisTask;

    /**
     * Cancels and clears the analysis countdown; with none pending it does nothing.
     */
    public void cancelAnalysis() {
        if (analysisTask != null) {
            analysisTask.cancel();
            analysisTask = null;
        }
    }

    public void setActivity(YQBaseActivity activity) {
        // Builds the gesture detector with this controller as its callback and enables long press.
        // Touches, loading, toasts and theme lookups all use activity, so this must run before
        // them.
        this.activity = activity;
        gestureHelper = new PlayerGestureListener(activity);
        gestureDetector = new GestureDetector(activity, gestureHelper);
        gestureHelper.setCallback(this);
        gestureDetector.setIsLongpressEnabled(true);
    }

    public void setCenterTextVisibility(int visibility) {
        // Applies one visibility to both the seek overlay and the volume and brightness overlay.
        centerControlLayout.setVisibility(visibility);
        volumeBrightnessLayout.setVisibility(visibility);
    }

    public void setControlLayoutVisible(boolean visible) {
        // Shows or hides both bars together and records the state. Showing arms auto-hide unless
        // paused or failed, so the bars stay while paused. It also shows the back text and picks
        // its icon and the full-screen speed view by screen mode. Hiding does not cancel a running
        // countdown, whose onFinish simply hides again.
        LogUtils2.logError("setControlLayoutVisible" + visible);
        controlLayout.setVisibility(visible ? VISIBLE : GONE);
        LogUtils2.logError("setControlLayoutVisiblennn" + player.isNormalScreen() + topLayout.toString());
        topLayout.setVisibility(visible ? VISIBLE : GONE);
        controlsVisible = visible;
        if (visible) {
            if (!player.isPaused() && !player.isFailed()) {
                scheduleHide(HIDE_DELAY_MS);
            }
            playBackText.setVisibility(VISIBLE);
            LogUtils2.logError("player.isNormal()" + player.isNormalScreen());
            if (player.isNormalScreen()) {
                playBackText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                fullScreenSpeedText.setVisibility(GONE);
            } else {
                playBackText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_video_back_full_screen, 0, 0, 0);
                fullScreenSpeedText.setVisibility(player.isNormalScreen() ? GONE : VISIBLE);
            }
        }
    }

    public void setControllerInterface(PlayerCallback controllerInterface) {
        this.controllerListener = controllerInterface;
    }

    public void setLightVideoPlayer(YQLevelPlayerView lightVideoPlayer) {
        // Must run before any state callback or progress update, since almost every path
        // dereferences player.
        player = lightVideoPlayer;
    }

    public void setSeekTo(int seekTo) {
        // Resumes a failed or paused player, seeks, rearms auto-hide, and opens the finish panel
        // when seekTo reaches the duration field. Example: with the field at 299, seekTo 299 shows
        // it.
        if (player.isFailed() || player.isPaused()) {
            player.resume();
        }
        player.seekTo(seekTo);
        scheduleHide(HIDE_DELAY_MS);
        if (seekTo >= duration) {
            showFinishView();
        }
    }

    public void setTitleSize(int size) {
        // setTextSize with a plain number uses scaled pixels (sp).
        titleText.setTextSize(size);
    }

    @Override
    protected void onAttachedToWindow() {
        // Registers again only when a detach has nulled the observer; on the first attach the
        // constructor's registration is still in place, so no second observer is added.
        super.onAttachedToWindow();
        if (volumeObserver == null) {
            registerVolumeObserver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters from the application context's resolver and nulls the field so a later
        // attach registers again. Without this the resolver would keep the observer, and through
        // it this view, alive.
        super.onDetachedFromWindow();
        if (volumeObserver != null) {
            context.getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
            volumeObserver = null;
        }
    }

    protected void cancelProgressTimer() {
        // Cancels and drops both the Timer and the task; with nothing scheduled it does nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    public void togglePlayPause() {
        // Pauses when playing or caching and resumes when paused or failed. An errored player is
        // left as is, and no network check runs here, unlike the pause button.
        if (player != null) {
            if (player.isPlaying() || player.isCaching()) {
                player.pause();
            } else if (player.isPaused() || player.isFailed()) {
                player.resume();
            }
        }
    }

    public void resetForNewVideo() {
        // Clears the share text and returns speed to index 0, pushing it to the player. landscape
        // follows the player's screen mode, background taps come back, and the finish panel is
        // hidden.
        shareBackText.setText("");
        speedIndex = 0;
        applySpeed();
        landscape = !player.isNormalScreen();
        setClickable(true);
        setOnClickListener(this);
        bottomControlLayout.setVisibility(GONE);
    }

    /**
     * onReport gets the video id and a type code: this class sends 3 on completion, 4 and 5 from
     * the rating views, and 6 on replay. onReplay is called from the back and share-back views.
     */
    public interface PlayerCallback {
        void onReport(int videoId, int type);

        void onReplay();
    }

    // 监听系统音量变化
    public class VolumeObserver extends ContentObserver {

        /**
         * Used on every change to fetch the AudioManager.
         */
        Context context;
        private VolumeChangeContentObserver.VolumeChangeListener callback;


        /**
         * The handler decides which thread onChange runs on.
         */
        public VolumeObserver(Context c, Handler handler) {
            super(handler);
            context = c;

        }

        public void setCallback(VolumeChangeContentObserver.VolumeChangeListener callback) {
            this.callback = callback;
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (this.callback != null) {
                this.callback.onVolumeChanged(currentVolume);
            }
        }
    }
}
