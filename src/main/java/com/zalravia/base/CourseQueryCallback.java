/*
 * Handles the result of a course query started for a group purchase and picks the next step. Each
 * constructor fills one host: the first sets activity and groupId, the second sets webActivity and
 * activityId, and the other pair is left null or zero. Both callbacks check webActivity first to
 * choose the branch. When the purchase is already complete, the host's url becomes the group
 * detail URL and no order is placed. Otherwise the group info is marked for go-buy and its id is
 * stored on the host. Then the addresses are fetched if the course has attachments, a zero-priced
 * course is added for free, or the confirm page opens.
 */
package com.zalravia.base;

import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.common.YQTargetInfoInProgress;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.pay.YQCourseConfirmable;

class CourseQueryCallback implements YQICourseCallback<YQCourseQuery> {

    /**
     * Null when built by the YQWebViewActivity constructor; code reads it only after webActivity
     * has been checked to be null.
     */
    final YQAddWebViewActivity activity;
    final YQTargetInfoInProgress progress;
    /**
     * Passed to the free-add request and to the confirm page; the confirm page forwards it only
     * when it is above zero.
     */
    final int groupId;
    /** Set instead of activity when the query was started from YQWebViewActivity. */
    final YQWebViewActivity webActivity;
    final int activityId;

    CourseQueryCallback(YQAddWebViewActivity activity, YQTargetInfoInProgress progress, int groupId) {
        this.activity = activity;
        this.progress = progress;
        this.groupId = groupId;
        this.webActivity = null;
        this.activityId = 0;
    }

    CourseQueryCallback(YQWebViewActivity activity, YQTargetInfoInProgress progress, int activityId) {
        this.webActivity = activity;
        this.progress = progress;
        this.activityId = activityId;
        this.activity = null;
        this.groupId = 0;
    }

    @Override
    public void onSuccess(YQCourseQuery courseQuery) {
        if (webActivity != null) {
            onWebSuccess(courseQuery);
            return;
        }

        // After a completed purchase the page is pointed at the group detail URL, built from the
        // group info id and the course activity group id, instead of starting another order.
        if (activity.collageAfterSale) {
            activity.url = activity.buildCollageUrl(courseQuery.getCourseData().getGroupInfo().getId(),
                    courseQuery.getCourseData().getCourseActivityGroupId());
            activity.dismissLoadingDialog();
            activity.loadPage(null, "");
            return;
        }
        // The stored id is read back from the activity as collageActiveId by the confirm call
        // below and by AddressQueryCallback.
        courseQuery.getCourseData().getGroupInfo().setCollageGoBuy(true);
        activity.collageActiveId = courseQuery.getCourseData().getGroupInfo().getId();
        // Courses with attachments need a shipping address, so the confirm page opens later from
        // AddressQueryCallback once the address list arrives.
        if (courseQuery.getCourseData().getHasAttachment()) {
            Injection.provideUserRepository().getUserAddressList(new AddressQueryCallback(this, courseQuery));
        } else {
            // Only a price of exactly 0 takes the free-add path; any other price opens the confirm
            // page with no express address.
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
        if (webActivity != null) {
            onWebFailure(error);
            return;
        }
        // The loading dialog is dismissed before the error is reported, so a failed query does not
        // leave it on screen.
        activity.dismissLoadingDialog();
        activity.handleRequestError(activity, error);
    }

    /**
     * Same decision as onSuccess for the YQWebViewActivity host, with activityId used where the
     * other branch uses groupId.
     */
    private void onWebSuccess(YQCourseQuery courseQuery) {
        if (webActivity.collageAfterSale) {
            webActivity.url = webActivity.buildCollageUrl(courseQuery.getCourseData().getGroupInfo().getId(), courseQuery.getCourseData().getCourseActivityGroupId());
            webActivity.dismissLoading();
            webActivity.loadPage();
        } else {
            courseQuery.getCourseData().getGroupInfo().setCollageGoBuy(true);
            webActivity.collageActivityId = courseQuery.getCourseData().getGroupInfo().getId();
            if (courseQuery.getCourseData().getHasAttachment()) {
                Injection.provideUserRepository().getUserAddressList(new UserAddressCallback(this, courseQuery));
            } else {
                // 价格为 0 时直接免费领取，否则进入确认订单页
                if (courseQuery.getCourseData().getGroupInfo().getPrice() == 0) {
                    webActivity.freeBuyCourse(courseQuery, activityId, progress);
                } else {
                    webActivity.startConfirmActivity(null, new YQCourseConfirmable(courseQuery, true, null),
                            progress, webActivity.pageTitle, courseQuery.getCourseData().getGroupInfo().getEndTime(),
                            webActivity.collageActivityId, activityId);
                }
            }
        }
    }

    private void onWebFailure(ApiException networkError) {
        webActivity.dismissLoading();
        webActivity.showApiError(webActivity, networkError);
    }
}
