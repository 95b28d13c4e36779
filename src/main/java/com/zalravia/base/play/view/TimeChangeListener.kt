package com.zalravia.base.play.view

/**
 * Told which time-axis page is selected: the page count and the selected index (-1 when none).
 */
interface TimeChangeListener {
    fun selectPosition(count: Int, position: Int)
}
