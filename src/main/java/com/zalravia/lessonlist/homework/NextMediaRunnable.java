package com.zalravia.lessonlist.homework;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * Uploads the next item in the list. Posted only when MediaUploadRunnable found another item after
 * its index.
 */
class NextMediaRunnable implements Runnable {
    final MediaUploadRunnable this_;

    NextMediaRunnable(MediaUploadRunnable runnable) {
        this.this_ = runnable;
    }

    @Override
    public void run() {
        int i = this_.index + 1;
        MediaUploadCallback mediaUploadCallback = this_.callback;
        mediaUploadCallback.activity.uploadMediaAt(i,
                (LocalMedia) mediaUploadCallback.mediaList.get(i),
                this_.callback.mediaList);
    }
}
