/*
 * Callbacks for taps on the live tip link and the feedback link.
 */
package com.zalravia.base.play.view

interface TipViewCallback {
    fun onLiveTipClick()

    fun onFeedbackClick()
}
