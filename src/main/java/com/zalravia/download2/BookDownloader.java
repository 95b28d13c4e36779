/*
 * Downloads one book file from a URL into a pdf_book or epub_book folder under the app cache
 * directory, or reports at once that it is already there. start builds a DownloadInfo record with
 * the local path in lessonName, the URL in videoName and a start time from ServerTimeProvider. If
 * the file exists, the record is filled from it and passed to onSuccess with id 0. Otherwise a
 * FileDownloader task is started, and its callbacks update the record and forward progress, errors
 * and success to the DownloadListener. The task is registered with PdfDownloadManager when it
 * starts and removed when it completes.
 */
package com.zalravia.download2;

import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.ServerTimeProvider;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.nio.channels.FileChannel;

public class BookDownloader {

    public interface DownloadListener {

        void onProgress(int status, int percent, com.zalravia.video.download.DownloadInfo downloadInfo);

        void onError(int status, String name, Throwable throwable);

        void onSuccess(int status, com.zalravia.video.download.DownloadInfo localBook);
    }

    /**
     * PROGRESS_DONE and ERROR_CODE are passed as the percent argument of onProgress, so listeners
     * see 100 on completion and -1 on failure.
     */
    private static final int PROGRESS_DONE = 100;
    private static final int ERROR_CODE = -1;

    private final String url;
    private DownloadListener listener;
    private com.zalravia.video.download.DownloadInfo bookRecord;

    public BookDownloader(String url) {
        this.url = url;
    }

    /**
     * Only a URL ending in "pdf" goes to pdf_book; every other URL, whatever its extension, goes
     * to epub_book.
     */
    private String getBookDir() {
        if (url.endsWith("pdf")) {
            return ResourceHelper.getInstance().getContext().getCacheDir() + "/pdf_book/";
        } else {
            return ResourceHelper.getInstance().getContext().getCacheDir() + "/epub_book/";
        }
    }

    /**
     * Returns 0 both when the file is missing and when opening or sizing it fails.
     */
    private long getFileSize(String filePath) {
        File f = new File(filePath);
        if (f.exists()) {
            try (FileInputStream fis = new FileInputStream(f)) {
                FileChannel fc = fis.getChannel();
                return fc.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    private boolean fileExists(String filePath) {
        File f = new File(filePath);
        return f.exists();
    }

    /**
     * The first argument is the FileDownloader task id, so listeners can tell concurrent downloads
     * apart.
     */
    private void notifyProgress(int barcode, int percent) {
        if (listener != null) {
            listener.onProgress(barcode, percent, bookRecord);
        }
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * setListener must be called first. The existing-file branch and the completed and error
     * callbacks call the listener directly, while only notifyProgress checks it for null.
     */
    public void start() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String fileName = url.substring(url.lastIndexOf("/") + 1);
        final String filePath = getBookDir() + File.separator + fileName;

        bookRecord = new com.zalravia.video.download.DownloadInfo();
        bookRecord.setLessonName(filePath);
        bookRecord.setVideoName(url);
        bookRecord.setStartTime(ServerTimeProvider.getInstance().getServerTimeSeconds());

        // A file already at the target path counts as finished. Its size fills both totalBytes and
        // duration, and success is reported with id 0 because no task exists.
        if (fileExists(filePath)) {
            long length = getFileSize(filePath);
            bookRecord.setTotalBytes(length);
            bookRecord.setDuration(length);
            bookRecord.setPercent(100);
            bookRecord.setStatus(600);
            listener.onSuccess(0, bookRecord);
        } else {
            // This local listener shadows the field, which is why the callbacks reach the caller's
            // listener through BookDownloader.this.listener.
            FileDownloadListener listener = new FileDownloadListener() {
                @Override
                protected void completed(BaseDownloadTask task) {
                    notifyProgress(task.getId(), PROGRESS_DONE);
                    bookRecord.setPercent(PROGRESS_DONE);
                    bookRecord.setStatus(600);
                    BookDownloader.this.listener.onSuccess(task.getId(), bookRecord);
                    // Removing the task from PdfDownloadManager happens only on completion; the
                    // error callback leaves it registered.
                    PdfDownloadManager.getInstance().removeTask(task);
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    notifyProgress(task.getId(), ERROR_CODE);
                    BookDownloader.this.listener.onError(task.getId(), bookRecord.getLessonName(), e);
                }

                @Override
                protected void warn(BaseDownloadTask task) {
                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                }

                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    // pending stores the expected total in totalBytes and duration before any
                    // progress arrives, then reports 0 percent.
                    bookRecord.setTotalBytes(totalBytes);
                    bookRecord.setDuration(totalBytes);
                    notifyProgress(task.getId(), 0);
                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    bookRecord.setTotalBytes(totalBytes);
                    bookRecord.setDuration(totalBytes);
                    BigDecimal a = new BigDecimal(Integer.toString(soFarBytes));
                    BigDecimal b = new BigDecimal(Integer.toString(totalBytes));
                    // The fraction is rounded half-up to two decimals and then scaled to a whole
                    // percent. For example, 512 of 2048 gives 0.25 and so 25, and 1 of 3 gives
                    // 0.33 and so 33. A totalBytes of 0 makes divide throw ArithmeticException.
                    int percent = a.divide(b, 2, BigDecimal.ROUND_HALF_UP).movePointRight(2).intValue();
                    notifyProgress(task.getId(), percent);
                }
            };
            // FileDownloader is initialised with the application context before getImpl is used to
            // create the task.
            FileDownloader.setup(ResourceHelper.getInstance().getContext());
            // The task writes straight to filePath and gets up to 1000 progress callbacks over its
            // run.
            BaseDownloadTask task = FileDownloader.getImpl().create(url)
                    .setPath(filePath)
                    .setCallbackProgressTimes(1000)
                    .setListener(listener);
            task.start();
            // The task is added to PdfDownloadManager after start, so the manager can track it
            // until completed removes it.
            PdfDownloadManager.getInstance().addTask(task);
        }
    }
}
