/*
 * Playback here only records state: start and pause flip a flag, setSpeed and seekTo store values,
 * and no recording is loaded or drawn as in a real player view.
 */
package com.pelrinex.livescenes.playback.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.easefun.polyv.businesssdk.api.common.player.IPolyvBaseVideoView;

/**
 * Stand-in for the PLV live-scenes SDK's PLVPlaybackVideoView (vendor SDK under com.pelrinex, not
 * on Maven Central): the recording player view; a plain FrameLayout.
 */
public class PLVPlaybackVideoView extends FrameLayout implements IPolyvBaseVideoView {

    private boolean playing;
    private float speed = 1f;
    private int position;

    public PLVPlaybackVideoView(Context context) {
        super(context);
    }

    public PLVPlaybackVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLVPlaybackVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void start() {
        playing = true;
    }

    @Override
    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    @Override
    public void seekTo(int timeMs) {
        this.position = timeMs;
    }

    public int getCurrentPosition() {
        return position;
    }

    @Override
    public void destroy() {
        playing = false;
    }
}
