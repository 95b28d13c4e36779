package com.pelrinex.livescenes.download;

/**
 * Stand-in for the PLV live-scenes SDK's IPLVDownloaderListener (vendor SDK under com.pelrinex, not
 * on Maven Central): the progress of one download.
 */
public interface IPLVDownloaderListener {

    void onProgress(long current, long total);

    void onSuccess(PLVPlaybackCacheVO playbackCacheVO);

    void onFailure(int errorReason);
}
