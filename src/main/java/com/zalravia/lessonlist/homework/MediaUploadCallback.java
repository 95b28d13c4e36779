/*
 * Receives upload results for a batch of selected media and moves each result onto the activity's
 * UI thread. A success passes the returned URLs, the item and its index to MediaUploadRunnable. A
 * failure goes to FinishUploadRunnable, which only dismisses loading.
 */
package com.zalravia.lessonlist.homework;

import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.base.utils.OssUploader2;

import java.util.List;

import org.json.JSONArray;

class MediaUploadCallback implements OssUploader2.MediaUploadListener {
    final YQHomeworkExamExerciseTestActivity activity;
    /**
     * The whole batch, shared by every runnable in the upload chain.
     */
    final List mediaList;

    MediaUploadCallback(YQHomeworkExamExerciseTestActivity activity, List mediaList) {
        this.activity = activity;
        this.mediaList = mediaList;
    }

    @Override
    public void onMediaUploaded(JSONArray urls, LocalMedia media, int index) {
        this.activity.runOnUiThread(new MediaUploadRunnable(this, index, urls, media));
    }

    @Override
    public void onUploadFailed() {
        this.activity.runOnUiThread(new FinishUploadRunnable(this));
    }
}
