/*
 * The calls the plan-B player layout makes on its control bar. They cover showing and auto-hiding
 * the controls, the play and speed display, the chat-note and small-video toggles, document page
 * state and the current position text.
 */
package com.zalravia.base.play.view

/**
 * What the plan-B player layout asks of its control bar (YQVideoPlayFunctionControl).
 */
interface VideoPlayFunctionControl {
    fun showControls()
    fun cancelHideTimer()
    fun setCenterTextVisibility(visibilityParam: Int)
    fun setChatNoteStatus(isShowChatNote: Boolean)
    fun setControlLayoutVisibility(visibilityParam: Int)
    fun setIsPlaying(isPlaying: Boolean)
    fun setOnViewActionListener(listener: PlayerViewListener)
    fun setSpeed(speed: String)
    fun setVideoSmallImgStatus(isShowVideoSmallImg: Boolean)
    fun updatePageState(totalPages: Int, currentPage: Int)
    fun getCurrentDurationText(): String
}
