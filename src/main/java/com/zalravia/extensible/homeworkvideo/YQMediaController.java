/*
 * Playback controller view that gets no visible content of its own here. It polls a
 * MediaPlayerControl through a Handler and sends buffer, position and play state to three
 * listeners. Each MSG_SHOW_PROGRESS tick reports once, then schedules the next tick only while
 * playing. show starts the ticks and hide stops them. The player and all three listeners must be
 * set before ticks or show run, because those paths do not check them for null.
 */
package com.zalravia.extensible.homeworkvideo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

public class YQMediaController extends FrameLayout {

    private static final int DEFAULT_TIMEOUT = 3000;
    /**
     * Used as the only message type, both to start and to repeat a progress tick.
     */
    private static final int MSG_SHOW_PROGRESS = 2;

    private Context context;

    private MediaPlayerControl mediaPlayer;
    private PauseResumeListener pauseResumeListener;
    private PositionListener positionListener;
    private OnProgressUpdateListener seekBarListener;

    public YQMediaController(Context context) {
        super(context);

        this.context = context;
        initView();

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_SHOW_PROGRESS: {
                    if (mediaPlayer != null) {
                        // The buffer percentage is scaled by 10, so 45% is reported as 450.
                        seekBarListener.onProgressUpdate(mediaPlayer.getBufferPercentage() * 10, mediaPlayer.getCurrentPosition(),
                                mediaPlayer.getDuration(), mediaPlayer.isPlaying());

                        if (!mediaPlayer.isPlaying()) {
                            pauseResumeListener.onPause();
                        }

                        positionListener.onPositionChanged(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                    }

                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        msg = obtainMessage(MSG_SHOW_PROGRESS);
                        // The next tick lands on the next whole second of playback. At 2300 ms it
                        // waits 700 ms.
                        sendMessageDelayed(msg, 1000 - (mediaPlayer.getCurrentPosition() % 1000));
                    }

                    break;
                }

            }
        }
    };


    /**
     * Makes the controller focusable so it can take key input. FOCUS_AFTER_DESCENDANTS lets child
     * views take focus first.
     */
    private void initView() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        requestFocus();
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Trackball events are not consumed and pass on to other handlers.
        return false;
    }


    /**
     * Does nothing without a pause/resume listener. Otherwise mediaPlayer must be set.
     */
    public void doPauseResume(boolean pause) {
        if (pauseResumeListener == null) return;
        if (pause) {
            mediaPlayer.pause();
            pauseResumeListener.onPause();
        } else {
            mediaPlayer.start();
            pauseResumeListener.onStart();
        }
    }

    public void seekTo2(int position) {
        mediaPlayer.seekTo(position);
    }

    /**
     * The tick queued by updateProgress is removed right after, together with any pending tick, so
     * periodic updates stop.
     */
    public void hide() {
        updateProgress(3600 * 1000);
        handler.removeMessages(MSG_SHOW_PROGRESS);
    }

    /**
     * Sends the current time to the position listener right away and queues ticks.
     */
    public void show() {
        updateProgress(DEFAULT_TIMEOUT);
        positionListener.onTimeChanged(mediaPlayer.getCurrentPosition());
        handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
    }

    public void showForTimeout() {
        updateProgress(DEFAULT_TIMEOUT);
    }


    /**
     * The timeout argument is not used. Each call only queues one immediate tick.
     */
    public void updateProgress(int timeout) {
        handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(YQMediaController.class.getName());
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(YQMediaController.class.getName());
    }


    /**
     * The empty onEnabledChanged hook runs before the enabled state changes.
     */
    @Override
    public void setEnabled(boolean enabled) {
        onEnabledChanged();
        super.setEnabled(enabled);
    }

    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void setOnPauseResumeListener(PauseResumeListener pauseResumeListener) {
        this.pauseResumeListener = pauseResumeListener;
    }

    public void setOnPositionChangedListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    public void setSeekBarChangedListener(OnProgressUpdateListener listener) {
        this.seekBarListener = listener;
    }

    /* This is an interface to the work of the player mediaController */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        int getAudioSessionId();
    }

    public interface PauseResumeListener {
        void onPause();

        void onStart();
    }

    public interface PositionListener {
        void onPositionChanged(int currentPosition, int duration);
        void onTimeChanged(long time);
    }

    public interface OnProgressUpdateListener {
        void onProgressUpdate(int bufferPercentage, int currentPosition, int duration, boolean isPlaying);
    }

    private void onEnabledChanged() {
    }
}
