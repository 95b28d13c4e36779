/*
 * A FrameLayout that plays one video URL with IjkMediaPlayer on a texture view and tells a
 * controller of every play state change. setUp keeps the first URL and, with network available and
 * the stored agreement flag set, calls initialize, which requests audio focus, creates the player
 * and texture view and attaches the view. When its surface texture becomes available,
 * prepareAndPlay starts asynchronous preparation. From then on, player callbacks move playState
 * through preparing, prepared, playing, buffering, paused, completed and error. An inner container
 * holds the video and the controller and is moved to the activity's content view for full screen;
 * destroy releases the player, surfaces and audio focus and returns to idle. A controller is
 * expected to be set before playback, since state changes are passed to it without a null check.
 */
package com.zalravia.coursedetails.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zalravia.R;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.view.YQDetailsTextureView;

import java.io.IOException;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class YQCourseDetailsVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    private static final String TAG = "YQCourseDetailsPlayer";
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;
    /**
     * initialize acts only in STATE_IDLE, and releaseResources is the only way back to it.
     */
    private int playState = STATE_IDLE;
    public static final int MODE_NORMAL = 10;
    public static final int MODE_FULL_SCREEN = 11;
    private int screenMode = MODE_NORMAL;
    private Context context;
    private FrameLayout container;
    private YQDetailsTextureView textureView;
    private SurfaceTexture surfaceTexture;
    private YQCourseDetailsPlayerController controller;
    private String videoUrl;
    private IMediaPlayer mediaPlayer;
    private Surface surface;
    private int bufferPercentage;
    private long seekPosition;
    private long duration;
    /**
     * When false, onPrepared prepares the player without starting it, and the state stays
     * PREPARED.
     */
    private boolean autoPlay = true;
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            mediaPlayer = iMediaPlayer;
            playState = STATE_PREPARED;
            onPlayStateChanged(playState);
            // 获取视频总时长
            duration = iMediaPlayer.getDuration();
            // Playback starts as soon as the player is prepared, unless auto play is off.
            // STATE_PLAYING is only set later, when the first frame renders.
            if (seekPosition != 0) {
                // The pending seek is applied before start, so playback begins at the saved
                // position; clearing it makes a later re-prepare from resume start at the
                // beginning.
                iMediaPlayer.seekTo(seekPosition);
                seekPosition = 0;
            }
            if (autoPlay) {
                iMediaPlayer.start();
            }
            Log.e(TAG, "onPrepared ——> STATE_PREPARED");
        }
    };
    private IMediaPlayer pendingPlayer;
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener =
            new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int i2, int i3) {
            textureView.setVideoSize(width, height);
            Log.e(TAG, "onVideoSizeChanged ——> width：" + width + "， height：" + height);
        }
    };
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            playState = STATE_COMPLETED;
            onPlayStateChanged(playState);
            Log.e(TAG, "onCompletion ——> STATE_COMPLETED");
            // 清除屏幕常亮
            container.setKeepScreenOn(false);
        }
    };
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            // Errors whose what or extra is -38 or Integer.MIN_VALUE are consumed without a state
            // change, so the controller is not told about them.
            if (what == -38 || what == Integer.MIN_VALUE || extra == -38 || extra == Integer.MIN_VALUE) {
                return true;
            }
            playState = STATE_ERROR;
            onPlayStateChanged(playState);
            Log.e(TAG, "onError ——> STATE_ERROR ———— what：" + what + ", extra: " + extra);
            return true;
        }
    };
    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            // STATE_PLAYING is reached here rather than in onPrepared, so the controller sees
            // playing only once a frame is drawn.
            if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                //播放器开始渲染
                playState = STATE_PLAYING;
                onPlayStateChanged(playState);
                Log.e(TAG, "onInfo ——> MEDIA_INFO_VIDEO_RENDERING_START：STATE_PLAYING");
            } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                //MediaPlayer暂时不播放，以缓冲更多的数据
                if (playState == STATE_PAUSED || playState == STATE_BUFFERING_PAUSED) {
                    // Buffering keeps track of whether the user had paused, so BUFFERING_END can
                    // restore the right state.
                    playState = STATE_BUFFERING_PAUSED;
                    Log.e(TAG, "onInfo ——> MEDIA_INFO_BUFFERING_START：STATE_BUFFERING_PAUSED");
                } else {
                    // Any other state, including PREPARED before the first frame, is treated as
                    // buffering while playing.
                    playState = STATE_BUFFERING_PLAYING;
                    Log.e(TAG, "onInfo ——> MEDIA_INFO_BUFFERING_START：STATE_BUFFERING_PLAYING");
                }
                onPlayStateChanged(playState);
            } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                //填充缓冲区后，MediaPlayer恢复播放/暂停
                if (playState == STATE_BUFFERING_PLAYING) {
                    // Only the two buffering states are mapped back; if buffering ends in any
                    // other state, nothing changes and the controller is not called.
                    playState = STATE_PLAYING;
                    onPlayStateChanged(playState);
                    Log.e(TAG, "onInfo ——> MEDIA_INFO_BUFFERING_END： STATE_PLAYING");
                }
                if (playState == STATE_BUFFERING_PAUSED) {
                    playState = STATE_PAUSED;
                    onPlayStateChanged(playState);
                    Log.e(TAG, "onInfo ——> MEDIA_INFO_BUFFERING_END： STATE_PAUSED");
                }
            } else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED) {
                // 视频旋转角度变化时旋转TextureView
                if (textureView != null) {
                    // extra is passed to View.setRotation, which takes degrees.
                    textureView.setRotation(extra);
                    Log.e(TAG, "视频旋转角度：" + extra);
                }
            } else if (what == IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE) {
                Log.e(TAG, "视频不能seekTo，为直播视频");
            } else {
                Log.e(TAG, "onInfo ——> what：" + what);
            }
            return true;
        }
    };
    private IMediaPlayer.OnBufferingUpdateListener bufferingListener =
            new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
            // Only stored for getBufferPercentage; the controller is not notified.
            bufferPercentage = percent;
        }
    };
    private AudioManager audioManager;

    /**
     * Needs mediaPlayer and surfaceTexture to be set. The listeners are attached before
     * prepareAsync so that onPrepared cannot be missed, and the Surface is created once and reused
     * when resume prepares the player again.
     */
    private void prepareAndPlay() {
        // 设置屏幕常亮
        container.setKeepScreenOn(true);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);

        try {
            mediaPlayer.setDataSource(context.getApplicationContext(), Uri.parse(videoUrl));
            if (surface == null) {
                surface = new Surface(surfaceTexture);
            }
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
            playState = STATE_PREPARING;
            onPlayStateChanged(playState);
        } catch (IOException e) {
            e.printStackTrace();
            container.setKeepScreenOn(false);
            playState = STATE_ERROR;
            onPlayStateChanged(playState);
        }
    }

    private void attachTextureView() {
        // 先移除再添加，避免重复添加
        container.removeView(textureView);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Index 0 puts the video under the controller view that setController adds on top.
        container.addView(textureView, 0, params);
    }

    private void initContainer() {
        // The video and controller live in this inner container so full screen can move them as
        // one view.
        container = new FrameLayout(context);
        container.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(container, params);
    }

    private void requestAudioFocus5() {
        // The null check means focus is requested once, until releaseResources clears
        // audioManager.
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private void createMediaPlayer() {
        // Reuses an existing player; after releaseResources has set it to null, a new one is made.
        if (mediaPlayer == null) {
            mediaPlayer = new IjkMediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    private void createTextureView() {
        // The texture view is created once and kept across releases, with this class as its
        // listener.
        if (textureView == null) {
            textureView = new YQDetailsTextureView(context);
            textureView.setSurfaceTextureListener(this);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The first texture starts preparation. Later calls, such as after the container is
        // detached and re-added for full screen, put the saved texture back, so the Surface the
        // player draws to stays valid.
        if (this.surfaceTexture == null) {
            this.surfaceTexture = surfaceTexture;
            prepareAndPlay();
        } else {
            textureView.setSurfaceTexture(this.surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false while a texture is held tells TextureView not to release it when
        // detached; after releaseResources clears the field, true lets the view release its own.
        return this.surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * 获取当前缓冲百分比
     */
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    /**
     * 获取当前播放的位置
     */
    public long getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * 获取视频总时长
     */
    public long getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * Tells the controller of a new play state; a player with another controller overrides it.
     */
    protected void onPlayStateChanged(int playState) {
        controller.onPlayStateChanged(playState);
    }

    /**
     * 播放器的小部件
     */
    public void setController(YQCourseDetailsPlayerController controller) {
        // Any previous controller is removed, and the new one is reset, given a reference back to
        // this player and added above the texture view.
        container.removeView(this.controller);
        this.controller = controller;
        this.controller.resetView();
        this.controller.setCourseDetailsVideoPlayer(YQCourseDetailsVideoPlayer.this);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(this.controller, params);
    }

    /**
     * 从指定的位置开始播放
     */
    public void startAtPosition(long position) {
        // The position is applied in onPrepared; if the player is not idle, initialize does
        // nothing and the seek waits for the next prepare.
        this.seekPosition = position;
        initialize();
    }

    /**
     * 初始化
     */
    public void initialize() {
        // initialize leaves playState unchanged, so a second call before preparation still passes;
        // the creation steps check for null and the attach step removes the view first, so this is
        // harmless.
        if (this.playState == STATE_IDLE) {
            requestAudioFocus5();
            createMediaPlayer();
            createTextureView();
            attachTextureView();
        }
    }

    public void setUp(List<String> videoUrl) {
        // Only the first URL is used; a null or empty list or a blank first entry leaves the
        // previous URL in place.
        if (videoUrl == null || videoUrl.isEmpty() || TextUtils.isEmpty(videoUrl.get(0))) {
            return;
        }
        this.videoUrl = videoUrl.get(0);
        // Without network or the agreement flag, only the URL is stored, and playback waits for a
        // later initialize or startAtPosition.
        if (NetworkUtils.getInstance().isNetworkAvailable() && PreferenceStore.getInstance()
                .getBoolean2("PREFERENCE_HAS_AGREE_GOV", false)) {
            initialize();
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * 跳转到指定位置播放
     */
    public void seekTo(long pos) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(pos);
        }
    }

    /**
     * 设置静音
     */
    public void setVolume(boolean isMute) {
        if (mediaPlayer == null) {
            return;
        }
        if (isMute) {
            // 0.0为静音，1.0为最大音量
            mediaPlayer.setVolume(0.0f, 0.0f);
        } else {
            mediaPlayer.setVolume(1.0f, 1.0f);
        }
    }

    /**
     * 当前的播放状态
     */
    public boolean isIdle() {
        return playState == STATE_IDLE;
    }

    public boolean isPreparing() {
        return playState == STATE_PREPARING;
    }

    public boolean isPrepared() {
        return playState == STATE_PREPARED;
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    public boolean isPaused() {
        return playState == STATE_PAUSED;
    }

    public boolean isBufferingPaused() {
        return playState == STATE_BUFFERING_PAUSED;
    }

    public boolean isBuffering() {
        return playState == STATE_BUFFERING_PLAYING;
    }

    public boolean isError() {
        return playState == STATE_ERROR;
    }

    public boolean isCompleted() {
        return playState == STATE_COMPLETED;
    }

    public void pause() {
        // After the first branch the state is PAUSED, so the second cannot also run; states other
        // than playing and buffering-playing are ignored.
        if (playState == STATE_PLAYING) {
            mediaPlayer.pause();
            playState = STATE_PAUSED;
            onPlayStateChanged(playState);
        }
        if (playState == STATE_BUFFERING_PLAYING) {
            mediaPlayer.pause();
            playState = STATE_BUFFERING_PAUSED;
            onPlayStateChanged(playState);
        }
    }

    public void resume() {
        // Paused states resume into their playing counterparts. Completed or error states reset
        // the player and prepare the same URL and surface again; other states are ignored.
        if (playState == STATE_PAUSED) {
            mediaPlayer.start();
            playState = STATE_PLAYING;
            onPlayStateChanged(playState);
        } else if (playState == STATE_BUFFERING_PAUSED) {
            mediaPlayer.start();
            playState = STATE_BUFFERING_PLAYING;
            onPlayStateChanged(playState);
        } else if (playState == STATE_COMPLETED || playState == STATE_ERROR) {
            // reset returns the player to its uninitialized state, so prepareAndPlay can set the
            // data source again.
            mediaPlayer.reset();
            prepareAndPlay();
        }
    }

    /**
     * 进入全屏：切换为横屏并设置全屏标志
     */
    public void enterFullScreen() {
        // The context must be an Activity for these casts. The container moves from this view to
        // the content root and covers the whole window, and the screen turns to landscape with the
        // fullscreen flag.
        if (screenMode == MODE_FULL_SCREEN) {
            return;
        }
        container.setBackgroundColor(Color.BLACK);
        ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewGroup contentView = ((Activity)context).findViewById(android.R.id.content);
        this.removeView(container);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.addView(container, params);
        screenMode = MODE_FULL_SCREEN;
        controller.onScreenModeChanged(screenMode);
    }

    /**
     * 退出全屏：恢复竖屏并清除全屏标志
     */
    public boolean exitFullScreen() {
        // Returns true only when it actually left full screen, moving the container back inside
        // this view in portrait.
        if (screenMode == MODE_FULL_SCREEN) {
            container.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup contentView = ((Activity)context).findViewById(android.R.id.content);
            contentView.removeView(container);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            this.addView(container, params);
            screenMode = MODE_NORMAL;
            controller.onScreenModeChanged(screenMode);
            return true;
        }
        return false;
    }

    public void destroy() {
        // 退出全屏
        if (this.isFullScreen()) {
            // Leaving full screen first brings the container back inside this view before its
            // contents are released.
            exitFullScreen();
        }
        screenMode = MODE_NORMAL;
        releaseResources();
        if (controller != null) {
            controller.resetView();
        }
        Runtime.getRuntime().gc();
    }

    /**
     * Releases the player before the Surface it draws to. The nulled fields let the next
     * initialize create a new player and let the next texture start preparation again; the texture
     * view, controller and URL are kept.
     */
    public void releaseResources() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
            audioManager = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        container.removeView(textureView);
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        playState = STATE_IDLE;
    }

    public boolean isFullScreen() {
        return screenMode == MODE_FULL_SCREEN;
    }

    public boolean isNormalScreen() {
        return screenMode == MODE_NORMAL;
    }

    public YQCourseDetailsVideoPlayer(Context context) {
        this(context, null);
    }

    /**
     * The context is kept for the Activity casts, and the container is built at once, so
     * setController can be called right after construction.
     */
    public YQCourseDetailsVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initContainer();
    }
}
