/*
 * Hosts one video at a time inside a dark inner container: a render view sits at the bottom
 * (GSVideoView for Gensee items, YQDetailsTextureView otherwise) and the controller sits above it.
 * setVideoInfo must run before playback. It loads the cached position, builds the render view and
 * creates a fresh player from PlayerFactory, whose callbacks drive the int playState that pause,
 * resume, resumePlayback and the controller read. Starting and restarting go through a
 * DelayedTrigger that calls play after a short delay. switchVideo saves, releases and moves
 * through videoGroups, and the fullscreen methods move the container between this view and the
 * activity's content view.
 */
package com.zalravia.base.view.lightview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.gensee.view.GSVideoView;
import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.LightLearnBatcher;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.video.VideoConfig;
import com.zalravia.base.view.YQDetailsTextureView;
import com.zalravia.cache.BrowseLogCache;
import com.zalravia.cache.VideoProgressCache;
import com.zalravia.lightplayer.BasePlayer;
import com.zalravia.lightplayer.PlayerFactory;
import com.zalravia.lightplayer.listener.PlaybackListener;
import com.zalravia.logicprocessor.model.lightlearn.YQBatchBean;
import com.zalravia.logicprocessor.model.lightlearn.YQGroupsBean;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;

import java.util.List;

/**
 * 描述：视频播放管理控制器，连接播放器和视频渲染视图
 */
public class YQLightVideoPlayerView extends FrameLayout {

    // 播放器状态定义
    public static final int STATE_IDLE = 0;
    /**
     * Values of playState. STATE_NEAR_END is entered when the position first reaches 75% of the
     * duration while reachedHalfway is false, and isPlaying counts it as playing together with
     * READY and STARTED.
     */
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_READY = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STARTED = 5;
    public static final int STATE_STOPPED = 6;
    public static final int STATE_COMPLETED = 7;
    public static final int STATE_NEAR_END = 8;
    public static final int STATE_ERROR = -1;

    // 切换视频前记录的视频方向
    private static final int ORIENTATION_PORTRAIT = 0;
    private static final int ORIENTATION_LANDSCAPE = 1;

    // 显示区域模式
    public static final int MODE_NORMAL = 10;
    public static final int MODE_FULLSCREEN = 11;

    // 上下文
    private Context context;
    // Gensee视频渲染视图
    private GSVideoView gsVideoView;

    /**
     * Render view for items that are not Gensee. Like gsVideoView, initVideoView creates it lazily
     * and later videos reuse it.
     */
    private YQDetailsTextureView textureView;
    // 播放器
    private BasePlayer lightPlayer;

    // 渲染视图容器
    private FrameLayout container;

    // 音频焦点
    private AudioManager audioManager;
    //播放控制器
    private YQLightPlayerController controller;

    //是否已播放到总时长的75%
    private boolean reachedHalfway;
    //切换视频前记录的视频方向，用于恢复全屏
    private int savedOrientation = -1;
    //视频高度是否大于宽度
    private boolean isLandscapeVideo = false;
    //保存视频尺寸
    private int videoWidth, videoHeight;
    // 播放器状态变量
    private int playState = STATE_IDLE;
    // 显示区域模式变量
    private int displayMode = MODE_NORMAL;
    // 视频播放变量
    private long currentPosition;
    /**
     * Set from the duration passed to onSeek and compared with positions from onVolumeChanged, so
     * both use the same units. For non-Ali players, onProgressUpdate multiplies a position by 1000
     * before seekTo. While this is 0, onProgressUpdate skips both its threshold checks.
     */
    private long duration;
    private int savedState;
    // 当前视频列表
    public List<YQVideoGroupBean> videoGroups;
    public YQVideoGroupBean currentVideo;
    public int currentIndex;
    public LightVideoListener listener;
    /**
     * Set by resumePlayback when it is called while the state is still STATE_PREPARING.
     */
    public boolean resumePending;
    /**
     * Set after a delayed restart calls play. While it is true, every position callback also calls
     * listener.onResume.
     */
    public boolean resumeAfterRestart;
    /**
     * Cleared by resume and startPlay; a plain pause leaves it unchanged.
     */
    private boolean userPaused;
    /**
     * Shared by resume and resumePlayback. Each call reschedules it and replaces its listener, and
     * that listener cancels the timer after calling play.
     */
    public DelayedTrigger delayTimer;
    /**
     * Chooses the fitted height in fitVideoToContainer: 0 gives 400dp, 2 gives 177dp, and any
     * other value gives 211dp.
     */
    private int fromType;
    private PlayNextListener nextVideoListener;
    /**
     * Holds the delayed completion runnable posted at duration - 1. setVideoInfo and switchVideo
     * clear it, so a completion scheduled for one video cannot fire after another is loaded.
     */
    private final Handler completionHandler = new Handler();


