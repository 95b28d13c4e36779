package com.zalravia.base.fragment

import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom

/**
 * Player base for list pages that follow the fragment lifecycle: onFragmentReady runs once, at
 * the first resume; onStartSubscribe and onStopSubscribe bracket the started state for event
 * subscriptions. A lesson whose classroom YQBasePlayerFragment has loaded is handed on as
 * onPlayFreeLesson, or as onPlayTogetherLesson when it came with a together-course query.
 */
abstract class YQLifecycleBasePlayerFragment : YQBasePlayerFragment() {

    /**
     * The page parameters, taken once at first use; the report calls add their own keys to it.
     */
    val paramsMap: HashMap<String, String> by lazy { HashMap(pageParams) }

    private var isFirstResume = true

    /**
     * Runs once, after the first super.onResume().
     */
    abstract fun onFragmentReady()

    open fun onStartSubscribe() {
    }

    open fun onStopSubscribe() {
    }

    override fun onStart() {
        super.onStart()
        onStartSubscribe()
    }

    override fun onStop() {
        onStopSubscribe()
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
            onFragmentReady()
        }
    }

    /**
     * Stops the page-time tracking of the host activity.
     */
    fun stopPageTracking() {
        stopPageTracking(activity)
    }

    override fun startPlayback(courseId: Int, lesson: YQLesson?, room: YQRoom?, teacherName: String?) {
        if (lesson != null && room != null) {
            onPlayFreeLesson(courseId, lesson, room, teacherName)
        }
    }

    override fun playWithQuery(courseId: Int, lesson: YQLesson?, room: YQRoom?, teacherName: String?, togetherQuery: YQTogetherCourseQuery?) {
        if (lesson != null && room != null) {
            onPlayTogetherLesson(courseId, lesson, room, teacherName, togetherQuery)
        }
    }

    /**
     * A lesson without a together query is ready to play.
     */
    open fun onPlayFreeLesson(type: Int, lesson: YQLesson, room: YQRoom, source: String?) {
    }

    /**
     * A lesson of a together course is ready to play.
     */
    open fun onPlayTogetherLesson(type: Int, lesson: YQLesson, room: YQRoom, source: String?, query: YQTogetherCourseQuery?) {
    }

    /** Where a played lesson was started from, for the player's statistics. */
    fun getStatSource(): String = javaClass.simpleName

    /** The page id, for the player's statistics. */
    fun getStatPage(): String = pageId

    /** The page's test-type tab, for the player's statistics. */
    fun getStatTab(): String = pageParams["test_type"] ?: ""
}
