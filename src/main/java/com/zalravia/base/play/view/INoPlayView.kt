package com.zalravia.base.play.view

import com.zalravia.logicprocessor.model.course.coursedata.YQLesson

/**
 * The placeholder shown instead of the player for a lesson that cannot be played yet: the lesson,
 * its subscribe state and the listener told when the placeholder is shown or hidden.
 */
interface INoPlayView {
    fun setNoPlayLesson(noPlayLesson: YQLesson)

    fun setNoPlayLessonSubscriptionUI(isSubscription: Boolean)

    fun setOnNoPlayViewActionListener(listener: ActionListener)
}
