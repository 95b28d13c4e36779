/*
 * Final step of entering an exam: it opens the waiting page through startWaitActivity with the
 * values EnterExamCallback captured, the repository's time value as server time, and the exam from
 * the entry response. A failure shows the error on the details activity instead.
 */
package com.zalravia.mock.view;

import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.activitys.api.YQMockEnterModel;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

class MetaTimeCallback implements YQICourseCallback<Long> {
    final EnterExamCallback callback;
    final YQMockEnterModel model;

    MetaTimeCallback(EnterExamCallback callback, YQMockEnterModel model) {
        this.callback = callback;
        this.model = model;
    }

    @Override
    public void onSuccess(Long cacheTime) {
        callback.listener.detailActivity.startWaitActivity(
                callback.startTime,
                callback.endTime,
                callback.groupId,
                callback.titleName,
                cacheTime,
                model.getExam());
    }

    @Override
    public void onFailure(ApiException e) {
        callback.listener.detailActivity.showError(callback.listener.detailActivity, e);
    }
}
