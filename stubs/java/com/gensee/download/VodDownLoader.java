package com.gensee.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Gensee live/VOD SDK's VodDownLoader (vendor SDK, not on Maven Central): the
 * download list of recordings; no recording can be fetched, so every download fails.
 */
public class VodDownLoader {

    /** onDLError code: the recording could not be fetched. */
    protected static final int ERR_NETWORK = -104;

    private static VodDownLoader instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, VodDownLoadEntity> downloads = new LinkedHashMap<>();
    private OnDownloadListener listener;
    private boolean autoDownloadNext;

    /** The events of downloads. */
    public interface OnDownloadListener {
        void onDLPrepare(String downloadId);

        void onDLStart(String downloadId);

        void onDLPosition(String downloadId, int percent);

        void onDLFinish(String downloadId, String localPath);

        void onDLStop(String downloadId);

        void onDLError(String downloadId, int errorCode);

        void onRecordInfo(String downloadId, long totalSize, long duration, long recordType);
    }

    private VodDownLoader() {
    }

    /**
     * The downloader of the user, answering to listener; initUrl is where the download service
     * starts.
     */
    public static synchronized VodDownLoader instance(Context context, String userId,
                                                      OnDownloadListener listener, String initUrl) {
        if (instance == null) {
            instance = new VodDownLoader();
        }
        instance.listener = listener;
        return instance;
    }

    public void setAutoDownloadNext(boolean autoDownloadNext) {
        this.autoDownloadNext = autoDownloadNext;
    }

    /**
     * Queues the recording; it can't be fetched, so it ends FAILED and the listener hears
     * onDLError.
     */
    public synchronized void download(final String downloadId) {
        VodDownLoadEntity entity = downloads.get(downloadId);
        if (entity == null) {
            entity = new VodDownLoadEntity(downloadId);
            downloads.put(downloadId, entity);
        }
        entity.setnStatus(VodDownLoadStatus.FAILED.getStatus());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDLError(downloadId, ERR_NETWORK);
                }
            }
        });
    }

    /** Restarts every unfinished download. */
    public synchronized void download() {
        for (VodDownLoadEntity entity : new ArrayList<>(downloads.values())) {
            if (entity.getnStatus() != VodDownLoadStatus.FINISH.getStatus()) {
                download(entity.getDownLoadId());
            }
        }
    }

    public synchronized void stop(final String downloadId) {
        VodDownLoadEntity entity = downloads.get(downloadId);
        if (entity == null) {
            return;
        }
        entity.setnStatus(VodDownLoadStatus.STOP.getStatus());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDLStop(downloadId);
                }
            }
        });
    }

    public synchronized void delete(String downloadId) {
        downloads.remove(downloadId);
    }

    public synchronized void delete(List<String> downloadIds) {
        for (String id : downloadIds) {
            downloads.remove(id);
        }
    }

    public synchronized List<VodDownLoadEntity> getDownloadList() {
        return new ArrayList<>(downloads.values());
    }

    public synchronized void release() {
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
