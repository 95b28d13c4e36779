/*
 * Holds one group follow request's fragment, button view, prior follow state and group bean. When
 * the repository answers, it posts GroupFollowSuccessTask or GroupFollowFailureTask to the
 * activity's UI thread; it carries no button type and no adapter.
 */
package com.zalravia.homeactivity.lightlearn;

import android.view.View;

import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQILightCallback;

class GroupFollowCallback implements YQILightCallback {
    final YQLightLearnVideoListFragment fragment;

    final View view;
    /**
     * Prior state; success writes its negation.
     */
    final boolean followed;

    final YQVideoGroupBean bean;

    GroupFollowCallback(YQLightLearnVideoListFragment fragment, View view, boolean followed, YQVideoGroupBean bean) {
        this.fragment = fragment;
        this.view = view;
        this.followed = followed;
        this.bean = bean;
    }

    @Override
    public void onSuccess() {
        fragment.activity.runOnUiThread(new GroupFollowSuccessTask(this));
    }

    @Override
    public void onFailure(ApiException exception) {
        fragment.activity.runOnUiThread(new GroupFollowFailureTask(this));
    }
}
