/*
 * Runs on the UI thread after one media item has uploaded. It sets the item's compress, cut and
 * plain paths to the first returned URL. It then either ends the batch or schedules the next item
 * one second later. The last item (index + 1 >= size) refreshes the current page's photos and
 * hides loading.
 */
package com.zalravia.map.explain;

import android.os.Handler;

import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONArray;

class UploadSuccessRunnable implements Runnable {
    final MediaUploadCallback callback;
    final int index;
    final JSONArray urls;

    UploadSuccessRunnable(final MediaUploadCallback callback, final int index, final JSONArray urls) {
        this.callback=callback;
        this.index=index;
        this.urls=urls;
    }

    @Override
    public void run(){
        try {
            ((LocalMedia) this.callback.mediaList.get(this.index)).setCompressPath(this.urls.get(0).toString());
            ((LocalMedia) this.callback.mediaList.get(this.index)).setCutPath(this.urls.get(0).toString());
            ((LocalMedia) this.callback.mediaList.get(this.index)).setPath(this.urls.get(0).toString());
            if (this.index + 1 >= this.callback.mediaList.size()) {
                this.callback.activity.pagerAdapter.updatePhotos(this.callback.activity.viewPager.getCurrentItem(), this.callback.mediaList);
                this.callback.activity.hideLoading();
                return;
            }
            new Handler().postDelayed(new NextUploadRunnable(this), 1000);
        } catch (Exception e) {
            // If setting the paths throws, the chain still continues or ends as usual. The last
            // item then only hides loading and does not refresh the page's photos.
            e.printStackTrace();
            if (this.index + 1 >= this.callback.mediaList.size()) {
                this.callback.activity.hideLoading();
                return;
            }
            new Handler().postDelayed(new NextUploadRunnable(this), 1000);
        }
    }
}
