/*
 * Process-wide singleton that queues PdfDownloader jobs and tracks raw FileDownloader tasks.
 * enqueue appends one downloader per PDF. startNext starts the head without removing it, and
 * finishCurrent polls the head and starts the next, so a running job stays at the head.
 * downloadTasks is a separate list, filled by PdfFileDownloader, used for bulk pause and resume.
 * No method synchronizes on the shared fields.
 */
package com.zalravia.download2;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.StorageUtils;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class PdfDownloadManager {

  private static final String TAG = "YQPdfDownloadUtils";
  private List<YQPdfInfo> pdfInfos;
  /**
   * completedPdfs is created by enqueue or getCompletedPdfs. Until then, addCompleted silently
   * drops items.
   */
  private List<YQPdfInfo> completedPdfs;
  private Queue<PdfDownloader> pendingQueue;
  private PdfDownloader.PdfDownloadListener listener;
  /**
   * currentTask is the queue head at the last startNext; pauseCurrent and resumeCurrent act on it.
   */
  private PdfDownloader currentTask;
  private String downloadDir;
  private List<BaseDownloadTask> downloadTasks;

  private PdfDownloadManager() {
    // Runs once, on the first getInstance call, so FileDownloader is set up before any task is
    // created.
    FileDownloader.setup(AppConfig.getInstance().getContext());  // Initialize ahead of time.

    StorageUtils fileHelper = new StorageUtils();
    // Every PdfDownloader built by enqueue saves into this lecture subdirectory.
    downloadDir = fileHelper.getOrCreateSubdir("/lecture/");

    downloadTasks = new ArrayList<>();
  }

  public static PdfDownloadManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public void enqueue(YQPdfInfo pdfInfo) {
    if (pdfInfos == null) {
      pdfInfos = new ArrayList<>();
    }
    if (null == completedPdfs) {
      completedPdfs = new ArrayList<>();
    }
    // No duplicate check: enqueuing the same PDF twice queues two downloaders.
    pdfInfos.add(pdfInfo);
    if (null == pendingQueue) {
      pendingQueue = new LinkedList<>();
    }
    PdfDownloader downloader = new PdfDownloader(pdfInfo, downloadDir);
    pendingQueue.offer(downloader);
  }

  public void addTask(BaseDownloadTask task) {
    try {
      if (downloadTasks == null) {
        downloadTasks = new ArrayList<>();
      }
      downloadTasks.add(task);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void addCompleted(YQPdfInfo pdfInfo) {
    // Duplicates are ignored, compared with YQPdfInfo.equals.
    if (completedPdfs != null && !completedPdfs.contains(pdfInfo)) {
      completedPdfs.add(pdfInfo);
    }
  }

  public void remove(YQPdfInfo pdfInfo) {
    removeFromPdfInfos(pdfInfo);
    // Requires a prior enqueue, since pendingQueue is null until then. Every queued downloader
    // with a matching id is removed, including the head.
    Iterator<PdfDownloader> itr = pendingQueue.iterator();
    while (itr.hasNext()) {
      PdfDownloader downloader = itr.next();
      if (downloader.getPdfId() == pdfInfo.getId()) {
        itr.remove();
      }
    }
  }

  public List<YQPdfInfo> getPdfInfos() {
    if (pdfInfos == null) {
      pdfInfos = new ArrayList<>();
    }
    return pdfInfos;
  }

  /**
   * 获取已经下载的pdf;
   */
  public List<YQPdfInfo> getCompletedPdfs() {
    if (completedPdfs == null) {
      completedPdfs = new ArrayList<>();
    }
    return completedPdfs;
  }

  /**
   * 是否已经下载完毕;
   */
  boolean isQueueEmpty() {
    return pendingQueue == null || pendingQueue.isEmpty();
  }

  public PdfDownloader.PdfDownloadListener getListener() {
    return listener;
  }

  /**
   * Starts the task at the head of the queue.
   */
  public void startNext() {
    if (!isQueueEmpty()) {
      // peek, not poll: the head stays queued until finishCurrent removes it.
      PdfDownloader newTask = pendingQueue.peek();
      currentTask = newTask;
      if (null != newTask) {
        newTask.start3();
      }
    }
  }

  void finishCurrent() {
    // Requires pendingQueue to exist. Removes the finished head, then starts the following job if
    // any.
    pendingQueue.poll();
    startNext();
  }

  public List<Integer> getPdfIdsByCourse(int courseId) {
    List<Integer> ids = new ArrayList<>();
    // With nothing enqueued, an empty list is returned.
    if (pdfInfos == null || pdfInfos.isEmpty()) {
      return ids;
    }
    for (YQPdfInfo info : pdfInfos) {
      if (info.getCourseId() == courseId) {
        ids.add(info.getId());
      }
    }
    return ids;
  }

  public void setListener(PdfDownloader.PdfDownloadListener listener) {
    this.listener = listener;
  }

  public void pauseCurrent() {
    try {
      if (null != currentTask) {
        if (null != currentTask.getTask()) {
          BaseDownloadTask task = currentTask.getTask();
          task.pause();
          // After pausing, clear drops the task's stored progress for that id and path.
          FileDownloader.getImpl().clear(task.getId(), task.getTargetFilePath());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void pauseAll() {
    if (downloadTasks != null && !downloadTasks.isEmpty()) {
      try {
        for (BaseDownloadTask task : downloadTasks) {
          if (task == null) {
            continue;
          }
          // Tasks stay in the list after pausing, so resumeAll can restart them.
          task.pause();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void removeFromPdfInfos(YQPdfInfo pdfInfo) {
    if (pdfInfos != null && pdfInfos.contains(pdfInfo)) {
      pdfInfos.remove(pdfInfo);
    }
  }

  public void removeTask(BaseDownloadTask newTask) {
    if (downloadTasks != null && !downloadTasks.isEmpty()) {
      try {
        Iterator<BaseDownloadTask> itr = downloadTasks.iterator();
        while (itr.hasNext()) {
          BaseDownloadTask task = itr.next();
          // Tasks match by URL with null-safe TextUtils.equals; only the first match is removed.
          if (TextUtils.equals(task.getUrl(), newTask.getUrl())) {
            itr.remove();
            return;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void resumeAll() {
    if (downloadTasks != null && !downloadTasks.isEmpty()) {
      try {
        for (BaseDownloadTask task : downloadTasks) {
          if (task == null) {
            continue;
          }
          // reuse() resets a finished or paused task so it can be started again; start runs only
          // when it returns true.
          if (task.reuse()) {
            task.start();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void resumeCurrent() {
    try {
      if (null != currentTask) {
        // Restarts via start3 only when the current downloader already holds a task.
        if (null != currentTask.getTask()) {
          currentTask.start3();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * INSTANCE is built on the first getInstance call, which also triggers FileDownloader setup.
   */
  private static class SingletonHolder {

    // Ensures thread-safe with no synchronization.
    @SuppressLint("StaticFieldLeak")
    private static final PdfDownloadManager INSTANCE = new PdfDownloadManager();
  }
}
