/*
 * Dialog button handler that asks the course repository to delete one course. It keeps the adapter
 * and course id so CourseDeleteCallback can update that adapter when the deletion succeeds, and it
 * sends the request whichever button index is clicked.
 */
package com.zalravia.setting.modulemanager;

import android.content.DialogInterface;

import com.zalravia.logicprocessor.model.Injection;

class CourseDeleteClickListener implements DialogInterface.OnClickListener {
    final VideoManagementAdapter adapter;
    final int courseId;

    CourseDeleteClickListener(VideoManagementAdapter adapter,int courseId) {
        this.adapter = adapter;
        this.courseId = courseId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Injection.provideCourseRepository().deleteCourse(courseId, new CourseDeleteCallback(this));
    }
}
