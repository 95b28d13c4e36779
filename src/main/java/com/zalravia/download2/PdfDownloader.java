/*
 * Downloads one lecture PDF described by a YQPdfInfo into a given directory and reports the
 * outcome to PdfDownloadManager. start3 takes its listener from the manager, builds a DownloadInfo
 * record with the local path and the URL, and then either treats an existing file as finished or
 * starts a FileDownloader task whose callbacks update the record. On completion, from either path,
 * the record is saved through CourseDao.saveLecture, the listener gets onComplete, and the manager
 * gets finishCurrent, addCompleted and removeFromPdfInfos. On error the manager gets finishCurrent
 * and removeFromPdfInfos, but not addCompleted.
 */
package com.zalravia.download2;

import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.cache.CourseDao;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.nio.channels.FileChannel;

public class PdfDownloader {

    /**
     * courseId, lessonId and pdfId are copied from pdfInfo in the constructor and passed to
     * saveLecture and to the listener callbacks.
     */
    private int courseId;
    private int lessonId;
    private int pdfId;
    private String saveDir;
    private com.zalravia.video.download.DownloadInfo pdfRecord;
    private PdfDownloadListener listener;
    private YQPdfInfo pdfInfo;
    /**
     * Set only when start3 starts a download, so getTask returns null before that and when the
     * file already existed.
     */
    private BaseDownloadTask task;

    public PdfDownloader(YQPdfInfo pdfInfo, String saveDir) {
        this.courseId = pdfInfo.getCourseId();
        this.lessonId = pdfInfo.getLessonId();
        this.pdfInfo = pdfInfo;
        this.pdfId = pdfInfo.getId();
        this.saveDir = saveDir;
    }

    /**
     * Closes the stream in finally. Returns 0 when the file is missing or cannot be sized.
     */
    private long getFileSize(String filePath) {
        File f = new File(filePath);
        if (f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                FileChannel fc = fis.getChannel();
                return fc.size();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return 0;
    }

    private boolean fileExists(String filePath) {
        File f = new File(filePath);
        return f.exists();
    }

    /**
     * The percent is 0 when the download is pending, rises through progress callbacks, is 100 on
     * completion and -1 on error.
     */
    private void notifyProgress(int percent) {
        if (listener != null) {
            listener.onProgress(pdfId, percent);
        }
    }

    int getPdfId() {
        return pdfId;
    }

    public interface PdfDownloadListener {

        void onProgress(int pdfId, int percent);

        void onError(int pdfId);

        void onComplete(int pdfId, String filePath);
    }

    public BaseDownloadTask getTask() {
        return task;
    }

    /**
     * The listener is fetched from PdfDownloadManager on each call, so the manager's current
     * listener receives the callbacks.
     */
    public void start3() {
        listener = PdfDownloadManager.getInstance().getListener();
        String pdfUrl = pdfInfo.getPdfUrl();
        // An empty URL returns before anything is reported, so neither the listener nor
        // PdfDownloadManager hears about this PDF.
        if (TextUtils.isEmpty(pdfUrl)) {
            return;
        }
        // The file name is the text after the last '/' of the URL; for example, ".../notes/l1.pdf"
        // saves as saveDir + "/l1.pdf".
        final String fileName = pdfUrl.substring(pdfUrl.lastIndexOf("/") + 1);
        final String filePath = saveDir + File.separator + fileName;

        pdfRecord = new com.zalravia.video.download.DownloadInfo();
        pdfRecord.setLessonName(filePath);
        pdfRecord.setVideoName(pdfUrl);
        pdfRecord.setStartTime(ServerTimeProvider.getInstance().getServerTimeSeconds());

        // An existing file is treated as finished. Its size fills totalBytes and duration, and the
        // same completion steps follow as for a finished download.
        if (fileExists(filePath)) {
            long length = getFileSize(filePath);
            pdfRecord.setTotalBytes(length);
            pdfRecord.setDuration(length);
            pdfRecord.setPercent(100);
            pdfRecord.setStatus(600);
            // The record is saved before the listener and the manager are told, so it is already
            // stored when they react.
            CourseDao.getInstance().saveLecture(courseId, lessonId, pdfInfo, pdfRecord);
            if (listener != null) {
                listener.onComplete(pdfId, filePath);
            }
            // The manager calls run in a fixed order: finishCurrent, then addCompleted, then
            // removeFromPdfInfos. The completed callback repeats this order.
            PdfDownloadManager.getInstance().finishCurrent();
            PdfDownloadManager.getInstance().addCompleted(pdfInfo);
            PdfDownloadManager.getInstance().removeFromPdfInfos(pdfInfo);
        } else {
            // This local listener shadows the PdfDownloadListener field, which the callbacks reach
            // through PdfDownloader.this.listener.
            FileDownloadListener listener = new FileDownloadListener() {
                @Override
                protected void completed(BaseDownloadTask task) {
                    // The listener sees 100 percent before the record is marked complete and
                    // saved.
                    notifyProgress(100);
                    pdfRecord.setPercent(100);
                    pdfRecord.setStatus(600);
                    CourseDao.getInstance().saveLecture(courseId, lessonId, pdfInfo, pdfRecord);
                    if (PdfDownloader.this.listener != null) {
                        PdfDownloader.this.listener.onComplete(pdfId, filePath);
                    }
                    PdfDownloadManager.getInstance().finishCurrent();
                    PdfDownloadManager.getInstance().addCompleted(pdfInfo);
                    PdfDownloadManager.getInstance().removeFromPdfInfos(pdfInfo);
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    notifyProgress(-1);
                    if (PdfDownloader.this.listener != null) {
                        PdfDownloader.this.listener.onError(pdfId);
                    }
                    // An error releases the current slot and drops the PDF from the pending list,
                    // but it is not added to the completed ones.
                    PdfDownloadManager.getInstance().finishCurrent();
                    PdfDownloadManager.getInstance().removeFromPdfInfos(pdfInfo);
                }

                @Override
                protected void warn(BaseDownloadTask task) {
                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                }

                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    // The expected total goes into totalBytes and duration before any progress is
                    // reported.
                    pdfRecord.setTotalBytes(totalBytes);
                    pdfRecord.setDuration(totalBytes);
                    notifyProgress(0);
                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    pdfRecord.setTotalBytes(totalBytes);
                    pdfRecord.setDuration(totalBytes);
                    BigDecimal a = new BigDecimal(Integer.toString(soFarBytes));
                    BigDecimal b = new BigDecimal(Integer.toString(totalBytes));
                    // The fraction is rounded half-up to two decimals and then scaled; for
                    // example, 300 of 1200 gives 0.25 and so 25. A totalBytes of 0 makes divide
                    // throw ArithmeticException.
                    int percent = a.divide(b, 2, BigDecimal.ROUND_HALF_UP).movePointRight(2).intValue();
                    notifyProgress(percent);
                }
            };
            // FileDownloader is initialised with the application context from ResourceHelper
            // before the task is created.
            FileDownloader.setup(ResourceHelper.getInstance().getContext());
            task = FileDownloader.getImpl().create(pdfUrl)
                    .setPath(filePath)
                    .setCallbackProgressTimes(1000)
                    .setListener(listener);
            // The task is kept in the field for getTask and is not registered with the manager
            // here.
            task.start();
        }
    }
}
