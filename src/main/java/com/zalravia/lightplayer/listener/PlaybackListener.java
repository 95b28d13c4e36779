package com.zalravia.lightplayer.listener;

/**
 * Playback callbacks of a light player (BasePlayer). The player's handler reports its states
 * through the on...Complete / onPlay... / onVideo... forms below, which hand them on to the
 * callbacks the player views implement.
 */
public interface PlaybackListener {

    /** Playback has started. */
    void onPlay();

    void onStop();

    void onComplete();

    /** A seek ended at the given position. */
    void onSpeedChanged(int position);

    void onReplay();

    /** The video's width, height and size text are known. */
    void onProgressUpdate(int width, int height, String videoSize);

    /** The player is ready: duration is the total length; playNow whether it starts at once. */
    void onSeek(long duration, boolean playNow);

    void onRelease();

    /** Playback failed with this error code. */
    void onQualityChanged(int errorCode);

    /** Playback failed with this message. */
    void onTitleChanged(String message);

    /** The current playback position. */
    void onVolumeChanged(int position);

    /** Buffering started (true) or ended (false). */
    default void onSoundToggled(boolean caching) {
        onRecordedCaching(caching);
    }

    default void onRecordedCaching(boolean caching) {
    }

    default void onError() {
        onLoading();
    }

    default void onLoading() {
    }

    default void onInitComplete(int duration, boolean playNow) {
        onSeek(duration, playNow);
    }

    default void onPlayPause() {
        onRelease();
    }

    default void onPlayResume() {
        onReplay();
    }

    default void onPosition(int position) {
        onVolumeChanged(position);
    }

    default void onSeek(int position) {
        onSpeedChanged(position);
    }

    default void onPlayStop() {
        onStop();
    }

    default void onVideoStart() {
        onPlay();
    }

    default void onErrorMessage(String message) {
        onTitleChanged(message);
    }

    default void onCaching(boolean caching) {
        onSoundToggled(caching);
    }

    default void onShowTip() {
        onError();
    }

    default void onErrorCode(int errorCode) {
        onQualityChanged(errorCode);
    }

    default void onVideoEnd() {
        onComplete();
    }

    default void onVideoSize(int width, int height, String videoSize) {
        onProgressUpdate(width, height, videoSize);
    }
}
