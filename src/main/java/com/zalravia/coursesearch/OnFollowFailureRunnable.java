/*
 * Runs on the UI thread after a failed follow request. It shows the no-network toast and restores
 * the button's state from before the click: 1 (followed) when isFollowed is true, otherwise 0.
 */
package com.zalravia.coursesearch;

import android.widget.Toast;

import com.zalravia.R;

class OnFollowFailureRunnable implements Runnable {
    private final FollowCallback callback;

    OnFollowFailureRunnable(FollowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Toast.makeText(callback.clickListener.adapter.context10, R.string.no_network_message, Toast.LENGTH_SHORT).show();
        callback.clickListener.adapter.updateFollowState(callback.isFollowed ? 1 : 0, callback.clickListener.holder.followLayout, callback.clickListener.holder.followText, callback.clickListener.holder.followLoadingLayout, callback.clickListener.holder.followLoadingImage);

    }
}
