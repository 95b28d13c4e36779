/*
 * Bridges OssUploader2 results for one picked item to the activity's UI thread: a success posts an
 * UploadItemRunnable with the item index, and a failure posts a RefreshRunnable that hides
 * loading.
 */
package com.zalravia.map.missionmap;

import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.base.utils.OssUploader2;

import java.util.List;

import org.json.JSONArray;

class ExerciseUploadCallback implements OssUploader2.MediaUploadListener {
    final YQRandomExerciseTestActivity activity;
    /**
     * Shared list of picked items; every step of the upload chain reads and rewrites it by index.
     */
    final List mediaList;

    ExerciseUploadCallback(YQRandomExerciseTestActivity activity, List mediaList) {
        this.activity = activity;
        this.mediaList = mediaList;
    }

    @Override
    public void onMediaUploaded(JSONArray result, LocalMedia media, int index) {
        this.activity.runOnUiThread(new UploadItemRunnable(this, index, result, media));
    }

    @Override
    public void onUploadFailed() {
        this.activity.runOnUiThread(new RefreshRunnable(this));
    }
}
