/*
 * Callbacks for choosing a lesson (which may be null), starting play and finishing.
 */
package com.zalravia.base.play.view

import com.zalravia.logicprocessor.model.course.coursedata.YQLesson

interface LessonListener {
    fun onLessonSelected(lesson: YQLesson?)

    fun onStartPlay()

    fun onFinish()

}
