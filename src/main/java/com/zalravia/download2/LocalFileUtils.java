/*
 * Static file helpers for moving a storage folder: create, copy, move and delete files and
 * directories, plus free-space and folder-size figures in MiB. Copies use a 1024-byte buffer.
 * copyFile, moveFile and computeDirSize catch their exceptions and report failure as false or as a
 * smaller total. moveDir and deleteDir report only whether the final delete of the directory
 * succeeded.
 */
package com.zalravia.download2;

import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalFileUtils {

     /**
      * Returns false, with a log line, when the source is missing, is not a regular file or cannot
      * be read. An existing target is overwritten. The target's parent directory must exist, or
      * opening the output stream fails and false is returned.
      */
     public static boolean copyFile(String fromFile, String toFile) {
        try {
            File oldFile = new File(fromFile);
            if (!oldFile.exists()) {
                Log.e("--Method--", "copyFile:  oldFile not exist.");
                return false;
            } else if (!oldFile.isFile()) {
                Log.e("--Method--", "copyFile:  oldFile not file.");
                return false;
            } else if (!oldFile.canRead()) {
                Log.e("--Method--", "copyFile:  oldFile cannot read.");
                return false;
            }
            // Both streams are opened in try-with-resources, so the explicit close calls below are
            // repeated by the automatic close, which does nothing for already-closed file streams.
            try (FileInputStream fosfrom = new FileInputStream(fromFile);
                 FileOutputStream fosto = new FileOutputStream(toFile)) {
                byte bt[] = new byte[1024];
                int c;
                while ((c = fosfrom.read(bt)) != -1) {
                    fosto.write(bt, 0, c);
                }
                fosfrom.close();
                fosto.flush();
                fosto.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * mkdirs creates any missing parent folders too. Its result is not checked, so callers cannot
     * tell whether creation failed.
     */
    static void createDir(String path) {
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    /**
     * A child that is a non-empty subdirectory cannot be deleted, so the method returns false part
     * way through. Earlier children are already gone and the directory stays. A path that is not a
     * directory is deleted as a single file.
     */
    static boolean deleteDir(String path) {
        File dir = new File(path);
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // 逐个删除目录下的条目（不递归）
            for (String aChildren : children) {
                boolean success = new File(dir, aChildren).delete();
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return dir.delete();
    }

    static double getFreeSpaceMb(String path) {
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free bytes are block size times blocks available to apps, in MiB. For example, 4096 × 262144 gives
        // 1024.0.
        return (blockSize * availableBlocks) / 1024.0 / 1024.0;
    }

    static double getDirSizeMb(String path) {
        return computeDirSize(path) / 1024.0 / 1024.0;
    }

    /**
     * Adds file lengths recursively, walking into every subdirectory.
     */
    private static double computeDirSize(String path) {
        double dirSize = 0;
        try {
            // For a missing path or a non-directory, listFiles returns null. The resulting
            // exception is caught, and the total gathered so far (0 at the top level) is returned.
            for (File f : new File(path).listFiles()) {
                if (f.isDirectory()) {
                    dirSize += computeDirSize(f.getPath());
                } else {
                    dirSize += f.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dirSize;
    }

    /**
     * Files are copied into the target and then deleted, and subdirectories are recreated under
     * the same name and moved recursively. Failures of individual files are not checked.
     */
    static boolean moveDir(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        if (!oldFile.exists() || !oldFile.isDirectory()) {
            return false;
        }
        File newDir = new File(newPath);
        if (!newDir.exists()) {
            newDir.mkdirs();
        }
        for (File file : oldFile.listFiles()) {
            if (file.isFile()) {
                moveFile(file.getAbsolutePath(), newDir.getAbsolutePath());
            } else if (file.isDirectory()) {
                moveDir(file.getAbsolutePath(), newDir.getAbsolutePath() + File.separator + file.getName());
            }
        }
        // The result is only whether the now-emptied source directory could be deleted. It stays
        // false if any file failed to move.
        return oldFile.delete();
    }

    /**
     * Copies the file into newFolderPath under its own name, overwriting any file already there.
     */
    private static boolean moveFile(String oldFilePath, String newFolderPath) {
        File oldFile = new File(oldFilePath);
        if (!oldFile.exists() || !oldFile.isFile()) {
            return false;
        }
        File newFolder = new File(newFolderPath);
        if (!newFolder.exists()) {
            newFolder.mkdirs();
        }
        // On an IOException the partial target is left in place, the source is kept and false is
        // returned.
        File newFile = new File(newFolderPath + File.separator + oldFile.getName());
        try {
            try (InputStream in = new FileInputStream(oldFile);
                 OutputStream out = new FileOutputStream(newFile)) {
                byte[] bytes = new byte[1024];
                int readTimes;
                while ((readTimes = in.read(bytes)) != -1) {
                    out.write(bytes, 0, readTimes);
                }
                out.flush();
                in.close();
                out.close();
            }
            // The source is deleted only after the streams close and the copy is complete. The
            // result of the delete is not checked.
            oldFile.delete();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

}
