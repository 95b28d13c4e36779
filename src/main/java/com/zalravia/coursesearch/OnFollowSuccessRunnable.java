package com.zalravia.coursesearch;

import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;

class OnFollowSuccessRunnable implements Runnable {
    private final FollowCallback callback;

    OnFollowSuccessRunnable(FollowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Flips the pre-click state: followed becomes 0, not followed becomes 1, on the button and
        // in the group for the row's next bind. A toast shows only after an unfollow.
        callback.clickListener.group.setConcerned(callback.isFollowed ? 0 : 1);
        callback.clickListener.adapter.updateFollowState(callback.isFollowed ? 0 : 1, callback.clickListener.holder.followLayout, callback.clickListener.holder.followText, callback.clickListener.holder.followLoadingLayout, callback.clickListener.holder.followLoadingImage);
        if(callback.isFollowed){
            ((YQBaseActivity) callback.clickListener.adapter.context10).showToast(R.string.un_followed);
        }
    }
}
