/*
 * Receives the outcome of each media upload in one picked batch and passes it to the activity's UI
 * thread. A failure only hides the loading indicator. A success schedules an UploadResultTask that
 * carries the item index, the result array and the media item.
 */
package com.zalravia.map.exam;

import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.base.utils.OssUploader2;

import java.util.List;

import org.json.JSONArray;

class MediaUploadCallback implements OssUploader2.MediaUploadListener {
    final YQExamExerciseTestActivity activity;
    final List                       mediaList;

    MediaUploadCallback(YQExamExerciseTestActivity activity2, List list) {
        activity = activity2;
        mediaList = list;
    }

    @Override
    public void onUploadFailed() {
        activity.runOnUiThread(new HideLoadingTask(this));
    }

    @Override
    public void onMediaUploaded(JSONArray jSONArray, LocalMedia localMedia, int i) {
        activity.runOnUiThread(new UploadResultTask(this, i, jSONArray, localMedia));
    }
}
