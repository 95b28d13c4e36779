/*
 * Handles one successful upload on the UI thread. The first returned URL replaces the compress,
 * cut and plain paths of the list item at index. Then either the next item is scheduled through
 * NextMediaRunnable after 1000 ms, or, at the last item, the current page's photos are refreshed
 * and loading is hidden.
 */
package com.zalravia.map.exam;

import android.os.Handler;
import android.util.Log;

import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONArray;

class UploadSuccessRunnable implements Runnable {
        final UploadCallback callback;
        final int index;
        final JSONArray urls;
        final LocalMedia media;

        UploadSuccessRunnable(UploadCallback callback, int index, JSONArray urls, LocalMedia media) {
            this.callback = callback;
            this.index = index;
            this.urls = urls;
            this.media = media;
        }

        @Override public void run() {
        try {
          Log.d("lsjdflksdjdfklsjl", index + "," + urls.get(0).toString());
          Log.d("lsjdflksdjdfklsjl", index + "," + media.getCompressPath());
          ((LocalMedia) callback.mediaList.get(index)).setCompressPath(urls.get(0).toString());
          ((LocalMedia) callback.mediaList.get(index)).setCutPath(urls.get(0).toString());
          ((LocalMedia) callback.mediaList.get(index)).setPath(urls.get(0).toString());
          // Example: with 3 items, indexes 0 and 1 schedule the next upload and index 2 ends the
          // chain.
          if (index + 1 < callback.mediaList.size()) {
                  new Handler().postDelayed(new NextMediaRunnable(this), 1000);
          } else {
                  callback.activity.pagerAdapter.updatePhotos(callback.activity.viewPager.getCurrentItem(),
                      callback.mediaList);
                  callback.activity.hideLoading();
                }
        } catch (Exception e) {
          // If any step above throws, for example on an empty URL array, the chain still advances,
          // but the final photo refresh is skipped.
          e.printStackTrace();
          if (index + 1 < callback.mediaList.size()) {
                  new Handler().postDelayed(new NextMediaRunnable(this), 1000);
          } else {
                  callback.activity.hideLoading();
          }
        }
      }
    }
