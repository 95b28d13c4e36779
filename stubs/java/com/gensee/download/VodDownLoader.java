package com.gensee.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.gensee.vod.VodSite;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Gensee live/VOD SDK's VodDownLoader (vendor SDK, not on Maven Central): the
 * download list of recordings. A download fetches the recording from the site of the last VodSite
 * lookup ({@code <site>/gensee/vod/<id>}) into the app's files, reporting its percent; a recording
 * that can't be fetched fails.
 */
public class VodDownLoader {

    /** onDLError code: the recording could not be fetched. */
    protected static final int ERR_NETWORK = -104;

    private static VodDownLoader instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, VodDownLoadEntity> downloads = new LinkedHashMap<>();
    private OnDownloadListener listener;
    private Context context;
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
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void setAutoDownloadNext(boolean autoDownloadNext) {
        this.autoDownloadNext = autoDownloadNext;
    }

    /** Starts fetching the recording on a worker thread; the listener hears each step on the main thread. */
    public synchronized void download(final String downloadId) {
        VodDownLoadEntity entity = downloads.get(downloadId);
        if (entity == null) {
            entity = new VodDownLoadEntity(downloadId);
            downloads.put(downloadId, entity);
        }
        if (entity.getnStatus() == VodDownLoadStatus.DOWNLOADING.getStatus()) {
            return;
        }
        entity.setnStatus(VodDownLoadStatus.DOWNLOADING.getStatus());
        final VodDownLoadEntity task = entity;
        final String site = VodSite.getSiteDomain();
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(task, site);
            }
        }, "vod-download").start();
    }

    private void fetch(final VodDownLoadEntity task, String site) {
        final String id = task.getDownLoadId();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDLStart(id);
            }
        });
        File file = new File(new File(context.getFilesDir(), "gensee"), id);
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    (site.endsWith("/") ? site : site + "/") + "gensee/vod/" + id).openConnection();
            long length = connection.getContentLengthLong();
            task.setnLength(length);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[64 * 1024];
                long done = 0;
                for (int read; (read = in.read(buffer)) > 0; ) {
                    if (task.getnStatus() != VodDownLoadStatus.DOWNLOADING.getStatus()) {
                        return; // stopped or deleted
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    final int percent = length > 0 ? (int) (done * 100 / length) : 0;
                    if (percent != task.getnPercent()) {
                        task.setnPercent(percent);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDLPosition(id, percent);
                            }
                        });
                    }
                }
            }
            task.setnStatus(VodDownLoadStatus.FINISH.getStatus());
            final String path = file.getAbsolutePath();
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onDLFinish(id, path);
                }
            });
        } catch (Exception e) {
            task.setnStatus(VodDownLoadStatus.FAILED.getStatus());
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onDLError(id, ERR_NETWORK);
                }
            });
        }
    }

    private void post(final Runnable event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    event.run();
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
        VodDownLoadEntity entity = downloads.remove(downloadId);
        if (entity != null) {
            entity.setnStatus(VodDownLoadStatus.STOP.getStatus());
        }
    }

    public synchronized void delete(List<String> downloadIds) {
        for (String id : downloadIds) {
            delete(id);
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
