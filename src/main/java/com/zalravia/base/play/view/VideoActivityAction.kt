package com.zalravia.base.play.view

import com.zalravia.base.video.controller.BaseLiveController
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson

/**
 * The plan-B screen's answers to what is tapped in its player layout: feedback, the more menu,
 * the finish view's lessons, replay and retry, and the live player once it is made.
 */
interface VideoActivityAction {
    fun submitFeedback(feedback: String, feedbackResult: BooleanCallback)
    fun onPlayingChanged(locked: Boolean)
    fun replay()
    fun retry()
    fun onSpeedChanged(speed: Int)
    fun onSeek(duration: Int, serial: Int)
    fun onStop()
    fun onComplete()
    fun onFinish()
    fun onLessonSelected(lesson: YQLesson)
    fun onShowNoPlay(type: Int)
    fun onHideNoPlay()
    fun attachPlayer(player: BaseLiveController)
    fun attachMicPlayer(player: BaseLiveController)
    fun onPlayerReady()
}
