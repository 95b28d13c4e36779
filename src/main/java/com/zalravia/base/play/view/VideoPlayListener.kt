package com.zalravia.base.play.view

import com.zalravia.logicprocessor.model.course.coursedata.YQLesson

/**
 * What the plan-B screen tells its player layout: the lesson that can't be played, the phone's
 * call state, the chosen speed and a switch to mobile data.
 */
interface VideoPlayListener {
    fun setNoPlayLesson(noPlayLesson: YQLesson)
    fun setNoPlayLessonSubscriptionUI(isSubscription: Boolean)
    fun setPhoneStateVideoChange(state: Int)
    fun setVodPlayerPosition(position: Int)
    fun onMobileNetwork()
}
