package com.zalravia.map.exercise;

import android.os.Handler;
import android.util.Log;

import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONArray;

/**
 * Handles one finished upload at position. The next upload starts only from here, so items upload
 * one at a time in list order.
 */
class AnswerRunnable implements Runnable {
    final int position;
    final JSONArray array;
    final LocalMedia media;
    final AnswerListener listener;

    AnswerRunnable(AnswerListener listener, int i, JSONArray array, LocalMedia localMedia) {
        this.listener = listener;
        this.position = i;
        this.array = array;
        this.media = localMedia;
    }

    public void run() {
        try {
            Log.d("lsjdflksdjdfklsjl", this.position + "," + this.array.get(0).toString());
            Log.d("lsjdflksdjdfklsjl", this.position + "," + this.media.getCompressPath());
            ((LocalMedia) this.listener.list.get(position)).setCompressPath(this.array.get(0).toString());
            ((LocalMedia) this.listener.list.get(position)).setCutPath(this.array.get(0).toString());
            ((LocalMedia) this.listener.list.get(position)).setPath(this.array.get(0).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The last item records every upload and hides loading; any other item schedules the
            // next position after one second. An empty dataArray throws at get(0); that item keeps
            // its paths and the sequence still continues.
            if (this.position + 1 >= this.listener.list.size()) {
                listener.activity.pagerAdapter.updatePhotos(listener.activity.viewPager.getCurrentItem(), listener.list);
                (listener.activity).hideLoading();
            } else {
                new Handler().postDelayed(new NextItemRunnable(this), 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
