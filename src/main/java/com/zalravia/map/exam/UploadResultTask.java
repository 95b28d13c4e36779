/*
 * Applies one upload result on the UI thread and decides whether the media chain goes on. The
 * first element of the result array replaces the compress, cut and plain paths of the list item at
 * index. Then either the adapter receives the updated list and loading is hidden, or the next item
 * is posted one second later. Exceptions in either step are only logged.
 */
package com.zalravia.map.exam;

import android.os.Handler;
import android.util.Log;

import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONArray;

class UploadResultTask implements Runnable {
    final MediaUploadCallback callback;
    final int                 index;
    final JSONArray           array;
    final LocalMedia          media;

    UploadResultTask(MediaUploadCallback callback2, int i, JSONArray jSONArray, LocalMedia localMedia) {
        callback = callback2;
        index = i;
        array = jSONArray;
        media = localMedia;
    }

    @Override
    public void run() {
        try {
            Log.d("lsjdflksdjdfklsjl", index + "," + array.get(0).toString());
            Log.d("lsjdflksdjdfklsjl", index + "," + media.getCompressPath());
            ((LocalMedia) callback.mediaList.get(index)).setCompressPath(array.get(0).toString());
            ((LocalMedia) callback.mediaList.get(index)).setCutPath(array.get(0).toString());
            ((LocalMedia) callback.mediaList.get(index)).setPath(array.get(0).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With three items, index 2 ends the chain here, while index 0 or 1 posts a NextMediaTask
        // that uploads index + 1.
        try {
            if (index + 1 >= callback.mediaList.size()) {
                callback.activity.pagerAdapter.onPhotosChanged(callback.activity.pager.getCurrentItem(), callback.mediaList);
                callback.activity.hideLoading();
                return;
            }
            new Handler().postDelayed(new NextMediaTask(this), 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
