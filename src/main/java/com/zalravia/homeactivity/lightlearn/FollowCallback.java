/*
 * Carries the context of one follow or unfollow request (the fragment, which button was tapped,
 * the prior follow state, the group bean and the list adapter). When the repository answers, it
 * posts a FollowSuccessTask or FollowFailureTask onto the activity's UI thread, because both tasks
 * change views and adapters.
 */
package com.zalravia.homeactivity.lightlearn;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQILightCallback;

class FollowCallback implements YQILightCallback {
    final YQLightLearnVideoListFragment fragment;

    /**
     * Type 1 selects the right-hand follow button in both tasks; any other value selects the
     * regular one.
     */
    final int type;
    final View view;
    /**
     * State before the request; the tasks treat the new state as its negation.
     */
    final boolean followed;

    final YQVideoGroupBean bean;

    final BaseQuickAdapter adapter;

    FollowCallback(YQLightLearnVideoListFragment fragment, int type, View view, boolean followed, YQVideoGroupBean bean, BaseQuickAdapter adapter) {
        this.fragment = fragment;
        this.type = type;
        this.view = view;
        this.followed = followed;
        this.bean = bean;
        this.adapter = adapter;
    }

    @Override
    public void onSuccess() {
        fragment.activity.runOnUiThread(new FollowSuccessTask(this));
    }

    @Override
    public void onFailure(ApiException exception) {
        fragment.activity.runOnUiThread(new FollowFailureTask(this));
    }
}
