/*
 * Ties lecture PDF files on disk to their CourseDao records. download wraps a PdfFileDownloader,
 * keeps its task id and file path for cancel, and saves the lecture record when the download
 * completes. The removal methods delete records first and then delete a file only if no remaining
 * record points to it. migrateLegacyPaths renames stored files to their URL's last segment, once,
 * on a background thread guarded by a preference flag.
 */
package com.zalravia.download2;

import com.liulishuo.filedownloader.FileDownloader;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.StorageUtils;
import com.zalravia.video.download.DownloadInfo;
import com.zalravia.cache.CourseDao;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;

import java.io.File;
import java.util.List;

public class PdfDownloadController {

  /**
   * courseId and lessonId are set by download and read back in onComplete to save the record; a
   * later download call overwrites them.
   */
  private int courseId;
  private int lessonId;
  private StorageUtils fileHelper;

  // Deletions and updates.
  private int taskId;
  /**
   * errorMessage holds the target file path: PdfFileDownloader stores the path in the lesson-name
   * field, and onError receives it as path.
   */
  private String errorMessage;

  public static void migrateLegacyPaths() {

    // Run only once.
    if (PreferenceStore.getInstance()
        .getBoolean("PREFERENCE_CHANGE_AlREADY_DOWNLOAD_PDF_NAME_AND_PATH", false)) {
      return;
    }

    // The flag is set only after every lecture is handled, so a run cut short repeats on the next
    // call.
    new Thread(new Runnable() {
      @Override
      public void run() {

        List<YQPdfInfo> lectures = CourseDao.getInstance().getAllLectures();

        for (YQPdfInfo lecture : lectures) {
          String url = lecture.getPdfUrl();

          String oldPath = lecture.getFilePath();
          String urlPostfix = url.substring(url.lastIndexOf("/") + 1);
          // newPath keeps the old directory and swaps the file name for the URL's last segment.
          // For example, old "/x/lecture/a.pdf" with url ".../b.pdf" gives "/x/lecture/b.pdf".
          String newPath = oldPath.substring(0, oldPath.lastIndexOf("/") + 1) + urlPostfix;

          File file = new File(oldPath);
          if (file.exists()) {
            file.renameTo(new File(newPath));
            CourseDao.getInstance()
                .saveLectureDownloadPath(lecture.getCourseId(), lecture.getLessonId(),
                    lecture.getType(), newPath);
          } else {
            // A record whose file no longer exists is dropped.
            CourseDao.getInstance().deleteLectureByFileName(oldPath);
          }
        }

        PreferenceStore.getInstance()
            .putBoolean("PREFERENCE_CHANGE_AlREADY_DOWNLOAD_PDF_NAME_AND_PATH", true);
      }
    }).start();
  }

  // Deletes the file only if no lecture record in the DB still refers to it.
  private void recordPath(String path) {
    if (!isPathRecorded(path)) {
      // The helper is created lazily and shared with setLectureDir.
      if (fileHelper == null) {
        fileHelper = new StorageUtils();
      }
      fileHelper.deletePath(path);
    }
  }

  private boolean isPathRecorded(String path) {
    return CourseDao.getInstance().hasFilePath(path);
  }

  public void removeCourseFiles(int courseId) {
    List<YQPdfInfo> yqPdfs = CourseDao.getInstance().getCourseLectures(courseId);
    // Records are deleted before files, so recordPath only sees references from other courses, and
    // a file another course still lists is kept.
    CourseDao.getInstance().deleteLecturesForCourse(courseId);
    for (YQPdfInfo info : yqPdfs) {
      recordPath(info.getFilePath());
    }
  }

  public void updateRecord(String path, int courseId, int lessonId, int type, int oldStatus) {
    // This uses the same order: delete the record first, then delete the file unless another
    // record still refers to it.
    CourseDao.getInstance().deleteLecture(courseId, lessonId, type, oldStatus);
    recordPath(path);
  }

  void setLectureDir() {
    if (fileHelper == null) {
      fileHelper = new StorageUtils();
    }
    // Clears the whole lecture subdirectory, regardless of records.
    fileHelper.clearStorageSubdir("/lecture/");
  }

  public void download(int courseId, int lessonId, YQPdfInfo info,
      boolean continueUpdatingInterface,
      DownloadCallback callback) {
    this.courseId = courseId;
    this.lessonId = lessonId;

    // Includes downloading.
    new PdfFileDownloader(info, new PdfFileDownloader.Callback() {
      @Override
      public void onProgress(int id, int progress, DownloadInfo info) {
        // For later updates and deletions.
        taskId = id;
        errorMessage = info.getLessonName();
        callback.onProgress(progress);
      }

      @Override
      public void onError(int id, String path, Throwable cause) {
        // For later updates and deletions.
        taskId = id;
        errorMessage = path;
        callback.onError(cause);
      }

      @Override
      public void onComplete(int id, DownloadInfo downloadInfo) {
        // For later updates and deletions.
        taskId = id;

        // A record is saved only when continueUpdatingInterface is false and the lecture is
        // downloadable, which is the case that saves into the lecture directory.
        if (!continueUpdatingInterface && info.isCanDownload()) {
          CourseDao.getInstance().saveLecture(PdfDownloadController.this.courseId,
              PdfDownloadController.this.lessonId, info, downloadInfo);
        }
        // The lesson name passed here is the downloaded file's path.
        callback.onComplete(downloadInfo.getLessonName());
      }
    });
  }

  public void cancel() {
    FileDownloader.getImpl().clear(taskId, errorMessage);
  }

  public void savePath(String path) {
    recordPath(path);
  }

  public interface DownloadCallback {

    void onProgress(int progress);

    void onError(Throwable cause);

    void onComplete(String path);
  }
}
