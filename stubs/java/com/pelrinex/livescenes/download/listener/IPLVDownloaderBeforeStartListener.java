package com.pelrinex.livescenes.download.listener;

import com.pelrinex.livescenes.download.IPLVDownloader;

/**
 * Stand-in for the PLV live-scenes SDK's IPLVDownloaderBeforeStartListener (vendor SDK under
 * com.pelrinex, not on Maven Central): a download about to start.
 */
public interface IPLVDownloaderBeforeStartListener<T> {

    void onBeforeStart(IPLVDownloader downloader, T vo);
}
