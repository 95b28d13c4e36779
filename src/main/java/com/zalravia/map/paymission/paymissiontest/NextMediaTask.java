/*
 * Continues the chained upload by calling the activity's uploadMediaAt for the item after the one
 * the given task just finished, reusing that task's media list.
 */
package com.zalravia.map.paymission.paymissiontest;

import com.luck.picture.lib.entity.LocalMedia;

class NextMediaTask implements Runnable {
    final MediaUploadTask uploadTask;

    NextMediaTask(MediaUploadTask task) {
        uploadTask = task;
    }

    @Override
    public void run() {
        int nextPosition = uploadTask.index + 1;
        PickedMediaCallback callback = uploadTask.callback;
        callback.activity.uploadMediaAt(nextPosition, (LocalMedia) callback.mediaList.get(nextPosition), uploadTask.callback.mediaList);
    }
}
