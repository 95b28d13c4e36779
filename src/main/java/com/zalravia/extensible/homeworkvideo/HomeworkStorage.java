/*
 * Resolves storage locations for homework videos and recordings on top of the root paths inherited
 * from StorageUtils. It fills those roots lazily with initStoragePaths on first use. When no root
 * exists, it falls back to the app's internal cache directory. A single shared instance is created
 * lazily by the holder class on the first getInstance call.
 */
package com.zalravia.extensible.homeworkvideo;

import android.os.Environment;

import com.zalravia.account.AppContext;
import com.zalravia.base.utils.StorageUtils;

import java.io.File;

public class HomeworkStorage extends StorageUtils {

    private static class InstanceHolder {
        public static final HomeworkStorage INSTANCE = new HomeworkStorage();
    }

    public static HomeworkStorage getInstance() {
        return HomeworkStorage.InstanceHolder.INSTANCE;
    }


    public static String getInternalCacheDir() {
        return AppContext.getInstance().getContext().getCacheDir().getAbsolutePath();
    }


    /**
     * Uses the first storage root plus "/homework/" and creates that folder if needed. For
     * example, root "/sdcard" gives "/sdcard/homework".
     */
    public String getHomeworkDirPath (){

        if (storagePaths == null) {
            initStoragePaths();
        }

        if (storagePaths.size() > 0) {

            String path = storagePaths.get(0);
            File dir = new File(path + "/homework/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir.getAbsolutePath();
        } else {
            return getInternalCacheDir();
        }
    }

    /**
     * Builds the same path as getHomeworkDirPath, so downloads and homework lookups share one
     * folder.
     */
    public String getDownloadDirPath() {

        if (storagePaths == null) {
            initStoragePaths();
        }

        if (storagePaths.size() > 0) {

            String path = storagePaths.get(0);
            File dir = new File(path + "/homework/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir.getAbsolutePath();
        } else {
            return getInternalCacheDir();
        }
    }

    /**
     * Returns the first root, in list order, whose homework folder holds the file. In the cache
     * fallback it looks directly in the cache directory, with no homework subfolder. It returns
     * null when nothing is found.
     */
    public String findHomeworkFile(String fileName){
        String mp4 = "/homework/" + fileName;
        if (storagePaths == null) {
            initStoragePaths();
        }

        if (storagePaths.size() > 0) {
            for(String rootPath: storagePaths) {
                String filePath = rootPath + mp4;
                File file = new File(filePath);
                if (file.exists()) {
                    return filePath;
                }
            }
        } else {
            if(new File(getInternalCacheDir()+ "/" + fileName).exists()){
                return  getInternalCacheDir()+ "/" + fileName;
            }
        }
        return null;
    }

    /**
     * Deletes only the direct entries of the homework folder, and only when storage roots exist.
     * Any exception, such as a null result from listFiles, is printed and swallowed.
     */
    public void clearHomeworkFiles(){
        if (storagePaths == null) {
            initStoragePaths();
        }
        try{
            String path = getHomeworkDirPath();
            if(storagePaths.size() > 0){
                File f = new File(path);
                if(f.exists()){
                    File[] files = f.listFiles();
                    for(File temp:files){
                        temp.delete();
                    }
                }
            }

        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public String getCameraDirPath(){
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/DCIM/Camera/";
        return path;
    }

    /**
     * 获取相机目录所在分区的可用空间
     */
    public long getFreeSpace3() {
        // File.getFreeSpace returns 0 when the path does not exist.
        File mCurrentFile = new File(getCameraDirPath());
        return mCurrentFile.getFreeSpace();
    }


    /**
     * Same rules as getHomeworkDirPath, but with a "/homeworkRecord/" subfolder.
     */
    public String getRecordDirPath (){
        if (storagePaths == null) {
            initStoragePaths();
        }

        if (storagePaths.size() > 0) {

            String path = storagePaths.get(0);
            File dir = new File(path + "/homeworkRecord/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir.getAbsolutePath();
        } else {
            return getInternalCacheDir();
        }
    }

}
