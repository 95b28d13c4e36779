package com.zalravia.base.play.view

/**
 * Choices made in YQVideoHorizontalSpeedView, the landscape speed list.
 */
interface SpeedCallback {
    /** The raw list position that was tapped. */
    fun onSpeedSelected(position: Int)

    /** The list closed because the screen turned to portrait. */
    fun onHide()
}
