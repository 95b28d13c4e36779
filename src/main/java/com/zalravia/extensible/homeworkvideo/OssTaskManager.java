/*
 * Keeps running OSS download tasks in a static map keyed by homework id so they can be cancelled.
 * It also answers status, path and pause queries from the records in VideoHomeworkDb. The task map
 * lives in memory for the process. Download state lives in the database.
 */
package com.zalravia.extensible.homeworkvideo;

import android.util.SparseArray;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.zalravia.video.download.DownloadInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class OssTaskManager {

    /**
     * putTask replaces any task already stored under the same id. Entries are never removed.
     */
    private static SparseArray<OSSAsyncTask> tasks = new SparseArray<OSSAsyncTask>();


    public static void putTask(int id, OSSAsyncTask task) {
        tasks.put(id, task);
    }

    /**
     * Ids with no stored task are ignored.
     */
    public static void cancelTask(int id) {
        if (tasks.indexOfKey(id) >= 0) {
            tasks.get(id).cancel();
        }
    }

    public static final int STATUS_COMPLETED = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_NOT_FOUND = 3;

    /**
     * A missing record means not found, status 600 means completed, and any other status counts as
     * downloading.
     */
    public static int getTaskStatus(int id) {
        DownloadInfo downloadInfo = VideoHomeworkDb.queryDownload(id);
        if (downloadInfo == null) {
            return STATUS_NOT_FOUND;
        } else {
            if (downloadInfo.getStatus() == 600) {
                return STATUS_COMPLETED;
            } else {
                return STATUS_DOWNLOADING;
            }
        }

    }

    public static String getFilePath(int id) {
        return VideoHomeworkDb.getDownloadPath(id);
    }

    public static SparseArray<UploadTask> getAllRecords() {
        return VideoHomeworkDb.getUploadMap();

    }

    /**
     * Only marks unfinished records with status 300. Running tasks in the map keep going unless
     * cancelled.
     */
    public static void pauseAll() {
        List<DownloadInfo> downloadInfoList = VideoHomeworkDb.queryUnfinishedDownloads();
        for (DownloadInfo info : downloadInfoList) {

            info.setStatus(300);

            VideoHomeworkDb.updateDownloadProgress(info);
        }
    }

    /**
     * Cancels every stored task but leaves it in the map.
     */
    public static void cancelAll() {
        if (tasks != null && tasks.size() > 0) {
            for (int i = 0; i < tasks.size(); i++) {
                if (tasks.valueAt(i) != null) {
                    tasks.valueAt(i).cancel();
                }
            }
        }
    }


    /**
     * Creates "<dayTime>_<lessonId>_tmp.mp4" as an empty file in the download folder, replacing
     * any existing one. The "_tmp" part is what HomeworkDownloader.renameTempFile strips. Returns
     * null if creation fails.
     */
    public static File createTempFile(long dayTime, int lessonId) {
        String path = "/" + dayTime + "_" + lessonId + "_tmp.mp4";
        String dir = HomeworkStorage.getInstance().getDownloadDirPath();
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File resultFile = new File(dir + path);
        if (resultFile.exists()) {
            resultFile.delete();
        }

        try {
            resultFile.createNewFile();
            return resultFile;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
