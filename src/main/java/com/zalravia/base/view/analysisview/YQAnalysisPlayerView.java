/*
 * Hosts one video from a YQVideoGroupBean and drives a BasePlayer built by PlayerFactory. By the
 * group's type it shows a Gensee video view, a Gensee document view or a texture view. These views
 * and an optional YQAnalysisPlayerController sit in an inner container FrameLayout, which
 * enterFullScreen moves into the activity's content view and exitFullScreen moves back. playState
 * is the shared state: player callbacks, the start, pause, resume and seek methods and release all
 * read or set it and push it to the controller. setVideoGroup, or setVideoData then initPlayer,
 * builds the views and player these methods act on.
 */
package com.zalravia.base.view.analysisview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.zalravia.R;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.video.VideoConfig;
import com.zalravia.base.view.YQDetailsTextureView;
import com.zalravia.lightplayer.BasePlayer;
import com.zalravia.lightplayer.PlayerFactory;
import com.zalravia.lightplayer.listener.PlaybackListener;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

public class YQAnalysisPlayerView extends FrameLayout {
    /**
     * playState values, with -1 marking error; the controller receives these numbers through
     * setPlayState.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_CACHING = 5;
    public static final int STATE_ENDING = 6;
    public static final int STATE_COMPLETED = 7;
    public static final int STATE_ERROR = -1;
    /**
     * screenMode holds one of these two values and starts at 10, portrait.
     */
    public static final int SCREEN_FULLSCREEN = 11;
    public static final int SCREEN_PORTRAIT = 10;
    /**
     * Set when startVideo is called while PREPARING; in this class it is only read for logging.
     */
    public boolean autoStarted;
    public DelayedTrigger delayTask;
    /**
     * Set when the delayed play in startVideo fires; from then on every position callback calls
     * onHold on the listener.
     */
    public boolean videoStarted;
    /** Set when playback is asked to start; cleared by the host to start afresh. */
    public boolean isStarted;
    /**
     * Set only by pause() and cleared by startVideo and resume. disableMute and onHostResume check
     * it so that an automatic resume does not undo a pause the user made.
     */
    private boolean userPaused;
    /**
     * Records whether onHostPause actually paused a playing video, so that onHostResume resumes
     * only in that case.
     */
    private boolean pausedByHost;
    public LightVideoCompleteListener lightVideoListener;
    public YQVideoGroupBean videoGroup;
    public int groupIndex;
    public int videoIndex;
    private YQDetailsTextureView textureView;
    private GSVideoView genseeVideoView;
    private GSDocViewGx genseeDocView;
    private YQAnalysisPlayerController controller;
    private Context context;
    private AudioManager audioManager;
    private int playState = 0;
    private int pendingState;
    private BasePlayer lightVideoPlayer;
    private int screenMode = 10;
    private FrameLayout container;
    /**
     * Last position from the player callback; it is also copied into videoGroup so that a rebuilt
     * player can seek back to it.
     */
    private long currentPosition;
    private long duration;

    public YQAnalysisPlayerView(Context context) {
        this(context, null);
    }

