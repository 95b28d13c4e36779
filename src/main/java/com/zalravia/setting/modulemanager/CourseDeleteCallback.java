/*
 * Completes a course deletion requested through CourseDeleteClickListener: once the repository
 * reports success, it notifies the adapter's course-deleted listener with the stored course id and
 * then removes that course's group from the adapter.
 */
package com.zalravia.setting.modulemanager;

import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQResponseCallback;

class CourseDeleteCallback implements YQResponseCallback {

    final CourseDeleteClickListener clickListener;

    CourseDeleteCallback(CourseDeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess() {
        clickListener.adapter.courseDeletedListener.onCourseDeleted(clickListener.courseId);
        clickListener.adapter.removeCourseById(clickListener.courseId);
    }

    @Override
    public void onFailure(ApiException e) {
    }
}
