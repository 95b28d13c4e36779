/*
 * download builds the target path from mapId and levelId. When useCache is set and a non-empty
 * file is already there, it reports that path at once, on the caller's thread, before returning.
 * Otherwise it starts a FileDownloader task to the same path. useCache also drives
 * setForceReDownload, so with useCache false the file is fetched again even if present. Progress
 * is reported only when the total size is known.
 */
package com.zalravia.feature.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalravia.account.AppContext;
import com.zalravia.base.utils.StorageUtils;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;

import java.io.File;

/**
 * Downloads the PDF notes of a map level into the "/lecture/" folder (named
 * "map_&lt;mapId&gt;_&lt;levelId&gt;.pdf") and reports the local path. With useCache, a file already
 * there is reported at once. Callbacks come on the main thread.
 */
public class PdfDownloader {

    /** Progress in percent, the local path when done, or the failure. */
    public interface Callback {
        void onProgress(int progress);

        void onComplete(String path);

        void onError(Throwable e);
    }

    public void download(int mapId, int levelId, YQPdfInfo pdfInfo, boolean useCache, final Callback callback) {
        // The folder is created if missing, so the target's parent exists before the download
        // starts.
        String dir = new StorageUtils().getOrCreateSubdir("/lecture/");
        final File target = new File(dir, "map_" + mapId + "_" + levelId + ".pdf");
        // An empty file does not count as cached; for example, a zero-length file is downloaded
        // again.
        if (useCache && target.isFile() && target.length() > 0) {
            callback.onComplete(target.getAbsolutePath());
            return;
        }
        FileDownloader.setup(AppContext.getInstance().getContext());
        FileDownloader.getImpl().create(pdfInfo.getPdfUrl())
                .setPath(target.getAbsolutePath())
                .setForceReDownload(!useCache)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (totalBytes > 0) {
                            // The multiplication is done in long to avoid int overflow: 30,000,000
                            // bytes times 100 exceeds Integer.MAX_VALUE, and out of 60,000,000
                            // total bytes the result is 50.
                            callback.onProgress((int) (soFarBytes * 100L / totalBytes));
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // The same absolute path as in the cached case is reported, so callers get
                        // one form of path either way.
                        callback.onComplete(target.getAbsolutePath());
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        callback.onError(e);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                })
                .start();
    }
}
