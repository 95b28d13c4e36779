package com.gensee.media;

import com.gensee.entity.DocInfo;
import com.gensee.vod.VodSite;

import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Stand-in for the Gensee live/VOD SDK's VODPlayer (vendor SDK, not on Maven Central): plays a
 * recording through ijkplayer (as the SDK does), online from the site of the last VodSite lookup
 * ({@code <site>/gensee/vod/<vod id>}) or from a downloaded file. It reports the recording ready
 * (onInit with its duration, no documents) and plays it at once (onVideoStart), unless the
 * listener paused it from onInit; while playing it reports the position once a second, and
 * onPlayStop at the end.
 */
public class VODPlayer extends GSOLPlayer {

    private static final long POSITION_INTERVAL_MS = 1000L;

    private OnOLPlayListener listener;
    private IjkMediaPlayer player;
    private boolean prepared;

    private final Runnable positionTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && listener != null) {
                listener.onPosition((int) player.getCurrentPosition());
                mainHandler.postDelayed(this, POSITION_INTERVAL_MS);
            }
        }
    };

    /** Plays a recording online (its vod id) or from a download (isLocal, its path). */
    public void play(String vodIdOrLocalPath, OnOLPlayListener listener, String downloadPath, boolean isLocal) {
        release();
        this.listener = listener;
        String source = isLocal ? vodIdOrLocalPath : siteUrl(vodIdOrLocalPath);
        if (source == null) {
            reportError();
            return;
        }
        player = new IjkMediaPlayer();
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared = true;
                applySpeed();
                // as the SDK does, a ready recording starts at once; a player that wants it held
                // pauses it from onInit
                mp.start();
                mainHandler.removeCallbacks(positionTask);
                mainHandler.post(positionTask);
                if (VODPlayer.this.listener != null) {
                    VODPlayer.this.listener.onInit(0, true, (int) mp.getDuration(), new ArrayList<DocInfo>());
                }
                if (VODPlayer.this.listener != null && player != null && player.isPlaying()) {
                    VODPlayer.this.listener.onVideoStart();
                }
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                mainHandler.removeCallbacks(positionTask);
                if (VODPlayer.this.listener != null) {
                    VODPlayer.this.listener.onPosition((int) mp.getDuration());
                    VODPlayer.this.listener.onPlayStop();
                }
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                reportError();
                return true;
            }
        });
        try {
            player.setDataSource(source);
            player.prepareAsync();
        } catch (Exception e) {
            reportError();
        }
    }

    private static String siteUrl(String vodId) {
        String site = VodSite.getSiteDomain();
        if (site == null || vodId == null) {
            return null;
        }
        return (site.endsWith("/") ? site : site + "/") + "gensee/vod/" + vodId;
    }

    private void reportError() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(ERR_PLAY);
                }
            }
        });
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
            mainHandler.removeCallbacks(positionTask);
            if (listener != null) {
                listener.onPlayPause();
            }
        }
    }

    /** Starts a ready recording, or goes on after a pause. */
    public void resume() {
        if (prepared && !player.isPlaying()) {
            boolean first = player.getCurrentPosition() == 0;
            player.start();
            if (listener != null) {
                if (first) {
                    listener.onVideoStart();
                } else {
                    listener.onPlayResume();
                }
            }
            mainHandler.removeCallbacks(positionTask);
            mainHandler.post(positionTask);
        }
    }

    public void seekTo(int position) {
        if (prepared) {
            player.seekTo(position);
            if (listener != null) {
                listener.onSeek(position);
            }
        }
    }

    @Override
    public void setSpeed(PlaySpeed speed, com.gensee.taskret.OnTaskRet onTaskRet) {
        super.setSpeed(speed, onTaskRet);
        applySpeed();
    }

    private void applySpeed() {
        if (prepared) {
            player.setSpeed(speed.getSpeed());
        }
    }

    public void stop() {
        mainHandler.removeCallbacks(positionTask);
        if (prepared) {
            player.stop();
        }
        listener = null;
    }

    public void release() {
        listener = null;
        prepared = false;
        mainHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
