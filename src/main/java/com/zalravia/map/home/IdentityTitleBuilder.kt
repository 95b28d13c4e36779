/*
 * Builds a short identity title from the exam, test type and segment held in the shared
 * UserSession. Null session fields become empty strings, and only the two known exam names map to
 * their reduced string resources.
 */
package com.zalravia.map.home

import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.model.UserSession

class IdentityTitleBuilder {

    fun buildIdentityTitle(activity: YQBaseActivity): String {
        val examName: String = if (UserSession.getInstance().exam == null) "" else UserSession.getInstance().exam
        val testTypeName: String = if (UserSession.getInstance().testType == null) "" else UserSession.getInstance().testType
        val segmentName: String = if (UserSession.getInstance().segment == null) "" else UserSession.getInstance().segment

        val examNameReduce: String

        when (examName) {
            activity.resources.getString(R.string.teacher_certification) -> {
                examNameReduce = activity.getString(R.string.teacher_certification_reduce)
            }
            activity.resources.getString(R.string.teacher_recruitment) -> {
                examNameReduce = activity.getString(R.string.teacher_recruitment_reduce)
            }
            else -> {
                examNameReduce = ""
            }
        }

        // The result has the form reduced exam, then test type, a dash, then segment; an
        // unrecognised exam with null test type and segment gives just "-".
        return "$examNameReduce$testTypeName-$segmentName"
    }
}
