/*
 * A singleton with one shared relay that turns FileDownloader callbacks into DownloadListener
 * calls. Every task started here uses that relay, so all running tasks report to the current
 * listener, and while the listener is null their events are dropped. Pending, paused and warn
 * events are never passed on, so a paused task produces no event. clear pauses every
 * FileDownloader task, not only those started here.
 */
package com.zalravia.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalravia.account.AppContext;
import com.zalravia.video.download.DownloadInfo;

/**
 * Single-file downloads (e.g. the app update) through FileDownloader. A task's url is the info's
 * video name and its target path the info's lesson name; progress goes to the listener set last.
 */
public class DownloadManager {

    /** What happens to a download. */
    public interface DownloadListener {
        void onStarted(BaseDownloadTask task);

        void onProgress(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void onCompleted(BaseDownloadTask task);

        void onError(BaseDownloadTask task, Throwable throwable);
    }

    /**
     * Null until setListener and again after clear; each relay method checks it before use.
     */
    private DownloadListener listener;

    /**
     * One relay serves every task, so events from different downloads can be told apart only
     * through the task argument.
     */
    private final FileDownloadListener relay = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void started(BaseDownloadTask task) {
            if (listener != null) {
                listener.onStarted(task);
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Byte counts pass through unchanged; turning them into a percentage is left to the
            // listener.
            if (listener != null) {
                listener.onProgress(task, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            if (listener != null) {
                listener.onCompleted(task);
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            if (listener != null) {
                listener.onError(task, e);
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }
    };

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return Holder.INSTANCE;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /** Downloads info.getVideoName() (the url) to info.getLessonName() (the file path). */
    public void startTask(DownloadInfo info) {
        // Setup runs on every start, so the downloader has AppContext's context even if nothing
        // set it up earlier.
        FileDownloader.setup(AppContext.getInstance().getContext());
        FileDownloader.getImpl().create(info.getVideoName())
                .setPath(info.getLessonName())
                .setListener(relay)
                .start();
    }

    /** Stops running downloads and forgets the listener. */
    public void clear() {
        // pauseAll stops every FileDownloader task in the process, including downloads started by
        // PdfDownloader.
        FileDownloader.getImpl().pauseAll();
        listener = null;
    }

    private static class Holder {
        /**
         * The instance is created once, when Holder is first loaded by getInstance.
         */
        private static final DownloadManager INSTANCE = new DownloadManager();
    }
}
