package com.zalravia.base.play.view

/**
 * What YQVideoLoadingView reports while a video loads.
 */
interface LoadingCallback {
    /** Loading took too long; the "more ways" choices may be offered. */
    fun onTimeout()

    /** The "switch line" link in the loading text was tapped. */
    fun onRetry()
}
