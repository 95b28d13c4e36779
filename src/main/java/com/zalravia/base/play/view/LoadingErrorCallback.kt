package com.zalravia.base.play.view

/**
 * The two buttons of YQVideoPlayErrorView.
 */
interface LoadingErrorCallback {
    /** "More ways" was tapped. */
    fun onMoreMethods()

    /** Feedback on the error was tapped; feedbackResult answers once it was sent. */
    fun onFeedback(errorInfo: String, feedbackResult: BooleanCallback)
}
