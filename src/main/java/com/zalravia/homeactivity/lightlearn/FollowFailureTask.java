/*
 * On a failed follow request, shows the no-network toast and redraws the chosen button from the
 * unchanged prior state.
 */
package com.zalravia.homeactivity.lightlearn;

class FollowFailureTask implements Runnable {
    final FollowCallback callback;

    FollowFailureTask(FollowCallback callback) {
        this.callback = callback;
    }

    public void run() {
        callback.fragment.activity.showNoNetworkToast();
        if (callback.type == 1) {
            // A followed value of true maps to 1 and false maps to 0.
            callback.fragment.videoAdapter.updateRightFollowButton(callback.view, callback.followed ? 1 : 0);
        } else {
            callback.fragment.videoAdapter.updateFollowButton(callback.view, callback.followed ? 1 : 0);
        }
    }
}
