/*
 * Applies one finished upload on the UI thread and drives the batch forward. The first returned
 * URL replaces the compress, cut and plain path of the item at index in the shared list. The batch
 * then either ends or schedules the next item, so items are uploaded one after another and never
 * in parallel.
 */
package com.zalravia.lessonlist.homework;

import android.os.Handler;
import android.util.Log;

import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONArray;

class MediaUploadRunnable implements Runnable {
    final MediaUploadCallback callback;
    final int index;
    final JSONArray urls;
    final LocalMedia media;

    MediaUploadRunnable(MediaUploadCallback callback, int index, JSONArray urls, LocalMedia media) {
        this.callback = callback;
        this.index = index;
        this.urls = urls;
        this.media = media;
    }

    @Override
    public void run() {
        try {
            Log.d("lsjdflksdjdfklsjl",index + "," +this.urls.get(0).toString());
            Log.d("lsjdflksdjdfklsjl",index + "," +this.media.getCompressPath());
            ((LocalMedia) this.callback.mediaList.get(this.index)).setCompressPath(this.urls.get(0).toString());
            ((LocalMedia) this.callback.mediaList.get(this.index)).setCutPath(this.urls.get(0).toString());
            ((LocalMedia) this.callback.mediaList.get(this.index)).setPath(this.urls.get(0).toString());
            // The last index ends the batch: the current pager page receives the whole updated
            // list and loading is dismissed. With 3 items, index 2 ends it.
            if (this.index + 1 >= this.callback.mediaList.size()) {
                this.callback.activity.pagerAdapter.onPhotoSelected(this.callback.activity.pager.getCurrentItem(), this.callback.mediaList);
                this.callback.activity.dismissLoading();
                return;
            }
            // Otherwise NextMediaRunnable starts the next item one second later, on a Handler
            // bound to this thread's looper.
            new Handler().postDelayed(new NextMediaRunnable(this), 1000L);
        } catch (Exception e) {
            // On any exception, for example an empty URL array, the path update is skipped but the
            // batch still continues or ends. When it ends here, the list is not handed to the
            // page.
            e.printStackTrace();
            if (this.index + 1 >= this.callback.mediaList.size()) {
                this.callback.activity.dismissLoading();
                return;
            }
            new Handler().postDelayed(new NextMediaRunnable(this), 1000L);
        }
    }
}
