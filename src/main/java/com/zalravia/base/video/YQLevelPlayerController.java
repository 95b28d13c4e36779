/*
 * Drives the on-screen controls layered over a YQLevelPlayerView. It inflates the control layout
 * and turns taps, seek bar drags and gesture callbacks into pause, resume, seek, speed and
 * full-screen calls on that player. It also mirrors the player's state and screen-mode callbacks
 * back into icons, labels, a loading overlay and a completion panel. A one-second java.util.Timer
 * posts updateProgress to the UI thread; that method keeps currentSeconds and durationSeconds,
 * which the seek paths compare against to decide when playback has reached the end. The muted flag
 * is kept in step with the system music volume in both directions, through AudioManager writes and
 * a ContentObserver on system settings. The host must call setActivity and setLightVideoPlayer
 * before touch, state or loading callbacks arrive, because those paths read the activity, gesture
 * detector and player directly.
 */
package com.zalravia.base.video;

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
import com.zalravia.base.view.SimpleCountDownTimer;
import com.zalravia.base.view.lightview.PlayerGestureListener;
import com.zalravia.base.view.lightview.YQSpeedAdapter;

import java.util.Arrays;
import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance receives clicks, seek bar drags, gesture callbacks and speed-list item taps;
 * onClick tells the click sources apart by comparing view references, and for two of them by view
 * id.
 */
