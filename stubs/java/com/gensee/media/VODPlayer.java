package com.gensee.media;

/**
 * Stand-in for the Gensee live/VOD SDK's VODPlayer (vendor SDK, not on Maven Central): the
 * recording player; no recording can be fetched, so play reports an error.
 */
public class VODPlayer extends GSOLPlayer {

    private OnOLPlayListener listener;

    /**
     * Plays a recording online (path empty) or from a download; it can't be had, so the listener
     * hears ERR_PLAY.
     */
    public void play(String vodIdOrLocalPath, OnOLPlayListener listener, String downloadPath, boolean isLocal) {
        this.listener = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnOLPlayListener l = VODPlayer.this.listener;
                if (l != null) {
                    l.onError(ERR_PLAY);
                }
            }
        });
    }

    /** Nothing plays, so there is nothing to pause. */
    public void pause() {
    }

    public void resume() {
    }

    public void seekTo(int position) {
    }

    public void stop() {
        listener = null;
    }

    public void release() {
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
