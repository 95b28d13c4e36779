/*
 * Handles one finished upload on the main thread. It writes the first returned remote path into
 * the compress, cut and plain paths of the picked item at its index. If that was the last item, it
 * hands the whole list to the pager adapter and hides loading. Otherwise it schedules the next
 * item one second later through NextMediaTask.
 */
package com.zalravia.map.paymission.paymissiontest;

import android.os.Handler;
import android.util.Log;

import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONArray;

class MediaUploadTask implements Runnable {
    final PickedMediaCallback callback;
    final int index;
    final JSONArray results;
    final LocalMedia media;

    MediaUploadTask(PickedMediaCallback uploadCallback, int i,
                    JSONArray paths, LocalMedia uploadedMedia) {
        callback = uploadCallback;
        index = i;
        results = paths;
        media = uploadedMedia;
    }

    @Override
    public void run() {
        try {
            Log.d("lsjdflksdjdfklsjl", index + "," + results.get(0).toString());
            Log.d("lsjdflksdjdfklsjl", index + "," + media.getCompressPath());
            ((LocalMedia) callback.mediaList.get(index)).setCompressPath(results.get(0).toString());
            ((LocalMedia) callback.mediaList.get(index)).setCutPath(results.get(0).toString());
            ((LocalMedia) callback.mediaList.get(index)).setPath(results.get(0).toString());
            // The item is the last one when index + 1 reaches the list size, so a three-item list
            // is delivered after index 2. The failure branch splits the same way but does not
            // deliver the list.
            if (index + 1 >= callback.mediaList.size()) {
                callback.activity.pagerAdapter.onPhotosSelected(callback.activity.viewPager.getCurrentItem(), callback.mediaList);
                callback.activity.hideLoading();
                return;
            }
            new Handler().postDelayed(new NextMediaTask(this), 1000);
        } catch (Exception e) {
            e.printStackTrace();
            if (index + 1 >= callback.mediaList.size()) {
                callback.activity.hideLoading();
                return;
            }
            new Handler().postDelayed(new NextMediaTask(this), 1000);
        }
    }
}
