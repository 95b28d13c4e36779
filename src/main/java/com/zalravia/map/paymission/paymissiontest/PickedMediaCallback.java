/*
 * Receives OssUploader2 results and moves them onto the activity's main thread. A success becomes
 * a MediaUploadTask for the reported position. A failure becomes a RefreshRunnable that only hides
 * loading, which ends the chain.
 */
package com.zalravia.map.paymission.paymissiontest;

import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.base.utils.OssUploader2;

import java.util.List;

import org.json.JSONArray;

class PickedMediaCallback implements OssUploader2.MediaUploadListener {
    final YQPayMissionTestActivity activity;
    final List mediaList;

    PickedMediaCallback(YQPayMissionTestActivity hostActivity,
                        List list) {
        activity = hostActivity;
        mediaList = list;
    }

    @Override
    public void onMediaUploaded(JSONArray ossPathArray, LocalMedia selectedMedia, int targetPosition){
        activity.runOnUiThread(new MediaUploadTask(this, targetPosition, ossPathArray, selectedMedia));

    }
    @Override
    public void  onUploadFailed(){
        activity.runOnUiThread(new RefreshRunnable(this));
    }

}
