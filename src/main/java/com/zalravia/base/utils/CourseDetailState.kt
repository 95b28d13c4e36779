/*
 * Holds the state of a course-detail screen in one shared instance: the loaded course query, its
 * lessons, PDF lessons and homework, the current lesson, access flags and per-course trial
 * counters. The three counter maps are keyed by course id. A counter exists only after its set
 * method stores it, increments ignore ids with no entry, and getters report 0 for missing or
 * negative entries. Free-try and video group numbers come from PermissionPreferences, are read on
 * first check and then cached. The video checks consult those groups only while AppContext reports
 * not ready.
 */
package com.zalravia.base.utils

import com.zalravia.account.AppContext
import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery
import com.zalravia.logicprocessor.model.course.YQCourseQuery
import com.zalravia.logicprocessor.model.course.YQHomework
import com.zalravia.logicprocessor.model.course.api.YQUserCoursesModel
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson

class CourseDetailState {

    var hasLoaded: Boolean = false

    var togetherCourseQuery: YQTogetherCourseQuery? = null
    var userCoursesModel: YQUserCoursesModel
    /**
     * Reading courseQuery, either lesson list or homeworks before they are assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var courseQuery: YQCourseQuery
    lateinit var courseQueryLessons: ArrayList<YQLesson>
    lateinit var courseQueryPdfLessons: ArrayList<YQLesson>
    var currentLesson: YQLesson? = null
    lateinit var homeworks: ArrayList<YQHomework>

    /**
     * Trial counters keyed by course id; an id has an entry only once its set method stores one.
     */
    private val userCourseTryCounts = HashMap<Int, Int>()
    private val userHomeworkTryCounts = HashMap<Int, Int>()
    private val userPdfTryCounts = HashMap<Int, Int>()
    /**
     * Cached group numbers, where -1 means the preference has not been read yet; a stored value of
     * -1 keeps the cache unread, so the next check reads the preference again.
     */
    private var freeTryGroup = -1
    private var videoTestGroup = -1

    var hasFullAccess = false

    var selectedKey: String? = null

    /** The user's IP address as last reported by common/get_remote_addr; null until then. */
    var lastIpAddress: String? = null

    init {
        // Assigned here so the property is non-null from construction; setUserCoursesModel can
        // replace it later.
        userCoursesModel = YQUserCoursesModel()
    }

    fun setUserCourseTryCount(courseId: Int, count: Int) {
        this.userCourseTryCounts[courseId] = count
    }

    fun setUserHomeworkTryCount(courseId: Int, count: Int) {
        this.userHomeworkTryCounts[courseId] = count
    }

    fun setUserPdfTryCount(courseId: Int, count: Int) {
        this.userPdfTryCounts[courseId] = count
    }

    /**
     * Reads the preference on every call and never touches the freeTryGroup cache, so a later
     * preference change shows here but not in the isFreeTryGroup checks.
     */
    fun getFreeTryTestGroup(): Int {
        return PermissionPreferences.getInstance().getInt(
            "KEY_AB_TEST_COURSE_DETAILS_FREE_TRY", 0
        )
    }

    fun getUserCourseTryCount(courseId: Int): Int {
        var count = 0
        // Missing ids and negative stored values both yield 0, so a stored -1 returns 0 and a
        // stored 3 returns 3; the homework and PDF getters follow the same rule.
        if (this.userCourseTryCounts.containsKey(courseId) && this.userCourseTryCounts[courseId]!! >= 0) {
            count = this.userCourseTryCounts[courseId]!!
        }
        return count
    }

    fun getUserHomeworkTryCount(courseId: Int): Int {
        var count = 0
        if (this.userHomeworkTryCounts.containsKey(courseId) && this.userHomeworkTryCounts[courseId]!! >= 0) {
            count = this.userHomeworkTryCounts[courseId]!!
        }
        return count
    }

    fun getUserPdfTryCount(courseId: Int): Int {
        var count = 0
        if (this.userPdfTryCounts.containsKey(courseId) && this.userPdfTryCounts[courseId]!! >= 0) {
            count = this.userPdfTryCounts[courseId]!!
        }
        return count
    }

    val isFreeTryGroupZero: Boolean get() {

        // Whichever of the three group checks runs first loads the value, and the rest reuse it;
        // an absent key gives group 0.
        if (freeTryGroup == -1) {
            freeTryGroup = PermissionPreferences.getInstance().getInt(
                "KEY_AB_TEST_COURSE_DETAILS_FREE_TRY", 0
            )
        }

        return freeTryGroup == 0
    }