    /**
     * The container is built here, so setController and updateVideoView can add to it before any
     * video is set.
     */
    public YQLightVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initContainer();
    }

    public YQLightVideoPlayerView(Context context) {
        this(context, null);
    }

    /**
     * Every child shown goes into this container rather than directly into this view, which lets
     * the fullscreen methods move the whole group in one step.
     */
    private void initContainer() {
        container = new FrameLayout(context);
        container.setBackgroundColor(ContextCompat.getColor(context, R.color.color_111111));
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(container, params);
    }

    private void onAttachHook() {
    }

    private void onDetachHook() {
    }


    /**
     * Focus is requested only while audioManager is null. release abandons focus and clears the
     * field, so the next setVideoInfo requests focus again. The listener passed is null, so focus
     * changes are not reported back.
     */
    private void requestAudioFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager) (getContext().getSystemService(Context.AUDIO_SERVICE));
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }


    /**
     * Builds a new player for currentVideo after releasing any previous one. Gensee items get the
     * Gensee render view and Ali items get chat enabled. The callbacks installed here update
     * playState, duration and currentPosition and forward changes to the controller.
     */
    private void initMediaPlayer() {
        VideoConfig videoConfig = new VideoConfig();
        videoConfig.setLiveId(currentVideo.getSdkId());
        LogUtils2.logError("videoSize==initMediaPlayer");
        if (currentVideo.isGensee()) {
            videoConfig.setGenseeVideoView(gsVideoView);
            videoConfig.setUseGensee(true);
        }
        if (currentVideo.isAli()) {
            videoConfig.setLiveId(currentVideo.getSdkId());
            videoConfig.setChatEnabled(true);
        }
        PlayerFactory factory = new PlayerFactory();
        if (lightPlayer != null) {
            lightPlayer.release();
        }
        lightPlayer = factory.createPlayer(videoConfig);
        lightPlayer.init();
        lightPlayer.setCallback(new PlaybackListener() {
            @Override
            public void onSoundToggled(boolean volume) {
                // A finished video keeps STATE_COMPLETED. Otherwise true maps to STATE_STARTED and
                // false to STATE_READY.
                if (playState == STATE_COMPLETED) {
                    return;
                }
                if (volume) {
                    playState = STATE_STARTED;
                } else {
                    playState = STATE_READY;
                }
                if (controller != null) {
                    controller.onPlayerStatusChanged(playState);
                }

            }

            @Override
            public void onReplay() {

            }

            @Override
            public void onPlay() {
                playState = STATE_READY;
                // savedOrientation is ORIENTATION_LANDSCAPE when the video left in fullscreen had
                // isLandscapeVideo set. If that video was taller than wide and the current one is
                // not, fullscreen is exited and re-entered so enterFullscreen applies landscape
                // and the window flag. In the opposite case portrait is requested and fullscreen
                // is re-entered 600 ms later.
                if (savedOrientation == ORIENTATION_LANDSCAPE && !isLandscapeVideo && isFullscreen()) {
                    exitFullscreen(true);
                    enterFullscreen(true);
                } else if (savedOrientation == ORIENTATION_PORTRAIT && isLandscapeVideo && isFullscreen()) {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            enterFullscreen(true);
                        }
                    }, 600);
                }
                if (controller != null) {
                    controller.onPlayerStatusChanged(playState);
                }
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onSeek(long duration, boolean playNow) {
                // When the current video carries a saved position, playback is moved there through
                // onProgressUpdate and reachedHalfway is set from the 75% test. Example: duration
                // 200 with saved position 160 seeks to 160, reports NEAR_END once and leaves
                // reachedHalfway true, so later position callbacks do not report it again.
                YQLightVideoPlayerView.this.duration = duration;
                if (controller != null) {
                    controller.startProgressTimer();
                }
                if (currentVideo.getCurrentPosition() != 0) {
                    YQLightVideoPlayerView.this.onProgressUpdate((int) currentVideo.getCurrentPosition());
                    if (currentVideo.getCurrentPosition() > (duration * 0.75)) {
                        reachedHalfway = true;
                    } else {
                        reachedHalfway = false;
                    }
                }
            }

            @Override
            public void onComplete() {
            }


            @Override
            public void onQualityChanged(int progress) {
                // Treated as a failure: the listener is told playback stopped and the controller
                // sees STATE_ERROR. From that state, resume and resumePlayback restart the video.
                listener.onStop();
                playState = STATE_ERROR;
                if (controller != null) {
                    controller.onPlayerStatusChanged(playState);
                }

            }

            @Override
            public void onVolumeChanged(int level) {
                // The level argument is used as the playback position. It is stored here and on
                // currentVideo, which is what saveProgress and saveWatchHistory later keep.
                if (resumeAfterRestart) {
                    listener.onResume();
                }
                currentPosition = level;
                currentVideo.setCurrentPosition(currentPosition);
                // Example: with duration 200 the threshold is 150.0, so the first callback at 150
                // or later reports STATE_NEAR_END. reachedHalfway then blocks repeats until
                // switchVideo or onSeek clears it.
                if (currentPosition >= (duration * 0.75) && !reachedHalfway) {
                    playState = STATE_NEAR_END;
                    if (controller != null) {
                        controller.onPlayerStatusChanged(playState);
                    }
                    reachedHalfway = true;
                }
                // Completion is scheduled only when a callback reports exactly duration - 1 (199
                // for a duration of 200). The runnable runs 2000 ms later: it marks the video
                // completed, deletes its cached progress and pauses the player. Each matching
                // callback posts another runnable.
                if (currentPosition == duration - 1) {
                    completionHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils2.logError("Progress===>>>播放完成");
                            playState = STATE_COMPLETED;
                            recordGroupPlay();
                            LightVideoListener listener = YQLightVideoPlayerView.this.listener;
                            if (listener != null) {
                                listener.onComplete();
                            }
                            if (controller != null) {
                                controller.onPlayerStatusChanged(playState);
                            }
                            lightPlayer.pause();
                        }
                    }, 2000);
                }
            }

            @Override
            public void onTitleChanged(String title) {
                // Handled like onQualityChanged, except that with no listener set the state is
                // left unchanged.
                LightVideoListener listener = YQLightVideoPlayerView.this.listener;
                if (listener == null) {
                    return;
                }

                listener.onStop();
                playState = STATE_ERROR;
                if (controller != null) {
                    controller.onPlayerStatusChanged(playState);
                }
            }

            @Override
            public void onRelease() {

            }

            // isLandscapeVideo becomes true when height exceeds width. Only such taller Gensee
            // videos are resized here, and their size is kept for enterFullscreen: they get the
            // full screen size in fullscreen mode and are otherwise fitted to the container
            // height.
            @Override
            public void onProgressUpdate(int width, int height, String videoSize) {
                //通知视频尺寸
                listener.onVideoSizeChanged(width, height);
                // 判断视频高度是否大于宽度
                isLandscapeVideo = height > width;
                LogUtils2.logError("videoSize==typeName" + videoSize + "==width=" + width + "height=" + height);
                // 调整视频大小
                if (isLandscapeVideo) {
                    if (gsVideoView != null) {
                        if (currentVideo.isGensee()) {
                            videoWidth = width;
                            videoHeight = height;
                            if (displayMode == MODE_FULLSCREEN) {
                                layoutLandscapeVideo(width, height);
                            } else {
                                fitVideoToContainer();
                            }
                        }
                    }
                }
                if (controller != null) {
                    controller.onScreenSizeChanged(width, height);
                }
            }

            @Override
            public void onSpeedChanged(int percent) {

            }

            @Override
            public void onLoading() {

            }
        });
    }


    /**
     * Creates, once, only the render view the current item needs. Later videos reuse it, and
     * updateVideoView decides which one is attached.
     */
    private void initVideoView() {
        if (currentVideo.isGensee()) {
            if (gsVideoView == null) {
                gsVideoView = new GSVideoView(context);
            }
        } else {
            if (textureView == null) {
                textureView = new YQDetailsTextureView(context);
            }
        }
    }

    /**
     * Acts only for videos taller than wide, sizing the Gensee view to the full screen width and
     * height, centered. Wider videos keep their current layout parameters.
     */
    private void layoutLandscapeVideo(int width, int height) {
        int screenWidth = ScreenUtils2.getInstance().getScreenWidth();
        int screenHeight = ScreenUtils2.getInstance().getScreenHeight();
        if (height > width) {
            LayoutParams params = new LayoutParams(screenWidth, screenHeight, Gravity.CENTER);
            gsVideoView.setLayoutParams(params);
        }
    }

    /**
     * Reads the size from the Gensee view itself rather than the stored videoWidth and
     * videoHeight, and acts only when height exceeds width. The height comes from fromType and the
     * width keeps the aspect ratio. Example: a 720x1280 video with 400dp at 1200px gives 720 *
     * 1200 / 1280 = 675px wide.
     */
    private void fitVideoToContainer() {
        int width = gsVideoView.getVideoWidth();
        int height = gsVideoView.getVideoHeight();
        int containerWidth;
        if (height > width) {
            int containerHeight;
            if (fromType == 0) {
                containerHeight = AppConfig.getInstance().dpToPxContext(context, 400F);
            } else if (fromType == 2) {
                containerHeight = AppConfig.getInstance().dpToPxContext(context, 177F);
            } else {
                containerHeight = AppConfig.getInstance().dpToPxContext(context, 211F);
            }
            containerWidth = width * containerHeight / height;
            LayoutParams params = new LayoutParams(containerWidth, containerHeight, Gravity.CENTER);
            gsVideoView.setLayoutParams(params);
        }
    }

    /**
     * Queues one record holding the video id, the type, and repeatType stored as a string version.
     * The second argument to addBeanOptionally is true only for type 3, which is what switchVideo
     * passes.
     */
    private void sendBatchRecord(int videoId, int type, int repeatType) {
        YQBatchBean positiveBatch = new YQBatchBean();
        positiveBatch.setVideo_id(videoId);
        positiveBatch.setType(type);
        positiveBatch.setVersion(String.valueOf(repeatType));
        LightLearnBatcher.getInstance().addBeanOptionally(positiveBatch, type == 3);
    }

    /**
     * Both render views are removed and the one for the current item is put back at index 0, so it
     * sits below any controller already in the container.
     */
    private void updateVideoView() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        container.removeView(textureView);
        container.removeView(gsVideoView);
        if (currentVideo.isGensee()) {
            container.addView(gsVideoView, 0, params);
        } else {
            container.addView(textureView, 0, params);
        }
    }


    /**
     * True only when a list is set and currentIndex is before its last item. With three videos,
     * indexes 0 and 1 give true and 2 gives false.
     */
    public boolean hasNextVideo() {
        return videoGroups != null && !videoGroups.isEmpty() && currentIndex < videoGroups.size() - 1;
    }

    public void showController() {
        if (controller != null) {
            controller.resetPlayerState();
        }
    }

    public void hideController() {
        if (controller != null) {
            controller.clearAutoPlayState();
        }
    }

    public boolean isStopped() {
        return playState == STATE_STOPPED;
    }

    public boolean isStarted() {
        return playState == STATE_STARTED;
    }

    public boolean isCompleted() {
        return playState == STATE_COMPLETED;
    }

    public boolean isError() {
        return playState == STATE_ERROR;
    }

    public boolean isFullscreen() {
        return displayMode == MODE_FULLSCREEN;
    }

    public boolean isIdle() {
        return playState == STATE_IDLE;
    }

    public boolean isNormalScreen() {
        return displayMode == MODE_NORMAL;
    }

    public boolean isPaused() {
        return playState == STATE_PAUSED;
    }

    public boolean isReady() {
        return playState == STATE_READY;
    }

    public boolean isPreparing() {
        return playState == STATE_PREPARING;
    }

    public boolean isPrepared() {
        return playState == STATE_PREPARED;
    }

    /**
     * The listener is told of the pause even when the state does not allow it. Only READY,
     * COMPLETED and STARTED actually pause the player and move to STATE_PAUSED; a video in
     * STATE_NEAR_END is not paused here.
     */
    public void pause() {
        if (listener != null) {
            listener.onPlayStateChanged(displayMode, true);
        }
        if (playState == STATE_READY || playState == STATE_COMPLETED || playState == STATE_STARTED) {
            lightPlayer.pause();
            playState = STATE_PAUSED;
            if (controller != null) {
                controller.onPlayerStatusChanged(playState);
            }
        }
    }

    /**
     * Advances currentIndex only when next is true and another item exists. At the last item, or
     * when next is false, the same index is reloaded, and an empty list reloads currentVideo. The
     * chosen item is loaded with setVideoInfo, and resumePlayback runs after the 0.5 delay given
     * to DelayedTrigger.
     */
    public void switchVideo(final boolean next) {
        reachedHalfway = false;
        completionHandler.removeCallbacksAndMessages(null);
        //保存上一组的进度
        saveProgress();
        if (videoGroups == null) {
            return;
        }
        if (!videoGroups.isEmpty()) {
            if (next) {
                if (isFullscreen()) {
                    // Records the shape of the video being left, so onPlay can re-enter fullscreen
                    // to suit the next one.
                    savedOrientation = isLandscapeVideo ? ORIENTATION_LANDSCAPE : ORIENTATION_PORTRAIT;
                }
            }
            if (currentIndex != videoGroups.size() - 1) {
                if (next) {
                    currentIndex++;
                }
            }
            // A negative index from setVideoGroups is raised to 0 here.
            if (currentIndex < 0) {
                currentIndex = 0;
            }
            currentVideo = videoGroups.get(currentIndex);
            //切换到下一组时提交一次批量记录
            if (next) {
                sendBatchRecord(currentVideo.getId(), 3, 1);
                LightLearnBatcher.getInstance().submitPending();
            }
        }
        listener.onVideoChanged(currentVideo);
        // Cleared before setVideoInfo, whose loadSavedPosition puts back any position cached for
        // this video. A video with no cache entry starts at 0.
        currentVideo.setCurrentPosition(0);
        setVideoInfo(currentVideo);
        DelayedTrigger resumeTimer = new DelayedTrigger();
        resumeTimer.rescheduleDelayed(0.5f);
        resumeTimer.setListener(new DelayedTrigger.TriggerListener() {
            @Override
            public void onTrigger() {
                resumePlayback(next);
            }
        });
        // controller.isAutoPlayFinished is read here, so a controller must be set whenever a
        // PlayNextListener is.
        if (nextVideoListener != null) {
            nextVideoListener.onPlayNextVideo(currentVideo.getId(), next, controller.isAutoPlayFinished());
        }
    }

    /**
     * Keeps the position on currentVideo rather than in the cache. Every branch releases the
     * player and resets the controller's progress UI. READY, STARTED, STOPPED and PAUSED store the
     * position unless ClickThrottle reports a rapid click, a completed video is reset to 0, and
     * other states just release.
     */
    public void saveProgress() {
        if (isReady() || isStarted() || isStopped() || isPaused()) {
            if (ClickThrottle.isRapidClick()) {
                release();
                if (controller != null) {
                    controller.resetProgressUi();
                }
                return;
            }
            currentVideo.setCurrentPosition(getCurrentPosition());
            release();
            if (controller != null) {
                controller.resetProgressUi();
            }
        } else if (isCompleted()) {
            currentVideo.setCurrentPosition(0);
            currentPosition = 0;
            release();
            if (controller != null) {
                controller.resetProgressUi();
            }
        } else {
            release();
            if (controller != null) {
                controller.resetProgressUi();
            }
        }
    }

    /**
     * Stops rather than releases the player, so lightPlayer stays non-null and the next
     * initMediaPlayer releases it. Audio focus is abandoned and both render views are detached,
     * while the controller stays in the container.
     */
    public void release() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
            audioManager = null;
        }
        if (lightPlayer != null) {
            lightPlayer.stop();
        }
        if (textureView != null) {
            container.removeView(textureView);
        }
        if (gsVideoView != null) {
            container.removeView(gsVideoView);
        }

    }

    /**
     * PAUSED resumes in place. COMPLETED, ERROR, STARTED and STOPPED restart: a Gensee item is
     * first saved, released and rebuilt through setVideoInfo, then play runs after the 0.6 delay.
     * In IDLE, PREPARING, PREPARED, READY and NEAR_END the call only clears userPaused.
     */
    public void resume() {
        userPaused = false;
        if (playState == STATE_PAUSED) {
            lightPlayer.resume();
            if (listener != null) {
                listener.onPlayStateChanged(displayMode, false);
            }
            playState = STATE_READY;
            if (controller != null) {
                controller.onPlayerStatusChanged(playState);
            }
        } else if (playState == STATE_COMPLETED || playState == STATE_ERROR || playState == STATE_STARTED ||
                playState == STATE_STOPPED) {
            if (currentVideo != null && currentVideo.isGensee()) {
                saveProgress();
                setVideoInfo(currentVideo);
            }
            if (controller != null) {
                controller.showLoading(true);
            }
            if (delayTimer == null) {
                delayTimer = new DelayedTrigger();
            }
            delayTimer.rescheduleDelayed(0.6f);
            delayTimer.setListener(new DelayedTrigger.TriggerListener() {
                @Override
                public void onTrigger() {
                    lightPlayer.play();
                    delayTimer.cancel();
                    if (listener != null) {
                        listener.onPlayStateChanged(displayMode, false);
                    }
                }
            });
        }
    }

    /**
     * Skipped for STATE_COMPLETED, so a finished video is not written back with its final
     * position.
     */
    public void saveWatchHistory() {
        // 保存观看历史
        if (currentVideo != null && playState != STATE_COMPLETED) {
            VideoProgressCache.getInstance().saveProgress(currentVideo);
        }
    }

    /**
     * Seeks to progress, or ends the video once progress reaches duration - 1. Nothing happens
     * before a player exists. Ali players get progress unchanged and others get progress * 1000,
     * so 30 becomes 30000. The product is cast to int, so values above 2,147,483 wrap after
     * scaling.
     */
    public void onProgressUpdate(long progress) {
        if (lightPlayer != null) {
            if (progress >= (getDuration() * 0.75) && getDuration() != 0 && !reachedHalfway) {
                playState = STATE_NEAR_END;
                if (controller != null) {
                    controller.onPlayerStatusChanged(playState);
                }
                reachedHalfway = true;
            }
            // The completion branch acts only when a listener is set. Unlike the delayed
            // completion in the position callback, it neither seeks nor deletes cached progress.
            if (progress >= getDuration() - 1 && getDuration() != 0) {
                if (listener != null) {
                    listener.onComplete();
                    stopController();
                    playState = STATE_COMPLETED;
                    if (controller != null) {
                        controller.onPlayerStatusChanged(playState);
                    }
                }
            } else {
                long seekPosition = currentVideo.isAli() ? progress : progress * 1000;
                lightPlayer.seekTo((int) seekPosition);
            }
        }
    }

    /**
     * Stores the list and start index without loading anything; setVideoInfo or switchVideo must
     * follow before a video plays.
     */
    public void setVideoGroups(List<YQVideoGroupBean> videoGroups, int index) {
        this.videoGroups = videoGroups;
        this.currentIndex = index;
        if (controller != null) {
            controller.refreshPlayerUi();
        }
    }

    public void setControllerState(boolean open, int color) {
        if (controller != null) {
            controller.setNotchState(open, color);
        }
    }

    /**
     * Only marks the state and notifies the listener, which must be set; the player is not
     * touched.
     */
    public void stop() {
        playState = STATE_STOPPED;
        listener.onStop();
    }

    public void refreshController() {
        if (controller != null) {
            controller.updateTopPadding();
        }
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Cached progress is keyed by the video id and the id of its first group. With no groups, or
     * no cache entry, the position stays 0.
     */
    public void loadSavedPosition() {
        currentPosition = 0;
        if (currentVideo != null && !currentVideo.getGroups().isEmpty()) {
            YQVideoGroupBean savedProgress = VideoProgressCache.getInstance()
                    .getProgress(currentVideo.getId(), ((YQGroupsBean) currentVideo.getGroups().get(0)).getId());
            if (savedProgress != null) {
                currentPosition = savedProgress.getCurrentPosition();
                currentVideo.setCurrentPosition(savedProgress.getCurrentPosition());
            }
        }
    }

    /**
     * The PAUSED branch leaves the state READY, so a paused video also falls into the restart
     * branch below, which schedules play again after the 0.6 delay. The PREPARING and PAUSED
     * branches use the controller directly and expect one to be set.
     */
    public void resumePlayback(boolean next) {
        // 准备中时显示加载
        if (playState == STATE_PREPARING) {
            controller.showLoading(true);
            resumePending = true;
            controller.onPlayerStatusChanged(playState);
        }
        if (playState == STATE_PAUSED) {
            lightPlayer.resume();
            if (listener != null) {
                listener.onPlayStateChanged(displayMode, false);
            }
            playState = STATE_READY;
            controller.onPlayerStatusChanged(playState);
        }
        // Restarting covers IDLE, READY, COMPLETED, STOPPED and ERROR. Gensee items are rebuilt
        // via setVideoInfo first. When the trigger fires, play is called, the listener gets
        // onRestart(next), and resumeAfterRestart is set.
        if (playState == STATE_IDLE || playState == STATE_READY || playState == STATE_COMPLETED || playState == STATE_STOPPED || playState == STATE_ERROR) {
            if (currentVideo != null && currentVideo.isGensee()) {
                setVideoInfo(currentVideo);
            }
            if (controller != null) {
                controller.showLoading(true);
            }
            if (delayTimer == null) {
                delayTimer = new DelayedTrigger();
            }
            delayTimer.rescheduleDelayed(0.6f);
            delayTimer.setListener(new DelayedTrigger.TriggerListener() {
                @Override
                public void onTrigger() {
                    lightPlayer.play();
                    if (listener != null) {
                        listener.onRestart(next);
                    }
                    delayTimer.cancel();
                    resumeAfterRestart = true;
                    if (listener != null) {
                        listener.onPlayStateChanged(displayMode, false);
                    }
                }
            });
        }
    }

    /**
     * 播放事件监听
     */
    public interface LightVideoListener {
        /**
         * Called from enterFullscreen and exitFullscreen only when restartOrientation is true.
         */
        void onFullscreenChanged(boolean fullscreen);

        /**
         * Called by the delayed completion in the position callback and by onProgressUpdate when
         * progress reaches the end.
         */
        void onComplete();

        void onVideoChanged(YQVideoGroupBean videoGroupBean);

        /**
         * Called from stop and from the two error callbacks.
         */
        void onStop();

        /**
         * Called on each position update while resumeAfterRestart is set.
         */
        void onResume();

        /**
         * Receives the next flag given to resumePlayback.
         */
        void onRestart(boolean next);

        /**
         * 播放器状态变化事件
         *
         * @param displayMode 播放器显示模式：全屏或小屏
         * @param isPause     是否是暂停或播放
         */
        void onPlayStateChanged(int displayMode, boolean isPause);

        /**
         * Gets the player's width and height before any resizing is done.
         */
        void onVideoSizeChanged(int width, int height);
    }

    /**
     * The old controller is removed, and the new one has its progress UI reset, is linked back to
     * this view and is added last, above the render view.
     */
    public void setController(YQLightPlayerController playerController) {
        container.removeView(controller);
        controller = playerController;
        playerController.resetProgressUi();
        controller.setLightVideoPlayer(this);
        LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(controller, param);
    }

    public void setFromType(int type) {
        fromType = type;
    }

    /**
     * Needs a player, so setVideoInfo must have run first.
     */
    public void setLightSpeed(int speed) {
        lightPlayer.setSpeed(speed);
    }

    public void setOnLightVideoCompleteListener(LightVideoListener listener) {
        this.listener = listener;
    }

    public void setOpenNotchController(boolean open) {
        if (controller != null) {
            controller.setOpenNotchController(open);
        }
    }

    public void setPlayNextVideoOrRecycleListener(PlayNextListener listener) {
        nextVideoListener = listener;
    }

    /**
     * Order matters. Pending completions are dropped, the position is loaded before the player is
     * created, and the render view is created and attached before initMediaPlayer hands it to the
     * Gensee config. A null argument is ignored and keeps the current video.
     */
    public void setVideoInfo(YQVideoGroupBean videoGroupBean) {
        if (videoGroupBean == null) {
            return;
        }
        completionHandler.removeCallbacksAndMessages(null);
        currentVideo = videoGroupBean;
        loadSavedPosition();
        BrowseLogCache.getInstance().saveBrowseLog(currentVideo);
        requestAudioFocus();
        initVideoView();
        updateVideoView();
        initMediaPlayer();
    }

    /**
     * Deletes the cached position under the same key loadSavedPosition reads, so the next load
     * starts from 0.
     */
    public void recordGroupPlay() {
        if (currentVideo != null && !currentVideo.getGroups().isEmpty()) {
            VideoProgressCache.getInstance().deleteProgress(currentVideo.getId(), ((YQGroupsBean) currentVideo.getGroups().get(0)).getId());
        }
    }

    public void stopController() {
        if (controller != null) {
            controller.resetProgressUi();
        }
    }

    /**
     * For videos not taller than wide the window is made fullscreen, and landscape is requested
     * only when restartOrientation is true. The container leaves this view and is added to the
     * activity's content view at full size.
     */
    public void enterFullscreen(boolean restartOrientation) {
        // 检查快速多次点击
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        // 如果没有视频信息则直接退出
        if (currentVideo == null) {
            return;
        }
        // === 窗口布局配置 ===
        container.setBackgroundColor(ContextCompat.getColor(context, R.color.color_111111));
        if (!isLandscapeVideo) {
            if (restartOrientation) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // 设置全屏标志
            ((Activity) context).getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }
        // 获取根视图容器并移除当前视图
        ViewGroup decor = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        removeView(container);
        // === 全屏容器布局参数 ===
        LayoutParams fullScreenParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        //全屏情况下调整高大于宽的视频尺寸
        if (isLandscapeVideo) {
            if (currentVideo.isGensee()) {
                layoutLandscapeVideo(videoWidth, videoHeight);
            }
        }
        // 全屏视图添加到根容器
        decor.removeView(container);
        decor.addView(container, fullScreenParams);
        // === 更新显示模式 ===
        int switchFullscreen = MODE_FULLSCREEN;
        displayMode = switchFullscreen;
        // Without a controller the method returns here, so the listener is not told either.
        if (controller == null) return;
        // 通知新模式
        controller.onPlayerEvent(switchFullscreen);
        if (restartOrientation) {
            listener.onFullscreenChanged(true);
        }
    }

    /**
     * Returns false only when no video is set; otherwise the fullscreen flag is always cleared.
     * Portrait is requested only for videos not taller than wide when restartOrientation is true.
     * removeAllViews empties this view before the container is re-added, and taller Gensee videos
     * are refitted to the fromType height.
     */
    public boolean exitFullscreen(boolean restartOrientation) {
        // 检查视频信息
        if (currentVideo == null) {
            return false;
        }
        // === 窗口布局配置 ===
        container.setBackgroundColor(ContextCompat.getColor(context, R.color.color_111111));
        if (!isLandscapeVideo) {
            if (restartOrientation) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        // 清除全屏标志
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // === 移除全屏容器视图 ===
        ViewGroup decor = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        decor.removeView(container);
        // === 恢复正常模式容器布局 ===
        LayoutParams normalParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        removeAllViews();
        //退出全屏时按容器调整高大于宽的视频尺寸
        if (isLandscapeVideo) {
            if (currentVideo.isGensee()) {
                fitVideoToContainer();
            }
        }
        // 重新添加到当前视图
        addView(container, normalParams);
        // === 更新显示模式 ===
        int switchFullscreen = MODE_NORMAL;
        displayMode = switchFullscreen;
        if (controller != null) {
            // 通知新模式
            controller.onPlayerEvent(switchFullscreen);
        }
        // Unlike enterFullscreen, the listener is notified even when no controller is set.
        if (restartOrientation) {
            listener.onFullscreenChanged(false);
        }
        return true;
    }


    /**
     * 播放下一组回调
     */
    public interface PlayNextListener {
        /**
         * isCompleted carries controller.isAutoPlayFinished as read at the time of the switch.
         */
        void onPlayNextVideo(int videoId, boolean next, boolean isCompleted);
    }

    /** A pause the user asked for (pause button, double tap); see isUserPaused. */
    public void pauseByUser() {
        // Set before pause, so the flag is true even when the state does not allow pausing.
        userPaused = true;
        pause();
    }

    /** True after pauseByUser, until playback resumes. */
    public boolean isUserPaused() {
        return userPaused;
    }

    /** Playing or buffering. */
    public boolean isPlaying() {
        return playState == STATE_READY || playState == STATE_STARTED || playState == STATE_NEAR_END;
    }

    /**
     * These aliases forward to the methods above without extra logic.
     */
    public boolean isFullScreen() {
        return isFullscreen();
    }

    public void enterFullScreen(boolean restartOrientation) {
        enterFullscreen(restartOrientation);
    }

    public boolean exitFullScreen(boolean restartOrientation) {
        return exitFullscreen(restartOrientation);
    }

    public void setPlayList(List<YQVideoGroupBean> videoGroups, int index) {
        setVideoGroups(videoGroups, index);
    }

    /** Clears the controller's progress for a newly chosen video. */
    public void reset() {
        stopController();
    }

    /** Starts the current video; next is passed on to the listener's onRestart. */
    public void startPlay(boolean next) {
        userPaused = false;
        resumePlayback(next);
    }

    public void start() {
        startPlay(false);
    }

    /** Stops playback, keeping the position of the current video. */
    public void stopPlayback() {
        // Also detaches the render views and stops the player, and leaves playState unchanged.
        saveProgress();
    }

    /** The notch (flag) and its height (offset) the controller lays out around. */
    public void setNotchInset(boolean notch, int offset) {
        setControllerState(notch, offset);
    }

    public void refreshNotchLayout() {
        refreshController();
    }
}
