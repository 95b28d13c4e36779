/*
 * File and storage helpers: recursive deletion, the app cache and external-files directories,
 * free-space figures and saving bitmaps as JPEG. External roots load lazily into storagePaths
 * through initStoragePaths from ContextCompat.getExternalFilesDirs. Index 0 is the primary root
 * and index 1, when present, the secondary one. Accessors that read the list initialise it on
 * first use. Several methods catch exceptions and return false or an empty string.
 */
package com.zalravia.base.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;

import androidx.core.content.ContextCompat;

import com.zalravia.account.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {
    private static final int defaultCapacity = 2;
    /**
     * Null until first use. Unavailable volumes are skipped, so indexes count only the roots that
     * are present.
     */
    protected ArrayList<String> storagePaths;

    /**
     * Deletes children depth first, then the directory itself. The first failed deletion stops the
     * walk and returns false, leaving the remaining entries in place.
     */
    private boolean deleteDirectory(String directoryPath) {
        if (!directoryPath.endsWith(File.separator))
            directoryPath += File.separator;

        File file = new File(directoryPath);
        if (!file.exists() || !file.isDirectory())
            return false;

        boolean flag = true;
        File[] files = file.listFiles();
        for (File subFile : files) {
            if (subFile.isFile()) {
                flag = deleteFile(subFile.getAbsolutePath());
                if (!flag)
                    break;
            } else if (subFile.isDirectory()) {
                flag = deleteDirectory(subFile.getAbsolutePath());
                if (!flag)
                    break;
            }
        }

        if (!flag)
            return false;

        if (file.delete())
            return true;

        return false;
    }

    /**
     * Returns false for a missing path or a directory, and when File.delete fails.
     */
    private boolean deleteFile(String fileName) {
        File file = new File(fileName);

        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                return true;
            }
        }
        return false;
    }

    public static void parseImageTags(String content) {
        if (content == null)
            return;
        // Only walks the [img] tags; nothing is extracted.
        int index = 0;
        while (index < content.length()) {
            int startPosition = content.indexOf("[img]", index) + 5;
            index = content.indexOf("[\\/img]-->", index);
            if (startPosition == -1 || index == -1) {
                break;
            }
            // Moves past the 10-character closing marker so the next search starts after it. The
            // loop ends when no marker is left.
            index += 10;
        }
    }

    public static String getInternalCacheDir() {
        return AppContext.getInstance().getContext().getCacheDir().getAbsolutePath();
    }

    public static String getImageCacheDir() {
        // A single mkdir is enough because the cache directory already exists. The returned path
        // keeps its trailing slash.
        String dirPath = getInternalCacheDir() + "/images/";
        File dirFile = new File(dirPath);
        if (!dirFile.exists())
            dirFile.mkdir();
        return dirPath;
    }

    /**
     * Decides between file and directory deletion; any exception, including one from deep in the
     * recursion, becomes false.
     */
    public boolean deletePath(String directoryPath) {
        try {
            File file = new File(directoryPath);
            if (!file.exists())
                return false;

            if (file.isFile())
                return deleteFile(directoryPath);
            else
                return deleteDirectory(directoryPath);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void clearStorageSubdir(final String subdir) {
        if (storagePaths == null) {
            initStoragePaths();
        }
        if (storagePaths.size() > 0) {
            String mainStoragePath = storagePaths.get(0);
            // Only the primary root is cleared. subdir is appended directly, so it should start
            // with a separator, such as "/logs".
            File subdirFile = new File(mainStoragePath + subdir);
            if (subdirFile.exists()) {
                for (File file : subdirFile.listFiles()) {
                    // Only direct children are removed. Subdirectories go only if they are already
                    // empty, because File.delete fails on a non-empty directory.
                    file.delete();
                }
            }
        }

    }

    public Bitmap drawableToBitmap(Drawable d) {
        int width = d.getIntrinsicWidth();
        int height = d.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, width, height);
        d.draw(canvas);
        return bitmap;
    }

    /**
     * Creates nothing: it returns the absolute paths of the roots where root plus subdir already
     * exists.
     */
    public List<String> getExistingStoragePaths(String subdir) {
        List<String> result = new ArrayList<>();
        if (storagePaths == null) {
            initStoragePaths();
        }
        for (String path : storagePaths) {
            File file = new File(path + subdir);
            if (file.exists()) {
                result.add(file.getAbsolutePath());
            }
        }
        return result;
    }

    public long getDataAvailableSize() {
        StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        // Bytes free to the app on the data partition. The product is computed in long, so
        // 1,000,000 blocks of 4096 bytes give 4,096,000,000.
        return availCount * blockSize;
    }

    public String getFormattedFreeSpace(String path) {
        StatFs statFs = new StatFs(path);
        long blockSize = statFs.getBlockSize();
        long availCount = statFs.getAvailableBlocks();
        long freeSpace = availCount * blockSize;
        String unit = " MB";
        double showSpace = (double) freeSpace / 1024 / 1024;
        // Values up to 512 MB stay in MB. Above that the unit switches to GB, so 1536 MB is shown
        // as "1.5 GB". DecimalFormat uses the default locale's decimal separator.
        if (showSpace > 512) {
            showSpace = showSpace / 1024;
            unit = " GB";
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        return decimalFormat.format(showSpace) + unit;
    }

    protected void initStoragePaths() {
        if (storagePaths != null)
            return;
        storagePaths = new ArrayList<>(defaultCapacity);
        // The empty type string requests the root of the app's files directory on each volume.
        // Unmounted volumes come back as null and are skipped.
        File[] dirs = ContextCompat.getExternalFilesDirs(AppContext.getInstance().getContext(), "");
        for (File dir : dirs) {
            if (dir != null)
                storagePaths.add(dir.getAbsolutePath());
        }
        storagePaths.trimToSize();
    }

    public ArrayList<String> getStoragePaths() {
        if (storagePaths == null) {
            initStoragePaths();
        }
        // Returns the live list, so changes made by a caller alter the state every other method
        // reads.
        return storagePaths;
    }

    public String getOrCreateSubdir(final String subdir) {
        if (storagePaths == null) {
            initStoragePaths();
        }
        // Uses the primary root plus subdir and creates missing parents. With no external root it
        // falls back to the internal cache directory, and subdir is ignored.
        if (storagePaths.size() > 0) {
            String result = storagePaths.get(0);
            File subdirFile = new File(result + subdir);
            if (!subdirFile.exists()) {
                subdirFile.mkdirs();
            }
            return subdirFile.getAbsolutePath();
        }
        return getInternalCacheDir();
    }

    public List<String> listFileNames(String path) {
        List<String> list = new ArrayList<>();
        // listFiles is null for a missing path or one that is not a directory, which gives an
        // empty list. Only names are collected, not paths.
        File[] fs = new File(path).listFiles();
        if (fs != null) {
            for (File file : fs) {
                try {
                    list.add(file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    public long getFreeSpace2(String path) {
        StatFs statFs = new StatFs(path);
        long blockSize = statFs.getBlockSize();
        long availCount = statFs.getAvailableBlocks();
        return availCount * blockSize;
    }

    public String getPrimaryFreeSpace() {
        if (storagePaths == null) {
            initStoragePaths();
        }
        // Needs at least one root: on an empty list get(0) throws instead of returning "".
        if (storagePaths.get(0) != null) {
            return getFormattedFreeSpace(storagePaths.get(0));
        }
        return "";
    }

    public String getSecondaryFreeSpace() {
        if (storagePaths == null) {
            initStoragePaths();
        }
        // Returns "" when there is only one root.
        if (storagePaths.size() > 1 && storagePaths.get(1) != null) {
            return getFormattedFreeSpace(storagePaths.get(1));
        }
        return "";
    }

    public boolean hasSecondaryStorage() {
        if (storagePaths == null) {
            initStoragePaths();
        }
        return storagePaths.size() >= 2;
    }

    public boolean containsFile(String path, String fileName) {
        List<String> fileNames = listFileNames(path);
        // Exact, case-sensitive match against the direct children of path only.
        return fileNames.contains(fileName);
    }

    public boolean fileExists(String filePath) {
        return new File(filePath).exists();
    }

    public String saveBitmap(String diskPath, String fileName, Bitmap bitmap) {
        File file = new File(diskPath);
        FileOutputStream out;
        try {
            if (!file.exists()) {
                // Creates only the last directory level, and an existing file with the same name
                // is overwritten.
                file.mkdir();
            }

            File fileSubdir = new File(diskPath, fileName);
            fileSubdir.createNewFile();
            out = new FileOutputStream(fileSubdir);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                // Closing in finally releases the stream even if compress or flush throws. The
                // outer catch then returns "".
                out.close();
            }
            return fileSubdir.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Same as getOrCreateSubdir. */
    public String getDirPath(final String subdir) {
        return getOrCreateSubdir(subdir);
    }
}
