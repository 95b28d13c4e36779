/*
 * Completes the add-map request started from the deep-link dialog. On failure it shows the API
 * error message on the activity. On success it opens the exam list for the added map, passing the
 * activity's isRealExam flag.
 */
package com.zalravia.base;

import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;

class AddMapCallback implements YQMapsDataSource.GetUserAddMapCallback {
    final AddMapClickListener clickListener;

    AddMapCallback(AddMapClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onFailure(ApiException apiException) {
        YQAdsDeepLinkActivity activity = clickListener.activity;
        activity.showError(activity.getContext(), apiException.getMessage());
    }

    @Override
    public void onSuccess() {
        AddMapClickListener listener = clickListener;
        listener.activity.openExamList(listener.map.getId(), clickListener.activity.isRealExam);
    }
}
