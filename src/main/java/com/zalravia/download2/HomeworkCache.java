/*
 * Tracks homework video files in the directory given by HomeworkStorage and mirrors them into
 * VideoHomeworkDb. Creating the singleton scans that directory, parses a homework id from each
 * file name, looks the id up through CourseDao and upserts a completed DownloadInfo record for
 * each known homework. getDownloadedVideos reads the records back from the database cache and
 * turns each into a YQDownloadedVideo, dropping records whose homework is not found. MoveCacheTask
 * moves the homework folder between the two storage paths on a background thread; the static
 * migrating flag, reported by isMoving, is set while it runs.
 */
package com.zalravia.download2;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.zalravia.cache.CourseDao;
import com.zalravia.extensible.homeworkvideo.HomeworkStorage;
import com.zalravia.extensible.homeworkvideo.OssTaskManager;
import com.zalravia.extensible.homeworkvideo.VideoHomeworkDb;
import com.zalravia.logicprocessor.model.common.YQDownloadedVideo;
import com.zalravia.logicprocessor.model.course.YQHomework;

import java.io.File;
import java.io.FileInputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class HomeworkCache extends LocalFileUtils {

    /**
     * Set in onPreExecute when the move task starts and cleared in onPostExecute. isMoving
     * reports it.
     */
    private static volatile boolean migrating = false;

    /**
     * The holder class defers building the singleton, and with it the directory scan, until the
     * first getInstance call.
     */
    private static class Holder {
        private static final HomeworkCache instance = new HomeworkCache();
    }

    /**
     * Chooses the direction in MoveCacheTask. When true, contents move from storage path 0 to path
     * 1; when false, from path 1 to path 0.
     */
    private static boolean reverse;

    /**
     * Runs on the MoveCacheTask worker thread once the move is finished, so it sees the homework
     * directory in its new place.
     */
    static void syncCache() {
        validateCachedFiles();
    }

    /**
     * Expects one list holding at least two storage paths, indexes 0 and 1, and appends
     * "/homework/" to each.
     */
    static class MoveCacheTask extends AsyncTask<List<String>, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            migrating = true;
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<String>... lists) {
            List<String> paths = lists[0];
            // migrating is already set in onPreExecute on the main thread; it is set again here on
            // the worker thread.
            HomeworkCache.migrating = true;
            // The steps run in a fixed order: create the target homework folder, move its contents
            // across, then delete the source folder.
            if (reverse) {
                createDir(paths.get(1) + "/homework/");
                moveDir(paths.get(0) + "/homework/", paths.get(1) + "/homework/");
                deleteDir(paths.get(0) + "/homework/");
            } else {
                createDir(paths.get(0) + "/homework/");
                moveDir(paths.get(1) + "/homework/", paths.get(0) + "/homework/");
                deleteDir(paths.get(1) + "/homework/");
            }
            syncCache();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            migrating = false;
        }
    }

    /**
     * Maps a database record onto a YQDownloadedVideo. duration becomes fileSize, totalBytes
     * becomes currentSize, lessonName becomes filePath and videoName becomes downloadId. It
     * returns null when CourseDao has no homework for the id. A sourceId that is not numeric makes
     * parseInt throw.
     */
    private YQDownloadedVideo toDownloadedVideo(com.zalravia.video.download.DownloadInfo record) {
        YQHomework homework = CourseDao.getInstance().getHomework(Integer.parseInt(record.getSourceId()));
        if (homework == null) return null;
        YQDownloadedVideo downloadedVideo = new YQDownloadedVideo();
        downloadedVideo.setVideoId(homework.getId());
        downloadedVideo.setName(homework.getName());
        downloadedVideo.setFileSize(record.getDuration());
        // A homework with a non-zero status is marked for single deletion.
        downloadedVideo.setSingleDelete(homework.getStatus() != 0);
        downloadedVideo.setIsHomework(true);
        downloadedVideo.setDownloadStatus(record.getStatus());
        downloadedVideo.setFilePath(record.getLessonName());
        downloadedVideo.setCourseId(homework.getCourseId());
        downloadedVideo.setLessonId(homework.getLessonId());
        downloadedVideo.setCurrentSize(record.getTotalBytes());
        downloadedVideo.setHomework(homework);
        downloadedVideo.setDownloadId(record.getVideoName());
        downloadedVideo.setStartTime(record.getStartTime());
        return downloadedVideo;
    }

    /**
     * The scan runs on whichever thread first calls getInstance and does file and database work
     * there.
     */
    private HomeworkCache() {
        loadCachedHomeworks();
    }

    private void loadCachedHomeworks() {
        try {
            String homeworkDirPath = HomeworkStorage.getInstance().getHomeworkDirPath();
            if (!new File(homeworkDirPath).exists()) {
                return;
            }
            File homeworkDir = new File(homeworkDirPath);
            if (!homeworkDir.exists()) {
                return;
            }
            File[] homeworkFiles = homeworkDir.listFiles();
            if (homeworkFiles == null) return;

            for (File file : homeworkFiles) {
                // Any file whose name contains "tmp" anywhere is left out of the database.
                if (file.getName().contains("tmp")) {
                    continue;
                }
                // The id is the text between the first '_' and the first '.'. For example,
                // "hw_123.mp4" gives 123. A name without '.', or with a non-numeric id, throws,
                // and that file is skipped.
                int homeworkId;
                try {
                    String pureName = file.getName().substring(file.getName().indexOf("_") + 1, file.getName().indexOf("."));
                    homeworkId = Integer.valueOf(pureName);
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                YQHomework homework = CourseDao.getInstance().getHomework(homeworkId);
                if (homework == null) continue;
                long fileSize = getFileSize(file.getAbsolutePath());
                com.zalravia.video.download.DownloadInfo record = new com.zalravia.video.download.DownloadInfo();
                // The start time comes from the file's last-modified time, not from the server
                // clock.
                record.setStartTime(file.lastModified());
                record.setTotalBytes(fileSize);
                record.setDuration(fileSize);
                // Status 600 with percent 100 is what the download paths set on completion, so
                // scanned files look fully downloaded.
                record.setStatus(600);
                record.setPercent(100);
                record.setPlayUrl(homework.getName());
                record.setSourceId(homeworkId);
                record.setLessonName(file.getAbsolutePath());
                VideoHomeworkDb.upsertDownload(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static HomeworkCache getInstance() {
        return Holder.instance;
    }

    /**
     * Returns 0 when the path is missing or cannot be opened, which includes directories.
     */
    private static long getFileSize(String filePath) {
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

    /**
     * Compares free space on the target storage path with the size of the source homework folder,
     * both in MiB. For example, 500 free against a 120 folder gives true. Equal values give false
     * because the test is strict.
     */
    private boolean hasEnoughSpace(boolean reverse) {
        List<String> paths = HomeworkStorage.getInstance().getStoragePaths();
        if (reverse) {
            return LocalFileUtils.getFreeSpaceMb(paths.get(1)) > LocalFileUtils.getDirSizeMb(paths.get(0) + "/homework/");
        } else {
            return LocalFileUtils.getFreeSpaceMb(paths.get(0)) > LocalFileUtils.getDirSizeMb(paths.get(1) + "/homework/");
        }
    }

    public boolean isMoving() {
        return migrating;
    }

    /**
     * Walks the directory and parses ids the same way loadCachedHomeworks does, but without a
     * catch. A name with no '.', or with a non-numeric id, makes substring or Integer.valueOf
     * throw out of this method and out of syncCache.
     */
    private static void validateCachedFiles() {
        String homeworkDirPath = HomeworkStorage.getInstance().getHomeworkDirPath();
        if (!new File(homeworkDirPath).exists()) {
            return;
        }
        File homeworkDir = new File(homeworkDirPath);
        if (!homeworkDir.exists()) {
            return;
        }
        File[] homeworkFiles = homeworkDir.listFiles();
        if (homeworkFiles == null) return;

        for (File file : homeworkFiles) {
            if (file.getName().contains("tmp")) {
                continue;
            }
            // 只解析文件名中的作业 id，结果不再使用
            String pureName = file.getName().substring(file.getName().indexOf("_") + 1, file.getName().indexOf("."));
            int homeworkId = Integer.valueOf(pureName);
        }
    }

    /**
     * Walks the SparseArray by index through keyAt, so results follow its key order.
     */
    public List<YQDownloadedVideo> getDownloadedVideos() {
        List<YQDownloadedVideo> result = new ArrayList<>();
        SparseArray<com.zalravia.video.download.DownloadInfo> downloads = VideoHomeworkDb.getDownloadCache();
        for (int i = 0; i < downloads.size(); i++) {
            YQDownloadedVideo downloadedVideo = toDownloadedVideo(downloads.get(downloads.keyAt(i)));
            if (downloadedVideo != null) {
                result.add(downloadedVideo);
            }
        }
        return result;
    }

    /**
     * Sums only the entries directly inside the homework directory and skips "tmp" names. A
     * subdirectory is not descended into and counts 0 through getFileSize.
     */
    public long getTotalCacheSize() {
        long totalSize = 0;
        String homeworkDirPath = HomeworkStorage.getInstance().getHomeworkDirPath();
        if (!new File(homeworkDirPath).exists()) {
            return totalSize;
        }
        File homeworkDir = new File(homeworkDirPath);
        if (!homeworkDir.exists()) {
            return totalSize;
        }
        File[] homeworkFiles = homeworkDir.listFiles();
        if (homeworkFiles == null) return totalSize;

        for (File file : homeworkFiles) {
            if (file.getName().contains("tmp")) {
                continue;
            }
            totalSize += getFileSize(file.getAbsolutePath());
        }
        return totalSize;
    }

    /**
     * Deletes the files through HomeworkStorage first, then the download records.
     */
    public void clearCache() {
        HomeworkStorage.getInstance().clearHomeworkFiles();
        VideoHomeworkDb.clearDownloads();
    }

    /**
     * The file is deleted only if it exists, and a failed delete is ignored. The database entry
     * and the OSS task for the id are removed either way.
     */
    public void deleteHomework(String cachedPath, int id) {
        File cachedFile = new File(cachedPath);
        if (cachedFile.exists()) {
            cachedFile.delete();
        }

        VideoHomeworkDb.removeDownloadFromCache(id);
        OssTaskManager.cancelTask(id);
    }
}
