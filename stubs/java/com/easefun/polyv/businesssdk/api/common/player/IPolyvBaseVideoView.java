package com.easefun.polyv.businesssdk.api.common.player;

/**
 * Stand-in for the Polyv live SDK's IPolyvBaseVideoView (vendor SDK, not on Maven Central): a
 * player view.
 */
public interface IPolyvBaseVideoView {

    void start();

    void pause();

    void destroy();

    /** Plays at speed times normal speed. */
    void setSpeed(float speed);

    /** Moves the playback to timeMs milliseconds. */
    void seekTo(int timeMs);
}
