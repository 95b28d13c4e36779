package com.zalravia.base.video.controller;

import android.content.Context;
import android.media.AudioManager;

import com.zalravia.base.video.VideoConfig;

/**
 * Link-mic (co-host) state of a Polyv live room: whether the RTC stream plays, the layout and
 * full-screen flags the stream is shown with, and the device microphone and speaker, which are
 * switched through the AudioManager.
 */
public class LinkMicHelper {

    private Context context;
    private YQPolyvLivePlayer player;
    private VideoConfig config;
    private AudioManager audioManager;

    private boolean playing;
    private boolean fullscreen;
    private boolean fullLayout;
    private boolean horizontal;

    /** Binds the helper to the room's player and video settings. Call once after login. */
    public void init(Context context, YQPolyvLivePlayer player, VideoConfig config) {
        this.context = context;
        this.player = player;
        this.config = config;
        if (context != null) {
            audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /** True while the RTC stream runs (between startRtc and stopRtc). */
    public boolean isPlaying() {
        return playing;
    }

    public void startRtc() {
        playing = true;
    }

    public void stopRtc() {
        playing = false;
    }

    /** True once the teacher has opened the link-mic (the RTC stream runs), so a hand may go up. */
    public boolean isHandsUpEnabled() {
        return playing;
    }

    /** Raises (true) or lowers the hand; a raised hand opens the microphone. video: with the camera. */
    public void setHandsUp(boolean handsUp, boolean video) {
        setMicEnabled(handsUp);
    }

    /** The user speaks (true) or has stopped speaking. */
    public void setSpeaking(boolean speaking) {
        setMicEnabled(speaking);
    }

    /** full: the stream fills the player; horizontal: the player is in landscape. */
    public void setLayout(boolean full, boolean horizontal) {
        this.fullLayout = full;
        this.horizontal = horizontal;
    }

    public boolean getFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    /** Unmutes (true) or mutes (false) the device microphone. */
    public void setMicEnabled(boolean enabled) {
        if (audioManager != null) {
            audioManager.setMicrophoneMute(!enabled);
        }
    }

    /** Routes the sound to the loudspeaker (true) or back to the default output (false). */
    public void setSpeakerEnabled(boolean enabled) {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(enabled);
        }
    }

    /** Stops the stream, gives the microphone back and drops the room references. */
    public void release() {
        stopRtc();
        if (audioManager != null) {
            audioManager.setMicrophoneMute(false);
            audioManager.setSpeakerphoneOn(false);
        }
        player = null;
        config = null;
        context = null;
    }
}
