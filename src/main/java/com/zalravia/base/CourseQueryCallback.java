package com.zalravia.base;

import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.common.YQTargetInfoInProgress;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.pay.YQCourseConfirmable;

class CourseQueryCallback implements YQICourseCallback<YQCourseQuery> {

    final YQAddWebViewActivity activity;
    final YQTargetInfoInProgress progress;
    final int groupId;

    CourseQueryCallback(YQAddWebViewActivity activity, YQTargetInfoInProgress progress, int groupId) {
        this.activity = activity;
        this.progress = progress;
        this.groupId = groupId;
    }

    @Override
    public void onSuccess(YQCourseQuery courseQuery) {


        if (activity.collageAfterSale) {
            activity.url = activity.buildCollageUrl(courseQuery.getCourseData().getGroupInfo().getId(),
                    courseQuery.getCourseData().getCourseActivityGroupId());
            activity.dismissLoadingDialog();
            activity.loadPage(null, "");
            return;
        }
        courseQuery.getCourseData().getGroupInfo().setCollageGoBuy(true);
        activity.collageActiveId = courseQuery.getCourseData().getGroupInfo().getId();
        if (courseQuery.getCourseData().getHasAttachment()) {
            Injection.provideUserRepository().getUserAddressList(new AddressQueryCallback(this, courseQuery));
        } else {
            if (courseQuery.getCourseData().getGroupInfo().getPrice()==0){
                activity.addFreeCourse(courseQuery, groupId, progress);
            } else {
                activity.startConfirmActivity(null,
                        new YQCourseConfirmable(courseQuery, true, null), progress,
                        activity.pageTitle, courseQuery.getCourseData().getGroupInfo().getEndTime(),
                        activity.collageActiveId, groupId);
            }
        }

    }

    @Override
    public void onFailure(ApiException error) {
        activity.dismissLoadingDialog();
        activity.handleRequestError(activity, error);
    }
}
