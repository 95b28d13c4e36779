/*
 * Carries the start time, end time, group id and title captured at click time through the exam
 * entry request. On success it hides loading and asks the config repository for a time value,
 * handing itself and the response to MetaTimeCallback. A failure shows the error on the details
 * activity.
 */
package com.zalravia.mock.view;

import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.activitys.api.YQMockEnterModel;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

class EnterExamCallback implements YQICourseCallback<YQMockEnterModel> {
    final EnterExamClickListener listener;
    final long startTime;
    final long endTime;
    final int groupId;
    final String titleName;

    EnterExamCallback(EnterExamClickListener listener, long startTime, long endTime, int groupId, String titleName) {
        this.listener = listener;
        this.startTime = startTime;
        this.endTime = endTime;
        this.groupId = groupId;
        this.titleName = titleName;
    }

    @Override
    public void onSuccess(YQMockEnterModel model) {
        listener.detailActivity.hideLoading();
        Injection.provideConfigRepository().metaTime(new MetaTimeCallback(this, model));
    }

    @Override
    public void onFailure(ApiException e) {
        listener.detailActivity.showError(listener.detailActivity, e);
    }
}
