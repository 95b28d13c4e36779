/*
 * Continues the upload chain one item further by calling uploadMediaAt for the item after the one
 * just handled, with the same shared list.
 */
package com.zalravia.map.missionmap;

import com.luck.picture.lib.entity.LocalMedia;

class NextUploadRunnable implements Runnable {
    final UploadItemRunnable uploadItem;

    NextUploadRunnable(UploadItemRunnable uploadItem) {
        this.uploadItem = uploadItem;
    }

    @Override
    public void run() {
        int next = this.uploadItem.index + 1;
        this.uploadItem.callback.activity.uploadMediaAt(next, (LocalMedia) this.uploadItem.callback.mediaList.get(next), this.uploadItem.callback.mediaList);
    }
}
