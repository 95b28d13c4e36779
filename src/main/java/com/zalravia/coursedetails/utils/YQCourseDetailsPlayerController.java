/*
 * Draws the overlay for a course-detail video player: a cover image, a center play button, a
 * loading indicator, and a control bar with pause, seek bar, times, full-screen, mute and back
 * buttons. The player reports its state through onPlayStateChanged and its screen mode through
 * onScreenModeChanged, and this class switches views, starts or stops timers, and shows errors in
 * response. Clicks go the other way and drive the player. A java.util.Timer posts a progress
 * update to the UI thread every second, and a CountDownTimer hides the controls three seconds
 * after they appear while the video runs. The player must be set with setCourseDetailsVideoPlayer
 * before any callback or click that uses it, and the context must be an Activity.
 */
package com.zalravia.coursedetails.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceStore;

import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class YQCourseDetailsPlayerController extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * 状态
     */
    private static final int STATE_PREPARING = 1;
    private static final int STATE_READY = 2;
    public static final int DEFAULT_STATE = 0;

    private int playState;

    private Context context;

    /**
     * The page tip owned by the enclosing view; it is hidden in cases 1, 2 and 3 of
     * onPlayStateChanged and shown again in cases 4, 7 and -1.
     */
    private View tipView;

    // 声音开关状态
    private boolean volumeOn = true;

    private int objectId;

    private YQBaseActivity activity;

    private RelativeLayout controlLayout;
    private ImageView centerPlay;
    private ImageView loadingView;
    private ImageButton pauseButton;
    private TextView timeNow;
    private TextView timeEnd;
    private SeekBar seekBar;
    private ImageView fullScreenButton;
    private ImageView coverImage;
    // 视频静音/开启
    private ImageView sliceButton;
    // 左上角返回按钮
    private ImageView backButton;

    private YQCourseDetailsVideoPlayer videoPlayer;
    /**
     * Tracks whether the control bar is shown; a tap on the surface uses it to choose between
     * restarting the hide countdown and showing the bar.
     */
    private boolean controlsVisible;

    private Timer progressTimer;
    private TimerTask progressTask;

    /**
     * Created once and reused; each start runs a fresh three-second countdown.
     */
    private CountDownTimer hideTimer;

    private RequestOptions requestOptions;

    public YQCourseDetailsPlayerController(Context context, String coverUrl, List<String> videoUrls) {
        super(context);

        this.context = context;

        initViews(coverUrl, videoUrls);
    }

    private void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
    }

    /**
     * 格式化进度条时间
     */
    public static String formatTime(long timeMs) {
        // Values at or below zero and values of a full day or more (86,400,000 ms) both show
        // 00:00.
        if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        // Example: 3,725,000 ms is 3725 s, which is 1 hour, 2 minutes and 5 seconds, formatted as
        // 1:02:05; 65,000 ms has no hours and gives 01:05.
        long hours = totalSeconds / 3600;
        StringBuilder stringBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * 初始化
     */
    private void initViews(String coverUrl, List<String> videoUrls) {
        LayoutInflater.from(context).inflate(R.layout.layout_course_details_video_controller, this, true);

        coverImage = findViewById(R.id.cover_image);
        // The cover loads before the URL check, so it shows even when there is nothing playable;
        // this cast requires the context to be an Activity.
        GlideImageLoader.getInstance().loadUrlInActivity((Activity) context, coverUrl, coverImage);

        // 只有视频列表不为空，并且第一条视频真实地址不为空才绑定控件
        if (videoUrls == null || videoUrls.isEmpty() || TextUtils.isEmpty(videoUrls.get(0))) return;

        // Controls are looked up and wired only past the early return; otherwise every control
        // field stays null and the play button gets no listener.
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE) // 只缓存最终的图片
                .fitCenter();

        controlLayout = findViewById(com.alsavik.questionbank.R.id.layout_control);
        centerPlay = findViewById(R.id.center_play);
        loadingView = findViewById(com.alsavik.questionbank.R.id.loading_view);
        pauseButton = findViewById(com.alsavik.questionbank.R.id.pause);
        timeNow = findViewById(com.alsavik.questionbank.R.id.time_now);
        timeEnd = findViewById(com.alsavik.questionbank.R.id.time_end);
        seekBar = findViewById(com.alsavik.questionbank.R.id.seek_bar);

        // Must run after seekBar is assigned just above.
        updateSeekBarStyle();

        fullScreenButton = findViewById(com.alsavik.questionbank.R.id.zoom_record);
        sliceButton = findViewById(R.id.void_slice);
        backButton = findViewById(R.id.back);

        // 播放按钮
        centerPlay.setVisibility(View.VISIBLE);
        centerPlay.setOnClickListener(this);

        // ===== SeekBar 处理3部曲 =====
        // 设置不可点击
        seekBar.setClickable(false);
        // 设置不拦截点击事件
        seekBar.setEnabled(false);
        // 设置不获取焦点
        seekBar.setFocusable(false);
        // ===== SeekBar 处理3部曲 =====
        seekBar.setOnSeekBarChangeListener(this);

        pauseButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        sliceButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Taps on the controller surface also reach onClick, where they show the controls or keep
        // them visible.
        setOnClickListener(this);
    }

    /**
     * 更新 SeekBar 样式，6.0 以下使用单独的滑块图标
     */
    private void updateSeekBarStyle() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            seekBar.setThumb(ContextCompat.getDrawable(context, R.drawable.ic_progress_indicator_exception));
        } else {
            seekBar.setThumb(ContextCompat.getDrawable(context, R.drawable.ic_progress_indicator));
        }
        seekBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.layer_video_progress));
    }

    /**
     * 播放错误
     */
    private void showPlayError() {
        // Without a network the activity's no-network toast is shown instead, which needs the
        // context to be a YQBaseActivity.
        boolean hasNet = NetworkUtils.isNetworkAvailable();
        if (hasNet) {
            Toast.makeText(context, "视频播放异常", Toast.LENGTH_SHORT).show();
        } else {
            ((YQBaseActivity) context).showNoNetworkToast();
        }
    }

    private void startHideTimer() {
        // Cancelling first makes a repeated call restart the full three seconds rather than keep
        // the earlier deadline.
        cancelHideTimer();
        if (hideTimer == null) {
            // 3000 ms in total with a tick every 1000 ms; the ticks do nothing, and only onFinish
            // hides the controls.
            hideTimer = new CountDownTimer(3000, 1000) {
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

    private void setControlLayoutVisible(boolean controlShown) {
        controlLayout.setVisibility(controlShown ? View.VISIBLE : View.GONE);
        // The back button follows the bar only in full screen; in normal mode its visibility is
        // left to onScreenModeChanged and the state callbacks.
        if (videoPlayer.isFullScreen()) {
            backButton.setVisibility(controlShown ? View.VISIBLE : View.GONE);
        }
        controlsVisible = controlShown;
        if (controlShown) {
            // The hide countdown runs only when the player is neither paused nor buffering-paused,
            // so paused playback keeps its controls on screen.
            if (!videoPlayer.isPaused() && !videoPlayer.isBufferingPaused()) {
                startHideTimer();
            }
        } else {
            cancelHideTimer();
        }
    }

    /**
     * Both timer and task are dropped after cancelling, because a cancelled Timer or TimerTask
     * cannot be scheduled again; startProgressTimer then builds new ones.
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
     * 当前全屏状态发生变化
     * @param screenMode 10 为普通模式，11 为全屏模式
     */
    public void onScreenModeChanged(int screenMode) {
        // Values other than 10 and 11 change nothing.
        switch (screenMode) {
            case 10:
                backButton.setVisibility(View.GONE);
                fullScreenButton.setVisibility(View.VISIBLE);
                break;
            case 11:
                backButton.setVisibility(View.VISIBLE);
                fullScreenButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 当前播放器的状态发生变化
     *
     * @param videoStartState 播放器状态
     */
    public void onPlayStateChanged(int videoStartState) {

        // Each branch catches exceptions, so when initViews returned early and the controls are
        // null, a call only prints a stack trace.
        switch (videoStartState) {
            case 0:
                try {
                    centerPlay.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    centerPlay.setVisibility(View.GONE);
                    tipView.setVisibility(View.GONE);
                    controlLayout.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    showLoading(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                // 开始定时刷新进度
                try {
                    centerPlay.setVisibility(View.GONE);
                    tipView.setVisibility(View.GONE);
                    // The progress refresh started here stops in cases 7 and -1 and in resetView.
                    startProgressTimer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    // Case 7 turns surface taps off, so this case turns them back on. The saved
                    // volumeOn is reapplied below, so a mute choice survives a restart of
                    // playback.
                    setClickable(true);
                    setOnClickListener(this);
                    coverImage.setVisibility(View.GONE);
                    centerPlay.setVisibility(View.GONE);
                    tipView.setVisibility(View.GONE);
                    showLoading(false);
                    pauseButton.setImageResource(R.drawable.ic_video_stop);
                    // Showing the bar here also starts the hide countdown unless the player
                    // reports a paused state.
                    setControlLayoutVisible(true);

                    videoPlayer.setVolume(volumeOn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    showLoading(false);
                    pauseButton.setImageResource(R.drawable.ic_video_play_normal);
                    // Stopping the countdown keeps the controls on screen in this state; case 6
                    // does the same.
                    cancelHideTimer();
                    tipView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    showLoading(true);
                    pauseButton.setImageResource(R.drawable.ic_video_stop);
                    startHideTimer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    showLoading(true);
                    pauseButton.setImageResource(R.drawable.ic_video_play_normal);
                    cancelHideTimer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    cancelProgressTimer();
                    // The bar is hidden and the cover and play button return; with surface taps
                    // off, only the play button starts playback again.
                    setControlLayoutVisible(false);
                    coverImage.setVisibility(View.VISIBLE);
                    centerPlay.setVisibility(View.VISIBLE);
                    tipView.setVisibility(View.VISIBLE);
                    setClickable(false);
                    setOnClickListener(null);
                    // In full screen the back button stays visible, so the user can still leave
                    // full screen while the bar is hidden.
                    if (videoPlayer.isFullScreen()) {
                        backButton.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case -1:
                try {
                    cancelProgressTimer();
                    setControlLayoutVisible(false);
                    showLoading(false);
                    coverImage.setVisibility(View.VISIBLE);
                    centerPlay.setVisibility(View.VISIBLE);
                    tipView.setVisibility(View.VISIBLE);

                    // This is the only case that reports an error to the user.
                    showPlayError();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 重置控制器
     */
    public void resetView() {
        cancelProgressTimer();
        cancelHideTimer();

        // The null checks cover a controller whose views were never bound because no playable
        // first URL was given.
        if (seekBar != null) {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
        }
        if (fullScreenButton != null) {
            fullScreenButton.setImageResource(R.drawable.ic_course_full_screen);
        }
    }

    public void showLoading(boolean visibility) {
        if (visibility) {
            loadingView.setVisibility(View.VISIBLE);

            // Night mode is read on each call, so the loading drawable follows the current theme.
            boolean nightMode = AppState.getInstance().isNightMode();

            Glide.with(context)
                    .load(nightMode ? R.drawable.loading_load_a_new_page_night : R.drawable.loading_load_a_new_page)
                    .apply(requestOptions)
                    .into(loadingView);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    protected void startProgressTimer() {
        cancelProgressTimer();
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        if (progressTask == null) {
            // The task runs on the Timer's background thread, so it posts to this view and the UI
            // is updated on the main thread.
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    YQCourseDetailsPlayerController.this.post(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress();
                        }
                    });
                }
            };
        }
        // The first run is immediate, then one every 1000 ms.
        progressTimer.schedule(progressTask, 0, 1000);
    }

    public void updateProgress() {
        long position = videoPlayer.getCurrentPosition();
        long duration = videoPlayer.getDuration();
        int bufferPercentage = videoPlayer.getBufferPercentage();
        // The buffer percentage is used directly as secondary progress, so the seek bar works on a
        // 0 to 100 scale.
        seekBar.setSecondaryProgress(bufferPercentage);
        // Example: 30,000 ms into a 120,000 ms video gives 100 × 30,000 / 120,000 = 25.
        int progress = (int) (100f * position / duration);
        seekBar.setProgress(progress);
        timeNow.setText(formatTime(position));
        timeEnd.setText(formatTime(duration));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        if (videoPlayer.isBufferingPaused() || videoPlayer.isPaused()) {
            videoPlayer.resume();
        }
        // The 0 to 100 progress is turned back into milliseconds: progress 25 on a 120,000 ms
        // video seeks to 30,000 ms.
        long position = (long) (videoPlayer.getDuration() * seekBar.getProgress() / 100f);
        videoPlayer.seekTo(position);
        // The hide countdown restarts after the drag ends.
        startHideTimer();
    }

    @Override
    public void onClick(View view) {
        if (view == centerPlay) {
            // Without an activity the play button does nothing; the activity is also what shows
            // the agreement prompt.
            if (activity == null) return;

            // 播放前确认是否已同意协议
            boolean hasAgreeGov = PreferenceStore.getInstance().getBoolean("PREFERENCE_HAS_AGREE_GOV", false);
            // Until the stored flag is true, the tap only runs the activity's agreement check and
            // playback does not start.
            if (!hasAgreeGov) {
                activity.checkGovAgreement(activity);
                return;
            }

            // Only an idle player is initialized; a completed player and every other state are
            // resumed.
            if (videoPlayer.isIdle()) {
                videoPlayer.initialize();
            } else if (videoPlayer.isCompleted()) {
                videoPlayer.resume();
            } else {
                videoPlayer.resume();
            }
        } else if (view == backButton) {
            if (videoPlayer.isFullScreen()) {
                videoPlayer.exitFullScreen();
            }
        } else if (view == pauseButton) {
            if (videoPlayer.isPlaying() || videoPlayer.isBuffering()) {
                videoPlayer.pause();
            } else if (videoPlayer.isPaused() || videoPlayer.isBufferingPaused()) {
                videoPlayer.resume();
            }
        } else if (view == fullScreenButton) {
            if (videoPlayer.isNormalScreen()) {
                videoPlayer.enterFullScreen();
            } else if (videoPlayer.isFullScreen()) {
                videoPlayer.exitFullScreen();
            }
        } else if (view == this) {
            // Taps count only once playback has started. Visible controls restart the hide
            // countdown while the video runs, and hidden controls are shown.
            if (videoPlayer.isPlaying() || videoPlayer.isPaused() || videoPlayer.isBuffering() || videoPlayer.isBufferingPaused()) {
                if (controlsVisible) {
                    cancelHideTimer();
                    if (!videoPlayer.isPaused() && !videoPlayer.isBufferingPaused()) {
                        startHideTimer();
                    }
                } else {
                    // 显示控制栏
                    setControlLayoutVisible(!controlsVisible);
                }
            }
        } else if (view == sliceButton) {
            // volumeOn persists across playback states and is reapplied when playback begins; the
            // icon is picked from the new value.
            volumeOn = !volumeOn;
            videoPlayer.setVolume(volumeOn);
            sliceButton.setImageResource(volumeOn ? R.drawable.ic_close_slice : R.drawable.ic_open_slice);
        }
    }

    /**
     * 设置控制器对应的播放器
     */
    public void setCourseDetailsVideoPlayer(YQCourseDetailsVideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    /**
     * 为控制器设置 tip view
     */
    public void setTipView(View tipView) {
        this.tipView = tipView;
    }

    /**
     * 为控制器设置 objectId
     */
    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    /**
     * 为控制器设置 activity
     */
    public void setActivity(YQBaseActivity activity) {
        this.activity = activity;
    }
}
