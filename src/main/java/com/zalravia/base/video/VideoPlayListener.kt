package com.zalravia.base.video

import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean

/**
 * What YQPracticeLevelPlayerView and its controller tell their host about playback.
 */
interface VideoPlayListener {
    fun onVideoStart()

    /** The first position report after a play click. */
    fun onVideoProgress()

    /** The position reached the end of the video. */
    fun onVideoComplete()

    /** The finish view is shown. */
    fun onPlayCompleted()

    /** Playback failed or was cut off. */
    fun onVideoInterrupted()

    fun onVideoReload(videoGroupBean: YQVideoGroupBean)

    /** screenMode is the player's current screen mode; paused whether playback is now paused. */
    fun onPauseStateChanged(screenMode: Int, paused: Boolean)

    fun onFullScreenChanged(isFullScreen: Boolean)
}
