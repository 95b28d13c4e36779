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
        YQWebViewActivity activity = callback.activity;
        YQExpress express = myAddress.getExpress() != null && myAddress.getExpress().size() > 0 ? myAddress.getExpress().get(0) : null;
        YQCourseConfirmable confirmable = new YQCourseConfirmable(query, true, null);
        activity.startConfirmActivity(express,
                confirmable,
                callback.progress,
                callback.activity.pageTitle,
                query.getCourseData().getGroupInfo().getEndTime(),
                callback.activity.collageActivityId,
                callback.activityId);
    }

    @Override
    public void onFailure(ApiException networkError) {
        YQBaseActivity activity = callback.activity;
        activity.showToastMessage(activity, networkError.getMessage());
    }
}
