/*
 * After a successful request, sets the chosen button to the opposite of the prior state and shows
 * a toast only on unfollow. It then writes the new concerned flag into each matching entry of the
 * video list and the collection list and refreshes their adapters.
 */
package com.zalravia.homeactivity.lightlearn;

import com.zalravia.R;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;

class FollowSuccessTask implements Runnable {
    final FollowCallback callback;

    FollowSuccessTask(FollowCallback callback) {
        this.callback = callback;
    }

    public void run() {
        if (callback.type == 1) {
            callback.fragment.videoAdapter.updateRightFollowButton(callback.view, !callback.followed ? 1 : 0);
        } else {
            callback.fragment.videoAdapter.updateFollowButton(callback.view, !callback.followed ? 1 : 0);
        }
        if (callback.followed) {
            callback.fragment.activity.showResToast(R.string.un_followed);
        }
        for (int i = 0; i < callback.fragment.videoGroups.size(); i++) {
            // Both sides are matched on the first inner group's id, so the bean and every entry in
            // videoGroups need a non-empty group list, or get(0) throws.
            if (callback.bean.getGroups().get(0).getId() == callback.fragment.videoGroups.get(i).getGroups().get(0).getId()) {
                callback.fragment.videoGroups.get(i).getGroups().get(0).setConcerned(!callback.followed ? 1 : 0);
            }
        }
        callback.adapter.notifyDataSetChanged();
        if (callback.fragment.collectionAdapter != null && !callback.fragment.collectionGroups.isEmpty()) {
            for (YQVideoGroupBean group : callback.fragment.collectionGroups) {
                // Collection entries are compared by their own id, not by an inner group's id.
                if (callback.bean.getGroups().get(0).getId() == group.getId()) {
                    group.setConcerned(!callback.followed ? 1 : 0);
                }
            }
            callback.fragment.collectionAdapter.notifyDataSetChanged();
        }
    }
}
