/*
 * Moves a sequential upload on by one item. It reads the finished index and its callback, then
 * asks the activity to upload the next entry of the same list. UploadSuccessRunnable posts it only
 * when that next index is within the list.
 */
package com.zalravia.map.explain;

import com.luck.picture.lib.entity.LocalMedia;

class NextUploadRunnable implements Runnable {
    final UploadSuccessRunnable successRunnable;

    NextUploadRunnable(final UploadSuccessRunnable uploadSuccessRunnable) {
        this.successRunnable=uploadSuccessRunnable;
    }

    @Override
    public void run(){
        final int i = this.successRunnable.index+1;
        final MediaUploadCallback callback = this.successRunnable.callback;
        YQBigFavoriteExplainActivity activity = callback.activity;
        final MediaUploadCallback callback2 = this.successRunnable.callback;
        activity.uploadMediaSequentially(i, (LocalMedia) callback2.mediaList.get(i), this.successRunnable.callback.mediaList);
    }
}
