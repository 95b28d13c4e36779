package com.zalravia.base.video

/**
 * What YQPracticePlayerController reports to its host.
 */
interface ControllerCallback {
    /** A back button was tapped; exitPage is false when it only left full screen. */
    fun onExitClicked(exitPage: Boolean)

    /** videoId's state changed: 3 completed, 6 replayed. */
    fun onVideoStateChanged(videoId: Int, state: Int)
}
