/*
 * Records a homework video from a camera preview under a countdown limit, then sends the recorded
 * file to a preview screen and passes that screen's result back to the caller. init reads the
 * homework and minute limit from the intent, attaches a YQGenseePlayer to the surface and
 * registers a screen listener. The start and stop buttons drive the recorder and a one-second
 * Timer whose ticks run on the UI thread, and reaching zero stops and saves like the stop button.
 * The recorder callback stores the finished file in videoFile, which stopRecording, back and
 * cancel then use.
 */
package com.zalravia.lessonlist.homework.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.recieve.YQScreenListener;
import com.zalravia.base.utils.LocaleManager;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.extensible.homeworkvideo.YQGenseePlayer;
import com.zalravia.logicprocessor.model.course.YQHomework;

import java.io.File;
import java.util.Formatter;
import java.util.Timer;
import java.util.TimerTask;

@Route(path = "/homework/video_record")
public class YQMediaRecordActivity extends YQBaseActivity {

    // video file
    private File videoFile;

    // record limit in minutes, taken from the intent
    private int videoLimitMinutes;

    // countdown timer
    private Timer countdownTimer;

    // media recorder
    private YQGenseePlayer recorder;

    // surfaceView for video preview
    private SurfaceView surfaceView;

    // button to start/stop/cancel recording and switch camera
    private View startButton, stopButton, cancelButton, switchButton;

    // count down text view
    private TextView limitText;

    // set once the screen has been turned off
    private boolean canRecord;

    // countdown time
    private int limitSeconds;

    // time format elements
    private StringBuilder formatBuilder;
    /**
     * Writes into formatBuilder, so formatRemainingTime must clear the builder before each use or
     * earlier text would stay in the result.
     */
    private Formatter formatter;

    // homework detail passed in the intent
    private YQHomework homework;

    // check the screen status
    private YQScreenListener mScreenListener;

