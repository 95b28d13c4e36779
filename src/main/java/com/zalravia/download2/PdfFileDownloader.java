/*
 * Downloads one lecture PDF with FileDownloader and reports through Callback, all from the
 * constructor. The target path is the save directory plus the URL's last segment. If that file
 * exists, completion is reported at once; otherwise a task starts whose listener maps library
 * events to onProgress, onError and onComplete. A single DownloadInfo shared by all callbacks
 * carries the path in its lesson-name field and the URL in its video-name field. An empty URL
 * leaves it null and triggers no callback.
 */
package com.zalravia.download2;

import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.StorageUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.video.download.DownloadInfo;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.nio.channels.FileChannel;

class PdfFileDownloader {

  /**
   * Sent as the progress value on error and on pause.
   */
  private static final int STATUS_ERROR = -1;
  private static final int PROGRESS_COMPLETE = 100;
  private Callback callback;
  /**
   * Listener methods reach this through PdfFileDownloader.this, because their own parameter is
   * also named task.
   */
  private DownloadInfo task;

  PdfFileDownloader(YQPdfInfo pdfInfo, Callback callback) {
    this.callback = callback;
    String url = pdfInfo.getPdfUrl();
    if (!TextUtils.isEmpty(url)) {
      // For example, ".../files/doc.pdf" yields "doc.pdf".
      String fileNameWithUrlPostfix = url.substring(url.lastIndexOf("/") + 1);
      String downloadPath = resolveSaveDir(pdfInfo) + File.separator + fileNameWithUrlPostfix;
      task = new DownloadInfo();
      task.setLessonName(downloadPath);
      task.setVideoName(url);
      task.setStartTime(TimeUtils.getInstance().getServerTimeSeconds());
      // An existing file is reported complete with task id 0, before the constructor returns, and
      // no download task is made.
      if (fileExists(downloadPath)) {
        long totalBytes = getFileSize(downloadPath);
        task.setTotalBytes(totalBytes);
        task.setDuration(totalBytes);
        task.setPercent(PROGRESS_COMPLETE);
        // This is the same status value the listener's completed path sets.
        task.setStatus(600);
        callback.onComplete(0, task);
      } else {
        FileDownloadListener listener = new FileDownloadListener() {

          @Override
          protected void completed(BaseDownloadTask task) {
            // Progress 100 is sent before onComplete. The task is then dropped from the manager's
            // list so resumeAll skips it.
            notifyProgress(task.getId(), PROGRESS_COMPLETE);
            PdfFileDownloader.this.task.setPercent(PROGRESS_COMPLETE);
            PdfFileDownloader.this.task.setStatus(600);
            callback.onComplete(task.getId(), PdfFileDownloader.this.task);
            PdfDownloadManager.getInstance().removeTask(task);
          }

          @Override
          protected void error(BaseDownloadTask task, Throwable e) {
            // Progress -1 is sent first, then onError with the target path.
            notifyProgress(task.getId(), STATUS_ERROR);
            callback.onError(task.getId(), PdfFileDownloader.this.task.getLessonName(), e);
          }

          @Override
          protected void warn(BaseDownloadTask task) {
          }

          @Override
          protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Totals are stored before the 0 progress report, so the listener sees them.
            PdfFileDownloader.this.task.setTotalBytes(totalBytes);
            PdfFileDownloader.this.task.setDuration(totalBytes);
            notifyProgress(task.getId(), 0);
          }

          @Override
          protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            PdfFileDownloader.this.task.setTotalBytes(totalBytes);
            PdfFileDownloader.this.task.setDuration(totalBytes);
            BigDecimal pa = new BigDecimal(Integer.toString(soFarBytes));
            BigDecimal pb = new BigDecimal(Integer.toString(totalBytes));
            // Rounds the ratio half-up to two decimals before scaling, e.g. 512 of 2048 gives
            // 0.25, then 25.
            double per = pa.divide(pb, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
            per = per * 100;
            int pro = (int) per;
            notifyProgress(task.getId(), pro);
          }

          @Override
          protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // A pause is reported through onError with a plain Exception, the same way as a
            // failure.
            notifyProgress(task.getId(), STATUS_ERROR);
            callback.onError(task.getId(), PdfFileDownloader.this.task.getLessonName(), new Exception());
          }

        };
        FileDownloader.setup(AppConfig.getInstance().getContext());
        BaseDownloadTask task =
            FileDownloader.getImpl().create(url).setPath(downloadPath).setCallbackProgressTimes(1000).setListener(listener);
        task.start();
        // Registered with the manager for pauseAll and resumeAll; completed removes it again.
        PdfDownloadManager.getInstance().addTask(task);
      }
    }
  }

  public interface Callback {

    void onProgress(int taskId, int progress, DownloadInfo info);

    void onError(int taskId, String path, Throwable cause);

    void onComplete(int taskId, DownloadInfo info);
  }

  private String resolveSaveDir(YQPdfInfo pdfInfo) {
    String saveDir = "";
    // Downloadable lectures go to the lecture subdirectory; others go to the internal cache
    // directory.
    if (pdfInfo.isCanDownload()) {
      StorageUtils fileHelper = new StorageUtils();
      saveDir = fileHelper.getOrCreateSubdir("/lecture/");
    } else {
      saveDir = StorageUtils.getInternalCacheDir();
    }
    return saveDir;
  }

  private long getFileSize(String path) {
    long size = 0;
    File f = new File(path);
    if (f.exists()) {
      // Size comes from the file channel. A missing or unreadable file gives 0.
      try (FileInputStream fis = new FileInputStream(f)) {
        FileChannel fc = fis.getChannel();
        size = fc.size();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return size;
  }

  private boolean fileExists(String path) {
    return (new File(path)).exists();
  }

  private void notifyProgress(int taskId, int progress) {
    if (callback != null) {
      callback.onProgress(taskId, progress, task);
    }
  }
}
