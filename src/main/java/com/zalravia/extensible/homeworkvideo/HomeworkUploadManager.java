package com.zalravia.extensible.homeworkvideo;

import android.util.SparseArray;

/**
 * The video homework uploads on this device, by homework id (OssTaskManager's records).
 */
public class HomeworkUploadManager {

    private HomeworkUploadManager() {
    }

    public static SparseArray<UploadTask> getUploadTasks() {
        return OssTaskManager.getAllRecords();
    }
}
