package com.zalravia.media.vod.download;

/**
 * Reads the download status codes kept for lessons and download tasks: 100 waiting, 200
 * downloading, 300 paused, 400 failed, 600 finished.
 */
public class DownloadStatusChecker {
    public static final int STATUS_WAITING = 100;
    public static final int STATUS_DOWNLOADING = 200;
    public static final int STATUS_PAUSED = 300;
    public static final int STATUS_FAILED = 400;
    public static final int STATUS_COMPLETED = 600;

    public static boolean isWaiting(int status) {
        return status == STATUS_WAITING;
    }

    public static boolean isDownloading(int status) {
        return status == STATUS_DOWNLOADING;
    }

    public static boolean isPaused(int status) {
        return status == STATUS_PAUSED;
    }

    public static boolean isCompleted(int status) {
        return status == STATUS_COMPLETED;
    }
}
