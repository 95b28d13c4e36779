/*
 * Full-screen preview of a recorded homework video: plays the file named in the intent through a
 * YQSurfaceView and YQMediaController, shows the homework's comments as danmaku at their
 * timestamps, and lets the user submit or discard the recording. onCreate builds the views, makes
 * sure the homework directory exists, sets the video path and then wires the controller; once the
 * video is prepared, playback starts and the danmaku are loaded. The controller's progress
 * callback fills duration, the 0–1000 seek bar and the time labels, and its pause/resume and
 * position callbacks keep the danmaku view in step. Submitting first re-queries the homework: if
 * it is being commented on, the file is deleted and the activity returns result 55; otherwise the
 * submit screen opens with request code 49, and a 55 result from it is passed back up.
 */
package com.zalravia.lessonlist.homework.video;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.LocaleManager;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.view.YQSurfaceView;
import com.zalravia.extensible.homeworkvideo.HomeworkStorage;
import com.zalravia.extensible.homeworkvideo.YQMediaController;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.course.YQHomework;
import com.zalravia.logicprocessor.model.course.homework.YQHomeworkComment;
import com.zalravia.logicprocessor.model.course.remote.YQLessonRemoteDataSource;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import java.io.File;
import java.util.Formatter;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Subclasses can change the submit background, progress drawable and thumb through the protected
 * getters near the end.
 */
@SuppressLint("Registered")
@Route(path = "/lesson/media_preview")
public class YQMediaPreviewActivity extends YQBaseActivity {

    public DanmakuContext danmakuContext;

    protected SeekBar seekBar;

    private DanmakuView danmakuView;

    private TextView durationText;

    private TextView currentTimeText;

    private ImageButton playButton;

    /**
     * When true, onResume sets the preparation title.
     */
    private boolean isPreview;

    private YQHomework homework;

    private YQMediaController mediaController;

    private String videoPath;

    private YQSurfaceView videoView;

    /**
     * Mirrors the controller's play state; it decides which way doPauseResume toggles and which
     * icon the button shows.
     */
    private boolean isPlaying = false;

    /**
     * True while the user drags the seek bar, so progress callbacks do not move the thumb under
     * the finger.
     */
    private boolean isSeeking;

    /**
     * Stays 0 until the first progress update; submitting is refused while it is 0.
     */
    private long duration;

    /**
     * Shared buffer behind timeFormatter; formatTime clears it on every call.
     */
    private StringBuilder timeBuilder;

    private Formatter timeFormatter;

    /**
     * True when the last position report fell in the same second as the duration, so the next
     * start restarts the danmaku.
     */
    private boolean atEnd;

