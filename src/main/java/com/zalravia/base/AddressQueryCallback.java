/*
 * Takes the user's address list, fetched when a group-buy course has attachments, and opens the
 * confirm page of the activity held by the CourseQueryCallback that created it. It passes the
 * first express entry of the address, or null when that list is null or empty, along with the
 * course query, progress, title, group end time, active id and group id. On failure it only shows
 * the error message as a toast.
 */
package com.zalravia.base;

import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.common.YQExpress;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.pay.YQCourseConfirmable;
import com.zalravia.logicprocessor.model.user.YQMyAddress;

class AddressQueryCallback implements YQICourseCallback<YQMyAddress> {

    final CourseQueryCallback courseCallback;
    final YQCourseQuery query;

    AddressQueryCallback(CourseQueryCallback courseCallback, YQCourseQuery query) {
        this.courseCallback = courseCallback;
        this.query = query;
    }

    @Override
    public void onSuccess(YQMyAddress myAddress) {

        courseCallback.activity.startConfirmActivity(myAddress.getExpress() != null && myAddress.getExpress().size() > 0 ? (YQExpress) myAddress.getExpress().get(0) : null,
                new YQCourseConfirmable(query, true, null), courseCallback.progress,
                courseCallback.activity.pageTitle, query.getCourseData().getGroupInfo().getEndTime(),
                courseCallback.activity.collageActiveId, courseCallback.groupId);
    }

    @Override
    public void onFailure(ApiException error) {
        courseCallback.activity.showMessageToast(courseCallback.activity, error.getMessage());
    }
}
