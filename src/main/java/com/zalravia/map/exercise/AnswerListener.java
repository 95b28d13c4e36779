/*
 * Receives upload results for a list of LocalMedia items and moves each onto the UI thread: a
 * success goes to AnswerRunnable to rewrite that item's paths, while a failure only hides loading.
 */
package com.zalravia.map.exercise;

import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.base.utils.OssUploader2;

import java.util.List;

import org.json.JSONArray;

class AnswerListener implements OssUploader2.MediaUploadListener {
    final YQExerciseActivity activity;
    final List list;

    AnswerListener(YQExerciseActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void onMediaUploaded(final JSONArray dataArray, LocalMedia media, final int position) {
        activity.runOnUiThread(new AnswerRunnable(this, position, dataArray, media));
    }

    @Override
    public void onUploadFailed() {
        activity.runOnUiThread(new RefreshRunnable(this));
    }
}
