/*
 * Handles the result of looking up the user's address during a group-purchase flow. On success it
 * opens the web view activity's order-confirmation screen, using the course query and the state
 * held by the CourseQueryCallback. On failure it shows the error message as a toast.
 */
package com.zalravia.base;

import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.common.YQExpress;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.pay.YQCourseConfirmable;
import com.zalravia.logicprocessor.model.user.YQMyAddress;

class UserAddressCallback implements YQICourseCallback<YQMyAddress> {
    final CourseQueryCallback callback;
    final YQCourseQuery query;

    UserAddressCallback(CourseQueryCallback paramNetworkCallback, YQCourseQuery paramCourseQuery) {
        callback = paramNetworkCallback;
        query = paramCourseQuery;
    }

    @Override
    public void onSuccess(YQMyAddress myAddress) {
        YQWebViewActivity activity = callback.webActivity;
        // Only the first express entry is used; a null or empty list yields null, and
        // startConfirmActivity then adds no express extra.
        YQExpress express = myAddress.getExpress() != null && myAddress.getExpress().size() > 0 ? myAddress.getExpress().get(0) : null;
        YQCourseConfirmable confirmable = new YQCourseConfirmable(query, true, null);
        // The arguments map by position: callback.progress is the target info, pageTitle is the
        // forward tag, and callback.activityId is the group id, which is added only when positive.
        activity.startConfirmActivity(express,
                confirmable,
                callback.progress,
                callback.webActivity.pageTitle,
                query.getCourseData().getGroupInfo().getEndTime(),
                callback.webActivity.collageActivityId,
                callback.activityId);
    }

    @Override
    public void onFailure(ApiException networkError) {
        YQBaseActivity activity = callback.webActivity;
        activity.showToastMessage(activity, networkError.getMessage());
    }
}
