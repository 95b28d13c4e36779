package com.zalravia.host;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's media player, on top of Robolectric's ShadowMediaPlayer (registered for MediaPlayer in
 * robolectric.properties), which keeps its state and plays by the main looper's clock: it plays at the speed of its
 * playback params, as a device's does, so that at 1.75x the position moves 1.75 s a second and the end comes that
 * much sooner.
 */
@Implements(MediaPlayer.class)
public class MediaPlayers extends ShadowMediaPlayer {
    private float speed = 1f;

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        boolean playing = isReallyPlaying();
        if (playing) {
            doStop(); // the position played so far, at the old speed
        }
        speed = params.getSpeed();
        if (playing) {
            doStart(); // on from there at the new speed, its next event (the end) due again
        }
    }

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return new PlaybackParams().setSpeed(speed);
    }

    @Override
    public int getCurrentPositionRaw() {
        if (!isReallyPlaying()) {
            return super.getCurrentPositionRaw();
        }
        int startOffset = ReflectionHelpers.getField(this, "startOffset");
        long startTime = ReflectionHelpers.getField(this, "startTime");
        return startOffset + (int) ((SystemClock.uptimeMillis() - startTime) * speed);
    }

    /** An event of the playing media (the end) comes when the clock reaches it at the speed played. */
    @Override
    public void postEventDelayed(MediaEvent event, long delay) {
        super.postEventDelayed(event, isReallyPlaying() ? (long) Math.ceil(delay / speed) : delay);
    }
}
