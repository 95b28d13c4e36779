package com.zalravia.base

/**
 * Two hooks with no arguments or results, one setting up and one releasing.
 */
interface SplashNavigationCallback {
    fun prepare()
    fun release()
}
