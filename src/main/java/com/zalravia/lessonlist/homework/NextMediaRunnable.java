/*
 * Continues the batch upload at the item after the one just finished, passing the same shared list
 * back to uploadMediaAt, which may skip items that are already uploaded.
 */
package com.zalravia.lessonlist.homework;

import com.luck.picture.lib.entity.LocalMedia;

class NextMediaRunnable implements Runnable {
    final MediaUploadRunnable uploadRunnable;

    NextMediaRunnable(MediaUploadRunnable runnable) {
        this.uploadRunnable = runnable;
    }

    @Override
    public void run() {
        int nextIndex = uploadRunnable.index + 1;
        MediaUploadCallback mediaUploadCallback = uploadRunnable.callback;
        mediaUploadCallback.activity.uploadMediaAt(nextIndex,
                (LocalMedia) mediaUploadCallback.mediaList.get(nextIndex),
                uploadRunnable.callback.mediaList);
    }
}
