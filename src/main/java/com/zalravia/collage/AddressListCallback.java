/*
 * Finishes the purchase path for a course with an attachment. When the user's address list
 * arrives, it opens the confirm screen with the first express entry; on failure it shows the error
 * message as a toast. It takes the activity, target progress and group id from the
 * CourseQueryCallback that builds it, so it runs only after that callback's query has succeeded.
 */
package com.zalravia.collage;

import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.common.YQExpress;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.pay.YQCourseConfirmable;
import com.zalravia.logicprocessor.model.user.YQMyAddress;

class AddressListCallback implements YQICourseCallback<YQMyAddress> {
    final CourseQueryCallback callback;
    final YQCourseQuery query;

    AddressListCallback(CourseQueryCallback callback, YQCourseQuery query) {
        this.callback = callback;
        this.query = query;
    }

    @Override
    public void onSuccess(YQMyAddress address) {
        YQCollageWebViewActivity activity = callback.activity;
        // Only the first express entry is used. A null or empty list gives null, and
        // startConfirmActivity then leaves out the express extra.
        YQExpress express = (address.getExpress() != null && address.getExpress().size() > 0) ? address.getExpress().get(0) : null;
        activity.startConfirmActivity(express, new YQCourseConfirmable(query, true, null), callback.progress, callback.activity.pageTitle,
                query.getCourseData().getGroupInfo().getEndTime(), callback.activity.collageActivityId, callback.groupId);
    }

    @Override
    public void onFailure(ApiException exception) {
        YQCollageWebViewActivity activity = callback.activity;
        activity.showToastMessage(activity, exception.getMessage());
    }
}