    /**
     * Must run after setContentView, since every field here is looked up in the layout.
     */
    @SuppressLint("NewApi")
    private void init() {
        isPreview = getIntent().getBooleanExtra("IS_PREVIEW", false);
        homework = getIntent().getParcelableExtra("HOMEWORK_DETAIL");
        videoView = findViewById(R.id.video_view);
        ViewGroup parent = findViewById(R.id.video_group);
        // The video view is bound to its container here, before any path is set.
        videoView.bindContainer(parent, videoView);
        danmakuView = findViewById(R.id.danmaku_view);
        danmakuView.setCallback(danmakuCallback);
        danmakuContext = DanmakuContext.create();
        // The parser returns an empty set, so nothing is shown until loadDanmaku adds items; the
        // callback's prepared() starts the view.
        danmakuView.prepare(danmakuParser, danmakuContext);
        playButton = findViewById(com.alsavik.questionbank.R.id.pause);
        if (playButton != null) {
            playButton.requestFocus();
            playButton.setOnClickListener(playClickListener);
        }
        durationText = findViewById(com.alsavik.questionbank.R.id.time_end);
        currentTimeText = findViewById(com.alsavik.questionbank.R.id.time_now);
        TextView title = findViewById(R.id.side_commit_title);
        title.setBackground(ContextCompat.getDrawable(this, getCommitBackground()));
        timeBuilder = new StringBuilder();
        timeFormatter = new Formatter(timeBuilder, LocaleManager.getInstance().getLocale());
        seekBar = findViewById(com.alsavik.questionbank.R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(seekListener);
        // A maximum of 1000 gives per-mille steps; seekListener and the progress callback both
        // scale by 1000.
        seekBar.setMax(1000);
        seekBar.setThumb(ContextCompat.getDrawable(this, getThumbDrawable()));
        seekBar.setProgressDrawable(ContextCompat.getDrawable(this, getProgressDrawable()));

        if (homework != null) {
            // The homework id is tracked only when the extra is present.
            trackPageEvent("homework_id", homework.getId());
        }
    }

    /**
     * Set the video path from the intent.
     */
    private void loadVideo() {
        // The same path is later sent to the submit screen and used for deletion.
        videoPath = getIntent().getStringExtra("VIDEO_FILE_PATH");
        videoView.setVideoPath(videoPath);
    }

    /**
     * Request code 49 is what onActivityResult checks for.
     */
    protected void navigateToSubmit(YQHomework homework, String vieoPath) {
        ARouter.getInstance().build("/homework/video_submit").withString("INTENT_FORWARD_TAG", "YQMediaPreviewActivity")
                .withParcelable("HOMEWORK_DETAIL", homework)
                .withString("VIDEO_FILE_PATH", vieoPath)
                .withBoolean("INTENT_FROM_PREVIEW", true)
                .navigation(this, 49);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 55 from the submit screen is forwarded; this activity then returns 55 itself
        // and closes.
        if (requestCode == 49 && resultCode == 55) {
            setResult(55);
            finish();
        }
    }

    private DrawHandler.Callback danmakuCallback = new DrawHandler.Callback() {
        @Override
        public void prepared() {
            danmakuView.start();
        }

        @Override
        public void updateTimer(DanmakuTimer timer) {

        }

        @Override
        public void danmakuShown(BaseDanmaku danmaku) {

        }

        @Override
        public void drawingFinished() {

        }
    };

    private BaseDanmakuParser danmakuParser = new BaseDanmakuParser() {
        @Override
        protected IDanmakus parse() {
            return new Danmakus();
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // A player already playing at preparation is reset before playback is started through
            // the view.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.reset();
            }
            YQMediaPreviewActivity.this.dismissLoadingDialog();
            videoView.resizeToVideo();
            videoView.startPlayback();
            // The controls are shown for their timeout, and the comments are added only once the
            // video is ready.
            mediaController.showForTimeout();
            loadDanmaku();
        }
    };

