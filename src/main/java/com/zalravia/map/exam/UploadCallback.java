/*
 * Receives upload results from OssUploader2 and moves each onto the activity's UI thread. Success
 * is wrapped in UploadSuccessRunnable along with the finished index, the URLs and the media item.
 * Failure is wrapped in UploadFailureRunnable.
 */
package com.zalravia.map.exam;

import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.base.utils.OssUploader2;

import java.util.List;

import org.json.JSONArray;

class UploadCallback implements OssUploader2.MediaUploadListener {
        final YQMapExamExerciseTestActivity activity;
        final List mediaList;

        UploadCallback(YQMapExamExerciseTestActivity activity, List list) {
            this.activity = activity;
            this.mediaList = list;
        }

        @Override public void onMediaUploaded(JSONArray urls, LocalMedia media, int i) {
            activity.runOnUiThread(new UploadSuccessRunnable(this, i, urls, media));
        }

        @Override public void onUploadFailed() {
            activity.runOnUiThread(new UploadFailureRunnable(this));
        }
    }
