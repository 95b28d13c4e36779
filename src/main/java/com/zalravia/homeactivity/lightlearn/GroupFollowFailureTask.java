/*
 * On failure, only the no-network toast is shown; the button and the lists are left as they are.
 */
package com.zalravia.homeactivity.lightlearn;

class GroupFollowFailureTask implements Runnable {
    final GroupFollowCallback callback;

    GroupFollowFailureTask(GroupFollowCallback callback) {
        this.callback = callback;
    }

    public void run() {
        callback.fragment.activity.showNoNetworkToast();
    }
}
