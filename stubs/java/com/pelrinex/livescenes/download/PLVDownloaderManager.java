package com.pelrinex.livescenes.download;

import android.os.Handler;
import android.os.Looper;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the PLV live-scenes SDK's PLVDownloaderManager (vendor SDK under com.pelrinex, not
 * on Maven Central): the running recording downloads; none can fetch anything, so each fails.
 */
public class PLVDownloaderManager {

    private static PLVDownloaderManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, PLVDownloader> downloaders = new LinkedHashMap<>();

    public static synchronized PLVDownloaderManager getInstance() {
        if (instance == null) {
            instance = new PLVDownloaderManager();
        }
        return instance;
    }

    /** The downloader of the builder's key, made when there is none yet. */
    public synchronized PLVDownloader addDownloader(IPLVDownloader.Builder builder) {
        PLVDownloader downloader = downloaders.get(builder.key());
        if (downloader == null) {
            downloader = new PLVDownloader(builder);
            downloaders.put(downloader.getKey(), downloader);
        }
        return downloader;
    }

    /** Starts the download; the recording can't be fetched, so its listener hears onFailure. */
    public void startDownload(final PLVDownloader downloader) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IPLVDownloaderListener listener = downloader.getDownloadListener();
                if (listener != null) {
                    listener.onFailure(PLVDownloader.ERROR_NETWORK);
                }
            }
        });
    }

    public synchronized void removeDownloader(String key) {
        downloaders.remove(key);
    }

    public synchronized void releaseDownload() {
        downloaders.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }
}
