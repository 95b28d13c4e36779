/*
 * Continues a sequential media upload by starting the item after the one just applied. It is
 * posted only after UploadResultTask has found that another item remains.
 */
package com.zalravia.map.exam;

import com.luck.picture.lib.entity.LocalMedia;

class NextMediaTask implements Runnable {
    final UploadResultTask task;

    NextMediaTask(UploadResultTask resultTask) {
        task = resultTask;
    }

    @Override
    public void run() {
        int i = task.index + 1;
        task.callback.activity.uploadMediaAt(i, (LocalMedia) task.callback.mediaList.get(i), task.callback.mediaList);
    }
}
