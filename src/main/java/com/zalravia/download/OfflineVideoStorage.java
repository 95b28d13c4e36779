package com.zalravia.download;

import com.zalravia.base.utils.StorageUtils;

/**
 * Where offline lessons are kept: "/offlineVideos/" (Gensee) and other folders in the first
 * external files dir, created when asked for; getStoragePaths lists every volume's files dir so
 * downloads can be moved between volumes.
 */
public class OfflineVideoStorage extends StorageUtils {

    private static final String OFFLINE_VIDEO_DIR = "/offlineVideos/";

    private OfflineVideoStorage() {
    }

    public static OfflineVideoStorage getInstance() {
        return Holder.INSTANCE;
    }

    /** The offline Gensee lesson folder (no trailing "/"). */
    public String getOfflineVideoDir() {
        return getOrCreateSubdir(OFFLINE_VIDEO_DIR);
    }

    /** A folder under the first files dir, created when missing (no trailing "/"). */
    public String getSubDir(String subdir) {
        return getOrCreateSubdir(subdir);
    }

    /** Same as getSubDir. */
    public String getSubDirectory(String subdir) {
        return getOrCreateSubdir(subdir);
    }

    private static class Holder {
        private static final OfflineVideoStorage INSTANCE = new OfflineVideoStorage();
    }
}
