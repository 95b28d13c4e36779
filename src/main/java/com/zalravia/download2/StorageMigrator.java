/*
 * Moves offline homework and video data between the first two storage paths reported by
 * OfflineVideoStorage. The static useFirstAsPrimary flag sets the direction: true moves from index
 * 0 to index 1, false the reverse. MigrateTask moves the homework directory on a background
 * thread, then rewrites stored video paths in LocalCacheDb. The static migrating flag is true from
 * the start of doInBackground until onPostExecute. Other methods check for tracked downloads,
 * compare free space with the source size, and delete the source video tasks.
 */
package com.zalravia.download2;

import android.os.AsyncTask;

import com.zalravia.download.OfflineVideoStorage;
import com.zalravia.video.download.BaseVodPresenter;
import com.zalravia.video.download.VodPresenterFactory;
import com.zalravia.chat.role.RoomStatusCodes;
import com.zalravia.cache.LocalCacheDb;
import com.zalravia.extensible.video.model.DownloadItemInfo;

import java.util.ArrayList;
import java.util.List;

public class StorageMigrator extends LocalFileUtils {

  /**
   * Shared by every method that picks a source and destination; paths need at least two entries.
   */
  private static boolean useFirstAsPrimary = false;

  private static boolean migrating = false;

  public static StorageMigrator getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public boolean hasPendingVideos() {
    VodPresenterFactory factory = new VodPresenterFactory();
    List<DownloadItemInfo> infos =
        factory.createVodPresenter(OfflineVideoStorage.getInstance().getOfflineVideoDir())
            .getTaskList();
    for (DownloadItemInfo info : infos) {
      // Returns true at the first item whose status passes isCode200, isCode100 or isCode300; all
      // other items are skipped.
      if (!(RoomStatusCodes.isCode200(info.getStatus()))) {
        if (!(RoomStatusCodes.isCode100(info.getStatus()))) {
          if (!(RoomStatusCodes.isCode300(info.getStatus()))) {
            continue;
          }
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Direction comes from the argument, not the static flag. The result is false unless the
   * destination's free space is strictly greater than the size of the source offlineVideos
   * directory.
   */
  private boolean hasEnoughSpace(boolean firstIsPrimary) {
    boolean result = true;
    List<String> paths = OfflineVideoStorage.getInstance().getStoragePaths();
    if (firstIsPrimary) {
      double freeSpace = getFreeSpaceMb(paths.get(1));
      double usedSpace = getDirSizeMb(paths.get(0) + "/offlineVideos/");
      if (freeSpace <= usedSpace) {
        result = false;
      }
    } else {
      double freeSpace = getFreeSpaceMb(paths.get(0));
      double usedSpace = getDirSizeMb(paths.get(1) + "/offlineVideos/");
      if (freeSpace <= usedSpace) {
        result = false;
      }
    }
    return result;
  }

  /**
   * Static so MigrateTask can call it without an instance.
   */
  static void migrateVideos() {
    relocateVideoPaths();
  }

  private static void relocateVideoPaths() {
    String srcDir;
    String destDir;
    List<String> paths = OfflineVideoStorage.getInstance().getStoragePaths();
    if (useFirstAsPrimary) {
      srcDir = paths.get(0) + "/offlineVideos/";
      destDir = paths.get(1) + "/offlineVideos/";
    } else {
      srcDir = paths.get(1) + "/offlineVideos/";
      destDir = paths.get(0) + "/offlineVideos/";
    }
    VodPresenterFactory factory = new VodPresenterFactory();
    // Items are listed from the source directory only.
    List<DownloadItemInfo> infos = factory.createVodPresenter(srcDir).getTaskList();
    for (DownloadItemInfo info : infos) {
      String videoPath = new LocalCacheDb().getRoomLocalPath(info.getDownloadKey());
      // Rooms with no stored path are left alone.
      if (videoPath != null) {
        // Only the stored path changes; no file moves here. For example, "/a/offlineVideos/x.mp4"
        // becomes "/b/offlineVideos/x.mp4".
        String newVideoPath = videoPath.replace(srcDir, destDir);
        new LocalCacheDb().saveRoomLocalPath(info.getDownloadKey(), newVideoPath);
      }
    }
  }

  private void removeVideoFiles() {
    String oldDir;
    List<String> paths = OfflineVideoStorage.getInstance().getStoragePaths();
    if (useFirstAsPrimary) {
      oldDir = paths.get(0) + "/offlineVideos/";
    } else {
      oldDir = paths.get(1) + "/offlineVideos/";
    }
    VodPresenterFactory factory = new VodPresenterFactory();
    BaseVodPresenter presenter = factory.createVodPresenter(oldDir);
    List<DownloadItemInfo> items = presenter.getTaskList();
    ArrayList<String> keys = new ArrayList<>();
    for (DownloadItemInfo item : items) {
      keys.add(item.getDownloadKey());
      // Database rows go one by one; the presenter's tasks are then deleted in a single call
      // before its downloader is released.
      new LocalCacheDb().deleteRoom(item.getDownloadKey());
    }
    presenter.deleteTasks(keys);
    presenter.releaseDownloader();
  }

  public boolean isMigrating() {
    return migrating;
  }

  /**
   * Run with execute(paths), where paths holds at least two storage roots.
   */
  static class MigrateTask extends AsyncTask<List<String>, Void, Void> {

    @Override
    @SafeVarargs
    protected final Void doInBackground(List<String>... params) {

      List<String> paths = params[0];

      // Move homework files.
      migrating = true;
      // Creates the destination first, then moves the contents and deletes the source homework
      // directory.
      if (useFirstAsPrimary) {
        createDir(paths.get(1) + "/homework/");
        moveDir(paths.get(0) + "/homework/", paths.get(1) + "/homework/");
        deleteDir(paths.get(0) + "/homework/");
      } else {
        createDir(paths.get(0) + "/homework/");
        moveDir(paths.get(1) + "/homework/", paths.get(0) + "/homework/");
        deleteDir(paths.get(1) + "/homework/");
      }

      // Migrate videos.
      StorageMigrator.migrateVideos();
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      // Runs on the UI thread after the background work ends, so isMigrating reads true for the
      // whole migration.
      migrating = false;
    }
  }

  private static class SingletonHolder {

    // Ensures thread-safe with no synchronization.
    private static final StorageMigrator INSTANCE = new StorageMigrator();
  }
}
