/*
 * Receives the result of a follow or unfollow request and passes it to the UI thread through the
 * row's activity. It carries the listener and the followed state from before the click, so the
 * runnables can update that row.
 */
package com.zalravia.coursesearch;

import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQILightCallback;

class FollowCallback implements YQILightCallback {
    final boolean isFollowed;
    final FollowClickListener clickListener;

    FollowCallback(FollowClickListener clickListener, boolean isFollowed) {
        this.clickListener = clickListener;
        this.isFollowed = isFollowed;
    }

    @Override
    public void onSuccess() {
        clickListener.adapter.activity.runOnUiThread(new OnFollowSuccessRunnable(this));
    }

    @Override
    public void onFailure(ApiException e) {
        clickListener.adapter.activity.runOnUiThread(new OnFollowFailureRunnable(this));
    }
}
