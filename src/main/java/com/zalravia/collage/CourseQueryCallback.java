/*
 * Continues the flow after the collage activity asks for a course query. When the activity is
 * already in its after-purchase state (collageAfter), it rebuilds the profile URL from the group
 * info and reloads the page. Otherwise it marks the group as go-buy, stores the group id on the
 * activity and takes one of three purchase paths. On failure it hides the loading view and shows
 * the request error.
 */
package com.zalravia.collage;

import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.common.YQTargetInfoInProgress;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.pay.YQCourseConfirmable;

class CourseQueryCallback implements YQICourseCallback<YQCourseQuery> {
    final YQCollageWebViewActivity activity;
    final YQTargetInfoInProgress progress;
    final int groupId;

    CourseQueryCallback(YQCollageWebViewActivity activity, YQTargetInfoInProgress progress, int groupId) {
        this.activity = activity;
        this.progress = progress;
        this.groupId = groupId;
    }

    @Override
    public void onSuccess(YQCourseQuery query) {
        if (activity.collageAfter) {
            // The group info id becomes buildShareUrl's activityId and the course activity group
            // id becomes its collageId. Loading is dismissed only on this path and on failure.
            activity.url = activity.buildShareUrl(
                    query.getCourseData().getGroupInfo().getId(),
                    query.getCourseData().getCourseActivityGroupId()
            );
            activity.dismissLoading();
            activity.loadPage();
        } else {
            query.getCourseData().getGroupInfo().setCollageGoBuy(true);
            // This is stored on the activity before branching because AddressListCallback and the
            // direct confirm call both read collageActivityId from there.
            activity.collageActivityId = query.getCourseData().getGroupInfo().getId();

            // The branches are checked in order. A course with an attachment first needs an
            // address, a group priced at exactly 0 is claimed free, and any other course goes to
            // the confirm screen with no express.
            if (query.getCourseData().getHasAttachment()) {
                Injection.provideUserRepository().getUserAddressList(new AddressListCallback(CourseQueryCallback.this, query));
            } else if (query.getCourseData().getGroupInfo().getPrice() == 0) {
                activity.buyCollageFree(query, groupId, progress);
            } else {
                activity.startConfirmActivity(
                        null, new YQCourseConfirmable(query, true, null), progress, activity.pageTitle,
                        query.getCourseData().getGroupInfo().getEndTime(),
                        activity.collageActivityId, groupId
                );
            }
        }
    }

    @Override
    public void onFailure(ApiException exception) {
        this.activity.dismissLoading();
        this.activity.showRequestError(this.activity, exception);
    }
}
