package com.zalravia.base.httpcache.download.callback;

import com.zalravia.base.httpcache.download.DownloadTask;

import java.io.File;

/**
 * Result of a cached download: the finished file, or the failure.
 */
public interface DownloadCallback {

    void onDownloadFailed(DownloadTask task, int type, String errorMessage);

    void onDownloadComplete(DownloadTask task, File file);
}
