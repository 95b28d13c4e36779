package com.pelrinex.livescenes.download;

import com.pelrinex.livescenes.download.listener.IPLVDownloaderBeforeStartListener;
import com.pelrinex.livescenes.model.PLVTempStorePlaybackVideoVO;
import java.io.File;

/**
 * Stand-in for the PLV live-scenes SDK's PLVDownloader (vendor SDK under com.pelrinex, not on Maven
 * Central): one recording download.
 */
public class PLVDownloader implements IPLVDownloader {

    /** onFailure reason: the recording could not be fetched. */
    public static final int ERROR_NETWORK = 1;

    private final String key;
    private final File videoDir;
    private IPLVDownloaderListener downloadListener;
    private IPLVDownloaderBeforeStartListener<PLVPlaybackCacheVO> beforeStartListener;

    PLVDownloader(IPLVDownloader.Builder builder) {
        this.key = builder.key();
        this.videoDir = builder.downloadDir == null ? null : new File(builder.downloadDir, builder.videoPoolId);
    }

    /** The size of the file a stored recording downloads to. */
    public static long getVideoDownloadSize(PLVTempStorePlaybackVideoVO vo) {
        if (vo == null || vo.getData() == null || vo.getData().getVideoCache() == null) {
            return 0;
        }
        return vo.getData().getVideoCache().getVideoSize();
    }

    @Override
    public String getKey() {
        return key;
    }

    public void setDownloadListener(IPLVDownloaderListener listener) {
        this.downloadListener = listener;
    }

    public IPLVDownloaderListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadBeforeStartListener(IPLVDownloaderBeforeStartListener<PLVPlaybackCacheVO> listener) {
        this.beforeStartListener = listener;
    }

    /** Deletes what this download stored. */
    public void deleteDownloadContent() {
        deleteRecursively(videoDir);
    }

    private static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