    /**
     * Show danmaku in the player.
     */
    private void loadDanmaku() {
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, value, true);
        // Requires homework to be non-null. getTime() is scaled by 1000, so a value of 12 places
        // the item at 12,000 ms on the danmaku timer.
        for (YQHomeworkComment comment : homework.getComments()) {
            BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
            if (danmaku == null) {
                continue;
            }
            // A random factor between 0 and 2 varies how long each item stays on screen.
            danmaku.duration.setFactor((float) Math.random() * 2.0F);
            // An empty comment is replaced by a single space so the item still has text.
            danmaku.text = TextUtils.isEmpty(comment.getComment()) ? " " : comment.getComment();
            danmaku.setTime(comment.getTime() * 1000);
            danmaku.padding = ResourceHelper.getInstance().dpToPxApply(10f);
            danmaku.textSize = ResourceHelper.getInstance().dpToPxScaled(14f);
            danmaku.textColor = Color.WHITE;
            danmakuView.addDanmaku(danmaku);
        }

    }

    /**
     * query homework to check whether needs to delete video.
     */
    private void checkHomeworkStatus() {
        // The loading dialog is dismissed in both callbacks, on success and on failure.
        showLoadingDialog();
        YQLessonRemoteDataSource.getInstance().getHomeworkQuery(homework.getId(), new YQICourseCallback<YQHomework>() {
            @Override
            public void onSuccess(YQHomework model) {
                YQMediaPreviewActivity.this.dismissLoadingDialog();
                // When the homework is being commented on, confirming the dialog deletes the local
                // recording and closes with result 55 instead of submitting.
                if (model.isCommenting()) {
                    showMessageWithListener(YQMediaPreviewActivity.this, R.string.em_tip_request_fail, getString(R.string.teacher_commenting), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            deleteVideoFile();
                            setResult(55);
                            finish();
                        }
                    });
                    return;
                }
                navigateToSubmit(homework, videoPath);
            }

            @Override
            public void onFailure(ApiException exception) {
                YQMediaPreviewActivity.this.dismissLoadingDialog();
                showRequestError(YQMediaPreviewActivity.this, exception);
            }
        });
    }

    /**
     * The controller and the view are given references to each other; the listeners are attached
     * before the video reports preparation.
     */
    private void initController() {
        mediaController = new YQMediaController(this);
        videoView.setMediaController(mediaController);
        mediaController.setMediaPlayer(videoView);
        mediaController.setOnPauseResumeListener(pauseResumeListener);
        mediaController.setOnPositionChangedListener(positionListener);
        mediaController.setSeekBarChangedListener(seekBarChangedListener);
        videoView.setOnPreparedListener(preparedListener);
    }

    private void ensureVideoDir() {
        String targetDir = HomeworkStorage.getInstance().getHomeworkDirPath();
        File videoDir = new File(targetDir);
        // Creates the homework directory, including any missing parents, if it is not there yet.
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }
    }

    private void hideStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void deleteVideoFile() {
        File video = new File(videoPath);
        // Deletes only an existing file; a missing file is not an error.
        if (video.exists()) {
            video.delete();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly: confirming finishes with RESULT_CANCELED, and the
        // second button leaves the dialog without effect.
        showConfirmDialog(0, getString(R.string.confirm_cancle_text), R.string.reset_video, R.string.think_about_it, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Rapid repeated taps are answered with a toast instead of closing.
                if (ClickThrottle.isRapidClick()) {
                    showToast(R.string.fast_text);
                    return;
                }
                setResult(RESULT_CANCELED);
                finish();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    public void onClick(View v) {
        if (ClickThrottle.isRapidClick()) {
            showToast(R.string.fast_text);
            return;
        }

        if (v.getId() == R.id.side_commit_title) {
            if (NetworkUtils.isNetworkAvailable()) {
                // A non-zero duration means at least one progress update has arrived, so a
                // playable recording exists; otherwise the user is told to record again.
                if (duration != 0) {
                    checkHomeworkStatus();
                } else {
                    showToast(R.string.repeat_record);
                }
            } else {
                showNoNetworkToast();
            }
        } else if (v.getId() == R.id.back) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 18100);
        setContentView(R.layout.activity_media_preview);
        // Keeps the screen on during playback and hides the status bar for full screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hideStatusBar();
        init();
        // The directory is created before the path is loaded and the controller is wired.
        ensureVideoDir();
        loadVideo();
        initController();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is cleared before release so no prepared() call reaches a released view.
        if (danmakuView != null) {
            danmakuView.setCallback(null);
            danmakuView.release();
            danmakuView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The danmaku view is paused only once prepared; the video view is paused whenever it
        // exists.
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (videoView != null) {
            // The video resumes on restart, while the danmaku resume in onResume only when they
            // are prepared and paused.
            videoView.resumePlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPreview) {
            setTitleRes(R.string.video_prepare);
        }
        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
        }
    }

    /**
     * Overridable drawables read by init; the defaults are set here.
     */
    protected int getCommitBackground() {
        return R.drawable.bg_round_corner_4dp_ff8f64;
    }

    protected int getProgressDrawable() {
        return R.drawable.layer_video_progress;
    }

    protected int getThumbDrawable() {
        return R.drawable.ic_progress_indicator;
    }

    private YQMediaController.PositionListener positionListener = new YQMediaController.PositionListener() {
        @Override
        public void onPositionChanged(int position, int duration) {
            // Compares whole seconds. Example: 59,400 ms against 59,900 ms gives 59 == 59, so
            // atEnd is true.
            atEnd = position / 1000 == duration / 1000;
        }

        @Override
        public void onTimeChanged(long time) {
            if (danmakuView != null) {
                // Moves the danmaku timeline to the controller's time so comments stay aligned
                // after seeks.
                danmakuView.seekTo(time);
            }
        }
    };

    private YQMediaController.PauseResumeListener pauseResumeListener = new YQMediaController.PauseResumeListener() {
        @Override
        public void onPause() {
            if (danmakuView != null) {
                danmakuView.pause();
            }
            isPlaying = false;
            updatePlayButton();
        }

        @Override
        public void onStart() {
            isPlaying = true;
            updatePlayButton();
            if (danmakuView != null) {
                danmakuView.resume();
                // After playback reached the end, the danmaku are started again rather than only
                // resumed.
                if (atEnd) {
                    atEnd = false;
                    danmakuView.start();
                }
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek; progress set by the controller callback is ignored here.
            if (!fromUser) {
                return;
            }

            // Example: duration 90,000 ms at progress 250 gives 22,500 ms, shown as "00:22".
            long newValue = (duration * progress) / 1000L;
            mediaController.seekTo2((int) newValue);
            if (currentTimeText != null) {
                currentTimeText.setText(formatTime((int) (newValue)));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The controller is hidden while dragging and shown again on release.
            isSeeking = true;
            if (mediaController != null) {
                mediaController.hide();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isSeeking = false;
            mediaController.show();
        }
    };

    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mediaController != null) {
                // Passes the current state so the controller knows whether to pause or resume.
                mediaController.doPauseResume(isPlaying);
            }
        }
    };

    /**
     * Format millisecond to time string.
     *
     * @param time
     * @return the time string formatted.
     */
    private String formatTime(int time) {
        // Example: 3,725,000 ms gives 1 h, 2 min and 5 s, formatted as "1:02:05".
        int totalSeconds = time / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The formatter appends to the shared builder, so without this reset each result would
        // carry the earlier text.
        timeBuilder.setLength(0);
        return hours > 0 ?
                timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : timeFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Change play button icon
     */
    private void updatePlayButton() {
        if (playButton == null) {
            return;
        }

        if (isPlaying) {
            playButton.setImageResource(R.drawable.ic_video_stop);
        } else {
            playButton.setImageResource(R.drawable.ic_video_play_normal);
        }
    }

    // Callback to update seek bar and timing text view.
    private YQMediaController.OnProgressUpdateListener seekBarChangedListener =
            new YQMediaController.OnProgressUpdateListener() {
                @Override
                public void onProgressUpdate(int bufferedPercentage, int currentTime, int duration, boolean isPlaying) {
                    // Updates are dropped while dragging so the thumb follows the finger.
                    if (isSeeking) {
                        return;
                    }
                    // Duration is captured from the first update only, and that value is used for
                    // seeking and the submit check.
                    if (YQMediaPreviewActivity.this.duration == 0) {
                        YQMediaPreviewActivity.this.duration = duration;
                    }

                    if (seekBar != null) {
                        if (duration > 0) {
                            // duration > 0 avoids division by zero; the 1000L forces long math.
                            // Example: 30,000 of 120,000 ms gives 250.
                            long pos = 1000L * currentTime / duration;
                            seekBar.setProgress((int) pos);
                        }
                        seekBar.setSecondaryProgress(bufferedPercentage);
                    }

                    // Takes the controller's play state so the icon and the next toggle match the
                    // player.
                    YQMediaPreviewActivity.this.isPlaying = isPlaying;
                    updatePlayButton();

                    if (durationText != null) {
                        durationText.setText(formatTime(duration));
                    }
                    if (currentTimeText != null) {
                        currentTimeText.setText(formatTime(currentTime));
                    }
                }
            };
}