public class YQLevelPlayerController extends FrameLayout
    implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        PlayerGestureListener.GestureCallback,
        AdapterView.OnItemClickListener {

  private static final int MODE_TINY = 1;
  private static final int MODE_LARGE = 2;
  private static final int ORIENTATION_NORMAL = 0;
  private static final int ORIENTATION_FULL = 1;
  public static final int MODE_NORMAL = 0;
  /**
   * Upper bounds of the icon bands used by showVolumeBrightness: a level of 0 or less picks the
   * silent icon, 1..33 one third, 34..66 two thirds, and anything above 66 the full icon.
   */
  private static final int VOLUME_LEVEL_ONE_MAX = 33;
  private static final int VOLUME_LEVEL_TWO_MAX = 66;
  /**
   * Index into speedsAscending, so the default speed is "1.0"; resetForNewVideo also returns
   * speedIndex to 0.
   */
  private static final int SPEED_DEFAULT_INDEX = 0;
  private static final int PROGRESS_DELAY_MS = 300;
  /**
   * Countdown length before the control bars hide themselves. hideTimer keeps the length of the
   * call that created it until cancelHideTimer discards it.
   */
  private static final long HIDE_DELAY_MS = 3000L;
  public static final int ACTION_NONE = 0;
  public static final int ACTION_PLAY = 1;
  public static final int ACTION_PAUSE = 2;

  private TextView speedText;
  private TextView fullScreenSpeedText;
  private View finishLine;

  private View rootView;
  private RelativeLayout controlLayout;
  private RelativeLayout topLayout;
  private LinearLayout landscapeFunctionLayout;
  private ImageView loadingView;
  private ImageView coverView;
  private TextView timeNowText;
  private TextView timeEndText;
  private TextView centerNowTimeText;
  private TextView titleText;
  private ImageButton pauseButton;
  private ImageView zoomRecordButton;
  private ImageView muteButton; // 静音按钮
  private ImageView voidSliceButton;
  private ImageView verticalMuteButton;
  /**
   * Starts true, so the setClickMuteButton call in initViews sets the music stream to 0 as soon as
   * the controller is built.
   */
  private boolean muted = true; // 静音标志
  private TextView centerTotalTimeText;
  public TextView shareBackText;
  private TextView replayText;
  private TextView playBackText;
  private SeekBar seekBar;
  private TextView durationText;
  private RelativeLayout normalLayout;
  private LinearLayout evaluateLayout;
  private TextView landscapePraiseText;
  private TextView landscapeBadText;

  protected GestureDetector gestureDetector;
  protected PlayerGestureListener gestureListener;

  private YQLevelPlayerView playerView;
  private TextView praiseText;
  private TextView badText;

  private void hideControlLayout() {
    if (landscapeFunctionLayout.getVisibility() == VISIBLE) {
      landscapeFunctionLayout.setVisibility(GONE);
      landscapeFunctionLayout.setAnimation(AnimationUtils.makeOutAnimation(context, true));
      LogUtils2.logError("ControlLayoutVisible--setControlLayoutVisiblefalse");
      setControlLayoutVisible(false);
    }
  }

  private ListView speedListView;
  private LinearLayout emptySpeedLayout; // 倍速列表上面的空布局
  private LinearLayout speedOutsetLayout;
  private LinearLayout speedAllLayout; // 倍速列表根布局

  private RelativeLayout centerControlLayer; // 中间控制层
  private RelativeLayout volumeBrightnessLayout; // 音量、亮度调节层
  private RelativeLayout centerLayer; // 中间控制层 空隙

  private ImageView centerSpeedImage; // 改变图片前进还是后退
  /**
   * Speed labels indexed by speedIndex and passed to playerView.setLightSpeed by index; the same
   * values reversed feed the list.
   */
  private String[] speedsAscending = {"1.0", "1.2", "1.5", "1.75", "2.0"};
  /**
   * Order shown in the full-screen speed list, fastest first, so list row p matches ascending
   * index length-1-p: row 0 ("2.0") is index 4.
   */
  private String[] speedsDescending = {"2.0", "1.75", "1.5", "1.2", "1.0"};
  private int speedIndex = SPEED_DEFAULT_INDEX;
  private boolean playing = false;
  private int playState;
  /**
   * Recreated on every startProgressTimer call, because a cancelled java.util.Timer or TimerTask
   * cannot be scheduled again.
   */
  private Timer progressTimer;
  private TimerTask progressTask;
  /**
   * Built lazily by startHideTimer; when it finishes it hides both control bars.
   */
  private CountDownTimer hideTimer;
  /**
   * Set to the player duration minus one in updateProgress, so the end check in seeks triggers one
   * unit early: with a duration of 120, a seek to 119 counts as finished.
   */
  private long durationSeconds;
  /**
   * Same unit as the player position. updateProgress multiplies it by 1000 before formatTime, so
   * it is handled as seconds.
   */
  private long currentSeconds;
  private int[] volumeIcons =
      new int[] {
        R.drawable.ic_video_volume_zero,
        R.drawable.ic_video_volume_one_third,
        R.drawable.ic_video_volume_two_third,
        R.drawable.ic_video_volume_full
      };

  /**
   * Set by onTouchEvent for the length of a touch; while set, updateProgress leaves the seek bar
   * and time label alone, and showSeekUi checks the network.
   */
  private boolean isTouching = false;
  private int touchStartSeconds = 0;
  private boolean controlVisible;
  /**
   * True between onStartTrackingTouch and onStopTrackingTouch; it lets onProgressChanged react
   * only to user drags, not to updateProgress writes.
   */
  private boolean trackingTouch = false;

  public YQLevelPlayerController.ControllerCallback controllerCallback;

  private boolean finishShown = false;
  /**
   * Set true on entering full screen (mode 11, the zoom button, or resetForNewVideo off normal
   * screen) and false in portrait, after finishing, and after a landscape rating.
   */
  private boolean hasExercise = false; // 为true时才响应手势调节进度、音量和亮度
  private ConstraintLayout analysisLayout;
  private Context context;
  private YQSpeedAdapter speedAdapter;

  private boolean muteChangedByUser = false;
  /**
   * Set before each setStreamVolume made here, so the observer's next callback is skipped once
   * instead of recomputing muted from the volume just written.
   */
  private boolean ignoreVolumeEvent = false;
  private VolumeObserver volumeObserver;
  private YQBaseActivity activity;
  private RequestOptions requestOptions;
  /**
   * Armed by showLoading(true) and cancelled when loading ends; if it fires while the player is
   * not playing, it reports a load failure.
   */
  private DelayedTrigger loadingTimeout;

  private boolean isLoadingShown;

  /**
   * Only the Context is available here; the activity, player and gesture detector arrive later
   * through setActivity and setLightVideoPlayer.
   */
  public YQLevelPlayerController(Context context) {
    super(context);
    this.context = context;
    initViews();
  }

  private void initViews() {
    // With attachToRoot true, inflate returns the root passed in, so rootView is this controller
    // itself.
    rootView =
        LayoutInflater.from(context).inflate(R.layout.layout_level_play_controller, this, true);
    // Shared by the loading animation and the cover image: decoded resources are disk-cached and
    // scaled with fitCenter.
    requestOptions =
        new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
    controlLayout = findViewById(com.alsavik.questionbank.R.id.layout_control);
    topLayout = findViewById(com.alsavik.questionbank.R.id.layout_top);
    loadingView = findViewById(com.alsavik.questionbank.R.id.loading_view);
    coverView = findViewById(R.id.convert_url);
    pauseButton = findViewById(com.alsavik.questionbank.R.id.pause);
    timeNowText = findViewById(com.alsavik.questionbank.R.id.time_now);
    timeEndText = findViewById(com.alsavik.questionbank.R.id.time_end);
    seekBar = findViewById(com.alsavik.questionbank.R.id.seek_bar);
    initSeekBarStyle();
    zoomRecordButton = findViewById(com.alsavik.questionbank.R.id.zoom_record);
    voidSliceButton = findViewById(R.id.void_slice);
    speedText = findViewById(R.id.tv_redouble_speed);
    fullScreenSpeedText =
        (TextView) findViewById(com.alsavik.questionbank.R.id.tv_full_screen_redouble_speed);
    voidSliceButton = findViewById(R.id.void_slice);
    muteButton = findViewById(R.id.iv_video_mute);
    verticalMuteButton = findViewById(R.id.iv_vertical_video_mute);
    muteButton.setOnClickListener(this);
    verticalMuteButton.setOnClickListener(this);
    muteButton.setVisibility(VISIBLE);
    // The observer registered next skips its first callback, which the initial volume write in
    // setClickMuteButton can trigger.
    ignoreVolumeEvent = true;
    registerVolumeObserver();
    // Applies the initial muted state to the system music volume and icon before any user
    // interaction.
    setClickMuteButton(muteButton);

    analysisLayout = findViewById(R.id.layout_analysis_play_finish);
    shareBackText = findViewById(R.id.tv_share_back);
    replayText = findViewById(com.alsavik.questionbank.R.id.ll_play_replay);
    landscapeFunctionLayout = findViewById(R.id.layout_analysis_landscape_function);
    centerControlLayer =
        (RelativeLayout) findViewById(com.alsavik.questionbank.R.id.center_layer_control);
    volumeBrightnessLayout =
        (RelativeLayout) findViewById(com.alsavik.questionbank.R.id.volume_brightness);
    centerSpeedImage = findViewById(com.alsavik.questionbank.R.id.center_speed_image);
    centerNowTimeText =
        (TextView) findViewById(com.alsavik.questionbank.R.id.text_center_now_time);
    centerTotalTimeText =
        (TextView) findViewById(com.alsavik.questionbank.R.id.text_center_total_time);
    playBackText = findViewById(com.alsavik.questionbank.R.id.tv_play_back);
    speedListView = findViewById(R.id.ll_light_landscape_speed);
    emptySpeedLayout = findViewById(R.id.ll_light_landscape_empty);
    speedOutsetLayout = findViewById(R.id.ll_light_landscape_speed_outset);
    speedAllLayout = findViewById(R.id.ll_light_landscape_speed_all);
    durationText = findViewById(R.id.tv_duration);
    titleText = findViewById(R.id.tv_name);
    normalLayout = findViewById(com.alsavik.questionbank.R.id.rl_video_normal);
    evaluateLayout = findViewById(R.id.layout_analysis_evaluate);
    landscapePraiseText = findViewById(R.id.tv_landscape_praise);
    landscapeBadText = findViewById(R.id.tv_landscape_bad);
    finishLine = findViewById(R.id.view_finish_line);
    praiseText = findViewById(R.id.tv_praise);
    badText = findViewById(R.id.tv_bad);
    centerLayer = findViewById(com.alsavik.questionbank.R.id.center_layer);
    speedText.setText(speedsAscending[SPEED_DEFAULT_INDEX]);
    fullScreenSpeedText.setText(speedsAscending[SPEED_DEFAULT_INDEX]);
    seekBar.setOnSeekBarChangeListener(this);
    pauseButton.setOnClickListener(this);
    zoomRecordButton.setOnClickListener(this);
    voidSliceButton.setOnClickListener(this);
    speedText.setOnClickListener(this);
    fullScreenSpeedText.setOnClickListener(this);
    replayText.setOnClickListener(this);
    shareBackText.setOnClickListener(this);
    playBackText.setOnClickListener(this);
    emptySpeedLayout.setOnClickListener(this);
    speedListView.setOnItemClickListener(this);
    speedOutsetLayout.setOnClickListener(this);
    landscapePraiseText.setOnClickListener(this);
    landscapeBadText.setOnClickListener(this);
    praiseText.setOnClickListener(this);
    badText.setOnClickListener(this);
    setOnClickListener(this);
    loadingTimeout = new DelayedTrigger();
    speedAdapter = new YQSpeedAdapter(context);
    // The adapter gets the descending list but is always given an ascending index, the same one
    // onItemClick derives from a row position.
    speedAdapter.setItems(Arrays.asList(speedsDescending));
    speedAdapter.selectByReverseIndex(SPEED_DEFAULT_INDEX);
    speedListView.setAdapter(speedAdapter);
  }

  /**
   * Puts the controller into its finished state. It releases the player, closes the speed panel
   * and control bars, stops progress updates, turns off overlay clicks, and rewinds the time label
   * and seek bar to zero. It then notifies the player's listener and styles the completion panel
   * for the current screen mode. Clicks stay off until resetForNewVideo or play state 3
   * re-register the listener.
   */
  private void showFinishView() {
    hasExercise = false; // 微课播放完毕后，再重置为false
    finishShown = true;
    playerView.release();
    hideControlLayout();
    cancelProgressTimer();
    LogUtils2.logError("ControlLayoutVisible--initFinishViewfalse");
    setControlLayoutVisible(false);
    LogUtils2.logError("STATE_COMPLETED" + playerView.isFullScreen());
    setClickable(false);
    setOnClickListener(null);
    analysisLayout.setVisibility(VISIBLE);
    evaluateLayout.setVisibility(GONE); // 横屏的时候评价（点赞&点踩）
    timeNowText.setText(formatTime(0));
    seekBar.setProgress(0);
    if (playerView.listener != null) {
      playerView.listener.onPlayCompleted();
    }

    playBackText.setVisibility(View.GONE);
    replayText.setVisibility(View.VISIBLE);

    // Full screen shows the video name as a header on a dark backdrop with the replay icon above
    // its text; portrait puts the icon to the left and hides the landscape rating views.
    if (playerView.isFullScreen()) {
      shareBackText.setText(playerView.videoInfo.getName());
      shareBackText.setVisibility(VISIBLE);
      analysisLayout.setBackgroundResource(R.color.color_e6000000);
      replayText.setCompoundDrawablesWithIntrinsicBounds(
          0, R.drawable.landscape_ic_renovate, 0, 0);
      replayText.setCompoundDrawablePadding(7);
    } else {
      analysisLayout.setBackgroundResource(R.drawable.shape_play_share_bg);
      landscapePraiseText.setVisibility(GONE);
      landscapeBadText.setVisibility(GONE);
      shareBackText.setVisibility(View.GONE);
      finishLine.setVisibility(View.GONE);
      replayText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_renovate_new, 0, 0, 0);
      replayText.setCompoundDrawablePadding(0);
    }
  }

  /** 重播当前视频：重置播放器状态并重新播放当前视频 */
  private void replayVideo() {
    // Resetting first returns speed to 1.0, re-enables clicks and hides the completion panel
    // before the player restarts; the host then receives action code 6.
    resetForNewVideo();
    if (playerView != null) {
      playerView.playNextVideo();
      if (controllerCallback != null) {
        controllerCallback.onActionReport(playerView.videoInfo.getId(), 6);
      }
    }
  }

  private void initSeekBarStyle() {
    // Devices below API 23 get a separate thumb drawable; both levels share the progress drawable.
    if (Build.VERSION.SDK_INT < 23) {
      seekBar.setThumb(
          ContextCompat.getDrawable(context, R.drawable.ic_progress_indicator_exception));
    } else {
      seekBar.setThumb(ContextCompat.getDrawable(context, R.drawable.ic_progress_indicator));
    }
    seekBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.layer_video_progress));
  }

  /**
   * Keeps both speed labels and the player's speed in step from the single speedIndex.
   */
  private void updateSpeedLabel() {
    speedText.setText(speedsAscending[speedIndex]);
    fullScreenSpeedText.setText(speedsAscending[speedIndex]);
    playerView.setLightSpeed(speedIndex);
  }

  /**
   * Previews a seek target on the center overlay and seek bar, clamping it into 0..durationSeconds
   * and storing the result in currentSeconds. With durationSeconds 119, a target of 130 shows the
   * fast-forward icon, copies the end-time label and becomes 119. A target of -5 shows rewind with
   * "00:00" and becomes 0. A target of 60 with direction true shows "01:00" with fast-forward.
   */
  private void showSeekProgress(int position, boolean direction) {
    String timeText = "00:00";
    if (position > durationSeconds || position < 0) {
      // Only reached when position is outside the range, so >= here behaves as >; a target equal
      // to durationSeconds is formatted normally by the else branch.
      if (position >= durationSeconds) {
        centerSpeedImage.setImageResource(R.drawable.ic_fast_forward);
        timeText = timeEndText.getText().toString();
        position = (int) durationSeconds;
      } else {
        centerSpeedImage.setImageResource(R.drawable.ic_rewind_down);
        position = 0;
      }
    } else {
      timeText = formatTime(position * 1000);
      if (direction) {
        centerSpeedImage.setImageResource(R.drawable.ic_fast_forward);
      } else {
        centerSpeedImage.setImageResource(R.drawable.ic_rewind_down);
      }
    }
    currentSeconds = position;
    centerNowTimeText.setText(timeText);
    timeNowText.setText(timeText);
    // Needs the activity, since getGreenColor resolves the colour from its theme.
    centerNowTimeText.setTextColor(ContextCompat.getColor(activity, getGreenColor()));
    LogUtils2.logError("xx-setDuration" + position);
    seekBar.setProgress(position);
  }

  private void updateBottomBackground() {
    if (playerView.isNormalScreen()) {
      controlLayout.setBackgroundResource(R.drawable.bg_shape_video_bottom);
    } else {
      controlLayout.setBackgroundResource(R.drawable.bg_video_bottom);
    }
  }
  /** 注册监听音量变化 */
  private void registerVolumeObserver() {
    if (context == null) {
      return;
    }
    // new Handler() binds to the constructing thread's looper, so onChange and the listener below
    // run on that thread.
    volumeObserver = new VolumeObserver(context, new Handler());
    // Watches all of Settings.System including descendants, so any system setting change reaches
    // onChange, which rereads the music stream volume each time.
    context
        .getApplicationContext()
        .getContentResolver()
        .registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
    volumeObserver.setListener(
        new VolumeChangeContentObserver.VolumeChangeListener() {
          @Override
          public void onVolumeChanged(int volume) {
            if (ignoreVolumeEvent) {
              ignoreVolumeEvent = false;
              return;
            }
            // Stores every level other than -1, including 0; setClickMuteButton replaces a stored
            // 0 with 5 when unmuting.
            if (volume != -1) {
              AppMetaConfig.getInstance().setSceneFlag(volume);
            }
            // A volume change made outside this controller, such as with the hardware keys,
            // decides muted: any level above 0 unmutes.
            if (volume > 0) {
              muted = false;
            } else {
              muted = true;
            }
            AppMetaConfig.getInstance().setPermissionGranted(muted);
            setMuteButtonUI(muteButton);
            setMuteButtonUI(verticalMuteButton);
            muteChangedByUser = false;
          }
        });
  }

  /**
   * Slides the side panel in and hides the control bars; the speed list root shows only when
   * fullscreen is false, which is what the one call in onClick passes.
   */
  private void showSpeedList(boolean fullscreen) {
    landscapeFunctionLayout.setVisibility(View.VISIBLE);
    landscapeFunctionLayout.setAnimation(AnimationUtils.makeInAnimation(context, false));
    setControlLayoutVisible(false);
    speedAllLayout.setVisibility(fullscreen ? GONE : VISIBLE);
    speedAdapter.notifyDataSetChanged();
  }

  /**
   * Reuses an existing timer, so the millis argument only matters when no timer exists yet; on
   * finish both control bars hide.
   */
  private void startHideTimer(long millis) {
    if (hideTimer == null) {
      hideTimer =
          new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
              setControlLayoutVisible(false);
            }
          };
    }
    hideTimer.start();
  }

  /**
   * Writes the muted flag to the system music stream. Before writing, a current level above 0 is
   * saved, so unmuting can restore it. Example: at level 8, muting saves 8 and sets 0; unmuting
   * finds 0, leaves 8 saved and sets 8. If nothing was ever saved, unmuting uses level 5. The
   * parameter shadows the field and only chooses which icon is refreshed.
   */
  private void setClickMuteButton(ImageView muteButton) {
    if (context == null) {
      return;
    }
    // 获取系统的 AudioManager
    AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    if (audio != null) {
      ignoreVolumeEvent = true;
      int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
      if (currentVolume > 0) {
        AppMetaConfig.getInstance().setSceneFlag(currentVolume);
      }
      if (!muted) {
        int flag = AppMetaConfig.getInstance().getSceneFlag();
        if (flag == 0) {
          flag = 5;
        }
        ignoreVolumeEvent = true;
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, flag, 0);
      } else {
        ignoreVolumeEvent = true;
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
      }
    }
    AppMetaConfig.getInstance().setPermissionGranted(muted);
    setMuteButtonUI(muteButton);
    muteChangedByUser = false;
  }

  private void setMuteButtonUI(ImageView muteButton) {
    muteButton.setImageResource(muted ? R.drawable.ic_close_slice : R.drawable.ic_open_slice);
  }

  /**
   * Nulls the timer so the next startHideTimer builds a fresh one with its own length.
   */
  private void cancelHideTimer() {
    if (hideTimer != null) {
      hideTimer.cancel();
      hideTimer = null;
    }
  }

  /**
   * Takes milliseconds; values of 0 or less, or of a full day (86,400,000 ms) or more, give
   * "00:00". Hours appear only when nonzero: 75,000 gives "01:15", and 3,725,000 (1 h 2 min 5 s)
   * gives "1:02:05". Callers here pass seconds times 1000.
   */
  public static String formatTime(long millis) {
    if (millis <= 0 || millis >= 86400000L) {
      return "00:00";
    }
    long totalSeconds = millis / 1000L;
    long seconds = totalSeconds % 60;
    long minutes = (totalSeconds / 60) % 60;
    long hours = totalSeconds / 3600;
    StringBuilder formatBuilder = new StringBuilder();
    Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
    return hours > 0
        ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        : formatter.format("%02d:%02d", minutes, seconds).toString();
  }

  private String getLocalizedText(int minutes) {
    return StringUtils.getInstance().formatMinSecColon(minutes);
  }

  /**
   * Returns true, after showing the no-network toast, only when the network is unavailable;
   * showSeekUi uses it to drop seek previews while offline.
   */
  private boolean requireLogin() {
    if (!NetworkUtils.isNetworkAvailable()) {
      activity.showNoNetworkToast();
      return true;
    }
    return false;
  }

  /**
   * Does nothing until the player has video info. Portrait clears the header and turns gestures
   * off; full screen shows the name as the header and turns them on.
   */
  public void refreshTitle() {
    if (playerView.videoInfo != null) {
      if (playerView.isNormalScreen()) { // 竖屏模式
        hasExercise = false;
        shareBackText.setText("");
      } else {
        hasExercise = true;
        shareBackText.setText(playerView.videoInfo.getName());
      }
      playBackText.setText(playerView.videoInfo.getName());
      LogUtils2.logError("getHasExercise" + playerView.videoIndex);
      updateBottomBackground();
    }
  }

  /**
   * Swaps the portrait and full-screen speed labels and back-button icon. The top bar follows the
   * bottom bar's current visibility, so a mode change never reveals a top bar while the controls
   * are hidden.
   */
  public void updateLayoutForScreen(boolean isHorizontal) {
    refreshTitle();
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
    if (isHorizontal) {
      speedText.setVisibility(GONE);
      fullScreenSpeedText.setVisibility(VISIBLE);
      zoomRecordButton.setVisibility(GONE);
      shareBackText.setVisibility(View.VISIBLE);
      playBackText.setCompoundDrawablesRelativeWithIntrinsicBounds(
          R.drawable.ic_video_back_full_screen, 0, 0, 0);
      boolean isShowTopMenu = controlLayout.getVisibility() == VISIBLE;
      topLayout.setVisibility(isShowTopMenu ? VISIBLE : GONE);
    } else {
      speedText.setVisibility(VISIBLE);
      fullScreenSpeedText.setVisibility(GONE);
      zoomRecordButton.setVisibility(View.VISIBLE);
      playBackText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
      shareBackText.setVisibility(View.GONE);
      boolean isShowTopMenu = controlLayout.getVisibility() == VISIBLE;
      topLayout.setVisibility(isShowTopMenu ? VISIBLE : GONE);
      evaluateLayout.setVisibility(GONE);
      landscapePraiseText.setVisibility(GONE);
      landscapeBadText.setVisibility(GONE);
      finishLine.setVisibility(GONE);
    }
  }

  /**
   * Also snapshots currentSeconds as the touch start; this runs on every move event, not only on
   * the first down event.
   */
  public void setTouching(boolean status) {
    isTouching = status;
    touchStartSeconds = (int) currentSeconds;
  }

  public void onPlayModeChanged(int playMode) {
    // A completed player gets the finish panel before the mode switch, so the panel is restyled
    // when onPlayModeChanged is called again for the new mode.
    if (playerView.isCompleted()) {
      showFinishView();
    }
    hideControlLayout();
    switch (playMode) {
      case 10:
        // 竖屏模式
        hasExercise = false;
        updateLayoutForScreen(false);
        break;
      case 11:
        // 全屏模式
        hasExercise = true;
        updateLayoutForScreen(true);
        break;
      default:
        break;
    }
  }

  /**
   * Every call first clears playing and finishShown; only state 3 sets playing again. The log tags
   * name 0 idle and 1 preparing. Any exception thrown inside a branch is caught and printed, so
   * the remaining steps of that branch are skipped.
   */
  public void onPlayStateChanged(int state) {
    playState = state;
    playing = false;
    finishShown = false;
    try {
      LogUtils2.logError("playState" + state);
      switch (state) {
        case -1:
          cancelProgressTimer();
          setControlLayoutVisible(false);
          showLoading(false);
          break;
        case 0:
          loadingView.setVisibility(View.VISIBLE);
          showLoading(true);
          LogUtils2.logError("ControlLayoutVisible--STATE_IDLE" + playerView.videoStarted);
          // Controls appear on idle or preparing only if the player flagged a start; the flag is
          // then consumed, so only the first such event shows them.
          setControlLayoutVisible(playerView.videoStarted);
          if (playerView.videoStarted) {
            playerView.videoStarted = false;
          }
          break;
        case 1:
          LogUtils2.logError("ControlLayoutVisible--STATE_PREPARING" + playerView.videoStarted);
          setControlLayoutVisible(playerView.videoStarted);
          if (playerView.videoStarted) {
            playerView.videoStarted = false;
          }
          break;
        case 2:
          startProgressTimer();
          break;
        case 3:
          playing = true;
          setClickable(true);
          setOnClickListener(this);
          showLoading(false);
          pauseButton.setImageResource(R.drawable.ic_video_stop);
          refreshTitle();
          break;
        // Cancelling the hide countdown keeps the controls on screen while paused.
        case 4:
          showLoading(false);
          pauseButton.setImageResource(R.drawable.ic_video_play_normal);
          cancelHideTimer();
          break;
        case 5:
          showLoading(true);
          pauseButton.setImageResource(R.drawable.ic_video_stop);
          startHideTimer(HIDE_DELAY_MS);
          break;
        case 7:
          showFinishView();
          if (controllerCallback != null) {
            // Action code 3 marks completion, reported after the finish panel is shown.
            controllerCallback.onActionReport(playerView.videoInfo.getId(), 3);
          }
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void resetState() {
    LogUtils2.logError("reset");
    cancelProgressTimer();
    cancelHideTimer();
    if (seekBar != null) {
      seekBar.setProgress(0);
      seekBar.setSecondaryProgress(0);
    }
    if (loadingTimeout != null) {
      loadingTimeout.cancel();
    }
  }

  /**
   * While a finger is down and the network is unavailable, nothing is previewed; otherwise the
   * seek overlay replaces the volume/brightness overlay.
   */
  public void showSeekUi(int position, boolean direction) {
    if (isTouching && requireLogin()) {
      return;
    }
    centerControlLayer.setVisibility(VISIBLE);
    centerLayer.setVisibility(VISIBLE);
    volumeBrightnessLayout.setVisibility(GONE);
    showSeekProgress(position, direction);
  }

  /**
   * Ends a gesture seek. The target is the current position minus the accumulated offset i, the
   * same formula onSeekScroll used for the preview: a position of 50 with i = -20 gives 70.
   * Negative targets become 0. Targets at or past durationSeconds show the finish panel, and the
   * raw target is returned so onSeekCommit skips the seek.
   */
  public int endSeekProgress(int i) {
    int position = 0;
    isTouching = false;
    setCenterTextVisibility(GONE);
    LogUtils2.logError(durationSeconds + "setProgressEnd" + playerView.getDuration() + playerView.getCurrentPosition());
    position = (int) (playerView.getCurrentPosition() - i);LogUtils2.logError("setProgressEndseekToPosition" + position);
    if (position < 0) {
      currentSeconds = 0;
      return 0;
    } else if (position >= durationSeconds) {
      currentSeconds = 0;
      seekBar.setProgress(0);
      showFinishView();
      return position;
    }
    currentSeconds = position;
    return position;
  }

  /**
   * The progress bar shows the level directly, and the icon band comes from the thresholds: a
   * level of 50 gives r = 2, the two-thirds volume icon. When volumeOrBrightness is false, the
   * brightness icon is shown whatever the level.
   */
  public void showVolumeBrightness(boolean volumeOrBrightness, int volume) {
    volumeBrightnessLayout.setVisibility(VISIBLE);
    ProgressBar progressBar =
        (ProgressBar) rootView.findViewById(com.alsavik.questionbank.R.id.volume_progress);
    progressBar.setProgress(volume);
    int r = 0;
    if (volume <= 0) {
      r = 0;
    } else if (volume <= VOLUME_LEVEL_ONE_MAX) {
      r = 1;
    } else if (volume <= VOLUME_LEVEL_TWO_MAX) {
      r = 2;
    } else {
      r = 3;
    }
    ImageView imageView = rootView.findViewById(com.pelrinex.socket.R.id.image);
    if (volumeOrBrightness) {
      imageView.setImageDrawable(getResources().getDrawable(volumeIcons[r]));
    } else {
      imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_brightness));
    }
  }

  /**
   * Stays silent while playing. Online it shows a playback error toast; offline it casts the
   * context to YQBaseActivity, so the controller must be built with that activity.
   */
  public void showPlayError() {
    if (playerView.isPlaying()) {
      return;
    }
    if (NetworkUtils.isNetworkAvailable()) {
      Toast.makeText(context, "视频播放异常", Toast.LENGTH_SHORT).show();
    } else {
      ((YQBaseActivity) context).showNoNetworkToast();
    }
  }

  /**
   * Showing loads the day or night loading animation and, at the very start of a video, the cover,
   * duration and title. It then arms a 10-unit timeout. If the timeout fires while the player is
   * not playing, the overlay hides and a load failure is reported. Hiding cancels the timeout.
   */
  public void showLoading(boolean show) {
    if (show) {
      loadingView.setVisibility(View.VISIBLE);
      // If the activity is already destroyed, it returns before Glide loads anything, so no
      // timeout is armed either.
      if (activity.isDestroyed()) {
        return;
      }
      Glide.with(activity)
          .load(
              AppState.getInstance().isNightMode()
                  ? R.drawable.bg_light_learning_loading_night
                  : R.drawable.bg_light_learning_loading)
          .apply(requestOptions)
          .into(loadingView);
      // A position below 1 means playback has not advanced yet, so the cover stands in for the
      // first frame.
      if (playerView.getCurrentPosition() < 1) {
        LogUtils2.logError("timerEndListenerisShowLoading getCurrentPosition");
        normalLayout.setVisibility(View.VISIBLE);
        coverView.setVisibility(VISIBLE);
        durationText.setVisibility(playerView.isNormalScreen() ? VISIBLE : GONE);
        titleText.setVisibility(playerView.isNormalScreen() ? VISIBLE : GONE);
        Glide.with(activity)
            .load(playerView.videoInfo.getCoverUrl())
            .apply(requestOptions)
            .into(coverView);
        durationText.setText(
            TimeUtils.getInstance().formatMinuteSecondMillis(playerView.videoInfo.getDuration() * 1000L));
        titleText.setText(
                AppMetaConfig.getInstance().isPlayModeValid() ? playerView.videoInfo.getName() : "");
      }
      loadingTimeout.scheduleDelayed(10.0F);
      loadingTimeout.setListener(
          new DelayedTrigger.TriggerListener() {
            @Override
            public void onTrigger() {
              loadingView.setVisibility(View.GONE);
              normalLayout.setVisibility(View.GONE);
              loadingTimeout.cancel();
              if (playerView.isPlaying()) {
                return;
              }
              ((YQBaseActivity) context).showNoNetworkToast();
              playerView.onLoadFailed();
            }
          });
      isLoadingShown = true;
    } else {
      loadingView.setVisibility(View.GONE);
      normalLayout.setVisibility(View.GONE);
      loadingTimeout.cancel();
    }
  }

  /**
   * Always starts from fresh objects, since cancelProgressTimer nulls both fields first. The seek
   * bar max is set to the player duration, so progress uses the same units as getCurrentPosition.
   */
  public void startProgressTimer() {
    cancelProgressTimer();
    seekBar.setMax((int) playerView.getDuration());
    if (progressTimer == null) {
      progressTimer = new Timer();
    }
    if (progressTask == null) {
      progressTask =
          new TimerTask() {
            @Override
            public void run() {
              // TimerTask runs on the timer's background thread, so the UI update is posted to
              // this view's thread.
              post(
                  new Runnable() {
                    @Override
                    public void run() {
                      updateProgress();
                    }
                  });
            }
          };
    }
    // First tick immediately, then every 1000 ms.
    progressTimer.schedule(progressTask, 0, 1000);
  }

  public void prepareContext() {
    final Context context = this.context;
  }

  public void updateProgress() {
    long position = playerView.getCurrentPosition();
    long duration = playerView.getDuration();
    durationSeconds = duration - 1;
    currentSeconds = position;
    int progress;
    // While the user drags or touches, the seek bar and current-time label are left alone so the
    // drag preview is not overwritten; the end-time labels still refresh.
    if (trackingTouch || isTouching) {
      progress = 0;
    } else {
      progress = (int) currentSeconds;
      seekBar.setProgress(progress);
      timeNowText.setText(formatTime(currentSeconds *1000));
    }
    timeEndText.setText(formatTime(duration * 1000));
    centerTotalTimeText.setText(
        "/"
            + " "
            + formatTime(duration * 1000));
  }

  @Override
  public void onSeekScroll(int seek, float distanceY) {
    if (!hasExercise) {
      return;
    }
    int position = (int) (playerView.getCurrentPosition() - seek);
    showSeekUi(position, distanceY > 0);
  }

  @Override
  public void onSingleTap() {
    boolean shouldShow = controlLayout.getVisibility() != VISIBLE;
    setControlLayoutVisible(shouldShow);
  }

  /**
   * Resolves a theme attribute to its colour resource id, which the caller turns into a colour; it
   * needs setActivity to have run.
   */
  protected int getGreenColor() {
    TypedValue typedValue = new TypedValue();
    activity.getTheme().resolveAttribute(R.attr.color_06c1ae_38b0fb_06c1ae_38b0fb, typedValue, true);
    return typedValue.resourceId;
  }

  @Override
  public View getRootView() {
    return rootView;
  }

  @Override
  public void onDoubleTap2() {
    if (!NetworkUtils.isNetworkAvailable()) {
      activity.showNoNetworkToast();
      return;
    }
    togglePlay();
  }

  @Override
  public void onLevelChanged(boolean volume, int level) {
    if (!hasExercise) {
      return;
    }
    showVolumeBrightness(volume, level);
  }

  @Override
  public void onSeekCommit(int position) {
    if (!hasExercise) {
      return;
    }
    if (!NetworkUtils.isNetworkAvailable()) {
      return;
    }
    LogUtils2.logError("onProgressEnd" + position);
    position = endSeekProgress(position);
    if (position != -1 && position < durationSeconds) {
      setSeekTo(position);
    }
  }

  /**
   * Dispatches by source view. Most actions that reach the network or the host first check
   * connectivity and show the no-network toast when offline.
   */
  @Override
  public void onClick(View v) {
    LogUtils2.logError("onClick" + v);
    if (v == pauseButton) {
      // Playing or caching pauses; paused, failed or error resumes, but only when online.
      if (playerView.isPlaying() || playerView.isCaching()) {
        playerView.pause();
      } else if (playerView.isPaused() || playerView.isFailed() || playerView.isError()) {
        if (!NetworkUtils.isNetworkAvailable()) {
          showPlayError();
          return;
        }
        playerView.resume();
      }
    } else if (v == zoomRecordButton) {
      // Entering full screen turns gestures on and leaving turns them off, before the player
      // changes mode.
      if (playerView.isNormalScreen()) {
        hasExercise = true;
        playerView.enterFullScreen(true);
      } else if (playerView.isFullScreen()) {
        hasExercise = false;
        playerView.exitFullScreen(true);
      }
    } else if (v == this) {
      // On an overlay tap during playback, visible controls restart their hide countdown and
      // hidden controls are shown. The following hideControlLayout closes the speed panel if open,
      // which also hides the controls again.
      if (playerView.isPlaying()
          || playerView.isPaused()
          || playerView.isCaching()
          || playerView.isFailed()) {
        if (controlVisible) {
          cancelHideTimer();
          startHideTimer(HIDE_DELAY_MS);
        } else {
          setControlLayoutVisible(!controlVisible);
        }
      }
      hideControlLayout();
    } else if (v == voidSliceButton) {
      // Flips muted and this button's icon only; the system volume and the other mute buttons are
      // not touched here.
      muted = !muted;
      voidSliceButton.setImageResource(muted ? R.drawable.ic_close_slice : R.drawable.ic_open_slice);
    } else if (v == muteButton || v == verticalMuteButton) {
      muted = !muted;
      muteChangedByUser = true;
      // Both buttons are refreshed from the same muted value; the volume write simply happens
      // twice.
      setClickMuteButton(muteButton);
      setClickMuteButton(verticalMuteButton);
    } else if (v == speedText) {
      if (!NetworkUtils.isNetworkAvailable()) {
        activity.showNoNetworkToast();
        return;
      }
      // Cycles through the speeds and wraps: index 4 ("2.0") goes back to 0 ("1.0").
      speedIndex = speedIndex < (speedsAscending.length - 1) ? speedIndex + 1 : 0;
      updateSpeedLabel();
    } else if (v.getId() == com.alsavik.questionbank.R.id.ll_play_replay) {
      dismissSpeedDialog();
      if (!NetworkUtils.isNetworkAvailable()) {
        activity.showNoNetworkToast();
        return;
      }
      replayVideo();
    } else if (v.getId() == R.id.tv_share_back) {
      dismissSpeedDialog();
      // Full screen is left first, and mode 10 is applied right away so the layout is in portrait
      // before the host is asked. A completed video then gets its finish panel restyled for
      // portrait.
      if (playerView.isFullScreen()) {
        playerView.exitFullScreen(true);
        onPlayModeChanged(10); //竖屏模式：10  横屏模式：11
      }
      if (controllerCallback == null) {
        return;
      }
      controllerCallback.onPlaybackRequested();
      LogUtils2.logError("YQAnalysisPlayerViewisCompleted");
      if (playerView.isCompleted()) {
        LogUtils2.logError("YQAnalysisPlayerView");
        showFinishView();
      }
    } else if (v == playBackText) {
      LogUtils2.logError("playBack"+playerView.isNormalScreen());
      if (playerView.isFullScreen()) {
        playerView.exitFullScreen(true);
        onPlayModeChanged(10); //竖屏模式：10  横屏模式：11
      }
     if (controllerCallback == null){
        return;
      }
      LogUtils2.logError("playBack22222"+playerView.isNormalScreen());
      controllerCallback.onPlaybackRequested();
    } else if (v == fullScreenSpeedText) {
      if (!NetworkUtils.isNetworkAvailable()) {
        activity.showNoNetworkToast();
        return;
      }
      // The full-screen label opens the list with the current speed selected instead of cycling
      // through the speeds.
      speedAdapter.selectByReverseIndex(speedIndex);
      showSpeedList(false);
    } else if (v == emptySpeedLayout || v == speedOutsetLayout) {
      hideControlLayout();
    } else if (v == landscapePraiseText) {
      if (!NetworkUtils.isNetworkAvailable()) {
        activity.showNoNetworkToast();
        return;
      }
      if (controllerCallback == null) {
        return;
      }
      // Action code 4 for praise and 5 for bad; the landscape buttons also leave full screen and
      // turn gestures off.
      controllerCallback.onActionReport(playerView.videoInfo.getId(), 4);
      hasExercise = false;
      playerView.exitFullScreen(true);
    } else if (v == praiseText) {
      if (!NetworkUtils.isNetworkAvailable()) {
        activity.showNoNetworkToast();
        return;
      }
      // The rating row hides before the callback check, so it hides even when no host callback is
      // set.
      evaluateLayout.setVisibility(GONE);
      if (controllerCallback == null) {
        return;
      }
      controllerCallback.onActionReport(playerView.videoInfo.getId(), 4);
    } else if (v == landscapeBadText) {
      if (!NetworkUtils.isNetworkAvailable()) {
        activity.showNoNetworkToast();
        return;
      }
      if (controllerCallback == null) {
        return;
      }
      controllerCallback.onActionReport(playerView.videoInfo.getId(), 5);
      hasExercise = false;
      playerView.exitFullScreen(true);
    } else if (v == badText) {
      if (!NetworkUtils.isNetworkAvailable()) {
        activity.showNoNetworkToast();
        return;
      }
      evaluateLayout.setVisibility(GONE);
      if (controllerCallback == null) {
        return;
      }
      controllerCallback.onActionReport(playerView.videoInfo.getId(), 5);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Converts a row of the descending list to an ascending index: row 0 ("2.0") becomes 4, row 4
    // ("1.0") becomes 0.
    speedIndex = speedsAscending.length - 1 - position;
    updateSpeedLabel();
    speedAdapter.selectByReverseIndex(speedIndex);
    hideControlLayout();
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Ignores progress changes outside a drag, including the ones updateProgress writes every
    // second.
    if (!trackingTouch) {
      return;
    }
    if (lastProgress == -1) {
      lastProgress = progress;
    }
    // Direction is forward when the dragged progress is beyond the player's current position.
    showSeekUi(seekBar.getProgress(), playerView.getCurrentPosition() < seekBar.getProgress());
    lastProgress = progress;
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    trackingTouch = true;
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

    // A paused player is resumed so that the seek starts playback. trackingTouch is cleared last,
    // so updateProgress keeps off the seek bar until the seek has been issued.
    if (playerView.isPaused()) {
      playerView.resume();
    }
    long position = seekBar.getProgress();
    LogUtils2.logError("onStopTrackingTouch" + seekBar.getProgress());
    playerView.seekTo(seekBar.getProgress());
    startHideTimer(HIDE_DELAY_MS);
    setCenterTextVisibility(GONE);
    if (position >= durationSeconds) {
      showFinishView();
    }
    trackingTouch = false;
  }

  private int lastProgress = -1;

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Every action other than ACTION_UP and ACTION_CANCEL, including down and move, marks a touch in
    // progress. Returning true keeps the rest of the gesture coming to this view.
    switch (event.getAction()) {
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Ending or cancelling a touch resets the gesture listener's state and hides both center
        // overlays.
        gestureListener.resetGesture();
        setCenterTextVisibility(GONE);
        setTouching(false);
        break;
      default:
        setTouching(true);
        break;
    }
    // Runs after the touch flags are updated, so gesture callbacks such as showSeekUi see
    // isTouching set during a scroll.
    gestureDetector.onTouchEvent(event);
    return true;
  }

  /**
   * Called before replay and share-back handling; does nothing when dialog is null.
   */
  public void dismissSpeedDialog() {
    if (dialog != null) {
      dialog.cancel();
      dialog = null;
    }
  }

  private SimpleCountDownTimer dialog;

  /**
   * Must run before any touch reaches onTouchEvent, and before showLoading or theme lookups, since
   * those read the gesture objects and the activity. Long-press detection is turned on.
   */
  public void setActivity(YQBaseActivity activity) {
    this.activity = activity;
    gestureListener = new PlayerGestureListener(activity);
    gestureDetector = new GestureDetector(activity, gestureListener);
    gestureListener.setCallback(this);
    gestureDetector.setIsLongpressEnabled(true);
  }

  public void setCenterTextVisibility(int visible) {
    centerControlLayer.setVisibility(visible);
    volumeBrightnessLayout.setVisibility(visible);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (volumeObserver == null) {
      registerVolumeObserver();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    if (volumeObserver != null && context != null) {
      context.getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
      volumeObserver = null;
    }
    super.onDetachedFromWindow();
  }

  /**
   * Shows or hides the top and bottom bars together and records the state in controlVisible. When
   * shown, auto-hide starts unless the player is paused or failed, so controls stay up in those
   * states. The back button and full-screen speed label are then set for portrait or landscape.
   */
  public void setControlLayoutVisible(boolean visible) {
    LogUtils2.logError("setControlLayoutVisible"+visible);
    controlLayout.setVisibility(visible ? VISIBLE : GONE);
    LogUtils2.logError("setControlLayoutVisiblennn"+playerView.isNormalScreen()+topLayout.toString());
    topLayout.setVisibility(visible ? VISIBLE : GONE);
    controlVisible = visible;
    if (visible) {
      if (!playerView.isPaused() && !playerView.isFailed()) {
        startHideTimer(HIDE_DELAY_MS);
      }
      playBackText.setVisibility(View.VISIBLE);
      LogUtils2.logError("player.isNormal()"+playerView.isNormalScreen());
      if (playerView.isNormalScreen()) { //竖屏模式
        playBackText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        fullScreenSpeedText.setVisibility(View.GONE);
      } else {  //横屏模式
        playBackText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_video_back_full_screen, 0, 0, 0);
        fullScreenSpeedText.setVisibility(
                playerView.isNormalScreen() ? GONE : VISIBLE);
      }
    }
  }

  public void setControllerInterface(ControllerCallback controllerInterface) {
    this.controllerCallback = controllerInterface;
  }

  public void setLightVideoPlayer(YQLevelPlayerView videoPlayerView) {
    this.playerView = videoPlayerView;
  }

  /**
   * Resumes a failed or paused player before seeking, restarts the hide countdown, and shows the
   * finish panel when the target reaches durationSeconds.
   */
  public void setSeekTo(int position) {
    if (playerView.isFailed() || playerView.isPaused()) {
      playerView.resume();
    }
    playerView.seekTo(position);
    startHideTimer(HIDE_DELAY_MS);
    if (position >= durationSeconds) {
      showFinishView();
    }
  }

  public void setTitleSize(int titleSize) {
    titleText.setTextSize(titleSize);
  }

  /**
   * Cancels and nulls both the timer and its task so startProgressTimer can build new ones.
   */
  protected void cancelProgressTimer() {
    if (progressTimer != null) {
      progressTimer.cancel();
      progressTimer = null;
    }
    if (progressTask != null) {
      progressTask.cancel();
      progressTask = null;
    }
  }

  /**
   * Same toggle as the pause button, minus the error state and the network check.
   */
  public void togglePlay() {
    if (playerView != null) {
      if (playerView.isPlaying() || playerView.isCaching()) {
        playerView.pause();
      } else if (playerView.isPaused() || playerView.isFailed()) {
        playerView.resume();
      }
    }
  }

  /**
   * Prepares the controller for another playback: speed returns to 1.0 and is applied to the
   * player, gestures follow the current screen mode, overlay clicks are re-enabled and the
   * completion panel is hidden.
   */
  public void resetForNewVideo() {
    shareBackText.setText("");
    speedIndex = 0;
    updateSpeedLabel();
    hasExercise = !playerView.isNormalScreen();
    setClickable(true);
    setOnClickListener(this);
    analysisLayout.setVisibility(View.GONE);
  }

  /**
   * Host hooks: onPlaybackRequested comes from the back and share-back views; onActionReport gets
   * the video id with codes 3 (completion), 4 (praise), 5 (bad) and 6 (replay).
   */
  public interface ControllerCallback {
    void onPlaybackRequested();

    void onActionReport(int videoId, int action);
  }

  /**
   * Inner class; on each settings change it reads the current music stream volume and passes it to
   * the listener, whichever setting actually changed.
   */
  public class VolumeObserver extends ContentObserver {
    Context context;
    private VolumeChangeContentObserver.VolumeChangeListener listener;

    public VolumeObserver(Context c, Handler handler) {
      super(handler);
      context = c;
    }

    public void setListener(VolumeChangeContentObserver.VolumeChangeListener listener) {
      this.listener = listener;
    }

    @Override
    public boolean deliverSelfNotifications() {
      return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
      super.onChange(selfChange);
      AudioManager audioManager =
          (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
      int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      if (listener != null) {
        listener.onVolumeChanged(currentVolume);
      }
    }
  }

}
