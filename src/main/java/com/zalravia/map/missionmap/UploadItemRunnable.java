/*
 * Handles one finished upload on the UI thread: the first returned value becomes the compress, cut
 * and plain path of the list item at index, and then the chain either ends or schedules the next
 * item one second later through NextUploadRunnable.
 */
package com.zalravia.map.missionmap;

import android.os.Handler;
import android.util.Log;

import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONArray;

class UploadItemRunnable implements Runnable {
    final ExerciseUploadCallback callback;
    final int index;
    final JSONArray result;
    final LocalMedia media;

    UploadItemRunnable(ExerciseUploadCallback callback, int index, JSONArray result, LocalMedia media) {
        this.callback = callback;
        this.index = index;
        this.result = result;
        this.media = media;
    }

    @Override
    public void run() {
        try {
            Log.d("lsjdflksdjdfklsjl", this.index + "," + this.result.get(0).toString());
            Log.d("lsjdflksdjdfklsjl", this.index + "," + this.media.getCompressPath());
            ((LocalMedia) this.callback.mediaList.get(this.index)).setCompressPath(this.result.get(0).toString());
            ((LocalMedia) this.callback.mediaList.get(this.index)).setCutPath(this.result.get(0).toString());
            ((LocalMedia) this.callback.mediaList.get(this.index)).setPath(this.result.get(0).toString());
            // After the last item, such as index 2 of three, the adapter receives the whole list
            // for the current page.
            if (this.index + 1 >= this.callback.mediaList.size()) {
                this.callback.activity.pagerAdapter.updateSelectedPhotos(this.callback.activity.pager.getCurrentItem(), this.callback.mediaList);
                this.callback.activity.hideLoading();
            } else {
                new Handler().postDelayed(new NextUploadRunnable(this), 1000L);
            }
        } catch (Exception error) {
            // Any failure, such as an empty result array, keeps the item's local paths; the chain
            // still continues, but after the last item only loading is hidden.
            error.printStackTrace();
            if (this.index + 1 >= this.callback.mediaList.size()) {
                this.callback.activity.hideLoading();
            } else {
                new Handler().postDelayed(new NextUploadRunnable(this), 1000L);
            }
        }
    }
}
