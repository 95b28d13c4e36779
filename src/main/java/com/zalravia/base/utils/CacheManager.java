/*
 * Clears, measures and relocates the app's cached and downloaded data, and resets per-user
 * preferences. One lazily built instance also keeps the last HttpResponse passed to
 * setResponseData, so getResponseData can return its body. Size and delete walks over the internal
 * cache directory skip any path under the images directory from ApiHostConfig, so relocated map
 * images survive a cache clear. logout chains the resets: preference keys, clearAllData, database
 * user data, maps, privileges and push tags.
 */
package com.zalravia.base.utils;

import android.util.SparseArray;

import com.mob.pushsdk.MobPush;
import com.zalravia.base.loading.PushTagManager;
import com.zalravia.base.model.UserSession;
import com.zalravia.account.AppContext;
import com.zalravia.cache.CourseDao;
import com.zalravia.cache.DatabaseManager;
import com.zalravia.cache.LocalCacheDb;
import com.zalravia.extensible.homeworkvideo.VideoHomeworkDb;
import com.zalravia.extensible.request.HttpResponse;
import com.zalravia.extensible.video.model.DownloadItemInfo;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.download.ApiHostConfig;
import com.zalravia.download.DownloadManager;
import com.zalravia.video.download.DownloadInfo;
import com.zalravia.video.download.VodPresenterFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CacheManager {



    /**
     * The holder class is loaded, and the instance built, only on the first call.
     */
    public static CacheManager getInstance() {
        return CacheManager.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static final CacheManager INSTANCE = new CacheManager();
    }

    private CacheManager() {
    }


    /**
     * Held until replaced; getResponseData gives null until a non-null response is set.
     */
    private HttpResponse response;

    public byte[] getResponseData() {
        if (response != null) {
            return response.body;
        }

        return null;
    }


    /**
     * The name is resolved inside the app's internal cache directory; the file itself is not
     * created here.
     */
    public File getCacheFile(String filename) {
        File cacheDir = AppContext.getInstance().getContext().getCacheDir();
        return new File(cacheDir, filename);
    }

    public void setResponseData(HttpResponse response) {
        this.response = response;
    }

    /**
     * For each cache entry, looks for <entry>/map_data/images/, moves every image there into the
     * images directory and then removes the folder; plain files and entries without that subfolder
     * are skipped.
     */
    public static void moveMapImages() {
        File cacheDir = new File(AppContext.getInstance().getContext().getCacheDir().getAbsolutePath());
        File[] mapCaches = cacheDir.listFiles();

        if (mapCaches == null) {
            return;
        }

        for (File mapCache : mapCaches) {
            File imageDir = new File(mapCache.getAbsolutePath() + "/map_data/images/");
            if (!imageDir.exists()) {
                continue;
            }

            File[] images = imageDir.listFiles();
            if (images == null) {
                continue;
            }

            for (File image : images) {
                // The target is the images directory string plus the file name, so that string
                // must end with a separator: "/x/images/" and "a.png" give "/x/images/a.png".
                File imageCacheFile = new File(ApiHostConfig.getInstance().getImagesDirectory() + image.getName());
                // renameTo returns false when the move cannot be done, for example across file
                // systems; the image is then deleted instead of left behind.
                if (!image.renameTo(imageCacheFile)) {
                    image.delete();
                }
            }

            // File.delete removes only an empty directory, so this succeeds only when every image
            // was moved or deleted.
            imageDir.delete();
        }
        cacheDir = new File(AppContext.getInstance().getContext().getCacheDir().getAbsolutePath());
        mapCaches = cacheDir.listFiles();
    }

    /**
     * Same move as moveMapImages, but also returns each name found; a name is listed even when its
     * move failed and the image was deleted.
     */
    public static ArrayList<String> collectMapImageNames() {
        ArrayList<String> mapImages = new ArrayList<>();

        File cacheDir = new File(AppContext.getInstance().getContext().getCacheDir().getAbsolutePath());
        final File[] mapCaches = cacheDir.listFiles();

        if (mapCaches == null) {
            return mapImages;
        }

        for (File mapCache : mapCaches) {
            File imageDir = new File(mapCache.getAbsolutePath() + "/map_data/images/");
            if (!imageDir.exists()) {
                continue;
            }

            File[] images = imageDir.listFiles();
            if (images == null) {
                continue;
            }

            for (File image : images) {
                File imageCacheFile = new File(ApiHostConfig.getInstance().getImagesDirectory() + image.getName());
                mapImages.add(image.getName());
                if (!image.renameTo(imageCacheFile)) {
                    image.delete();
                }
            }

            imageDir.delete();
        }

        return mapImages;
    }

    /**
     * Plain files and empty directories are deleted outright; for a non-empty directory each child
     * is emptied recursively and then deleted, skipping children under the images directory. The
     * directory passed in is kept when it had children, so clearCache empties the cache directory
     * without removing it.
     */
    private void deleteFileTree(File file) {
        if (file.isFile() || file.list().length == 0) {
            // 删除
            file.delete();
        } else {
            // 递归删除
            for (final File childFile : file.listFiles()) {
                // A prefix match on the absolute path keeps the images directory and everything
                // below it.
                if (childFile.getAbsolutePath().startsWith(ApiHostConfig.getInstance().getImagesDirectory())) {
                    continue;
                }
                deleteFileTree(childFile);
                childFile.delete();
            }
        }
    }

    /**
     * listFiles gives null for a plain file, whose byte length is returned; a directory sums its
     * contents recursively, adds nothing for itself and counts 0 when empty. Paths under the
     * images directory are left out, matching what deleteFileTree keeps.
     */
    private long computeSize(File file) {
        if (file == null) {
            return 0L;
        }

        if (file.listFiles() == null) {
            return file.length();
        }

        long contentSize = 0L;
        final File[] mapCaches = file.listFiles();
        for (File f : mapCaches) {
            if (f.getAbsolutePath().startsWith(ApiHostConfig.getInstance().getImagesDirectory())) {
                continue;
            }
            contentSize += computeSize(f);
        }

        return contentSize;
    }

    public void clearCache() {
        File internalCacheDir = AppContext.getInstance().getContext().getCacheDir();
        deleteFileTree(internalCacheDir);
    }

    /**
     * Order: map database and download state first, then the internal cache files, then the
     * "/image/" storage subdirectory handled by StorageUtils.
     */
    public void clearAllData() {
        clearUserMapData();

        clearCache();

        StorageUtils utils = new StorageUtils();

        utils.clearStorageSubdir("/image/");
    }

    /**
     * Resets the saved map download size to 0, clears map data in the database, sets each of the
     * user's maps to state -1, resets COURSE_FROM_ID and clears the download manager. The map list
     * comes from YQUserMaps, so this must run while that list still holds the maps, as logout does
     * before clearMaps.
     */
    public void clearUserMapData() {
        PreferenceStore.getInstance().putInt("PREFERENCE_DOWNLOAD_MAP_SIZE", 0);

        DatabaseManager.getInstance().clearMapData();

        for (YQMap result : YQUserMaps.getInstance().getMyMaps()) {
            StudyDataManager.getInstance().setMapState(result.getId(), -1);
        }

        PreferenceStore.getInstance().putInt("COURSE_FROM_ID", 0);
        DownloadManager.getInstance().clear();

    }

    /**
     * PREFERENCE_FIRST_LOGIN_PHONE is filled from the current session, so this should be called
     * before the session is cleared.
     */
    public void resetUserPreferences() {
        PushTagManager.getInstance().removeAlias();

        PreferenceStore.getInstance().putString("PREFERENCE_USER_CHOOSE_TARGET", "");
        PreferenceStore.getInstance().putString("PREFERENCE_USER_CHOOSE_EXAM", null);
        PreferenceStore.getInstance().putString("PREFERENCE_USER_CHOOSE_TEST_TYPE", null);
        PreferenceStore.getInstance().putBoolean("PREFERENCE_FIRST_LOGIN", true);
        PreferenceStore.getInstance().putString("PREFERENCE_FIRST_LOGIN_PHONE", UserSession.getInstance().getPhone());
        PreferenceStore.getInstance().putString("MOB_UID_REGISTRATION_ID_UPGRADE_IS_AUTH", "");
        PreferenceStore.getInstance().putBoolean("PREFERENCE_ADDED_TAG_FOR_NEW_USER", false);
        PreferenceHelper.getInstance().putBoolean("PREFERENCE_PUSH_EXERCISE", false);
        PreferenceHelper.getInstance().putBoolean("PREFERENCE_GET_NEW_USER_GIFT", false);
        FeatureFlags.getInstance().setReady(false);
        AppState.getInstance().setNightMode(false);
        AppState.getInstance().logoutIm();
        AppConfig.getInstance().setSelected(false);
        PreferenceStore.getInstance().putString("PHONE_NUMBER", "");
        PreferenceStore.getInstance().putString("ASSESS_CHANGE_ID", "");
    }

    /**
     * Takes the first path from StorageUtils.getStoragePaths, creating the directory when missing,
     * and falls back to StorageUtils.getInternalCacheDir when the list is empty.
     */
    public String getImageDirPath() {
        StorageUtils utils = new StorageUtils();
        List<String> dirs = utils.getStoragePaths();
        String dirPath = "";
        if (dirs.size() > 0) {
            dirPath = dirs.get(0);
            File dirFile = new File(dirPath);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            dirPath = dirFile.getAbsolutePath();
        }else {
            dirPath = StorageUtils.getInternalCacheDir();
        }
        return dirPath;
    }

    public List<String> getImageDirList(){
       return new StorageUtils().getStoragePaths();
    }

    public long getCacheSize() {
        File internalCacheDir = AppContext.getInstance().getContext().getCacheDir();
        return computeSize(internalCacheDir);
    }

    /**
     * Adds three totals: the getDuration values in the video homework download cache, the lengths
     * of download tasks whose index equals the id of a room owned by the current user, and the
     * file sizes of all stored lecture PDFs.
     */
    public long getDownloadedSize() {
        SparseArray<DownloadInfo> array = VideoHomeworkDb.getDownloadCache();
        long courseSize = 0;
        for (int i = 0; i < array.size(); i++) {
            DownloadInfo item = array.get(array.keyAt(i));
            if (null != item) {
                courseSize += item.getDuration();
            }
        }

        long lectureSize = 0;
        List<YQRoom> yqRoomList = new LocalCacheDb().getAllRooms();

        // Both task sources are checked against every room, so a task counts once for each of the
        // user's rooms with a matching id, and the cost grows with rooms times tasks.
        List<DownloadItemInfo> data = new VodPresenterFactory().createVodPresenter("").getTaskList();

        Map<String, DownloadItemInfo> polyvData = new VodPresenterFactory().createPolyvPresenter(null).getTaskMap();

        for (YQRoom yqRoom : yqRoomList) {
            for (DownloadItemInfo bean : data) {
                if ((yqRoom.getUserId() == UserSession.getInstance().getId())
                        && (yqRoom.getId() == bean.getIndex())) {
                    lectureSize += bean.getLength();
                }
            }

            for (Map.Entry<String, DownloadItemInfo> entry : polyvData.entrySet()) {
                if ((yqRoom.getUserId() == UserSession.getInstance().getId())
                        && (yqRoom.getId() == entry.getValue().getIndex())) {
                    lectureSize += entry.getValue().getLength();
                }
            }
        }

        // 讲义下载情况
        long pdfSize = 0;
        CourseDao instance = CourseDao.getInstance();
        List<YQPdfInfo> allLectures = instance.getAllLectures();
        for (YQPdfInfo item : allLectures) {
            pdfSize += item.getFileSize();
        }

        return lectureSize + courseSize + pdfSize;
    }

    /**
     * The notice key is built from the user id before the optional UserSession.clear; with
     * clearSession false the session stays but local data is still wiped.
     */
    public void logout(boolean clearSession) {
        PreferenceStore.getInstance().putInt("NOTICE_FROM_MESSAGE_ID_" + UserSession.getInstance().getId(), 0);
        if (clearSession) {
            UserSession.getInstance().clear();
        }

        PreferenceStore.getInstance().putBoolean("PREFERENCE_RECOMMEND_FOR_MAP", false);

        PreferenceStore.getInstance().putBoolean("PREFERENCE_RECOMMEND_FOR_MAP", false);

        PreferenceStore.getInstance().putString("PREFERENCE_SPLASH_SCREEN_AD_URL", "");

        // 置空本地保存的省份
        String locationKey = "LOCAL_CURRENT_PROVINCE_" + CourseDetailState.getInstance().getSelectedKey();
        // The province key must be built before setSelectedKey("") below, or the value stored
        // under the old key would be left in place.
        PreferenceHelper.getInstance().putString(locationKey, "");

        CourseDetailState.getInstance().setSelectedKey("");

        clearAllData();

        clearUserMapData();
        DatabaseManager.getInstance().clearUserData();
        YQUserMaps.getInstance().clearMaps();
        YQUserPrivilege.getInstance().cleanGoodsModel();
        // 清除标签
        MobPush.cleanTags();
    }

    /** Moves map images left in old cache folders into the images directory; run on start. */
    public static void initialize() {
        moveMapImages();
    }

    /** Same as clearCache: the internal cache directory, images kept. */
    public void clearImageCache() {
        clearCache();
    }

    /** Same as getCacheSize, in bytes. */
    public long getImageCacheSize() {
        return getCacheSize();
    }

    /** Same as clearUserMapData: downloaded question data. */
    public void clearQuestionCache() {
        clearUserMapData();
    }

    /** Same as getDownloadedSize: downloaded lessons, recordings and lecture files, in bytes. */
    public long getAudioCacheSize() {
        return getDownloadedSize();
    }
}
