/*
 * Listener for course list items. It reports pause changes with a status, actions on an item view
 * at a position, and each item being shown with its state flags.
 */
package com.zalravia.homeactivity.mine

import android.view.View
import com.zalravia.logicprocessor.model.course.YQUserCourse

interface CourseItemActionListener {
    fun onCourseStatusChanged(isPause: Boolean, status: String)
    fun onItemAction(position: Int, view: View)
    fun onCourseItemShow(itemView: View, isNormal: Boolean, isExpire: Boolean, isTopping: Boolean, data: YQUserCourse,isLearnedAtLeastOneLesson:Boolean,status:String,position: Int)
}
