/*
 * Handles taps on the enter-exam button of YQMockDetailsActivity. It returns early when
 * checkFastClick is true, and diverts to interceptBasicWithActivity with code 999 when the privacy
 * and visitor check holds. Otherwise it shows loading, snapshots the current exam's times and the
 * group's id and name, and requests entry with an EnterExamCallback.
 */
package com.zalravia.mock.view;

import android.view.View;

import com.zalravia.base.utils.ResourceHelper;

class EnterExamClickListener implements View.OnClickListener {
    final YQMockDetailsActivity detailActivity;

    EnterExamClickListener(YQMockDetailsActivity detailActivity) {
        this.detailActivity = detailActivity;
    }

    @Override
    public void onClick(View view) {
        if (detailActivity.checkFastClick()) {
            return;
        }
        if (detailActivity.isPrivacyAgreed && !ResourceHelper.getInstance().isAbTestVisitor()) {
            detailActivity.interceptBasicWithActivity(detailActivity, 999);
            return;
        }
        detailActivity.showLoading();
        final long startTime = detailActivity.mockGroup.getCurrentInExam().getStartTime();
        final long endTime = detailActivity.mockGroup.getCurrentInExam().getEndTime();
        final int groupId = detailActivity.mockGroup.getId();
        final String titleName = detailActivity.mockGroup.getName();
        detailActivity.repository.getMockEnter(detailActivity.mockGroup.getCurrentInExam().getId(),
                new EnterExamCallback(this, startTime, endTime, groupId, titleName));
    }
}
