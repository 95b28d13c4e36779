/*
 * Player view callbacks: progress against a total, text and link taps with the tapped view, button
 * taps, and orientation, live and playing flags.
 */
package com.zalravia.base.play.view

import android.view.View

interface PlayerViewListener {
    fun onProgressChanged(progress: Int, total: Int)

    fun onTextClick(view: View, content: String)

    fun onLinkClick(view: View, url: String)

    fun onReplayClick()

    fun onBackClick()

    fun onCloseClick()

    fun onOrientationChanged(landscape: Boolean)

    fun onLiveChanged(live: Boolean)

    fun onPlayingChanged(playing: Boolean)

    fun onRetryClick()
}