    public YQAnalysisPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initContainer();
    }

    private void initListeners() {
    }

    private void initState() {
    }

    /**
     * All three kinds are removed first so a change of group type never leaves two video surfaces;
     * index 0 keeps the video beneath a controller in the container.
     */
    private void addPlayerView() {
        FrameLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        container.removeView(textureView);
        container.removeView(genseeVideoView);
        container.removeView(genseeDocView);
        if (videoGroup.isGensee()) {
            container.addView(genseeVideoView, 0, params);
        } else if (videoGroup.isOtherGensee()) {
            container.addView(genseeDocView, 0, params);
        } else {
            container.addView(textureView, 0, params);
        }
    }

    /**
     * The container, not this view, holds the video and the controller, so both can be reparented
     * as one unit for full screen.
     */
    private void initContainer() {
        container = new FrameLayout(context);
        container.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(container, params);
    }

    private void requestAudioFocus() {
        // Focus is requested only while audioManager is null; releaseViews abandons it and nulls
        // the manager, so the next setVideoGroup requests it again.
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Every group gets its sdk id as the live id. Gensee groups also get the video view,
     * other-Gensee groups the doc view and the live flag, and Ali groups chat.
     */
    private void initLightPlayer() {
        VideoConfig config = new VideoConfig();
        LogUtils2.logError("initMediaPlayer" + videoGroup.isGensee()
        );
        config.setLiveId(videoGroup.getSdkId());
        if (videoGroup.isGensee()) {
            config.setGenseeVideoView(genseeVideoView);
            config.setUseGensee(true);
        }
        if (videoGroup.isOtherGensee()) {
            config.setGenseeDocView(genseeDocView);
            config.setLive(true);
        }
        if (videoGroup.isAli()) {
            LogUtils2.logError("initMediaPlayer" + videoGroup.getSdkId());
            config.setLiveId(videoGroup.getSdkId());
            config.setChatEnabled(true);
        }
        lightVideoPlayer = new PlayerFactory().createPlayer(config);
        lightVideoPlayer.init();
        // In this class onVolumeChanged carries the playback position, onSeek the total duration,
        // and onTitleChanged and onQualityChanged mark an error.
        lightVideoPlayer.setCallback(new PlaybackListener() {
            // 进度更新：记录当前进度，达到总时长时视为播放完毕
            @Override
            public void onVolumeChanged(int seconds) {
                if (videoStarted)
                    lightVideoListener.onHold();
                currentPosition = seconds;
                // Keeps the group's position current so that release and a later onSeek can resume
                // there.
                videoGroup.setCurrentPosition(seconds);
                LogUtils2.logError("onLightVideoCurrentPosition" + duration
                        + "===" + currentPosition);
                // One unit of slack: with a duration of 120, a position of 119 already counts as
                // complete, so the state becomes COMPLETED and the player is paused.
                if (currentPosition >= duration - 1) {
                    playState = STATE_COMPLETED;
                    if (lightVideoListener != null) {
                        LogUtils2.logError("onLightVideoCurrentPosition" + playState);
                        lightVideoListener.onComplete();
                    }
                    if (controller != null) {
                        controller.setPlayState(playState);
                    }
                    lightVideoPlayer.pause();
                }
            }

            @Override
            public void onSeek(long totalDuration, boolean updateTextView) {
                LogUtils2.logError("onLightPlayerInit" + autoStarted);
                // Once the duration is known, the controller's progress timer starts, and a
                // position saved in the group is sought back to; for example 45, left there by
                // release, makes a rebuilt player continue at 45.
                duration = totalDuration;
                if (controller != null) {
                    controller.startProgressTimer();
                }
                if (videoGroup.getCurrentPosition() != 0) {
                    LogUtils2.logError("onStopTrackingTouch" + "totalDuration" + (int) videoGroup.getCurrentPosition());
                    seekTo(((int) videoGroup.getCurrentPosition()));
                }

            }

            @Override
            public void onSpeedChanged(int fastForwardSpeed) {

            }

            @Override
            public void onTitleChanged(String title) {
                // With no listener this returns before ERROR is set; onQualityChanged sets ERROR
                // in every case.
                if (lightVideoListener == null) {
                    return;
                } else {
                    lightVideoListener.onReset();
                }
                playState = STATE_ERROR;
                if (controller != null) {
                    controller.setPlayState(playState);
                }
            }

            @Override
            public void onQualityChanged(int quality) {
                lightVideoListener.onReset();
                playState = STATE_ERROR;
                if (controller != null) {
                    controller.setPlayState(playState);
                }
            }

            @Override
            public void onProgressUpdate(int progress, int secondaryProgress, String speed) {

            }

            @Override
            public void onRecordedCaching(boolean isCaching) {
                LogUtils2.logError("onRecordedCaching" + isCaching);
                // A late buffering callback must not pull a finished video back to CACHING or
                // PLAYING.
                if (playState == STATE_COMPLETED) {
                    return;
                }
                if (isCaching) {
                    playState = STATE_CACHING;
                } else {
                    playState = STATE_PLAYING;
                }
                if (controller != null) {
                    controller.setPlayState(playState);
                }
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onPlay() {
                LogUtils2.logError("onLightVideoStart");
                // This is where a delayed play from startVideo or resume turns into PLAYING, since
                // those paths leave playState to this callback.
                playState = STATE_PLAYING;
                if (controller != null) {
                    controller.setPlayState(playState);
                }
            }

            @Override
            public void onError() {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onReplay() {

            }

            @Override
            public void onRelease() {

            }
        });
    }

    private void createPlayerView() {
        // Views are created lazily and kept across groups, so switching back to a type reuses its
        // earlier view.
        if (videoGroup.isGensee()) {
            if (genseeVideoView == null)
                genseeVideoView = new GSVideoView(context);
        } else if (videoGroup.isOtherGensee()) {
            if (genseeDocView == null)
                genseeDocView = new GSDocViewGx(context);
        } else {
            if (textureView == null) {
                textureView = new YQDetailsTextureView(context);
            }
        }
    }

    /**
     * @return 是否处于播放状态
     */
    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    /**
     * 是否处于暂停状态
     */
    public boolean isPaused() {
        return playState == STATE_PAUSED;
    }

    /**
     * 播放器是否处于空闲状态
     */
    public boolean isIdle() {
        return playState == STATE_IDLE;
    }

    /**
     * 播放器是否准备就绪
     */
    public boolean isPrepared() {
        return playState == STATE_PREPARED;
    }

    /**
     * 播放器是否正在准备中
     */
    public boolean isPreparing() {
        return playState == STATE_PREPARING;
    }

    /**
     * 播放器是否正在缓冲
     */
    public boolean isCaching() {
        return playState == STATE_CACHING;
    }

    /**
     * 播放器是否已播放完毕
     */
    public boolean isCompleted() {
        return playState == STATE_COMPLETED;
    }

    /**
     * 播放器是否处于结束状态
     */
    public boolean isEnded() {
        return playState == STATE_ENDING;
    }

    public boolean isError() {
        return playState == STATE_ERROR;
    }

    public boolean isFullScreen() {
        return screenMode == SCREEN_FULLSCREEN;
    }

    public boolean isPortrait() {
        return screenMode == SCREEN_PORTRAIT;
    }

    /** pause5 under the name the controller uses: a pause the user asked for. */
    public void pause() {
        userPaused = true;
        pause5();
    }

    /**
     * The listener is told before the state check, so onPlayStateChanged(screenMode, true) fires
     * even when nothing gets paused. Only PLAYING, COMPLETED and CACHING move to PAUSED;
     * userPaused is not touched here.
     */
    public void pause5() {

        if (lightVideoListener != null) {
            lightVideoListener.onPlayStateChanged(screenMode, true);
        }
        LogUtils2.logError(" public void pause()" + playState);
        if (playState == STATE_PLAYING || playState == STATE_COMPLETED || playState == STATE_CACHING) {
            lightVideoPlayer.pause();
            playState = STATE_PAUSED;

            if (controller != null) {
                controller.setPlayState(playState);
            }
        }

    }

    /**
     * 获取当前播放进度
     */
    public long getCurrentPosition() {
        return currentPosition;
    }

    /**
     * 获取视频总时长
     */
    public long getDuration() {

        return duration;
    }

    /**
     * Releases the player and gives the group to onVideoChange before its position is reset to 0.
     * The same group object is then rebuilt and started through a DelayedTrigger of 0.5.
     */
    public void playNextOrRecycle() {
        LogUtils2.logError("playNextVideoOrRecycle" + videoIndex);
        release();
        lightVideoListener.onVideoChange(videoGroup);
        videoGroup.setCurrentPosition(0);
        setVideoGroup(videoGroup, groupIndex);
        DelayedTrigger trigger = new DelayedTrigger();
        trigger.rescheduleDelayed(0.5f);
        trigger.setListener(new DelayedTrigger.TriggerListener() {
            @Override
            public void onTrigger() {
                startVideo();
            }
        });

    }

    /**
     * playState is not changed here. IDLE, PREPARING, PREPARED and ERROR leave the group's saved
     * position as it was. The controller is reset after the views are released.
     */
    public void release() {
        LogUtils2.logError("release");
        // 保存当前进度，已播放完毕则从头开始
        if (isPlaying() || isCaching()||isEnded()||isPaused()) {
            videoGroup.setCurrentPosition(getCurrentPosition());
        } else if (isCompleted()) {
            videoGroup.setCurrentPosition(0);
            currentPosition = 0;
        }
        releaseViews();
        if (controller != null) {
            controller.resetPlayer();
        }
        Runtime.getRuntime().gc();

    }

    /**
     * Stops the player but keeps the object, so lightVideoPlayer stays non-null and preparePlayer
     * will not rebuild it afterwards. The views are only detached, so createPlayerView can reuse
     * them.
     */
    public void releaseViews() {

        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
            audioManager = null;
        }
        if (lightVideoPlayer != null) {
            LogUtils2.logError("releaselightVideoPlayer");
            lightVideoPlayer.stop();
        }
        if (textureView != null) {
            container.removeView(textureView);
        }
        if (genseeVideoView != null) {
            container.removeView(genseeVideoView);
        }
        if (genseeDocView != null) {
            container.removeView(genseeDocView);
        }


    }

    /** Plays a finished video again; resume replays from COMPLETED. */
    public void replay() {
        resume();
    }

    /**
     * From PAUSED, playback resumes in place at once. From COMPLETED, ERROR, CACHING or ENDING,
     * play is called after a delay, with Gensee groups first rebuilt, and playState is left to the
     * onPlay callback. In IDLE, PREPARING, PREPARED or PLAYING only userPaused is cleared.
     */
    public void resume() {
        userPaused = false;
        if (playState == STATE_PAUSED) {
            lightVideoPlayer.resume();
            if (lightVideoListener != null) {
                lightVideoListener.onPlayStateChanged(screenMode, false);

            }
            playState = STATE_PLAYING;
            if (controller != null) {
                controller.setPlayState(playState);
            }
        } else if (playState == STATE_COMPLETED
                || playState == STATE_ERROR
                || playState == STATE_CACHING
                || playState == STATE_ENDING
        ) {
            if (videoGroup != null) {
                if (videoGroup.isGensee()) {
                    release();
                    setVideoGroup(videoGroup, groupIndex);
                }
            }
            if (controller != null) {
                controller.showLoading(true);

            }
            // delayTask is shared with startVideo, so both schedule through the same trigger
            // object.
            if (delayTask == null) {
                delayTask = new DelayedTrigger();
            }
            delayTask.rescheduleDelayed(0.6f);
            delayTask.setListener(new DelayedTrigger.TriggerListener() {

                @Override
                public void onTrigger() {
                    if (lightVideoPlayer != null)
                        lightVideoPlayer.play();
                    delayTask.cancel();
                    if (lightVideoListener != null) {
                        lightVideoListener.onPlayStateChanged(screenMode, false);
                    }
                }
            });
        }
    }

    /**
     * time is in the unit of duration. A target within 1 of the end, counted only once duration is
     * non-zero, is handled as completion instead of a seek. With no listener, that case returns
     * without changing state.
     */
    public void seekTo(long time) {

        if (lightVideoPlayer != null) {
            LogUtils2.logError(getCurrentPosition() + "kkkkkkkkkkkkkkk" + time);
            if (time >= getDuration() - 1 && getDuration() != 0) {
                if (lightVideoListener != null) {
                    lightVideoListener.onComplete();
                    resetController();
                    LogUtils2.logError(getDuration() + "kkkkkkkkkkkkkkk" + time);
                    playState = STATE_COMPLETED;
                    if (controller != null) {
                        controller.setPlayState(playState);
                    }
                }
                return;
            } else {
                if (!videoGroup.isAli()) {
                    // Non-Ali players take the value times 1000, so 45 becomes 45000; Ali players
                    // get it unchanged.
                    time *= 1000;
                }
                lightVideoPlayer.seekTo((int) time);
            }
        }
    }

    public void toggleController() {
        if (controller != null)
            controller.refreshTitle();
    }

    public void markEnded() {
        // ENDING is set only here; startVideo and resume both accept it as a state to start again
        // from.
        playState = STATE_ENDING;
        lightVideoListener.onReset();
    }

    /**
     * 设置视频组并重新初始化播放器
     */
    public void setVideoGroup(YQVideoGroupBean group, int groupIndex) {
        // A null group is ignored and the current views, player and position stay as they were.
        if (group == null) {
            return;
        }
        currentPosition = 0;
        videoGroup = group;
        this.groupIndex = groupIndex;

        // The order matters: the views must exist and be attached before initLightPlayer hands
        // them to the config.
        requestAudioFocus();
        createPlayerView();
        addPlayerView();
        initLightPlayer();

    }

    public void startVideo() {
        isStarted = true;
        userPaused = false;
        // Both of the first two branches need a controller. A resume from PAUSED returns at once.
        if (playState == STATE_PREPARING) {
            controller.showLoading(true);
            autoStarted = true;
            controller.setPlayState(playState);
        }
        if (playState == STATE_PAUSED) {
            lightVideoPlayer.resume();
            if (lightVideoListener != null) {
                lightVideoListener.onPlayStateChanged(screenMode, false);
            }
            playState = STATE_PLAYING;
            controller.setPlayState(playState);
            return;
        }
        // IDLE, PLAYING, COMPLETED, ENDING and ERROR go on to a delayed play; PREPARED and CACHING
        // return here.
        if (!(playState == STATE_IDLE
                || playState == STATE_PLAYING
                || playState == STATE_COMPLETED
                || playState == STATE_ENDING
                || playState == STATE_ERROR
        )) {
            return;
        }
        // Gensee groups are released and rebuilt before every fresh start.
        if (videoGroup != null) {
            if (videoGroup.isGensee()) {
                release();
                setVideoGroup(videoGroup, groupIndex);
            }
        }
        if (controller != null) {
            controller.showLoading(true);

        }
        if (delayTask == null) {
            delayTask = new DelayedTrigger();
        }
        delayTask.rescheduleDelayed(0.6f);
        delayTask.setListener(new DelayedTrigger.TriggerListener() {

            // onVideoStart and the videoStarted flag are set only on this path, not on the delayed
            // play in resume.
            @Override
            public void onTrigger() {
                if (lightVideoPlayer != null)
                    lightVideoPlayer.play();
                if (lightVideoListener != null) {
                    lightVideoListener.onVideoStart();
                }
                delayTask.cancel();
                videoStarted = true;
                if (lightVideoListener != null) {
                    lightVideoListener.onPlayStateChanged(screenMode, false);
                }
            }
        });
    }

    /**
     * 重置控制器
     */
    public void resetController() {
        if (controller != null)
            controller.resetPlayer();
    }


    /**
     * Moves the container from this view into android.R.id.content so that it covers the activity,
     * leaving this view empty. FLAG_FULLSCREEN is set in both cases; landscape also forces
     * landscape orientation and notifies the listener. screenMode changes even when no controller
     * is attached.
     */
    public void enterFullScreen(boolean landscape) {
        if (screenMode == SCREEN_FULLSCREEN) return;
        if (videoGroup == null) return;
        LogUtils2.logError("enterFullScreen" + YQGsonUtils.toJson(videoGroup));

        container.setBackgroundColor(Color.BLACK);

        if (landscape) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ViewGroup contentView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);

        this.removeView(container);

        FrameLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        contentView.addView(container, params);


        screenMode = SCREEN_FULLSCREEN;
        LogUtils2.logError("enterFullScreen" + screenMode);
        if (controller == null) return;
        controller.handleStateChange(screenMode);
        if (landscape) {
            lightVideoListener.onFullScreenChanged(true);

        }
    }


    /**
     * Returns true whenever a group is set, even if the view was not in full screen.
     * removeAllViews empties this view before the container is added back.
     */
    public boolean exitFullScreen(boolean pop) {
        if (videoGroup == null) return false;
        container.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        if (pop) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewGroup contentView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);

        contentView.removeView(container);

        FrameLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        this.removeAllViews();
        this.addView(container, params);
        screenMode = SCREEN_PORTRAIT;
        LogUtils2.logError("enterFullScreen" + screenMode);

        if (controller != null)
            controller.handleStateChange(screenMode);
        if (pop) {
            lightVideoListener.onFullScreenChanged(false);

        }
        return true;

    }

    public void stopController() {
        if (controller != null)
            controller.resetUi();
    }

    public void setController(YQAnalysisPlayerController controller) {
        try {
            // The old controller is removed first so that one controller is attached at a time;
            // the new one is reset before it is linked back to this view.
            container.removeView(this.controller);
            this.controller = controller;
            controller.resetPlayer();
            this.controller.setLightVideoPlayer(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(this.controller, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLightSpeed(int lightSpeed) {
        lightVideoPlayer.setSpeed(lightSpeed);
    }

    public void setOnLightVideoCompleteListener(LightVideoCompleteListener liser) {
        this.lightVideoListener = liser;
    }

    /**
     * 视频播放事件回调
     */
    public interface LightVideoCompleteListener {

        //视频播放结束
        void onComplete();

        void onReset();

        void onVideoChange(YQVideoGroupBean videoGroupBean);

        void onHold();

        /**
         * userAction is true only from pause5, and false from every start or resume path.
         */
        void onPlayStateChanged(int screen, boolean userAction);

        //全屏切换
        void onFullScreenChanged(boolean fullScreen);

        void onVideoStart();
    }

    /** True after the user paused with the pause button, until playback resumes. */
    public boolean isUserPaused() {
        return userPaused;
    }

    /** A pause the user did not ask for (e.g. the network dropped). */
    public void pausePlayback() {
        pause5();
    }

    public void resumePlayback() {
        resume();
    }

    public void releasePlayer() {
        release();
    }

    /** Keeps the group to play; initPlayer then builds its views and player. */
    public void setVideoData(YQVideoGroupBean group, int groupIndex) {
        if (group == null) {
            return;
        }
        currentPosition = 0;
        videoGroup = group;
        this.groupIndex = groupIndex;
    }

    /** Builds the views and player for the group kept by setVideoData. */
    public void initPlayer() {
        setVideoGroup(videoGroup, groupIndex);
    }

    /** Builds the player when none exists yet. */
    public void preparePlayer() {
        // Because releaseViews keeps the stopped player, this builds nothing after a release.
        if (lightVideoPlayer == null) {
            initPlayer();
        }
    }

    public void startPlay() {
        startVideo();
    }

    public void autoPlay() {
        startVideo();
    }

    /** Silences the video by pausing it; needResume lets disableMute play it on again. */
    public void enableMute(boolean needResume) {
        // Pausing through pause5 leaves userPaused unset, so disableMute(true) can resume the
        // video afterwards.
        pause5();
    }

    public void disableMute(boolean needResume) {
        if (needResume && !userPaused) {
            resume();
        }
    }

    /** The host screen went to the background: a playing video is paused. */
    public void onHostPause(boolean flag) {
        // Recorded on every call, so a second onHostPause while the video is already paused clears
        // the flag and onHostResume will not resume.
        pausedByHost = isPlaying();
        if (pausedByHost) {
            pause5();
        }
    }

    /** The host screen is back: a video paused by onHostPause plays on when flag is set. */
    public void onHostResume(boolean flag) {
        if (flag && pausedByHost && !userPaused) {
            resume();
        }
        // Cleared even when flag is false, so each host pause is acted on at most once.
        pausedByHost = false;
    }

    public void setLandscapeControllerVisible(boolean visible) {
        // Visibility changes apply only in the matching screen mode; in the other mode the call
        // does nothing.
        if (controller != null && isFullScreen()) {
            controller.setControlLayoutVisible(visible);
        }
    }

    public void setPortraitControllerVisible(boolean visible) {
        if (controller != null && isPortrait()) {
            controller.setControlLayoutVisible(visible);
        }
    }
}
