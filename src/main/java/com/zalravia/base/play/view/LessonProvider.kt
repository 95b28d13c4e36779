package com.zalravia.base.play.view

import com.zalravia.logicprocessor.model.course.YQMyCourseQuery
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson

/**
 * Holds what the video screen plays from: the course picked in the lesson list, its lessons in list
 * order (folders flattened) and the id of the lesson that was clicked.
 */
class LessonProvider {
    private val playList = ArrayList<YQLesson>()
    private var currentLessonId = 0

    fun setPlayList(lessonId: Int, lessons: List<YQLesson>?, course: YQMyCourseQuery?) {
        currentLessonId = lessonId
        courseQuery = course
        playList.clear()
        if (lessons != null) {
            playList.addAll(lessons)
        }
    }

    /** Folder lists: the lessons of every folder, one folder after another. */
    fun setGroupPlayList(lessonId: Int, groups: List<List<YQLesson>>?, course: YQMyCourseQuery?) {
        val lessons = ArrayList<YQLesson>()
        groups?.forEach { lessons.addAll(it) }
        setPlayList(lessonId, lessons, course)
    }

    companion object {
        @JvmField
        val instance = LessonProvider()

        /** The course of the last play list; null until a lesson is picked in a lesson list. */
        @JvmStatic
        var courseQuery: YQMyCourseQuery? = null

        /** The lesson with this id in the current play list, or null. */
        @JvmStatic
        fun findLesson(lessonId: Int): YQLesson? {
            return instance.playList.firstOrNull { it.id == lessonId }
        }
    }
}
