/*
 * Handles a tap on a video group's follow button. It checks the network, reads the current state
 * from the button text, shows the loading state, and asks the repository to follow or unfollow the
 * group.
 */
package com.zalravia.coursesearch;

import android.app.Activity;
import android.view.View;

import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.logicprocessor.model.lightlearn.YQGroupsBean;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQLightLearnRepository;

class FollowClickListener implements View.OnClickListener {
    final YQSearchListAdapter adapter;
    final YQGroupsBean group;
    final YQSearchListAdapter.VideoGroupViewHolder holder;

    FollowClickListener(YQSearchListAdapter adapter, YQSearchListAdapter.VideoGroupViewHolder holder, YQGroupsBean group) {
        this.adapter = adapter;
        this.holder = holder;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isNetworkConnected()) {
            ((YQBaseActivity) adapter.context10).showNoNetworkToast();
            return;
        }
        // When the activity's isPrivacyAgreed flag is set, the tap goes to interceptBasic instead
        // and no request is made.
        if(adapter.activity.isPrivacyAgreed){
            adapter.activity.interceptBasic(((Activity) adapter.context10),997);
            return;
        }
        // true when the group is currently followed, so this click unfollows it
        boolean followState = !(holder.followText.getText().toString().equals(adapter.context10.getString(R.string.follow)));
        // State 2 hides followLayout, which owns this listener, so no second request can start
        // until a callback resets the button.
        adapter.updateFollowState(2,holder.followLayout,holder.followText,holder.followLoadingLayout,holder.followLoadingImage);
        YQLightLearnRepository.getInstance()
                .followVideo(group.getId(),
                        followState,
                        new FollowCallback(this, followState));
    }
}
