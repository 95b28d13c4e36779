package com.zalravia.base.utils

import com.zalravia.logicprocessor.model.course.YQMyCourseQuery

/**
 * The course query the lesson player should use, handed over by the screen that opened it.
 */
class CourseQueryCache private constructor() {

    var courseQuery: YQMyCourseQuery? = null

    companion object {
        private val instance = CourseQueryCache()

        fun getInstance(): CourseQueryCache = instance
    }
}