    fun isFreeTryGroupOne(): Boolean {

        if (freeTryGroup == -1) {
            freeTryGroup = PermissionPreferences.getInstance().getInt(
                "KEY_AB_TEST_COURSE_DETAILS_FREE_TRY", 0
            )
        }

        return freeTryGroup == 1
    }


    fun isFreeTryGroupTwo(): Boolean {

        if (freeTryGroup == -1) {
            freeTryGroup = PermissionPreferences.getInstance().getInt(
                "KEY_AB_TEST_COURSE_DETAILS_FREE_TRY", 0
            )
        }

        return freeTryGroup == 2
    }

    fun isVideoAccessible(): Boolean {
        var result = true

        // When AppContext is ready the video is always accessible; otherwise only group 0, the
        // default for an absent key, has access.
        if (!AppContext.getInstance().isReady()) {

            if (videoTestGroup == -1) {
                videoTestGroup = PermissionPreferences.getInstance().getInt(
                    "KEY_AB_TEST_VIDEO", 0
                )
            }

            result = videoTestGroup == 0
        }

        return result
    }

    /**
     * Shares the videoTestGroup cache with isVideoAccessible: it is false when AppContext is
     * ready, and otherwise true only for group 1.
     */
    fun isVideoAbTestEnabled(): Boolean {

        if (!AppContext.getInstance().isReady()) {

            if (videoTestGroup == -1) {
                videoTestGroup = PermissionPreferences.getInstance().getInt(
                    "KEY_AB_TEST_VIDEO", 0
                )
            }

            return videoTestGroup == 1

        }

        return false
    }

    fun incrementUserCourseTryCount(courseId: Int) {
        // Ids with no entry are ignored, so a counter must be set first; setting 2 and then
        // incrementing gives 3, while incrementing alone leaves the id absent and its getter at 0.
        if (this.userCourseTryCounts.containsKey(courseId)) {
            val count = this.userCourseTryCounts[courseId]!!
            this.userCourseTryCounts[courseId] = count + 1
        }
    }

    fun incrementUserHomeworkTryCount(courseId: Int) {
        if (this.userHomeworkTryCounts.containsKey(courseId)) {
            val count = this.userHomeworkTryCounts[courseId]!!
            this.userHomeworkTryCounts[courseId] = count + 1
        }
    }

    fun incrementUserPdfTryCount(courseId: Int) {
        if (this.userPdfTryCounts.containsKey(courseId)) {
            val count = this.userPdfTryCounts[courseId]!!
            this.userPdfTryCounts[courseId] = count + 1
        }
    }

    /** Same as hasLoaded. */
    val isHasLoaded: Boolean
        get() = hasLoaded

    /** Setter forms of the properties above, for callers that call them by function. */
    @JvmName("assignCourseQuery")
    fun setCourseQuery(query: YQCourseQuery) {
        courseQuery = query
    }

    /**
     * Each JvmName gives the function a JVM name apart from the property's generated setter, which
     * would otherwise have the same name and signature.
     */
    @JvmName("assignCourseQueryLessons")
    fun setCourseQueryLessons(lessons: ArrayList<YQLesson>) {
        courseQueryLessons = lessons
    }

    @JvmName("assignHomeworks")
    fun setHomeworks(list: ArrayList<YQHomework>) {
        homeworks = list
    }

    @JvmName("assignUserCoursesModel")
    fun setUserCoursesModel(model: YQUserCoursesModel) {
        userCoursesModel = model
    }

    companion object {
        /**
         * The SYNCHRONIZED lazy builds the single instance under a lock on first access;
         * instanceOf, instanceHolder and instanceHolderOf all return that same object.
         */
        @JvmStatic
        val instance: CourseDetailState by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CourseDetailState()
        }

        /** Same as instance, for callers that ask for it by function. */
        @JvmStatic
        @JvmName("instanceOf")
        fun getInstance(): CourseDetailState = instance

        /** Same as instance. */
        @JvmStatic
        val instanceHolder: CourseDetailState
            get() = instance

        /** Same as instance. */
        @JvmStatic
        @JvmName("instanceHolderOf")
        fun getInstanceHolder(): CourseDetailState = instance
    }
}