    /**
     * Set on the recorder in init and again in onRestart; both error paths show a message and
     * close the screen, while onRecordFinished only keeps the file for stopRecording, back or
     * cancel.
     */
    private YQGenseePlayer.RecordingCallback callback = new YQGenseePlayer.RecordingCallback() {

        @Override
        public void onCameraUnavailable() {
            showToast(R.string.camera_prompt);
            finish();
        }

        @Override
        public void onRecordFailed() {
            showToast(R.string.record_error);
            finish();
        }

        @Override
        public void onRecordFinished(File file) {
            videoFile = file;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 17400);
        setContentView(R.layout.activity_media_record);
        // Keeps the display on for the whole recording so the screen does not time out mid-take.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the recorder before the camera, the same order the cancel button uses.
        recorder.releaseRecorder();
        recorder.releaseCamera();
        if (mScreenListener != null) {
            mScreenListener.stopListening();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends any recording without opening the preview, since stopRecording
        // is called with false.
        stopRecording(false);
        // A new listener is registered on each pause after the previous one is stopped, so only
        // the one held in mScreenListener stays registered until onDestroy unregisters it.
        if (mScreenListener != null) {
            mScreenListener.stopListening();
        }
        registerScreenListener();
        // canRecord becomes true only after a screen-off event, so the preview surface is hidden
        // on pause, and shown again in onRestart, only in that case.
        if (canRecord) {
            surfaceView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (canRecord) {
            surfaceView.setVisibility(View.VISIBLE);
        }
        // restore camera
        recorder.setFrontCamera(true);
        recorder.setCallback(callback);
        // A limit of 0 or less falls back to 15 minutes: 0 gives 900 seconds, 3 gives 180.
        limitSeconds = videoLimitMinutes > 0 ? videoLimitMinutes * 60 : 15 * 60;
        limitText.setText(formatRemainingTime());
        startButton.setVisibility(View.VISIBLE);
        switchButton.setVisibility(View.VISIBLE);
    }

    private void init() {
        AttrResolver.getInstance().applyBackground(this, R.id.btn_start, R.drawable.shape_ring_red_solid_white);
        AttrResolver.getInstance().applyBackground(this, R.id.text_stop, R.drawable.bg_shape_button_red);
        AttrResolver.getInstance().applyBackground(this, R.id.btn_submit, R.drawable.bg_shape_button_red);
        surfaceView = findViewById(R.id.surface_view);
        ViewGroup surfaceViewGroup = findViewById(R.id.surface_group);
        startButton = findViewById(R.id.btn_start);
        stopButton = findViewById(R.id.btn_stop);
        cancelButton = findViewById(R.id.cancel);
        switchButton = findViewById(R.id.btn_switch);
        limitText = findViewById(R.id.record_limit);

        // get homework detail and video length from intent
        homework = getIntent().getParcelableExtra("HOMEWORK_DETAIL");
        trackPageEvent("homework_id", homework.getId());
        videoLimitMinutes = getIntent().getIntExtra("INTENT_HOMEWORK_VIDEO_LENGTH", 0);

        // initialize recorder
        recorder = new YQGenseePlayer();
        recorder.setHomeworkId(homework.getId());

        // attach the preview surface
        recorder.attach(surfaceView, surfaceViewGroup, this);
        recorder.setCallback(callback);

        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, LocaleManager.getInstance().getLocale());

        limitSeconds = videoLimitMinutes > 0 ?
                videoLimitMinutes * 60 : 15 * 60;

        // initialize counter displays
        limitText.setText(formatRemainingTime());
        TextView limitHint = findViewById(R.id.record_limit_hint);
        // The hint shows minutes with the same 15-minute default used for limitSeconds when the
        // extra is missing or not positive.
        limitHint.setText(getString(R.string.prompt_record_limit,
                videoLimitMinutes > 0 ? videoLimitMinutes : 15));
        // register screen listener
        registerScreenListener();
    }

    /**
     * Splits limitSeconds into seconds and minutes, minutes taken modulo 60; for example 125 gives
     * 2 and 5 and returns 02:05, and 900 returns 15:00.
     */
    private String formatRemainingTime() {
        int seconds = limitSeconds % 60;
        int minutes = (limitSeconds / 60) % 60;
        formatBuilder.setLength(0);
        return formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * The first tick runs at once and then one per second on the Timer's own thread, so
     * updateCountdown moves the view work to the UI thread.
     */
    private void startCountdownTimer() {
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                updateCountdown();
            }
        }, 0, 1000);
    }

    /**
     * Swaps the stop button for cancel and stops the recorder, cancelling the countdown first when
     * one was started; with saveVideo true and the activity not finishing, the stored videoFile
     * path goes to the preview.
     */
    private void stopRecording(boolean saveVideo) {
        stopButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);

        if (countdownTimer != null) {
            countdownTimer.cancel();
            recorder.stopRecording();
        } else {
            recorder.stopRecording();
        }

        // A failed stop reports onRecordFailed, which closes the screen instead.
        if (saveVideo && !isFinishing()) {
            openPreview(homework, videoFile.getAbsolutePath());
        }
    }

    /**
     * Uses request code 49, the only code onActivityResult acts on.
     */
    protected void openPreview(YQHomework detail, String filePath) {
        ARouter.getInstance().build("/lesson/media_preview")
                .withParcelable("HOMEWORK_DETAIL", detail)
                .withString("VIDEO_FILE_PATH", filePath)
                .withBoolean("IS_PREVIEW", true)
                .navigation(this, 49);
    }

    private void registerScreenListener() {
        mScreenListener = new YQScreenListener(this);
        mScreenListener.startListening(new YQScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {
            }

            @Override
            public void onScreenOff() {
                canRecord = true;
            }

            @Override
            public void onUserPresent() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A preview result of RESULT_OK or 55 is passed to this screen's caller and closes it; any
        // other result leaves the screen open to record again.
        if (requestCode == 49) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else if (resultCode == 55) {
                setResult(55);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Going back deletes any recorded file before leaving.
        if (videoFile != null) {
            videoFile.delete();
        }
        super.onBackPressed();
    }

    /**
     * Hides start, switch and cancel so only stop is reachable during recording, then starts the
     * recorder and the countdown.
     */
    private void startRecording() {
        startButton.setVisibility(View.GONE);
        stopButton.setVisibility(View.VISIBLE);
        switchButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        recorder.startRecording();
        startCountdownTimer();
    }

    public void onClick(View view) {
        // A click arriving too soon after the previous one is dropped with a message before any
        // button is handled.
        if (ClickThrottle.isFastClick()) {
            showToast(R.string.fast_text);
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_start) {
            startRecording();
        } else if (id == R.id.btn_stop) {
            stopRecording(true);
        } else if (id == R.id.cancel) {
            // Cancel frees recorder and camera, deletes any recorded file and closes without
            // setting a result.
            recorder.releaseRecorder();
            recorder.releaseCamera();
            if (videoFile != null) {
                videoFile.delete();
            }
            finish();
        } else if (id == R.id.btn_switch) {
            recorder.switchCamera();
        }
    }

    /**
     * Each tick shows the current value and then decrements, so a 900-second limit shows 15:00 on
     * the first tick and 00:01 on the 900th; the next tick finds 0, stops with saving and shows
     * the time_twenty text.
     */
    private void updateCountdown() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (limitSeconds <= 0) {
                    stopRecording(true);
                    limitText.setText(R.string.time_twenty);
                } else {
                    limitText.setText(formatRemainingTime());
                    limitSeconds--;
                }
            }
        });
    }
}
