/*
 * Player event callbacks: start, stop, pause, completion, a seek range, and integer quality or
 * speed changes.
 */
package com.zalravia.base.play.view

interface PlayerEventListener {
    fun onQualityChanged(quality: Int)

    fun onStart()
    fun onStop()

    fun onSeek(start: Int, end: Int)

    fun onSpeedChanged(speed: Int)

    fun onPause()

    fun onComplete()
}
