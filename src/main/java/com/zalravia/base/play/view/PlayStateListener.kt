package com.zalravia.base.play.view

/**
 * What YQStartVideoView reports about the intro clip it plays before a lesson.
 */
interface PlayStateListener {
    /** The clip was stopped before its end. */
    fun onPlayStopped() {}

    /** The clip ended (or could not play), so the lesson may start. */
    fun onPlayStateChanged()
}
