/*
 * Takes the result of each media upload and passes it to the UI thread. A success posts an
 * UploadSuccessRunnable with the item's index and returned URLs. A failure posts an
 * UploadCompleteRunnable. Both runnables read the activity and the media list stored here.
 */
package com.zalravia.map.explain;

import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.base.utils.OssUploader2;

import java.util.List;

import org.json.JSONArray;

class MediaUploadCallback implements OssUploader2.MediaUploadListener {
    final YQBigFavoriteExplainActivity activity;
    final List mediaList;

    MediaUploadCallback(final YQBigFavoriteExplainActivity activity, final List mediaList) {
        this.activity=activity;
        this.mediaList=mediaList;
    }

    @Override
    public void onMediaUploaded(final JSONArray urls, final LocalMedia currentMedia, final int i){
        this.activity.runOnUiThread(new UploadSuccessRunnable(this,i,urls));
    }

    @Override
    public void onUploadFailed(){
        this.activity.runOnUiThread(new UploadCompleteRunnable(this));
    }
}
