package com.zalravia.base;

import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.common.YQTargetInfoInProgress;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.pay.YQCourseConfirmable;

class CourseQueryCallback implements YQICourseCallback<YQCourseQuery> {
    final YQWebViewActivity activity;
    final YQTargetInfoInProgress progress;
    final int activityId;

    CourseQueryCallback(YQWebViewActivity activity, YQTargetInfoInProgress progress, int activityId) {
        this.activity = activity;
        this.progress = progress;
        this.activityId = activityId;
    }

    @Override
    public void onSuccess(YQCourseQuery courseQuery) {
        if (activity.collageAfterSale) {
            activity.url = activity.buildCollageUrl(courseQuery.getCourseData().getGroupInfo().getId(), courseQuery.getCourseData().getCourseActivityGroupId());
            activity.dismissLoading();
            activity.loadPage();
        } else {
            courseQuery.getCourseData().getGroupInfo().setCollageGoBuy(true);
            activity.collageActivityId = courseQuery.getCourseData().getGroupInfo().getId();
            if (courseQuery.getCourseData().getHasAttachment()) {
                Injection.provideUserRepository().getUserAddressList(new UserAddressCallback(this, courseQuery));
            } else {
                // 价格为 0 时直接免费领取，否则进入确认订单页
                if (courseQuery.getCourseData().getGroupInfo().getPrice() == 0) {
                    activity.freeBuyCourse(courseQuery, activityId, progress);
                } else {
                    activity.startConfirmActivity(null, new YQCourseConfirmable(courseQuery, true, null),
                            progress, activity.pageTitle, courseQuery.getCourseData().getGroupInfo().getEndTime(),
                            activity.collageActivityId, activityId);
                }
            }
        }
    }

    @Override
    public void onFailure(ApiException networkError) {
        activity.dismissLoading();
        activity.showApiError(activity, networkError);
    }
}
