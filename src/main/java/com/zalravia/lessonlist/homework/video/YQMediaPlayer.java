package com.zalravia.lessonlist.homework.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalravia.base.view.YQDetailsTextureView;

import java.io.IOException;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The homework video view: a TextureView at index 0 with the YQMediaPlayerController above it. The
 * states it reports to the controller are -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing,
 * 4 paused, 5 buffering while playing, 6 buffering while paused and 7 completed.
 */
public class YQMediaPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;
    private int playState = STATE_IDLE;
    private Context context;
    private YQDetailsTextureView textureView;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private YQMediaPlayerController controller;
    private IMediaPlayer mediaPlayer;
    private String videoUrl;
    private int bufferPercentage;

    private final IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            changeState(STATE_PREPARED);
        }
    };
    private final IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            changeState(STATE_COMPLETED);
        }
    };
    private final IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            // -38 and MIN_VALUE are the player's own state complaints, not a broken video.
            if (what == -38 || what == Integer.MIN_VALUE || extra == -38 || extra == Integer.MIN_VALUE) {
                return true;
            }
            changeState(STATE_ERROR);
            return true;
        }
    };
    private final IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                changeState(STATE_PLAYING);
            } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                changeState(playState == STATE_PAUSED || playState == STATE_BUFFERING_PAUSED
                        ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING);
            } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                if (playState == STATE_BUFFERING_PLAYING) {
                    changeState(STATE_PLAYING);
                } else if (playState == STATE_BUFFERING_PAUSED) {
                    changeState(STATE_PAUSED);
                }
            }
            return true;
        }
    };
    private final IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
            bufferPercentage = percent;
        }
    };

    public YQMediaPlayer(Context context) {
        this(context, null);
    }

    public YQMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void changeState(int state) {
        playState = state;
        if (controller != null) {
            controller.onPlayerStateChanged(state);
        }
    }

    public void setController(YQMediaPlayerController controller) {
        removeView(this.controller);
        this.controller = controller;
        controller.setVideoPlayer(this);
        addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Keeps the first path; playback begins with {@link #start()}. */
    public void setUp(List<String> videoPaths) {
        if (videoPaths == null || videoPaths.isEmpty() || TextUtils.isEmpty(videoPaths.get(0))) {
            return;
        }
        this.videoUrl = videoPaths.get(0);
    }

    /** From idle: makes the player and its surface; preparing begins once the surface is there. */
    public void start() {
        if (playState != STATE_IDLE || videoUrl == null) {
            if (playState == STATE_PREPARED) {
                mediaPlayer.start();
            }
            return;
        }
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                .requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (mediaPlayer == null) {
            mediaPlayer = new IjkMediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        if (textureView == null) {
            textureView = new YQDetailsTextureView(context);
            textureView.setSurfaceTextureListener(this);
        }
        removeView(textureView);
        addView(textureView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private void openMediaPlayer() {
        mediaPlayer.setOnPreparedListener(preparedListener);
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
            changeState(STATE_PREPARING);
        } catch (IOException e) {
            changeState(STATE_ERROR);
        }
    }

    /** Resumes a paused player, or plays a finished or failed one again from its start. */
    public void restart() {
        if (playState == STATE_PAUSED) {
            mediaPlayer.start();
            changeState(STATE_PLAYING);
        } else if (playState == STATE_BUFFERING_PAUSED) {
            mediaPlayer.start();
            changeState(STATE_BUFFERING_PLAYING);
        } else if (playState == STATE_COMPLETED || playState == STATE_ERROR) {
            mediaPlayer.reset();
            openMediaPlayer();
        } else if (playState == STATE_IDLE) {
            start();
        }
    }

    public void pause() {
        if (playState == STATE_PLAYING) {
            mediaPlayer.pause();
            changeState(STATE_PAUSED);
        } else if (playState == STATE_BUFFERING_PLAYING) {
            mediaPlayer.pause();
            changeState(STATE_BUFFERING_PAUSED);
        }
    }

    public void seekTo(long position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public int getBufferPercentage() {
        return bufferPercentage;
    }

    public boolean isIdle() {
        return playState == STATE_IDLE;
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    public boolean isPaused() {
        return playState == STATE_PAUSED;
    }

    public boolean isBufferingPlaying() {
        return playState == STATE_BUFFERING_PLAYING;
    }

    public boolean isBufferingPaused() {
        return playState == STATE_BUFFERING_PAUSED;
    }

    public boolean isCompleted() {
        return playState == STATE_COMPLETED;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (this.surfaceTexture == null) {
            this.surfaceTexture = surfaceTexture;
            openMediaPlayer();
        } else {
            textureView.setSurfaceTexture(this.surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return this.surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
