package com.zalravia.logicprocessor.model.course

/**
 * Holds the study-plan task that the personal lesson list opened last, so the homework answer and
 * result pages can submit it by scene and return to the same course and date.
 */
object YQLessonPersonalUtil {
    private var sceneId = 0
    private var sceneKey = 0
    private var planDetailId = 0
    private var taskId = 0
    private var secondTest = false
    private var currentCourseId = 0
    private var currentPos = -1
    private var name: String? = null

    fun getSceneId(): Int = sceneId

    fun setSceneId(sceneId: Int) {
        this.sceneId = sceneId
    }

    fun getSceneKey(): Int = sceneKey

    fun setSceneKey(sceneKey: Int) {
        this.sceneKey = sceneKey
    }

    fun getPlanDetailId(): Int = planDetailId

    fun setPlanDetailId(planDetailId: Int) {
        this.planDetailId = planDetailId
    }

    fun getTaskId(): Int = taskId

    fun setTaskId(taskId: Int) {
        this.taskId = taskId
    }

    fun getSecondTest(): Boolean = secondTest

    fun setSecondTest(secondTest: Boolean) {
        this.secondTest = secondTest
    }

    fun getCurrentCourseId(): Int = currentCourseId

    fun setCurrentCourseId(courseId: Int) {
        currentCourseId = courseId
    }

    fun getCurrentPos(): Int = currentPos

    fun setCurrentPos(position: Int) {
        currentPos = position
    }

    fun getName(): String? = name

    fun setName(name: String?) {
        this.name = name
    }
}
