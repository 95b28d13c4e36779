/*
 * Overlays a video with a cover image, a centre play button, a play/pause button, a seek bar, a
 * loading animation and time labels, and drives the YQMediaPlayer given to setVideoPlayer. Numeric
 * states passed to onPlayerStateChanged switch what the overlay shows, enable or disable the seek
 * bar, start or stop a once-per-second Timer, and are forwarded to the static PlayerCallback. Each
 * timer tick posts updateProgress to the UI thread, which copies position, duration and buffer
 * percentage from the player into the seek bar as percentages and into the labels. Clicks and
 * seek-bar releases are sent back to the player. setVideoPlayer and setOnPreparListener must be
 * called before any click, state change or tick, because those paths use both without null checks.
 */
package com.zalravia.lessonlist.homework.video;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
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

import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class YQMediaPlayerController extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private Context context;

    private ImageView coverImage;

    private ImageView centerPlayView;

    private ImageButton playPauseButton;

    private SeekBar seekBar;

    private ImageView loadingView;

    private TextView currentTimeView;

    private TextView totalTimeView;

    private YQMediaPlayer mediaPlayer;

    private RequestOptions requestOptions;

    private Timer progressTimer;

    private TimerTask progressTask;

    /**
     * Set after the first mobile-data toast so that toast appears at most once per controller
     * instance.
     */
    private boolean trafficWarningShown;

    private int pendingState;

    public interface PlayerCallback {
        void onStart();

        void onComplete();

        void onError();

        void onPause();

        void onSeek(long milliseconds);

        void onPrepared();

        void onProgress(int currentTime, int totalTime);
    }

    /**
     * Static, so one callback is shared by every controller instance and the last
     * setOnPreparListener call wins.
     */
    public static PlayerCallback listener;

    /**
     * The context is later cast to Activity and to YQBaseActivity, so it must be an instance of
     * both.
     */
    public YQMediaPlayerController(Context context, String cover, List<String> videoPath) {
        super(context);
        this.context = context;
        setupViews(cover, videoPath);
    }

    /**
     * format the duration milliseconds to time format
     */
    public static String formatTime(long milliseconds) {
        // Zero, negative values and values of a full day or more all format as 00:00.
        if (milliseconds <= 0 || milliseconds >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        // Example: 3,725,000 ms is 3725 s, which gives hours 1, minutes 2 and seconds 5, so
        // "1:02:05"; 65,000 ms has no hours and gives "01:05".
        long totalSeconds = milliseconds / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        StringBuilder stringBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * setup views
     */
    private void setupViews(String cover, List<String> videoPath) {
        // Inflating with attachToRoot true adds the layout under this view, so the findViewById
        // calls below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.layout_media_contorller, this, true);
        coverImage = findViewById(R.id.cover_image);

        // load cover image
        GlideImageLoader.getInstance().loadImage((Activity) context, cover, coverImage);

        // The controls are looked up and wired only when the first path is non-empty; otherwise
        // only the cover is shown and the control fields stay null.
        if (videoPath != null && !videoPath.isEmpty() && !TextUtils.isEmpty(videoPath.get(0))) {
            // These options are applied by showLoading to the animated loading drawable.
            requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
            centerPlayView = findViewById(R.id.center_play);
            loadingView = findViewById(com.alsavik.questionbank.R.id.loading_view);
            playPauseButton = findViewById(com.alsavik.questionbank.R.id.pause);
            currentTimeView = findViewById(com.alsavik.questionbank.R.id.time_now);
            totalTimeView = findViewById(com.alsavik.questionbank.R.id.time_end);
            seekBar = findViewById(com.alsavik.questionbank.R.id.seek_bar);
            updateThumb();
            centerPlayView.setVisibility(View.VISIBLE);
            centerPlayView.setOnClickListener(this);
            seekBar.setOnSeekBarChangeListener(this);
            playPauseButton.setOnClickListener(this);
            setOnClickListener(this);
        }
    }

    private void updateThumb() {
        // Below API 23 a separate thumb drawable is used; the progress drawable is the same on all
        // versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            seekBar.setThumb(ContextCompat.getDrawable(context, R.drawable.ic_progress_indicator_exception));
        } else {
            seekBar.setThumb(ContextCompat.getDrawable(context, R.drawable.ic_progress_indicator));
        }
        seekBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.layer_video_progress));
    }

    private void showPlayError() {
        // With a network, a short toast is shown; without one, the base activity's no-network
        // toast is used instead.
        if (NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(context, "视频播放异常", Toast.LENGTH_SHORT).show();
        } else {
            ((YQBaseActivity) context).showNoNetworkToast();
        }
    }

    /**
     * cancel refresh progress operation.
     */
    protected void stopProgressTimer() {
        // A cancelled Timer cannot be scheduled again, so both fields are nulled and
        // startProgressTimer builds fresh ones.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    public void onPlayerStateChanged(int state) {
        switch (state) {
            // Error hides the loading view and shows the cover and centre button again, disables
            // seeking and stops progress updates.
            case -1:// error
                stopProgressTimer();
                showLoading(false);
                coverImage.setVisibility(View.VISIBLE);
                centerPlayView.setVisibility(View.VISIBLE);
                seekBar.setEnabled(false);
                showPlayError();
                listener.onError();
                break;
            case 0:
                centerPlayView.setVisibility(View.GONE);
                seekBar.setEnabled(true);
                loadingView.setVisibility(View.VISIBLE);
                break;
            case 1:
                centerPlayView.setVisibility(View.GONE);
                seekBar.setEnabled(true);
                break;
            // On preparation the progress timer starts, so labels and seek bar begin updating
            // while the player is left paused.
            case 2:
                mediaPlayer.start();
                mediaPlayer.pause();
                centerPlayView.setVisibility(View.GONE);
                seekBar.setEnabled(true);
                startProgressTimer();

                mediaPlayer.start();
                mediaPlayer.pause();
                listener.onPrepared();
                break;
            case 3:
                // Restores overlay clicks, which the completion state removes.
                setClickable(true);
                setOnClickListener(this);
                coverImage.setVisibility(View.GONE);
                centerPlayView.setVisibility(View.GONE);
                seekBar.setEnabled(true);
                showLoading(false);
                playPauseButton.setImageResource(R.drawable.ic_video_stop);
                listener.onStart();
                break;
            case 4:// pause
                showLoading(false);
                playPauseButton.setImageResource(R.drawable.ic_video_play_normal);
                listener.onPause();
                break;
            // States 5 and 6 both show the loading animation; they differ only in which icon the
            // play/pause button gets.
            case 5:
                showLoading(true);
                playPauseButton.setImageResource(R.drawable.ic_video_stop);
                break;
            case 6:
                showLoading(true);
                playPauseButton.setImageResource(R.drawable.ic_video_play_normal);
                break;
            // On completion the overlay goes back to its cover state and stops reacting to clicks
            // until state 3 restores them.
            case 7:
                stopProgressTimer();
                coverImage.setVisibility(View.VISIBLE);
                centerPlayView.setVisibility(View.VISIBLE);
                seekBar.setEnabled(false);
                setClickable(false);
                setOnClickListener(null);
                listener.onComplete();
                break;
            default:
                break;
        }
    }

    public void resetProgress() {
        // Stopping the timer first keeps a pending tick from writing old progress back after the
        // reset.
        stopProgressTimer();
        if (seekBar != null) {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * show or hide loading view
     */
    public void showLoading(boolean isTrue) {
        // Relies on requestOptions, which exists only when a video path was given; night mode
        // picks the darker animation.
        if (isTrue) {
            loadingView.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(AppState.getInstance().isNightMode() ? R.drawable.loading_load_a_new_page_night : R.drawable.loading_load_a_new_page)
                    .apply(requestOptions)
                    .into(loadingView);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * start update progress
     */
    protected void startProgressTimer() {
        // Stopping first keeps a second call from leaving an earlier Timer running alongside the
        // new one.
        stopProgressTimer();
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        if (progressTask == null) {
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the view update is posted to
                    // the UI thread.
                    YQMediaPlayerController.this.post(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress();
                        }
                    });
                }
            };
        }
        // First run after 1 ms, then every 1000 ms.
        progressTimer.schedule(progressTask, 1L, 1000L);
    }

    /**
     * update video progress
     */
    public void updateProgress() {
        if (seekBar == null) {
            return;
        }
        int position = (int) mediaPlayer.getCurrentPosition();
        int duration = (int) mediaPlayer.getDuration();
        int bufferPercent = mediaPlayer.getBufferPercentage();
        // Buffer and play progress are both percentages on the seek bar's scale.
        seekBar.setSecondaryProgress(bufferPercent);
        // Example: position 30,000 ms of 120,000 ms gives 25.0, so progress 25.
        float progress = position * 100f / duration;
        seekBar.setProgress((int) progress);
        currentTimeView.setText(formatTime(position));
        totalTimeView.setText(formatTime(duration));
        listener.onProgress(position, duration);
    }

    @Override
    public void onClick(View view) {
        if (view == centerPlayView) {
            if (mediaPlayer.isIdle()) {
                mediaPlayer.start();
                // The mobile-data toast is shown only on the first idle start, and only when a
                // network is up but it is not Wi-Fi.
                if (!trafficWarningShown && NetworkUtils.isNetworkAvailable() && !NetworkUtils.getInstance().isWifi()) {
                    Toast.makeText(context, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
                    trafficWarningShown = true;
                }
            } else if (mediaPlayer.isCompleted()) {
                mediaPlayer.restart();
            } else {
                mediaPlayer.restart();
            }
        } else if (view == playPauseButton) {
            // The icon is set right away here; the later state callback sets the same icon.
            if (mediaPlayer.isPlaying() || mediaPlayer.isBufferingPlaying()) {
                mediaPlayer.pause();
                playPauseButton.setImageResource(R.drawable.ic_video_play_normal);
            } else if (mediaPlayer.isPaused() || mediaPlayer.isBufferingPaused()) {
                mediaPlayer.restart();
                playPauseButton.setImageResource(R.drawable.ic_video_stop);
            }
        } else if (view == this) {
            if (mediaPlayer.isPlaying() || mediaPlayer.isPaused() || mediaPlayer.isBufferingPlaying()) {
                return;
            }
            mediaPlayer.isBufferingPaused();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A paused player is resumed before the seek. Example: duration 200,000 ms with progress
        // 40 seeks to 80,000 ms.
        if (mediaPlayer.isBufferingPaused() || mediaPlayer.isPaused()) {
            mediaPlayer.restart();
        }
        long duration = mediaPlayer.getDuration();
        long position = (long) (duration * seekBar.getProgress() / 100f);
        mediaPlayer.seekTo(position);
        listener.onSeek(position);
    }

    public void setOnPreparListener(PlayerCallback listener) {
        // Writes the static field, so this affects every controller instance.
        YQMediaPlayerController.listener = listener;
    }

    public void setVideoPlayer(YQMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

}
