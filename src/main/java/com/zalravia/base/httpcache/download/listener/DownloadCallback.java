package com.zalravia.base.httpcache.download.listener;

import com.zalravia.base.httpcache.download.DownloadTask;

import java.io.File;

/**
 * Result of a cached download, as some screens name it: the failure, or the finished file.
 */
public interface DownloadCallback {

    void onError(DownloadTask task, int code, String message);

    void onComplete(DownloadTask task, File file);
}
