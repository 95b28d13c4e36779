package com.zalravia.base.play.view

/**
 * Result of the notch check: the inset height at the top and whether the page may go full screen.
 */
interface InsetCallback {
    fun onResult(navBarHeight: Int, fullScreen: Boolean)
}
