/*
 * After a group follow succeeds, sets the fragment's follow button to the negated prior state and
 * shows a toast on unfollow. It then updates the concerned flag of each collection group whose id
 * equals the bean's id.
 */
package com.zalravia.homeactivity.lightlearn;

import com.zalravia.R;

class GroupFollowSuccessTask implements Runnable {
    final GroupFollowCallback callback;

    GroupFollowSuccessTask(GroupFollowCallback callback) {
        this.callback = callback;
    }

    public void run() {
        callback.fragment.updateFollowButton(callback.view, !callback.followed ? 1 : 0);
        if (callback.followed) {
            callback.fragment.activity.showResToast(R.string.un_followed);
        }
        // The collection pass runs only when its adapter exists and the list has entries.
        if (callback.fragment.collectionAdapter != null && !callback.fragment.collectionGroups.isEmpty()) {
            for (int i = 0; i < callback.fragment.collectionGroups.size(); i++) {
                if (callback.bean.getId() == callback.fragment.collectionGroups.get(i).getId()) {
                    callback.fragment.collectionGroups.get(i).setConcerned(!callback.followed ? 1 : 0);
                }
            }
            callback.fragment.collectionAdapter.notifyDataSetChanged();
        }
    }
}
